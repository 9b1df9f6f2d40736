/*
 * Watches a set of directories from one background thread, polling every delay milliseconds. Each
 * pass lists the regular files in each directory, compares their names and modification times with
 * the previous pass and prints a line for each file added, removed or changed. start creates a
 * thread only while running is false; stop clears the flag and the thread exits at its next loop
 * check.
 */
package com.elrorio.file;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DirectoryMonitor {
   private volatile boolean running = false;
   /**
    * Volatile so an older thread sees that start has replaced it.
    */
   private volatile DirectoryMonitorThread monitor;
   private File[] dirs;
   private int delay;

   public DirectoryMonitor(File[] dirs, int delay) {
      this.dirs = dirs;
      this.delay = delay;
   }

   public void start() {
      synchronized (this) {
         if (!running) {
            monitor = new DirectoryMonitorThread();
            running = true;
            monitor.start();
         }
      }
   }
   
   public void stop() {
      running = false;
   }

   class DirectoryMonitorThread extends Thread {
      /**
       * One map per directory, index-aligned with dirs: the current name-to-File snapshot, the
       * previous snapshot and the previous lastModified values.
       */
      private Map[] currFiles = new HashMap[dirs.length];
      private Map[] prevFiles = new HashMap[dirs.length];
      private Map[] prevFileDates = new HashMap[dirs.length];
      
      public void run() {
         
         for (int i = 0; i < dirs.length; i++) {
            currFiles[i] = new HashMap();
            prevFiles[i] = new HashMap();
            prevFileDates[i] = new HashMap();
         }
         
         // The monitor == this test makes an old thread quit if stop and then start created a
         // replacement before it woke, so one thread keeps polling.
         while (running && monitor == this) {
            System.out.println("Checking dir");
            for (int i = 0; i < dirs.length; i++) {
               File[] files = dirs[i].listFiles();
               currFiles[i].clear();
               // listFiles returns null when the path is not a readable directory; that pass
               // counts as empty, so every file seen before is reported removed.
               if (files != null) {
                  for (int j = 0; j < files.length; j++) {
                     if (files[j].isFile()) {
                        currFiles[i].put(files[j].getName(), files[j]);
                     }
                  }
               }
               // On the first pass prevFiles is empty, so every file already present is reported
               // as new.
               for (Iterator iter = currFiles[i].keySet().iterator(); iter.hasNext();) {
                  String key = (String) iter.next();
                  if (! prevFiles[i].containsKey(key))
                  {
                     System.out.println("New file added");
                  }
               }
               for (Iterator iter = prevFiles[i].keySet().iterator(); iter.hasNext();) {
                  String key = (String) iter.next();
                  if (! currFiles[i].containsKey(key))
                  {
                     System.out.println("File removed");
                  } else {
                     File file = (File) currFiles[i].get(key);
                     // Each key in prevFiles has a date, because both maps are rebuilt together
                     // from currFiles at the end of each pass.
                     long date = ((Long) prevFileDates[i].get(key)).longValue();
                     if (date != file.lastModified()) {
                        System.out.println("File changed");
                     }
                  }
               }
               prevFiles[i].clear();
               prevFiles[i].putAll(currFiles[i]);
               prevFileDates[i].clear();
               for (Iterator iter = currFiles[i].keySet().iterator(); iter.hasNext();)
               {
                  String key = (String) iter.next();
                  File file = (File)currFiles[i].get(key);
                  prevFileDates[i].put(key, new Long(file.lastModified()));
               }
            }
            try {
               Thread.sleep(delay);
            } catch (InterruptedException e) {
               e.printStackTrace();
            }
         }
      }
   }
}
