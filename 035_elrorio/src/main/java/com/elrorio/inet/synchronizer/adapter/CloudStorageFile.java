package com.elrorio.inet.synchronizer.adapter;

import com.google.api.gax.paging.Page;
import com.google.cloud.storage.Blob;
import com.google.cloud.storage.Bucket;
import com.google.cloud.storage.Storage;
import com.elrorio.inet.PathUtil;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.util.Checks;
import com.elrorio.util.io.LimitedInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.nio.file.DirectoryStream;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;

public class CloudStorageFile extends File {
    private final Storage storage;
    private final String rootPath;
    private final String relativeName;
    private final CloudLocation location;

    public CloudStorageFile(Storage storage, String rootPath, String relativeName, CloudLocation location, BasicFileAttributes attributes) {
        super(attributes);

        Checks.notNull(storage);
        this.storage = storage;
        Checks.notNull((Object) rootPath);
        this.rootPath = rootPath;
        Checks.notNull((Object) relativeName);
        this.relativeName = relativeName;
        Checks.notNull(location);
        this.location = location;
    }

    public static CloudStorageFile open(Storage storage, String path) throws Exception {
        if (!path.endsWith(PathUtil.separator())) {
            path += PathUtil.separator();
        }
        BasicFileAttributes attributes = fetchAttributes(storage, path);
        return new CloudStorageFile(storage, path, "", CloudLocation.parse(path), attributes);
    }

    private static BasicFileAttributes fetchAttributes(Storage storage, String path) {
        BasicFileAttributes attributes;
        try {
            CloudLocation location = CloudLocation.parse(path);
            if (location.isRoot()) {
                attributes = com.elrorio.inet.synchronizer.domain.FileAttributes.of(com.elrorio.inet.synchronizer.domain.FileType.DIRECTORY, 0, 0);
            } else {
                Bucket bucket = storage.get(location.bucketName);
                if (location.isBucket()) {
                    attributes = com.elrorio.inet.synchronizer.domain.FileAttributes.of(com.elrorio.inet.synchronizer.domain.FileType.DIRECTORY, bucket.getCreateTime() != null ? bucket.getCreateTime() : 0, 0);
                } else {
                    Blob blob = bucket.get(location.blobName);
                    com.elrorio.inet.synchronizer.domain.FileType type = location.isDirectory() ? com.elrorio.inet.synchronizer.domain.FileType.DIRECTORY : com.elrorio.inet.synchronizer.domain.FileType.REGULAR;
                    long lastModified = blob.getUpdateTime() != null ? blob.getUpdateTime() : 0;
                    long size = blob.getSize() != null ? blob.getSize() : 0;
                    attributes = com.elrorio.inet.synchronizer.domain.FileAttributes.of(type, lastModified, size);
                }
            }
        } catch (Exception e) {
            // entries that cannot be read get the default attributes
            attributes = com.elrorio.inet.synchronizer.domain.FileAttributes.NONE;
        }
        return attributes;
    }

    @Override
    public void close() {
    }

    @Override
    public String path() {
        return PathUtil.resolve(location.toString(), "");
    }

    @Override
    public String relativePath() {
        return relativeName;
    }

    @Override
    public String name() {
        return PathUtil.name(location.toString());
    }

    @Override
    public File resolveDirectory(String resolve) throws IOException {
        String resolved = PathUtil.resolve(rootPath, resolve);
        if (!resolved.endsWith(PathUtil.separator())) {
            resolved += PathUtil.separator();
        }
        BasicFileAttributes attributes = fetchAttributes(storage, resolved);
        return new CloudStorageFile(storage, rootPath, resolve, CloudLocation.parse(resolved), attributes);
    }

    @Override
    public File resolveFile(String resolve) throws IOException {
        String resolved = PathUtil.resolve(rootPath, resolve);
        BasicFileAttributes attributes = fetchAttributes(storage, resolved);
        return new CloudStorageFile(storage, rootPath, resolve, CloudLocation.parse(resolved), attributes);
    }

