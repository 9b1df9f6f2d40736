package com.elrorio.inet.synchronizer.adapter;

import com.google.api.client.http.InputStreamContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.LimitedInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static java.util.stream.Collectors.joining;

public class GoogleDriveFile extends File {

    private static final String FOLDER_MIME_TYPE;

    final Drive drive;

    final String rootPath;
    final String relativePath;
    private final String absolutePath;
    String fileId;

    private static final String[] CONSTANTS;

    // Builds the encoded string table used throughout this class.
    static {
        String[] table = new String[16];
        int count = decodeAll("", '\u0018', 67, table, 0);
        decodeAll("", '\u0016', 91, table, count);
        CONSTANTS = table;
        FOLDER_MIME_TYPE = CONSTANTS[7];
    }

    // Each segment is preceded by a char holding its length; the first length is passed in.
    private static int decodeAll(String data, int length, int key, String[] table, int index) {
        int pos = 0;
        while (true) {
            table[index++] = decode(data.substring(pos, pos + length), key);
            pos += length;
            if (pos >= data.length()) {
                return index;
            }
            length = data.charAt(pos);
            pos++;
        }
    }

    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 64;
                    break;
                case 1:
                    mask = 114;
                    break;
                case 2:
                    mask = 93;
                    break;
                case 3:
                    mask = 113;
                    break;
                case 4:
                    mask = 66;
                    break;
                case 5:
                    mask = 27;
                    break;
                default:
                    mask = 11;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    public static GoogleDriveFile fromFileId(Drive drive, String initalFileId) throws Exception {
        final String absolutePath = findFileId(drive, initalFileId);
        final BasicFileAttributes attributes = fetchAttributes(drive, absolutePath);
        return new GoogleDriveFile(drive, initalFileId, "", absolutePath, attributes);
    }

    private static BasicFileAttributes fetchAttributes(Drive drive, String fileId) {
        if(null == fileId) {
            return File.Attributes.NULL;
        } else if(CONSTANTS[2].equals(fileId)) {
            return File.Attributes.attributesFor(Type.DIRECTORY, 0, 0);
        }
        try {
            final com.google.api.services.drive.model.File files = drive.files().get(fileId)
                                                                        .setFields(CONSTANTS[8])
                                                                        .execute();
            final Type type = CONSTANTS[13].equals(files.getMimeType()) ? Type.DIRECTORY : Type.REGULAR;

            return Attributes.attributesFor(type, null != files.getModifiedTime() ? files.getModifiedTime()
                                                                                         .getValue() : 0,
                    null != files.getSize() ? files.getSize().longValue() : 0);
        } catch(Exception e) {
            return File.Attributes.NULL;
        }
    }

    public GoogleDriveFile(Drive drive, String rootPath, String relativePath, String fileId, BasicFileAttributes attributes) {
        super(attributes);
        Parameters.assertNotNull(drive);
        this.drive = drive;
        Parameters.assertNotNull(rootPath);
        this.rootPath = VfsPaths.resolve(VfsPaths.emptyPath(), rootPath);
        Parameters.assertNotNull(relativePath);
        this.relativePath = relativePath;
        this.absolutePath = VfsPaths.resolve(this.rootPath, this.relativePath);
        this.fileId = fileId;
    }

