package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.ChecksumMethod;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.synchronizer.domain.FileAttributesFactory;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.FileInputStream;
import com.elrorio.util.io.FileOutputStream;
import com.elrorio.util.io.LimitedInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;

public class LocalFile extends File {

    final Path root;

    private final Path relative;
    private final Path resolved;

    public static LocalFile fromPath(Path path) {
        Path resolved = path.toAbsolutePath();
        BasicFileAttributes attributes = readAttributes(resolved);
        return new LocalFile(resolved, Paths.get(""), attributes);
    }

    public static File openFile(Path path) {
        Path resolved = path.toAbsolutePath();
        BasicFileAttributes attributes = readAttributes(resolved);
        return new LocalFile(resolved, Paths.get(""), attributes);
    }

    static BasicFileAttributes readAttributes(Path path) {
        try {
            return Files.readAttributes(path, BasicFileAttributes.class);
        } catch (Exception e) {
            return FileAttributesFactory.EMPTY;
        }
    }

    LocalFile(Path root, Path relative, BasicFileAttributes attributes) {
        super(attributes);
        Preconditions.requireNonNull(root);
        this.root = root;
        Preconditions.requireNonNull(relative);
        this.relative = relative;
        this.resolved = root.resolve(this.relative).normalize();
    }

    @Override
    public void close() { }

    @Override
    public String path() {
        return resolved.toString();
    }

    @Override
    public String relativePath() {
        return relative.toString();
    }

    @Override
    public String name() {
        Path fileName = resolved.getFileName();
        return fileName != null ? fileName.toString() : "";
    }

    @Override
    public File resolveFile(String path) throws IOException {
        Path resolved = root.resolve(path).normalize();
        BasicFileAttributes attributes = readAttributes(resolved);
        Path relative = Paths.get(path);
        return new LocalFile(root, relative, attributes);
    }

    @Override
    public LocalFile parent() throws IOException {
        Path parent = resolved.getParent();
        return parent != null ? fromPath(parent) : null;
    }

    @Override
    public void createDirectory() throws IOException {
        Files.createDirectories(resolved);
    }

    @Override
    public void delete() throws IOException {
        Files.deleteIfExists(resolved);
    }

    @Override
    public String toString() {
        return new StringBuilder()
            .append(S1).append(root)
            .append(S0).append(relative)
            .append(S2).append(resolved)
            .append(S3).append(attributes)
            .append('}')
            .toString();
    }

    @Override
    protected DirectoryStream<File> directoryStream() throws IOException {
        return new MappingDirectoryStream(this, Files.newDirectoryStream(resolved));
    }

    @Override
    public InputStream inputStream() throws IOException {
        return FileInputStream.open(resolved, 0L);
    }

    @Override
    protected InputStream sectionInputStream(long offset, long length) throws IOException {
        return new LimitedInputStream(FileInputStream.open(resolved, offset), length, true);
    }

    @Override
    protected OutputStream outputStream(long length, long offset, boolean append, FileTime lastModifiedTime) throws IOException {
        return FileOutputStream.open(resolved, length, append);
    }

    @Override
    protected void updateLastModifiedTime(FileTime time) throws IOException {
        Files.setLastModifiedTime(resolved, time);
    }

    @Override
    protected boolean supports(ChecksumMethod checksumMethod) {
        return true;
    }

    @Override
    protected boolean supportsSectional(ChecksumMethod checksumMethod) {
        return true;
    }

    @Override
    protected byte[] checksum(ChecksumMethod checksumMethod) throws Exception {
        try (InputStream in = inputStream()) {
            CancelToken.current();
            return checksumMethod.compute(in);
        }
    }

    @Override
    protected byte[] sectionalChecksum(ChecksumMethod checksumMethod, long size) throws IOException {
        CancelToken.current();
        try (InputStream in = inputStream()) {
            return checksumMethod.compute(in, size);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    protected byte[] sectionChecksum(ChecksumMethod checksumMethod, long offset, long length) throws IOException {
        CancelToken.current();
        try (InputStream in = sectionInputStream(offset, length)) {
            return checksumMethod.compute(in);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    private static final String[] labels;

    // Decodes the labels used by toString(): length-prefixed chunks, each char XOR-ed with a rolling key.
    static {
        String[] data = new String[4];
        int count = 0;
        String enc = "";
        int length = enc.length();
        int chunk = 15;
        int pos = -1;
        int mask = 1;
        boolean second = false;
        while (true) {
            pos++;
            char[] m = enc.substring(pos, pos + chunk).toCharArray();
            int j = 0;
            do {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 14;
                        break;
                    case 1:
                        key = 75;
                        break;
                    case 2:
                        key = 57;
                        break;
                    case 3:
                        key = 84;
                        break;
                    case 4:
                        key = 112;
                        break;
                    case 5:
                        key = 119;
                        break;
                    default:
                        key = 65;
                        break;
                }
                m[j] = (char) (m[j] ^ (mask ^ key));
                j++;
            } while (j < m.length);
            data[count++] = new String(m).intern();
            if ((pos += chunk) < length) {
                chunk = enc.charAt(pos);
                continue;
            }
            if (second) {
                break;
            }
            second = true;
            enc = "";
            length = enc.length();
            chunk = 15;
            pos = -1;
            mask = 70;
        }
        labels = data;
    }

    private static final String S0 = labels[0];
    private static final String S1 = labels[1];
    private static final String S2 = labels[2];
    private static final String S3 = labels[3];
}
