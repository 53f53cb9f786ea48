/*
 * CouchDB client whose connection settings come from the properties file named in dbCfgStr.
 */
package util;

import org.lightcouch.CouchDbClient;

public class CouchDBClientImpl extends CouchDbClient {
	static public String dbCfgStr = "db.properties";

	public CouchDBClientImpl() {
		super(dbCfgStr);
	}
}
