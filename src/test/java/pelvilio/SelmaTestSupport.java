package pelvilio;

import java.awt.FileDialog;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URISyntaxException;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Starts the main window as DoIt does, in the working folder of the tests (the folder with the
 * shipped IWD schema), with a fresh Properties file.
 */
public class SelmaTestSupport {

	public static PelviLio startSelma() {
		press(new JMenuItem()); // loads the mouse event class before any dialog thread needs it
		new File("Properties").delete();
		PelviLio p = new PelviLio();
		p.show();
		return p;
	}

	public static String testFile(String name) {
		try {
			return new File(SelmaTestSupport.class.getResource("/" + name).toURI()).getPath();
		} catch (URISyntaxException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String schema() {
		return new File("siu_iwd_1.0.xsd").getAbsolutePath();
	}

	/** A file dialog as the user leaves it after picking a file. */
	public static FileDialog picked(PelviLio p, File file) {
		FileDialog fd = new FileDialog(p.main_frame);
		fd.setDirectory(file.getParent() + File.separator);
		fd.setFile(file.getName());
		return fd;
	}

	public static MouseEvent press(JComponent source) {
		return new MouseEvent(source, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 1, 1, 1,
				false);
	}

	public static MouseEvent pressMenu(String text) {
		return press(new JMenuItem(text));
	}

	/** The value the right panel holds for an attribute of an MO instance. */
	public static String value(PelviLio p, String fdn, String attr) {
		for (EMAttr a : p.gui_glue.getInstanceWithId(fdn).getEMAttrs().getEMAttrsList())
			if (a.getName().equals(attr))
				return a.getValue();
		return null;
	}

	/** Selects a node of the MO tree, as a click on it does. */
	public static void select(PelviLio p, DefaultMutableTreeNode n) {
		p.mo_tree.setSelectionPath(new TreePath(n.getPath()));
	}
}
