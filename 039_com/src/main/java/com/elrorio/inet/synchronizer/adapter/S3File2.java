package com.elrorio.inet.synchronizer.adapter;

import com.ibm.cloud.objectstorage.services.s3.AmazonS3;
import com.ibm.cloud.objectstorage.services.s3.model.Bucket;
import com.ibm.cloud.objectstorage.services.s3.model.ListObjectsV2Request;
import com.ibm.cloud.objectstorage.services.s3.model.ListObjectsV2Result;
import com.ibm.cloud.objectstorage.services.s3.model.ObjectMetadata;
import com.ibm.cloud.objectstorage.services.s3.model.PutObjectRequest;
import com.ibm.cloud.objectstorage.services.s3.model.S3Object;
import com.ibm.cloud.objectstorage.services.s3.model.S3ObjectSummary;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.Parameters;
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
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;

public class S3File2 extends File {

    final AmazonS3 s3Client;
    private final String rootPath;
    private final String relativePrefix;
    private final S3Path2 s3Path;

    static {
        String[] res = new String[10];
        String decryptedString = "", string;
        int len = decryptedString.length(), off = 33, index = -1, ri = 0;
        main1:
        for (; ; ) {
            char[] buf;
            int keyIndex = 25;
            string = decryptedString.substring(++index, index + off);
            int tempRi = -1;
            main2:
            for (; ; ) {
                buf = string.toCharArray();
                int i, j = buf.length;
                for (i = 0; i < ((j > 1) ? j : i + 1); i++) {
                    int ch = buf[i];
                    buf[i] = (char) (ch ^ (keyIndex ^ ((i % 7 == 0) ? 11 :
                            (i % 7 == 1) ? 70 :
                                    (i % 7 == 2) ? 97 :
                                            (i % 7 == 3) ? 70 :
                                                    (i % 7 == 4) ? 78 :
                                                            (i % 7 == 5) ? 51 : 16)));
                }
                String intern = new String(buf).intern();
                switch (tempRi) {
                    case 0:
                        res[ri++] = intern;
                        index += off;
                        if (index < len) {
                            off = decryptedString.charAt(index);
                            break;
                        } else {
                            break main1;
                        }
                    default:
                        res[ri++] = intern;
                        index += off;
                        if (index < len) {
                            off = decryptedString.charAt(index);
                            continue main1;
                        }
                        decryptedString = "";
                        len = decryptedString.length();
                        off = 22;
                        index = -1;
                        break;
                }
                keyIndex = 35;
                string = decryptedString.substring(++index, index + off);
                tempRi = 0;
            }
        }
        messages = res;
    }

    public static S3File2 open(AmazonS3 s3, String remoteRootPath) throws Exception {
        String absoluteRemoteRootPath = remoteRootPath;
        if (!absoluteRemoteRootPath.endsWith(VfsPaths.separator())) {
            absoluteRemoteRootPath = absoluteRemoteRootPath + VfsPaths.separator();
        }
        BasicFileAttributes attributes = attributesOf(s3, absoluteRemoteRootPath);
        return new S3File2(s3, absoluteRemoteRootPath, "", S3Path2.of(absoluteRemoteRootPath), attributes);
    }

    public static S3File2 openExact(AmazonS3 s3, String remoteRootPath) throws Exception {
        String absoluteRemoteRootPath = remoteRootPath;
        BasicFileAttributes attributes = attributesOf(s3, absoluteRemoteRootPath);
        return new S3File2(s3, absoluteRemoteRootPath, "", S3Path2.of(absoluteRemoteRootPath), attributes);
    }

    private static BasicFileAttributes attributesOf(AmazonS3 s3Client, String path) {
        try {
            S3Path2 p = S3Path2.of(path);
            if (p.isRoot()) {
                return File.Attributes.attributesFor(Type.DIRECTORY, 0, 0);
            }
            ObjectMetadata metadata = s3Client.getObjectMetadata(p.bucket, p.key);
            Type type = p.isDirectory() ? Type.DIRECTORY : Type.REGULAR;
            return File.Attributes.attributesFor(type,
                    metadata.getLastModified() != null ? metadata.getLastModified().getTime() : 0,
                    metadata.getContentLength());
        } catch (Exception e) {
            return File.Attributes.NULL;
        }
    }

