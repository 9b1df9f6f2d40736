// Stand-in for the flow builder host program, which no part holds.
package com.pelvonia.asteria.flowbuilder2.component;

import com.pelvonia.asteria.flowbuilder2.base.Connector;
import com.pelvonia.asteria.flowbuilder2.stream.StreamDefinition;

/**
 * A component's output connector. One that refers to another connector by name
 * ("set.connector") puts out a stream of that connector's kind.
 */
public class ComponentOutputConnector extends Connector {
	private String _referenceConnectorName;
	private StreamDefinition _streamDefinition;

	public String getReferenceConnectorName() {
		return _referenceConnectorName;
	}

	public void setReferenceConnectorName(String name) {
		_referenceConnectorName = name;
	}

	/**
	 * Makes the connector ready to be placed: it gets a stream definition, copied from the
	 * connector it refers to on its owner when there is one, else an empty one.
	 */
	public void setup() {
		if (_streamDefinition != null) {
			return;
		}
		if (_referenceConnectorName != null && getOwnerObject() instanceof Component) {
			ComponentOutputConnector ref = ((Component) getOwnerObject()).findOutputConnector(_referenceConnectorName);
			if (ref != null && ref != this && ref.getStreamDefinition() != null) {
				_streamDefinition = ref.getStreamDefinition().copy();
				return;
			}
		}
		_streamDefinition = new StreamDefinition(0);
	}

	public StreamDefinition getStreamDefinition() {
		return _streamDefinition;
	}

	public void setStreamDefinition(StreamDefinition sd) {
		_streamDefinition = sd;
	}
}
