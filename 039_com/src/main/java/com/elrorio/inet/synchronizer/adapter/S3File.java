package com.elrorio.inet.synchronizer.adapter;

import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.Bucket;
import com.amazonaws.services.s3.model.ListObjectsV2Request;
import com.amazonaws.services.s3.model.ListObjectsV2Result;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.S3ObjectSummary;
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

public class S3File extends File {

    final AmazonS3 s3Client;
    private final String rootPath;
    private final String relativeBase;
    private final S3Path s3Path;

    public static S3File directoryOf(AmazonS3 s3Client, String path) throws Exception {
        if(!path.endsWith(VfsPaths.separator()))
            path += VfsPaths.separator();

        BasicFileAttributes attributes = attributesOf(s3Client, path);
        return new S3File(s3Client, path, "", S3Path.parse(path), attributes);
    }

    public static S3File fileOf(AmazonS3 s3Client, String path) throws Exception {
        BasicFileAttributes attributes = attributesOf(s3Client, path);

        return new S3File(s3Client, path, "", S3Path.parse(path), attributes);
    }

    private static BasicFileAttributes attributesOf(AmazonS3 s3Client, String path) {
        try {
            S3Path s3Path = S3Path.parse(path);

            if(s3Path.isRoot())
                return File.Attributes.attributesFor(File.Type.DIRECTORY, 0L, 0L);
            ObjectMetadata metadata = s3Client.getObjectMetadata(s3Path.bucket, s3Path.key);
            return File.Attributes.attributesFor(s3Path.isDirectory() ? Type.DIRECTORY : Type.REGULAR,metadata.getLastModified() != null ? metadata.getLastModified().getTime() : 0L,metadata.getContentLength());
        }
        catch (Exception ignore) {
            return File.Attributes.NULL;
        }
    }

    public S3File(AmazonS3 s3Client, String rootPath, String relativeBase, S3Path s3Path, BasicFileAttributes attributes) {
        super(attributes);
        Parameters.assertNotNull(s3Client);
        this.s3Client = s3Client;
        Parameters.assertNotNull(rootPath);
        this.rootPath = rootPath;
        Parameters.assertNotNull(relativeBase);
        this.relativeBase = relativeBase;
        Parameters.assertNotNull(s3Path);
        this.s3Path = s3Path;
    }

    @Override
    public void close() {
    }

    @Override
    public String path() {
        String path = VfsPaths.join(s3Path.toString(), "");
        return !path.isEmpty()?path:"";
    }

    @Override
    public String relativePath() {
        return relativeBase;
    }

    @Override
    public String name() {
        String name = VfsPaths.baseName(s3Path.toString());
        return name.isEmpty()?"":name;
    }