    @Override
    public CloudStorageFile parent() throws IOException {
        CloudStorageFile parent;
        String locationString = this.location.toString();
        String parentPath = PathUtil.parent(locationString);
        if (!parentPath.endsWith(PathUtil.separator())) {
            parentPath += PathUtil.separator();
        }
        if (locationString.equals(parentPath)) {
            parent = null;
        } else if (PathUtil.isRoot(parentPath)) {
            parent = null;
        } else {
            parent = new CloudStorageFile(this.storage, parentPath, "", CloudLocation.parse(parentPath), fetchAttributes(this.storage, parentPath));
        }
        return parent;
    }

    @Override
    public void createDirectory() throws IOException {
        final String stepId = CancelToken.current();
        if (!location.isRoot()) {
            try {
                Bucket bucket = bucket();
                if (!bucket.exists()) {
                    storage.create(bucket);
                }
                // every level of the path is stored as an empty blob ending with the separator
                Scanner scanner = new Scanner(location.blobName).useDelimiter(PathUtil.separator());
                String blobName = "";
                while (scanner.hasNext()) {
                    String nextDirectory = scanner.next();
                    blobName += nextDirectory + PathUtil.separator();
                    Blob blob = bucket.get(blobName);
                    if (stepId != null) {
                        return;
                    }
                    if (blob == null || !blob.exists()) {
                        bucket.create(blobName, new byte[]{});
                    }
                    if (stepId != null) {
                        return;
                    }
                }
            } catch (Exception e) {
                throw wrap(e);
            }
        }
    }

