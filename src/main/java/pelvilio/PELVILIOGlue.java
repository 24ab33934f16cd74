/*
 * Keeps a registry from id to PELVILIOGlue_entry, each entry pairing an MO with its EMAttrs, for
 * the PelviLio instance given at construction. getMOWithFDN uses an FDN as the key, so it finds
 * only MOs registered under their FDN. deletedMOsInGUI checks every MO of a parsed configuration
 * against the registry and collects deletions, as FDNs or as CLI commands depending on
 * pelvilio.emset.
 */
package pelvilio;

import ManagedObject.MO;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import syberio.SIUConfiguration;

import bralebex.SIUConnect;

public class PELVILIOGlue {
	HashMap<String, PELVILIOGlue_entry> map;
	PelviLio pelvilio;
	String update_line;
	
	public PELVILIOGlue(PelviLio x) {
		pelvilio = x;
		map = new HashMap <String, PELVILIOGlue_entry>();
	}
	
	/**
	 * An entry added with an existing id replaces the old one; its parent is set separately
	 * through setParent.
	 */
	public void addInstanceId(String id, MO m, EMAttrs em) {
		PELVILIOGlue_entry entry = new PELVILIOGlue_entry(m,em,id);
		System.out.println("GG_Entry id: "+id+" "+m.getFDN());
		
		if (m.getParentMO()!=null)
			System.out.println(	"Adding GG_entry for "+m.getShortName()+" "+m.getInstanceId()+
					" "+m.getParentMO().getShortName()+" "+m.getParentMO().getInstanceId() );
		else
			System.out.println(	"Adding GG_ebtry for "+m.getShortName()+" "+m.getInstanceId() );
		
		map.put(id, entry);
	}
	
	/**
	 * The id must be registered and its entry must have a parent, or this throws
	 * NullPointerException.
	 */
	public void deleteInstanceId(String mo_name_id) {
		PELVILIOGlue_entry to_delete = map.get(mo_name_id);
		to_delete.getParent().deleteChild(to_delete);
		map.remove(mo_name_id);
	}
	
	public PELVILIOGlue_entry getInstanceWithId(String id) {
		return map.get(id);
	}
	
	/**
	 * Only sets the child's parent link; the parent's children list is not updated here.
	 */
	public void setParent(String id, PELVILIOGlue_entry parent) {
		PELVILIOGlue_entry e = getInstanceWithId(id);
		
		e.setParent(parent);
		
	}
	
	public PelviLio getMainPelviLio() {
		return pelvilio;
		
	}
	
	
	public MO getMOWithFDN(String fdn) {
		PELVILIOGlue_entry e = map.get(fdn);
		if (e==null)
			return null;
		return e.getMO(); 
	}
	
	
	/**
	 * Populates deleted with the MOs of the parsed configuration that are missing
	 * in the GUI or marked for deletion: their FDNs for the bulk interface
	 * (unless all_lines is set), deletemo commands otherwise.
	 * @param parsed_scp
	 * @param siu
	 * @param deleted
	 * @param all_lines
	 */
	public void deletedMOsInGUI(SIUConfiguration parsed_scp, SIUConnect siu, Vector<String> deleted, boolean all_lines){
		Iterator<MO> i_mo_xml = parsed_scp.getMOList().iterator();
		while (i_mo_xml.hasNext()) {
			MO m_xml = i_mo_xml.next(); // MO from xml file
			
			// An MO counts as deleted when it is missing from the registry, or when either the
			// registered or the parsed MO has the modifier "delete", compared ignoring case.
			if (	(getMOWithFDN(m_xml.getFDN())==null) ||
					getMOWithFDN(m_xml.getFDN()).getXMLModifier().equalsIgnoreCase("delete")  ||
					m_xml.getXMLModifier().equalsIgnoreCase("delete")) {
				
				// For bulk, FDNs are collected only when all_lines is false. For CLI, all_lines is
				// ignored, and session "s1" with FDN "A=1,B=2" gives "deletemo s1 A=1,B=2\n".
				if (pelvilio.emset.isBulkInterface()) {
					if (!all_lines)
						deleted.add(m_xml.getFDN());
				}else{
						update_line = "deletemo "+siu.getSiu_session()+" "+m_xml.getFDN()+"\n";
						deleted.add(update_line);
				}
			}
		}
	}

}
