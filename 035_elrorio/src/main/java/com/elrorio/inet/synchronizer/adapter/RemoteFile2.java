package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.ApiClient;
import com.elrorio.inet.AuthenticationCredentials;
import com.elrorio.inet.HashType;
import com.elrorio.inet.PathInfo;
import com.elrorio.inet.PathUtils;
import com.elrorio.inet.synchronizer.domain.ChecksumType;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.synchronizer.domain.FileAttributes;
import com.elrorio.inet.synchronizer.domain.FileType;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.LimitedInputStream;
import com.elrorio.util.log.CloseableLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;

/**
 * Synchronizer file backed by a remote file system accessed over a client connection.
 * @see File
 */
public class RemoteFile2 extends File {

    final ApiClient connection;
    final AtomicInteger openCount;
    final String rootPath;
    final String relativeName;
    private final String fullPath;
    final Logger logger;
    private static final String[] strings;

    // Decodes the XOR-encoded string table.
    static {
        String[] decoded = new String[8];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0010';
        int position = -1;
        int key = 59;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 90;
                        break;
                    case 1:
                        mask = 21;
                        break;
                    case 2:
                        mask = 79;
                        break;
                    case 3:
                        mask = 31;
                        break;
                    case 4:
                        mask = 75;
                        break;
                    case 5:
                        mask = 118;
                        break;
                    default:
                        mask = 85;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u001e';
            position = -1;
            key = 27;
            secondBlock = true;
        }
        strings = decoded;
    }

    public static RemoteFile2 open(ApiClient connection, String host, String username, String password,
                                   String startPath, Logger logger) throws Exception {
        try {
            connection.login(new AuthenticationCredentials(host, username, password));
            BasicFileAttributes attrs = attributesOf(connection, startPath);

            return new RemoteFile2(connection, new AtomicInteger(0), startPath, "", attrs, logger);
        } catch (Exception e) {
            connection.close();
            throw e;
        }
    }

    private static BasicFileAttributes attributesOf(ApiClient connection, String path) {
        try {
            PathInfo summary = connection.getPathSummary(path);
            FileType type = summary.directory() ? FileType.DIRECTORY : FileType.REGULAR;
            return FileAttributes.of(type, summary.lastModificationDate, summary.size);
        } catch (Exception e) {
            return FileAttributes.MISSING;
        }
    }

    public RemoteFile2(ApiClient connection, AtomicInteger openCount, String rootPath, String relativeName,
                       BasicFileAttributes attrs, Logger logger) {
        super(attrs);
        Preconditions.checkNotNull(connection);
        this.connection = connection;
        Preconditions.checkNotNull(openCount);
        this.openCount = openCount;
        Preconditions.checkNotNull((Object) rootPath);
        this.rootPath = PathUtils.resolve(PathUtils.getRootPath(), rootPath);
        Preconditions.checkNotNull((Object) relativeName);
        this.relativeName = relativeName;
        this.fullPath = PathUtils.resolve(this.rootPath, this.relativeName);
        Preconditions.checkNotNull(logger);
        this.logger = logger;

        this.openCount.incrementAndGet();
    }

    @Override
    public void close() {
        if (openCount.decrementAndGet() == 0) {
            connection.close();
            if (logger instanceof CloseableLogger) {
                ((CloseableLogger) logger).close();
            }
        }
    }

    @Override
    public String path() {
        return fullPath;
    }

    @Override
    public String relativePath() {
        return relativeName;
    }

    @Override
    public String name() {
        return PathUtils.getFileName(fullPath);
    }

    @Override
    public File resolveFile(String path) throws IOException {
        String resolvedPath = PathUtils.resolve(rootPath, path);
        BasicFileAttributes attrs = attributesOf(connection, resolvedPath);

        return new RemoteFile2(connection, openCount, rootPath, path, attrs, logger);
    }

    @Override
    public RemoteFile2 parent() throws IOException {
        String localParentPath = PathUtils.getParentPath(fullPath);
        return fullPath.equals(localParentPath) || PathUtils.isRoot(localParentPath)
                ? null
                : new RemoteFile2(connection, openCount, localParentPath, "",
                attributesOf(connection, localParentPath), logger);
    }

    @Override
    public void createDirectory() throws IOException {
        connection.makeDirectory(fullPath);
    }

    @Override
    public void delete() throws IOException {
        connection.delete(fullPath, true);
    }

    @Override
    public String toString() {
        return strings[3] + fullPath + '\'' +
                strings[2] + rootPath + '\'' +
                strings[0] + relativeName + '\'' +
                strings[4] + attributes +
                strings[5] + connection +
                strings[7] + openCount +
                '}';
    }

    @Override
    protected DirectoryStream<File> directoryStream() throws IOException {
        List<PathInfo> summaries = connection.listPaths(fullPath);
        return new SummaryDirectoryStream(this, summaries);
    }

    @Override
    public InputStream inputStream() throws IOException {
        return connection.openStream(fullPath, 0L, false);
    }

    @Override
    protected InputStream sectionInputStream(long offset, long length) throws IOException {
        return new LimitedInputStream(connection.openRangeStream(fullPath, offset, length, false), length, true);
    }

    @Override
    protected OutputStream outputStream(long offset, long length, boolean lock, FileTime modifiedTime) throws IOException {
        return connection.openUploadStream(fullPath, offset, lock, false, "", Collections.emptyMap());
    }

    @Override
    protected void updateLastModifiedTime(FileTime newTime) throws IOException {
        connection.setLastModified(fullPath, newTime.toMillis());
    }

    @Override
    protected boolean supports(ChecksumType checksum) {
        return true;
    }

    @Override
    protected boolean supportsSectional(ChecksumType checksum) {
        return true;
    }

    @Override
    protected byte[] checksum(ChecksumType checksum) throws Exception {
        switch (checksum) {
            case CRC32:
                return connection.getHash(fullPath, HashType.CRC32);
            case MD5:
                return connection.getHash(fullPath, HashType.MD5);
            case SHA1:
                return connection.getHash(fullPath, HashType.SHA1);
            default:
                throw new IllegalArgumentException(String.format(strings[1], checksum.name()));
        }
    }

    @Override
    protected byte[] sectionalChecksum(ChecksumType checksum, long maxSize) throws IOException {
        switch (checksum) {
            case CRC32:
                return connection.getHashFrom(fullPath, HashType.CRC32, maxSize);
            case MD5:
                return connection.getHashFrom(fullPath, HashType.MD5, maxSize);
            case SHA1:
                return connection.getHashFrom(fullPath, HashType.SHA1, maxSize);
            default:
                throw new IllegalArgumentException(String.format(strings[6], checksum.name()));
        }
    }

    @Override
    protected byte[] sectionChecksum(ChecksumType checksum, long offset, long length) throws IOException {
        switch (checksum) {
            case CRC32:
                return connection.getHashRange(fullPath, offset, length, HashType.CRC32);
            case MD5:
                return connection.getHashRange(fullPath, offset, length, HashType.MD5);
            case SHA1:
                return connection.getHashRange(fullPath, offset, length, HashType.SHA1);
            default:
                throw new IllegalArgumentException(String.format(strings[6], checksum.name()));
        }
    }
}
