/*
 * Handler that ends the flow but keeps a stream: it picks the input stream as the EndRequest
 * handler does, then runs a TempEndResponseComponent with exception return EndOfParent and the
 * exception message as its return value.
 */
package com.pelvonia.asteria.flowengine2.execute.handler;

import com.pelvonia.asteria.flowengine2.execute.ExecuteContext;
import com.pelvonia.asteria.flowengine2.flow.Component;
import com.pelvonia.asteria.flowlibrary2.FlowException;
import com.pelvonia.asteria.flowlibrary2.component.control.EndComponent;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataObject;

public class IgnoreReturnWithStream extends ExceptionHandler {
	public static final String HANDLER_NAME = "EndFlowWithStream";

	public EndComponent execute(ExecuteContext context, FlowException e, Component c) throws FlowException {
		context.debugInfo(48, c.getName(), HANDLER_NAME);

		//入力ストリームの取得
		StreamDataObject is = e.getStream();
		// No final copy is needed here, because the stream goes to a constructor instead of into
		// an anonymous class.
		if(is == null) is = c.getComponentEntrance().getDefaultConnector().getStream(true, false);

		//エンドコンポーネントの実行
		TempEndResponseComponent ec = new TempEndResponseComponent("EndFlowWithStream", is);
		ec.setExceptionString(c.getExceptionString());
		ec.setExceptionReturn("EndOfParent");
		ec.setReturnValue(e.getMessage());
		ec.setOwnerFlow(c.getOwnerFlow());
		ec.setExceptionString(e.getMessage());
		ec.init(context);
		ec.execute(context);
		return ec;
	}
}
