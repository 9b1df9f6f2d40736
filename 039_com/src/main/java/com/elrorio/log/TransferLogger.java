package com.elrorio.log;

import com.elrorio.DatabaseSession;
import com.elrorio.TransferThread;
import com.elrorio.event.EndEvent;
import com.elrorio.event.FileEvent;
import com.elrorio.event.MessageEvent;
import com.elrorio.event.ProgressEvent;
import com.elrorio.event.StartEvent;
import com.elrorio.event.TransferEvent;
import com.elrorio.event.TransferListener;
import com.elrorio.util.Parameters;

import java.io.File;
import java.io.PrintStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EventListener;

import javax.swing.event.EventListenerList;

/**
 * Holds the transfer settings, writes log lines and dispatches transfer
 * events to the registered listeners.
 */
public class TransferLogger {
   public static final int HIGH_LEVEL = 2;

   public static final int MEDIUM_LEVEL = 1;

   public static final int LOW_LEVEL = 0;

   public static final int NONE = 0;

   public static final int DATABASE = 1;

   public static final int TEXT = 2;

   private String hostName = null;

   private String userName = null;

   private String remotePath = null;

   boolean enabled = false;

   volatile PrintStream output = System.out;

   private boolean verbose = true;

   private boolean timestamped = false;

   private int maxRetries = 3;

   private int logLevel = HIGH_LEVEL;

   private int priority = 1;

   private int mode = NONE;

   private EventListenerList listenerList = new EventListenerList();

   private boolean active = true;

   private TransferThread transferThread = null;

   private DatabaseSession controller = null;

   public TransferLogger() {}

   private void execute(TransferRequest request, File localFile, int type)
      throws TransferException {
      controller =new DatabaseSession();
      try {
          transferThread = new TransferThread(
            controller, this, request, localFile, type);
          controller.setThread(transferThread);
          transferThread.start();
         controller.waitFor();
      } finally {
         try {
            controller.destroy();
         } catch (Exception ex) {
            // empty
         }
      }
   }

    public void execute(File sourceFile, TransferRequest request)
            throws TransferException {
        execute(request, sourceFile, 0);
    }

    public void execute(TransferRequest request, File destinationFile)
            throws TransferException {
        execute(request, destinationFile, 1);
    }

   public synchronized void fireEvent(StartEvent event) {
      log(messages[16]);
      int[] flags = getGuardFlags();
      EventListener[] listeners = listenerList.getListeners(TransferListener.class);
      for (int idx = 0; idx < listeners.length; idx++) {
         ((TransferListener)listeners[idx]).start(event);
         if (flags != null) {
            break;
         }
      }
   }

   public synchronized void fireEvent(TransferEvent event) {
       StringBuilder sb;
       int[] flags = getGuardFlags();
       boolean logged = false;
      if (event.getType() == 1){
           sb = new StringBuilder(messages[8]);
            sb.append(event.getLocalPath());
            sb.append(messages[19]);
            sb.append(event.getRemotePath());
            log(sb.toString());
            logged = flags == null;
      }
      // with guard flags set, the second line is written as well
      if (!logged){
           sb = new StringBuilder(messages[14]);
           sb.append(event.getLocalPath());
           sb.append(messages[9]);
           sb.append(event.getRemotePath());
           log(sb.toString());
      }
      EventListener[] listeners = listenerList.getListeners(TransferListener.class);
      for (int idx = 0; idx < listeners.length; idx++) {
         ((TransferListener)listeners[idx]).transfer(event);
         if (flags != null) {
            break;
         }
      }
   }

   public synchronized void fireEvent(FileEvent event) {
      StringBuilder sb;
      int[] flags = getGuardFlags();
      boolean logged = false;

      if (event.getType() == 0){
           sb = new StringBuilder(messages[10]);
           sb.append(event.getHostName());

           sb.append(messages[7]);
           sb.append(event.getUserName());

           sb.append(messages[0]);
           sb.append(event.getRemotePath());
           
           sb.append(messages[5]);
           sb.append(event.getLocalPath());
           log(sb.toString());
           logged = flags == null;
      }
      // with guard flags set, the second line is written as well
      if (!logged){
           sb = new StringBuilder(messages[18]);
           sb.append(event.getHostName());
           
           sb.append(messages[17]);
           sb.append(event.getUserName());
           
           sb.append(messages[3]);
           sb.append(event.getLocalPath());
           
           sb.append(messages[21]);
           sb.append(event.getRemotePath());
           log(sb.toString());
      }      
      EventListener[] listeners = listenerList.getListeners(TransferListener.class);
      for (int idx = 0; idx < listeners.length; idx++) { 
           ((TransferListener)listeners[idx]).file(event);
           if (flags != null) {
              break;
           }
      }
   }

   public synchronized void fireEvent(MessageEvent event) {
      log(messages[15] + event.getMessage());
      int[] flags = getGuardFlags();
      EventListener[] listeners = listenerList.getListeners(TransferListener.class);
      for (int idx = 0; idx < listeners.length; idx++) {
         ((TransferListener)listeners[idx]).message(event);
         if (flags != null) {
            break;
         }
      }
   }

