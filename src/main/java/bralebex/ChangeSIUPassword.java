/*
 * Lets the user change a host's password through a Swing dialog opened by a mouse press.
 * mousePressed shows the dialog, and openDisplay rebuilds its form each time. The OK handler
 * checks the fields, connects over SSH or Telnet as the shared EM settings choose, asks the
 * connection to change the password and reports the outcome in message boxes. The change_password
 * flag is reset to false on every OK press and set to true only once all checks pass, and its
 * value is handed to the connection's changePassword call. The host combo box loads its remembered
 * entries when the form is built and saves them after an attempt that got a connection.
 */
package bralebex;

import pelvilio.PELVILIOGlue;
import pelvilio.MemComboBox;

import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import ssh.SSHSIUConnect;

import telnet.TelnetSIUConnect;

public class ChangeSIUPassword implements MouseListener {
	PELVILIOGlue gui_glue;
	/**
	 * Connection made by the latest OK press; null until then and replaced on each attempt.
	 */
	SIUConnect siu;
	Container change_psw_dialog;
	JDialog dialog;
	/**
	 * False at the start of each OK press and true once all checks pass; read back through
	 * changePassword() when the connection is asked to change the password.
	 */
	boolean change_password;

	public ChangeSIUPassword(PELVILIOGlue gg) {
		gui_glue = gg;
		// Non-modal dialog owned by the main frame, so mousePressed returns right after showing it
		// and the OK handler does the work later.
		dialog = new JDialog(gui_glue.getMainPelviLio().main_frame,
				"Change SIU password", false);
		change_psw_dialog = dialog.getContentPane();
		siu = null;
		dialog.setVisible(false);
	}

