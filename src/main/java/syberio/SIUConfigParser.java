package syberio;

import ManagedObject.MO;
import ManagedObject.MOAttribute;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that turns a bulk configuration file into a flat list of MOs in document order,
 * linking each MO to the MO whose element encloses it.
 */
public class SIUConfigParser extends DefaultHandler {
	String file_name;
	String tempVal; //to maintain last SAX attribute parsed
	//Vector to maintain list of MO instances in the order they were parsed
	Vector<MO> moList; 
	Vector<MO> stack; //local MO stack (ie when parsing and jumping to a new mo at a lower level, the new mo is on top.
	/**
	 * Number of MO elements seen per element name; mergeCardinality writes these counts into every
	 * parsed MO afterwards.
	 */
	HashMap<String,Integer> instanceCount;
	//stack represents the current branch of MOs from the root (old on bottom) to the current node (new at the top)       
	MO mo;
	// boolean value to know whether the value of attribute should be taken (i.e., when returning from a child)
	boolean leaf; 
	/**
	 * When true, startElement throws a SAXException as soon as the config version is read, so
	 * nothing after the header is parsed.
	 */
	boolean justIRP; //value to know whether we just want the IRP version back. In this case, throws exception to stop parsing.
	//variable to maintain the IRP version
	String version;
    // object of class node exsd
	private NExsd neXsd = null;
    //flag to know whether a file contains modifiers
	boolean containsModifier;
	//flag that keep track whether file is produced by siu show or not
	private boolean isConfigFromSiu;

	//Constructor of the parser.
	//fname: name of the file to parse
	public SIUConfigParser(String fname) {
		file_name = fname;
		tempVal = "";
		moList = new Vector<MO>();
		mo = null;
		stack = new Vector<MO>(); 
		instanceCount = new HashMap<String, Integer>();
		version = "";
		justIRP = false;
		
	}

	//Constructor of the parser used in case we want to build a configuration dynamically
	public SIUConfigParser() {
		// This constructor leaves stack and instanceCount null, so it must not be used to parse a
		// file; it only seeds the list with an STN instance "0".
		tempVal = "";
		moList = new Vector<MO>();
		mo = null;
		version = "";
		//STN is always the first
		mo = new MO("STN");  
		mo.setInstanceId("0");
		mo.setParentName(null);
		mo.setParentMO(null);
		//if the moList is empty, it is the first element: then it is the STN
		//this trick is used for predefined configurations
		moList.add(mo);		
	}

	//Constructor of the parser.
	//fname: name of the file to parse
	//justIRP: are we interested only in the version of the IRP file?
	public SIUConfigParser(String fname, boolean justIRP) {
		file_name = fname;
		tempVal = "";
		moList = new Vector<MO>();
		mo = null;
		stack = new Vector<MO>(); 
		instanceCount = new HashMap<String, Integer>();
		version = "";
		this.justIRP = justIRP;	
	}
	
	void push( MO x){
		stack.add( x );
	} 

	/**
	 * Popping an empty stack is a no-op, so an unbalanced end tag does not throw.
	 */
	void pop(){
		if ( stack.isEmpty() ) return;
		stack.remove( stack.size() - 1 );
	}

	/**
	 * Returns null on an empty stack, which marks a new MO as having no parent.
	 */
	MO getSP(){
		if ( stack.isEmpty() ) return null;
		return  stack.elementAt( stack.size() - 1);
	}
	
	/**
	 * Returns the version even when parsing was cut short by the justIRP exception; returns "" if
	 * no version attribute was found.
	 */
	public String justGetIRPVersion(){
		//create the SAX parser
		SAXParserFactory spf = SAXParserFactory.newInstance();
		try {
			//do not resolve external entities
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			//parse the file
			SAXParser sp = spf.newSAXParser();
			sp.parse( file_name, this);
		} catch (SAXException se) { 
			//in case we parsed only for the IRP, we stopped the parsing with an exception: check this exception and if the IRP was found, return it
			if ( !version.equals( "" ) ) return version; 
			else se.printStackTrace();
		} catch (ParserConfigurationException pce) {
			pce.printStackTrace();
		} catch (IOException ie) {
			ie.printStackTrace();
		}
		return version;
	}		

	public void parseSIUConfig(boolean isConfigFromSiu){
		//record if the file was produced by siu or not
		this.isConfigFromSiu=isConfigFromSiu;
		//create the SAX parser
		SAXParserFactory spf = SAXParserFactory.newInstance();
		try {
			//do not resolve external entities
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			//parse the file
			SAXParser sp = spf.newSAXParser();
			sp.parse( file_name, this);
		} catch (SAXException se) { 
			//in case we parsed only for the IRP, we stopped the parsing with an exception: check this exception and if the IRP was found, return
			if ( justIRP && !version.equals( "" ) ) return; 
			else se.printStackTrace();
		} catch (ParserConfigurationException pce) {
			pce.printStackTrace();
		} catch (IOException ie) {
			ie.printStackTrace();
		}
		// Runs only after the whole document is parsed, because the counts must cover every
		// instance of each type.
		mergeCardinality();		
	}

