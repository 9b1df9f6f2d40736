package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.DirectoryEntry;
import com.elrorio.inet.PathUtils;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.util.ClassSets;
import com.elrorio.util.Preconditions;
import com.elrorio.util.UnixFileType;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

class FileIterator implements Iterator<File> {

    private static final String[] strings;

    private final byte[] handle;
    private final List<DirectoryEntry> pending;
    final ConnectionFile connection;

    static {
        String[] values = new String[2];
        int valueIndex = 0;
//data section
        String section = "";
        int dataLength = section.length();
        int dataSeed = 6;
        int partLength = 23;
        int dataOffset = -1;
//value decoder
        while (true) {
            dataOffset++;
            char[] chars = section.substring(dataOffset, dataOffset + partLength).toCharArray();
//string decoder
            for (int iter = 0; iter < chars.length; iter++) {
                int terminatedKey;
                switch (iter % 7) {
                    case 0:    terminatedKey = 14;    break;
                    case 1:    terminatedKey = 1;    break;
                    case 2:    terminatedKey = 75;    break;
                    case 3:    terminatedKey = 66;    break;
                    case 4:    terminatedKey = 63;    break;
                    case 5:    terminatedKey = 87;    break;
                    default:    terminatedKey = 19;    break;
                }
                chars[iter] = (char) (chars[iter] ^ (dataSeed ^ terminatedKey));
            }
            values[valueIndex++] = new String(chars).intern();
            if ((dataOffset += partLength) < dataLength) {
                partLength = section.charAt(dataOffset);
                continue;
            }
            break;
        }
        strings = values;
    }

    private FileIterator(ConnectionFile connection, byte[] handle) {
        this.connection = connection;
        Preconditions.requireNonNull(handle);
        this.handle = handle;
        this.pending = new LinkedList<DirectoryEntry>();
        loadEntries();
    }

    @Override
    public boolean hasNext() {
        return !pending.isEmpty();
    }

    @Override
    public File next() {
        Preconditions.checkState(hasNext(), strings[0]);
        DirectoryEntry nameAttrs = pending.remove(0);
        String childPath = PathUtils.join(connection.relativePath, nameAttrs.name);
        com.elrorio.inet.synchronizer.domain.FileType type;
        if (UnixFileType.DIRECTORY == nameAttrs.attributes.type) {
            type = com.elrorio.inet.synchronizer.domain.FileType.DIRECTORY;
        } else if (UnixFileType.SYMBOLIC_LINK == nameAttrs.attributes.type) {
            type = com.elrorio.inet.synchronizer.domain.FileType.SYMBOLIC_LINK;
        } else {
            type = com.elrorio.inet.synchronizer.domain.FileType.REGULAR;
        }
        long size = nameAttrs.attributes.size != null ? nameAttrs.attributes.getSize() : 0;
        long lastAccess = nameAttrs.attributes.getAccessTime();
        com.elrorio.inet.synchronizer.domain.FileAttributes attrs =
                com.elrorio.inet.synchronizer.domain.FileAttributes.of(type, size, lastAccess);
        loadEntries();
        return new ConnectionFile(connection.session, connection.openCount, connection.rootPath, childPath, attrs, connection.logger);
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    private void loadEntries() {
        final String sig = CancelToken.current();
        try {
            while (pending.isEmpty()) {
                DirectoryEntry[] newEntries = connection.session.readDirectory(handle);
                if (newEntries == null) {
                    return;
                }
                ClassSets.addAll(this.pending, newEntries);
                if (sig != null) return;
            }
        } catch (Exception e) {
            connection.logWarning(strings[1], e);
        }
    }
}
