package com.elrorio.filetransfer;

import com.elrorio.util.FtpEventListener;

import java.util.HashMap;
import java.util.Map;

public class FileTransferUploadEvent extends FileTransferEvent {
    private static final String[] labels;

    static {
        String[] decoded = new String[6];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char segmentLength = '\u0007';
        int offset = -1;
        outer:
        while (true) {
            int key = 65;
            ++offset;
            String segment = encoded.substring(offset, offset + segmentLength);
            // -1 while reading the first encoded block, 0 while reading the second
            int pass = -1;
            while (true) {
                char[] chars = segment.toCharArray();
                int length = chars.length;
                int index = 0;
                while (true) {
                    if (length <= index) {
                        String value = new String(chars).intern();
                        switch (pass) {
                            case 0:
                                decoded[count++] = value;
                                if ((offset += segmentLength) < encodedLength) {
                                    segmentLength = encoded.charAt(offset);
                                    break;
                                }
                                labels = decoded;
                                break outer;
                            default:
                                decoded[count++] = value;
                                if ((offset += segmentLength) < encodedLength) {
                                    segmentLength = encoded.charAt(offset);
                                    continue outer;
                                }
                                encoded = "";
                                encodedLength = "".length();
                                segmentLength = '\u0007';
                                offset = -1;
                                break;
                        }
                        key = 106;
                        ++offset;
                        segment = encoded.substring(offset, offset + segmentLength);
                        pass = 0;
                        break;
                    }
                    char c = chars[index];
                    int mod = index % 7;
                    int mask = mod != 0 ? (mod != 1 ? (mod != 2 ? (mod != 3 ? (mod != 4 ? (mod != 5 ? 113 : 124) : 4) : 126) : 88) : 69) : 123;
                    chars[index] = (char) (c ^ (key ^ mask));
                    ++index;
                }
            }
        }
    }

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
        return this.filename;
    }

    public String getPath() {
        return this.path;
    }

    public String getLocalPath() {
        return this.localPath;
    }

    public long getSize() {
        return this.size;
    }

    public long getTime() {
        return this.time;
    }

    public Object attributeFor(String attribute) {
        return this.attributes.get(attribute);
    }

    public Object attributeFor(String attribute, Object defaultValue) {
        Object value;
        FtpEventListener[] ftpEventListenerArray = FileTransferEvent.eventListeners();
        Object object = value = this.attributeFor(attribute);
        if (ftpEventListenerArray != null) {
            object = object != null ? value : defaultValue;
        }
        return object;
    }

    @Override
    public void accept(FileTransferListener listener) {
        listener.upload(this);
    }

    public String toString() {
        return FileTransferUploadEvent.labels[5] + this.filename + '\'' + FileTransferUploadEvent.labels[1] + this.path + '\'' + FileTransferUploadEvent.labels[2] + this.localPath + '\'' + FileTransferUploadEvent.labels[0] + this.size + FileTransferUploadEvent.labels[4] + this.time + FileTransferUploadEvent.labels[3] + this.attributes + '}';
    }
}
