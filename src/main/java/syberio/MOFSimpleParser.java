package syberio;

import ManagedObject.AttributeType;
import ManagedObject.MO;
import ManagedObject.MOAttribute;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Line-based reader for a MOF file. Each parse or print method reopens the file named at
 * construction. MOs found by parseMOF are collected in MOList in file order.
 */
public class MOFSimpleParser {
    String mof_fname;
    FileReader mof_fr = null;
    Vector<MO> MOList;

    public MOFSimpleParser(String fname){
        mof_fname = fname;
        MOList = new Vector<MO>();
    }

    /**
     * Substring match: returns the first MO whose name contains n, so a short n can hit an
     * earlier, longer name. Returns null when nothing contains n.
     */
    public MO getMOByName(String n) {
        MO m = null;
        Iterator<MO> i_mo = MOList.iterator();

        while (i_mo.hasNext()) {
            m = (MO)(i_mo.next());
            if (m.getName().indexOf(n)!=-1) {
                return m;
            }
        }
        return null;
    }

    /**
     * Exact, case-sensitive match on the MOC name set from the "class" line. The first match wins,
     * and null means no MO has that name.
     */
    public MO getMOByMOCName(String n) {
        MO m = null;
        Iterator<MO> i_mo = MOList.iterator();

        while (i_mo.hasNext()) {
            m = (MO)(i_mo.next());
            if (m.getMOCName().equals(n)) {
                return m;
            }
        }
        return null;
    }

    /**
     * Prints each single-line "[DisplayName(\"...\")...]" header and the line after it. Multi-line
     * headers, which do not end in "]" on their first line, are not printed. IOExceptions are
     * swallowed.
     */
    public void printMODisplayName() {

        try {
            mof_fr = new FileReader(mof_fname);
            BufferedReader in = new BufferedReader(mof_fr);
            String str;

            while ((str = in.readLine()) != null) {
                // Both tests are needed. A header that continues on later lines ends with "," and
                // is skipped here.
                if (str.startsWith("[DisplayName(\"") && str.endsWith("]")) {
                    System.out.println(str);
                    // The extra readLine consumes the line after the header, so that line is never
                    // tested as a header itself.
                    if ((str = in.readLine()) != null)
                        System.out.println(str);
                }
            }
            in.close();
        } catch (IOException e) { }
    }

    public void buildMOList() {

        try {
            mof_fr = new FileReader(mof_fname);
            BufferedReader in = new BufferedReader(mof_fr);
            String str;

            // Scans for the same one-line headers as printMODisplayName. The MO objects built here
            // are not added to MOList.
            while ((str = in.readLine()) != null) {
                if (str.startsWith("[DisplayName(\"") && str.endsWith("]")) {
                    // this line identifies the name of a MO which is identified with the EriNativeType:

                    // SGSN-MME
                    // [DisplayName("SGSN-MME"),
                    // Description("Class representing general SGSN-MME level information."),
                    // User_Type("Basic"),
                    // EriNativeType("SGSN-MME"),
                    // ClassFlags("-----S-D")
                    // ]

                    MO mo = new MO(str);
                    mo.setEriNativeType(str);

                    System.out.println(str);
                    System.out.println("---" + mo.getEriNativeType());

                    if ((str = in.readLine()) != null)
                        System.out.println(str);
                }
            }
            in.close();
        } catch (IOException e) { }
    }

