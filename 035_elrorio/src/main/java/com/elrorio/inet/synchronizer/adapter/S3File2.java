package com.elrorio.inet.synchronizer.adapter;

import com.ibm.cloud.objectstorage.services.s3.AmazonS3;
import com.ibm.cloud.objectstorage.services.s3.model.Bucket;
import com.ibm.cloud.objectstorage.services.s3.model.ListObjectsRequest;
import com.ibm.cloud.objectstorage.services.s3.model.ObjectListing;
import com.ibm.cloud.objectstorage.services.s3.model.ObjectMetadata;
import com.ibm.cloud.objectstorage.services.s3.model.PutObjectRequest;
import com.ibm.cloud.objectstorage.services.s3.model.S3ObjectSummary;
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
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;

public class S3File2 extends File
{
    final AmazonS3 s3Client;

    private final String basePath;

    private final String relativePath;

    private final NameValueLine location;

    private static final String[] messages;

    // decodes the message table from its packed form
    static {
        String[] values = new String[10];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int partLength = '\u0016';
        int offset = -1;
        int key = 34;
        boolean lastPass = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 46;
                        break;
                    case 1:
                        mask = 59;
                        break;
                    case 2:
                        mask = 27;
                        break;
                    case 3:
                        mask = 83;
                        break;
                    case 4:
                        mask = 60;
                        break;
                    case 5:
                        mask = 47;
                        break;
                    default:
                        mask = 28;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            values[count++] = new String(chars).intern();
            if ((offset += partLength) < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            if (lastPass) {
                break;
            }
            packed = "";
            packedLength = "".length();
            partLength = '\b';
            offset = -1;
            key = 48;
            lastPass = true;
        }
        messages = values;
    }

    public static S3File2 open(AmazonS3 s3Client, String path) throws Exception {
        if (!path.endsWith(PathUtils.getSeparator())) {
            path += PathUtils.getSeparator();
        }

        BasicFileAttributes attributes = S3File2.readAttributes(s3Client, path);
        return new S3File2(s3Client, path, "",
                NameValueLine.parse(path), attributes);
    }

    private static BasicFileAttributes readAttributes(AmazonS3 s3Client, String value) {
        try {
            NameValueLine nameValueLine = NameValueLine.parse(value);
            if (nameValueLine.hasNoName()) {
                return FileAttributesFactory.create(FileType.DIRECTORY, 0L , 0L);
            }
            ObjectMetadata objectMetadata = s3Client
                    .getObjectMetadata(nameValueLine.name, nameValueLine.value);
            FileType fileType = nameValueLine.valueEndsWithDelimiter()
                    ? FileType.DIRECTORY
                    : FileType.REGULAR;
            long modificationTime = 0;
            if (objectMetadata.getLastModified() != null) {
                modificationTime = objectMetadata.getLastModified().getTime();
            }
            return FileAttributesFactory.create(fileType, modificationTime,
                    objectMetadata.getContentLength());
        } catch (Exception e) {
            return FileAttributesFactory.EMPTY;
        }
    }

    public S3File2(AmazonS3 s3Client, String basePath, String relativePath,
                   NameValueLine location, BasicFileAttributes attributes) {
        super(attributes);
        Preconditions.checkNotNull(s3Client);
        this.s3Client = s3Client;
        Preconditions.checkNotNull((Object) basePath);
        this.basePath = basePath;
        Preconditions.checkNotNull((Object) relativePath);
        this.relativePath = relativePath;
        Preconditions.checkNotNull(location);
        this.location = location;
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
        return relativePath;
    }

    @Override
    public String name() {
        return PathUtils.getFileName(location.toString());
    }

    @Override
    public File resolveDirectory(String path) throws IOException {
        String directoryPath = PathUtils.resolve(basePath, path);

        if (!directoryPath.endsWith(PathUtils.getSeparator())) {
            directoryPath += PathUtils.getSeparator();
        }

        BasicFileAttributes basicFileAttributes = S3File2.readAttributes(s3Client, directoryPath);
        return new S3File2(s3Client, basePath, path,
                NameValueLine.parse(directoryPath), basicFileAttributes);
    }

    @Override
    public File resolveFile(String path) throws IOException {
        String filePath = PathUtils.resolve(basePath, path);
        BasicFileAttributes basicFileAttributes = S3File2.readAttributes(s3Client, filePath);
        return new S3File2(s3Client, basePath, path,
                NameValueLine.parse(filePath), basicFileAttributes);
    }

    @Override
    public S3File2 parent() throws IOException {
        String value = location.toString();
        String path = PathUtils.getParentPath(value);

        if (!path.endsWith(PathUtils
                .getSeparator())) {
            path += PathUtils.getSeparator();
        }
        if (value
                .equals(path)) {
            return null;
        }
        if (PathUtils.isRoot(path)) {
            return null;
        }
        return new S3File2(s3Client, path, "",
                NameValueLine.parse(path), readAttributes(s3Client, path));
    }

