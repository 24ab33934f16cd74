package ManagedObject;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * One managed object, either a schema definition or an instance; instances take their schema
 * through applySchema and link to their parent to form an FDN.
 */
public class MO {
	
	public static final String MODIFIER_CREATE = "create";
	public static final String MODIFIER_DELETE = "delete";
	
	
	// the BASE name of the MO - i.e the name of the type
	public String name;
	
	// holds the mof_version passed during the parse of the file
	String mof_name;
	
	// The parent MO in the primary key	of the MO 
	// There could be several parents... but we have only one parent in our configuration
	// Defaults to null. Must be set for all children
	String parent_name;
	
	// Standard stuff from the MO specifications	
	String EriNativeType;
	String EriVersion;
	
	// The list of attributes of that MO. It will be a list of objects of type MOAttribute
	Vector <MOAttribute> list_attr;
	
	// The parsed declaration of the XSD for that MO
	String xsd_attributes;

	boolean EriReadOnly;

	// cardinality - min and max number of instances to be permitted
	int minCardinality;
	int maxCardinality;
	
	// min/maxOccurs - min and max number of access objects. Used for containment with the parent
	int minOccurs;
	int maxOccurs;
	
	// the order of the Object in the MIM - tells how to config it (dependency ordering)
	int order;

	// The instance id of the MO if exists.
	// The FDN is built from the instance ids of the MO and its parents in the format
	// <parent MO>=<parent instance Id>,...,<MO>=<instance Id>
	String instanceId = "";
	// Hold MODN, LOCAL, EXTERNAL ... This will help easily construct the FDN.
	String instanceIdType = "";


	//Should contain one of the 'MODIFIER_*' constants
	String modifier;


	// in case of children/parent relationship, the handles to the objects will be kept here
	MO parentMO;
	Vector <MO> children;
	
	// the type of XML attribute tag is defined from the xsd. We document the one that the xsd requires
	// right here in the type.
	String withXMLModifier = "";
	String description;
	
	
	public MO(String n){	
		name = n;
		list_attr = new Vector <MOAttribute>();
		EriNativeType = "";
		EriVersion = "";
		EriReadOnly = false;
		minCardinality = -1 ;
		maxCardinality = -1;
		minOccurs = -1 ;
		maxOccurs = -1;
		mof_name = null;
		parent_name = null;
		order = -1;
		parentMO = null;
		children = null;
		modifier = "NoModifier";
		description = "";
	}
	
	/**
	 * Copies schema fields but keeps name, instance id, parent and children links; attribute
	 * values already set survive syncAttributes.
	 */
	public void applySchema(MO from){
		if (from == null) return;

		this.EriNativeType = from.EriNativeType;
    	this.EriVersion = from.EriVersion;
       	this.EriReadOnly = from.EriReadOnly;
    	this.minCardinality = from.minCardinality;
    	this.maxCardinality = from.maxCardinality;
    	this.minOccurs = from.minOccurs;
    	this.maxOccurs = from.maxOccurs;
    	this.mof_name = from.mof_name;
    	this.parent_name = from.parent_name;
    	this.order = from.order;
    	this.modifier = from.modifier;
		// Runs before description is copied; a from with no attribute list makes the loop in
		// syncAttributes throw.
		syncAttributes(from);
		description = from.description;
	}
 
	/**
	 * Aligns with the passed schema MO.
	 * @param from other MO to take attribute schema from
	 */
	public void syncAttributes(MO from) {
		//For each attribute of the schema MO
		for(Iterator<MOAttribute> i_from = from.getAttributes().iterator(); i_from.hasNext();){ 
			MOAttribute f_attr = i_from.next();
			MOAttribute c_attr = getAttributeByName(f_attr.getShortName());
			//	get the corresponding one from this MO
			if(c_attr == null){	//Not found
				//Create the attribute
				c_attr = new MOAttribute(f_attr.getShortName());
				//Apply the schema
				c_attr.applySchema(f_attr);
				//Set default value in instance xml file
				if(f_attr.getDefaultValue() == null){
					// A missing default becomes an empty value so new attributes never hold null.
					c_attr.setValue("");
				}else{
					c_attr.setValue(f_attr.getDefaultValue());
				}
				//Add the attribute to the MO
				this.addAttribute(c_attr);
			}else{				
				//Apply the schema
				c_attr.applySchema(f_attr);
				//Keep the existing value
			}
		}		
	}
	
