package com.elrorio.inet.vfs;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.FileInfo;
import com.elrorio.util.FileTools;
import com.elrorio.util.Visitable;
import com.elrorio.util.io.FileInputStream;
import com.elrorio.util.io.FileOutputStream;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public final class LocalVirtualFile extends AbstractVirtualFile<VirtualFileVisitor> {

    private static final String TEMP_PREFIX = decode(toChars(""));

    private final File file;

    private static final String[] strings = {decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};


    public LocalVirtualFile(VirtualLocalFileDescriptor fileDescriptor) {
        super(fileDescriptor);
        file = new File(fileDescriptor.getRealPath());
    }


    public Object accept(VirtualFileVisitor visitor) throws Visitable.VisitorException {
        return visitor.visit(this);
    }


    public VirtualFile getChild(String fileName) {
        final String filePath = PathUtils.resolvePath(path, fileName);
        if (path.equals(filePath))
            return this;

        String fullPath = filePath.substring(path.length());
        String realPath = new File(file, fullPath
            .replace(PathUtils.getSeparatorString(), File.separator)).getAbsolutePath();
        VirtualLocalFileDescriptor descriptor = new VirtualLocalFileDescriptor();
        descriptor.setPath(filePath);
        descriptor.setAccessPermissions(new AccessPermissions(permissions));
        descriptor.setRealPath(realPath);
        descriptor.setSecured(secured);
        descriptor.setDenied(denied);
        descriptor.setIndexable(indexable);
        return new LocalVirtualFile(descriptor);
    }


    public boolean isDirectory() {
        return file.isDirectory();
    }


    public boolean exists() {
        return file.exists();
    }


    public long getSize() {
        return file.length();
    }


    public long getLastModified() {
        return file.lastModified();
    }


    public void setSize(long size) throws IOException {
        if (!file.setLastModified(size))
            throw new IOException(strings[0]);
    }


    public VirtualFile resolveChild(String name) throws IOException {
        if (name.length() < 3)
            name += TEMP_PREFIX;
        File temp = File.createTempFile(name, "", file);
        VirtualLocalFileDescriptor descriptor = new VirtualLocalFileDescriptor();
        descriptor.setPath(path + PathUtils.getSeparatorString() + temp.getName());
        descriptor.setAccessPermissions(new AccessPermissions(permissions));
        descriptor.setRealPath(temp.getAbsolutePath());
        descriptor.setSecured(secured);
        descriptor.setDenied(denied);
        descriptor.setIndexable(indexable);
        return new LocalVirtualFile(descriptor);
    }


    public void setHidden(boolean hidden) throws IOException {
        boolean isDirectory = isDirectory();
        if (isDirectory && !permissions.isDirectoryDeletionAllowed()
            || !isDirectory && !permissions.isFileDeletionAllowed())
            throw new SecurityException();
        if (!FileTools.delete(file, hidden))
            throw new IOException(strings[1]);
    }


    public void delete() throws IOException {
        if (exists()) {
            if (!file.isDirectory())
                throw new IOException(strings[5]);
        } else {
            if (!permissions.isDirectoryMakingAllowed())
                throw new SecurityException();
            if (!file.mkdirs())
                throw new IOException(strings[6]);
        }
    }


    public void copyTo(VirtualFile destination) throws IOException {
        if (!LocalVirtualFile.class.equals(destination.getClass()))
            throw new IOException(strings[4]);

        final File destFile = new File(((LocalVirtualFile) destination).getAbsolutePath2());
        if (!file.exists())
            throw new IOException(strings[2]);
        if (!file.renameTo(destFile))
            throw new IOException(strings[3]);
    }


    public FileInfo[] list() throws IOException {
        return listFiltered(new FileInfo.NullFilter());
    }


    public FileInfo[] listFiltered(FileInfo.Filter fiter) throws IOException {
        File[] list = file.listFiles();
        if (list == null)
            throw new IOException();
        List files = CollectionTools.newLinkedList();
        for (File sublist : list) {
            FileInfo finfo = FileInfo.fromFile(sublist);
            if (fiter.accepts(finfo))
                files.add(finfo);
        }
        return (FileInfo[]) files.toArray(new FileInfo[files.size()]);
    }


    public InputStream openInputStream(long offset) throws IOException {
        return new FileInputStream(file, offset);
    }


    public OutputStream openOutputStream(long offset) throws IOException {
        return new FileOutputStream(file, offset);
    }


    public FileInfo getFileInfo() {
        boolean isDirectory = isDirectory();
        return new FileInfo(getName(), isDirectory ? 'd' : '-',
                            isDirectory ? 3 : 1, getSize(), "", "", getLastModified(), file.canRead(),
                            file.canWrite(), true);
    }


    public String getAbsolutePath2() {
        return file.getAbsolutePath();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LocalVirtualFile that = (LocalVirtualFile) o;

        if (!path.equals(that.path)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4f;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 103 : i % 5 == 1 ? 112 : i % 5 == 2 ? 76 : i % 5 == 3 ? 70 : 79));
        }
        return new String(chars).intern();
    }

}
