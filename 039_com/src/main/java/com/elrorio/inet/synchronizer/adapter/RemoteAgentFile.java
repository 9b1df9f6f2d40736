package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.synchronizer.operation.agent.AgentClient;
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
import java.util.logging.Logger;

public class RemoteAgentFile extends File {

    final AgentClient agent;

    final String basePath;

    final String relativePath;

    private final String fullPath;

    final Logger logger;

    private static final String[] strings;

    // Decodes the obfuscated string table.
    static {
        String[] decoded = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u000f';
        int position = -1;
        outer: while (true) {
            int key = 13;
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int end = charCount;
                char[] buffer = chars;
                int currentKey = key;
                int pending;
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        if (end <= index) {
                            String value = new String(buffer).intern();
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(position);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(position);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = ""
                                            .length();
                                    chunkLength = '\u0019';
                                    position = -1;
                                    break;
                            }
                            key = 126;
                            position++;
                            chunk = packed.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int loopKey = currentKey;
                    char[] target = buffer;
                    int targetIndex = index;
                    while (true) {
                        char[] out = target;
                        int outIndex = targetIndex;
                        int outKey = loopKey;
                        char ch = target[targetIndex];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 81;
                                break;
                            case 1:
                                mask = 112;
                                break;
                            case 2:
                                mask = 110;
                                break;
                            case 3:
                                mask = 22;
                                break;
                            case 4:
                                mask = 116;
                                break;
                            case 5:
                                mask = 77;
                                break;
                            default:
                                mask = 121;
                                break;
                        }
                        out[outIndex] = (char) (ch ^ (outKey ^ mask));
                        index++;
                        if (currentKey != 0) {
                            pending = 1;
                            break;
                        }
                        loopKey = currentKey;
                        target = buffer;
                        targetIndex = currentKey;
                    }
                }
            }
        }
    }

    public static File create(AgentClient agent, String path, Logger logger) {
        BasicFileAttributes attributes = fetchAttributes(agent, path);
        return new RemoteAgentFile(agent, path, "", attributes, logger);
    }

    public static File open(AgentClient agent, String path, Logger logger) {
        BasicFileAttributes attributes = fetchAttributes(agent, path);
        return new RemoteAgentFile(agent, path, "", attributes, logger);
    }

    private static BasicFileAttributes fetchAttributes(AgentClient agent, String path) {
        if (VfsPaths.isRoot(path)) {
            return Attributes.attributesFor(Type.DIRECTORY, 0L, 0L);
        }
        try {
            FileInfo info = agent.getFileInfo(path);
            Type type = info.isDirectory() ? Type.DIRECTORY : Type.REGULAR;
            return Attributes.attributesFor(type, info.size, info.modifiedTime);
        } catch (Exception e) {
            return Attributes.NULL;
        }
    }

    public RemoteAgentFile(AgentClient agent, String basePath, String relativePath, BasicFileAttributes attributes, Logger logger) {
        super(attributes);
        Parameters.assertNotNull(agent);
        this.agent = agent;
        Parameters.assertNotNull(basePath);
        this.basePath = VfsPaths.resolve(VfsPaths.emptyPath(), basePath);
        Parameters.assertNotNull(relativePath);
        this.relativePath = relativePath;
        this.fullPath = VfsPaths.resolve(this.basePath, this.relativePath);
        Parameters.assertNotNull(logger);
        this.logger = logger;
    }

    public void close() {
    }

    public String path() {
        return this.fullPath;
    }

    public String relativePath() {
        return this.relativePath;
    }

    public String name() {
        return VfsPaths.baseName(this.fullPath);
    }

    public boolean supportsResume() {
        return true;
    }

    public File resolveFile(String relativePath) {
        return this.childFile(this.basePath, relativePath);
    }

    public File relativeResolveFile(String relativePath) {
        return this.childFile(this.fullPath, relativePath);
    }

    public RemoteAgentFile parent() {
        if (VfsPaths.isRoot(this.fullPath)) {
            return null;
        } else {
            String parentPath = VfsPaths.parent(this.fullPath);
            return new RemoteAgentFile(this.agent, parentPath, "", fetchAttributes(this.agent, parentPath), this.logger);
        }
    }

    public void createDirectory() throws IOException {
        try {
            this.agent.createDirectory(this.fullPath);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    public RemoteAgentFile rename(String target) throws IOException {
        try {
            String parent = VfsPaths.parent(this.fullPath);
            this.agent.rename(this.fullPath, target);
            return new RemoteAgentFile(this.agent, parent, target, this.attributes, this.logger);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    public void delete() throws IOException {
        try {
            this.agent.delete(this.fullPath, true);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    public String toString() {
        return strings[5] + this.fullPath + '\'' + strings[1] + this.basePath + '\'' + strings[6] + this.relativePath + '\'' + strings[3] + this.attributes + strings[0] + this.agent + '}';
    }

    protected DirectoryStream<File> directoryStream() throws IOException {
        try {
            List files = this.agent.listDirectory(this.fullPath);
            return new AgentDirectoryStream(this, files);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    public InputStream inputStream() throws IOException {
        try {
            return this.agent.openInputStream(this.fullPath, 0L);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    protected InputStream sectionInputStream(long offset, long length) throws IOException {
        try {
            InputStream wrapped = this.agent.openInputStream(this.fullPath, offset);
            return new LimitedInputStream(wrapped, length, true);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    public OutputStream outputStream(long offset, long len, boolean append, FileTime currTime) throws IOException {
        try {
            return this.agent.openOutputStream(this.fullPath, offset, append);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    protected void updateLastModifiedTime(FileTime lastModifiedTime) throws IOException {
        try {
            this.agent.setLastModified(this.fullPath, lastModifiedTime.toMillis());
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    protected boolean supports(Checksum checksum) {
        return true;
    }

    protected boolean supportsSectional(Checksum checksum) {
        return true;
    }

    protected byte[] checksum(Checksum checksum) throws Exception {
        switch(checksum) {
            case MD5:
                return this.agent.checksum(this.fullPath, EntryType.MD5);
            case SHA1:
                return this.agent.checksum(this.fullPath, EntryType.SHA1);
            case CRC32:
                return this.agent.checksum(this.fullPath, EntryType.CRC32);
            default:
                throw new IllegalArgumentException(String.format(strings[2], checksum.name()));
        }
    }

    protected byte[] sectionalChecksum(Checksum checksum, long length) throws IOException {
        try {
            switch(checksum) {
                case MD5:
                    return this.agent.sectionalChecksum(this.fullPath, EntryType.MD5, length);
                case SHA1:
                    return this.agent.sectionalChecksum(this.fullPath, EntryType.SHA1, length);
                case CRC32:
                    return this.agent.sectionalChecksum(this.fullPath, EntryType.CRC32, length);
                default:
                    throw new IllegalArgumentException(String.format(strings[4], checksum.name()));
            }
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    protected byte[] sectionChecksum(Checksum checksum, long offset, long length) throws IOException {
        try {
            switch(checksum) {
                case MD5:
                    return this.agent.sectionChecksum(this.fullPath, offset, length, EntryType.MD5);
                case SHA1:
                    return this.agent.sectionChecksum(this.fullPath, offset, length, EntryType.SHA1);
                case CRC32:
                    return this.agent.sectionChecksum(this.fullPath, offset, length, EntryType.CRC32);
                default:
                    throw new IllegalArgumentException(String.format(strings[2], checksum.name()));
            }
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    protected File childFile(String basePath, String relativePath) {
        String path = VfsPaths.resolve(basePath, relativePath);
        BasicFileAttributes attributes = fetchAttributes(this.agent, path);
        return new RemoteAgentFile(this.agent, basePath, relativePath, attributes, this.logger);
    }
}
