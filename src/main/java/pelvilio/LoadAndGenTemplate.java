/*
 * Builds an XML template from the managed-object tree held in PELVILIOGlue, acting as a mouse-press
 * handler whose one mode is chosen by the constructor's string. Load asks for an IWD schema and an
 * SIU configuration, parses both and pushes every parsed MO into the GUI tree. Save and validate
 * walk the tree depth-first from the "STN=0" entry, writing each MO as an element with its
 * templated attributes; validate also type-checks values, or runs itself on a background thread
 * that drives LoadAndGenConfig when the CLI consistency check is on. The shared field f_template_w
 * decides whether out writes to a file or to standard output, so it must be set before gen runs.
 */
package pelvilio;

import ManagedObject.MO;
import ManagedObject.MOAttribute;

import java.awt.FileDialog;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import syberio.IWDSchemaParser;
import syberio.ModelDiff;
import syberio.SIUConfigParser;

import bralebex.ConsistencyCheck;
import bralebex.DebugSIUConnect;
import bralebex.HostData;
import bralebex.SIUConnect;
import bralebex.SiuConnectionException;

public class LoadAndGenTemplate implements MouseListener, Runnable {

	/**
	 * The constructor sets at most one of load, gen, save and validate; mousePressed tests them in
	 * that order. The gen and validate flags also change how gen_mo_attrs writes and checks
	 * attributes.
	 */
	boolean load, gen, save, t_ok = true, validate = false;
	PELVILIOGlue gui_glue;

	/**
	 * Holds every distinct $...$ token found in the tree; parseMOs(null) replaces it with a new
	 * set on each pass.
	 */
	Set<String> dynamicVariables;