    /** Attribute Definitions

        [DisplayName("Device Group")]
        String NID_IPESGSN;
        
        [DisplayName("Fixed NSAPI"),
        Description("Defines a fixed NSAPI to be assigned to a subscriber. Fixed NSAPIs in one class must be visible.
        Valid values are [5..15]")]
        uint8 NSAPI = 0;
        
        [DisplayName("Mobile Equipment Network Category"),
        Description("Defines the  Mobile Equipment Network Category.")]
        string EquipmentCategory;
        
        [DisplayName("Detailed Specification of the Dialed Number String"),
        Description("Detailed Specification of the Dialed Number String stored in the service configuration. If the configured dialed number string and the content of this field match, this field is included during a service retrieval operation.<br>Valid values are:<br>RAW_DIALED_NO_VERBATIM: The dialed number string is considered to be raw"),
        EriType{RAW_DIALED_NO_VERBATIM_DEF = 
        {
        &CN::DIALED_NO_FORMAT_DEF,
        0x00000000,
        0x00000001
        },RAW_DIALED_NO_VERBATIM_DEF}]
        uint8 RAW_DIALED_NO_VERBATIM;
    */
    public String readAttributeDefinition (String xx) {
        return null;
    }

    public String extractMOFClassName(String line) {
        // [System]
        // [ addressing.VirDomConfigurationTester,ReliableTimer.{tag=NT}, NPDM,UPDCP, HCTRL_CORE, sis6321]
        // class Boo   :  PFMRoot5
        // class Asi5   :  PFMRoot5

        String mo_name = null;


        // This also matches "class" inside other words or descriptions. The name is taken from the
        // first occurrence.
        if ( line.indexOf("class")==-1)
            return null;

        // The +6 skips "class" and one following character. On "class Boo   :  PFMRoot5" this
        // leaves "Boo   :  PFMRoot5".
        mo_name = new String(line.substring(line.indexOf("class")+6));
        mo_name = mo_name.trim();

        // The name ends at ':' if there is one, otherwise at '{', otherwise at the end of the
        // line. The ':' and '{' cases are not trimmed again, so "Boo   :" yields "Boo   " and
        // callers trim it.
        if ( mo_name.indexOf(":")==-1 ) {
            if ( mo_name.indexOf("{")==-1 ) {
                return mo_name;
            }
            else {

                mo_name = mo_name.substring(0, mo_name.indexOf("{"));
                return mo_name;
            }
        }
        else
            mo_name = mo_name.substring(0, mo_name.indexOf(":"));
        return mo_name;
    }

    /**
     * Takes the joined header text and returns the EriNativeType argument without quotes. It
     * returns null when the header has no EriNativeType, and the process exits when the ")" is
     * missing.
     */
    public String extractSIUClassName(String line) {
        // SGSN-MME
        // [DisplayName("SGSN-MME"),
        // Description("Class representing general SGSN-MME level information."),
        // User_Type("Basic"),
        // EriNativeType("SGSN-MME"),
        // ClassFlags("-----S-D")
        // ]
        // class Asi5   :  PFMRoot5

        String mo_name = null;

        if ( line.indexOf("EriNativeType(")==-1)
            return null;   // there is no SIU relevance

        // The +14 is the length of "EriNativeType(". On EriNativeType("SGSN-MME") the rest is
        // "\"SGSN-MME\")".
        mo_name = new String(line.substring(line.indexOf("EriNativeType(")+14));
        mo_name = mo_name.trim();

        if ( mo_name.indexOf(")")!=-1 ) {
            mo_name = mo_name.substring(0, mo_name.indexOf(")"));
            // Quotes become spaces and are then trimmed, so the example gives SGSN-MME. Quotes
            // inside the name would stay as inner spaces.
            mo_name = mo_name.replace("\"", " ");
            mo_name = mo_name.trim();
            return mo_name;
        }
        else {
            System.out.println("Error parsing the MOF - EriNativeType not terminated correctly " + line);
            System.exit(1);
        }
        // Every path above returns or exits, so these lines are never reached.
        mo_name = mo_name.substring(0, mo_name.indexOf(":"));
        return mo_name;
    }

