package com.elrorio.inet.vfs;

import com.elrorio.util.FileInfo;
import com.elrorio.util.FileInfoFilter;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class MountTable
        implements MountRegistry {


    private final VirtualFile[] mounts;
    private VirtualFile current;

    public MountTable(VirtualFile... volumes) {
        this.mounts = volumes.clone();
        this.current = this.mounts[0];
    }

    public MountTable(Collection<VirtualFile> collection) {
        this(collection.toArray(new VirtualFile[collection.size()]));
    }

    @Override
    public VirtualFile[] getVolumes() {
        return this.mounts.clone();
    }

    @Override
    public VirtualFile getCurrent() {
        return this.current;
    }

    @Override
    public void setCurrent(String path)
            throws VfsException {
        try {
            VirtualFile targetVolume = this.findVolume(path);
            if (!targetVolume.isDirectory()) {
                throw new InvalidPathException(path);
            }

            this.current = targetVolume;
        } catch (Exception cause) {
            throw VfsException.wrap(cause);
        }
    }

    @Override
    public Listing listAll(String path)
            throws VfsException {
        VirtualFile volume = this.findVolume(path);
        return this.listFiltered(path, new EntryStream(volume.getEntries()));
    }

    @Override
    public Listing listFiltered(String filterPath, FileInfoFilter filter)
            throws VfsException {
        VirtualFile volume = this.findVolume(filterPath);
        try {
            Listing baseListing = volume.list(filter);
            Collection<FileInfo> mountedEntries = this.collectMatches(volume.getPath(), filter);
            return new FilteredListing(baseListing, mountedEntries);
        } catch (Exception cause) {
            throw new VfsIoException(cause);
        }
    }

    @Override
    public VirtualFile findVolume(String path)
            throws VfsException {
        if (path == null) {
            throw new InvalidPathException(MESSAGES[0]);
        }
        String base = this.current.getPath();
        String resolvedPath = VfsPaths.resolve(base, path);
        if (resolvedPath == null) {
            throw new InvalidPathException(MESSAGES[2]);
        }
        VirtualFile volume = this.selectVolume(resolvedPath);
        return volume.resolve(resolvedPath);
    }

    @Override
    public String toString() {
        return MESSAGES[3] + Arrays.asList(this.mounts) + MESSAGES[1] + this.current + '}';
    }

    // Picks the volume with the longest root path that contains the given path
    private VirtualFile selectVolume(String path)
            throws InvalidPathException {
        VirtualFile selected = null;
        int selectedRootLength = -1;
        boolean debug = Account.singlePass();
        for (VirtualFile vol : this.mounts) {
            boolean contains = vol.contains(path);
            if (debug) {
                if (contains) {
                    throw new InvalidPathException(path);
                }
                return selected;
            }
            if (contains && selectedRootLength < vol.getPath().length()) {
                selected = vol;
                selectedRootLength = vol.getPath().length();
            }
        }
        if (selected == null || selected.isHidden()) {
            throw new InvalidPathException(path);
        }
        return selected;
    }

    private void collectEntry(VirtualFile volume, Collection<FileInfo> files)
            throws Exception {
        FileInfo mountedEntry = volume.toFileInfo();
        mountedEntry.setName(VfsPaths.currentDirName());
        files.add(mountedEntry);
    }

    // Lists the volumes mounted directly below the given directory as directory entries
    private Collection<FileInfo> collectMatches(String parentDir, FileInfoFilter filter)
            throws Exception {
        Set<FileInfo> matches = new LinkedHashSet<FileInfo>();
        boolean debug = Account.singlePass();
        for (VirtualFile vol : this.mounts) {
            String rootDir = vol.getPath();
            if (!rootDir.equals(parentDir) && VfsPaths.parent(rootDir).equals(parentDir)) {
                FileInfo mountedEntry = vol.toFileInfo();
                mountedEntry.setType('d');
                if (filter.accepts(mountedEntry)) {
                    matches.add(mountedEntry);
                }
            }
            if (debug) {
                break;
            }
        }
        return matches;
    }

    private static final String[] MESSAGES;

    // Decodes the packed message strings
    static {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\u0017';
        int position = -1;
        int key = 103;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 51;
                        break;
                    case 1:
                        mask = 30;
                        break;
                    case 2:
                        mask = 1;
                        break;
                    case 3:
                        mask = 98;
                        break;
                    case 4:
                        mask = 79;
                        break;
                    case 5:
                        mask = 84;
                        break;
                    default:
                        mask = 117;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            segmentLength = '\u0016';
            position = -1;
            key = 47;
            secondBlock = true;
        }
        MESSAGES = decoded;
    }

}
