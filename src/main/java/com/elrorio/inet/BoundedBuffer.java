package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.Time;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.LinkedList;
import java.util.Queue;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Buffers binary payload in sequence, with overflow protection.
 */
public class BoundedBuffer {

  private final int capacity;

  private final SortedSet<BinaryPacket> pending;

  private final Queue<byte[]> queue;

  private final Lock lock;

  private final Condition notEmpty;

  private int nextSequence;

  private int readOffset;

  private boolean closed;

  public BoundedBuffer(int initialSequence, int capacity) {
    Assert.greater(capacity, 0L, strings[6]);
    this.capacity = capacity;
    pending = new TreeSet<BinaryPacket>(new SequenceComparator());
    queue = new LinkedList<byte[]>();
    lock = new ReentrantLock();
    notEmpty = lock.newCondition();
    nextSequence = initialSequence;
  }

  public int read(byte[] buffer, int offset, int length, Time timeout) throws IOException {
    lock.lock();
    try {
      awaitData(timeout);

      if (!closed && queue.isEmpty()) {
        throw new InterruptedIOException();
      }
      return queue.isEmpty() ? -1 : copyOut(buffer, offset, length);
    } finally {
      lock.unlock();
    }
  }

  public void add(BinaryPacket packet) throws ConnectionException2, FailureException {
    lock.lock();
    try {
      checkSequence(packet);
      checkCapacity(packet.sequence);

      pending.add(packet);
      releaseInOrder();
    } finally {
      lock.unlock();
    }
  }

  public void close() {
    lock.lock();
    try {
      closed = true;
      notEmpty.signal();
    } finally {
      lock.unlock();
    }
  }

  public int remainingCapacity() {
    lock.lock();
    try {
      return Math.max(capacity - pending.size(), 0);
    } finally {
      lock.unlock();
    }
  }

  public String toString() {
    return strings[3] + capacity + strings[1] + pending.size() + strings[2] + queue.size() + strings[0] + nextSequence + strings[4] + readOffset + strings[5] + closed + '}';
  }

  private void awaitData(Time timeout) {
    int flag = AbstractConnection.enabled;
    long deadline = MicroTime.deadline(timeout.toMicros());

    while (!closed && queue.isEmpty() && !MicroTime.isPast(deadline)) {
      try {
        notEmpty.await(timeout.value, timeout.unit);
      } catch (InterruptedException e) {
        // interruptions are ignored unless the flag is set
        if (flag != 0) {
          break;
        }
      }
    }
  }

  private void releaseInOrder() {
    int flag = AbstractConnection.enabled;
    if (queue.size() >= capacity) {
      notEmpty.signal();
      return;
    }

    while (!pending.isEmpty() && pending.first().sequence == nextSequence) {
      BinaryPacket next = pending.first();
      pending.remove(next);
      nextSequence++;
      if (next.payload.length > 0) {
        queue.offer(next.payload);
      }
      if (flag != 0) {
        break;
      }
    }

    if (!queue.isEmpty()) {
      notEmpty.signal();
    }
  }

  private int copyOut(byte[] buffer, int offset, int length) {
    byte[] packet = queue.peek();
    int count = Math.min(length, packet.length - readOffset);
    System.arraycopy(packet, readOffset, buffer, offset, count);
    advance(count);
    return count;
  }

  private void advance(int count) {
    readOffset += count;
    if (readOffset >= queue.peek().length) {
      queue.poll();
      readOffset = 0;
      releaseInOrder();
    }
  }

  private void checkCapacity(int sequence) throws FailureException {
    if (pending.size() >= capacity && sequence > pending.first().sequence) {
      throw new FailureException();
    }
  }

  private void checkSequence(BinaryPacket packet) throws ConnectionException2 {
    if (packet.sequence < nextSequence) {
      throw new ConnectionException2();
    }
  }

  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 71;
    }
    return chars;
  }

  private static String decodeXor(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key = i % 5 == 0 ? 70 : i % 5 == 1 ? 88 : i % 5 == 2 ? 85 : i % 5 == 3 ? 44 : 71;
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  private static final String[] strings;

  static {
    strings = new String[] {
      decodeXor(toXorChars("")),
      decodeXor(toXorChars("")),
      decodeXor(toXorChars("")),
      decodeXor(toXorChars("")),
      decodeXor(toXorChars("")),
      decodeXor(toXorChars("")),
      decodeXor(toXorChars(""))
    };
  }
}
