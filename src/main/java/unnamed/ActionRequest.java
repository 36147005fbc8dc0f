/*
 * Carries an action name plus an optional raw parameter map, built either from values or from a
 * Bundle's "action" and "params" entries.
 */
package unnamed;

import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;

final public class ActionRequest {
	public String action;
	public HashMap params;
	
	private ActionRequest(String action) {
		super();
		this.action = action;
	}
	public ActionRequest(String action, HashMap params) {
		this(action);
		this.params = params;
	}
	
	public ActionRequest(Bundle extras) {
		this.action = extras.getString("action");
		Serializable value = extras.getSerializable("params");
		// A missing or non-HashMap "params" entry leaves params null.
		if (value instanceof HashMap) {
			this.params = (HashMap) value;
		}
		
	}
	
}
