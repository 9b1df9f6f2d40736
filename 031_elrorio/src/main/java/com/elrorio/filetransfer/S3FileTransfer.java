package com.elrorio.filetransfer;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.event.ProgressListener;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.kms.AWSKMSClientBuilder;
import com.amazonaws.services.kms.model.AliasListEntry;
import com.amazonaws.services.kms.model.ListAliasesRequest;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;
import com.amazonaws.services.s3.model.AbortMultipartUploadRequest;
import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.amazonaws.services.s3.model.Bucket;
import com.amazonaws.services.s3.model.CompleteMultipartUploadRequest;
import com.amazonaws.services.s3.model.InitiateMultipartUploadRequest;
import com.amazonaws.services.s3.model.InitiateMultipartUploadResult;
import com.amazonaws.services.s3.model.ListObjectsRequest;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PartETag;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.S3ObjectInputStream;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.elrorio.Base64Format;
import com.elrorio.util.Time;
import com.elrorio.FileUtils;
import com.elrorio.Preconditions;
import com.elrorio.inet.UnixPaths;
import com.elrorio.Clock;
import com.elrorio.StreamUtils;
import com.elrorio.ThreadFactories;
import com.elrorio.Loggers;
import com.elrorio.TransferJob;
import com.elrorio.FileStreams;
import com.elrorio.StreamHasher;
import com.elrorio.Digests;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Scanner;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.SecretKey;

public class S3FileTransfer extends AbstractFileTransfer {

    private static final String emptyString = "";
    private static final int bufferSize = 1024;
    private static final String emptyPrefix = "";
    private static final Time pollTimeout;
    private static final int forbiddenStatusCode = 403;
    private static final String directoryContentType = xorChars(toChars(""));
    // 100 MB limit below which a single-part upload is used
    private static final long singlePartUploadLimit = 100 * 1024 * 1024;
    // 8 MB parts
    private static final int partSize = 8 * 1024 * 1024;
    private static final String[] messages3 = new String[9];

    private ClientConfiguration clientConfiguration;
    private ClientCustomizer customizer;
    RequestHook requestHook;
    String endpoint;
    private String region;

    private String currentDir;

    SecretKey encryptionKey;

    AmazonS3 s3Client;

    private volatile DirectoryTransfer2 uploadDirTask;
    private volatile MultiThreadedTransfer downloadDirTask;

    /**
     * @param accessKey       Amazon S3 access key
     * @param secretKey       Amazon S3 secret key
     */
    public S3FileTransfer(String accessKey, String secretKey, ClientConfiguration clientConfiguration, Logger logger) {
        this(null, null, 0, null, null, accessKey, secretKey, clientConfiguration,
                ClientCustomizer.DEFAULT, RequestHook.DEFAULT, null,
                Regions.DEFAULT_REGION.getName(), bufferSize, false, false, emptyFile, emptyPrefix, logger,
                Collections.<FileTransferListener>emptySet());
    }

    public S3FileTransfer(String accessKey, String secretKey, ClientConfiguration clientConfiguration) {
        this(accessKey, secretKey, clientConfiguration, Loggers.ofLevel(Level.OFF));
    }

    public S3FileTransfer(String accessKey, String secretKey) {
        this(accessKey, secretKey, new ClientConfiguration());
    }

    public S3FileTransfer(String host, String user, int port, String proxyHost, String proxyUser,
                          String accessKey, String secretKey, ClientConfiguration clientConfiguration,
                          ClientCustomizer customizer, RequestHook requestHook, String endpoint, String region,
                          int timeout, boolean uploadTimestamps, boolean downloadTimestamps,
                          File localDirectory, String currentDir,
                          Logger logger, Set<FileTransferListener> listeners) {
        super(host, user, port, proxyHost, proxyUser, null, 0, 0L, accessKey, secretKey, timeout,
                false, 2, null,
                uploadTimestamps, downloadTimestamps, TimeZone.getDefault(), localDirectory, logger, listeners);
        Preconditions.checkNotNull(clientConfiguration);
        this.clientConfiguration = clientConfiguration;
        Preconditions.checkNotNull(customizer);
        this.customizer = customizer;
        Preconditions.checkNotNull(requestHook);
        this.requestHook = requestHook;
        this.endpoint = endpoint;
        Preconditions.checkNotNull((Object) region);
        this.region = region;
        Preconditions.checkNotNull((Object) currentDir);
        this.currentDir = currentDir;
    }

