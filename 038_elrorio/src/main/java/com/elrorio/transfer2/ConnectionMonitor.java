package com.elrorio.transfer2;

import com.elrorio.event.ConnectionCheckEvent;
import com.elrorio.transfer.TransferException;

public class ConnectionMonitor extends InterruptibleThread
{
   public static int timeout;
   TransferWorker worker = null;
   private int maxAttempts = timeout / pollInterval;
   private static final String[] strings;
   static {
      // decode the packed message strings
      String[] a = new String[2];
      int a0 = 0;
      String packed = "";
      int packedLen = packed.length();
      int chunkLen = '3';
      int pos = 0;
      while (true) {
         char[] buf = packed.substring(pos, pos + chunkLen).toCharArray();
         for (int idx = 0; idx < buf.length; idx++) {
            char c;
            switch (idx % 7) {
            case 0:
               c = 16;
               break;
            case 1:
               c = 109;
               break;
            case 2:
               c = 69;
               break;
            case 3:
               c = 61;
               break;
            case 4:
               c = 114;
               break;
            case 5:
               c = 102;
               break;
            default:
               c = 27;
            }
            buf[idx] ^= 124 ^ c;
         }
         a[a0++] = new String(buf).intern();
         pos += chunkLen;
         if (pos >= packedLen) {
            break;
         }
         chunkLen = packed.charAt(pos);
         pos++;
      }
      strings = a;
      timeout = 60000;
   }

   public ConnectionMonitor(TransferWorker w)
   {
      super(w.getThreadGroup(), strings[1] + w.id);
      worker = w;
   }

   public void run()
   {
      boolean connected;
      while (true) {
         if (worker == null) {
            return;
         }
         if (!worker.isAlive()) {
            return;
         }
         try {
            checkInterrupted();
            int retryCount = 0;
            while (retryCount < maxAttempts) {
               sleep(pollInterval);
               checkInterrupted();
               retryCount++;
            }
            retryCount = 1;
            connected = false;
            // keep checking until the client reports a live connection
            while (!connected) {
               try {
                  connected = worker.client.isConnected();
                  if (!connected) {
                     worker.client.connect();
                  }
               } catch (Exception ex) {
                  if (retryCount >= worker.retryLimit) {
                     TransferException e = new TransferException(strings[0] + retryCount);
                     getThreadGroup().uncaughtException(this, e);
                  } else {
                     retryCount++;
                  }
               }
            }
            worker.events.fire(new ConnectionCheckEvent(worker.id));
         } catch (Throwable th) {
            // interrupted or failed: re-check the worker and start a new cycle
         }
      }
   }

   public void interrupt()
   {
      super.interrupt();
   }
}
