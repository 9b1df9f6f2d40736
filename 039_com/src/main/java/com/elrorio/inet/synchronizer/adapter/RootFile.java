/*
 * Stands for the virtual directory above all filesystem roots: a directory with empty path,
 * relative path and name and no parent. Listing it yields the filesystem roots as sorted paths,
 * wrapped in a ListDirectoryStream. Resolving from it hands the string to PathFile factories, so
 * every result is a PathFile based on its own absolute path. Each create, rename, delete, stream,
 * timestamp and checksum method throws IOException, and both checksum-support queries return
 * false.
 */
package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.util.FileSystemRoots;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class RootFile extends File {

    /**
     * Messages for the IOExceptions below; the index each method uses depends on the order in
     * which the two decode calls fill the array.
     */
    private static final String[] STRINGS;

    static {
        String[] strings = new String[11];
        // The first call fills from index 0 and returns the next free index, which the second call
        // continues from; together they must fit the 11 slots or the store overflows the array.
        int count = decode(strings, 0, "", ')', 54);
        decode(strings, count, "", '#', 15);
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
        int[] masks = {125, 76, 74, 7, 25, 29, 1};
        int position = 0;
        int length = firstLength;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                // The mask at i % 7 is combined with key, so the pattern repeats every seven
                // characters of a chunk.
                chars[i] = (char) (chars[i] ^ (key ^ masks[i % 7]));
            }
            target[index++] = new String(chars).intern();
            position += length;
            // Stops once position reaches the end; a length that runs past the end makes substring
            // throw instead.
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    public RootFile() {
        // Fixed DIRECTORY attributes with both numeric values zero, never read from disk.
        super(File.Attributes.attributesFor(File.Type.DIRECTORY,0L,0L));
    }

    @Override
    public void close() {
        // nothing to be done
    }

    @Override
    public String path() {
        return "";
    }

    @Override
    public String relativePath() {
        return "";
    }

    @Override
    public String name() {
        return "";
    }

    @Override
    public boolean supportsResume() {
        return false;
    }

    @Override
    public File resolveDirectory(String path) throws IOException {
        // The root adds nothing: forPath makes the path absolute against the working directory and
        // leaves the relative part empty.
        return PathFile.forPath(Paths.get(path));
    }

    @Override
    public File resolveFile(String path) throws IOException {
        if (path.contains("") || path.contains(""))
            return PathFile.forAbsolutePath(Paths.get(path));

        throw new IOException(STRINGS[2]);
    }

    @Override
    public File relativeResolveDirectory(String path) throws IOException {
        return PathFile.forPath(Paths.get(path));
    }

    @Override
    public File relativeResolveFile(String path) throws IOException {
        if (path.contains("") || path.contains(""))
            return PathFile.forAbsolutePath(Paths.get(path));

        throw new IOException(STRINGS[0]);
    }

    @Override
    public File parent() {
        // Null ends any upward walk; PathFile.parent returns a RootFile for a top-level path, so
        // chains stop here.
        return null;
    }

    @Override
    public void createDirectory() throws IOException {
        throw new IOException(STRINGS[10]);
    }

    @Override
    public File rename(String newName) throws IOException {
        throw new IOException(STRINGS[4]);
    }

    @Override
    public void delete() throws IOException {
        throw new IOException(STRINGS[3]);
    }

    @Override
    protected DirectoryStream<File> directoryStream() throws IOException {
        // Sorting by Path natural order keeps the listing order stable whatever order the roots
        // arrive in.
        List<Path> paths = Arrays.stream(FileSystemRoots.roots())
                .map(java.io.File::toPath)
                .sorted()
                .collect(Collectors.toList());

        return new ListDirectoryStream(this, paths);
    }

    @Override
    public InputStream inputStream() throws IOException {
        throw new IOException(STRINGS[5]);
    }

    @Override
    protected InputStream sectionInputStream(long offset, long length) throws IOException {
        throw new IOException(STRINGS[6]);
    }

    @Override
    protected OutputStream outputStream(long offset, long length, boolean append, FileTime lastModifiedTime) throws IOException {
        throw new IOException(STRINGS[7]);
    }

    @Override
    protected void updateLastModifiedTime(FileTime lastModifiedTime) throws IOException {
        throw new IOException(STRINGS[1]);
    }

    @Override
    protected boolean supports(Checksum checksum) {
        // Matches the checksum methods below, which always throw.
        return false;
    }

    @Override
    protected boolean supportsSectional(Checksum checksum) {
        return false;
    }

    @Override
    protected byte[] checksum(Checksum checksum) throws Exception {
        throw new IOException(STRINGS[8]);
    }

    @Override
    protected byte[] sectionalChecksum(Checksum checksum, long offset) throws IOException {
        throw new IOException(STRINGS[9]);
    }

    @Override
    protected byte[] sectionChecksum(Checksum checksum, long offset, long length) throws IOException {
        // Uses the same message as checksum.
        throw new IOException(STRINGS[8]);
    }

}
