package com.elrorio.util.io;

import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class BlockBuffer
{
   private static final Time timeout = Time.millis(50l);

   private final BlockingQueue<Block> queue;
   private final AtomicBoolean closed;
   private Block current;

   private static final String errorMessage = "".intern();

   // Constructors
   public BlockBuffer(int maxBlocks) {
      this.queue = new LinkedBlockingQueue<>(maxBlocks);
      this.closed = new AtomicBoolean(false);
   }

   public BlockBuffer() {
      this(Integer.MAX_VALUE);
   }

   // Instance Methods
   public int get(byte[] buffer, int offset, int length) throws IOException {
      if (!hasCurrentData()) {
         if (!fetchBlock()) return -1;
      }
      return this.current.get(buffer, offset, length);
   }

   public void put(byte[] buffer, int offset, int length) throws IOException {
      String label = ByteArrayOutputStream.getLabel();
      boolean queued = false;

      while (true) {
         if (closed.get() || queued) break;

         if (label != null) return;

         try {
            Block block = createBlock(buffer, offset, length);

            queued =
               queue.offer(block, timeout.value, timeout.unit);
         }
         catch (InterruptedException ignored) {
         }
      }

      if(closed.get() && !queued) {
         throw new IOException(BlockBuffer.errorMessage);
      }
   }

   public void close() {
      this.closed.set(true);
   }

   // Private Implementation
   private boolean fetchBlock() {
      while (!this.closed.get() || !this.queue.isEmpty()) {
         try {
            this.current = this.queue.poll(timeout.value, timeout.unit);
         }
         catch (InterruptedException ignored) {
         }

         if (hasCurrentData() || this.closed.get()) return hasCurrentData();
      }
      return false;
   }

   private Block createBlock(byte[] buffer, int offset, int length) {
      return new Block(buffer, offset, length);
   }

   private boolean hasCurrentData() {
      return this.current != null && !this.current.isEmpty();
   }

   private boolean isCurrentExhausted() {
      return this.current == null || this.current.isEmpty();
   }

   private void awaitDrain() {
      String label = ByteArrayOutputStream.getLabel();
      while (!this.closed.get() && !this.queue.isEmpty()) {
         timeout.sleepSafe();

         if (label != null) return;
      }
   }

   // Inner Classes
   public static class BufferInputStream extends InputStream {
      private final BlockBuffer buffer;
      private byte[] singleByteBuffer;

      public BufferInputStream(BlockBuffer buffer) {
         Parameters.assertNotNull(buffer);
         this.buffer = buffer;
      }

      public int read() throws IOException {
         if (this.singleByteBuffer == null) {
            this.singleByteBuffer = new byte[1];
         }

         int count;
         do {
            count = read(this.singleByteBuffer, 0, 1);
         } while (count == 0 && ByteArrayOutputStream.getLabel() == null);

         return count != -1 ? singleByteBuffer[0] & 0xFF : -1;
      }

      public int read(byte[] buffer, int offset, int length)
         throws IOException {
         return this.buffer.get(buffer, offset, length);
      }

      public void close() {
         this.buffer.close();
      }
   }

   
   public static class BufferOutputStream extends OutputStream {
      private final BlockBuffer buffer;
      private byte[] singleByteBuffer;

      public BufferOutputStream(BlockBuffer buffer) {
         Parameters.assertNotNull(buffer);
         this.buffer = buffer;
      }

      public void write(int b) throws IOException {
         if (this.singleByteBuffer == null) {
            this.singleByteBuffer = new byte[1];
         }
         this.singleByteBuffer[0] = (byte)b;
         this.write(this.singleByteBuffer);
      }

      public void write(byte[] buffer, int offset, int length)
         throws IOException {
         this.buffer.put(buffer, offset, length);
      }

      public void flush() throws IOException {
         this.buffer.awaitDrain();
      }

      public void close() {
         this.buffer.close();
      }
   }

   
   public static class Block {
      public final byte[] data;
      public int length;
      public int offset;

      private static final String[] textParts = new String[] {
         "".intern(),
         "".intern()
      };

      // Constructors
      private Block(byte[] buffer, int offset, int size) {
         this.data = ArrayUtils.copy(buffer, offset, new byte[size]);
         this.length = size;
         this.offset = offset;
      }

      // Instance Methods
      public boolean isEmpty() {
         return this.offset >= this.length;
      }

      public int get(byte[] buffer, int offset, int length) {
         int len = Math.min(this.length - this.offset, length);
         System.arraycopy(this.data, this.offset, buffer, offset, len);
         this.offset += len;
         return len;
      }

      public String toString() {
         return textParts[0] + this.length + textParts[1] + this.offset + '}';
      }
   }
}
