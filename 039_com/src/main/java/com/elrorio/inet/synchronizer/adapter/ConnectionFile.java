package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.RemoteConnection;
import com.elrorio.inet.file.ChecksumAlgorithm;
import com.elrorio.inet.file.RemoteFileInfo;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.LimitedInputStream;
import com.elrorio.util.log.StreamLogger;
import com.elrorio.inet.vfs.VfsPaths;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;
import java.util.stream.Collectors;

public class ConnectionFile extends File {

    final RemoteConnection connection;
    final AtomicInteger refCount;
    final String rootPath;
    final String relPath;
    private final String fullPath;
    final Logger logger;

    public static ConnectionFile open(RemoteConnection connection, boolean isTransactionRequired, String remoteAccessRole, String password, String homeDirectory, Logger logger)
            throws Exception
    {
        connection.connect();
        try {
            if (isTransactionRequired) {
                connection.beginTransaction();
            }
            connection.login(remoteAccessRole, password);
            if (isTransactionRequired) {
                connection.endTransaction();
            }

            BasicFileAttributes attributes = attributesOf(connection, homeDirectory);
            return new ConnectionFile(connection, new AtomicInteger(0), homeDirectory, "", attributes, logger);
        } catch (Exception e) {
            connection.close();
            throw e;
        }
    }

    private static BasicFileAttributes attributesOf(RemoteConnection connection, String homeDirectory) {
        try {
            RemoteFileInfo fileInfo = connection.fileInfo(homeDirectory);
            Type type = fileInfo.isDirectory() ? Type.DIRECTORY : Type.REGULAR;
            return File.Attributes.attributesFor(type, fileInfo.size, fileInfo.modifiedTime);
        } catch (Exception e) {
            return File.Attributes.NULL;
        }
    }

    public ConnectionFile(RemoteConnection connection, AtomicInteger refCount, String rootPath, String relPath, BasicFileAttributes attributes, Logger logger) {
        super(attributes);
        Parameters.assertNotNull(connection);
        this.connection = connection;
        Parameters.assertNotNull(refCount);
        this.refCount = refCount;
        Parameters.assertNotNull(rootPath);
        this.rootPath = VfsPaths.join(VfsPaths.emptyPath(), rootPath);
        Parameters.assertNotNull(relPath);
        this.relPath = relPath;
        this.fullPath = VfsPaths.join(this.rootPath, this.relPath);
        Parameters.assertNotNull(logger);
        this.logger = logger;

        this.refCount.incrementAndGet();
    }

