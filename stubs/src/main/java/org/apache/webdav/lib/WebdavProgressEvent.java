/*
 * Stand-in for the WebDAV client library org.apache.webdav.lib (Jakarta Slide's webdavlib in the patched form
 * that the WebDAV file transfer was built with), which no package registry serves: see WebdavListener.
 */
package org.apache.webdav.lib;

import java.util.EventObject;

/**
 * The progress of one GET or PUT: the bytes moved so far of the total (-1 when the total is not known).
 */
public class WebdavProgressEvent extends EventObject {

    private final String fileName;
    private final String path;
    private final long bytes;
    private final long totalBytes;

    public WebdavProgressEvent(Object source, String fileName, String path, long bytes, long totalBytes) {
        super(source);
        this.fileName = fileName;
        this.path = path;
        this.bytes = bytes;
        this.totalBytes = totalBytes;
    }

    /** The name of the remote file (the last segment of its path). */
    public String getFileName() {
        return fileName;
    }

    /** The remote path. */
    public String getPath() {
        return path;
    }

    /** The bytes moved so far. */
    public long getBytes() {
        return bytes;
    }

    /** The size of the whole file, or -1 when not known. */
    public long getTotalBytes() {
        return totalBytes;
    }
}
