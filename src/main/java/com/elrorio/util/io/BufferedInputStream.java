package com.elrorio.util.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

public class BufferedInputStream
extends FilterInputStream
{
   private static final int DEFAULT_BUFFER_SIZE = 8192;

   private byte[] buffer;
   private int count;
   private int position;
   private int markPosition;
   private int markLimit;
   private final AtomicBoolean closed;

   // Constructors
   public BufferedInputStream(InputStream in) {
      this(in, DEFAULT_BUFFER_SIZE);
   }

   public BufferedInputStream(InputStream in, int bufferSize) {
      super(in);

      this.buffer = new byte[bufferSize];
      this.count = 0;
      this.position = 0;
      this.markPosition = -1;
      this.markLimit = 0;
      this.closed = new AtomicBoolean(false);
   }

   // InputStream Implementation
   public int read() throws IOException {
      ensureOpen();

      if (position < count) {
         return buffer[position++] & 0xFF;
      }

      fill();

      return position < count ? buffer[position++] & 0xFF : -1;
   }

   public int read(byte[] b, int off, int len) throws IOException {
      ensureOpen();

      if (len == 0) return 0;

      int total = 0;
      int read;
      do {
         read = readInternal(b, off + total, len - total);
         if (read > 0) {
            total += read;
         }
         else {
            return total == 0 ? read : total;
         }
      }
      while (total < len && in.available() > 0);

      return total;
   }

   public long skip(long n) throws IOException {
      ensureOpen();

      if (n <= 0) return 0;

      long available = count - position;
      if (available <= 0) {
         if (this.markPosition < 0) {
            return in.skip(n);
         }
         fill();
         available = count - position;
         if (available <= 0) {
            return 0;
         }
      }

      long skip = Math.min(available, n);
      position += skip;
      return skip;
   }

   public int available() throws IOException {
      ensureOpen();

      int remaining = count - position;
      int inAvailable = in.available();

      return (remaining > Integer.MAX_VALUE - inAvailable) ?
         Integer.MAX_VALUE : remaining + inAvailable;
   }

   public void mark(int readLimit) {
      this.markLimit = readLimit;
      this.markPosition = position;
   }

   public void reset() throws IOException {
      if (this.markPosition < 0) {
         throw new IOException(messages[0]);
      }
      position = this.markPosition;
   }

   // FilterInputStream Overrides
   public boolean markSupported() {
      return true;
   }

   public void close() throws IOException {
      if (closed.getAndSet(true)) return;
      in.close();
   }

   // Private Implementation
   private int readInternal(byte[] dest, int destOffset, int length)
      throws IOException {
      int available = count - position;

      if (available > 0) {
         int copyLen = Math.min(available, length);
         System.arraycopy(buffer, position, dest, destOffset, copyLen);
         position += copyLen;
         return copyLen;
      }

      if (length >= buffer.length && this.markPosition < 0) {
         return in.read(dest, destOffset, length);
      }

      fill();
      available = count - position;

      if (available <= 0) return -1;

      int copyLen = Math.min(available, length);
      System.arraycopy(buffer, position, dest, destOffset, copyLen);
      position += copyLen;
      return copyLen;
   }

   private void fill() throws IOException {
      if (this.markPosition < 0) {
         position = 0;
      }
      else if (position >= buffer.length) {
         if (this.markPosition > 0) {
            int sz = position - this.markPosition;
            System.arraycopy(buffer, this.markPosition, buffer, 0, sz);
            position = sz;
            this.markPosition = 0;
         }
         else if (buffer.length < markLimit) {
            int newSize = Math.min(position * 2, markLimit);
            byte[] newBuffer = new byte[newSize];
            System.arraycopy(buffer, 0, newBuffer, 0, position);
            buffer = newBuffer;
         }
         else {
            this.markPosition = -1;
            position = 0;
         }
      }

      count = position;
      int len = in.read(buffer, position, buffer.length - position);
      if (len > 0) count = position + len;
   }

   private void ensureOpen() throws IOException {
      if (closed.get()) {
         throw new IOException(messages[1]);
      }
   }

   private static final String[] messages = new String[] {
      "".intern(),
      "".intern()
   };
}
