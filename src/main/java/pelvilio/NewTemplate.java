/*
 * Creates a new template from an IWD schema file chosen in a file dialog on mouse press. The MO
 * tree is reset before the dialog opens, so cancelling or a failed parse still leaves it cleared.
 * After a successful parse the main application is flagged as a template, given the parsed schema
 * and has its MO tree rebuilt; no instances are loaded.
 */
package pelvilio;

import java.awt.FileDialog;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import syberio.IWDSchemaParser;

public class NewTemplate implements MouseListener {
	String stn_name;
	PELVILIOGlue gui_glue;

	public NewTemplate(String s_name, PELVILIOGlue gg) {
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
	}

	public void new_config() {
		System.out.println("New template");
		this.gui_glue.pelvilio.resetMOTree();
		FileDialog fd = new FileDialog(this.gui_glue.getMainPelviLio().main_frame, "Select IWD Schema File", FileDialog.LOAD);
		fd.setDirectory(this.gui_glue.getMainPelviLio().getEMSettings().getIWDDirectory());
		fd.setVisible(true);
		if (fd.getFile() == null) {
			return;
		}
		String schema = fd.getDirectory() + fd.getFile();
		IWDSchemaParser xsd = new IWDSchemaParser(schema);
		if(!xsd.parseXSD())
			return;
		// The template flag is set only after the schema parsed successfully.
		this.gui_glue.getMainPelviLio().is_template = true;
		this.gui_glue.getMainPelviLio().setParsedXSD(xsd);
		this.gui_glue.getMainPelviLio().setMOTree();
	}
}