    // !!! S3Path2 must always specify folder as a path ending with slash
    public S3File2(AmazonS3 s3, String rootPath, String relativePrefix, S3Path2 p, BasicFileAttributes attr) {
        super(attr);
        Parameters.assertNotNull(s3);
        s3Client = s3;
        Parameters.assertNotNull(rootPath);
        this.rootPath = rootPath;
        Parameters.assertNotNull(relativePrefix);
        this.relativePrefix = relativePrefix;
        Parameters.assertNotNull(p);
        s3Path = p;
    }

    @Override
    public void close() {
    }

    @Override
    public String path() {
        return VfsPaths.join(s3Path.toString(), "");
    }

    @Override
    public String relativePath() {
        return relativePrefix;
    }

    @Override
    public String name() {
        String name = VfsPaths.baseName(s3Path.toString());
        return !name.isEmpty() ? name : "";
    }

    @Override
    public boolean supportsResume() {
        return false;
    }

    @Override
    public File resolveDirectory(String directoryName) {
        return resolveChildDirectory(rootPath, directoryName);
    }

    @Override
    public S3File2 resolveFile(String fileName) {
        return resolveChildFile(rootPath, fileName);
    }

    @Override
    public S3File2 relativeResolveDirectory(String relativeDirectoryName) {
        return resolveChildDirectory(path(), relativeDirectoryName);
    }

    @Override
    public S3File2 relativeResolveFile(String relativeFileName) {
        return resolveChildFile(path(), relativeFileName);
    }

    @Override
    public S3File2 parent() {
        String currentPath = s3Path.toString();
        if (VfsPaths.isRoot(currentPath)) {
            return null;
        }
        String parentPath = VfsPaths.parent(currentPath);
        if (!parentPath.endsWith(VfsPaths.separator())) {
            parentPath = parentPath + VfsPaths.separator();
        }
        return new S3File2(s3Client, parentPath, "", S3Path2.of(parentPath), attributesOf(s3Client, parentPath));
    }

