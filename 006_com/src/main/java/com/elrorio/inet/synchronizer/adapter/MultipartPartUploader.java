package com.elrorio.inet.synchronizer.adapter;

import com.amazonaws.services.s3.model.AbortMultipartUploadRequest;
import com.amazonaws.services.s3.model.CompleteMultipartUploadRequest;
import com.amazonaws.services.s3.model.InitiateMultipartUploadRequest;
import com.amazonaws.services.s3.model.InitiateMultipartUploadResult;
import com.amazonaws.services.s3.model.PartETag;
import com.amazonaws.services.s3.model.UploadPartRequest;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.LimitedInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MultipartPartUploader extends AbstractUploadStream {

    MultipartPartUploader(S3Adapter adapter, InitiateMultipartUploadRequest request, InputStream content, long length) {
        this.adapter = adapter;
        Parameters.assertNotNull(request);
        this.request = request;
        Parameters.assertNotNull(content);
        this.content = content;
        this.length = length;
    }

    @Override
    public void run() {
        lock.lock();
        try {
            uploadParts();
        } catch (Exception e) {
            this.error = e;
        } finally {
            finished = true;
            done.signalAll();
            lock.unlock();
        }
    }

    @Override
    public void write(int b) throws IOException {
        super.write(b);
        checkError();
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        super.write(b, off, len);
        checkError();
    }

    @Override
    public synchronized void flush() throws IOException {
        super.close();
        awaitCompletion();
        checkError();
    }

    @Override
    public void close() throws IOException {
        super.close();
        awaitCompletion();
        checkError();
    }

    private void uploadParts() {
        InitiateMultipartUploadResult mpu = adapter.client.initiateMultipartUpload(request);

        try {
            List<PartETag> tags = new ArrayList<>();
            int partNumber = 1;
            long bytesRemaining = length;
            while (bytesRemaining > 0) {
                long partSize = Math.min(8L * 1024 * 1024, bytesRemaining);

                UploadPartRequest partRequest = new UploadPartRequest()
                        .withBucketName(request.getBucketName())
                        .withKey(request.getKey())
                        .withUploadId(mpu.getUploadId())
                        .withPartNumber(partNumber)
                        .withPartSize(partSize)
                        .withInputStream(new LimitedInputStream(content, partSize, false))
                        .withRequesterPays(adapter.requesterPays);
                tags.add(adapter.client.uploadPart(partRequest).getPartETag());

                bytesRemaining -= partSize;
                partNumber++;
            }
            adapter.client.completeMultipartUpload(new CompleteMultipartUploadRequest(
                    request.getBucketName(), request.getKey(), mpu.getUploadId(), tags
            ).withRequesterPays(adapter.requesterPays));
        } catch (Exception e) {
            abortUpload(mpu);
            throw e;
        }
    }

    private void abortUpload(InitiateMultipartUploadResult mpu) {
        try {
            adapter.client.abortMultipartUpload(new AbortMultipartUploadRequest(
                    request.getBucketName(), request.getKey(), mpu.getUploadId()
            ).withRequesterPays(adapter.requesterPays));
        } catch (Exception ignore) {
        }
    }

    private void awaitCompletion() {
        boolean interrupted = false;
        lock.lock();
        try {
            while (!finished) {
                try {
                    done.await(1, TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                    interrupted = true;
                }
            }
        } finally {
            lock.unlock();
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void checkError() throws IOException {
        if (error != null) {
            throw IoUtils.toIOException(error);
        }
    }

    private final S3Adapter adapter;
    private final InitiateMultipartUploadRequest request;
    private final InputStream content;
    private final long length;

    private final Lock lock = new ReentrantLock();
    private final Condition done = lock.newCondition();

    private boolean finished;
    private volatile Exception error;
}
