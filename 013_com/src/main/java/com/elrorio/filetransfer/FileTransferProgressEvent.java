/*
 * Snapshot of transfer progress for one file, with a direction mode and three byte counters,
 * handed by accept to a listener's progress callback. The three constructors differ only in which
 * optional fields they fill.
 */
package com.elrorio.filetransfer;

public class FileTransferProgressEvent extends FileTransferEvent {
    /**
     * Expected values for mode; the constructors store any int without checking it against these.
     */
    public final static int UPLOAD = 0;
    public final static int DOWNLOAD = 1;

    private long bytes;
    private long totalBytes;
    private long readBytes;
    private String filename;
    private String localFilePath;
    private String path;
    private int mode;

    /**
     * Short form: readBytes starts at 0 and localFilePath stays null.
     */
    public FileTransferProgressEvent(Object source, String filename, String path, int mode, long bytes, long totalBytes) {
        super(source);

        this.filename = filename;
        this.path = path;
        this.mode = mode;
        this.bytes = bytes;
        this.readBytes = 0;
        this.totalBytes = totalBytes;
    }

    /**
     * Leaves localFilePath null; use the last constructor when a local path is known.
     */
    public FileTransferProgressEvent(Object source, String filename, String path, int mode, long bytes, long readBytes, long totalBytes) {
        super(source);

        this.filename = filename;
        this.path = path;
        this.mode = mode;
        this.bytes = bytes;
        this.readBytes = readBytes;
        this.totalBytes = totalBytes;
    }

    public FileTransferProgressEvent(Object source, String filename, String path, String localFilePath, int mode, long bytes, long readBytes, long totalBytes) {
        super(source);

        this.filename = filename;
        this.path = path;
        this.localFilePath = localFilePath;
        this.mode = mode;
        this.bytes = bytes;
        this.readBytes = readBytes;
        this.totalBytes = totalBytes;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public long getReadBytes() {
        return readBytes;
    }

    public int getMode() {
        return mode;
    }

    public String getFilename() {
        return filename;
    }

    /**
     * Returns the path given to the constructor unchanged; no resolution to an absolute path
     * happens here.
     */
    public String getAbsolutePath() {
        return path;
    }

    public long getBytes() {
        return bytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void accept(FileTransferListener listener) {
        // A null listener receives nothing.
        if (listener != null) {
            listener.progress(this);
        }
    }
}
