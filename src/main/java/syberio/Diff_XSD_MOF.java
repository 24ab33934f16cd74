/*
 * Parses an XSD and a MOF file into MO lists and passes them to ModelDiff, with the XSD as the
 * first model and the MOF as the second. doIt parses both files on every run and skips the diff
 * when either list is missing.
 */
package syberio;

import ManagedObject.MO;

import java.util.Vector;

public class Diff_XSD_MOF {
  Vector<MO> list_mo_xsd;
  Vector<MO> list_mo_mof;
  IWDSchemaParser xsd;
  MOFSimpleParser mof_parse;
  String xsd_name;
  String mof_name;

  public Diff_XSD_MOF(String xsdname, String mofname) {
    xsd_name = xsdname;
    mof_name = mofname;
  }

  public void buildXSDStructures() {
    try {
      xsd = new IWDSchemaParser(xsd_name);
      // The list is set only when parseXSD reports success; otherwise it keeps its previous value.
      if (xsd.parseXSD())
        list_mo_xsd = (Vector<MO>) xsd.getListOfMO();
    } catch(Exception e) { e.printStackTrace(); }
  }

  public void buildMOFStructures() {
    try {
      MOFSimpleParser mof_parse = new MOFSimpleParser(mof_name);
      mof_parse.parseMOF();
      list_mo_mof = mof_parse.MOList;
    } catch(Exception e) { e.printStackTrace(); }
  }

  public void doIt() {
    buildXSDStructures();
    buildMOFStructures();
    if (list_mo_xsd == null || list_mo_mof == null) return;
    ModelDiff md = new ModelDiff(list_mo_xsd, list_mo_mof, "XSD", "MOF");
    md.CheckAttrDefaults(false);
    // This comparison checks type differences and leaves default values out.
    md.CheckAttrTypes(true);
    md.diff_mo_attr();
  }
}