    @Override
    public void createDirectory() throws IOException {
        try {
            if (s3Path.isRoot()) {
                return;
            }
            if (!s3Client.doesBucketExistV2(s3Path.bucket)) {
                s3Client.createBucket(s3Path.bucket);
            }
            Scanner scanner = new Scanner(s3Path.key).useDelimiter(VfsPaths.separator());
            byte[] content = new byte[0];
            String objectName = "";
            while (scanner.hasNext()) {
                String token = scanner.next();
                objectName = objectName + token + VfsPaths.separator();
                if (!s3Client.doesObjectExist(s3Path.bucket, objectName)) {
                    s3Client.putObject(s3Path.bucket, objectName, new ByteArrayInputStream(content), emptyObjectMetadata());
                }
            }
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public S3File2 rename(String newName) throws IOException {
        S3File2 parent = parent();
        if (isDirectory()) {
            S3File2 newDir = parent.relativeResolveDirectory(newName);
            newDir.createDirectory();
            moveChildrenTo(newDir);
            delete();
            return new S3File2(s3Client, newDir.rootPath, newDir.relativePrefix, newDir.s3Path, attributes);
        } else {
            S3File2 newFile = parent.relativeResolveFile(newName);
            s3Client.copyObject(s3Path.bucket, s3Path.key, newFile.s3Path.bucket, newFile.s3Path.key);
            delete();
            return new S3File2(s3Client, newFile.rootPath, newFile.relativePrefix, newFile.s3Path, attributes);
        }
    }

    @Override
    public void delete() throws IOException {
        try {
            if (s3Path.isRoot()) {
                throw new IOException(messages[2]);
            }
            if (s3Path.isBucket()) {
                s3Client.deleteBucket(s3Path.bucket);
            } else {
                s3Client.deleteObject(s3Path.bucket, s3Path.key);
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
        List<File> files = s3Path.isRoot() ? listBuckets() : listObjects();
        return new S3DirectoryStream(this, files);
    }

    @Override
    public InputStream inputStream() throws IOException {
        assertNotDirectory();
        try {
            S3Object object = s3Client.getObject(s3Path.bucket, s3Path.key);
            return object.getObjectContent();
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(messages[5]).append(s3Client)
                .append(messages[3]).append(rootPath).append('\'')
                .append(messages[6]).append(relativePrefix).append('\'')
                .append(messages[1]).append(s3Path).append('\'')
                .append(messages[7]).append(attributes)
                .append('}')
                .toString();
    }

    @Override
    protected InputStream sectionInputStream(long offset, long length) throws IOException {
        InputStream inputStream = inputStream();
        StreamUtils.skipFully(inputStream, offset);
        return new LimitedInputStream(inputStream, length, true);
    }

    @Override
    protected OutputStream outputStream(long offset, long fileSize, boolean append, FileTime lastModified) throws IOException {
        // no offset support!
        assertNotDirectory();
        PipedInputStream pipedInput = new PipedInputStream(64 * 1024);
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentLength(fileSize);
        metadata.setLastModified(new Date(lastModified.toMillis()));
        PutObjectRequest putObjectRequest = new PutObjectRequest(s3Path.bucket, s3Path.key, pipedInput, metadata);
        S3UploadStream2 uploadStream = new S3UploadStream2(this, putObjectRequest);
        uploadStream.connect(pipedInput);
        Thread uploadThread = new Thread(uploadStream);
        uploadThread.setName(String.format(messages[0], this.name()));
        uploadThread.setDaemon(true);
        uploadThread.start();
        return uploadStream;
    }

    @Override
    protected void updateLastModifiedTime(FileTime lastModifiedTime) throws IOException {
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
        throw new IOException(messages[9]);
    }

    @Override
    protected byte[] sectionalChecksum(Checksum checksum, long chunkSize) throws IOException {
        throw new IOException(messages[9]);
    }

    @Override
    protected byte[] sectionChecksum(Checksum checksum, long chunkOffset, long chunkSize) throws IOException {
        throw new IOException(messages[8]);
    }

    protected S3File2 resolveChildDirectory(String parentPath, String directoryName) {
        String childPath = VfsPaths.join(parentPath, directoryName);
        if (!childPath.endsWith(VfsPaths.separator())) {
            childPath = childPath + VfsPaths.separator();
        }
        BasicFileAttributes childAttributes = attributesOf(s3Client, childPath);
        if (childAttributes == File.Attributes.NULL) {
            childAttributes = File.Attributes.attributesFor(Type.DIRECTORY, 0, 0);
        }
        return new S3File2(s3Client, parentPath, directoryName, S3Path2.of(childPath), childAttributes);
    }

    protected S3File2 resolveChildFile(String parentPath, String fileName) {
        String childPath = VfsPaths.join(parentPath, fileName);
        BasicFileAttributes childAttr = attributesOf(s3Client, childPath);
        return new S3File2(s3Client, parentPath, fileName, S3Path2.of(childPath), childAttr);
    }

    protected void assertNotDirectory() throws IOException {
        if (isDirectory()) {
            throw new IOException();
        }
    }

    protected ObjectMetadata emptyObjectMetadata() {
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType(messages[4]);
        metadata.setContentLength(0);
        return metadata;
    }

    protected List<File> listBuckets() throws IOException {
        try {
            List<Bucket> buckets = s3Client.listBuckets();
            List<File> files = new LinkedList<>();
            for (Bucket b : buckets) {
                File child = fileFromBucket(b);
                files.add(child);
            }
            return files;
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    protected File fileFromBucket(Bucket bucket) {
        String bucketRelativePrefix = VfsPaths.joinRelative(relativePrefix, bucket.getName());
        String bucketAbsolutePath = VfsPaths.join(rootPath, bucketRelativePrefix);
        File.Attributes attributes = File.Attributes.attributesFor(Type.DIRECTORY,
                bucket.getCreationDate().getTime(), 0);
        return new S3File2(s3Client, rootPath, bucketRelativePrefix,
                S3Path2.of(bucketAbsolutePath), attributes);
    }

    protected List<File> listObjects() throws IOException {
        try {
            ListObjectsV2Request listObjectsV2Request = new ListObjectsV2Request()
                    .withBucketName(s3Path.bucket)
                    .withPrefix(s3Path.key)
                    .withDelimiter(VfsPaths.separator());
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
        for (S3ObjectSummary summary : result.getObjectSummaries()) {
            File child = fileFromSummary(summary);
            if (child != null) {
                files.add(child);
            }
        }

        for (String commonPrefix : result.getCommonPrefixes()) {
            File child = childDirectoryFromKey(commonPrefix);
            if (child != null && !containsPath(files, child)) {
                files.add(child);
            }
        }
    }

    protected boolean containsPath(List<File> files, File toCheck) {
        for (File f : files) {
            if (f.path().equals(toCheck.path())) {
                return true;
            }
        }
        return false;
    }

    protected File fileFromSummary(S3ObjectSummary summary) throws Exception {
        String normalizedPath = normalizeKey(summary.getKey());
        String relativeFilePath = VfsPaths.joinRelative(relativePrefix, normalizedPath);
        String absoluteFilePath = summary.getBucketName();
        absoluteFilePath = VfsPaths.join(VfsPaths.separator(), absoluteFilePath);
        absoluteFilePath = VfsPaths.join(absoluteFilePath, summary.getKey());
        if (normalizedPath.endsWith(VfsPaths.separator())) { // it is a fake directory
            absoluteFilePath += VfsPaths.separator();
        }
        S3Path2 path = S3Path2.of(absoluteFilePath);
        if (s3Path.equals(path)) {
            return null;
        }
        Type type = path.isDirectory() ? Type.DIRECTORY : Type.REGULAR;
        File.Attributes attributes = File.Attributes.attributesFor(type,
                summary.getLastModified() != null ? summary.getLastModified().getTime() : 0, summary.getSize());
        return new S3File2(s3Client, rootPath, relativeFilePath, path, attributes);
    }

    protected File childDirectoryFromKey(String commonPrefix) {
        String normalizedPath = normalizeKey(commonPrefix);
        String relativeFilePath = VfsPaths.joinRelative(relativePrefix, normalizedPath);
        String absoluteFilePath = VfsPaths.join(rootPath, relativeFilePath) + VfsPaths.separator();
        S3Path2 path = S3Path2.of(absoluteFilePath);
        if (s3Path.equals(path)) {
            return null;
        }
        BasicFileAttributes attributes = attributesOf(s3Client, absoluteFilePath);
        if (attributes == File.Attributes.NULL) {
            attributes = File.Attributes.attributesFor(Type.DIRECTORY, 0, 0);
        }
        return new S3File2(s3Client, rootPath, relativeFilePath, path, attributes);
    }

    protected String normalizeKey(String key) {
        String normalizedPath = VfsPaths.baseName(key);
        if (key.endsWith(VfsPaths.separator())) { // keep original if slash is present at the end
            normalizedPath += VfsPaths.separator();
        }
        return normalizedPath;
    }


    protected void moveChildrenTo(File newDirectoryFile) throws IOException {
        File newChildFile;
        try (DirectoryStream<File> stream = directoryStream()) {
            for (File child : stream) {
                if (child.isDirectory()) {
                    newChildFile = newDirectoryFile.relativeResolveDirectory(child.name());
                } else {
                    newChildFile = newDirectoryFile.relativeResolveFile(child.name());
                }
                child.rename(newChildFile.path());
            }
        }
    }

    private static final String[] messages;
}
