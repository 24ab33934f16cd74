package syberio;

import ManagedObject.MO;
import ManagedObject.MOAttribute;

import pelvilio.PELVILIOGlue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

//The purpose of this file is to parse and create in memory a file of MOs
//that represents the result of a getContainment
//One line per MO instance to look like
//parent MO fdn, MO short name = instance_name;
//Example of a MO instance line in such a file
//SubNetwork=ONRM_ROOT_MO, SubNetwork=top, SubNetwork=PARIS;
//SubNetwork=ONRM_ROOT_MO, SubNetwork=top is the parent MO fdn
//SubNetwork=PARIS is the MO short name and instance
public class SIUContainmentParser {

	//Vector to hold the current set of lines that describe the MOs
	Vector<String> lines;
	
	//Hash of all the MOs parsed so far (the key is the MO fdn)
	HashMap<String, MO> mo_hash;
	
	//Local pointer to the GUI
	PELVILIOGlue gui_glue;
	
	/**
	 * Stays "" for this parser.
	 */
	String version;
	
	//Standard constructor of the class
	//l:list of strings that describe the network
	//gg: handle to the GUI
	public SIUContainmentParser( Vector<String> l, PELVILIOGlue gg){
		lines = l;
		//create the necessary supporting data structures
		mo_hash = new HashMap<String, MO>();
		gui_glue=gg;
		version = "";
	}
	
	//Constructor of the class used in case we want to predefine the configuration
	public SIUContainmentParser( PELVILIOGlue gg){
		lines = new Vector<String>();
		//create the necessary supporting data structures
		mo_hash = new HashMap<String, MO>();
		gui_glue = gg;
		version = "";
	}	
	
	public void setAnswer( Vector<String> l ){
		lines = l;
	}	
	
	
	//if a name is given, parse the getContainment file, otherwise parse the stored lines
	public void getContainment( String fname ) {
		if ( fname!= null) parseFileContainment( fname );
		else{
			// With no name, the stored lines are parsed in order; a parent line must come before
			// its children or addMO exits.
			if ( lines == null ) return;
			Iterator<String> i_mo = lines.iterator();			
			while ( i_mo.hasNext() ){
				String line = i_mo.next();
				addMOs( line );
			}
		}
	}	
	
	/**
	 * Applies every line to the same MO x; this parameter shadows the lines field.
	 */
	public void getMOAttribute( MO x, Vector<String> lines ){
		Iterator<String> i_mo = lines.iterator();
		while ( i_mo.hasNext() ){
			String line = i_mo.next();
			parseAttrLine( x, line );
		}
	}	
	
	//verify if the entire parent-mo-instancename is in the line and obtain the various parts
	// then, call addMO to add it to the MO hash
	public void addMOs( String line){
		//a line that does not contains parent-mo-instancename will lead to a parsing error but it will also mean 
		//that it can be skipped
		if ( line.indexOf( ';' ) == -1 ) {
			System.out.println( "Error on line " + line + ". Skipping it." );
			return;
		}
		// Semicolons become spaces and are trimmed, so "A=1, B=2;" becomes "A=1, B=2".
		line = line.replace(';',' ').trim();
		//the line is split into two parts using the last ,
		int separator = line.lastIndexOf(',');
		//if such delimiter is not found, it is the first entry into the list
		//and the MO has no parent
		//this trick is needed in case we work with predefined configs
		if ( separator == -1 ) {
			// A root line is stored under its own full text as key.
			addMO( null, line, line );
			return;
		}
		//cut the parent MO fdn (i.e., all the parents from the STN down to the direct parent)
		String parent = line.substring( 0, separator ).trim();
		
		//cut out the last part of the line, i.e. the MO and the instance name
		String mo = line.substring( separator + 1, line.length() ).trim();		
		
		// The hash key is the full trimmed line, so children must list the parent FDN exactly as
		// the parent's own line did, spacing inside included.
		addMO( parent, mo, line );
	}

