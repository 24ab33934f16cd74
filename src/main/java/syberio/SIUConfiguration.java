package syberio;

import ManagedObject.MO;

import java.util.Vector;

//This class is used to handle the configuration and extract MOs from it.
//Since the configuration can come from the CLI or from bulk we need an abstraction layer.
public class SIUConfiguration {
	/**
	 * Holds "CLI", "BULK" or "" and selects which parser is queried; any other value makes all
	 * lookups return null.
	 */
	String config_source;
	//Configuration coming from the CLI
	SIUContainmentParser scp_cli;
	//Configuration coming from bulk
	SIUConfigParser scp_bulk;
	
	//Empty configuration
	public SIUConfiguration(){
		scp_cli = null;
		scp_bulk = null;
		config_source = "";
	}
	
	//Configuration coming from the CLI
	public SIUConfiguration(SIUContainmentParser s){
		scp_cli = s;
		scp_bulk = null;
		config_source="CLI";
	}
	
	//Configuration coming from the bulk file
	public SIUConfiguration(SIUConfigParser s){
		scp_bulk = s;
		scp_cli = null;
		config_source="BULK";
	}
	
	/**
	 * Leaves both parsers null, so lookups return null until one is assigned.
	 */
	public SIUConfiguration(String type){
		config_source = type;
	}

	//get the complete MO list of the imported configuration
	public Vector<MO> getMOList(){
		// Returns null rather than an empty list when no matching parser is set.
		if ( config_source.equals("CLI")){
			if ( scp_cli == null) return null;
			return scp_cli.getMOList();
		}
		else
			if ( config_source.equals("BULK")){
				if ( scp_bulk == null) return null;
				return scp_bulk.getMOList();
			}
		return null;
	}
	
	//get the specific MO instance of the imported configuration
	public MO getMOWithFDN(String mo_fdn){
		if ( config_source.equals("CLI")){
			if ( scp_cli == null) return null;
			return scp_cli.getMOWithFDN(mo_fdn);
		}else
			if ( config_source.equals("BULK") ){
				if ( scp_bulk == null) return null;
				return scp_bulk.getMOWithFDN(mo_fdn);
			}
		return null;	
	}
	
	
}
