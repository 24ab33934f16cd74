/*
 * A tree of XML Schema element descriptions: each node holds its name, attributes, occurrence
 * bounds and simple-type facets, with child nodes in separate choice and sequence lists. The
 * recursive walks build path keys by appending "<name>" to the parent's path, collecting either
 * leaf paths or annotations per path. generateXMLExample renders a sample document recursively and
 * fills leaf text through getApp. Two static counters shared by every instance make successive
 * sample values differ, so the output depends on the order of calls across the whole program.
 */
package syberio;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * <code>NExsdExpect</code> is a class for keeping information about
 * the structure of an XML Schema.
 */
class NExsdExpect {
    public NExsdExpect parent; 
    public String name;
    public NExsdAnnotations annotations;
    public List<NExsdExpect> choices;
    public List<NExsdExpect> sequences;
    public boolean allInSequence;
    public List<String> attributes;
    public Map<String,String> attrs;
    public String madeChoice;
    public boolean complexContent;
    public String type;
    public String attr_type;
    public String attr_default;
    public List<NExsdExpect> unions;
    public BigInteger minInclusive;
    public BigInteger maxInclusive;
    public int minLength;
    public int maxLength;
    public String[] enums;
    public Map<String, Integer> used;
    public int minOccurs, maxOccurs;

    public NExsdExpect(NExsdExpect p) {
	parent = p;
	annotations = new NExsdAnnotations();
	choices = new Vector<NExsdExpect>();
	sequences = new Vector<NExsdExpect>();
	allInSequence = false;
	attributes = new Vector<String>();
	attrs = new HashMap<String,String>();
	madeChoice = null;
	complexContent = false;
	type = null;
	attr_type = null;
	attr_default = null;
	unions = new Vector<NExsdExpect>();
	minInclusive = null;
	maxInclusive = null;
	minLength = 0;
	// A maxLength of -1 means no upper limit, because getApp only treats maxLength > 0 as a bound.
	maxLength = -1;
	enums = null;
	used = new HashMap<String, Integer>();
	// A value of -1 means unset, and generateXMLExample treats a negative maxOccurs as one
	// repetition.
	minOccurs = maxOccurs = -1;
    }

    /**
     * Records a path only for nodes with no choices and no sequences. For example, a child "a"
     * whose sequence holds a leaf "b" yields "<a><b>". The set merges duplicate paths.
     */
    private void
    elementLeafs(Set<String> leafs, String parent) {
	System.out.println("elementLeafs");
	String lname = parent + "<" + name + ">";
	
	if (choices.size() == 0 && sequences.size() == 0) {
	    leafs.add(lname);
	}
	for (int i = 0; i < choices.size(); i++) {
	    choices.get(i).elementLeafs(leafs, lname);
	}
	for (int i = 0; i < sequences.size(); i++) {
	    sequences.get(i).elementLeafs(leafs, lname);
	}
    }

    public Set<String>
    getElementLeafs() {
	// The root's own name is left out of every path, because the walk starts at its children with
	// an empty prefix.
	Set<String> leafs = new HashSet<String>();

	for (int i = 0; i < choices.size(); i++) {
	    choices.get(i).elementLeafs(leafs, "");
	}
	for (int i = 0; i < sequences.size(); i++) {
	    sequences.get(i).elementLeafs(leafs, "");
	}
	return leafs;
    }

    /**
     * Unlike elementLeafs, this puts every node in the map, not just leaves. A later node with the
     * same path replaces the earlier entry, and choices are walked before sequences.
     */
    private void
    elementAnnotations(Map<String, NExsdAnnotations> leafs, String parent) {
	String lname = parent + "<" + name + ">";

	leafs.put(lname, annotations);
	for (int i = 0; i < choices.size(); i++) {
	    choices.get(i).elementAnnotations(leafs, lname);
	}
	for (int i = 0; i < sequences.size(); i++) {
	    sequences.get(i).elementAnnotations(leafs, lname);
	}
    }

    public Map<String, NExsdAnnotations>
    getElementAnnotations() {
	Map<String, NExsdAnnotations> leafs = 
	    new HashMap<String, NExsdAnnotations>();
	for (int i = 0; i < choices.size(); i++) {
	    choices.get(i).elementAnnotations(leafs, "");
	}
	for (int i = 0; i < sequences.size(); i++) {
	    sequences.get(i).elementAnnotations(leafs, "");
	}
	return leafs;
    }

    public Map<String, String>
    getElementAttributes() {
	return null;
    }

