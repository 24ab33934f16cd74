package pelvilio;

import ManagedObject.MO;

import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Selection in the MO tree: the selected node becomes the current node of the main window, and
 * the attributes of the selected MO instance are shown in the right panel.
 */
public class TreeListener implements TreeSelectionListener {
	PelviLio em;
	JPanel right;
	JScrollPane right_scrollpane;
	JFrame frame;
	Vector<MO> mo_list;

	public TreeListener(PelviLio em, JPanel right, JScrollPane right_scrollpane, JFrame frame,
			Vector<MO> mo_list) {
		this.em = em;
		this.right = right;
		this.right_scrollpane = right_scrollpane;
		this.frame = frame;
		this.mo_list = mo_list;
	}

	@Override
	public void valueChanged(TreeSelectionEvent e) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.getPath().getLastPathComponent();
		em.current_node = node;
		em.current_mo = (String) node.getUserObject();
		right.removeAll();
		// EMAttrs.show lays its rows out with GridBagConstraints
		right.setLayout(new GridBagLayout());
		PELVILIOGlue_entry entry = em.gui_glue.getInstanceWithId(em.getFDN(node));
		if (entry != null)
			entry.getEMAttrs().show();
		right.validate();
		right.repaint();
		right_scrollpane.validate();
		right_scrollpane.repaint();
	}
}
