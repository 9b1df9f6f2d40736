package com.elrorio.inet.synchronizer.adapter;

import com.ibm.cloud.objectstorage.services.s3.AmazonS3;
import com.ibm.cloud.objectstorage.services.s3.model.Bucket;
import com.ibm.cloud.objectstorage.services.s3.model.ListObjectsV2Request;
import com.ibm.cloud.objectstorage.services.s3.model.ListObjectsV2Result;
import com.ibm.cloud.objectstorage.services.s3.model.ObjectMetadata;
import com.ibm.cloud.objectstorage.services.s3.model.PutObjectRequest;
import com.ibm.cloud.objectstorage.services.s3.model.S3ObjectSummary;
import com.elrorio.inet.PathUtils;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.util.Preconditions;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.LimitedInputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Scanner;

import static java.util.Objects.nonNull;

public class S3File extends File {

    final AmazonS3 s3Client;
    private final String basePath;
    private final String relativePath;
    private final LabelValuePair location;

    public static S3File forDirectory(AmazonS3 s3Client, String strPath) throws Exception {
        String path = !strPath.endsWith(PathUtils.getSeparator())
                ? strPath + PathUtils.getSeparator()
                : strPath;
        BasicFileAttributes attributes = fetchAttributes(s3Client, path);
        return new S3File(s3Client, path, "", LabelValuePair.parse(path), attributes);
    }

    public static S3File forFile(AmazonS3 s3Client, String strPath) throws Exception {
        BasicFileAttributes attributes = fetchAttributes(s3Client, strPath);
        return new S3File(s3Client, strPath, "", LabelValuePair.parse(strPath), attributes);
    }

    private static BasicFileAttributes fetchAttributes(AmazonS3 s3Client, String strPath) {
        try {
            LabelValuePair labelValuePair = LabelValuePair.parse(strPath);

            if (labelValuePair.hasNoName()) { // root path
                return Attributes.attributesFor(Type.DIRECTORY, 0L, 0L);
            }

            ObjectMetadata s3ObjectAttributes = s3Client.getObjectMetadata(labelValuePair.name, labelValuePair.description);
            Type type = labelValuePair.endsWithSeparator()
                    ? Type.DIRECTORY
                    : Type.REGULAR;
            long lastModifiedTimestamp = Objects.nonNull(s3ObjectAttributes.getLastModified())
                    ? s3ObjectAttributes.getLastModified().getTime()
                    : 0;

            return Attributes.attributesFor(type, lastModifiedTimestamp, s3ObjectAttributes.getContentLength());
        } catch (Exception e) {
            return Attributes.NULL;
        }
    }

    public S3File(AmazonS3 s3Client, String basePath, String relativePath, LabelValuePair location, BasicFileAttributes attributes) {
        super(attributes);
        Preconditions.checkNotNull(s3Client);
        this.s3Client = s3Client;
        Preconditions.checkNotNull(basePath);
        this.basePath = basePath;
        Preconditions.checkNotNull(relativePath);
        this.relativePath = relativePath;
        Preconditions.checkNotNull(location);
        this.location = location;
    }

    @Override
    public void close() {
        //no-op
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
        String s3FileName = PathUtils.getFileName(location.toString());
        return !s3FileName.isEmpty()
                ? s3FileName
                : "";
    }

    @Override
    public boolean supportsResume() {
        return false;
    }

    @Override
    public File resolveDirectory(String name) {
        return childDirectory(basePath, name);
    }

    @Override
    public S3File resolveFile(String name) {
        return childFile(basePath, name);
    }

    @Override
    public S3File relativeResolveDirectory(String name) {
        return childDirectory(path(), name);
    }

    @Override
    public S3File relativeResolveFile(String name) {
        return childFile(path(), name);
    }

    @Override
    public S3File parent() {
        String locationString = location.toString();
        if (PathUtils.isRoot(locationString))
            return null;

        String parentPath = PathUtils.normalize(locationString);

        if (!parentPath.endsWith(PathUtils.getSeparator())) {
            parentPath += PathUtils.getSeparator();
        }

        LabelValuePair parentLocation = LabelValuePair.parse(parentPath);
        BasicFileAttributes parentAttributes = fetchAttributes(s3Client, parentPath);
        return new S3File(s3Client, parentPath, "", parentLocation, parentAttributes);
    }

