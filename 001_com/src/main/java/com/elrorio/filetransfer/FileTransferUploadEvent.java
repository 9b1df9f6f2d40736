package com.elrorio.filetransfer;

import java.util.Collections;
import java.util.Map;

/**
 * Upload event
 */
public class FileTransferUploadEvent extends FileTransferEvent {

    private final String filename;
    private final String remotePath;
    private final String localPath;
    private final long size;
    private final long time;
    private final Map<String, Object> attributes;
    private static final String[] TEXTS;

    // Decodes the string table used by toString(); it is packed in two parts
    static {
        String[] decoded = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\b';
        int pos = -1;
        int seed = 55;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 6;
                        break;
                    case 1:
                        key = 51;
                        break;
                    case 2:
                        key = 64;
                        break;
                    case 3:
                        key = 83;
                        break;
                    case 4:
                        key = 63;
                        break;
                    case 5:
                        key = 102;
                        break;
                    default:
                        key = 75;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (seed ^ key));
            }
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
            } else if (!secondPart) {
                packed = "";
                packedLength = "".length();
                chunkLength = '\u0007';
                pos = -1;
                seed = 39;
                secondPart = true;
            } else {
                break;
            }
        }
        TEXTS = decoded;
    }

    /**
     * Constructor assigning objects so that they can be retrived later.
     * @param source FileTransfer object generating this event
     * @param filename file filename
     * @param remotePath Path where file was uploaded
     * @param localPath Path from where file was uploaded
     * @param size file size
     * @param time time value of this upload
     * @param attributes additional attributes, looked up by <code>attributeFor</code>
     */
    public FileTransferUploadEvent(FileTransfer source, String filename, String remotePath, String localPath,
                                   long size, long time, Map<String, Object> attributes) {
        super(source);
        this.filename = filename;
        this.remotePath = remotePath;
        this.localPath = localPath;
        this.size = size;
        this.time = time;
        this.attributes = attributes;
    }

    public FileTransferUploadEvent(FileTransfer source, String filename, String remotePath, String localPath,
                                   long size, long time) {
        this(source, filename, remotePath, localPath, size, time, Collections.<String,Object>emptyMap());
    }

    /** @return Filename of the uploaded file */
    public String getFilename() {
        return filename;
    }

    /** @return Path where file was uploaded */
    public String getPath() {
        return remotePath;
    }

    /** @return Path from where file was uploaded */
    public String getLocalPath() {
        return localPath;
    }

    /** @return Size of uploaded file */
    public long getSize() {
        return size;
    }

    public long getTime() {
        return time;
    }

    public Object attributeFor(String key) {
        return attributes.get(key);
    }

    public Object attributeFor(String key, Object aDefault) {
        Object result = attributeFor(key);
        return result == null ? aDefault : result;
    }

    @Override
    public void accept(FileTransferListener listener) {
        listener.upload(this);
    }

    @Override
    public String toString() {
        return TEXTS[3] + filename + '\'' + TEXTS[0] + remotePath + '\''
               + TEXTS[1] + localPath + '\'' + TEXTS[5] + size + TEXTS[4] + time + TEXTS[2]
               + attributes + '}';
    }
}
