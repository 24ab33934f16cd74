/*
 * Collects SIU login data, a rollback timeout, the SFTP server address, credentials and path, and
 * the local-versus-WAN SFTP choice, then writes them into the shared EMSettings. Each working
 * constructor runs getDoubleData, so building the object loads the "Properties" file into the
 * static EMSettings.defaultProps, fills the form from the current settings and blocks until OK or
 * Cancel. The values are copied back and the properties file is saved only after OK passes its
 * checks. The swhandler_sender flag decides which of two remembered SFTP IP keys and hint texts
 * are used. Afterwards the caller reads isOkcancel and isUse_local_sftp.
 */
package bralebex;

import pelvilio.PELVILIOGlue;
import pelvilio.EMSettings;
import pelvilio.MemComboBox;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class SFTPandHostData extends JDialog{
	
	public boolean isUse_local_sftp() {
		return use_local_sftp;
	}

	public void setUse_local_sftp(boolean use_local_sftp) {
		this.use_local_sftp = use_local_sftp;
	}

	public boolean isOkcancel() {
		return okcancel;
	}

	
	public boolean isSsh_telnet() {
		return ssh_telnet;
	}

	public void setSsh_telnet(boolean ssh_telnet) {
		this.ssh_telnet = ssh_telnet;
	}

	private JTextField sftp_ip=null;
	private JTextField sftp_uname=null;
	private JPasswordField sftp_password=null;
	private JTextField sftp_path=null;
	PELVILIOGlue gui_glue;
	private MemComboBox mcb = null;
	/**
	 * Grey hint shown when no folder path is saved. The focus listener and the OK handler compare
	 * against this exact text to detect an untouched hint.
	 */
	private String sftp_folder_path = "for example: \"/home/userid\"";
	/**
	 * Hint used in the same way when swhandler_sender is set.
	 */
	private String sftp_sw_path = "for example: \"/folder/folder/siu_sw.tar\"";
	boolean use_local_sftp;
	/**
	 * Becomes true only when OK passes every check; Cancel, a closed window or an IOException
	 * before display leave it false.
	 */
	boolean okcancel;
	/**
	 * Selects which timeout is prefilled and written back: the software one when true, the
	 * configuration one when false.
	 */
	boolean softwareUpgrade = false;
	/**
	 * Controls whether the rollback timeout row is shown and enabled.
	 */
	boolean rollback = true;
	private JLabel rollback_l;
	private JTextField rollback_timeout;
	
	boolean ssh_telnet;
	String ip_addr;
	String user;
	String passwd;
	String sftp_ip_addr;
	String sftp_user;
	String sftp_passwd;

	/**
	 * Builds no dialog and leaves gui_glue null. getDoubleData reads gui_glue, so gui_glue must be
	 * assigned before it is called on an object made this way.
	 */
	public SFTPandHostData(){
		
	}
	
	/**
	 * Sets softwareUpgrade so the software rollback timeout is used; rollback keeps its default of
	 * true, so the timeout row is shown. The constructor returns only after the dialog closes. A
	 * failure reading the properties file is printed, and okcancel stays false.
	 */
	public SFTPandHostData(PELVILIOGlue glue_r,String title){
		this.setTitle(title);
		softwareUpgrade = true;
		gui_glue = glue_r;
		try {
			getDoubleData();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Leaves softwareUpgrade false so the configuration rollback timeout is used; rollback_v
	 * decides whether the timeout row is visible.
	 */
	public SFTPandHostData(PELVILIOGlue glue,String title,boolean rollback_v){
		this.setTitle(title);
		rollback = rollback_v;
		gui_glue = glue;
		try {
			getDoubleData();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	

	/**
	 * Shows the modal dialog for SIU and SFTP data and stores the entered values in the settings.
	 * @throws IOException
	 */
	public void getDoubleData() throws IOException {            
		// The relative name resolves against the process working directory. Creating the file when
		// it is missing lets the FileInputStream below open it, and an empty file loads as no
		// properties.
		File loadProp = new File("Properties");
		if(!loadProp.exists())
		{
			// create the file as it doesn't exist yet
			loadProp.createNewFile();
		}
		// A fresh Properties object replaces the static one each time the dialog opens, so its
		// contents always come from the file as it is now.
		EMSettings.defaultProps = new Properties();
		FileInputStream in = new FileInputStream(loadProp);
		EMSettings.defaultProps.load(in); // load property file
		in.close();
		
		// Defaults are set only when a key is absent, so a stored address always wins over the
		// default.
		if(!EMSettings.defaultProps.containsKey("sftp_ip"))// checks if this particular property exists 
			EMSettings.defaultProps.setProperty("sftp_ip", "10.0.10.2");
		if(!EMSettings.defaultProps.containsKey("sftp_sw_ip"))// checks if this particular property exists 
			EMSettings.defaultProps.setProperty("sftp_sw_ip", "10.0.10.2");
		
		// The seeded defaults are saved before the dialog is shown, so they are written whether or
		// not the user later cancels.
		EMSettings.saveToPropertiesFile();                        
		
		/* Labels for SIU address, username and password */
		JLabel siu_ip_l = new JLabel("SIU IP Address       ");
		JLabel siu_uname_l = new JLabel("SIU username        ");
		JLabel siu_password_l = new JLabel("SIU password        ");
		
		rollback_l = new JLabel("Timeout (minutes) for rollback in case of failed activation");
		// The field is prefilled from the timeout that OK stores: software or configuration.
		rollback_timeout = new JTextField(Integer.toString(softwareUpgrade ? gui_glue.getMainPelviLio().getEMSettings().getRollbackTimeoutSw()
				: gui_glue.getMainPelviLio().getEMSettings().getRollbackTimeoutCf()),3);
		// When rollback is false the row is hidden, but its text is still checked at OK and parsed
		// with Integer.parseInt after it.
		rollback_l.setVisible(rollback);
		rollback_timeout.setEnabled(rollback);
		rollback_timeout.setVisible(rollback);
		
		//FOR SIU IP ADDRESS
		mcb =  new MemComboBox();
		// The SIU IP box is filled by load() here and written back by save() only after OK.
		mcb.load();

		final JTextField siu_uname = new JTextField(gui_glue.getMainPelviLio().getEMSettings().getUsername(),20);
		// Focus selects all the text, so typing replaces the prefilled value instead of appending
		// to it.
		setSelectTextOnFocusListener(siu_uname);
		
		final JPasswordField siu_password = new JPasswordField(gui_glue.getMainPelviLio().getEMSettings().getPassword(),20);
		setSelectTextOnFocusListener(siu_password);
		
		
		//For server data			
		JPanel jip_siu = new JPanel();
		jip_siu.add(siu_ip_l);
		jip_siu.add(mcb.getBox());
		
		JPanel juser_siu = new JPanel();
		juser_siu.add(siu_uname_l);
		juser_siu.add(siu_uname);
		
		JPanel jpass_siu = new JPanel();
		jpass_siu.add(siu_password_l);
		jpass_siu.add(siu_password);
		
		JPanel jroll = new JPanel();
		jroll.add(rollback_l);
		jroll.add(rollback_timeout);
		
		
		// LEADING alignment lines the row panels up along the start edge of the section.
		FlowLayout fl = new FlowLayout();
		fl.setAlignment(FlowLayout.LEADING);
		JPanel jsiu = new JPanel(fl);
		jsiu.add(jip_siu);
		jsiu.add(juser_siu);
		jsiu.add(jpass_siu);
		jsiu.add(jroll);
		


		//For SFTP data
		JLabel sftp_ip_l = new JLabel("SFTP IP Address     ");
		JLabel sftp_uname_l = new JLabel("SFTP username      ");
		JLabel sftp_password_l = new JLabel("SFTP password      ");
		JLabel sftp_path_l = new JLabel("SFTP file path          ");
		
		sftp_ip = new JTextField(20);
		setSelectTextOnFocusListener(sftp_ip);
		// When swhandler_sender is false the general key sftp_ip is shown; otherwise the separate
		// key sftp_sw_ip is shown. The OK path stores the typed address back under the same key.
		if(!gui_glue.getMainPelviLio().getEMSettings().swhandler_sender){
			sftp_ip.setText(EMSettings.defaultProps.getProperty("sftp_ip"));
			// An empty saved path shows the grey folder hint, together with a listener that clears
			// it on first focus. A saved path is shown as normal text and gets no listener.
			if(gui_glue.getMainPelviLio().getEMSettings().getSftpPath().isEmpty()){
				sftp_path = new JTextField(sftp_folder_path, 20);
				sftp_path.setForeground(Color.GRAY);
				sftp_path.addFocusListener(new FocusListener() {

					@Override
					public void focusLost(FocusEvent arg0) {

					}
					@Override
					public void focusGained(FocusEvent arg0) {
						// clear the example hint on first focus
						if(sftp_path.getText().equals(sftp_folder_path) || sftp_path.getText().contains("for example")){
							sftp_path.setText("");
							sftp_path.setForeground(Color.BLACK);
						}

					}
				});
			}
			else{
				sftp_path = new JTextField(gui_glue.getMainPelviLio().getEMSettings().getSftpPath(), 20);
			}
		}else{
			sftp_ip.setText(EMSettings.defaultProps.getProperty("sftp_sw_ip"));
			if(gui_glue.getMainPelviLio().getEMSettings().getSftpPath().isEmpty()){

				sftp_path = new JTextField(sftp_sw_path, 20);
				sftp_path.setForeground(Color.GRAY);
				sftp_path.addFocusListener(new FocusListener() {
	
					@Override
					public void focusLost(FocusEvent arg0) {
						
					}
					@Override
					public void focusGained(FocusEvent arg0) {
						// clear the example hint on first focus
						if(sftp_path.getText().equals(sftp_sw_path) || sftp_path.getText().contains("for example")){
							sftp_path.setText("");
							sftp_path.setForeground(Color.BLACK);
						}
						
					}
				});
				
			}
			else{
				sftp_path = new JTextField(gui_glue.getMainPelviLio().getEMSettings().getSftpPath(), 20);
			}
		
		}
		
		sftp_uname = new JTextField(gui_glue.getMainPelviLio().getEMSettings().getSftpUsername(),20);
		setSelectTextOnFocusListener(sftp_uname);
		
		sftp_password = new JPasswordField(gui_glue.getMainPelviLio().getEMSettings().getSftpPassword(),20);
		setSelectTextOnFocusListener(sftp_password);
		
		final JRadioButton jrbLocalTerminalSFTP = new JRadioButton("Use the local terminal for SFTP                                      ");
		final JRadioButton jrbWanSFTP = new JRadioButton("Use the WAN port for SFTP                                                 ");
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(jrbLocalTerminalSFTP);
		buttonGroup.add(jrbWanSFTP);
		jrbLocalTerminalSFTP.setAlignmentX(Component.LEFT_ALIGNMENT);
		jrbWanSFTP.setAlignmentX(Component.LEFT_ALIGNMENT);
		// The ButtonGroup keeps exactly one option selected. The initial choice comes from the
		// stored setting: local terminal when true, WAN port otherwise.
		boolean selected = gui_glue.getMainPelviLio().getEMSettings().isUselocalsftp();
		jrbLocalTerminalSFTP.setSelected(selected);
		jrbWanSFTP.setSelected(!selected);

		JPanel jip_sftp = new JPanel();
		jip_sftp.add(sftp_ip_l);
		jip_sftp.add(sftp_ip);
		
		JPanel juser_sftp = new JPanel();
		juser_sftp.add(sftp_uname_l);
		juser_sftp.add(sftp_uname);
		
		JPanel jpass_sftp = new JPanel();
		jpass_sftp.add(sftp_password_l);
		jpass_sftp.add(sftp_password);
		
		JPanel jpath_sftp = new JPanel();
		jpath_sftp.add(sftp_path_l);
		jpath_sftp.add(sftp_path);
		
		FlowLayout fl2 = new FlowLayout();
		fl2.setAlignment(FlowLayout.LEADING);
		JPanel jsftp = new JPanel(fl2);
		jsftp.add(jip_sftp);
		jsftp.add(juser_sftp);
		jsftp.add(jpass_sftp);
		jsftp.add(jpath_sftp);

		
		
		FlowLayout fl3 = new FlowLayout();
		fl3.setAlignment(FlowLayout.TRAILING);
		JPanel jok = new JPanel(fl3);
		JButton ok = new JButton("OK");
		jok.add(ok);
		ok.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				// The checks run in order and only the first failure is reported. For example,
				// with both the SFTP IP and the username empty, only "Missing SFTP IP address"
				// appears.
				String errMess = "";
				if(mcb.getBox().getSelectedItem() == null) 
					errMess = "Missing SIU IP address";
				else if(sftp_ip.getText().length() < 1) 
					errMess = "Missing SFTP IP address";
				else if(sftp_uname.getText().length() < 1) 
					errMess = "Missing SFTP Username";
				else if(sftp_password.getPassword().length < 1) 
					errMess = "Missing SFTP Password";
				else if(sftp_path.getText().length() < 1) 
					errMess ="Missing SFTP path";
				else if(siu_uname.getText().length() < 1) 
					errMess = "Missing SIU Username";
				else if(siu_password.getPassword().length < 1) 
					errMess = "Missing SIU Password";
				else if(!rollback_timeout.getText().matches("[0-9]+")) 
					errMess = "Invalid rollback timeout";

				if(!errMess.isEmpty()){
					JOptionPane.showMessageDialog(null,errMess);
					return;
				}else{




					// The hint text itself passes the non-empty check. Here it is blanked, and the
					// path is asked for again.
					if(sftp_path.getText().equals(sftp_folder_path)|| sftp_path.getText().contains("for example")){
						sftp_path.setText("");
						sftp_path.setForeground(Color.BLACK);
					}


					// Both hint checks run, so whichever hint is still in the field is blanked
					// before the emptiness test below.
					if(sftp_path.getText().equals(sftp_sw_path)|| sftp_path.getText().contains("for example")){
						sftp_path.setText("");
						sftp_path.setForeground(Color.BLACK);
					}
					if(sftp_path.getText().isEmpty()){
						JOptionPane.showMessageDialog(null,"Missing SFTP path");
						return;
					}
					// The flag is set before dispose. dispose ends the modal setVisible call, and
					// getDoubleData then continues past it and reads okcancel.
					okcancel = true;
					dispose();
				}
			}
		});
		
		JButton cancel = new JButton("Cancel");
		jok.add(cancel);
		cancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				okcancel = false;
				dispose();
			}
		});
		
		FlowLayout flRadio = new FlowLayout();
        JPanel radioPanel = new JPanel(flRadio);
        flRadio.setAlignment(FlowLayout.LEADING);
        radioPanel.add(jrbLocalTerminalSFTP);
        radioPanel.add(jrbWanSFTP);
        radioPanel.add(jok);
        
		Container contentPane = getContentPane();
		// The content pane is emptied before the three sections are added in top-to-bottom order.
		contentPane.removeAll();
		// A vertical BoxLayout stacks the SFTP section, then the SIU section, then the radio
		// buttons with the OK/Cancel row.
		contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
		contentPane.add(jsftp);
		contentPane.add(jsiu);
		contentPane.add(radioPanel);
		// A fixed size is used instead of pack, so the FlowLayout sections wrap their row panels
		// within 420 pixels of width.
		setSize(420,500);
		
		setModal(true);
		// The call blocks until OK or Cancel disposes the dialog or the window is closed. Only
		// after that are the fields read.
		setVisible(true);
		if (!okcancel) {
			return;
		}
		
		if (mcb.getBox().getSelectedItem() != null) {
			// The host IP is stored as the toString of the selected combo item.
			gui_glue.getMainPelviLio().getEMSettings().setHost_ip(mcb.getBox().getSelectedItem().toString());
		} else {
			gui_glue.getMainPelviLio().getEMSettings().setHost_ip("");
		}
		mcb.save();
		
		gui_glue.getMainPelviLio().getEMSettings().setUsername(siu_uname.getText()); 
		gui_glue.getMainPelviLio().getEMSettings().setPassword(new String(siu_password.getPassword()) );
		
		// OK accepted only a whole number, so Integer.parseInt does not throw here.
		if(softwareUpgrade)
			gui_glue.getMainPelviLio().getEMSettings().setRollbackTimeoutSw(Integer.parseInt(rollback_timeout.getText()));
		else 
			gui_glue.getMainPelviLio().getEMSettings().setRollbackTimeoutCf(Integer.parseInt(rollback_timeout.getText())); 
		
		gui_glue.getMainPelviLio().getEMSettings().setSftp_ip(sftp_ip.getText());
		// The typed address is remembered under the same key that prefilled the field, so the
		// general and software modes each keep their own last SFTP IP.
		if(!sftp_ip.getText().isEmpty()) {
			if(!gui_glue.getMainPelviLio().getEMSettings().swhandler_sender)
				EMSettings.defaultProps.setProperty("sftp_ip", sftp_ip.getText());
			else 
				EMSettings.defaultProps.setProperty("sftp_sw_ip", sftp_ip.getText());
		}
		gui_glue.getMainPelviLio().getEMSettings().setSftpUsername(sftp_uname.getText());		
		gui_glue.getMainPelviLio().getEMSettings().setSftpPassword(new String( sftp_password.getPassword()));
		gui_glue.getMainPelviLio().getEMSettings().setSftpPath(sftp_path.getText());
		// The radio choice is written both to the shared settings and to this dialog's own flag,
		// which callers read through isUse_local_sftp.
		gui_glue.getMainPelviLio().getEMSettings().setUselocalsftp(jrbLocalTerminalSFTP.isSelected());
		setUse_local_sftp(jrbLocalTerminalSFTP.isSelected());
		// Saves the updated defaultProps, including the SFTP IP written just above.
		EMSettings.saveToPropertiesFile ();
		
		System.out.println("Connecting over SSH(true)/Telnet(false): "+ gui_glue.getMainPelviLio().getEMSettings().isSSHConnection());
		System.out.println("Management interface is Bulk(true)/CLI(false): "+ gui_glue.getMainPelviLio().getEMSettings().isBulkInterface());
	}
	
	/**
	 * Works for both plain and password fields, because JPasswordField extends JTextField. The
	 * event component is the field this listener was attached to, so the cast matches it.
	 */
	private void setSelectTextOnFocusListener(final JTextField textField) {
		textField.addFocusListener(new FocusListener() {
			@Override
			public void focusLost(FocusEvent event) {
				// Ignored event
			}
			@Override
			public void focusGained(FocusEvent event) {
				JTextField field = (JTextField)event.getComponent();
				field.selectAll();
			}
		});
	}
}
