// Stand-in for the flow builder host program, which no part holds.
package com.pelvonia.asteria.flowbuilder2;

/**
 * The project binder being edited; relative file names of its flows are taken from its base
 * directory.
 */
public class Binder {
	private final String _baseDirectory;

	public Binder(String baseDirectory) {
		_baseDirectory = baseDirectory;
	}

	/** The base directory, or null when the binder has none. */
	public String getBaseDirectory() {
		return _baseDirectory;
	}
}