    /** extracts the attribute short name (as defined in the mof)*/
    public String extractAttributeName(String line) {
        // The name is the text after the leading type token and up to the first '=' or ';' of the
        // trimmed line, so it keeps its leading spaces. On "uint8 NSAPI = 0;" this is " NSAPI "
        // (start 5, border 12).
        String a_name  = extractAttributeType(line);
        int border = 0;
        int start = a_name.length();

        String line2 = line.trim();
        // With neither '=' nor ';' present, border stays 0 and substring(start, 0) throws.
        // parseMOF only calls this for lines that contain ';'.
        if (line2.indexOf("=") != -1)
            border = line2.indexOf("=");
        else
            if (line2.indexOf(";") != -1)
                border = line2.indexOf(";");

        a_name = line2.substring(start, border);

        return a_name;
    }

    /**extracts the attribute type (as defined in the mof)*/
    public String extractAttributeType(String line) {
        // The type is the first space-delimited token after trimming. A line with no space makes
        // indexOf return -1, and substring then throws.
        String a_type = new String(line);
        a_type = a_type.trim();
        a_type = a_type.substring(0, a_type.indexOf(" "));
        return a_type;
    }

    /** extracts the domain of an attribute type of data type integer (as defined in the mof)*/
    public void extractAttributeTypeIntDomain(Vector<String> attr_declaration, AttributeType at) {
        // MyTest{MinValue(0),
        //        MaxValue(2147483647)
        //        }
        // string TypeOfDataTransfer{MinValue(0),
        //                       MaxValue(2147483647)
        //                       }
        String line1 = null;
        String line2 = null;

        Iterator<String> i_line= attr_declaration.iterator();
        while (i_line.hasNext()) { // iterates over all line of the type definition
            // Both copies start from the same line, so MinValue and MaxValue on one line are each
            // found.
            line1 = line2 = (String)i_line.next();
            if (line1.indexOf("MinValue(")!=-1) { // if a MinValue definition found
                // The +9 is the length of "MinValue(". On "MinValue(0)," this leaves "0". A
                // missing ')' makes the next substring throw.
                line1 = line1.substring(line1.lastIndexOf("MinValue(") + 9);
                line1 = line1.substring(0,line1.indexOf(")"));
                at.setAttributeMinValue(line1);
            }

            if (line2.indexOf("MaxValue(")!=-1) { // if a MaxValue definition found
                line2 = line2.substring(line2.lastIndexOf("MaxValue(") + 9);
                line2 = line2.substring(0,line2.indexOf(")"));
                at.setAttributeMaxValue(line2);
            }
        }
    }

