/*
 * Abstract serializable base for debugger breaks, holding an id fixed at construction and an
 * enabled flag that starts true and can be toggled later.
 */
package com.pelvonia.asteria.flowengine2.execute.debugger;

import java.io.Serializable;

public abstract class BreakInfo implements Serializable {
	private String _id;
	private boolean _bEnabled = true;	

	public BreakInfo(String id) {
		_id = id;
	}

	public String getId() {
		return _id;
	}

	public boolean isEnabled() {
		return _bEnabled;
	}

	public void setEnabled(boolean enabled) {
		_bEnabled = enabled;
	}

	static final long serialVersionUID = 4729077111164719948L;
}
