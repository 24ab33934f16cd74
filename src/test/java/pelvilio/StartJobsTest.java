package pelvilio;

import static org.junit.Assert.*;

import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.security.Permission;
import java.util.Properties;
import java.util.concurrent.Future;

import javax.swing.JMenuBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class StartJobsTest {
	PelviLio p;

	@Before
	public void start() {
		p = SelmaTestSupport.startSelma();
	}

	@After
	public void allowExit() {
		System.setSecurityManager(null);
	}

	static Properties stored() throws Exception {
		Properties props = new Properties();
		FileInputStream in = new FileInputStream("Properties");
		props.load(in);
		in.close();
		return props;
	}

	@Test
	public void startShowsTheMainWindowAndMapsTheSchemasByIrpVersion() throws Exception {
		assertTrue(p.main_frame.isShowing());
		assertEquals("SELMA - SIU Element Manager", p.main_frame.getTitle());
		JMenuBar bar = p.main_frame.getJMenuBar();
		String[] menus = { "Configuration", "Validate", "Software", "Settings", "Help" };
		assertEquals(menus.length, bar.getMenuCount());
		for (int i = 0; i < menus.length; i++)
			assertEquals(menus[i], bar.getMenu(i).getText());
		assertFalse(bar.getMenu(1).isEnabled());
		assertEquals("true", stored().getProperty("ssh"));
		assertEquals(new File(SelmaTestSupport.schema()).getPath(),
				new File(p.getEMSettings().getFileNameForIRP("1.0")).getPath());
		p.getEMSettings().setIWDDirectory(new File("").getAbsolutePath()); // no trailing separator
		p.getEMSettings().buildIRPFnameMap();
		assertEquals(new File(SelmaTestSupport.schema()).getPath(),
				new File(p.getEMSettings().getFileNameForIRP("1.0")).getPath());
	}

	@Test
	public void connectionSettingsOkStoresTheChoicesInProperties() throws Exception {
		SIUConnectionSettings settings = new SIUConnectionSettings(p.getEMSettings(), p.gui_glue);
		settings.mousePressed(SelmaTestSupport.pressMenu("Connection Settings"));
		assertTrue(settings.dlg.isShowing());
		settings.mt_slider_ssh.setChosenValue(false);
		settings.mt_slider_cli.setChosenValue(false);
		settings.mt_slider_delta.setChosenValue(true);
		assertTrue(settings.jrb_1.isShowing());
		settings.jrb_1.setSelected(false);
		settings.mousePressed(SelmaTestSupport.press(settings.jok));
		assertFalse(settings.dlg.isShowing());
		Properties props = stored();
		assertEquals("false", props.getProperty("ssh"));
		assertEquals("true", props.getProperty("bulk"));
		assertEquals("false", props.getProperty("delta"));
		assertEquals("false", props.getProperty("cliconcheck"));
		assertTrue(p.getEMSettings().isTelnetConnection());
	}

	@Test
	public void aboutShowsTheProductAndItsReleaseState() throws Exception {
		Future<String> shown = DialogAnswer.next("OK");
		new ExplicitFunction("about").mousePressed(SelmaTestSupport.pressMenu("About SELMA"));
		assertTrue(shown.get().contains("CXP 102 125/1"));
	}

	@Test
	public void exitAndClosingTheWindowEndTheProgram() {
		final int[] exits = { 0 };
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				exits[0]++;
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			new EMExit().mousePressed(SelmaTestSupport.pressMenu("Exit"));
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		}
		try {
			for (java.awt.event.WindowListener l : p.main_frame.getWindowListeners())
				l.windowClosing(new WindowEvent(p.main_frame, WindowEvent.WINDOW_CLOSING));
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		}
		assertEquals(2, exits[0]);
	}
}
