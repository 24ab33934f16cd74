package pelvilio;

import static org.junit.Assert.*;
import static pelvilio.StandInSiuProcess.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.List;
import java.util.concurrent.Future;

import javax.swing.JFrame;
import javax.swing.JTable;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Before;
import org.junit.Test;

import bralebex.SIUSync;

public class SiuSyncJobsTest {
	PelviLio p;

	@Before
	public void start() throws Exception {
		StandInSiuProcess.restart();
		p = SelmaTestSupport.startSelma();
	}

	void connection(boolean ssh, boolean bulk) {
		p.getEMSettings().setSSHConnection(ssh);
		p.getEMSettings().setBulkInterface(bulk);
		EMSettings.saveToPropertiesFile();
	}

	String value(String fdn, String attr) {
		return SelmaTestSupport.value(p, fdn, attr);
	}

	void loadFromSiuCli() throws Exception {
		Future<String> host = DialogAnswer.next("OK", HOST, USER, PASSWORD);
		new SIUSync("from", p.gui_glue).run();
		host.get();
	}

	@Test
	public void loadFromSiuCliOverSshShowsEveryMOWithItsValues() throws Exception {
		connection(true, false);
		loadFromSiuCli();
		DefaultMutableTreeNode unit1 = SchemaJobsTest.node(p.root, "STN id=0", "Unit", "Unit id=1");
		SchemaJobsTest.node(unit1, "Port", "Port id=2");
		SchemaJobsTest.node(p.root, "STN id=0", "Route", "Route id=1");
		assertEquals("100", value("STN=0,Unit=1,Port=2", "portSpeed"));
		assertEquals("ext-unit", value("STN=0,Unit=2", "unitName"));
		assertTrue(p.main_frame.getJMenuBar().getMenu(1).isEnabled());
	}

	@Test
	public void loadFromSiuCliOverTelnetShowsEveryMOWithItsValues() throws Exception {
		connection(false, false);
		loadFromSiuCli();
		SchemaJobsTest.node(p.root, "STN id=0", "Unit", "Unit id=1", "Port", "Port id=2");
		assertEquals("STN=0,Unit=1", value("STN=0,Route=1", "viaUnit"));
	}

	void loadFromSiuBulk(boolean sessionLeftOpen) throws Exception {
		Future<String> data = DialogAnswer.next("OK", HOST, SFTP_USER, SFTP_PASSWORD, "/", HOST, USER,
				PASSWORD);
		Future<String> delete = sessionLeftOpen ? DialogAnswer.next("Yes") : null;
		Future<String> uploaded = DialogAnswer.next("OK");
		new SIUSync("from", p.gui_glue).run();
		data.get();
		if (sessionLeftOpen)
			assertTrue(delete.get().contains("Delete existing Session?"));
		assertTrue(uploaded.get().contains("The file was uploaded successfully"));
	}

	@Test
	public void loadFromSiuBulkCopiesTheUploadedConfigurationAndLoadsIt() throws Exception {
		for (boolean ssh : new boolean[] { false, true }) {
			p = SelmaTestSupport.startSelma();
			connection(ssh, true);
			SoftwareJobsTest.leaveOpen(ssh, "startsession left");
			loadFromSiuBulk(true);
			SchemaJobsTest.node(p.root, "STN id=0", "Unit", "Unit id=1", "Port", "Port id=2");
			assertEquals("extension", value("STN=0,Unit=2", "unitKind"));
		}
		assertTrue(commands().stream().anyMatch(c -> c.matches(
				"upload cmUpSess sftp://labuser:sftp-pass@127.0.0.1/SIU_config_.*\\.xml CM")));
		assertEquals(2, commands().stream().filter(c -> c.startsWith("upload ")).count());
	}

	void changeTheTree() throws Exception {
		AddRemoveMOInstance popup = new AddRemoveMOInstance(p, p.mo_list);
		SelmaTestSupport.select(p, SchemaJobsTest.node(p.root, "STN id=0", "Unit", "Unit id=1", "Port"));
		DialogAnswer.next("OK", "3");
		popup.jmi_new.getMouseListeners()[1].mousePressed(SelmaTestSupport.press(popup.jmi_new));
		SelmaTestSupport.select(p, SchemaJobsTest.node(p.root, "STN id=0", "Unit", "Unit id=2"));
		popup.jmi_del.getMouseListeners()[1].mousePressed(SelmaTestSupport.press(popup.jmi_del));
		EMAttrs port2 = p.gui_glue.getInstanceWithId("STN=0,Unit=1,Port=2").getEMAttrs();
		port2.jl_aval_h.get("portSpeed").setSelectedItem("2500");
		port2.jb_d_s_h.get("portSpeed").doClick(); // To Be Saved
	}

	void assertTheChangeReachedTheSiu() throws Exception {
		p = SelmaTestSupport.startSelma();
		connection(true, false);
		loadFromSiuCli();
		SchemaJobsTest.node(p.root, "STN id=0", "Unit", "Unit id=1", "Port", "Port id=3");
		assertNull(p.gui_glue.getInstanceWithId("STN=0,Unit=2"));
		assertEquals("2500", value("STN=0,Unit=1,Port=2", "portSpeed"));
	}

