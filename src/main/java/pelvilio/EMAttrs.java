/*
 * Builds the editing widgets for one managed object's attributes and reads them back. For every
 * non-counter attribute, the constructor creates a value combo box keyed by short name and a "to
 * be saved" check box linked both ways to its MOAttribute. show() places these in the panel jp as
 * a sorted grid and extends each editable combo with suggested values from fillCombo.
 * getEMAttrsList() turns the current widget state into EMAttr objects. Checking a box immediately
 * writes the attribute's to-be-saved flag, so saving state lives in the MOAttribute, while values
 * stay in the combos until they are read.
 */
package pelvilio;

import ManagedObject.AttributeType;
import ManagedObject.MOAttribute;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class EMAttrs {

	Vector<MOAttribute> attrs;
	JPanel jp;
	HashMap<String,JComboBox> jl_aval_h;
	HashMap<MOAttribute, JCheckBox> moAttributeToCheckBoxMap;
	private HashMap<JCheckBox, MOAttribute> checkBoxToMoAttributeMap;
	HashMap<String,JCheckBox> jb_d_s_h;
	EMAttrs parent;
	boolean is_template;
	private Vector<EMAttr> em_attr_list;
	PelviLio pelvilio;

	/**
	 * Counters get no widgets and are skipped in every later pass as well. Each combo starts with
	 * the current value, or with the default when the value is null, and is editable only when the
	 * access type starts with "readwrite". Attributes sharing a short name end up sharing the last
	 * combo and check box created for that name.
	 */
	public EMAttrs(PelviLio e,Vector<MOAttribute> moAttributes, JPanel t, boolean createdInGui){
		pelvilio = e;
		attrs = moAttributes;
		parent = null;
		jp = t; 
		em_attr_list = new Vector<EMAttr>();
		Iterator<MOAttribute> attrsIterator = attrs.iterator();
		jl_aval_h = new HashMap<String, JComboBox>();
		moAttributeToCheckBoxMap = new HashMap<MOAttribute, JCheckBox>();
		checkBoxToMoAttributeMap = new HashMap<JCheckBox, MOAttribute>();
		jb_d_s_h = new HashMap<String,JCheckBox>();

		while ( attrsIterator.hasNext() ) {
			MOAttribute moAttribute = attrsIterator.next();

			if ( moAttribute.isCounter() ) {
				continue;
			}
			if ( moAttribute.getValue() == null ){
				JComboBox jcb = new JComboBox();
				jcb.addItem(moAttribute.getDefaultValue());
				if (!moAttribute.getAccessType().startsWith("readwrite")) {
					jcb.setEditable(false);
				} else {
					jcb.setEditable(true);
				}
				jl_aval_h.put(moAttribute.getShortName(), jcb);
			} else {
				JComboBox jcb = new JComboBox();
				jcb.addItem(moAttribute.getValue());
				if (!moAttribute.getAccessType().startsWith("readwrite")) {
					jcb.setEditable(false);
				} else {
					jcb.setEditable(true);
				}
				jl_aval_h.put(moAttribute.getShortName(), jcb);

			}

			JCheckBox saveCheckBox = createSaveCheckBox(createdInGui, moAttribute);
			jb_d_s_h.put(moAttribute.getShortName(), saveCheckBox);
		}
	}

	/**
	 * The box starts selected only for an access type exactly equal to "readwrite": always for
	 * GUI-created objects, otherwise according to the attribute's own to-be-saved flag. Any other
	 * access type leaves it unchecked. Boxes of GUI-created objects are disabled, so their state
	 * cannot be changed in the GUI.
	 */
	private JCheckBox createSaveCheckBox(boolean createdInGui,  MOAttribute moAttribute) {
		JCheckBox saveCheckBox = new JCheckBox();
		updateMoAttributeCheckBoxMaps(moAttribute, saveCheckBox);

		saveCheckBox.addActionListener( new ActionListener() {
				// The source box is mapped back to its attribute, so one listener body serves
				// every box.
				public void actionPerformed(ActionEvent actionEvent) {
					MOAttribute moAttr = checkBoxToMoAttributeMap.get(((JCheckBox)actionEvent.getSource()));
					moAttr.setToBeSaved(((JCheckBox)actionEvent.getSource()).isSelected());
				}
			});
		if ( moAttribute.getAccessType().equals("readwrite") ) {
			if (createdInGui) {
				// Attributes in mo instances created via the GUI are saved per default
				moAttributeToCheckBoxMap.get(moAttribute).setSelected(true);
			}
			else {
				// Attributes in mos loaded from the config keep their own to-be-saved flag.
				moAttributeToCheckBoxMap.get(moAttribute).setSelected(moAttribute.isToBeSaved());
			}
		}

		if ( createdInGui ) {
			// Not possible to uncheck attributes of GUI created mos in order to exclude from being saved. 
			moAttributeToCheckBoxMap.get(moAttribute).setEnabled(false);
		} else {
			// Possible to alter check box if mo is loaded from the config
			moAttributeToCheckBoxMap.get(moAttribute).setEnabled(true);
		}
		return saveCheckBox;
	}


	private void updateMoAttributeCheckBoxMaps(MOAttribute moAttribute,
						   JCheckBox saveCheckBox) {
		moAttributeToCheckBoxMap.put(moAttribute, saveCheckBox);
		checkBoxToMoAttributeMap.put(saveCheckBox, moAttribute);		
	}


	/**
	 * Sorts attrs in place by full name, which also reorders the vector held by the caller. It
	 * then adds a header in row 0 and one row per non-counter attribute from row 1 on.
	 * GridBagLayout uses the column numbers only for order; the empty columns between 2, 30, 40
	 * and 45 take no width.
	 */
	public void show() {
		Comparator byName = new Comparator() {
				public int compare(Object o1, Object o2) {
					MOAttribute r1 = (MOAttribute)o1;
					MOAttribute r2 = (MOAttribute)o2;
					return r1.getName().compareTo(r2.getName());
				}
			};

		Collections.sort(attrs, byName);

		if (jp == null ) {
			System.out.println("jp is null");
			return;
		}
		Iterator<MOAttribute> i_a = attrs.iterator();
		int i = 0;

		GridBagConstraints c = new GridBagConstraints();
		JLabel jl_name = new JLabel("Attribute Name");
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 1; c.gridy = 0;
		jp.add(jl_name,c);

		JLabel jl_val = new JLabel("Attribute Value");
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 2; c.gridy = 0;
		jp.add(jl_val,c);

		JLabel jl_empty = new JLabel ("      ");
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 30; c.gridy = 0;
		jp.add(jl_empty,c);

		JLabel jl_templ = new JLabel("To Be Saved");
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 40; c.gridy = 0;
		jp.add(jl_templ,c);


		JLabel jl_empty2 = new JLabel ("      ");
		c.gridx = 45; c.gridy = 0;
		jp.add(jl_empty2,c);

		// Fill up the GUI buttons
		while ( i_a.hasNext() ) {
		    MOAttribute mo_a = i_a.next();
		    if ( mo_a.isCounter() ) {
		    	continue;
		    }

		    JLabel jl_aname = new JLabel(mo_a.getShortName());
		    jl_aname.setToolTipText(stripDescription(mo_a.getDescription()));
		    c.fill = GridBagConstraints.HORIZONTAL;
		    c.gridx = 1; c.gridy = i+1;
		    jp.add(jl_aname,c);

		    c.fill = GridBagConstraints.HORIZONTAL;
		    c.gridx = 2; c.gridy = i+1;
			
        		if (!mo_a.getAccessType().startsWith("readwrite")) {
				jl_aval_h.get(mo_a.getShortName()).setEditable(false);
        		}

		    jp.add(jl_aval_h.get(mo_a.getShortName()),c);
		    JComboBox jcb = jl_aval_h.get(mo_a.getShortName());
			// Read-only combos get the attribute's value added if it is missing; read-write combos
			// also get the suggestions from fillCombo.
			addUniqItemToCombo(jcb,mo_a.getValue());
		    if (!mo_a.getAccessType().startsWith("readwrite")) {
		   	jcb.setEditable(false);
		    } else {
		    	jcb.setEditable(true);
		    	fillCombo (jcb, mo_a);
		    }
		    jp.add(jl_aval_h.get(mo_a.getShortName()),c);

		    c.gridx = 40; c.gridy = i+1;
		    jp.add(moAttributeToCheckBoxMap.get(mo_a),c);

    		// Read-only attributes also get a disabled save box, so their saving choice cannot be
    		// changed here.
    		if (!mo_a.getAccessType().startsWith("readwrite")) {
		   	moAttributeToCheckBoxMap.get(mo_a).setEnabled(false);
    		}

		    i++;
		}
		jp.validate();
	    jp.repaint();
	    jp.setEnabled(true);
	}

	/*
	 * Wraps the text in <html> tags and inserts a <br> after the first
	 * separator (space or punctuation) once a line has reached 50 characters.
	 */
	
	public String stripDescription(String input) {
		String output = null;
		char[] special_sign = " .,;:!".toCharArray();
		output = "<html>";
		// The input must not be null. The counter restarts after each break, so in a 120-character
		// text with separators everywhere, a <br> follows character 50 and character 100.
		char[] ch_a = input.toCharArray();
		int i = 0;
		for (Character boxed : ch_a) {
			i++;
			output += boxed;
			if (i >= 50 )
				for(Character signBoxed : special_sign)
					if (boxed.equals(signBoxed)) {
						output += "<br>";
						i = 0;
						break;
				}
		}
		output += "</html>";
		return output;
	}
	/**
	 * Compares the toString of every non-null item with s and reports whether any is equal; unlike
	 * addUniqItemToCombo, it does not trim.
	 */
	public boolean hasValue(JComboBox b, String s) {
		int i;
		int num = b.getItemCount();
		boolean hasvalue = false;
		for (i=0;i<num;i++) {
			if ( b.getItemAt(i) != null && b.getItemAt(i).toString().equals(s)) {
				hasvalue = true;
			}
		}
		return hasvalue;
	}
	
	/**
	 * Rebuilds and returns the same em_attr_list vector on each call, so a list returned earlier
	 * changes too. Both flags come from one check box, since jb_d_s_h and moAttributeToCheckBoxMap
	 * hold the same box for each attribute.
	 */
	public Vector<EMAttr> getEMAttrsList() {
		Iterator<MOAttribute> i_a = attrs.iterator();
		em_attr_list.clear();
		while ( i_a.hasNext() ) {
		    MOAttribute a = i_a.next();
		    if ( a.isCounter() ) {
		    	continue;
		    }
		    EMAttr emattr = null;
		    // An editable combo gives its editor's text, so a typed value that was never committed
		    // is used; a non-editable one gives the shown value; an empty combo gives "".
		    JComboBox box = jl_aval_h.get(a.getShortName());
		    if ( box.getSelectedItem() != null ) 
		    	emattr = new EMAttr(a.getShortName(),(box.isEditable() ? box.getEditor().getItem() : box.getSelectedItem()).toString(), true);
		    else
		       	emattr = new EMAttr(a.getShortName(),"", true);
		    emattr.setDynamic(jb_d_s_h.get(a.getShortName()).isSelected());
		    emattr.setTemplated(moAttributeToCheckBoxMap.get(a).isSelected());
		    em_attr_list.add(emattr);
		}
		return em_attr_list;
	}
	
	public EMAttrs getParent() {
		return parent;
	}
	
	public void setParent(EMAttrs p) {
		parent = p;
	}
	
	
	/**
	 * A null value is ignored, and comparison is on trimmed text: a combo holding " 5" does not
	 * receive "5". Null items are skipped.
	 */
	public void addUniqItemToCombo(JComboBox jcb, String x) {
		boolean found = false;
		int count = jcb.getItemCount();
		if (x == null) {
			return ;
                }
                for (int i=0;i<count;i++) {
			String c_item = (String) jcb.getItemAt(i);
			if ( c_item == null) {
				continue;
			}
			if (c_item.trim().equals(x.trim())) {
				found = true;
				break;
			}
		}
		if (!found) {
			jcb.addItem(x);
		}
	}

	/**
	 * Checks run in order, and the first match returns. An xs:boolean type adds true and false
	 * even without an AttributeType. A base containing "enumeration" adds its values. Integer adds
	 * max, "...", min, with missing bounds skipped. String adds only "...". The
	 * stn:string_0_80_mo-dn_type base adds every instance FDN in gui_glue.map that matches any of
	 * the type's patterns. Any other base only prints its name.
	 */
	public void fillCombo(JComboBox jcb, MOAttribute a) {
		if (a.getType().equals("xs:boolean")) {
			addUniqItemToCombo(jcb,"true");
			addUniqItemToCombo(jcb,"false");
			return;
	 	}
		if ( a.getAttributeType() == null ) {
			return;
		}
		AttributeType at = a.getAttributeType();
        if (at.getAttributeTypeBase().indexOf("enumeration") != -1) {
			Vector<String> s_enum = at.getAttributeEnumeration();
			Iterator<String> i = s_enum.iterator();
			while (i.hasNext()) {
				addUniqItemToCombo(jcb,i.next());
			}
			return;
        }
		
        if (at.getAttributeTypeBase().equals("boolean")) {
        	jcb.addItem("true");
        	jcb.addItem("false");
    		addUniqItemToCombo(jcb,"true");
    		addUniqItemToCombo(jcb,"false");
    		return;
        }
	
	    if (at.getAttributeTypeBase().equals("integer")) {
	    	addUniqItemToCombo(jcb,at.getAttributeMaxValue());
	    	addUniqItemToCombo(jcb,"...");
	    	addUniqItemToCombo(jcb,at.getAttributeMinValue());
	    	return;
	    }
	    if (at.getAttributeTypeBase().equals("string")) {
	    	addUniqItemToCombo(jcb,"...");
	    	return;
	    }
	    if (at.getAttributeTypeBase().equals("stn:string_0_80_mo-dn_type")) {
	    	Vector<String> patterns = at.getMODNPatterns();
	    	HashMap<String,PELVILIOGlue_entry> map = pelvilio.gui_glue.map;
	    	Set<String> mo_instances = map.keySet();
    		Iterator<String> mo_it = mo_instances.iterator();
	    	while (mo_it.hasNext()) {
    			String mo_fdn = mo_it.next();
	    		Iterator<String> i_pat = patterns.iterator();
	    		while (i_pat.hasNext()) {
	    			String pat = i_pat.next();
	    			if (checkMODN(pat,mo_fdn)) {
	    				addUniqItemToCombo(jcb,mo_fdn);
	    			}
	    		}		    		
	    	}
	    	return;
	    }
	    System.out.println("other base  "+at.getAttributeTypeBase());

	}

	/**
	 * An empty or blank pattern accepts only a blank value. Otherwise the result is true only when
	 * the whole value matches, because matches() tests the entire input. With pattern A=\d+, "A=1"
	 * passes, while "A=1,B=2" fails even though find() locates "A=1". An invalid pattern throws
	 * PatternSyntaxException.
	 */
	public boolean checkMODN(String regex, String value) {
		boolean ok = false;
	
		if (regex.trim().equals("")) {
			if (value.trim().equals("")) {
				System.out.println("OK is true");
				ok = true;
			}
			return ok;
		}
		
		Pattern p = Pattern.compile(regex);
		Matcher mat = p.matcher(value);
		while (mat.find()) {
			if (mat.matches()) {
				ok = true;
				break;
			}
		}
		return ok;
	}
}
