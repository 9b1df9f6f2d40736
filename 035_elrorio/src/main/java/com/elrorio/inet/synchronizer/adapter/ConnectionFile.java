package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.adapter.ChecksumAlgorithm;
import com.elrorio.inet.ChunkStore;
import com.elrorio.inet.OpenFlags;
import com.elrorio.inet.PathUtils;
import com.elrorio.inet.RemoteFileAttributes;
import com.elrorio.inet.synchronizer.domain.ChecksumMethod;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.synchronizer.domain.FileAttributesFactory;
import com.elrorio.inet.synchronizer.domain.FileType;
import com.elrorio.util.Preconditions;
import com.elrorio.util.UnixFileType;
import com.elrorio.util.io.LimitedInputStream;
import com.elrorio.util.log.SwappableLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ConnectionFile extends File {

    final ChunkStore session;
    final AtomicInteger openCount;
    final String rootPath;
    final String relativePath;
    private final String path;
    final Logger logger;
    private static final String[] strings;

    // Decodes the class's string table from two packed, length-prefixed sections.
    static {
        String[] table = new String[9];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u001e';
        int offset = -1;
        int key = 72;
        boolean secondPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 98;
                        break;
                    case 1:
                        mask = 96;
                        break;
                    case 2:
                        mask = 62;
                        break;
                    case 3:
                        mask = 76;
                        break;
                    case 4:
                        mask = 46;
                        break;
                    case 5:
                        mask = 115;
                        break;
                    default:
                        mask = 19;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = ""
                    .length();
            chunkLength = '\r';
            offset = -1;
            key = 87;
        }
        strings = table;
    }

    public static ConnectionFile open(ChunkStore session, String rootPath, Logger logger) throws Exception {
        session.connect();

        try {
            BasicFileAttributes attributes = fetchAttributes(session, rootPath);
            return new ConnectionFile(session, new AtomicInteger(0), rootPath, "", attributes, logger);
        } catch (Exception e) {
            session.close();
            throw e;
        }
    }

    private static BasicFileAttributes fetchAttributes(ChunkStore session, String path) {
        try {
            RemoteFileAttributes fi = session.stat(path);

            FileType type = UnixFileType.DIRECTORY == fi.type ? FileType.DIRECTORY :
                            UnixFileType.SYMBOLIC_LINK == fi.type ? FileType.SYMBOLIC_LINK : FileType.REGULAR;

            long size = (null != fi.size ? fi.getSize() : 0);

            return FileAttributesFactory.create(type, size, fi.lastModifiedTime());
        } catch (Exception e) {
            return FileAttributesFactory.MISSING;
        }
    }

    ConnectionFile(ChunkStore session, AtomicInteger openCount, String rootPath, String relativePath, BasicFileAttributes attributes, Logger logger) {
        super(attributes);
        Preconditions.checkNotNull(session);
        this.session = session;
        Preconditions.checkNotNull(openCount);
        this.openCount = openCount;
        Preconditions.checkNotNull((Object) rootPath);
        this.rootPath = PathUtils.resolve(PathUtils.getRootPath(), rootPath);
        Preconditions.checkNotNull((Object) relativePath);
        this.relativePath = relativePath;
        this.path = PathUtils.resolve(this.rootPath, this.relativePath);
        Preconditions.checkNotNull(logger);
        this.logger = logger;
        this.openCount.incrementAndGet();
    }

    @Override
    public void close() {
        if (0 != openCount.decrementAndGet()) {
            return;
        }

        session.close();

        if (logger instanceof SwappableLogger) {
            ((SwappableLogger) logger).closeStream();
        }
    }

    @Override
    public String path() {
        return path;
    }

    @Override
    public String relativePath() {
        return relativePath;
    }

    @Override
    public String name() {
        return PathUtils.getFileName(path);
    }

    @Override
    public File resolveFile(String relativePath) throws IOException {
        String path = PathUtils.resolve(rootPath, relativePath);
        BasicFileAttributes attributes = fetchAttributes(session, path);
        return new ConnectionFile(session, openCount, rootPath, relativePath, attributes, logger);
    }

    @Override
    public ConnectionFile parent() throws IOException {
        String parentPath = PathUtils.getParentPath(path);

        if (path.equals(parentPath)) {
            return null;
        } else if (PathUtils.isRoot(parentPath)) {
            return null;
        }

        return new ConnectionFile(session, openCount, parentPath, "", fetchAttributes(session, parentPath), logger);
    }

    @Override
    public void createDirectory() throws IOException {
        session.createDirectory(path, RemoteFileAttributes.empty());
    }

    @Override
    public void delete() throws IOException {
        String state = CancelToken.state();
        if (attributes.isDirectory()) {
            session.removeDirectory(path);
            if (state == null) {
                return;
            }
        }
        session.removeFile(path);
    }

    @Override
    public String toString() {
        return strings[4] + path + '\'' +
                strings[3] + rootPath + '\'' +
                strings[2] + relativePath + '\'' +
                strings[7] + attributes +
                strings[6] + session +
                strings[1] + openCount +
                '}';
    }

    @Override
    protected DirectoryStream<File> directoryStream() throws IOException {
        byte[] handle = session.openDirectory(path);

        return new HandleDirectoryStream(this, handle);
    }

    @Override
    public InputStream inputStream() throws IOException {
        return session.openInputStream(path, new OpenFlags(true, false, false, false, false, false), RemoteFileAttributes.empty(), 0L);
    }

    @Override
    protected InputStream sectionInputStream(long offset, long size) throws IOException {
        return new LimitedInputStream(session.openInputStream(path, new OpenFlags(true, false, false, false, false, false), RemoteFileAttributes.empty(), offset), size, true);
    }

    @Override
    protected OutputStream outputStream(long offset, long size, boolean append, FileTime timestamp) throws IOException {
        return session.openOutputStream(path, new OpenFlags(false, true, false, true, append, false), RemoteFileAttributes.empty(), offset);
    }

    @Override
    protected void updateLastModifiedTime(FileTime lastModifiedTime) throws IOException {
        session.setAttributes(path, new RemoteFileAttributes(null, null, null, Integer.valueOf((int) (lastModifiedTime.toMillis() / 1000L))));
    }

    @Override
    protected boolean supports(ChecksumMethod method) {
        return session.supportsExtension(strings[5]);
    }

    @Override
    protected boolean supportsSectional(ChecksumMethod method) {
        return session.supportsExtension(strings[8]);
    }

    @Override
    protected byte[] checksum(ChecksumMethod method) throws Exception {
        ChecksumAlgorithm algorithm = checksumAlgorithm(method);
        return session.checksum(path, algorithm, 0L, attributes.size(), 0);
    }

    @Override
    protected byte[] sectionalChecksum(ChecksumMethod method, long blockSize) throws IOException {
        ChecksumAlgorithm algorithm = checksumAlgorithm(method);
        return session.checksum(path, algorithm, 0L, attributes.size(), (int) blockSize);
    }

    @Override
    protected byte[] sectionChecksum(ChecksumMethod method, long start, long size) throws IOException {
        ChecksumAlgorithm algorithm = checksumAlgorithm(method);
        return session.checksum(path, algorithm, start, size, 0);
    }

    private ChecksumAlgorithm checksumAlgorithm(ChecksumMethod method) {
        switch (method) {
            case CRC:
                return ChecksumAlgorithm.CRC32;
            case MD5:
                return ChecksumAlgorithm.MD5;
            case SHA1:
                return ChecksumAlgorithm.SHA1;
        }
        throw new IllegalArgumentException(String.format(strings[0], method.name()));
    }

    private void logWarning(String message, Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, t);
        }
    }
}
