/*
 * A FlowException for an aborted sub-flow, built from an end component or from another exception.
 */
package com.pelvonia.asteria.flowlibrary2.component.control;

import com.pelvonia.asteria.flowlibrary2.FlowException;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataNULL;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataObject;

public class SubFlowAbortException extends FlowException
{
	static final long serialVersionUID = 1478215161252200546L;

	public SubFlowAbortException(EndComponent component, String msg)
	{
		super(msg);

		// A stream that is the StreamDataNULL instance, compared by identity, is not set.
		StreamDataObject stream = component.getFinalStream();
		if (stream != StreamDataNULL.INSTANCE) {
			setStream(component.getFinalStream());
		}
	}

	/**
	 * Keeps the cause; for a FlowException it also copies state, parameters, stream, object map
	 * and error code.
	 */
	public SubFlowAbortException(Exception e, String msg)
	{
		super(msg);
		setOriginalException(e);

		if (e instanceof FlowException) {
			FlowException fe = (FlowException)e;
			setState(fe.getState());
			setParams(fe.getParams());
			setStream(fe.getStream());
			setObjectMap(fe.getObjectMap());
			setErrorCode(fe.getErrorCode());
		}
	}
}
