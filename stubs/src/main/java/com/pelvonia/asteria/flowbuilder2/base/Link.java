// Stand-in for the flow builder host program, which no part holds.
package com.pelvonia.asteria.flowbuilder2.base;

/**
 * A link of a flow, from an output connector to an input connector.
 */
public class Link {
	private final Connector _start;
	private final Connector _end;

	public Link(Connector start, Connector end) {
		_start = start;
		_end = end;
	}

	public Connector getStartConnector() {
		return _start;
	}

	public Connector getEndConnector() {
		return _end;
	}
}
