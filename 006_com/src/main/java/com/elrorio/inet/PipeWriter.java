package com.elrorio.inet;

import com.elrorio.inet.task.SessionTask;
import com.elrorio.inet.task.TaskMode;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.PipedOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class PipeWriter extends PipedOutputStream implements Runnable {

  private final SessionTask task;
  private final Lock lock;
  private final Condition condition;
  private boolean finished;
  private volatile Exception failure;
  final Server2 server;

  PipeWriter(Server2 server, SessionTask task) throws IOException {
    super();
    this.server = server;

    Parameters.assertNotNull(task);
    this.task = task;
    this.lock = new ReentrantLock();
    this.condition = lock.newCondition();
  }

  @Override
  public void run() {
    lock.lock();
    try {
      task.execute(TaskMode.DEFAULT);
    } catch (Exception e) {
      failure = e;
    } finally {
      finished = true;
      deliverResult();
      condition.signalAll();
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
    awaitFinished();
    checkFailure();
  }

  @Override
  public void close() throws IOException {
    super.close();
    awaitFinished();
    checkFailure();
  }

  private void deliverResult() {
    try {
      server.processResult(task.result());
    } catch (SessionException e) {
      failure = e;
    }
  }

  private void awaitFinished() {
    boolean interrupted = false;
    lock.lock();
    try {
      while (!finished) {
        try {
          condition.await(1, TimeUnit.MILLISECONDS);
        } catch (Exception ignored) {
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

  private void checkFailure() throws IOException {
    if (failure != null) {
      throw IoUtils.toIOException(failure);
    }
  }
}
