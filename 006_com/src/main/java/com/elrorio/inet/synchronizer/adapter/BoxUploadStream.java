package com.elrorio.inet.synchronizer.adapter;

import com.box.sdk.BoxFile;
import com.box.sdk.BoxFolder;
import com.box.sdk.FileUploadParams;
import com.elrorio.util.Checks;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.PipedOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class BoxUploadStream extends PipedOutputStream implements Runnable {

    private final FileUploadParams uploadParams;
    private final BoxFolder folder;
    private final Lock lock;
    private final Condition uploadDone;
    private boolean finished;
    private volatile Exception failure;
    final BoxFileEntry entry;

    private BoxUploadStream(BoxFileEntry entry, FileUploadParams uploadParams, BoxFolder folder) {
        this.entry = entry;
        Parameters.assertNotNull(uploadParams);
        this.uploadParams = uploadParams;
        Parameters.assertNotNull(folder);
        this.folder = folder;
        lock = new ReentrantLock();
        uploadDone = lock.newCondition();
    }

    @Override
    public void run() {
        boolean async = Checks.isDisabled();
        lock.lock();
        try {
            BoxFile.Info info;
            if (entry.exists()) {
                BoxFile boxFile = new BoxFile(entry.connection, entry.itemId);
                boxFile.uploadNewVersion(uploadParams.getContent(), uploadParams.getModified(), uploadParams.getSize(), BoxUploadStream::reportProgress);
                if (!async)
                    return;
            }
            if (uploadParams.getSize() < (20 * 1000 * 1000)) {
                info = folder.uploadFile(uploadParams);
            } else {
                info = folder.uploadLargeFile(new ReadFullyInputStream(uploadParams.getContent()), uploadParams.getName(), uploadParams.getSize(), 1, 1L, TimeUnit.HOURS);
            }
            entry.itemId = info.getID();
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

    private void awaitCompletion() {
        boolean async = Checks.isDisabled();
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

    private static void reportProgress(long uploadedBytes, long totalBytes) {
    }
}
