/*
 * Runs a command-line sequence of calls against the wrapper service through the port named by the
 * plain Soap QName. main chooses a WSDL location from the first argument or the class default,
 * builds an OPCXMLDAWrapperService with the fixed service QName, gets one proxy, then calls read,
 * write, subscribe, browse, subscriptionCancel, subscriptionPolledRefresh, getStatus and
 * getProperties in that order and prints every result. Apart from the port getter it follows the
 * same steps as the Soap12 client.
 */
package org.seltevex.webservices.xmlda._1_0;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;

public final class OPCXMLDAWrapperServiceSoap_OPCXMLDAWrapperServiceSoap_Client {

    /**
     * Private constructor: the class is used only through its static main.
     */
    private OPCXMLDAWrapperServiceSoap_OPCXMLDAWrapperServiceSoap_Client() {
    }

    /**
     * Matches OPCXMLDAWrapperService.SERVICE in namespace and local name, so the constructor below
     * picks that service out of the WSDL.
     */
    private static final QName SERVICE_NAME = new QName("http://seltevex.org/webservices/XMLDA/1.0/", "OPC_XML_DA_WrapperService");

    public static void main(String[] args)
        throws Exception
    {
        // Begins with the class-load default, which is null when that URL failed to parse; a
        // usable first argument overrides it.
        URL wsdlURL = OPCXMLDAWrapperService.WSDL_LOCATION;
        if (args.length > 0) {
            // A null or empty first argument leaves the default in place without trying a file or
            // URL.
            if (args[ 0 ]!= null && !"".equals(args[ 0 ])) {
                File wsdlFile = new File(args[ 0 ]);
                try {
                    // An existing file is preferred over URL parsing: local.wsdl found in the
                    // working directory turns into a file: URL.
                    if (wsdlFile.exists()) {
                        wsdlURL = wsdlFile.toURI().toURL();
                    } else {
                        // If no such file exists the argument has to be a full URL; a bare foo
                        // lacks a protocol and the URL constructor throws MalformedURLException.
                        wsdlURL = new URL(args[ 0 ]);
                    }
                } catch (MalformedURLException e) {
                    // The stack trace is printed and wsdlURL keeps the default, so building the
                    // service still goes ahead.
                    e.printStackTrace();
                }
            }
        }
      
        OPCXMLDAWrapperService ss = new OPCXMLDAWrapperService(wsdlURL, SERVICE_NAME);
        // Bound to the port named by the plain Soap QName; the proxy interface is the same one the
        // Soap12 getter returns.
        OPCXMLDAWrapperServiceSoap port = ss.getOPCXMLDAWrapperServiceSoap();  
        
        {
            System.out.println("Invoking read...");
            org.seltevex.webservices.xmlda._1.RequestOptions _read_options = null;
            org.seltevex.webservices.xmlda._1.ReadRequestItemList _read_itemList = null;
            // The three read results come back through Holder out-parameters, so the holders exist
            // before the call and are inspected only after it.
            javax.xml.ws.Holder<org.seltevex.webservices.xmlda._1.ReplyBase> _read_readResult = new javax.xml.ws.Holder<org.seltevex.webservices.xmlda._1.ReplyBase>();
            javax.xml.ws.Holder<org.seltevex.webservices.xmlda._1.ReplyItemList> _read_rItemList = new javax.xml.ws.Holder<org.seltevex.webservices.xmlda._1.ReplyItemList>();
            javax.xml.ws.Holder<java.util.List<org.seltevex.webservices.xmlda._1.OPCError>> _read_errors = new javax.xml.ws.Holder<java.util.List<org.seltevex.webservices.xmlda._1.OPCError>>();
            // An exception from any call propagates out of main through its throws clause and
            // skips the blocks after it.
            port.read(_read_options,_read_itemList,_read_readResult,_read_rItemList,_read_errors);
            System.out.println("read._read_readResult=" + _read_readResult.value);
            System.out.println("read._read_rItemList=" + _read_rItemList.value);
            System.out.println("read._read_errors=" + _read_errors.value);
        }
        {
            System.out.println("Invoking write...");
            org.seltevex.webservices.xmlda._1.Write _write_parameters = null;
            // The other operations follow one pattern: a single request object passed in, a single
            // response object returned and printed through toString.
            org.seltevex.webservices.xmlda._1.WriteResponse _write__return = port.write(_write_parameters);
            System.out.println("write.result=" + _write__return);

        }
        {
            System.out.println("Invoking subscribe...");
            org.seltevex.webservices.xmlda._1.Subscribe _subscribe_parameters = null;
            org.seltevex.webservices.xmlda._1.SubscribeResponse _subscribe__return = port.subscribe(_subscribe_parameters);
            System.out.println("subscribe.result=" + _subscribe__return);

        }
        {
            System.out.println("Invoking browse...");
            org.seltevex.webservices.xmlda._1.Browse _browse_parameters = null;
            org.seltevex.webservices.xmlda._1.BrowseResponse _browse__return = port.browse(_browse_parameters);
            System.out.println("browse.result=" + _browse__return);

        }
        {
            System.out.println("Invoking subscriptionCancel...");
            org.seltevex.webservices.xmlda._1.SubscriptionCancel _subscriptionCancel_parameters = null;
            org.seltevex.webservices.xmlda._1.SubscriptionCancelResponse _subscriptionCancel__return = port.subscriptionCancel(_subscriptionCancel_parameters);
            System.out.println("subscriptionCancel.result=" + _subscriptionCancel__return);

        }
        {
            System.out.println("Invoking subscriptionPolledRefresh...");
            org.seltevex.webservices.xmlda._1.SubscriptionPolledRefresh _subscriptionPolledRefresh_parameters = null;
            org.seltevex.webservices.xmlda._1.SubscriptionPolledRefreshResponse _subscriptionPolledRefresh__return = port.subscriptionPolledRefresh(_subscriptionPolledRefresh_parameters);
            System.out.println("subscriptionPolledRefresh.result=" + _subscriptionPolledRefresh__return);

        }
        {
            System.out.println("Invoking getStatus...");
            org.seltevex.webservices.xmlda._1.GetStatus _getStatus_parameters = null;
            org.seltevex.webservices.xmlda._1.GetStatusResponse _getStatus__return = port.getStatus(_getStatus_parameters);
            System.out.println("getStatus.result=" + _getStatus__return);

        }
        {
            System.out.println("Invoking getProperties...");
            org.seltevex.webservices.xmlda._1.GetProperties _getProperties_parameters = null;
            org.seltevex.webservices.xmlda._1.GetPropertiesResponse _getProperties__return = port.getProperties(_getProperties_parameters);
            System.out.println("getProperties.result=" + _getProperties__return);

        }

        // Exits the JVM with status 0 after the last call has returned without an exception.
        System.exit(0);
    }

}
