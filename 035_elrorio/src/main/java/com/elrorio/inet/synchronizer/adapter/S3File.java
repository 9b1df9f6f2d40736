package com.elrorio.inet.synchronizer.adapter;

import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.Bucket;
import com.amazonaws.services.s3.model.ListObjectsRequest;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.elrorio.inet.PathUtils;
import com.elrorio.inet.synchronizer.domain.ChecksumMethod;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.synchronizer.domain.FileAttributesFactory;
import com.elrorio.inet.synchronizer.domain.FileType;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.LimitedInputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;

public class S3File
        extends File {

    final AmazonS3 s3Client;
    private final String basePath;
    private final String relativeBase;
    private final NameDescription location;

    public static S3File open(AmazonS3 s3Client, String path)
            throws Exception {
        if (!path.endsWith(PathUtils.getSeparator())) {
            path += PathUtils.getSeparator();
        }

        BasicFileAttributes attrs = readAttributes(s3Client, path);
        return new S3File(s3Client, path, "", NameDescription.parse(path), attrs);
    }

    private static BasicFileAttributes readAttributes(AmazonS3 s3Client, String path) {
        try {
            NameDescription nameDescription = NameDescription.parse(path);
            if (nameDescription.hasNoName()) {
                return FileAttributesFactory.of(FileType.DIRECTORY, 0L, 0L);
            }

            ObjectMetadata objectMetadata = s3Client.getObjectMetadata(nameDescription.name, nameDescription.description);
            FileType type = nameDescription.isDescriptionBlank() ? FileType.DIRECTORY : FileType.REGULAR;
            long lastModified = objectMetadata.getLastModified() == null ? 0L :
                    objectMetadata.getLastModified().getTime();

            return FileAttributesFactory.of(type, lastModified, objectMetadata.getContentLength());
        } catch (Exception ignored) {
            return FileAttributesFactory.NONEXISTENT;
        }
    }

    public S3File(AmazonS3 s3Client, String basePath, String relativeBase, NameDescription nameDescription,
                  BasicFileAttributes attrs) {
        super(attrs);
        Preconditions.checkNotNull(s3Client);
        this.s3Client = s3Client;
        Preconditions.checkNotNull((Object) basePath);
        this.basePath = basePath;
        Preconditions.checkNotNull((Object) relativeBase);
        this.relativeBase = relativeBase;
        Preconditions.checkNotNull(nameDescription);
        this.location = nameDescription;
    }

    @Override
    public void close() {
    }

    @Override
    public String path() {
        return PathUtils.resolve(location.toString(), "");
    }

    @Override
    public String relativePath() {
        return relativeBase;
    }

    @Override
    public String name() {
        return PathUtils.getFileName(location.toString());
    }

    @Override
    public File resolveDirectory(String relative)
            throws IOException {
        String path = PathUtils.resolve(basePath, relative);
        if (!path.endsWith(PathUtils.getSeparator())) {
            path += PathUtils.getSeparator();
        }
        BasicFileAttributes attrs = readAttributes(s3Client, path);
        return new S3File(s3Client, basePath, relative, NameDescription.parse(path), attrs);
    }

    @Override
    public File resolveFile(String relative)
            throws IOException {
        String path = PathUtils.resolve(basePath, relative);
        BasicFileAttributes attrs = readAttributes(s3Client, path);
        return new S3File(s3Client, basePath, relative, NameDescription.parse(path), attrs);
    }

    @Override
    public S3File parent()
            throws IOException {
        String path = location.toString();
        String parentPath = PathUtils.getParentPath(path);
        if (!parentPath.endsWith(PathUtils.getSeparator())) {
            parentPath += PathUtils.getSeparator();
        }

        if (path.equals(parentPath) || PathUtils.isRoot(parentPath)) {
            return null;
        }

        return new S3File(s3Client, parentPath, "", NameDescription.parse(parentPath), readAttributes(s3Client, parentPath));
    }

    @Override
    public void createDirectory()
            throws IOException {
        try {
            if (location.hasNoName()) {
                return;
            }

            if (!s3Client.doesBucketExistV2(location.name)) {
                s3Client.createBucket(location.name);
            }

            // create an empty placeholder object for every level of the key
            Scanner sc = new Scanner(location.description).useDelimiter(PathUtils.getSeparator());
            String currentName = "";
            while (sc.hasNext()) {
                String namePart = sc.next();
                currentName += namePart + PathUtils.getSeparator();

                if (!s3Client.doesObjectExist(location.name, currentName)) {
                    s3Client.putObject(location.name, currentName,
                            new ByteArrayInputStream(new byte[0]), emptyMetadata());
                }
            }

        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public void delete()
            throws IOException {
        if (location.hasNoName()) {
            throw new IOException(messages[0]);
        }

        try {
            if (location.hasNoDescription()) {
                s3Client.deleteBucket(location.name);
            } else {
                s3Client.deleteObject(location.name, location.description);
            }
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public DirectoryStream<File> directoryStream()
            throws IOException {
        if (!isDirectory()) {
            throw new IOException();
        }

        List<File> files = location.hasNoName() ? listBuckets() : listObjects();
        return new FileIterableDirectoryStream2(this, files);
    }

    @Override
    public InputStream inputStream()
            throws IOException {
        requireFile();
        try {
            return s3Client.getObject(location.name, location.description).getObjectContent();
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public String toString() {
        return messages[9] + s3Client +
                messages[3] + basePath + '\'' +
                messages[8] + relativeBase + '\'' +
                messages[6] + location + '\'' +
                messages[2] + attributes +
                '}';
    }

    @Override
    protected InputStream sectionInputStream(long startPosition, long size)
            throws IOException {
        InputStream is = inputStream();
        is.skip(startPosition);
        return new LimitedInputStream(is, size, true);
    }

    @Override
    protected OutputStream outputStream(long position, long size, boolean append, FileTime lastModifiedTime)
            throws IOException {
        requireFile();
        PipedOutputStream os = new PipedOutputStream();
        PipedInputStream is = new PipedInputStream(os);

        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentLength(size);
        metadata.setLastModified(new Date(lastModifiedTime.toMillis()));
        PutObjectRequest request = new PutObjectRequest(location.name, location.description, is, metadata);
        new S3UploadThread(this, String.format(messages[1], name()), request).start();
        return os;
    }

    @Override
    protected void updateLastModifiedTime(FileTime lastModifiedTime)
            throws IOException {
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
    protected byte[] checksum(ChecksumMethod method)
            throws Exception {
        throw new IOException(messages[5]);
    }

    @Override
    protected byte[] sectionalChecksum(ChecksumMethod method, long size)
            throws IOException {
        throw new IOException(messages[7]);
    }

    @Override
    protected byte[] sectionChecksum(ChecksumMethod method, long start, long size)
            throws IOException {
        throw new IOException(messages[7]);
    }

    private void requireFile()
            throws IOException {
        if (isDirectory()) {
            throw new IOException();
        }
    }

    private ObjectMetadata emptyMetadata() {
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType(messages[4]);
        metadata.setContentLength(0L);
        return metadata;
    }

    private List<File> listBuckets()
            throws IOException {
        try {
            List<File> files = new LinkedList<>();
            for (Bucket bucket : s3Client.listBuckets()) {
                File f = bucketFile(bucket);
                files.add(f);
            }
            return files;
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    private File bucketFile(Bucket bucket) {
        String relativePath = PathUtils.join(relativeBase, bucket.getName());
        String path = PathUtils.resolve(basePath, relativePath);
        FileAttributesFactory attrs = FileAttributesFactory.of(FileType.DIRECTORY, bucket.getCreationDate().getTime(), 0L);
        return new S3File(s3Client, basePath, relativePath, NameDescription.parse(path), attrs);
    }

    private List<File> listObjects()
            throws IOException {
        try {
            ListObjectsRequest listObjectsRequest = (new ListObjectsRequest()).withBucketName(location.name)
                    .withPrefix(location.description).withDelimiter(PathUtils.getSeparator());
            ObjectListing objects = s3Client.listObjects(listObjectsRequest);

            LinkedList files;
            for (files = new LinkedList<>(); ; objects = s3Client.listNextBatchOfObjects(objects)) {
                appendListing(objects, files);
                if (!objects.isTruncated()) {
                    break;
                }
            }
            return files;
        } catch (Exception e) {
            throw wrap(e);
        }

    }

    private void appendListing(ObjectListing objects, List<File> files)
            throws Exception {
        for (S3ObjectSummary summary : objects.getObjectSummaries()) {
            File summaryFile = summaryFile(summary);
            if (summaryFile != null) {
                files.add(summaryFile);
            }
        }

        for (String commonPrefix : objects.getCommonPrefixes()) {
            File f = prefixFile(commonPrefix);
            if (f != null && !containsPath(files, f)) {
                files.add(f);
            }
        }
    }

    private boolean containsPath(List<File> files, File testFile) {
        for (File file : files) {
            if (file.path().equals(testFile.path())) {
                return true;
            }
        }

        return false;
    }

    private File summaryFile(S3ObjectSummary summary)
            throws Exception {
        String keyName = normalizeKey(summary.getKey());
        String relativePath = PathUtils.join(relativeBase, keyName);
        String path = PathUtils.resolve(PathUtils.resolve(PathUtils.getSeparator(), summary.getBucketName()),
                summary.getKey());
        if (keyName.endsWith(PathUtils.getSeparator())) {
            path += PathUtils.getSeparator();
        }
        NameDescription nameDescription = NameDescription.parse(path);
        if (location.equals(nameDescription)) {
            return null;
        }

        FileType type = nameDescription.isDescriptionBlank() ? FileType.DIRECTORY : FileType.REGULAR;
        long lastModified = summary.getLastModified() == null ? 0L : summary.getLastModified().getTime();
        FileAttributesFactory attrs = FileAttributesFactory.of(type, lastModified, summary.getSize());
        return new S3File(s3Client, basePath, relativePath, nameDescription, attrs);
    }

    private File prefixFile(String commonPrefix) {
        String name = normalizeKey(commonPrefix);
        String relativePath = PathUtils.join(relativeBase, name);
        String path = PathUtils.resolve(basePath, relativePath) + PathUtils.getSeparator();
        NameDescription nameDescription = NameDescription.parse(path);
        if (location.equals(nameDescription)) {
            return null;
        }

        FileAttributesFactory attrs = (FileAttributesFactory) readAttributes(s3Client, path);
        if (attrs == FileAttributesFactory.NONEXISTENT) {
            attrs = FileAttributesFactory.of(FileType.DIRECTORY, 0L, 0L);
        }
        return new S3File(s3Client, basePath, relativePath, nameDescription, attrs);
    }

    private String normalizeKey(String key) {
        String name = PathUtils.getFileName(key);
        if (key.endsWith(PathUtils.getSeparator())) {
            name += PathUtils.getSeparator();
        }

        return name;
    }

    private static final String[] messages;

    static {
        String[] strings = new String[10];
        int count = 0;
        String data = "";
        int length = data.length();
        char segmentLength = '\u001e';
        int key = 82;
        boolean lastBlock = false;
        int index = -1;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + segmentLength).toCharArray();
            int position = 0;
            // every character is masked with the block key and a seven-entry table
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 27;
                        break;
                    case 1:
                        mask = 55;
                        break;
                    case 2:
                        mask = 1;
                        break;
                    case 3:
                        mask = 116;
                        break;
                    case 4:
                        mask = 17;
                        break;
                    case 5:
                        mask = 74;
                        break;
                    default:
                        mask = 84;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            strings[count++] = new String(chars).intern();
            if ((index += segmentLength) < length) {
                segmentLength = data.charAt(index);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            data = "";
            length = data.length();
            segmentLength = '\u0010';
            key = 120;
            index = -1;
        }
        messages = strings;
    }
}
