/*
 * Reads a MIB database file written as C-style initializer tables and builds a list of MO objects,
 * each with its attributes. parseMIBDBFile skips ahead to the mib_class table and joins its lines
 * into one string. It runs parseMIBDBFileMOCDef twice over that string, first for class entries
 * and then for row entries. It then joins the mo_aggregation table and passes it to
 * parseMIBDBFileMOCMinCard, which sets each MO's parent and minimum cardinality. That second step
 * finds MOs by name in the shared MOList, so the definitions must be parsed first.
 */
package syberio;

import ManagedObject.AttributeType;
import ManagedObject.MO;
import ManagedObject.MOAttribute;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SIUMIBDBParser {
	String mib_fname;
	FileReader mib_fr = null;	
	/**
	 * Filled in parse order. getMOByName searches it, and getMOList hands out this same vector.
	 */
	Vector<MO> MOList;
	
	public SIUMIBDBParser(String fname){
		mib_fname = fname;
		MOList = new Vector<MO>();
	}
	
	/**
	 * Takes the text between the first "{" and the first ",", trims it and drops its first and
	 * last characters (the quotes), so {"a", "1", ...} gives a. Throws if a comma comes before the
	 * first brace.
	 */
	private String getMOorAttrName(String moc_line){
		String moc_name = moc_line.substring(moc_line.indexOf("{") + 1, moc_line.indexOf(","));
		moc_name = moc_name.trim().substring(1, moc_name.trim().length()-1);
		return moc_name;
	}
	
	/**
	 * Returns the first quoted value after the first occurrence of mo_delim, so mo_class, "16"
	 * gives 16. The delimiter must be present, which the caller checks before this call.
	 */
	private String getMOCardinality(String moc_line, String mo_delim){
		String card = "";
		card = moc_line.substring(moc_line.indexOf(mo_delim));
		card = card.trim();
		card = card.substring(card.indexOf("\"") + 1).trim();
		card = card.substring(0, card.indexOf("\"")).trim();
		return card;
	}
	
	private String getMOModifier(String moc_line, String mo_delim){
		String card = "";
		// Skips the 10 characters of "Modifier" with its quotes, then takes the next quoted value.
		card = moc_line.substring(moc_line.indexOf("\"Modifier\"") + 10);
		card = card.trim();
		card = card.substring(card.indexOf("\"") + 1).trim();
		card = card.substring(0, card.indexOf("\"")).trim();
		return card;
	}
	
	
	/**
	 * Returns the second comma-separated field with its quotes turned into spaces, so {"a", "1",
	 * RO, R, "t"} gives 1.
	 */
	private String getAttributeDefaultValue(String moc_line){
		String def = "";
		def = moc_line.substring(moc_line.indexOf(",")+1).trim();
		def = def.substring(0, def.indexOf(",")).trim();
		def = def.replace('"',' ').trim();
		return def;
	}
	
	/**
	 * Skips four commas and reads up to "}", so in {"a", "1", RO, R, "t"} the fifth field gives t.
	 */
	private String getAttributeType(String moc_line){
		String type = "";
		type = moc_line.substring(moc_line.indexOf(",")+1).trim();
		type = type.substring(type.indexOf(",")+1).trim();
		type = type.substring(type.indexOf(",")+1).trim();
		type = type.substring(type.indexOf(",")+1).trim();
		type = type.substring(0,type.indexOf("}")).trim();
		type = type.replace('"',' ').trim();
		return type;
	}
	
	/**
	 * The third field, unquoted as written: RO in {"a", "1", RO, R, "t"}.
	 */
	private String getROorRW(String moc_line){
		String type = "";
		type = moc_line.substring(moc_line.indexOf(",")+1).trim();
		type = type.substring(type.indexOf(",")+1).trim();
		type = type.substring(0,type.indexOf(",")).trim();
		return type;
	}

	/**
	 * The fourth field: R in {"a", "1", RO, R, "t"}.
	 */
	private String getMORestartType(String moc_line){
		String type = "";
		type = moc_line.substring(moc_line.indexOf(",")+1).trim();
		type = type.substring(type.indexOf(",")+1).trim();
		type = type.substring(type.indexOf(",")+1).trim();
		type = type.substring(0,type.indexOf(",")).trim();
		return type;
	}

	
	private void parseMIBDBFileMOCDef(String big, String mo_delim){
		// The lazy match ends each block at the first "}," followed by optional spaces and another
		// "},", which closes the attribute list and the entry.
		String regex = "[\\s]{0,}[{]{1,}(.*?)[}][,][\\s]{0,}[}][,]"; // any MOC or MOR		
		Pattern p  = Pattern.compile(regex);
		Matcher mat  = p.matcher(big);
		
		while(mat.find()){
		    String mo_decl = mat.group();

		    // now get the MOC/MOR
		    String regex_mo = "";
		    
		    // The two header patterns differ only in mo_c versus mo_r, so each pass picks up only
		    // its own kind of entry from the same text.
		    if (mo_delim == "mo_class")
			    regex_mo = "[\\s]{0,}[{](.*?)[m][o][_][c](.*?)[{](.*?)[}](.*?)[{](.*?)[}][,](.*?)[{]";
			else
				regex_mo = "[\\s]{0,}[{](.*?)[m][o][_][r](.*?)[{](.*?)[}](.*?)[{](.*?)[}][,](.*?)[{]";
		    
		    Pattern p_mo  = Pattern.compile(regex_mo);
			Matcher mat_mo  = p_mo.matcher(mo_decl);
			// Blocks whose header does not match are skipped without a message.
			if (mat_mo.find()){
				String moc_line = mat_mo.group();
					
				//  attributes start here
				String attr_part = mo_decl.substring(mo_decl.indexOf(moc_line)+moc_line.length());
				
				// Stops the process with exit status 1 when the header lacks the full delimiter
				// word, even though the pattern matched its first four letters.
				if (moc_line.indexOf(mo_delim) == -1){
					System.out.println("Error parsing. Not found " + mo_delim);
					System.exit(1);
				}
				
				String moc_name = getMOorAttrName(moc_line);
				String moc_card = getMOCardinality(moc_line, mo_delim);				
				String moc_modi = getMOModifier(moc_line, mo_delim);
				
				MO mo = new MO(moc_name);
				// When the cardinality is not numeric, parseInt throws before setModifier runs.
				// Both maximums then become 0 and no modifier is set.
				try{
					mo.setMaxCardinality(Integer.parseInt(moc_card));
					mo.setMaxOccurs(Integer.parseInt(moc_card));
					mo.setModifier(moc_modi);
				}catch(Exception e){
					mo.setMaxCardinality(0);
					mo.setMaxOccurs(0);
				}
					
				MOList.add(mo);
				
				String regex_attr = "[\\s]{0,}[{](.*?)[}]";  // mo attributes
				Pattern p_attr  = Pattern.compile(regex_attr);
				Matcher mat_attr  = p_attr.matcher(attr_part);
				
				// Each "{...}" after the header is read as one attribute, in file order.
				while(mat_attr.find()){
					String attr_line = mat_attr.group();					
										
					String attr_name = getMOorAttrName(attr_line);
					
					MOAttribute mo_attr = new MOAttribute(attr_name);
					mo_attr.setDefaultValue(getAttributeDefaultValue(attr_line));
					mo_attr.setType(getAttributeType(attr_line));
					AttributeType at = new AttributeType(getAttributeType(attr_line));
					mo_attr.setAttributeType(at);
					mo_attr.setMORestart(getMORestartType(attr_line));
					mo_attr.setAccessType(getROorRW(attr_line));
					
					// An access field containing NC marks the attribute as a counter.
					if (mo_attr.getAccessType().indexOf("NC") != -1)
						mo_attr.makeCounter();
					
					mo.addAttribute(mo_attr);
				}					
				
			}
		}
		
	}
	
	/**
	 * Each entry such as {"a", "b", 1}, gives MO a its parent b and minimum cardinality 1. A
	 * non-numeric third field gives -1.
	 */
	private void parseMIBDBFileMOCMinCard(String big){
		String regex = "[\\s]{0,}[{][\"](.*?)[}][\\s]{0,}[,]";
		Pattern p  = Pattern.compile(regex);
		Matcher mat  = p.matcher(big);
		while(mat.find()){
			String line = mat.group();
			
			String moc_name = getMOorAttrName(line);
			
			String moc_parent_name = line.substring(line.indexOf(moc_name)+moc_name.length()+2);
			moc_parent_name = moc_parent_name.substring(moc_parent_name.indexOf("\"")+1);
			moc_parent_name = moc_parent_name.substring(0, moc_parent_name.indexOf("\""));
			
			String minOccurs = line.substring(line.indexOf(",") + 1);
			minOccurs = minOccurs.substring(minOccurs.indexOf(",")+1).trim();
			minOccurs = minOccurs.substring(0, minOccurs.indexOf("}")).trim();
			
			// The MO must already be in MOList from the definition passes. Otherwise the list is
			// printed and the process exits.
			MO mo = getMOByName(moc_name);
			if (mo == null){
				System.out.println("Error !!! Mismatch between structs in mib_db file while parsing for MOC "+moc_name+" with parent "+moc_parent_name);
				System.out.println("Error at line: "+big);
				this.printMOList();
				System.exit(1);
			}
			mo.setParentName(moc_parent_name);
			
			try{
				mo.setMinCardinality(Integer.parseInt(minOccurs));
			}catch(Exception e){
				mo.setMinCardinality(-1);
			}
		}
	}
	
	/**
	 * Linear scan that returns the first MO with an equal short name. MOs with a null short name
	 * are skipped, and the result is null when nothing matches.
	 */
	public MO getMOByName(String n){
		MO m = null;
		Iterator<MO> i_mo = MOList.iterator();
		while(i_mo.hasNext()){
			m = i_mo.next();
			if (m.getShortName() != null){
				if (m.getShortName().equals(n)){
					return m;
				}
			}
		}
		return null;
	}
	
	public void parseMIBDBFile(){	
		try{
			mib_fr = new FileReader(mib_fname);
			BufferedReader in = new BufferedReader(mib_fr);
			
			String siu_mo_name = null;
			
			String str;
			
			// If the marker line never appears, readLine reaches null, big stays empty and no MOs
			// are created.
			while((str = in.readLine()) != null){
				if (str.indexOf("static mib_mo_class_t mib_class[MAX_MO_CLASSES]") != -1)
					break;
			}
			
			String big = "";
			
			// Lines are joined with spaces up to the first line containing "};", which is left
			// out, so the regexes work on a single line.
			while((str = in.readLine()) != null ){
				if (str.indexOf("};") != -1)
					break;
				else
					big = big + " " + str;
			}
			
			parseMIBDBFileMOCDef(big,"mo_class");
			parseMIBDBFileMOCDef(big,"mo_row");
			
			// The same reader continues, so the aggregation table must come after the class table
			// in the file.
			while((str = in.readLine()) != null ){
				if (str.indexOf("static mo_aggregation_t mo_aggregation[MAX_MO_CLASSES]") != -1)
					break;
			}
			
			big = "";
			
			while((str = in.readLine()) != null ){
				if (str.indexOf("};") != -1)
					break;
				else
					big = big + " " + str;
			}
			
			parseMIBDBFileMOCMinCard(big);
			
		}catch(Exception e){
			System.out.println("Error parsing STN MIB_BD file " + mib_fname);
			System.out.println(e.getMessage());
			System.exit(1);
		}
	}
	
	public void printMOList(){
		Iterator<MO> i_mo = MOList.iterator();
		while(i_mo.hasNext()){
			MO mo = i_mo.next();
			mo.printMO();
		}
	}
	
	public Vector<MO> getMOList(){
		return MOList;
	}

}