    /**
     * Classifies a string-typed attribute from all of its collected lines. Checks run in order:
     * Values{, EriPredefinedChoices{, MaxLen(, EriType, then plain string. The first match wins,
     * so Values beats MaxLen when both are present.
     */
    public void extractAttributeTypeStringValues (Vector<String> attr_declaration, AttributeType at) {
        String line = null;

        // Vector.toString joins the lines as "[l1, l2, ...]". Tokens that span lines are still
        // found, but the commas it adds can show up in extracted text.
        line = attr_declaration.toString(); // get all lines of the declaration in one string

        // Check for values to set the enumeration type.
        // typical:
        // [DisplayName("Destination Block Type"),
        // Description("Defines the destination block type to be be sent to SGSN for resend operation. Valid values are DESTINATION_BLOCK_SINGLE which specifies that the resend operation will send a single destination block and DESTINATION_BLOCK_ALL which specifies the resend operation will send all destination blocks."),
        // Values{"DESTINATION_BLOCK_SINGLE", "DESTINATION_BLOCK_ALL"}]
        // string DestBlockType = "DESTINATION_BLOCK_SINGLE";

        // [DisplayName("Destination Block Sub Address"),
        // Description("Defines the sub part of the Destination Block Address Type."),
        // MaxLen(20)]
        // string DestBlockSubAddr;

        // [DisplayName("Destination Block Type"),
        // Description("Defines the destination block type to be be sent to SGSN for resend operation. Valid values are DESTINATION_BLOCK_SINGLE which specifies that the resend operation will send a single destination block and DESTINATION_BLOCK_ALL which specifies the resend operation will send all destination blocks."),
        // EriType{DESTINATION_BLOCK_TYPE_DEF =
        // {
        // &CN::DESTINATION_BLOCK_TYPE_DEF,
        // 0x0000001F,
        // 0x00000001
        // },DEFAULT_BLOCK_TX = "DESTINATION_BLOCK_ALL"}]
        // string DestBlockType;

        int s = line.indexOf("Values{");   // start of string values enumeration
        if (s != -1) { // found string values enumeration
            String line2 = line.substring(s);
            int e = line2.indexOf("}");     // end of string values enumeration
            if (e == -1) {
                System.out.println("Error parsing MOF: Values definition in line " +line+ " not terminated with }");
                System.exit(1);
            }
            at.setAttributeTypeName("string");
            at.setAttributeTypeBase("enumeration");
            // The 7 skips "Values{". On Values{"A", "B"} this gives "\"A\", \"B\"", which becomes
            // "A    B" after quotes and commas are replaced, so values are separated by runs of
            // spaces.
            line2 = line2.substring(7, e);
            if (line2 != null) {
                line2 = (line2.replace('"', ' ')).trim();
                line2 = (line2.replace(',',' ')).trim();
            }
            at.setAttributeEnumeration(line2);
            return;
        }

        s = line.indexOf("EriPredefinedChoices{");   // start of string values enumeration
        if (s != -1) { // found string values enumeration
            String line2 = line.substring(s);
            int e = line2.indexOf("}");     // end of string values enumeration
            if (e == -1) {
                System.out.println("Error parsing MOF: Values definition in line " +line+ " not terminated with }");
                System.exit(1);
            }
            at.setAttributeTypeName("string");
            at.setAttributeTypeBase("enumeration");
            // The 21 skips "EriPredefinedChoices{".
            line2 = line2.substring(21, e);
            if (line2 != null) {
                line2 = (line2.replace('"', ' ')).trim();
                line2 = (line2.replace(',',' ')).trim();
            }
            at.setAttributeEnumeration(line2);
            return;
        }

        s = line.indexOf("MaxLen(");   // start of the maximum length definition
        if (s != -1) { // found maximum length definition
            String line2 = line.substring(s);
            int e = line2.indexOf(")");     // end of the maximum length definition
            if (e == -1) {
                System.out.println("Error parsing MOF: MaxLen definition "+line+" not terminated with )");
                System.exit(1);
            }
            at.setAttributeTypeName("string");
            at.setAttributeTypeBase("string");
            // The 7 is the length of "MaxLen(". On MaxLen(20) this gives "20", stored as the
            // maximum value.
            line2 = line2.substring(7, e);
            at.setAttributeMaxValue(line2);
            return;
        }

        
        // Example:
        // [DisplayName("NSAPI Separator "),
        // Description("The control is required since the same value is used for other subscribers fixed NSAPI."),        User_Type("Basic"),
        // EriType{NsapiSep_DEF =
        // {
        // &CN::NSAPI_DEF,
        // 0x00000008,
        // 0x00000001
        // },NSAPI_Sep = 0}]
        // SInt8 NSAPI_Sep;
        
        s = line.indexOf("EriType");   // start of the EriType definition
        if (s != -1) { // found EriType definition
            String line2 = line.substring(s);
            int e = line2.indexOf("}");     // end of the EriType definition
            if (e == -1) {
                System.out.println("Error parsing MOF: EriType definition "+line+" not terminated with }");
                System.exit(1);
            }
            at.setAttributeTypeName("EriType");
            line2 = line2.substring(8, e);
            at.setAttributeTypeBase(line2);
                    
            return;
        }


        // With no marker found, the attribute is a plain string with no limits.
        at.setAttributeTypeName("string");
        at.setAttributeTypeBase("string");

    }

