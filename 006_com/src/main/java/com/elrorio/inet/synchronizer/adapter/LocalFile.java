package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.DataSize;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.BufferedInputStream;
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
    private static final String[] strings;

    static {
        String[] decoded = new String[4];
        int count = decodeSegments(decoded, 0, "", '\u000f', 47);
        decodeSegments(decoded, count, "", '\u000f', 80);
        strings = decoded;
    }

    // Splits data into length-prefixed chunks, unmasks each with the key and a rotating table and stores them in target.
    private static int decodeSegments(String[] target, int count, String data, int firstLength, int key) {
        int[] table = {47, 10, 105, 99, 16, 111, 111};
        int chunkLength = firstLength;
        int position = 0;
        while (true) {
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                chars[index] = (char) (chars[index] ^ (key ^ table[index % 7]));
            }
            target[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= data.length()) {
                return count;
            }
            chunkLength = data.charAt(position);
            position++;
        }
    }

    public static File emptyFile() {
        return new EmptyFile();
    }

    public static LocalFile forPath(Path path) {
        path = path.toAbsolutePath();
        BasicFileAttributes attributes = readAttributes(path);
        return new LocalFile(path, Paths.get(""), attributes);
    }

    public static File fileFor(Path path) {
        path = path.toAbsolutePath();
        BasicFileAttributes attributes = readAttributes(path);
        return new LocalFile(path, Paths.get(""), attributes);
    }

    static BasicFileAttributes readAttributes(Path resolved) {
        try {
            return Files.readAttributes(resolved, BasicFileAttributes.class);
        } catch (Exception e) {
            return Attributes.NULL;
        }
    }

    LocalFile(Path root, Path relative, BasicFileAttributes attributes) {
        super(attributes);
        Parameters.assertNotNull(root);
        this.root = root;
        Parameters.assertNotNull(relative);
        this.relative = relative;
        this.resolved = this.root.resolve(this.relative).normalize();
    }

    @Override
    public void close() {
    }

    @Override
    public String path() {
        return this.resolved.toString();
    }

    @Override
    public String relativePath() {
        return this.relative.toString();
    }

    @Override
    public String name() {
        Path fileName = this.resolved.getFileName();
        return fileName != null ? fileName.toString() : this.resolved.toString();
    }

    @Override
    public boolean supportsResume() {
        return true;
    }

    @Override
    public File resolveFile(String name) {
        return resolveChild(this.root, name);
    }

    @Override
    public File relativeResolveFile(String name) {
        return resolveChild(this.resolved, name);
    }

    @Override
    public String resolveRelativePath(String name) throws IOException {
        return !VfsPaths.isRoot(name) ? this.root.resolve(name).normalize().toString()
                : "";
    }

    @Override
    public File parent() {
        Path parent = this.resolved.getParent();
        return parent != null ? forPath(parent) : !VfsPaths.isRoot(this.resolved.toString()) ? new EmptyFile()
                : null;
    }

    @Override
    public void createDirectory() throws IOException {
        Files.createDirectories(this.resolved);
    }

    @Override
    public LocalFile rename(String newName) throws IOException {
        Path parentPath = this.resolved.getParent();
        Path newPath = parentPath.resolve(newName);
        Files.move(this.resolved, newPath);
        return new LocalFile(parentPath, Paths.get(newName), this.attributes);
    }

    @Override
    public void delete() throws IOException {
        Files.deleteIfExists(this.resolved);
    }

    @Override
    public String toString() {
        return strings[1] + this.root +
                strings[0] + this.relative +
                strings[2] + this.resolved +
                strings[3] + this.attributes +
                '}';
    }

    @Override
    public DirectoryStream<File> directoryStream() throws IOException {
        DirectoryStream<Path> stream = Files.newDirectoryStream(this.resolved);
        return new DirectoryStreamAdapter(this, stream);
    }

    @Override
    public InputStream inputStream() throws IOException {
        return new BufferedInputStream(FileInputStream.streamFor(this.resolved, 0L), (int) DataSize.ofKiloBytes(1024L).toBytes());
    }

    @Override
    protected InputStream sectionInputStream(long offset, long length) throws IOException {
        FileInputStream inputStream = FileInputStream.streamFor(this.resolved, offset);
        return new LimitedInputStream(inputStream, length, true);
    }

    @Override
    public OutputStream outputStream(long offset, long totalSize, boolean resume, FileTime lastModifiedTime) throws IOException {
        return FileOutputStream.streamFor(this.resolved, offset, resume);
    }

    @Override
    protected void updateLastModifiedTime(FileTime time) throws IOException {
        Files.setLastModifiedTime(this.resolved, time);
    }

    @Override
    protected boolean supports(Checksum checksum) {
        return true;
    }

    @Override
    protected boolean supportsSectional(Checksum checksum) {
        return true;
    }

    @Override
    protected byte[] checksum(Checksum checksum) throws Exception {

        try (InputStream inputStream = inputStream()) {
            return checksum.of(inputStream);
        }
    }

    @Override
    protected byte[] sectionalChecksum(Checksum checksum, long amount) throws IOException {
        try (InputStream inputStream = inputStream()) {
            return checksum.of(inputStream, amount);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    protected byte[] sectionChecksum(Checksum checksum, long offset, long length) throws IOException {
        try (InputStream inputStream = sectionInputStream(offset, length)) {
            return checksum.of(inputStream);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    protected void updateAttributes() {
        BasicFileAttributes attributes = readAttributes(Paths.get(path()));
        if (attributes != Attributes.NULL) {
            this.attributes = attributes;
        }
    }

    protected File resolveChild(Path context, String name) {
        if (VfsPaths.isRoot(name)) {
            return new EmptyFile();
        }
        Path base = context.normalize();
        Path resolved = base.resolve(name).normalize();
        if (!resolved.startsWith(base)) {
            throw new IllegalArgumentException(name);
        }
        BasicFileAttributes attributes = readAttributes(resolved);
        return new LocalFile(context, Paths.get(name), attributes);
    }
}
