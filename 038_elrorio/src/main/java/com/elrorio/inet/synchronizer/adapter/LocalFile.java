/*
 * Represents a local file or directory as a synchronizer File, built from an absolute anchor path
 * plus a relative base path whose normalized combination, resolvedPath, is what streams,
 * checksums, renames and deletes act on. The static factories read basic attributes up front and
 * hand them to the superclass. Unreadable paths get Attributes.NULL instead of an exception. Child
 * lookups go through resolvePath, which keeps the relative part while the result stays under the
 * anchor and otherwise re-anchors at the resolved path. RootFile stands in above the top of a path
 * tree.
 */
package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.Parameters;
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

    /**
     * Anchor path; resolveFile resolves children against this rather than resolvedPath.
     */
    final Path absolutePath;
    private final Path basePath;
    /**
     * Computed once in the constructor; for example, an anchor of /data and a base of sub/a.txt
     * give /data/sub/a.txt.
     */
    private final Path resolvedPath;

    public static File rootFile() {
        return new RootFile();
    }

    /**
     * The empty base path resolves to the anchor itself, so relativePath() returns an empty string
     * and resolvedPath equals the absolute path.
     */
    public static LocalFile fromPath(Path path) {
        path = path.toAbsolutePath();
        BasicFileAttributes attributes = readAttributes(path);
        return new LocalFile(path, Paths.get(""), attributes);
    }

    /**
     * Same body as fromPath, but typed as File for callers that expect the general type.
     */
    public static File fromPathAsFile(Path path) {
        path = path.toAbsolutePath();
        BasicFileAttributes attributes = readAttributes(path);
        return new LocalFile(path, Paths.get(""), attributes);
    }

    LocalFile(Path absolutePath, Path basePath, BasicFileAttributes attributes) {
        super(attributes);

        Parameters.assertNotNull(absolutePath);
        this.absolutePath = absolutePath;

        Parameters.assertNotNull(basePath);
        this.basePath = basePath;

        // normalize removes "." and ".." segments, so resolvedPath can end above absolutePath:
        // /data with ../x gives /x.
        resolvedPath = this.absolutePath.resolve(this.basePath).normalize();
    }

    /**
     * Any failure, whether a missing file or a denied read, yields Attributes.NULL, so callers
     * cannot tell the cases apart.
     */
    static BasicFileAttributes readAttributes(Path path) {
        try {
            return Files.readAttributes(path, BasicFileAttributes.class);
        } catch (Exception e) {
            return Attributes.NULL;
        }
    }

    @Override
    public void close() {
    }

    @Override
    public String path() {
        return resolvedPath.toString();
    }

    @Override
    public String relativePath() {
        return basePath.toString();
    }

    @Override
    public String name() {
        // getFileName is null for a file system root such as "/", so the whole path string is used
        // as the name.
        Path name = resolvedPath.getFileName();
        return name != null ? name.toString() : resolvedPath.toString();
    }

    @Override
    public boolean supportsResume() {
        return true;
    }

    @Override
    public File resolveFile(String child) {
        // Resolving against the anchor, not resolvedPath, makes a child of an object with a
        // non-empty base path land beside the anchor; relativeResolveFile resolves below
        // resolvedPath instead.
        return resolvePath(absolutePath, child);
    }

    @Override
    public File relativeResolveFile(String relativeChild) {
        return resolvePath(resolvedPath, relativeChild);
    }

    @Override
    public File parent() {
        Path parent = resolvedPath.getParent();
        // With no parent path, a RootFile is returned unless VfsPaths treats the path string as
        // root, in which case null ends the chain.
        return parent != null ? fromPath(parent) : !VfsPaths.isRoot(resolvedPath.toString()) ? new RootFile() : null;
    }

    @Override
    public void createDirectory() throws IOException {
        // createDirectories also creates missing ancestors and does not fail when the directory
        // already exists.
        Files.createDirectories(resolvedPath);
    }

    @Override
    public LocalFile rename(String name) throws IOException {
        Path parent = resolvedPath.getParent();
        Path renamed = parent.resolve(name);
        // Files.move without options throws if the target name already exists.
        Files.move(resolvedPath, renamed);
        // The result is anchored at the parent with the new name as its base, and it reuses the
        // old attributes without reading them again.
        return new LocalFile(parent, Paths.get(name), attributes);
    }

    @Override
    public void delete() throws IOException {
        Files.deleteIfExists(resolvedPath);
    }

    @Override
    public String toString() {
        // Field values are separated by entries of the labels table, used in the order 3, 1, 2, 0.
        final StringBuilder builder = new StringBuilder();
        builder.append(labels[3]);
        builder.append(absolutePath);
        builder.append(labels[1]);
        builder.append(basePath);
        builder.append(labels[2]);
        builder.append(resolvedPath);
        builder.append(labels[0]);
        builder.append(attributes);
        builder.append('}');
        return builder.toString();
    }

    @Override
    protected DirectoryStream<File> directoryStream() throws IOException {
        final DirectoryStream<Path> stream = Files.newDirectoryStream(resolvedPath);
        return new FileDirectoryStream(this, stream);
    }

    @Override
    public InputStream inputStream() throws IOException {
        return FileInputStream.streamFor(resolvedPath, 0L);
    }

    @Override
    protected InputStream sectionInputStream(long offset, long size) throws IOException {
        // LimitedInputStream caps reading at size bytes after the stream has been positioned at
        // offset.
        return new LimitedInputStream(FileInputStream.streamFor(resolvedPath, offset), size, true);
    }

    @Override
    protected OutputStream outputStream(long offset, long total, boolean append, FileTime timestamp) throws IOException {
        return FileOutputStream.streamFor(resolvedPath, offset, append);
    }

    @Override
    protected void updateLastModifiedTime(FileTime time) throws IOException {
        Files.setLastModifiedTime(resolvedPath, time);
    }

    @Override
    protected boolean supports(Checksum checksum) {
        return true;
    }

    @Override
    protected boolean supportsSectional(Checksum checksum) {
        return true;
    }

    /**
     * Reads the whole file through a fresh stream, which try-with-resources closes even when
     * checksum.of throws.
     */
    @Override
    protected byte[] checksum(Checksum checksum) throws Exception {
        try (InputStream inputStream = inputStream()) {
            return checksum.of(inputStream);
        }
    }

    @Override
    protected byte[] sectionalChecksum(Checksum checksum, long offset) throws IOException {
        // Opens the stream at the start and lets checksum.of handle the offset, unlike
        // sectionChecksum, which positions the stream first.
        try (InputStream inputStream = inputStream()) {
            return checksum.of(inputStream, offset);
        } catch (Exception e) {
            // Failures from checksum.of, including checked exceptions that are not IO exceptions,
            // go through wrap so that only what the throws clause allows escapes.
            throw wrap(e);
        }
    }

    @Override
    protected byte[] sectionChecksum(Checksum checksum, long offset, long size) throws IOException {
        try (InputStream inputStream = sectionInputStream(offset, size)) {
            return checksum.of(inputStream);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    protected File resolvePath(Path root, String relativeFile) {
        // The root marker leaves the local tree and returns the shared top-level directory.
        if (VfsPaths.isRoot(relativeFile)) {
            return new RootFile();
        }

        final Path path = root.resolve(relativeFile).normalize();
        BasicFileAttributes attributes = readAttributes(path);

        // This is a string prefix test. Root /data with "sub/x" keeps the /data anchor and the raw
        // relative text as its base, while "../etc" normalizes to /etc, fails the test, and
        // becomes its own anchor with an empty base.
        if (path.toString().startsWith(root.toString())) {
            return new LocalFile(root, Paths.get(relativeFile), attributes);
        } else {
            return new LocalFile(path, Paths.get(""), attributes);
        }
    }

    /**
     * Filled once by the static block below and read only by toString.
     */
    private static final String[] labels;

    static {
        String[] strings = new String[4];
        // decode returns the next free index, so the second call appends after the first call's
        // entries.
        int count = decode("", 13, 67, strings, 0);
        decode("", 15, 17, strings, count);
        labels = strings;
    }

    // Decodes consecutive length-prefixed, XOR-encoded chunks of data into out, starting at index count.
    private static int decode(String data, int length, int key, String[] out, int count) {
        int end = data.length();
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + length).toCharArray();
            int i = 0;
            do {
                // The XOR key varies with the position modulo 7, and applying the same operation
                // again reverses it.
                chars[i] = (char) (chars[i] ^ (key ^ mask(i % 7)));
                i++;
            } while (i < chars.length);
            out[count++] = new String(chars).intern();
            position += length;
            if (position >= end) {
                return count;
            }
            // After the first chunk, each chunk's length comes from the character at the current
            // position, which the increment at the top of the loop then skips.
            length = data.charAt(position);
        }
    }

    /**
     * Supplies a repeating cycle of seven values indexed by position modulo 7.
     */
    private static int mask(int index) {
        switch (index) {
            case 0:
                return 65;
            case 1:
                return 68;
            case 2:
                return 110;
            case 3:
                return 110;
            case 4:
                return 3;
            case 5:
                return 20;
            default:
                return 122;
        }
    }
}