	/** Save To SIU: OK in the data dialog (a label of it given) shows the message, and Cancel ends it. */
	void refused(String message, String label, String... fields) throws Exception {
		DialogAnswer.next("OK", fields);
		Future<String> shown = DialogAnswer.next("OK");
		Thread sync = new Thread(() -> new SIUSync("to", p.gui_glue).run());
		sync.start();
		assertTrue(shown.get(), shown.get().contains(message));
		DialogAnswer.pressWhenShown(label, "Cancel");
		sync.join(10000);
		assertFalse(sync.isAlive());
	}

	@Test
	public void saveToSiuCliSendsTheChangesInATransactionAndCommits() throws Exception {
		connection(false, false);
		refused("Invalid rollback timeout", "User name", HOST, USER, PASSWORD, "x");
		loadFromSiuCli();
		changeTheTree();
		DialogAnswer.next("OK", HOST, USER, PASSWORD, "0");
		new SIUSync("to", p.gui_glue).run();
		assertTrue(commands().containsAll(java.util.Arrays.asList("starttransaction s",
				"createmo s STN=0,Unit=1,Port=3", "deletemo s STN=0,Unit=2",
				"setmoattribute s STN=0,Unit=1,Port=2 portSpeed 2500", "checkconsistency s")));
		assertTheChangeReachedTheSiu();
	}

	@Test
	public void saveToSiuBulkSendsTheConfigurationOverSftpAndActivatesIt() throws Exception {
		for (boolean ssh : new boolean[] { false, true }) {
			StandInSiuProcess.restart();
			p = SelmaTestSupport.startSelma();
			connection(ssh, true);
			if (!ssh) {
				refused("Missing SFTP path", "SIU IP Address", HOST, SFTP_USER, SFTP_PASSWORD, null, HOST, USER,
						PASSWORD, "3");
				refused("Invalid rollback timeout", "SIU IP Address", HOST, SFTP_USER, SFTP_PASSWORD, "/", HOST,
						USER, PASSWORD, "x");
			}
			loadFromSiuBulk(false);
			changeTheTree();
			DialogAnswer.next("OK", HOST, SFTP_USER, SFTP_PASSWORD, "/", HOST, USER, PASSWORD, "3");
			new SIUSync("to", p.gui_glue).run();
			List<String> sent = commands();
			String download = sent.stream().filter(c -> c.startsWith("download sess ")).findFirst().get();
			assertTrue(download, download.matches(
					"download sess sftp://labuser:sftp-pass@127.0.0.1/SIU_download_.*\\.xml 0"));
			assertTrue(sent.contains("activate sess autorollback 3"));
			assertTheChangeReachedTheSiu();
		}
	}

	JTable resultTable() throws Exception {
		for (int i = 0; i < 600; i++) {
			for (Frame f : Frame.getFrames())
				if (f.isShowing() && f instanceof JFrame) {
					JTable t = find(((JFrame) f).getContentPane());
					if (t != null)
						return t;
				}
			Thread.sleep(100);
		}
		throw new AssertionError("no consistency check result");
	}

	static JTable find(Container c) {
		for (Component k : c.getComponents()) {
			if (k instanceof JTable)
				return (JTable) k;
			if (k instanceof Container && find((Container) k) != null)
				return find((Container) k);
		}
		return null;
	}

	void validateOnline() throws Exception {
		DialogAnswer.next("Yes");
		DialogAnswer.next("OK", HOST, USER, PASSWORD);
		new LoadAndGenTemplate("validate", p.gui_glue)
				.mousePressed(SelmaTestSupport.pressMenu("Validate configuration"));
	}

	@Test
	public void onlineValidateShowsTheConsistencyTheSiuFinds() throws Exception {
		connection(true, false);
		loadFromSiuCli();
		changeTheTree();
		validateOnline();
		JTable result = resultTable();
		assertEquals("consistent", result.getValueAt(result.getRowCount() - 1, 1));
		assertEquals("OperationSucceeded", result.getValueAt(0, 2));
		result.getTopLevelAncestor().setVisible(false);

		EMAttrs route = p.gui_glue.getInstanceWithId("STN=0,Route=1").getEMAttrs();
		route.jl_aval_h.get("viaUnit").setSelectedItem("STN=0,Unit=9");
		route.jb_d_s_h.get("viaUnit").doClick();
		validateOnline();
		result = resultTable();
		assertEquals("notConsistent", result.getValueAt(result.getRowCount() - 1, 1));
	}

	@Test
	public void aWrongSiuPasswordEndsInTheAuthenticationMessage() throws Exception {
		for (boolean ssh : new boolean[] { true, false }) {
			connection(ssh, false);
			DialogAnswer.next("OK", HOST, USER, "wrong");
			Future<String> message = DialogAnswer.next("OK");
			new SIUSync("from", p.gui_glue).run();
			assertTrue(message.get(), message.get().contains(
					(ssh ? "SSH" : "Telnet") + " authentication failure"));
		}
		boolean saveModifiers = p.getEMSettings().shouldSaveModifiers();
		boolean delta = p.getEMSettings().getDeltaDownload();
		DialogAnswer.next("Yes");
		DialogAnswer.next("OK", HOST, USER, "wrong");
		Future<String> message = DialogAnswer.next("OK");
		new LoadAndGenTemplate("validate", p.gui_glue)
				.mousePressed(SelmaTestSupport.pressMenu("Validate configuration"));
		assertTrue(message.get(), message.get().contains("authentication failure"));
		Thread.sleep(500);
		assertEquals(saveModifiers, p.getEMSettings().shouldSaveModifiers());
		assertEquals(delta, p.getEMSettings().getDeltaDownload());
	}
}
