package com.elrorio.filetransfer;

import java.util.HashMap;
import java.util.Map;

public class FileTransferUploadEvent extends FileTransferEvent {

    private final String filename;

    private final String path;

    private final String localPath;

    private final long size;

    private final long time;

    private final Map<String, Object> attributes;

    public FileTransferUploadEvent(FileTransfer source, String filename, String path, String localPath, long size, long time, Map<String, Object> attributes) {
        super(source);
        this.filename = filename;
        this.path = path;
        this.localPath = localPath;
        this.size = size;
        this.time = time;
        this.attributes = attributes;
    }

    public FileTransferUploadEvent(FileTransfer source, String filename, String path, String localPath, long size, long time) {
        this(source, filename, path, localPath, size, time, new HashMap<String, Object>());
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

    public Object attributeFor(String key) {
        return attributes.get(key);
    }

    public Object attributeFor(String key, Object defaultValue) {
        Object value = attributeFor(key);
        return value != null ? value : defaultValue;
    }

    @Override
    public void accept(FileTransferListener listener) {
        listener.upload(this);
    }

    @Override
    public String toString() {
        return labels[4] + filename + '\'' + labels[3] + path + '\'' + labels[1] + localPath + '\'' + labels[5] + size + labels[2] + time + labels[0] + attributes + '}';
    }

    private static final String[] labels;

    static {
        // unscrambles the label texts, stored in two packed runs with different seeds
        String[] values = new String[6];
        int count = unpack(values, 0, "", '\r', 4);
        unpack(values, count, "", '#', 62);
        labels = values;
    }

    // each entry is preceded by its length as a char, except the first whose length is given
    private static int unpack(String[] target, int count, String packed, int firstLength, int seed) {
        int length = firstLength;
        int position = 0;
        while (true) {
            target[count++] = unscramble(packed.substring(position, position + length), seed);
            position += length;
            if (position >= packed.length()) {
                return count;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    private static String unscramble(String text, int seed) {
        char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 7;
                    break;
                case 4:
                    key = 116;
                    break;
                case 5:
                    key = 113;
                    break;
                default:
                    key = 55;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }
}
