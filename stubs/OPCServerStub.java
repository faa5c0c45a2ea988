import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.jws.WebService;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;
import javax.xml.ws.Holder;

import org.apache.cxf.jaxws.EndpointImpl;
import org.apache.cxf.message.Message;
import org.apache.cxf.message.MessageContentsList;
import org.apache.cxf.phase.AbstractPhaseInterceptor;
import org.apache.cxf.phase.Phase;
import org.seltevex.webservices.xmlda._1.*;
import org.seltevex.webservices.xmlda._1_0.OPCXMLDAWrapperService;
import org.seltevex.webservices.xmlda._1_0.OPCXMLDAWrapperServiceSoap;

/**
 * Stand-in for an OPC XML-DA server, which fronts plant devices and is not rebuilt here: it keeps a few
 * items in memory, in two branches, and answers the eight operations on them over SOAP 1.1 at
 * BASE/opcxmlda and SOAP 1.2 at BASE/opcxmlda12, BASE being its argument (default the WSDL's http://127.0.0.1:8080).
 */
@WebService(endpointInterface = "org.seltevex.webservices.xmlda._1_0.OPCXMLDAWrapperServiceSoap")
public class OPCServerStub implements OPCXMLDAWrapperServiceSoap {

	private final DatatypeFactory datatypes = DatatypeFactory.newInstance();

	private final XMLGregorianCalendar startTime = now();

	/** The items by name; a dot in a name separates a branch from what is below it. */
	private final Map<String, ItemValue> items = new TreeMap<>();

	private final Map<String, List<String>> subscriptions = new HashMap<>();

	private int lastHandle;

