/*
 * Shows a modal progress window with a message line, a progress bar, and OK and Cancel buttons,
 * driven by calls from the code doing the work. The caller updates it with updateMessage and
 * incrementValue and calls done when finished, which fills the bar and moves the enabled state
 * from Cancel to OK. Pressing Cancel only marks the message as canceled and enables OK. Pressing
 * OK or closing the window resets the bar and buttons, so the same instance can be shown again.
 * Callers can attach their own button listeners beside the built-in ones.
 */
package com.ericsson.selma.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.EmptyBorder;

public class ProgressBarDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	private JProgressBar progressBar;
	private JLabel messageLabel;
	private JButton cancelButton;
	private JButton okButton;
	
	/**
	 * Holds OK and Cancel side by side; it is referenced only while the panel is built.
	 */
	private JPanel okAndCancelPanel;

	public ProgressBarDialog()
	{
		setModal(true);
		setTitle("Progress");

		getContentPane().setLayout(new BorderLayout());
		// Builds every component, including both buttons, so it must run before the add*Listener
		// calls below, which would otherwise dereference null buttons.
		getContentPane().add(createNorthPanel(),  BorderLayout.NORTH);
		
		setSize(400, 200);
		setLocationRelativeTo(null);
		
		addOkListener(createOkListener());
		addCancelListener(createCancelListener());
	}

	private Component createNorthPanel() 
	{
		JPanel panel = new JPanel();
		panel.setBorder(new EmptyBorder(20, 5, 5, 5));
		GridLayout gridLayout = new GridLayout(2, 1);
		// A 40-pixel gap separates the message row from the bar row.
		gridLayout.setVgap(40);
		panel.setLayout(gridLayout);
		setMessageLabel(new JLabel(""));
		panel.add(getMessageLabel());
		panel.add(createBarAndButtonPanel());
		return panel;
	}
	
	private Component createBarAndButtonPanel()
	{
		JPanel panel = new JPanel();
		BorderLayout layout = new BorderLayout();
		
		layout.setHgap(5);
		panel.setLayout(layout);
		
		setProgressBar(new JProgressBar());
		
		panel.add(getProgressBar(), BorderLayout.CENTER);
		panel.add(createOkAndCancelPanel(), BorderLayout.EAST);
		
		// Registered here once per dialog, since the constructor builds this panel only once.
		addWindowListener(createWindowClosingListener());
		return panel;	
	}


	private JPanel createOkAndCancelPanel() {
		setOkAndCancelPanel(new JPanel());
		getOkAndCancelPanel().add(createOkButton());
		getOkAndCancelPanel().add(createCancelButton());
		
		
		return getOkAndCancelPanel();
	}


	private JButton createCancelButton() {
		setCancelButton(new JButton("Cancel"));
		return getCancelButton();
	}


	private Component createOkButton() {
		setOkButton(new JButton("OK"));
		// OK stays disabled until Cancel is pressed or done is called.
		getOkButton().setEnabled(false);
		return getOkButton();
	}

	
	private ActionListener createOkListener()
	{
		return new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Hides first so that a caller blocked in setVisible resumes, then restores the
				// initial bar and button state for the next showing.
				setVisible(false);
				setToDefault();				
			}
		};
	}
	
	private ActionListener createCancelListener()
	{
		return new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
			     // Cancel is disabled so that the "... Canceled" suffix is appended only once per
			     // run; setToDefault re-enables it.
			     getCancelButton().setEnabled(false);
			     getOkButton().setEnabled(true);
			     
			     setCancelMessage();	
			}
		};
	}
	
	private WindowListener createWindowClosingListener()
	{
		return new WindowListener()
		{
			@Override
			public void windowOpened(WindowEvent event)
			{	
			}
			
			@Override
			public void windowIconified(WindowEvent event)
			{	
			}
			
			@Override
			public void windowDeiconified(WindowEvent event)
			{	
			}
			
			@Override
			public void windowDeactivated(WindowEvent event)
			{	
			}
			
			@Override
			public void windowClosing(WindowEvent event)
			{
				// Closing resets the bar and buttons as OK does, and with JDialog's default
				// hide-on-close behaviour the window is hidden as well.
				setToDefault();
			}
			
			@Override
			public void windowClosed(WindowEvent event)
			{
			}
			
			@Override
			public void windowActivated(WindowEvent event)
			{
			}
		}; 
	}

	/**
	 * Adds amount to the current value, and the bar's model clamps the result to its range, 0 to
	 * 100 for a default JProgressBar. So 90 plus 20 shows 100, and a negative amount cannot go
	 * below 0.
	 */
	public void incrementValue(int amount)
	{		
		int oldValue = getProgressBar().getValue();
		int newValue = oldValue + amount;
		
		getProgressBar().setValue(newValue);
	}
	
	public void updateMessage(String message)
	{
		getMessageLabel().setText(message);
	}
	
	public void addCancelListener(ActionListener actionListener)
	{
		getCancelButton().addActionListener(actionListener);
	}

	public void addOkListener(ActionListener actionListener)
	{
		getOkButton().addActionListener(actionListener);
	}

	public static void main(String [] argv)
	{
		ProgressBarDialog dialog = new ProgressBarDialog();
		dialog.setSize(400, 200);
		dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);
		// Ends the program once the modal dialog is hidden, since setVisible(true) blocks until
		// then.
		System.exit(0);
	}

	public void done() 
	{
		getCancelButton().setEnabled(false);
	    getOkButton().setEnabled(true);
	    // 100 is the default maximum of the bar created in createBarAndButtonPanel, so this shows
	    // the bar full.
	    getProgressBar().setValue(100);
		
	}

	protected void setCancelMessage()
    {	
		// Appends to whatever message is showing, so "Copying" becomes "Copying... Canceled".
		getMessageLabel().setText(getMessageLabel().getText() + "... Canceled");
    }
	
	/**
	 * Leaves the message label untouched; callers set a new message through updateMessage.
	 */
	private void setToDefault()
	{
		getProgressBar().setValue(0);
		getCancelButton().setEnabled(true);
		getOkButton().setEnabled(false);
	}

	private void setOkAndCancelPanel(JPanel okAndCancelPanel) {
		this.okAndCancelPanel = okAndCancelPanel;
	}

	private JPanel getOkAndCancelPanel() {
		return okAndCancelPanel;
	}

	private void setProgressBar(JProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	private JProgressBar getProgressBar() {
		return progressBar;
	}

	private void setCancelButton(JButton cancelButton) {
		this.cancelButton = cancelButton;
	}

	private JButton getCancelButton() {
		return cancelButton;
	}

	private void setOkButton(JButton okButton) {
		this.okButton = okButton;
	}

	private JButton getOkButton() {
		return okButton;
	}

	private void setMessageLabel(JLabel messageLabel) {
		this.messageLabel = messageLabel;
	}

	private JLabel getMessageLabel() {
		return messageLabel;
	}

}
