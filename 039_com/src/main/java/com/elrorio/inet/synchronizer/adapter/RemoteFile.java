package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.mftserver.adapter.AuthenticationCredentials;
import com.elrorio.inet.mftserver.adapter.HashType;
import com.elrorio.inet.PathInfo;
import com.elrorio.inet.mftserver.adapter.StorageAdapter;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.LimitedInputStream;
import com.elrorio.util.log.StreamLogger;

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
import java.util.stream.Collectors;

public class RemoteFile extends File {

    final StorageAdapter client;
    final AtomicInteger refCount;
    final String rootedPath;
    final String relPath;
    private final String fullPath;
    final Logger logger;

    public static RemoteFile open(StorageAdapter client, String username, String password, String passcode, String rootedPath, Logger logger) throws Exception {
        try {
            client.authenticate(new AuthenticationCredentials(username, password, passcode));
            BasicFileAttributes attributes = attributesOf(client, rootedPath);
            return new RemoteFile(client, new AtomicInteger(), rootedPath, "", attributes, logger);
        } catch (Exception e) {
            client.close();
            throw e;
        }
    }

    private static <T extends Exception> T passThrough(T e) {
        return e;
    }

    private static BasicFileAttributes attributesOf(StorageAdapter client, String rootedPath) {
        try {
            PathInfo attrs = client.pathSummary(rootedPath);
            Type type;
            try {
                type = attrs.directory() ? Type.DIRECTORY : Type.REGULAR;
            } catch (Exception e) {
                throw passThrough(e);
            }
            return Attributes.attributesFor(type, attrs.lastModificationDate, attrs.size);
        } catch (Exception ignore) {
            return Attributes.NULL;
        }
    }

    public RemoteFile(StorageAdapter client, AtomicInteger refCount, String rootedPath, String relPath, BasicFileAttributes attributes, Logger logger) {
        super(attributes);
        Parameters.assertNotNull(client);
        this.client = client;
        Parameters.assertNotNull(refCount);
        this.refCount = refCount;
        Parameters.assertNotNull(rootedPath);
        this.rootedPath = VfsPaths.join(VfsPaths.emptyPath(), rootedPath);
        Parameters.assertNotNull(relPath);
        this.relPath = relPath;
        this.fullPath = VfsPaths.join(this.rootedPath, this.relPath);
        Parameters.assertNotNull(logger);
        this.logger = logger;
        this.refCount.incrementAndGet();
    }

    @Override
    public void close() {
        try {
            if (refCount.decrementAndGet() != 0) {
                return;
            }
            client.close();
            if (! (logger instanceof StreamLogger)) {
                return;
            }
            try {
                ((StreamLogger) logger).closeStream();
            } catch (IllegalArgumentException e) {
                throw passThrough(e);
            }
        } catch (IllegalArgumentException e) {
            throw passThrough(e);
        }
    }

    @Override
    public String path() {
        try {
            try {
                return ! fullPath.isEmpty() ? fullPath : "";
            } catch (IllegalArgumentException e) {
                throw passThrough(e);
            }
        } catch (IllegalArgumentException e) {
            throw passThrough(e);
        }
    }

    @Override
    public String relativePath() {
        return relPath;
    }

    @Override
    public String name() {
        try {
            try {
                String name = VfsPaths.baseName(fullPath);
                return ! name.isEmpty() ? name : "";
            } catch (IllegalArgumentException e) {
                throw passThrough(e);
            }
        } catch (IllegalArgumentException e) {
            throw passThrough(e);
        }
    }

    @Override
    public boolean supportsResume() {
        return true;
    }

    @Override
    public File resolveFile(String path) {
        return resolveChild(rootedPath, path);
    }

    @Override
    public File relativeResolveFile(String relPath) {
        return resolveChild(path(), relPath);
    }

    @Override
    public RemoteFile parent() {
        try {
            try {
                if (VfsPaths.isRoot(fullPath)) return null;
            } catch (IllegalArgumentException e) {
                throw passThrough(e);
            }
        } catch (IllegalArgumentException e) {
            throw passThrough(e);
        }
        String parent = VfsPaths.parent(fullPath);
        return new RemoteFile(client, refCount, parent, "", attributesOf(client, parent), logger);
    }

    @Override
    public void createDirectory() throws IOException {
        client.makeDirectory(fullPath);
    }

    @Override
    public RemoteFile rename(String to) throws IOException {
        String parentPath = VfsPaths.parent(fullPath);
        String relPath = VfsPaths.join(parentPath, to);
        client.rename(fullPath, relPath);
        return new RemoteFile(client, refCount, parentPath, to, attributes, logger);
    }

