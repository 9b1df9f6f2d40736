// Stand-in for the flow builder host program, which no part holds.
package com.pelvonia.asteria.flowbuilder2.component;

import com.pelvonia.asteria.flowbuilder2.stream.StreamDefinition;

/**
 * Helpers for components.
 */
public class ComponentUtil {
	private ComponentUtil() {
	}

	/**
	 * 1 when both definitions have the same stream type and the same fields (or both are null),
	 * else 0.
	 */
	public static int compareStreamDefinition(StreamDefinition sd1, StreamDefinition sd2) {
		if (sd1 == null || sd2 == null) {
			return (sd1 == sd2) ? 1 : 0;
		}
		if (sd1.getStreamType() != sd2.getStreamType()) {
			return 0;
		}
		return sd1.getFieldDefinition().equals(sd2.getFieldDefinition()) ? 1 : 0;
	}
}
