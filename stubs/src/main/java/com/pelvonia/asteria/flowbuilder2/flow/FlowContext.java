// Stand-in for the flow builder host program, which no part holds.
package com.pelvonia.asteria.flowbuilder2.flow;

/**
 * The context of the flow shown in the flow builder's editor.
 */
public class FlowContext {
	private final Flow _flow;

	public FlowContext(Flow flow) {
		_flow = flow;
	}

	public Flow getFlow() {
		return _flow;
	}
}
