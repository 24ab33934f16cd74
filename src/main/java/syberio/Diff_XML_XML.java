/*
 * Compares two configuration files of MO instances and prints the changes that would turn the
 * first into the second. MOs are matched by short name plus instance id. doIt runs diff_mo twice:
 * first with direction 0, which diffs the attributes of matched pairs and reports first-file-only
 * MOs for deletion; then with the lists swapped and direction 1, which reports second-file-only
 * MOs for creation along with their attributes. direction is shared state read inside diff_mo, so
 * it must be set before each pass.
 */
package syberio;

import ManagedObject.MO;
import ManagedObject.MOAttribute;

import java.util.Iterator;
import java.util.Vector;

public class Diff_XML_XML {
  Vector<MO> list_mo_xml1;
  Vector<MO> list_mo_xml2;
  String xml_name1;
  String xml_name2;
  SIUConfigParser xml_parse1;
  SIUConfigParser xml_parse2;
  // 0: first list checked against second, 1: reverse pass
  int direction = 0;

  public Diff_XML_XML(String xml1_f_name, String xml2_f_name) {
    xml_name1 = xml1_f_name;
    xml_name2 = xml2_f_name;
    list_mo_xml1 = null;
    list_mo_xml2 = null;
    direction = 0;
  }

  /**
   * Takes lists that are already built, so doIt skips parsing unless one of them is null.
   */
  public Diff_XML_XML(Vector<MO> list_mo_1, Vector<MO> list_mo_2) {
    list_mo_xml1 = list_mo_1;
    list_mo_xml2 = list_mo_2;
    direction = 0;
  }

  /**
   * Both files are parsed with the same flag. If the second fails, the first list is already set,
   * but doIt still stops because it needs both.
   */
  public void buildXMLStructures() {
    try {
      xml_parse1 = new SIUConfigParser(xml_name1);
      xml_parse1.parseSIUConfig(false);
      list_mo_xml1 = xml_parse1.getMOList();
      xml_parse2 = new SIUConfigParser(xml_name2);
      xml_parse2.parseSIUConfig(false);
      list_mo_xml2 = xml_parse2.getMOList();
    } catch(Exception e) { e.printStackTrace(); }
  }

  /**
   * The parameters shadow the fields, so the caller chooses which list drives the outer loop.
   */
  public void diff_mo(Vector<MO> list_mo_xml1, Vector<MO> list_mo_xml2) {
    Iterator<ManagedObject.MO> i_xml1 = list_mo_xml1.iterator();
    MO mo_xml2 = null;
    MO mo_xml1 = null;

    while(i_xml1.hasNext()) {
      Iterator<ManagedObject.MO> i_xml2 = list_mo_xml2.iterator();
      mo_xml1 = i_xml1.next();
      boolean found = false;

      while(i_xml2.hasNext()) {
        mo_xml2 = i_xml2.next();
        if(mo_xml1.getShortName().equals(mo_xml2.getShortName()) && mo_xml1.getInstanceId().equals(mo_xml2.getInstanceId())) {
          found = true;
          if(direction == 0) diff_attr(mo_xml1, mo_xml2);
          break;
        }
      }

      if(!found) {
        if(direction == 0) {
          System.out.println("Generate a MO delete action for "+mo_xml1.getShortName()+" instanceId:"+mo_xml1.getInstanceId());
        } else {
          System.out.println("Generate a MO create action for "+mo_xml1.getShortName()+" instanceId:"+mo_xml1.getInstanceId());

          //Create the MO
          createMOHelper(mo_xml1);
        }
      }
    }
  }

  /**
   * Prints as XML elements the attributes a create would need: one with no value but a default, or
   * one whose value differs from its default. For example, value 7 with default 5 is printed,
   * while value 5 with default 5 is skipped because the default already covers it.
   */
  public void createMOHelper(MO mo) {
    Vector<MOAttribute> attr_mo = mo.getAttributes();
    String val;

    if(attr_mo == null) return;

    Iterator<MOAttribute> i_attr = attr_mo.iterator();

    while(i_attr.hasNext()) {
      MOAttribute a = i_attr.next();

      val = a.getValue();

      if(val==null && a.getDefaultValue()!=null) {
        System.out.println("<"+a.getShortName()+">"+a.getValue()+"</"+a.getShortName()+">");
      } else {
        if(val!=null && !val.equals(a.getDefaultValue())) {
          System.out.println("<"+a.getShortName()+">"+a.getValue()+"</"+a.getShortName()+">");
        }
      }
    }
  }

  /**
   * The flag first makes the update header for this MO print at most once, just before its first
   * changed writable attribute. A changed readonly attribute is only reported. An attribute of the
   * first MO with no match in the second is reported as missing, while attributes found only in
   * the second MO are not listed.
   */
  public void diff_attr(MO mo_xml1, MO mo_xml2) {
    boolean found = false;
    boolean first = true;

    Vector<MOAttribute> attr_mo1 = mo_xml1.getAttributes();
    Vector<MOAttribute> attr_mo2 = mo_xml2.getAttributes();

    // If either MO has no attribute list, nothing is reported for this pair.
    if(attr_mo1 == null || attr_mo2 == null) {
      return;
    }

    Iterator<MOAttribute> i_attr1 = attr_mo1.iterator();

    while(i_attr1.hasNext()) {
      MOAttribute a1 = i_attr1.next();
      Iterator<MOAttribute> i_attr2 = attr_mo2.iterator();
      found = false;

      while(i_attr2.hasNext()) {
        MOAttribute a2 = i_attr2.next();
        if(a1.getShortName().equals(a2.getShortName())) {
          found = true;
          // Attributes are matched by short name only; a missing value counts as a value.
          if(!java.util.Objects.equals(a1.getValue(), a2.getValue())) {
            // The text is compared exactly, so any other access type string counts as writable.
            if(!a1.getAccessType().equals("readonly")) {
              if(first) {
                first = false;
                System.out.println("<"+mo_xml1.getShortName()+" instanceId=\""+mo_xml1.getInstanceId()+"\" Modifier=\""+"update"+"\">");
              } 
              // the update takes the second file's value, as the create and delete lead to it
              System.out.println("<"+a1.getShortName()+">"+a2.getValue()+"</"+a1.getShortName()+">");
            } else {
              System.out.println("Value of attribute "+a2.getShortName()+" in MO "+mo_xml1.getShortName()+" instanceId:"+mo_xml1.getInstanceId()+" has changed from "+a1.getValue()+" to "+a2.getValue()+" "+
                                 mo_xml2.getShortName()+" instId:"+mo_xml2.getInstanceId()+"but attribute is read only");
            }
          }
          break;
        }
      }

      if(!found) {
        System.out.println("Attribute "+a1.getShortName()+" not found in "+mo_xml2.getShortName());
      }
    }
  }

  public void doIt() {
    // Parsing is tried only when a list is missing, and the diff stops if one is still missing
    // afterwards.
    if(list_mo_xml1 == null || list_mo_xml2 == null) buildXMLStructures();
    if(list_mo_xml1 == null || list_mo_xml2 == null) return;
    direction = 0;
    diff_mo(list_mo_xml1, list_mo_xml2);
    // The reverse pass only reports creates; matched pairs are not diffed again, so each change is
    // printed once.
    direction = 1;
    diff_mo(list_mo_xml2, list_mo_xml1);
    // Reset so that a later direct call to diff_mo diffs attributes again.
    direction = 0;
  }
}
