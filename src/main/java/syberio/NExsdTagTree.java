/*
 * Represents one parsed XML Schema tag with its attributes, text and children, and on the
 * xs:schema node turns the tree into NExsdExpect expectations and model objects. makeExpected must
 * run on that root: it first indexes the top-level named declarations, because the type= and ref=
 * lookups in expectElement, expectContent and expectFacets read only those maps. It then builds an
 * AttributeType for each named simple type and walks each top-level element. Annotations met on
 * the way leave an MO or MOAttribute on their own tag.
 */
package syberio;

import ManagedObject.AttributeType;
import ManagedObject.MO;
import ManagedObject.MOAttribute;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * One tag of a parsed XML Schema, as NExsd builds it while reading. Called on the xs:schema node,
 * makeExpected builds the NExsdExpect tree with the appinfo annotations, and marks the tags that
 * NExsd reads back: mo on the annotation of each class element, mo_attr on the annotation of each
 * parameter element, and namedTypes (each with attr_type_xsd) on the schema node.
 */
public class NExsdTagTree {
	public NExsdTagTree parent;
	public String name;
	/**
	 * Text content of the tag, or null when it had none.
	 */
	public String data;
	public List<NExsdTagTree> subs = new Vector<NExsdTagTree>();
	public Map<String, String> attributes = new HashMap<String, String>();
	public Map<String, String> attrs = new HashMap<String, String>();
	/**
	 * Set only by readAnnotation, and only when the appInfo type is class.
	 */
	public MO mo;
	/**
	 * Set only by readAnnotation, and only when the appInfo type is parameter.
	 */
	public MOAttribute mo_attr;
	/**
	 * Filled only on the node makeExpected runs on.
	 */
	public List<NExsdTagTree> namedTypes = new Vector<NExsdTagTree>();
	public AttributeType attr_type_xsd;

	// Top level declarations of the schema, by name, for type= and ref=
	private Map<String, NExsdTagTree> simpleTypes = new HashMap<String, NExsdTagTree>();
	private Map<String, NExsdTagTree> complexTypes = new HashMap<String, NExsdTagTree>();
	private Map<String, NExsdTagTree> elements = new HashMap<String, NExsdTagTree>();

	public NExsdTagTree(NExsdTagTree parent, String name) {
		this.parent = parent;
		this.name = name;
	}

	public void makeExpected(NExsdExpect rootExpected) {
		// Declarations without a name attribute are skipped, so anonymous types are never indexed.
		for (NExsdTagTree s : subs) {
			String n = s.attributes.get("name");
			if (n == null)
				continue;
			// A later top-level declaration with the same name replaces an earlier one in these
			// maps.
			if (s.name.equals("xs:simpleType"))
				simpleTypes.put(n, s);
			else if (s.name.equals("xs:complexType"))
				complexTypes.put(n, s);
			else if (s.name.equals("xs:element"))
				elements.put(n, s);
		}
		// Iterates a HashMap, so namedTypes does not follow the order of the schema.
		for (NExsdTagTree s : simpleTypes.values()) {
			// Runs on the type's own node but gets this as schema, so union member names resolve
			// through this node's maps.
			s.attr_type_xsd = s.makeAttributeType(s.attributes.get("name"), this);
			namedTypes.add(s);
		}
		// Only top-level elements start the tree; each becomes a sequence entry of rootExpected
		// with an empty path.
		for (NExsdTagTree s : subs) {
			if (s.name.equals("xs:element"))
				expectElement(s, rootExpected, "", rootExpected.sequences);
		}
	}

	/**
	 * Returns the first child with this tag, or null if there is none.
	 */
	private NExsdTagTree child(String tag) {
		for (NExsdTagTree s : subs)
			if (s.name.equals(tag))
				return s;
		return null;
	}

	/**
	 * Strips everything up to the first colon; without a colon indexOf gives -1, so the whole name
	 * is kept: tns:Port and Port both give Port.
	 */
	private static String localName(String qname) {
		return qname.substring(qname.indexOf(':') + 1);
	}

	/**
	 * Absent gives the XML Schema default 1 and unbounded gives -1; any other non-numeric text
	 * throws NumberFormatException.
	 */
	private static int occurs(String value) {
		if (value == null)
			return 1;
		if (value.equals("unbounded"))
			return -1;
		return Integer.parseInt(value.trim());
	}

