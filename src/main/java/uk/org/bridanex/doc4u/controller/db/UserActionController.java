package uk.org.bridanex.doc4u.controller.db;

import java.util.HashMap;
import java.util.Map;

import org.lightcouch.CouchDbClient;

import uk.org.bridanex.doc4u.model.User;

/**
 * Records what a user did to a document, stored with docType "userAction".
 */
public class UserActionController {

	public void addAction(User user, String docId, String action) {
		Map<String, Object> doc = new HashMap<String, Object>();
		doc.put("docType", "userAction");
		doc.put("user", user);
		doc.put("docId", docId);
		doc.put("action", action);
		new CouchDbClient("db.properties").save(doc);
	}
}