	public String getInstanceId(){
		return instanceId;
	}
	public void setInstanceId(String i){
		instanceId = i;
	}

	public String getInstanceIdType(){
		return instanceIdType;
	}
	public void setInstanceIdType(String i){
		instanceIdType = i;
	}
	
	public String getName(){
		return (name.trim());
	}
	
	/**
	 * Walks up parentMO to the root and prepends each link, e.g. root A with id 1 and child B with
	 * id 2 gives "A=1,B=2". A cycle in parent links would loop forever.
	 */
	public String getFDN() {
		String fdn="";
		for (MO p=getParentMO(); p!=null; p=p.getParentMO()){
			fdn = p.getShortName()+"="+p.getInstanceId()+","+fdn;
		}
		fdn = fdn + getShortName()+"="+getInstanceId();
	
		return fdn;
	}
	

	/**
	 * Takes the text inside the last angle brackets, e.g. "x<Cell>" gives "Cell"; without either
	 * bracket the trimmed name comes back whole.
	 */
	public String getShortName(){
		if(name == null){
			return null;
		}
		String short_name = name.trim();
		
		int s = short_name.lastIndexOf("<");
		int e = short_name.lastIndexOf(">");
		
		if(e==-1){ return short_name;}
		if(s==-1){ return short_name;}
		// If ">" comes before the last "<" this substring throws.
		return (short_name.substring(s+1, e));
	}
	
	
	public Vector<MOAttribute> getAttributes(){
		return list_attr;
	}
	
	public void addAttribute(MOAttribute attr){
		list_attr.add(attr);
	}
	
	public void addAttributeList(List<MOAttribute> a){
		list_attr.addAll(a);
	}
		
	/**
	 * Matches short names ignoring case, so the first of two names differing only in case wins.
	 */
	public MOAttribute getAttributeByName(String short_name){	
		if (list_attr == null) { return(null); }
		for(Iterator<MOAttribute> a_it=list_attr.iterator() ; a_it.hasNext() ; ){
			MOAttribute a =  a_it.next();
			if(a.getShortName().equalsIgnoreCase(short_name)){
				return a;
			}
		}
		return null;
	}

	
	public String getEriNativeType(){
		return EriNativeType;
	}
	
	/**
	 * Takes the text after the first "EriNativeType" up to the next comma; a line without the
	 * marker clears the field to "".
	 */
	public void setEriNativeType(String line){
		if (line.indexOf("EriNativeType") != -1){
			String ent[] = line.split("EriNativeType");
			EriNativeType = ent[1].split(",")[0];
		} else {
			EriNativeType = "";
		}
		return;
	}

	public String getEriVersion(){
		return EriVersion;
	}

	public void setEriVersion(String ent){
		EriVersion = ent;
		return;
	}

	public boolean getEriReadOnly(){
		return EriReadOnly;
	}
	
	public void setEriReadOnly(String ent){
		// Matched case-sensitively on "EriReadonly"; any other spelling leaves the flag false.
		if (ent.indexOf("EriReadonly") != -1 )  { 
			EriReadOnly = true;
		} else {
			EriReadOnly = false;
		}
		return;
	}
	
	public int getMinCardinality(){
		return minCardinality;
	}
	public void setMinCardinality(int m){
		minCardinality = m;
	}

