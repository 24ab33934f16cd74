/*
 * Compares two lists of MO objects and prints every difference it finds to standard output. diff
 * runs two passes over the first model, diff_mo and diff_mo_attr. Each pass looks up every MO in
 * the second model by short name, or by that short name with an "STN_" prefix. Matched MOs go
 * through the checks whose boolean flags are set by the Check* setters, and diff_attr then pairs
 * their attributes by short name. The setters must be called before diff, because the flags are
 * read during the passes. Several checks call System.exit(1) on inconsistent input, which ends the
 * whole run.
 */
package syberio;

import ManagedObject.AttributeType;
import ManagedObject.MO;
import ManagedObject.MOAttribute;

import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModelDiff {
	/**
	 * The outer loops walk model1 as the baseline, and model2 is searched for each of its MOs.
	 */
	Vector<MO> model1;
	Vector<MO> model2;
	/**
	 * These labels only name the two sides in printed messages.
	 */
	String model1_source;
	String model2_source;
	
	// test flags.
	boolean chk_types;
	/**
	 * These flags, together with chk_types above, are read while a pass runs, so a setter call
	 * changes the result of any later diff call.
	 */
	boolean chk_defaults;
	boolean chk_modifier;
	boolean chk_moRestart;
	boolean chk_cardinality;
	boolean chk_noinstances;
	boolean chk_value_vs_type;

	
	/**
	 * Both models stay null here, so diff throws a NullPointerException at model1.iterator()
	 * unless the fields are assigned first from within the package.
	 */
	public ModelDiff () {
		model1=null;
		model2=null;
		chk_types=false;
		chk_defaults=false;
		chk_modifier=false;
		chk_moRestart=false;
		chk_cardinality=false;
		chk_noinstances=false;
		chk_value_vs_type=false;
		model1_source="Configuration";
		model2_source="Schema";
	}
	
	/**
	 * Unlike the no-argument constructor, this one turns on cardinality checking by default.
	 */
	public ModelDiff(Vector<MO> m1, Vector<MO> m2, String ms1, String ms2) {
		model1=m1;
		model2=m2;
		model1_source=ms1;
		model2_source=ms2;
		chk_types=false;
		chk_defaults=false;
		chk_modifier=false;
		chk_moRestart=false;
		chk_cardinality=true;
		chk_noinstances=false;
		chk_value_vs_type=false;
	}
	
	/**
	 * Each setter only stores its flag; no check runs until diff or one of the diff_* passes is
	 * called.
	 */
	public void CheckAttrTypes (boolean b) {
		chk_types=b;
	}
	
	public void CheckAttrDefaults(boolean b){
		chk_defaults=b;
	}
	
	public void CheckModifier(boolean b) {
		chk_modifier=b;
	}
	
	public void CheckMORestart(boolean b) {
		chk_moRestart = b;
	}
	
	public void CheckMOCardinality(boolean b) {
		chk_cardinality=b;
	}
	
	/**
	 * Shares its name with the two-argument overload below. This one only sets the flag that makes
	 * diff_mo_attr call that overload.
	 */
	public void CheckNoMOInstancesVSCardinality(boolean b) {
		chk_noinstances=b;
	}
	
	public void CheckMOAttrValueVSType(boolean b) {
		chk_value_vs_type=b;
	}

	/**
	 * Prints a line when the two max cardinalities differ in either direction and prints nothing
	 * when they are equal; no result is returned.
	 */
	public void checkCardinality(MO mo_xsd, MO mo_mof) {					
		if (mo_xsd.getMaxCardinality()!=mo_mof.getMaxCardinality()) {
			System.out.println(mo_xsd.getShortName() + " has maxCardinality " + 
					mo_xsd.getMaxCardinality() + " in " + model1_source + " and " + 
					mo_mof.getMaxCardinality() + " in " + model2_source);
		}
	}
	
	/**
	 * Reports only when the first model's max cardinality is larger. For example, 4 against 2
	 * prints a line, while 2 against 4 stays silent. The message text is the same as
	 * checkCardinality's.
	 */
	public void CheckNoMOInstancesVSCardinality(MO mo_xsd, MO mo_mof) {					
		if (mo_xsd.getMaxCardinality() > mo_mof.getMaxCardinality()) {
			System.out.println(mo_xsd.getShortName() + " has maxCardinality " + 
					mo_xsd.getMaxCardinality() + " in " + model1_source + " and " + 
					mo_mof.getMaxCardinality() + " in " + model2_source);
		}
	}
	
	
	/**
	 * Does a nested linear scan, so the cost grows with the size of model1 times the size of
	 * model2. all_ok stays true only if every MO in model1 finds a partner, and it decides which
	 * summary line is printed.
	 */
	public void diff_mo() {
		boolean all_ok = true;
		Iterator i_xsd = model1.iterator();
		while (i_xsd.hasNext()) {
			Iterator i_mof=model2.iterator();
			MO mo_xsd = (MO)i_xsd.next();
			boolean found = false;
			while (i_mof.hasNext()) {
				MO mo_mof = (MO)i_mof.next();
				// Matching is one-way. "Foo" in model1 matches "Foo" or "STN_Foo" in model2, but
				// "STN_Foo" in model1 never matches "Foo". The break keeps only the first match.
				if (	(mo_xsd.getShortName().equals(mo_mof.getShortName())) 
					|| 	(("STN_"+mo_xsd.getShortName()).equals(mo_mof.getShortName())) 
					){
					if (chk_cardinality)
						checkCardinality(mo_xsd,mo_mof);
					found = true;
					break;
				}
			}
			if (!found) {
				System.out.println("MO " + mo_xsd.getName() + " is not found in the " + model2_source) ;
				all_ok=false;
			}
		}
		
		if (all_ok) 
			System.out.println("MO names were verified and are correct ("+model1_source+" vs. "+model2_source+").");
		else 
			System.out.println("Errors in MO names ("+model1_source+" vs. "+model2_source+") were found. Check the printouts.");
	}
	

	/**
	 * A mismatch is reported only if neither modifier string contains the other. So "public"
	 * against "public final" passes, and an empty modifier never reports, because every string
	 * contains the empty string.
	 */
	public void checkModifier(MO mo1, MO mo2) {
		if (mo1.getModifier().indexOf(mo2.getModifier())==-1) 
			if (mo2.getModifier().indexOf(mo1.getModifier())==-1)
				System.out.println("Modifier mismatch: " + mo1.getModifier() + " " + mo2.getModifier()); 
	}
	
	/**
	 * Uses the same matching as diff_mo and then runs the enabled MO-level checks before comparing
	 * attributes. When diff runs both passes with chk_cardinality set, each cardinality mismatch
	 * is printed twice.
	 */
	public void diff_mo_attr() {
		Iterator i_xsd = model1.iterator();
		while (i_xsd.hasNext()) {
			Iterator i_mof=model2.iterator();
			MO mo_xsd = (MO)i_xsd.next();
			boolean found = false;
			System.out.println("Inspecting " + mo_xsd.getName() + " from "+this.model1_source);
			while (i_mof.hasNext()) {
				MO mo_mof = (MO)i_mof.next();
				if (	(mo_xsd.getShortName().equals(mo_mof.getShortName())) 
					|| 	(("STN_"+mo_xsd.getShortName()).equals(mo_mof.getShortName())) 
					)
				{
					if (chk_modifier)
						checkModifier(mo_xsd, mo_mof);
					if (chk_cardinality)
						this.checkCardinality(mo_xsd,mo_mof);					
					if (chk_noinstances) 
						this.CheckNoMOInstancesVSCardinality(mo_xsd, mo_mof);

					diff_attr(mo_xsd,mo_mof);
					found = true;
					break;
				}
			}
			if (!found) {
				System.out.println("MO " + mo_xsd.getName() + " is not found in the " + model2_source) ;
			}
		}			
	}
	
	
	/**
	 *   Utility method to check the format of an IP address range.
	 */
	private boolean isIPAddressRange(String ip) {
		// Split IP in two parts: address and mask		
		String[] parts = ip.split("/");
		if (parts.length != 2 || !parts[1].matches("[0-9]+")) {
			return false;
		}
		int subnet = Integer.parseInt(parts[1]);
		if ((subnet <0) || (subnet>32)) 
			return false;
		if (!isIPAddress(parts[0])) 
			return false;
		
		return true;	
	}					
	
	
	/**
	 *   Utility method to check the format of an IP address.
	 */
	private boolean isIPAddress(String ip) {
		// split drops trailing empty strings, so "1.2.3." gives three parts and returns false. An
		// empty middle part such as in "1..2.3" makes parseInt throw, and the catch below handles
		// it.
		String[] parts = ip.split("\\.");
		if (parts.length != 4) {
			return false;
		}
		try {
			for (int i = 0; i < parts.length; i++) {
				int p = Integer.parseInt(parts[i]);
				if (p < 0 || p > 255) {
					return false;
				} 
			} 
			return true;
		} catch (NumberFormatException nfe) {
			System.out.println("Malformed IP specification " + ip + " " + nfe);
			return false;
		} 
	}				
	
	
	/**
	 *   Utility method to check the format of an IP Net Mask (same as an IP address).
	 */
	private boolean isIPNetMask(String ip) {
		// Runs the same check as isIPAddress, so any four octets in the range 0..255 are accepted,
		// for example 255.0.255.0.
		String[] parts = ip.split("\\.");
		if (parts.length != 4) {
			return false;
		}
		try {
			for (int i = 0; i < parts.length; i++) {
				int p = Integer.parseInt(parts[i]);
				if (p < 0 || p > 255) {
					return false;
				} 
			} 
			return true;
		} catch (NumberFormatException nfe) {
			System.out.println("Malformed IP specification " + ip + " " + nfe);
			return false;
		} 
	}				

	
	/**
	 *   Utility method to check the format of a MAC address.
	 */
	private boolean isMACAddress(String ip) {
		// Each of the six colon-separated parts must be exactly two characters, each '0'-'9' or
		// 'A'-'F'. "00:1A:2B:3C:4D:5E" passes, while lowercase "1a" or the single digit "1" fails.
		String[] parts = ip.split("\\:");
		if (parts.length != 6) {
			return false;
		}
		for (int i = 0; i < parts.length; i++) {
			String part = parts[i];
			if (part.length() != 2)
				return false;
			if (     part.charAt(0) != '0'
				  && part.charAt(0) != '1'
				  && part.charAt(0) != '2'
				  && part.charAt(0) != '3'
				  && part.charAt(0) != '4'
				  && part.charAt(0) != '5'
				  && part.charAt(0) != '6'
				  && part.charAt(0) != '7'
				  && part.charAt(0) != '8'
				  && part.charAt(0) != '9'
				  && part.charAt(0) != 'A'
				  && part.charAt(0) != 'B'
				  && part.charAt(0) != 'C'
				  && part.charAt(0) != 'D'
				  && part.charAt(0) != 'E'
				  && part.charAt(0) != 'F' 
				)
				return false;
			if (     part.charAt(1) != '0'
					  && part.charAt(1) != '1'
					  && part.charAt(1) != '2'
					  && part.charAt(1) != '3'
					  && part.charAt(1) != '4'
					  && part.charAt(1) != '5'
					  && part.charAt(1) != '6'
					  && part.charAt(1) != '7'
					  && part.charAt(1) != '8'
					  && part.charAt(1) != '9'
					  && part.charAt(1) != 'A'
					  && part.charAt(1) != 'B'
					  && part.charAt(1) != 'C'
					  && part.charAt(1) != 'D'
					  && part.charAt(1) != 'E'
					  && part.charAt(1) != 'F' 
				 )
					return false;
		} 
		return true;
		
	}					

	
	/**
	 * Parses min, max and the value as doubles and checks the inclusive range. With min "0" and
	 * max "10", "10" passes and "10.5" fails. Any failure, such as "abc" or a null bound, is
	 * caught and gives false.
	 */
	public boolean checkIntegerValue(MOAttribute ref, String value) {
		AttributeType ref_t=ref.getAttributeType();
		try {
			double min = new Double(ref_t.getAttributeMinValue()).doubleValue();
			double max = new Double(ref_t.getAttributeMaxValue()).doubleValue();
			double val = new Double(value).doubleValue();
			if (val>=min)
				if (val<=max)
					return true;
			return false;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Returns false when the attribute, its type or its enumeration list is null. List entries are
	 * trimmed before the exact comparison, but the value is not, so " up" never matches "up".
	 */
	public boolean checkEnumeration(MOAttribute ref, String value) {
		if (ref == null) 
			return false;
		if (ref.getAttributeType() == null)
			return false;
		Vector v = ref.getAttributeType().getAttributeEnumeration();
		if (v == null)
			return false;
		Iterator i_p = v.iterator();
		while (i_p.hasNext()) {
			String p = (String)i_p.next();
			p = p.trim();
			if (p.equals(value))
				return true;
		}
		return false;
	}
	
	
	/**
	 * A non-blank regex is applied with find, so a match anywhere in the value counts: "Eth"
	 * accepts "MyEth0". Because both sides are trimmed, a blank regex also accepts a value made
	 * only of whitespace.
	 */
	public boolean checkMODN(String regex, String value) {
		boolean ok = false;
		if (regex.trim().equals(""))
			{
				// an empty pattern accepts only the empty string
				if (value.trim().equals(""))
					ok=true;					
				else {
					ok=false;
				}
				return ok;
			}		
		Pattern p = Pattern.compile(regex);
		Matcher mat = p.matcher(value);
		while (mat.find()) 
			ok = true;
		return ok;
	}

	/**
	 * Tries each MO-DN pattern of the attribute's type in order and returns true at the first one
	 * that matches. An empty pattern list gives false. A null type or null pattern list ends the
	 * program.
	 */
	public boolean checkMODN(MOAttribute ref, String value) {
		AttributeType at = ref.getAttributeType();
		if (at==null) {
			System.out.println("Detected MODN, but attribute type is null. Fatal error.");
			System.exit(1);
		}
		Vector modn_patterns=at.getMODNPatterns();
		if (modn_patterns==null) {
			System.out.println("No patterns have been specified in the schema or schema was not loaded. Fatal error.");
			System.exit(1);
		}
		Iterator i_pat=modn_patterns.iterator();
		boolean ok=false;
		while (i_pat.hasNext()) {
			String regex = (String)i_pat.next();
			if (checkMODN(regex, value)) 
				{
					return true;
				}
		}
		return false;
	}

	
	/**
	 * Expects the first attribute to carry only a value and the second to carry the type, and
	 * exits if the first has an AttributeType. The branches are tried in this order: boolean by
	 * type name, then the base types enumeration, integer and "_mo-dn_type", then string with
	 * length bounds, and finally the formats chosen by exact type name.
	 */
	public void CheckMOAttrValueVSType(MOAttribute attr_xsd, MOAttribute attr_mof) {
		AttributeType at_xsd = attr_xsd.getAttributeType();
		AttributeType at_mof = attr_mof.getAttributeType();
		if (at_xsd!=null) {
			System.out.println("The order of XSD and XML in the ValidateSIUXML might be wrong.");
			System.exit(1);
		}
		if (attr_mof.getType()==null)
			return;
		
		// TREATING BOOLEANS
		if (attr_mof.getType().indexOf("boolean")!=-1) {
			// the value has to be either true or false.
			if (		(!attr_xsd.getValue().equals("true")) && 
					(!attr_xsd.getValue().equals("false"))
				){
				System.out.println(" Value error ! " + attr_mof.getShortName() + " with value " + attr_xsd.getValue() + " is not a boolean !");
			}
		} // Finished treating Booleans
		
		else { // checked on all the type names, except booleans
			// Every branch below reads the second attribute's AttributeType, so a missing one ends
			// the program here.
			if (at_mof==null) {
				System.out.println("null attr type in " + this.model2_source + " for " + attr_mof.getShortName());
				System.exit(1);
			}
			if (at_mof.getAttributeTypeBase().equals("enumeration")) {
				if (!checkEnumeration(attr_mof, attr_xsd.getValue())) {
					System.out.println(" ! Enumeration " + attr_mof.getShortName() + " with value unknown " + attr_xsd.getValue());
				}
			} 
			else {
				if (at_mof.getAttributeTypeBase().equals("integer")) {
					if (!checkIntegerValue(attr_mof, attr_xsd.getValue())) {
						System.out.println(" ! Integer value outside the bounds at " + attr_mof.getShortName() + " with value " + attr_xsd.getValue());
					}					
				}
				else {


					if (at_mof.getAttributeTypeBase().indexOf("_mo-dn_type")!=-1) {
						if (!checkMODN(attr_mof, attr_xsd.getValue())) {
							System.out.println(" Type error for MO-DN attribute " + attr_mof.getShortName() + " with value " + attr_xsd.getValue());
						}					
					}
					else {
						
						if (at_mof.getAttributeTypeBase().equals("string")) {
							if ((at_mof.getAttributeMinValue()!="-100") && (at_mof.getAttributeMaxValue()!="-100")) {
								int min_length = Integer.parseInt(at_mof.getAttributeMinValue());
								int max_length = Integer.parseInt(at_mof.getAttributeMaxValue());
								// Length bounds are inclusive. With min 1 and max 3, "abcd" is
								// reported and "abc" is not.
								if ((attr_xsd.getValue().length()<min_length) || (attr_xsd.getValue().length()>max_length)) {
									System.out.println(" ! string value too long or too short in attribute " + attr_mof.getShortName() + " with value " + attr_xsd.getValue());
								}
							}
							else {
								// From here the check is chosen by exact type name, so a type name
								// with a different prefix falls through to the later branches.
								if (attr_mof.getType().equals("stn:ip_address_type")) {
									if (!this.isIPAddress(attr_xsd.getValue())) {
										System.out.println(" !!! IP address format incorrect at attribute " + attr_mof.getShortName() + " with value " + attr_xsd.getValue());
									}
								}
								else if (attr_mof.getType().equals("stn:ip_address_range_type")) {
										if (!this.isIPAddressRange(attr_xsd.getValue())) {
											System.out.println(" !!! IP address range format incorrect at attribute " + attr_mof.getShortName() + " with value " + attr_xsd.getValue());
										}
								}
								else 
									if (attr_mof.getType().equals("stn:ip_subnet_mask_type")) {
										if (!this.isIPNetMask(attr_xsd.getValue())) {
											System.out.println(" !!! IP netmask format incorrect at attribute " + attr_mof.getShortName() + " with value " + attr_xsd.getValue());
										}
									}
									else 
										if (attr_mof.getType().equals("stn:mac_address_type")) {
											if (!this.isMACAddress(attr_xsd.getValue())) {
												System.out.println(" !!! MAC address format incorrect at attribute " + attr_mof.getShortName() + " with value " + attr_xsd.getValue());
											}
										}
										else {
											if (attr_mof.getType().indexOf("mo-dn")!=-1) {
												// Uses the single pattern field of the type, not the
												// MO-DN pattern list used by the base-type branch
												// above.
												if (!checkMODN(attr_mof.getAttributeType().pattern, attr_xsd.getValue())) {
													System.out.println(" Type error for MO-DN attribute " + attr_mof.getShortName() + " with value " + attr_xsd.getValue());
												}					
											}
											else 
												if ((attr_mof.getType().startsWith("string")) && (attr_mof.getType().indexOf("_m_type")!=-1)){
													int min_length = Integer.parseInt(at_mof.getAttributeMinValue());
													int max_length = Integer.parseInt(at_mof.getAttributeMaxValue());
													if ((attr_xsd.getValue().length()<min_length) || (attr_xsd.getValue().length()>max_length)) {
														System.out.println(" ! string value too long or too short in attribute " + attr_mof.getShortName() + " with value " + attr_xsd.getValue());
													}
												} 
												else {
													// Any other string type gets no automatic check. It
													// is printed with its bounds so it can be inspected
													// by hand.
													System.out.println(" EYE CHECK other string at attribute " + attr_mof.getShortName() + " with value " + attr_xsd.getValue() + "  type name: " + attr_mof.getType() + " " + at_mof.getAttributeMinValue() + " " + at_mof.getAttributeMaxValue());
												} 
										}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Reports when exactly one default is null, or when both are set and not equal as strings. So
	 * "5" against "05" is reported, and two null defaults are silent.
	 */
	public void checkDefaultValues(MOAttribute attr_xsd, MOAttribute attr_mof) {
		if (attr_xsd.getDefaultValue()==null){
			if (attr_mof.getDefaultValue() !=null){ 
				System.out.println("  ! " + attr_xsd.getShortName() + " has default value " + attr_xsd.getDefaultValue() + " in " + model1_source + " and " + attr_mof.getDefaultValue() + " in " + model2_source);
			}
			return;
		}
		if (attr_mof.getDefaultValue() == null)
		{
			if (attr_xsd.getDefaultValue() !=null){ 
				System.out.println("  ! " + attr_xsd.getShortName() + " has default value " + attr_xsd.getDefaultValue() + " in " + model1_source + " and " + attr_mof.getDefaultValue() + " in " + model2_source);
			}
			return;
			
		}
		if (!attr_xsd.getDefaultValue().equals(attr_mof.getDefaultValue()) ) {
			if ((attr_xsd.getDefaultValue() == null) && (attr_mof.getDefaultValue().equals(""))) {
				return;
			}
			if ((attr_xsd.getDefaultValue().equals("")) && (attr_mof.getDefaultValue() == null)) {
				return;
			}
			System.out.println("  ! " + attr_xsd.getShortName() + " has default value " + attr_xsd.getDefaultValue() + " in " + model1_source + " and " + attr_mof.getDefaultValue() + " in " + model2_source);
		}
	}
	
	
	/**
	 * Each enumeration value of the first model must appear as a substring of the second list's
	 * toString text. So "up" is found inside "[backup, down]". The program exits at the first
	 * value that is missing. Values that exist only in the second model are not checked.
	 */
	public void checkAttributeTypeBaseEnumeration(String attr_name, AttributeType at_xsd, AttributeType at_mof) {
		   Vector vs_xsd = at_xsd.getAttributeEnumeration();
		   Vector vs_mof = at_mof.getAttributeEnumeration();
		   Iterator i_xsd = vs_xsd.iterator();
		   while (i_xsd.hasNext()) 
			   {
			   		String vs = (String)i_xsd.next();
			   		if (vs_mof.toString().indexOf(vs)==-1) {
			   			System.out.println(attr_name + ": Enumeration base type problem. No found " + vs + " in " + this.model2_source + " among the values.");
			   			System.exit(1);
			   		}
			   }
	   }

	/**
	 * The padding is 50 minus the name length in spaces, so names longer than 50 characters make
	 * substring throw. Bounds are compared as strings, so "1" and "01" count as different.
	 */
	public void checkAttributeTypeBaseInteger(String attr_name, AttributeType at_xsd, AttributeType at_mof) {
		String x = "                                                                                      ";
		x=x.substring(0, 50-attr_name.length());
		if (!at_xsd.getAttributeMinValue().equals(at_mof.getAttributeMinValue())) {
			System.out.println(attr_name + x + ":Error base type integer. In " + model1_source + " minValue is " + at_xsd.getAttributeMinValue() + " while in " + model2_source + " is " + at_mof.getAttributeMinValue());
		}
		if (!at_xsd.getAttributeMaxValue().equals(at_mof.getAttributeMaxValue())) {
			System.out.println(attr_name + x + ":Error base type integer. In " + model1_source + " maxValue is " + at_xsd.getAttributeMaxValue() + " while in " + model2_source + " is " + at_mof.getAttributeMaxValue());
		}
	}

	
	
	/**
	 * Each null case is handled first, so the equals calls below never see a null base.
	 * Enumeration and integer pairs get a detailed comparison, and any other pair only needs equal
	 * base names. The padding has the same 50-character limit on the name as
	 * checkAttributeTypeBaseInteger.
	 */
	public void checkAttributeTypeBase(String attr_name, AttributeType at_xsd, AttributeType at_mof) {
		String x = "                                                                   ";
		x=x.substring(0, 50-attr_name.length());
		if ((at_xsd.getAttributeTypeBase()==null) && (at_mof.getAttributeTypeBase()!=null)) {
			System.out.println(attr_name + x + ":AttributeTypeBase is null in " + model1_source + " and is " + at_mof.getAttributeTypeBase()+ " in " + model2_source);
			return;
		}
		if ((at_xsd.getAttributeTypeBase()!=null) && (at_mof.getAttributeTypeBase()==null)) {
			System.out.println(attr_name + x + ":AttributeTypeBase is null in " + model2_source + " and is " + at_xsd.getAttributeTypeBase()+ " in " + model1_source);
			return;
		}
		if ((at_xsd.getAttributeTypeBase()==null) && (at_mof.getAttributeTypeBase()==null)) {
			System.out.println(attr_name + x + ":AttributeTypeBase is null in " + model1_source + " and " + model2_source);
			return;
		}
		
		if ((at_xsd.getAttributeTypeBase().equals("enumeration")) && (at_mof.getAttributeTypeBase().equals("enumeration"))) {
			checkAttributeTypeBaseEnumeration(attr_name, at_xsd, at_mof);
			return;
		}

		if ((at_xsd.getAttributeTypeBase().equals("integer")) && (at_mof.getAttributeTypeBase().equals("integer"))) {
			checkAttributeTypeBaseInteger(attr_name, at_xsd, at_mof);
			return;
		}
		
		if (! at_xsd.getAttributeTypeBase().equals(at_mof.getAttributeTypeBase())) {
			System.out.println(attr_name + x + ":Error. In " + model1_source + " AttributeType:Base is " + at_xsd.getAttributeTypeBase() + " while in " + model2_source + " is " + at_mof.getAttributeTypeBase());
			return;
		}
	}
	
	
	/**
	 * A boolean in the first model is accepted if the second is also boolean by type name. If the
	 * second is an enumeration, its list text must contain both "true" and "false". Any other base
	 * is not reported. A null type on the second side ends the program.
	 */
	public void checkTypes(MOAttribute attr_xsd, MOAttribute attr_mof) {
		AttributeType at_xsd = attr_xsd.getAttributeType();
		AttributeType at_mof = attr_mof.getAttributeType();
		String attr_name = attr_xsd.getShortName();
		
		if (attr_xsd.getType().indexOf("boolean")!=-1) {
			if (attr_mof.getType().indexOf("boolean")!=-1) {
				return;
			}
			if (at_mof==null) {
				System.out.println("This is a weird error");
				System.exit(1);
			}
			if (at_mof.getAttributeTypeBase().indexOf("enumeration")!=-1) {
				if ((at_mof.getAttributeEnumeration().toString().indexOf("true")==-1) || (at_mof.getAttributeEnumeration().toString().indexOf("false")==-1)) {
					System.out.println(attr_name + " has type boolean in " + model1_source + " and " + attr_mof.getType() + " " + attr_mof.getAttributeType().getAttributeTypeBase() + " in " + model2_source);
					return;
				}
			}
			return;
		}
		// The three null cases below print and return, so checkAttributeTypeBase only receives two
		// non-null types.
		if ((at_xsd==null)&&(at_mof!=null)) {
			System.out.println(attr_name+ ": AttributeType is null in " + model1_source + " and " + at_mof.getAttributeTypeName() + " " + at_mof.getAttributeTypeBase() + " in " + model2_source);
			return;
		}
		if ((at_xsd!=null)&&(at_mof==null)) {
			System.out.println(attr_name+ ": AttributeType is null in " + model2_source + " and " + at_xsd.getAttributeTypeName() + " " + at_xsd.getAttributeTypeBase() + " in " + model1_source);
			return;
		}
		if ((at_xsd==null)&&(at_mof==null)) {
			System.out.println(attr_name+ ": AttributeType is null in " + model1_source + " and " + model2_source);
			return;
		}
		
		checkAttributeTypeBase(attr_name, at_xsd, at_mof);
	}
	
	public void checkMORestart( MOAttribute attr_xsd, MOAttribute attr_mof) {
		// Only a restart value in the second model is compared; either value may be null.
		if (attr_mof.getMORestart()!=null && !attr_mof.getMORestart().equals(attr_xsd.getMORestart())) {
			System.out.println("Restart type mismatch: "+ attr_xsd.getShortName()+" " + attr_xsd.getMORestart() + " " + attr_mof.getShortName() + " " + attr_mof.getMORestart()); 
		}
	}
	
	/**
	 * Counter attributes are skipped. Each other attribute takes its first short-name match in the
	 * second MO and runs the enabled checks in a fixed order: defaults, types, restart, then value
	 * against type.
	 */
	public void diff_attr(MO mo_xsd, MO mo_mof) {
		Vector list_attr_xsd = mo_xsd.getAttributes();
		Vector list_attr_mof = mo_mof.getAttributes();
		Iterator i_xsd = list_attr_xsd.iterator();
		while (i_xsd.hasNext()) {
			Iterator i_mof=list_attr_mof.iterator();
			MOAttribute attr_xsd = (MOAttribute)i_xsd.next();
			if (attr_xsd.isCounter())
				continue;
			boolean found = false;
			while (i_mof.hasNext()) {
				MOAttribute attr_mof = (MOAttribute)i_mof.next();
				if (attr_xsd.getShortName().equals(attr_mof.getShortName())) {
					System.out.println("  ..." + attr_xsd.getShortName() + " " + attr_xsd.getType() + " found." );
					if (this.chk_defaults)
						checkDefaultValues(attr_xsd, attr_mof);
					if (this.chk_types)
						checkTypes(attr_xsd,  attr_mof);
					if (this.chk_moRestart)
						checkMORestart(attr_xsd,attr_mof);
					if (this.chk_value_vs_type) 
						CheckMOAttrValueVSType(attr_xsd, attr_mof);
					found = true;
					break;
				}
			}
			if (!found) {
				System.out.println("\tattribute " + attr_xsd.getShortName() + " is not found in the " + model2_source);
			}
		}						
	}
	
	
	/**
	 * Runs the MO-name pass and then the attribute pass. Both use the flags as they are at the
	 * time of the call.
	 */
	public void diff() {
			System.out.println("Differences in the MO Classes (" + model1_source + "is considered baseline)") ;
			diff_mo();
			System.out.println("Differences in the attributes (" + model1_source + "is considered baseline)");
			diff_mo_attr();
	}
}
