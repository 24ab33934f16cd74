/*
 * Modal dialog that asks for SIU connection details through an SiuConnectionPanel and confirms a
 * reset to factory settings before accepting. Pressing OK opens a second OK/Cancel warning. Only
 * confirming there stores OK_OPTION and hides the dialog; declining stores CANCEL_OPTION and
 * leaves the dialog open for another try. Cancel and the window close button both store
 * CANCEL_OPTION. After the dialog hides, the caller reads getResult and the username, password and
 * IP address taken from the panel.
 */
package com.ericsson.selma.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class ResetToFactorySettingsDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	private int result;
	private JButton buttonCancel;
	private JButton buttonOK;
	/**
	 * Supplies the username, password and IP address widgets that the accessor methods read.
	 */
	private SiuConnectionPanel panel;

	public static final int OK_OPTION = 0;
	public static final int CANCEL_OPTION = 1;

	public ResetToFactorySettingsDialog(String title) {
		setTitle(title);
		setModal(true);
		setSize(300, 200);
		setLocationRelativeTo(null);
		// Closing hides the dialog so that a blocked setVisible(true) returns; the window listener
		// below stores cancel first.
		setDefaultCloseOperation(javax.swing.JDialog.HIDE_ON_CLOSE);

		buttonOK = new JButton("Ok");
		buttonCancel = new JButton("Cancel");

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(createNorthPanel(), BorderLayout.NORTH);
		getContentPane().add(createSouthPanel(), BorderLayout.SOUTH);

		buttonOK.addActionListener(new OkListener());

		buttonCancel.addActionListener(new CancelListener());
		// Closing the window is a cancel.
		addWindowListener(new java.awt.event.WindowAdapter() {
			@Override
			public void windowClosing(java.awt.event.WindowEvent event) {
				setResult(CANCEL_OPTION);
			}
		});
	}

	private final class OkListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {
			if (promptUser("Reset To Factory Settings will cause the SIU to reboot and all SIU configuration will be lost. Are you sure you want to continue?")) {
				setResult(OK_OPTION);
				setVisible(false);
			} else {
				// The dialog stays visible, so the user can edit the fields or press Cancel.
				setResult(CANCEL_OPTION);
			}
		}

		private boolean promptUser(String promtString) {

			// A null parent centers the warning on the screen. Closing it without a choice returns
			// CLOSED_OPTION, which counts as a refusal here, just like Cancel.
			int reset = JOptionPane.showConfirmDialog(null, promtString,
					"Warning", JOptionPane.OK_CANCEL_OPTION);

			if (reset == JOptionPane.OK_OPTION) {
				return true;
			} else {
				return false;
			}
		}
	}

	private final class CancelListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {
			setResult(CANCEL_OPTION);
			setVisible(false);
		}
	}

	private Component createSouthPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.add(createButtonPanel(), BorderLayout.EAST);
		return panel;
	}

	private Component createButtonPanel() {
		JPanel panel = new JPanel();
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		GridLayout gridLayout = new GridLayout(1, 2);
		gridLayout.setHgap(5);
		panel.setLayout(gridLayout);
		panel.add(buttonOK);
		panel.add(buttonCancel);
		return panel;
	}

	private Component createNorthPanel() {
		// The panel is stored so that the accessors can reach its fields later.
		setPanel(new SiuConnectionPanel());
		return getSiuConnetionPanel();
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public char[] password() {
		return getSiuConnetionPanel().getTextPasswordField().getPassword();
	}

	public String username() {
		return getSiuConnetionPanel().getTextUsernameField().getText();
	}

	public String ipAddress() {
		// Returns the selected item's text, or null when the box has nothing selected.
		Object item = getSiuConnetionPanel().getTextIpAddressField().getBox()
				.getSelectedItem();
		if (item == null)
			return null;
		return item.toString();
	}

	private void setPanel(SiuConnectionPanel panel) {
		this.panel = panel;
	}

	private SiuConnectionPanel getSiuConnetionPanel() {
		return panel;
	}

	public static void main(String[] argv) {
		ResetToFactorySettingsDialog dialog = new ResetToFactorySettingsDialog(
				"Reset SIU To Factory Settings");
		// Blocks here because the dialog is modal, then prints the stored result code.
		dialog.setVisible(true);
		System.out.println(dialog.getResult());
	}
}
