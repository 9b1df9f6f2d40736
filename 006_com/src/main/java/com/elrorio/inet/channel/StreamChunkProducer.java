package com.elrorio.inet.channel;

import com.elrorio.inet.connection.AdaptiveRateController;
import com.elrorio.util.Preconditions;
import com.elrorio.inet.packet.Data;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.BoundedList;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.Time;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class StreamChunkProducer implements Runnable {

  private static final Time timeout;
  private final int threadId;
   private final InputStream input;
   private final int chunkSize;
   private final int chunkCount;
   private final BlockingQueue<BoundedList<byte[]>> queue;
   private int sequence;
   private volatile boolean stopped;
   private volatile Throwable failure;
   private boolean finished;
   private static final String[] decodedStrings;

  static {
    // decodes the obfuscated string table
    String[] table = new String[3];
    int index = 0;
    String packed = "";
    int packedLength = packed.length();
    char partLength = '\u001b';
    int offset = -1;
    while (true) {
      offset++;
      char[] chars = packed.substring(offset, offset + partLength).toCharArray();
      int pos = 0;
      do {
        int key;
        switch (pos % 7) {
          case 0:
            key = 109;
            break;
          case 1:
            key = 121;
            break;
          case 2:
            key = 74;
            break;
          case 3:
            key = 72;
            break;
          case 4:
            key = 22;
            break;
          case 5:
            key = 77;
            break;
          default:
            key = 66;
            break;
        }
        chars[pos] = (char) (chars[pos] ^ (38 ^ key));
        pos++;
      } while (pos < chars.length);
      table[index++] = new String(chars).intern();
      if ((offset += partLength) < packedLength) {
        partLength = packed.charAt(offset);
        continue;
      }
      break;
    }
    decodedStrings = table;
    timeout = Time.millis(10L);
  }

  public StreamChunkProducer(int threadId, InputStream input, int chunkSize, int chunkCount, int capacity) {
    this.threadId = threadId;
    Parameters.assertNotNull(input);
    this.input = input;
     
    String message = decodedStrings[0];

    Parameters.assertGreater(chunkSize, 0L, message);
    this.chunkSize = chunkSize;
    message = decodedStrings[2];

      Parameters.assertGreater(chunkCount, 0L, message);
    this.chunkCount = chunkCount;
    queue = new ArrayBlockingQueue<>(capacity - 1);
  }

  public void start() {
   
    Thread thread = new Thread(this, String.format(decodedStrings[1], threadId));
    thread.setDaemon(true);
    thread.start();
  }

  @Override
  public void run() {
  
      Preconditions[] flags = AdaptiveRateController.getGuards();

      try {
          while (!stopped) {
              if (flags != null) {
                  break;
              }

              BoundedList<byte[]> batch = this.readBatch();
              if (batch == null) {
                  break;
              }

              this.enqueueBatch(batch);
              if (flags != null) {
                  break;
              }
          }

          this.enqueueEnd();
      } catch (Throwable e) {
          this.failure = e;
      }
  }

  public void stop() {
    stopped = true;
    StreamUtils.closeQuietly(input);
  }

  public ReplyResult nextMessage() throws IOException {

      Preconditions[] flags = AdaptiveRateController.getGuards();

      if (failure != null) {
          throw StreamUtils.toIOException(failure);
      }

      if (finished) {
          return null;
      }

      BoundedList<byte[]> batch = null;
      while (!stopped) {
          if (flags != null) {
              break;
          }

          if (batch != null) {
              break;
          }

          try {
              batch = queue.poll(timeout.value, timeout.unit);
          } catch (InterruptedException e) {
              if (flags != null) {
                  break;
              }
          }
      }

      if (batch != null && !batch.isEmpty()) {
          return this.toMessage(batch);
      }

      finished = true;
      return null;
  }

  private BoundedList<byte[]> readBatch() throws IOException {
  
    BoundedList<byte[]> batch = new BoundedList<>(chunkCount);
    Preconditions[] flags = AdaptiveRateController.getGuards();

    for (int i = 0; i < chunkCount; ++i) {
        byte[] chunk = this.readChunk();
        if (chunk == null) {
            break;
        }

        batch.add(chunk);
        if (flags != null) {
            break;
        }
    }

    return batch.isEmpty() ? null : batch;
  }

  private void enqueueBatch(BoundedList<byte[]> batch) {
  
      Preconditions[] flags = AdaptiveRateController.getGuards();
      boolean enqueued = false;

      while (!stopped && !enqueued) {
          try {
              enqueued = queue.offer(batch, timeout.value, timeout.unit);
          } catch (InterruptedException e) {
              if (flags != null) {
                  return;
              }
          }
      }
  }

  private void enqueueEnd() {
  
    enqueueBatch(new BoundedList<byte[]>(0));
  }

  private byte[] readChunk() throws IOException {
  
      Preconditions[] flags = AdaptiveRateController.getGuards();
      byte[] chunk = new byte[chunkSize];
      int count = 0;
      int remaining = chunk.length;
      int result = 0;

      while (remaining > 0) {
          result = input.read(chunk, count, remaining);
          if (flags != null) {
              break;
          }

          if (result == -1) {
              break;
          }

          count += result;
          remaining -= result;
          if (flags != null) {
              break;
          }
      }

      if (result != -1) {
          return chunk;
      }

      return count > 0 ? remaining > 0 ? ArrayUtils.copy(chunk, new byte[count]) : chunk : null;
  }

  private ReplyResult toMessage(BoundedList<byte[]> batch) {
  
    Data[] parts = toMessageParts(batch);
    ReplyResult message = new ReplyResult(threadId, sequence, parts);
    ++sequence;
    return message;
  }

  private Data[] toMessageParts(BoundedList<byte[]> batch) {
  
    Data[] parts = new Data[batch.size()];
      Preconditions[] flags = AdaptiveRateController.getGuards();
      int i = 0;

      Iterator iterator = batch.iterator();
      while (iterator.hasNext()) {
          byte[] chunk = (byte[]) iterator.next();
          if (flags != null) {
              return parts;
          }

          parts[i] = new Data(threadId, sequence, i, parts.length, chunk);
          ++i;
          if (flags != null) {
              break;
          }
      }

    return parts;
  }

  
}