    public ClientCustomizer getCustomizer() {
        return customizer;
    }

    public void setCustomizer(ClientCustomizer customizer) {
        Preconditions.checkNotNull(customizer);
        this.customizer = customizer;
    }

    public RequestHook getRequestHook() {
        return requestHook;
    }

    public void setRequestHook(RequestHook requestHook) {
        Preconditions.checkNotNull(requestHook);
        this.requestHook = requestHook;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        Preconditions.checkNotNull((Object) region);
        this.region = region;
    }

    @Override
    public Object getImplementation() {
        return s3Client;
    }

    @Override
    public CopyableFileTransfer copy() {
        return new S3FileTransfer(host, user, port, proxyHost, proxyUser, accessKey, secretKey,
                clientConfiguration, customizer, requestHook, endpoint, region, retryCount,
                uploadTimestamps, downloadTimestamps,
                localDirectory.toFile(), currentDir, logger, listeners);
    }

    public void runSession() throws TransferException {
        try {
            if (!isConnected()) {
                connect();
            }

            checkConnection();

        } finally {
            disconnect();
        }
    }

    @Override
    public S3FileTransfer connect() throws TransferException {
        try {
            createClient();
            executor = Executors.newCachedThreadPool(ThreadFactories.named(messages3[3]));
            fireEvent(new FileTransferConnectedEvent(this, initialDirectory));
        } catch (Exception ce) {
            clearClient();
            clearConnectionSettings();
            throw wrapException(ce);
        }

        return this;
    }

    @Override
    public void disconnect() throws TransferException {
        if (s3Client == null) return;

        clearClient();
        clearConnectionSettings();
        fireEvent(new FileTransferDisconnectedEvent(this, initialDirectory));
    }

    @Override
    public boolean isConnected() {
        return s3Client != null;
    }

    @Override
    public String getDir() {
        return currentDir;
    }

    @Override
    public void setDir(String dir) throws TransferException {
        try {
            currentDir = resolveDirPath(dir).toString();
            fireEvent(new FileTransferChangeDirEvent(this, currentDir));
        } catch (Exception ce) {
            throw wrapException(ce);
        }
    }

    @Override
    public void setDirUp() throws TransferException {
        String parent = UnixPaths.parentOf(currentDir);
        currentDir = parent.isEmpty() ? emptyString : parent;
        fireEvent(new FileTransferChangeDirEvent(this, currentDir));
    }

    public Enumeration<RemoteFileInfo> listDirectory(String dir, String filter) throws TransferException {
        try {
            S3Path abs = resolveDirPath(dir);
            if (abs.isRoot()) {
                return listBucketsMatching(filter).elements();
            } else {
                ListObjectsRequest req = new ListObjectsRequest().withBucketName(abs.bucket).withPrefix(abs.key)
                        .withDelimiter(UnixPaths.separator());
                ObjectListing resp = s3Client.listObjects(req);

                Vector<RemoteFileInfo> entries = new Vector<RemoteFileInfo>();
                collectListing(resp, abs, filter, entries);
                while (resp.isTruncated()) {
                    resp = s3Client.listNextBatchOfObjects(resp);
                    collectListing(resp, abs, filter, entries);
                }
                return entries.elements();
            }
        } catch (Exception ce) {
            throw wrapException(ce);
        }
    }

    @Override
    public Enumeration<RemoteFileInfo> getDirListing(String filter) throws TransferException {
        return listDirectory(currentDir, filter);
    }

    @Override
    public Vector<RemoteFileInfo> getRemoteFileList(String filter) throws TransferException {
        FileListTask filesListTask = new FileListTask(filter, UnixPaths.separator());
        return new Vector<RemoteFileInfo>(filesListTask.applyTo(this).getFiles());
    }

