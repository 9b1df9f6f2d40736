package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.HashAlgorithm;
import com.elrorio.inet.MessageType;
import com.elrorio.inet.Options;
import com.elrorio.inet.PathUtils;
import com.elrorio.inet.SftpSession;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.util.Preconditions;
import com.elrorio.util.UnixFileType;
import com.elrorio.util.io.LimitedInputStream;
import com.elrorio.util.log.StreamLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RemoteFile2 extends File {

    final SftpSession connection;
    final AtomicInteger refCount;
    final String absolutePath;
    final String relativePrefix;
    private final String fullPath;
    final Logger logger;
    private static final String[] STRINGS;

    // Decodes the class's string table
    static {
        String[] strings = new String[9];
        int count = 0;
        String data = "";
        int length = data.length();
        char chunkLength = '\u000f';
        int index = -1;
        int key = 123;
        boolean lastBlock = false;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 51;
                        break;
                    case 1:
                        mask = 116;
                        break;
                    case 2:
                        mask = 93;
                        break;
                    case 3:
                        mask = 110;
                        break;
                    case 4:
                        mask = 106;
                        break;
                    case 5:
                        mask = 105;
                        break;
                    default:
                        mask = 86;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            strings[count++] = new String(chars).intern();
            if ((index += chunkLength) < length) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            length = data.length();
            chunkLength = '\u001e';
            index = -1;
            key = 72;
            lastBlock = true;
        }
        STRINGS = strings;
    }

    public static RemoteFile2 open(SftpSession connection, String path, Logger logger) throws Exception {
        connection.connect();

        try {
            String fullPath = connection.getEntry(path).path;
            BasicFileAttributes attributes = attributesOf(connection, fullPath);
            return new RemoteFile2(connection, new AtomicInteger(0), fullPath, "", attributes, logger);
        } catch (Exception e) {
            connection.close();
            throw e;
        }
    }

    private static BasicFileAttributes attributesOf(SftpSession connection, String absolutePath) {
        Type type;
        long size;

        try {
            Options fileAttributes = connection.lstatFile(absolutePath);

            if (UnixFileType.DIRECTORY == fileAttributes.type) {
                type = Type.DIRECTORY;
            } else if (UnixFileType.SYMBOLIC_LINK == fileAttributes.type) {
                type = Type.SYMBOLIC_LINK;
            } else {
                type = Type.REGULAR;
            }

            size = (fileAttributes.size != null) ? fileAttributes.getSize() : 0L;

            return Attributes.attributesFor(type, size, fileAttributes.getModifiedTime());
        } catch (Exception e) {
            return Attributes.NULL;
        }
    }

    RemoteFile2(SftpSession connection, AtomicInteger refCount, String absolutePath,
                String relativePrefix, BasicFileAttributes attributes, Logger logger) {
        super(attributes);
        Preconditions.checkNotNull(connection);
        this.connection = connection;
        Preconditions.checkNotNull(refCount);
        this.refCount = refCount;
        Preconditions.checkNotNull(absolutePath);
        this.absolutePath = PathUtils.resolve(PathUtils.getRootPath(), absolutePath);
        Preconditions.checkNotNull(relativePrefix);
        this.relativePrefix = relativePrefix;
        this.fullPath = PathUtils.resolve(this.absolutePath, this.relativePrefix);
        Preconditions.checkNotNull(logger);
        this.logger = logger;

        this.refCount.incrementAndGet();
    }

    @Override
    public void close() {
        if (refCount.decrementAndGet() == 0) {
            connection.close();

            if (logger instanceof StreamLogger) {
                ((StreamLogger) logger).closeStream();
            }
        }
    }

    @Override
    public String path() {
        return !fullPath.isEmpty() ? fullPath : "";
    }

    @Override
    public String relativePath() {
        return relativePrefix;
    }

    @Override
    public String name() {
        String name = PathUtils.getFileName(fullPath);
        return !name.isEmpty() ? name : "";
    }

    @Override
    public boolean supportsResume() {
        return true;
    }

    @Override
    public File resolveFile(String path) {
        return resolveAgainst(absolutePath, path);
    }

    @Override
    public File relativeResolveFile(String path) {
        return resolveAgainst(path(), path);
    }

    @Override
    public RemoteFile2 parent() {
        if (PathUtils.isRoot(fullPath)) {
            return null;
        }
        String parentPath = PathUtils.normalize(fullPath);
        return new RemoteFile2(connection, refCount, parentPath, "", attributesOf(connection, parentPath), logger);
    }

    @Override
    public void createDirectory() throws IOException {
        connection.makeDirectory(fullPath, Options.defaults());
    }

    @Override
    public RemoteFile2 rename(String name) throws IOException {
        String parentPath = PathUtils.normalize(fullPath);
        String targetPath = PathUtils.resolve(parentPath, name);
        connection.renameFile(fullPath, targetPath);

        return new RemoteFile2(connection, refCount, parentPath, name, attributes, logger);
    }

    @Override
    public void delete() throws IOException {
        if (attributes.isDirectory()) {
            connection.removeDirectory(fullPath);
        } else {
            connection.removeFile(fullPath);
        }
    }

    @Override
    public String toString() {
        return new StringBuilder()
            .append(STRINGS[6]).append(fullPath).append('\'')
            .append(STRINGS[3]).append(absolutePath).append('\'')
            .append(STRINGS[2]).append(relativePrefix)
            .append('\'')
            .append(STRINGS[1]).append(attributes)
            .append(STRINGS[4]).append(connection)
            .append(STRINGS[8]).append(refCount).append('}')
            .toString();
    }

    @Override
    protected DirectoryStream<File> directoryStream() throws IOException {
        return new HandleDirectoryStream(this, connection.getFileContent(fullPath));
    }

    @Override
    public InputStream inputStream() throws IOException {
        return connection.openInputStream(fullPath, new MessageType(true, false, false, false, false, false), Options.defaults(), 0);
    }

    @Override
    protected InputStream sectionInputStream(long offset, long length) throws IOException {
        return new LimitedInputStream(connection.openInputStream(fullPath, new MessageType(true, false, false, false, false, false), Options.defaults(), offset), length, true);
    }

    @Override
    protected OutputStream outputStream(long offset, long fileSize, boolean isSection, FileTime lastModified)
        throws IOException {
        return connection.openOutputStream(fullPath, new MessageType(false, true, false, true, isSection, false), Options.defaults(), offset);
    }

    @Override
    protected void updateLastModifiedTime(FileTime lastModified) throws IOException {
        Options options = new Options(null, null, null, (int) (lastModified.toMillis() / 1000));

        connection.setFileAttributes(fullPath, options);
    }

    @Override
    protected boolean supports(Checksum checksum) {
        return connection.hasExtension(STRINGS[5]);
    }

    @Override
    protected boolean supportsSectional(Checksum checksum) {
        return connection.hasExtension(STRINGS[0]);
    }

    @Override
    protected byte[] checksum(Checksum checksum) throws Exception {
        HashAlgorithm algorithm = toAlgorithm(checksum);
        return connection.readFileRange(fullPath, algorithm, 0, this.attributes.size(), 0);
    }

    @Override
    protected byte[] sectionalChecksum(Checksum checksum, long duration) throws IOException {
        HashAlgorithm algorithm = toAlgorithm(checksum);
        return connection.readFileRange(fullPath, algorithm, 0, this.attributes.size(), (int) duration);
    }

    @Override
    protected byte[] sectionChecksum(Checksum checksum, long offset, long length) throws IOException {
        HashAlgorithm algorithm = toAlgorithm(checksum);
        return connection.readFileRange(fullPath, algorithm, offset, length, 0);
    }

    protected File resolveAgainst(String basePath, String concatPath) {
        String path = PathUtils.resolve(basePath, concatPath);
        BasicFileAttributes attributes = attributesOf(connection, path);
        return new RemoteFile2(connection, refCount, basePath, concatPath, attributes, logger);
    }

    protected HashAlgorithm toAlgorithm(Checksum checksum) {
        switch (checksum) {
            case CRC32:
                return HashAlgorithm.CRC32;

            case MD5:
                return HashAlgorithm.MD5;

            case SHA1:
                return HashAlgorithm.SHA1;

            default:
                throw new IllegalArgumentException(String.format(STRINGS[7], checksum.name()));
        }
    }

    protected void logWarning(String message, Throwable cause) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, cause);
        }
    }

}
