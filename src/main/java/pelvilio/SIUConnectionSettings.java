/*
 * Builds, shows and applies a connection-settings window backed by EMSettings. A press from a menu
 * item builds the window, unless it is already visible, and shows it. OK copies the three slider
 * choices, both radio buttons and both directory fields into EMSettings, rebuilds the IRP
 * file-name map when the schema directory changed, writes the properties file and disposes the
 * window; Cancel only disposes it. The browse buttons fill the directory fields through choosers,
 * and nothing is stored until OK. The delta slider is inverted: its chosen value true means full
 * saving, stored as deltaDownload false.
 */
package pelvilio;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class SIUConnectionSettings implements MouseListener, ActionListener {

	JButton jok;
	JButton jcancel;
	JButton browse_1;
	JButton browse_2;
	JButton browse_IRP;
	JButton browse_XML;
	
	JRadioButton jrb_1 = new JRadioButton("Use CLI Consistency Check when validating");
	JRadioButton jrb_4 = new JRadioButton("Open SSH/Telnet connection to SIU - TBD N/A");
	/**
	 * Created hidden in the constructor so the first menu press sees it as not visible;
	 * createWindow replaces it with a new frame each time.
	 */
	JFrame dlg = new JFrame("Connection settings");
	JComboBox blk_cli;
	JComboBox ssh_tel;
	JComboBox c_delta;
	boolean tel_ssh= false;
	boolean cli_bulk =true;
	JTextField t_iwd;
	JTextField jtf_src;
	EMSettings emset;
	PELVILIOGlue gui_glue;
	MouseTriggeredSliders mt_slider_cli;
	MouseTriggeredSliders mt_slider_ssh;
	MouseTriggeredSliders mt_slider_delta;

	public SIUConnectionSettings(EMSettings em,PELVILIOGlue gg) {
		emset = em;
		gui_glue = gg;
		dlg.setVisible(false);
	}

	private void createWindow()
	{
		browse_IRP = new JButton("Browse IRP");
		browse_XML = new JButton("Browse XML");
		
		// Each slider starts from the current setting; the delta slider gets the negation so that
		// true stands for "Full".
		mt_slider_cli = new MouseTriggeredSliders("Bulk", "CLI", gui_glue.getMainPelviLio().getEMSettings().isCLIInterface());
		mt_slider_cli.setSize(mt_slider_cli.getPreferredSize());
		mt_slider_ssh = new MouseTriggeredSliders("Telnet", "SSH", gui_glue.getMainPelviLio().getEMSettings().isSSHConnection());
		mt_slider_delta = new MouseTriggeredSliders("Delta", "Full", !gui_glue.getMainPelviLio().getEMSettings().getDeltaDownload());
		dlg = new JFrame("Connection settings");
		dlg.setSize(500, 400);
		JPanel joptions = new JPanel(new BorderLayout());
		JLabel bulk = new JLabel("Select Management base");
		joptions.add(bulk, BorderLayout.BEFORE_LINE_BEGINS);
		joptions.add(mt_slider_cli, BorderLayout.AFTER_LINE_ENDS);
		JPanel joptions_st = new JPanel(new BorderLayout());
		JLabel s_ssh_telnet = new JLabel("Select Connection type");
		joptions_st.add(s_ssh_telnet, BorderLayout.BEFORE_LINE_BEGINS);
		joptions_st.add(mt_slider_ssh, BorderLayout.AFTER_LINE_ENDS);
		JPanel joptions_delta = new JPanel(new BorderLayout());
		JLabel l_delta = new JLabel("Select how to save to file");
		joptions_delta.add(l_delta, BorderLayout.BEFORE_LINE_BEGINS);
		joptions_delta.add(mt_slider_delta, BorderLayout.AFTER_LINE_ENDS);
		JPanel joptions_iwd = new JPanel();
		JLabel l_iwd = new JLabel ("IRP schemas Directory: ");
		// Both fields start with the stored directories, which OK compares against to spot
		// changes.
		t_iwd = new JTextField(emset.getIWDDirectory(),15);
		browse_IRP.addActionListener(this);
		joptions_iwd.add(l_iwd);
		joptions_iwd.add(t_iwd);
		joptions_iwd.add(browse_IRP);
		JPanel joptions_local_addr_to_sftp = new JPanel();
		JLabel l_src = new JLabel("XML files local Directory:  ");
		jtf_src = new JTextField(emset.getSFTP_local_src(),15);
		browse_XML.addActionListener(this);
		joptions_local_addr_to_sftp.add(l_src);
		joptions_local_addr_to_sftp.add(jtf_src);
		joptions_local_addr_to_sftp.add(browse_XML);

		JPanel radiobuttonspanel = new JPanel();
		// Four rows hold two radio buttons, leaving two empty rows.
		radiobuttonspanel.setLayout(new GridLayout(4, 1));
		jrb_1.setSelected(emset.isUseCLIconsistencyCheck());
		jrb_4.setSelected(emset.isUseKeepAliveSSHSIUConnect());
		radiobuttonspanel.add(jrb_1);
		radiobuttonspanel.add(jrb_4);
		JPanel jokcancel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		jok = new JButton("OK");
		jok.addMouseListener(this);
		jcancel = new JButton("Cancel");
		jcancel.addMouseListener(this);
		// The panel uses FlowLayout, which ignores the SOUTH constraint, so the two buttons sit
		// side by side at the right.
		jokcancel.add(jok, BorderLayout.SOUTH);
		jokcancel.add(jcancel, BorderLayout.SOUTH);
		JPanel jp_all = new JPanel();
		// Nine rows, two of which are blank spacer panels.
		jp_all.setLayout(new GridLayout(9, 1));
		jp_all.add(joptions);
		jp_all.add(joptions_st);
		jp_all.add(joptions_delta);
		jp_all.add(new JPanel());
		jp_all.add(joptions_iwd);
		jp_all.add(joptions_local_addr_to_sftp);
		jp_all.add(radiobuttonspanel);
		jp_all.add(new JPanel());
		jp_all.add(jokcancel);
		dlg.getContentPane().add(jp_all);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (e.getSource() == jok) {
			// Negated to undo the inversion applied when the delta slider was created.
			emset.setDeltaDownload(!mt_slider_delta.getChosenValue());
			emset.setSSHConnection(mt_slider_ssh.getChosenValue());
			emset.setCLIInterface(mt_slider_cli.getChosenValue());
			emset.setUseCLIconsistencyCheck(jrb_1.isSelected());
			emset.saveModifiers(true);
			emset.setUseKeepAliveSSHSIUConnect(jrb_4.isSelected());
			// The change test is plain string equality, so after the separator is appended once,
			// reopening and pressing OK without edits does not rebuild the map.
			if (!emset.getIWDDirectory().equals(t_iwd.getText())) {
				System.out.println("Re-synchronize IRP schemas");
				// append a trailing separator matching the path style
				if (t_iwd.getText().startsWith("/"))
					t_iwd.setText(t_iwd.getText() + "/");
				// Example: "/opt/irp" becomes "/opt/irp/" and "C:\irp" becomes "C:\irp\"; the
				// first branch keeps the leading "/", so only one separator is added.
				if (!t_iwd.getText().startsWith("/"))
					t_iwd.setText(t_iwd.getText() + "\\");
				emset.setIWDDirectory(t_iwd.getText());
				emset.buildIRPFnameMap();
			}
			if (!emset.getSFTP_local_src().equals(jtf_src.getText())) {
				System.out.println("local source updated");
				emset.setSFTP_local_src(jtf_src.getText());
			}
			// The properties file is written on every OK, even when nothing changed.
			EMSettings.saveToPropertiesFile();
			dlg.setVisible(false);
			dlg.dispose();
			return;
		}
		if (e.getSource() == jcancel) {
			dlg.setVisible(false);
			dlg.dispose();
			return;
		}
		// Only a source whose class name contains that text builds the window; other sources still
		// reach the repaint and setVisible below.
		if (e.getSource().getClass().toString().contains("javax.swing.JMenuItem")) { 
			// Skipping the rebuild while the window is visible keeps edits already typed into it.
			if (!dlg.isVisible())
				createWindow();
		}
		dlg.repaint();
		dlg.setVisible(true);
		return;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {

	}

	@Override
	public void mouseExited(MouseEvent e) {

	}

	@Override
	public void mouseReleased(MouseEvent e) {

	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JFileChooser f = new JFileChooser();
		if ((e.getSource() == browse_XML)) {
			f.setCurrentDirectory(new File(emset.getSFTP_local_src()));
			f.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			// Cancelling the chooser leaves the field as it was; the chosen directory is kept only
			// in the field until OK saves it.
			if(f.showOpenDialog(browse_XML) == JFileChooser.APPROVE_OPTION) {  
				jtf_src.setText(f.getSelectedFile().toString());
			}

		} 
		if ((e.getSource() == browse_IRP)) {
			f.setCurrentDirectory(new File(emset.getIWDDirectory()));
			f.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if(f.showOpenDialog(browse_IRP) == JFileChooser.APPROVE_OPTION) {  
				t_iwd.setText(f.getSelectedFile().toString());
			}
		}
	}
	
}
