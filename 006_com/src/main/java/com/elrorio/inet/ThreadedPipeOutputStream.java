package com.elrorio.inet;

import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.PipedOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class ThreadedPipeOutputStream extends PipedOutputStream {
   private final FileMd5Command client;
   private final HttpRequest source;
   private final Lock lock;
   private final Condition condition;
   private boolean done;
   private volatile Exception error;
   final SegmentedTransfer owner;
   private static final String[] labels;

   private ThreadedPipeOutputStream(SegmentedTransfer progress, FileMd5Command client, HttpRequest source) {
      this.owner = progress;
      this.client = client;
      this.source = source;
      this.lock = new ReentrantLock();
      this.condition = this.lock.newCondition();
   }

   public void start() {
      Thread t = new Thread(this::transfer);
      t.setName(labels[1]);
      t.setDaemon(true);
      t.start();
   }

   @Override
   public void write(int b) throws IOException {
      super.write(b);
      this.checkError();
   }

   @Override
   public void write(byte[] buffer, int offset, int length) throws IOException {
      super.write(buffer, offset, length);
      this.checkError();
   }

   @Override
   public synchronized void flush() throws IOException {
      super.close();
      this.awaitDone();
      this.checkError();
   }

   @Override
   public void close() throws IOException {
      super.close();
      this.awaitDone();
      this.checkError();
   }

   private void transfer() {
      this.lock.lock();

      try {
         try (FileMd5Command cp = this.client.copy()) {
            this.source.headers.set(labels[0], cp.getEndpoint().hostName());
            cp.send(this.source, RequestOptions.DEFAULT);
         }
      } catch (Exception e) {
         this.error = e;
         return;
      } finally {
         this.done = true;
         this.condition.signalAll();
         this.lock.unlock();
      }
   }

   // Waits until the background transfer has finished.
   private void awaitDone() {
      int[] flags = TransferUtil.getFlags();
      boolean interrupted = false;
      this.lock.lock();

      waiting: {
         try {
            while (!this.done) {
               try {
                  this.condition.await(1L, TimeUnit.MILLISECONDS);
               } catch (Exception e) {
                  interrupted = true;
                  if (flags != null) {
                     break waiting;
                  }
                  continue;
               }

               if (flags != null) {
                  return;
               }
            }
         } catch (Throwable e) {
            this.lock.unlock();
            throw e;
         }
      }

      this.lock.unlock();
      if (interrupted) {
         Thread.currentThread().interrupt();
      }
   }

   private void checkError() throws IOException {
      try {
         if (this.error != null) {
            throw StreamUtils.toIOException(this.error);
         }
      } catch (IOException e) {
         throw unwrap(e);
      }
   }

   // Access constructor; the context argument is not used.
   ThreadedPipeOutputStream(SegmentedTransfer progress, FileMd5Command client, HttpRequest source, SegmentContext context) {
      this(progress, client, source);
   }

   private static IOException unwrap(IOException e) {
      return e;
   }

   // Decodes the obfuscated label constants.
   static {
      String[] decoded = new String[2];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char partLength = '\u0004';
      int start = -1;

      while (true) {
         ++start;
         char[] chars = packed.substring(start, start + partLength).toCharArray();
         int length = chars.length;
         int index = 0;
         boolean decodeNext = length <= 1;

         while (true) {
            if (decodeNext) {
               int key;
               switch (index % 7) {
               case 0:
                  key = 51;
                  break;
               case 1:
                  key = 53;
                  break;
               case 2:
                  key = 114;
                  break;
               case 3:
                  key = 81;
                  break;
               case 4:
                  key = 42;
                  break;
               case 5:
                  key = 5;
                  break;
               default:
                  key = 44;
               }

               chars[index] = (char)(chars[index] ^ (81 ^ key));
               ++index;
               decodeNext = false;
               continue;
            }

            if (length <= index) {
               break;
            }

            decodeNext = true;
         }

         decoded[count++] = new String(chars).intern();
         if ((start += partLength) < packedLength) {
            partLength = packed.charAt(start);
            continue;
         }

         break;
      }

      labels = decoded;
   }
}
