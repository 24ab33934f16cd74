/*
 * Compares two XSD files. The constructor parses both into NExsd objects right away, so the
 * getters return parsed models. The diff helpers first reduce each model to the names of elements
 * whose appinfo annotation marks them as classes. They then return the names found only in the new
 * model, or the names found in both. The remaining methods print annotations, MOs, element
 * attributes, tag-tree nodes and leaf names to standard output for inspection.
 */
package syberio;

import ManagedObject.MO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import org.xml.sax.SAXException;

public class XSDdiff {
	
	String xsd_file_old;
	String xsd_file_new;
	
	FileInputStream fis_old = null;
	FileInputStream fis_new = null;
	
	NExsd ne_xsd_old;
	NExsd ne_xsd_new;
	
	/**
	 * Both files are opened before either is parsed, so a missing file throws
	 * FileNotFoundException and nothing gets parsed. Parsing runs old first, then new.
	 */
	public XSDdiff(String xsd_f_old, String xsd_f_new) throws FileNotFoundException, SAXException{
		xsd_file_old = xsd_f_old;
		xsd_file_new = xsd_f_new;
		fis_old = new FileInputStream(new File(xsd_file_old));
		fis_new = new FileInputStream(new File(xsd_file_new));	
		ne_xsd_old = new NExsd(fis_old);
		ne_xsd_new = new NExsd(fis_new);
		ne_xsd_old.startParsingXML();
		ne_xsd_new.startParsingXML();
	}
	
	
	public NExsd getOldNExsd(){
		return ne_xsd_old;
	}
	
	public NExsd getNewNExsd(){
		return ne_xsd_new;
	}
	
	/**
	 * Keeps each annotated element whose appinfo text contains appInfo:type=class, in the map's
	 * key iteration order. Every key is looked up in the same map, so the annotation is expected
	 * to be present.
	 */
	Vector<String> getListOfMONames(NExsd ne_xsd){
    	Vector<String> list = new Vector<String>();  	
    	Map<String, NExsdAnnotations>  map_annot;
    	map_annot = ne_xsd.getElementAnnotations();
    	   	
    	Set<String> key_set = map_annot.keySet();
    	  	
    	Iterator<String> i_keys = key_set.iterator();
    	while (i_keys.hasNext()) {
    		String c_tok = i_keys.next().toString();
    		
    		map_annot = ne_xsd.getElementAnnotations();
    	    NExsdAnnotations the_annot = map_annot.get(c_tok);
    	    
    	    if (the_annot.appinfo.toString().indexOf("appInfo:type=class") != -1)
    	    	list.add(c_tok);	    	
    	}
    	
    	return list;	
	}
	
	java.util.List<MO> getListOfMO(NExsd ne_xsd){
    	return ne_xsd.getListMOFromXSD();	
	}
	
	/**
	 * Reports only names added in the new XSD. Names removed from the old one are not returned.
	 */
	Vector<String> getDiffListOfMOs(NExsd old_list, NExsd new_list){
		Vector<String> list = null;
		
		Vector<String> o = getListOfMONames(old_list);
		Vector<String> n = getListOfMONames(new_list);
		
		list = getDiffListOfMOsString(o, n);

		return list;
	}
	
	/**
	 * Nested scan over the old list for each new name. For old [a,b] and new [b,c] it returns [c].
	 * An empty old list returns every new name, and a duplicate in the new list is returned once
	 * per occurrence.
	 */
	Vector<String> getDiffListOfMOsString(Vector<String> old_list, Vector<String> new_list){
		Vector<String> list = new Vector<String>();
		
		Iterator<String> new_keys = new_list.iterator();
		while (new_keys.hasNext()){
			String new_tok = new_keys.next().toString();
			Iterator<String> old_keys = old_list.iterator();
			boolean found = false;
			while (old_keys.hasNext()){
				String old_tok = old_keys.next().toString();
				if (new_tok.equals(old_tok)){
					found = true;
					break;
				}				
			}
			if (!found) // new MO not found in the old MO list
				list.add(new_tok);
		}
		return list;
	}
	
