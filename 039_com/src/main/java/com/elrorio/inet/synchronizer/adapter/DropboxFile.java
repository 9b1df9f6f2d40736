package com.elrorio.inet.synchronizer.adapter;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.dropbox.core.v2.files.UploadBuilder;
import com.dropbox.core.v2.files.WriteMode;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.Parameters;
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
    private final String relPath;
    private final String fullPath;

    public static DropboxFile forPath(DbxClientV2 client, String wp) throws Exception {
        BasicFileAttributes attributes = fetchAttributes(client, wp);
        return new DropboxFile(client, wp, "", attributes);
    }

    private static BasicFileAttributes fetchAttributes(DbxClientV2 client, String wp) {
        if (VfsPaths.isRoot(wp)) {
            return File.Attributes.attributesFor(File.Type.DIRECTORY, 0L, 0L);
        }
        try {
            Metadata metadata = client.files().getMetadata(wp);
            if (metadata instanceof FileMetadata) {
                FileMetadata fileMetadata = (FileMetadata) metadata;
                return File.Attributes.attributesFor(File.Type.REGULAR, fileMetadata.getServerModified().getTime(), fileMetadata.getSize());
            }
            return File.Attributes.attributesFor(File.Type.DIRECTORY, 0L, 0L);
        } catch (Exception e) {
            return File.Attributes.NULL;
        }
    }

    public DropboxFile(DbxClientV2 client, String wp, String rp, BasicFileAttributes attributes) {
        super(attributes);

        Parameters.assertNotNull(client);
        this.client = client;

        Parameters.assertNotNull(wp);
        this.rootPath = VfsPaths.resolve(VfsPaths.emptyPath(), wp);

        Parameters.assertNotNull(rp);
        this.relPath = rp;

        this.fullPath = VfsPaths.resolve(rootPath, relPath);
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
        return relPath;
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
    public File resolveFile(String wp) {
        return resolveChild(rootPath, wp);
    }

    @Override
    public File relativeResolveFile(String rp) {
        return resolveChild(path(), rp);
    }

    @Override
    public DropboxFile parent() {
        if (VfsPaths.isRoot(fullPath)) {
            return null;
        } else {
            String wp = VfsPaths.parent(fullPath);
            return new DropboxFile(client, wp, "", fetchAttributes(client, wp));
        }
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
    public DropboxFile rename(String name) throws IOException {
        try {
            String from = VfsPaths.parent(fullPath);
            String to = VfsPaths.resolve(from, name);
            client.files().moveV2(fullPath, to);
            return new DropboxFile(client, from, name, attributes);
        } catch (DbxException e) {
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
        List<File> files = listEntries();
        return new ListDirectoryStream(this, files);
    }

    @Override
    public InputStream inputStream() throws IOException {
        try {
            return client.files().download(fullPath).getInputStream();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    @Override
    protected InputStream sectionInputStream(long l, long l1) throws IOException {
        InputStream in = inputStream();
        StreamUtils.skip(in, l);
        return new LimitedInputStream(in, l1, true);
    }

    @Override
    protected OutputStream outputStream(long pos, long size, boolean compressed, FileTime mt) throws IOException {
        try {
            UploadBuilder builder = client.files().uploadBuilder(fullPath).withMode(WriteMode.OVERWRITE);
            builder.withClientModified(new Date(mt.toMillis()));
            return builder.start().getOutputStream();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    @Override
    protected void updateLastModifiedTime(FileTime mt) throws IOException {
    }

    @Override
    protected boolean supports(File.Checksum checksum) {
        return false;
    }

    @Override
    protected boolean supportsSectional(File.Checksum checksum) {
        return false;
    }

    @Override
    protected byte[] checksum(File.Checksum checksum) throws Exception {
        throw new IOException(STRINGS[5]);
    }

    @Override
    protected byte[] sectionalChecksum(File.Checksum checksum, long l) throws IOException {
        throw new IOException(STRINGS[2]);
    }

    @Override
    protected byte[] sectionChecksum(File.Checksum checksum, long pos, long size) throws IOException {
        throw new IOException(STRINGS[5]);
    }

    @Override
    public String toString() {
        return STRINGS[6] + client + STRINGS[0] + rootPath + '\'' + STRINGS[4] + relPath + '\'' + STRINGS[1] + fullPath + '\'' + STRINGS[3] + attributes + '}';
    }

    protected List<File> listEntries() throws IOException {
        try {
            ListFolderResult result = client.files().listFolder(fullPath);
            List<File> files = new LinkedList<File>();
            addEntries(result.getEntries(), files);
            while (result.getHasMore()) {
                result = client.files().listFolderContinue(result.getCursor());
                addEntries(result.getEntries(), files);
            }
            return files;
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    protected void addEntries(List<Metadata> metadataList, List<File> files) {
        for (Metadata metadata : metadataList) {
            files.add(entryToFile(metadata));
        }
    }

    protected File entryToFile(Metadata metadata) {
        String relPath = VfsPaths.join(this.relPath, metadata.getName());
        if (metadata instanceof FileMetadata) {
            FileMetadata fileMetadata = (FileMetadata) metadata;
            File.Attributes attributes = File.Attributes.attributesFor(File.Type.REGULAR, fileMetadata.getServerModified().getTime(), fileMetadata.getSize());
            return new DropboxFile(client, rootPath, relPath, attributes);
        } else {
            File.Attributes attributes = File.Attributes.attributesFor(File.Type.DIRECTORY, 0L, 0L);
            return new DropboxFile(client, rootPath, relPath, attributes);
        }
    }

    protected File resolveChild(String rp, String cp) {
        String wp = VfsPaths.resolve(rp, cp);
        BasicFileAttributes attributes = fetchAttributes(client, wp);
        return new DropboxFile(client, rp, cp, attributes);
    }

    private static final String[] STRINGS;

    // Decodes the class's packed string table.
    static {
        String[] decoded = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\f';
        int position = -1;
        int key = 118;
        boolean lastPacked = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 99;
                        break;
                    case 1:
                        mask = 105;
                        break;
                    case 2:
                        mask = 96;
                        break;
                    case 3:
                        mask = 72;
                        break;
                    case 4:
                        mask = 82;
                        break;
                    case 5:
                        mask = 21;
                        break;
                    default:
                        mask = 39;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (lastPacked) {
                break;
            }
            packed = "";
            packedLength = "".length();
            segmentLength = '\u0016';
            position = -1;
            key = 112;
            lastPacked = true;
        }
        STRINGS = decoded;
    }
}