    @Override
    public void makeDirRecursive(String dir) throws TransferException {
        int flag = FileTransferEvent.flag;
        try {
            S3Path abs = resolveDirPath(dir);
            if (abs.isRoot()) return;

            if (!s3Client.doesBucketExistV2(abs.bucket)) {
                s3Client.createBucket(abs.bucket);
            }

            Scanner scanner = new Scanner(abs.key).useDelimiter(UnixPaths.separator());
            byte[] emptyContent = new byte[0];
            String prefix = "";
            while (scanner.hasNext()) {
                prefix = prefix + scanner.next() + UnixPaths.separator();
                if (!s3Client.doesObjectExist(abs.bucket, prefix)) {
                    s3Client.putObject(abs.bucket, prefix, new ByteArrayInputStream(emptyContent), createDirMetadata());
                }
                if (flag != 0) {
                    return;
                }
            }
        } catch (Exception ce) {
            throw wrapException(ce);
        }
    }

    @Override
    public void removeDir(String dir) throws TransferException {
        try {
            S3Path abs = resolveDirPath(dir);
            if (abs.isBucket()) {
                s3Client.deleteBucket(abs.bucket);
                if (FileTransferEvent.flag == 0) {
                    return;
                }
            }

            s3Client.deleteObject(abs.bucket, abs.key);
        } catch (Exception ce) {
            throw wrapException(ce);
        }
    }

    @Override
    public void deleteDir(String dir, boolean recursive) throws TransferException {
        if (recursive) {
            RecursiveDeleteTask deleteTask = new RecursiveDeleteTask(dir);
            deleteTask.applyTo(this);
            if (FileTransferEvent.flag == 0) {
                return;
            }
        }

        removeDir(dir);
    }

    @Override
    public boolean exists(String name) throws TransferException {
        try {
            S3Path abs = resolveFilePath(name);
            if (abs.isRoot()) return true;

            if (abs.isBucket()) return s3Client.doesBucketExistV2(abs.bucket);

            return s3Client.doesObjectExist(abs.bucket, abs.key) ||
                    s3Client.doesObjectExist(abs.bucket, abs.key + UnixPaths.separator());
        } catch (Exception ce) {
            throw wrapException(ce);
        }
    }

    @Override
    public boolean isDirectory(String dir) throws TransferException {
        try {
            S3Path abs = resolveDirPath(dir);
            if (abs.isRoot()) return true;
            if (abs.isBucket()) return s3Client.doesBucketExistV2(abs.bucket);

            return s3Client.doesObjectExist(abs.bucket, abs.key);
        } catch (Exception ce) {
            throw wrapException(ce);
        }
    }

    @Override
    public long getFilesize(String filepath) throws TransferException {
        try {
            S3Path abs = resolveFilePath(filepath);
            return s3Client.getObjectMetadata(abs.bucket, abs.key).getContentLength();
        } catch (Exception ce) {
            throw wrapException(ce);
        }
    }

    @Override
    public Date getFileTimestamp(String filepath) throws TransferException {
        try {
            S3Path abs = resolveFilePath(filepath);
            ObjectMetadata objectMetadata = s3Client.getObjectMetadata(abs.bucket, abs.key);
            return objectMetadata.getLastModified() != null ? objectMetadata.getLastModified() : new Date(0L);
        } catch (Exception ce) {
            throw wrapException(ce);
        }
    }

    @Override
    public void setFileTimestamp(String filepath, Date timestamp) throws TransferException {
        throw new TransferException(messages3[1]);
    }

    @Override
    public boolean sameChecksum(File localFile, String filepath) throws TransferException {
        try {
            String localChecksum = computeMd5(localFile);
            S3Path abs = resolveFilePath(filepath);
            String remoteChecksum = s3Client.getObjectMetadata(abs.bucket, abs.key).getContentMD5();
            if (remoteChecksum == null) {
                throw new Exception(messages3[2]);
            }
            return localChecksum.equals(remoteChecksum);
        } catch (Exception ce) {
            throw wrapException(ce);
        }
    }

