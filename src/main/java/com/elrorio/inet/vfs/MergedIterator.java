package com.elrorio.inet.vfs;

import com.elrorio.util.FileEntry;
import com.elrorio.util.Parameters;

import java.util.Collection;
import java.util.Iterator;

public class MergedIterator implements Iterator<FileEntry> {

    private final Collection<FileEntry> overrides;
    private final Iterator<FileEntry> overrideIterator;
    private final Iterator<FileEntry> baseIterator;
    private FileEntry nextEntry;
    private static final String stateMessage;

    public MergedIterator(Collection<FileEntry> overrides, Iterator<FileEntry> baseIterator) {
        Parameters.assertNotNull(overrides);
        this.overrides = overrides;
        this.overrideIterator = this.overrides.iterator();
        Parameters.assertNotNull(baseIterator);
        this.baseIterator = baseIterator;
        this.advance();
    }

    @Override
    public boolean hasNext() {
        boolean available;
        try {
            available = this.nextEntry != null;
        } catch (UnsupportedOperationException e) {
            throw passThrough(e);
        }

        return available;
    }

    @Override
    public FileEntry next() {
        boolean available;
        try {
            available = this.nextEntry != null;
        } catch (UnsupportedOperationException e) {
            throw passThrough(e);
        }

        Parameters.assertStateValid(available, stateMessage);
        FileEntry entry = this.nextEntry;
        this.advance();
        return entry;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    // Overrides come first, then base entries whose names are not overridden.
    private void advance() {
        boolean guarded = Account.getInitGuard() != 0;

        try {
            if (this.overrideIterator.hasNext()) {
                this.nextEntry = this.overrideIterator.next();
                return;
            }
        } catch (UnsupportedOperationException e) {
            throw passThrough(e);
        }

        while (this.baseIterator.hasNext()) {
            FileEntry entry = this.baseIterator.next();

            try {
                if (!guarded) {
                    break;
                }

                if (this.isDuplicate(entry)) {
                    continue;
                }

                this.nextEntry = entry;
                return;
            } catch (UnsupportedOperationException e) {
                throw passThrough(e);
            }
        }

        this.nextEntry = null;
    }

    private boolean isDuplicate(FileEntry entry) {
        boolean guarded = Account.getInitGuard() != 0;
        Iterator<FileEntry> iterator = this.overrides.iterator();

        while (iterator.hasNext()) {
            FileEntry override = iterator.next();

            try {
                boolean sameName = override.getName().equalsIgnoreCase(entry.getName());
                if (guarded) {
                    if (!sameName) {
                        continue;
                    }

                    return true;
                }

                return sameName;
            } catch (UnsupportedOperationException e) {
                throw passThrough(e);
            }
        }

        return false;
    }

    private static UnsupportedOperationException passThrough(UnsupportedOperationException e) {
        return e;
    }

    // Simple encoded-string storage to keep extracted literals out of plain view.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 26;
                    break;
                case 1:
                    mask = 15;
                    break;
                case 2:
                    mask = 100;
                    break;
                case 3:
                    mask = 10;
                    break;
                case 4:
                    mask = 121;
                    break;
                case 5:
                    mask = 20;
                    break;
                default:
                    mask = 9;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (52 ^ mask));
            index++;
        } while (index < chars.length);
        stateMessage = new String(chars).intern();
    }
}
