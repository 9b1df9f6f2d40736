package com.elrorio.inet.sftp.events;

import com.elrorio.inet.sftp.Sftp;
import com.elrorio.util.Assert;

/**
 * Notification that a transfer has completed between an SFTP client and server.
 */
public abstract class SftpTransferCompleteEvent extends SftpEvent {

    /**
     * Holds the state shared by upload and download completion. Subclasses only choose the
     * listener callback.
     */
    private final String fileName;
    private final long fileSize;
    private final long totalTime;
    private final String path; 
    private final String localPath;

    /**
     * Create a <code>SftpTransferCompleteEvent</code> with a specific source,
     * file name, file size and total time.
     *
     * @param source server.
     * @param fileName filename.
     * @param path server path of the transferred file. 
     * @param fileSize file size.
     * @param totalTime total time.
     */
    protected SftpTransferCompleteEvent(Sftp source, String fileName, String path, String localPath, long fileSize, long totalTime) {
        super(source);
        // Only fileName is required. path and localPath may be null.
        Assert.notNull(fileName);
        this.fileName = fileName;
        this.path = path; 
        this.localPath = localPath; 
        this.fileSize = fileSize;
        // fileSize and totalTime are stored unchecked. A rate of fileSize / totalTime throws
        // ArithmeticException when totalTime is 0.
        this.totalTime = totalTime;
    }

    /**
     * Returns the transferred file name.
     *
     * @return the file name.
     */
    public String getFilename() {
        return fileName;
    }

    public String getPath() {
        return path;
    }

    /**
     * Returns the local path of the transferred file.
     *
     * @return the local path.
     */
    public String getLocalPath() {
    	return localPath; 
    }
    
    /**
     * Get transferred file size.
     *
     * @return the file size in bytes.
     */
    public long getFilesize() {
        return fileSize;
    }

    /**
     * Get total transfer time.
     *
     * @return total transfer time.
     */
    public long getTime() {
        return totalTime;
    }
}
