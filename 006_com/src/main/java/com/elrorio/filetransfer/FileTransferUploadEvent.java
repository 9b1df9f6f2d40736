package com.elrorio.filetransfer;

import java.util.HashMap;
import java.util.Map;

public class FileTransferUploadEvent extends FileTransferEvent {

    private final static String[] labels;
    private static final long serialVersionUID = 1531367655867282201L;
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

    public Object attributeFor(String attributeName) {
        return attributes.get(attributeName);
    }

    public Object attributeFor(String attributeName, Object def) {
        Object attr = attributeFor(attributeName);
        return attr != null ? attr : def;
    }

    public void accept(FileTransferListener l) {
        l.upload(this);
    }

    // Decodes the encoded toString labels, stored in two encoded parts.
    static {
        String[] lbls = new String[6];
        int idx = 0;
        String pkg = "";
        int length = pkg.length();
        int sz = 8;
        int n = -1;
        int key = 81;
        boolean lastPart = false;
        while (true) {
            char[] chrs = pkg.substring(++n, n + sz).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 98;
                        break;
                    case 1:
                        mask = 33;
                        break;
                    case 2:
                        mask = 1;
                        break;
                    case 3:
                        mask = 76;
                        break;
                    case 4:
                        mask = 105;
                        break;
                    case 5:
                        mask = 24;
                        break;
                    default:
                        mask = 14;
                        break;
                }
                chrs[i] ^= key ^ mask;
                i++;
            } while (i < chrs.length);
            lbls[idx++] = new String(chrs).intern();
            if ((n += sz) < length) {
                sz = pkg.charAt(n);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            pkg = "";
            length = pkg.length();
            sz = 35;
            n = -1;
            key = 73;
        }
        labels = lbls;
    }

    public String toString() {
        return new StringBuilder().append(labels[4]).append(filename).append('\'').append(labels[0]).append(path).append('\'').append(labels[1]).append(localPath).append('\'').append(labels[5]).append(size).append(labels[2]).append(time).append(labels[3]).append(attributes).append('}').toString();
    }
}
