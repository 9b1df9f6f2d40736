package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.PathUtils;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.util.Preconditions;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.LimitedInputStream;
import com.microsoft.azure.datalake.store.ADLStoreClient;
import com.microsoft.azure.datalake.store.DirectoryEntry;
import com.microsoft.azure.datalake.store.DirectoryEntryType;
import com.microsoft.azure.datalake.store.IfExists;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.Date;
import java.util.List;

public class AzureDataLakeFile extends File {

    final ADLStoreClient client;
    final String root;
    final String relativePath;
    private final String fullPath;
    private static final String[] STRINGS;

    static {
        String[] strings = new String[8];
        int count = unpack("", 79, strings, 0);
        unpack("", 106, strings, count);
        STRINGS = strings;
    }

    // The packed text holds chunks; the first is 16 chars long, each later one is preceded by a char giving its length.
    private static int unpack(String packed, int key, String[] out, int count) {
        int length = '\u0010';
        int index = 0;
        while (true) {
            out[count++] = decode(packed.substring(index, index + length).toCharArray(), key);
            index += length;
            if (index >= packed.length()) {
                return count;
            }
            length = packed.charAt(index);
            index++;
        }
    }

    private static String decode(char[] chars, int key) {
        int position = 0;
        do {
            int mask;
            switch (position % 7) {
                case 0:
                    mask = 1;
                    break;
                case 1:
                    mask = 106;
                    break;
                case 2:
                    mask = 82;
                    break;
                case 3:
                    mask = 80;
                    break;
                case 4:
                    mask = 44;
                    break;
                case 5:
                    mask = 114;
                    break;
                default:
                    mask = 37;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (key ^ mask));
            position++;
        } while (position < chars.length);
        return new String(chars).intern();
    }

    public static AzureDataLakeFile open(ADLStoreClient client, String path) throws Exception {
        BasicFileAttributes attributes = fetchAttributes(client, path);

        return new AzureDataLakeFile(client, path, "", attributes);
    }

    private static BasicFileAttributes fetchAttributes(ADLStoreClient client, String path) {
        try {
            DirectoryEntry directoryEntry = client.getDirectoryEntry(path);
            Type type = directoryEntry.type == DirectoryEntryType.DIRECTORY ? File.Type.DIRECTORY : File.Type.REGULAR;
            return File.Attributes.attributesFor(type, directoryEntry.lastModifiedTime.getTime(), directoryEntry.length);
        } catch (Exception e) {
            return File.Attributes.NULL;
        }
    }

    public AzureDataLakeFile(ADLStoreClient client, String path, String relativePath, BasicFileAttributes attributes) {
        super(attributes);

        Preconditions.requireNonNull(client);
        this.client = client;

        Preconditions.requireNonNull((Object) path);
        this.root = PathUtils.resolve(PathUtils.getRootPath(), path);

        Preconditions.requireNonNull((Object) relativePath);
        this.relativePath = relativePath;

        String full = PathUtils.resolve(root, this.relativePath);
        this.fullPath = full.isEmpty() ? "" : full;
    }

    @Override
    public void close() {
    }

    @Override
    public String path() {
        return fullPath;
    }

    @Override
    public String relativePath() {
        return relativePath;
    }

    @Override
    public String name() {
        final String fileName = PathUtils.getFileName(fullPath);
        return fileName.isEmpty() ? "" : fileName;
    }

    @Override
    public boolean supportsResume() {
        return false;
    }

    @Override
    public File resolveFile(String path) {
        return resolve(root, path);
    }

    @Override
    public File relativeResolveFile(String path) {
        return resolve(path(), path);
    }

    @Override
    public AzureDataLakeFile parent() {
        if (PathUtils.isRoot(fullPath)) {
            return null;
        }

        final String path = PathUtils.getParentPath(fullPath);
        return new AzureDataLakeFile(client, path, "", fetchAttributes(client, path));
    }

    @Override
    public void createDirectory() throws IOException {
        client.createDirectory(fullPath);
    }

    @Override
    public AzureDataLakeFile rename(String name) throws IOException {
        final String basePath = PathUtils.getParentPath(fullPath);
        final String dest = PathUtils.resolve(basePath, name);

        final boolean success = client.rename(fullPath, dest, true);
        if (!success) {
            throw new IOException(String.format(STRINGS[5], fullPath, dest));
        }

        return new AzureDataLakeFile(client, basePath, name, attributes);
    }

    @Override
    public void delete() throws IOException {
        client.delete(fullPath);
    }

    @Override
    public InputStream inputStream() throws IOException {
        return client.getReadStream(fullPath);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(STRINGS[1]).append(client)
                .append(STRINGS[4]).append(root).append('\'')
                .append(STRINGS[6]).append(relativePath).append('\'')
                .append(STRINGS[0]).append(fullPath).append('\'')
                .append(STRINGS[2]).append(attributes)
                .append('}');
        return sb.toString();
    }

    @Override
    protected DirectoryStream<File> directoryStream() throws IOException {
        List<DirectoryEntry> entries = client.enumerateDirectory(fullPath);
        return new EntryDirectoryStream(this, entries);
    }

    @Override
    protected InputStream sectionInputStream(long offset, long length) throws IOException {
        InputStream source = inputStream();
        StreamUtils.skipFully(source, offset);
        return new LimitedInputStream(source, length, true);
    }

    @Override
    protected OutputStream outputStream(long offset, long length, boolean append, FileTime lastModifiedTime) throws IOException {
        return client.createFile(fullPath, IfExists.OVERWRITE);
    }

    @Override
    public void updateLastModifiedTime(FileTime lastModifiedTime) throws IOException {
        client.setTimes(fullPath, new Date(lastModifiedTime.toMillis()), new  Date(lastModifiedTime.toMillis()));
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
        throw new IOException(STRINGS[3]);
    }

    @Override
    protected byte[] sectionalChecksum(Checksum checksum, long sectionLength) throws IOException {
        throw new IOException(STRINGS[7]);
    }

    @Override
    protected byte[] sectionChecksum(Checksum checksum, long offset, long length) throws IOException {
        throw new IOException(STRINGS[3]);
    }

    protected File resolve(String root, String resolutionTarget) {
        String fullPath = PathUtils.resolve(root, resolutionTarget);
        BasicFileAttributes attrs = fetchAttributes(client, fullPath);
        return new AzureDataLakeFile(client, root, resolutionTarget, attrs);
    }
}
