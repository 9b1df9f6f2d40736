/*
 * Immutable progress report for one file transfer, holding the file name, remote path, local path,
 * direction and byte counts, which accept hands to SftpListener.progress. Only filename is
 * null-checked here, so path and localFilePath may be null.
 */
package com.elrorio.inet.sftp.events;

import com.elrorio.inet.sftp.Sftp;
import com.elrorio.util.Parameters;

public class SftpProgressEvent extends SftpEvent {

    /**
     * These are the values expected in mode, but the constructor stores any int without checking
     * it against them.
     */
    public static final int UPLOAD = 0;
    public static final int DOWNLOAD = 1;

    private final String filename;
    private final String path;
    private final String localFilePath;
    private final int mode;
    private final long totalBytes;
    private final long bytes;

    public SftpProgressEvent(final Sftp source, final String filename, final String path,
                             final String localFilePath, final int mode, final long totalBytes,
                             final long bytes) {

        super(source);

        Parameters.assertNotNull(filename);

        int[] state = SftpEvent.getOwnerState();

        this.filename = filename;

        int[] stateCopy = state;

        this.path = path;
        this.localFilePath = localFilePath;
        this.mode = mode;
        this.totalBytes = totalBytes;
        this.bytes = bytes;

        // Runs at most once: when the shared owner state in SftpEvent is set, the Parameters
        // counter becomes getState() plus one, so a state of 4 gives a counter of 5.
        while (stateCopy != null) {

            int count = Parameters.getState() + 1;

            Parameters.setCounter(count);

            return;
        }
    }

    public String getFilename() {

        return filename;
    }

    public String getPath() {

        return path;
    }

    public String getLocalFilePath() {

        return localFilePath;
    }

    public int getMode() {

        return mode;
    }

    public long getBytes() {

        return bytes;
    }

    public long getTotalBytes() {

        return totalBytes;
    }

    @Override
    public void accept(SftpListener listener) {

        listener.progress(this);
    }
}
