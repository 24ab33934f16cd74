/*
 * Describes one attribute of a managed object, mixing schema data taken from the parsed XSD with
 * the instance value held in value. The schema data covers access type, occurrence bounds, type
 * name, default value, the linked AttributeType, counter and restart flags, order and description.
 * MO.syncAttributes looks up or creates an attribute by short name and calls applySchema to copy
 * the schema part from the matching schema attribute, leaving the value alone. The toBeSaved flag
 * is raised by applySchema when the attribute came from a configuration file and the schema marks
 * it read-write. printAttribute writes a readable dump to standard output.
 */
package ManagedObject;

import java.util.Iterator;
import java.util.Vector;

public class MOAttribute {
	public static final String ACCESS_TYPE_READWRITE = "readwrite";

	public String name;
	/**
	 * applySchema only ever sets this to true, so once marked the attribute stays marked unless
	 * setToBeSaved(false) is called.
	 */
	private boolean toBeSaved;
	private int minOccurs;
	private int order;
	private int maxOccurs;

	String list_allowed_values;

	/**
	 * Starts as "undefined", so an attribute is not marked to be saved until a schema supplies a
	 * read-write access type.
	 */
	String accessType;

	String type;
	String default_value;

	String moRestart;
	String value;

	public AttributeType attr_type;

	boolean is_counter;
	
	// an attribute can be read from a configuration file. If true
	// and this attribute is readwrite, it is marked to be saved
	// when the schema is applied.
	private boolean readFromConfigFile = false;
	
	String description;

	/**
	 * -1 for occurs and order means not yet set; value stays null until a caller such as
	 * MO.syncAttributes fills it.
	 */
	public MOAttribute(String n){
		name = n;
		list_allowed_values = "";
		accessType = "undefined";
		minOccurs = -1;
		maxOccurs = -1;
		type = null;
		default_value = null;
		attr_type = null; // The pointer for the AttributeType pointer.
		is_counter = false;
		moRestart = null;
		value = null;
		order = -1;
		description = "";
	}
	
	/**
	 * Same defaults as the one-argument constructor, plus the flag that applySchema checks.
	 */
	public MOAttribute(String moName, boolean readFromConfigFile) {
		this(moName);
		this.readFromConfigFile = readFromConfigFile;
	}
	
	/**
	 * Copies the schema fields but not name, value or readFromConfigFile, so an attribute read
	 * from an instance file keeps its own value. The save check runs after accessType is copied,
	 * so it tests the schema's access type rather than this object's earlier one.
	 */
	public void applySchema(MOAttribute from){
		
	  	this.list_allowed_values = from.list_allowed_values;
	    this.accessType = from.accessType;
	  	this.minOccurs = from.minOccurs;
	    this.maxOccurs = from.maxOccurs;
	    this.type = from.type;
	    this.default_value = from.default_value;
	    this.attr_type = from.attr_type;
	    this.is_counter = from.is_counter;
	    this.moRestart = from.moRestart;
	   	this.order = from.order;
	   
		if (readFromConfigFile  &&  accessType.equals(ACCESS_TYPE_READWRITE)) {
			setToBeSaved(true);
		}
		description = from.description;
	}


	public String getName(){
		return (name.trim());
	}
	

	/**
	 * Returns the text between the last '<' and the last '>' of the trimmed name. For example,
	 * "struct<Foo>" gives s=6 and e=10, so the result is "Foo". A name lacking either bracket is
	 * returned trimmed.
	 */
	public String getShortName(){
		if(name == null){
			return null;
		}
		int s = name.trim().lastIndexOf("<");
		int e = name.trim().lastIndexOf(">");
		
		if(e==-1){ return name.trim();}
		if(s==-1){ return name.trim();}
		return (name.trim().substring(s+1, e));
	}
	public String getAccessType(){
		return accessType;
	}

	public void setAccessType(String at){
		accessType = at;
	}

	public int getMinOccurs(){
		return minOccurs;
	}
	
	public void setMinOccurs(int m){
		minOccurs = m;
	}
	
	public int getMaxOccurs(){
		return maxOccurs;
	}
	
	public void setMaxOccurs(int m){
		maxOccurs = m;
	}
	
