package pelvilio;

import static org.junit.Assert.*;
import static pelvilio.StandInSiuProcess.*;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;

import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

import bralebex.SIUConnect;
import bralebex.SiuConnectionException;

import com.ericsson.selma.bralebex.SiuConnectionType;
import com.ericsson.selma.control.ChangeSiuPasswordControl;
import com.ericsson.selma.control.ResetToFactorySettingsControl;
import com.ericsson.selma.control.SftpAndHostDataControl;
import com.ericsson.selma.gui.ResetToFactorySettingsDialog;

import ssh.SSHSIUConnect;
import telnet.TelnetSIUConnect;

public class SelmaControlsJobsTest {
	PelviLio p;

	@Before
	public void start() throws Exception {
		StandInSiuProcess.restart();
		p = SelmaTestSupport.startSelma();
	}

	void ssh(boolean ssh) {
		p.getEMSettings().setSSHConnection(ssh);
		EMSettings.saveToPropertiesFile();
	}

	static SIUConnect login(boolean ssh, String password) throws SiuConnectionException {
		SIUConnect siu = ssh ? new SSHSIUConnect(HOST, USER, password, true)
				: new TelnetSIUConnect(HOST, USER, password, false);
		siu.connect_auth();
		return siu;
	}

	String changePassword(String old, String typed, String again) throws Exception {
		DialogAnswer.next("Ok", USER, old, typed, again, HOST);
		Future<String> progress = DialogAnswer.next("OK");
		new ChangeSiuPasswordControl(new SiuConnectionType()).mousePressed(null);
		return progress.get();
	}

	@Test
	public void changeSiuPasswordOverSshAndTelnet() throws Exception {
		for (boolean ssh : new boolean[] { true, false }) {
			ssh(ssh);
			String old = ssh ? PASSWORD : "new-ssh";
			assertTrue(changePassword(old, "new-" + ssh, "new-" + ssh).contains("Password changed"));
			try {
				login(ssh, old);
				fail("old password accepted");
			} catch (SiuConnectionException refused) {
			}
			login(ssh, "new-" + ssh).close();
			if (ssh)
				assertTrue(changePassword("new-true", "new-ssh", "new-ssh").contains("Password changed"));
		}
	}

	@Test
	public void aWrongOldPasswordOrTwoDifferentNewOnesAreRefused() throws Exception {
		ssh(true);
		String refused = changePassword("wrong", "a", "a");
		assertTrue(refused, refused.contains("Connection failed")); // the old password logs in
		login(true, PASSWORD).close();

		DialogAnswer.next("Ok", USER, PASSWORD, "one", "two", HOST);
		Future<String> invalid = DialogAnswer.next("OK");
		DialogAnswer.next("Cancel");
		new ChangeSiuPasswordControl(new SiuConnectionType()).mousePressed(null);
		assertTrue(invalid.get().contains("Invalid Data."));
		login(true, PASSWORD).close();
	}

	String containment(boolean ssh) throws Exception {
		SIUConnect siu = login(ssh, PASSWORD);
		siu.getMOContainment();
		String units = siu.getResponse().toString();
		siu.endExistingTransaction();
		siu.close();
		return units;
	}

