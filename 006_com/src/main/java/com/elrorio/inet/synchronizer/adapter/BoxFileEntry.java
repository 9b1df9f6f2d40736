package com.elrorio.inet.synchronizer.adapter;

import com.box.sdk.BoxAPIConnection;
import com.box.sdk.BoxAPIException;
import com.box.sdk.BoxAPIRequest;
import com.box.sdk.BoxAPIResponse;
import com.box.sdk.BoxFile;
import com.box.sdk.BoxFolder;
import com.box.sdk.BoxItem;
import com.box.sdk.FileUploadParams;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.CollectionUtils;
import com.elrorio.util.ExceptionUtils;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.net.URL;
import java.nio.file.DirectoryStream;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.Date;
import java.util.LinkedList;

public class BoxFileEntry extends File {

    private static final long    MAX_SECTION_SIZE_BYTES = 20_000_000;

    final        BoxAPIConnection connection;
    final        String           basePath;
    final        String           relPath;
    private final String           fullPath;
                 String itemId;
    private static final String[] STRINGS;

    static {
        // Decodes the class's string table.
        String[] decoded = new String[16];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0003';
        int position = -1;
        int key = 101;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 105;
                        break;
                    case 1:
                        mask = 83;
                        break;
                    case 2:
                        mask = 126;
                        break;
                    case 3:
                        mask = 85;
                        break;
                    case 4:
                        mask = 35;
                        break;
                    case 5:
                        mask = 111;
                        break;
                    default:
                        mask = 26;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u000b';
            position = -1;
            key = 86;
            lastPart = true;
        }
        STRINGS = decoded;
    }

    public static BoxFileEntry fromPath(BoxAPIConnection connection, String path) throws Exception {
        String itemId = resolveItemId(connection, path);
        BasicFileAttributes attributes = fetchAttributes(connection, itemId);
        return new BoxFileEntry(connection, path, "", itemId, attributes);
    }

    private static BasicFileAttributes fetchAttributes(BoxAPIConnection connection, String itemId) {
        if (itemId == null) {
            return Attributes.NULL;
        }
        try {
            BoxFolder.Info folderInfo = new BoxFolder(connection, itemId).getInfo();
            return Attributes.attributesFor(
                Type.DIRECTORY,
                folderInfo.getModifiedAt() != null ? folderInfo.getModifiedAt().getTime() : 0,
                0);
        } catch (Exception e) {
            try {
                BoxFile.Info fileInfo = new BoxFile(connection, itemId).getInfo();
                return Attributes.attributesFor(
                    Type.REGULAR,
                    fileInfo.getModifiedAt() != null ? fileInfo.getModifiedAt().getTime() : 0,
                    fileInfo.getSize());
            } catch (Exception ex) {
                return Attributes.NULL;
            }
        }
    }

    private static String resolveItemId(BoxAPIConnection connection, String path) throws IOException {
        if (VfsPaths.isRoot(path)) return "";
        try {
            LinkedList<String> segments = (LinkedList<String>) CollectionUtils.toLinkedList(PathUtils.segments(path));
            String currentId = "";
            String segment;
            while ((segment = segments.poll()) != null) {
                boolean found = false;
                for (BoxItem.Info item : new BoxFolder(connection, currentId)) {
                    if (segment.equals(item.getName())) {
                        currentId = item.getID();
                        found = true;
                        break;
                    }
                }
                if (!found) return null;
            }
            return currentId;
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    public BoxFileEntry(BoxAPIConnection connection, String basePath, String relPath, String itemId,
                        BasicFileAttributes attributes) {
        super(attributes);
        Parameters.assertNotNull(connection);
        this.connection = connection;
        Parameters.assertNotNull(basePath);
        this.basePath = PathUtils.join(PathUtils.getRoot(), basePath);
        Parameters.assertNotNull(relPath);
        this.relPath = relPath;
        this.fullPath = PathUtils.join(this.basePath, this.relPath);
        this.itemId = itemId;
    }

    @Override
    public void close() {}

    @Override
    public String path() {
        return !fullPath.isEmpty() ? fullPath : "";
    }

    @Override
    public String relativePath() {
        return relPath;
    }

    @Override
    public String name() {
        String name = PathUtils.getFileName(fullPath);
        return !name.isEmpty() ? name : "";
    }

    @Override
    public boolean supportsResume() {
        return false;
    }

    @Override
    public File resolveFile(String otherPath) throws IOException {
        return resolveChild(basePath, otherPath);
    }

    @Override
    public File relativeResolveFile(String otherPath) throws IOException {
        return resolveChild(path(), otherPath);
    }

    @Override
    public String resolveRelativePath(String otherPath) {
        return PathUtils.join(path(), otherPath);
    }

    @Override
    public BoxFileEntry parent() throws IOException {
        if (VfsPaths.isRoot(fullPath)) return null;
        String parentPathStr = PathUtils.normalize(fullPath);
        try {
            String parentId = resolveItemId(connection, parentPathStr);
            return new BoxFileEntry(
                connection, parentPathStr, "", parentId, fetchAttributes(connection, parentId));
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public void createDirectory() throws IOException {
        BoxFileEntry parentEntry = parent();
        try {
            BoxFolder.Info newFolder = new BoxFolder(connection, parentEntry.itemId).createFolder(name());
            itemId = newFolder.getID();
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public BoxFileEntry rename(String newName) throws IOException {
        String originalPath = PathUtils.normalize(fullPath);
        if (isDirectory()) {
            BoxFolder folder = new BoxFolder(connection, itemId);
            try {
                folder.rename(newName);
            } catch (BoxAPIException e) {
                if(!STRINGS[3].equals(e.getMessage())) {
                    throw ExceptionUtils.rethrow(e);
                }
            }
            return new BoxFileEntry(connection, originalPath, newName, itemId, attributes);
        } else {
            BoxFile file = new BoxFile(connection, itemId);
            try {
                file.rename(newName);
            } catch (BoxAPIException e) {
                if(!STRINGS[8].equals(e.getMessage())) {
                    throw ExceptionUtils.rethrow(e);
                }
            }
            return new BoxFileEntry(connection, originalPath, newName, itemId, attributes);
        }
    }

    @Override
    public void delete() throws IOException {
        try {
            if (isDirectory()) {
                new BoxFolder(connection, itemId).delete(false);
            } else {
                new BoxFile(connection, itemId).delete();
            }
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public DirectoryStream<File> directoryStream() throws IOException {
        BoxFolder folder = new BoxFolder(connection, itemId);
        Iterable<BoxItem.Info> itemsIterable = folder.getChildren(
            STRINGS[5], STRINGS[1], STRINGS[11], STRINGS[13], STRINGS[15]);
        return new BoxDirectoryStream(this, itemsIterable);
    }

    @Override
    public InputStream inputStream() throws IOException {
        try {
            final URL url = BoxFile.CONTENT_URL_TEMPLATE.build(connection.getBaseURL(), this.itemId);
            BoxAPIRequest request = new BoxAPIRequest(connection, url, STRINGS[0]);
            BoxAPIResponse response = request.send();
            return response.getBody(null);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    protected InputStream sectionInputStream(long position, long maxLength) throws IOException {
        try {
            final URL url = BoxFile.CONTENT_URL_TEMPLATE.build(connection.getBaseURL(), this.itemId);
            BoxAPIRequest request = new BoxAPIRequest(connection, url, STRINGS[4]);

            if (maxLength > 0) {
                request.addHeader(STRINGS[6], String.format(STRINGS[14], position, position + maxLength));
            } else {
                request.addHeader(STRINGS[10], String.format(STRINGS[7], position));
            }
            BoxAPIResponse response = request.send();
            return response.getBody(null);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public OutputStream outputStream(long preallocateSize, long maxLength, boolean append, FileTime modificationTime) throws IOException {
        BoxFileEntry parentEntry = parent();
        BoxFolder parentFolder = new BoxFolder(connection, parentEntry.itemId);

        PipedInputStream pipedInput = new PipedInputStream(65536);

        FileUploadParams uploadInfo = new FileUploadParams();
        uploadInfo.setName(name());
        uploadInfo.setContent(pipedInput);
        uploadInfo.setSize(maxLength);
        uploadInfo.setModified(new Date(modificationTime.toInstant().toEpochMilli()));

        BoxUploadStream outputStream = new BoxUploadStream(this, uploadInfo, parentFolder, null);
        outputStream.connect(pipedInput);

        Thread uploadThread = new Thread(outputStream);
        uploadThread.setName(String.format(STRINGS[2], name()));
        uploadThread.setDaemon(true);
        uploadThread.start();

        return outputStream;
    }

    @Override
    protected void updateLastModifiedTime(FileTime modificationTime) throws IOException {
    }

    @Override
    protected boolean supports(Checksum integrityCheck) {
        return false;
    }

    @Override
    protected boolean supportsSectional(Checksum integrityCheck) {
        return false;
    }

    @Override
    protected byte[] checksum(Checksum integrityCheck) throws Exception {
        throw new IOException(STRINGS[9]);
    }

    @Override
    protected byte[] sectionalChecksum(Checksum integrityCheck, long maxSectionSize) throws IOException {
        throw new IOException(STRINGS[12]);
    }

    @Override
    protected byte[] sectionChecksum(Checksum method, long offset, long maxSize) throws IOException {
        throw new IOException(STRINGS[12]);
    }

    @Override
    protected void updateAttributes() {
        BasicFileAttributes attributes = fetchAttributes(connection, itemId);
        if (attributes != Attributes.NULL) {
            this.attributes = attributes;
        }
    }

    protected File resolveChild(String parentPathStr, String otherPath) throws IOException {
        String childPathStr = PathUtils.join(parentPathStr, otherPath);
        String childItemId = resolveItemId(connection, childPathStr);
        BasicFileAttributes childAttributes = fetchAttributes(connection, childItemId);
        return new BoxFileEntry(connection, parentPathStr, otherPath, childItemId, childAttributes);
    }

}
