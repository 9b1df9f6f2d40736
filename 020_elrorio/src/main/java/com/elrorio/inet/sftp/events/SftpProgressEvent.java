package com.elrorio.inet.sftp.events;

import com.elrorio.inet.sftp.Sftp;
import com.elrorio.util.FtpEventListener;

/**
 * This event is used when an upload or download is in progress.
 * <p>
 * The purpose of this event is to indicate the current progress of an
 * upload/download. It stores the number of bytes that have currently been
 * up/downloaded as well as the total number of bytes.
 */
public class SftpProgressEvent extends SftpEvent {

    /**
     * Constant that is returned by getMode (to indicate upload)
     */
    public static final int UPLOAD = 0;
    /**
     * Constant that is returned by getMode to indicate download.
     */
    public static final int DOWNLOAD = 1;

    private final String filename;
    private final String path;
    private final String localFilePath;
    private final int mode;
    private final long totalBytes;
    private final long bytes;

    public SftpProgressEvent(Sftp sftp, String filename, String path, String localFilePath, int mode, long totalBytes, long bytes) {
        super(sftp);
        String[] stringTable = SftpEvent.getStringTable();

        FtpEventListener.notNull((Object) filename);

        this.filename = filename;
        this.path = path;
        this.localFilePath = localFilePath;
        this.mode = mode;
        this.totalBytes = totalBytes;
        this.bytes = bytes;
        if (stringTable != null) {
            FtpEventListener.setMarker("");
        }
    }

    /**
     * Returns the name of the file being uploaded/downloaded
     *
     * @return Returns the name of the file being uploaded/downloaded
     */
    public String getFilename() {
        return filename;
    }

    public String getPath() {
        return path;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }
    /**
     * Returns the current mode (either UPLOAD or DOWNLOAD)
     */
    public int getMode() {
        return mode;
    }

    /**
     * Returns the number of bytes that have been up/downloaded.
     *
     * @see #getTotalBytes
     */
    public long getBytes() {
        return bytes;
    }

    /**
     * Returns the total number of bytes to be up/downloaded.
     *
     * @see #getBytes
     */
    public long getTotalBytes() {
        return totalBytes;
    }

    @Override
    public void accept(SftpListener listener) {
        listener.progress(this);
    }
}
