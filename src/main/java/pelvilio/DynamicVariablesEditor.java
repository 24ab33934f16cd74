/*
 * Builds a grid form for a set of dynamic variable names, each row holding the name, an editable
 * level field, a type choice and an editable values field. The form lives in a separate frame f,
 * which is shown instead of this JFrame itself. The constructor only prepares f, the panel and the
 * per-name maps, and setDynamics may swap the name set before show() lays out the grid. A single
 * MyDocumentListener receives the frame, panel, name labels, level and value fields and the three
 * buttons. It is registered on every text field's document and on OK, Show and Cancel, so edits
 * and button presses all arrive at one object.
 */
package pelvilio;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class DynamicVariablesEditor extends JFrame {

	private static final long serialVersionUID = 1L;

	Set<String> vdyn;
	
        /**
         * The window actually displayed; closing it disposes only this frame.
         */
        JFrame f = new JFrame("Meta Template Configuration");
        JPanel jp;
        /**
         * Keyed by variable name; a name appears once in a set, so each row's widgets are
         * reachable by its name.
         */
        HashMap<String,JLabel> vdyn_name;
        HashMap<String,JTextArea> vdyn_level;
        HashMap<String,JComboBox> vdyn_types;
        HashMap<String,JTextArea> vdyn_values;

        JButton jok;
        JButton jshow;
        JButton jcancel;

	public DynamicVariablesEditor(Set<String> v) {
		 f.setSize(300, 200);
		 jp = new JPanel(); 
		 f.add(jp);
	        f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	        vdyn = v;
		 vdyn_name = new HashMap<String, JLabel>();
		 vdyn_level = new HashMap<String, JTextArea>();
		 vdyn_types = new HashMap<String, JComboBox>();
		 vdyn_values = new HashMap<String, JTextArea>();
	}

	public void setDynamics(Set<String> v) {
		vdyn = v;
	}
	
	/**
	 * Overrides the inherited show() so that calling it fills and displays f; with no name set it
	 * returns without showing anything. Odd grid columns carry content, and even columns hold wide
	 * blank labels as spacers.
	 */
	public void show() {
		if ( vdyn == null ) {
			return;
		}

        	// Choices for each row's type box; the selected type is kept in vdyn_types, which is
        	// not passed to the listener.
        	String[] type_set = new String[4];
        	type_set[0] = "Integer";
        	type_set[1] = "String";
        	type_set[2] = "IP Address";
        	type_set[3] = "IP Subnet";
        	
        	
		int i = 0;
		GridBagConstraints c = new GridBagConstraints();
		GridBagLayout gridbag = new GridBagLayout();
        	jp.setLayout(gridbag);
	        c.fill = GridBagConstraints.HORIZONTAL;
	        c.gridx = 1;
	        c.gridy = i;
	        JLabel aux = new JLabel( "Parameter" );
	        jp.add(aux,c);
	        c.fill = GridBagConstraints.HORIZONTAL;
	        c.gridx = 2;
	        c.gridy = i;
	        aux = new JLabel( "        " );
	        jp.add(aux,c);
	        c.fill = GridBagConstraints.HORIZONTAL;
	        c.gridx = 3;
	        c.gridy = i;
	        aux = new JLabel( "Level" );
	        jp.add(aux,c);
	        c.fill = GridBagConstraints.HORIZONTAL;
	        c.gridx = 4;
	        c.gridy = i;
	        aux = new JLabel( "        " );
	        jp.add(aux,c);
	        c.fill = GridBagConstraints.HORIZONTAL;
	        c.gridx = 5;
	        c.gridy = i;
	        aux = new JLabel( "Type" );
	        jp.add(aux,c);
	        c.fill = GridBagConstraints.HORIZONTAL;
	        c.gridx = 6;
	        c.gridy = i;
	        aux = new JLabel( "        " );
	        jp.add(aux,c);
	        c.fill = GridBagConstraints.HORIZONTAL;
	        c.gridx = 7;
	        c.gridy = i;
	        aux = new JLabel( "Values" );
	        jp.add(aux,c);
	        i++;

	        jok = new JButton( "OK" );
	        jshow = new JButton( "Show" );
	        jcancel = new JButton( "Cancel" );
	        
	        MyDocumentListener mdl = new MyDocumentListener(f,jp,vdyn_name,vdyn_level,vdyn_values,jok,jshow,jcancel);
		
        	// Rows follow the iteration order of the given Set, starting at row 1 below the
        	// header; level and values start as "0".
        	Iterator<String> i_v = vdyn.iterator();
        	
        	while ( i_v.hasNext() ) {
        		String dyn = i_v.next();
		        c.fill = GridBagConstraints.HORIZONTAL;
		        c.gridx = 1;
		        c.gridy = i;
		        JLabel ln = new JLabel( dyn );
		        vdyn_name.put(dyn, ln);
		        jp.add(ln,c);
		        c.fill = GridBagConstraints.HORIZONTAL;
		        c.gridx = 2;
		        c.gridy = i;
		        JLabel ln2 = new JLabel( "        " );
		        jp.add(ln2,c);
		        c.fill = GridBagConstraints.HORIZONTAL;
		        c.gridx = 3;
		        c.gridy = i;
		        JTextArea ll = new JTextArea( "0" );
		        vdyn_level.put(dyn, ll);
			ll.getDocument().addDocumentListener(mdl);
		        jp.add(ll,c);
		        c.fill = GridBagConstraints.HORIZONTAL;
		        c.gridx = 4;
		        c.gridy = i;
		        ln2 = new JLabel( "        " );
		        jp.add(ln2,c);
		        c.fill = GridBagConstraints.HORIZONTAL;
		        c.gridx = 5;
		        c.gridy = i;
		        JComboBox lt = new JComboBox( type_set );
		        vdyn_types.put(dyn, lt);
		        jp.add(lt,c);
		        c.fill = GridBagConstraints.HORIZONTAL;
		        c.gridx = 6;
		        c.gridy = i;
		        ln2 = new JLabel( "        " );
		        jp.add(ln2,c);
		        c.fill = GridBagConstraints.HORIZONTAL;
		        c.gridx = 7;
		        c.gridy = i;
		        JTextArea lv = new JTextArea( "0" );
		        vdyn_values.put(dyn, lv);
			lv.getDocument().addDocumentListener(mdl);
		        jp.add(lv,c);

		        i++;
        	}

	        // After the loop i is one past the last variable row. With two names it is 3, so a
	        // spacer goes in row 3 and the buttons go in row 4, under the level, spacer and type
	        // columns.
	        c.fill = GridBagConstraints.HORIZONTAL;
	        c.gridx = 4;
	        c.gridy = i;
	        JLabel ln2 = new JLabel( "        " );
	        jp.add(ln2,c);
        

	        i++;
	        c.fill = GridBagConstraints.HORIZONTAL;
	        c.gridx = 3;
	        c.gridy = i;
	        jp.add(jok,c);
	        c.fill = GridBagConstraints.HORIZONTAL;
	        c.gridx = 4;
	        c.gridy = i;
	        jp.add(jshow,c);
	        c.fill = GridBagConstraints.HORIZONTAL;
	        c.gridx = 5;
	        c.gridy = i;
	        jp.add(jcancel,c);
	        jok.addActionListener(mdl);
	        jshow.addActionListener(mdl);
	        jcancel.addActionListener(mdl);
	        
	        // pack() sizes the frame to the laid-out grid, replacing the 300 by 200 size set in
	        // the constructor.
	        f.pack();
	        f.setVisible(true);
	}
}
