package com.elrorio.inet.sftp.events;

import com.elrorio.inet.sftp.Sftp;
import com.elrorio.util.Debug;

/**
 * Transfer complete event.
 */
public abstract class SftpTransferCompleteEvent extends SftpEvent {
    private final String filename;
    private final String path;
    private final String localPath;
    private final long filesize;
    private final long time;

    /**
     * Constructs an <code>SftpTransferCompleteEvent</code>.
     * @param source the <code>Sftp</code> source.
     * @param filename the filename.
     * @param path the file path.
     * @param localPath the local file path.
     * @param filesize the size of the file.
     * @param time the elapsed time.
     * @exception NullPointerException if <code>source</code> or <code>filename</code> is <code>null</code>.
     */
    protected SftpTransferCompleteEvent(Sftp source, String filename, String path, String localPath, long filesize, long time) {
		super(source);
        boolean flag = SftpEvent.sftpEventFlag;
        Debug.checkNotNull((Object) filename);
        this.filename   = filename;
        this.path       = path;
        this.localPath  = localPath;
        this.filesize   = filesize;
        this.time       = time;
        if (Debug.flag)
            SftpEvent.sftpEventFlag = !flag;
    }

    /**
     * Returns the filename.
     * @return the filename.
     */
    public String getFilename() {
        return filename;
    }

    /**
     * Returns the file path.
     * @return the file path.
     */
    public String getPath() {
        return path;
    }

    /**
     * Returns the local file path.
     * @return the local file path.
     */
    public String getLocalPath() {
        return localPath;
    }

    /**
     * Returns the file size.
     * @return the file size.
     */
    public long getFilesize() {
        return filesize;
    }

    /**
     * Returns the elapsed time.
     * @return the elapsed time.
     */
    public long getTime() {
        return time;
    }
}
