/*
 * Abstract base for events that report a finished transfer. It stores a required file name, remote
 * and local paths, the file size and a time value, and exposes them through getters. Subclasses
 * must supply accept, which SftpEvent leaves abstract, to pick the listener method.
 */
package com.elrorio.inet.sftp.events;

import com.elrorio.inet.sftp.Sftp;
import com.elrorio.util.Parameters;

public abstract class SftpTransferCompleteEvent extends SftpEvent {
    protected SftpTransferCompleteEvent(Sftp sftp, String filename, String path, String localPath, long filesize, long time) {
        super(sftp);

        // Only filename must be non-null; path and localPath are stored even when null.
        Parameters.assertNotNull(filename);

        this.filename = filename;
        this.path = path;
        this.localPath = localPath;
        this.filesize = filesize;
        this.time = time;

        if(!Parameters.isDisabled()) {
            setParameters(new Parameters[5]);
        }
    }

    public String getFilename() {
        return filename;
    }

    public String getPath() {
        return path;
    }

    public String getLocalPath() {
        return localPath;
    }

    public long getFilesize() {
        return filesize;
    }

    public long getTime() {
        return time;
    }

    private final String filename;

    private final String path;

    private final String localPath;

    private final long filesize;
    private final long time;
}