	/**
	 * Clears and rebuilds the whole form on every call, so the fields start empty each time and
	 * the old buttons and their listeners are discarded.
	 */
	public void openDisplay() {
		change_psw_dialog.removeAll();

		JPanel overall_panel = new JPanel();
		// Six rows in order: user, old password, new password, repeated new password, host and
		// buttons; each row right-aligns its label and field.
		overall_panel.setLayout(new GridLayout(6, 0));

		JPanel old_name_panel = new JPanel();
		old_name_panel.setLayout(new FlowLayout(FlowLayout.RIGHT));

		JPanel old_pswd_panel = new JPanel();
		old_pswd_panel.setLayout(new FlowLayout(FlowLayout.RIGHT));

		JPanel new_pswd_panel = new JPanel();
		new_pswd_panel.setLayout(new FlowLayout(FlowLayout.RIGHT));

		JPanel new_pswd_panel_2 = new JPanel();
		new_pswd_panel_2.setLayout(new FlowLayout(FlowLayout.RIGHT));

		JPanel combobox_panel = new JPanel();
		combobox_panel.setLayout(new FlowLayout(FlowLayout.RIGHT));

		JPanel jbuttons_panel = new JPanel();
		jbuttons_panel.setLayout(new FlowLayout(FlowLayout.RIGHT));

		old_pswd_panel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0,
				Color.lightGray));
		combobox_panel.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0,
				Color.lightGray));

		final JTextField old_name_field = new JTextField("", 20);
		final JPasswordField old_pswd_field = new JPasswordField("", 20);
		final JPasswordField new_pswd_field = new JPasswordField("", 20);
		final JPasswordField new_pswd_field_2 = new JPasswordField("", 20);

		JLabel old_name_label = new JLabel("Username:");
		JLabel old_pswd_label = new JLabel("Old Password:");
		JLabel new_pswd_label = new JLabel("New Password:");
		JLabel new_pswd_label_2 = new JLabel("Re-enter New Password:");
		JLabel siu_ipAddress = new JLabel("IP Address");

		old_name_panel.add(old_name_label);
		old_name_panel.add(old_name_field);
		old_pswd_panel.add(old_pswd_label);
		old_pswd_panel.add(old_pswd_field);
		new_pswd_panel.add(new_pswd_label);
		new_pswd_panel.add(new_pswd_field);
		new_pswd_panel_2.add(new_pswd_label_2);
		new_pswd_panel_2.add(new_pswd_field_2);

		final MemComboBox mcb = new MemComboBox();
		// Fills the host combo box from its stored entries; mcb.save() after an attempt writes
		// them back.
		mcb.load();

		combobox_panel.add(siu_ipAddress);
		combobox_panel.add(mcb.getBox());

		JButton ok_button = new JButton("OK");
		JButton cancel_button = new JButton("Cancel");

		ok_button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				// Reset first, so an attempt rejected by the checks below leaves the flag false.
				changePassword(false);

				// Any empty field or no selected host stops here; the null test on the selection
				// comes before toString is called on it.
				if (old_name_field.getText().isEmpty()
						|| new String(old_pswd_field.getPassword()).isEmpty()
						|| new String(new_pswd_field.getPassword()).isEmpty()
						|| new String(new_pswd_field_2.getPassword()).isEmpty()
						|| mcb.getBox().getSelectedItem() == null
						|| mcb.getBox().getSelectedItem().toString().isEmpty()) {

					JOptionPane
							.showMessageDialog(null,
									"Some text fields is still empty.\nPassword has not been changed.");
					return;
				}

				// Old and new passwords are compared as text; for example, old "abc" and new "abc"
				// is rejected before any connection is made.
				if (new String(old_pswd_field.getPassword()).equals(new String(
						new_pswd_field.getPassword()))) {
					JOptionPane
							.showMessageDialog(null,
									"The new password must differ from the old.\nPassword has not been changed.");
					return;
				}

				// Both new-password entries must match exactly.
				if (!new String(new_pswd_field.getPassword())
						.equals(new String(new_pswd_field_2.getPassword()))) {
					JOptionPane.showMessageDialog(null,
							"New password mismatch.\nPassword has not been changed.");
					return;

				}

				changePassword(true);
				String host = mcb.getBox().getSelectedItem().toString();
				String user = old_name_field.getText();
				String pass = new String(old_pswd_field.getPassword());

				// The shared setting picks the transport; the fourth argument is true for SSH and
				// false for Telnet.
				if (gui_glue.getMainPelviLio().getEMSettings().isSSHConnection()) {
					siu = new SSHSIUConnect(host, user, pass, true);
				} else {
					siu = new TelnetSIUConnect(host, user, pass, false);
				}

				// If the connection fails, the dialog stays open and the host list is not saved.
				try {
					siu.connect_auth();
				} catch (SiuConnectionException e) {
					JOptionPane.showMessageDialog(null,
							"Could not connect to host.\nPassword has not been changed.");
					return;
				}

				// The connection logged in with the old password; it now gets the flag plus the
				// old and new passwords, and only the exact result "OperationSucceeded" counts as
				// success.
				String result = siu.changePassword(changePassword(), new String(
						old_pswd_field.getPassword()), new String(
						new_pswd_field.getPassword()));

				if (result.equals("OperationSucceeded")) {
					JOptionPane.showMessageDialog(null,
							"Password has been changed.");
				} else {
					JOptionPane.showMessageDialog(null,
							"Something went wrong.\nPassword has not been changed.");
				}

				// Reached on success and on failure alike: closes the connection and the dialog,
				// then stores the host list.
				siu.close();
				dialog.dispose();
				mcb.save();

			}
		}
				);

		cancel_button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				dialog.dispose();
			}
		});

		jbuttons_panel.add(ok_button);
		jbuttons_panel.add(cancel_button);

		overall_panel.add(old_name_panel);
		overall_panel.add(old_pswd_panel);
		overall_panel.add(new_pswd_panel);
		overall_panel.add(new_pswd_panel_2);
		overall_panel.add(combobox_panel);
		overall_panel.add(jbuttons_panel);

		change_psw_dialog.add(overall_panel);

		dialog.pack();
		dialog.repaint();
	}

	/**
	 * Shows the dialog first and then fills it; openDisplay packs it at the end.
	 */
	public void mousePressed(MouseEvent arg0) {
		dialog.setVisible(true);
		openDisplay();
	}

	public void mouseClicked(MouseEvent arg0) {

	}

	public void mouseEntered(MouseEvent arg0) {

	}

	public void mouseExited(MouseEvent arg0) {

	}

	public void mouseReleased(MouseEvent arg0) {

	}

	/**
	 * Setter and getter overloads for the change_password flag.
	 */
	public void changePassword(boolean b) {
		change_password = b;
	}

	public boolean changePassword() {
		return change_password;
	}
}
