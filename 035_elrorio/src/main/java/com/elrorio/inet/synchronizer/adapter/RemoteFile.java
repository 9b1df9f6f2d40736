package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.PathUtils;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.synchronizer.domain.FileAttributesFactory;
import com.elrorio.inet.synchronizer.domain.FileType;
import com.elrorio.inet.synchronizer.domain.ChecksumMethod;
import com.elrorio.inet.synchronizer.operation.AgentSession;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.LimitedInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.List;
import java.util.logging.Logger;

public class RemoteFile extends File {

    final AgentSession operations;
    final String basePath;
    final String relPath;
    private final String absolutePath;
    final Logger logger;
    private static final String[] messages;

    // Decodes the obfuscated message table used by toString and the checksum errors.
    static {
        String[] decoded = new String[7];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u001e';
        int position = -1;
        outer: while (true) {
            int key = 50;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int previousMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                int limit = charCount;
                char[] buffer = chars;
                int currentKey = key;
                int finished;
                if (charCount <= 1) {
                    finished = 0;
                } else {
                    finished = 1;
                }
                while (true) {
                    if (finished != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = currentKey;
                        limit = limitCopy;
                        if (limitCopy <= charIndex) {
                            String value = new String(buffer).intern();
                            int remaining = limit;
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    messages = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = ""
                                            .length();
                                    chunkLength = '\f';
                                    position = -1;
                                    break;
                            }
                            key = 28;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        finished = 0;
                        continue;
                    }
                    int xorKey = currentKey;
                    char[] target = buffer;
                    int targetIndex = charIndex;
                    while (true) {
                        char[] output = target;
                        int outputIndex = targetIndex;
                        int keyValue = xorKey;
                        char original = target[targetIndex];
                        int mask;
                        switch (charIndex % 7) {
                            case 0:
                                mask = 72;
                                break;
                            case 1:
                                mask = 123;
                                break;
                            case 2:
                                mask = 51;
                                break;
                            case 3:
                                mask = 90;
                                break;
                            case 4:
                                mask = 98;
                                break;
                            case 5:
                                mask = 23;
                                break;
                            default:
                                mask = 79;
                                break;
                        }
                        output[outputIndex] = (char) (original ^ (keyValue ^ mask));
                        charIndex++;
                        if (currentKey != 0) {
                            finished = 1;
                            break;
                        }
                        xorKey = currentKey;
                        target = buffer;
                        targetIndex = currentKey;
                    }
                }
            }
        }
    }

    public static File create(AgentSession operations, String base, Logger logger) {
        BasicFileAttributes attrs = fetchAttributes(operations, base);
        return new RemoteFile(operations, base, "", attrs, logger);
    }

    public static File createByPath(AgentSession operations, String path, Logger logger) {
        BasicFileAttributes attrs = fetchAttributes(operations, path);
        return new RemoteFile(operations, path, "", attrs, logger);
    }

    private static BasicFileAttributes fetchAttributes(AgentSession operations, String path) {
        try {
            Entry entry = operations.getFile(path);
            return FileAttributesFactory.create(entry.isDirectory() ? FileType.DIRECTORY : FileType.REGULAR,
                entry.size, entry.lastModified);
        } catch (Exception e) {
            return FileAttributesFactory.NONEXISTENT;
        }
    }

    public RemoteFile(AgentSession operations, String base, String target, BasicFileAttributes attrs, Logger logger) {
        super(attrs);
        Preconditions.checkNotNull(operations);
        this.operations = operations;
        Preconditions.checkNotNull(base);
        this.basePath = PathUtils.resolve(PathUtils.getRootPath(), base);
        Preconditions.checkNotNull(target);
        this.relPath = target;
        this.absolutePath = PathUtils.resolve(basePath, relPath);

        Preconditions.checkNotNull(logger);
        this.logger = logger;
    }

    @Override
    public void close() {}

    @Override
    public String path() {
        return absolutePath;
    }

    @Override
    public String relativePath() {
        return relPath;
    }

    @Override
    public String name() {
        return PathUtils.getFileName(absolutePath);
    }

    @Override
    public File resolveFile(String relativePath) throws IOException {
        String resolvedPath = PathUtils.resolve(basePath, relativePath);
        BasicFileAttributes attrs = fetchAttributes(operations, resolvedPath);
        return new RemoteFile(operations, basePath, relativePath, attrs, logger);
    }

    @Override
    public RemoteFile parent() throws IOException {
        String parentPath = PathUtils.getParentPath(this.absolutePath);
        if (absolutePath.equals(parentPath) || PathUtils.isRoot(parentPath)) return null;
        return new RemoteFile(operations, parentPath, "", fetchAttributes(operations, parentPath),
            logger);
    }

    @Override
    public void createDirectory() throws IOException {
        try {
            operations.createDirectory(absolutePath);
        } catch (Exception e) {
            throw wrap(e);
        }
    }
    @Override
    public void delete() throws IOException {
        try {
            operations.delete(absolutePath, true);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        String[] messages = RemoteFile.messages;
        return builder.append(messages[1]).append(absolutePath).append('\'').append(messages[5]).append(basePath)
            .append('\'').append(messages[4]).append(relPath).append('\'').append(messages[2]).append(attributes)
            .append(messages[3]).append(operations).append('}').toString();
    }

    @Override
    protected DirectoryStream<File> directoryStream() throws IOException {
        try {
            List<Entry> entries = operations.list(absolutePath);
            return new EntryDirectoryStream(this, entries);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public InputStream inputStream() throws IOException {
        try {
            return operations.openInputStream(absolutePath, 0L);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    protected InputStream sectionInputStream(long offset, long length) throws IOException {
        try {
            return new LimitedInputStream(operations.openInputStream(absolutePath, offset), length, true);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    protected OutputStream outputStream(long offset, long length, boolean closeStreamAtPartialWrite, FileTime lastModifiedTime) throws IOException {
        try {
            return operations.openOutputStream(absolutePath, offset, closeStreamAtPartialWrite);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    protected void updateLastModifiedTime(FileTime time) throws IOException {
        try {
            operations.setLastModifiedTime(absolutePath, time.toMillis());
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    protected boolean supports(ChecksumMethod method) {
        return true;
    }

    @Override
    protected boolean supportsSectional(ChecksumMethod method) {
        return true;
    }


    @Override
    protected byte[] checksum(ChecksumMethod checksum) throws Exception {
        switch (checksum) {
            case CRC32: {
                return operations.checksum(absolutePath, ChecksumType.CRC32);
            }
            case MD5: {
                return operations.checksum(absolutePath, ChecksumType.MD5);
            }
            case SHA1: {
                return operations.checksum(absolutePath, ChecksumType.SHA1);
            }
        }
        throw new IllegalArgumentException(String.format(messages[0], checksum.name()));
    }


    @Override
    protected byte[] sectionalChecksum(ChecksumMethod checksum, long length) throws IOException {
        try {
            switch (checksum) {
                case CRC32: {
                    return operations.checksum(absolutePath, ChecksumType.CRC32, length);
                }
                case MD5: {
                    return operations.checksum(absolutePath, ChecksumType.MD5, length);
                }
                case SHA1: {
                    return operations.checksum(absolutePath, ChecksumType.SHA1, length);
                }
            }
            throw new IllegalArgumentException(String.format(messages[0], checksum.name()));

        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    protected byte[] sectionChecksum(ChecksumMethod checksumMethod, long offset, long length) throws IOException {
        try {
            switch (checksumMethod) {
                case CRC32: {
                    return operations.checksum(absolutePath, offset, length, ChecksumType.CRC32);
                }
                case MD5: {
                    return operations.checksum(absolutePath, offset, length, ChecksumType.MD5);
                }
                case SHA1: {
                    return operations.checksum(absolutePath, offset, length, ChecksumType.SHA1);
                }
            }
            throw new IllegalArgumentException(String.format(messages[6], checksumMethod.name()));

        } catch (Exception e) {
            throw wrap(e);
        }
    }
}
