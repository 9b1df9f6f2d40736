/*
 * A sub-flow abort built from any exception, carrying that exception's message. When the wrapped
 * exception is a FlowException, its component and component name are reported instead of this
 * exception's own.
 */
package com.pelvonia.asteria.flowlibrary2.component.control;

import com.pelvonia.asteria.flowengine2.flow.Component;
import com.pelvonia.asteria.flowlibrary2.FlowException;

public class InlineSubFlowAbortException extends SubFlowAbortException
{
	public InlineSubFlowAbortException(Exception e)
	{
		super(e, e.getMessage());
	}

	@Override
	public Component getComponent()
	{
		Exception e = getOriginalException();
		if (e instanceof FlowException) {
			return ((FlowException)e).getComponent();
		} else {
			return super.getComponent();
		}
	}

	@Override
	public String getComponentName()
	{
		Exception e = getOriginalException();
		if (e instanceof FlowException) {
			return ((FlowException)e).getComponentName();
		} else {
			return super.getComponentName();
		}
	}
}
