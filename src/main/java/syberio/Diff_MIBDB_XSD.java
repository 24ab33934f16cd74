package syberio;

import ManagedObject.MO;

import java.util.Vector;

/**
 *
 * This class takes a xsd file and validates it against a mib db file.
 *
 */

public class Diff_MIBDB_XSD{
  Vector<MO> list_mo_xsd;
  Vector<MO> list_mo_mibdb;
  IWDSchemaParser xsd;
  SIUMIBDBParser mibdb_parse;
  String xsd_name;
  String mibdb_name;

  public Diff_MIBDB_XSD(String mibdbname, String xsdname) {
    xsd_name = xsdname;
    mibdb_name = mibdbname;
  }

  public void buildXSDStructures() {
    try {
      xsd = new IWDSchemaParser(xsd_name);
      xsd.parseXSD();
      list_mo_xsd = (Vector<MO>) xsd.getListOfMO();
    } catch(Exception e) { System.out.println("buildXSDStructures"); e.printStackTrace(); }
  }

  public void buildMIBDBStructures() {
    try {
      mibdb_parse = new SIUMIBDBParser(mibdb_name);
      mibdb_parse.parseMIBDBFile();
      list_mo_mibdb = mibdb_parse.getMOList();
    } catch(Exception e) { System.out.println("buildMIBDBStructures"); e.printStackTrace(); }
  }

  public void doIt() {
    ModelDiff md;

    // Both lists must be built before ModelDiff is created; after a parse failure, printed, no
    // diff is run.
    buildXSDStructures();
    buildMIBDBStructures();
    if (list_mo_xsd == null || list_mo_mibdb == null) return;

    // The MIB DB list is passed first and the XSD list second, matching the labels "MIB DB" and
    // "XSD" that follow them.
    md = new ModelDiff(list_mo_mibdb, list_mo_xsd, "MIB DB", "XSD");
    // Attribute defaults and types are not compared here; only modifier and MO restart settings
    // are.
    md.CheckAttrDefaults(false);
    md.CheckAttrTypes(false);
    md.CheckModifier(true);
    md.CheckMORestart(true);
    md.diff_mo_attr();
  }
}
