package com.elrorio.inet.vfs;

import com.elrorio.inet.util.FileInputStream;
import com.elrorio.inet.util.FileOutputStream;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.FileInfo;
import com.elrorio.util.FileTools;
import com.elrorio.util.Visitable.VisitorException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public final class LocalFileEntry
        extends AbstractVfsNode<VfsVisitor> {

    private static final String TEMP_PREFIX = decryptString(
            stringToChars(""));
    private final File file;

    public LocalFileEntry(VirtualLocalFileDescriptor descriptor) {
        super(descriptor);
        file = new File(descriptor.getRealPath());
    }

    public Object accept(VfsVisitor visitor) throws VisitorException {
        return visitor.visit(this);
    }

    public VirtualFile createSuccessor(String child) {
        String resolvedPath = VfsPaths.resolve(path, child);
        if (path.equals(resolvedPath)) {
            return this;
        }

        String relative = resolvedPath.substring(path.length());
        String realPath = new File(file, relative.replace(VfsPaths.separator(), File.separator))
                .getAbsolutePath();

        VirtualLocalFileDescriptor descriptor = new VirtualLocalFileDescriptor();
        descriptor.setPath(resolvedPath);
        descriptor.setAccessPermissions(new AccessPermissions(accessPermissions));
        descriptor.setRealPath(realPath);
        descriptor.setSecured(secured);
        descriptor.setDenied(denied);
        descriptor.setIndexable(indexable);
        return new LocalFileEntry(descriptor);
    }

    public boolean isDirectory() {
        return file.isDirectory();
    }

    public boolean exists() {
        return file.exists();
    }

    public long getLength() {
        return file.length();
    }

    public long getModificationTime() {
        return file.lastModified();
    }

    public void setModificationTime(long time)
            throws IOException {
        if (!file.setLastModified(time)) {
            throw new IOException(MESSAGES[1]);
        }
    }

    public VirtualFile createUniqueFile(String prefix)
            throws IOException {
        if (prefix.length() < 3) {
            prefix = prefix + TEMP_PREFIX;
        }
        File newFile = File.createTempFile(prefix, "", file);

        VirtualLocalFileDescriptor descriptor = new VirtualLocalFileDescriptor();
        descriptor.setPath(path + VfsPaths.separator() + newFile.getName());
        descriptor.setAccessPermissions(new AccessPermissions(accessPermissions));
        descriptor.setRealPath(newFile.getAbsolutePath());
        descriptor.setSecured(secured);
        descriptor.setDenied(denied);
        descriptor.setIndexable(indexable);
        return new LocalFileEntry(descriptor);
    }

    public void delete(boolean recursive)
            throws IOException {
        if (!exists()) {
            return;
        }
        final boolean directory = isDirectory();
        if ((directory
                && !accessPermissions.isDirectoryDeletionAllowed())
                || (!directory
                && !accessPermissions.isFileDeletionAllowed())) {
            throw new SecurityException();
        }
        if (!FileTools.delete(file, recursive)) {
            throw new IOException(MESSAGES[0]);
        }
    }

    public void createDirectory()
            throws IOException {
        if (exists()) {
            if (!file.isDirectory()) {
                throw new IOException(MESSAGES[2]);
            }
        } else {
            if (!accessPermissions.isDirectoryMakingAllowed()) {
                throw new SecurityException();
            }
            if (!file.mkdirs()) {
                throw new IOException(MESSAGES[3]);
            }
        }
    }

    public void rename(VirtualFile newName)
            throws IOException {
        if (!LocalFileEntry.class.equals(newName.getClass())) {
            throw new IOException(MESSAGES[6]);
        }
        File newFile = new File(((LocalFileEntry)newName).getRealPath());

        if (!file.exists()) {
            throw new IOException(MESSAGES[5]);
        }
        if (!file.renameTo(newFile)) {
            throw new IOException(MESSAGES[4]);
        }
    }

    public FileInfo[] list()
            throws IOException {
        return list(new FileInfo.NullFilter());
    }

    public FileInfo[] list(FileInfo.Filter filter)
            throws IOException {
        File[] children = file.listFiles();
        if (null == children) {
            throw new IOException();
        }
        List list = CollectionTools.newLinkedList();

        for (File aChildren : children) {
            FileInfo fileInfo = FileInfo.fromFile(aChildren);
            if (filter.accepts(fileInfo)) {
                list.add(fileInfo);
            }
        }

        return (FileInfo[])list.toArray(new FileInfo[list.size()]);
    }

    public InputStream getInputStream(long offset)
            throws IOException {
        return new FileInputStream(file, offset);
    }

    public OutputStream getOutputStream(long offset)
            throws IOException {
        return new FileOutputStream(file, offset);
    }

    public FileInfo asFileInfo() {
        final boolean directory = isDirectory();
        return new FileInfo(
                getName(),
                directory
                        ? 'd'
                        : '-',
                directory
                        ? 3
                        : 1,
                getLength(),
                "",
                "",
                getModificationTime(),
                file.canRead(),
                file.canWrite(),
                true);
    }

    public String getRealPath() {
        return file.getAbsolutePath();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((null == obj)
                || getClass() != obj.getClass()) {
            return false;
        }
        LocalFileEntry that = (LocalFileEntry)obj;
        return path.equals(that.path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    private static final String[] MESSAGES = {
        decryptString(stringToChars("")),
        decryptString(stringToChars("")),
        decryptString(stringToChars("")),
        decryptString(stringToChars("")),
        decryptString(stringToChars("")),
        decryptString(stringToChars("")),
        decryptString(stringToChars(""))
    };

    private static char[] stringToChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 52;
        }
        return chars;
    }

    private static String decryptString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 52;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
