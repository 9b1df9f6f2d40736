package com.elrorio.inet.ftp;

/**
 * An <code>FtpUploadEvent</code> signifies that the upload listener was activated.
 *
 * @see FtpEvent
 */
public class FtpUploadEvent extends FtpEvent {
    private final String filename;
    private final String path;
    private final String localPath;
    private final long size;
    private final long time;
    private static final String[] labels;

    // Decodes the obfuscated label strings, stored in two encoded blocks.
    static {
        String[] strings = new String[4];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u000e';
        int pos = -1;
        int key = 58;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 77;
                        break;
                    case 1:
                        mask = 127;
                        break;
                    case 2:
                        mask = 65;
                        break;
                    case 3:
                        mask = 9;
                        break;
                    case 4:
                        mask = 91;
                        break;
                    case 5:
                        mask = 96;
                        break;
                    default:
                        mask = 48;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((pos += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\n';
            pos = -1;
            key = 51;
        }
        labels = strings;
    }

    /**
     * Constructs an <code>FtpUploadEvent</code> with the specified source, file name, path, local path, file size and transfer time.
     *
     * @param source    the <code>Object</code> on which the <code>Event</code> initially occured.
     * @param filename  the name of the file
     * @param path      the path
     * @param localPath the local file's path
     * @param size      the size of the file sent
     * @param time      the transfer time
     */
    public FtpUploadEvent(Object source, String filename, String path, String localPath, long size, long time) {
        super(source);
        this.filename = filename;
        this.path = path;
        this.localPath = localPath;
        this.size = size;
        this.time = time;
    }

    /**
     * Returns the name of the uploaded file.
     *
     * @return name of the uploaded file
     */
    public String getFilename() {
        return filename;
    }

    /**
     * Returns the path.
     *
     * @return the path
     */
    public String getPath() {
        return path;
    }

    /**
     * Returns the local path of the file.
     *
     * @return path to local file
     */
    public String getLocalPath() {
        return localPath;
    }

    /**
     * Returns the file size.
     *
     * @return size of file
     */
    public long getSize() {
        return size;
    }

    /**
     * Returns the length of time it took to transfer the file.
     *
     * @return the length of time it took to transfer the file
     */
    public long getTime() {
        return time;
    }

    @Override
    public void accept(FtpListener link) {
        if (link != null) link.upload(this);
    }

    /**
     * Returns the string representation of this event.
     *
     * @return the string representation of this event
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        String[] labels = FtpUploadEvent.labels;
        sb.append(labels[0]).append(filename);
        sb.append(labels[1]).append(size);
        sb.append(labels[2]).append(time);
        sb.append(labels[3]).append(path);
        return sb.toString();
    }
}
