package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.PathInfo;
import com.elrorio.inet.ResourceStore;
import com.elrorio.inet.StoreException;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.Parameters;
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
 * a {@link ResourceStore} based {@link File} implementation
 */
public class SessionFile extends File {

    final ResourceStore connection;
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
        char chunkLength = '\u0002';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 110;
                        break;
                    case 1:
                        mask = 70;
                        break;
                    case 2:
                        mask = 102;
                        break;
                    case 3:
                        mask = 20;
                        break;
                    case 4:
                        mask = 43;
                        break;
                    case 5:
                        mask = 96;
                        break;
                    default:
                        mask = 64;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (33 ^ mask));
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

    public static SessionFile open(ResourceStore connection, String path) throws Exception {
        connection.start(null);
        try {
            BasicFileAttributes attributes = attributesOf(connection, path);
            return new SessionFile(connection, new AtomicInteger(0), path, "", attributes);
        } catch (Exception e) {
            connection.dispose();
            throw e;
        }
    }

    private static BasicFileAttributes attributesOf(ResourceStore connection, String path) {
        try {
            PathInfo info = connection.pathInfo(path);
            Type type = info.directory() ? Type.DIRECTORY : Type.REGULAR;
            return Attributes.attributesFor(type, info.lastModificationDate, info.size);
        } catch (Exception e) {
            return Attributes.NULL;
        }
    }

    public SessionFile(ResourceStore connection, AtomicInteger refCount, String path, String relativePath, BasicFileAttributes attributes) {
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
            connection.dispose();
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
    public SessionFile parent() {
        if (VfsPaths.isRoot(fullPath))
            return null;
        String parentPath = VfsPaths.parent(fullPath);
        return new SessionFile(connection, refCount, parentPath, "", attributesOf(connection, parentPath));
    }

    @Override
    public void createDirectory() throws IOException {
        try {
            connection.makeDirectory(fullPath);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public SessionFile rename(String newName) throws IOException {
        try {
            String parentPath = VfsPaths.parent(fullPath);
            String newPath = VfsPaths.join(parentPath, newName);
            connection.rename(fullPath, newPath);
            return new SessionFile(connection, refCount, parentPath, newName, attributes);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public void delete() throws IOException {
        try {
            connection.delete(fullPath);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public InputStream inputStream() throws IOException {
        try {
            return connection.openInputStream(fullPath, 0L);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    protected DirectoryStream<File> directoryStream() throws IOException {
        try {
            List files = connection.listDirectory(fullPath).stream()
                    .filter(i -> !"".equals(i.name) && !messages[0].equals(i.name))
                    .collect(Collectors.toList());
            return new SessionDirectoryStream(this, files);
        } catch (StoreException e) {
            throw wrap(e);
        }
    }

    @Override
    protected InputStream sectionInputStream(long offset, long length) throws IOException {
        try {
            InputStream stream = connection.openInputStream(fullPath, offset);
            return new LimitedInputStream(stream, length, true);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    protected OutputStream outputStream(long offset, long length, boolean append, FileTime time) throws IOException {
        try {
            return connection.openOutputStream(fullPath, offset);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    protected void updateLastModifiedTime(FileTime time) throws IOException {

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
        throw new IOException(messages[2]);
    }

    @Override
    protected byte[] sectionalChecksum(Checksum checksum, long partitionSize) throws IOException {
        throw new IOException(messages[2]);
    }

    @Override
    protected byte[] sectionChecksum(Checksum checksum, long offset, long length) throws IOException {
        throw new IOException(messages[1]);
    }

    protected File resolveChild(String parent, String child) {
        String childPath = VfsPaths.join(parent, child);
        BasicFileAttributes attributes = attributesOf(connection, childPath);
        return new SessionFile(connection, refCount, parent, child, attributes);
    }

}
