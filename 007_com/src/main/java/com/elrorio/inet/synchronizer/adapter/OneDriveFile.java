package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.DriveException;
import com.elrorio.inet.DriveItem;
import com.elrorio.inet.ProxyEngine;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.Arrays;
import java.util.List;

public class OneDriveFile extends File {

    final ProxyEngine client;

    final String basePath;

    final String relative;

    private final String fullPath;

    private String itemId;

    public static OneDriveFile open(ProxyEngine client, String basePath) throws Exception {
        String itemId = lookupItemId(client, basePath);
        BasicFileAttributes attributes = fetchAttributes(client, itemId);
        return new OneDriveFile(client, basePath, "", itemId, attributes);
    }

    private static BasicFileAttributes fetchAttributes(ProxyEngine client, String itemId) {
        try {
            DriveItem item = client.getItem(itemId);
            Type type = type(item);
            long lastModified = lastModified(item);
            long length = item.size;
            return Attributes.attributesFor(type, lastModified, length);
        } catch (Exception e) {
            return Attributes.NULL;
        }
    }

    private static String lookupItemId(ProxyEngine client, String basePath) throws IOException {
        try {
            DriveItem item = client.getItemByPath(basePath);
            return item.id;
        } catch (DriveException e) {
            if (strings[2].equalsIgnoreCase(e.code)) {
                return null;
            }
            throw wrap(e);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    private static Type type(DriveItem item) {
        return item.folder != null ? Type.DIRECTORY : Type.REGULAR;
    }

    private static long lastModified(DriveItem item) {
        return item.lastModifiedDateTime != null ? item.lastModifiedDateTime.getTime() : 0L;
    }

    public OneDriveFile(ProxyEngine client, String basePath, String relative, String itemId, BasicFileAttributes attributes) {
        super(attributes);
        Parameters.assertNotNull(client);
        this.client = client;
        Parameters.assertNotNull(basePath);
        this.basePath = VfsPaths.join(VfsPaths.emptyPath(), basePath);
        Parameters.assertNotNull(relative);
        this.relative = relative;
        this.fullPath = VfsPaths.join(this.basePath, this.relative);
        this.itemId = itemId;
    }

    @Override
    public void close() {
        // leave open
    }

    @Override
    public String path() {
        return !fullPath.isEmpty() ? fullPath : "";
    }

    @Override
    public String relativePath() {
        return relative;
    }

    @Override
    public String name() {
        String fullName = VfsPaths.baseName(fullPath);
        return !fullName.isEmpty() ? fullName : "";
    }

    @Override
    public boolean exists() {
        return itemId != null;
    }

    @Override
    public boolean supportsResume() {
        return false;
    }

    @Override
    public File resolveFile(String path) throws IOException {
        return resolveChild(basePath, path);
    }

    @Override
    public File relativeResolveFile(String path) throws IOException {
        return resolveChild(path(), path);
    }

    @Override
    public OneDriveFile parent() throws IOException {
        if (VfsPaths.isRoot(fullPath)) {
            return null;
        }
        String parentPath = VfsPaths.parent(fullPath);
        try {
            String parentId = lookupItemId(client, parentPath);
            return new OneDriveFile(client, parentPath, "", parentId, fetchAttributes(client, parentId));
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public void createDirectory() throws IOException {
        OneDriveFile parent = parent();
        try {
            DriveItem newItem = client.createFolder(parent.itemId, name());
            this.itemId = newItem.id;
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public File rename(String name) throws IOException {
        OneDriveFile parent = parent();
        try {
            DriveItem item = client.renameItem(itemId, parent.itemId, name);
            return new OneDriveFile(client, parent.fullPath, name, item.id, attributes);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public void delete() throws IOException {
        try {
            client.deleteItem(itemId);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    protected DirectoryStream<File> directoryStream() throws IOException {
        List<DriveItem> children = Arrays.asList(client.listChildren(itemId));
        return new Provider1(this, children);
    }

    @Override
    public InputStream inputStream() throws IOException {
        try {
            return client.download(itemId);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    protected InputStream sectionInputStream(long offset, long length) throws IOException {
        try {
            return client.downloadRange(itemId, offset, length);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    protected OutputStream outputStream(long offset, long length, boolean append, FileTime lastModified) throws IOException {
        return exists() ?
                client.uploadToItem(itemId, length) :
                client.uploadNew(parent().itemId, name(), length);
    }

    @Override
    protected void updateLastModifiedTime(FileTime lastModified) throws IOException {
        client.setLastModifiedTime(itemId, lastModified.toMillis());
    }

    @Override
    protected boolean supports(Checksum algorithm) {
        return false;
    }

    @Override
    protected boolean supportsSectional(Checksum algorithm) {
        return false;
    }

    @Override
    protected byte[] checksum(Checksum algorithm) throws Exception {
        DriveItem item = client.getItem(itemId);
        if (item.file == null || item.file.hashes == null) {
            //unsupported
            throw new IOException(strings[0]);
        }
        throw new IOException(strings[0]);
    }

    @Override
    protected byte[] sectionalChecksum(Checksum algorithm, long blockSize) throws IOException {
        //unsupported
        throw new IOException(strings[0]);
    }

    @Override
    protected byte[] sectionChecksum(Checksum algorithm, long offset, long length) throws IOException {
        //unsupported
        throw new IOException(strings[1]);
    }

    private File resolveChild(String path, String name) throws IOException {
        String absolutePath = VfsPaths.join(path, name);
        String itemId = lookupItemId(client, absolutePath);
        BasicFileAttributes attributes = fetchAttributes(client, itemId);
        return new OneDriveFile(client, path, name, itemId, attributes);
    }

    private static final String[] strings;

    // message table, decoded once at class load from a length-prefixed packed string
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 22;
        int position = -1;
        while (true) {
            position++;
            decoded[count++] = decode(packed.substring(position, position + segmentLength), 109);
            if ((position += segmentLength) >= packedLength) {
                break;
            }
            segmentLength = packed.charAt(position);
        }
        strings = decoded;
    }

    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 59;
                    break;
                case 1:
                    mask = 92;
                    break;
                case 2:
                    mask = 18;
                    break;
                case 3:
                    mask = 47;
                    break;
                case 4:
                    mask = 98;
                    break;
                case 5:
                    mask = 62;
                    break;
                default:
                    mask = 11;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
