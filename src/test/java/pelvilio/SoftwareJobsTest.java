package pelvilio;

import static org.junit.Assert.*;
import static pelvilio.StandInSiuProcess.*;

import java.nio.file.Files;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Future;

import org.junit.Before;
import org.junit.Test;

import bralebex.SIUConnect;

public class SoftwareJobsTest {
	PelviLio p;
	SWProgressGui progress;

	@Before
	public void start() throws Exception {
		StandInSiuProcess.restart();
		p = SelmaTestSupport.startSelma();
		progress = new SWProgressGui(new Vector<SWDownloadProgress>());
		Files.write(sftpFolder().resolve("siu_sw.tar"), "software".getBytes());
	}

	String upgrade(boolean ssh, String path) throws Exception {
		p.getEMSettings().setSSHConnection(ssh);
		progress.end.setText(" ");
		DialogAnswer.next("OK", HOST, SFTP_USER, SFTP_PASSWORD, path, HOST, USER, PASSWORD, null);
		new SWHandler(p.gui_glue, progress).mousePressed(SelmaTestSupport.pressMenu("Upgrade SIU Software"));
		for (int i = 0; i < 600 && !progress.end.getText().startsWith("Finished"); i++)
			Thread.sleep(100);
		return progress.end.getText();
	}

	/** Leaves what the commands start open on the SIU, as a job that ended before closing it does. */
	static void leaveOpen(boolean ssh, String... commands) throws Exception {
		SIUConnect siu = SelmaControlsJobsTest.login(ssh, PASSWORD);
		for (String command : commands) {
			siu.sendCommand(command);
			siu.getResponse();
		}
		siu.close();
	}

	@Test
	public void upgradeSiuSoftwareDownloadsAndActivatesThePackageOverSshAndTelnet() throws Exception {
		p.getEMSettings().setRollbackTimeoutSw(7); // the form shows it, and the user keeps it
		for (boolean ssh : new boolean[] { true, false }) {
			leaveOpen(ssh, "startsession left", "startswsession leftsw");
			assertEquals("Finished: ActivationCompleted", upgrade(ssh, "/siu_sw.tar"));
			List<String> sent = commands();
			assertTrue(sent.toString(), sent.containsAll(java.util.Arrays.asList("startswsession swsess",
					"downloadsw swsess sftp://labuser:sftp-pass@127.0.0.1/siu_sw.tar 0",
					"activatesw swsess autorollback 7", "# software siu_sw.tar activated",
					"endswsession swsess")));
			assertEquals(100, progress.steps.get(0).bar.getValue());
			assertEquals("ActivationCompleted", progress.steps.get(1).getStatus());
		}
	}

	@Test
	public void aPackageMissingOnTheSftpServerEndsInDownloadFailed() throws Exception {
		DialogAnswer.next("OK", HOST, SFTP_USER, SFTP_PASSWORD, "/missing.tar", HOST, USER, PASSWORD, "7");
		Future<String> shown = DialogAnswer.next("OK");
		p.getEMSettings().setSSHConnection(true);
		new SWHandler(p.gui_glue, progress).mousePressed(SelmaTestSupport.pressMenu("Upgrade SIU Software"));
		assertTrue(shown.get().contains("Software upgrade: DownloadFailed"));
		assertEquals("Finished: DownloadFailed", progress.end.getText());
		assertFalse(commands().toString().contains("activatesw"));
	}
}