	@Test
	public void resetToFactorySettingsAfterTheWarningOverSshAndTelnet() throws Exception {
		for (boolean ssh : new boolean[] { true, false }) {
			ssh(ssh);
			SIUConnect siu = login(ssh, PASSWORD);
			siu.startTransaction("t");
			siu.sendCommand("deletemo t STN=0,Unit=2");
			siu.getResponse();
			siu.sendCommand("commit t");
			siu.getResponse();
			siu.endExistingTransaction();
			siu.close();
			assertFalse(containment(ssh).contains("STN=0,Unit=2;"));

			DialogAnswer.next("Ok", HOST, USER, PASSWORD);
			Future<String> warning = DialogAnswer.next("OK");
			Future<String> progress = DialogAnswer.next("OK");
			new ResetToFactorySettingsControl(new SiuConnectionType()).mousePressed(null);
			assertTrue(warning.get().contains("Reset To Factory Settings will cause the SIU to reboot"));
			assertTrue(progress.get().contains("Factory Reset of SIU done"));
			assertTrue(containment(ssh).contains("STN=0,Unit=2;"));
		}
		Thread reset = new Thread(() -> new ResetToFactorySettingsControl(new SiuConnectionType()).mousePressed(null));
		reset.start();
		for (int i = 0; i < 100 && reset.isAlive(); i++) {
			for (Window w : Window.getWindows())
				if (w instanceof ResetToFactorySettingsDialog && w.isShowing())
					w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
			Thread.sleep(100);
		}
		assertFalse("a closed dialog went on", reset.isAlive());
		assertEquals(2, commands().stream().filter(c -> c.equals("resettofactorysetting")).count());
	}

	void sftpJob(String file) throws Exception {
		sftpJob(file, true);
	}

	void sftpJob(String file, boolean ssh) throws Exception {
		ssh(ssh);
		DialogAnswer.next("Ok", HOST, SFTP_USER, SFTP_PASSWORD, file, HOST, USER, PASSWORD);
		new Thread(() -> SftpAndHostDataControl.main(new String[0])).start();
	}

	@Test
	public void sftpDownloadAndActivationOverSshAndTelnet() throws Exception {
		for (boolean ssh : new boolean[] { true, false }) {
			String changed = new String(Files.readAllBytes(Paths.get(SelmaTestSupport.testFile(
					"siu_config_1.0.xml")))).replace("<unitName>ext-unit</unitName>", "<unitName>from-" + ssh
							+ "</unitName>");
			Files.write(sftpFolder().resolve("lab.xml"), changed.getBytes());
			sftpJob("/lab.xml", ssh);
			String end = DialogAnswer.next("OK").get();
			assertTrue(end, end.contains("Software Activation successful"));
			SwingUtilities.invokeAndWait(() -> { });
			assertFalse(Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof Dialog && w.isShowing()));
			List<String> sent = commands();
			assertTrue(sent.contains("download sess sftp://labuser:sftp-pass@127.0.0.1/lab.xml 0"));
			assertTrue(sent.toString(), sent.stream().anyMatch(c -> c.startsWith("activate sess")));
			assertTrue(attributes("STN=0,Unit=2").contains("unitName = from-" + ssh));
		}
	}

	String attributes(String fdn) throws Exception {
		SIUConnect siu = login(true, PASSWORD);
		siu.getMOContainment();
		siu.getResponse();
		siu.getMOAttributes(fdn);
		String shown = siu.getResponse().toString();
		siu.endExistingTransaction();
		siu.close();
		return shown;
	}

	@Test
	public void anEmptySiuAddressIsInvalidAndAFileMissingOnTheSftpServerEndsInDownloadFailed() throws Exception {
		new File("ipstack.dat").delete(); // a first run: no address remembered
		DialogAnswer.next("Ok", HOST, SFTP_USER, SFTP_PASSWORD, "/missing.xml", null, USER, PASSWORD);
		Future<String> invalid = DialogAnswer.next("OK");
		sftpJob("/missing.xml");
		assertTrue(invalid.get().contains("Invalid Data."));
		assertTrue(DialogAnswer.next("OK").get().contains("Download failed"));
		assertFalse(commands().toString().contains("activate sess"));
	}

	@Test
	public void cancelStopsTheConfirmationOfTheActivation() throws Exception {
		Files.copy(Paths.get(SelmaTestSupport.testFile("siu_config_1.0.xml")),
				sftpFolder().resolve("lab.xml"), StandardCopyOption.REPLACE_EXISTING);
		sftpJob("/lab.xml");
		DialogAnswer.pressWhenShown("Connected", "Cancel");
		Thread.sleep(12000);
		String end = DialogAnswer.next("OK").get();
		assertFalse(end, end.contains("Software Activation successful"));
	}
}
