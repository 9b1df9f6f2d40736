// Stand-in for the flow builder host program, which no part holds.
package com.pelvonia.asteria.flowbuilder2.file;

import com.pelvonia.asteria.flowbuilder2.context.RootContext;

/**
 * A project home open in the flow builder, whose files its file manager reaches.
 */
public class HomeNode implements RootContext {
	private final FileManager _fileManager;

	public HomeNode(FileManager fileManager) {
		_fileManager = fileManager;
	}

	public FileManager getFileManager() {
		return _fileManager;
	}
}
