/*
 * Sends the bytes written to this stream through a pipe to an upload stored under the given name
 * by the owner's client. run is the Runnable body for another thread: it holds the lock for the
 * whole put call, stores any failure in error, and on exit sets done and signals the condition.
 * Each write feeds the pipe and then rethrows any stored failure. flush and close both end the
 * pipe, wait on the condition until done is set, and then rethrow the stored failure.
 */
package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class NamedPipeOutputStream extends PipedOutputStream implements Runnable {
   private final String name;
   private final PipedInputStream input;
   private final Lock lock;
   private final Condition condition;
   /**
    * Read and written only while holding lock, so it does not need to be volatile.
    */
   private boolean done;
   /**
    * Holds the failure from put; it is never cleared, so once set, every later write, flush or
    * close throws it again.
    */
   private final AtomicReference<Exception> error;
   final WebDavService owner;

   private NamedPipeOutputStream(WebDavService dav, String name, PipedInputStream input) {
      this.owner = dav;
      Parameters.assertNotNull(name);
      this.name = name;
      Parameters.assertNotNull(input);
      this.input = input;
      this.lock = new ReentrantLock();
      this.condition = this.lock.newCondition();
      this.error = new AtomicReference<>();
   }

   @Override
   public void run() {
      // A thread in awaitDone sees done only after this lock is released, because await must take
      // the lock back before it returns.
      this.lock.lock();

      try {
         this.owner.client.put(this.name, this.input, null, false);
      } catch (Exception e) {
         this.error.set(e);
         return;
      } finally {
         this.done = true;
         this.condition.signalAll();
         this.lock.unlock();
      }
   }

   @Override
   public void write(int b) throws IOException {
      super.write(b);
      // The check comes after the write, so a failure stored by run is reported on the next write,
      // not before this byte goes into the pipe.
      this.checkError();
   }

   @Override
   public void write(byte[] buffer, int offset, int length) throws IOException {
      super.write(buffer, offset, length);
      this.checkError();
   }

   @Override
   public synchronized void flush() throws IOException {
      // Closing the pipe here means a flush ends the stream, and the wait below returns only after
      // run has finished the upload.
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

   // Waits until the upload has finished.
   private void awaitDone() {
      String[] flags = WebDavService.getStringTable();
      boolean interrupted = false;
      this.lock.lock();

      waiting: {
         try {
            // Waits in 1 ms timed slices and checks done again after each one; a signalAll from
            // run also wakes it early.
            while (!this.done) {
               try {
                  this.condition.await(1L, TimeUnit.MILLISECONDS);
               } catch (Exception e) {
                  // When flags is not null, an interrupt is only recorded and the wait goes on,
                  // and the interrupt status is set again after unlocking.
                  interrupted = true;
                  if (flags == null) {
                     break waiting;
                  }
                  continue;
               }

               if (flags == null) {
                  return;
               }
            }
         } catch (Throwable e) {
            // Releases the lock before passing on any unexpected throwable.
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
         if (this.error.get() != null) {
            // unwrap returns its argument, so the IOException from toIOException is rethrown
            // unchanged by the catch below.
            throw StreamUtils.toIOException(this.error.get());
         }
      } catch (IOException e) {
         throw unwrap(e);
      }
   }

   // Access constructor; the marker argument is not used.
   NamedPipeOutputStream(WebDavService dav, String name, PipedInputStream input, Placeholder2 marker) {
      this(dav, name, input);
   }

   private static IOException unwrap(IOException e) {
      return e;
   }
}
