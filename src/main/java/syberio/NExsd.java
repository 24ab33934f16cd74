/*
 * Parses an XSD stream with SAX into a tree of NExsdTagTree nodes under a synthetic root, requires
 * exactly one xs:schema at the top, and hands rootExpected to that schema node's makeExpected.
 * After startParsingXML, nextElement and previousElement walk rootExpected to check element names
 * one at a time. Two sets of MOs are built: one from a preorder walk of the tag tree and one from
 * appinfo annotations. The merge methods fill unset fields between matching MOs and attributes.
 * getMOListFromTagTree must run before the type merge, the tag-tree printing and
 * findByNameTTMOList, since they read mo_list_TagTree.
 */
package syberio;

import ManagedObject.AttributeType;
import ManagedObject.MO;
import ManagedObject.MOAttribute;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NExsd
extends DefaultHandler
{
  /**
   * Synthetic parent of every top-level element; its subs list is what the constructors check for
   * a single xs:schema.
   */
  private final NExsdTagTree theRoot = new NExsdTagTree(null, "root");
  /**
   * Node that receives new children and text during parsing; it moves down in startElement and
   * back up in endElement.
   */
  private NExsdTagTree current = theRoot;
  /**
   * Last xs:documentation node that got text, so later chunks for the same node are appended
   * rather than replacing.
   */
  private NExsdTagTree prev_current = null;
  /**
   * Prefix plus trailing colon taken from an xmlns declaration on xs:schema, stripped from names
   * in addRemoveNameSpace; null until one is seen.
   */
  private String nameSpace = null;
  /**
   * While false, startElement and characters ignore input until endElement brings level back to
   * resumeOnLevel.
   */
  private boolean parsing = false;
  private int level;
  private int resumeOnLevel;
  /**
   * Schema node, set only by the one-argument constructor; the no-argument traversal methods all
   * start here.
   */
  private NExsdTagTree my_NExsdTagTree;
  
  //---- Reports MO's of the first list that are not in the second
  public void checkMOLists(List<MO> mo_list_TagTree, List<MO> mo_list_xsd)
  {
	  // Nested linear search by name, so cost grows with the product of the list sizes; neither
	  // list is changed.
	  Iterator<MO> i_tt = mo_list_TagTree.iterator();
	  MO tt_mo = null;
	  
	  while( i_tt.hasNext() )
	  {
		  
		  tt_mo = i_tt.next();
		  Iterator<MO> i_xsd = mo_list_xsd.iterator();
		  MO xsd_mo = null;
		  boolean found =  false;
		  
		  while( i_xsd.hasNext() )
		  {
			  xsd_mo = i_xsd.next();
			  if( tt_mo.name.equals(xsd_mo.name) )
			  {
				  found = true;
				  break;
			 }
		  }
		  	
		  if( !found )
			  System.out.println("MO "+tt_mo.name+" was not found");
	  }
  }
  
  //---- Fill empty fields of the MO's in the 2nd list from the matching MO's of the 1st list
  public void mergeMOLists(List<MO> mo_list_TagTree, List<MO> mo_list_xsd)
  {
	  // For each tag-tree MO, the first xsd MO with the same name is the merge target.
	  Iterator<MO> i_tt = mo_list_TagTree.iterator();
	  MO tt_mo = null;
	  MO xsd_mo = null;
	  
	  while( i_tt.hasNext() )
	  {
		  
		  tt_mo = i_tt.next();
		  Iterator<MO> i_xsd = mo_list_xsd.iterator();
		  boolean found =  false;
		  
		  while( i_xsd.hasNext() )
		  {
			  xsd_mo = i_xsd.next();
			  if( tt_mo.name.equals(xsd_mo.name) )
			  {
				  found = true;
				  break;
			 }
		  }
		  	
		  // found, not xsd_mo, decides the branch, because xsd_mo still holds the last compared
		  // element after a failed search.
		  if( !found )
			  System.out.println("MO "+tt_mo.name+" was not found");
		  else{
		  //---- Merge the MO's:
			  
			  // -1 means empty
			  if( xsd_mo.getOrder() == -1 )
				  xsd_mo.setOrder(tt_mo.getOrder());
			  if( xsd_mo.getParentMO() == null )
				  xsd_mo.setParentMO(tt_mo.getParentMO());
			  if( xsd_mo.getParentName() == null )
				  xsd_mo.setParentName(tt_mo.getParentName());
			  if( xsd_mo.getMinOccurs() == -1 )
				  xsd_mo.setMinOccurs(tt_mo.getMinOccurs());
			  if( xsd_mo.getMaxOccurs() == -1 )
				  xsd_mo.setMaxOccurs(tt_mo.getMaxOccurs());
			  if( xsd_mo.getMinCardinality() == -1 )
				  xsd_mo.setMinCardinality(tt_mo.getMinCardinality());
			  if( xsd_mo.getMaxCardinality() == -1 )
				  xsd_mo.setMaxCardinality(tt_mo.getMaxCardinality());
			  
			  // default values:
			  if( (xsd_mo.getModifier()).equals("NoModifier"))
				  xsd_mo.setModifier(tt_mo.getModifier());
			  if( (xsd_mo.getInstanceId()).equals(""))
				  xsd_mo.setInstanceId(tt_mo.getInstanceId());
			  if( (xsd_mo.getDescription()).equals(""))
				  xsd_mo.setDescription(tt_mo.getDescription());
		  
			  //---- Merge attributes lists!!!!
			  mergeAttributeLists(tt_mo, xsd_mo);
			  
			  // After merging, both MOs must hold the same number of attributes; otherwise both
			  // are printed and the JVM exits with status 1.
			  if( xsd_mo.getAttributes().size() != tt_mo.getAttributes().size() )
			  {
				  System.out.println("Different attributes !");
				  xsd_mo.printMOAttributes();
				  System.out.println("___");
				  tt_mo.printMOAttributes();
				  System.exit(1);
			  }
		  }
		  
	  }
	  
  }
  
  /**
   * Unlike mergeMOLists, this fills unset values in both directions. For example, xsd minOccurs -1
   * and tag-tree minOccurs 0 leave both at 0, while -1 on both sides stays -1.
   */
  public void mergeAttributeLists(MO mo_TagTree, MO mo_xsd)
  {
	  Iterator<MOAttribute> i_tt = mo_TagTree.getAttributes().iterator();
      MOAttribute tt_attr = null;
      MOAttribute xsd_attr = null;
      
      while( i_tt.hasNext() )
  	  {
    	tt_attr = i_tt.next();
    	Iterator<MOAttribute> i_xsd = mo_xsd.getAttributes().iterator();
	           	
	    boolean found =  false;
         
	    while( i_xsd.hasNext() )
	    {
	      xsd_attr = i_xsd.next();
	      if( tt_attr.name.equals(xsd_attr.name) )
	      {
	        found = true;
	        break;
	      }
	    }
	  
	    // An attribute missing from the xsd MO is only reported, which leaves the counts unequal
	    // and triggers the exit in mergeMOLists.
	    if( !found )
	      System.out.println("MO "+tt_attr.name+" was not found");
	    else
	    {
	    	if( (xsd_attr.getMinOccurs()) == -1 )
			  xsd_attr.setMinOccurs(tt_attr.getMinOccurs());
	    	if( (xsd_attr.getMaxOccurs()) == -1 )
			  xsd_attr.setMaxOccurs(tt_attr.getMaxOccurs());
	    	// These run after the xsd side was filled, so a tag-tree value copied across is not
	    	// copied back.
	    	if( (tt_attr.getMinOccurs()) == -1 )
			  tt_attr.setMinOccurs(xsd_attr.getMinOccurs());
	    	if( (tt_attr.getMaxOccurs()) == -1 )
			  tt_attr.setMaxOccurs(xsd_attr.getMaxOccurs());
	    	// type
	    	if( (tt_attr.getType())==null)
	    		tt_attr.setType(xsd_attr.getType());
	    	if( (xsd_attr.getType())==null)
	    		xsd_attr.setType(tt_attr.getType());
	    	//default value
	    	if( (xsd_attr.getDefaultValue())==null)
	    		xsd_attr.setDefaultValue(tt_attr.getDefaultValue());
	    	if( (tt_attr.getDefaultValue())==null)
	    		tt_attr.setDefaultValue(xsd_attr.getDefaultValue());
	    	// type of attribute
	    	if( (xsd_attr.getAttributeType())==null)
	    		xsd_attr.setAttributeType(tt_attr.getAttributeType());
	    	if( (tt_attr.getAttributeType())==null)
	    		tt_attr.setAttributeType(xsd_attr.getAttributeType());
	    	//attribute type for counter
	    	if( !xsd_attr.isCounter() && tt_attr.isCounter() )
	    		xsd_attr.makeCounter();
	    	if( xsd_attr.isCounter() && !tt_attr.isCounter() )
	    		tt_attr.makeCounter();
	    	//description
	    	if( xsd_attr.getDescription()!=null && xsd_attr.getDescription().equals("") )
	    		xsd_attr.setDescription(tt_attr.getDescription());
	    	tt_attr.setDescription(xsd_attr.getDescription());
	    }
  	  }
  }
  
  //---- Map for attributes and their values collected from the tag tree:
  public Map<String,String> attrs = new HashMap<String,String>();
  //---- Element MOAttribute List:
  private List<MOAttribute> attr_list_TagTree;
  //---- Attribute type list:
  public List<AttributeType> attr_type_list_tt;
  //---- MO list:
  public List<MO> mo_list_TagTree;
  //---- MO list (from annotations XSD):
  public List<MO> mo_list_xsd;
  /**
   * Cursor in the expectation tree; null until startParsingXML, which the checking methods
   * require.
   */
  private NExsdExpect currentExpected;
  /**
   * Most recent MO met in the preorder walk; attribute nodes are attached to it.
   */
  private MO currentMO;
  /**
   * Running MO index for the tag-tree walk; getMOListFromTagTree() does not reset it, so a second
   * call continues the numbering.
   */
  int order = 0;
  /**
   * Major.minor version string, set only by the two-argument constructor.
   */
  public String version;
	
  
  
  /**
   * Parses the whole stream inside the constructor; the SAX callbacks below build the tree under
   * theRoot before any check runs.
   */
  public
  NExsd(InputStream istream)
  throws SAXException
  {
	currentExpected = null;
    parsing = false;
    
    SAXParserFactory factory = SAXParserFactory.newInstance();

    try
    {
      // Turning off external general and parameter entities stops the parser from loading entity
      // content from outside the stream.
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      SAXParser saxParser = factory.newSAXParser();
      saxParser.parse(istream, this);
    }
    catch (ParserConfigurationException pce)
    {
      pce.printStackTrace();
      System.out.println("SAX Exception.");
      // Configuration and IO failures are rethrown as SAXException; SAXExceptions raised while
      // parsing propagate unchanged.
      throw new SAXException("ParserConfigurationException: " + pce.getMessage());
    }
    catch (IOException ie)
    {
      System.out.println("IOException.");
      ie.printStackTrace();
      throw new SAXException("IOException: " + ie.getMessage());
    }
    //check if stream has just xs:schema tags
    System.out.println("3");
    // Foreign top-level elements are checked first, so a stream with a non-schema root reports
    // that before any count error.
    for (int i = 0; i < theRoot.subs.size(); i++)
    {
      if (!(theRoot.subs.get(i).name.equals("xs:schema")))
      {
    	System.out.println("4");
        throw new SAXException("Stream contains other than xs:schema: " + theRoot.subs.get(i).name);
      }  
    }
    System.out.println("5");
    if (theRoot.subs.size() < 1)
    {
      throw new SAXException("Stream contains no xs:schema");
    }
    System.out.println("6");
    if (theRoot.subs.size() > 1)
    {
      throw new SAXException("Stream contains more than one xs:schema");
    }
    System.out.println("1");
    NExsdTagTree theSchema = theRoot.subs.get(0);
    System.out.println("2");
   
    // rootExpected is a field initializer and is ready before this body runs, even though it is
    // declared lower in the class.
    theSchema.makeExpected(rootExpected);
    System.out.println("3");
    my_NExsdTagTree = theSchema;
    System.out.println("7");
  }

  //constructor for getting XSD version from version attribute of the xs:schema element
  //IO and parser configuration errors leave the version empty
  public
  NExsd(InputStream istream, boolean simple)
  throws SAXException
  {
	// Reads only the version: it neither sets my_NExsdTagTree nor calls makeExpected, so tree and
	// validation methods need the other constructor.
	currentExpected = null;
    parsing = false;
    
    SAXParserFactory factory = SAXParserFactory.newInstance();

    try
    {
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      SAXParser saxParser = factory.newSAXParser();
      saxParser.parse(istream, this);
    }
    catch (ParserConfigurationException pce)
    {
      version = "";
      return;
    }
    catch (IOException ie)
    {
      version = "";
      return;
    }
   
    for (int i = 0; i < theRoot.subs.size(); i++)
    {
      if (!(theRoot.subs.get(i).name.equals("xs:schema")))
      {
    	version = "";
        throw new SAXException("Stream contains other than xs:schema: " + theRoot.subs.get(i).name);
      }  
    }
    if (theRoot.subs.size() < 1)
    {
    	version = "";
      throw new SAXException("Stream contains no xs:schema");
    }
    if (theRoot.subs.size() > 1)
    {
    	version = "";
      throw new SAXException("Stream contains more than one xs:schema");
    }
   
    // A missing version attribute gives null, which is turned into "" so the substring logic below
    // does not fail.
    version = theRoot.subs.get(0).attributes.get("version");
  
    if(version == null)
    	version = "";
    
    // Keeps only major.minor: for "2.3.7" crop becomes "3.7", then ".7", and cutting ".7" off the
    // end of "2.3.7" gives "2.3".
    String crop = version.substring(version.indexOf(".")+1); //get minor version number
    // With one dot, as in "2.3", crop is "3" with no dot and the version is kept. With no dot, as
    // in "7", indexOf gives -1, crop is the whole string and nothing changes.
    if( crop.indexOf(".")!=-1)
    {
    	crop = crop.substring(crop.indexOf("."), crop.length());
    	crop = version.substring(0, version.length() - crop.length());
    	version = crop;
    }
  }
  
  
  @Override
  public void
  startDocument()
  throws SAXException
  {
    // Resets the depth counter, so a handler reused for another parse starts at level 0.
    parsing = true;
    level = 0;
  }
  
  public 
  NExsdTagTree getNExsdTagTree()
  {
	  return my_NExsdTagTree;
  }
  
  /**
   * Maps unprefixed XSD keywords to "xs:" names so the later comparisons against "xs:schema" and
   * similar still match. Names that start with the schema's own prefix lose it, so with nameSpace
   * "p:" the name "p:Foo" becomes "Foo". nameSpace is known only after the xs:schema start tag, so
   * stripping applies to its descendants.
   */
  private String
  addRemoveNameSpace(String name)
  {
    if (name.startsWith("xs:"))
      return name;
    String[] xs = 
    {   
    	"all",
        "annotation",
        "annotations",
        "attribute",
        "choice",
        "complexContent",
        "complexType",
        "element",
        "restriction",
        "schema",
        "sequence",
        "simpleType",
        "union" 
    };
    for (int i = 0; i < xs.length; i++)
    {
      if (name.equals(xs[i]))
        return "xs:" + name;
    }
    if (nameSpace != null && name.startsWith(nameSpace))
      return name.substring(nameSpace.length());
    return name;
  }
  
  /**
   * Returns false for every name, so the skip branch in startElement is never taken.
   */
  private boolean
  skipElement(String name)
  {
    return false;
  }
  
  @Override
  public void 
  startElement(String uri, String localName, String qName, Attributes attributes)
  throws SAXException
  {
 
	// Incremented before the parsing check so depth is still counted inside a skipped subtree.
	level++;
	
    if (parsing)
    {
      String name;
      // When the parser is not namespace aware, as a default SAXParserFactory is, localName is
      // empty and the prefixed qName is used.
      if (localName.equals(""))
        name = qName;
      else
        name = localName;
      //xs: -> remove namespace
      name = addRemoveNameSpace(name);
      if (skipElement(name))
      {
        parsing = false;
        resumeOnLevel = level - 1;
      }
      else
      {
        NExsdTagTree tt = new NExsdTagTree(current, name);
        if (attributes != null)
        {
          for (int i = 0; i < attributes.getLength(); i++)
          {
            String atrName = attributes.getLocalName(i);
            if (atrName.equals(""))
              atrName = attributes.getQName(i);
            String val = attributes.getValue(i);
            // name and ref values are normalized like element names, so references and
            // declarations compare equal.
            if (atrName.equals("name") || atrName.equals("ref"))
            {
              val = addRemoveNameSpace(val);
            }
            tt.attributes.put(atrName, val);
          }
        }
        if (name.equals("xs:schema"))
        {
          final String xmlns = "xmlns:";
          Iterator<String> ai = tt.attributes.keySet().iterator();
          while (ai.hasNext())
          {
            String atrName = ai.next();
            // Only prefixes not bound to the XML Schema namespace count; if several qualify, the
            // last one iterated wins.
            if (atrName.startsWith(xmlns) && !tt.attributes.get(atrName).equals("http://www.w3.org/2001/XMLSchema"))
            {
              // The target prefix, not the XML Schema one; names starting with it have the prefix
              // stripped in addRemoveNameSpace.
              nameSpace = atrName.substring(xmlns.length());
              if (nameSpace != null)
                nameSpace += ":";
            }
          }
        }
        // The new node becomes current, so nested elements and text attach beneath it until its
        // endElement.
        current.subs.add(tt);
        current = tt;
      }
    }
  }

  @Override
  public void 
  endElement(String uri, String localName, String qName)
  throws SAXException
  {
    level--;
    if (parsing)
    {
      // Returns to the parent; every start pushed exactly one node, so the depths stay balanced.
      current = current.parent;
    }
    else
    {
      if (level == resumeOnLevel)
      {
        parsing = true;
      }
    }
  }
  
  @Override
  public void 
  characters(char ch[], int start, int length)
  throws SAXException
  {
    if (parsing)
    {
      // Trimmed text that is only whitespace is dropped, so indentation between tags never reaches
      // data.
      String buf = new String(ch, start, length).trim();
      if (buf.length() > 0)
      {
        if (current.name.equals("xs:documentation"))
        {
          // The first chunk for a documentation node replaces its data and later chunks append
          // with no separator, so "foo " then "bar" give "foobar".
          if (prev_current != current)
          {
            prev_current = current;
            current.data = buf;
          }
          else
          {
            // because ch is called probably for each row in documentation separately
            current.data += buf;
          }
        }
        else
        {
          // Outside documentation, a later non-blank chunk overwrites an earlier one, so only the
          // last chunk is kept.
          current.data = buf;
        }
      } 
    } 
    
  }
  
  // Following methods serve for example XML body generator.
  
  public void
  startParsingXML()
  {
    // Resets only the cursor; madeChoice and used on nodes are cleared only by previousElement.
    currentExpected = rootExpected;
  }
  
  private void
  isXMLParsingStarted()
  throws SAXException
  {
    if (currentExpected == null)
      throw new SAXException("Programming error, startParsingXML not called");
  }
  
  public String
  expectedElements()
  throws SAXException
  {
    isXMLParsingStarted();
    return currentExpected.toString();
  }
  
  public NExsdAnnotations
  currentAnnotation()
  throws SAXException
  {
    isXMLParsingStarted();
    return currentExpected.annotations;
  }

  /**
   * Returns null when name is accepted and moves the cursor into it; otherwise it returns an error
   * message and the cursor stays put. Choices are checked before sequences.
   */
  public String
  nextElement(String name)
  throws SAXException
  {
    isXMLParsingStarted();
    for (int i = 0; i < currentExpected.choices.size(); i++)
    {
      NExsdExpect ex = currentExpected.choices.get(i);
      if (ex.name.equals(name))
      {
        // Only one alternative of a choice may be taken per visit of this node; a second choice is
        // rejected.
        if (currentExpected.madeChoice != null)
          return "Unexpected element <" + name + ">. Choice " + currentExpected.madeChoice + " already chosen. " + expectedElements();
        currentExpected.madeChoice = name;
        currentExpected = ex;
        return null;
      }
    }
    for (int i = 0; i < currentExpected.sequences.size(); i++)
    {
      NExsdExpect ex = currentExpected.sequences.get(i);
      if (ex.name.equals(name))
      {
        if (currentExpected.used.containsKey(ex.name))
        {
          Integer iobj = currentExpected.used.get(ex.name);
          int ival = iobj.intValue();
          ival++; // +1
          // maxOccurs -1 means unbounded. With maxOccurs 2 the counts go 1, then 2, and the third
          // occurrence computes 3, which returns the error and leaves the count at 2.
          if (ex.maxOccurs == -1 || ival <= ex.maxOccurs)
            currentExpected.used.put(ex.name, ival);
          else
            return "Unexpected number (" + ival + ") of element <" + ex.name + ">. Allowed " + ex.maxOccurs;
        }
        else
          currentExpected.used.put(ex.name, 1);
        currentExpected = ex;
        return null;
      }
    }
    return "Unexpected element <" + name + ">. Expected: " + expectedElements();
  }
  
  public void
  previousElement() throws SAXException
  {
    isXMLParsingStarted();
    if (currentExpected.parent != null)
    {
      // Clears the child's choice and counts before leaving it, so re-entering the same element
      // starts with fresh occurrence limits.
      currentExpected.madeChoice = null;
      currentExpected.used.clear();
      currentExpected = currentExpected.parent;
    }
  }
  
  public String
  generateXMLExample()
  {
    // Works from rootExpected directly, so startParsingXML is not needed.
    StringBuffer buf = new StringBuffer("<?xml version=\"1.0\"?>\n");
    buf.append(rootExpected.generateXMLExample(0));
    return buf.toString();
  }
  
  @Override
  public String
  toString()
  {
    return theRootPrint();
  }
  
  private String
  theRootPrint()
  {
    // Top-level nodes are joined with newlines; after a successful constructor there is exactly
    // one.
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < theRoot.subs.size(); i++)
    {
      if (i > 0)
        buf.append("\n");
      buf.append(theRoot.subs.get(i).toString());
    }
    return buf.toString();
  }

  
  private final NExsdExpect rootExpected = new NExsdExpect(null);
  
  
  public Set<String>
  getElementLeafs()
  {
    return rootExpected.getElementLeafs();
  }
  
  public Map<String,NExsdAnnotations> 
  getElementAnnotations()
  {
    return rootExpected.getElementAnnotations();
  }
 
  //util, to find MO in mo_list_TagTree
  private  MO findByNameTTMOList(String name)
  {
	  
	  // First MO whose short name matches, or null. Only MOs already added by the walk are found,
	  // and ancestors are visited first.
	  Iterator<MO> i_mo =  mo_list_TagTree.iterator();
	  
	  while (i_mo.hasNext()) {
		  MO x = i_mo.next();
		  if( x.getShortName().equals(name) )
			  return x;  
	  }
	 return null;  
  }

  //method for tree traversing
  public void
  getMOListFromTagTree(NExsdTagTree n)
  {
	  // Preorder walk: each MO node gets the next order value and is appended, then its subtree is
	  // visited.
	  if (n.mo != null)
	  {
		  n.mo.setOrder(order);
		  order++;
		  // The parent name is the name attribute of the ancestor four levels up, when the tree is
		  // that deep.
		  if( (n.parent!=null) && (n.parent.parent!=null) && (n.parent.parent.parent!=null) && (n.parent.parent.parent.parent!=null) )
		  {
			  //get MO this mo is contained in
			  n.mo.setParentName(n.parent.parent.parent.parent.attributes.get("name"));
			  n.mo.setParentMO( findByNameTTMOList( n.mo.getParentName() ) );
		  }
		  
		  mo_list_TagTree.add(n.mo);
		  currentMO = n.mo; //remember current MO for adding attributes
  	  }
	  if (n.mo_attr != null)
	  {
		  // An attribute node attaches to the most recently visited MO, not necessarily its own
		  // ancestor; if no MO has been seen, the JVM exits.
		  if( (currentMO == null) )
		  {
			  System.out.println("Error currentMO"); //current MO must NOT be null when adding attribute
			  System.exit(1);
		  }
  		
		  attr_list_TagTree.add(n.mo_attr);
		  currentMO.addAttribute(n.mo_attr); //add attribute to MO for current MO
  	  }
	  if (!n.attrs.isEmpty())
	  {
		  // The node's attrs collection is stored as a single attribute named by its string form.
		  attr_list_TagTree.add(new MOAttribute(n.attrs.toString()));
  	  }
	  List<NExsdTagTree> children = n.subs;
      Iterator<NExsdTagTree> i = children.iterator();
	  while (i.hasNext())
	  {
	    getMOListFromTagTree(i.next());
	  }
		    
  }
  
  public void
  getMOListFromTagTree()
  {
	  currentMO = null;
	  
	  // Fresh lists on each call, so repeated calls do not accumulate MOs; order is not reset.
	  mo_list_TagTree = new Vector<MO>();
	  attr_list_TagTree = new Vector<MOAttribute>();
	  getMOListFromTagTree(my_NExsdTagTree);
  }
  
  public List<MO> getListMOFromXSD()
  {
	  // Computed on first use and then reused; extractListOfMOFromAnnotations also assigns the
	  // field itself.
	  if(  mo_list_xsd == null  )//call just once 
		  mo_list_xsd = extractListOfMOFromAnnotations();
	  return mo_list_xsd;
  }
  
  public void
  getTypeListFromTagTree(NExsdTagTree n)
  {
	
	// Only prints the type name of each namedTypes entry that carries an AttributeType.
	List<NExsdTagTree> nt = n.namedTypes;
	Iterator<NExsdTagTree> i_nt = nt.iterator();
	while (i_nt.hasNext())
	{
	  NExsdTagTree x = i_nt.next();
	  AttributeType at = x.attr_type_xsd;
	  if (at != null)
	  {
		System.out.println("Found type: " + at.type_name);
	  }
	}
  }
 
  public void mergeTypeListToAttributesTT(NExsdTagTree n)
  {
	  Iterator<MO> i_mo = mo_list_TagTree.iterator();
	  MO t_mo = null;

	  while( i_mo.hasNext() )
	  {
	    t_mo = i_mo.next();
	    Iterator<MOAttribute> i_at = t_mo.getAttributes().iterator();
	    MOAttribute t_at = null;
	    
	    while( i_at.hasNext() )
	    {
	    	t_at = i_at.next();
		  	List<NExsdTagTree> nt = n.namedTypes;
		  	Iterator<NExsdTagTree> i_nt = nt.iterator();
		  	while (i_nt.hasNext())
		  	{
		  		NExsdTagTree x = i_nt.next();
		  		AttributeType at = x.attr_type_xsd;
		  		// An attribute matches a type when its type string is "stn:" plus type_name, so
		  		// type_name "X" matches "stn:X"; the first match wins.
		  		if (at!=null && t_at.getType().equals("stn:"+at.type_name))
		  		{
		  			t_at.attr_type = at;
		  			break;
		  		}
		  	}
	    }
	  }
  }
  
  public void mergeTypeListToAttributesTT()
  {
	  mergeTypeListToAttributesTT(my_NExsdTagTree);
  }
  
  public void
  getTypeListFromTagTree()
  {
	attr_type_list_tt = new Vector<AttributeType>();
	getTypeListFromTagTree(my_NExsdTagTree);
	
  }
  
  public void printMOandAttrListFromTagTree()
  {
	  Iterator<MO> m_it = mo_list_TagTree.iterator();
	  MO c_mo = null;
	  while(  m_it.hasNext() )
	  {
		  c_mo = m_it.next();
		  if( c_mo!= null)
			  c_mo.printMO();
    	  
		  	c_mo.printMOAttributes();
		  
	  }

  } 
  
  public void
  getElementAttributes(NExsdTagTree n)
  {
	// Recursive putAll into the shared attrs map, so for duplicate keys the node visited last
	// wins.
	if (!n.attrs.isEmpty())
	  attrs.putAll(n.attrs); //put all, since it's always a new map 
    
	List<NExsdTagTree> children = n.subs;
    Iterator<NExsdTagTree> i = children.iterator();
	while (i.hasNext())
	{
	  getElementAttributes(i.next());
	}
		    
  }
  
  public Map<String,String>
  getElementAttributes()
  {
	getElementAttributes(my_NExsdTagTree);
	return attrs;
  }
  
  public String
  getNameSpace()
  {
    return nameSpace;
  }
  
  /*
  - extracts a list of MO objects from the XSD document annotations
  - the MO's are the elements whose appInfo marks them as type class;
    min and max cardinality are taken from the appInfo when present
  */
  List<MO>
  extractListOfMOFromAnnotations()
  {
	// Resets the cached list, so a direct call discards MOs built earlier.
	mo_list_xsd = new Vector<MO>();
	// load the annotations. The annotations contain the <appinfo>
	//-------------------------------------------------------------------------
	Map <String, NExsdAnnotations> map_annot;
	
	//get list of keys
	map_annot = getElementAnnotations(); 
	Set<String> key_set = map_annot.keySet(); //list of keys
	//iterate the list and find only those which have class in appInfo
	
	Iterator<String> i_keys = key_set.iterator();
	while( i_keys.hasNext() )
	{
	  String c_tok = i_keys.next().toString();
	  
	  //search for the context -- we are interested only in classes
	  //that define MOs
	  map_annot = getElementAnnotations(); //reset list, again
	  NExsdAnnotations the_annot = map_annot.get(c_tok);
	  //------------------------------------------------------------------------
	  MO new_mo = null;
	  // appinfo is a HashMap<String,String>, whose string form renders entries as key=value, so
	  // key "appInfo:type" with value "class" shows as "appInfo:type=class".
	  if( the_annot.appinfo.toString().indexOf("appInfo:type=class") != -1 )
	  {
	    // such MO has been found
		// create a new MO
		new_mo = new MO(c_tok);
		//---------- extract the attributes of this class  -------
		// search for:
    	// appInfo:minCardinality
	    if( the_annot.appinfo.toString().indexOf("appInfo:minCardinality") != -1 )
		{
	      // The whole appinfo string is passed, and the setters parse the cardinality out of it
	      // themselves.
	      new_mo.setXsd_Attributes(the_annot.appinfo.toString());
		  new_mo.setMinCardinality(the_annot.appinfo.toString());
		}
	    // appInfo:maxCardinality
	    if( the_annot.appinfo.toString().indexOf("appInfo:maxCardinality") != -1 )
		{
	      new_mo.setXsd_Attributes(the_annot.appinfo.toString());
		  new_mo.setMaxCardinality(the_annot.appinfo.toString());
		}
	    //---------------------------------------------------------------------------------
		//add to the list
	    mo_list_xsd.add(new_mo);
	  }
	}
	   return mo_list_xsd;
  }  
  
  /*
  - adds to each MO from the XSD its attributes, found in the annotations
    whose appInfo marks them as type parameter, numbering them in order
  */
  public void
  addAttributeListToMOXSD()  
  {
	  // The cast relies on the list being a Vector, as extractListOfMOFromAnnotations creates it.
	  Vector<MO> MO_list = (Vector<MO>) getListMOFromXSD(); 
	  Vector<MOAttribute> mo_attr;
	  Iterator<MO> i_keys = MO_list.iterator();
	  int order = 0;
	  
	  while( i_keys.hasNext() )
	  {
		MO c_tok = i_keys.next();
		mo_attr =  getListOfAttributesForMO( c_tok );
		Iterator<MOAttribute> i_attr = mo_attr.iterator();
		// Order restarts at 0 for each MO, so attribute numbers are per-MO positions in the
		// selection order.
		order = 0;
		while( i_attr.hasNext() )
		{
		  MOAttribute m_attr = i_attr.next();
		  m_attr.setOrder(order++);
		  c_tok.addAttribute(m_attr);
		}
	  }
  }
  
  Vector<MOAttribute> 
  getListOfAttributesForMO(MO MO_name)
  {
	Vector<MOAttribute> list = new Vector<MOAttribute>();
	//find all elements that have 
	//
	// <appInfo
	//        name='type'    
	//        value='parameter'

	// and contain the MO name
	// load the annotations. The annotations contain the <appinfo>
	//-------------------------------------------------------------------------
	Map <String, NExsdAnnotations> map_annot;
	Set<String> key_set;
	String c_tok;
	//get list of keys
	map_annot = getElementAnnotations(); 
	key_set = map_annot.keySet(); //list of keys
	
	Iterator<String> i_keys = key_set.iterator();
	while( i_keys.hasNext() )
	{
	  c_tok = i_keys.next().toString();
	  	  
	  // Keys are selected by substring, so a key containing the MO name anywhere is a candidate.
	  if( c_tok.indexOf(MO_name.getName()) == -1 )
		continue;
	
	  //search for the context -- we are interested only in parameters
	  //that define attributes 
	  map_annot = getElementAnnotations(); //reset list, again
	  NExsdAnnotations the_annot = map_annot.get(c_tok);
	  //------------------------------------------------------------------------
      //search for:
      //.....<appinfo>
      //.....          <appInfo name='type' value='parameter' />
		if( ((the_annot.appinfo.toString().indexOf("appInfo:type=parameter")) != -1) )
     {
		if( isAttributeOrChildClassOf(MO_name.name, c_tok) )
	    {		
		 MOAttribute attr = new MOAttribute(c_tok);
		 // Access defaults to readonly unless the appinfo text contains "accessType=readwrite".
		 if( the_annot.appinfo.toString().indexOf("accessType=readwrite") != -1 )
		   attr.setAccessType("readwrite");
		 else
		   attr.setAccessType("readonly");    
		  
		 if( the_annot.appinfo.toString().indexOf("counterId") != -1 )
		 {
		   attr.makeCounter();
		 }
		 if(the_annot.appinfo.toString().indexOf("restartType=moRestart") != -1 )
		 {
		   attr.setMORestart("moRestart");
		 }
		 //add to the list
		 list.add(attr);
	   }
	 }
  }
  
  
  return list;	 
 }
	 
  /*
   * this function serves to distinguish attributes from MO classes
   */
  boolean isAttributeOrChildClassOf (String MO_name, String annot)
  {
	String the_rest ;
	// Drops the first MO_name.length() characters of annot. If the rest holds at most one '>', the
	// result is true: for MO "A", "A>b" leaves ">b" and gives true, while "A>B>c" leaves ">B>c"
	// and gives false.
	the_rest = annot.substring(MO_name.length()); 
	if( the_rest.indexOf('>')!= the_rest.lastIndexOf('>'))
	  return false;
	 
	return true;
  }
  
  /*
   *    Verify if everything went well 
   */
  void  printMOsWithAttribues()
  {
	// mo_list_xsd is null only before the first extraction.
	if(  mo_list_xsd == null ) 
	{
	  System.out.println("MO list is empty");
	  return;
	}
	Iterator<MO> i_keys = mo_list_xsd.iterator();
	while( i_keys.hasNext() )
	{
      MO c_tok = i_keys.next();
	  c_tok.printMO();
	  c_tok.printMOAttributes();
	}
  }

  
}
