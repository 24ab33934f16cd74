package syberio;

import ManagedObject.MO;

import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JOptionPane;

public class IWDSchemaParser {
  String xsd_name;
  NExsd   ne_xsd;

  public IWDSchemaParser(String fname) {
    this.xsd_name = fname;
  } //IWDSchemaParser

  /**
   * Builds NExsd with the extra false argument and without running the full parse, only to read
   * its version; returns "" if opening the file fails.
   */
  public String justGetIRPVersion(){
    try {
      FileInputStream fis = new FileInputStream(new File(xsd_name));
      ne_xsd = new NExsd(fis, false);
    } catch (Exception e) {
      System.out.println("Exception opening the file or creating NExsd: " + e.getMessage());
      return ("");
    }

    return(ne_xsd.version);
  }

  /** Method that gets all the elements (and annotations) from an IWD.
   */
  public boolean  parseXSD() {
    //Open the IWD
    try {
      FileInputStream fis = new FileInputStream(new File(xsd_name));
      // On failure a modal dialog is shown and false is returned, so the caller gets no exception
      // and getListOfMO will hit a null ne_xsd if no earlier parse succeeded.
      ne_xsd = new NExsd(fis);
    } catch(Exception e) {
      JOptionPane.showMessageDialog(null, "could not open file: "+xsd_name+"\n"+"check if it is an IWD file.");
      return(false);
    }

    // The order of these steps matters: attributes are attached and the tag-tree MO list is built
    // before types are merged, and children are linked only after the two MO lists are merged into
    // mo_list_xsd.
    ne_xsd.startParsingXML();

    this.addAttributeListToMOXSD();
    this.getMOListFromTagTree();
    this.mergeTypeListToAttributesTT();
    this.mergeMOLists();
    this.addMOChildren();
    return(true);
  }

  /**Utility method to add the attributes to mo element in xsd
   */
  public void addAttributeListToMOXSD() {
    ne_xsd.addAttributeListToMOXSD();
  }

  /**Utility method to get mo list from the tagtree
   */
  private void getMOListFromTagTree() {
    ne_xsd.getMOListFromTagTree();
  }

  /**Utility helper method to merge the mo type list with the attributes
   */
  private void mergeTypeListToAttributesTT() {
    ne_xsd.mergeTypeListToAttributesTT();
  }

  /**Utility method to merge mo list in XSD and mo list in tag tree
   */
  public void mergeMOLists() {
    // Merges the tag-tree list into mo_list_xsd, the list that getListOfMO returns.
    ne_xsd.mergeMOLists(ne_xsd.mo_list_TagTree, ne_xsd.mo_list_xsd);
  }

  /**Returns a list of MO names found in the IWD
   */
  public Vector<String> getListOfMONames() {
    Map<String,NExsdAnnotations> map_annot;
    Vector<String> list = new Vector<String>();
    map_annot = ne_xsd.getElementAnnotations();
    Set<String> key_set = map_annot.keySet();
    Iterator<String> i_keys = key_set.iterator();

    while (i_keys.hasNext()) {
      // The annotation map is fetched again on every pass; a key without an annotation would throw
      // here.
      String c_tok = (String) i_keys.next().toString();
      map_annot = ne_xsd.getElementAnnotations();
      NExsdAnnotations the_annot = map_annot.get(c_tok);
      // Only elements whose appinfo contains "appInfo:type=class" count as MOs.
      if (the_annot.appinfo.toString().indexOf("appInfo:type=class")!=-1 ) list.add(c_tok);
    }

    return list;
  }  

