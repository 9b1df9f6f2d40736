package com.elrorio.inet.vfs;

import com.elrorio.util.FileEntry;
import com.elrorio.util.FileFilter2;
import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class ChainedFileSystem implements VirtualFileSystem {

    private final VirtualFile<?>[] roots;
    private VirtualFile<?> current;
    private static final String[] strings;

    public ChainedFileSystem(VirtualFile<?>... roots) {
        this.roots = (VirtualFile[]) roots.clone();
        Parameters.assertTrue(this.roots.length > 0, strings[3]);
        this.current = this.roots[0];
    }

    public ChainedFileSystem(Collection<VirtualFile<?>> roots) {
        this(roots.toArray(new VirtualFile[0]));
    }

    @Override
    public VirtualFile[] listRoots() {
        return (VirtualFile[]) this.roots.clone();
    }

    @Override
    public VirtualFile getRoot() {
        return this.current;
    }

    @Override
    public void delete(String path) throws FileWriteException {
        try {
            VirtualFile file = this.getFile(path);
            if (!file.exists()) {
                throw new NotFoundException2(path);
            } else {
                this.current = file;
            }
        } catch (Exception e) {
            throw FileWriteException.wrap(e);
        }
    }

    @Override
    public FileEntries openFile(String path) throws FileWriteException {
        VirtualFile file = this.getFile(path);
        return this.getFilteredFile(path, new ListingFilter(file.getPermissions()));
    }

    @Override
    public FileEntries getFilteredFile(String path, FileFilter2 filter) throws FileWriteException {
        VirtualFile file = this.getFile(path);

        FileEntries listing;
        try {
            FileEntries entries = file.getFilteredListing(filter);
            Collection<FileEntry> children = this.collectChildren(file.getPath(), filter);
            listing = new MergedListing(entries, children);
        } catch (Exception e) {
            throw new ListingException(e);
        }

        return listing;
    }

    @Override
    public VirtualFile getFile(String path) throws FileWriteException {
        if (path == null) {
            throw new NotFoundException2(strings[4]);
        }

        path = VfsPaths.join(this.current.getPath(), path);

        if (path == null) {
            throw new NotFoundException2(strings[2]);
        }

        return this.findRoot(path).resolve(path);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        return builder.append(strings[0]).append(Arrays.asList(this.roots)).append(strings[1]).append(this.current).append('}').toString();
    }

    // Picks the root with the longest URL that contains the path.
    private VirtualFile<?> findRoot(String path) throws NotFoundException2 {
        VirtualFile best = null;
        int guard = Account.getInitGuard();
        int bestLength = -1;
        VirtualFile[] candidates = this.roots;
        int count = candidates.length;
        int index = 0;
        boolean matched;
        while (true) {
            if (index < count) {
                VirtualFile candidate = candidates[index];
                matched = candidate.exists(path);
                if (guard == 0) {
                    break;
                }
                if (matched && bestLength < candidate.getPath().length()) {
                    best = candidate;
                    bestLength = candidate.getPath().length();
                }

                ++index;
                if (guard != 0) {
                    continue;
                }
            }

            if (best == null) {
                throw new NotFoundException2(path);
            }
            matched = best.isDirectory();
            break;
        }

        if (!matched) {
            return best;
        }

        throw new NotFoundException2(path);
    }

    private void addEntry(VirtualFile file, Collection<FileEntry> entries) throws Exception {
        FileEntry entry = file.getDescriptor();
        entry.setName(VfsPaths.getDefaultName());
        entries.add(entry);
    }

    private Collection<FileEntry> collectChildren(String url, FileFilter2 filter) throws Exception {
        Set<FileEntry> entries = new LinkedHashSet<>();
        int guard = Account.checkInitGuard();
        VirtualFile[] candidates = this.roots;
        int count = candidates.length;
        int index = 0;

        while (index < count) {
            VirtualFile candidate = candidates[index];
            String candidateUrl = candidate.getPath();

            try {
                if (!candidateUrl.equals(url) && VfsPaths.parent(candidateUrl).equals(url)) {
                    FileEntry entry = candidate.getDescriptor();
                    entry.setType('d');
                    if (filter.accepts(entry)) {
                        entries.add(entry);
                    }
                }
            } catch (Exception e) {
                throw passThrough(e);
            }

            ++index;
            if (guard != 0) {
                break;
            }
        }

        return entries;
    }

    private static Exception passThrough(Exception e) {
        return e;
    }

    // Simple encoded-string storage to keep extracted literals out of plain view.
    static {
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\u001f';
        int position = -1;
        int key = 127;
        boolean lastBatch = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 5;
                        break;
                    case 1:
                        mask = 99;
                        break;
                    case 2:
                        mask = 30;
                        break;
                    case 3:
                        mask = 4;
                        break;
                    case 4:
                        mask = 14;
                        break;
                    case 5:
                        mask = 49;
                        break;
                    default:
                        mask = 107;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (lastBatch) {
                break;
            }
            packed = "";
            packedLength = "".length();
            segmentLength = '\u001a';
            position = -1;
            key = 84;
            lastBatch = true;
        }
        strings = decoded;
    }
}