	private void expectElement(NExsdTagTree el, NExsdExpect parentExpected, String path,
			List<NExsdExpect> into) {
		NExsdTagTree decl = el;
		// A ref to a known top-level element takes name, type and default from that declaration,
		// while minOccurs and maxOccurs stay the ones written on the referencing element.
		if (el.attributes.get("ref") != null && elements.get(el.attributes.get("ref")) != null)
			decl = elements.get(el.attributes.get("ref"));
		NExsdExpect ex = new NExsdExpect(parentExpected);
		ex.name = decl.attributes.get("name");
		ex.minOccurs = occurs(el.attributes.get("minOccurs"));
		ex.maxOccurs = occurs(el.attributes.get("maxOccurs"));
		ex.type = decl.attributes.get("type");
		ex.attr_default = decl.attributes.get("default");
		into.add(ex);
		// Each level appends its name, so nested elements get <STN>, then <STN><Unit>; this path
		// names the MO or attribute in readAnnotation.
		String epath = path + "<" + ex.name + ">";

		if (ex.type != null) {
			String tn = localName(ex.type);
			// Built-in xs: types are never looked up, even if a user type shares the local name; a
			// type found in neither map adds no content or facets.
			if (complexTypes.containsKey(tn) && !ex.type.startsWith("xs:"))
				expectContent(complexTypes.get(tn), ex, epath);
			else if (simpleTypes.containsKey(tn) && !ex.type.startsWith("xs:"))
				expectFacets(simpleTypes.get(tn), ex);
		}
		// The annotation is read from the declaration after ex already has its occurrence values,
		// which the MO or attribute copies; it is given the declared type string as written.
		NExsdTagTree annotation = decl.child("xs:annotation");
		if (annotation != null)
			annotation.readAnnotation(ex, epath, decl.attributes.get("type"));
		// Inline types are handled after a named type=, so if both are present both add to ex.
		for (NExsdTagTree s : decl.subs) {
			if (s.name.equals("xs:complexType"))
				expectContent(s, ex, epath);
			else if (s.name.equals("xs:simpleType"))
				expectFacets(s, ex);
		}
	}

	// Content of a complexType, complexContent, extension, sequence, all or choice
	private void expectContent(NExsdTagTree ct, NExsdExpect ex, String path) {
		for (NExsdTagTree s : ct.subs) {
			if (s.name.equals("xs:sequence") || s.name.equals("xs:all")) {
				// Children of xs:all still go into sequences; only this flag tells them apart.
				if (s.name.equals("xs:all"))
					ex.allInSequence = true;
				for (NExsdTagTree e : s.subs)
					if (e.name.equals("xs:element"))
						expectElement(e, ex, path, ex.sequences);
			} else if (s.name.equals("xs:choice")) {
				for (NExsdTagTree e : s.subs)
					if (e.name.equals("xs:element"))
						expectElement(e, ex, path, ex.choices);
			} else if (s.name.equals("xs:attribute")) {
				ex.attributes.add(s.attributes.get("name"));
			} else if (s.name.equals("xs:complexContent") || s.name.equals("xs:extension")
					|| s.name.equals("xs:restriction")) {
				ex.complexContent = true;
				expectContent(s, ex, path);
			}
		}
	}

	// Facets of a simple type, as NExsdExpect.generateXMLExample uses them
	private void expectFacets(NExsdTagTree st, NExsdExpect ex) {
		NExsdTagTree union = st.child("xs:union");
		// A union gets one child expectation per named member type found in simpleTypes and one
		// per child tag of xs:union, and takes no facets of its own.
		if (union != null) {
			ex.type = "xs:union";
			String members = union.attributes.get("memberTypes");
			if (members != null)
				for (String m : members.trim().split("\\s+"))
					if (simpleTypes.containsKey(localName(m))) {
						NExsdExpect u = new NExsdExpect(ex);
						expectFacets(simpleTypes.get(localName(m)), u);
						ex.unions.add(u);
					}
			for (NExsdTagTree s : union.subs) {
				NExsdExpect u = new NExsdExpect(ex);
				expectFacets(s, u);
				ex.unions.add(u);
			}
			return;
		}
		NExsdTagTree r = st.child("xs:restriction");
		// With neither union nor restriction, ex is left unchanged.
		if (r == null)
			return;
		String base = r.attributes.get("base");
		// A named base is followed first, so its facets apply and this restriction's own facets
		// then overwrite them; int, long and short all become xs:integer, so base xs:long gives
		// type xs:integer.
		if (base != null && !base.startsWith("xs:") && simpleTypes.containsKey(localName(base)))
			expectFacets(simpleTypes.get(localName(base)), ex);
		else if (base != null)
			ex.type = base.equals("xs:int") || base.equals("xs:long") || base.equals("xs:short")
					? "xs:integer" : base;
		Vector<String> enums = new Vector<String>();
		for (NExsdTagTree f : r.subs) {
			String v = f.attributes.get("value");
			if (f.name.equals("xs:enumeration"))
				enums.add(v);
			else if (f.name.equals("xs:minInclusive"))
				ex.minInclusive = new BigInteger(v.trim());
			else if (f.name.equals("xs:maxInclusive"))
				ex.maxInclusive = new BigInteger(v.trim());
			else if (f.name.equals("xs:minLength"))
				ex.minLength = Integer.parseInt(v.trim());
			else if (f.name.equals("xs:maxLength"))
				ex.maxLength = Integer.parseInt(v.trim());
		}
		// Any enumeration overrides the type: values locked and unlocked give type xs:enumeration
		// with enums [locked, unlocked].
		if (!enums.isEmpty()) {
			ex.type = "xs:enumeration";
			ex.enums = enums.toArray(new String[enums.size()]);
		}
	}

