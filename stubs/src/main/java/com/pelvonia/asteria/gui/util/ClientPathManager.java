// Stand-in for the flow builder host program (the client's GUI utilities), which no part holds.
package com.pelvonia.asteria.gui.util;

import java.io.File;

/**
 * The folders of the desktop client's installation.
 */
public class ClientPathManager {
	private ClientPathManager() {
	}

	/** The client's configuration folder: conf under its working directory. */
	public static String getConfPath() {
		return new File(System.getProperty("user.dir"), "conf").getAbsolutePath();
	}
}
