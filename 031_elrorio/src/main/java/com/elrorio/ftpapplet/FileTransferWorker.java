package com.elrorio.ftpapplet;

import com.elrorio.FileEvent;
import com.elrorio.FileEvent2;
import com.elrorio.FileListener;
import com.elrorio.ProgressEvent2;
import com.elrorio.TransferEngine;
import com.elrorio.TransferEvent;
import com.elrorio.inet.sftp.protocol.messages.Message;

import java.io.File;
import java.util.Vector;

import javax.swing.SwingWorker;

public class FileTransferWorker extends SwingWorker<Void, Void> implements FileListener {
   private TransferEngine engine = null;
   private File targetFile = null;
   private Vector files = null;
   private AppContext session = null;
   private ProgressTracker tracker = null;
   private boolean finished = false;
   private static final String[] messageKeys = new String[]{decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars(""))};

   public FileTransferWorker(File targetFile, Vector files, AppContext session) {
      int counter = InstanceCounter.count;
      this.engine = new TransferEngine();
      this.engine.addListener(this);
      this.session = session;
      this.files = files;
      this.targetFile = targetFile;
      this.tracker = new ProgressTracker();
      if (Message.flag) {
         InstanceCounter.count = ++counter;
      }

   }

   public File getTargetFile() {
      return this.targetFile;
   }

   protected Void doInBackground() {
      try {
         this.tracker.start();
         this.engine.transfer(this.targetFile, this.files);
      } catch (Exception e) {
         String title = this.session.getLocalizedText(messageKeys[0]);
         String message = this.session.getLocalizedText(messageKeys[1]);
         this.session.showMessage(title, message);
         return null;
      } finally {
         this.tracker.stop();
         this.finished = true;
      }

      return null;
   }

   public boolean isFinished() {
      return this.finished;
   }

   public ProgressTracker getTracker() {
      return this.tracker;
   }

   public void cancelTransfer() {
      this.engine.cancel();
   }

   @Override
   public void onFileEvent(FileEvent e) {
   }

   @Override
   public void onFileEvent2(FileEvent2 e) {
   }

   @Override
   public void onProgress(ProgressEvent2 pe) {
      this.setProgress((int)pe.getPercent());
   }

   @Override
   public void onTransferEvent(TransferEvent te) {
   }

   private static char[] toObfuscatedChars(String originalText) {
      char[] chars = originalText.toCharArray();
      if (chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 5);
      }

      return chars;
   }

   // XORs each character with a repeating five-value key
   private static String decodeString(char[] chars) {
      int length = chars.length;

      for(int i = 0; length > i; ++i) {
         int key;
         switch(i % 5) {
         case 0:
            key = 97;
            break;
         case 1:
            key = 77;
            break;
         case 2:
            key = 16;
            break;
         case 3:
            key = 74;
            break;
         default:
            key = 5;
         }

         chars[i] = (char)(chars[i] ^ key);
      }

      return (new String(chars)).intern();
   }
}
