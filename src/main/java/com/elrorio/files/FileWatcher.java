package com.elrorio.files;

import java.io.File;

public class FileWatcher {
   
   private File file;
   
   private int interval;
   
   private boolean running = false;
   private FileWatchThread thread;
   
   public FileWatcher(File file, int interval) {
      this.file = file;
      this.interval = interval;
   }
   
   public void start() {
      int[] state = StatusEvent.getState();
      synchronized (this) {
         if ((state == null))
            return;
         if (!running) {
            thread = new FileWatchThread(this);
            thread.start();
         }
      }
   }
   
   public void stop() {
      running = false;
   }
   
   static boolean setRunning(FileWatcher watcher, boolean running) {
      return watcher.running = running;
   }
   
   static File getFile(FileWatcher watcher) {
      return watcher.file;
   }
   
   static boolean isRunning(FileWatcher watcher) {
      return watcher.running;
   }
   
   static int getInterval(FileWatcher watcher) {
      return watcher.interval;
   }
}