	/*
	 * Called on an xs:annotation: <appInfo name='n' value='v'/> under xs:appinfo becomes
	 * appInfo:n=v. A class element marks this tag with its MO, a parameter element with its
	 * attribute; both are named by their element path.
	 */
	private void readAnnotation(NExsdExpect ex, String path, String type) {
		String description = "";
		// When several xs:documentation tags have text, the last one is used.
		for (NExsdTagTree s : subs) {
			if (s.name.equals("xs:documentation") && s.data != null)
				description = s.data;
			if (!s.name.equals("xs:appinfo"))
				continue;
			// Keys join the tag name and the name attribute: <appInfo name='type' value='class'/>
			// gives key appInfo:type with value class; a repeated key keeps the later value.
			for (NExsdTagTree a : s.subs)
				if (a.attributes.get("name") != null)
					ex.annotations.appinfo.put(a.name + ":" + a.attributes.get("name"),
							a.attributes.get("value"));
		}
		// The kind decides whether mo or mo_attr is set on this annotation tag; any other or
		// missing kind sets neither.
		String kind = ex.annotations.appinfo.get("appInfo:type");
		if ("class".equals(kind)) {
			mo = new MO(path);
			mo.setMinOccurs(ex.minOccurs);
			mo.setMaxOccurs(ex.maxOccurs);
			mo.setDescription(description);
		} else if ("parameter".equals(kind)) {
			mo_attr = new MOAttribute(path);
			// The type= string as declared, prefix included, or null for an inline type.
			mo_attr.setType(type);
			mo_attr.setDefaultValue(ex.attr_default);
			mo_attr.setMinOccurs(ex.minOccurs);
			mo_attr.setMaxOccurs(ex.maxOccurs);
			mo_attr.setDescription(description);
		}
	}

	/*
	 * Called on a named xs:simpleType: its AttributeType. A restriction of a named type keeps that
	 * type as its base, and its patterns name MOs when the base is an mo-dn type.
	 */
	private AttributeType makeAttributeType(String typeName, NExsdTagTree schema) {
		AttributeType at = new AttributeType(typeName);
		NExsdTagTree union = child("xs:union");
		if (union != null) {
			at.setAttributeTypeBase("union");
			at.setUnion(true);
			String members = union.attributes.get("memberTypes");
			if (members != null)
				for (String m : members.trim().split("\\s+")) {
					// Members are looked up on the schema node, which alone holds simpleTypes;
					// names not found there, built-in types among them, are left out.
					NExsdTagTree st = schema.simpleTypes.get(localName(m));
					if (st != null)
						at.addUnionMember(st.makeAttributeType(localName(m), schema));
				}
			// Inline member types take the enclosing type's name.
			for (NExsdTagTree s : union.subs)
				if (s.name.equals("xs:simpleType"))
					at.addUnionMember(s.makeAttributeType(typeName, schema));
			return at;
		}
		NExsdTagTree r = child("xs:restriction");
		if (r == null)
			return at;
		String base = r.attributes.get("base");
		if (base == null)
			base = "";
		// Each value is followed by one space, giving locked unlocked with a trailing space; an
		// enumeration returns before base, bounds or patterns are read.
		String enums = "";
		for (NExsdTagTree f : r.subs)
			if (f.name.equals("xs:enumeration"))
				enums += f.attributes.get("value") + " ";
		if (!enums.equals("")) {
			at.setAttributeTypeBase("enumeration");
			at.setAttributeEnumeration(enums);
			return at;
		}
		// A built-in base loses its prefix, and int, long or short become integer: xs:int gives
		// integer, xs:string gives string; a named base is kept as written.
		if (base.startsWith("xs:"))
			at.setAttributeTypeBase(localName(base).matches("int|long|short") ? "integer"
					: localName(base));
		else
			at.setAttributeTypeBase(base);
		// mo-dn anywhere in the base name marks the type as holding DNs, and then each pattern is
		// also recorded as an MO DN pattern.
		if (base.indexOf("mo-dn") != -1)
			at.setMODN(true);
		for (NExsdTagTree f : r.subs) {
			String v = f.attributes.get("value");
			// Length and value bounds share the same min and max settings, kept as the raw
			// strings.
			if (f.name.equals("xs:minInclusive") || f.name.equals("xs:minLength"))
				at.setAttributeMinValue(v);
			else if (f.name.equals("xs:maxInclusive") || f.name.equals("xs:maxLength"))
				at.setAttributeMaxValue(v);
			else if (f.name.equals("xs:pattern")) {
				// With several patterns, pattern keeps the last one, while the MO DN patterns
				// collect them all.
				at.pattern = v;
				if (at.isMODN())
					at.addMODNPattern(v);
			}
		}
		return at;
	}

	@Override
	public String toString() {
		// Tag name, then the attribute map, then any text, e.g. xs:element{name=Port}.
		return name + attributes + (data == null ? "" : " " + data);
	}
}