  /**Utility method to add MO children
   * This is used when you already have the list of MOs and just want to set up the children. 
   */
  private void addMOChildren() {
    // Every MO's children list is replaced; the cost is the square of the list size, and an MO
    // with a null parent name throws.
    List<MO> l_parent = ne_xsd.mo_list_xsd;
    Iterator<MO> i_mo_parent = l_parent.iterator();

    while(i_mo_parent.hasNext()) {
      // Iterate over l_c and add when the l_c mo's parentname matches the l_p mo
      Vector<MO> chlds = new Vector<MO>();
      // Parent and child both come from the same list, so an MO whose parent name equals its own
      // short name becomes its own child.
      List<MO> l_c = ne_xsd.mo_list_xsd;
      Iterator<MO> i_mo_c = l_c.iterator();

      MO i_p = i_mo_parent.next();
      while(i_mo_c.hasNext()) {
        MO i_c = i_mo_c.next();
        if(i_c.getParentName().equals(i_p.getShortName())) {
          chlds.add(i_c);
        }
      }
      i_p.setChildrenList(chlds);
    }
  }

  public List<MO> getListOfMO() {
    // Returns the internal list without copying it, so callers that cast it to a Vector depend on
    // its concrete type.
    return(ne_xsd.mo_list_xsd);
  }  

  //Below this block Strictly for testing purposes
  void  printAllWithAnnotations() {
    Map<String,NExsdAnnotations> map_annot;
    map_annot = ne_xsd.getElementAnnotations();
    Set<String> key_set = map_annot.keySet();
    Iterator<String> i_keys = key_set.iterator();
    while (i_keys.hasNext()) {
      String c_tok = (String) i_keys.next().toString();
      map_annot = ne_xsd.getElementAnnotations();
      NExsdAnnotations the_annot = map_annot.get(c_tok);
      System.out.println(c_tok);
      System.out.println("   "+the_annot.appinfo.toString());
    }
  } //printAllWithAnnotations

  /** Prints the MOs from the XSD with their attributes
  */
  public void printMOs() {
    Vector<MO> MO_list;
    MO_list = (Vector<MO>)ne_xsd.getListMOFromXSD();

    Iterator<MO> i_keys = MO_list.iterator();
    while (i_keys.hasNext()) {
      MO c_tok = (MO) i_keys.next();
      c_tok.printMO();
      c_tok.printMOAttributes();
    }
  }
  public void printOnlyMOs() {
    Vector<MO> MO_list;
    MO_list = (Vector<MO>)ne_xsd.getListMOFromXSD();

    Iterator<MO> i_keys = MO_list.iterator();
    while (i_keys.hasNext()) {
      MO c_tok = (MO) i_keys.next();
      c_tok.printMO();
    }
  }

  /** getAttributes from XSD
  */
  void printAllXSDAttributes() {
    System.out.println("-------------");
    String mo; //mo is actually an attribute
    Map<String,String> elementAttributes = ne_xsd.getElementAttributes();
    Set<String> k_set = elementAttributes.keySet();
    Iterator<String> i = k_set.iterator();
    while(i.hasNext()) {
      mo = i.next().toString();
      System.out.println("  "+mo+"   "+elementAttributes.get(mo));
    }
  }

  void  printTreeNodeAttributes(NExsdTagTree n) {
    //Print n if it has attributes//
    if(!n.attrs.isEmpty()) System.out.println("yyy "+n.attrs);
    // Nodes whose name contains "xs:attribute" print details, including their parent's name, so
    // such a node must have a parent.
    if(n.name.indexOf("xs:attribute")!=-1) {
      System.out.println(n.name+" with data "+n.parent.name+" "+" has the following attributes");
      System.out.println(n.toString());
      //printing n attributes
      System.out.println(n.attributes);
    }
    List<NExsdTagTree> children = n.subs;
    Iterator<NExsdTagTree> i = children.iterator();
    while(i.hasNext()) {
      // Recurses over every child, so the depth is bounded only by the tag tree's depth.
      printTreeNodeAttributes((NExsdTagTree)i.next());
    }
  }


  // test method
  void  printAllLeafsWithAssociations() {
    Set<String> the_leafs;
    the_leafs = ne_xsd.getElementLeafs();
    // Leaf names are copied into a TreeSet so they print in sorted order with duplicates removed.
    TreeSet<String> sorted_leafs = new TreeSet<String>( the_leafs );
    Iterator<String> i = sorted_leafs.iterator();
    while (i.hasNext()) {
      String c_tok = i.next().toString();
      System.out.println(c_tok);
    }
  }
}