    @Override
    public void delete() throws IOException {
        client.delete(fullPath, false);
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(strings[4]).append(fullPath).append('\'')
                .append(strings[1]).append(rootedPath).append('\'')
                .append(strings[2]).append(relPath).append('\'')
                .append(strings[8]).append(attributes)
                .append(strings[5]).append(client)
                .append(strings[3]).append(refCount)
                .append('}').toString();
    }

    @Override
    protected DirectoryStream<File> directoryStream() throws IOException {
        List<PathInfo> list = client.listDirectory(fullPath).stream().filter((summary) -> {
            try {
                try {
                    if ("".equals(summary.name)) {
                        return false;
                    }
                    if (strings[7].equals(summary.name)){
                        return false;
                    }
                } catch (IllegalArgumentException e) {
                    throw passThrough(e);
                }
                return true;
            } catch (IllegalArgumentException e) {
                throw passThrough(e);
            }
        }).collect(Collectors.toList());
        return new DirectoryListing(this, list);
    }

    @Override
    public InputStream inputStream() throws IOException {
        return client.download(fullPath, 0L, false);
    }

    @Override
    protected InputStream sectionInputStream(long offset, long length) throws IOException {
        return new LimitedInputStream(client.downloadSection(fullPath, offset, length, false), length, true);
    }

    @Override
    protected OutputStream outputStream(long offset, long extent, boolean createRequiresTruncate, FileTime creationTime) throws IOException {
        return client.upload(fullPath, offset, createRequiresTruncate, false, "", Collections.emptyMap());
    }

    @Override
    protected void updateLastModifiedTime(FileTime ftst) throws IOException {
        client.setLastModified(fullPath, ftst.toMillis());
    }

    @Override
    protected boolean supports(Checksum checksumType) {
        return true;
    }

    @Override
    protected boolean supportsSectional(Checksum checksumType) {
        return true;
    }

    @Override
    protected byte[] checksum(Checksum checksumType) throws Exception {
        try {
            switch (checksumType) {
                case CRC32:
                    return client.checksum(fullPath, HashType.CRC32);
                case MD5:
                    return client.checksum(fullPath, HashType.MD5);
                case SHA1:
                    return client.checksum(fullPath, HashType.SHA1);
                default:
                    throw new IllegalArgumentException(String.format(strings[6], checksumType.name()));
            }
        } catch (Exception e) {
            throw passThrough(e);
        }
    }

    @Override
    protected byte[] sectionalChecksum(Checksum checksumType, long length) throws IOException {
        try {
            switch (checksumType) {
                case CRC32:
                    return client.partialChecksum(fullPath, HashType.CRC32, length);
                case MD5:
                    return client.partialChecksum(fullPath, HashType.MD5, length);
                case SHA1:
                    return client.partialChecksum(fullPath, HashType.SHA1, length);
                default:
                    throw new IllegalArgumentException(String.format(strings[6], checksumType.name()));
            }
        } catch (IOException e) {
            throw passThrough(e);
        }
    }

    @Override
    protected byte[] sectionChecksum(Checksum checksumType, long offset, long length) throws IOException {
        try {
            switch (checksumType) {
                case CRC32:
                    return client.sectionChecksum(fullPath, offset, length, HashType.CRC32);
                case MD5:
                    return client.sectionChecksum(fullPath, offset, length, HashType.MD5);
                case SHA1:
                    return client.sectionChecksum(fullPath, offset, length, HashType.SHA1);
                default:
                    throw new IllegalArgumentException(String.format(strings[0], checksumType.name()));
            }
        } catch (IOException e) {
            throw passThrough(e);
        }
    }

    protected RemoteFile resolveChild(String rootedPath, String relPath) {
        final String childPath = VfsPaths.join(rootedPath, relPath);
        BasicFileAttributes attr = attributesOf(client, childPath);
        return new RemoteFile(client, refCount, rootedPath, relPath, attr, logger);
    }

    private static final String[] strings;


    // decodes the obfuscated string table, read as length-prefixed segments in two parts
    static {
        String[] decoded = new String[9];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = '\u001e';
        int position = -1;
        int seed = 15;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 48;
                        break;
                    case 1:
                        mask = 2;
                        break;
                    case 2:
                        mask = 102;
                        break;
                    case 3:
                        mask = 74;
                        break;
                    case 4:
                        mask = 87;
                        break;
                    case 5:
                        mask = 81;
                        break;
                    default:
                        mask = 113;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            segmentLength = '\u0002';
            position = -1;
            seed = 103;
            lastPart = true;
        }
        strings = decoded;
    }
}
