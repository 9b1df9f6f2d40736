/*
 * Streams written bytes through a pipe to a background upload. run() passes the connected input
 * stream to the service client's put, records any exception, then marks itself done and wakes
 * waiters. Writes feed the pipe and then report a recorded upload failure as an IOException. flush
 * and close both close the pipe so the reader sees end of stream, then wait for run() before
 * reporting any failure. Writer and run() need separate threads, because piped streams block when
 * their buffer fills or empties.
 */
package com.elrorio.inet;

import com.elrorio.util.IoUtils;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class CachePipeWriter extends PipedOutputStream implements Runnable {

  private final String name;
  private final PipedInputStream stream;
  private final Lock lock;
  private final Condition condition;
  
  private boolean done;
  /**
   * Set by run() when put throws, and read by writing threads without taking the lock.
   */
  private final AtomicReference<Exception> failure;

  final WebDavService service;
  
  CachePipeWriter(WebDavService service, String name, PipedInputStream stream) {
    this.service = service;
    Parameters.assertNotNull(name);
    this.name = name;
    Parameters.assertNotNull(stream);
    this.stream = stream;
    this.lock = new ReentrantLock();
    this.condition = this.lock.newCondition();
    this.failure = new AtomicReference<>();
  }
  
  @Override
  public void run() {
    // The lock is held for the whole upload, so awaitDone can only test done once put has returned
    // or before run() has started.
    this.lock.lock();
    
    try {
      this.service.client.put(this.name, this.stream, null, false);
    } catch (Exception e) {
      this.failure.set(e);
    } finally {
      // Setting done and signalling in finally wakes waiters even when put throws.
      this.done = true;
      this.condition.signalAll();
      this.lock.unlock();
    }
    
  }

  @Override
  public void write(int i) throws IOException {
    super.write(i);
    this.rethrowFailure();
  }

  @Override
  public void write(byte[] bs, int i, int i1) throws IOException {
    super.write(bs, i, i1);
    this.rethrowFailure();
  }

  @Override
  public synchronized void flush() throws IOException {
    // Closing here means no write can follow a flush.
    super.close();
    this.awaitDone();
    this.rethrowFailure();
  }

  @Override
  public void close() throws IOException {
    super.close();
    this.awaitDone();
    this.rethrowFailure();
  }

  private void awaitDone() {
    int keyCode = PathInfo.getKeyCode();
    boolean interrupted = false;
    this.lock.lock();

    try {
      // Waits in 1 ms slices and rechecks done; an interrupt is remembered and restored in
      // finally.
      while(!this.done) {
        try {
          this.condition.await(1L, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
          interrupted = true;
          if (keyCode != 0) {
            break;
          }

              }

        // With a nonzero key code the loop ends after the first wait, whether or not done is set.
        if (keyCode != 0) {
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
    try {
      if (this.failure.get() != null) {
        // The stored exception is rethrown on every later call, not only the first.
        throw IoUtils.toIOException(this.failure.get());
      }
    } catch (IOException e) {
      throw asIOException(e);
    }
    
  }

  private static IOException asIOException(IOException i) {
    return i;
  }

}
