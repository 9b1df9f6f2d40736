package com.elrorio.ftpapplet;

import java.util.EventListener;

/**
 * Event listener for file size scanner
 */
public interface ProgressListener2 extends EventListener {
	/**
	 * On file size changed
	 * @param e file to set progress for
	 */
	public void onProgress(FileEvent e);
}
