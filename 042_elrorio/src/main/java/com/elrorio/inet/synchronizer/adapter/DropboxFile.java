package com.elrorio.inet.synchronizer.adapter;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.dropbox.core.v2.files.UploadBuilder;
import com.dropbox.core.v2.files.WriteMode;
import com.elrorio.inet.PathUtils;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.util.Preconditions;
import com.elrorio.util.StreamUtils;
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
    private final String rootPath;
    private final String relativePath;
    private final String path;

    public static DropboxFile fromPath(DbxClientV2 client, String path) throws Exception {
        BasicFileAttributes attributes = fetchAttributes(client, path);
        return new DropboxFile(client, path, "", attributes);
    }

    private static BasicFileAttributes fetchAttributes(DbxClientV2 client, String path) {
        if (PathUtils.isRoot(path)) {
            return Attributes.attributesFor(Type.DIRECTORY, 0, 0);
        }
        try {
            Metadata metadata = client.files().getMetadata(path);
            return (metadata instanceof FileMetadata)
                    ? Attributes.attributesFor(Type.REGULAR, ((FileMetadata) metadata).getServerModified().getTime(), ((FileMetadata) metadata).getSize())
                    : Attributes.attributesFor(Type.DIRECTORY, 0, 0);
        } catch (Exception e) {
            return Attributes.NULL;
        }
    }

    public DropboxFile(DbxClientV2 client, String rootPath, String relativePath, BasicFileAttributes attributes) {
        super(attributes);
        Preconditions.requireNonNull(client);
        this.client = client;
        Preconditions.requireNonNull((Object) rootPath);
        this.rootPath = PathUtils.resolve(PathUtils.getRootPath(), rootPath);
        Preconditions.requireNonNull((Object) relativePath);
        this.relativePath = relativePath;
        this.path = PathUtils.resolve(this.rootPath, this.relativePath);
    }

    @Override
    public void close() {
    }

    @Override
    public String path() {
        return !path.isEmpty() ? path : "";
    }

    @Override
    public String relativePath() {
        return relativePath;
    }

    @Override
    public String name() {
        String name = PathUtils.getFileName(path);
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
    public DropboxFile parent() {
        if (PathUtils.isRoot(path)) {
            return null;
        } else {
            String parentPath = PathUtils.normalize(path);
            return new DropboxFile(client, parentPath, "", fetchAttributes(client, parentPath));
        }
    }

    @Override
    public void createDirectory() throws IOException {
        try {
            client.files().createFolderV2(path);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    @Override
    public DropboxFile rename(String newName) throws IOException {
        try {
            String parentPath = PathUtils.normalize(path);
            String newPath = PathUtils.resolve(parentPath, newName);
            client.files().moveV2(path, newPath);
            return new DropboxFile(client, parentPath, newName, attributes);
        } catch (DbxException e) {
            throw new IOException(e);
        }
    }

    @Override
    public void delete() throws IOException {
        try {
            client.files().deleteV2(path);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    @Override
    protected DirectoryStream<File> directoryStream() throws IOException {
        return new FileListDirectoryStream(this, listChildren());
    }

    @Override
    public InputStream inputStream() throws IOException {
        try {
            return client.files().download(path).getInputStream();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        return builder.append(decodedStrings[5]).append(client)
                .append(decodedStrings[0]).append(rootPath).append('\'')
                .append(decodedStrings[4]).append(relativePath).append('\'')
                .append(decodedStrings[3]).append(path).append('\'')
                .append(decodedStrings[2]).append(attributes).append('}').toString();
    }

    @Override
    protected InputStream sectionInputStream(long start, long length) throws IOException {
        InputStream in = inputStream();
        StreamUtils.skipFully(in, start);
        return new LimitedInputStream(in, length, true);
    }

    @Override
    protected OutputStream outputStream(long start, long length, boolean doAppend, FileTime lastModifiedTime) throws IOException {
        try {
            UploadBuilder builder = client.files().uploadBuilder(path)
                    .withMode(WriteMode.OVERWRITE);
            Date clientModifiedTime = new Date(lastModifiedTime.toMillis());
            builder.withClientModified(clientModifiedTime);
            return builder.start().getOutputStream();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    @Override
    protected void updateLastModifiedTime(FileTime lastModifiedTime) throws IOException {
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
        throw new IOException(decodedStrings[1]);
    }

    @Override
    protected byte[] sectionalChecksum(Checksum checksum, long blockSize) throws IOException {
        throw new IOException(decodedStrings[1]);
    }

    @Override
    protected byte[] sectionChecksum(Checksum checksum, long offset, long length) throws IOException {
        throw new IOException(decodedStrings[6]);
    }

    protected List<File> listChildren() throws IOException {
        try {
            ListFolderResult result = client.files().listFolder(path);
            List<File> children = new LinkedList<>();
            addEntries(result.getEntries(), children);
            while (result.getHasMore()) {
                result = client.files().listFolderContinue(result.getCursor());
                addEntries(result.getEntries(), children);
            }
            return children;
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    protected void addEntries(List<Metadata> metadatas, List<File> children) {
        for (Metadata metadata : metadatas) {
            children.add(fromMetadata(metadata));
        }
    }

    protected File fromMetadata(Metadata metadata) {
        String relativePath = PathUtils.join(this.relativePath, metadata.getName());
        if (metadata instanceof FileMetadata) {
            FileMetadata fileMetadata = (FileMetadata) metadata;
            BasicFileAttributes attrs = Attributes.attributesFor(Type.REGULAR, fileMetadata.getServerModified().getTime(), fileMetadata.getSize());
            return new DropboxFile(client, rootPath, relativePath, attrs);
        } else {
            return new DropboxFile(client, rootPath, relativePath, Attributes.attributesFor(Type.DIRECTORY, 0, 0));
        }
    }

    protected File resolveChild(String rootPath, String child) {
        String path = PathUtils.resolve(rootPath, child);
        BasicFileAttributes attributes = fetchAttributes(client, path);
        return new DropboxFile(client, rootPath, child, attributes);
    }

    private static final String[] decodedStrings;

    // Decodes the string table; each encoded chunk after the first is prefixed by its length.
    static {
        String[] decrypted = new String[7];
        int count = 0;

        String encodedString = "";
        int encodedLength = encodedString.length();
        int chunkLength = 12;
        int index = -1;
        while (true) {
            index++;
            decrypted[count++] = decrypt(46, encodedString.substring(index, index + chunkLength));
            if ((index += chunkLength) >= encodedLength) {
                break;
            }
            chunkLength = encodedString.charAt(index);
        }

        encodedString = "";
        encodedLength = encodedString.length();
        chunkLength = 20;
        index = -1;
        while (true) {
            index++;
            decrypted[count++] = decrypt(108, encodedString.substring(index, index + chunkLength));
            if ((index += chunkLength) >= encodedLength) {
                break;
            }
            chunkLength = encodedString.charAt(index);
        }

        decodedStrings = decrypted;
    }

    private static String decrypt(int i, String s) {
        char[] chars = s.toCharArray();
        int j = chars.length;
        int k = 0;

        do {
            int l;

            switch (k % 7) {
                case 0:
                    l = 108;
                    break;
                case 1:
                    l = 66;
                    break;
                case 2:
                    l = 99;
                    break;
                case 3:
                    l = 110;
                    break;
                case 4:
                    l = 66;
                    break;
                case 5:
                    l = 104;
                    break;
                default:
                    l = 17;
                    break;
            }

            chars[k] = (char) (chars[k] ^ (i ^ l));
            k++;
        } while (k < j);

        return new String(chars).intern();
    }
}
