package syberio;

import pelvilio.PELVILIOGlue;

public class Diff_XML_GUI {
  SIUConfigParser scp;
  PELVILIOGlue       gg;

  /**
   * Only stores the parser and the GUI glue; no comparison is done in this class.
   */
  public Diff_XML_GUI(SIUConfigParser s, PELVILIOGlue g) {
    scp = s;
    gg  = g;
  }

}
