/*
 * Keeps a config parser and a GUI glue object; it runs no comparison.
 */
package syberio;

import pelvilio.PELVILIOGlue;

public class Diff_XML_GUI {
  SIUConfigParser scp;
  PELVILIOGlue       gui_glue;

  public Diff_XML_GUI(SIUConfigParser s, PELVILIOGlue g) {
    scp = s;
    gui_glue = g;
  }

}
