/*
 * Builds a modal Swing dialog that collects an SIU username, the old password, a new password
 * typed twice and an IP address, and reports whether it was closed with Ok or Cancel. A caller
 * invokes showDialog, which presets the result to cancel and then blocks until one of the two
 * button listeners stores its result and hides the window. Once showDialog returns, the caller
 * reads the entered values through the accessor methods. Labels and input fields sit in two
 * five-row grids that line up by row.
 */
package com.ericsson.selma.gui;

import pelvilio.MemComboBox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class ChangePasswordDialog extends JDialog {

	/**
	 * Holds OK_OPTION or CANCEL_OPTION; showDialog and the button listeners write it, and
	 * getResult reads it.
	 */
	private int result;
	private JPasswordField oldPasswordField;
	private JTextField usernameField;
	private JPasswordField newPasswordField;
	private JPasswordField reenterPasswordField;

	/**
	 * Editable box for the IP address, read back by ipAddress from its selected item.
	 */
	private MemComboBox ipAddressField;

	private static final long serialVersionUID = 1L;
	private JButton buttonCancel;
	private JButton buttonOK;

	public static final int OK_OPTION = 0;
	public static final int CANCEL_OPTION = 1;

	public ChangePasswordDialog() {
		// The dialog is modal, so setVisible(true) in showDialog does not return until a listener
		// hides the dialog.
		setModal(true);
		setTitle("Change SIU Password");
		// The buttons are created before createSouthPanel runs, because that method places these
		// same instances into the button grid.
		buttonOK     = new JButton("Ok");
		buttonCancel = new JButton("Cancel");
		
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(createNorthPanel(),  BorderLayout.NORTH);
		getContentPane().add(createSouthPanel(),  BorderLayout.SOUTH);
		
		buttonOK.addActionListener(new OkListener());

		buttonCancel.addActionListener(new CancelListener());   
	}

	private final class OkListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {
		    // The result is stored before hiding, because hiding the modal dialog releases
		    // showDialog, which reads the result at once.
		    setResult(OK_OPTION);
		    setVisible(false);
		}
	}

	private final class CancelListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {
		    setResult(CANCEL_OPTION);
		    setVisible(false);
		}
	}

	// Shows the dialog and returns the result.
	public int showDialog() {
		this.setSize(350, 240);
	    // Presetting cancel means that closing the window with its title-bar button, which runs
	    // neither listener, returns CANCEL_OPTION.
	    setResult(CANCEL_OPTION);
	    setVisible(true);
	    return getResult();
	}

	private Component createSouthPanel() {
		JPanel panel = new JPanel();
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		panel.setLayout(new BorderLayout());
		panel.add(createButtonPanel(), BorderLayout.EAST);
		return panel;
	}
	
	private Component createButtonPanel() {
		JPanel panel = new JPanel();
		GridLayout gridLayout = new GridLayout(1, 2);
		gridLayout.setHgap(5);
		panel.setLayout(gridLayout);
		panel.add(buttonOK);
		panel.add(buttonCancel);
		return panel;
	}
	
	private Component createNorthPanel() {
		JPanel panel = new JPanel();
		// Two equal columns: labels on the left, matching input fields on the right.
		GridLayout gridLayout = new GridLayout(1, 2);
		panel.setLayout(gridLayout);
		panel.add(createLeftPanel());
		panel.add(createRightPanel());
		return panel;
	}
	
	private Component createLeftPanel() {
		// Labels must be added in the same order as the fields in createRightPanel, because each
		// label lines up with the field in the same grid row.
		JPanel panel = new JPanel(new GridLayout(5, 1, 3, 3));
		panel.setBorder(new EmptyBorder(0, 5, 10, 5));
		JLabel labelUser 	  = new JLabel("Username:");
		JLabel labelOldPw	  = new JLabel("Old Password:");
		JLabel labelNewPw	  = new JLabel("New Password:");
		JLabel labelReenterPw = new JLabel("Reenter New Password:");
		JLabel labelSiuIp	  = new JLabel("IP Address:");
		
		panel.add(labelUser);
		panel.add(labelOldPw);
		panel.add(labelNewPw);
		panel.add(labelReenterPw);
		panel.add(labelSiuIp);
		return panel;
	}
	
	private Component createRightPanel() {
		JPanel panel = new JPanel(new GridLayout(5, 1, 3, 3));
		panel.setBorder(new EmptyBorder(5, 0, 10, 5));
		
		usernameField       = new JTextField(20);
		oldPasswordField    = new JPasswordField(20);
		newPasswordField    = new JPasswordField(20);
		reenterPasswordField = new JPasswordField(20);
		ipAddressField		=  new MemComboBox();
		ipAddressField.load();
		// Made editable so that an address not among the box's items can be typed in.
		ipAddressField.getBox().setEditable(true);
		panel.add(usernameField);
		panel.add(oldPasswordField);
		panel.add(newPasswordField);
		panel.add(reenterPasswordField);
		panel.add(ipAddressField.getBox());

		return panel;
	} 

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public static void main(String [] argv) {

		ChangePasswordDialog dialog = new ChangePasswordDialog();
		dialog.setSize(400, 280);
		dialog.setLocationRelativeTo(null);
		dialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		dialog.pack();
		dialog.setVisible(true);
		System.out.println(dialog.getResult());
	}

	public char[] oldPassword() {
		return oldPasswordField.getPassword();
	}

	public char[] newPassword() {
		return newPasswordField.getPassword();
	}
	
	public char[] reenterPassword() {
		return reenterPasswordField.getPassword();
	}

	public String username() {
		return usernameField.getText();
	} 
	
	public String ipAddress() 
	{
		// An editable box reports a committed typed value as its selected item, so typed text
		// comes back as a string; returns null when no item is selected.
		Object iaObject = ipAddressField.getBox().getSelectedItem();
		if (iaObject == null)
			return null;
		return iaObject.toString();
	}
}