    /**
     * Returns the trimmed text between the first '=' and the first ';', with quotes turned into
     * spaces and trimmed. It returns "not defined" when there is no '=', and the process exits
     * when there is no ';'.
     */
    public String extractAttributeDefaultValue(String line) {

        String a_default = line.trim();
        int start = a_default.indexOf("=");
        int end = a_default.indexOf(";");

        if ((start == -1) )
            return "not defined";
        if (end == -1) {
            System.out.println("Missing ; on the declaration of the attribute");
            System.exit(1);
        }

        // A ';' that comes before the '=' makes start+1 greater than end, and substring throws.
        a_default = (a_default.substring(start + 1, end)).trim();
        if (a_default != null) {
            a_default = (a_default.replace('"', ' ')).trim();
        }
        return a_default;
    }

    
    /**
     * Single pass over the file. MO headers start a class block that is read to its "};".
     * Association blocks set cardinality on an MO that must already be in MOList, so the
     * association has to appear after its class.
     */
    public void parseMOF() {
        // Note: the order how the various mof parts are checked is relevant !!!

        String siu_mo_name;
        try {
            mof_fr = new FileReader(mof_fname);  // e.g. SGSN-MME
        } catch (Exception e) {System.out.println("Error. File not found"); System.exit(1);}
        try {
            BufferedReader in = new BufferedReader(mof_fr);
            String str;
            siu_mo_name = null;

            while ((str = in.readLine()) != null) {

                // [DisplayName("SGSN-MME"),
                // Description("Class representing general SGSN-MME level information."),
                // User_Type("Basic"),
                // EriNativeType("SGSN-MME"),
                // ClassFlags("-----S-D")
                // ]
                // class Pfmspec75  :  ComCap2
                // {

                if (str.startsWith("[DisplayName(\"") && (str.endsWith("]") || str.endsWith(","))) {

                    // Header lines are joined with spaces until the class line, so EriNativeType
                    // is found even when it sits on a later header line.
                    siu_mo_name = str;

                    // seems to be an MO definition. Lets's check whether it has SIU relevance.
                    // in case of direct following lines in the mof defintion (see PFMKernel including comment/empty lines)
                    // Example: PFMKernel
                    // [DisplayName("MO for the PFM block"),
                    // User_Type("Basic"),
                    // EriNativeType("PFMKernel")
                    // ]
                    // [ addressing.VirDomConfigurationTester,ReliableTimer.{tag=NT}, NPDM,UPDCP, HCTRL_CORE, DM]
                    // Physical MO 1
                    // class PFMKernel  {
                    str = in.readLine();
                    // readLine returning null here, at end of file, causes a NullPointerException.
                    // Any line containing "class" ends the header, even one inside a description.
                    while ((str.indexOf("class")==-1)) {
                        siu_mo_name = siu_mo_name + " " + str;
                        System.out.println("Skipping empty line " + str);
                        str = in.readLine();
                    }  // get the next line


                    siu_mo_name = extractSIUClassName(siu_mo_name);
                    if (siu_mo_name == null) {
                        System.out.println("Ignoring " + extractMOFClassName(str)+
                                           " because of missing relevance for the SIU (no EriNativeType)");
                        // Skips the class whose header has no EriNativeType. Its body lines are
                        // then read by the outer loop and not parsed as attributes.
                        continue;
                    }

                    // The MO is named after EriNativeType, and the MOC name comes from the class
                    // line. getMOByMOCName relies on the MOC name.
                    MO mof_mo  = new MO(siu_mo_name); // we only add MOs to the String list which has SIU relevance
                    mof_mo.setMOCName(extractMOFClassName(str).trim());
                    MOList.add(mof_mo);                

                    str = in.readLine(); // get the next line

                    boolean new_attr = false; // true if we might have entered a new attribute definition but not sure
                    boolean attr_name = false; // true if we actually entered an attribute and found its name

                    Vector<String> attr_declaration = new Vector<String>();

                    MOAttribute mo_attr = null;

                    // Reads class body lines until "};". Lines are collected into attr_declaration
                    // until one contains ';', and that line is taken as the attribute declaration.
                    // Null at end of file throws.
                    while (str.indexOf("};") == -1 ) {  // iterate over all attributes until end of class
                        attr_declaration.add(str);
                        
                        // Any ';' counts, including one inside a Description, in which case that
                        // description line is parsed as a declaration.
                        if (str.indexOf(";") != -1)   { // we entered an attribute and found its name
                        attr_name = false;
                      
                        mo_attr = new MOAttribute(extractAttributeName(str));
                        mo_attr.setType(extractAttributeType(str));
                        mo_attr.setDefaultValue(extractAttributeDefaultValue(str));
                        mof_mo.addAttribute(mo_attr);
                        
                        if (mo_attr!=null) {
                            // decide which of the various subtypes applies to the current MO attribute
                            AttributeType at = mo_attr.getAttributeType(); // the attribute type has already been initalized
                            if (at==null) {
                                at = new AttributeType(""); // we create a new attr type for this mof-attr
                                mo_attr.setAttributeType(at);
                            }

                            // Type tests ignore case, so "uint8", "UInt8" and "SInt8" all match. The
                            // string check runs independently.
                            if ( mo_attr.getType().toLowerCase().indexOf("uint") != -1 ) {
                                at.setAttributeTypeName(mo_attr.getType());
                                at.setAttributeTypeBase("integer");
                                extractAttributeTypeIntDomain(attr_declaration,at);
                            }

                            if ( mo_attr.getType().toLowerCase().indexOf("sint") != -1 ) {
                                at.setAttributeTypeName(mo_attr.getType());
                                at.setAttributeTypeBase("integer");
                                extractAttributeTypeIntDomain(attr_declaration,at);
                            }

                            if ( mo_attr.getType().indexOf("string") != -1 ) {
                                extractAttributeTypeStringValues(attr_declaration,at);
                            }
                        }
                        // The attribute's collected lines are cleared only after a declaration, so
                        // qualifiers apply to the next declared attribute.
                        attr_declaration = new Vector<String>(); // reset list for next attribute definition
                        str = in.readLine(); // get the next line

                    } else {

                        // Tracks bracketed qualifier blocks. new_attr means a '[' has been seen
                        // without its closing ']'. A '[' and ']' on one line are skipped without
                        // being recorded.
                        if (str.indexOf("[")!= -1)  {    // we entered a [...] but no attribute and found the end of the attr definition
                            if (str.indexOf("]")!= -1)  {
                                // this is just an attr definition in one line (see [addressing...] lines in  PFMRoutingContext
                                // but no attr follows ...
                                str = in.readLine(); // get the next line
                                new_attr = false;
                                continue;
                            }

                            if (new_attr) {
                                // mo_attr is null if no attribute has been declared yet in this
                                // class, and this line would then throw.
                                System.out.println("CHECK THIS OUT " + mo_attr.getShortName() + " in " + siu_mo_name);
                                // console for incomplete attributes like (SUPC)

                                if (str.indexOf("]")!= -1)  {
                                    // we hit another attribute definition which started in the previous line
                                    // This means that we just found he attr name for the previous line
                                    new_attr = false;
                                    attr_name = true;
                                    str = in.readLine(); // get the next line
                                    continue;
                                }
                            }
                            new_attr = true;

                        } else {
                            // no new attribute defintion, mait for the start of one [...
                            if (new_attr && str.indexOf("]")!=-1) {
                                // we found the end of an attribute definition
                                // This means that we just found the attr name
                                new_attr = false;
                                attr_name = true;
                                str = in.readLine(); // get the next line
                                continue;
                            }
                        }

                        str = in.readLine(); // get the next line
                    }
                    }
                
                }   // if ([DisplayName("...

                // [Association(),
                // EriNativeType("SGSN-MME")]
                // class StandardLogicalDevice {
                // [Key (Cardinality(1))]
                // SGSN-MME parent [Max(255) Min(1)] REF;
                // [Key (Cardinality(1))]
                // StandardLogicalDevice child [Max(255) Min(0)] REF;
                // };

                if ( str.startsWith("[Association")) {

                    // Skip until class definitions
                    str = in.readLine();
                    while ((str.indexOf("class")==-1)) {
                        siu_mo_name = siu_mo_name + " " + str;
                        System.out.println("Skipping empty line " + str);
                        str = in.readLine();
                    }  // get the next line

                    // Lines shorter than 4 characters are treated as empty. Null at end of file
                    // throws here.
                    str = in.readLine(); while (str.length() < 4 ) str = in.readLine(); // Skip empty lines
                    if (str.indexOf("[Key") == -1) {
                        System.out.println("Error parsing association ([Key). This is just a prototype.");
                        System.exit(1);
                    }

                    str = in.readLine(); while (str.length() < 4 ) str = in.readLine(); // Skip empty lines
                    if (str.indexOf(" REF") == -1) {
                        System.out.println("Error parsing association (REF). This is just a prototype.");
                        System.exit(1);
                    }
                    // The text before " REF" is kept for the check but not used afterwards. Only
                    // the second reference's target receives cardinality.
                    str = str.substring(0, str.indexOf(" REF"));

                    str = in.readLine();   while (str.length() < 4 ) str = in.readLine();// Skip empty lines
                    if (str.indexOf("[Key") == -1) {
                        System.out.println("Error parsing association ([Key). This is just a prototype.");
                        System.exit(1);
                    }

                    str = in.readLine();    while (str.length() < 4 ) str = in.readLine();// Skip empty lines
                    if (str.indexOf(" REF") == -1) {
                        System.out.println("Error parsing association (REF). This is just a prototype.");
                        System.exit(1);
                    }

                    String max = "-1"; String min = "-1";
                    // Max and Min come from the second reference's line. The substring(4) skips
                    // "Max(". With no match the value stays "-1".
                    String regex = "(?s)[M][a][x][(][0-9]{1,}(?s)";
                    Pattern p = Pattern.compile(regex);
                    Matcher mat = p.matcher(str);
                    if (mat.find()) max = (mat.group()).substring(4);

                    regex = "(?s)[M][i][n][(][0-9]{1,}(?s)";
                    p = Pattern.compile(regex);
                    mat = p.matcher(str);
                    if (mat.find()) min  = (mat.group()).substring(4);

                    // The class name is the first word, before the role name and the brackets.
                    str = str.trim().split("\\s+")[0];

                    MO m = getMOByMOCName(str.trim());
                    if (m==null)
                        System.out.println("Error setting cardinality information. MO "+str+ " not found.");
                    else {
                        // An MO is looked up by the class name of the second reference, with the
                        // Min/Max of that reference.
                        m.setMinCardinality(Integer.parseInt(min));
                        m.setMaxCardinality(Integer.parseInt(max));
                    }

                    // Skip all other definitions
                    do {
                        // Consumes the rest of the association through "};". Null at end of file
                        // throws.
                        str = in.readLine();
                    } while (str.indexOf("};") == -1);

                }
            }  // while lines

            in.close();
        } catch (IOException e) {
            // A read error ends the process with exit code 1, even if some MOs were already
            // parsed.
            System.out.println ( "Error in parse MOF" );
            System.exit(1);
        }
    }

    /**
     * Prints every MO followed by its attributes, in the order they were parsed.
     */
    public void printMOList() {
        Iterator<MO> i_mo = MOList.iterator();
        while (i_mo.hasNext()) {
            MO t_mo = (MO)i_mo.next();
            t_mo.printMO();
            t_mo.printMOAttributes();
        }
    }

    public void printMOListWithoutAttrs() {
        Iterator<MO> i_mo = MOList.iterator();
        while (i_mo.hasNext()) {
            MO t_mo = (MO)i_mo.next();
            t_mo.printMO();
        }
    }

}
