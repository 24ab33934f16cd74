/*
 * Starts a new configuration from an IWD schema file when the mouse is pressed. The no-argument
 * new_config asks for the schema with a file dialog opened in the IWD directory, clears the MO
 * tree and display, parses the schema, stores it, rebuilds the MO tree and then adds every MO from
 * a new SIUConfigParser to the main application. It then wraps that parser in an SIUConfiguration,
 * records the schema's IRP version and marks the file as newly created. The String overload does
 * the same for a given path, without a dialog and without enabling the validation menu.
 */
package pelvilio;

import ManagedObject.MO;

import java.awt.FileDialog;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;
import java.util.Vector;

import syberio.IWDSchemaParser;
import syberio.SIUConfigParser;
import syberio.SIUConfiguration;

public class NewConfig implements MouseListener {
	String stn_name;
	PELVILIOGlue gui_glue;

	public NewConfig(String s_name, PELVILIOGlue gg) {
		this.stn_name = s_name;
		this.gui_glue= gg;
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

	@Override
	public void mousePressed(MouseEvent e) {
		new_config();
		// The CLI consistency check is cleared again after new_config returns, even when the
		// dialog was cancelled or parsing failed.
		this.gui_glue.pelvilio.emset.setUseCLIconsistencyCheck(false);
	}

	public void new_config() {
		gui_glue.getMainPelviLio().getEMSettings().setUseCLIconsistencyCheck(false);
		System.out.println("New Configuration");
		FileDialog fd = new FileDialog(this.gui_glue.getMainPelviLio().main_frame, "Select IWD Schema File", FileDialog.LOAD);
		fd.setDirectory(gui_glue.getMainPelviLio().getEMSettings().getIWDDirectory());
		fd.setVisible(true);
		// A cancelled dialog leaves getFile null; returning here leaves the tree and display
		// untouched, since the resets come later.
		if (fd.getFile() == null) {
			return;
		}
		System.out.println("Update EM Window");
		// Resetting before parsing means a schema that fails parseXSD leaves the tree and display
		// cleared with nothing loaded.
		this.gui_glue.pelvilio.resetMOTree();
		gui_glue.pelvilio.resetDisplay();
		// Directory and file name are joined as they are, with no separator inserted.
		String schema = fd.getDirectory() + fd.getFile();
		IWDSchemaParser xsd = new IWDSchemaParser(schema);
		if(!xsd.parseXSD())
			return;
		this.gui_glue.getMainPelviLio().setParsedXSD(xsd);
		this.gui_glue.getMainPelviLio().setMOTree();
		SIUConfigParser scp = new SIUConfigParser();
		// Every MO in the parser's list is added in list order, each through load_addInstance.
		load_addAllInstances(scp);
		this.gui_glue.pelvilio.parsed_scp = new SIUConfiguration(scp);
		this.gui_glue.pelvilio.IRP = xsd.justGetIRPVersion();
		this.gui_glue.pelvilio.setValidationMenuEnabled(true);
		this.gui_glue.pelvilio.emset.setNewCreationOfFile(true);
	}

	public void new_config(String schema) {
		gui_glue.getMainPelviLio().getEMSettings().setUseCLIconsistencyCheck(false);
		System.out.println("New Configuration");
		// Here the MO tree is reset before parsing, so a failed parse still clears the tree but
		// not the display.
		this.gui_glue.pelvilio.resetMOTree();
		IWDSchemaParser xsd = new IWDSchemaParser(schema);
		if(!xsd.parseXSD())
			return;
		System.out.println("Update EM Window");
		this.gui_glue.pelvilio.resetMOTree();
		gui_glue.pelvilio.resetDisplay();
		this.gui_glue.getMainPelviLio().setParsedXSD(xsd);
		this.gui_glue.getMainPelviLio().setMOTree();
		SIUConfigParser scp = new SIUConfigParser();
		load_addAllInstances(scp);
		this.gui_glue.pelvilio.parsed_scp = new SIUConfiguration(scp);
		this.gui_glue.pelvilio.IRP = xsd.justGetIRPVersion();
		this.gui_glue.pelvilio.emset.setNewCreationOfFile(true);
	}

	public void load_addAllInstances(SIUConfigParser scp) {
		Vector<MO> list_mo = scp.getMOList();
		Iterator<MO> i_mo = list_mo.iterator();
		while (i_mo.hasNext()) {
			MO mo = i_mo.next();
			load_addInstance(mo);
		}
	}

	public void load_addInstance(MO mo) {
    	// a null MO is fatal
    	if (mo == null) {
    		System.out.println("load_addInstance: null mo");
    		System.exit(1);
    	}
		// Only a non-null MO reaches this call, because a null one ends the process with status 1.
		this.gui_glue.getMainPelviLio().addInstance(mo);
	}
}
