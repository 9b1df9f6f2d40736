package com.elrorio.inet.synchronizer.adapter;

import com.google.api.client.http.InputStreamContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.vfs.PathUtils;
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

    static {
        // Decodes the string constants from two encoded blocks.
        final String[] stringPool = new String[16];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = 24;
        int position = -1;
        int key = 55;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 79;
                        break;
                    case 1:
                        mask = 15;
                        break;
                    case 2:
                        mask = 49;
                        break;
                    case 3:
                        mask = 23;
                        break;
                    case 4:
                        mask = 47;
                        break;
                    case 5:
                        mask = 78;
                        break;
                    default:
                        mask = 16;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            stringPool[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = 34;
            position = -1;
            key = 123;
        }
        constants = stringPool;
        folderMimeType = stringPool[14];
    }

    final String absolutePath;
    final String relPath;
    final Drive drive;
    String fileId;
    private static final String[] constants;
    private static final String folderMimeType;
    private final String fullPath;

    public static DriveFile fromPath(Drive drive, String path) throws Exception {
        String id = lookupId(drive, path);
        return new DriveFile(drive, path, "", id, fetchAttributes(drive, id));
    }

    private static BasicFileAttributes fetchAttributes(Drive drive, String id) {
        if (id == null) return File.Attributes.NULL;
        if (DriveFile.constants[15].equals(id))
            return File.Attributes.attributesFor(File.Type.DIRECTORY, 0, 0);
        try {
            com.google.api.services.drive.model.File file = drive.files().get(id)
                    .setFields(DriveFile.constants[1]).execute();
            File.Type type = DriveFile.constants[14].equals(file.getMimeType())
                    ? File.Type.DIRECTORY : File.Type.REGULAR;
            long modified = file.getModifiedTime() != null ? file.getModifiedTime()
                    .getValue() : 0;
            long size = file.getSize() != null ? file.getSize() : 0;
            return File.Attributes.attributesFor(type, modified, size);
        } catch (Exception e) {
            return File.Attributes.NULL;
        }
    }

    private static String lookupId(Drive drive, String path) throws IOException {
        if (VfsPaths.isRoot(path)) return constants[2];
        try {
            String id = null;
            for (String segment : PathUtils.segments(path)) {
                Drive.Files.List req = drive.files().list().setQ(String
                        .format(DriveFile.constants[7], segment, (id != null)
                                ? String.format(DriveFile.constants[12], id) : ""))
                        .setFields(DriveFile.constants[9]).setPageToken(null);
                List<com.google.api.services.drive.model.File> files =
                        req.execute().getFiles();
                if (files == null || files.isEmpty()) return null;
                else id = files.get(0).getId();
            }
            return id;
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    public DriveFile(Drive drive, String path, String rel, String id,
            BasicFileAttributes attributes) {
        super(attributes);
        Parameters.assertNotNull(drive);
        this.drive = drive;
        Parameters.assertNotNull(path);
        this.absolutePath = PathUtils.resolve(PathUtils.getRoot(), path);
        Parameters.assertNotNull(rel);
        this.relPath = rel;
        fullPath = PathUtils.resolve(absolutePath, relPath);
        this.fileId = id;
    }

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
        final String name = PathUtils.getFileName(fullPath);
        return !name.isEmpty() ? name : "";
    }

    @Override
    public boolean supportsResume() {
        return false;
    }

    @Override
    public File resolveFile(String path) throws IOException {
        return resolveChild(absolutePath, path);
    }

    @Override
    public File relativeResolveFile(String path) throws IOException {
        return resolveChild(path(), path);
    }

    @Override
    public String resolveRelativePath(String path) {
        return PathUtils.resolve(path(), path);
    }

    @Override
    public DriveFile parent() throws IOException {
        if (VfsPaths.isRoot(fullPath)) return null;
        String parent = PathUtils.normalize(fullPath);
        String id = lookupId(drive, parent);
        return new DriveFile(drive, parent, "", id, fetchAttributes(drive, id));
    }

    @Override
    public void createDirectory() throws IOException {
        DriveFile parent = parent();
        try {
            com.google.api.services.drive.model.File file =
                    new com.google.api.services.drive.model.File().setName(name())
                            .setMimeType(DriveFile.constants[6])
                            .setParents(Collections.singletonList(parent.fileId));
            com.google.api.services.drive.model.File created =
                    drive.files().create(file).setFields(DriveFile.constants[8]).execute();
            this.fileId = created.getId();
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public DriveFile rename(String newName) throws IOException {
        DriveFile parent = parent();
        if (isDirectory()) {
            DriveFile renamed = (DriveFile) parent.relativeResolveDirectory(newName);
            renamed.createDirectory();
            moveChildrenTo(renamed);
            delete();
            return renamed;
        } else {
            DriveFile newfile = (DriveFile) parent.relativeResolveFile(newName);
            DriveFile newParent = newfile.parent();
            final com.google.api.services.drive.model.File patch =
                    new com.google.api.services.drive.model.File();
            patch.setName(newfile.name());
            com.google.api.services.drive.model.File current =
                    drive.files().get(this.fileId).setFields(constants[13]).execute();
            String priorParents = String.join("", current.getParents());
            drive.files().update(fileId, patch).setRemoveParents(priorParents)
                    .setAddParents(newParent.fileId).execute();
            return new DriveFile(drive, newfile.absolutePath, newfile.relPath, fileId,
                    this.attributes);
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
    public DirectoryStream<File> directoryStream() throws IOException {
        List<com.google.api.services.drive.model.File> files = new ArrayList<>();
        FileList page;
        Drive.Files.List listReq =
                drive.files().list().setQ(String.format(constants[10], fileId))
                        .setFields(DriveFile.constants[4]);
        do {
            page = listReq.execute();
            List<com.google.api.services.drive.model.File> pageFiles = page.getFiles();
            if (pageFiles != null) {
                files.addAll(pageFiles);
                listReq.setPageToken(page.getNextPageToken());
            }
        } while (listReq.getPageToken() != null && listReq.getPageToken().length() > 0);
        return new DriveDirectoryStream(this, files);
    }

    @Override
    protected InputStream sectionInputStream(long offset, long length) throws IOException {
        InputStream is = inputStream();
        StreamUtils.skipFully(is, offset);
        return new LimitedInputStream(is, length, true);
    }

    @Override
    public OutputStream outputStream(long start, long end, boolean append,
            FileTime fileTimestamp) throws IOException {
        DriveFile parent = parent();
        final PipedInputStream input = new PipedInputStream(0x10000);
        InputStreamContent content =
                new InputStreamContent(DriveFile.constants[0], input);
        DriveUploadStream output =
                new DriveUploadStream(this, parent, content, fileTimestamp);
        output.connect(input);
        Thread thread = new Thread(output);
        thread.setName(String.format(DriveFile.constants[5], name()));
        thread.setDaemon(true);
        thread.start();
        return output;
    }

    @Override
    protected void updateLastModifiedTime(FileTime fileTimestamp) throws IOException {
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
        throw new IOException(DriveFile.constants[11]);
    }

    @Override
    protected byte[] sectionalChecksum(Checksum checksum, long chunk) throws IOException {
        throw new IOException(constants[11]);
    }

    @Override
    protected byte[] sectionChecksum(Checksum checksum, long begin, long end)
            throws IOException {
        throw new IOException(DriveFile.constants[3]);
    }

    @Override
    protected void updateAttributes() {
        BasicFileAttributes fresh = fetchAttributes(drive, fileId);
        if (fresh != File.Attributes.NULL) this.attributes = fresh;
    }

    protected File resolveChild(String p, String n) throws IOException {
        String full = PathUtils.resolve(p, n);
        String id = lookupId(drive, full);
        return new DriveFile(drive, p, n, id, fetchAttributes(drive, id));
    }

    protected void moveChildrenTo(File aim) throws IOException {
        try (DirectoryStream<File> stream = this.directoryStream()) {
            for (File child : stream) {
                File resolved;
                if (child.isDirectory()) {
                    resolved = aim.relativeResolveDirectory(child.name());
                } else {
                    resolved = aim.relativeResolveFile(child.name());
                }
                child.rename(resolved.path());
            }
        }
    }

    @Override
    public void close() {
    }
}