    @Override
    public void renameFile(String name, String newName) throws TransferException {
        try {
            S3Path from = resolveFilePath(name);
            S3Path to = resolveFilePath(newName);
            if (from.equals(to)) return;
            s3Client.copyObject(from.bucket, from.key, to.bucket, to.key);
            s3Client.deleteObject(from.bucket, from.key);
            fireEvent(new FileTransferRenameFileEvent(this, name, newName, currentDir));
        } catch (Exception ce) {
            throw wrapException(ce);
        }
    }

    @Override
    public void deleteFile(String name) throws TransferException {
        try {
            S3Path abs = resolveFilePath(name);
            s3Client.deleteObject(abs.bucket, abs.key);
        } catch (Exception ce) {
            throw wrapException(ce);
        }
    }

    @Override
    public File download(String source, String target) throws TransferException {
        File downloadedFile = null;
        S3ObjectInputStream inputStream = null;
        TransferJob transferJob = null;

        try {
            S3Path abs = resolveFilePath(target);
            S3Object file = s3Client.getObject(abs.bucket, abs.key);
            inputStream = file.getObjectContent();

            downloadedFile = resolveLocalFile(source);
            transferJob = new TransferJob(FileStreams.openOutput(downloadedFile, 0L, true), true,
                    new DownloadProgressHandler(this, target, downloadedFile));


            long startTime = Clock.now();
            StreamUtils.copyStream(inputStream, transferJob, retryCount);
            long time = Clock.elapsedSince(startTime);
            fireDownloadEvent(target, downloadedFile.getAbsolutePath(), transferJob.getByteCount(), time);

            applyLocalTimestamp(downloadedFile, file.getObjectMetadata().getLastModified().getTime());

            return downloadedFile;
        } catch (Exception ce) {
            fireOperationEvent(target, source);
            throw wrapException(ce);
        } finally {
            StreamUtils.closeQuietly(inputStream);
            StreamUtils.closeQuietly(transferJob);
        }
    }

    @Override
    public void resumeDownload(OutputStream outputStream, String name, long downloadCount) throws TransferException {
        InputStream inputStream = null;
        try {
            S3Path abs = resolveFilePath(name);
            inputStream = s3Client.getObject(abs.bucket, abs.key).getObjectContent();
            inputStream.skip(downloadCount);

            TransferJob transferJob = new TransferJob(outputStream, false, new StreamDownloadProgressHandler(this, name));
            long startTime = Clock.now();
            StreamUtils.copyStream(inputStream, outputStream, retryCount);
            long time = Clock.elapsedSince(startTime);
            fireDownloadEvent(name, emptyString, transferJob.getByteCount(), time);
        } catch (Exception ce) {
            fireOperationEvent(name, emptyString);
            throw wrapException(ce);
        } finally {
            StreamUtils.closeQuietly(inputStream);
        }
    }

    @Override
    public void resumeDownload(String source, String target, long downloadCount) throws TransferException {
        InputStream inputStream = null;
        TransferJob transferJob = null;

        try {
            S3Path abs = resolveFilePath(target);
            S3Object file = s3Client.getObject(abs.bucket, abs.key);
            inputStream = file.getObjectContent();
            inputStream.skip(downloadCount);

            File downloadedFile = resolveLocalFile(source);
            transferJob = new TransferJob(FileStreams.openOutput(downloadedFile, downloadedFile.exists() ? downloadedFile.length() : 0L, true), true,
                    new ResumeDownloadProgressHandler(this, target, downloadedFile, downloadCount));
            long startTime = Clock.now();
            StreamUtils.copyStream(inputStream, transferJob, retryCount);
            long time = Clock.elapsedSince(startTime);
            fireDownloadEvent(target, downloadedFile.getAbsolutePath(), transferJob.getByteCount(), time);

            applyLocalTimestamp(downloadedFile, file.getObjectMetadata().getLastModified().getTime());

        } catch (Exception ce) {
            fireOperationEvent(target, source);
            throw wrapException(ce);
        } finally {
            StreamUtils.closeQuietly(inputStream);
            StreamUtils.closeQuietly(transferJob);
        }
    }

