package com.elrorio.inet.vfs;

import com.elrorio.inet.util.FileInputStream;
import com.elrorio.inet.util.FileOutputStream;
import com.elrorio.util.FileInfo;
import com.elrorio.util.FileTools;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class LocalFile extends VirtualFile {

    private final File file;

    private static final String tempPrefix;

    private static final String[] messages;

    static {
        tempPrefix = decodeText(prepareKey(""));
        messages = new String[] {
            decodeText(prepareKey("")),
            decodeText(prepareKey("")),
            decodeText(prepareKey("")),
            decodeText(prepareKey("")),
            decodeText(prepareKey("")),
            decodeText(prepareKey("")),
            decodeText(prepareKey(""))
        };
    }

    public LocalFile(VirtualLocalFileDescriptor source) {
        super(source);
        file = new File(source.getRealPath());
    }

    public String getRealPath() {
        return file.getAbsolutePath();
    }

    @Override
    public VirtualFile createSuccessor(String path) {
        String target = VirtualPaths.resolve(this.path, path);
        if (this.path.equals(target)) {
            return this;
        }
        String name = target.substring(this.path.length());
        char source = VirtualPaths.separatorChar();
        String realPath = new File(file, name.replace(source, File.separatorChar)).getAbsolutePath();
        VirtualLocalFileDescriptor descriptor = new VirtualLocalFileDescriptor();
        descriptor.setPath(target);
        descriptor.setAccessPermissions(new AccessPermissions(accessPermissions));
        descriptor.setRealPath(realPath);
        descriptor.setSecured(secured);
        descriptor.setDenied(denied);
        return new LocalFile(descriptor);
    }

    @Override
    public boolean isDirectory() {
        return file.isDirectory();
    }

    @Override
    public boolean exists() {
        return file.exists();
    }

    @Override
    public long getLength() {
        return file.length();
    }

    @Override
    public long getModificationTime() {
        return file.lastModified();
    }

    @Override
    public void setModificationTime(long time) throws IOException {
        if (!file.setLastModified(time)) {
            throw new IOException(messages[0]);
        }
    }

    @Override
    public VirtualFile createUniqueFile(String prefix) throws IOException {
        String target = prefix;
        // File.createTempFile requires a prefix of at least three characters
        if (target.length() < 3) {
            target += tempPrefix;
        }
        File result = File.createTempFile(target, "", file);
        String resolved = path + VirtualPaths.separator() + result.getName();
        VirtualLocalFileDescriptor source = new VirtualLocalFileDescriptor();
        source.setPath(resolved);
        source.setAccessPermissions(new AccessPermissions(accessPermissions));
        source.setRealPath(result.getAbsolutePath());
        return new LocalFile(source);
    }

    @Override
    public void delete(boolean recursive) throws IOException {
        if (!exists()) {
            return;
        }
        boolean deletingDirectory = isDirectory();
        if (deletingDirectory && !accessPermissions.isDirectoryDeletionAllowed() ||
                !deletingDirectory && !accessPermissions.isFileDeletionAllowed()) {
            throw new SecurityException();
        }
        if (!FileTools.delete(file, recursive)) {
            throw new IOException(messages[1]);
        }
    }

    @Override
    public void createDirectory() throws IOException {
        if (exists()) {
            if (!file.isDirectory()) {
                throw new IOException(messages[5]);
            }
            return;
        }
        if (!accessPermissions.isDirectoryMakingAllowed()) {
            throw new SecurityException();
        }
        if (!file.mkdirs()) {
            throw new IOException(messages[6]);
        }
    }

    @Override
    public void rename(VirtualFile destination) throws IOException {
        if (!LocalFile.class.equals(destination.getClass())) {
            throw new IOException(messages[3]);
        }
        LocalFile local = (LocalFile) destination;
        File destinationFile = new File(local.getRealPath());
        if (!file.exists()) {
            throw new IOException(messages[4]);
        }
        AccessPermissions destPermissions = destination.getAccessPermissions();
        if (isDirectory() && accessPermissions.isDirectoryDeletionAllowed() && destPermissions.isDirectoryMakingAllowed() ||
                !isDirectory() && accessPermissions.isFileDeletionAllowed() && destPermissions.isFileUploadingAllowed()) {
            if (!file.renameTo(destinationFile)) {
                throw new IOException(messages[2]);
            }
        } else {
            throw new IOException();
        }
    }

    @Override
    public FileInfo[] list() {
        if (file.isFile()) {
            return new FileInfo[] {asFileInfo()};
        }
        File[] files = file.listFiles();
        if (files == null) {
            return new FileInfo[0];
        }
        List<FileInfo> result = new ArrayList<FileInfo>();
        for (int i = 0; i < files.length; i++) {
            File child = files[i];
            if (child.isDirectory() && accessPermissions.isDirectoriesListingAllowed() ||
                    !child.isDirectory() && accessPermissions.isFileListingAllowed()) {
                result.add(new FileInfo(child));
            }
        }
        return result.toArray(new FileInfo[result.size()]);
    }

    @Override
    public InputStream getInputStream(long offset) throws IOException {
        return new FileInputStream(file, offset);
    }

    @Override
    public OutputStream getOutputStream(long offset) throws IOException {
        return new FileOutputStream(file, offset);
    }

    @Override
    public FileInfo asFileInfo() {
        return new FileInfo(file);
    }

    private static char[] prepareKey(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x24);
        }
        return chars;
    }

    // Decodes an obfuscated string with a repeating five-value XOR key.
    private static String decodeText(char[] src) {
        char[] chars = src;
        for (int len = chars.length, i = 0; i < len; ++i) {
            chars[i] ^= (i % 5 == 0 ? 0x51 : (i % 5 == 1 ? 0x5f : (i % 5 == 2 ? 0x10 : (i % 5 == 3 ? 0x70 : 0x24))));
        }
        return new String(chars).intern();
    }
}
