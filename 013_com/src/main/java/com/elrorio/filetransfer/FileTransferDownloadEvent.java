/*
 * Immutable record of one download: remote filename and path, local path, size, time and an
 * interrupted flag, all set once in the constructor and dispatched by accept to a listener's
 * download callback.
 */
package com.elrorio.filetransfer;

public class FileTransferDownloadEvent extends FileTransferEvent {

    private final String filename;
    private final String path;
    private final String localPath;
    private final long size;
    private final long time;
    /**
     * Only stored and returned here; toString does not mention it, so an interrupted download
     * prints the same as a complete one.
     */
    private final boolean interrupted;

    public FileTransferDownloadEvent(Object source, String filename, String path, String localPath, long size, long time, boolean interrupted) {
        super(source);

        this.filename = filename;
        this.path = path;
        this.localPath = localPath;
        this.size = size;
        this.time = time;
        this.interrupted = interrupted;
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

    public long getSize() {
        return size;
    }

    public long getTime() {
        return time;
    }

    public boolean isInterrupted() {
        return interrupted;
    }

    public void accept(FileTransferListener listener) {
        if (listener != null) {
            listener.download(this);
        }
    }

    /**
     * Reports size as bytes and time as milliseconds, and leaves the local path out of the text.
     */
    public String toString() {
        return "Downloaded file " + filename + " ," + size + " bytes in " + time + " ms. from remote directory path " + path;
    }
}
