/*
 * Swing panel that collects the SIU address, username and password. A left column of labels sits
 * beside a right column of input fields; each column is a three-row grid, so a label lines up with
 * the field in the same row. Callers read the entered values through the public getters, and main
 * shows the panel alone in a dialog.
 */
package com.ericsson.selma.gui;

import pelvilio.MemComboBox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Label;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class SiuConnectionPanel extends JPanel {
	

	private static final long serialVersionUID = 1L;
	private JPasswordField textPasswordField;
	private JTextField textUsernameField;
	private MemComboBox textIpAddressField;


	public SiuConnectionPanel() {
		super();
		BorderLayout borderLayout = new BorderLayout();

		setLayout(borderLayout);
		
		// In WEST the labels take their preferred width, while the fields in CENTER stretch across
		// the remaining width.
		add(createLeftPanel(), BorderLayout.WEST);
		add(createRightPanel(), BorderLayout.CENTER);
	}
	
	/*
	 * Creates the grid layout at left panel that holds the labels
	 */
	private Component createLeftPanel() {
		// Row count and vertical gap must match those of the right panel, or labels and fields
		// drift out of line.
		GridLayout gridLayout = new GridLayout(3, 1);
		gridLayout.setVgap(7);

		JPanel panelLeft = new JPanel(gridLayout);
		// There is no right padding here and no left padding on the right panel, so labels sit
		// close to their fields.
		panelLeft.setBorder(new EmptyBorder(5, 5, 5, 0));
		
		Label labelHostIp = new Label("SIU IP Address");
		Label labelUsername = new Label("Username");
		Label labelPassword = new Label("Password");		

		panelLeft.add(labelHostIp);
		panelLeft.add(labelUsername);
		panelLeft.add(labelPassword);	
		
		return panelLeft;
	}
	/*
	 * Creates the grid layout at right panel that holds the input fields
	 */
	private Component createRightPanel() {
		GridLayout gridLayout = new GridLayout(3, 1);
		gridLayout.setVgap(7);

		JPanel panel = new JPanel(gridLayout);
		panel.setBorder(new EmptyBorder(5, 0, 5, 5));
		
		// The order of adds must match the label order in the left panel: address, username,
		// password.
		addIpAddressField(panel);
		addUsernameField(panel);
		addPasswordField(panel);	
		return panel;
	}



	private void addIpAddressField(JPanel panel) {
		// The combo box's own box is what goes into the layout; load is called before the box is
		// made editable.
		setTextIpAddressField(new MemComboBox());
		getTextIpAddressField().load();
		getTextIpAddressField().getBox().setEditable(true);
		panel.add(getTextIpAddressField().getBox());
	}
	private void addUsernameField(JPanel panel) {
		setTextUsernameField(new JTextField(20));
		panel.add(getTextUsernameField());
		
	}
	private void addPasswordField(JPanel panel) {
		setTextPasswordField(new JPasswordField(20));
		panel.add(getTextPasswordField());
	
	}
	
	private void setTextIpAddressField(MemComboBox textIpAddressField) {
		this.textIpAddressField = textIpAddressField;
	}
	
	private void setTextUsernameField(JTextField textUsernameField) {
		this.textUsernameField = textUsernameField;
	}
	
	private void setTextPasswordField(JPasswordField textPasswordField) {
		this.textPasswordField = textPasswordField;
	}
	public MemComboBox getTextIpAddressField() {
		return textIpAddressField;
	}
	public JTextField getTextUsernameField() {
		return textUsernameField;
	}
	public JPasswordField getTextPasswordField() {
		return textPasswordField;
	}
	

	
	public static void main(String[] argv){
		SiuConnectionPanel panel = new SiuConnectionPanel();
		JDialog dialog = new JDialog();
		dialog.add(panel);
		// Opens a dialog of 300 by 130 pixels, centred on the screen by passing null to
		// setLocationRelativeTo.
		dialog.setSize(300,130);
		dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);
	}
}