	public OPCServerStub() throws DatatypeConfigurationException {
		store("Pump1.Running", true);
		store("Pump1.Speed", 1450);
		store("Tank1.Level", 42.5);
		store("Tank1.Product", "water");
	}

	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? args[0] : "http://127.0.0.1:8080");
	}

	/** Publishes a new stand-in under base on both ports; stopping the returned endpoints ends it. */
	public static List<EndpointImpl> start(String base) throws Exception {
		OPCServerStub stub = new OPCServerStub();
		List<EndpointImpl> endpoints = new ArrayList<>();
		for (QName port : new QName[] {OPCXMLDAWrapperService.OPCXMLDAWrapperServiceSoap, OPCXMLDAWrapperService.OPCXMLDAWrapperServiceSoap12}) {
			EndpointImpl endpoint = new EndpointImpl(stub);
			endpoint.setWsdlLocation("OpcXML-Da.wsdl");
			endpoint.setServiceName(OPCXMLDAWrapperService.SERVICE);
			endpoint.setEndpointName(port);
			// a request sent as null arrives as an empty body: hand it on as one null argument
			endpoint.getInInterceptors().add(new AbstractPhaseInterceptor<Message>(Phase.PRE_INVOKE) {
				public void handleMessage(Message message) {
					List<?> arguments = message.getContent(List.class);
					if (arguments == null || arguments.isEmpty()) message.setContent(List.class, new MessageContentsList((Object) null));
				}
			});
			endpoint.publish(base + (port == OPCXMLDAWrapperService.OPCXMLDAWrapperServiceSoap ? "/opcxmlda" : "/opcxmlda12"));
			endpoints.add(endpoint);
		}
		return endpoints;
	}

	public synchronized GetStatusResponse getStatus(GetStatus request) {
		GetStatusResponse response = new GetStatusResponse();
		response.setGetStatusResult(reply());
		response.setStatus(new ServerStatus());
		response.getStatus().setStartTime(startTime);
		response.getStatus().setStatusInfo("OPC XML-DA stand-in: " + items.size() + " items, " + subscriptions.size() + " subscriptions");
		return response;
	}

	public synchronized BrowseResponse browse(Browse request) {
		String parent = request == null || request.getItemName() == null ? "" : request.getItemName();
		String prefix = parent.isEmpty() ? "" : parent + ".";
		Set<String> children = new LinkedHashSet<>();
		for (String name : items.keySet()) {
			int dot = name.indexOf('.', prefix.length());
			if (name.startsWith(prefix)) children.add(dot < 0 ? name : name.substring(0, dot));
		}
		if (!parent.isEmpty() && children.isEmpty()) throw new IllegalArgumentException("unknown branch " + parent);
		BrowseResponse response = new BrowseResponse();
		response.setBrowseResult(reply());
		for (String child : children) {
			BrowseElement element = new BrowseElement();
			element.setName(child.substring(prefix.length()));
			element.setItemName(child);
			element.setIsItem(items.containsKey(child));
			element.setHasChildren(!items.containsKey(child));
			response.getElements().add(element);
		}
		return response;
	}

	public synchronized void read(RequestOptions options, ReadRequestItemList itemList, Holder<ReplyBase> readResult,
			Holder<ReplyItemList> rItemList, Holder<List<OPCError>> errors) {
		rItemList.value = new ReplyItemList();
		if (itemList != null)
			for (ReadRequestItem item : itemList.getItems()) rItemList.value.getItems().add(answer(item.getItemName(), options));
		readResult.value = reply();
	}

	public synchronized WriteResponse write(Write request) {
		if (request != null && request.getItemList() != null)
			for (ItemValue value : request.getItemList().getItems()) {
				Object old = item(value.getItemName()).getValue();
				String text = String.valueOf(value.getValue());
				store(value.getItemName(), old instanceof Integer ? Integer.valueOf(text) : old instanceof Double ? Double.valueOf(text)
						: old instanceof Boolean ? Boolean.valueOf(text) : text);
			}
		WriteResponse response = new WriteResponse();
		response.setWriteResult(reply());
		return response;
	}

	public synchronized SubscribeResponse subscribe(Subscribe request) {
		List<String> names = new ArrayList<>();
		if (request != null && request.getItemList() != null)
			for (SubscribeRequestItem item : request.getItemList().getItems()) names.add(item(item.getItemName()).getItemName());
		SubscribeResponse response = new SubscribeResponse();
		response.setSubscribeResult(reply());
		response.setServerSubHandle("sub" + ++lastHandle);
		subscriptions.put(response.getServerSubHandle(), names);
		return response;
	}

	public synchronized SubscriptionPolledRefreshResponse subscriptionPolledRefresh(SubscriptionPolledRefresh request) {
		SubscriptionPolledRefreshResponse response = new SubscriptionPolledRefreshResponse();
		response.setSubscriptionPolledRefreshResult(reply());
		if (request != null)
			for (String handle : request.getServerSubHandles()) {
				if (!subscriptions.containsKey(handle)) {
					response.getInvalidServerSubHandles().add(handle);
					continue;
				}
				SubscribePolledRefreshReplyItemList list = new SubscribePolledRefreshReplyItemList();
				list.setSubscriptionHandle(handle);
				// ReturnAllItems and the wait and hold times are ignored in this stub: every
				// subscribed item comes back at once. An OPC XML-DA server given ReturnAllItems
				// false returns only the changed items.
				for (String name : subscriptions.get(handle)) list.getItems().add(answer(name, request.getOptions()));
				response.getRItemList().add(list);
			}
		return response;
	}

	public synchronized SubscriptionCancelResponse subscriptionCancel(SubscriptionCancel request) {
		if (request != null && subscriptions.remove(request.getServerSubHandle()) == null)
			throw new IllegalArgumentException("unknown subscription " + request.getServerSubHandle());
		return new SubscriptionCancelResponse();
	}

	public synchronized GetPropertiesResponse getProperties(GetProperties request) {
		GetPropertiesResponse response = new GetPropertiesResponse();
		response.setGetPropertiesResult(reply());
		if (request != null)
			for (ItemIdentifier id : request.getItemIDs()) {
				ItemProperty value = new ItemProperty();
				value.setName(new QName(OPCXMLDAWrapperService.SERVICE.getNamespaceURI(), "value"));
				value.setValue(item(id.getItemName()).getValue());
				PropertyReplyList list = new PropertyReplyList();
				list.setItemName(id.getItemName());
				list.getProperties().add(value);
				response.getPropertyLists().add(list);
			}
		return response;
	}

	private void store(String name, Object value) {
		ItemValue item = new ItemValue();
		item.setItemName(name);
		item.setValue(value);
		item.setTimestamp(now());
		items.put(name, item);
	}

	private ItemValue item(String name) {
		ItemValue item = items.get(name);
		// In this stub an unknown name throws, which fails the whole call with a SOAP fault. An
		// OPC XML-DA server reports it per item with a result code instead.
		if (item == null) throw new IllegalArgumentException("unknown item " + name);
		return item;
	}

	/** The item's value, with its name and time where the options ask for them. */
	private ItemValue answer(String name, RequestOptions options) {
		ItemValue item = item(name), answer = new ItemValue();
		answer.setValue(item.getValue());
		if (options != null && options.isReturnItemName()) answer.setItemName(name);
		if (options != null && options.isReturnItemTime()) answer.setTimestamp(item.getTimestamp());
		return answer;
	}

	private ReplyBase reply() {
		ReplyBase reply = new ReplyBase();
		reply.setRcvTime(now());
		reply.setReplyTime(now());
		reply.setServerState(ServerState.RUNNING);
		return reply;
	}

	private XMLGregorianCalendar now() {
		return datatypes.newXMLGregorianCalendar(new GregorianCalendar());
	}
}
