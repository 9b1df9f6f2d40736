package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.PathInfo;
import com.elrorio.inet.PathUtils;
import com.elrorio.inet.WebDavException;
import com.elrorio.inet.WebDavFileProvider;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.LimitedInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.concurrent.atomic.AtomicInteger;

public class ConnectionFile2 extends File {

    final WebDavFileProvider connection;
    final AtomicInteger refCount;
    final String absolutePath;
    final String relativePath;
    private final String path;
    private static final String[] strings;

    public static ConnectionFile2 open(WebDavFileProvider connection, String path) throws Exception {
        connection.start((Void) null);
        try {
            BasicFileAttributes attributes = readAttributes(connection, path);

            return new ConnectionFile2(connection, new AtomicInteger(), path, "", attributes);
        } catch (Exception e) {
            connection.stop();
            throw e;
        }
    }

    private static BasicFileAttributes readAttributes(WebDavFileProvider connection, String path) {
        try {
            PathInfo info = connection.getPathInfo(path);
            File.Type type = info.directory() ? File.Type.DIRECTORY : File.Type.REGULAR;

            return File.Attributes.attributesFor(type, info.lastModificationDate, info.size);
        } catch (Exception e) {
            return File.Attributes.NULL;
        }
    }

    public ConnectionFile2(WebDavFileProvider connection, AtomicInteger refCount, String absolutePath, String relativePath, BasicFileAttributes attributes) {
        super(attributes);

        Preconditions.requireNonNull(connection);
        this.connection = connection;
        Preconditions.requireNonNull(refCount);
        this.refCount = refCount;
        Preconditions.requireNonNull((Object) absolutePath);
        this.absolutePath = PathUtils.resolve(PathUtils.getRootPath(), absolutePath);
        Preconditions.requireNonNull((Object) relativePath);
        this.relativePath = relativePath;
        this.path = PathUtils.resolve(this.absolutePath, this.relativePath);

        this.refCount.incrementAndGet();
    }

    @Override
    public void close() {
        if (refCount.decrementAndGet() == 0) {
            connection.stop();
        }
    }

    @Override
    public String path() {
        return !path.isEmpty() ? path : "";
    }

    @Override
    public String relativePath() {
        return relativePath;
    }

    @Override
    public String name() {
        String name = PathUtils.getFileName(path);

        return !name.isEmpty() ? name : "";
    }

    @Override
    public boolean supportsResume() {
        return false;
    }

    @Override
    public File resolveFile(String path) {
        return resolveChild(absolutePath, path);
    }

    @Override
    public File relativeResolveFile(String path) {
        return resolveChild(path(), path);
    }

    @Override
    public ConnectionFile2 parent() {
        if (PathUtils.isRoot(path)) {
            return null;
        } else {
            String parentPath = PathUtils.getParentPath(path);

            return new ConnectionFile2(connection, refCount, parentPath, "", readAttributes(connection, parentPath));
        }
    }

    @Override
    public void createDirectory() throws IOException {
        try {
            connection.createDirectory(this.path);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public ConnectionFile2 rename(String name) throws IOException {
        try {
            String normalizedDirectory = PathUtils.getParentPath(this.path);
            String newPath = PathUtils.resolve(normalizedDirectory, name);

            connection.rename(path, newPath);

            return new ConnectionFile2(connection, refCount, normalizedDirectory, name, attributes);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public void delete() throws IOException {
        try {
            connection.delete(this.path);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public InputStream inputStream() throws IOException {
        try {
            return connection.openStream(this.path, 0L);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    protected DirectoryStream<File> directoryStream() throws IOException {
        try {
            return new EntryDirectoryStream3(
                this,
                connection.list(path)
            );
        } catch (WebDavException e) {
            throw wrap(e);
        }
    }

    @Override
    protected InputStream sectionInputStream(long start, long length) throws IOException {
        try {
            InputStream inputStream = connection.openStream(this.path, start);

            return new LimitedInputStream(inputStream, length, true);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    protected OutputStream outputStream(long start, long length, boolean append, FileTime lastModified) throws IOException {
        try {
            return connection.openOutputStream(this.path, start);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    protected void updateLastModifiedTime(FileTime lastModified) throws IOException {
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
        throw new IOException(strings[1]);
    }

    @Override
    protected byte[] sectionalChecksum(Checksum algorithm, long start) throws IOException {
        throw new IOException(strings[0]);
    }

    @Override
    protected byte[] sectionChecksum(Checksum algorithm, long start, long length) throws IOException {
        throw new IOException(strings[0]);
    }

    protected File resolveChild(String relativePath, String path) {
        String fullPath = PathUtils.resolve(relativePath, path);

        return new ConnectionFile2(
            connection,
            refCount,
            relativePath,
            path,
            readAttributes(connection, fullPath)
        );
    }

    static {
        // decodes the messages of the unsupported checksum operations
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0016';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 77;
                        break;
                    case 1:
                        key = 122;
                        break;
                    case 2:
                        key = 51;
                        break;
                    case 3:
                        key = 52;
                        break;
                    case 4:
                        key = 50;
                        break;
                    case 5:
                        key = 63;
                        break;
                    default:
                        key = 102;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (47 ^ key));
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        strings = decoded;
    }

}
