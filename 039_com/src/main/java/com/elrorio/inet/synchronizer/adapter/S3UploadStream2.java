package com.elrorio.inet.synchronizer.adapter;

import com.ibm.cloud.objectstorage.services.s3.model.PutObjectRequest;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.PipedOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class S3UploadStream2 extends PipedOutputStream implements Runnable {

  private final PutObjectRequest request;
  private final Lock lock;
  private final Condition done;
  private boolean finished;
  private volatile Exception failure;

  final S3File2 owner;

  private S3UploadStream2(S3File2 owner, PutObjectRequest request) {
    super();
    this.owner = owner;
    Parameters.assertNotNull(request);
    this.request = request;
    this.lock = new ReentrantLock();
    this.done = lock.newCondition();
  }

  S3UploadStream2(S3File2 owner, PutObjectRequest request, S3FileAccess access) {
    this(owner, request);
  }

  public void run() {
    lock.lock();
    try {
      owner.s3Client.putObject(request);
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
