/*
 * Package-private EndResponseComponent that reports itself temporary and reads its input from the
 * stream given to its constructor, with setters for its ExceptionReturn and ReturnValue
 * properties.
 */
package com.pelvonia.asteria.flowengine2.execute.handler;

import com.pelvonia.asteria.flowlibrary2.component.control.EndResponseComponent;
import com.pelvonia.asteria.flowlibrary2.component.control.ExceptionReturnProperty;
import com.pelvonia.asteria.flowlibrary2.property.PropertyException;
import com.pelvonia.asteria.flowlibrary2.property.StringProperty;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataObject;

class TempEndResponseComponent extends EndResponseComponent {
	private StreamDataObject _is;

	public TempEndResponseComponent(String handlerName, StreamDataObject is) {
		super(handlerName);
		_is = is;
	}

	public boolean isTemporary() {
		return true;
	}
	
	protected StreamDataObject getInputStream() {
		return _is;
	}

	public void setExceptionReturn(String value) throws PropertyException {
		// The property is looked up by name and cast, so it must be an ExceptionReturnProperty; a
		// PropertyException from setString reaches the caller.
		ExceptionReturnProperty erp = (ExceptionReturnProperty)getProperty("ExceptionReturn");
		erp.setString(value);
	}

	public void setReturnValue(String value) {
		StringProperty rvp = (StringProperty)getProperty("ReturnValue");
		rvp.setValue(value);
	}
}
