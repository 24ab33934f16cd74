package pelvilio;

import static org.junit.Assert.*;

import ManagedObject.MO;
import ManagedObject.MOAttribute;

import org.junit.Test;

public class SchemaJobsTest {

	@Test
	public void newConfigurationShowsStnWithItsChildTypes() {
		PelviLio p = SelmaTestSupport.startSelma();
		new NewConfig("", p.gui_glue).new_config(SelmaTestSupport.schema());
		assertEquals("STN", p.root.getUserObject());
		assertEquals("STN id=0", p.root.getChildAt(0).toString());
		assertEquals("Unit", p.root.getChildAt(0).getChildAt(0).toString());
		assertEquals("Route", p.root.getChildAt(0).getChildAt(1).toString());
		MO port = p.findMOByName("Port");
		assertEquals(4, port.getMaxCardinality());
		assertEquals("Unit", port.getParentName());
		MOAttribute speed = port.getAttributeByName("portSpeed");
		assertEquals("integer", speed.getAttributeType().getAttributeTypeBase());
		assertEquals("10000", speed.getAttributeType().getAttributeMaxValue());
	}
}
