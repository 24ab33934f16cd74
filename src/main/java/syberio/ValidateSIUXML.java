package syberio;

import ManagedObject.MO;

import java.util.Iterator;
import java.util.Vector;

public class ValidateSIUXML{
		
	/**
	 * Both lists stay null if their build step fails, since those failures are only printed.
	 */
	Vector<MO> list_mo_xsd;
	Vector<MO> list_mo_xml;
	
	IWDSchemaParser xsd;
	SIUConfigParser xml_parse;
	
	String xsd_name;
	String xml_name;
	
	public ValidateSIUXML(String xsdname, String mofname){
		xsd_name = xsdname;
		xml_name = mofname;
	}
	
	public void buildXSDStructures(){
		try{
			xsd = new IWDSchemaParser(xsd_name);
			xsd.parseXSD();
			// The cast assumes the parser returns a Vector.
			list_mo_xsd = (Vector<MO>)xsd.getListOfMO();
		}catch(Exception e){
			System.out.println("Error on XSD.");
		}
	}
	
	public void buildXMLStructures(){
		try{
			xml_parse = new SIUConfigParser(xml_name);
			xml_parse.parseSIUConfig(false);
			list_mo_xml = xml_parse.getMOList();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Looks up each XML MO in the XSD by short name and copies that XSD MO's order. An MO with no
	 * match is reported and keeps its own order.
	 */
	public void validateMONamesXML(){
		Iterator<MO> i_xml = list_mo_xml.iterator();
		MO xsd = null;
		while(i_xml.hasNext()){
			Iterator<MO> i_xsd = list_mo_xsd.iterator();
			MO xml = i_xml.next();
			boolean found = false;
			while(i_xsd.hasNext()){
				xsd = i_xsd.next();
				if (xml.getShortName().equals(xsd.getShortName())){
					found = true;
					break;
				}
			}	
			if (!found)
				System.out.println("MO " + xml.getShortName() + " from SIU xml not found in XSD.");
			else
				xml.setOrder(xsd.getOrder());
		}
	}
		
	/**
	 * Reports each adjacent pair of XML MOs whose order values go down. Zero or one MO reports
	 * nothing further.
	 */
	public void validateOrder(){
		Iterator<MO> i_xml = list_mo_xml.iterator();
		MO xml = null;
		MO xml_next = null;
		
		if (i_xml.hasNext()){
			xml = i_xml.next();
		}else{
			System.out.println("No MO in XML.");
		}				
				
		if (i_xml.hasNext()){
			xml_next = i_xml.next();
		}else{
			System.out.println("Only 1 MO. Order is fine");
			xml_next = null;
		}		
		
		while((xml != null) && (xml_next != null)){
			if (xml.getOrder() > xml_next.getOrder())
			   System.out.println("Wrong order between MOs " + xml.getShortName() + " and " + xml_next.getShortName());
			// reset MO pointers
			xml = xml_next;
			if (i_xml.hasNext()){
				xml_next = i_xml.next();
			}else{
				xml_next = null;
				continue;
			}
		}		
		
	}
	
	public void validateXML(){
		validateMONamesXML();
	}
	
	
	/**
	 * The XSD has to be built before the XML; after a failed build no check is run.
	 */
	public void doIt(){
		buildXSDStructures();
		buildXMLStructures();
		if (list_mo_xsd == null || list_mo_xml == null)
			return;
		
		// Model Diff between XML and XSD
		ModelDiff md = new ModelDiff(list_mo_xml, list_mo_xsd, "XML", "XSD");
		
		// check if default values are the same between models
		md.CheckAttrDefaults(false);  // don't show only fails
		
		// check if attr types are the same between models
		md.CheckAttrTypes(false);
		
		// check MOs MORESTART column
		md.CheckMORestart(false);

		// check MOs cardinality
		md.CheckMOCardinality(false);
		
		// check #MO instances vs cardinality
		md.CheckNoMOInstancesVSCardinality(true);  // only fails

		// check MO attribute types and values vs Attr Range
		md.CheckMOAttrValueVSType(true);
		
		// check differences between models, MOs, Attr and others
		md.diff_mo_attr();
		
	}

}
