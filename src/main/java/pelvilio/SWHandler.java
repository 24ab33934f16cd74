package pelvilio;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

import bralebex.SFTPandHostData;
import bralebex.SIUConnect;
import bralebex.SiuConnectionException;

import ssh.SSHSIUConnect;

import telnet.TelnetSIUConnect;

/**
 * Software > Upgrade SIU Software: asks for the SIU and the software package on the SFTP server,
 * then on its own thread has the SIU download the package and activate it, shown in SWProgressGui.
 */
public class SWHandler extends MouseAdapter implements Runnable {
	static final String SW_SESSION = "swsess";
	static final int MAX_POLLS = 60;
	PELVILIOGlue gui_glue;
	SWProgressGui progress;
	SFTPandHostData sahd;
	SIUConnect siu;

	public SWHandler(PELVILIOGlue gg, SWProgressGui pg) {
		gui_glue = gg;
		progress = pg;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		EMSettings em = gui_glue.getMainPelviLio().getEMSettings();
		em.swhandler_sender = true;
		sahd = new SFTPandHostData(gui_glue, "Upgrade SIU Software");
		em.swhandler_sender = false;
		if (!sahd.isOkcancel())
			return;
		new Thread(this).start();
	}

	@Override
	public void run() {
		String result = upgrade();
		progress.finished();
		if (!result.equals("ActivationCompleted"))
			JOptionPane.showMessageDialog(null, "Software upgrade: " + result, "Upgrade SIU Software",
					JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Runs the upgrade with the settings the dialog stored.
	 * @return the last status of the SIU, ActivationCompleted when all went well
	 */
	public String upgrade() {
		EMSettings em = gui_glue.getMainPelviLio().getEMSettings();
		String path = em.getSftpPath().startsWith("/") ? em.getSftpPath() : "/" + em.getSftpPath();
		String url = "sftp://" + em.getSftpUsername() + ":" + em.getSftpPassword() + "@"
				+ em.getSftp_ip() + path;
		SWDownloadProgress download = new SWDownloadProgress("Download " + path);
		SWDownloadProgress activation = new SWDownloadProgress("Activation");
		progress.showIt();
		progress.add(download);
		if (em.isSSHConnection())
			siu = new SSHSIUConnect(em.getHost_ip(), em.getUsername(), em.getPassword(), true);
		else
			siu = new TelnetSIUConnect(em.getHost_ip(), em.getUsername(), em.getPassword(), false);
		try {
			siu.connect_auth();
		} catch (SiuConnectionException e) {
			download.setStatus("Connection failed", 0);
			return e.getMessage();
		}
		siu.uselocalsftp(sahd.isUse_local_sftp());
		siu.setSiuSwSession(SW_SESSION);
		siu.startSwSession();
		download.setStatus(siu.downloadsw(url), 0);
		String status = "";
		// a download already running is followed only when the user chose to monitor it
		if (!siu.getTriggeredExistingSWdl() || siu.getContMontExtSWDl())
			status = poll(download, "Download");
		if (status.equals("DownloadCompleted")) {
			progress.add(activation);
			siu.activatesw(em.getRollbackTimeoutSw());
			siu.getResponse(); // the reply to activatesw, which it does not read itself
			status = poll(activation, "Activation");
		}
		siu.endExistingSwSession();
		siu.close();
		return status;
	}

	private String poll(SWDownloadProgress step, String what) {
		String status = "";
		for (int i = 0; i < MAX_POLLS; i++) {
			status = siu.getDownloadStatus();
			if (!status.equals(what + "InProgress"))
				break;
			step.setStatus(status, 50);
			ExplicitFunction.waiting(1);
		}
		step.setStatus(status, status.equals(what + "Completed") ? 100 : 0);
		return status;
	}
}
