package com.elrorio.inet.vfs;

import com.elrorio.util.Parameters;
import com.elrorio.util.FileEntry;

import java.util.Collection;
import java.util.Iterator;

public class MergingIterator implements Iterator<FileEntry> {

    private final Collection<FileEntry> extras;
    private final Iterator<FileEntry> extrasIterator;
    private final Iterator<FileEntry> listingIterator;

    private FileEntry pending;
    private static final String exhaustedMessage;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 105;
                    break;
                case 4:
                    key = 42;
                    break;
                case 5:
                    key = 23;
                    break;
                default:
                    key = 90;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (90 ^ key));
            index++;
        } while (index < chars.length);
        exhaustedMessage = new String(chars).intern();
    }

    public MergingIterator(Collection<FileEntry> extras, Iterator<FileEntry> listingIterator) {
        Parameters.assertNotNull(extras);
        this.extras = extras;
        this.extrasIterator = this.extras.iterator();
        Parameters.assertNotNull(listingIterator);
        this.listingIterator = listingIterator;
        advance();
    }

    @Override
    public boolean hasNext() {
        return pending != null;
    }

    @Override
    public FileEntry next() {
        Parameters.assertStateValid(pending != null, exhaustedMessage);
        FileEntry entry = pending;
        advance();
        return entry;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    // Extra entries come first; listing entries whose name is already among them are skipped.
    private void advance() {
        if (extrasIterator.hasNext()) {
            pending = extrasIterator.next();
            return;
        }
        while (listingIterator.hasNext()) {
            FileEntry entry = listingIterator.next();
            if (!containsName(entry)) {
                pending = entry;
                return;
            }
        }
        pending = null;
    }

    private boolean containsName(FileEntry entry) {
        for (FileEntry e : extras) {
            boolean found = e.getName().equalsIgnoreCase(entry.getName());
            if (found) {
                return true;
            }
        }
        return false;
    }
}
