package com.elrorio.inet;

import com.elrorio.Checks;
import com.elrorio.StreamUtils;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class AsyncPipeOutputStream extends PipedOutputStream implements Runnable {

  private final String name;
  private final PipedInputStream input;
  private final Lock lock;
  private final Condition ready;

  private boolean done;
  private volatile Exception failure;

  final DavFileClient owner;

  AsyncPipeOutputStream(DavFileClient owner, String name, PipedInputStream input) {
    this.owner = owner;
    Checks.requireNonNull((Object) name);
    this.name = name;
    Checks.requireNonNull(input);
    this.input = input;

    lock = new ReentrantLock();
    ready = lock.newCondition();
  }

  public void run() {
    lock.lock();
    try {
      owner.client.put(name, input, null, false);
    } catch (final Exception ex) {
      failure = ex;
    } finally {
      done = true;
      ready.signalAll();
      lock.unlock();
    }
  }

  public void write(int b) throws IOException {
    super.write(b);
    rethrowFailure();
  }

  public void write(byte[] b, int off, int len) throws IOException {
    super.write(b, off, len);
    rethrowFailure();
  }

  // closes the pipe and waits until the upload has finished
  public synchronized void flush() throws IOException {
    super.close();
    awaitDone();
    rethrowFailure();
  }

  public void close() throws IOException {
    super.close();
    awaitDone();
    rethrowFailure();
  }

  private void awaitDone() {
    int counter = InetCounterException.checkCounter();
    boolean interrupted = false;
    lock.lock();
    try {
      while (!done) {
        try {
          ready.await(1, TimeUnit.MILLISECONDS);
        } catch (Exception ignore) {
          interrupted = true;
          if (counter != 0) {
            break;
          }
        }
      }
    } finally {
      lock.unlock();
      if (interrupted) {
        Thread.currentThread().interrupt();
      }
    }
  }

  private void rethrowFailure() throws IOException {
    if (failure != null) {
      throw StreamUtils.toIOException(failure);
    }
  }

}
