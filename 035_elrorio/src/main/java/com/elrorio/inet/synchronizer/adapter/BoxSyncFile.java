package com.elrorio.inet.synchronizer.adapter;

import com.box.sdk.BoxAPIConnection;
import com.box.sdk.BoxAPIRequest;
import com.box.sdk.BoxFile;
import com.box.sdk.BoxFolder;
import com.box.sdk.BoxItem;
import com.box.sdk.FileUploadParams;
import com.elrorio.inet.PathUtils;
import com.elrorio.inet.synchronizer.domain.ChecksumMethod;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.synchronizer.domain.FileAttributesFactory;
import com.elrorio.inet.synchronizer.domain.FileType;
import com.elrorio.util.ClassSets;
import com.elrorio.util.ExceptionWrapper;
import com.elrorio.util.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.URL;
import java.nio.file.DirectoryStream;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.Date;
import java.util.LinkedList;

@SuppressWarnings("unchecked")
public class BoxSyncFile extends File {

    final BoxAPIConnection connection;
    final String basePath;
    final String relative;
    private final String fullPath;
    String fileId;
    private static final String[] STRINGS;

    // Decodes the packed string table used by this class.
    static {
        String[] decoded = new String[14];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 22;
        int index = -1;
        outer:
        while (true) {
            int key = 103;
            index++;
            String segment = packed.substring(index, index + segmentLength);
            int pass = -1;
            while (true) {
                char[] chars = segment.toCharArray();
                int position = 0;
                do {
                    int mask;
                    switch (position % 7) {
                        case 0:
                            mask = 54;
                            break;
                        case 1:
                            mask = 35;
                            break;
                        case 2:
                            mask = 40;
                            break;
                        case 3:
                            mask = 15;
                            break;
                        case 4:
                            mask = 29;
                            break;
                        case 5:
                            mask = 58;
                            break;
                        default:
                            mask = 7;
                            break;
                    }
                    chars[position] = (char) (chars[position] ^ (key ^ mask));
                    position++;
                } while (position < chars.length);
                String value = new String(chars).intern();
                decoded[count++] = value;
                index += segmentLength;
                if (index < packedLength) {
                    segmentLength = packed.charAt(index);
                    if (pass != 0) {
                        continue outer;
                    }
                } else if (pass == 0) {
                    break outer;
                } else {
                    packed = "";
                    packedLength = "".length();
                    segmentLength = 5;
                    index = -1;
                }
                key = 35;
                index++;
                segment = packed.substring(index, index + segmentLength);
                pass = 0;
            }
        }
        STRINGS = decoded;
    }

    public static BoxSyncFile forPath(BoxAPIConnection connection, String path) throws Exception {
        String fileId = resolveId(path, connection);
        BasicFileAttributes attributes = readAttributes(connection, fileId);
        return new BoxSyncFile(connection, path, "", fileId, attributes);
    }

    public BoxSyncFile(BoxAPIConnection connection, String basePath, String relative, String fileId, BasicFileAttributes attributes) {
        super(attributes);
        Preconditions.requireNonNull(connection);
        this.connection = connection;
        Preconditions.requireNonNull((Object) basePath);
        this.basePath = PathUtils.resolve(PathUtils.getRootPath(), basePath);
        Preconditions.requireNonNull((Object) relative);
        this.relative = relative;
        this.fullPath = PathUtils.resolve(this.basePath, this.relative);
        this.fileId = fileId;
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
        return relative;
    }

    @Override
    public String name() {
        return PathUtils.getFileName(fullPath);
    }

    @Override
    public File resolveFile(String relative) throws IOException {
        String path = PathUtils.resolve(basePath, relative);
        String fileId = resolveId(path, connection);
        BasicFileAttributes attributes = readAttributes(connection, fileId);
        return new BoxSyncFile(connection, basePath, relative, fileId, attributes);
    }

    @Override
    public BoxSyncFile parent() throws IOException {
        String parentFullPath = PathUtils.getParentPath(fullPath);
        try {
            if (fullPath.equals(parentFullPath) || PathUtils.isRoot(parentFullPath)) {
                return null;
            }
            String parentId = resolveId(parentFullPath, connection);
            BasicFileAttributes attributes = readAttributes(connection, parentId);
            return new BoxSyncFile(connection, parentFullPath, "", parentId, attributes);
        } catch (Exception e) {
            throw ExceptionWrapper.wrap(e);
        }
    }

    @Override
    public void createDirectory() throws IOException {
        BoxSyncFile parent = parent();
        try {
            BoxFolder.Info folderInfo = new BoxFolder(connection, parent.fileId).createFolder(name());
            this.fileId = folderInfo.getID();
        } catch (Exception e) {
            throw ExceptionWrapper.wrap(e);
        }
    }

    @Override
    public void delete() throws IOException {
        try {
            if (isDirectory()) {
                new BoxFolder(connection, this.fileId).delete(false);
            } else {
                new BoxFile(connection, this.fileId).delete();
            }
        } catch (Exception e) {
            throw ExceptionWrapper.wrap(e);
        }
    }

