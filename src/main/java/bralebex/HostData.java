/*
 * Modal dialog that collects the host, user name, password and, optionally, a rollback timeout,
 * and stores them in the shared EM settings. Each constructor runs getData, which builds the form
 * and blocks in setVisible until OK or Cancel disposes it, so the values are filled in when
 * construction returns. OK checks the timeout, writes the host, user and password to the settings
 * and to this object, sets okcancel and saves the host list. After the dialog closes, getData also
 * copies the transport choice and the parsed timeout. Callers check isOkcancel before using the
 * values.
 */
package bralebex;

import pelvilio.PELVILIOGlue;
import pelvilio.MemComboBox;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class HostData extends JDialog {

	PELVILIOGlue gui_glue;
	String ip_addr;
	String user;
	String passwd;
	/**
	 * True only after OK succeeds; stays false on Cancel or when the window is closed.
	 */
	boolean okcancel;
	boolean ssh_telnet;
	JLabel rollback_l;
	JTextField rollback_timeout;
	MemComboBox mcb;
	/**
	 * Controls whether the timeout row is shown and editable; it must be set before getData runs.
	 */
	boolean rollback;

	public boolean isRollback() {
		return rollback;
	}

	public void setRollback(boolean rollback) {
		this.rollback = rollback;
	}

	public String getIp_addr() {
		return ip_addr;
	}

	public void setIp_addr(String ip_addr) {
		this.ip_addr = ip_addr;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public boolean isSsh_telnet() {
		return ssh_telnet;
	}

	public void setSsh_telnet(boolean ssh_telnet) {
		this.ssh_telnet = ssh_telnet;
	}

	/**
	 * Leaves rollback false, so the timeout row is hidden and its default "0" is used.
	 */
	public HostData(PELVILIOGlue gg){
		gui_glue = gg;
		getData();
		
	}

	/**
	 * Sets the title and the rollback flag before getData, because getData reads isRollback while
	 * building the form.
	 */
	public HostData(PELVILIOGlue gg, String s, boolean rollback) {
		setTitle(s);
		setRollback(rollback);
		gui_glue = gg;
		getData();

	}

	DefaultComboBoxModel com1 = new DefaultComboBoxModel();

	JComboBox jbox = new JComboBox(com1);

	BufferedReader fil;

	public void getData() {
		final JTextField uname = new JTextField("admin", 15);
		final JPasswordField password = new JPasswordField("hidden", 15);

		Container q = getContentPane();

		q.removeAll();
		q.setLayout(new BoxLayout(q, BoxLayout.Y_AXIS));

		JPanel jip = new JPanel();
		jip.add(new JLabel("IP Address"));
		mcb = new MemComboBox();
		mcb.load();
		jip.add(mcb.getBox());

		JPanel juser = new JPanel();
		juser.add(new JLabel("User name"));
		juser.add(uname);

		JPanel jpass = new JPanel();
		jpass.add(new JLabel("Password"));
		jpass.add(password);

		JPanel jroll = new JPanel();
		rollback_l = new JLabel(
				"Timeout (minutes) for rollback in case of failed activation");
		rollback_timeout = new JTextField("0", 3);
		jroll.add(rollback_l);
		jroll.add(rollback_timeout);
		// When rollback is off the row is hidden and disabled, but its text is still parsed after
		// OK.
		rollback_l.setVisible(isRollback());
		rollback_timeout.setEnabled(isRollback());
		rollback_timeout.setVisible(isRollback());

		JPanel jok = new JPanel();
		JButton ok = new JButton("OK");
		jok.add(ok);
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The timeout must be a whole number before anything is stored.
				if (!rollback_timeout.getText().matches("[0-9]+")) {
					JOptionPane.showMessageDialog(null, "Invalid rollback timeout");
					return;
				}
				// Expects a selected host; the value becomes both this object's address and the
				// shared host setting.
				setIp_addr(mcb.getBox().getSelectedItem().toString());
				gui_glue.getMainPelviLio().getEMSettings().setHost_ip(
						getIp_addr());
				gui_glue.getMainPelviLio().getEMSettings().setUsername(
						uname.getText());
				gui_glue.getMainPelviLio().getEMSettings().setPassword(
						new String(password.getPassword()));
				setUser(uname.getText());
				setPasswd(new String(password.getPassword()));
				okcancel = true;

				mcb.save();

				dispose();
			}
		});
		JButton cancel = new JButton("Cancel");
		jok.add(cancel);

		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (mcb == null) {
					okcancel = false;
					dispose();
					return;
				}
				if (mcb.getBox().getSelectedItem() == null) {
					okcancel = false;
					dispose();
					return;
				}
				// Cancel still writes the selected host, when there is one, to the settings, but
				// leaves okcancel false.
				gui_glue.getMainPelviLio().getEMSettings().setHost_ip(
						mcb.getBox().getSelectedItem().toString());

				System.out.println("host ip is set to: "
						+ mcb.getBox().getSelectedItem().toString());
				okcancel = false;
				dispose();
			}
		});

		q.removeAll();
		q.add(jip);
		q.add(juser);
		q.add(jpass);
		q.add(jroll);
		q.add(jok);

		setSize(450, 300);
		// Modal, so setVisible blocks until one of the buttons disposes the dialog.
		setModal(true);
		setVisible(true);

		// On Cancel, the transport choice and timeout below are not copied.
		if (!okcancel)
			return;

		// Copies the shared transport choice: true for SSH, false for Telnet.
		ssh_telnet = gui_glue.getMainPelviLio().getEMSettings()
				.isSSHConnection();
		// OK accepted only a whole number; with the field hidden, the default "0" is parsed.
		gui_glue.getMainPelviLio().getEMSettings().setRollbackTimeoutCf(
				Integer.parseInt(rollback_timeout.getText()));

		System.out.println("Connecting over SSH(true)/Telnet(false): "
				+ gui_glue.getMainPelviLio().getEMSettings()
						.isSSHConnection());
		System.out.println("Management interface is Bulk(true)/CLI(false): "
				+ gui_glue.getMainPelviLio().getEMSettings()
						.isBulkInterface());
	}

	public boolean isOkcancel() {
		return okcancel;
	}

}
