/*
 * Abstract base for events sent when a transfer ends, holding the remote file name and path, the
 * local path, the file size and a time value. It does not implement accept, so each concrete
 * subclass chooses which listener callback receives it.
 */
package com.elrorio.inet.sftp.events;

import com.elrorio.Preconditions;
import com.elrorio.inet.sftp.Sftp;
import com.elrorio.inet.sftp.protocol.messages.Message;

/**
 * SFTP transfer complete event.
 */
public abstract class SftpTransferCompleteEvent extends SftpEvent {

    private final String filename;
    private final String path;
    private final String localPath;
    private final long filesize;
    private final long time;

    protected SftpTransferCompleteEvent(Sftp sftp, String filename, String path,
                                        String localPath, long filesize, long time)
    {
        super(sftp);
        int count = eventCount;
        // Only filename is checked; path and localPath are stored as given and may be null.
        Preconditions.checkNotNull((Object) filename);
        this.filename = filename;
        this.path = path;
        this.localPath = localPath;
        this.filesize = filesize;
        this.time = time;
        if (Message.flag) {
            eventCount = count + 1;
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
}