	/**
	 * The argument must be exactly "load", "gen", "save" or "validate"; any other string leaves
	 * every mode flag false, so mousePressed does nothing.
	 */
	public LoadAndGenTemplate(String what, PELVILIOGlue gg) {
		load = gen = save = validate = false;
		gui_glue = gg;
		siu = new DebugSIUConnect();
		cc = gui_glue.getMainPelviLio().vector_cons();
		if (what.equals("load")) {
			load = true;
			return;
		}
		if (what.equals("gen")) {
			gen = true;
			return;
		}
		if (what.equals("save")) {
			save = true;
			return;
		}
		if (what.equals("validate")) {
			validate = true;
			return;
		}

	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	/**
	 * Runs the single action chosen at construction; the other mouse callbacks are deliberately
	 * empty.
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		if (load) {
			load();
			return;
		}
		if (gen) {
			generate_configs();
			return;
		}
		if (save) {
			save();
			return;
		}
		if (validate) {
			validate();
			return;
		}
	}

	/**
	 * The tree is reset before any dialog opens, so cancelling the schema dialog leaves an empty
	 * tree, and cancelling the second dialog also clears the parsed XSD. The schema is parsed and
	 * the MO tree set up before any instance from the configuration file is added.
	 */
	public void load() {
		System.out.println("Loading");

		gui_glue.pelvilio.resetMOTree();
		FileDialog fd = new FileDialog(gui_glue.getMainPelviLio().main_frame,
				"Select IWD Schema File", FileDialog.LOAD);
		fd.setDirectory("C:\\Users\\someuser\\Desktop\\XSD");
		fd.setVisible(true);
		if (fd.getFile() == null) {
			return;
		}
		String schema = fd.getDirectory() + fd.getFile();
		fd = new FileDialog(gui_glue.getMainPelviLio().main_frame,
				"Select SIU Upload Configuration File or Existing Template",
				FileDialog.LOAD);
		fd.setVisible(true);
		if (fd.getFile() == null) {
			gui_glue.getMainPelviLio().setParsedXSD(null);
			return;
		}

		IWDSchemaParser xsd = new IWDSchemaParser(schema);
		xsd.parseXSD();
		gui_glue.getMainPelviLio().setParsedXSD(xsd);
		gui_glue.getMainPelviLio().setMOTree();
		gui_glue.getMainPelviLio().updateMOTree();

		String siu_config = fd.getDirectory() + fd.getFile();
		SIUConfigParser scp = new SIUConfigParser(siu_config);

		scp.parseSIUConfig(false);

		// This method adds all instances of mo's to the gui model
		load_addAllInstances(scp);
	}

	/**
	 * Adds the parser's MOs one by one in list order.
	 */
	public void load_addAllInstances(SIUConfigParser scp) {
		Vector<MO> list_mo = scp.getMOList();
		Iterator<MO> i_mo = list_mo.iterator();
		while (i_mo.hasNext()) {
			MO mo = i_mo.next();
			load_addInstance(mo);
		}
		return;
	}

	public void load_addInstance(MO mo) {
		if (mo.getParentMO() != null)
			System.out.println("Adding instance of MO " + mo.getShortName()
					+ " with parent " + mo.getParentMO().getShortName());
		else
			System.out.println("Adding instance of MO " + mo.getShortName()
					+ " with parent null");
		gui_glue.getMainPelviLio().addInstance(mo);
	}

	/**
	 * When null, out prints to standard output instead of a file.
	 */
	FileWriter f_template_w = null;

	/**
	 * If the file cannot be created, the writer stays null and the whole template is printed to
	 * the console instead. The closing "</STN>" is written here because gen never closes the root
	 * element.
	 */
	public void save() {
		FileDialog fd = new FileDialog(gui_glue.getMainPelviLio().main_frame,
				"Save template", FileDialog.SAVE);
		fd.setVisible(true);
		if (fd.getFile() == null) {
			return;
		}
		String fn_template = fd.getDirectory() + fd.getFile();
		try {
			f_template_w = new FileWriter(fn_template);
		} catch (IOException e) {
			System.out.println("Could not create the output file: "
					+ fn_template);
			e.printStackTrace();
			f_template_w = null;
		}
		gen(null);
		out("</STN>");
		if (f_template_w != null) {
			try {
				f_template_w.flush();
				f_template_w.close();
			} catch (IOException ee) {
				ee.printStackTrace();
			}
		}
	}

	/**
	 * Appends a newline to each line; the console path also uses println, so console output gets
	 * an extra blank line.
	 */
	public void out(String s) {
		if (f_template_w != null) {
			try {
				f_template_w.write(s + "\n");
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			System.out.println(s + "\n");
		}
	}

	/**
	 * Returns the first token delimited by two '$' characters, delimiters included, or null if the
	 * line has no '$'. Example: "ip$A$x" gives start 2, remainder "A$x", relative end 1, absolute
	 * end 4, and returns "$A$".
	 */
	public String getFirstDynComponent(String line) {
		String l = line;
		int start = l.indexOf('$');
		if (start != -1) {
			l = l.substring(start + 1); // next char after '$'
			int end = l.indexOf('$');
			// Converts the index found in the remainder back to an index in line by adding start +
			// 1.
			end = start + 1 + end; // absolute
			System.out.println("s: " + start + " e: " + end);
			if (end == -1) {
				System.out.println("Error parsing the dynamic component "
						+ line);
				return null;
			}
			if (start > end) {
				System.out.println("start: " + start + " end: " + end);
				return null;
			}
			return line.substring(start, end + 1);
		} else {
			return null;
		}
	}

	/**
	 * Returns "" for null. Walks the value token by token, appending the literal text before each
	 * token and then the token itself, and appends whatever is left once no token remains.
	 */
	public String expandDynamic(String value) {
		String remaining = value;
		String expanded = "";
		String dyn, st;
		if (value == null)
			return "";
		st = dyn = "";
		do {
			dyn = getFirstDynComponent(remaining);
			if (dyn == null) {
				expanded += remaining;
				return expanded;
			}
			int start = remaining.indexOf(dyn);
			if (start == 0)
				st = "";
			else
				st = remaining.substring(0, start);
			expanded += st + dyn;
			remaining = remaining.substring(start + dyn.length(),
					remaining.length());
		} while (remaining != null && !remaining.equals(""));
		return expanded;
	}

	/**
	 * Returns null for a null value or one with no token, otherwise the distinct tokens with their
	 * '$' delimiters. Example: "$A$-$B$-$A$" yields {"$A$", "$B$"} after three passes, the last
	 * leaving an empty remainder that ends the loop.
	 */
	public Set<String> extractDynamic(String value) {
		HashSet<String> vdyn = null;
		String remaining = value;
		String dyn, st;
		if (value == null)
			return null;
		st = dyn = "";

		do {
			dyn = getFirstDynComponent(remaining);
			if (dyn == null) {
				return vdyn;
			}
			if (vdyn == null) {
				vdyn = new HashSet<String>();
			}
			vdyn.add(dyn);
			int start = remaining.indexOf(dyn);
			if (start == 0)
				st = "";
			else
				st = remaining.substring(0, start);
			remaining = remaining.substring(start + dyn.length(),
					remaining.length());
		} while (remaining != null && !remaining.equals(""));
		return vdyn;
	}

	/**
	 * Writes the opening element only; gen writes the closing tag after the children. The instance
	 * id is the entry id without its "<shortName> id=" prefix, e.g. "Port id=3" for MO Port gives
	 * instanceId="3".
	 */
	public void gen_mo_attrs(PELVILIOGlue_entry c_root) {
		if (c_root == null) {
			return;
		}
		String instanceId = c_root.getId();
		instanceId = instanceId.replace(
				c_root.getMO().getShortName() + " id=", " ");
		instanceId = instanceId.trim();
		out("<" + c_root.getMO().getShortName() + " instanceId=\""
				+ instanceId + "\">");
		if (validate) {
			System.out.println("Validating attributes in MO "
					+ c_root.getMO().getShortName());
		}
		EMAttrs attrs = c_root.getEMAttrs();
		Vector<EMAttr> emattr = attrs.getEMAttrsList();
		Iterator<EMAttr> i_emattr = emattr.iterator();
		while (i_emattr.hasNext()) {
			EMAttr a = i_emattr.next();
			// In validate mode an attribute missing from the MO definition ends the JVM with
			// System.exit(1), and an attribute whose access type is not "readwrite" is skipped
			// before any output is written for it.
			if (validate) {
				MOAttribute val = new MOAttribute(a.getName());
				val.setValue(a.getValue());
				MOAttribute ref = c_root.getMO().getAttributeByName(a.getName());
				if (ref == null) {
					System.out.println("Attribute " + a.getName()
							+ " not found!!!!");
					System.exit(1);
				}
				if (!ref.getAccessType().equals("readwrite"))
					continue;
				ModelDiff md = new ModelDiff();
				md.CheckMOAttrValueVSType(val, ref);
			}
			// Only templated attributes are written, each indented eight spaces. Gen is false in
			// save and validate modes, so there every templated attribute goes through the
			// "Dynamic expanded to:" branch.
			if (a.isTemplated()) {
				if (gen && !a.isDynamic()) {
					out("        <" + a.getName() + ">" + a.getValue() + "</"
							+ a.getName() + ">");
				} else {
					out("        <" + a.getName() + ">Dynamic expanded to: "
							+ expandDynamic(a.getValue()) + "</" + a.getName()
							+ ">");
				}
			}
		}
	}

	/**
	 * Preorder recursion: a null argument starts at the "STN=0" entry of gui_glue.map. Each
	 * child's closing tag follows its whole subtree, while the root's closing tag is left to the
	 * caller.
	 */
	public void gen(PELVILIOGlue_entry r) {
		PELVILIOGlue_entry c_root;

		if (r == null) {
			String root = "STN=0";
			c_root = gui_glue.getInstanceWithId(root);
		} else {
			c_root = r;
		}
		gen_mo_attrs(c_root);
		Vector<PELVILIOGlue_entry> chld = c_root.getChildren();
		Iterator<PELVILIOGlue_entry> i_c = chld.iterator();
		while (i_c.hasNext()) {
			PELVILIOGlue_entry c = i_c.next();
			gen(c);
			out("</" + c.getMO().getShortName() + ">");
		}
	}

	/**
	 * Cc comes from the main GUI's vector_cons at construction; c_index is the configuration
	 * counter used in generate_configs; option_connect keeps the answer to validate's dialog.
	 */
	Vector<String> cc;
	int c_index;
	SIUConnect siu;
	int option_bind_lines;
	int option_connect;

	/**
	 * Runs the command lines through a LoadAndGenConfig in "gen" mode and shows any connection
	 * failure in a message dialog.
	 */
	public void val_with_cli() {
		LoadAndGenConfig lc = new LoadAndGenConfig("gen", gui_glue);
		try {
			lc.runCommandLines(false);
		} catch (SiuConnectionException siuConnectionException) {
			JOptionPane.showMessageDialog(null,
					siuConnectionException.getMessage());
		}
	}

	/**
	 * Adds the tokens of every templated, dynamic attribute of this one entry to dynamicVariables,
	 * which parseMOs(null) must have created first.
	 */
	public void collectDynamicValues(PELVILIOGlue_entry c_root) {
		if (validate) {
			System.out.println("Validating attributes in MO "
					+ c_root.getMO().getShortName());
		}
		EMAttrs attrs = c_root.getEMAttrs();
		Vector<EMAttr> emattr = attrs.getEMAttrsList();
		Iterator<EMAttr> i_emattr = emattr.iterator();
		while (i_emattr.hasNext()) {
			EMAttr a = i_emattr.next();
			if (a.isTemplated() && a.isDynamic()) {
				dynamicVariables.addAll(extractDynamic(a.getValue()));
				System.out.println(a.getName() + " expanded from "
						+ a.getValue() + " to "
						+ extractDynamic(a.getValue()));
			}
		}
		return;
	}

	/**
	 * Same traversal as gen, but it collects tokens instead of writing; the null call starts a
	 * fresh set before walking from "STN=0".
	 */
	public void parseMOs(PELVILIOGlue_entry r) {
		PELVILIOGlue_entry c_root;

		if (r == null) {
			if (dynamicVariables != null) {
				dynamicVariables.clear(); // start anew
			}
			dynamicVariables = new HashSet<String>();
			String root = "STN=0";
			c_root = gui_glue.getInstanceWithId(root);
		} else {
			c_root = r;
		}
		collectDynamicValues(c_root);
		Vector<PELVILIOGlue_entry> chld = c_root.getChildren();
		Iterator<PELVILIOGlue_entry> i_c = chld.iterator();
		while (i_c.hasNext()) {
			PELVILIOGlue_entry c = i_c.next();
			parseMOs(c);
		}
	}

	// Always accepts the configuration
	public boolean check(int n_cfgs, String expand_value) {
		return true;
	}

	/**
	 * A cancelled chooser or a selection that is not a directory returns at once. Otherwise it
	 * gathers the dynamic tokens of the whole tree and shows them in a DynamicVariablesEditor.
	 */
	public void generate_configs() {
		// Create a file chooser
		final JFileChooser fd = new JFileChooser();
		fd.setCurrentDirectory(new File("C:\\Users\\someuser\\Desktop\\XSD"));
		fd.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int returnVal = fd.showOpenDialog(null);
		if (returnVal != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File d = fd.getSelectedFile();
		if (!d.isDirectory()) {
			return;
		}

		parseMOs(null);
		System.out.println("Detected following dynamics "
				+ dynamicVariables.toString());
		DynamicVariablesEditor dve = new DynamicVariablesEditor(
				dynamicVariables);
		dve.show();
		// TODO here we need to apply the changes in the dynamicvariables back to
		/// the mo tree
		if (d.isDirectory()) {
			return;
		}

		JTextField c_base = new JTextField(), n_configs = new JTextField();
		JTextField s_config = new JTextField();
		JComponent[] inputs = null;
		JLabel j1 = new JLabel("Destination directory: " + d.getPath());
		JLabel j2 = new JLabel("File name base: ");
		JLabel j3 = new JLabel(
				"Number of configurations to be generated:");
		JLabel j4 = new JLabel(
				"Starting index of the first configuration:");

		inputs = new JComponent[] { j1, j2, c_base, j3, n_configs, j4 };

		String s_c = null;

		String c_b = null, n_c = null;

		s_c = JOptionPane.showInputDialog(null, inputs,
				"Generate configurations", JOptionPane.WARNING_MESSAGE);

		c_b = c_base.getText();
		n_c = n_configs.getText();

		if (c_b == null || n_c == null || s_c == null)
			return;
		if (c_b == "" || n_c == "" || s_c == "")
			return;

		try {
			c_b = d.getCanonicalPath() + File.separator + c_b;
		} catch (IOException e1) {
			System.out.println("Could not get the path for " + d.getName());
			e1.printStackTrace();
			return;
		}
		System.out.println("Analyzing the template");
		String expand_value = "";

		int n_cfgs = 0;

		System.out.println("Generate configurations");
		n_cfgs = Integer.parseInt(n_c);
		c_index = Integer.parseInt(s_c);

		for (c_index = 1; c_index < 2; c_index++) {
			System.out.println("Generate configuration " + c_index);

			try {
				f_template_w = new FileWriter(c_b + c_index + ".xml");
				f_template_w = null;
			} catch (IOException e) {
				System.out.println("Could not create the output file: " + c_b
						+ c_index);
				e.printStackTrace();
				f_template_w = null;
				break;
			}

			gen(null);

			try {
				out("</STN>");

				f_template_w.flush();
				f_template_w.close();
			} catch (IOException e) {
				System.out.println("Could not write to the output file: "
						+ c_b + c_index);
				f_template_w = null;
				break;
			}
		}
		System.out.println("Done");
	}

	/**
	 * These record which EMSettings validate changed, so run can put them back after the
	 * background check.
	 */
	boolean was_use_cli = false;
	boolean was_save_mo = false;
	boolean was_delta_d = false;
	boolean was_not_delta_d = false;

	/**
	 * The writer is cleared first so gen's output goes to the console. If the user agrees and
	 * confirms the host data, it forces the CLI consistency check and saving of modifiers on and
	 * flips delta download, noting each change in a was_* flag.
	 */
	public void validate() {
		f_template_w = null;
		option_connect = JOptionPane.showConfirmDialog(null,
				"Do you want to Validate changes in a SIU?", "Connect?",
				JOptionPane.YES_NO_OPTION);
		if (option_connect == JOptionPane.YES_OPTION) {
			HostData hd = new HostData(gui_glue, "Validate", false);
			// Cancelling the host dialog returns before any setting is changed.
			if (!hd.isOkcancel())
				return;
			if (!gui_glue.getMainPelviLio().getEMSettings()
					.isUseCLIconsistencyCheck()) {
				was_use_cli = true;
				gui_glue.getMainPelviLio().getEMSettings()
						.setUseCLIconsistencyCheck(true);
			}
			if (!gui_glue.getMainPelviLio().getEMSettings().shouldSaveModifiers()) {
				was_save_mo = true;
				gui_glue.getMainPelviLio().getEMSettings().saveModifiers(true);
			}
			if (gui_glue.getMainPelviLio().getEMSettings().getDeltaDownload()) {
				was_delta_d = true;
				gui_glue.getMainPelviLio().getEMSettings().setDeltaDownload(false);
			} else {
				was_not_delta_d = true;
				gui_glue.getMainPelviLio().getEMSettings().setDeltaDownload(true);
			}
		}

		// With the CLI check on, run executes on a new thread and this returns at once. Otherwise
		// gen runs on the calling thread with System.out captured by GUIConsoleOutput between
		// catchSystemOut and restoreSystemOut.
		if (gui_glue.getMainPelviLio().getEMSettings()
				.isUseCLIconsistencyCheck()) {
			Thread activity = new Thread(this);
			activity.start();
			return;
		} else {
			GUIConsoleOutput gco = new GUIConsoleOutput();
			gco.catchSystemOut();
			System.out.println("Validation started");
			gen(null);
			System.out.println("Validation done");
			gco.restoreSystemOut();
			return;
		}

	}

	/**
	 * Runs on the thread started by validate. The ConsistencyCheck window is created first, so a
	 * connection failure disposes it before showing the error; the settings are restored either way.
	 */
	public void run() {
		ConsistencyCheck con_chk = new ConsistencyCheck(
				"Consistency Check Result");

		LoadAndGenConfig lc = new LoadAndGenConfig("gen", gui_glue);
		boolean connected = true;
		try {
			lc.runCommandLines(false);
		} catch (SiuConnectionException siuConnectionException) {
			ConsistencyCheck.window.dispose();
			JOptionPane.showMessageDialog(null,
					siuConnectionException.getMessage());
			connected = false;
		}
		// Settings are restored only after the results table is filled. The delta-download
		// restores run last, so they decide its final value.
		if (!lc.wasDeltaBefore())
			gui_glue.getMainPelviLio().getEMSettings().setDeltaDownload(false);
		if (connected)
			con_chk.addTable(gui_glue, lc.getVecComs(), lc.getVecCons(),
					lc.getOperationStatus());
		if (was_use_cli)
			gui_glue.getMainPelviLio().getEMSettings()
					.setUseCLIconsistencyCheck(false);
		if (was_save_mo)
			gui_glue.getMainPelviLio().getEMSettings().saveModifiers(false);
		if (was_delta_d)
			gui_glue.getMainPelviLio().getEMSettings().setDeltaDownload(true);
		if (was_not_delta_d)
			gui_glue.getMainPelviLio().getEMSettings().setDeltaDownload(false);
	}
}
