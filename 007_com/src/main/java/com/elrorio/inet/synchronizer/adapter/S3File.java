package com.elrorio.inet.synchronizer.adapter;

import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.Bucket;
import com.amazonaws.services.s3.model.CopyObjectRequest;
import com.amazonaws.services.s3.model.DeleteObjectRequest;
import com.amazonaws.services.s3.model.GetObjectMetadataRequest;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.ListObjectsV2Request;
import com.amazonaws.services.s3.model.ListObjectsV2Result;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.S3ObjectSummary;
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
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;

public class S3File extends File {

    final AmazonS3 s3Client;
    private final String bucketName;

    private final String prefix;
    private final boolean requesterPays;
    private final S3Location2 location;

    public S3File(AmazonS3 s3Client, String bucketName, String prefix, S3Location2 location, BasicFileAttributes attributes, boolean requesterPays) {
        super(attributes);
        Parameters.assertNotNull(s3Client);
        this.s3Client = s3Client;
        Parameters.assertNotNull(bucketName);
        this.bucketName = bucketName;
        Parameters.assertNotNull(prefix);
        this.prefix = prefix;
        Parameters.assertNotNull(location);
        this.location = location;
        this.requesterPays = requesterPays;
    }

    public static S3File ofDirectory(AmazonS3 s3Client, String pathToDirectory, boolean requesterPays) throws Exception {
        if (!pathToDirectory.endsWith(VfsPaths.separator()))
            pathToDirectory = pathToDirectory + VfsPaths.separator();
        BasicFileAttributes attributes = S3File.fetchAttributes(s3Client, pathToDirectory, requesterPays);
        return new S3File(s3Client, pathToDirectory, "", S3Location2.parse(pathToDirectory), attributes, requesterPays);
    }

    public static S3File ofFile(AmazonS3 s3Client, String path, boolean requesterPays) throws Exception {
        BasicFileAttributes attributes = S3File.fetchAttributes(s3Client, path, requesterPays);
        return new S3File(s3Client,path, "", S3Location2.parse(path), attributes, requesterPays);
    }

    private static BasicFileAttributes fetchAttributes(AmazonS3 s3Client, String path, boolean requesterPays) {
        try {
            S3Location2 location = S3Location2.parse(path);

            // For the root, return empty directory attributes
            if (location.isRoot()) {
                return File.Attributes.attributesFor(File.Type.DIRECTORY, 0L, 0L);
            }

            ObjectMetadata metadata = s3Client.getObjectMetadata(
                    new GetObjectMetadataRequest(location.bucket, location.key)
                            .withRequesterPays(requesterPays)
            );

            Type type = location.isDirectory() ? Type.DIRECTORY : Type.REGULAR;
            long lastModified = metadata.getLastModified() != null ? metadata.getLastModified().getTime() : 0L;

            return File.Attributes.attributesFor(type, lastModified, metadata.getContentLength());
        } catch (Exception ignored) {
            return File.Attributes.NULL;
        }
    }


    @Override
    public void close() {

    }

    /*
    Give the path of this file, built from its location.
     */
    @Override
    public String path() {
        String remainingTokens = VfsPaths.join(this.location.toString(), "");
        return !remainingTokens.isEmpty() ? remainingTokens : "";
    }


    @Override
    public String relativePath() {
        return prefix;
    }

    @Override
    public String name() {
        String groups = VfsPaths.baseName(this.location.toString());
        return !groups.isEmpty() ? groups : "";
    }


    @Override
    public boolean supportsResume() {
        return false;
    }

    @Override
    public S3File resolveDirectory(String path) {
        return this.childDirectory(bucketName, path);
    }

    @Override
    public S3File resolveFile(String path) {
        return this.childFile(this.bucketName, path);
    }

    @Override
    public S3File relativeResolveDirectory(String path) {
        return this.childDirectory(this.path(), path);
    }

    @Override
    public S3File relativeResolveFile(String path) {
        return this.childFile(this.path(), path);
    }

    /**
     * Finds the parent directory of the current file
     * @return the directory or null if this is already the root
     */
    @Override
    public S3File parent() {
        String path = this.location.toString();

        if (VfsPaths.isRoot(path)) {
            return null;
        }
        String noFileNamePath = VfsPaths.parent(path);

        if(!noFileNamePath.endsWith(VfsPaths.separator()))
        {
            noFileNamePath = noFileNamePath + VfsPaths.separator();
        }

        return new S3File(
                this.s3Client,
                noFileNamePath,
                "",
                S3Location2.parse(noFileNamePath),
                fetchAttributes(s3Client, noFileNamePath,requesterPays),
                requesterPays
        );
    }

