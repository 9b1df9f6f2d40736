package com.elrorio.inet.synchronizer.adapter;

import com.box.sdk.BoxAPIConnection;
import com.box.sdk.BoxAPIRequest;
import com.box.sdk.BoxAPIResponse;
import com.box.sdk.BoxFile;
import com.box.sdk.BoxFolder;
import com.box.sdk.BoxItem;
import com.box.sdk.FileUploadParams;
import com.box.sdk.ProgressListener;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.CollectionFactory;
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

public class BoxFileSystemFile extends File {
    private static final long MAX_SECTION_SIZE = 20000L;
    final BoxAPIConnection connection;
    final String absolutePath;
    final String relativePart;
    private final String fullPath;
    String itemId;
    private static final String[] STRINGS;

    // Unpacks the encoded string table: two packed segments, each a sequence of length-prefixed chunks.
    static {
        String[] table = new String[14];
        int count = 0;

        String packed = "";
        int chunkLength = 22;
        int pos = -1;
        while (true) {
            pos++;
            table[count++] = decodeChunk(packed.substring(pos, pos + chunkLength), 69);
            pos += chunkLength;
            if (pos >= packed.length()) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }

        packed = "";
        chunkLength = 4;
        pos = -1;
        while (true) {
            pos++;
            table[count++] = decodeChunk(packed.substring(pos, pos + chunkLength), 96);
            pos += chunkLength;
            if (pos >= packed.length()) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }

        STRINGS = table;
    }

