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

/**
 * Iterator that wraps an SFTP directory handle.
 */
public class DirectoryIterator implements Iterator<File> {

    final SftpDirectory directory;
    private final byte[] handle;
    private final List<NameEntry> pendingEntries;
    
    /**
     * @param parent parent directory adapter
     * @param handle directory handle
     */
    protected DirectoryIterator(SftpDirectory parent, byte[] handle) {
        this.directory = parent;
        Parameters.assertNotNull(handle);
        this.handle = handle;
        this.pendingEntries = new LinkedList<>();
        this.fillBuffer();
    }

    @Override
    public boolean hasNext() {
        return !pendingEntries.isEmpty();
    }

    @Override
    public File next() {
        Parameters.assertStateValid(hasNext(), messages[0]);

        NameEntry entry = pendingEntries.remove(0);
        String filePath = VfsPaths.join(directory.path, entry.filename);
        File.Type fileType = UnixFileType.SYMBOLIC_LINK == entry.attributes.fileType ? File.Type.SYMBOLIC_LINK :
                UnixFileType.DIRECTORY == entry.attributes.fileType ? File.Type.DIRECTORY :
                        File.Type.REGULAR;
        long lastModified = entry.attributes.modificationTime != null ? entry.attributes.modificationTime() : 0L;
        File.Attributes attributes = File.Attributes.attributesFor(fileType, lastModified, entry.attributes.size());

        fillBuffer();

        return new SftpDirectory(directory.sftp, directory.session, directory.configuration, filePath, attributes, directory.context);
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    private void fillBuffer() {
        int[] flags = ControlFlags.current();
        try {
            while(pendingEntries.isEmpty()) {
                NameEntry[] entries = directory.sftp.readDirectory(handle);
                if(entries == null) return;
                pendingEntries.addAll(Arrays.stream(entries).filter(DirectoryIterator::isListable).collect(Collectors.toList()));
                if(flags != null) return;
            }
        } catch(Exception e) {
            directory.logFailure(messages[2], e);
        }
    }

    private static boolean isListable(NameEntry entry) {
        return !"".equals(entry.filename) &&
                !messages[1].equals(entry.filename);
    }

    private static final String[] messages;

    static {
        String[] strings = new String[3];
        decodeStrings("", 23, 79, strings, 0);
        messages = strings;
    }

    // Decodes a blob of length-prefixed, XOR-masked strings into target, starting at count.
    private static int decodeStrings(String blob, int firstLength, int key, String[] target, int count) {
        int length = blob.length();
        int chunkLength = firstLength;
        int position = -1;
        while (true) {
            position++;
            char[] chars = blob.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
                index++;
            } while (index < chars.length);
            target[count++] = new String(chars).intern();
            if ((position += chunkLength) >= length) {
                return count;
            }
            chunkLength = blob.charAt(position);
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 87;
            case 1:
                return 89;
            case 2:
                return 69;
            case 3:
                return 102;
            case 4:
                return 83;
            case 5:
                return 86;
            default:
                return 88;
        }
    }

}
