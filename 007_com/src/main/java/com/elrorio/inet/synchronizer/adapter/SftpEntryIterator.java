package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.sftp.protocol.v3.messages.NameEntry;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.Parameters;
import com.elrorio.util.UnixFileType;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

public class SftpEntryIterator implements Iterator<File> {

    final SftpFileSystem owner;
    private final byte[] handle;
    private final List<NameEntry> pending;

    protected SftpEntryIterator(SftpFileSystem owner, byte[] handle) {
        this.owner = owner;
        Parameters.assertNotNull(handle);
        this.handle = handle;
        this.pending = new LinkedList<>();
        fill();
    }

    @Override
    public boolean hasNext() {
        return !pending.isEmpty();
    }

    @Override
    public File next() {
        Parameters.assertStateValid(hasNext(), strings[1]);
        NameEntry entry = pending.remove(0);
        String path = VfsPaths.join(owner.relative, entry.filename);
        File.Type type;
        long lastModified, size = entry.attributes.size();
        try {
            if (UnixFileType.DIRECTORY == entry.attributes.fileType) {
                type = File.Type.DIRECTORY;
            } else if (UnixFileType.SYMBOLIC_LINK == entry.attributes.fileType) {
                type = File.Type.SYMBOLIC_LINK;
            } else {
                type = File.Type.REGULAR;
            }
            if (entry.attributes.modificationTime != null) {
                lastModified = entry.attributes.modificationTime();
            } else {
                lastModified = 0L;
            }
        } catch (UnsupportedOperationException e) {
            throw (UnsupportedOperationException) passThrough(e);
        }
        File.Attributes attributes = File.Attributes.attributesFor(type, lastModified, size);
        fill();
        return new SftpFileSystem(owner.client, owner.basePath, owner.root, path, attributes, owner.strings);
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    private void fill() {
        // a null marker limits the refill to a single directory read
        String marker = FlowGuard.marker();
        try {
            while (pending.isEmpty()) {
                NameEntry[] names = owner.client.readDirectory(handle);
                if (names == null) {
                    return;
                }
                pending.addAll(Arrays.stream(names)
                        .filter(SftpEntryIterator::isVisibleEntry)
                        .collect(Collectors.toList()));
                if (marker == null) {
                    return;
                }
            }
        } catch (Exception e) {
            owner.reportError(strings[2], e);
        }
    }

    private static boolean isVisibleEntry(NameEntry e) {
        return !"".equals(e.filename)
                && !strings[0].equals(e.filename);
    }

    private static Exception passThrough(Exception e) {
        return e;
    }

    private static final String[] strings;

    // decodes the message string table
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0002';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 38;
                        break;
                    case 1:
                        key = 104;
                        break;
                    case 2:
                        key = 41;
                        break;
                    case 3:
                        key = 59;
                        break;
                    case 4:
                        key = 65;
                        break;
                    case 5:
                        key = 105;
                        break;
                    default:
                        key = 36;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (40 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += partLength) < packedLength) {
                partLength = packed.charAt(offset);
            } else {
                strings = decoded;
                break;
            }
        }
    }
}