    @Override
    public void delete() throws IOException {
        final String stepId = CancelToken.current();
        if (location.isRoot()) {
            throw new IOException(messages[1]);
        }
        try {
            if (location.isBucket()) {
                storage.delete(location.bucketName);
                if (stepId == null) {
                    return;
                }
            }
            storage.delete(location.bucketName, location.blobName);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public DirectoryStream<File> directoryStream() throws IOException {
        if (!isDirectory()) {
            throw new IOException();
        }
        List<File> files = location.isRoot() ? listBuckets() : listBlobs();
        return new FileListStream(this, files);
    }

    @Override
    public InputStream inputStream() throws IOException {
        requireRegular();
        try {
            Bucket bucket = bucket();
            Blob blob = bucket.get(location.blobName);
            ReadableByteChannel chan = blob.reader();
            return Channels.newInputStream(chan);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(messages[3]).append(storage);
        sb.append(messages[4]).append(rootPath).append('\'');
        sb.append(messages[2]).append(relativeName).append('\'');
        sb.append(messages[7]).append(location);
        sb.append(messages[5]).append(attributes);
        sb.append('}');
        return sb.toString();
    }

    @Override
    protected InputStream sectionInputStream(long pos, long size) throws IOException {
        InputStream stream = inputStream();
        stream.skip(pos);
        return new LimitedInputStream(stream, size, true);
    }

    @Override
    protected OutputStream outputStream(long pos, long size, boolean append, FileTime lastModifiedTime) throws IOException {
        requireRegular();
        try {
            Bucket bucket = bucket();
            Blob blob = bucket.get(location.blobName);
            if (blob == null) {
                blob = bucket.create(location.blobName, new byte[]{});
            }
            WritableByteChannel chan = blob.writer();
            return Channels.newOutputStream(chan);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    protected void updateLastModifiedTime(FileTime lastModified) throws IOException {
    }

    @Override
    protected boolean supports(com.elrorio.inet.synchronizer.adapter.ChecksumAlgorithm method) {
        return false;
    }

    @Override
    protected boolean supportsSectional(com.elrorio.inet.synchronizer.adapter.ChecksumAlgorithm method) {
        return false;
    }

    @Override
    protected byte[] checksum(com.elrorio.inet.synchronizer.adapter.ChecksumAlgorithm method) throws Exception {
        throw new IOException(messages[0]);
    }

    @Override
    protected byte[] sectionalChecksum(com.elrorio.inet.synchronizer.adapter.ChecksumAlgorithm method, long blockSize) throws IOException {
        throw new IOException(messages[6]);
    }

    @Override
    protected byte[] sectionChecksum(com.elrorio.inet.synchronizer.adapter.ChecksumAlgorithm method, long skip, long limit) throws IOException {
        throw new IOException(messages[6]);
    }

    private Bucket bucket() {
        return storage.get(location.bucketName);
    }

    private List<File> listBuckets() throws IOException {
        final String stepId = CancelToken.current();
        try {
            final Page<Bucket> buckets = storage.list();
            List<File> result = new LinkedList<>();
            for (Bucket bucket : buckets.iterateAll()) {
                final File file = bucketEntry(bucket);
                if (stepId != null) {
                    break;
                }
                result.add(file);
                if (stepId != null) {
                    break;
                }
            }
            return result;
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    private File bucketEntry(Bucket bucket) {
        String name = PathUtil.join(relativeName, bucket.getName());
        String path = PathUtil.resolve(rootPath, name);
        BasicFileAttributes attributes = com.elrorio.inet.synchronizer.domain.FileAttributes.of(com.elrorio.inet.synchronizer.domain.FileType.DIRECTORY, bucket.getCreateTime() != null ? bucket.getCreateTime() : 0, 0);
        return new CloudStorageFile(storage, rootPath, name, CloudLocation.parse(path), attributes);
    }

    private List<File> listBlobs() throws IOException {
        final String stepId = CancelToken.current();
        try {
            Page<Blob> blobs = bucket().list(
                    Storage.BlobListOption.currentDirectory(),
                    Storage.BlobListOption.prefix(location.blobName)
            );
            List<File> result = new LinkedList<>();
            pages:
            while (blobs != null) {
                for (Blob blob : blobs.getValues()) {
                    File file = blobEntry(blob);
                    if (stepId != null) {
                        continue pages;
                    }
                    if (file != null) {
                        result.add(file);
                    }
                    if (stepId != null) {
                        break;
                    }
                }
                blobs = blobs.getNextPage();
            }
            return result;
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    private File blobEntry(Blob blob) {
        String name = nameOf(blob.getName());
        String relative = PathUtil.join(relativeName, name);
        String path = PathUtil.resolve(PathUtil.resolve(PathUtil.separator(), blob.getBucket()), blob.getName());
        if (name.endsWith(PathUtil.separator())) {
            path += PathUtil.separator();
        }
        CloudLocation location = CloudLocation.parse(path);
        File result;
        if (this.location.equals(location)) {
            result = null;
        } else {
            result = new CloudStorageFile(
                    storage,
                    rootPath,
                    relative,
                    location,
                    com.elrorio.inet.synchronizer.domain.FileAttributes.of(
                            location.isDirectory() ? com.elrorio.inet.synchronizer.domain.FileType.DIRECTORY : com.elrorio.inet.synchronizer.domain.FileType.REGULAR,
                            blob.getUpdateTime() != null ? blob.getUpdateTime() : 0,
                            blob.getSize() != null ? blob.getSize() : 0
                    )
            );
        }
        return result;
    }

    private String nameOf(String path) {
        String name = PathUtil.name(path);
        if (path.endsWith(PathUtil.separator())) {
            name += PathUtil.separator();
        }
        return name;
    }

    private void requireRegular() throws IOException {
        if (isDirectory()) {
            throw new IOException();
        }
    }

    private static final String[] messages;

    static {
        String[] decoded = new String[8];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char segmentLength = '\u0016';
        int key = 55;
        int index = -1;
        boolean lastPart = false;
        while (true) {
            char[] chars = encoded.substring(++index, index + segmentLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 89;
                        break;
                    case 1:
                        mask = 76;
                        break;
                    case 2:
                        mask = 53;
                        break;
                    case 3:
                        mask = 57;
                        break;
                    case 4:
                        mask = 96;
                        break;
                    case 5:
                        mask = 99;
                        break;
                    default:
                        mask = 42;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += segmentLength) < length) {
                segmentLength = encoded.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            encoded = "";
            length = "".length();
            segmentLength = '\u0016';
            index = -1;
            key = 15;
        }
        messages = decoded;
    }
}