    @Override
    public void downloadDir(String dir, int maxDepth, boolean recursive, int threads) throws TransferException {
        S3Path r = resolveDirPath(dir);
        downloadDirTask = new MultiThreadedTransfer(DirectoryTransferMode.DEFAULT, r.toString(),
                recursive, downloadTimestamps, Math.max(maxDepth + 1, 1), pollTimeout, UnixPaths.separator(),
                threads > 0 ? Integer.valueOf(threads) : null);
        downloadDirTask.applyTo(this);
    }

    @Override
    public void uploadStream(InputStream inputStream, long size, String filepath, boolean append)
            throws TransferException {
        if (append) {
            throw new TransferException(messages3[4]);
        }

        if (size <= 0L || size >= singlePartUploadLimit) {
            File tempFile = null;
            try {
                tempFile = File.createTempFile(messages3[8], messages3[7]);
                StreamUtils.copyToFile(inputStream, tempFile);
                upload(tempFile, filepath, append);
            } catch (Exception e) {
                throw wrapException(e);
            } finally {
                FileUtils.deleteQuietly(tempFile);
            }

            return;
        }

        try {
            S3Path abs = resolveFilePath(filepath);
            if (abs.isBucket()) {
                throw new TransferException(messages3[5]);
            }

            ObjectMetadata objectMetadata = new ObjectMetadata();
            objectMetadata.setContentLength(size);

            ProgressListener progressListener = createProgressListener(filepath, currentDir, emptyString, 0L, size);
            PutObjectRequest uploadRequest = new PutObjectRequest(abs.bucket, abs.key, inputStream, objectMetadata)
                    .withGeneralProgressListener(progressListener);
            requestHook.apply(uploadRequest, this);

            long startTime = Clock.now();
            s3Client.putObject(uploadRequest);
            long time = Clock.elapsedSince(startTime);
            fireUploadEvent(emptyString, filepath, size, time);
        } catch (Exception ce) {
            fireFailedEvent(emptyString, filepath);
            throw wrapException(ce);
        }
    }

