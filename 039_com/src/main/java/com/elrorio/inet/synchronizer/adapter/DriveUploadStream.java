package com.elrorio.inet.synchronizer.adapter;

import com.google.api.client.http.InputStreamContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.elrorio.util.Clock;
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

  private static final String FIELDS;

  // Decodes the field selector requested on file creation.
  static {
    char[] chars = "".toCharArray();
    int length = chars.length;
    int index = 0;
    boolean decode = length <= 1;
    while (true) {
      if (decode) {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 83;
            break;
          case 1:
            mask = 33;
            break;
          case 2:
            mask = 59;
            break;
          case 3:
            mask = 73;
            break;
          case 4:
            mask = 88;
            break;
          case 5:
            mask = 67;
            break;
          default:
            mask = 122;
            break;
        }
        chars[index] = (char) (chars[index] ^ (48 ^ mask));
        index++;
        decode = false;
        continue;
      }
      if (length <= index) {
        FIELDS = new String(chars).intern();
        break;
      }
      decode = true;
    }
  }

  private final DriveFile folder;
  private final InputStreamContent content;
  private final FileTime modifiedTime;
  private final Lock lock;
  private final Condition done;
  private boolean finished;
  private volatile Exception failure;

  final DriveFile owner;

  private DriveUploadStream(DriveFile owner, DriveFile folder, InputStreamContent content, FileTime modifiedTime) {
    super();
    this.owner = owner;
    Parameters.assertNotNull(folder);
    this.folder = folder;
    Parameters.assertNotNull(content);
    this.content = content;
    Parameters.assertNotNull(modifiedTime);
    this.modifiedTime = modifiedTime;
    this.lock = new ReentrantLock();
    this.done = lock.newCondition();
  }

  DriveUploadStream(DriveFile owner, DriveFile folder, InputStreamContent content, FileTime modifiedTime,
      DriveFileAccess access) {
    this(owner, folder, content, modifiedTime);
  }

  public void run() {
    boolean flag = AdapterFlags.primary();
    lock.lock();
    try {
      if (owner.fileId == null) {
        File obj = new File().setParents(Collections.singletonList(folder.fileId))
            .setModifiedTime(this.modifiedTime != null ?
                new com.google.api.client.util.DateTime(this.modifiedTime.toMillis()) :
                new com.google.api.client.util.DateTime(Clock.currentTimeMillis())).setName(owner.name());
            
        Drive.Files.Create create = owner.drive.files().create(obj, content);
        create.setFields(FIELDS);
        create.getMediaHttpUploader().setDirectUploadEnabled(false);
        File file = (File) create.execute();
        DriveFile file2 = owner;
        file2.fileId = file.getId();
        if (!flag) {
          return;
        }
      }
      File file = owner.drive.files().get(owner.fileId).execute();

      File param = new File().setParents(file.getParents()).setModifiedTime(modifiedTime != null ?
              new com.google.api.client.util.DateTime(modifiedTime.toMillis()) :
              new com.google.api.client.util.DateTime(Clock.currentTimeMillis())).setName(file.getName());

      Drive.Files.Update update = owner.drive.files().update(owner.fileId, param, content);
      update.getMediaHttpUploader().setDirectUploadEnabled(false);
      update.execute();
    } catch (Exception e) {
      failure = e;
    } finally {
      finished = true;
      done.signalAll();
      lock.unlock();
    }
  }

  @Override
  public void write(int b) throws IOException {
    super.write(b);
    rethrowFailure();
  }

  @Override
  public void write(byte[] b, int off, int len) throws IOException {
    super.write(b, off, len);
    rethrowFailure();
  }

  @Override
  public synchronized void flush() throws IOException {
    super.close();
    awaitCompletion();
    rethrowFailure();
  }

  @Override
  public void close() throws IOException {
    super.close();
    awaitCompletion();
    rethrowFailure();
  }

  // Waits for the upload thread to finish.
  private void awaitCompletion() {
    boolean flag = AdapterFlags.secondary();
    boolean wasInterrupted = false;
    lock.lock();

    waiting:
    {
      try {
        while (!finished) {
          try {
            done.await(1, TimeUnit.MILLISECONDS);
          } catch (Exception interrupted) {
            wasInterrupted = true;
            if (!flag) {
              break waiting;
            }
            continue;
          }
          if (!flag) {
            return;
          }
        }
      } catch (Throwable t) {
        lock.unlock();
        throw t;
      }
    }
    lock.unlock();
    if (wasInterrupted) {
      Thread.currentThread().interrupt();
    }
  }

  private void rethrowFailure() throws IOException {
    if (failure != null) {
      throw StreamUtils.toIOException(failure);
    }
  }

}
