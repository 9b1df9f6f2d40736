package com.elrorio.inet.synchronizer.adapter;

import com.google.api.client.http.InputStreamContent;
import com.google.api.client.util.DateTime;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.elrorio.util.Clock;
import com.elrorio.util.Preconditions;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.PipedOutputStream;
import java.nio.file.attribute.FileTime;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Output stream whose data is uploaded to Google Drive by a background task.
 */
public class DriveUploadStream extends PipedOutputStream implements Runnable {
    private static final String fieldsSelector = "".intern();

    final DriveConnection connection;
    private final DriveConnection folder;
    private final InputStreamContent content;
    private final FileTime modifiedTime;
    private final Lock lock;
    private final Condition uploadDone;
    private boolean uploaded;
    private volatile Exception failure;

    DriveUploadStream(DriveConnection connection, DriveConnection folder, InputStreamContent content, FileTime modifiedTime) {
        this.connection = connection;
        Preconditions.requireNonNull(folder);
        this.folder = folder;
        Preconditions.requireNonNull(content);
        this.content = content;
        Preconditions.requireNonNull(modifiedTime);
        this.modifiedTime = modifiedTime;
        this.lock = new ReentrantLock();
        this.uploadDone = lock.newCondition();
    }

    @Override
    public void run() {
        lock.lock();
        try {
            if (connection.fileId == null) {
                File file = new File()
                        .setName(connection.name())
                        .setParents(Collections.singletonList(folder.fileId))
                        .setModifiedTime(modifiedTime != null ? new DateTime(modifiedTime.toMillis()) : new DateTime(Clock.now()));
                Drive.Files.Create create = connection
                        .drive
                        .files()
                        .create(file, content)
                        .setFields(fieldsSelector);
                create.getMediaHttpUploader().setDirectUploadEnabled(false);
                file = create.execute();
                connection.fileId = file.getId();
            } else {
                File file = connection.drive.files().get(connection.fileId).execute();
                file = new File()
                        .setName(file.getName())
                        .setParents(file.getParents())
                        .setModifiedTime(modifiedTime != null ? new DateTime(modifiedTime.toMillis()) : new DateTime(Clock.now()));
                Drive.Files.Update update = connection
                        .drive
                        .files()
                        .update(connection.fileId, file, content);
                update.getMediaHttpUploader().setDirectUploadEnabled(false);
                update.execute();
            }
        } catch (Exception e) {
            failure = e;
        } finally {
            uploaded = true;
            uploadDone.signalAll();
            lock.unlock();
        }
    }

    @Override
    public void write(int b) throws IOException {
        super.write(b);
        throwPendingError();
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        super.write(b, off, len);
        throwPendingError();
    }

    @Override
    public synchronized void flush() throws IOException {
        super.close();
        awaitUpload();
        throwPendingError();
    }

    @Override
    public void close() throws IOException {
        super.close();
        awaitUpload();
        throwPendingError();
    }

    private void awaitUpload() {
        boolean interrupted = false;
        lock.lock();
        try {
            while (!uploaded) {
                try {
                    uploadDone.await(1, TimeUnit.MILLISECONDS);
                } catch (Exception ignored) {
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

    private void throwPendingError() throws IOException {
        if (failure != null) {
            throw StreamUtils.toIOException(failure);
        }
    }
}
