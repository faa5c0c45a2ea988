/*
 * Gives client code a typed entry point to the wrapper web service by extending the JAX-WS Service
 * class with one fixed service QName and two port QNames. A static block resolves the default WSDL
 * URL once at class load, and the no-argument constructor relies on it. All four getters go
 * through Service.getPort with the same endpoint interface and differ only in the port QName and
 * optional features.
 */
package org.seltevex.webservices.xmlda._1_0;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "OPC_XML_DA_WrapperService", targetNamespace = "http://seltevex.org/webservices/XMLDA/1.0/", wsdlLocation = "http://127.0.0.1:8080/OpcXML-Da.wsdl")
public class OPCXMLDAWrapperService
    extends Service
{

    /**
     * Assigned exactly once in the static block below, which lets it stay final even though the
     * URL constructor there may throw.
     */
    public final static URL WSDL_LOCATION;
    public final static QName SERVICE = new QName("http://seltevex.org/webservices/XMLDA/1.0/", "OPC_XML_DA_WrapperService");
    /**
     * Both port QNames share the service namespace and differ only in local name; each getter
     * below passes one of them to getPort.
     */
    public final static QName OPCXMLDAWrapperServiceSoap = new QName("http://seltevex.org/webservices/XMLDA/1.0/", "OPC_XML_DA_WrapperServiceSoap");
    public final static QName OPCXMLDAWrapperServiceSoap12 = new QName("http://seltevex.org/webservices/XMLDA/1.0/", "OPC_XML_DA_WrapperServiceSoap12");
    static {
        URL url = null;
        try {
            url = new URL("http://127.0.0.1:8080/OpcXML-Da.wsdl");
        } catch (MalformedURLException e) {
            // The failure is only logged at INFO, so class loading still succeeds and
            // WSDL_LOCATION ends up null.
            Logger.getLogger(OPCXMLDAWrapperService.class.getName()).log(Level.INFO, "Can not initialize the default wsdl from {0}", "http://127.0.0.1:8080/OpcXML-Da.wsdl");
        }
        WSDL_LOCATION = url;
    }

    /**
     * Keeps the fixed SERVICE name, so the given WSDL must declare a service with that QName.
     */
    public OPCXMLDAWrapperService(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    public OPCXMLDAWrapperService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    /**
     * Class initialization runs the static block before this constructor, so WSDL_LOCATION is
     * already set here, possibly to null.
     */
    public OPCXMLDAWrapperService() {
        super(WSDL_LOCATION, SERVICE);
    }

    /**
     * 
     * @return
     *     returns OPCXMLDAWrapperServiceSoap
     */
    @WebEndpoint(name = "OPC_XML_DA_WrapperServiceSoap")
    public OPCXMLDAWrapperServiceSoap getOPCXMLDAWrapperServiceSoap() {
        return super.getPort(OPCXMLDAWrapperServiceSoap, OPCXMLDAWrapperServiceSoap.class);
    }

    /**
     * 
     * @return
     *     returns OPCXMLDAWrapperServiceSoap
     */
    @WebEndpoint(name = "OPC_XML_DA_WrapperServiceSoap")
    public OPCXMLDAWrapperServiceSoap getOPCXMLDAWrapperServiceSoap(WebServiceFeature... features) {
        // The features are forwarded to getPort to configure the returned proxy.
        return super.getPort(OPCXMLDAWrapperServiceSoap, OPCXMLDAWrapperServiceSoap.class, features);
    }

    /**
     * 
     * @return
     *     returns OPCXMLDAWrapperServiceSoap
     */
    @WebEndpoint(name = "OPC_XML_DA_WrapperServiceSoap12")
    public OPCXMLDAWrapperServiceSoap getOPCXMLDAWrapperServiceSoap12() {
        // Returns the same interface as the Soap getter; only the port QName differs, so the
        // binding used comes from that port's entry in the WSDL.
        return super.getPort(OPCXMLDAWrapperServiceSoap12, OPCXMLDAWrapperServiceSoap.class);
    }

    /**
     * 
     * @return
     *     returns OPCXMLDAWrapperServiceSoap
     */
    @WebEndpoint(name = "OPC_XML_DA_WrapperServiceSoap12")
    public OPCXMLDAWrapperServiceSoap getOPCXMLDAWrapperServiceSoap12(WebServiceFeature... features) {
        return super.getPort(OPCXMLDAWrapperServiceSoap12, OPCXMLDAWrapperServiceSoap.class, features);
    }

}
