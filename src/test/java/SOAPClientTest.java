import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.xml.ws.WebServiceException;

import org.apache.cxf.jaxws.EndpointImpl;
import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.seltevex.webservices.xmlda._1.GetStatusResponse;
import org.seltevex.webservices.xmlda._1.ServerState;

import vo.OPCData;

/** The window's calls, through SOAPClient, against the stand-in server on a free loopback port. */
public class SOAPClientTest {

	/**
	 * The port is found free and then released, so it is free only at that moment. Each test gets
	 * a new instance and so a new port.
	 */
	private final String base = "http://127.0.0.1:" + freePort();

	private final SOAPClient client = new SOAPClient();

	private final List<OPCData> items = new ArrayList<OPCData>();

	private List<EndpointImpl> server;

	@Before
	public void startServer() throws Exception {
		server = OPCServerStub.start(base);
		// endpoint is static and some tests change it, so it is set again before each test.
		SOAPClient.endpoint = base + "/opcxmlda";
	}

	@After
	public void stopServer() {
		server.forEach(EndpointImpl::stop);
	}

	@Test
	public void statusShowsTheServersStatusInfo() {
		GetStatusResponse status = client.getStatus();
		assertEquals(ServerState.RUNNING, status.getGetStatusResult().getServerState());
		assertTrue(status.getStatus().getStatusInfo().contains("4 items"));
	}

	@Test
	public void browseListsEveryItemOfEveryBranch() {
		client.browse("", items);
		// The names come back sorted and grouped by branch, in the order the server keeps them.
		assertEquals(List.of("Pump1.Running", "Pump1.Speed", "Tank1.Level", "Tank1.Product"), names());
	}

	@Test
	public void readSetsEachValueAndTime() {
		client.browse("", items);
		client.read(items);
		assertEquals(List.of("true", "1450", "42.5", "water"), values());
		for (OPCData data : items) assertTrue(data.getOPCTime(), data.getOPCTime().matches("\\d{4}-\\d\\d-\\d\\dT.*"));
	}

	@Test(timeout = 60000)
	public void anEditedCellOfTheWindowsTableKeepsTheValueReadFromTheServer() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		MainFrame frame = new MainFrame("OPC XML-DA Client");
		SOAPClient.endpoint = base + "/opcxmlda";
		JTable table = (JTable) field(frame, "table");
		((JButton) field(frame, "btnBrowse")).doClick();
		((JButton) field(frame, "btnRead")).doClick();
		// Row 1 is Pump1.Speed and column 1 is its value. Ending an edit without typing must leave
		// 1450 in place.
		if (table.editCellAt(1, 1)) table.getCellEditor().stopCellEditing(); // a double-click on the value, then Enter
		assertEquals("1450", table.getValueAt(1, 1));
		frame.dispose();
	}

	@Test
	public void writeChangesTheValueThatReadShows() {
		client.browse("", items);
		client.writeItem("Pump1.Speed", "1500");
		client.read(items);
		assertEquals(List.of("true", "1500", "42.5", "water"), values());
	}

	@Test
	public void refreshOfASubscriptionShowsCurrentValues() {
		client.browse("", items);
		client.addSubcription(items);
		client.writeItem("Tank1.Level", "40.0");
		client.refreshSubcription(items);
		assertEquals(List.of("true", "1450", "40.0", "water"), values());
		// "null" is what setValues stores when no time came back.
		assertNotEquals("null", items.get(0).getOPCTime());
	}

	@Test
	public void refreshFailsOnceTheSubscriptionIsCancelledOrUnknownToTheServer() throws Exception {
		client.browse("", items);
		client.addSubcription(items);
		client.cancelSubcription();
		assertThrows(IllegalStateException.class, () -> client.refreshSubcription(items));
		// The second cancel sends a null handle, which the server rejects with a fault.
		assertThrows(WebServiceException.class, () -> client.cancelSubcription());

		client.addSubcription(items);
		stopServer();
		// The restarted server has the same address but an empty subscription list, so the
		// client's handle is no longer valid.
		startServer(); // a restarted server knows no subscription
		assertThrows(IllegalStateException.class, () -> client.refreshSubcription(items));
	}

	@Test
	public void callsFailWithNoServerAndFollowANewEndpointAtOnce() {
		// A port just found free, so nothing listens there and the call fails.
		SOAPClient.endpoint = "http://127.0.0.1:" + freePort() + "/opcxmlda";
		assertThrows(WebServiceException.class, () -> client.getStatus());
		SOAPClient.endpoint = base + "/opcxmlda";
		assertEquals(ServerState.RUNNING, client.getStatus().getGetStatusResult().getServerState());
	}

	@Test
	public void sampleClientsGetAnAnswerToEachOperationOverBothPorts() throws Exception {
		Path wsdl = Files.createTempFile("OpcXML-Da", ".wsdl");
		// Points the WSDL at this test's server, so the sample clients, which take the WSDL path
		// as their argument, reach it.
		Files.writeString(wsdl, new String(getClass().getResourceAsStream("/OpcXML-Da.wsdl").readAllBytes(), UTF_8)
				.replace("http://127.0.0.1:8080", base));
		for (String port : new String[] {"Soap", "Soap12"}) {
			Process sample = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
					"org.seltevex.webservices.xmlda._1_0.OPCXMLDAWrapperServiceSoap_OPCXMLDAWrapperService" + port + "_Client", wsdl.toString())
					.redirectErrorStream(true).start();
			// All output is read before waiting, so a full pipe cannot stall the process. The
			// output becomes the assertion message.
			String output = new String(sample.getInputStream().readAllBytes(), UTF_8);
			assertEquals(output, 0, sample.waitFor());
			assertTrue(output, output.contains("getProperties.result=org.seltevex"));
		}
		Files.delete(wsdl);
	}

	private List<String> names() {
		List<String> names = new ArrayList<String>();
		for (OPCData data : items) names.add(data.getOPCName());
		return names;
	}

	private List<String> values() {
		List<String> values = new ArrayList<String>();
		for (OPCData data : items) values.add(data.getOPCValue());
		return values;
	}

	private static Object field(Object owner, String name) throws ReflectiveOperationException {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	private static int freePort() {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
