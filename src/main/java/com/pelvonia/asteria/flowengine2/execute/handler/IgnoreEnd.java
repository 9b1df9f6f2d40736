/*
 * Handler that ends the whole request: it runs a temporary EndResponseComponent fed with the
 * exception's stream or, if that is null, the stream from the component entrance's default
 * connector, and returns that component.
 */
package com.pelvonia.asteria.flowengine2.execute.handler;

import com.pelvonia.asteria.flowengine2.execute.ExecuteContext;
import com.pelvonia.asteria.flowengine2.flow.Component;
import com.pelvonia.asteria.flowlibrary2.FlowException;
import com.pelvonia.asteria.flowlibrary2.component.control.EndComponent;
import com.pelvonia.asteria.flowlibrary2.component.control.EndResponseComponent;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataObject;

public class IgnoreEnd extends ExceptionHandler {
	public static final String HANDLER_NAME = "EndRequest";

	public EndComponent execute(ExecuteContext context, FlowException e, Component c) throws FlowException {
		context.debugInfo(48, c.getName(), HANDLER_NAME);

		//入力ストリームの取得
		StreamDataObject is = e.getStream();
		if(is == null) is = c.getComponentEntrance().getDefaultConnector().getStream(true, false);
		// The anonymous class below can capture only a final or effectively final local, and is
		// may be reassigned above, so it gets this final copy.
		final StreamDataObject fis = is;

		//エンドコンポーネントの実行
		EndResponseComponent ec = new EndResponseComponent("EndRequest") {
			protected StreamDataObject getInputStream() {
				return fis;
			}
			public boolean isTemporary() {
				return true;
			}
			public boolean isEndOfRequest() {
				return true;
			}
		};
		// Owner flow and exception message are set before init and execute, and the executed
		// component goes back to the caller.
		ec.setOwnerFlow(c.getOwnerFlow());
		ec.setExceptionString(e.getMessage());
		ec.init(context);
		ec.execute(context);
		return ec;
	}
}
