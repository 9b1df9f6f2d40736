/*
 * Polls one file on a background thread every delay milliseconds and prints a message when its
 * modification time changes or when it disappears. start launches a thread only while running is
 * false; stop only clears the flag, so the thread exits after its current sleep.
 */
package com.elrorio.file;

import java.io.File;
import java.util.Vector;

public class FileMonitor {
   private volatile boolean running = false;
   private File file;
   private FileMonitorThread monitor;
   private Vector fileMonitorListeners = new Vector();

   private int delay;

   public FileMonitor(File file, int delay) {
      this.file = file;
      this.delay = delay;
   }

   public void start() {
      synchronized (this) {
         if (!running) {
            running = true;
            monitor = new FileMonitorThread();
            monitor.start();
         }
      }
   }
   
   public void stop() {
      running = false;
   }

   class FileMonitorThread extends Thread {
      public void run() {
         // The baseline is read when the thread starts, so a change made before then is not
         // reported.
         long currModified = file.lastModified();
         while (running) {
            System.out.println("Checking file");
            try {
               if (file.exists()) {
                  long tmpLong = file.lastModified();
                  if (tmpLong != currModified) {
                     currModified = tmpLong;
                     System.out.println("!!!File has been modified!!!");
                  } 
                  Thread.sleep(delay);
               } else {
                  System.out.println("!!!File no longer exists!!!");
                  // Clearing running lets a later start launch a new thread.
                  running = false;
                  break;
               }
            } catch (InterruptedException e) {
               e.printStackTrace();
            }
         }
      }
   }
}