	public String getType(){
		if(type == null){
			return type;
		}
		return type.trim();
	}

	public void setType(String at){
		type = at;
	}

	public String getDefaultValue(){
		return default_value;
	}

	public void setDefaultValue(String at){
		default_value = at;
	}
	
	public void setAttributeType(AttributeType x){
		attr_type = x;
	}
	
	public AttributeType getAttributeType(){
		return attr_type;
	}
	
	public boolean isCounter(){
		return is_counter;
	}
	
	public void makeCounter(){
		is_counter = true;
	}

	public void makeCounter(boolean x){
		is_counter = x;
	}
	
	public void setMORestart(String m){
		moRestart = m;
	}

	public String getMORestart(){
		return moRestart;
	}
	
	public String getValue(){
		return value;
	}

	public void setValue(String s){
		value = s;
	}

	
	public int getOrder(){
		return order;
	}
	
	public void setOrder(int o) {
		order = o;
	}

	

	/**
	 * The base-type tests are separate ifs, not an else-if chain, so a type named EriType prints
	 * an extra line besides its base-type line. Enumeration values come from
	 * getAttributeEnumeration, which splits min_value on spaces.
	 */
	public void printAttribute(){
		if (this.isCounter()) {
			System.out.println("  "+name+" is counter");
		}
		
		if (attr_type != null){
			System.out.println("  "+name+" Type: "+type+ "("+attr_type.type_name+") Default value: "+default_value+" Actual value: "+value );
			if (attr_type.base_type != null){
				if (attr_type.base_type.equals("integer")){
					System.out.println("     Type:"+type+ " base type: "+attr_type.base_type+" interval ["+attr_type.min_value+","+attr_type.max_value+"]");
				}
				if (attr_type.base_type.equals("enumeration")){
					System.out.println("     Type: "+type+ "   base type: "+attr_type.base_type+" values: "+attr_type.getAttributeEnumeration());
				}
				if (attr_type.base_type.equals("boolean")){
					System.out.println("     Type: "+type+ "   base type: "+attr_type.base_type);
				}
				if (attr_type.base_type.equals("string")){
					System.out.println("     Type:"+type+ " base type: "+attr_type.base_type+" minLength:"+attr_type.min_value+" minLength: "+attr_type.max_value+" pattern: "+attr_type.pattern);
				}
				if (attr_type.type_name.equals("EriType")){
					System.out.println("     Type: "+type+ "   base type: "+attr_type.base_type);
				}
				if (attr_type.base_type.equals("union")){
					System.out.println("     Type: "+type+ "   base type: "+attr_type.base_type);
					Vector<AttributeType> l;
					Iterator<AttributeType> i_l;
					AttributeType i_a;
					l=attr_type.getUnionMembers();
					for (i_l = l.iterator() ; i_l.hasNext()  ;){
						i_a = i_l.next();
						System.out.print("            union member with type "+i_a.base_type);
						if (i_a.getAttributeTypeBase().equals("integer")){
							System.out.println(" interval ["+i_a.getAttributeMinValue()+", "+i_a.getAttributeMaxValue()+"]");
						} else {
							System.out.println("Union has non-integer members. Do not know how to handle that.");
						}
					}				
				}
			}			
			// This is checked outside the base_type test, so a MODN type prints its patterns even
			// when no base type is set.
			if (attr_type.isMODN()){
				System.out.println("     Type: "+type+ "   base type: "+attr_type.base_type);
				Vector<String> l;
				Iterator<String> i_l;
				l=attr_type.getMODNPatterns();
				for (i_l = l.iterator() ; i_l.hasNext()  ;){
					System.out.println("\""+i_l.next()+"\"");
				}							
			}
		} else {
			System.out.println("  "+name+" Type: "+type+ "(-"+") Default value: "+default_value+" Actual value: "+value );			
		}

	}
	
	public void setDescription(String s) {
		description = s;
	}
	public String getDescription(){
		return description;
	}

	public void setToBeSaved(boolean toBeSaved) {
		this.toBeSaved = toBeSaved;
	}

	public boolean isToBeSaved() {
		return toBeSaved;
	}
}
