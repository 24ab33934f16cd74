/*
 * A node in a tree of MO entries, holding the MO, its EMAttrs, an id, a parent, a list of children
 * and an optional Swing tree node. Parent and child links are kept separately: setParent does not
 * touch the parent's children, and addChild does not set the child's parent.
 */
package pelvilio;

import ManagedObject.MO;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

public class PELVILIOGlue_entry {
	MO mo;
	PELVILIOGlue_entry parent;
	Vector<PELVILIOGlue_entry> children;
	
	EMAttrs emattrs;
	String mo_id;
	
	DefaultMutableTreeNode dmtn;
	
	public PELVILIOGlue_entry( MO m, EMAttrs em, String id) {
		mo = m;
		emattrs = em;
		mo_id = id;
		parent = null;
		children = new Vector<PELVILIOGlue_entry>();
	}
	
	public void setDefaultMutableTreeNode(DefaultMutableTreeNode x) {
		dmtn = x;
	}
	
	public DefaultMutableTreeNode getDefaultMutableTreeNode() {
		return dmtn;
	}
	
	public MO getMO() {
		return mo;
	}
	
	public String getId() {
		return mo_id;
	}
	
	public String getSimpleId() {
		return null;
	}
	
	public EMAttrs getEMAttrs() {
		return emattrs;
	}
	
	public PELVILIOGlue_entry getParent() {
		return parent;
	}
	
	public void setParent(PELVILIOGlue_entry par) {
		parent = par;
	}
	
	public Vector<PELVILIOGlue_entry> getChildren() {
		return children;
	}
	
	/**
	 * Duplicates are allowed, and deleteChild removes only the first occurrence.
	 */
	public void addChild(PELVILIOGlue_entry c) {
		children.add(c);
	}
	
	/**
	 * Removes by reference, as the entry does not override equals().
	 */
	public void deleteChild(PELVILIOGlue_entry c) {
		children.remove(c);
	}
	
	/**
	 * Removes only the first child whose id equals c_id; with no match the list stays unchanged.
	 */
	public void deleteChild(String c_id) {
		PELVILIOGlue_entry c = null;
		Iterator<PELVILIOGlue_entry> i_e = children.iterator();
		while (i_e.hasNext()) {
			PELVILIOGlue_entry c_e = i_e.next();
			if (c_e.mo_id.equals(c_id)) {
				c = c_e;
				break;
			}
		}
		
		if (c != null)
			children.remove(c);
	}

}
