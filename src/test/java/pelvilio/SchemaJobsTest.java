/*
 * End-to-end tests that start the program before each test and drive its GUI listeners directly:
 * building a configuration from a schema, parsing the schema into MOs, loading, editing, adding
 * and deleting instances, saving full and delta files, dropping files and validating offline. Menu
 * actions are run through their listeners, with file dialogs replaced by ones preset to a chosen
 * file. Modal dialogs are answered by DialogAnswer tasks queued before the action that shows them,
 * and tree nodes are found by their labels.
 */
package pelvilio;

import static org.junit.Assert.*;

import ManagedObject.MO;
import ManagedObject.MOAttribute;

import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Point;
import java.awt.TextArea;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.concurrent.Future;

import javax.swing.JComboBox;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SchemaJobsTest {
	/**
	 * A fresh temporary folder for each test holds the saved files.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	PelviLio p;

	@Before
	public void start() {
		p = SelmaTestSupport.startSelma();
	}

	/**
	 * Follows the labels one level at a time; at each level the last child whose user object
	 * equals the label is taken, and the assert names the label and parent when none matches.
	 */
	static DefaultMutableTreeNode node(DefaultMutableTreeNode from, String... labels) {
		DefaultMutableTreeNode n = from;
		for (String label : labels) {
			DefaultMutableTreeNode found = null;
			for (Enumeration<?> e = n.children(); e.hasMoreElements();) {
				DefaultMutableTreeNode c = (DefaultMutableTreeNode) e.nextElement();
				if (c.getUserObject().equals(label))
					found = c;
			}
			assertNotNull(label + " under " + n, found);
			n = found;
		}
		return n;
	}

	void select(DefaultMutableTreeNode n) {
		SelmaTestSupport.select(p, n);
	}

	void loadFromFile(final File xml) {
		// openFile returns a dialog preset to xml, so the load runs the same mouse handler as the
		// menu item without asking the user.
		LoadAndGenConfig load = new LoadAndGenConfig("load", p.gui_glue) {
			@Override
			public FileDialog openFile() {
				return SelmaTestSupport.picked(p, xml);
			}
		};
		load.mousePressed(SelmaTestSupport.pressMenu("Load From File"));
	}

	File saveToFile(boolean delta) throws Exception {
		// The default name records the mode, saved_false.xml for full and saved_true.xml for
		// delta, so a full and a delta save in one test keep separate files.
		return saveToFile(delta, new File(tmp.getRoot(), "saved_" + delta + ".xml"));
	}

	File saveToFile(boolean delta, final File out) throws Exception {
		// The save action reads this setting, so it must be set before the press.
		p.getEMSettings().setDeltaDownload(delta);
		LoadAndGenConfig save = new LoadAndGenConfig("gen", p.gui_glue) {
			@Override
			public FileDialog saveFile() {
				return SelmaTestSupport.picked(p, out);
			}
		};
		save.mousePressed(SelmaTestSupport.pressMenu("Save To File"));
		return out;
	}

	String value(String fdn, String attr) {
		return SelmaTestSupport.value(p, fdn, attr);
	}

	File config() {
		return new File(SelmaTestSupport.testFile("siu_config_1.0.xml"));
	}

	@Test
	public void newConfigurationShowsStnWithItsChildTypes() {
		new NewConfig("", p.gui_glue).new_config(SelmaTestSupport.schema());
		DefaultMutableTreeNode stn = node(p.root, "STN id=0");
		assertEquals("Unit", stn.getChildAt(0).toString());
		assertEquals("Route", stn.getChildAt(1).toString());
		assertEquals(2, stn.getChildCount());
	}

	@Test
	public void schemaParsesIntoMOsWithAttributesTypesAndCardinalities() {
		IWDSchemaParserAccess xsd = new IWDSchemaParserAccess(SelmaTestSupport.schema());
		MO port = xsd.mo("Port");
		assertEquals(4, port.getMaxCardinality());
		assertEquals("Unit", port.getParentName());
		assertEquals("Unit", port.getParentMO().getShortName());
		MOAttribute speed = port.getAttributeByName("portSpeed");
		assertEquals("integer", speed.getAttributeType().getAttributeTypeBase());
		assertEquals("10", speed.getAttributeType().getAttributeMinValue());
		assertEquals("10000", speed.getAttributeType().getAttributeMaxValue());
		assertEquals("1000", speed.getDefaultValue());
		assertEquals("readwrite", speed.getAccessType());
		assertEquals(Arrays.asList("locked", "unlocked"),
				port.getAttributeByName("adminState").getAttributeType().getAttributeEnumeration());
		MOAttribute via = xsd.mo("Route").getAttributeByName("viaUnit");
		assertTrue(via.getAttributeType().isMODN());
		// The pattern from the viaUnit restriction is kept as written, because its base is an
		// mo-dn type.
		assertEquals("[^STN=0,Unit=[0-9]+$]", via.getAttributeType().getMODNPatterns().toString());
		assertEquals("xs:boolean", xsd.mo("STN").getAttributeByName("syncEnabled").getType());
		assertEquals("moRestart", xsd.mo("STN").getAttributeByName("syncEnabled").getMORestart());
		assertEquals(Arrays.asList("Unit", "Route"), xsd.childNames("STN"));
		// STN is the top type, so it has no parent MO.
		assertNull(xsd.mo("STN").getParentMO());
	}

	@Test
	public void loadFromFileShowsEveryInstanceWithItsValues() {
		loadFromFile(config());
		DefaultMutableTreeNode stn = node(p.root, "STN id=0");
		node(stn, "Unit", "Unit id=1", "Port", "Port id=1");
		node(stn, "Unit", "Unit id=1", "Port", "Port id=2");
		node(stn, "Unit", "Unit id=2");
		node(stn, "Route", "Route id=1");
		assertEquals("100", value("STN=0,Unit=1,Port=2", "portSpeed"));
		assertEquals("STN=0,Unit=1", value("STN=0,Route=1", "viaUnit"));
		// Menu 1 is enabled once a configuration is loaded.
		assertTrue(p.main_frame.getJMenuBar().getMenu(1).isEnabled());
	}

	@Test
	public void selectingAnInstanceShowsItsAttributesForEditing() throws Exception {
		loadFromFile(config());
		select(node(p.root, "STN id=0", "Unit", "Unit id=2"));
		// current_mo holds the node label, Unit id=2, so only its first four characters are
		// checked.
		assertEquals("Unit", p.current_mo.substring(0, 4));
		EMAttrs shown = p.gui_glue.getInstanceWithId("STN=0,Unit=2").getEMAttrs();
		JComboBox name = shown.jl_aval_h.get("unitName");
		assertTrue(name.isShowing());
		assertEquals("ext-unit", name.getSelectedItem());
		name.setSelectedItem("renamed");
		// Selecting another node clears the right panel, so the Unit=2 combo box stops showing,
		// yet its edited value is kept and saved below.
		select(node(p.root, "STN id=0"));
		assertFalse(name.isShowing());

		File saved = saveToFile(false);
		assertTrue(new String(Files.readAllBytes(saved.toPath())).contains("<unitName>renamed</unitName>"));
		// The answer is queued before the save so that the error dialog for a folder that does not
		// exist is closed; its text must carry the failure message.
		Future<String> failed = DialogAnswer.next("OK");
		saveToFile(false, new File(tmp.getRoot(), "missing/saved.xml"));
		assertTrue(failed.get().contains("Something went wrong"));
		assertFalse(p.getEMSettings().isBulkInterface());
	}

	@Test
	public void popupAddsAnInstanceUpToTheMaxCardinalityAndRemovesOne() throws Exception {
		loadFromFile(config());
		AddRemoveMOInstance popup = new AddRemoveMOInstance(p, p.mo_list);
		DefaultMutableTreeNode units = node(p.root, "STN id=0", "Unit");
		select(units);
		// Two answers are queued in order: the first types 3 into the id dialog and presses OK,
		// the second presses OK on the refusal, since no more Units may be added.
		Future<String> refused = DialogAnswer.next("OK", "3");
		Future<String> message = DialogAnswer.next("OK");
		popup.jmi_new.getMouseListeners()[1].mousePressed(SelmaTestSupport.press(popup.jmi_new));
		refused.get();
		assertTrue(message.get().contains("Can not add an MO instance of this type"));
		// The refused add leaves Unit with its 2 instances.
		assertEquals(2, units.getChildCount());

		DefaultMutableTreeNode ports = node(p.root, "STN id=0", "Unit", "Unit id=1", "Port");
		select(ports);
		DialogAnswer.next("OK", "3");
		popup.jmi_new.getMouseListeners()[1].mousePressed(SelmaTestSupport.press(popup.jmi_new));
		// Under Unit id=1 two Ports exist and the schema allows 4, so id 3 is accepted.
		node(ports, "Port id=3");
		assertNotNull(p.gui_glue.getInstanceWithId("STN=0,Unit=1,Port=3"));

		select(node(p.root, "STN id=0", "Unit", "Unit id=1", "Port", "Port id=1"));
		popup.jmi_del.getMouseListeners()[1].mousePressed(SelmaTestSupport.press(popup.jmi_del));
		assertNull(p.gui_glue.getInstanceWithId("STN=0,Unit=1,Port=1"));

		File saved = saveToFile(true);
		String delta = new String(Files.readAllBytes(saved.toPath()));
		// A delta save marks the added instance with Modifier create and the deleted one with
		// Modifier delete.
		assertTrue(delta, delta.contains("<Port instanceId=\"3\" Modifier=\"create\">"));
		assertTrue(delta, delta.contains("<Port instanceId=\"1\" Modifier=\"delete\">"));
	}

	@Test
	public void saveToFileInFullAndDeltaIsReadBackWithTheSameInstancesAndValues() throws Exception {
		loadFromFile(config());
		File full = saveToFile(false);
		loadFromFile(full);
		assertEquals("100", value("STN=0,Unit=1,Port=2", "portSpeed"));
		assertEquals("extension", value("STN=0,Unit=2", "unitKind"));
		node(p.root, "STN id=0", "Route", "Route id=1");

		loadFromFile(config());
		// The value is changed without selecting the node; the save still picks it up from the
		// combo box.
		p.gui_glue.getInstanceWithId("STN=0,Unit=1").getEMAttrs().jl_aval_h.get("unitName")
				.setSelectedItem("second");
		select(node(p.root, "STN id=0", "Unit", "Unit id=1", "Port", "Port id=2"));
		AddRemoveMOInstance popup = new AddRemoveMOInstance(p, p.mo_list);
		popup.jmi_del.getMouseListeners()[1].mousePressed(SelmaTestSupport.press(popup.jmi_del));
		File delta = saveToFile(true);
		String text = new String(Files.readAllBytes(delta.toPath()));
		// The JDK DOM parser throws when the delta is not well-formed XML, which fails the test.
		DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(delta);
		assertTrue(text, text.contains("<Port instanceId=\"2\" Modifier=\"delete\">"));
		assertTrue(text, text.contains("<unitName>second</unitName>"));
		// isParent holds only for a strictly longer DN below the full parent DN: Unit=1 is not a
		// parent of STN=0,Unit=1, and a DN is not its own parent.
		assertTrue(util.util_2.isParent("STN=0,Unit=1", "STN=0,Unit=1,Port=2"));
		assertFalse(util.util_2.isParent("Unit=1", "STN=0,Unit=1"));
		assertFalse(util.util_2.isParent("STN=0,Unit=1", "STN=0,Unit=1"));
		// Reading the delta back gives the edited name, keeps Port=1 with speed 1000 and leaves
		// out the deleted Port=2.
		loadFromFile(delta);
		assertEquals("second", value("STN=0,Unit=1", "unitName"));
		assertEquals("1000", value("STN=0,Unit=1,Port=1", "portSpeed"));
		assertNull(p.gui_glue.getInstanceWithId("STN=0,Unit=1,Port=2"));
		node(p.root, "STN id=0", "Unit", "Unit id=2");
		node(p.root, "STN id=0", "Route", "Route id=1");
	}

	@Test
	public void droppingSchemaOrConfigurationActsLikeNewAndLoad() throws Exception {
		// Each drop asks a question; a Yes is queued before each one so the schema drop and then
		// the configuration drop go ahead.
		DialogAnswer.next("Yes");
		p.drop(drop(new File(SelmaTestSupport.schema())));
		node(p.root, "STN id=0", "Unit");
		DialogAnswer.next("Yes");
		p.drop(drop(config()));
		node(p.root, "STN id=0", "Unit", "Unit id=2");
	}

	/** A drop from another program: the uri-list flavors come before the file list. */
	DropTargetDropEvent drop(final File f) throws Exception {
		final DataFlavor[] offered = { new DataFlavor("text/uri-list;class=java.io.InputStream"),
				DataFlavor.javaFileListFlavor };
		final Transferable files = new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return offered;
			}

			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return Arrays.asList(offered).contains(flavor);
			}

			public Object getTransferData(DataFlavor flavor) {
				// The file list flavor gets the file itself; any other flavor gets a stream with
				// the file's URI text.
				if (flavor.isFlavorJavaFileListType())
					return Arrays.asList(f);
				return new ByteArrayInputStream(f.toURI().toString().getBytes());
			}
		};
		return new DropTargetDropEvent(p.dt.getDropTargetContext(), new Point(1, 1),
				DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
			@Override
			public Transferable getTransferable() {
				return files;
			}

			// acceptDrop and dropComplete do nothing, so the drop handler can call them with no
			// drag in progress.
			@Override
			public void acceptDrop(int a) {
			}

			@Override
			public void dropComplete(boolean ok) {
			}
		};
	}

	@Test
	public void offlineValidateReportsAValueThatBreaksItsType() throws Exception {
		loadFromFile(config());
		p.gui_glue.getInstanceWithId("STN=0,Unit=1,Port=2").getEMAttrs().jl_aval_h.get("portSpeed")
				.setSelectedItem("99999");
		// The validate action asks a question first, which is answered No.
		DialogAnswer.next("No");
		new LoadAndGenTemplate("validate", p.gui_glue)
				.mousePressed(SelmaTestSupport.pressMenu("Validate configuration"));
		String report = null;
		// The report is the text of the showing GUIConsoleOutput frame.
		for (Frame f : Frame.getFrames())
			if (f instanceof GUIConsoleOutput && f.isShowing())
				report = ((GUIConsoleOutput) f).getTextArea().getText();
		assertTrue(report, report.contains("Integer value outside the bounds at portSpeed with value 99999"));
		// A value within bounds, such as 1000, must not be reported.
		assertFalse(report, report.contains("with value 1000"));
	}
}