	/**
	 * Sets min cardinality from a tag line such as
	 * {appInfo:minCardinality=0,appInfo:maxCardinality=0}
	 * @param xsd_tag_line line holding the min cardinality
	 */
	public void setMinCardinality(String xsd_tag_line){
		// Parses e.g. "{appInfo:minCardinality=0,appInfo:maxCardinality=0}" to 0. A missing tag
		// means 0, not the -1 left by the constructor.
		int i = xsd_tag_line.indexOf("appInfo:minCardinality");
		if (i == -1) { minCardinality = 0; return; }
		
		String x = xsd_tag_line.substring(i);
		String xx[] = x.split(",");
		if (xx[0].indexOf("appInfo:minCardinality") == -1) { 
			System.out.println("Error parsing for appInfo:minCardinality(1) "+x+"  " +xx[0]);
			// Malformed input ends the whole program rather than raising an error to the caller.
			System.exit(1);
		}
		xx = xx[0].split("=");
		if (xx.length <= 1) { 
			System.out.println("Error parsing for appInfo:minCardinality(2) "+x+"  " +xx[0]);
			System.exit(1);
		}
		// Strips a closing brace when the tag is last, e.g. "5}" gives "5"; a non-numeric value
		// throws NumberFormatException.
		xx = xx[1].split("}");
		
		minCardinality = Integer.parseInt(xx[0]);
	}
	
	
	public int getMaxCardinality(){
		return maxCardinality;
	}

	public void setMaxCardinality(int m){
		maxCardinality = m;
	}

	/**
	 * Same parsing rules as the min cardinality setter, read from the appInfo:maxCardinality tag.
	 */
	public void setMaxCardinality(String xsd_tag_line){
		int i = xsd_tag_line.indexOf("appInfo:maxCardinality");
		if (i == -1) { maxCardinality=0 ; return; }
		
		String x = xsd_tag_line.substring(i);
		String xx[] = x.split(",");

		if (xx[0].indexOf("appInfo:maxCardinality") == -1) { 
			System.out.println("Error parsing for appInfo:maxCardinality(1) "+x+"  " +xx[0]);
			System.exit(1);
		}
		
		xx = xx[0].split("=");
		if (xx.length <= 1) { 
			System.out.println("Error parsing for appInfo:maxCardinality(2) "+x+"  " +xx[0]);
			System.exit(1);
		}
		
		xx = xx[1].split("}");
		
		maxCardinality = Integer.parseInt(xx[0]);
	}
	
	public String getXsd_Attributes(){
		return xsd_attributes;
	}
	
	public void setXsd_Attributes(String s){
		xsd_attributes = s;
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
	
	public String getMOCName(){
		return mof_name;
	}

	public void setMOCName(String x){
		mof_name = x;
	}

	
	public String getParentName(){
		return parent_name;
	}
	
	public void setParentName(String x){
		parent_name = x;
	}
	

	public MO getParentMO(){
		return parentMO;
	}
	
	public void setParentMO(MO x){
		parentMO = x;
	}
	
	public Vector <MO> getChildrenList(){
		return children;
	}
	
	/**
	 * The children list is made on first add; getChildrenList returns null for an MO with no
	 * children.
	 */
	public void addChild(MO c){
		if (children == null) { children = new Vector<MO>(); }
		children.add(c);
	}
	
	public void setChildrenList(Vector <MO> c){
		children = c;
	}

	public int getOrder(){
		return order;
	}
	
	public void setOrder(int o) {
		order = o;
	}
	
	public void printMO(){
		if (parent_name != null && parentMO != null){
			System.out.println("  "+name+" "+" instanceId:"+getInstanceId()+" "+getModifier()+" ("+minCardinality + ","+ maxCardinality+") with parent "+parent_name+" "+parentMO.getShortName());
		} else {
			System.out.println("  "+name+" "+" instanceId:"+getInstanceId()+" "+getModifier()+" ("+minCardinality + ","+ maxCardinality+") top object ");
		}
	}

	public String getModifier() {
		return modifier;
	}

	public void setModifier(String m) {
		modifier = m;
	}
	
	public void printMOAttributes(){
		if (list_attr==null) return;
		for(Iterator<MOAttribute> a_it=list_attr.iterator() ; a_it.hasNext() ; ){
			MOAttribute c_attr =  a_it.next();
			c_attr.printAttribute();
		}		
	}
	
	public void setXMLModifier(String m){
		withXMLModifier = m;
	}
	
	public String getXMLModifier(){
		return withXMLModifier;
	}
	
	public void setDescription(String s){
		description = s;
	}
	
	public String getDescription(){
		return description;
	}

}