	/*  returns the MOs names that are common to both lists */
	Vector<String> getCommonListOfMOs(Vector<String> old_list, Vector<String> new_list){
		// Keeps new-list order. For old [a,b] and new [b,c] it returns [b].
		Vector<String> list = new Vector<String>();
		
		Iterator<String> new_keys = new_list.iterator();
		while (new_keys.hasNext()){
			String new_tok = new_keys.next().toString();
			Iterator<String> old_keys = old_list.iterator();
			boolean found = false;
			while (old_keys.hasNext()){
				String old_tok = old_keys.next().toString();
				if (new_tok.equals(old_tok)){
					found = true;
					break;
				}				
			}
			if (found)
				list.add(new_tok);
		}
		return list;
	}
	
	Vector<String> getListOfAttributesForMO(NExsd ne_xsd, String MO_name){
		// Prints the notice and ends the process with status 1, so it never returns.
		System.out.println("Deprecated. Use Vector<MO> getListOfAttributesForMO(NExsd ne_xsd, MO MO_name) instead");
		System.exit(1);
		return null;
	}
	
	void printDiffOfAttributes(NExsd ne_xsd_old, NExsd ne_xsd_new, Vector<String> old_MO_list, Vector<String> new_MO_list){
	}
	
	
	/**
	 * Prints each element name, then its appinfo indented on the next line.
	 */
	void printAllWithAnnotations(NExsd ne_xsd){
		Map<String, NExsdAnnotations>  map_annot;
		map_annot = ne_xsd.getElementAnnotations();
		
		Set<String> key_set = map_annot.keySet();

		Iterator<String> i_keys = key_set.iterator();

		while (i_keys.hasNext()) {
			String c_tok = i_keys.next().toString();
			map_annot = ne_xsd.getElementAnnotations();
			NExsdAnnotations the_annot = map_annot.get(c_tok);
			System.out.println(c_tok);
			System.out.println("   " + the_annot.appinfo.toString());
	    }
	}
	
	void printMOs(NExsd ne_xsd){
		// The cast requires the list returned by getListMOFromXSD to be a Vector; any other List
		// type throws ClassCastException.
		Vector<MO> MO_list = (Vector<MO>)ne_xsd.getListMOFromXSD();
    	Iterator<MO> i_keys = MO_list.iterator();
    	while (i_keys.hasNext()) {
    		String c_tok = i_keys.next().toString();
    		System.out.println(c_tok);    		
	    }
	}
	
	
	void printAllXSDAttributes(NExsd ne_xsd){
		
		System.out.println("-------------");
		Map<String, String> elementAttributes = ne_xsd.getElementAttributes();
	    Set<String> k_set = elementAttributes.keySet();
	    
	    Iterator<String> i = k_set.iterator();
	    while (i.hasNext()) {
	    	String mo = i.next().toString();
			System.out.println("  " + mo + "   " + elementAttributes.get(mo));
	    }
	
	}
	
	/**
	 * Depth-first, pre-order walk. Nodes whose name contains xs:attribute also print their
	 * parent's name, so such nodes need a non-null parent.
	 */
	void printTreeNodeAttributes(NExsdTagTree n){
		if (!n.attrs.isEmpty()){
			System.out.println("yyy " + n.attrs);
		}
		if (n.name.indexOf("xs:attribute") != -1){
			System.out.println(n.name + " with data " + n.parent.name + " " + " has the following attributes");
			System.out.println(n.toString());
			System.out.println(n.attributes);
		}		
		List<NExsdTagTree> children = n.subs;
		Iterator<NExsdTagTree> i = children.iterator();
		while (i.hasNext()){
			printTreeNodeAttributes(i.next());
		}
	} 
    
    
	void printAllLeafsWithAssociations(NExsd ne_xsd){

		Set<String> the_leafs = ne_xsd.getElementLeafs();
		
	    // Copying into a TreeSet sorts the names by natural string order before printing.
	    TreeSet<String> sorted_leafs = new TreeSet<String>(the_leafs);
	    
	    Iterator<String> i = sorted_leafs.iterator();
	    
	    int j=0;
	    while (i.hasNext() )
	    {                                       
	    	String c_tok = i.next().toString();
	    	System.out.println(c_tok);
	    	
	    }
	}

}
