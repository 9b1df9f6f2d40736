package com.elrorio.transfer2;

import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.transfer.TransferConfig;
import com.elrorio.transfer.TransferException;
import com.elrorio.transfer.TransferSession;
import com.elrorio.util.Parameters;

import java.io.File;
import java.util.Vector;

public class TransferThreadGroup extends ThreadGroup
{
   Vector workers;
   Vector monitors;
   Throwable failure;
   Vector pool;
   private static final String interruptMessage;
   static {
      // decode the packed message string
      char[] buf = "".toCharArray();
      for (int idx = 0; idx < buf.length; idx++) {
         char c;
         switch (idx % 7) {
         case 0:
            c = ';';
            break;
         case 1:
            c = 'J';
            break;
         case 2:
            c = 'l';
            break;
         case 3:
            c = 'P';
            break;
         case 4:
            c = 'r';
            break;
         case 5:
            c = '*';
            break;
         default:
            c = 'r';
         }
         buf[idx] ^= 83 ^ c;
      }
      interruptMessage = new String(buf).intern();
   }


   public TransferThreadGroup(ThreadGroup parent, String name, TransferConfig config, File directory, Vector pool, int workerEpoch, TransferSession session) throws FileTransferException
   {
      super(parent, name);
      workers = new Vector(10);
      monitors = new Vector(10);
      failure = null;
      this.pool = pool;
      for (int i = 0; i < session.getThreadCount(); i++) {
         TransferWorker worker = new TransferWorker(this, i, workerEpoch, session, config, directory);
         worker.client = config.createClient();
         worker.client.setPassive(session.isPassive());
         workers.add(worker);
      }
      if (Parameters.getDepth() != 0) {
         InterruptibleThread.setLabel("");
      }
   }

   synchronized public Object poll()
   {
      if (pool != null) {
         if (pool.size() > 0) {
            return pool.remove(pool.size() - 1);
         }
      }
      return null;
   }

   public void startAll()
   {
      int i = 0;
      while (i < workers.size()) {
         ((Thread) workers.elementAt(i)).start();
         i++;
      }
      i = 0;
      while (i < monitors.size()) {
         ((Thread) monitors.elementAt(i)).start();
         i++;
      }
   }

   private void interruptMonitors()
   {
      int i = 0;
      while (i < monitors.size()) {
         ((ConnectionMonitor) monitors.elementAt(i)).interrupt();
         i++;
      }
   }

   synchronized public void uncaughtException(Thread thread, Throwable error)
   {
      interruptMonitors();
      failure = error;
      interrupt();
   }

   public void awaitCompletion() throws TransferException
   {
      // counts the workers that have not finished yet
      int retries = 100;
      while (retries > 0) {
         try {
            Thread.sleep(5000);
         } catch (InterruptedException ie) {
            continue;
         }
         retries = 0;
         for (int i = 0; i < workers.size(); i++) {
            if (!((TransferWorker) workers.elementAt(i)).finished) {
               retries++;
            }
         }
      }
      interruptMonitors();
      if (failure != null) {
         throw new TransferException(failure);
      }
   }

   synchronized public void abort()
   {
      uncaughtException(null, new InterruptedException(interruptMessage));
   }
}
