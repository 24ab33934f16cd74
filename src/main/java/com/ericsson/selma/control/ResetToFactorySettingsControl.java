/*
 * Runs a reset-to-factory-settings request. A loop shows a ResetToFactorySettingsDialog until the
 * user cancels or enters a username, password and address. Valid input fills a
 * SiuContactInformation, which is passed to a ResetToFactorySettingsAction, and then a
 * ProgressBarDialog is shown. The action's progress and connection-failure callbacks are queued
 * onto the Swing event thread before they update that dialog, and the dialog's cancel button calls
 * back into the action. The constructor creates and wires all of these once, and every run reuses
 * them.
 */
package com.ericsson.selma.control;

import com.ericsson.selma.gui.ProgressBarDialog;
import com.ericsson.selma.gui.ResetToFactorySettingsDialog;
import com.ericsson.selma.bralebex.ResetToFactorySettingsAction;
import com.ericsson.selma.bralebex.SiuConnectionListener;
import com.ericsson.selma.bralebex.SiuConnectionType;
import com.ericsson.selma.bralebex.SiuContactInformation;
import com.ericsson.selma.bralebex.SiuProgressEvent;
import com.ericsson.selma.bralebex.SiuProgressListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class ResetToFactorySettingsControl extends MouseAdapter {
	private SiuConnectionType connectionType;
	private ResetToFactorySettingsDialog dialog;
	private ResetToFactorySettingsAction action;
	private ProgressBarDialog progressDialog;
	private MenuAction menuAction;

	/**
	 * The cancel listener is attached before the action is created. This works because the
	 * listener looks up getAction() only when cancel is pressed.
	 */
	public ResetToFactorySettingsControl(SiuConnectionType connectionType) {
		super();
		setConnectionType(connectionType);
		setDialog(new ResetToFactorySettingsDialog("Reset SIU To Factory Settings"));
		setProgressDialog(new ProgressBarDialog());
		setMenuAction(createMenuAction());
		getProgressDialog().addCancelListener(createCancelListener());
		setAction(createAction());
	}

	@Override
	public void mousePressed(MouseEvent mouseevent) {
		getMenuAction().actionPerformed(null);
	}

	private class MenuAction extends AbstractAction {
		private static final long serialVersionUID = 1L;
		
		@Override
		public void actionPerformed(ActionEvent actionEvent) {
			// This one contact object is reused across retries. validateDialogInput writes to it
			// only after all checks pass.
			SiuContactInformation info = new SiuContactInformation(); 
			while (true) {
				// The result is read from the dialog after setVisible(true) returns. CANCEL_OPTION
				// ends the flow without sending anything.
				getDialog().setVisible(true);
				int res = getDialog().getResult();
				if( res == ResetToFactorySettingsDialog.CANCEL_OPTION) 
					return;
				
				// Validation here only returns a flag. The error box is shown by this loop, which
				// then displays the dialog again.
				if(validateDialogInput(info)) 
					break;
				
				JOptionPane.showMessageDialog(null, "Invalid Data.", "Data Error",
						JOptionPane.ERROR_MESSAGE);
			}
			// This line is reached only through the break, so info holds values that passed
			// validation.
			getAction().perform(info);
			getProgressDialog().setVisible(true);
		}
	}
	
	private class ConnectionListener implements SiuConnectionListener {
		@Override
		public void connectionFailed() {
			// There is no event for a failed connection, so a fixed message is shown and then the
			// dialog is marked finished.
			final String message = "Connection failed";
			SwingUtilities.invokeLater(
					new Runnable() {
						@Override
						public void run() {
							getProgressDialog().updateMessage(message);
							getProgressDialog().done();
						}
			});
		}
	}
	
	private class ResetToFactorySettingsProgressListener implements SiuProgressListener {

		@Override
		public void progress(final SiuProgressEvent e) {
			// The amount and message are copied into finals on the reporting thread. The Runnable
			// then applies them to the dialog on the event thread.
			final int amount = e.getAmount();
			final String message = e.getMessage();
			
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					getProgressDialog().incrementValue(amount);
					getProgressDialog().updateMessage(message);
				}
			});
		}

		@Override
		public void done(final SiuProgressEvent e) {
		    final String message = e.getMessage();
			SwingUtilities.invokeLater(
					new Runnable() {
						@Override
						public void run() {
							// Finishes the dialog first and then shows the event's closing
							// message, which is the reverse of the order used on connection
							// failure.
							getProgressDialog().done();
							getProgressDialog().updateMessage(message);
						}
			});
		}
	}
	
	private ActionListener createCancelListener() {
		return new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Forwards the progress dialog's cancel button to the action.
				getAction().cancelRequestedFromUserInterface();
			}
		};
	}
	
	/**
	 * Only a null username or address is rejected, and only a zero-length password array. The
	 * values are copied into info after the check, with the password turned into a String and the
	 * stored connection type attached.
	 */
	private boolean validateDialogInput(final SiuContactInformation info) {
		String username = getDialog().username();
		char[] password = getDialog().password();
		String ipAddress = getDialog().ipAddress();
		if (username == null || password.length == 0 || ipAddress == null)
			return false;
		info.setHost(ipAddress);
		info.setUser(username);
		info.setPassword(new String(password));
		info.setConnectionType(getConnectionType());
		
		return true;
	}
	
	private ResetToFactorySettingsAction createAction() {
		ResetToFactorySettingsAction action =
				new ResetToFactorySettingsAction();
		action.addConnectionListener(createConnectionListener());
		action.addProgressListener(createProgressListener());
		return action;
	}

	private SiuConnectionListener createConnectionListener() {
		return new ConnectionListener();
	}

	private SiuProgressListener createProgressListener() {
		return new ResetToFactorySettingsProgressListener();
	}

	private void setConnectionType(SiuConnectionType connectionType) {
		this.connectionType = connectionType;
	}

	private SiuConnectionType getConnectionType() {
		return connectionType;
	}

	private MenuAction createMenuAction() {
		return new MenuAction();
	}

	public ResetToFactorySettingsDialog getDialog() {
		return dialog;
	}

	public void setDialog(ResetToFactorySettingsDialog resetToFactorySettingsDialog) {
		this.dialog = resetToFactorySettingsDialog;
	}

	public ProgressBarDialog getProgressDialog() {
		return progressDialog;
	}

	public void setProgressDialog(ProgressBarDialog progressBarDialog) {
		this.progressDialog = progressBarDialog;
	}

	public MenuAction getMenuAction() {
		return menuAction;
	}

	public void setMenuAction(MenuAction menuAction) {
		this.menuAction = menuAction;
	}

	/**
	 * Starts the reset flow directly with a new SiuConnectionType, without a mouse press.
	 */
	public static void main(String[] args) {
		SiuConnectionType connectionType = 
				new SiuConnectionType();
		ResetToFactorySettingsControl control =
				new ResetToFactorySettingsControl(connectionType);
		control.getMenuAction().actionPerformed(null);
	}

	public ResetToFactorySettingsAction getAction() {
		return action;
	}

	public void setAction(ResetToFactorySettingsAction resetToFactorySettingsAction) {
		this.action = resetToFactorySettingsAction;
	}
}
