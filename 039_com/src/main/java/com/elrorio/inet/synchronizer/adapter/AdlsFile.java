package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.Parameters;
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

public class AdlsFile extends File {

    final ADLStoreClient client;
    final String rootPath;
    final String relativeBase;
    private final String fullPath;

    public static AdlsFile open(ADLStoreClient client, String path) throws Exception {
        return new AdlsFile(client, path, "", fetchAttributes(client, path));
    }

    private static BasicFileAttributes fetchAttributes(ADLStoreClient client, String path) {
        try {
            DirectoryEntry entry = client.getDirectoryEntry(path);
            Type type = entry.type == DirectoryEntryType.DIRECTORY ? Type.DIRECTORY : Type.REGULAR;

            return Attributes.attributesFor(type, entry.lastModifiedTime.getTime(), entry.length);
        } catch (Exception e) {
            return Attributes.NULL;
        }
    }

    public AdlsFile(ADLStoreClient client, String path, String relativeBase, BasicFileAttributes attributes) {
        super(attributes);

        Parameters.assertNotNull(client);
        this.client = client;

        Parameters.assertNotNull(path);
        this.rootPath = VfsPaths.join(VfsPaths.emptyPath(), path);

        Parameters.assertNotNull(relativeBase);
        this.relativeBase = relativeBase;

        String fullPath = VfsPaths.join(rootPath, this.relativeBase);
        this.fullPath = fullPath.isEmpty() ? "" : fullPath;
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
        return relativeBase;
    }

    @Override
    public String name() {
        String name = VfsPaths.baseName(fullPath);

        return name.isEmpty() ? "" : name;
    }

    @Override
    public boolean supportsResume() {
        return false;
    }

    @Override
    public File resolveFile(String path) {
        return resolveChild(rootPath, path);
    }

    @Override
    public File relativeResolveFile(String path) {
        return resolveChild(path(), path);
    }

    @Override
    public AdlsFile parent() {
        if (VfsPaths.isRoot(fullPath)) {
            return null;
        }

        String parentPath = VfsPaths.parent(fullPath);

        return new AdlsFile(client, parentPath, "", fetchAttributes(client, parentPath));
    }

    @Override
    public void createDirectory() throws IOException {
        client.createDirectory(fullPath);
    }

    @Override
    public AdlsFile rename(String newName) throws IOException {
        String parentPath = VfsPaths.parent(fullPath);
        String newPath = VfsPaths.join(parentPath, newName);

        boolean renamed = client.rename(fullPath, newPath, true);
        if (!renamed) {
            throw new IOException(String.format(strings[4], fullPath, newPath));
        }

        return new AdlsFile(client, parentPath, newName, attributes);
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
        return strings[0] + client + strings[3] + rootPath +
                '\'' + strings[1] + relativeBase + '\'' +
                strings[6] + fullPath + '\'' +
                strings[5] + attributes + '}';
    }

    @Override
    protected DirectoryStream<File> directoryStream() throws IOException {
        List<DirectoryEntry> entries = client.enumerateDirectory(fullPath);

        return new AdlsDirectoryStream(this, entries);
    }

    @Override
    protected InputStream sectionInputStream(long offset, long size) throws IOException {
        InputStream in = inputStream();
        StreamUtils.skip(in, offset);

        return new LimitedInputStream(in, size, true);
    }

    @Override
    protected OutputStream outputStream(long startOffset, long channelSize, boolean append, FileTime createdTime) throws IOException {
        return client.createFile(fullPath, IfExists.OVERWRITE);
    }

    @Override
    public void updateLastModifiedTime(FileTime modificationTime) throws IOException {
        client.setTimes(fullPath, new Date(modificationTime.toMillis()), new Date(modificationTime.toMillis()));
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
        throw new IOException(strings[2]);
    }

    @Override
    protected byte[] sectionalChecksum(Checksum algorithm, long sectionSize) throws IOException {
        throw new IOException(strings[7]);
    }


    @Override
    protected byte[] sectionChecksum(Checksum algorithm, long offset, long sectionSize) throws IOException {
        throw new IOException(strings[2]);
    }

    protected File resolveChild(String parentPath, String relativePath) {
        String fullPath = VfsPaths.join(parentPath, relativePath);
        BasicFileAttributes attributes = fetchAttributes(client, fullPath);

        return new AdlsFile(client, parentPath, relativePath, attributes);
    }


    private static final String[] strings;

    static {
        String[] decoded = new String[8];
        int count = 0;

        // Two blocks of length-prefixed chunks, each block decoded with its own key
        String data = "";
        int dataLength = data.length();
        int key = 67;
        int chunkLength = 35;
        int index = -1;
        boolean lastBlock = false;

        while (true) {
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();

            int m = 0;
            do {
                int n;
                switch (m % 7) {
                    case 0:
                        n = 2;
                        break;
                    case 1:
                        n = 23;
                        break;
                    case 2:
                        n = 87;
                        break;
                    case 3:
                        n = 106;
                        break;
                    case 4:
                        n = 87;
                        break;
                    case 5:
                        n = 59;
                        break;
                    default:
                        n = 30;
                }

                chars[m] = (char) (chars[m] ^ (key ^ n));
                m++;
            } while (m < chars.length);

            decoded[count++] = new String(chars).intern();

            index += chunkLength;
            if (index < dataLength) {
                chunkLength = data.charAt(index);
            } else if (lastBlock) {
                break;
            } else {
                data = "";
                dataLength = data.length();
                key = 122;
                chunkLength = 16;
                index = -1;
                lastBlock = true;
            }
        }

        strings = decoded;
    }

}