    /**
     * These counters are never reset, and integerExample feeds both string and integer examples.
     */
    private static int integerExample = 0;
    private static int attributeExample = 0;
    private String
    getApp(String def) {
	// def is returned when type is null or matches none of the branches.
	String app = def;
	if (type != null) {
	    if (type.equals("xs:boolean")) {
		app = "true";
	    } else if (type.equals("xs:string")) {
		String example = integerExample + "_EXAMPLE_STRING";
		integerExample++;
		int idx = 0;
		StringBuffer result = new StringBuffer();
		// With the counter at 3, the example is "3_EXAMPLE_STRING", so a maxLength of 5 gives
		// "3_EXA". Otherwise the example is cycled to minLength characters: 20 wraps around after
		// 16, and 0 gives an empty string.
		if (minLength <= 0 && maxLength > 0) {
		    int ml = (example.length() < maxLength ? 
			      example.length() : maxLength);
		    result.append(example.substring(0, ml));
		} else {
		    for (int i = 0; i < minLength; i++) {
			result.append(example.substring(idx, idx + 1));
			idx = (idx + 1) % example.length();
		    }
		}
		app = result.toString();
	    } else if (type.equals("xs:integer")) {
		BigInteger exampleValue = BigInteger.valueOf(integerExample);
		integerExample++;
		BigInteger appValue;
		if (minInclusive == null) {
		    appValue = exampleValue;
		} else {
		    // With the counter at 4 and minInclusive 10, the value is 14; a maxInclusive of 12
		    // then clamps it to 12.
		    appValue = minInclusive.add(exampleValue);
		}
		if (maxInclusive != null && maxInclusive.compareTo(appValue)<0) {
		    appValue = maxInclusive;
		}
		app = appValue.toString();
	    } else if (type.equals("xs:enumeration")) {
		if (enums != null && enums.length > 0) {
		    app = enums[0];
		}
	    } else if (type.equals("xs:union") && unions.size() > 0) {
		NExsdExpect exp = unions.get(0);
		// A union returns the result of its first member directly, so the outer type's facets do
		// not apply.
		return exp.getApp(def);
	    }
	}
	return app;
    }

    public String
    generateXMLExample(int level) {
	StringBuffer indent = new StringBuffer();
	for (int i = 0; i < level; i++) { indent.append(" "); }
	int max = maxOccurs;
	// maxOccurs is capped at 10 copies, and a maxOccurs of 0 emits nothing at all.
	if (max > 10) {
	    max = 10;
	} else if (max < 0) {
	    max = 1;
	}
	StringBuffer buf = new StringBuffer();
	for (int rep = 0; rep < max; rep++) {
	    // A nameless node emits no tags, only its children at the given indent.
	    if (name != null) { 
		buf.append(indent);
		buf.append("<");
		buf.append(name);
		for (int i = 0; i < attributes.size(); i++) {
		    buf.append(" ");
		    buf.append(attributes.get(i));
		    buf.append("=\"");
		    // Attribute values come from the global counter, so each attribute gets a distinct
		    // number.
		    buf.append(Integer.toString(attributeExample++));
		    buf.append("\"");
		}
		buf.append(">");
	    }
	    if (choices.size() > 0 || sequences.size() > 0) {
		buf.append("\n");
		if (choices.size() > 0) {
		    // Only the first choice is rendered as live XML; the rest are placed inside an XML
		    // comment, indented 10 spaces.
		    buf.append(choices.get(0).generateXMLExample(level + 2));

		    if (choices.size() > 1) {
			/* Add comment saying other choice options exist */
			buf.append(indent); buf.append("<!-- Possible other choice"); if (choices.size() > 2) { buf.append("s"); } buf.append("\n");
			for (int i = 1; i < choices.size(); i++) {
			    buf.append(choices.get(i).generateXMLExample(level + 10));
			}
			buf.append(indent); buf.append("-->\n");
		    }
		}
		for (int i = 0; i < sequences.size(); i++) {
		    buf.append(sequences.get(i).generateXMLExample(level + 2));
		}
		buf.append(indent);
	    } else if (name != null && !complexContent) {
		buf.append(getApp("XXX"));
	    }
	    if (name != null) { 
		buf.append("</"); 
		buf.append(name); 
		buf.append(">\n"); 
	    }
	}
	return buf.toString();
    }

    @Override
    public String
    toString() {
	StringBuffer buf = new StringBuffer();
	buf.append(name);
	buf.append("(");
	if (choices.size() > 0 || sequences.size() > 0) {
	    for (int i = 0; i < choices.size(); i++) {
		if (i == 0) { buf.append(" expects choice of: "); }
		buf.append(choices.get(i).name);
		buf.append(" ");
	    }
	    // " and " is appended whenever choices exist, even if there are no sequences.
	    if (choices.size() > 0) { buf.append(" and "); }
	    for (int i = 0; i < sequences.size(); i++) {
		if (i == 0) { buf.append(" expects sequence: "); }
		buf.append(sequences.get(i).name);
		buf.append(" ");
	    }
	} else {
	    buf.append("NOTHING");
	}
	buf.append(")");
	return buf.toString();
    }

    public String
    printAll() {
	// Shows only this node and its direct children, one level deep.
	StringBuffer buf = new StringBuffer(toString());
	buf.append("\nchoices:\n");
	for (int i = 0; i < choices.size(); i++) {
	    buf.append(choices.get(i).toString());
	}
	buf.append("\nsequences:\n");
	for (int i = 0; i < sequences.size(); i++) {
	    buf.append(sequences.get(i).toString());
	}
	return buf.toString();
    }
}
