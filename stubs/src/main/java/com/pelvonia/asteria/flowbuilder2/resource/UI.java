// Stand-in for the flow builder host program, which no part holds.
package com.pelvonia.asteria.flowbuilder2.resource;

/**
 * Labels shared by the flow builder's screens.
 */
public class UI {
	public static final String LABEL_NAME = "Name";
	public static final String LABEL_DESCRIPTION = "Description";

	private UI() {
	}
}
