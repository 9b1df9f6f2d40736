package com.elrorio.inet.synchronizer.adapter;

import com.dropbox.core.DbxDownloader;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.dropbox.core.v2.files.UploadBuilder;
import com.dropbox.core.v2.files.WriteMode;
import com.elrorio.inet.PathUtils;
import com.elrorio.inet.synchronizer.domain.ChecksumMethod;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.synchronizer.domain.FileAttributesFactory;
import com.elrorio.inet.synchronizer.domain.FileType;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.LimitedInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class DropboxFile extends File {

    private final DbxClientV2 client;
    private final String      rootPath;
    private final String      relPath;
    private final String      fullPath;
    private static final String[] strings;

    // Decodes the string table used by toString and the checksum errors.
    static {
        String[] decoded = new String[7];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\f';
        int position = -1;
        outer:
        while (true) {
            int key = 15;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int previousMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                int remaining = charCount;
                char[] buffer = chars;
                int chunkKey = key;
                int decoding;
                if (charCount <= 1) {
                    decoding = 0;
                } else {
                    decoding = 1;
                }
                while (true) {
                    if (decoding != 0) {
                        int limit = remaining;
                        char[] target = buffer;
                        int keyValue = chunkKey;
                        remaining = limit;
                        if (limit <= charIndex) {
                            String value = new String(buffer).intern();
                            int limitValue = remaining;
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    strings = decoded;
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
                                    chunkLength = '\u0016';
                                    position = -1;
                                    break;
                            }
                            key = 17;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        decoding = 0;
                        continue;
                    }
                    int xorKey = chunkKey;
                    char[] target = buffer;
                    int targetIndex = charIndex;
                    while (true) {
                        char[] output = target;
                        int outputIndex = targetIndex;
                        int outputKey = xorKey;
                        char current = target[targetIndex];
                        int salt;
                        switch (charIndex % 7) {
                            case 0:
                                salt = 34;
                                break;
                            case 1:
                                salt = 90;
                                break;
                            case 2:
                                salt = 76;
                                break;
                            case 3:
                                salt = 111;
                                break;
                            case 4:
                                salt = 26;
                                break;
                            case 5:
                                salt = 9;
                                break;
                            default:
                                salt = 6;
                                break;
                        }
                        output[outputIndex] = (char) (current ^ (outputKey ^ salt));
                        charIndex++;
                        if (chunkKey != 0) {
                            decoding = 1;
                            break;
                        }
                        xorKey = chunkKey;
                        target = buffer;
                        targetIndex = chunkKey;
                    }
                }
            }
        }
    }

    public static DropboxFile create(DbxClientV2 client, String file) throws Exception {
        BasicFileAttributes attributes = readAttributes(client, file);
        return new DropboxFile(client, file, "", attributes);
    }

    private static BasicFileAttributes readAttributes(DbxClientV2 client, String file) {
        if (PathUtils.isRoot(file)) {
            return FileAttributesFactory.of(FileType.DIRECTORY, 0, 0);
        }

        try {
            Metadata metadata = client.files().getMetadata(file);
            if (metadata instanceof FileMetadata) {
                FileMetadata fileMetadata = (FileMetadata) metadata;
                return FileAttributesFactory.of(FileType.REGULAR, fileMetadata.getServerModified().getTime(), fileMetadata.getSize());
            }

            return FileAttributesFactory.of(FileType.DIRECTORY, 0, 0);
        } catch (Exception ignored) {
            return FileAttributesFactory.NONEXISTENT;
        }
    }

    public DropboxFile(DbxClientV2 client, String rootPath, String relPath, BasicFileAttributes attributes) {
        super(attributes);
        Preconditions.checkNotNull(client);
        this.client = client;
        Preconditions.checkNotNull((Object) rootPath);
        this.rootPath = PathUtils.resolve(PathUtils.getRootPath(), rootPath);
        Preconditions.checkNotNull((Object) relPath);
        this.relPath = relPath;
        this.fullPath = PathUtils.resolve(this.rootPath, this.relPath);
    }

    @Override
    public void close() {
    }

    @Override
    public String path() {
        return fullPath;
    }

    @Override
    public String relativePath() {
        return relPath;
    }

    @Override
    public String name() {
        return PathUtils.getFileName(fullPath);
    }

    @Override
    public File resolveFile(String path) throws IOException {
        String filePath = PathUtils.resolve(rootPath, path);
        BasicFileAttributes attributes = readAttributes(client, filePath);
        return new DropboxFile(client, rootPath, path, attributes);
    }

    @Override
    public DropboxFile parent() throws IOException {
        String parentPath = PathUtils.getParentPath(fullPath);
        if (fullPath.equals(parentPath) || PathUtils.isRoot(parentPath)) {
            return null;
        }

        return new DropboxFile(client, parentPath, "", readAttributes(client, parentPath));
    }

    @Override
    public void createDirectory() throws IOException {
        try {
            client.files().createFolderV2(fullPath);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    @Override
    public void delete() throws IOException {
        try {
            client.files().deleteV2(fullPath);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    @Override
    protected DirectoryStream<File> directoryStream() throws IOException {
        List<File> files = listChildren();
        return new FileIterableDirectoryStream(this, files);
    }

    @Override
    public InputStream inputStream() throws IOException {
        try {
            DbxDownloader<?> downloader = client.files().download(fullPath);
            return downloader.getInputStream();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    @Override
    protected InputStream sectionInputStream(long offset, long length) throws IOException {
        InputStream in = inputStream();
        in.skip(offset);
        return new LimitedInputStream(in, length, true);
    }

    @Override
    protected OutputStream outputStream(long offset, long total, boolean append, FileTime newModificationTime) throws IOException {
        try {
            UploadBuilder uploadBuilder = client.files().uploadBuilder(fullPath);
            uploadBuilder = uploadBuilder.withMode(WriteMode.OVERWRITE);
            uploadBuilder = uploadBuilder.withClientModified(new Date(newModificationTime.toMillis()));
            return uploadBuilder.start().getOutputStream();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    @Override
    protected void updateLastModifiedTime(FileTime newModificationTime) throws IOException {
    }

    @Override
    protected boolean supports(ChecksumMethod method) {
        return false;
    }

    @Override
    protected boolean supportsSectional(ChecksumMethod method) {
        return false;
    }

    @Override
    protected byte[] checksum(ChecksumMethod method) throws Exception {
        throw new IOException(strings[2]);
    }

    @Override
    protected byte[] sectionalChecksum(ChecksumMethod method, long limit) throws IOException {
        throw new IOException(strings[5]);
    }

    @Override
    protected byte[] sectionChecksum(ChecksumMethod method, long offset, long length) throws IOException {
        throw new IOException(strings[2]);
    }

    private List<File> listChildren() throws IOException {
        try {
            ListFolderResult result = client.files().listFolder(fullPath);
            List<File> files = new LinkedList<>();

            while (true) {
                addEntries(result.getEntries(), files);
                if (!result.getHasMore()) {
                    break;
                }
                result = client.files().listFolderContinue(result.getCursor());
            }

            return files;
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    private void addEntries(List<Metadata> entries, List<File> files) throws Exception {
        for (Metadata entry : entries) {
            files.add(toFile(entry));
        }
    }

    private File toFile(Metadata entry) {
        String relativePath = PathUtils.join(relPath, entry.getName());
        if (entry instanceof FileMetadata) {
            FileMetadata fileEntry = (FileMetadata) entry;
            FileAttributesFactory attributes = FileAttributesFactory.of(FileType.REGULAR, fileEntry.getServerModified().getTime(), fileEntry.getSize());
            return new DropboxFile(client, rootPath, relativePath, attributes);
        }

        FileAttributesFactory attributes = FileAttributesFactory.of(FileType.DIRECTORY, 0, 0);
        return new DropboxFile(client, rootPath, relativePath, attributes);
    }

    @Override
    public String toString() {
        return ""
                + strings[3] + client
                + strings[0] + rootPath + '\''
                + strings[1] + relPath + '\''
                + strings[4] + fullPath + '\''
                + strings[6] + attributes
                + '}';
    }

}
