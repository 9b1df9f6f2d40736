/*
 * Handler that ends only the current flow: it runs a temporary EndComponent without an input
 * stream that reports isEndOfRequest false, unlike the EndRequest handler.
 */
package com.pelvonia.asteria.flowengine2.execute.handler;

import com.pelvonia.asteria.flowengine2.execute.ExecuteContext;
import com.pelvonia.asteria.flowengine2.flow.Component;
import com.pelvonia.asteria.flowlibrary2.FlowException;
import com.pelvonia.asteria.flowlibrary2.component.control.EndComponent;

public class IgnoreReturn extends ExceptionHandler {
	public static final String HANDLER_NAME = "EndFlow";

	public EndComponent execute(ExecuteContext context, FlowException e, Component c) throws FlowException {
		context.debugInfo(48, c.getName(), HANDLER_NAME);
		//エンドコンポーネントの実行
		EndComponent ec = new EndComponent("EndFlow") {
			public boolean isTemporary() {
				return true;
			}
			public boolean isEndOfRequest() {
				return false;
			}
		};		
		ec.setOwnerFlow(c.getOwnerFlow());
		// The component carries the exception message; init and then execute run before it is
		// returned.
		ec.setExceptionString(e.getMessage());
		ec.init(context);
		ec.execute(context);
		return ec;
	}
}
