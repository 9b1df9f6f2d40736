package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Parameters;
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

public class DataLakeFile extends File {

    final ADLStoreClient client;

    final String basePath;

    final String relative;

    private final String fullPath;

    public static DataLakeFile open(ADLStoreClient client, String basePath) throws Exception {
        BasicFileAttributes attributes = fetchAttributes(client, basePath);
        return new DataLakeFile(client, basePath, "", attributes);
    }

    private static BasicFileAttributes fetchAttributes(ADLStoreClient client, String path) {
        try {
            DirectoryEntry entry = client.getDirectoryEntry(path);
            Type type = type(entry);
            long lastModified = entry.lastModifiedTime.getTime();
            long length = entry.length;
            return Attributes.attributesFor(type, lastModified, length);
        } catch (Exception e) {
            return Attributes.NULL;
        }
    }

    private static Type type(DirectoryEntry item) {
        return item.type == DirectoryEntryType.DIRECTORY ? Type.DIRECTORY : Type.REGULAR;
    }

    public DataLakeFile(ADLStoreClient client, String basePath, String relative, BasicFileAttributes attributes) {
        super(attributes);
        Parameters.assertNotNull(client);
        this.client = client;
        Parameters.assertNotNull(basePath);
        this.basePath = VfsPaths.join(VfsPaths.emptyPath(), basePath);
        Parameters.assertNotNull(relative);
        this.relative = relative;
        String tmp = VfsPaths.join(this.basePath, this.relative);
        this.fullPath = !tmp.isEmpty() ? tmp : "";
    }

    @Override
    public void close() {
        // leave open
    }

    @Override
    public String path() {
        return fullPath;
    }

    @Override
    public String relativePath() {
        return relative;
    }

    @Override
    public String name() {
        String fullName = VfsPaths.baseName(fullPath);
        return !fullName.isEmpty() ? fullName : "";
    }

    @Override
    public boolean supportsResume() {
        return false;
    }

    @Override
    public File resolveFile(String path) {
        return resolveChild(basePath, path);
    }

    @Override
    public File relativeResolveFile(String path) {
        return resolveChild(path(), path);
    }

    @Override
    public DataLakeFile parent() {
        if (VfsPaths.isRoot(fullPath)) {
            return null;
        }
        String parentPath = VfsPaths.parent(fullPath);
        BasicFileAttributes attributes = fetchAttributes(client, parentPath);
        return new DataLakeFile(client, parentPath, "", attributes);
    }

    @Override
    public void createDirectory() throws IOException {
        client.createDirectory(path());
    }

    @Override
    public DataLakeFile rename(String name) throws IOException {
        String parentPath = VfsPaths.parent(fullPath);
        String target = VfsPaths.join(parentPath, name);
        boolean result = client.rename(fullPath, target, true);
        if (!result) {
            throw new IOException(String.format(strings[7], fullPath, target));
        }
        return new DataLakeFile(client, parentPath, name, attributes);
    }

    @Override
    public void delete() throws IOException {
        client.delete(path());
    }

    @Override
    protected DirectoryStream<File> directoryStream() throws IOException {
        List<DirectoryEntry> children = client.enumerateDirectory(path());
        return new Provider2(this, children);
    }

    @Override
    protected InputStream sectionInputStream(long offset, long length) throws IOException {
        InputStream in = inputStream();
        IoUtils.skip(in, offset);
        return new LimitedInputStream(in, length, true);
    }

    @Override
    public InputStream inputStream() throws IOException {
        return client.getReadStream(path());
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(strings[2]).append(client)
                .append(strings[3]).append(basePath).append('\'')
                .append(strings[4]).append(relative).append('\'')
                .append(strings[1]).append(fullPath).append('\'')
                .append(strings[6]).append(attributes)
                .append('}').toString();
    }

    @Override
    protected OutputStream outputStream(long offset, long length, boolean append, FileTime lastModified) throws IOException {
        return client.createFile(fullPath, IfExists.OVERWRITE);
    }

    @Override
    public void updateLastModifiedTime(FileTime lastModified) throws IOException {
        client.setTimes(fullPath, new Date(lastModified.toMillis()), new Date(lastModified.toMillis()));
    }

    @Override
    protected boolean supports(Checksum algorithm) {
        return false;
    }

    @Override
    protected boolean supportsSectional(Checksum algorithm) {
        return false;
    }

    @Override
    protected byte[] checksum(Checksum algorithm) throws Exception {
        //unsupported
        throw new IOException(strings[5]);
    }

    @Override
    protected byte[] sectionalChecksum(Checksum algorithm, long blockSize) throws IOException {
        //unsupported
        throw new IOException(strings[0]);
    }

    @Override
    protected byte[] sectionChecksum(Checksum algorithm, long offset, long length) throws IOException {
        //unsupported
        throw new IOException(strings[0]);
    }

    protected File resolveChild(String path, String name) {
        String absolutePath = VfsPaths.join(path, name);
        BasicFileAttributes attributes = fetchAttributes(client, absolutePath);
        return new DataLakeFile(client, path, name, attributes);
    }

    private static final String[] strings;

    // message table, decoded once at class load from two length-prefixed packed parts
    static {
        String[] decoded = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 22;
        int position = -1;
        int key = 58;
        boolean lastPart = false;
        while (true) {
            position++;
            decoded[count++] = decode(packed.substring(position, position + segmentLength), key);
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            segmentLength = 13;
            position = -1;
            key = 127;
            lastPart = true;
        }
        strings = decoded;
    }

    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 37;
                    break;
                case 1:
                    mask = 11;
                    break;
                case 2:
                    mask = 22;
                    break;
                case 3:
                    mask = 41;
                    break;
                case 4:
                    mask = 87;
                    break;
                case 5:
                    mask = 58;
                    break;
                default:
                    mask = 54;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
