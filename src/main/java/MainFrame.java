import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import org.seltevex.webservices.xmlda._1.GetStatusResponse;

import vo.OPCData;

public class MainFrame extends JFrame{
	
	private final static String QUERY_FAILED = "操作失败\n常见问题：服务器未启动或连接地址错误";

	private static final long serialVersionUID = 2269971701250845501L;	
	
	private SOAPClient soapClient;
	
	private JTextField textInput;
	
	private JButton btnSaveUrl;
	
	private JButton btnStatus;
	
	private JButton btnBrowse;
	
	private JButton btnRead;
	
	private JButton btnWrite;
	
	private JButton btnAddSubscription;
	
	private JButton btnRefreshSubscription;
	
	private JButton btnCancelSubscription;
	
	private JTable table;
	
	private final List<OPCData> dataSource = new ArrayList<OPCData>();

	public MainFrame(String title) throws HeadlessException {
		super(title);
		setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
		setSize(800, 600);
		addComponentToPane(this.getContentPane());
		this.setLocationRelativeTo(null);
		// SOAPClient is created after the UI is built, so the URL loaded into the text field is
		// already in place.
		this.soapClient = new SOAPClient();
	}
	
	private void addComponentToPane(Container containerPane){
		JPanel panel = new JPanel();
		panel.setLayout(new WrapLayout());
		textInput = new JTextField(30);
		panel.add(textInput);
		try {
			textInput.setText(readConfig());
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
		}
		textInput.setToolTipText("在此输入soap web service服务地址");
		
		btnSaveUrl = new JButton("SaveUrl");
		panel.add(btnSaveUrl);
		btnSaveUrl.setToolTipText("使用输入的url 并持久保存以便下次使用");
		btnSaveUrl.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent event) {
				try {
					writeConfig(textInput.getText());
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}				
			}
		});
		
		btnStatus = new JButton("Status");
		panel.add(btnStatus);
		btnStatus.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent event) {
				try {
					GetStatusResponse statusResponse = soapClient.getStatus();
					String status = statusResponse.getStatus().getStatusInfo();
					JOptionPane.showMessageDialog(null,
							status,"消息提示", JOptionPane.INFORMATION_MESSAGE); 
				} catch (Exception e) {
					e.printStackTrace();					
					JOptionPane.showMessageDialog(null,
							QUERY_FAILED,"消息提示", JOptionPane.INFORMATION_MESSAGE); 
				}
			}
		});
		
		btnBrowse = new JButton("Browse");
		panel.add(btnBrowse);
		btnBrowse.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent event) {
				try {
					// Cleared first so rows from an earlier browse are not kept.
					dataSource.clear();
					soapClient.browse("", dataSource);
					
					// The model reads dataSource directly, so every change to that list must be
					// followed by fireTableDataChanged.
					AbstractTableModel model = (AbstractTableModel) table.getModel();
					model.fireTableDataChanged();
					
				} catch (Exception e) {
					e.printStackTrace();
					JOptionPane.showMessageDialog(null,
							QUERY_FAILED,"消息提示", JOptionPane.INFORMATION_MESSAGE); 
				}
			}
		});
		
		btnRead = new JButton("Read");
		panel.add(btnRead);		
		btnRead.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent arg0) {
				try {
				soapClient.read(dataSource);
				AbstractTableModel model = (AbstractTableModel) table.getModel();
				model.fireTableDataChanged();
				} catch (Exception e) {
					e.printStackTrace();
					JOptionPane.showMessageDialog(null,
							QUERY_FAILED,"消息提示", JOptionPane.INFORMATION_MESSAGE);
				}
				
			}
		});
		
		btnWrite = new JButton("Write");
		panel.add(btnWrite);
		btnWrite.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent event) {
				try {					
					// With no row selected this is -1, and the lookup below throws; the catch only
					// prints, so no dialog appears.
					int row = table.getSelectedRow();//获取选中行
					// Column 0 is OPCName in the table model below.
					String itemName = table.getValueAt(row, 0).toString();
					String szValue  = JOptionPane.showInputDialog(null, itemName, "写值到：\n", JOptionPane.PLAIN_MESSAGE);
					soapClient.writeItem(itemName,szValue);
					// Reads every item again so the table shows the value that was just written.
					soapClient.read(dataSource);//刷新数据
					AbstractTableModel model = (AbstractTableModel) table.getModel();
					model.fireTableDataChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}
		});
		
		btnAddSubscription = new JButton("Add Subscription");
		panel.add(btnAddSubscription);
		btnAddSubscription.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent arg0) {
				try {
					soapClient.addSubcription(dataSource);
				} catch (Exception e) {
					e.printStackTrace();
					JOptionPane.showMessageDialog(null,
							QUERY_FAILED,"消息提示", JOptionPane.INFORMATION_MESSAGE); 
				}				
			}
		});
		
		btnRefreshSubscription = new JButton("Refresh Subscription");
		panel.add(btnRefreshSubscription);
		btnRefreshSubscription.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent arg0) {
				try {
					soapClient.refreshSubcription(dataSource);
					AbstractTableModel model = (AbstractTableModel) table.getModel();
					model.fireTableDataChanged();
				} catch (Exception e) {
					e.printStackTrace();
					JOptionPane.showMessageDialog(null,
							QUERY_FAILED,"消息提示", JOptionPane.INFORMATION_MESSAGE); 
				}				
			}
		});
		
		btnCancelSubscription =  new JButton("Cancel Subscription");
		panel.add(btnCancelSubscription);
		btnCancelSubscription.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent arg0) {
				try {
					soapClient.cancelSubcription();
					AbstractTableModel model = (AbstractTableModel) table.getModel();
					model.fireTableDataChanged();
				} catch (Exception e) {
					e.printStackTrace();
					JOptionPane.showMessageDialog(null,
							QUERY_FAILED,"消息提示", JOptionPane.INFORMATION_MESSAGE); 
				}
				
			}
		});		
		
		containerPane.add(panel,BorderLayout.PAGE_START);
		
		final String[] cols = new String[] {"OPCName","OPCValue","OPCTime"};
		TableModel tableModel = new AbstractTableModel(){
			
			private static final long serialVersionUID = 1L;
			public String getColumnName(int columnIndex) {
				return cols[columnIndex];
			
			}
			public int getColumnCount() {
				return cols.length;
			
			}	
			public int getRowCount() {
				return dataSource.size();
			
			}
			// Column order must match cols; any other index gives an empty string.
			public Object getValueAt(int row, int col) {
				String ret = "";
				OPCData data = dataSource.get(row);
				if(col == 0) ret = data.getOPCName();
				else if(col == 1) ret = data.getOPCValue();
				else if(col == 2) ret = data.getOPCTime();
				return ret;			
			}
		};
		
		JScrollPane scrollPane = new JScrollPane();
		// The listeners above read table only when a button is clicked, after this assignment has
		// run.
		table = new JTable(tableModel);		
		scrollPane.setViewportView(table);
		containerPane.add(scrollPane,BorderLayout.CENTER);

	}
	
	private String readConfig() throws URISyntaxException{
		String url = SOAPClient.endpoint;
		Properties prop = new Properties();
		InputStream input = null;
 
		try {
			// The config file is looked up beside the jar or classes directory, e.g.
			// /opt/app/client.jar gives /opt/app/config.properties.
			String path = getClass().getProtectionDomain().getCodeSource().getLocation().toURI().getPath();
			path = new File(path).getParent();
			path += File.separator + "config.properties";
			input = new FileInputStream(path);			
			// load a properties file
			prop.load(input);			
			url = prop.getProperty("soap_url");
			// The static endpoint is set here, while the frame is built, before the constructor
			// creates the SOAPClient.
			SOAPClient.endpoint = url;
		} catch (IOException ex) {
			ex.printStackTrace();
			// A missing or unreadable file keeps the current SOAPClient.endpoint as the URL shown
			// in the text field.
			return url;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return url;
	}
	
	private void  writeConfig(String url) throws URISyntaxException{		
		Properties prop = new Properties();
		OutputStream output = null;
		try {
			String path = getClass().getProtectionDomain().getCodeSource().getLocation().toURI().getPath();
			path = new File(path).getParent();
			path += File.separator + "config.properties";
			// FileOutputStream truncates the file, so after a save it holds only the soap_url key.
			output = new FileOutputStream(path);
 
			// set the properties value
			prop.setProperty("soap_url", url);
			prop.store(output, null);
			// The endpoint changes only after the file has been stored, so a failed save leaves
			// the running client on the old URL.
			SOAPClient.endpoint = url;
			JOptionPane.showMessageDialog(null,
					"新url保存成功，立即生效无需重启客户端","消息提示", JOptionPane.INFORMATION_MESSAGE); 
		} catch (IOException io) {
			io.printStackTrace();
			JOptionPane.showMessageDialog(null,
					"修改失败","消息提示", JOptionPane.ERROR_MESSAGE); 
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
 		}
		return;	
	}

	public static void main(String[] args) {
		// Builds and shows the frame on the Swing event dispatch thread.
		SwingUtilities.invokeLater(() -> new MainFrame("OPC XML-DA Client").setVisible(true));
	}

}
