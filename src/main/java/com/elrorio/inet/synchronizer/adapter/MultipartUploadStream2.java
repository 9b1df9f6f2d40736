/*
 * Sends data as an S3-style multipart upload through the object storage client held by the source.
 * run, on a separate thread, starts the upload, sends the input in numbered parts and completes it
 * with the collected part tags, and aborts the upload on any error. Callers write into the
 * inherited pipe, then use flush or close to end it and wait in awaitCompletion. The lock,
 * finished flag and volatile failure pass the outcome between threads, and the next write, flush
 * or close rethrows a recorded failure as an IOException.
 */
package com.elrorio.inet.synchronizer.adapter;

import com.ibm.cloud.objectstorage.services.s3.model.AbortMultipartUploadRequest;
import com.ibm.cloud.objectstorage.services.s3.model.CompleteMultipartUploadRequest;
import com.ibm.cloud.objectstorage.services.s3.model.InitiateMultipartUploadRequest;
import com.ibm.cloud.objectstorage.services.s3.model.InitiateMultipartUploadResult;
import com.ibm.cloud.objectstorage.services.s3.model.PartETag;
import com.ibm.cloud.objectstorage.services.s3.model.UploadPartRequest;
import com.elrorio.util.Exceptions;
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

public class MultipartUploadStream2 extends AbstractUploadStream {

    final IterableFileSource source;

    private final InitiateMultipartUploadRequest request;
    private final InputStream input;
    /**
     * This is the total number of bytes read from input, and it fixes how many parts are sent.
     */
    private final long length;

    private final Lock lock;
    private final Condition condition;
    private boolean finished;
    private volatile Exception failure;

    MultipartUploadStream2(IterableFileSource source, InitiateMultipartUploadRequest request, InputStream input, long length) {
        this.source = source;
        Parameters.assertNotNull(request);
        this.request = request;
        Parameters.assertNotNull(input);
        this.input = input;
        this.length = length;
        lock = new ReentrantLock();
        condition = lock.newCondition();
    }

    public void run() {
        lock.lock();
        try {
            // This runs with the lock held, so awaitCompletion cannot see finished until every
            // part call and the completion or abort have returned.
            performUpload();
        } catch (Exception e) {
            failure = e;
        } finally {
            finished = true;
            condition.signalAll();
            lock.unlock();
        }
    }

    @Override
    public void write(int b) throws IOException {
        super.write(b);
        throwFailure();
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        super.write(b, off, len);
        throwFailure();
    }

    // flushing ends the stream and waits for the upload to finish
    @Override
    public synchronized void flush() throws IOException {
        // Closing the pipe marks the end of the written data before the wait, and writes after
        // this throw IOException.
        super.close();
        awaitCompletion();
        throwFailure();
    }

    @Override
    public void close() throws IOException {
        super.close();
        awaitCompletion();
        throwFailure();
    }

    private void performUpload() {
        boolean async = AbstractUploadStream.isAsync();
        // The upload is started outside the try block, so a failure here has no upload id to abort
        // and goes straight back to run.
        InitiateMultipartUploadResult result = source.client.initiateMultipartUpload(request);

        try {
            List<PartETag> tags = new ArrayList<>();
            // Part numbers start at 1, and tags are added in part order so the completion request
            // lists them in ascending order.
            int part = 1;
            long offset = 0;

            // uploads the input in parts of at most 8 MiB
            while (offset < length) {
                // For example, a length of 20971520 gives parts of 8388608, 8388608 and 4194304
                // bytes, numbered 1 to 3. A length of 0 sends no parts and completes with an empty
                // tag list.
                long partSize = Math.min(8388608L, length - offset);
                // Each part wraps the shared input in a LimitedInputStream sized to partSize, and
                // offset advances by the same amount. MD5 calculation is turned off.
                UploadPartRequest partRequest =
                        new UploadPartRequest()
                                .withBucketName(request.getBucketName())
                                .withKey(request.getKey())
                                .withUploadId(result.getUploadId())
                                .withPartNumber(part)
                                .withPartSize(partSize)
                                .withInputStream(new LimitedInputStream(input, partSize, false))
                                .withCalculateMD5(false)
                                .withRequesterPays(source.requesterPays);
                tags.add(source.client.uploadPart(partRequest).getPartETag());
                offset += partSize;
                part++;

                if (async) {
                    continue;
                }
            }

            source.client.completeMultipartUpload(
                    new CompleteMultipartUploadRequest(
                            request.getBucketName(), request.getKey(), result.getUploadId(), tags)
                            .withRequesterPays(source.requesterPays));
        } catch (Exception e) {
            // The upload is aborted before the exception is rethrown to run, so parts already sent
            // are discarded. abortUpload swallows any error from the abort itself.
            abortUpload(result);
            throw e;
        }
    }

    private void abortUpload(InitiateMultipartUploadResult result) {
        try {
            source.client.abortMultipartUpload(
                    new AbortMultipartUploadRequest(
                            request.getBucketName(), request.getKey(), result.getUploadId())
                            .withRequesterPays(source.requesterPays));
        } catch (Exception e) {
            // a failed abort is ignored
        }
    }

    private void awaitCompletion() {
        // Out of async mode this waits until finished; an interrupt is restored once the wait ends.
        // In async mode it gives up after one 1 ms wait.
        boolean async = AbstractUploadStream.isAsync();
        boolean interrupted = false;
        lock.lock();
        try {
            while (!finished) {
                try {
                    condition.await(1, TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                    interrupted = true;
                    if (async) {
                        break;
                    }
                }

                if (async) {
                    break;
                }
            }
        } finally {
            lock.unlock();
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void throwFailure() throws IOException {
        if (failure != null) {
            throw Exceptions.toIOException(failure);
        }
    }
}
