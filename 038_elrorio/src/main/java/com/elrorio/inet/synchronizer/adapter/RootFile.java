/*
 * Acts as a nameless, pathless directory above every local file system root. Its listing holds the
 * machine's roots, and its path lookups are handed to the LocalFile factories. It has no parent
 * and reports no resume or checksum support. Each operation that would read, write, create,
 * rename, delete, retime or checksum throws an IOException carrying a message from a table filled
 * by the static block. LocalFile returns it from parent() at a root and from resolvePath for the
 * root marker, which links the two classes.
 */
package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.util.FileUtil;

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

    public RootFile() {
        // Typed as a directory, with both numeric attribute values zero.
        super(Attributes.attributesFor(Type.DIRECTORY, 0L, 0L));
    }

    @Override
    public void close() {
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
    public File resolveDirectory(String directory) throws IOException {
        // The argument is treated as a complete path; fromPath makes a relative one absolute
        // against the process working directory.
        return LocalFile.fromPath(Paths.get(directory));
    }

    @Override
    public File resolveFile(String filePath) throws IOException {
        if (!filePath.contains("") && !filePath.contains("")) {
            throw new IOException(messages[6]);
        }
        return LocalFile.fromPathAsFile(Paths.get(filePath));
    }

    @Override
    public File relativeResolveDirectory(String relativeDirectory) throws IOException {
        // With no path of its own, the root resolves a relative name the same way as
        // resolveDirectory, against the working directory.
        return LocalFile.fromPath(Paths.get(relativeDirectory));
    }

    @Override
    public File relativeResolveFile(String relativeFilePath) throws IOException {
        if (!relativeFilePath.contains("") && !relativeFilePath.contains("")) {
            throw new IOException(messages[10]);
        }
        return LocalFile.fromPathAsFile(Paths.get(relativeFilePath));
    }

    @Override
    public File parent() {
        // Null marks the top, so a loop following parent() stops here.
        return null;
    }

    @Override
    public void createDirectory() throws IOException {
        throw new IOException(messages[5]);
    }

    @Override
    public File rename(String name) throws IOException {
        throw new IOException(messages[8]);
    }

    @Override
    public void delete() throws IOException {
        throw new IOException(messages[2]);
    }

    @Override
    protected DirectoryStream<File> directoryStream() throws IOException {
        // Roots are converted to Path and sorted by Path's natural order, which keeps the listing
        // order stable between calls.
        final List<Path> paths = Arrays.stream(FileUtil.listRoots())
                .map(java.io.File::toPath)
                .sorted()
                .collect(Collectors.toList());
        return new ListDirectoryStream(this, paths);
    }

    @Override
    public InputStream inputStream() throws IOException {
        throw new IOException(messages[0]);
    }

    @Override
    protected InputStream sectionInputStream(long offset, long size) throws IOException {
        throw new IOException(messages[4]);
    }

    @Override
    protected OutputStream outputStream(long offset, long total, boolean append, FileTime timestamp) throws IOException {
        throw new IOException(messages[9]);
    }

    @Override
    protected void updateLastModifiedTime(FileTime time) throws IOException {
        throw new IOException(messages[7]);
    }

    @Override
    protected boolean supports(Checksum checksum) {
        return false;
    }

    @Override
    protected boolean supportsSectional(Checksum checksum) {
        return false;
    }

    @Override
    protected byte[] checksum(Checksum checksum) throws Exception {
        throw new IOException(messages[1]);
    }

    @Override
    protected byte[] sectionalChecksum(Checksum checksum, long offset) throws IOException {
        throw new IOException(messages[3]);
    }

    @Override
    protected byte[] sectionChecksum(Checksum checksum, long offset, long size) throws IOException {
        // Shares its message with checksum rather than using an entry of its own.
        throw new IOException(messages[1]);
    }

    /**
     * One entry per refusing operation, indexed directly by each method.
     */
    private static final String[] messages;

    static {
        String[] strings = new String[11];
        int count = decode("", 39, 67, strings, 0);
        // Continues filling at the index returned by the first decode call.
        decode("", 40, 109, strings, count);
        messages = strings;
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
                chars[i] = (char) (chars[i] ^ (key ^ mask(i % 7)));
                i++;
            } while (i < chars.length);
            out[count++] = new String(chars).intern();
            position += length;
            if (position >= end) {
                return count;
            }
            // Later chunk lengths are read from the data itself, one character before each chunk.
            length = data.charAt(position);
        }
    }

    /**
     * Its cycle differs from the one in LocalFile, so the two classes' tables cannot be decoded
     * with each other's masks.
     */
    private static int mask(int index) {
        switch (index) {
            case 0:
                return 80;
            case 1:
                return 12;
            case 2:
                return 125;
            case 3:
                return 65;
            case 4:
                return 115;
            case 5:
                return 15;
            default:
                return 107;
        }
    }
}
