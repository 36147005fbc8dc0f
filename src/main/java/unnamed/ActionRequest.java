package unnamed;

import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;

final public class ActionRequest {
	public String action;
	public HashMap params;
	
	private ActionRequest(String act) {
		super();
		this.action = act;
	}
	public ActionRequest(String act, HashMap pars) {
		this(act);
		this.params = pars;
	}
	
	public ActionRequest(Bundle extras) {
		this.action = extras.getString("action");
		Serializable _val = extras.getSerializable("params");
		// Anything but a HashMap under "params", including a missing entry, leaves params null.
		if (_val instanceof HashMap) {
			this.params = (HashMap) _val;
		}
		
	}
	
}
