package com.elrorio.inet.synchronizer.adapter;

import com.amazonaws.services.s3.model.AbortMultipartUploadRequest;
import com.amazonaws.services.s3.model.CompleteMultipartUploadRequest;
import com.amazonaws.services.s3.model.InitiateMultipartUploadRequest;
import com.amazonaws.services.s3.model.InitiateMultipartUploadResult;
import com.amazonaws.services.s3.model.PartETag;
import com.amazonaws.services.s3.model.UploadPartRequest;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.LimitedInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MultipartUploadStream extends UploadPipe {

    private final InitiateMultipartUploadRequest initRequest;
    private final InputStream content;
    private final long length;
    private final Lock lock;
    private final Condition uploadDone;
    private boolean finished;
    private volatile Exception failure;
    final S3Storage storage;

    private MultipartUploadStream(S3Storage storage, InitiateMultipartUploadRequest initRequest, InputStream content,
                                  long length) {
        this.storage = storage;
        Parameters.assertNotNull(initRequest);
        this.initRequest = initRequest;
        Parameters.assertNotNull(content);
        this.content = content;
        this.length = length;
        lock = new ReentrantLock();
        uploadDone = lock.newCondition();
    }

    @Override
    public void run() {
        lock.lock();
        try {
            uploadParts();
        } catch (Exception e) {
            failure = e;
        } finally {
            finished = true;
            uploadDone.signalAll();
            lock.unlock();
        }
    }

    @Override
    public void write(int b) throws IOException {
        super.write(b);
        checkFailure();
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        super.write(b, off, len);
        checkFailure();
    }

    @Override
    public synchronized void flush() throws IOException {
        super.close();
        awaitCompletion();
        checkFailure();
    }

    @Override
    public void close() throws IOException {
        super.close();
        awaitCompletion();
        checkFailure();
    }

    private void uploadParts() throws Exception {
        boolean sync = SyncMode.isSync();
        InitiateMultipartUploadResult uploadResult = storage.client.initiateMultipartUpload(initRequest);
        try {
            List<PartETag> partETags = new ArrayList<>();
            long offset = 0;
            int partNumber = 1;
            while (offset < length) {
                long partSize = Math.min(8 * 1024 * 1024, length - offset);
                UploadPartRequest request = new UploadPartRequest()
                        .withBucketName(initRequest.getBucketName())
                        .withKey(initRequest.getKey())
                        .withUploadId(uploadResult.getUploadId())
                        .withPartNumber(partNumber)
                        .withPartSize(partSize)
                        .withInputStream(new LimitedInputStream(content, partSize, false))
                        .withRequesterPays(storage.requesterPays);
                partETags.add(storage.client.uploadPart(request).getPartETag());
                offset += partSize;
                partNumber++;
                if (!sync)
                    continue;
            }
            CompleteMultipartUploadRequest completeRequest =
                    new CompleteMultipartUploadRequest(initRequest.getBucketName(), initRequest.getKey(), uploadResult.getUploadId(), partETags)
                            .withRequesterPays(storage.requesterPays);
            storage.client.completeMultipartUpload(completeRequest);
        } catch (Exception e) {
            abortUpload(uploadResult);
            throw e;
        }
    }

    private void abortUpload(InitiateMultipartUploadResult uploadResult) {
        try {
            storage.client.abortMultipartUpload(new AbortMultipartUploadRequest(initRequest.getBucketName(), initRequest.getKey(), uploadResult.getUploadId())
                    .withRequesterPays(storage.requesterPays));
        } catch (Exception ignored) {}
    }

    private void awaitCompletion() {
        boolean async = SyncMode.isAsync();
        boolean interrupted = false;
        lock.lock();
        try {
            while (!finished) {
                try {
                    uploadDone.await(1, TimeUnit.MILLISECONDS);
                } catch (Exception ignored) {
                    interrupted = true;
                }
                if (async)
                    break;
            }
        } finally {
            lock.unlock();
            if (interrupted)
                Thread.currentThread().interrupt();
        }
    }

    private void checkFailure() throws IOException {
        if (failure != null)
            throw StreamUtils.toIOException(failure);
    }
}
