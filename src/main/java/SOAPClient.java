import java.util.List;

import javax.xml.ws.BindingProvider;
import javax.xml.ws.Holder;

import org.seltevex.webservices.xmlda._1.Browse;
import org.seltevex.webservices.xmlda._1.BrowseElement;
import org.seltevex.webservices.xmlda._1.GetStatus;
import org.seltevex.webservices.xmlda._1.GetStatusResponse;
import org.seltevex.webservices.xmlda._1.ItemValue;
import org.seltevex.webservices.xmlda._1.OPCError;
import org.seltevex.webservices.xmlda._1.ReadRequestItem;
import org.seltevex.webservices.xmlda._1.ReadRequestItemList;
import org.seltevex.webservices.xmlda._1.ReplyBase;
import org.seltevex.webservices.xmlda._1.ReplyItemList;
import org.seltevex.webservices.xmlda._1.RequestOptions;
import org.seltevex.webservices.xmlda._1.Subscribe;
import org.seltevex.webservices.xmlda._1.SubscribePolledRefreshReplyItemList;
import org.seltevex.webservices.xmlda._1.SubscribeRequestItem;
import org.seltevex.webservices.xmlda._1.SubscribeRequestItemList;
import org.seltevex.webservices.xmlda._1.SubscriptionCancel;
import org.seltevex.webservices.xmlda._1.SubscriptionPolledRefresh;
import org.seltevex.webservices.xmlda._1.SubscriptionPolledRefreshResponse;
import org.seltevex.webservices.xmlda._1.Write;
import org.seltevex.webservices.xmlda._1.WriteRequestItemList;
import org.seltevex.webservices.xmlda._1_0.OPCXMLDAWrapperService;
import org.seltevex.webservices.xmlda._1_0.OPCXMLDAWrapperServiceSoap;

import vo.OPCData;

/** Calls the OPC XML-DA server at {@link #endpoint} for the window; every failure is thrown to the caller. */
public class SOAPClient {

	/** The server's SOAP address, read at each call; by default the SOAP 1.1 address of OpcXML-Da.wsdl. */
	public static String endpoint = "http://127.0.0.1:8080/opcxmlda";

	/**
	 * Built once from the bundled WSDL and shared by every call; the address in that WSDL is
	 * overridden in port().
	 */
	private final OPCXMLDAWrapperServiceSoap port = new OPCXMLDAWrapperService(
			SOAPClient.class.getResource("/OpcXML-Da.wsdl")).getOPCXMLDAWrapperServiceSoap();

	/**
	 * The handle of the one current subscription, or null when there is none.
	 */
	private String serverSubHandle;

	/**
	 * Sets the address before each call, so a new endpoint takes effect at the next call without
	 * rebuilding the port.
	 */
	private OPCXMLDAWrapperServiceSoap port() {
		((BindingProvider) port).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, endpoint);
		return port;
	}

	public GetStatusResponse getStatus() {
		return port().getStatus(new GetStatus());
	}

	/** Adds the items below itemName ("" for the root) to items, going down every branch. */
	public void browse(String itemName, List<OPCData> items) {
		Browse browse = new Browse();
		browse.setItemName(itemName);
		// Rows are appended and never cleared, so browsing twice lists each item twice. An element
		// that is both an item and a branch is added and then searched below.
		for (BrowseElement element : port().browse(browse).getElements()) {
			if (element.isIsItem()) items.add(new OPCData(element.getItemName()));
			if (element.isHasChildren()) browse(element.getItemName(), items);
		}
	}

	public void read(List<OPCData> items) {
		ReadRequestItemList itemList = new ReadRequestItemList();
		for (OPCData data : items) {
			ReadRequestItem item = new ReadRequestItem();
			item.setItemName(data.getOPCName());
			itemList.getItems().add(item);
		}
		Holder<ReplyItemList> values = new Holder<ReplyItemList>();
		// Only the item list of the reply is used; the reply header and the error list are
		// dropped.
		port().read(options(), itemList, new Holder<ReplyBase>(), values, new Holder<List<OPCError>>());
		setValues(values.value.getItems(), items);
	}

	public void writeItem(String itemName, String value) {
		ItemValue item = new ItemValue();
		item.setItemName(itemName);
		item.setValue(value);
		Write write = new Write();
		write.setItemList(new WriteRequestItemList());
		write.getItemList().getItems().add(item);
		port().write(write);
	}

	public void addSubcription(List<OPCData> items) {
		Subscribe subscribe = new Subscribe();
		subscribe.setItemList(new SubscribeRequestItemList());
		for (OPCData data : items) {
			SubscribeRequestItem item = new SubscribeRequestItem();
			item.setItemName(data.getOPCName());
			subscribe.getItemList().getItems().add(item);
		}
		// A second call replaces the handle without cancelling the earlier subscription on the
		// server.
		serverSubHandle = port().subscribe(subscribe).getServerSubHandle();
	}

	public void refreshSubcription(List<OPCData> items) {
		// This only covers the client side; a handle the server no longer knows is caught below.
		if (serverSubHandle == null) throw new IllegalStateException("no subscription");
		SubscriptionPolledRefresh refresh = new SubscriptionPolledRefresh();
		refresh.setOptions(options());
		// Asks for every subscribed item, not only those changed since the last refresh, so each
		// row is updated.
		refresh.setReturnAllItems(true);
		refresh.getServerSubHandles().add(serverSubHandle);
		SubscriptionPolledRefreshResponse response = port().subscriptionPolledRefresh(refresh);
		if (!response.getInvalidServerSubHandles().isEmpty())
			throw new IllegalStateException("the server does not know subscription " + serverSubHandle);
		for (SubscribePolledRefreshReplyItemList list : response.getRItemList()) setValues(list.getItems(), items);
	}

	/**
	 * With no subscription this sends a null handle. The handle is cleared only after the server
	 * accepts the cancel; a failing call throws first and the handle is kept.
	 */
	public void cancelSubcription() {
		SubscriptionCancel cancel = new SubscriptionCancel();
		cancel.setServerSubHandle(serverSubHandle);
		port().subscriptionCancel(cancel);
		serverSubHandle = null;
	}

	/** Asks for the item names, to match the values to the rows, and for the item times. */
	private static RequestOptions options() {
		RequestOptions options = new RequestOptions();
		options.setReturnItemName(true);
		options.setReturnItemTime(true);
		return options;
	}

	/**
	 * Values are matched to rows by name. A value that comes back without a name is dropped, and
	 * every row with that name is set. Rows missing from the reply keep their old value. A missing
	 * value or time is stored as the text "null".
	 */
	private static void setValues(List<ItemValue> values, List<OPCData> items) {
		for (ItemValue value : values)
			for (OPCData data : items)
				if (data.getOPCName().equals(value.getItemName())) {
					data.setOPCValue(String.valueOf(value.getValue()));
					data.setOPCTime(String.valueOf(value.getTimestamp()));
				}
	}
}
