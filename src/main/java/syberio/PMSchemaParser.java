package syberio;

import ManagedObject.MO;

import java.util.Vector;

/**
 * Parser of a PM model. The PM model is an annotated IWD schema whose counters carry
 * appInfo counterId, so the IWD schema parser reads it and marks those attributes as counters.
 */
public class PMSchemaParser extends IWDSchemaParser {

  public PMSchemaParser(String fname) {
    super(fname);
  }

  public boolean parse() {
    return parseXSD();
  }

  @Override
  public Vector<MO> getListOfMO() {
    return (Vector<MO>) super.getListOfMO();
  }
}
