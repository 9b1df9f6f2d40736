package com.elrorio.ftpapplet;

/** Thread that deletes the registered temp files. */
class ShutdownThread extends Thread {

   /** The main window of the application. */
   final MainWindow window;

   /**
    * Instantiates the thread for the main window.
    * @param window  the main window.
    */
   ShutdownThread(MainWindow window) {
      this.window = window;
   }

   /** Deletes the temp files and submits the report when needed. */
   public void run() {
      TempFileRegistry.deleteAll();
      if (RemoteConfigClient.updateAvailable) {
         RemoteConfigClient.submitReport();
      }
   }
}
