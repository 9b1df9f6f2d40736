/*
 * Execute context for compiling, backed by work info with a session named "dummy", new system
 * variables and the given flow.
 */
package com.pelvonia.asteria.flowengine2.execute;

import com.pelvonia.asteria.flowengine2.flow.Flow;
import com.pelvonia.asteria.flowengine2.framework.FlowWorkInfo;
import com.pelvonia.asteria.flowengine2.session.FlowSession;

public class CompileContext extends ExecuteContext {

	private static FlowWorkInfo createWorkInfo(Flow flow) {
		FlowWorkInfo info = new FlowWorkInfo();
		info.setSession(new FlowSession("dummy"));
		info.setSystemVariables(new SystemVariables());
		info.setFlow(flow);
		return info;
	}

	public CompileContext(Flow flow) {
		super(createWorkInfo(flow));
		// Copies the work info's system variables and flow onto the context itself.
		setSystemVariables(getWorkInfo().getSystemVariables());
		setFlow(flow);
	}
}
