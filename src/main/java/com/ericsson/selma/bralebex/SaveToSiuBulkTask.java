/*
 * Downloads a file from an SFTP server to an SIU and activates it. execute starts a session,
 * checks that no other download is running, asks the SIU to fetch the file, then polls until the
 * download completes, fails or times out, activating on completion. Each failure fires
 * downloadFailed, and the result is kept for isActivated.
 */
package com.ericsson.selma.bralebex;

import bralebex.SFTPException;
import bralebex.SIUConnect;

public class SaveToSiuBulkTask extends SiuSessionTask {

	private SftpDataModel data;
	/**
	 * Starts empty; each failure text begins with a line break so it can follow a heading line. A
	 * reported DownloadFailed sets it back to empty.
	 */
	private String extendedStatusText = "";
	private boolean activated;

	public SaveToSiuBulkTask(SiuSession session, SftpDataModel data) {
		super(null);
		setSession(session);
		setData(data);
	}

	@Override
	public boolean execute(SiuEventListener listener) {
		boolean result = false;
		SIUConnect siu = getSession().getSiuConnect();
		// The local-SFTP setting from the data model is passed on before the session is started.
		siu.uselocalsftp(getData().isUseLocalSftp());
		siu.startSession("sess");
		
		// Each step runs only when the one before it succeeded.
		result = checkSiuStatus(listener, siu) && downloadFileToSiu(listener, siu)
				&& activateWhenDownloaded(listener, siu);
		setActivated(result);
		return result;
	}

	/** Whether the last execute got as far as activating the downloaded file. */
	public boolean isActivated() {
		return activated;
	}

	private void setActivated(boolean activated) {
		this.activated = activated;
	}

	private boolean checkSiuStatus(SiuEventListener listener,
			SIUConnect siu) {
		String state = siu.getSessionStatus();
		// Only DownloadInProgress stops here; every other state lets the download go ahead.
		if (state.equals("DownloadInProgress")) {
			setExtendedStatusText("\nThere is another download in progress.");
			listener.downloadFailed(new SiuEvent(this));
			return false;
		}
		return true;

	}
	
	private boolean downloadFileToSiu(SiuEventListener listener,
			SIUConnect siu) {

		try {
			
			String sftpCommand = "sftp://"+ getData().getSftpUserName() + ":"+ getData().getSftpPassword()
				+ "@" + getData().getSftpIpAddress()+ getData().getSftpFilePath();
		
			siu.getFrom_sFTPServer(sftpCommand);

		} catch (SFTPException sftpe) {
			System.out.println(sftpe.getMessage());
			setExtendedStatusText("\nCould not download file from server.");
			listener.downloadFailed( new SiuEvent(this));
			
			return false;
		}
		return true;
	}

	private boolean activateWhenDownloaded(SiuEventListener listener,
			SIUConnect siu) {
		
		boolean result = false;
		String s;
		// Seven polls of five seconds each give about 35 seconds. The timeout check comes before
		// the status checks, so the eighth read fails even if it says DownloadCompleted.
		int timeout = 7;
		while (true) {
			s = siu.getSessionStatus();

			if (timeout == 0) {
				setExtendedStatusText("\nOperation timed out while downloading from SFTP server.");
				listener.downloadFailed(new SiuEvent(this));
				result = false;
				break;
			}

			if (s.equals("DownloadCompleted")) {
				System.out.println("Download done...");
				// The first-commit flag is raised only around activateSession and cleared right
				// after, so it is not left set on the SIUConnect.
				siu.setFirstCommit(true);
				siu.activateSession(getData().getRollbackTime());
				siu.setFirstCommit(false);
				result = true;
				listener.downloadFinished(new SiuEvent(this));
				break;
			}
			if (s.equals("DownloadInProgress")) { // still downloading
				System.out.println("Downloading...");
				pause(5);
				timeout--;

				listener.downloadInProgress(new SiuEvent(this));
				continue;
			}
			if (s.equals("DownloadFailed")) {
				System.out.println("Download Failed!"); // download procedure failed
				setExtendedStatusText("");
				result = false;
				listener.downloadFailed(new SiuEvent(this));
				break;
			}
			// Any other status is polled again like a download in progress, within the same timeout.
			pause(5);
			timeout--;
		}
		return result;
	}

	/**
	 * Waits by reading the clock in a loop until n times 1000 ms have passed, so pause(5) holds
	 * the thread for 5000 ms.
	 */
	private void pause(int n) { // pause n seconds
		long t0, t1;
		t0 = System.currentTimeMillis();
		do {
			t1 = System.currentTimeMillis();
		} while (t1 - t0 < (n * 1000));
	}

	public SftpDataModel getData() {
		return data;
	}

	public void setData(SftpDataModel data) {
		this.data = data;
	}

	public String getExtendedStatusText() { // if there is something wrong - a
											// status that can tell what is
											// wrong
		return extendedStatusText;
	}

	private void setExtendedStatusText(String extendedStatusText) {
		this.extendedStatusText = extendedStatusText;
	}
}
