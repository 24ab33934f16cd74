package pelvilio;

import ManagedObject.MO;

import java.util.ArrayList;
import java.util.List;

import syberio.IWDSchemaParser;

/** Parses a schema as the program does and looks its MOs up by short name. */
class IWDSchemaParserAccess {
	List<MO> mos;

	IWDSchemaParserAccess(String file) {
		IWDSchemaParser xsd = new IWDSchemaParser(file);
		if (!xsd.parseXSD())
			throw new IllegalStateException(file);
		mos = xsd.getListOfMO();
	}

	MO mo(String name) {
		for (MO m : mos)
			if (m.getShortName().equals(name))
				return m;
		return null;
	}

	List<String> childNames(String name) {
		List<String> names = new ArrayList<String>();
		for (MO m : mo(name).getChildrenList())
			names.add(m.getShortName());
		return names;
	}
}