	//Obtain the various information fiels from an entry line
	// complete the local model by adding a new MO instance as such		
	public void addMO( String parent, String inst_name, String full_inst_name ){
		//obtain the MO name and instance out of the full intance string
		String mo_name = getMOName( inst_name );
		String instId = getMOInst( inst_name );
		//try to see if there is already an instance of that MO with that id
		MO mo = findMO( full_inst_name );
		//the MO instance is already there, do not add it as such
		if ( mo != null ) return;
		//create the new MO
		mo = new MO( mo_name );
		mo.setInstanceId( instId );
		System.out.println("****Adding MO " + mo_name + " instanceId " + instId + " with parent " + parent);
		//this is a "fake" entry into the configuration
		//set the attributes to those in the template
		if ( parent == null ){
			System.out.println("Adding the attributes for MO " + mo_name);
			// A root MO with no template match calls syncAttributes with null; only non-root MOs
			// check ref for null.
			MO ref = gui_glue.getMainPelviLio().findMOByName( mo_name );
			mo.syncAttributes(ref);
			//insert the new MO into the hash (the hash key is the entire containment path of the MO)
			mo_hash.put( full_inst_name, mo );	
			return;
		}
		//we need the parent to add the MO as a new child
		MO p = findMO( parent );
		//add also the attributes
		MO ref = gui_glue.getMainPelviLio().findMOByName(mo_name);
		if (ref == null)
			System.out.println("Cannot add attributes for " + mo_name);
		else{
			System.out.println("Adding the attributes for MO " + mo_name);
		    mo.syncAttributes(ref);
		}
		// Attributes were synced before this check, but a missing parent still ends the JVM, so
		// parents must be added first.
		if ( p == null ){ 
			System.out.println("Parent MO instance " + parent	+ " was not yet added");
			System.exit(1);
		}
		//add the new MO as the child of the parent
		p.addChild( mo );
		mo.setParentName(parent);
		mo.setParentMO(p);			
		//insert the new MO into the hash (the hash key is the entire containment path of the MO)
		mo_hash.put( full_inst_name, mo );
	}	
	
	public void parseFileContainment( String fname ){
		System.out.println("Start parsing");
		//the file containing the getContainment
		FileInputStream fis = null;
		//no filename, just return
		if ( fname == null ) return;
		//try to open the file in read-mode
		try {
			fis = new FileInputStream(new File(fname));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			System.out.println("error");
			System.exit(1);
		}
		//read the file through a buffered reader to get it line by line
		BufferedReader br = new BufferedReader(new InputStreamReader( fis ));
		try { 
			String line;
			//read the file line by line
			while ( ( line = br.readLine() ) != null ) addMOs( line );
		} catch (IOException e) {
			System.out.println("Error reading file");
			System.exit(1);
		}
		System.out.println("Done");
	}
	
	public void parseAttrLine( MO x, String line ){
		//look for a ; and get the first string up to this
		int separator = line.indexOf(';');
		//alas no ;, probably wrong line
		if ( separator == -1 ){
			System.out.println( "Error reading getMOattributes file: no ; in line" + line );
			return;
		}
		String moline = line.substring(0,separator);
		
		//look for the last element, in between the two ; flags
		int last = line.lastIndexOf(';');
		// Needs two semicolons: "fdn; name = val;" yields attr_def " name = val ".
		String attr_def = last > separator ? line.substring( separator + 1, last ) : null;
		if ( attr_def == null ){
			System.out.println( "Error parsing getMOattributes" + line + " " + moline);
			return;
		}
		attr_def = attr_def.trim();
		separator = attr_def.indexOf('=');
		//alas no =, probably wrong line
		if ( separator == -1 ){
			System.out.println( "Error reading getMOattributes file: no = in " + line + " " + attr_def );
			return;
		}
		String attr_name = attr_def.substring(0,separator).trim();
		String attr_val = attr_def.substring(separator+1,attr_def.length()).trim();
		// Never true, since substring does not return null; an empty value is stored as "".
		if ( attr_val == null ){
			System.out.println( "Error parsing last of getMOattributes" + line );
			return;
		}
		System.out.println("----------->" + moline + " " + 
						   attr_name + "  has value  " +
						   attr_val );
		//attribute for an MO we dont have, just return
		if ( x==null ) return;
		//find the right attribute
		MOAttribute mo_attr = x.getAttributeByName( attr_name );
		if ( mo_attr == null ){
			System.out.println( "Not found attribute " + attr_name + " in mo "
								+ x.getShortName() + " with instId:" + x.getInstanceId() );
			System.out.println( "List of current attributes:" );
			x.printMOAttributes();
			return;
		}
		mo_attr.setValue( attr_val );	
	}
	
