// Stand-in for the flow builder host program, which no part holds.
package com.pelvonia.asteria.flowbuilder2.file;

import java.io.File;

/**
 * The files of a project home: relative names are taken from its home directory.
 */
public class FileManager {
	private final File _home;

	public FileManager(File home) {
		_home = home;
	}

	public File getHome() {
		return _home;
	}

	public File getFile(String path) {
		File f = new File(path);
		return f.isAbsolute() ? f : new File(_home, path);
	}
}
