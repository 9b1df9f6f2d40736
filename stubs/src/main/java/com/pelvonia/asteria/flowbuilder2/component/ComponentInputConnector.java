// Stand-in for the flow builder host program, which no part holds.
package com.pelvonia.asteria.flowbuilder2.component;

import com.pelvonia.asteria.flowbuilder2.base.Connector;
import com.pelvonia.asteria.flowbuilder2.stream.StreamDefinition;

/**
 * A component's input connector, with the definition of the stream the component takes in.
 */
public class ComponentInputConnector extends Connector {
	private StreamDefinition _streamDefinition;

	public ComponentInputConnector(StreamDefinition streamDefinition) {
		_streamDefinition = streamDefinition;
	}

	public StreamDefinition getStreamDefinition() {
		return _streamDefinition;
	}

	public void setStreamDefinition(StreamDefinition sd) {
		_streamDefinition = sd;
	}
}
