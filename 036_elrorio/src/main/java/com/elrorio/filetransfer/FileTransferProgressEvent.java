package com.elrorio.filetransfer;

/**
 * Notification Event used for upload/download progress.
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

    /**
     * @param transfer     the {@link FileTransfer} that notifies this event
     * @param filename     the filename
     * @param absolutePath the absolute remote path for download/upload
     * @param localFilePath the local file path
     * @param mode         the upload/download mode.
     * @param bytes        bytes transfered
     * @param readBytes    the number of bytes read
     * @param totalBytes   the total number of bytes to transfer
     */
    public FileTransferProgressEvent(FileTransfer transfer, String filename, String absolutePath, String localFilePath, int mode, long bytes, long readBytes, long totalBytes) {
        super(transfer);

        this.filename = filename;
        this.absolutePath = absolutePath;
        this.localFilePath = localFilePath;
        this.mode = mode;
        this.bytes = bytes;
        this.readBytes = readBytes;
        this.totalBytes = totalBytes;
    }

    /**
     * @param transfer     the {@link FileTransfer} that notifies this event
     * @param filename     the filename
     * @param absolutePath the absolute remote path for download/upload
     * @param mode         the upload/download mode.
     * @param bytes        bytes transfered
     * @param totalBytes   the total number of bytes to transfer
     */
    public FileTransferProgressEvent(FileTransfer transfer, String filename, String absolutePath, int mode, long bytes, long totalBytes) {
        this(transfer, filename, absolutePath, "", mode, bytes, 0L, totalBytes);
    }

    /**
     * @param transfer     the {@link FileTransfer} that notifies this event
     * @param filename     the filename
     * @param absolutePath the absolute remote path for download/upload
     * @param mode         the upload/download mode.
     * @param bytes        bytes transfered
     * @param readBytes    the number of bytes read
     * @param totalBytes   the total number of bytes to transfer
     */
    public FileTransferProgressEvent(FileTransfer transfer, String filename, String absolutePath, int mode, long bytes, long readBytes, long totalBytes) {
        this(transfer, filename, absolutePath, "", mode, bytes, readBytes, totalBytes);
    }

    /**
     * @return the number of transferred bytes.
     */
    public long getBytes() {
        return this.bytes;
    }

    /**
     * @return the number of bytes to transfer.
     */
    public long getTotalBytes() {
        return this.totalBytes;
    }

    /**
     * @return the number of read bytes.
     */
    public long getReadBytes() {
        return this.readBytes;
    }

    /**
     * @return the filename.
     */
    public String getFilename() {
        return filename;
    }

    /**
     * @return the local file path for download/upload
     */
    public String getLocalFilePath() {
        return localFilePath;
    }

    /**
     * @return absolute path for download/upload.
     */
    public String getAbsolutePath() {
        return this.absolutePath;
    }

    /**
     * @return the upload/download mode.
     */
    public int getMode() {
        return this.mode;
    }

    /**
     * Notifies a {@link FileTransferListener} instance
     */
    @Override
    public void accept(FileTransferListener listener) {
        listener.progress(this);
    }

    @Override
    public String toString() {
        return strings[4] + bytes +
                strings[2] + totalBytes +
                strings[3] + readBytes +
                strings[1] + filename + '\'' +
                strings[5] + localFilePath + '\'' +
                strings[0] + absolutePath + '\'' +
                strings[6] + mode +
                '}';
    }

    private static final String[] strings = decode("", "", "", "", "", "", "");

    /**
     * Reverses the XOR masking of the string table.
     */
    private static String[] decode(String... encoded) {
        int[] key = {45, 2, 127, 81, 86};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                chars[position] = (char) (chars[position] ^ key[position % 5]);
            }
            decoded[index] = new String(chars).intern();
        }
        return decoded;
    }
}
