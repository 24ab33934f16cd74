/*
 * Runs a change-password flow from a mouse press or a direct call. A loop shows a
 * ChangePasswordDialog until the user cancels or enters valid input, which is packed into a
 * ChangeSiuPasswordData. That data goes to a ChangeSiuPasswordAction, and then a ProgressBarDialog
 * is shown. The action reports back through a progress listener and a connection listener, both of
 * which queue their dialog updates onto the Swing event thread. The progress dialog's cancel
 * button calls back into the same action, so the constructor wires these objects together once and
 * every later run shares them.
 */
package com.ericsson.selma.control;

import com.ericsson.selma.gui.ChangePasswordDialog;
import com.ericsson.selma.gui.ProgressBarDialog;
import com.ericsson.selma.bralebex.ChangeSiuPasswordAction;
import com.ericsson.selma.bralebex.ChangeSiuPasswordData;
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
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class ChangeSiuPasswordControl extends MouseAdapter {

	private ChangeSiuPasswordAction action;
	private Action menuAction;
	private ChangePasswordDialog passwordDialog;
	private ProgressBarDialog progressDialog;
	private ActionListener cancelListener;
	private SiuConnectionType connectionType;

	public ChangeSiuPasswordAction getAction() {
		return action;
	}

	public void setAction(ChangeSiuPasswordAction changeSiuPasswordAction) {
		this.action = changeSiuPasswordAction;
	}

	public ActionListener getCancelListener() {
		return cancelListener;
	}

	public void setCancelListener(ActionListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	public SiuConnectionType getConnectionType() {
		return connectionType;
	}

	public void setConnectionType(SiuConnectionType connectionType) {
		this.connectionType = connectionType;
	}

	public ProgressBarDialog getProgressDialog() {
		return progressDialog;
	}
	
	public void setProgressDialog(ProgressBarDialog changePasswordProgressDialog) {
		this.progressDialog = changePasswordProgressDialog;
	}

	public ChangePasswordDialog getPasswordDialog() {
		return passwordDialog;
	}
	
	public void setPasswordDialog(ChangePasswordDialog changeSiuPasswordDialog) {
		this.passwordDialog = changeSiuPasswordDialog;
	}
	
	public Action getMenuAction() {
		return menuAction;
	}

	public void setMenuAction(Action menuAction) {
		this.menuAction = menuAction;
	}

	/**
	 * The cancel listener is registered before the action exists. This works because the listener
	 * calls getAction() when the button is pressed, not when the listener is created.
	 */
	public ChangeSiuPasswordControl(final SiuConnectionType connectionType) {
		super();
		setConnectionType(connectionType);
		setPasswordDialog(new ChangePasswordDialog());
		setProgressDialog(new ProgressBarDialog());
		setMenuAction(createMenuAction());
		getProgressDialog().addCancelListener(createCancelListener());
		setAction(createAction());
	}

	private class MenuAction extends AbstractAction {
		private static final long serialVersionUID = 1L;
		
		@Override
		public void actionPerformed(ActionEvent actionEvent) {
			// One data object is reused across retries. validateDialogInput writes into it only
			// after every check passes, so a rejected attempt leaves it untouched.
			ChangeSiuPasswordData data = new ChangeSiuPasswordData();
			int res;
			// The dialog is shown again while the user neither cancels nor enters valid input.
			// Short-circuit evaluation skips validation entirely when the result is CANCEL_OPTION.
			do {
				res = ChangeSiuPasswordControl.this.getPasswordDialog().showDialog();
			} while (res != ChangePasswordDialog.CANCEL_OPTION && !validateDialogInput(data));

			// The loop exits both on cancel and on valid input, so this check separates the two
			// cases. Nothing is sent on cancel.
			if( res == ChangePasswordDialog.CANCEL_OPTION) {
				return;
			}

			// The progress dialog is made visible after perform returns. From then on, the
			// listeners below drive its bar and message.
			ChangeSiuPasswordControl.this.getAction().perform(data);
			ChangeSiuPasswordControl.this.getProgressDialog().setVisible(true);
		}

		/**
		 * Returns false and shows an error box when the username or address is null, the old or
		 * new password is empty, or the re-entry differs from the new password. For example, a new
		 * password abc re-entered as abd is rejected. On success the old password becomes the
		 * login password in the contact information, and the new password is stored separately on
		 * data.
		 */
		private boolean validateDialogInput(final ChangeSiuPasswordData data) {
			String username = getPasswordDialog().username();
			char[] oldPassword = getPasswordDialog().oldPassword();
			char[] newPassword = getPasswordDialog().newPassword();
			char[] reenterPassword = getPasswordDialog().reenterPassword();
			String ipAddress = getPasswordDialog().ipAddress();
			if (username == null ||
					ipAddress == null ||
					oldPassword.length == 0 ||
					newPassword.length == 0 ||
					!(new String(newPassword)).equals(new String(reenterPassword))) {

				JOptionPane.showMessageDialog(null, "Invalid Data.", "Data Error",
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
			SiuContactInformation info = new SiuContactInformation();
			info.setHost(ipAddress);
			info.setUser(username);
			info.setPassword(new String(oldPassword));
			info.setConnectionType(getConnectionType());
			data.setSiuContactInformation(info);
			data.setNewPassword(new String(newPassword));
			return true;
		}
	}

	private class ChangePasswordProgressListener implements SiuProgressListener {

		@Override
		public void progress(final SiuProgressEvent e) {
			// The event's values are read into final locals on the reporting thread so that the
			// queued Runnable can capture them. The dialog itself is touched only on the event
			// thread.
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
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					// The dialog is marked finished first, and then its text is replaced with the
					// event's final message.
					getProgressDialog().done();
					getProgressDialog().updateMessage(message);
				}
			});
		}
	}

	private class ConnectionListener implements SiuConnectionListener {
		@Override
		public void connectionFailed() {
			// A connection failure carries no event, so a fixed message is shown before the dialog
			// is marked finished.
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

	private ActionListener createCancelListener() {
		return new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				// Forwards a press of the progress dialog's cancel button to the action.
				getAction().cancelRequestedFromUserInterface();
			}
		};
	}

	private SiuConnectionListener createConnectionListener() {
		return new ConnectionListener();
	}

	private SiuProgressListener createProgressListener() {
		return new ChangePasswordProgressListener();
	}

	private Action createMenuAction() {
		return new MenuAction();
	}

	private ChangeSiuPasswordAction createAction() {
		ChangeSiuPasswordAction changeSiuPasswordAction = new ChangeSiuPasswordAction();
		changeSiuPasswordAction.addConnectionListener(createConnectionListener());
		changeSiuPasswordAction.addProgressListener(createProgressListener());
		return changeSiuPasswordAction;
	}

	@Override
	public void mousePressed(MouseEvent mouseEvent) {
		// MenuAction never reads its event argument, so passing null is enough to start the flow.
		getMenuAction().actionPerformed(null);
	}

	/**
	 * Builds the control with a new SiuConnectionType and starts the dialog flow at once, with no
	 * mouse press.
	 */
	public static void main(String[] argv) {
		ChangeSiuPasswordControl control = 
				new ChangeSiuPasswordControl(
				    new SiuConnectionType());
		
		control.getMenuAction().actionPerformed(null);
	}
}
