package com.elrorio.inet.synchronizer.adapter;

import com.box.sdk.BoxFile;
import com.box.sdk.BoxFolder;
import com.box.sdk.FileUploadParams;
import com.elrorio.util.Exceptions;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.PipedOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class BoxUploadOutputStream extends PipedOutputStream implements Runnable {
    private final FileUploadParams uploadParams;
    private final BoxFolder folder;
    private final Lock lock;
    private final Condition done;
    private boolean finished;
    private volatile Exception failure;
    final BoxStorage storage;

    private BoxUploadOutputStream(BoxStorage storage, FileUploadParams uploadParams, BoxFolder folder) {
        this.storage = storage;
        Parameters.assertNotNull(uploadParams);
        this.uploadParams = uploadParams;
        Parameters.assertNotNull(folder);
        this.folder = folder;
        this.lock = new ReentrantLock();
        this.done = this.lock.newCondition();
    }

    @Override
    public void run() {
        Parameters[] parameters = FtpFile.getParameters();
        this.lock.lock();
        try {
            if (this.storage.exists()) {
                BoxFile file = new BoxFile(this.storage.api, this.storage.fileId);
                file.uploadNewVersion(this.uploadParams.getContent(), this.uploadParams.getModified(), this.uploadParams.getSize(), BoxUploadOutputStream::onProgress);
                if (parameters != null) {
                    return;
                }
            }

            BoxFile.Info info = this.uploadParams.getSize() < 20000L ? this.folder.uploadFile(this.uploadParams) : this.folder.uploadLargeFile(this.uploadParams.getContent(), this.uploadParams.getName(), this.uploadParams.getSize());
            this.storage.fileId = info.getID();
        } catch (Exception e) {
            this.failure = e;
        } finally {
            this.finished = true;
            this.done.signalAll();
            this.lock.unlock();
        }

    }

    @Override
    public void write(int content) throws IOException {
        super.write(content);
        this.rethrowFailure();
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        super.write(b, off, len);
        this.rethrowFailure();
    }

    // Flushing closes the pipe and waits for the upload to finish
    @Override
    public synchronized void flush() throws IOException {
        super.close();
        this.awaitCompletion();
        this.rethrowFailure();
    }

    @Override
    public void close() throws IOException {
        super.close();
        this.awaitCompletion();
        this.rethrowFailure();
    }

    private void awaitCompletion() {
        Parameters[] parameters = FtpFile.getParameters();
        boolean interrupted = false;
        this.lock.lock();

        try {
            while (!this.finished) {
                try {
                    this.done.await(1L, TimeUnit.MILLISECONDS);
                } catch (Exception ignored) {
                    interrupted = true;
                }

                if (parameters == null) {
                    return;
                }
            }
        } finally {
            this.lock.unlock();
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }

    }

    private void rethrowFailure() throws IOException {
        if (this.failure != null) {
            throw Exceptions.toIOException(this.failure);
        }
    }

    private static void onProgress(long numBytes, long totalBytes) {
    }

    BoxUploadOutputStream(BoxStorage storage, FileUploadParams uploadParams, BoxFolder folder, BoxStorageAccess access) {
        this(storage, uploadParams, folder);
    }
}