    @Override
    public void createDirectory() throws IOException {
        if (location.hasNoName()) { // root path
            return;
        }

        try {
            if (!s3Client.doesBucketExistV2(location.name)) {
                s3Client.createBucket(location.name);
            }

            Scanner scanner = new Scanner(location.description).useDelimiter(PathUtils.getSeparator());
            byte[] bytes = new byte[0];
            String key = "";
            while (scanner.hasNext()) {
                String currentFolderName = scanner.next();
                key = key + currentFolderName + PathUtils.getSeparator();
                if (!s3Client.doesObjectExist(location.name, key)) {
                    InputStream input = new ByteArrayInputStream(bytes);
                    s3Client.putObject(location.name, key, input, emptyMetadata());
                }
            }
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public S3File rename(String name) throws IOException {
        S3File parentDir = parent();
        if (isDirectory()) {
            S3File to = parentDir.relativeResolveDirectory(name);
            to.createDirectory();
            moveChildrenTo(to);
            delete();
            return new S3File(s3Client, to.basePath, to.relativePath, to.location, attributes);
        }
        S3File to = parentDir.relativeResolveFile(name);
        s3Client.copyObject(location.name, location.description, to.location.name, to.location.description);
        delete();
        return new S3File(s3Client, to.basePath, to.relativePath, to.location, attributes);
    }

    @Override
    public void delete() throws IOException {
        if (location.hasNoName()) {
            throw new IOException(messages[8]);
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
    protected DirectoryStream<File> directoryStream() throws IOException {
        if (!isDirectory()) {
            throw new IOException();
        }
        List<File> items = location.hasNoName()
                ? listBuckets()
                : listObjects();
        return new IterableFileStreamView(this, items);
    }

    @Override
    public InputStream inputStream() throws IOException {
        ensureNotDirectory();

        try {
            return s3Client.getObject(location.name, location.description).getObjectContent();
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        return sb.append(messages[4]).append(s3Client)
                .append(messages[9]).append(basePath).append('\'')
                .append(messages[3]).append(relativePath).append('\'')
                .append(messages[2]).append(location).append('\'')
                .append(messages[0]).append(attributes)
                .append('}')
                .toString();
    }

    @Override
    protected InputStream sectionInputStream(long offset, long length) throws IOException {
        InputStream is = inputStream();
        StreamUtils.skipFully(is, offset);
        return new LimitedInputStream(is, length, true);
    }

    @Override
    protected OutputStream outputStream(long offset, long length, boolean shouldResume, FileTime lastModified) throws IOException {
        ensureNotDirectory();

        PipedInputStream pis = new PipedInputStream(65536);
        ObjectMetadata objectMetadata = new ObjectMetadata();
        objectMetadata.setContentLength(length);
        objectMetadata.setLastModified(new Date(lastModified.toMillis()));

        PutObjectRequest putObjectRequest = new PutObjectRequest(location.name, location.description, pis, objectMetadata);
        PutObjectPipe pipe = new PutObjectPipe(this, putObjectRequest, null);
        pipe.connect(pis);

        Thread thread = new Thread(pipe);
        thread.setName(String.format(messages[1], name()));
        thread.setDaemon(true);
        thread.start();

        return pipe;
    }

    @Override
    protected void updateLastModifiedTime(FileTime modifiedTime) throws IOException {
        //no-op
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
        throw new IOException(messages[6]);
    }

    @Override
    protected byte[] sectionalChecksum(Checksum checksum, long blockSize) throws IOException {
        throw new IOException(messages[5]);
    }

    @Override
    protected byte[] sectionChecksum(Checksum checksum, long offset, long length) throws IOException {
        throw new IOException(messages[6]);
    }

    protected S3File childDirectory(String base, String path) {
        String strPath = PathUtils.resolve(base, path);
        if (!strPath.endsWith(PathUtils.getSeparator())) {
            strPath += PathUtils.getSeparator();
        }
        BasicFileAttributes attributes = fetchAttributes(s3Client, strPath);
        return new S3File(s3Client, base, path, LabelValuePair.parse(strPath), attributes);
    }

    protected S3File childFile(String base, String path) {
        String strPath = PathUtils.resolve(base, path);
        BasicFileAttributes attributes = fetchAttributes(s3Client, strPath);
        return new S3File(s3Client, base, path, LabelValuePair.parse(strPath), attributes);
    }

    protected void ensureNotDirectory() throws IOException {
        if (isDirectory()) {
            throw new IOException();
        }
    }

    protected ObjectMetadata emptyMetadata() {
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType(messages[7]);
        metadata.setContentLength(0);
        return metadata;
    }

    protected List<File> listBuckets() throws IOException {
        try {
            Iterable<Bucket> items = s3Client.listBuckets();
            List<File> files = new LinkedList<>();

            for (Bucket bucket : items) {
                File file = bucketFile(bucket);
                files.add(file);
            }

            return files;
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    protected File bucketFile(Bucket bucket) {
        String child = PathUtils.join(relativePath, bucket.getName());
        String path = PathUtils.resolve(basePath, child);
        Attributes attributes = Attributes.attributesFor(Type.DIRECTORY, bucket.getCreationDate().getTime(), 0L);

        return new S3File(s3Client, basePath, child, LabelValuePair.parse(path), attributes);
    }

    protected List<File> listObjects() throws IOException {
        try {
            ListObjectsV2Request listObjectsV2Request = new ListObjectsV2Request()
                    .withBucketName(location.name)
                    .withPrefix(location.description)
                    .withDelimiter(PathUtils.getSeparator());
            List<File> files = new LinkedList<>();
            ListObjectsV2Result result;
            do {
                result = s3Client.listObjectsV2(listObjectsV2Request);
                collectEntries(result, files);
                listObjectsV2Request.setContinuationToken(result.getNextContinuationToken());
            } while (result.isTruncated());

            return files;
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    protected void collectEntries(ListObjectsV2Result result, List<File> files) throws Exception {
        File file = null;
        for (S3ObjectSummary summary : result.getObjectSummaries()) {
            file = summaryFile(summary);
            if (nonNull(file)) {
                files.add(file);
            }
        }

        for (String prefix : result.getCommonPrefixes()) {
            file = prefixDirectory(prefix);
            if (nonNull(file) && !containsPath(files, file)) {
                files.add(file);
            }
        }
    }

    protected boolean containsPath(List<File> list, File file) {
        return list.stream().anyMatch(item -> item.path().equals(file.path()));
    }

    protected File summaryFile(S3ObjectSummary summary) throws Exception {
        String name = keyName(summary.getKey());
        String child = PathUtils.join(relativePath, name);
        String path = PathUtils.resolve(PathUtils.resolve(PathUtils.getSeparator(), summary.getBucketName()),
                summary.getKey());

        path = name.endsWith(PathUtils.getSeparator())
                ? path + PathUtils.getSeparator()
                : path;

        LabelValuePair summaryLocation = LabelValuePair.parse(path);

        if (location.equals(summaryLocation)) {
            return null;
        }

        Type type = summaryLocation.endsWithSeparator()
                ? Type.DIRECTORY
                : Type.REGULAR;
        long loModified = nonNull(summary.getLastModified())
                ? summary.getLastModified().getTime()
                : 0;
        Attributes attributes = Attributes.attributesFor(type, loModified, summary.getSize());
        return new S3File(s3Client, basePath, child, summaryLocation, attributes);
    }

    protected File prefixDirectory(String prefix) {
        String name = keyName(prefix);
        String child = PathUtils.join(relativePath, name);
        String path = PathUtils.resolve(basePath, child) + PathUtils.getSeparator();

        LabelValuePair summaryLocation = LabelValuePair.parse(path);

        if (location.equals(summaryLocation)) {
            return null;
        }

        Attributes attributes = (Attributes) fetchAttributes(s3Client, path);
        attributes = attributes != Attributes.NULL
                ? attributes
                : Attributes.attributesFor(Type.DIRECTORY, 0L, 0L);

        return new S3File(s3Client, basePath, child, summaryLocation, attributes);
    }

    protected String keyName(String key) {
        String name = PathUtils.getFileName(key);
        name = key.endsWith(PathUtils.getSeparator())
                ? name + PathUtils.getSeparator()
                : name;
        return name;
    }

    protected void moveChildrenTo(File dir) throws IOException {
        try (DirectoryStream<File> stream = directoryStream()) {
            for (File file : stream) {
                File to = file.isDirectory()
                        ? dir.relativeResolveDirectory(file.name())
                        : dir.relativeResolveFile(file.name());
                file.rename(to.path());
            }
        }
    }

    private static final String[] messages;
    static {
        // Each source holds length-prefixed chunks that are XOR-decoded with the pass key and a 7-entry mask.
        String[] sources = {"", ""};
        int[] firstLengths = {'\r', '\u001e'};
        int[] keys = {36, 16};
        String[] results = new String[10];
        int index = 0;
        for (int pass = 0; pass < sources.length; pass++) {
            String source = sources[pass];
            int chunkLength = firstLengths[pass];
            int offset = -1;
            while (true) {
                offset++;
                char[] inner = source.substring(offset, offset + chunkLength).toCharArray();
                int i = 0;
                do {
                    int op = i % 7;
                    int t1 = op != 0 ? op != 1 ? op != 2 ? op != 3 ? op != 4 ? op != 5 ? 52 : 83 : 14 : 47 : 88 : 60 : 98;
                    inner[i] = (char) (inner[i] ^ (keys[pass] ^ t1));
                    i++;
                } while (i < inner.length);
                results[index++] = new String(inner).intern();
                offset += chunkLength;
                if (offset >= source.length()) {
                    break;
                }
                chunkLength = source.charAt(offset);
            }
        }
        messages = results;
    }

}
