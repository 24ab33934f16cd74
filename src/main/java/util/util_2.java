package util;

public class util_2 {
	public static String getInstanceIdFromFDN(String fdn) {
		String instanceId = fdn;
		// With no '=' this is -1, so the whole fdn is returned.
		int last = instanceId.lastIndexOf('=');
		instanceId = instanceId.substring(last + 1);
		if (instanceId == null) {
			return fdn;
		}
		return instanceId;
	}
	public static String getMONameFromFDN(String fdn) {
		String mo_name = fdn;
		// For "a=1,b=2" the name after the last comma is "b".
		int last = mo_name.lastIndexOf(',');
		if (last == -1) {
			last = mo_name.indexOf("=");
			if (last == -1) {
				return fdn;
			}
			return mo_name.substring(0,last);
		}
		mo_name = mo_name.substring(last+1);
		last = mo_name.indexOf("=");
		return mo_name.substring(0,last);
	}
	// Return true if p is the parent of c
	public static boolean isParent(String p,String c) {
		if (!c.startsWith(p + ",")) {  // p is not c's parent
			return false;
		} else {		   // c starts with p; parent only if one more level follows
			// Skips p and its separator, so "a=1" within "a=1,b=2" leaves "b=2".
			String c_name_id = c.substring(p.length()+1);
			if(c_name_id.indexOf("=") == c_name_id.lastIndexOf("=")) {
				return true;
			} else {
				return false;
			}
		}
	}
}