    @Override
    public void upload(File localFile, String filepath, boolean append) throws TransferException {
        int flag = FileTransferEvent.flag;
        if (append) {
            throw new TransferException(messages3[4]);
        }

        try {
            S3Path abs = resolveFilePath(filepath);
            if (abs.isBucket()) {
                throw new TransferException(messages3[5]);
            }

            long fileSize = localFile.length();
            ObjectMetadata objectMetadata = new ObjectMetadata();
            objectMetadata.setLastModified(new Date(localFile.lastModified()));
            ProgressListener progressListener = createProgressListener(filepath, currentDir,
                    localFile.getAbsolutePath(), 0L, fileSize);

            if (fileSize < singlePartUploadLimit) {
                objectMetadata.setContentLength(fileSize);

                PutObjectRequest uploadRequest = new PutObjectRequest(abs.bucket, abs.key, localFile)
                        .withMetadata(objectMetadata)
                        .withGeneralProgressListener(progressListener);
                requestHook.apply(uploadRequest, this);

                long startTime = Clock.now();
                s3Client.putObject(uploadRequest);
                long time = Clock.elapsedSince(startTime);
                fireUploadEvent(localFile.getAbsolutePath(), filepath, fileSize, time);
                if (flag == 0) {
                    return;
                }
            }

            InitiateMultipartUploadRequest initiateUploadRequest =
                    new InitiateMultipartUploadRequest(abs.bucket, abs.key).withObjectMetadata(objectMetadata);
            requestHook.apply(initiateUploadRequest, this);
            InitiateMultipartUploadResult initiateUploadResult = s3Client.initiateMultipartUpload(initiateUploadRequest);

            List<PartETag> partETags = new ArrayList<PartETag>();
            int parts = (int)(fileSize / partSize + (fileSize % partSize > 0 ? 1 : 0));
            CountDownLatch latch = new CountDownLatch(parts);
            AtomicReference<Exception> error = new AtomicReference<Exception>();

            ExecutorService executorService = Executors.newFixedThreadPool(
                    Math.min(parts, Runtime.getRuntime().availableProcessors()),
                    ThreadFactories.named(messages3[6])
            );

            long startTime = Clock.now();
            long i = 0L;
            for (int part = 1; i < fileSize; part++) {
                long offset = i;
                long length = Math.min(partSize, fileSize - i);
                UploadPartJob uploadPartJob = new UploadPartJob(this, abs, initiateUploadResult, part, offset, length,
                        localFile, objectMetadata, progressListener, partETags, error, latch);
                executorService.submit(uploadPartJob);
                i += length;
                if (flag != 0) {
                    break;
                }
            }

            latch.await();
            executorService.shutdownNow();

            if (error.get() == null) {
                CompleteMultipartUploadRequest completeRequest = new CompleteMultipartUploadRequest(
                        abs.bucket, abs.key, initiateUploadResult.getUploadId(), partETags);
                s3Client.completeMultipartUpload(completeRequest);
                long time = Clock.elapsedSince(startTime);
                fireUploadEvent(localFile.getAbsolutePath(), filepath, fileSize, time);
                if (flag == 0) {
                    return;
                }
            }

            // abort upload in case of process failure
            AbortMultipartUploadRequest abortMultipartUploadRequest =
                    new AbortMultipartUploadRequest(abs.bucket, abs.key, initiateUploadResult.getUploadId());
            s3Client.abortMultipartUpload(abortMultipartUploadRequest);
            throw error.get();
        } catch (Exception ce) {
            fireFailedEvent(localFile.getAbsolutePath(), filepath);
            throw wrapException(ce);
        }
    }

    @Override
    public void resumeUpload(InputStream is, long size, String name, long resumeCount) throws TransferException {
        if (resumeCount != 0L) {
            throw new TransferException(messages3[0]);
        }
        uploadStream(is, size, name, false);
    }

    @Override
    public void resumeUpload(File localFile, String filepath, long uploadCount) throws TransferException {
        if (uploadCount != 0L) {
            throw new TransferException(messages3[0]);
        }
        upload(localFile, filepath, false);
    }

    @Override
    public String uploadUnique(InputStream stream, String name) throws TransferException {
        try {
            UniqueNameGenerator generator = new UniqueNameGenerator(name);
            String uniqueName = generator.applyTo(this).getUniqueName();
            uploadStream(stream, stream.available(), uniqueName, false);
            return uniqueName;
        } catch (Exception ce) {
            throw wrapException(ce);
        }
    }

    @Override
    public void uploadDir(File localDir, int maxDepth, boolean recursive, String allowedFilesPattern, int threads)
            throws TransferException {
        uploadDirTask = new DirectoryTransfer2(
                DirectoryTransferMode.DEFAULT, localDir, allowedFilesPattern, recursive, uploadTimestamps,
                Math.max(maxDepth + 1, 1), pollTimeout, threads > 0 ? Integer.valueOf(threads) : null);
        uploadDirTask.applyTo(this);
    }

    @Override
    public void abortUploadThreads() {
        DirectoryTransfer2 task = uploadDirTask;
        if (task != null) {
            task.abortAll();
        }
    }

    @Override
    public void abortUploadThread(String filename) {
        DirectoryTransfer2 task = uploadDirTask;
        if (task != null) {
            task.abort(new File(filename));
        }
    }

    @Override
    public void abortDownloadThreads() {
        MultiThreadedTransfer task = downloadDirTask;
        if (task != null) {
            task.abortAll();
        }
    }

    @Override
    public void abortDownloadThread(String filename) {
        MultiThreadedTransfer task = downloadDirTask;
        if (task != null) {
            task.abort(filename);
        }
    }

