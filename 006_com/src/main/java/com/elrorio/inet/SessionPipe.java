package com.elrorio.inet;

import com.elrorio.util.IoUtils;

import java.io.IOException;
import java.io.PipedOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class SessionPipe extends PipedOutputStream {

  private final Connection2 connection;
  private final EncapsulatedBody handler;
  private final Lock lock;
  private final Condition condition;
  private boolean finished;
  private volatile Exception failure;
  final DriveClient driveClient;

  SessionPipe(DriveClient driveClient, Connection2 connection, EncapsulatedBody handler) {
    super();
    this.driveClient = driveClient;
    this.connection = connection;
    this.handler = handler;
    this.lock = new ReentrantLock();
    this.condition = lock.newCondition();
  }

  public void start() {
    Thread thread = new Thread(this::runSession);
    thread.setName(strings[0]);
    thread.setDaemon(true);
    thread.start();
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

  private void runSession() {
    lock.lock();
    try (Connection2 session = connection.open()) {
      handler.headers.set(strings[1], session.getAddress().hostName());
      session.execute(handler, SessionMode.DEFAULT);
    } catch (Exception e) {
      failure = e;
    } finally {
      finished = true;
      condition.signalAll();
      lock.unlock();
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

  private static final String[] strings;

  static {
    String[] decoded = new String[2];
    decode("", '\u001b', 73, decoded, 0);
    strings = decoded;
  }

  // Decodes XOR-encoded segments; every segment after the first is preceded by its length.
  private static int decode(String blob, int firstLength, int key, String[] target, int count) {
    int[] mask = {124, 54, 76, 90, 107, 111, 31};
    int position = 0;
    int length = firstLength;
    while (true) {
      char[] chars = blob.substring(position, position + length).toCharArray();
      for (int i = 0; i < chars.length; i++) {
        chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
      }
      target[count++] = new String(chars).intern();
      position += length;
      if (position >= blob.length()) {
        return count;
      }
      length = blob.charAt(position);
      position++;
    }
  }
}
