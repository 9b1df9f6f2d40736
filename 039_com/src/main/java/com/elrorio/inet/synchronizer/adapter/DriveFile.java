package com.elrorio.inet.synchronizer.adapter;

import com.google.api.client.http.InputStreamContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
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

public class DriveFile extends File {

    private static final String[] strings;

    // Decodes the string table
    static {
        String[] decoded = new String[16];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0004';
        int index = -1;
        int key = 60;
        boolean lastPart = false;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                char mask;
                switch (pos % 7) {
                    case 0:
                        mask = '!';
                        break;
                    case 1:
                        mask = 'F';
                        break;
                    case 2:
                        mask = 'R';
                        break;
                    case 3:
                        mask = ' ';
                        break;
                    case 4:
                        mask = '\u007f';
                        break;
                    case 5:
                        mask = ')';
                        break;
                    default:
                        mask = 'B';
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();

            if ((index += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }

            // second encoded block, decoded with another key
            encoded = "";
            encodedLength = "".length();
            chunkLength = '"';
            index = -1;
            key = 75;
            lastPart = true;
        }
        strings = decoded;
        folderMimeType = strings[13];
    }

    final Drive drive;
    final String mountPath;
    final String relativePath;
    String fileId;

    private final String fullPath;
    private static final String folderMimeType;

    public static DriveFile fromPath(Drive drive, String path) throws Exception {
        String fileId = findFileId(drive, path);
        BasicFileAttributes attributes = fetchAttributes(drive, fileId);
        return new DriveFile(drive, path, "", fileId, attributes);
    }

    private static BasicFileAttributes fetchAttributes(Drive drive, String fileId) {
        if (fileId == null)
            return Attributes.NULL;
        if (strings[2].equals(fileId)) {
            return Attributes.attributesFor(Type.DIRECTORY, 0L, 0L);
        }
        try {
            com.google.api.services.drive.model.File meta = drive.files().get(fileId).setFields(strings[12]).execute();
            Type type = strings[14].equals(meta.getMimeType()) ? Type.DIRECTORY : Type.REGULAR;
            long modified = meta.getModifiedTime() != null ? meta.getModifiedTime().getValue() : 0;
            long length = meta.getSize() != null ? meta.getSize() : 0;
            return Attributes.attributesFor(type, modified, length);
        } catch (Exception e) {
            return Attributes.NULL;
        }
    }

    public DriveFile(Drive drive, String mountPath, String relativePath, String fileId, BasicFileAttributes attributes) {
        super(attributes);

        Parameters.assertNotNull(drive);
        this.drive = drive;

        Parameters.assertNotNull(mountPath);
        this.mountPath = VfsPaths.join(VfsPaths.emptyPath(), mountPath);
        Parameters.assertNotNull(relativePath);
        this.relativePath = relativePath;
        this.fullPath = VfsPaths.join(this.mountPath, this.relativePath);

        this.fileId = fileId;
    }

    private static String findFileId(Drive drive, String path) throws IOException {
        boolean enabled = RuntimeFlags.enabled();
        if (VfsPaths.isRoot(path)) {
            return strings[0];
        }
        try {
            String current = null;

            for (String part : VfsPaths.split(path)) {
                if (!enabled) {
                    return part;
                }
                Drive.Files.List query = drive.files().list()
                        .setQ(String.format(strings[7], part, current != null ? String.format(strings[1], current) : ""))
                        .setFields(strings[4])
                        .setPageToken(null);

                List<com.google.api.services.drive.model.File> files = query.execute().getFiles();
                if (files == null || files.isEmpty()) {
                    return null;
                }

                current = files.get(0).getId();
            }
            return current;
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public void close() {
    }

    @Override
    public String path() {
        return !fullPath.isEmpty() ? fullPath : "";
    }

    @Override
    public String relativePath() {
        return relativePath;
    }

    @Override
    public String name() {
        String name = VfsPaths.baseName(fullPath);
        return !name.isEmpty() ? name : "";
    }

    @Override
    public boolean supportsResume() {
        return false;
    }

    @Override
    public File resolveFile(String path) throws IOException {
        return resolveChildPath(mountPath, path);
    }

    @Override
    public File relativeResolveFile(String path) throws IOException {
        return resolveChildPath(path(), path);
    }

    @Override
    public DriveFile parent() throws IOException {
        if (VfsPaths.isRoot(fullPath)) {
            return null;
        }
        String parentPath = VfsPaths.parent(fullPath);
        String parentId = findFileId(drive, parentPath);
        return new DriveFile(drive, parentPath, "", parentId, fetchAttributes(drive, parentId));
    }

    @Override
    public void createDirectory() throws IOException {
        DriveFile parent = parent();
        try {
            com.google.api.services.drive.model.File insert = new com.google.api.services.drive.model.File()
                    .setName(name())
                    .setMimeType(strings[13])
                    .setParents(Collections.singletonList(parent.fileId));
            com.google.api.services.drive.model.File result = drive.files()
                    .create(insert)
                    .setFields(strings[15])
                    .execute();
            fileId = result.getId();
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public DriveFile rename(String path) throws IOException {
        DriveFile parent = parent();

        if (isDirectory()) {
            DriveFile newDir = (DriveFile) parent.relativeResolveDirectory(path);
            newDir.createDirectory();
            moveContentsTo(newDir);
            delete();
            return newDir;
        } else {
            DriveFile newFile = (DriveFile) parent.relativeResolveFile(path);
            DriveFile newParent = newFile.parent();

            com.google.api.services.drive.model.File withNewName = new com.google.api.services.drive.model.File();
            withNewName.setName(newFile.name());

            com.google.api.services.drive.model.File fileWithOldParent = drive.files().get(fileId)
                    .setFields(strings[10])
                    .execute();
            String oldParentId = String.join("", fileWithOldParent.getParents());

            drive.files().update(fileId, withNewName)
                    .setRemoveParents(oldParentId)
                    .setAddParents(newParent.fileId)
                    .execute();

            return new DriveFile(drive, newFile.mountPath, newFile.relativePath, fileId, attributes);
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
        List<com.google.api.services.drive.model.File> files = new ArrayList<>();

        boolean active = RuntimeFlags.active();

        Drive.Files.List query = drive.files().list()
                .setQ(String.format(strings[8], fileId))
                .setFields(strings[11]);
        while (true) {
            FileList result = (FileList) query.execute();

            List<com.google.api.services.drive.model.File> response = result.getFiles();
            if (response != null) {
                files.addAll(response);
                query.setPageToken(result.getNextPageToken());
            }

            // fetch the next page while a page token is set
            while (query.getPageToken() == null || query.getPageToken().length() <= 0) {
                if (!active) {
                    return new DriveDirectoryStream(this, files);
                }
                query.setPageToken(result.getNextPageToken());
            }
        }
    }

    @Override
    protected InputStream sectionInputStream(long offset, long len) throws IOException {
        InputStream stream = inputStream();

        StreamUtils.skipFully(stream, offset);

        return new LimitedInputStream(stream, len, true);
    }

    @Override
    protected OutputStream outputStream(long offset, long len, boolean appending, FileTime lastModifiedTime) throws IOException {
        DriveFile parent = parent();
        PipedInputStream pipedInputStream = new PipedInputStream(64 * 1024);
        InputStreamContent content = new InputStreamContent(strings[6], pipedInputStream);

        DriveUploadStream uploadStream = new DriveUploadStream(this, parent, content, lastModifiedTime, null);
        uploadStream.connect(pipedInputStream);
        Thread worker = new Thread(uploadStream);
        worker.setName(String.format(strings[9], name()));
        worker.setDaemon(true);
        worker.start();
        return uploadStream;
    }

    @Override
    protected void updateLastModifiedTime(FileTime lastModifiedTime) throws IOException {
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
        throw new IOException(strings[5]);
    }

    @Override
    protected byte[] sectionalChecksum(Checksum algorithm, long blockSize) throws IOException {
        throw new IOException(strings[5]);
    }

    @Override
    protected byte[] sectionChecksum(Checksum algorithm, long offset, long len) throws IOException {
        throw new IOException(strings[3]);
    }

    protected File resolveChildPath(String otherMountPath, String otherRelativePath) throws IOException {
        String resolveChildPath = VfsPaths.join(otherMountPath, otherRelativePath);
        String fileId = findFileId(drive, resolveChildPath);
        BasicFileAttributes attributes = fetchAttributes(drive, fileId);
        return new DriveFile(drive, otherMountPath, otherRelativePath, fileId, attributes);
    }

    protected void moveContentsTo(File directory) throws IOException {
        try (DirectoryStream<File> stream = directoryStream()) {
            boolean enabled = RuntimeFlags.enabled();
            for (File file : stream) {
                if (!enabled) {
                    return;
                }
                File newFile = file.isDirectory() ? directory.relativeResolveDirectory(file.name()) : directory.relativeResolveFile(file.name());
                file.rename(newFile.path());
            }
        }
    }

}
