package com.elrorio.inet.vfs;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.FileInfo;

import java.util.Arrays;
import java.util.Collection;
import java.util.Set;

/**
 * <p>Implements composite virtual file system, composed of one or more
 * {@link VirtualFile} <i>mount</i> points. These mount points represent
 * complete directory structures at their root.
 * <p/>
 * When performing operations on the composite file system, the appropriate
 * mount point is determined and the request is delegated to that mount point's
 * implementation.
 * <p/>
 * For example, given mount points <code>/data</code> and <code>/backup</code>,
 * a request to list files under <code>/data</code> will be delegated to the
 * appropriate mount point's file system.
 */
public class CompositeVirtualFileSystem implements VirtualFileSystem {
    /**
     * The available mount points
     */
    private final VirtualFile[] mounts;

    /**
     * The currect location (i.e., current directory)
     */
    private VirtualFile current;

    private static final String[] strings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
    };

    public CompositeVirtualFileSystem(VirtualFile... mounts) {
        this.mounts = mounts.clone();
        current = this.mounts[0]; // Initial location
    }

    public CompositeVirtualFileSystem(Collection<VirtualFile> mounts) {
        this(mounts.toArray(new VirtualFile[mounts.size()]));
    }

    public VirtualFile[] getMounts() {
        return mounts.clone();
    }

    public VirtualFile getCurrent() {
        return current;
    }

    public void changeDirectory(String path) throws VfsException {
        VirtualFile directory = resolveFile(path);
        if (directory.isDirectory())
            current = directory;
        else
            throw new VfsException(path);
    }

    public FileInfo[] list(String path) throws VfsException, VirtualFileSystemException {
        VirtualFile directory = resolveFile(path);
        return listFiltered(path, new AccessPermissionsFilter(directory.getAccessPermissions()));
    }

    public FileInfo[] listFiltered(String path, FileInfo.Filter filter) throws VfsException, VirtualFileSystemException {
        VirtualFile directory = resolveFile(path);
        try {
            // If a file was requested, return its information
            if (!directory.isDirectory()) {
                if (directory.exists()) return new FileInfo[]{directory.getFileInfo()};
                else
                    throw new Exception(String.format(strings[2], directory.getPath()));
            }

            // Compile a list of mount points and virtual children
            Set<FileInfo> mounts = CollectionTools.newLinkedSet();
            addFileInfo(directory, mounts);
            addMountChildren(directory.getPath(), filter, mounts);
            CollectionTools.add(mounts, directory.listFiltered(filter));

            // Return the listing
            return mounts.toArray(new FileInfo[mounts.size()]);
        } catch (Exception ex) {
            throw new VirtualFileSystemException(ex);
        }
    }

    public VirtualFile resolveFile(String path) throws VfsException {
        // Process relative and absolute path
        String newPath = VfsPaths.resolve(current.getPath(), path);
        if (newPath == null)
            throw new VfsException(newPath);

        // Now delegate to the mount point's file system
        return findMount(newPath).resolve(newPath);
    }

    @Override
    public String toString() {
        return strings[0] + Arrays.asList(mounts) +
                strings[1] + current +
                '}';
    }

    /**
     * Locates the mount point for the specified path by finding the deepest match.
     *
     * @param path The virtual path to find
     * @return The mount point
     * @throws VfsException Raised if the path is not valid
     */
    private VirtualFile findMount(String path) throws VfsException {
        VirtualFile bestMatch = null;
        int bestLength = -1;

        // Loop through all our mount points looking for a match.
        for (VirtualFile mount : mounts) {
            if (mount.contains(path)) {
                if (bestLength < mount.getPath().length()) {
                    bestMatch = mount;
                    bestLength = mount.getPath().length();
                }
            }
        }

        // Return our found mount point
        if (bestMatch == null || bestMatch.isDenied())
            throw new VfsException(path);
        else
            return bestMatch;
    }

    /**
     * Adds the file information for the current directory to a set of mount point file information.
     *
     * @param file   The directory to add
     * @param mounts The file set to extend
     */
    private void addFileInfo(VirtualFile file, Set<FileInfo> mounts) {
        FileInfo fileInfo = file.getFileInfo();
        fileInfo.setName(VfsPaths.currentDirectory());
        mounts.add(fileInfo);
    }

    /**
     * Adds the virtual children for the current directory to a set of mount point file information.
     *
     * @param path   The current directory's virtual path
     * @param filter The file filter
     * @param mounts The file set to extend
     */
    private void addMountChildren(String path, FileInfo.Filter filter, Set<FileInfo> mounts) {
        for (VirtualFile mount : this.mounts) {
            // Only match immediate children
            String mountPath = mount.getPath();
            if (!mountPath.equals(path) && VfsPaths.parent(mountPath).equals(path)) {
                // Now apply our filter and add it to the mounts
                FileInfo fileInfo = mount.getFileInfo();
                fileInfo.setType('d');
                if (filter.accepts(fileInfo))
                    mounts.add(fileInfo);
            }
        }
    }

    private static char[] decodeChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 16;
        }
        return chars;
    }

    private static String decodeString(char[] encoded) {
        for (int i = 0, encodedLength = encoded.length; i < encodedLength; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 16;
            }
            encoded[i] ^= key;
        }
        return new String(encoded).intern();
    }
}