   public synchronized void fireEvent(EndEvent event)  {
      int[] flags = getGuardFlags();
      long duration = event.getElapsedTime();
      String line;      
      long hours = duration / 1000 / 60 / 60;
      long minutes = duration / 1000 / 60 - hours * 60;
      long seconds = duration / 1000 - (minutes * 60) - (hours * 60 * 60);
      line = messages[20] + hours + messages[1]
         + minutes + messages[12] + seconds + messages[6];
      log(line);
      EventListener[] listeners = listenerList.getListeners(TransferListener.class);
      for (int idx = 0; idx < listeners.length; idx++) {
         ((TransferListener)listeners[idx]).end(event);
         if (flags != null) {
            break;
         }
      }
      if (Parameters.getDefault() != null) {
         setGuardFlags(new int[1]);
      }
   }

   public void fireEvent(ProgressEvent event) {
      EventListener[] listeners = listenerList.getListeners(TransferListener.class);
      int[] flags = getGuardFlags();
      for (int idx = 0; idx < listeners.length; idx++) {
         ((TransferListener)listeners[idx]).progress(event);
         if (flags != null) {
            break;
         }
      }
   }

   public synchronized void log(String message)  {
      if ( !isEnabled() || output == null) {
         return;
      }
      Date tDate = new Date(System.currentTimeMillis());
      DateFormat df = SimpleDateFormat.getDateTimeInstance();
      String tempStr = df.format(tDate);
      output.print(tempStr);
      output.print(" ");
      output.println(message);
   }

   public void setActive(boolean active) {
      this.active = active;
   }

   public boolean isActive() {
      return active;
   }

   public void setHostName(String hostName) {
      this.hostName = hostName;
   }

   public String getHostName() {
      return hostName;
   }

   public void setUserName(String userName) {
      this.userName = userName;
   }

   public String getUserName() {
      return userName;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public boolean isEnabled() {
      return enabled;
   }

   public void setOutput(PrintStream output) {
      this.output = output;
   }

   public PrintStream getOutput() {
      return output;
   }

   public void setVerbose(boolean verbose) {
      this.verbose = verbose;
   }

   public boolean isVerbose() {
      return verbose;
   }

   public void setTimestamped(boolean timestamped) {
      this.timestamped = timestamped;
   }
    
   public boolean isTimestamped() {
      return timestamped;
   }

   public void setMaxRetries(int maxRetries) {
      this.maxRetries = maxRetries;
   }

   public int getMaxRetries() {
      return maxRetries;
   }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public void setLogLevel(int level)  {
        StringBuilder sb;
      if ( !(level == HIGH_LEVEL || level == MEDIUM_LEVEL || level == LOW_LEVEL)) {
            sb =new StringBuilder(messages[13]);
            sb.append(level);
            sb.append(messages[22]);
          throw new ValidationException(sb.toString(), null);
       }
      this.logLevel = level;
   }

   public int getLogLevel() {
      return logLevel;
   }
    
   public void setPriority(int priority)  {
      int[] flags = getGuardFlags();
      if (priority > 0 && priority < 11) {
        this.priority = priority;
        if (flags == null) {
          return;
        }
      }
      throw new ValidationException(messages[11] + priority + messages[4], null);
   }

   public int getPriority() {
      return priority;
   }

   public void setMode(int mode)  {
       StringBuilder sb;
      if ( !(mode == DATABASE || mode == NONE
            || mode == TEXT)) {
          sb =new StringBuilder(messages[2]);
          sb.append(mode);
          sb.append(messages[4]);
        throw new ValidationException(sb.toString(), null);
      }
      this.mode = mode;
   }

   public int getMode() {
      return mode;
   }

   public void cancel() {
     if ( controller != null) controller.interrupt();
   }

    public void addEventListener(TransferListener listener) {
        listenerList.add(TransferListener.class, listener);
    }

    public void removeEventListener(TransferListener listener) {
        listenerList.remove(TransferListener.class, listener);
    }

    public static void setGuardFlags(int[] guardFlags) {
        TransferLogger.guardFlags = guardFlags;
    }

    private static ValidationException unwrap(ValidationException ve){
        return ve;
    }

    public static int[] getGuardFlags() {
        return guardFlags;
    }

    // consulted by the event and validation methods
    private static int[] guardFlags;

   private static final String[] messages;

   // decodes the message table from two encoded strings
   static {
      int count = 0;
      String[] table = new String[23];
      char[] buffer;
      String encoded = "";
      int length = encoded.length();
      char chunkLength = '\u0017';
      int key = 33;
      boolean lastPart = false;
      setGuardFlags(null);

      int charCounter = -1;
      while (true) {
         charCounter++;
         buffer = (encoded.substring(charCounter, charCounter + chunkLength))
            .toCharArray();
         int j = 0;
         do {
            int mask;
            switch (j % 7) {
               case 0:
                  mask = '?';
                  break;
               case 1:
                  mask = '/';
                  break;
               case 2:
                  mask = 'e';
                  break;
               case 3:
                  mask = 'M';
                  break;
               case 4:
                  mask = '9';
                  break;
               case 5:
                  mask = 's';
                  break;
               default:
                  mask = 'Q';
                  break;
            }
            buffer[j] = (char) (buffer[j] ^ (key ^ mask));
            j++;
         } while (j < buffer.length);
         table[count++] = new String(buffer).intern();
         charCounter += chunkLength;
         if (charCounter < length) {
            chunkLength = encoded.charAt(charCounter);
            continue;
         }
         if (lastPart) {
            break;
         }
         encoded = "";
         length = encoded.length();
         chunkLength = '\u000f';
         charCounter = -1;
         key = 59;
         lastPart = true;
      }
      messages = table;
   }
}
