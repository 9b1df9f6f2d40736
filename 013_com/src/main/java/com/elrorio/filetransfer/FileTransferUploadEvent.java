/*
 * Immutable record of one upload: remote filename and path, local path, size and time, dispatched
 * by accept to a listener's upload callback. Unlike the download event it carries no interrupted
 * flag.
 */
package com.elrorio.filetransfer;

public class FileTransferUploadEvent extends FileTransferEvent {

    private final String filename;
    private final String path;
    private final String localPath;
    private final long size;
    private final long time;

    public FileTransferUploadEvent(Object source, String filename, String path, String localPath, long size, long time) {
        super(source);

        this.filename = filename;
        this.path = path;
        this.localPath = localPath;
        this.size = size;
        this.time = time;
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


    public void accept(FileTransferListener listener) {
        // A null listener is skipped.
        if (listener != null)
            listener.upload(this);
    }

    /**
     * Reports size in bytes and time in milliseconds; the local path is left out of the text.
     */
    public String toString() {
        return "Uploaded file " + filename + " ," + size + " bytes in " + time + " ms. to remote directory path " + path;
    }
}
