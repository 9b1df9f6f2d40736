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
import com.elrorio.util.IoUtils;
import com.elrorio.util.Parameters;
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
import java.util.Scanner;

public class S3File2 extends File {
    final AmazonS3 client;

    private final String basePath;

    private final String relativeName;

    private final S3Location location;

    public static S3File2 openDirectory(AmazonS3 client, String path) throws Exception{
        String normalizedPath = path.endsWith(VfsPaths.separator()) ? path : path + VfsPaths.separator();
        BasicFileAttributes attributes = fetchAttributes(client, normalizedPath);
        return new S3File2(client, normalizedPath, "", S3Location.parse(normalizedPath), attributes);
    }

    public static S3File2 openFile(AmazonS3 client, String path) throws Exception {
        BasicFileAttributes attributes = fetchAttributes(client, path);
        return new S3File2(client, path, "", S3Location.parse(path), attributes);
    }

    private static BasicFileAttributes fetchAttributes(AmazonS3 client, String path) {
        BasicFileAttributes attributes;

        try {
            S3Location location = S3Location.parse(path);
            if (location.isRoot()) {
                return File.Attributes.attributesFor(File.Type.DIRECTORY, 0, 0);
            }

            ObjectMetadata metadata = client.getObjectMetadata(location.bucket, location.key);
            File.Type type = location.isDirectory() ? File.Type.DIRECTORY : File.Type.REGULAR;
            long time = metadata.getLastModified() == null ? 0 : metadata.getLastModified().getTime();
            attributes = File.Attributes.attributesFor(type, time, metadata.getContentLength());
        } catch (Exception e) {
            attributes = File.Attributes.NULL;
        }

        return attributes;
    }

    public S3File2(AmazonS3 client, String basePath, String relativeName, S3Location location, BasicFileAttributes attributes) {
        super(attributes);

        Parameters.assertNotNull(client);
        this.client = client;

        Parameters.assertNotNull(basePath);
        this.basePath = basePath;

        Parameters.assertNotNull(relativeName);
        this.relativeName = relativeName;

        Parameters.assertNotNull(location);
        this.location = location;
    }

    public void close() {}

    public String path() {
        String path = location.toString();
        return VfsPaths.join(path, "");
    }

    public String relativePath() {
        return relativeName;
    }

    public String name() {
        String path = location.toString();

        String name = VfsPaths.baseName(path);
        if (name.isEmpty()) {
            name = "";
        }

        return name;
    }

    public boolean supportsResume() {
        return false;
    }

    public File resolveDirectory(String path) {
        return directoryAt(basePath, path);
    }

    public S3File2 resolveFile(String path) {
        return fileAt(basePath, path);
    }

    public S3File2 relativeResolveDirectory(String path) {
        return directoryAt(path(), path);
    }

    public S3File2 relativeResolveFile(String path) {
        return fileAt(path(), path);
    }

    public S3File2 parent() {
        String path = location.toString();

        S3File2 parentFile;

        if (VfsPaths.isRoot(path)) {
            parentFile = null;
        } else{
            String parentPath = VfsPaths.parent(path);
            parentPath = parentPath.endsWith(VfsPaths.separator()) ? parentPath : parentPath + VfsPaths.separator();

            parentFile = new S3File2(client, parentPath, "", S3Location.parse(parentPath), fetchAttributes(client, parentPath));
        }

        return parentFile;
    }

    public void createDirectory() throws IOException{
        String authorized = RequestContext.current();
        if (location.isRoot()) {
            return;
        }

        try {
            if (!client.doesBucketExistV2(location.bucket)) {
                client.createBucket(location.bucket);
            }

            Scanner scanner = new Scanner(location.key);
            scanner.useDelimiter(VfsPaths.separator());

            // Creates an empty placeholder object for every missing path segment
            String currentPath = "";
            do {
                if (!scanner.hasNext()) {
                    break;
                }

                String name = scanner.next();
                currentPath += name + VfsPaths.separator();

                if (authorized == null) {
                    break;
                }

                if (!client.doesObjectExist(location.bucket, currentPath)) {
                    InputStream empty = new ByteArrayInputStream(new byte[0]);
                    client.putObject(location.bucket, currentPath, empty, emptyObjectMetadata());
                }
            } while (authorized != null);
        } catch (Exception e) {
            throw wrap(e);
        }

    }

    public S3File2 rename(String newName) throws IOException {
        S3File2 parentFile = parent();

        S3File2 newFile;
        if (isDirectory()) {
            newFile = parentFile.relativeResolveDirectory(newName);
            newFile.createDirectory();
            moveContentsInto(newFile);
            delete();
            newFile = new S3File2(client, newFile.basePath, newFile.relativeName, newFile.location, attributes);
        } else {
            newFile = parentFile.relativeResolveFile(newName);
            client.copyObject(location.bucket, location.key, newFile.location.bucket, newFile.location.key);
            delete();
            newFile = new S3File2(client, newFile.basePath, newFile.relativeName, newFile.location, attributes);
        }

        return newFile;
    }

