package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.FileConnection;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.LimitedInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

/**
 * a {@link FileConnection} based {@link File} implementation
 */
public class ConnectionFile2 extends File {

    final FileConnection connection;
    final AtomicInteger refCount;
    final String rootPath;
    final String relativePath;
    private final String fullPath;
    private static final String[] messages;

    // decodes the message table
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u0016';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 69;
                        break;
                    case 1:
                        mask = 126;
                        break;
                    case 2:
                        mask = 18;
                        break;
                    case 3:
                        mask = 103;
                        break;
                    case 4:
                        mask = 59;
                        break;
                    case 5:
                        mask = 22;
                        break;
                    default:
                        mask = 84;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (4 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            messages = decoded;
            break;
        }
    }

    public static ConnectionFile2 open(FileConnection connection, String path) throws Exception {
        connection.connect();
        try {
            BasicFileAttributes attributes = attributesOf(connection, path);
            return new ConnectionFile2(connection, new AtomicInteger(0), path, "", attributes);
        } catch (Exception e) {
            connection.close();
            throw e;
        }
    }

    private static BasicFileAttributes attributesOf(FileConnection connection, String path) {
        try {
            boolean isDirectory = connection.isDirectory(path);
            long modified = connection.lastModified(path);
            long size = connection.size(path);
            Type type = isDirectory ? Type.DIRECTORY : Type.REGULAR;
            return Attributes.attributesFor(type, modified, size);
        } catch (Exception e) {
            return Attributes.NULL;
        }
    }

    public ConnectionFile2(FileConnection connection, AtomicInteger refCount, String path, String relativePath, BasicFileAttributes attributes) {
        super(attributes);
        Parameters.assertNotNull(connection);
        this.connection = connection;
        Parameters.assertNotNull(refCount);
        this.refCount = refCount;
        Parameters.assertNotNull(path);
        this.rootPath = VfsPaths.join(VfsPaths.emptyPath(), path);
        Parameters.assertNotNull(relativePath);
        this.relativePath = relativePath;
        this.fullPath = VfsPaths.join(rootPath, this.relativePath);
        this.refCount.incrementAndGet();
    }

    @Override
    public void close() {
        if (refCount.decrementAndGet() == 0)
            connection.close();
    }

    @Override
    public String path() {
        return !fullPath.isEmpty() ? fullPath : "";
    }

    @Override
    public String relativePath() {
        return relativePath;
    }

    @Override
    public String name() {
        String name = com.elrorio.inet.vfs.VfsPaths.baseName(fullPath);
        return !name.isEmpty() ? name : "";
    }

    @Override
    public boolean supportsResume() {
        return true;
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
    public File parent() {
        if (VfsPaths.isRoot(fullPath))
            return null;
        String parentPath = VfsPaths.parent(fullPath);
        return new ConnectionFile2(connection, refCount, parentPath, "", attributesOf(connection, parentPath));
    }

    @Override
    public void createDirectory() throws IOException {
        connection.makeDirectory(fullPath);
    }

    @Override
    public ConnectionFile2 rename(String newName) throws IOException {
        String parentPath = VfsPaths.parent(fullPath);
        String newPath = VfsPaths.join(parentPath, newName);
        connection.rename(fullPath, newPath);
        return new ConnectionFile2(connection, refCount, parentPath, newName, attributes);
    }

    @Override
    public void delete() throws IOException {
        if (isDirectory())
            connection.deleteDirectory(listingPath(), false);
        else
            connection.deleteFile(fullPath);
    }

    @Override
    public InputStream inputStream() throws IOException {
        return connection.openInputStream(fullPath);
    }

    @Override
    protected DirectoryStream<File> directoryStream() throws IOException {
        List files = connection.listDirectory(listingPath()).stream()
                .filter(e -> !"".equals(e.name) && !messages[2].equals(e.name))
                .collect(Collectors.toList());
        return new ConnectionDirectoryStream(this, files);
    }

    @Override
    protected InputStream sectionInputStream(long offset, long length) throws IOException {
        InputStream stream = inputStream();
        StreamUtils.skipFully(stream, offset);
        return new LimitedInputStream(stream, length, true);
    }

    @Override
    protected OutputStream outputStream(long offset, long length, boolean append, FileTime time) throws IOException {
        return connection.openOutputStream(fullPath, offset, append);
    }

    @Override
    protected void updateLastModifiedTime(FileTime time) throws IOException {
        connection.setLastModified(fullPath, time.toMillis());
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
    protected byte[] sectionalChecksum(Checksum checksum, long partitionSize) throws IOException {
        throw new IOException(messages[1]);
    }

    @Override
    protected byte[] sectionChecksum(Checksum checksum, long offset, long length) throws IOException {
        throw new IOException(messages[0]);
    }

    protected File resolveChild(String parent, String child) {
        String childPath = VfsPaths.join(parent, child);
        BasicFileAttributes attributes = attributesOf(connection, childPath);
        return new ConnectionFile2(connection, refCount, parent, child, attributes);
    }

    protected String listingPath() {
        return !fullPath.isEmpty() && !fullPath.endsWith("") ? fullPath + "" : fullPath;
    }

}