    private static String decodeChunk(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 1;
                    break;
                case 1:
                    mask = 127;
                    break;
                case 2:
                    mask = 30;
                    break;
                case 3:
                    mask = 61;
                    break;
                case 4:
                    mask = 78;
                    break;
                case 5:
                    mask = 6;
                    break;
                default:
                    mask = 124;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    public static BoxFileSystemFile forId(BoxAPIConnection connection, String path) throws Exception {
        String id = resolveIdForPath(connection, path);
        BasicFileAttributes attributes = fetchAttributes(connection, id);
        return new BoxFileSystemFile(
                connection,
                path,
                "",
                id,
                attributes
        );
    }

    private static BasicFileAttributes fetchAttributes(BoxAPIConnection connection, String id) {
        try {
            if (id == null) return File.Attributes.NULL;
            try {
                BoxFolder folder = new BoxFolder(connection, id);
                BoxFolder.Info info = folder.getInfo();
                return File.Attributes.attributesFor(
                        File.Type.DIRECTORY,
                        info.getModifiedAt() != null ? info.getModifiedAt().getTime() : 0L,
                        0L);
            } catch (Exception e) {
                BoxFile file = new BoxFile(connection, id);
                BoxFile.Info info = file.getInfo();
                return File.Attributes.attributesFor(
                        File.Type.REGULAR,
                        info.getModifiedAt() != null ? info.getModifiedAt().getTime() : 0L,
                        info.getSize());
            }
        } catch (Exception e) {
            return File.Attributes.NULL;
        }
    }

    private static String resolveIdForPath(BoxAPIConnection connection, String path) throws IOException {
        if (VfsPaths.isRoot(path)) return "";

        try {
            LinkedList<String> segments = (LinkedList<String>) CollectionFactory.copyToLinkedList(VfsPaths.split(path));
            String currentId = "";

            String seg;
            while ((seg = segments.poll()) != null) {
                boolean found = false;

                for (BoxItem.Info child1 : new BoxFolder(connection, currentId)) {
					if (seg.equals(child1.getName())) {
						currentId = child1.getID();
						found = true;
						break;
					}
				}

                if (!found) {
                    return null;
                }
            }

            return currentId;
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    public BoxFileSystemFile(BoxAPIConnection connection, String absolutePath, String relativePart, String itemId, BasicFileAttributes attributes) {
        super(attributes);
        Parameters.assertNotNull(connection);
        this.connection = connection;

        Parameters.assertNotNull(absolutePath);
        String baseName = VfsPaths.join(VfsPaths.emptyPath(), absolutePath);
        this.absolutePath = baseName;

        Parameters.assertNotNull(relativePart);
        this.relativePart = relativePart;
        this.fullPath = VfsPaths.join(this.absolutePath, this.relativePart);

        this.itemId = itemId;
    }

    @Override
    public void close() {
    }

    @Override
    public String path() {
        return !this.fullPath.isEmpty() ? this.fullPath : "";
    }

    @Override
    public String relativePath() {
        return this.relativePart;
    }

    @Override
    public String name() {
        String name = VfsPaths.baseName(this.fullPath);
        return !name.isEmpty() ? name : "";
    }

    @Override
    public boolean supportsResume() {
        return false;
    }

    @Override
    public File resolveFile(String path) throws IOException {
        return this.resolveFromBase(this.absolutePath, path);
    }

    @Override
    public File relativeResolveFile(String path) throws IOException {
        return this.resolveFromBase(this.path(), path);
    }

    @Override
    public BoxFileSystemFile parent() throws IOException {
        if (VfsPaths.isRoot(this.fullPath)) return null;
        String dirPath = VfsPaths.parent(this.fullPath);

        try {
            String parentId = resolveIdForPath(this.connection, dirPath);
            return new BoxFileSystemFile(this.connection, dirPath, "", parentId, fetchAttributes(this.connection, parentId));
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public void createDirectory() throws IOException {
        BoxFileSystemFile parent = this.parent();

        try {
            BoxFolder parentFolder = new BoxFolder(this.connection, parent.itemId);
            BoxFolder.Info folderInfo = parentFolder.createFolder(this.name());
            this.itemId = folderInfo.getID();
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public BoxFileSystemFile rename(String to) throws IOException {
        String parentPath = VfsPaths.parent(fullPath);

        if (this.isDirectory()) {
            BoxFolder folder = new BoxFolder(this.connection, this.itemId);
            folder.rename(to);
            return new BoxFileSystemFile(this.connection, parentPath, to, this.itemId, this.attributes);
        } else {
            BoxFile file = new BoxFile(this.connection, this.itemId);
            file.rename(to);
            return new BoxFileSystemFile(this.connection, parentPath, to, this.itemId, this.attributes);
        }
    }

    @Override
    public void delete() throws IOException {
        try {
            if (this.isDirectory()) {
                new BoxFolder(this.connection, this.itemId).delete(false);
            } else {
                BoxFile boxFile = new BoxFile(this.connection, this.itemId);
                boxFile.delete();
            }
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    protected DirectoryStream<File> directoryStream() throws IOException {
        Iterable children = (new BoxFolder(this.connection, this.itemId)).getChildren(new String[]{STRINGS[5], STRINGS[12], STRINGS[6], STRINGS[11], STRINGS[7]});
        return new BoxChildStream(this, children);
    }

    @Override
    public InputStream inputStream() throws IOException {
        try {
            URL url = BoxFile.CONTENT_URL_TEMPLATE.build(this.connection.getBaseURL(), new Object[]{this.itemId});
            BoxAPIRequest request = new BoxAPIRequest(this.connection, url, STRINGS[2]);
            BoxAPIResponse response = request.send();
            return response.getBody((ProgressListener)null);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    protected InputStream sectionInputStream(long offset, long lengthToRead) throws IOException {
        try {
            URL url = BoxFile.CONTENT_URL_TEMPLATE.build(this.connection.getBaseURL(), new Object[]{this.itemId});
            BoxAPIRequest request = new BoxAPIRequest(this.connection, url, STRINGS[13]);

            if (lengthToRead > 0L) {
                request.addHeader(STRINGS[10], String.format(STRINGS[9], offset, offset + lengthToRead));
            } else {
                request.addHeader(STRINGS[4], String.format(STRINGS[8], offset));
            }

            BoxAPIResponse response = request.send();
            return response.getBody((ProgressListener)null);
        } catch (Exception e) {
            throw wrap(e);
        }
    }


    @Override
    protected OutputStream outputStream(long offset, long size, boolean append, FileTime lastModified) throws IOException {
        BoxFileSystemFile parent = this.parent();
        BoxFolder folder = new BoxFolder(this.connection, parent.itemId);

        PipedInputStream uploadStream = new PipedInputStream(65536);
        FileUploadParams params = new FileUploadParams();
        params.setName(this.name());
        params.setContent(uploadStream);
        params.setSize(size);
        params.setModified(new Date(lastModified.toMillis()));

        BoxUploadTask uploadTask = new BoxUploadTask(this, params, folder, null);
        uploadTask.connect(uploadStream);

        Thread uploadThread = new Thread(uploadTask);
        uploadThread.setName(String.format(STRINGS[3], this.name()));
        uploadThread.setDaemon(true);
        uploadThread.start();

        return uploadTask;
    }

    @Override
    protected void updateLastModifiedTime(FileTime lastModified) throws IOException {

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
        throw new IOException(STRINGS[0]);
    }

    @Override
    protected byte[] sectionalChecksum(Checksum checksum, long size) throws IOException {
        throw new IOException(STRINGS[0]);
    }

    @Override
    protected byte[] sectionChecksum(Checksum checksum, long offset, long length) throws IOException {
        throw new IOException(STRINGS[1]);
    }

    protected File resolveFromBase(String base, String path) throws IOException {
        String fullPath = VfsPaths.join(base, path);
        String id = resolveIdForPath(this.connection, fullPath);
        BasicFileAttributes attributes = fetchAttributes(this.connection, id);
        return new BoxFileSystemFile(this.connection, base, path, id, attributes);
    }
}
