package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.Entry;
import com.elrorio.inet.PathUtils;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.util.Checks;
import com.elrorio.util.CollectionUtils;
import com.elrorio.util.UnixFileType;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class RemoteEntryIterator2 implements Iterator<File> {

    private final byte[] handle;
    private final List<Entry> pending;
    final RemoteFile2 outer;
    private static final String[] strings;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0017';
        int offset = -1;
        outer: while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int charCount = chars.length;
            int index = 0;
            int remaining = charCount;
            char[] target = chars;
            int key = 21;
            int checkNext;
            if (charCount <= 1) {
                checkNext = 0;
            } else {
                checkNext = 1;
            }
            while (true) {
                if (checkNext == 0) {
                    int mixKey = key;
                    char[] source = target;
                    int position = index;
                    while (true) {
                        char[] dest = source;
                        int destIndex = position;
                        int xorKey = mixKey;
                        char original = source[position];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 106;
                                break;
                            case 1:
                                salt = 10;
                                break;
                            case 2:
                                salt = 46;
                                break;
                            case 3:
                                salt = 102;
                                break;
                            case 4:
                                salt = 82;
                                break;
                            case 5:
                                salt = 26;
                                break;
                            default:
                                salt = 74;
                                break;
                        }
                        dest[destIndex] = (char) (original ^ (xorKey ^ salt));
                        index++;
                        if (key != 0) {
                            break;
                        }
                        mixKey = key;
                        source = target;
                        position = key;
                    }
                    checkNext = 1;
                    continue;
                }
                int limit = remaining;
                char[] unusedChars = target;
                int unusedKey = key;
                remaining = limit;
                if (limit <= index) {
                    String value = new String(target).intern();
                    int unusedLimit = remaining;
                    decoded[count++] = value;
                    if ((offset += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(offset);
                        break;
                    }
                    strings = decoded;
                    break outer;
                }
                checkNext = 0;
            }
        }
    }

    protected RemoteEntryIterator2(RemoteFile2 outer, byte[] handle) {
        this.outer = outer;
        Checks.requireNonNull(handle);
        this.handle = handle;
        pending = new LinkedList<>();
        fillPending();
    }

    @Override
    public boolean hasNext() {
        return !pending.isEmpty();
    }

    @Override
    public File next() {
        Checks.checkState(hasNext(), strings[0]);

        Entry entry = pending.remove(0);
        String childRelPath = PathUtils.join(outer.relativePrefix, entry.filename);

        File.Type type;
        if (UnixFileType.DIRECTORY == entry.attributes.fileType) {
            type = File.Type.DIRECTORY;
        } else if (UnixFileType.SYMBOLIC_LINK == entry.attributes.fileType) {
            type = File.Type.SYMBOLIC_LINK;
        } else {
            type = File.Type.REGULAR;
        }

        long modified = 0;
        // entries without a modification time get 0
        if(entry.attributes.modifiedTime != null) {
            modified = entry.attributes.getModifiedTime();
        }

        File.Attributes attributes = com.elrorio.inet.synchronizer.domain.File.Attributes.attributesFor(type, modified, entry.attributes.getSize());
        fillPending();

        return new RemoteFile2(outer.connection, outer.refCount, outer.absolutePath, childRelPath, attributes, outer.logger);
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    private void fillPending() {
        try {
            while(pending.isEmpty()) {
                Entry[] entries = outer.connection.readDirectory(handle);
                if (entries == null) {
                    break;
                }

                CollectionUtils.addAll(pending, entries);
            }
        } catch (Exception e) {
            outer.logWarning(strings[1], e);
        }
    }
}