    @Override
    public boolean supportsResume() {
        return false;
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
    public S3File resolveDirectory(String name) {
        return directoryUnder(rootPath, name);
    }

    @Override
    public S3File resolveFile(String name) {
        return fileUnder(rootPath, name);
    }

    @Override
    public S3File relativeResolveDirectory(String name) {
        return directoryUnder(path(), name);
    }

    @Override
    public S3File relativeResolveFile(String name) {
        return fileUnder(path(), name);
    }

    @Override
    public S3File parent() {
        String pathString = s3Path.toString();
        if(VfsPaths.isRoot(pathString))
            return null;
        String parentPath = VfsPaths.parent(pathString);
        if(!parentPath.endsWith(VfsPaths.separator()))
            parentPath += VfsPaths.separator();
        return new S3File(this.s3Client, parentPath, "", S3Path.parse(parentPath), attributesOf(this.s3Client, parentPath));
    }

    @Override
    public void createDirectory() throws IOException {
        if(s3Path.isRoot())
            return;
        try {
            if(!s3Client.doesBucketExistV2(s3Path.bucket))
                s3Client.createBucket(s3Path.bucket);
            Scanner scanner = new Scanner(s3Path.key).useDelimiter(VfsPaths.separator());
            byte[] emptyData = new byte[0];
            String path = "";
            // creates a marker object for every level of the key
            while(scanner.hasNext()){
                String segment = scanner.next();
                path = path + segment + VfsPaths.separator();
                if(!s3Client.doesObjectExist(s3Path.bucket, path))
                    s3Client.putObject(s3Path.bucket, path, new ByteArrayInputStream(emptyData), this.directoryMetadata());
            }
        }
        catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public S3File rename(String newName) throws IOException {
        S3File parent = this.parent();
        if(this.isDirectory()) {
            S3File newDir = parent.relativeResolveDirectory(newName);
            newDir.createDirectory();
            this.moveContentsTo(newDir);
            this.delete();
            return new S3File(this.s3Client, newDir.rootPath, newDir.relativeBase, newDir.s3Path, this.attributes);
        }
        S3File newFile = parent.relativeResolveFile(newName);
        s3Client.copyObject(s3Path.bucket, s3Path.key, newFile.s3Path.bucket, newFile.s3Path.key);

        this.delete();
        return new S3File(this.s3Client, newFile.rootPath, newFile.relativeBase, newFile.s3Path, this.attributes);
    }

    @Override
    public void delete() throws IOException {
        if(s3Path.isRoot())
            throw new IOException(strings[7]);
        try {
            if (s3Path.isBucket()) {
                s3Client.deleteBucket(s3Path.bucket);
            } else {
                s3Client.deleteObject(s3Path.bucket, s3Path.key);
            }
        }
        catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    protected DirectoryStream<File> directoryStream() throws IOException {
        if(!this.isDirectory())
            throw new IOException();
        List<File> entries = s3Path.isRoot()?this.listBuckets():this.listObjects();
        return new ListingDirectoryStream(this, entries);
    }

    @Override
    public InputStream inputStream() throws IOException {
        assertNotDirectory();
        try {
            S3Object s3Object = s3Client.getObject(s3Path.bucket, s3Path.key);
            return s3Object.getObjectContent();
        }
        catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        String[] strings = S3File.strings;
        sb.append(strings[3]).append(s3Client);
        sb.append(strings[2]).append(rootPath).append('\'');
        sb.append(strings[9]).append(relativeBase).append('\'');
        sb.append(strings[1]).append(s3Path).append('\'');
        sb.append(strings[6]).append(attributes);
        sb.append('}');
        return sb.toString();
    }

    @Override
    protected byte[] checksum(File.Checksum checksum) throws Exception {
        throw new IOException(strings[5]);
    }

    @Override
    protected byte[] sectionalChecksum(File.Checksum checksum, long end) throws IOException {
        throw new IOException(strings[5]);
    }

    @Override
    protected byte[] sectionChecksum(File.Checksum checksum, long begin, long end) throws IOException {
        throw new IOException(strings[4]);
    }

    @Override
    protected InputStream sectionInputStream(long begin, long end) throws IOException {
        InputStream inputStream = this.inputStream();
        StreamUtils.skipFully(inputStream, begin);
        return new LimitedInputStream(inputStream, end, true);
    }

    @Override
    protected void updateLastModifiedTime(FileTime lastModifiedTime) throws IOException {
    }

    @Override
    protected OutputStream outputStream(long begin, long end, boolean truncate, FileTime lastModifiedTime) throws IOException {
        assertNotDirectory();
        PipedInputStream pipedInputStream = new PipedInputStream(0x10000);
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentLength(end);
        metadata.setLastModified(new Date(lastModifiedTime.toMillis()));
        PutObjectRequest putObjectRequest = new PutObjectRequest(s3Path.bucket, s3Path.key, pipedInputStream, metadata);
        S3UploadStream s3UploadStream = new S3UploadStream(this, putObjectRequest, null);
        s3UploadStream.connect(pipedInputStream);
        Thread uploaderThread = new Thread(s3UploadStream);
        uploaderThread.setName(String.format(strings[0], name()));
        uploaderThread.setDaemon(true);
        uploaderThread.start();
        return s3UploadStream;
    }

    protected void assertNotDirectory() throws IOException {
        if(isDirectory())
            throw new IOException();
    }

    protected ObjectMetadata directoryMetadata() {
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType(strings[8]);
        metadata.setContentLength(0L);
        return metadata;
    }

    protected List<File> listBuckets() throws IOException {
        try {
            Iterable<Bucket> buckets = s3Client.listBuckets();
            List<File> files = new LinkedList<File>();
            for (Bucket bucket : buckets) {
                File file = this.bucketFile(bucket);
                files.add(file);
            }
            return files;
        }
        catch (Exception e) {
            throw wrap(e);
        }
    }

    protected File bucketFile(Bucket bucket) {
        String relativePath = VfsPaths.joinRelative(relativeBase, bucket.getName());
        String path = VfsPaths.join(rootPath, relativePath);
        BasicFileAttributes attributes = File.Attributes.attributesFor(Type.DIRECTORY, bucket.getCreationDate().getTime(), 0L);
        return new S3File(s3Client, rootPath, relativePath, S3Path.parse(path), attributes);
    }

    protected List<File> listObjects() throws IOException {
        try {
            ListObjectsV2Request request = new ListObjectsV2Request();
            request.withBucketName(s3Path.bucket).withPrefix(s3Path.key).withDelimiter(VfsPaths.separator());
            List<File> files = new LinkedList<File>();
            ListObjectsV2Result result;
            do {
                result = s3Client.listObjectsV2(request);
                addListing(result, files);
                request.setContinuationToken(result.getNextContinuationToken());
            } while (result.isTruncated());
            return files;
        }
        catch (Exception e) {
            throw wrap(e);
        }
    }

    protected void addListing(ListObjectsV2Result result, List<File> files) throws Exception {
        Iterator iterator;
        for (iterator = result.getObjectSummaries().iterator(); iterator.hasNext(); ) {
            S3ObjectSummary summary = (S3ObjectSummary)iterator.next();

            File file = this.objectFile(summary);
            if(file == null)
                continue;
            files.add(file);
        }
        for (iterator = result.getCommonPrefixes().iterator(); iterator.hasNext(); ) {
            String commonPrefix = (String)iterator.next();

            File file = this.commonPrefixFile(commonPrefix);
            if(file == null || containsPath(files, file))
                continue;
            files.add(file);
        }
    }

    protected boolean containsPath(List<File> files, File file) {
        for (File f : files) {
            if(!f.path().equals(file.path()))
                continue;
            return true;
        }
        return false;
    }

    protected File objectFile(S3ObjectSummary summary) throws Exception {
        String filePath;
        String relativePath;
        String key = this.normalizeKey(summary.getKey());
        String path = VfsPaths.join(VfsPaths.separator(), summary.getBucketName());
        relativePath = VfsPaths.joinRelative(relativeBase, key);
        String objectPath = summary.getKey();
        filePath = VfsPaths.join(path, objectPath);
        if(key.endsWith(VfsPaths.separator()))
            filePath += VfsPaths.separator();
        S3Path s3Path = S3Path.parse(filePath);
        if(this.s3Path.equals(s3Path))
            return null;
        Type type = s3Path.isDirectory() ? Type.DIRECTORY : Type.REGULAR;
        long lastModified = summary.getLastModified() != null ? summary.getLastModified().getTime() : 0L;
        BasicFileAttributes attributes = File.Attributes.attributesFor(type, lastModified, summary.getSize());
        return new S3File(this.s3Client, rootPath, relativePath, s3Path, attributes);
    }

    protected File commonPrefixFile(String commonPrefix) {
        String key = this.normalizeKey(commonPrefix);
        String relativePath = VfsPaths.joinRelative(relativeBase, key);
        String filePath = VfsPaths.join(rootPath, relativePath) + VfsPaths.separator();
        S3Path s3Path = S3Path.parse(filePath);
        if(this.s3Path.equals(s3Path))
            return null;
        BasicFileAttributes attributes = attributesOf(s3Client, filePath);
        if(attributes == File.Attributes.NULL)
            attributes = File.Attributes.attributesFor(Type.DIRECTORY, 0L, 0L);
        return new S3File(this.s3Client, rootPath, relativePath, s3Path, attributes);
    }

    protected String normalizeKey(String key) {
        String normalizedKey = VfsPaths.baseName(key);
        if(key.endsWith(VfsPaths.separator()))
            normalizedKey += VfsPaths.separator();
        return normalizedKey;
    }

    protected void moveContentsTo(File newDir) throws IOException {
        try (DirectoryStream<File> dirStream = this.directoryStream()) {
            for (File child : dirStream) {
                File newChild = child.isDirectory() ? newDir.relativeResolveDirectory(child.name()) : newDir.relativeResolveFile(child.name());
                child.rename(newChild.path());
            }
        }
    }

    protected S3File directoryUnder(String base, String name) {
        String path = VfsPaths.join(base, name);
        if(!path.endsWith(VfsPaths.separator()))
            path += VfsPaths.separator();
        BasicFileAttributes attributes = attributesOf(this.s3Client, path);
        if(attributes == File.Attributes.NULL)
            attributes = File.Attributes.attributesFor(Type.DIRECTORY, 0L, 0L);
        return new S3File(this.s3Client, base, name, S3Path.parse(path), attributes);
    }

    protected S3File fileUnder(String base, String name) {
        String path = VfsPaths.join(base, name);
        BasicFileAttributes attributes = attributesOf(this.s3Client, path);
        return new S3File(this.s3Client, base, name, S3Path.parse(path), attributes);
    }

    private static final String[] strings;

    static {
        String[] stringArray = new String[10];
        int stringsCounter = 0;
        stringsCounter = decodeStrings("", 33, 85, stringArray, stringsCounter);
        decodeStrings("", 24, 51, stringArray, stringsCounter);
        strings = stringArray;
    }

    // Each block holds length-prefixed segments; the first segment's length is given separately.
    private static int decodeStrings(String data, int firstLength, int key, String[] target, int count) {
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = data.substring(position, position + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 40;
                        break;
                    case 1:
                        mask = 105;
                        break;
                    case 2:
                        mask = 99;
                        break;
                    case 3:
                        mask = 71;
                        break;
                    case 4:
                        mask = 7;
                        break;
                    case 5:
                        mask = 18;
                        break;
                    default:
                        mask = 117;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            target[count++] = new String(chars).intern();
            position += length;
            if (position >= data.length())
                return count;
            length = data.charAt(position);
            position++;
        }
    }
}