    public String[] getKmsKeyAliases() throws TransferException {
        int flag = FileTransferEvent.flag;
        try {
            AWSKMSClientBuilder clientBuilder = AWSKMSClientBuilder.standard();
            clientBuilder.withClientConfiguration(clientConfiguration);
            clientBuilder.withRegion(region);
            customizer.customize(clientBuilder, this);

            List<AliasListEntry> aliases = clientBuilder.build().listAliases(new ListAliasesRequest()).getAliases();

            String[] result = new String[aliases.size()];
            int i = 0;
            for (AliasListEntry alias : aliases) {
                result[i++] = alias.getAliasName();
                if (flag != 0) {
                    break;
                }
            }

            return result;
        } catch (Exception ce) {
            throw wrapException(ce);
        }
    }

    protected void createClient() throws Exception {
        AmazonS3ClientBuilder clientBuilder = AmazonS3ClientBuilder.standard();
        clientBuilder.withClientConfiguration(clientConfiguration);
        clientBuilder.withRegion(region);
        customizer.customize(clientBuilder, this);

        s3Client = clientBuilder.build();
    }

    protected void clearClient() {
        s3Client = null;
    }

    private S3Path resolveDirPath(String dir) {
        String path = UnixPaths.resolve(currentDir, dir);
        if (!path.endsWith(emptyPrefix)) {
            path = path + emptyPrefix;
        }
        return S3Path.parse(path);
    }

    private S3Path resolveFilePath(String filepath) {
        return S3Path.parse(UnixPaths.resolve(
                currentDir, filepath
        ));
    }

    private Vector<RemoteFileInfo> listBucketsMatching(String filter) {
        int flag = FileTransferEvent.flag;
        List<Bucket> buckets = s3Client.listBuckets();
        Vector<RemoteFileInfo> entries = new Vector<RemoteFileInfo>();
        for (Bucket bucket : buckets) {
            if (bucket.getName().matches(filter)) {
                RemoteFileInfo entry = bucketToEntry(bucket);
                entries.add(entry);
            }
            if (flag != 0) {
                return entries;
            }
        }
        return entries;
    }

    private RemoteFileInfo bucketToEntry(Bucket bucket) {
        String name = bucket.getName();
        Date lastModified = bucket.getCreationDate();
        return new RemoteFileInfo(name, emptyPrefix, true, false, 0L, lastModified, true, true);
    }

    private void collectListing(ObjectListing resp, S3Path abs, String filter, Vector<RemoteFileInfo> entries) {
        int flag = FileTransferEvent.flag;
        for (S3ObjectSummary s : resp.getObjectSummaries()) {
            RemoteFileInfo entry = summaryToEntry(s, abs);
            if (entry != null && entry.getFilename().matches(filter)) {
                entries.add(entry);
            }
            if (flag != 0) {
                break;
            }
        }
        for (String p : resp.getCommonPrefixes()) {
            RemoteFileInfo entry = prefixToEntry(p, abs);
            if (entry != null && !containsEntry(entries, entry)) {
                entries.add(entry);
            }
            if (flag != 0) {
                break;
            }
        }
    }

    private RemoteFileInfo summaryToEntry(S3ObjectSummary s, S3Path abs) {
        String name = normalizeKey(s.getKey());
        String fullpath = UnixPaths.resolve(UnixPaths.resolve(UnixPaths.separator(), s.getBucketName()), s.getKey());
        if (name.endsWith(UnixPaths.separator())) {
            fullpath = fullpath + UnixPaths.separator();
        }
        S3Path parsedPath = S3Path.parse(fullpath);
        if (abs.equals(parsedPath)) {
            return null;
        }
        return new RemoteFileInfo(UnixPaths.fileName(name), emptyPrefix, name.endsWith(UnixPaths.separator()), false,
                s.getSize(), s.getLastModified(), true, true);
    }

