/*
 * Compares the managed objects read from a PM XML file with those read from an XSD, and prints
 * each MO or counter attribute that one side lacks. The constructor parses both files at once, so
 * the two list fields are ready, or null after a failed parse, before any validate method is
 * called. MOs are paired by short name and the first match wins. validateAttrXML then checks each
 * pair's attributes, and the two validateMOAndAttr methods differ only in which list drives the
 * outer loop.
 */
package syberio;

import ManagedObject.MO;
import ManagedObject.MOAttribute;

import java.util.Iterator;
import java.util.Vector;

public class Diff_PMXML_XSD {
  Vector<MO> list_mo_xsd;
  Vector<MO> list_mo_xml;
  IWDSchemaParser xsd;
  PMSchemaParser xml;
  String xsd_name;
  String xml_name;

  /**
   * Both parses run here, XSD first. A failure in either one leaves its list null and is only
   * printed.
   */
  public Diff_PMXML_XSD(String xsdname, String mofname) {
    xsd_name = xsdname;
    xml_name = mofname;

    buildXSDStructures();
    buildXMLStructures();
  }

  public void buildXSDStructures() {
    try {
      xsd = new IWDSchemaParser(xsd_name);
      System.out.println("7");
      xsd.parseXSD();
      System.out.println("8");
      // Stays null when any exception is thrown above. The validateMOAndAttr methods check for
      // this before they iterate.
      list_mo_xsd = (Vector) xsd.getListOfMO();
    } catch(Exception e) { System.out.println("Error on XSD."); }

  }

  public void buildXMLStructures() {
    try {
    xml = new PMSchemaParser(xml_name);
    xml.parse();
    list_mo_xml = xml.getListOfMO();

    } catch(Exception e) { e.printStackTrace(); }
  }

  /**
   * Matches on short name alone, so an XML MO named X is accepted by the first XSD MO named X
   * whatever its attributes are.
   */
  public void validateMONamesXML() {
    Iterator<MO> i_xml = list_mo_xml.iterator();
    MO m_xsd = null;

    while(i_xml.hasNext()) {
      Iterator<MO> i_xsd = list_mo_xsd.iterator();
      MO m_xml = i_xml.next();
      boolean found = false;

      while(i_xsd.hasNext()) {
        m_xsd = i_xsd.next();
        if(m_xml.getShortName().equals(m_xsd.getShortName())) {
          found = true;
          break;
        }
      }

      if(!found) {
        System.out.println("MO "+m_xml.getShortName()+" from PM XML not found in XSD.");
      }
    }
  }

  /**
   * Looks only at the XML MO's attributes that are flagged as counters. Each one is searched for
   * by short name among the XSD MO's attributes. Any other attribute is reported as not a counter
   * without a search, and attributes found only in the XSD are never reported.
   */
  public void validateAttrXML(MO m_xml, MO m_xsd) {
    Vector<MOAttribute> xml_attr = m_xml.getAttributes();
    Vector<MOAttribute> xsd_attr = m_xsd.getAttributes();

    Iterator<MOAttribute> i_xml = xml_attr.iterator();
    
    boolean found = false;

    while(i_xml.hasNext()) {
      MOAttribute a_xml = i_xml.next();
      Iterator<MOAttribute> i_xsd = xsd_attr.iterator();
      found = false;

      if(a_xml.isCounter()) {
        while(i_xsd.hasNext()) {
          MOAttribute a_xsd = i_xsd.next();
            if(a_xml.getShortName().equals(a_xsd.getShortName())) {
              found = true;
              break;
            }
        } 
        if(!found) {
          System.out.println(a_xml.getShortName()+"in class "+m_xml.getShortName()+" is not found.");
        }
      } else {
        System.out.println(a_xml.getShortName()+" is not a counter.");
      }
    }
  }

  public void validateMOAndAttrXMLXSD() {
    if (list_mo_xml == null || list_mo_xsd == null) return;
    Iterator<MO> i_xml = list_mo_xml.iterator();
    MO m_xsd = null;

    while(i_xml.hasNext()) {
      Iterator<MO> i_xsd = list_mo_xsd.iterator();
      MO m_xml = i_xml.next();
      boolean found = false;

      while(i_xsd.hasNext()) {
        m_xsd = i_xsd.next();
        if(m_xml.getShortName().equals(m_xsd.getShortName())) {
          found = true;
          // Only the first XSD MO with this name is checked; a later MO with the same name is
          // never visited.
          validateAttrXML(m_xml, m_xsd);
          break;
        }
      }

      if(!found) {
        System.out.println("MO "+m_xml.getShortName()+" from PM XML not found in XSD.");
      }
    }
  }

  /**
   * Same pass with the XSD list driving, so MOs missing from the XML are reported. The attribute
   * check still runs from XML to XSD, so XSD-only attributes go unreported in either direction.
   */
  public void validateMOAndAttrXSDXML() {
    if (list_mo_xml == null || list_mo_xsd == null) return;
    Iterator<MO> i_xsd = list_mo_xsd.iterator();
    MO m_xsd = null;

    while(i_xsd.hasNext()) {
      Iterator<MO> i_xml = list_mo_xml.iterator();
      m_xsd = i_xsd.next();
      boolean found = false;

      while(i_xml.hasNext()) {
        MO m_xml = i_xml.next();
        if(m_xml.getShortName().equals(m_xsd.getShortName())) {
          found = true;
          validateAttrXML(m_xml, m_xsd);
          break;
        }
      }

      if(!found) {
        System.out.println("MO "+m_xsd.getShortName()+" from PM XSD not found in XML.");
      }
    }
  }
}