	public void parseFileMOAttr( MO x, String fname ){
		System.out.println("Start parsing attributes");
		//the file containing the MO attributes
		FileInputStream fis = null;
		//no filename, just return
		if ( fname == null ) return;
		//try to open the file in read-mode
		try {
			fis = new FileInputStream(new File(fname));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			System.out.println("Error opening file for getMOattributes");
			System.exit(1);
		}
		//read the file through a buffered reader to get it line by line
		BufferedReader br = new BufferedReader(new InputStreamReader( fis ));
		try { 
			String line;
			//read the file line by line
			while ( ( line = br.readLine() ) != null ) {
				//get rid of extra spaces
				line = line.trim();
				//parse the line
				parseAttrLine( x, line ); 
			}
		} catch (IOException e) {
			System.out.println("Error reading getMOattributes file");
			System.exit(1);
		}		
		
		System.out.println("Done");		
	}
	
	//find a MO instance by its fdn using the hash
	public MO findMO( String name ){
		//no hash for the moment
		if ( mo_hash == null ) return null;
		//use the hash to find the MO instance
		return mo_hash.get( name );
	}	
	
	//find out whether the MO is already in the local representation
	//the mo_fdn here is the parent mo fdn + the mo short name + the mo instId
	public MO getMOWithFDN( String mo_fdn ){
		return findMO( mo_fdn );
	}	
	
	//split in name and id
	public String getMOName( String inst ){
		//the name of the MO
		String n;
		// Exits the JVM rather than returning when the text has no "=".
		if ( inst.indexOf( "=" ) == -1 ){
			System.out.println( "Error on line " + inst + " in getMOInstance" );
			System.exit(1);
		}
		n = inst.substring(0, inst.indexOf("=")).trim();
		return n;		
	}
	
	public String getMOInst( String inst ){
		//the instance id of the MO
		String n;
		if ( inst.indexOf( "=" ) == -1 ){
			System.out.println( "Error on line " + inst + " in getMOInstance" );
			System.exit(1);
		}
		// Splits on the first "=", so "A=b=c" yields name "A" and instance "b=c".
		n = inst.substring(inst.indexOf("=")+1, inst.length()).trim();
		return n;		
	}	
	
	//return the list of MO instances
	public Vector<MO> getMOList(){
		// A new Vector each call in HashMap order, not parse order.
		return new Vector<MO>( mo_hash.values() );
	}	
	
	//return the hash (the key is the mo fdn)
	public HashMap<String, MO> getMap(){
		// Returns the live map; changes made by the caller affect this parser.
		return mo_hash;
	}	


    //print the MO tree structure
	public void printMOList(){
		Vector<MO> list_mo = getMOList();
		Iterator<MO> i_mo = list_mo.iterator();
		while ( i_mo.hasNext() ){
			MO m = i_mo.next();
			m.printMO();
		}
	}
	
	public void printMOAttrList(){
		Vector<MO> list_mo = getMOList();
		Iterator<MO> i_mo  = list_mo.iterator();
		while ( i_mo.hasNext() ){
			MO m = i_mo.next();
			m.printMOAttributes();
		}
	}	
	
	//if a name is given, read the attributes from the getMOattributes file
	public void getMOAttribute( MO x, String fname ){
		if ( fname != null )
			parseFileMOAttr( x, fname );
	}
	
}
