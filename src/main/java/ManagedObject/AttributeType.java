package ManagedObject;

import java.util.Vector;

/**
 * Describes one XSD attribute type; a type is a union or a MODN type, never both, since each
 * setter clears the other flag.
 */
public class AttributeType {
	public String type_name;			// Attribute name in XSD. If reference, refers here
	String min_value;
	String max_value;
	String attribute_name;		// Actual name of the attribute - used only for nested types
	String parent_mo;
	String base_type;			// for top level types - one key enumeration, etc
	public String pattern;			// for MODN
	boolean is_union;			// set to true if it is a union type
	boolean is_modn;			// set to true if this is a MODN type 
	Vector<AttributeType> union_members;// set of its union types
	Vector<String> modn_patterns;			// set of its patterns
	
	
	
	public AttributeType(String n){
		type_name = n;
		// "-100" marks min and max as not yet set; the getters trim, so these must stay non-null.
		min_value = "-100";
		max_value = "-100";
		attribute_name = null;
		parent_mo = null;
		base_type = null;
		pattern = "any";
	}
	
	public String getAttributeTypeName(){
		return (type_name.trim());
	}
	
	public void setAttributeTypeName(String n){
		type_name = n.trim();
	}
	
	public void setAttributeMinValue(String n){
		min_value = n.trim();
	}
	
	public String getAttributeMinValue(){
		return min_value.trim();
	}
	
	public void setAttributeMaxValue(String n){
		// Unlike the min setter this stores the value untrimmed; the getter trims on read, and a
		// null here makes that getter throw.
		max_value = n;
	}
	
	public String getAttributeMaxValue(){
		return max_value.trim();
	}
	

	public void setAttributeName(String n) {
		attribute_name = n;
	}

	public String getAttributeName(){
		return attribute_name.trim();
	}
	
	public void setParentMOName(String n) {
		parent_mo = n;
	}
	
	public String getParentMOName(){
		return parent_mo;
	}
	
	public void printXSDType(){
	
	}
	public void setAttributeTypeBase(String x){
		base_type = x;
		if (base_type != null ){
			base_type = base_type.trim();
		}
	}
	
	public String getAttributeTypeBase(){
		if (base_type != null) {
			return base_type.trim();
		} else {
			return base_type;
		}
	}
	
	// assumes the attribute type is of base type "enumeration" and type min_value holds the list of  parameteres
	// Will not parse the enumeration spec.
	public void setAttributeEnumeration(String x){
		// Enumeration options share min_value with the integer minimum, so setting one overwrites
		// the other.
		min_value = x;
		return;
	}
	
	public Vector<String> getAttributeEnumeration(){
		// well, in our scheme, enumeration options were kept in min_value AS 1 LONG STRING. Need to
		// separate the strings and return them as a vector
		String[] enums;
		// Splitting on single spaces leaves empty pieces for runs of spaces, e.g. "a  b" gives
		// "a", "", "b"; the blank check below drops them.
		enums = min_value.split(" ");
		Vector<String> vs = new Vector<String>();
		for (int i=0; i<enums.length; i++){
			if (! enums[i].trim().equals("")){
				vs.add(enums[i].trim());
			}
		}
		return vs;
	}
		
	public boolean isUnion(){
		return is_union;
	}
	
	public void setUnion(boolean b){
		is_union = b;
		is_modn = false;
	}
	
	public boolean isMODN(){
		return is_modn;
	}
	
	public void setMODN(boolean b){
		is_modn = b;
		is_union = false;
	}

	
	// Returns a vector of union members. The union members are of type AttributeType.
	public Vector<AttributeType> getUnionMembers() {
		// Returns null for a non-union even if members were added while it was one.
		if (!is_union)	{ return null; }
		return union_members; 
	}
	public void addUnionMember(AttributeType a){
		// Members are only kept after setUnion(true); calling this first loses the member with
		// just a console message.
		if (!is_union) { 
			System.out.println("Not a union. Cannot add member.");
			return;
		}
		// The list is made on first add, so a union with no members still returns null.
		if (union_members == null) { union_members = new Vector<AttributeType>(); }
		union_members.add(a);
	}
	
	
	
	public Vector<String> getMODNPatterns() {
		if (!is_modn)	{ return null; }
		return modn_patterns; 
	}
	/**
	 * Patterns are only kept after setMODN(true); otherwise the pattern is dropped with a console
	 * message.
	 */
	public void addMODNPattern(String a){
		if (!is_modn) { 
			System.out.println("Not a pattern. Cannot add member.");
			return;
		}
		if (modn_patterns == null) { modn_patterns = new Vector<String>(); }
		modn_patterns.add(a);
	}
	
}
