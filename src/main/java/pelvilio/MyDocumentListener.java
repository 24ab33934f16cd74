/*
 * Groups per-variable level entries and shows them as a nested loop tree, reacting to three
 * buttons and to text edits. parseLevels reads each level text area, keyed by variable name, into
 * lists of names per integer level. buildLevelTree chains those lists in ascending level order
 * under an empty root, ends the chain with a "Generate configuration" leaf, and first removes any
 * tree it placed on the panel earlier. The show button adds the fresh tree to the panel, OK
 * rebuilds it and then disposes the frame, and cancel disposes the frame. Document edits only
 * print the document text.
 */
package pelvilio;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.tree.DefaultMutableTreeNode;

class MyDocumentListener implements DocumentListener, ActionListener {
	HashMap<String, JLabel> vdyn_name;
	HashMap<String, JTextArea> vdyn_level;
	HashMap<String, JTextArea> vdyn_values;
	JButton jok;
	JButton jshow;
	JButton jcancel;
	JFrame frame;
	JPanel panel;
	/**
	 * Tree last built, or null before the first build; buildLevelTree uses it to take the old tree
	 * off the panel.
	 */
	JTree level_tree = null;
	
	public MyDocumentListener(JFrame f, JPanel p, HashMap<String, JLabel> v_name,
								HashMap<String, JTextArea> v_level,
								HashMap<String, JTextArea> v_values,
								JButton jo, JButton js, JButton jc) {
		vdyn_name = v_name;
		vdyn_level = v_level;
		vdyn_values = v_values;
		jok = jo;
		jcancel = jc;
		jshow = js;
		frame = f;
		panel = p;
	}

    // Groups variable names by the level typed for them (level 1 if not a number).
    public HashMap<Integer, Vector<String>> parseLevels() {
    	HashMap<Integer, Vector<String>> levels = new HashMap<Integer, Vector<String>>();
    	System.out.println(": SHOW - ");
    	Set<String> names = vdyn_level.keySet();
    	Iterator<String> i_n = names.iterator();
    	while (i_n.hasNext()) {
    		String n = i_n.next();
    		Integer l;
    		// Any exception while reading or parsing, such as an empty field or text like "two",
    		// puts the name at level 1.
    		try {
    			l = Integer.valueOf(vdyn_level.get(n).getText());
    		} catch (Exception e) {
    			l = 1;
    		}
    		// Names with the same level share one vector, in the HashMap's key order, which is
    		// unspecified.
    		if (levels.containsKey(l)) {
    			Vector<String> vs = levels.get(l);
    			vs.add(n);
    		} else {
    			Vector<String> vs = new Vector<String>();
    			vs.add(n);
    			levels.put(l, vs);
    		}
    	}
    	return levels;
    }

    public void parseVariables(HashMap<Integer, Vector<String>> levels) {

    }

    public void buildLevelTree(HashMap<Integer, Vector<String>> levels) {
    	Set<Integer> l_levels = levels.keySet();
    	// The TreeSet sorts levels ascending, so levels {3, 1} give the chain 1 then 3, and
    	// negative levels come first.
    	SortedSet<Integer> s_levels = new TreeSet<Integer>(l_levels);
    	Iterator<Integer> i_i = s_levels.iterator();
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("");
        // Removing the previous tree keeps repeated show presses from stacking several trees on
        // the panel.
        if (level_tree != null) {
        	panel.remove(level_tree);
        	panel.repaint();
    	    panel.validate();
        }
        level_tree = new JTree(root);
        int row = 0;
        // Each level node becomes the parent of the next, so levels {1:[a], 2:[b]} give root, then
        // "For all the values of [a] do ", then "For all the values of [b] do ", then the leaf.
        while (i_i.hasNext()) {
        	Integer i = i_i.next();
        	System.out.println("Level: " + i + " variables " + levels.get(i));
        	DefaultMutableTreeNode node = new DefaultMutableTreeNode("For all the values of " + levels.get(i) 
        															+ " do ");
        	root.add(node);
        	// row is the current parent's row index: the root is row 0 and each chain node sits
        	// one row below its parent.
        	level_tree.expandRow(row);
        	row++;
        	root = node;
        }
    	// With no levels at all the leaf hangs straight under the empty root.
    	DefaultMutableTreeNode node = new DefaultMutableTreeNode("Generate configuration");
    	root.add(node);
    	level_tree.expandRow(row);
    }

	public void actionPerformed (ActionEvent e) {
		System.out.print(": Action performed - ");
    	// Any other event source falls through all three branches and only prints.
    	if (e.getSource().equals(jok)) {
        	System.out.println(": OK - ");
        	HashMap<Integer, Vector<String>> levels = parseLevels();
        	buildLevelTree(levels);
        	parseVariables(levels);
        	// Unlike the show branch, the rebuilt tree is not added to the panel before the frame
        	// is disposed.
        	frame.pack(); // size appropriately
        	frame.setEnabled(false);
        	frame.removeAll();
        	frame.dispose();
           	panel.setVisible(false);
           	return;
    	}

    	if (e.getSource().equals(jshow)) {
        	HashMap<Integer, Vector<String>> levels = parseLevels();
        	buildLevelTree(levels);
        	GridBagConstraints c = new GridBagConstraints();
            c.fill = GridBagConstraints.HORIZONTAL;
		    c.gridx = 3;
		    // A gridy of 1000 puts the tree in column 3 of a row below every component with a
		    // smaller gridy.
		    c.gridy = 1000;
		    panel.add(level_tree, c);
		    panel.repaint();
		    panel.validate();
        	return;
    	}

    	if (e.getSource().equals(jcancel)) {
        	System.out.println(": CANCEL - ");
        	panel.setEnabled(false);
        	frame.setEnabled(false);
    		frame.dispose();
    		return;
    	}
    }

    // Document listener methods
    public void insertUpdate(DocumentEvent e) {
        try {
			// The whole document text is printed, not only the inserted part; a
			// BadLocationException is only printed.
			textChanged("added to" + e.getDocument().getText(0,e.getDocument().getLength()));
		} catch (BadLocationException e1) {
			e1.printStackTrace();
		}
        // Calling changedUpdate here makes every insert or removal print two lines.
        changedUpdate(e);
    }

    public void removeUpdate(DocumentEvent e) {
        try {
			textChanged("removed from" + e.getDocument().getText(0,e.getDocument().getLength()));
		} catch (BadLocationException e1) {
			e1.printStackTrace();
		}
        changedUpdate(e);
    }
	
    public void changedUpdate(DocumentEvent e) {
    	textChanged("changed");
    }

    public void textChanged(String action) {
        System.out.println(action);
    }
}
