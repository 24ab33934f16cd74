/*
 * Holds one element's appinfo entries as name-to-value strings, searched through toString.
 */
package syberio;

import java.util.HashMap;
import java.util.Map;

public class NExsdAnnotations
{
  public Map<String,String> appinfo = new HashMap<String,String>();
}
