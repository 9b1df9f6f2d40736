package com.elrorio.util;

import lombok.SneakyThrows;

public class ByteArrayStream
{
   // Constants
   public static final int EOF = -1;
   private static final int DEFAULT_LENGTH = 10;

   // Members
   private byte[] buf = null;
   private int readPos = 0;
   private int writePos = 0;

   // Ctors
   @SneakyThrows
   public ByteArrayStream(byte[] data)
   {
      Assert.notNull(data);
      // Cloned so later changes to the caller's array do not reach the stream.
      buf = data.clone();
      writePos = buf.length;
   }

   public ByteArrayStream(int initialCapacity)
   {
      buf = new byte[initialCapacity];
   }

   public ByteArrayStream()
   {
      this(DEFAULT_LENGTH);
   }

   // Public
   /**
    * Returns available(unread) byte count.
    * @return
    */
   public synchronized int available()
   {
      return writePos - readPos;
   }

   /**
    * Write one byte
    * @param b
    */
   public synchronized void write(int b)
   {
      adjustSpace(1);

      // Only the low 8 bits of b are stored.
      buf[writePos++] = (byte)(b & 0xff);
   }

   /**
    * Writes data
    * @param b
    * @param off
    * @param len
    */
   public synchronized void write(byte[] b, int off, int len)
   {
      Assert.validArray(b, off, len);

      adjustSpace(len);

      System.arraycopy(b, off, buf, writePos, len);

      writePos += len;
   }

   /**
    * Writes data
    * @param b
    */
   public void write(byte[] b)
   {
      write(b, 0, b.length);
   }

   /**
    * Reads one byte. Return EOF if End Of Stream.
    */
   public synchronized int read()
   {
      if (available() == 0) return EOF;

      return buf[readPos++] & 0xFF;
   }

   /**
    * Reads data
    * @param b
    * @param off
    * @param len
    * @return count read bytes. -1 if EOF
    */
   public synchronized int read(byte[] b, int off, int len)
   {
      Assert.validArray(b, off, len);

      // An empty stream returns EOF even when len is 0.
      if (available() == 0) return EOF;

      int bytes = available() > len ? len : available();

      System.arraycopy(buf, readPos, b, off, bytes);

      readPos += bytes;

      return bytes;
   }

   /**
    * Reads data
    * @param b
    * @return
    */
   public int read(byte[] b)
   {
      return read(b, 0, b.length);
   }


   //Private
   private void adjustSpace(int len)
   {
      // Read space at the front is reclaimed only when the array must grow.
      int freeSpace = buf.length - writePos;

      if (freeSpace >= len) return;

      int neededLength = available() + len;

      // Starting from DEFAULT_LENGTH keeps the doubling loop from staying at 0 for an empty array.
      int newLength = buf.length > 0 ? buf.length : DEFAULT_LENGTH;

      while (newLength < neededLength)
      {
         // Length 10, 4 unread, writing 12 needs 16, so 10 doubles to 20.
         newLength = newLength * 2;
      }

      byte[] tmp = new byte[newLength];

      // Unread bytes are compacted to the front; bytes already read are dropped.
      System.arraycopy(buf, readPos, tmp, 0, available());

      int diff = available();

      buf = tmp;

      readPos = 0;

      writePos = diff;
   }
}
