package com.elrorio.filetransfer;

/**
 * The event triggered when an upload takes place.
 *
 */
public class FileTransferUploadEvent extends FileTransferEvent {

    private final String filename;
    private final String path;
    private final String localPath;
    private final long size;
    private final long time;
    private final String as2MessageId;

    /**
     * Instantiates a new FileTransferUploadEvent instance.
     *
     * @param source the {@link FileTransfer} object that triggered this event.
     * @param filename the file name.
     * @param path the file path in the server.
     * @param localPath the filename in the file system.
     * @param size the file size.
     * @param time the elapsed time for the upload operation.
     * @param as2MessageId the AS2 message id
     */
    public FileTransferUploadEvent(FileTransfer source, String filename, String path, String localPath, long size, long time, String as2MessageId) {
        super(source);
        this.filename = filename;
        this.path = path;
        this.localPath = localPath;
        this.size = size;
        this.time = time;
        this.as2MessageId = as2MessageId;
    }
    
    /**
     * Instantiates a new FileTransferUploadEvent instance.
     *
     * @param source the {@link FileTransfer} object that triggered this event.
     * @param filename the file name.
     * @param path the file path in the server.
     * @param localPath the filename in the file system.
     * @param size the file size.
     * @param time the elapsed time for the upload operation.
     */
    public FileTransferUploadEvent(FileTransfer source, String filename, String path, String localPath, long size, long time) {
    	this(source, filename, path, localPath, size, time, null);
    }

    /**
     * Gets the filename.
     *
     * @return the filename.
     */
    public String getFilename() {
        return filename;
    }

    /**
     * Gets the file path in the server.
     *
     * @return the file path in the server.
     */
    public String getPath() {
        return path;
    }

    /**
     * Gets the filename in the file system.
     *
     * @return the filename in the file system.
     */
    public String getLocalPath() {
        return localPath;
    }

    /**
     * Gets the file size.
     *
     * @return the size.
     */
    public long getSize() {
        return size;
    }

    /**
     * Gets the elapsed time for the upload operation.
     *
     * @return the elapsed time for the upload operation.
     */
    public long getTime() {
        return time;
    }

    /**
     * Gets the AS2 message id if set, null otherwise
     *
     * @return The AS2 message id.
     */
    public String getAs2MessageId() {
        return as2MessageId;
    }
  
    /**
     * This event "accept" operation.
     * Sends the event to <code>listener</code>.
     *
     * @param listener the listener who receives the event.
     */
    @Override
    public void accept(FileTransferListener listener) {
        listener.upload(this);
    }


    @Override
    public String toString() {
        return TEXT[5] +
                filename +
                '\'' +
                TEXT[4] +
                path +
                '\'' +
                TEXT[2] +
                localPath +
                '\'' +
                TEXT[1] +
                size +
                TEXT[0] +
                time +
                TEXT[3] +
                as2MessageId +
                '}';
    }
    
    private static final String[] TEXT = decodeStrings();

    private static String[] decodeStrings() {
        String[] strings = new String[6];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        strings[3] = decode("");
        strings[4] = decode("");
        strings[5] = decode("");
        return strings;
    }

    // Unmasks a string constant stored XOR-encoded with a five-value cycle.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 43;
                    break;
                case 1:
                    mask = 72;
                    break;
                case 2:
                    mask = 20;
                    break;
                case 3:
                    mask = 21;
                    break;
                default:
                    mask = 126;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
