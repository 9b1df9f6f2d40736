/*
 * Called by FileDownloadTask after every applyTo run, successful or failed.
 */
package com.elrorio.filetransfer;

public interface DownloadListener {

    void onComplete(FileDownloadTask download);
}