    private RemoteFileInfo prefixToEntry(String p, S3Path abs) {
        String name = normalizeKey(p);

        S3Path parsedPath = S3Path.parse(UnixPaths.resolve(
                            UnixPaths.resolve(UnixPaths.separator(), abs.bucket), p
                        ) + UnixPaths.separator());

        if (abs.equals(parsedPath)) {
            return null;
        }

        Date lastModified = new Date(0L);
        try {
            ObjectMetadata objectMetadata = s3Client.getObjectMetadata(abs.bucket, abs.key);
            if (objectMetadata.getLastModified() != null) {
                lastModified = objectMetadata.getLastModified();
            }
        } catch (Exception e) {
            // leave last modified date to the epoch
        }

        return new RemoteFileInfo(UnixPaths.fileName(name), emptyPrefix,
                name.endsWith(UnixPaths.separator()), false, 0L, lastModified, true, true);
    }

    private String normalizeKey(String key) {
        String shortName = UnixPaths.fileName(key);
        if (key.endsWith(UnixPaths.separator())) {
            shortName = shortName + UnixPaths.separator();
        }
        return shortName;
    }

    private boolean containsEntry(Vector<RemoteFileInfo> entries, RemoteFileInfo toFind) {
        int flag = FileTransferEvent.flag;
        for (RemoteFileInfo e : entries) {
            if (e.getFilename().equals(toFind.getFilename())) {
                return true;
            }
            if (flag != 0) {
                return false;
            }
        }
        return false;
    }

    private String computeMd5(File localFile) throws Exception {
        return Base64Format.formatData(StreamHasher.processFile(localFile, Digests.md5()));
    }

    private ObjectMetadata createDirMetadata() {
        ObjectMetadata o = new ObjectMetadata();
        o.setContentType(directoryContentType);
        o.setContentLength(0L);
        return o;
    }

    private ProgressListener createProgressListener(String filepath, String currentDir, String localPath, long max, long size) {
        return new TransferProgressListener(this, filepath, currentDir, localPath, 0, max, size, null);
    }

    private void fireDownloadEvent(String filepath, String localPath, long bytesDownloaded, long time) {
        fireEvent(new FileTransferDownloadEvent(this, filepath, currentDir, localPath,
                bytesDownloaded, time, interrupted));
    }

    final void fireProgressEvent(String filepath, String localPath, long max, long size) {
        fireEvent(new FileTransferProgressEvent(this, filepath, "", localPath, 1, max + size, 0L, 0L));
    }

    private void fireOperationEvent(String filepath, String localPath) {
        fireEvent(new FileEvent(this, filepath, currentDir, localPath, 1));
    }

    private void fireUploadEvent(String localPath, String filepath, long bytesUploaded, long time) {
        fireEvent(new FileTransferUploadEvent(this, filepath, currentDir, localPath, bytesUploaded, time));
    }

    private void fireFailedEvent(String localPath, String filepath) {
        fireEvent(new FileEvent(this, filepath, currentDir, localPath, 0));
    }

    private TransferException wrapException(Throwable toWrap) {
        if (toWrap instanceof AmazonS3Exception) {
            return wrapS3Exception((AmazonS3Exception) toWrap);
        }

        return TransferException.wrap(toWrap);
    }

    private TransferException wrapS3Exception(AmazonS3Exception e) {
        return e.getStatusCode() == forbiddenStatusCode ?
                new RemoteTransferException(e) : new TransferException(e);
    }

    static {
        messages3[0] = xorChars(toChars(""));
        messages3[1] = xorChars(toChars(""));
        messages3[2] = xorChars(toChars(""));
        messages3[3] = xorChars(toChars(""));
        messages3[4] = xorChars(toChars(""));
        messages3[5] = xorChars(toChars(""));
        messages3[6] = xorChars(toChars(""));
        messages3[7] = xorChars(toChars(""));
        messages3[8] = xorChars(toChars(""));
        pollTimeout = Time.seconds(10L);
    }

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        return chars.length < 2 ? (new char[]{ (char)('c' ^ chars[0]) }) : chars;
    }

    private static String xorChars(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++)
            chars[i] ^= "Epflc".charAt(i % "Epflc".length());
        return (new String(chars)).intern();
    }
}