    @Override
    public void createDirectory() throws IOException {
        String cancelToken = CancelToken.current();

        if (location.hasNoName()) {
            // nothing to create at the root level
            return;
        }

        try {
            if (!s3Client
                    .doesBucketExistV2(location.name)) {
                s3Client.createBucket(location.name);
            }
            Scanner scanner = new Scanner(location.value)
                    .useDelimiter(PathUtils
                            .getSeparator());
            byte [] bytes = {};
            String key = "";
            // create an empty marker object for every level of the path
            while (scanner.hasNext()) {
                key += scanner
                        .next() + PathUtils.getSeparator();

                if (cancelToken != null) {
                    return;
                }
                if (!s3Client
                        .doesObjectExist(location.name, key)) {
                    s3Client.putObject(location.name, key,
                            new ByteArrayInputStream(bytes), newMetadata());
                }
            }
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public void delete() throws IOException {
        String cancelToken = CancelToken.current();

        if (location.hasNoName()) {
            throw new IOException(messages[5]);
        }
        try {
            if (location.hasNoValue()) {
                try {
                    s3Client.deleteBucket(location.name);
                    if (cancelToken == null) {
                        return;
                    }
                } catch (Exception e) {
                    throw asException(e);
                }
            }

            s3Client.deleteObject(location.name, location.value);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public DirectoryStream<File> directoryStream() throws IOException {
        try {
            if (!isDirectory()) {
                throw new IOException();
            }
            List<File> files = location.hasNoName()
                    ? listBuckets()
                    : listObjects();
            return new FileIterableStream(this, files);
        } catch (IOException e) {
            throw (IOException) asException(e);
        }
    }

    @Override
    public InputStream inputStream() throws IOException {
        requireFile();
        try {
            return s3Client
                    .getObject(location.name, location.value)
                    .getObjectContent();
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(messages[7])
                .append(s3Client)
                .append(messages[4])
                .append(basePath)
                .append('\'')
                .append(messages[3])
                .append(relativePath)
                .append('\'')
                .append(messages[8])
                .append(location)
                .append('\'')
                .append(messages[6])
                .append(attributes)
                .append('}')
                .toString();
    }

    @Override
    protected InputStream sectionInputStream(long start, long end)
            throws IOException {
        InputStream tmpInputStream = inputStream();
        tmpInputStream.skip(start);
        long size = end;
        return new LimitedInputStream(tmpInputStream, size, true);
    }

    @Override
    protected OutputStream outputStream(long start, long size, boolean relative, FileTime modificationTime)
            throws IOException {
        requireFile();

        PipedOutputStream pipedOutputStream = new PipedOutputStream();
        PipedInputStream pipedInputStream = new PipedInputStream(pipedOutputStream);
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentLength(size);
        metadata.setLastModified(new Date(modificationTime.toMillis()));
        PutObjectRequest putObjectRequest = new PutObjectRequest(
                location.name, location.value,
                pipedInputStream, metadata);
        // the upload reads from the pipe on its own thread while the caller writes
        new CosUploadThread(this, String.format(messages[9], name()),
                putObjectRequest).start();
        return pipedOutputStream;
    }

    @Override
    protected void updateLastModifiedTime(FileTime lastModifiedFileTime) throws IOException { }

    @Override
    protected boolean supports(ChecksumMethod method) {
        return false;
    }

    @Override
    protected boolean supportsSectional(ChecksumMethod method) { return false; }

    @Override
    protected byte[] checksum(final ChecksumMethod method) throws Exception {
        throw new IOException(messages[0]);
    }

    @Override
    protected byte[] sectionalChecksum(ChecksumMethod method, long start)
            throws IOException {
        throw new IOException(messages[2]);
    }

    @Override
    protected byte[] sectionChecksum(ChecksumMethod method, long start, long end)
            throws IOException {
        throw new IOException(messages[2]);
    }

    private void requireFile() throws IOException {
        try {
            if (isDirectory()) {
                throw new IOException();
            }
        } catch (IOException e) {
            throw (IOException) asException(e);
        }
    }

    private ObjectMetadata newMetadata() {
        ObjectMetadata objectMetadata = new ObjectMetadata();
        objectMetadata.setContentType(messages[1]);
        objectMetadata.setContentLength(0);
        return objectMetadata;
    }

    private List<File> listBuckets() throws IOException {
        String cancelToken = CancelToken.current();

        try {
            Iterable<Bucket> buckets = s3Client.listBuckets();

            List<File> files = new LinkedList<>();
            for (Bucket bucket : buckets) {
                File file = bucketToFile(bucket);

                try {
                    if (cancelToken != null) {
                        return files;
                    }
                    files.add(file);
                } catch (Exception e) {
                    throw asException(e);
                }
            }
            return files;
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    private File bucketToFile(Bucket bucket) {
        String relativePath = PathUtils.join(this.relativePath, bucket.getName());
        String value = PathUtils.resolve(basePath, relativePath);
        FileAttributesFactory fileAttributes = FileAttributesFactory
                .create(FileType.DIRECTORY, bucket.getCreationDate().getTime(), 0);
        return new S3File2(s3Client, basePath, relativePath,
                NameValueLine.parse(value), fileAttributes);
    }

    private List<File> listObjects() throws IOException {
        try {
            ListObjectsRequest request = new ListObjectsRequest()
                    .withBucketName(location.name)
                    .withPrefix(location.value)
                    .withDelimiter(PathUtils
                            .getSeparator());
            ObjectListing nextObjectListing =
                    s3Client.listObjects(request);
            LinkedList<File> files = new LinkedList<>();

            collectListing(nextObjectListing, files);
            while (nextObjectListing.isTruncated()) {
                nextObjectListing = s3Client
                        .listNextBatchOfObjects(nextObjectListing);
                collectListing(nextObjectListing, files);
            }
            return files;
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    private void collectListing(ObjectListing objectListing, List<File> files) throws Exception {
        String cancelToken = CancelToken.current();
        Iterator<?> iterator = objectListing.getObjectSummaries().iterator();
        Object entry = null;
        boolean pending = false;
        while (iterator.hasNext()) {
            File file = summaryToFile((S3ObjectSummary) iterator.next());
            entry = file;
            if (cancelToken != null) {
                pending = true;
                break;
            }
            if (file != null) {
                files.add(file);
            }
        }
        if (!pending) {
            iterator = objectListing.getCommonPrefixes().iterator();
        }
        while (pending || iterator.hasNext()) {
            if (!pending) {
                entry = iterator.next();
            }
            pending = false;
            File file = prefixToFile((String) entry);

            // a prefix already listed as an object is not added twice
            if (file != null
                    && !containsPath(files, file)) {
                files.add(file);
            }
            if (cancelToken != null) {
                return;
            }
        }
    }

    private boolean containsPath(List<File> files, File file) {
        String cancelToken = CancelToken.current();

        for (File l : files) {
            boolean matches = l.path().equals(file.path());
            if (cancelToken != null) return matches;
            if (matches) {
                return true;
            }
            if (cancelToken != null) break;
        }
        return false;
    }

    private File summaryToFile(S3ObjectSummary objectSummary) throws Exception {
        String name = keyToName(objectSummary.getKey());
        String relativePath = PathUtils.join(this.relativePath, name);

        String path = PathUtils.resolve(
                PathUtils.resolve(
                        PathUtils.getSeparator(),
                        objectSummary.getBucketName()),
                objectSummary.getKey());
        if (name.endsWith(PathUtils.getSeparator())) {
            path += PathUtils.getSeparator();
        }
        NameValueLine nameValueLine = NameValueLine.parse(path);
        try {
            // the listed directory itself is skipped
            if (location.equals(nameValueLine)) {
                return null;
            }
        } catch (Exception e) {
            throw asException(e);
        }
        FileType fileType = nameValueLine.valueEndsWithDelimiter()
                ? FileType.DIRECTORY
                : FileType.REGULAR;
        long modificationTime = 0;
        if (objectSummary.getLastModified() != null) {
            modificationTime = objectSummary.getLastModified().getTime();
        }

        FileAttributesFactory fileAttributes = FileAttributesFactory
                .create(fileType, modificationTime,
                        objectSummary.getSize());
        return new S3File2(s3Client, basePath, relativePath, nameValueLine,
                fileAttributes);
    }

    private File prefixToFile(String prefix) {
        String name = keyToName(prefix);
        String relativePath = PathUtils.join(this.relativePath, name);
        String value = PathUtils.resolve(basePath,
                relativePath) + PathUtils.getSeparator();
        NameValueLine nameValueLine = NameValueLine.parse(value);
        if (location.equals(nameValueLine)) {
            return null;
        }

        FileAttributesFactory fileAttributes = (FileAttributesFactory) readAttributes(
                s3Client, value);

        if (fileAttributes == FileAttributesFactory
                .EMPTY) {
            fileAttributes = FileAttributesFactory
                    .create(FileType.DIRECTORY, 0, 0);
        }
        return new S3File2(s3Client, basePath, relativePath, nameValueLine,
                fileAttributes);
    }

    private String keyToName(String key) {
        String name = PathUtils.getFileName(key);
        if (key.endsWith(PathUtils.getSeparator())) {
            name += PathUtils.getSeparator();
        }
        return name;
    }

    private static Exception asException(Exception e) {
        return e;
    }
}
