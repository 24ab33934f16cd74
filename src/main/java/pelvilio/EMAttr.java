/*
 * Holds one attribute's name and value with two flags, templated and dynamic, which are both false
 * after construction; EMAttrs.getEMAttrsList creates and fills these objects.
 */
package pelvilio;

import java.awt.Container;

import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class EMAttr extends Container {

	String name;
	String value;
	String template;
	JTextField jt_value;
	JTextField jt_template;
	JRadioButton jb_dyn;
	JRadioButton jb_stat;
	JCheckBox jb_d_s;
	JCheckBox jb_include;
	boolean is_template;
	boolean is_templated;
	boolean is_dyn;
	
	static int y = 0;
	
	public EMAttr(String a_name, String a_value) {
		init(a_name, a_value, false);		
	}
	
	public EMAttr(String a_name, String a_value, boolean is_t) {
		init(a_name, a_value, is_t);		
	}

	/**
	 * Both constructors end here; it sets name and value and resets both flags, while the third
	 * argument is not stored.
	 */
	public void init(String a_name, String a_value, boolean is_t) {
		name = a_name;
		value = a_value;
		is_templated = false;
		is_dyn = false; // all attributes are static by default
	}
	
	public String getValue() {
		return value;
	}
	

	public void setValue(String v) {
		value = v;		
	}
	
	public String getName() {
		return name;
	}
	public void setName(String n) {
		name = n;
	}
	
	public boolean isTemplated() {
		return is_templated;
	}
	public void setTemplated(boolean s) {
		is_templated = s;
	}
	
	public boolean isDynamic() {
		return is_dyn;
	}
	public void setDynamic(boolean d) {
		is_dyn = d;
	}


}