    /**
     *  creates a directory in the s3
     */
    @Override
    public void createDirectory() throws IOException {
        if (location.isRoot()) return;

        try {
            if (!s3Client.doesBucketExistV2(location.bucket)) {
                s3Client.createBucket(location.bucket);
            }
            // Create a zero-byte placeholder object for each directory level of the key
            String keyPath = "";
            Scanner scanner = new Scanner(location.key).useDelimiter(VfsPaths.separator());
            while (scanner.hasNext()) {
                String pathSegment = scanner.next();
                keyPath = keyPath + pathSegment + VfsPaths.separator();
                if (!s3Client.doesObjectExist(location.bucket, keyPath)) {
                    s3Client.putObject(
                            new PutObjectRequest(
                                    location.bucket,
                                    keyPath,
                                    new ByteArrayInputStream(new byte[0]),
                                    emptyObjectMetadata()
                            )
                                    .withRequesterPays(requesterPays)
                    );
                }
            }
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    /**
     * Renames the file with the new name
     * @param newName the new name to use for this file
     * @throws IOException
     */
    @Override
    public S3File rename(String newName) throws IOException {
        S3File parent = this.parent();

        if (this.isDirectory()) {
            S3File newDir = parent.relativeResolveDirectory(newName);
            newDir.createDirectory();
            moveContentsTo(newDir);
            delete();
            return new S3File(
                    s3Client,
                    newDir.bucketName,
                    newDir.prefix,
                    newDir.location,
                    this.attributes,
                    requesterPays
            );
        } else {
            S3File newFile = parent.relativeResolveFile(newName);
            s3Client.copyObject(
                    new CopyObjectRequest(
                            this.location.bucket, this.location.key,
                            newFile.location.bucket, newFile.location.key
                    ).withRequesterPays(requesterPays)
            );
            delete();
            return new S3File(
                    s3Client,
                    newFile.bucketName,
                    newFile.prefix,
                    newFile.location,
                    this.attributes,
                    requesterPays
            );
        }
    }


    /**
     * Delete this file
     * @throws IOException
     * If the file is the root
     */
    @Override
    public void delete() throws IOException {
        if (location.isRoot()) {
            throw new IOException(strings[2]);
        }
        try {
            if (location.isBucket()) {
                // Top-level bucket
                s3Client.deleteBucket(location.bucket);
            } else {
                // Object notation
                s3Client.deleteObject(
                        new DeleteObjectRequest(location.bucket, location.key)
                                .withRequesterPays(this.requesterPays)
                );
            }
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    protected DirectoryStream<File> directoryStream() throws IOException {
        if (!this.isDirectory()) {
            throw new IOException();
        }
        List<File> results = location.isRoot()
                ? this.listBuckets()
                : this.listObjects();

        return new S3DirectoryStream(this, results);
    }

    @Override
    public InputStream inputStream() throws IOException {
        try {
            return s3Client.getObject(
                            new GetObjectRequest(location.bucket, location.key)
                                    .withRequesterPays(requesterPays)
                    ).getObjectContent();
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public String toString() {
        return strings[3] + s3Client +
                strings[0] + bucketName + '\'' +
                strings[7] + prefix + '\'' +
                strings[1] + location + '\'' +
                strings[8] + attributes +
                '}';
    }

    @Override
    protected InputStream sectionInputStream(long offset, long length) throws IOException {
        InputStream stream = this.inputStream();
        IoUtils.skip(stream, offset);
        return new LimitedInputStream(stream, length, true);
    }

    /**
     * Provides an output stream for writing object content to the S3 bucket.
     * <p>
     * Data written to the returned stream is passed through a pipe to an upload
     * that runs in a dedicated daemon thread.

     * @param startPosition ignored
     * @param length the total number of bytes to be written to the stream

     * @param appending ignored

     * @param modifiedTime the last modified time set in the object metadata


     * @return an OutputStream wrapping the object upload pipeline
     * @throws IOException if an I/O error occurs during stream creation
     */
    @Override
    protected OutputStream outputStream(long startPosition, long length, boolean appending, FileTime modifiedTime) throws IOException {
        PipedInputStream pipedInputStream = new PipedInputStream(65536);

        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentLength(length);
        metadata.setLastModified(new Date(modifiedTime.toMillis()));

        PutObjectRequest putObjectRequest = new PutObjectRequest(this.location.bucket, this.location.key, pipedInputStream, metadata)
                        .withRequesterPays(requesterPays);


        S3UploadTask uploadTask = new S3UploadTask(this, putObjectRequest);
        uploadTask.connect(pipedInputStream);

        Thread thread = new Thread(uploadTask);
        String threadName = String.format(strings[6], this.name());
        thread.setName(threadName);
        thread.setDaemon(true);
        thread.start();
        return uploadTask;
    }

    @Override
    protected void updateLastModifiedTime(FileTime fileTime) throws IOException {
        // Not supported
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
        throw new IOException(strings[4]);
    }

    @Override
    protected byte[] sectionalChecksum(Checksum checksum, long l) throws IOException {
        throw new IOException(strings[9]);
    }

    @Override
    protected byte[] sectionChecksum(Checksum checksum, long l, long l1) throws IOException {
        throw new IOException(strings[4]);
    }

    /**
     * Create metadata for an empty object
     * @return The empty ObjectMetadata.
     */
    protected ObjectMetadata emptyObjectMetadata() {
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType(strings[5]);
        metadata.setContentLength(0);
        return metadata;
    }

    /**
     * List all buckets
     */
    protected List<File> listBuckets() throws IOException
    {
        try {
            List<File> results = new LinkedList<>();

            for (Bucket bucket : s3Client.listBuckets()) {
                results.add(fromBucket(bucket));
            }

            return results;
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    /**
     * Convert S3 bucket to File
     * @param bucket The bucket to convert
     * @return The File representation
     */
    protected File fromBucket(Bucket bucket) {
        String bucketPrefix = VfsPaths.joinRelative(prefix, bucket.getName());
        String resolvedPath = VfsPaths.join(bucketName, bucketPrefix);
        File.Attributes attributes = File.Attributes.attributesFor(
                File.Type.DIRECTORY,
                bucket.getCreationDate().getTime(),
                0L
        );
         // Buckets are returned as directories
        return new S3File(
                s3Client,
                bucketName,
                bucketPrefix,
                 S3Location2.parse(resolvedPath),
                attributes,
                requesterPays
        );
    }


    /**
     * List the objects and common prefixes directly under this directory
     * @return List of the entries of this directory
     * @throws IOException If an I/O error occurs
     */
    protected List<File> listObjects() throws IOException {
        try {
            // create a list object requests object
            ListObjectsV2Request request = new ListObjectsV2Request()
                    .withBucketName(this.location.bucket)
                    .withPrefix(this.location.key)
                    .withDelimiter(VfsPaths.separator())
                    .withRequesterPays(this.requesterPays);

            List<File> result = new LinkedList<>();
            ListObjectsV2Result listObjectsV2Result;

            do {
                listObjectsV2Result = this.s3Client.listObjectsV2(request);
                this.collectResults(listObjectsV2Result, result);
                request.setContinuationToken(listObjectsV2Result.getNextContinuationToken());
            } while (listObjectsV2Result.isTruncated());

            return result;
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    protected void collectResults(ListObjectsV2Result listObjectsV2Result, List<File> result) throws Exception {
        Iterator<S3ObjectSummary> summaries = listObjectsV2Result.getObjectSummaries().iterator();

        String commonPrefix;
        while (summaries.hasNext()) {
            File summaryFile = this.fromSummary(summaries.next());
            if (summaryFile != null) {
                result.add(summaryFile);
            }
        }

        Iterator<String> prefixes = listObjectsV2Result.getCommonPrefixes().iterator();

        while(prefixes.hasNext()) {
            commonPrefix = prefixes.next();
            File f = this.fromPrefix(commonPrefix);
            if (f != null && !this.containsPath(result, f)) {
                result.add(f);
            }
        }
    }


    protected boolean containsPath(List<File> result, File f) {
        Iterator<File> iterator = result.iterator();

        File ff;
        do {
            if (!iterator.hasNext()) {
                return false;
            }
            ff = iterator.next();
        } while(!ff.path().equals(f.path()));

        return true;
    }


    protected File fromSummary(S3ObjectSummary summary) throws Exception {
        String normalizedKey = normalizeKey(summary.getKey());
        String filePrefix = VfsPaths.joinRelative(this.prefix, normalizedKey);
        String objectKey = VfsPaths.join(VfsPaths.separator(), summary.getBucketName());
        String fullObjectKey = VfsPaths.join(objectKey, summary.getKey());
        if (normalizedKey.endsWith(VfsPaths.separator())) {
            fullObjectKey = fullObjectKey + VfsPaths.separator();
        }

         S3Location2 objectLocation = S3Location2.parse(fullObjectKey);
        if (this.location.equals(objectLocation)) {
            return null;
        } else {
            Type type = objectLocation.isDirectory() ? Type.DIRECTORY : Type.REGULAR;
            long lastModified = summary.getLastModified() != null ? summary.getLastModified().getTime() : 0L;
            BasicFileAttributes attrs = File.Attributes.attributesFor(type, lastModified, summary.getSize());
            return new S3File(this.s3Client, this.bucketName, filePrefix, objectLocation, attrs, this.requesterPays);
        }
    }


   protected File fromPrefix(String commonPrefix) {
        String normalizedKey = this.normalizeKey(commonPrefix);
        String filePrefix = VfsPaths.joinRelative(this.prefix, normalizedKey);
        String objectKey = VfsPaths.join(this.bucketName, filePrefix) + VfsPaths.separator();
        S3Location2 objectLocation = S3Location2.parse(objectKey);
        if (this.location.equals(objectLocation)) {
            return null;
        } else {
            File.Attributes attrs = (File.Attributes) fetchAttributes(this.s3Client, objectKey, this.requesterPays);
            if (attrs == File.Attributes.NULL) {
                attrs = File.Attributes.attributesFor(File.Type.DIRECTORY, 0L, 0L);
            }

            return new S3File(this.s3Client, this.bucketName, filePrefix, objectLocation, attrs, this.requesterPays);
        }
    }

    protected String normalizeKey(String rawKey) {
        String normalizedKey = VfsPaths.baseName(rawKey);
        if (rawKey.endsWith(VfsPaths.separator())) {
            normalizedKey = normalizedKey + VfsPaths.separator();
        }

        return normalizedKey;
    }


    protected void moveContentsTo(File file) throws IOException {
        try (DirectoryStream<File> stream = this.directoryStream()) {
            Iterator<File> iterator = stream.iterator();

            while(iterator.hasNext()) {
                File f = iterator.next();
                File child;
                if (f.isDirectory()) {
                    child = file.relativeResolveDirectory(f.name());
                } else {
                    child = file.relativeResolveFile(f.name());
                }

                f.rename(child.path());
            }
        }
    }


    protected S3File childDirectory(String bucketName, String childName) {
        String childPath = VfsPaths.join(bucketName, childName);
        if (!childPath.endsWith(VfsPaths.separator())) {
            childPath = childPath + VfsPaths.separator();
        }

        BasicFileAttributes attrs = fetchAttributes(this.s3Client, childPath, this.requesterPays);
        if (attrs == File.Attributes.NULL) {
            attrs = File.Attributes.attributesFor(File.Type.DIRECTORY, 0L, 0L);
        }

         S3Location2 childLocation = S3Location2.parse(childPath);
        return new S3File(this.s3Client, bucketName, childName, childLocation, attrs, this.requesterPays);
    }


    protected S3File childFile(String bucketName, String childName) {
        String childPath = VfsPaths.join(bucketName, childName);

        BasicFileAttributes attrs = fetchAttributes(this.s3Client, childPath, this.requesterPays);
        S3Location2 objectLocation = S3Location2.parse(childPath);
        return new S3File(this.s3Client, bucketName, childName, objectLocation, attrs, this.requesterPays);
    }

    private static final String[] strings;

    // Decodes the packed string table: two blocks of length-prefixed chunks
    static {
        String[] decoded = new String[10];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\f';
        int offset = -1;
        int key = 40;
        boolean lastBlock = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 87;
                        break;
                    case 1:
                        mask = 78;
                        break;
                    case 2:
                        mask = 64;
                        break;
                    case 3:
                        mask = 35;
                        break;
                    case 4:
                        mask = 43;
                        break;
                    case 5:
                        mask = 127;
                        break;
                    default:
                        mask = 116;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\r';
            offset = -1;
            key = 45;
            lastBlock = true;
        }
        strings = decoded;
    }
}
