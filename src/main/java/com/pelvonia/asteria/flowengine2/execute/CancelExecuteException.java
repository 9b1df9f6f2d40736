/*
 * Execute exception with code 2007 that records the last executed component, using an empty name
 * when the component is null.
 */
package com.pelvonia.asteria.flowengine2.execute;

import com.pelvonia.asteria.flowengine2.flow.Component;

public class CancelExecuteException extends ExecuteException {

	/**
	 * Transient, so a deserialized exception returns null here.
	 */
	private transient Component  _component;

	public CancelExecuteException(Component c) {
		super(2007, (c == null)? "" : c.getFullName());

		_component = c;
	}

	public Component  getLastExecuteComponent() {
		return _component;
	}
}
