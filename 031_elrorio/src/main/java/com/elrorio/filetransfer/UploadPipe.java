package com.elrorio.filetransfer;

import com.elrorio.Preconditions;
import com.elrorio.StreamUtils;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class UploadPipe extends PipedOutputStream implements Runnable {
      private final FileTransferClient connection;
      private final String remotePath;
      private final long offset;
      private final long length;
      private final PipedInputStream pipe;
      private final Lock lock;
      private final Condition done;
      private boolean finished;
      private volatile Exception failure;

      public static UploadPipe open(FileTransferClient client, String path, long offset, long length) throws Exception {
          PipedInputStream pipe = new PipedInputStream(65536);
          UploadPipe uploadPipe = new UploadPipe(client, path, offset, length, pipe);
          uploadPipe.connect(pipe);
          return uploadPipe;
      }

      private UploadPipe(FileTransferClient client, String path, long offset, long length, PipedInputStream pipe) {
          Preconditions.checkNotNull(client);
          this.connection = client;
          Preconditions.checkNotNull((Object) path);
          this.remotePath = path;
          this.offset = offset;
          this.length = length;
          Preconditions.checkNotNull(pipe);
          this.pipe = pipe;
          this.lock = new ReentrantLock();
          this.done = this.lock.newCondition();
      }

      @Override
      public void run() {
          this.lock.lock();

          try {
              this.connection.resumeUpload(this.pipe, this.length, this.remotePath, this.offset);
          } catch (Exception e) {
              this.failure = e;
          } finally {
              this.finished = true;
              this.done.signalAll();
              this.lock.unlock();
          }

      }

      @Override
      public void write(int b) throws IOException {
          super.write(b);
          this.rethrowFailure();
      }

      @Override
      public void write(byte[] bytes, int off, int len) throws IOException {
          super.write(bytes, off, len);
          this.rethrowFailure();
      }

      @Override
      public synchronized void flush() throws IOException {
          super.close();
          this.awaitFinished();
          this.rethrowFailure();
      }

      @Override
      public void close() throws IOException {
          super.close();
          this.awaitFinished();
          this.rethrowFailure();
      }

      private void awaitFinished() {
          int flag = com.elrorio.filetransfer.FileTransferEvent.controlFlag;
          boolean interrupted = false;
          this.lock.lock();

          try {
              while(!this.finished) {
                  try {
                      this.done.await(1L, TimeUnit.MILLISECONDS);
                  } catch (Exception e) {
                      interrupted = true;
                      if (flag != 0) {
                          return;
                      }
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
              throw StreamUtils.toIOException(this.failure);
          }
      }
  }
