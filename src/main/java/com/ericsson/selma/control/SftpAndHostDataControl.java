/*
 * Collects SFTP server and SIU login details from an SftpAndHostDataDialog and packs them into an
 * SftpDataModel. The model is handed to an SftpAndHostDataAction, and then a ProgressBarDialog is
 * shown. The menu action repeats the dialog until the input passes validation or the user cancels.
 * Progress and connection-failure reports from the action are queued onto the Swing event thread
 * before they touch the progress dialog, and that dialog's cancel button forwards to the action.
 * The constructor builds and wires everything once, and later runs reuse it.
 */
package com.ericsson.selma.control;

import com.ericsson.selma.gui.ProgressBarDialog;
import com.ericsson.selma.gui.SftpAndHostDataDialog;
import com.ericsson.selma.bralebex.SftpAndHostDataAction;
import com.ericsson.selma.bralebex.SftpDataModel;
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

public class SftpAndHostDataControl extends MouseAdapter {

	private Action menuAction;
	private SftpAndHostDataDialog sftpAndHostDataDialog;
	private ProgressBarDialog progressDialog;
	private SiuConnectionType connectionType;
	private SftpAndHostDataAction sftpAndHostDataAction;

	private class MenuAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		public void actionPerformed(ActionEvent actionEvent) {
			// A fresh model is created for each run but shared by all retries within it. It is
			// written only when validation succeeds.
			SftpDataModel data = new SftpDataModel();
			int res;
			// The dialog is shown again until the user cancels or the input validates.
			// Short-circuit evaluation means a cancel never reaches validation.
			do {
				res = getSftpAndHostDataDialog().showDialog();
			} while (res != SftpAndHostDataDialog.CANCEL_OPTION && !validateDialogInput(data));

			// The loop ends on either cancel or valid input, so this check keeps a cancelled run
			// from reaching the action.
			if( res == SftpAndHostDataDialog.CANCEL_OPTION) {
				return;
			}

			// The filled model goes to the action, and then the progress dialog is shown for the
			// listeners to update.
			getSftpAndHostDataAction().perform(data);
			getProgressDialog().setVisible(true);
		}