    // The connection is shared by all files derived from it and closes with the last one.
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
        return fullPath.isEmpty() ? "" : fullPath;
    }

    @Override
    public String relativePath() {
        return relPath;
    }

    @Override
    public String name() {
        String fileName = VfsPaths.baseName(fullPath);
        return fileName.isEmpty() ? "" : fileName;
    }

    @Override
    public boolean supportsResume() {
        return true;
    }

    @Override
    public File resolveFile(String childPath) {
        return resolveChild(rootPath, childPath);
    }

    @Override
    public File relativeResolveFile(String relativeChildPath) {
        return resolveChild(fullPath, relativeChildPath);
    }

    protected File resolveChild(String parent, String relativeChildPath) {
        String childPath = VfsPaths.join(parent, relativeChildPath);
        BasicFileAttributes attributes = attributesOf(connection, childPath);
        return new ConnectionFile(connection, refCount, parent, relativeChildPath, attributes, logger);
    }

    @Override
    public ConnectionFile parent() {
        if (VfsPaths.isRoot(fullPath)) {
            return null;
        }
        String parent = VfsPaths.parent(fullPath);
        return new ConnectionFile(connection, refCount, parent, "", attributesOf(connection, parent), logger);
    }

    @Override
    public void createDirectory() throws IOException {
        connection.makeDirectory(fullPath);
    }

    @Override
    public ConnectionFile rename(String newName) throws IOException {
        String parentPath = VfsPaths.parent(fullPath);
        String newPath = VfsPaths.join(parentPath, newName);
        connection.rename(fullPath, newPath);
        return new ConnectionFile(connection, refCount, parentPath, newName, attributes, logger);
    }

    @Override
    public void delete() throws IOException {
        connection.delete(fullPath, false);
    }

    @Override
    public String toString() {
        return stringTable[0] + fullPath + '\'' +
                stringTable[3] + rootPath + '\'' +
                stringTable[8] + relPath + '\'' +
                stringTable[4] + attributes +
                stringTable[1] + connection +
                stringTable[5] + refCount +
                '}';
    }

    @Override
    protected DirectoryStream<File> directoryStream() throws IOException {
        List<RemoteFileInfo> fileEntries = connection.listFiles(fullPath).stream()
                .filter(e -> !"".equals(e.name))
                .filter(e -> !stringTable[7].equals(e.name))
                .collect(Collectors.toList());
        return new FileListStream(this, fileEntries);
    }

    @Override
    public InputStream inputStream() throws IOException {
        return connection.inputStream(fullPath, 0L);
    }

    @Override
    protected InputStream sectionInputStream(long skip, long limit) throws IOException {
        return new LimitedInputStream(connection.sectionInputStream(fullPath, skip, limit), limit, true);
    }

    @Override
    protected OutputStream outputStream(long position, long skip, boolean isAppending, FileTime currentFileLastModifiedTime) throws IOException {
        return connection.outputStream(fullPath, position, isAppending);
    }

    @Override
    protected void updateLastModifiedTime(FileTime time) throws IOException {
        connection.setLastModified(fullPath, time.toMillis());
    }

    @Override
    protected boolean supports(Checksum checksum) {
        return true;
    }

    @Override
    protected boolean supportsSectional(Checksum checksum) {
        return true;
    }

    @Override
    protected byte[] checksum(Checksum checksum) throws Exception {
        switch (checksum) {
            case CRC32:
                return connection.checksum(fullPath, ChecksumAlgorithm.CRC32);
            case SHA1:
                return connection.checksum(fullPath, ChecksumAlgorithm.SHA1);
            case MD5:
                return connection.checksum(fullPath, ChecksumAlgorithm.MD5);
            default:
                throw new IllegalArgumentException(String.format(stringTable[2], checksum.name()));
        }
    }

    @Override
    protected byte[] sectionalChecksum(Checksum checksum, long bytes) throws IOException {
        switch (checksum) {
            case CRC32:
                return connection.sectionalChecksum(fullPath, ChecksumAlgorithm.CRC32, bytes);
            case SHA1:
                return connection.sectionalChecksum(fullPath, ChecksumAlgorithm.SHA1, bytes);
            case MD5:
                return connection.sectionalChecksum(fullPath, ChecksumAlgorithm.MD5, bytes);
            default:
                throw new IllegalArgumentException(String.format(stringTable[6], checksum.name()));
        }
    }

    @Override
    protected byte[] sectionChecksum(Checksum checksum, long skip, long bytes) throws IOException {
        switch (checksum) {
            case CRC32:
                return connection.sectionChecksum(fullPath, skip, bytes, ChecksumAlgorithm.CRC32);
            case SHA1:
                return connection.sectionChecksum(fullPath, skip, bytes, ChecksumAlgorithm.SHA1);
            case MD5:
                return connection.sectionChecksum(fullPath, skip, bytes, ChecksumAlgorithm.MD5);
            default:
                throw new IllegalArgumentException(String.format(stringTable[2], checksum.name()));
        }
    }
    private static final String[] stringTable;
    // Decodes the class's string table from two packed parts of length-prefixed chunks.
    static {
        String[] strings = new String[9];
        int stringIndex = 0;
        String stringsRaw = "";
        int stringsRawLength = "".length();
        char chunkLength = '\u0018';
        int stringsRawIndex = -1;
        int key = 6;
        boolean lastPart = false;
        while (true) {
            stringsRawIndex++;
            String stringChunk = stringsRaw.substring(stringsRawIndex, stringsRawIndex + chunkLength);
            char[] chars = stringChunk.toCharArray();
            int chunkIndex = 0;
            do {
                int mask;
                switch (chunkIndex % 7) {
                    case 0:
                        mask = 22;
                        break;
                    case 1:
                        mask = 114;
                        break;
                    case 2:
                        mask = 114;
                        break;
                    case 3:
                        mask = 122;
                        break;
                    case 4:
                        mask = 7;
                        break;
                    case 5:
                        mask = 27;
                        break;
                    default:
                        mask = 105;
                        break;
                }
                chars[chunkIndex] = (char) (chars[chunkIndex] ^ (key ^ mask));
                chunkIndex++;
            } while (chunkIndex < chars.length);
            strings[stringIndex++] = new String(chars).intern();
            if ((stringsRawIndex += chunkLength) < stringsRawLength) {
                chunkLength = stringsRaw.charAt(stringsRawIndex);
                continue;
            }
            if (lastPart) {
                break;
            }
            stringsRaw = "";
            stringsRawLength = "".length();
            chunkLength = '\u0002';
            stringsRawIndex = -1;
            key = 113;
            lastPart = true;
        }
        stringTable = strings;
    }
}