    private static String findFileId(final Drive drive, String path) throws IOException {
        if(VfsPaths.isRoot(path)) {
            return CONSTANTS[5];
        }
        try {
            final String[] parts = VfsPaths.split(path);
            String currentFileId = null;
            for(String part : parts) {
                final Drive.Files.List fileList = drive.files().list();
                final String query = String.format(CONSTANTS[10], part, (null != currentFileId ? String.format(CONSTANTS[12], currentFileId) : ""));
                final FileList result = fileList.setQ(query).setFields(CONSTANTS[0]).setPageToken(null).execute();
                List<com.google.api.services.drive.model.File> fileIds = result.getFiles();
                if(null == fileIds || fileIds.isEmpty()) {
                    return null;
                } else {
                    currentFileId = fileIds.get(0).getId();
                }
            }
            return currentFileId;
        } catch(Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public void close() {
    }

    @Override
    public String path() {
        return !absolutePath.isEmpty() ? absolutePath : "";
    }

    @Override
    public String relativePath() {
        return relativePath;
    }

    @Override
    public String name() {
        final String name = VfsPaths.baseName(absolutePath);
        return !name.isEmpty() ? name : "";
    }

    @Override
    public boolean supportsResume() {
        return false;
    }

    @Override
    public File resolveFile(String absoluteFileId) throws IOException {
        return resolveChild(rootPath, absoluteFileId);
    }

    @Override
    public File relativeResolveFile(String relativeFileId) throws IOException {
        return resolveChild(path(), relativeFileId);
    }

    @Override
    public GoogleDriveFile parent() throws IOException {
        if(VfsPaths.isRoot(absolutePath)) {
            return null;
        }

        String parentBlobName = VfsPaths.parent(absolutePath);
        final String parentFileId = findFileId(drive, parentBlobName);
        return new GoogleDriveFile(drive, parentBlobName, "", parentFileId, fetchAttributes(drive, parentFileId));
    }

    @Override
    public void createDirectory() throws IOException {
        final GoogleDriveFile parent = parent();

        try {
            com.google.api.services.drive.model.File fileMetadata =
                    new com.google.api.services.drive.model.File().setName(name()).setMimeType(FOLDER_MIME_TYPE).setParents(Collections.singletonList(parent.fileId));

            com.google.api.services.drive.model.File dir = drive.files().create(fileMetadata)
                                                                .setFields(CONSTANTS[1]).execute();
            this.fileId = dir.getId();
        } catch(Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public GoogleDriveFile rename(String newPath) throws IOException {
        final GoogleDriveFile newParent = parent();
        if(isDirectory()) {
            final GoogleDriveFile newDest = (GoogleDriveFile) newParent.relativeResolveDirectory(newPath);
            newDest.createDirectory();
            moveChildrenTo(newDest);
            delete();
            return newDest;
        } else {
            final GoogleDriveFile newDest = (GoogleDriveFile) newParent.relativeResolveFile(newPath);
            final GoogleDriveFile googleDriveFileNewDest = newDest.parent();

            com.google.api.services.drive.model.File fileMetadata = new com.google.api.services.drive.model.File();
            fileMetadata.setName(newDest.name());

            String previousParents = drive.files().get(fileId)
                                          .setFields(CONSTANTS[6])
                                          .execute()
                                          .getParents()
                                          .stream()
                                          .collect(joining());

            drive.files().update(fileId, fileMetadata)
                 .setRemoveParents(previousParents)
                 .setAddParents(googleDriveFileNewDest.fileId)
                 .execute();
            return new GoogleDriveFile(drive, newDest.rootPath, newDest.relativePath, fileId, attributes);
        }

    }

    @Override
    public void delete() throws IOException {
        drive.files().delete(fileId).execute();
    }

    @Override
    public InputStream inputStream() throws IOException {
        return drive.files().get(fileId).executeMediaAsInputStream();
    }


    @Override
    protected DirectoryStream<File> directoryStream() throws IOException {

        final List<com.google.api.services.drive.model.File> files = new ArrayList<>();
        Drive.Files.List list = drive.files().list()
                                     .setQ(String.format(CONSTANTS[15], fileId))
                                     .setFields(CONSTANTS[9]);

        do {
            FileList result = list.execute();
            List<com.google.api.services.drive.model.File> parsedFiles = result.getFiles();
            if(null != parsedFiles) {
                files.addAll(parsedFiles);
                list.setPageToken(result.getNextPageToken());
            }

            if(null == list.getPageToken() || list.getPageToken().length() <= 0) {
                break;
            }
        } while(true);
        return new FileListDirectoryStream(this, files);
    }

    @Override
    protected InputStream sectionInputStream(long start, long size) throws IOException {
        InputStream inputStream = inputStream();
        IoUtils.skip(inputStream, start);
        return new LimitedInputStream(inputStream, size, true);
    }

    @Override
    protected OutputStream outputStream(final long start, long size, boolean append, FileTime modifiedAt) throws IOException {
        final GoogleDriveFile parent = parent();

        final PipedInputStream pipedInputStream = new PipedInputStream(65536);
        InputStreamContent inputStreamContent = new InputStreamContent(CONSTANTS[3], pipedInputStream);

        DriveUploadTask task = new DriveUploadTask(this, parent, inputStreamContent, modifiedAt);
        task.connect(pipedInputStream);
        Thread t = new Thread(task);
        t.setName(String.format(CONSTANTS[4], name()));
        t.setDaemon(true);
        t.start();
        return task;

    }

    @Override
    protected void updateLastModifiedTime(FileTime lastModified) throws IOException {}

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
        throw new IOException(CONSTANTS[14]);
    }

    @Override
    protected byte[] sectionalChecksum(Checksum algorithm, long checksumBlockSize) throws IOException {
        throw new IOException(CONSTANTS[11]);
    }

    @Override
    protected byte[] sectionChecksum(Checksum algorithm, long start, long size) throws IOException {
        throw new IOException(CONSTANTS[11]);
    }

    protected File resolveChild(final String root, final String child) throws IOException {
        final String fullPath = VfsPaths.resolve(root, child);
        final String fileId = findFileId(drive, fullPath);
        final BasicFileAttributes attributes = fetchAttributes(drive, fileId);
        return new GoogleDriveFile(drive, root, child, fileId, attributes);
    }

    protected void moveChildrenTo(File dest) throws IOException {
        try (DirectoryStream<File> directoryStream = directoryStream()) {
            for(File sub : directoryStream) {
                File newChild = sub.isDirectory() ? dest.relativeResolveDirectory(sub.name()) : dest.relativeResolveFile(sub.name());
                sub.rename(newChild.path());
            }
        }
    }
}