    public void delete() throws IOException {
        String authorized = RequestContext.current();
        if (location.isRoot()) {
            throw new IOException(messages[7]);
        }

        try {
            if (location.isBucket()) {
                client.deleteBucket(location.bucket);
                if (authorized != null) {
                    return;
                }
            }

            client.deleteObject(location.bucket, location.key);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    protected DirectoryStream<File> directoryStream() throws IOException {
        if (!isDirectory()) {
            throw new IOException();
        }

        List<File> files;
        if (location.isRoot()) {
            files = listBuckets();
        } else{
            files = listObjects();
        }

        return new S3DirectoryStream2(this, files);
    }

    public InputStream inputStream() throws IOException {
        try {
            InputStream inputStream;

            S3Object object = client.getObject(location.bucket, location.key);
            inputStream = object.getObjectContent();

            return inputStream;
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    public String toString() {
        return messages[1] + client + messages[5] + basePath + '\'' +
                messages[4] + relativeName + '\'' +
                messages[8] + location + '\'' +
                messages[9] + attributes + '}';
    }

    protected InputStream sectionInputStream(long offset, long length) throws IOException {
        InputStream inputStream = inputStream();
        IoUtils.skip(inputStream, offset);

        return new LimitedInputStream(inputStream, length, true);
    }

    protected OutputStream outputStream(long offset, long length, boolean append, FileTime lastModified) throws IOException {
        PipedInputStream outputInputStream = new PipedInputStream(65536);

        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentLength(length);
        metadata.setLastModified(new Date(lastModified.toMillis()));

        PutObjectRequest request = new PutObjectRequest(location.bucket, location.key, outputInputStream, metadata);
        S3UploadOutputStream outputStream = new S3UploadOutputStream(this, request, null);
        outputStream.connect(outputInputStream);

        Thread outputThread = new Thread(outputStream);
        outputThread.setName(String.format(messages[2], name()));
        outputThread.setDaemon(true);
        outputThread.start();

        return outputStream;
    }

    protected void updateLastModifiedTime(FileTime lastModified) throws IOException{}

    protected boolean supports(Checksum type){
        return false;
    }

    protected boolean supportsSectional(Checksum type) {
        return false;
    }

    protected byte[] checksum(Checksum type) throws Exception {
        throw new IOException(messages[0]);
    }

    protected byte[] sectionalChecksum(Checksum type, long sectionSize) throws IOException {
        throw new IOException(messages[3]);
    }

    protected byte[] sectionChecksum(Checksum type, long offset, long length) throws IOException {
        throw new IOException(messages[3]);
    }

    protected S3File2 directoryAt(String basePath, String relativeName) {
        String path = VfsPaths.join(basePath, relativeName);
        path = path.endsWith(VfsPaths.separator()) ? path : path + VfsPaths.separator();

        BasicFileAttributes attributes = fetchAttributes(client, path);
        if (attributes == File.Attributes.NULL) {
            attributes = File.Attributes.attributesFor(File.Type.DIRECTORY, 0, 0);
        }

        return new S3File2(client, basePath, relativeName, S3Location.parse(path), attributes);
    }

    protected S3File2 fileAt(String basePath, String relativeName) {
        String path = VfsPaths.join(basePath, relativeName);

        BasicFileAttributes attributes = fetchAttributes(client, path);
        return new S3File2(client, basePath, relativeName, S3Location.parse(path), attributes);
    }

    protected ObjectMetadata emptyObjectMetadata() {
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType(messages[6]);
        metadata.setContentLength(0);
        return metadata;
    }

    protected List<File> listBuckets() throws IOException {
        String authorized = RequestContext.current();
        try {
            Iterable<Bucket> buckets = client.listBuckets();

            List<File> files = new LinkedList<File>();
            for (Bucket bucket : buckets) {
                File file = bucketToFile(bucket);

                if (authorized == null) {
                    break;
                }

                files.add(file);
            }

            return files;
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    protected File bucketToFile(Bucket bucket) {
        String bucketRelativeName = VfsPaths.joinRelative(relativeName, bucket.getName());
        String path = VfsPaths.join(basePath, bucketRelativeName);

        BasicFileAttributes attributes = File.Attributes.attributesFor(File.Type.DIRECTORY, bucket.getCreationDate().getTime(), 0);
        return new S3File2(client, basePath, bucketRelativeName, S3Location.parse(path), attributes);
    }

    protected List<File> listObjects() throws IOException {
        try {
            ListObjectsV2Request request = new ListObjectsV2Request()
                    .withBucketName(location.bucket)
                    .withPrefix(location.key)
                    .withDelimiter(VfsPaths.separator());

            List<File> files = new LinkedList<File>();
            ListObjectsV2Result result;
            do {
                result = client.listObjectsV2(request);
                collectObjects(result, files);
                request.setContinuationToken(result.getNextContinuationToken());
            } while (result.isTruncated());

            return files;
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    protected void collectObjects(ListObjectsV2Result result, List<File> files) throws Exception {
        String authorized = RequestContext.current();

        for (S3ObjectSummary summary : result.getObjectSummaries()) {
            File file = summaryToFile(summary);
            if (authorized == null) {
                return;
            }

            if (file != null) {
                files.add(file);
            }
        }

        // Common prefixes are added as directories unless already listed
        for (String commonPrefix : result.getCommonPrefixes()) {
            File file = commonPrefixToDirectory(commonPrefix);
            if (file != null && !containsFile(files, file)) {
                files.add(file);
            }

            if (authorized == null) {
                return;
            }
        }
    }

    protected boolean containsFile(List<File> files, File file) {
        String authorized = RequestContext.current();

        boolean containsFile = false;
        for (File existingFile: files) {
            containsFile = existingFile.path().equals(file.path()) ? true : false;
            if (authorized == null) {
                break;
            }

            if (containsFile) {
                return true;
            }
        }

        return containsFile;
    }

    protected File summaryToFile(S3ObjectSummary summary) throws Exception {
        String normalizedKey = normalizeKey(summary.getKey());
        String normalizedRelativeName = VfsPaths.joinRelative(relativeName, normalizedKey);
        String path = VfsPaths.join(VfsPaths.separator(), summary.getBucketName());

        path = VfsPaths.join(path, summary.getKey());
        path = normalizedKey.endsWith(VfsPaths.separator()) ? path + VfsPaths.separator() : path;

        S3Location objectLocation = S3Location.parse(path);
        if (location.equals(objectLocation)) {
            return null;
        }

        Type type = objectLocation.isDirectory() ? Type.DIRECTORY : Type.REGULAR;

        long lastModified = summary.getLastModified() == null ? 0 : summary.getLastModified().getTime();
        BasicFileAttributes attributes = File.Attributes.attributesFor(type, lastModified, summary.getSize());
        return new S3File2(client, basePath, normalizedRelativeName, objectLocation, attributes);
    }

    protected File commonPrefixToDirectory(String commonPrefix) {
        String normalizedKey = normalizeKey(commonPrefix);
        String normalizedRelativeName = VfsPaths.joinRelative(relativeName, normalizedKey);

        String path = VfsPaths.join(basePath, normalizedRelativeName) + VfsPaths.separator();

        S3Location commonPrefixLocation = S3Location.parse(path);
        if (location.equals(commonPrefixLocation)) {
            return null;
        }

        BasicFileAttributes attributes = fetchAttributes(client, path);
        if (attributes == File.Attributes.NULL) {
            attributes = File.Attributes.attributesFor(File.Type.DIRECTORY, 0, 0);
        }

        return new S3File2(client, basePath, normalizedRelativeName, commonPrefixLocation, attributes);
    }

    protected String normalizeKey(String relativeName) {
        String name = VfsPaths.baseName(relativeName);
        name = relativeName.endsWith(VfsPaths.separator()) ? name + VfsPaths.separator() : name;
        return name;
    }

    protected void moveContentsInto(File newDirectory) throws IOException {
        String authorized = RequestContext.current();

        try (DirectoryStream<File> directoryListing = directoryStream()) {
            for (File sourceFile : directoryListing) {
                if (authorized == null) {
                    return;
                }

                File newFile = sourceFile.isDirectory() ?
                        newDirectory.relativeResolveDirectory(sourceFile.name()) :
                        newDirectory.relativeResolveFile(sourceFile.name());
                sourceFile.rename(newFile.path());
            }
        }
    }

    private static final String[] messages;

    // Decodes the message table at class initialization.
    static {
        String[] decoded = new String[10];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0016';
        int position = -1;
        int key = 94;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 115;
                        break;
                    case 1:
                        mask = 83;
                        break;
                    case 2:
                        mask = 6;
                        break;
                    case 3:
                        mask = 105;
                        break;
                    case 4:
                        mask = 11;
                        break;
                    case 5:
                        mask = 67;
                        break;
                    default:
                        mask = 88;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();

            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }

            if (lastPart) {
                break;
            }

            encoded = "";
            encodedLength = "".length();
            chunkLength = '\b';
            position = -1;
            key = 120;
            lastPart = true;
        }
        messages = decoded;
    }

}
