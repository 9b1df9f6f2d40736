package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.DriveApiException;
import com.elrorio.inet.OneDriveClient;
import com.elrorio.inet.model.DriveItem;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;

public class DriveFile2 extends File {
    private static final String[] messages;

    static {
        // Decodes the message table used by the exceptions below.
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = 22;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 119;
                        break;
                    case 1:
                        key = 21;
                        break;
                    case 2:
                        key = 75;
                        break;
                    case 3:
                        key = 66;
                        break;
                    case 4:
                        key = 53;
                        break;
                    case 5:
                        key = 14;
                        break;
                    default:
                        key = 120;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (121 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        messages = decoded;
    }

    private final OneDriveClient client;
    private final String basePath;
    private final String relativePath;
    private final String fullPath;
    private final FileResolver resolver;
    private final String driveId;
    private String itemId;

    public static File fromRoot(OneDriveClient client, String rootPath, FileResolver resolver) throws Exception {
        return resolver.resolve(client, rootPath, "");
    }

    private static BasicFileAttributes fetchAttributes(OneDriveClient client, String driveId, String itemId) {
        try {
            DriveItem item = client.getDriveItem(driveId, itemId);
            File.Type type = item.folder != null ? File.Type.DIRECTORY : File.Type.REGULAR;
            long modified = item.lastModifiedDateTime != null ? item.lastModifiedDateTime.getTime() : 0L;
            return File.Attributes.attributesFor(type, modified, item.size);
        } catch (Exception e) {
            return File.Attributes.NULL;
        }
    }

    static String fetchId(OneDriveClient client, String driveId, String itemPath) throws IOException {
        try {
            return client.getItemByPath(driveId, itemPath).id;
        } catch (DriveApiException e) {
            if (messages[1].equalsIgnoreCase(e.code)) {
                return null;
            }
            throw wrap(e);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    public DriveFile2(OneDriveClient client, String rootPath, String relativePath, String driveId,
                      String itemId, BasicFileAttributes attrs, FileResolver resolver) {
        super(attrs);
        Parameters.assertNotNull(client);
        this.client = client;
        Parameters.assertNotNull(rootPath);
        this.basePath = PathUtils.resolve(PathUtils.getRoot(), rootPath);
        Parameters.assertNotNull(relativePath);
        this.relativePath = relativePath;
        this.fullPath = PathUtils.resolve(this.basePath, this.relativePath);
        Parameters.assertNotNull(driveId);
        this.driveId = driveId;
        Parameters.assertNotNull(resolver);
        this.resolver = resolver;
        this.itemId = itemId;
    }

    public void close() {
    }

    public String path() {
        String path = this.fullPath;
        return !path.isEmpty() ? path : "";
    }

    public String relativePath() {
        return relativePath;
    }

    public String name() {
        String name = PathUtils.getFileName(fullPath);
        return !name.isEmpty() ? name : "";
    }

    public boolean exists() {
        return itemId != null;
    }

    public boolean supportsResume() {
        return false;
    }

    public File resolveFile(String path) throws IOException {
        return resolveChild(basePath, path);
    }

    public File relativeResolveFile(String relativePath) throws IOException {
        return resolveChild(path(), relativePath);
    }

    public String resolveRelativePath(String path) throws IOException {
        return PathUtils.resolve(path(), path);
    }

    public File parent() throws IOException {
        if(VfsPaths.isRoot(this.fullPath)) {
            return null;
        }
        String parentPath = PathUtils.normalize(this.fullPath);
        return this.resolver.resolve(client, this.basePath, parentPath);
    }

    public void createDirectory() throws IOException {
        File parent = parent();
        String parentId;
        if(parent instanceof DriveFile2) {
            parentId = ((DriveFile2)parent).itemId;
        } else {
            if(!(parent instanceof DriveRootDirectory)) {
                throw new IOException(messages[0]);
            }

            parentId=DriveRootDirectory.itemIdOf((DriveRootDirectory)parent);
        }

        try {
            this.itemId=client.createFolder(this.driveId,parentId,this.name()).id;
        } catch(Exception e) {
            throw wrap(e);
        }
    }

    public File rename(String destination) throws IOException {
        File parent=parent();
        String parentId;
        if(parent instanceof DriveFile2) {
            parentId=((DriveFile2)parent).itemId;
        } else if(parent instanceof DriveRootDirectory) {
            parentId=DriveRootDirectory.itemIdOf((DriveRootDirectory)parent);
        } else {
            throw new IOException(messages[0]);
        }

        try {
            DriveItem item = this.client.moveItem(this.driveId, this.itemId, parentId, destination);
            return new DriveFile2(client, parent.path(), destination, driveId, item.id, attributes, resolver);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    public void delete() throws IOException {
        try {
            client.deleteItem(this.driveId, this.itemId);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    public DirectoryStream<File> directoryStream() throws IOException {
        return DirectoryStreamFactory.create(client, basePath, relativePath, driveId, itemId, resolver);
    }

    public InputStream inputStream() throws IOException {
        try {
            return client.download(this.driveId, this.itemId);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    protected InputStream sectionInputStream(long start, long end) throws IOException {
        try {
            return client.downloadRange(this.driveId, this.itemId, start, end);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    public OutputStream outputStream(long txId, long length, boolean append, FileTime creationTime)
            throws IOException {
        if (exists()) {
            return client.upload(driveId, itemId, length);
        }

        File parent = parent();
        String parentId;
        if(parent instanceof DriveFile2) {
            parentId=((DriveFile2)parent).itemId;
        } else if( parent instanceof DriveRootDirectory) {
            parentId=DriveRootDirectory.itemIdOf((DriveRootDirectory)parent);
        } else {
            throw new IOException(messages[0]);
        }

        return client.uploadNamed(driveId, parentId, name(), length);
    }

    protected void updateLastModifiedTime(FileTime lastModified) throws IOException {
        client.updateLastModified(driveId, itemId, lastModified.toInstant().toEpochMilli());
    }

    protected boolean supports(File.Checksum checksumType) {
        return false;
    }

    protected boolean supportsSectional(File.Checksum checksumType) {
        return false;
    }

    protected byte[] checksum(File.Checksum checksumType) throws Exception {
        DriveItem item = client.getDriveItem(driveId, itemId);
        if (item.file == null || item.file.hashes == null) {
            throw new IOException(messages[0]);
        }
        throw new IOException(messages[0]);
    }

    protected byte[] sectionalChecksum(File.Checksum checksumType, long length) throws IOException {
        throw new IOException(messages[0]);
    }

    protected byte[] sectionChecksum(File.Checksum checksumType, long start, long end) throws IOException {
        throw new IOException(messages[2]);
    }

    protected void updateAttributes() {
        BasicFileAttributes updated = fetchAttributes(client, driveId, itemId);
        if (updated != File.Attributes.NULL) {
            this.attributes = updated;
        }
    }

    private File resolveChild(String parentPath, String path) throws IOException {
        return resolver.resolve(client, parentPath, path);
    }

}
