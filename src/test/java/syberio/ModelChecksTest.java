package syberio;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ModelChecksTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static final String SCHEMA = new File("siu_iwd_1.0.xsd").getAbsolutePath();

	static String read(String file) throws Exception {
		return new String(Files.readAllBytes(new File(file).toPath()), "UTF-8");
	}

	String config() throws Exception {
		return read(ModelChecksTest.class.getResource("/siu_config_1.0.xml").getPath());
	}

	String write(String name, String text) throws Exception {
		File f = tmp.newFile(name);
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f.getPath();
	}

	/** What a call prints, as a person calling it reads it. */
	static String printed(Callable<Object> call) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		System.setOut(new PrintStream(text, true));
		try {
			call.call();
		} finally {
			System.setOut(out);
		}
		return text.toString();
	}

	@Test
	public void xsdDiffReportsAnAddedClass() throws Exception {
		String fan = read(SCHEMA).replace("<xs:element name=\"Route\"",
				"<xs:element name=\"Fan\" minOccurs=\"0\" maxOccurs=\"1\"><xs:annotation><xs:appinfo>"
						+ "<appInfo name=\"type\" value=\"class\"/><appInfo name=\"maxCardinality\" value=\"1\"/>"
						+ "</xs:appinfo></xs:annotation></xs:element>\n<xs:element name=\"Route\"");
		XSDdiff diff = new XSDdiff(SCHEMA, write("new.xsd", fan));
		assertEquals("[<config><STN><Fan>]",
				diff.getDiffListOfMOs(diff.getOldNExsd(), diff.getNewNExsd()).toString());
		XSDdiff same = new XSDdiff(SCHEMA, SCHEMA);
		assertTrue(same.getDiffListOfMOs(same.getOldNExsd(), same.getNewNExsd()).isEmpty());
	}

	@Test
	public void diffXmlXmlReportsDeleteAndUpdate() throws Exception {
		String second = config().replace("<portSpeed>100</portSpeed>", "<portSpeed>1000</portSpeed>")
				.replaceAll("(?s)<Unit instanceId=\"2\">.*?</Unit>", "");
		String first = write("one.xml", config());
		String report = printed(() -> {
			new Diff_XML_XML(first, write("two.xml", second)).doIt();
			return null;
		});
		assertTrue(report, report.contains("Generate a MO delete action for Unit instanceId:2"));
		assertTrue(report, report.contains("<Port instanceId=\"2\" Modifier=\"update\">\n<portSpeed>1000</portSpeed>"));
		String none = printed(() -> {
			new Diff_XML_XML(first, first).doIt();
			return null;
		});
		assertFalse(none, none.contains("action for") || none.contains("Modifier"));
	}

	@Test
	public void validateSiuXmlReportsAValueThatBreaksItsType() throws Exception {
		String broken = write("broken.xml", config().replace("<metric>20</metric>", "<metric>300</metric>"));
		String report = printed(() -> {
			new ValidateSIUXML(SCHEMA, broken).doIt();
			return null;
		});
		assertTrue(report, report.contains("Integer value outside the bounds at metric with value 300"));
		String valid = write("valid.xml", config());
		String none = printed(() -> {
			new ValidateSIUXML(SCHEMA, valid).doIt();
			return null;
		});
		assertFalse(none, none.contains("outside the bounds") || none.contains("Value error"));

		ValidateSIUXML fan = new ValidateSIUXML(SCHEMA, write("fan.xml",
				config().replace("<STN instanceId", "<Fan instanceId=\"1\"></Fan><STN instanceId")));
		String order = printed(() -> {
			fan.buildXSDStructures();
			fan.buildXMLStructures();
			fan.validateXML();
			fan.validateOrder();
			return null;
		});
		assertTrue(order, order.contains("MO Fan from SIU xml not found in XSD."));
		assertFalse(order, order.contains("Wrong order between MOs Fan"));
	}

	@Test
	public void schemaVersionKeepsMajorAndMinor() throws Exception {
		String three = write("three.xsd", read(SCHEMA).replace("version=\"1.0\">", "version=\"13.2.3\">"));
		assertEquals("13.2", new IWDSchemaParser(three).justGetIRPVersion());
	}

	String pmModel(String counter) {
		return "<?xml version=\"1.0\"?>\n<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" version=\"1.0\">"
				+ "<xs:element name=\"config\"><xs:complexType><xs:sequence><xs:element name=\"STN\">"
				+ "<xs:annotation><xs:appinfo><appInfo name=\"type\" value=\"class\"/>"
				+ "<appInfo name=\"maxCardinality\" value=\"1\"/></xs:appinfo></xs:annotation>"
				+ "<xs:complexType><xs:sequence><xs:element name=\"" + counter + "\" type=\"xs:integer\">"
				+ "<xs:annotation><xs:appinfo><appInfo name=\"type\" value=\"parameter\"/>"
				+ "<appInfo name=\"counterId\" value=\"1\"/></xs:appinfo></xs:annotation></xs:element>"
				+ "</xs:sequence></xs:complexType></xs:element></xs:sequence></xs:complexType></xs:element>"
				+ "</xs:schema>\n";
	}

	@Test
	public void diffPmXmlXsdReportsACounterMissingFromTheSchema() throws Exception {
		String missing = write("pm1.xsd", pmModel("rxPackets"));
		String report = printed(() -> {
			new Diff_PMXML_XSD(SCHEMA, missing).validateMOAndAttrXMLXSD();
			return null;
		});
		assertTrue(report, report.contains("rxPacketsin class STN is not found."));
		String present = write("pm2.xsd", pmModel("systemName"));
		String none = printed(() -> {
			new Diff_PMXML_XSD(SCHEMA, present).validateMOAndAttrXMLXSD();
			return null;
		});
		assertFalse(none, none.contains("is not found") || none.contains("not a counter"));
	}

	static String mofClass(String name, String... attributes) {
		StringBuilder b = new StringBuilder("[DisplayName(\"" + name + "\"), EriNativeType(\"" + name
				+ "\")]\nclass SIU_" + name + " : PFMRoot5\n{\n");
		for (String a : attributes)
			b.append("    ").append(a).append("\n");
		return b.append("};\n\n").toString();
	}

	String mof(boolean withRoute) throws Exception {
		return mofClass("STN", "string systemName = \"siu\";", "boolean syncEnabled = true;")
				+ mofClass("Unit", "string unitName = \"unit\";", "string unitKind = \"main\";")
				+ mofClass("Port", "uint32 portSpeed = 1000;", "string adminState = \"locked\";")
				+ (withRoute ? mofClass("Route", "string viaUnit = \"\";", "uint8 metric = 10;")
						: "");
	}

	@Test
	public void diffXsdMofReportsAClassMissingFromTheMof() throws Exception {
		String noRoute = write("no_route.mof", mof(false));
		String report = printed(() -> {
			new Diff_XSD_MOF(SCHEMA, noRoute).doIt();
			return null;
		});
		assertTrue(report, report.contains("MO <config><STN><Route> is not found in the MOF"));
		String whole = write("whole.mof", mof(true));
		String none = printed(() -> {
			new Diff_XSD_MOF(SCHEMA, whole).doIt();
			return null;
		});
		assertFalse(none, none.contains("is not found in the MOF"));
		assertTrue(none, none.contains("...adminState stn:admin_state_type found."));
	}

	@Test
	public void mofParserReadsTheDocumentedLayout() throws Exception {
		String mof = "[DisplayName(\"Port\"),\n Description(\"A port.\"),\n EriNativeType(\"Port\")\n]\n"
				+ "class SIU_Port : PFMRoot5\n{\n    [EriPredefinedChoices{\"locked\", \"unlocked\"}]\n"
				+ "    string adminState;\n    SInt8 offset = 0;\n};\n\n"
				+ "[Association(),\nEriNativeType(\"UnitPort\")]\nclass SIU_UnitPort {\n[Key (Cardinality(1))]\n"
				+ "SIU_Unit parent [Max(2) Min(1)] REF;\n[Key (Cardinality(1))]\nSIU_Port child [Max(19) Min(0)] REF;\n};\n";
		MOFSimpleParser parser = new MOFSimpleParser(write("layout.mof", mof));
		parser.parseMOF();
		ManagedObject.MO port = parser.getMOByMOCName("SIU_Port");
		assertEquals("Port", port.getShortName());
		assertEquals("[locked, unlocked]",
				port.getAttributeByName("adminState").getAttributeType().getAttributeEnumeration().toString());
		assertEquals("integer", port.getAttributeByName("offset").getAttributeType().getAttributeTypeBase());
		assertEquals(19, port.getMaxCardinality());
		assertEquals(0, port.getMinCardinality());
	}

	@Test
	public void configParserGivesEachValueToItsOwnMO() throws Exception {
		SIUConfigParser parser = new SIUConfigParser(write("nested.xml", "<config version=\"1.0\">"
				+ "<STN instanceId=\"0\"><Unit instanceId=\"1\"><Port instanceId=\"1\"><portSpeed>10</portSpeed>"
				+ "</Port><unitName>a&amp;b</unitName></Unit></STN></config>"));
		parser.parseSIUConfig(false);
		assertEquals("a&b", parser.getMOWithFDN("STN=0,Unit=1").getAttributeByName("unitName").getValue());
		assertNull(parser.getMOWithFDN("STN=0,Unit=1,Port=1").getAttributeByName("unitName"));

		SIUConfigParser broken = new SIUConfigParser(write("broken.xml", "<config version=\"1.0\">"
				+ "<STN instanceId=\"0\"><Unit instanceId=\"1\"></Unit><Unit instanceId=\"2\"></STN></config>"));
		broken.parseSIUConfig(false);
		assertEquals(2, broken.getMOWithFDN("STN=0,Unit=1").getMaxCardinality());
	}

	static String mibClass(String name, String card, String... attributes) {
		StringBuilder b = new StringBuilder("  {\"" + name + "\", mo_class, {\"" + card
				+ "\"}, {\"Modifier\", \"NoModifier\"}, {");
		for (String a : attributes)
			b.append(a).append(", ");
		return b.append("}, },\n").toString();
	}

	String mibDb(boolean withFan) {
		return "/* MIB database */\nstatic mib_mo_class_t mib_class[MAX_MO_CLASSES] = {\n"
				+ mibClass("STN", "1", "{\"systemName\", \"siu\", RW, none, \"string\"}")
				+ mibClass("Unit", "2", "{\"unitName\", \"unit\", RW, none, \"string\"}")
				+ mibClass("Port", "4", "{\"portSpeed\", \"1000\", RW, none, \"uint32\"}")
				+ (withFan ? mibClass("Fan", "1", "{\"fanSpeed\", \"5\", RW, none, \"uint8\"}") : "")
				+ "};\nstatic mo_aggregation_t mo_aggregation[MAX_MO_CLASSES] = {\n"
				+ "  {\"Unit\", \"STN\", 0},\n  {\"Port\", \"Unit\", 0},\n"
				+ (withFan ? "  {\"Fan\", \"STN\", 0},\n" : "") + "};\n";
	}

	@Test
	public void diffMibDbXsdReportsAClassMissingFromTheSchema() throws Exception {
		String fan = write("fan.c", mibDb(true));
		String report = printed(() -> {
			new Diff_MIBDB_XSD(fan, SCHEMA).doIt();
			return null;
		});
		assertTrue(report, report.contains("MO Fan is not found in the XSD"));
		String same = write("same.c", mibDb(false));
		String none = printed(() -> {
			new Diff_MIBDB_XSD(same, SCHEMA).doIt();
			return null;
		});
		assertFalse(none, none.contains("is not found in the XSD"));
		assertTrue(none, none.contains("...portSpeed uint32 found."));
	}
}
