/*
 * Base type for named handlers that turn a FlowException raised by a component into an executed
 * EndComponent, with clone used to hand out separate copies.
 */
package com.pelvonia.asteria.flowengine2.execute.handler;

import com.pelvonia.asteria.flowengine2.execute.ExecuteContext;
import com.pelvonia.asteria.flowengine2.flow.Component;
import com.pelvonia.asteria.flowlibrary2.FlowException;
import com.pelvonia.asteria.flowlibrary2.component.control.EndComponent;

public abstract class ExceptionHandler implements Cloneable {
	public abstract EndComponent execute(ExecuteContext context, FlowException e, Component c) throws FlowException;

	public Object clone() {
		try {
	  		// The class implements Cloneable, so this catch only turns a checked exception into an
	  		// unchecked one.
	  		return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException();
		}
	}
}
