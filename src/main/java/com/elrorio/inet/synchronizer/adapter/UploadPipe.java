package com.elrorio.inet.synchronizer.adapter;

import com.box.sdk.BoxFile;
import com.box.sdk.BoxFolder;
import com.box.sdk.FileUploadParams;
import com.elrorio.util.Preconditions;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.PipedOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class UploadPipe extends PipedOutputStream implements Runnable {

    private final FileUploadParams uploadParams;
    private final BoxFolder folder;
    private final Lock lock;
    private final Condition condition;
    private boolean done;
    private volatile Exception failure;

    final BoxSyncFile boxSyncFile;

    UploadPipe(final BoxSyncFile boxSyncFile, FileUploadParams uploadParams, BoxFolder folder) {
        this.boxSyncFile = boxSyncFile;
        Preconditions.checkNotNull(uploadParams);
        this.uploadParams = uploadParams;
        Preconditions.checkNotNull(folder);
        this.folder = folder;
        this.lock = new ReentrantLock();
        this.condition = lock.newCondition();
    }

    @Override
    public void run() {
        lock.lock();
        try {
            if (boxSyncFile.exists()) {
                BoxFile file = new BoxFile(boxSyncFile.connection, boxSyncFile.itemId);
                file.uploadNewVersion(uploadParams.getContent(),
                        uploadParams.getModified(),
                        uploadParams.getSize(),
                        (numBytesWritten, totalSize) -> {});
                return;
            }

            BoxFile.Info fileInfo;
            if (uploadParams.getSize() < 20000) {
                fileInfo = folder.uploadFile(uploadParams);
            } else {
                fileInfo = folder.uploadLargeFile(uploadParams.getContent(), uploadParams.getName(), uploadParams.getSize());
            }
            boxSyncFile.itemId = fileInfo.getID();
        } catch (Exception e) {
            failure = e;
        } finally {
            done = true;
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

    @Override
    public synchronized void flush() throws IOException {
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

    private void awaitCompletion() {
        boolean interrupted = false;
        lock.lock();
        try {
            while (!done) {
                try {
                    condition.await(1, TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                    // keep waiting until the upload has finished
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

    private void throwFailure() throws IOException {
        if (failure != null) {
            throw StreamUtils.toIOException(failure);
        }
    }

}