	public void startElement( String uri, String localName, String qName, Attributes attributes)	throws SAXException {
		//reset the last parsed value
		tempVal = "";
		//an element with XML attributes starts a new MO (or the config header)
		if ( attributes.getLength() > 0 ){ 
			//if the MO is not the config header of the file
			if (!qName.equals("config")){  
				//a new MO instance: increase the instance count of this particular type
				if ( instanceCount.containsKey(qName) ){
					Integer c_cnt = instanceCount.get( qName );
					instanceCount.put( qName, c_cnt + 1 );
				} else
					instanceCount.put( qName, 1 );
				//create a new mo
				mo = new MO( qName );
				//if the stack is empty, this is the first mo
				//assign his parent to the top element of the stack (last MO)
				if ( getSP() != null ) mo.setParentName( getSP().getShortName() );
				else mo.setParentName( null );
				//assign the parent MO to the top element of the stack (important to avoid
				//assigning the  parent's parent name to MO in case MO shares the name with its parent like SDI in SDI (nested)
				mo.setParentMO(getSP());
				// containsModifier is set by the last characters() call, so this reflects the text
				// just before this element, not the whole file.
				if(isAModifierFile()){
					mo.setXMLModifier(getModifier(attributes));
				}
				//add ourselves in the stack as the new top
				push( mo );
				
				for(int j = 0; j <= attributes.getLength()-1; j++ ){
					if (attributes.getQName(j).equals("instanceId")){
						mo.setInstanceId(attributes.getValue(j));
			    		break;
					}
				}
				//add the new MO to moList
				moList.add(mo);
			} 
			else //config node, the IRP version is here
				for( int j = 0; j <= attributes.getLength()-1; j++ ){
					// The config header is not pushed, yet leaf is still set false, so its end tag
					// pops whatever MO is on top.
					if ( attributes.getQName(j).equals("version") ) {
						version = attributes.getValue(j);
						//if we just want the IRP, throw an exception to stop the parsing
						if ( justIRP ) throw new SAXException("Got the version. Stop parsing the file");
						break;
					}
				}
			//this branch of the tree has still to end; not leaf node 
			leaf = false;
		} 
		else {
			//this is the end of a branch of the tree: leaf node
			leaf = true;
		}
	}

	/**
	 * Returns "" both when the Modifier attribute is absent and when its value is null.
	 */
	public String getModifier(Attributes attributes) {
		for (int j = 0; j <= attributes.getLength() - 1; j++) {

			if (attributes.getQName(j).equals("Modifier")) {
				if(attributes.getValue(j) != null)
					return attributes.getValue(j);
				else
					return "";
			}
		}
		return "";
	}

	public boolean isAModifierFile(){
		return containsModifier;
	}

	public void setIsModifierFile(boolean b){
		this.containsModifier=b;
	}

	//get characters for SAX attribute
	public void characters( char[] ch, int start, int length ) throws SAXException { 
		// SAX may split one text value over several calls; the chunks are joined.
		tempVal = tempVal + new String( ch, start, length ); 
		// Builds a string from the whole buffer, not just start..length, so the check may see text
		// outside this chunk.
		String s = new String(ch);
		if (s.contains("Modifier"))
			setIsModifierFile(true);
		else
			setIsModifierFile(false);

	}

	//get strings for end tags
	public void endElement( String uri, String localName, String qName)	throws SAXException { 
		// A leaf end tag becomes an attribute of the enclosing MO, the top of the stack.
		if ( leaf ){ //we are a leaf
			//add also the MO attribute
			//if no MO is open then it was probably an error
			if(getSP() == null){
				System.out.println("Error SIU configuration.");
				// Exits the whole JVM when a value element appears outside any MO.
				System.exit(1);
			} 
			//create a new MO attribute
			MOAttribute attr = new MOAttribute(qName, !isConfigFromSiu );
			//transfer the attribute's value
			attr.setValue(tempVal);
			getSP().addAttribute(attr);
			//not a leaf node anymore
			leaf = false;
		}
		//end of a branch in the tree: this is the end of the MO, so pop it out of the local MO stack
		else 
			pop();
	}

	//return the parsed file in form of a list of MO
	public Vector<MO> getMOList(){
		return moList;		
	}

	/**
	 * Throws NullPointerException if an MO's short name was never counted, e.g. the seeded STN
	 * from the no-argument constructor.
	 */
	public void mergeCardinality(){
		Iterator<MO> i_mo = moList.iterator();
		while ( i_mo.hasNext() ){
			MO m = i_mo.next();
			Integer c_cnt = instanceCount.get( m.getShortName() );
			m.setMaxCardinality( c_cnt.intValue() );
		}
	}

	public void printMOAndAttributes(){
		Iterator<MO> i_mo = moList.iterator();
		while ( i_mo.hasNext() ){
			MO m = i_mo.next();
			System.out.println( m.getShortName() + " " + m.getInstanceId() );
			Iterator<MOAttribute> i_a = m.getAttributes().iterator();
			while ( i_a.hasNext() ){
				MOAttribute a = i_a.next();
				System.out.println( a.getShortName() + " " + a.getValue() );
			}
		}
	}

	//find the specified MO instance in the static configuration
    public MO getMOWithFDN(String mo_fdn){
		// Linear scan in parse order; the first MO with a matching FDN wins.
		Iterator<MO> i_mo = moList.iterator();
		while ( i_mo.hasNext() ){
			MO m = i_mo.next();
			if ( m.getFDN().equals(mo_fdn) ) return m;
		}
		return null;
	}

    //return the IRP value
    public String getIRP(){
		return version;
	}
}
