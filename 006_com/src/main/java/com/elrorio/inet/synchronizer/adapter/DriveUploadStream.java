package com.elrorio.inet.synchronizer.adapter;

import com.google.api.client.http.InputStreamContent;
import com.google.api.client.util.DateTime;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.elrorio.util.Clock2;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.PipedOutputStream;
import java.nio.file.attribute.FileTime;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DriveUploadStream extends PipedOutputStream implements Runnable {

    private static final String fileFields = "";
    private final GoogleDriveFile parentStorage;
    private final InputStreamContent content;
    private final FileTime modifiedTime;
    private final Lock lock;
    private final Condition uploadDone;
    private boolean finished;
    private volatile Exception failure;
    final GoogleDriveFile owner;

    private DriveUploadStream(GoogleDriveFile owner, GoogleDriveFile parentStorage, InputStreamContent content,
                              FileTime modifiedTime) {
        this.owner = owner;
        Parameters.assertNotNull(parentStorage);
        this.parentStorage = parentStorage;
        Parameters.assertNotNull(content);
        this.content = content;
        Parameters.assertNotNull(modifiedTime);
        this.modifiedTime = modifiedTime;
        lock = new ReentrantLock();
        uploadDone = lock.newCondition();
    }

    @Override
    public void run() {
        boolean async = SyncMode.isAsync();
        lock.lock();
        try {
            File uploadedFile;
            if (owner.fileId == null) {
                DateTime uploadTime = modifiedTime != null ?
                        new DateTime(modifiedTime.toInstant().toEpochMilli()) :
                        new DateTime(Clock2.currentTime());
                File metadata = new File()
                        .setName(owner.name())
                        .setParents(Collections.singletonList(parentStorage.fileId))
                        .setModifiedTime(uploadTime);
                Drive.Files.Create request = owner.drive.files()
                        .create(metadata, content)
                        .setFields(fileFields);
                request.getMediaHttpUploader().setDirectUploadEnabled(false);
                uploadedFile = request.execute();
                owner.fileId = uploadedFile.getId();
                if (!async)
                    return;
            }
            File currentFile = owner.drive.files()
                    .get(owner.fileId)
                    .execute();
            DateTime uploadTime = modifiedTime != null ?
                    new DateTime(modifiedTime.toInstant().toEpochMilli()) :
                    new DateTime(Clock2.currentTime());
            File updatedFile = new File()
                    .setName(currentFile.getName())
                    .setParents(currentFile.getParents())
                    .setModifiedTime(uploadTime);
            Drive.Files.Update request = owner.drive.files()
                    .update(owner.fileId, updatedFile, content);
            request.getMediaHttpUploader().setDirectUploadEnabled(false);
            request.execute();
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
