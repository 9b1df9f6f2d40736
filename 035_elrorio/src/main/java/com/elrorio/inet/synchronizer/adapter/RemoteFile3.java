package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.PathUtils;
import com.elrorio.inet.TransferHandler;
import com.elrorio.inet.synchronizer.domain.ChecksumMethod;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.synchronizer.domain.FileAttributesFactory;
import com.elrorio.inet.synchronizer.domain.FileType;
import com.elrorio.inet.synchronizer.adapter.ChecksumAlgorithm;
import com.elrorio.inet.transfer.RemoteFileInfo;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.LimitedInputStream;
import com.elrorio.util.log.SwappableLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;

public class RemoteFile3 extends File {

    final TransferHandler connection;
    final AtomicInteger referenceCount;
    final String rootPath;
    final String relativeName;
    private final String fullPath;
    final Logger logger;
    private static final String[] STRINGS;

    // Decodes the packed string table.
    static {
        String[] decoded = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = '\u001e';
        int index = -1;
        int key = 97;
        boolean lastPart = false;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 93;
                        break;
                    case 1:
                        mask = 61;
                        break;
                    case 2:
                        mask = 69;
                        break;
                    case 3:
                        mask = 38;
                        break;
                    case 4:
                        mask = 21;
                        break;
                    case 5:
                        mask = 1;
                        break;
                    default:
                        mask = 120;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < packedLength) {
                chunkLength = packed.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0018';
            index = -1;
            key = 64;
        }
        STRINGS = decoded;
    }

    public static RemoteFile3 open(TransferHandler connection, boolean passive, String username, String password,
                                  String baseFolder, Logger logger) throws Exception {
        connection.connect();
        try {
            if (passive) {
                connection.preLogin();
            }

            connection.login(username, password);
            if (passive) {
                connection.postLogin();
            }

            BasicFileAttributes attributes = attributesOf(connection, baseFolder);
            return new RemoteFile3(connection, new AtomicInteger(0), baseFolder, "", attributes, logger);
        } catch (Exception e) {
            connection.close();
            throw e;
        }
    }

    private static BasicFileAttributes attributesOf(TransferHandler connection, String baseFolder) {
        try {
            RemoteFileInfo directoryInfo = connection.fileInfo(baseFolder);
            return FileAttributesFactory.create(directoryInfo.isDirectory() ? FileType.DIRECTORY : FileType.REGULAR,
                    directoryInfo.size, directoryInfo.lastModified);
        } catch (Exception e) {
            return FileAttributesFactory.EMPTY;
        }
    }


    public RemoteFile3(TransferHandler connection, AtomicInteger referenceCount, String rootPath,
                      String relativePath, BasicFileAttributes attributes, Logger logger) {
        super(attributes);
        Preconditions.requireNonNull(connection);
        this.connection = connection;
        Preconditions.requireNonNull(referenceCount);
        this.referenceCount = referenceCount;
        Preconditions.requireNonNull((Object) rootPath);
        this.rootPath = PathUtils.resolve(PathUtils.getRootPath(), rootPath);
        Preconditions.requireNonNull((Object) relativePath);
        this.relativeName = relativePath;
        this.fullPath = PathUtils.resolve(this.rootPath, this.relativeName);
        Preconditions.requireNonNull(logger);
        this.logger = logger;
        this.referenceCount.incrementAndGet();
    }

    @Override
    public void close() {
        try {
            if (referenceCount.decrementAndGet() == 0) {
                connection.close();
                if (logger instanceof SwappableLogger) {
                    ((SwappableLogger) logger).closeStream();
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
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
        BasicFileAttributes attributes = attributesOf(connection, resolvedPath);
        return new RemoteFile3(connection, referenceCount, rootPath, path, attributes, logger);
    }

    @Override
    public RemoteFile3 parent() throws IOException {
        try {
            String parentPath = PathUtils.getParentPath(fullPath);
            if (fullPath.equals(parentPath) || PathUtils.isRoot(parentPath)) {
                return null;
            } else {
                return new RemoteFile3(connection, referenceCount, parentPath, "",
                        attributesOf(connection, parentPath), logger);
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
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
        return STRINGS[6] + fullPath + '\'' +
                STRINGS[7] + rootPath + '\'' +
                STRINGS[1] + relativeName + '\'' +
                STRINGS[5] + attributes +
                STRINGS[3] + connection +
                STRINGS[4] + referenceCount +
                '}';
    }

    @Override
    protected DirectoryStream<File> directoryStream() throws IOException {
        List files = connection.listFiles(fullPath);
        return new LocalDirectoryStream(this, files);
    }

    @Override
    public InputStream inputStream() throws IOException {
        return connection.openInputStream(fullPath, 0L);
    }

    @Override
    protected InputStream sectionInputStream(long offset, long length) throws IOException {
        return new LimitedInputStream(connection.openInputStream(fullPath, offset, length), length, true);
    }

    @Override
    protected OutputStream outputStream(long size, long section, boolean append, FileTime lastModifiedTime) throws IOException {
        return connection.openOutputStream(fullPath, size, append);
    }

    @Override
    protected void updateLastModifiedTime(FileTime newTime) throws IOException {
        connection.setLastModified(fullPath, newTime.toMillis());
    }

    @Override
    protected boolean supports(ChecksumMethod checksumMethod) {
        return true;
    }

    @Override
    protected boolean supportsSectional(ChecksumMethod checksumMethod) {
        return true;
    }

    @Override
    protected byte[] checksum(ChecksumMethod checksumMethod) throws Exception {
        switch (checksumMethod) {
            case CRC32:
                return connection.checksum(fullPath, ChecksumAlgorithm.CRC32);
            case MD5:
                return connection.checksum(fullPath, ChecksumAlgorithm.MD5);
            case SHA1:
                return connection.checksum(fullPath, ChecksumAlgorithm.SHA1);
            default:
                throw new IllegalArgumentException(String.format(STRINGS[0], checksumMethod.name()));
        }
    }

    @Override
    protected byte[] sectionalChecksum(ChecksumMethod checksumMethod, long size) throws IOException {
        try {
            switch (checksumMethod) {
                case CRC32:
                    return connection.checksum(fullPath, ChecksumAlgorithm.CRC32, size);
                case MD5:
                    return connection.checksum(fullPath, ChecksumAlgorithm.MD5, size);
                case SHA1:
                    return connection.checksum(fullPath, ChecksumAlgorithm.SHA1, size);
                default:
                    throw new IllegalArgumentException(String.format(STRINGS[2], checksumMethod.name()));
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    protected byte[] sectionChecksum(ChecksumMethod checksumMethod, long offset, long length) throws IOException {
        try {
            switch (checksumMethod) {
                case CRC32:
                    return connection.checksum(fullPath, offset, length, ChecksumAlgorithm.CRC32);
                case MD5:
                    return connection.checksum(fullPath, offset, length, ChecksumAlgorithm.MD5);
                case SHA1:
                    return connection.checksum(fullPath, offset, length, ChecksumAlgorithm.SHA1);
                default:
                    throw new IllegalArgumentException(String.format(STRINGS[2], checksumMethod.name()));
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