    @Override
    protected DirectoryStream<File> directoryStream() throws IOException {
        BoxFolder folder = new BoxFolder(connection, fileId);
        Iterable<BoxItem.Info> iterable = folder.getChildren(STRINGS[9], STRINGS[2], STRINGS[7], STRINGS[3], STRINGS[11]);
        return new BoxDirectoryStream(this, iterable);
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
        throw new IOException(STRINGS[0]);
    }

    @Override
    protected byte[] sectionalChecksum(ChecksumMethod method, long sectionSize) throws IOException {
        throw new IOException(STRINGS[8]);
    }

    @Override
    protected byte[] sectionChecksum(ChecksumMethod method, long startPosition, long endPosition) throws IOException {
        throw new IOException(STRINGS[8]);
    }


    @Override
    public InputStream inputStream() throws IOException {
        try {
            URL url = BoxFile.CONTENT_URL_TEMPLATE.build(this.connection.getBaseURL(), this.fileId);
            BoxAPIRequest request = new BoxAPIRequest(this.connection, url, STRINGS[5]);
            return request.send().getBody(null);
        } catch (Exception e) {
            throw ExceptionWrapper.wrap(e);
        }
    }

    @Override
    protected InputStream sectionInputStream(long startPosition, long endPosition) throws IOException {
        try {
            URL url = BoxFile.CONTENT_URL_TEMPLATE.build(this.connection.getBaseURL(), this.fileId);
            BoxAPIRequest request = new BoxAPIRequest(this.connection, url, STRINGS[4]);
            if (endPosition > 0) {
                request.addHeader(STRINGS[12], String.format(STRINGS[6], startPosition, startPosition + endPosition));
            } else {
                request.addHeader(STRINGS[1], String.format(STRINGS[10], startPosition));
            }
            return request.send().getBody(null);
        } catch (Exception e) {
            throw ExceptionWrapper.wrap(e);
        }
    }

    @Override
    protected OutputStream outputStream(long startPosition, long size, boolean failIfExists, FileTime lastModifiedTime)
            throws IOException {
        BoxSyncFile parent = parent();
        BoxFolder folder = new BoxFolder(connection, parent.fileId);
        PipedOutputStream pipedOutputStream = new PipedOutputStream();
        PipedInputStream pipedInputStream = new PipedInputStream(pipedOutputStream);
        FileUploadParams uploadParams = new FileUploadParams();
        uploadParams.setName(name());
        uploadParams.setContent(pipedInputStream);
        uploadParams.setSize(size);
        uploadParams.setModified(new Date(lastModifiedTime.toMillis()));

        BoxUploadThread uploadThread = new BoxUploadThread(this, String.format(STRINGS[13], name()), folder, uploadParams);
        uploadThread.start();
        return pipedOutputStream;
    }

    @Override
    protected void updateLastModifiedTime(FileTime lastModifiedTime) throws IOException {
    }

    // Walks the path from the root folder, matching one name per level; null when a part is missing.
    private static String resolveId(String path,  BoxAPIConnection connection) throws IOException {
        String id = "";
        if(PathUtils.isRoot(path)) {
            return id;
        }
        try {
            LinkedList<String> pathTokens = (LinkedList<String>) ClassSets.toSet(PathUtils.split(path));

            String name;
            while((name = pathTokens.poll()) != null) {
                boolean found = false;
                BoxFolder boxFolder = new BoxFolder(connection, id);
                for(BoxItem.Info itemInfo : boxFolder) {
                    if(name.equals(itemInfo.getName())) {
                        found = true;
                        id = itemInfo.getID();
                        break;
                    }
                }
                if(!found) {
                    return null;
                }
            }

            return id;
        } catch (Exception e) {
            throw ExceptionWrapper.wrap(e);
        }
    }

    // Tries the id as a folder first, then as a file; any failure yields empty attributes.
    private static BasicFileAttributes readAttributes(BoxAPIConnection connection, String fileId) {
        if (fileId == null) {
            return FileAttributesFactory.EMPTY;
        }
        try {
            try {
                BoxFolder.Info childFolderInfo = new BoxFolder(connection, fileId).getInfo();
                return FileAttributesFactory.create(FileType.DIRECTORY, childFolderInfo.getModifiedAt() != null ?
                        childFolderInfo.getModifiedAt().getTime() : 0, 0);
            } catch (Exception e) {
                BoxFile.Info boxFileInfo = new BoxFile(connection, fileId).getInfo();
                return FileAttributesFactory.create(FileType.REGULAR, boxFileInfo.getModifiedAt() != null ?
                        boxFileInfo.getModifiedAt().getTime() : 0, boxFileInfo.getSize());
            }
        } catch (Exception e1) {
            return FileAttributesFactory.EMPTY;
        }
    }

}
