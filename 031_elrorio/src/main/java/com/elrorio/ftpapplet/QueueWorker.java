package com.elrorio.ftpapplet;

import java.io.File;
import java.util.regex.Pattern;

import com.elrorio.filetransfer.FileTransferDetailsEvent;
import com.elrorio.filetransfer.RemoteSession;

class QueueWorker implements Runnable, TransferQueueListener {
   private RemoteSession transferClient;
   private boolean stopRequested;
   private TransferItem currentItem;
   final ErrorReporter reporter;
   
   private static final String[] strings = {
      decodeString(stringToChars("")),
      decodeString(stringToChars(""))
   };

   
   private QueueWorker(ErrorReporter errorReporter, RemoteSession clientSession) {
      reporter = errorReporter;
      stopRequested = false;
      currentItem = null;
      transferClient = clientSession;
   }

   @Override
   public void run() {
      boolean flowFlag = AppContext.sharedFlag;
      boolean lastErr = true;

      while (!stopRequested && (currentItem = (TransferItem) (reporter.queue.poll())) != null) {
         File source = new File(currentItem.getLocalPath());
         File destination = new File(currentItem.getRemotePath());
         String path = destination.getParent();
         
         try {
            transferClient.reset();
            if (path != null && !path.isEmpty()) {
               transferClient.setDir(path.replace("", ""));
               if (flowFlag)
                  transferClient.setDir("");
            } else {
               transferClient.setDir("");
            }
            transferClient.setLocalDir(source.getParentFile());
            
            /* Below transfers the files*/
            try { 
               transferClient.transferFile(source.getName());
               if(!transferClient.isInterrupted() && reporter.app.getSettings().isPatternEnabled()){
                  reporter.app.getConsole().log(strings[1]);
                  Pattern regex = Pattern.compile(reporter.app.getSettings().getPattern(), Pattern.CASE_INSENSITIVE);
                  if (regex.matcher(source.getName()).matches())
                     FileUploader.upload(reporter.app, source);
                  if(flowFlag)
                     reporter.app.getConsole().log(strings[0] + reporter.app.getSettings().isPatternEnabled());
               } else {
                  reporter.app.getConsole().log(strings[0] + reporter.app.getSettings().isPatternEnabled());
               }
            } catch (Exception ex) {
               if(!transferClient.isInterrupted()) {
                  lastErr = false;
                  throw ex;
               }
            }   
         } catch (Exception e) {
            if(!transferClient.isInterrupted()){
               reporter.failed = true;
               if(lastErr){
                  reporter.errorHandler.handle(new FileTransferDetailsEvent(transferClient, 
                        source.getName(), path, currentItem.getLocalPath(), 1));
                  if(flowFlag)
                     lastErr = true;
               } else {
                  lastErr = true;
               }
            }
            e.printStackTrace();
         } finally {
            TransferTracker.updateStatus(reporter.app, transferClient.isInterrupted(), reporter.failed);
         }
         if(flowFlag)
            break;
      }
      try {
         transferClient.disconnect();
      } catch (Exception ex) {
      }
   }

   @Override
   public void stop(TransferEvent evt) {
      try {
         stopRequested = true;
         transferClient.interrupt(); 
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   @Override
   public void interruptIfCurrent(TransferEvent evt) {
      TransferItem queueItem = evt.getItem();
      if (currentItem.equals(queueItem)) {
         try {
            transferClient.interrupt();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }

   QueueWorker(ErrorReporter errorReporter, RemoteSession clientSession, ErrorDialogTask errorDialogTask) {
      this(errorReporter, clientSession);
   }
   
   private static char[] stringToChars(final String str){
      char[] ac = str.toCharArray();
      if(ac.length < 2)
         ac[0] = (char)(ac[0] ^ 0x1D);
       return ac;
    }
    
   private static String decodeString(final char[] xorCharArray){
      char[] decoded = xorCharArray;
      int i = decoded.length;
      for(int j = 0; i > j; j++){
         switch(j % 5){
            case 0:
               decoded[j] = (char)(decoded[j] ^ 0x7A);
               break;
            case 1: 
               decoded[j] = (char)(decoded[j] ^ 0x6A);
               break;
            case 2: 
               decoded[j] = (char)(decoded[j] ^ 0x1C);
               break;
            case 3: 
               decoded[j] = (char)(decoded[j] ^ 0x18);
               break;
            default: decoded[j] = (char)(decoded[j] ^ 0x1D); 
               break;
         }
      }
      String result = new String(decoded).intern();
      return result;
    }
}
