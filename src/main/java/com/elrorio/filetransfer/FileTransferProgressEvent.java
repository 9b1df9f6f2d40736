package com.elrorio.filetransfer;

/**
 * This event object is for monitoring file uploads/downloads. Depending on which
 * event it is, it will contain different data about the file upload/download.
 */
public class FileTransferProgressEvent extends FileTransferEvent {

    public static final int UPLOAD = 0;
    public static final int DOWNLOAD = 1;

    private final String filename;
    private final String absolutePath;
    private final String localFilePath;
    private final int mode;
    private final long bytes;
    private final long totalBytes;
    private final long readBytes;

    private static final String[] STRINGS = new String[] {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };

    /**
     * Reverses the XOR encoding applied to string literals.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 23;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 38;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Constructor for the FileTransferProgressEvent object
     */
    public FileTransferProgressEvent(FileTransfer source, String filename, String absolutePath,
                                     String localFilePath, int mode, long bytes, long readBytes, long totalBytes) {
        super(source);
        this.filename = filename;
        this.absolutePath = absolutePath;
        this.localFilePath = localFilePath;
        this.mode = mode;
        this.bytes = bytes;
        this.readBytes = readBytes;
        this.totalBytes = totalBytes;
    }

    public FileTransferProgressEvent(FileTransfer source,
                                     String filename,
                                     String absolutePath,
                                     int mode,
                                     long bytes,
                                     long totalBytes) {
        this(source, filename, absolutePath, "", mode, bytes, 0L, totalBytes);
    }

    public FileTransferProgressEvent(FileTransfer source,
                                     String filename,
                                     String absolutePath,
                                     int mode,
                                     long bytes,
                                     long readBytes,
                                     long totalBytes) {
        this(source, filename, absolutePath, "", mode, bytes, readBytes, totalBytes);
    }

    /**
     * Returns the currently transferred number of bytes
     *
     * @return number of bytes currently transferred
     */
    public long getBytes() {
        return bytes;
    }

    /**
     * Returns the total number of bytes for current file
     *
     * @return total number of bytes
     */
    public long getTotalBytes() {
        return totalBytes;
    }

    /**
     * Returns number of bytes read from file for transfer
     *
     * @return number of bytes read
     */
    public long getReadBytes() {
        return readBytes;
    }

    /**
     * Returns the filename for the event object
     *
     * @return filename for the event object
     */
    public String getFilename() {
        return filename;
    }

    /**
     * Returns the local filepath
     *
     * @return filepath
     */
    public String getLocalFilePath() {
        return localFilePath;
    }

    /**
     * Returns the absolute filepath.
     *
     * @return absolute path
     */
    public String getAbsolutePath() {
        return absolutePath;
    }

    /**
     * Returns the type of transfer occurring. Possible types are either
     * FileTransferProgressEvent.UPLOAD or FileTransferProgressEvent.DOWNLOAD
     *
     * @return type of transfer
     */
    public int getMode() {
        return mode;
    }

    /**
     * Accepts a listener and invokes the appropriate callback of
     * {@link FileTransferListener}
     *
     * @param listener listener to notify
     */
    @Override
    public void accept(FileTransferListener listener) {
        listener.progress(this);
    }

    /**
     * Generates and returns a string representation of the object
     *
     * @return string representation of the object
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(STRINGS[3]).append(bytes);
        sb.append(STRINGS[1]).append(totalBytes);
        sb.append(STRINGS[6]).append(readBytes);
        sb.append(STRINGS[2]).append(filename).append('\'');
        sb.append(STRINGS[4]).append(localFilePath).append('\'');
        sb.append(STRINGS[0]).append(absolutePath).append('\'');
        sb.append(STRINGS[5]).append(mode);
        sb.append('}');
        return sb.toString();
    }
}
