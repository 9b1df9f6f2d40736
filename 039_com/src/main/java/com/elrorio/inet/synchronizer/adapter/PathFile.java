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

/**
 * {@link Path}-based implementation of {@link File abstract File}.
 *
 * @see File
 */
public class PathFile extends File {

    final Path basePath;
    private final Path relativePath;
    private final Path resolvedPath;
    private static final String[] STRINGS;

    static {
        String[] strings = new String[4];
        int count = decode(strings, 0, "", '\u000f', 53);
        decode(strings, count, "", '\u0014', 59);
        STRINGS = strings;
    }

    /**
     * Splits a packed string into chunks and decodes each chunk into <code>target</code>,
     * starting at <code>index</code>. Every chunk after the first is preceded by a character
     * holding its length.
     *
     * @return the index following the last decoded string
     */
    private static int decode(String[] target, int index, String packed, int firstLength, int key) {
        int[] masks = {12, 127, 7, 114, 93, 48, 7};
        int position = 0;
        int length = firstLength;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ masks[i % 7]));
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    /**
     * Get {@link File} instance for filesystem roots.
     *
     * @return filesystem roots <code>File</code> container
     */
    public static File root() {
        return new RootFile();
    }

    /**
     * Get instance <code>PathFile</code> from provided <code>path</code>
     *
     * @param path a <code>Path</code>
     * @return <code>File</code> for provided path, with attributes read eagerly if possible
     */
    public static PathFile forPath(Path path) {
        Path absoluteBasePath = path.toAbsolutePath();
        BasicFileAttributes attributes = readAttributes(absoluteBasePath);
        return new PathFile(absoluteBasePath, Paths.get(""), attributes);
    }

    /**
     * Get <code>File</code> instance for an <code>absolute Path</code>
     *
     * @param absolutePath an <code>absolute Path</code>
     * @return <code>File</code> for provided path, with attributes read eagerly if possible
     */
    public static File forAbsolutePath(Path absolutePath) {
        Path absoluteBasePath = absolutePath.toAbsolutePath();
        BasicFileAttributes attributes = readAttributes(absoluteBasePath);
        return new PathFile(absoluteBasePath, Paths.get(""), attributes);
    }

    PathFile(Path base, Path relativePath, BasicFileAttributes attrs) {
        super(attrs);
        Parameters.assertNotNull(base);
        this.basePath = base;
        Parameters.assertNotNull(relativePath);
        this.relativePath = relativePath;
        this.resolvedPath = basePath.resolve(relativePath).normalize();
    }

    /**
     *  Perform <code>null-safe</code> attribute reading.
     */
    static BasicFileAttributes readAttributes(Path path) {
        try {
            return Files.readAttributes(path, BasicFileAttributes.class);
        } catch (Exception e) {
            return File.Attributes.NULL;
        }
    }

    /**
     * Nothing to be done (noop)
     */
    @Override
    public void close() {
        // nothing to be done
    }

    @Override
    public String path() {
        return resolvedPath.toString();
    }

    @Override
    public String relativePath() {
        return relativePath.toString();
    }

    @Override
    public String name() {
        Path name = resolvedPath.getFileName();
        return name != null ? name.toString() : resolvedPath.toString();
    }

    @Override
    public boolean supportsResume() {
        return true;
    }

    @Override
    public File resolveFile(String absolutePath) {
       return resolveFrom(basePath, absolutePath);
    }

    @Override
    public File relativeResolveFile(String relativePath) {
        return resolveFrom(resolvedPath, relativePath);
    }

    @Override
    public File parent() {
        Path parent = resolvedPath.getParent();
        return parent != null ? PathFile.forPath(parent) : !VfsPaths.isEmpty(resolvedPath.toString()) ? new RootFile() : null;
    }

    @Override
    public void createDirectory() throws IOException {
        Files.createDirectories(resolvedPath);
    }

    @Override
    public PathFile rename(String newName) throws IOException {
        Path p = resolvedPath.getParent();
        Path r = p.resolve(newName);
        Files.move(resolvedPath, r);
        return new PathFile(p, Paths.get(newName), attributes);
    }

    @Override
    public void delete() throws IOException {
        Files.deleteIfExists(resolvedPath);
    }

    @Override
    public String toString() {
        return STRINGS[2] + basePath +
                STRINGS[1] + relativePath +
                STRINGS[0] + resolvedPath +
                STRINGS[3] + attributes +
                '}';
    }

    @Override
    protected DirectoryStream<File> directoryStream() throws IOException {
        DirectoryStream<Path> stream = Files.newDirectoryStream(resolvedPath);
        return new PathDirectoryStream(this, stream);
    }

    @Override
    public InputStream inputStream() throws IOException {
        return FileInputStream.streamFor(resolvedPath, 0L);
    }

    @Override
    protected InputStream sectionInputStream(long offset, long length) throws IOException {
        return new LimitedInputStream(FileInputStream.streamFor(resolvedPath, offset), length, true);
    }

    @Override
    protected OutputStream outputStream(long offset, long length, boolean append, FileTime lastModifiedTime) throws IOException {
        return FileOutputStream.streamFor(resolvedPath, offset, append);
    }

    @Override
    protected void updateLastModifiedTime(FileTime lastModifiedTime) throws IOException {
        Files.setLastModifiedTime(resolvedPath, lastModifiedTime);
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
        try (InputStream is = inputStream()) {
            return checksum.of(is);
        }
    }

    @Override
    protected byte[] sectionalChecksum(Checksum checksum, long offset) throws IOException {
        try (InputStream is = inputStream()) {
            return checksum.of(is, offset);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    protected byte[] sectionChecksum(Checksum checksum, long offset, long length) throws IOException {
        try (InputStream is = sectionInputStream(offset, length)) {
            return checksum.of(is);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    /**
     * Resolves <code>path</code> against <code>base</code>. If the result does not start with
     * <code>base</code>, the result itself becomes the base path and the relative path is empty.
     */
    protected File resolveFrom(Path base, String path) {
        if (VfsPaths.isEmpty(path))
            return new RootFile();

        Path resolvedPath = base.resolve(path).normalize();
        BasicFileAttributes attrs = readAttributes(resolvedPath);
        return resolvedPath.toString().startsWith(base.toString())
                ? new PathFile(base, Paths.get(path), attrs)
                : new PathFile(resolvedPath, Paths.get(""), attrs);
    }

}