		/**
		 * All five text values must be non-null and both password arrays must be non-empty,
		 * otherwise an error box is shown and false is returned. The local-SFTP flag is not
		 * checked, since a boolean has no missing state.
		 */
		private boolean validateDialogInput(final SftpDataModel data) {
			boolean useLocalSftp = getSftpAndHostDataDialog().isUseLocalSftpPort();
			String sftpFilePath = getSftpAndHostDataDialog().getSftpFilePath();
			String sftpIpAddress = getSftpAndHostDataDialog().getSftpIpAddress();
			String sftpUserName = getSftpAndHostDataDialog().getSftpUserName();
			String siuIpAddress = getSftpAndHostDataDialog().getSiuIpAddress();
			String siuUserName = getSftpAndHostDataDialog().getSiuUserName();
			char[] siuPassword = getSftpAndHostDataDialog().getSiuPassword();
			char[] sftpPassword = getSftpAndHostDataDialog().getSftpPassword();
			if (sftpFilePath == null ||
					sftpIpAddress == null ||
					sftpUserName == null ||
					siuIpAddress == null ||
					siuUserName == null ||
					siuPassword.length == 0 ||
					sftpPassword.length == 0 ) {
				JOptionPane.showMessageDialog(null, "Invalid Data.", "Data Error",
						JOptionPane.ERROR_MESSAGE);
				return false;
			}

			// The SIU host, user and password form the contact information used to reach the SIU.
			// The same three values are also copied onto the model's own SIU fields further down.
			SiuContactInformation info = new SiuContactInformation();
			info.setHost(siuIpAddress);
			info.setUser(siuUserName);
			info.setPassword(new String(siuPassword));
			info.setConnectionType(getConnectionType());
			data.setSiuContactInformation(info);
			data.setSftpFilePath(sftpFilePath);
			data.setSftpIpAddress(sftpIpAddress);
			// Both char arrays are turned into Strings before they are stored on the model.
			data.setSftpPassword(new String(sftpPassword));
			data.setSftpUserName(sftpUserName);
			data.setSiuIpAddress(siuIpAddress);
			data.setSiuUserName(siuUserName);
			data.setSiuPassword(new String(siuPassword));
			data.setUseLocalSftp(useLocalSftp);

			return true;
		}
	}

	private class SftpAndHostProgressListener implements SiuProgressListener {

		@Override
		public void progress(final SiuProgressEvent e) {
			// Values are copied out of the event on the reporting thread. The Runnable updates the
			// bar and message on the event thread.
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
					// Marks the dialog finished and then shows the event's final message.
					getProgressDialog().done();
					getProgressDialog().updateMessage(message);
				}
			});
		}
	}
	private class ConnectionListener implements SiuConnectionListener {
		@Override
		public void connectionFailed() {
			// A failed connection has no event, so a fixed text is shown before the dialog is
			// finished.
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

			public void actionPerformed(final ActionEvent e) {
				// Passes a press of the progress dialog's cancel button to the action.
				getSftpAndHostDataAction().cancelRequestedFromUserInterface();
			}
		};
	}

	private SiuConnectionListener createConnectionListener() {
		return new ConnectionListener();
	}

	private SiuProgressListener createProgressListener() {
		return new SftpAndHostProgressListener();
	}

	private Action createMenuAction() {
		return new MenuAction();
	}

	private SftpAndHostDataAction createAction() {
		SftpAndHostDataAction action =
				new SftpAndHostDataAction();
		action.addConnectionListener(createConnectionListener());
		action.addProgressListener(createProgressListener());
		return action;
	}

	/**
	 * The cancel listener is added before the action is created and set. It works because
	 * getSftpAndHostDataAction() is only called when cancel is pressed.
	 */
	public SftpAndHostDataControl(final SiuConnectionType connectionType) {
		super();
		setConnectionType(connectionType);
		setSftpAndHostDataDialog(new SftpAndHostDataDialog());
		setProgressDialog(new ProgressBarDialog());
		setMenuAction(createMenuAction());
		getProgressDialog().addCancelListener(createCancelListener());
		setSftpAndHostDataAction(createAction());
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// The menu action ignores its event argument, so null is passed.
		getMenuAction().actionPerformed(null);
	}

	public Action getMenuAction() {
		return menuAction;
	}

	public void setMenuAction(Action menuAction) {
		this.menuAction = menuAction;
	}

	public ProgressBarDialog getProgressDialog() {
		return progressDialog;
	}

	public void setProgressDialog(ProgressBarDialog progressDialog) {
		this.progressDialog = progressDialog;
	}

	public void setSftpAndHostDataDialog(SftpAndHostDataDialog sftpAndHostDataDialog) {
		this.sftpAndHostDataDialog = sftpAndHostDataDialog;
	}

	public SftpAndHostDataDialog getSftpAndHostDataDialog() {
		return sftpAndHostDataDialog;
	}

	public void setSftpAndHostDataAction(SftpAndHostDataAction sftpAndHostDataAction) {
		this.sftpAndHostDataAction = sftpAndHostDataAction;
	}

	public SftpAndHostDataAction getSftpAndHostDataAction() {
		return sftpAndHostDataAction;
	}

	public SiuConnectionType getConnectionType() {
		return connectionType;
	}

	public void setConnectionType(SiuConnectionType connectionType) {
		this.connectionType = connectionType;
	}

	/**
	 * Builds the control with a new SiuConnectionType and opens the dialog flow immediately.
	 */
	public static void main(String[] argv) {
		SftpAndHostDataControl control =
				new SftpAndHostDataControl(
						new SiuConnectionType());

		control.getMenuAction().actionPerformed(null);
	}
}
