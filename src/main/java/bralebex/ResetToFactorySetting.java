/*
 * Resets a host to factory settings on a mouse press. It asks for the host and login through a
 * blocking HostData dialog, reads the values that dialog stored in the shared EM settings, and
 * connects over SSH or Telnet as those settings choose. It then issues the reset and closes the
 * connection.
 */
package bralebex;

import pelvilio.PELVILIOGlue;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import ssh.SSHSIUConnect;

import telnet.TelnetSIUConnect;

public class ResetToFactorySetting implements MouseListener {

	PELVILIOGlue gui_glue;
	SIUConnect siu = null;

	public ResetToFactorySetting(PELVILIOGlue gg) {
		gui_glue = gg;
	}

	public void mousePressed(MouseEvent arg0) {
		HostData hd = new HostData(gui_glue);

		if (!hd.isOkcancel())
			return;

		String host = gui_glue.getMainPelviLio().getEMSettings().getHost_ip();
		String user = gui_glue.getMainPelviLio().getEMSettings().getUsername();
		String pass = gui_glue.getMainPelviLio().getEMSettings().getPassword();

		boolean ssh = gui_glue.getMainPelviLio().getEMSettings()
				.isSSHConnection();
		if (ssh) {
			siu = new SSHSIUConnect(host, user, pass, ssh);
		} else {
			siu = new TelnetSIUConnect(host, user, pass, ssh);
		}

		// A failed connection prints the stack trace and skips the reset.
		try {
			siu.connect_auth();

		} catch (SiuConnectionException e) {
			e.printStackTrace();
			return;

		}

		siu.resetToFactorySetting();

		siu.close();

	}

	public void mouseReleased(MouseEvent arg0) {

	}

	public void mouseClicked(MouseEvent arg0) {

	}

	public void mouseEntered(MouseEvent arg0) {

	}

	public void mouseExited(MouseEvent arg0) {

	}

}
