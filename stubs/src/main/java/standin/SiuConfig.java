/*
 * Stand-in for the SIU device (not the device's software): the configuration it holds, as managed
 * objects by FDN with their attribute values, read from and written as configuration XML.
 */
package standin;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

class SiuConfig {
	String version = "";
	/** MOs in order, parents before children: FDN to attribute values. */
	final LinkedHashMap<String, LinkedHashMap<String, String>> mos = new LinkedHashMap<>();

	SiuConfig copy() {
		SiuConfig c = new SiuConfig();
		c.version = version;
		mos.forEach((fdn, attrs) -> c.mos.put(fdn, new LinkedHashMap<>(attrs)));
		return c;
	}

	static String parentOf(String fdn) {
		int i = fdn.lastIndexOf(',');
		return i < 0 ? null : fdn.substring(0, i);
	}

	static String rdnOf(String fdn) {
		return fdn.substring(fdn.lastIndexOf(',') + 1);
	}

	void create(String fdn) {
		mos.putIfAbsent(fdn, new LinkedHashMap<>());
	}

	void delete(String fdn) {
		mos.keySet().removeIf(k -> k.equals(fdn) || k.startsWith(fdn + ","));
	}

	/** Consistent when every MO's parent exists and every MO reference names an existing MO. */
	boolean isConsistent() {
		for (Map.Entry<String, LinkedHashMap<String, String>> mo : mos.entrySet()) {
			String parent = parentOf(mo.getKey());
			if (parent != null && !mos.containsKey(parent))
				return false;
			for (String value : mo.getValue().values())
				if (value.startsWith("STN=") && !mos.containsKey(value))
					return false;
		}
		return true;
	}

	/**
	 * Reads a configuration XML: an element with an instanceId is an MO, a plain element inside it
	 * one of its attributes. Elements with a Modifier change this configuration (create, update,
	 * delete); a file without modifiers replaces it.
	 */
	void read(File file) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Element root = f.newDocumentBuilder().parse(file).getDocumentElement();
		if (!hasModifier(root))
			mos.clear();
		if (!root.getAttribute("version").isEmpty())
			version = root.getAttribute("version");
		readChildren(root, null);
	}

	private static boolean hasModifier(Element e) {
		if (e.hasAttribute("Modifier"))
			return true;
		for (Element c : elements(e))
			if (hasModifier(c))
				return true;
		return false;
	}

	private static List<Element> elements(Element e) {
		List<Element> list = new ArrayList<>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				list.add((Element) n);
		return list;
	}

	private void readChildren(Element parent, String parentFdn) {
		for (Element e : elements(parent)) {
			if (!e.hasAttribute("instanceId")) {
				if (parentFdn != null && mos.containsKey(parentFdn))
					mos.get(parentFdn).put(e.getTagName(), e.getTextContent().trim());
				continue;
			}
			String rdn = e.getTagName() + "=" + e.getAttribute("instanceId");
			// an MO written again inside itself is the same MO
			String fdn = parentFdn == null || parentFdn.equals(rdn) ? rdn : parentFdn + "," + rdn;
			if (e.getAttribute("Modifier").equals("delete")) {
				delete(fdn);
				continue;
			}
			create(fdn);
			readChildren(e, fdn);
		}
	}

	/** The configuration XML, in the format the program reads. */
	String toXml() {
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		b.append("<config version=\"").append(version).append("\">\n");
		writeChildren(b, null, "  ");
		return b.append("</config>\n").toString();
	}

	private void writeChildren(StringBuilder b, String parentFdn, String indent) {
		for (Map.Entry<String, LinkedHashMap<String, String>> mo : mos.entrySet()) {
			String fdn = mo.getKey();
			if (parentFdn == null ? parentOf(fdn) != null : !parentFdn.equals(parentOf(fdn)))
				continue;
			String[] rdn = rdnOf(fdn).split("=", 2);
			b.append(indent).append('<').append(rdn[0]).append(" instanceId=\"").append(rdn[1])
					.append("\">\n");
			mo.getValue().forEach((name, value) -> b.append(indent).append("  <").append(name)
					.append('>').append(escape(value)).append("</").append(name).append(">\n"));
			writeChildren(b, fdn, indent + "  ");
			b.append(indent).append("</").append(rdn[0]).append(">\n");
		}
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
