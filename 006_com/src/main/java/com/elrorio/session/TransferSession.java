package com.elrorio.session;

import com.elrorio.TransferMonitor;
import com.elrorio.TransferThread;
import com.elrorio.event.BeginEvent;
import com.elrorio.event.EndEvent;
import com.elrorio.event.FileEvent;
import com.elrorio.event.MessageEvent;
import com.elrorio.event.ProgressEvent;
import com.elrorio.event.TransferEvent;
import com.elrorio.event.TransferListener;
import com.elrorio.util.Parameters;

import java.io.File;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EventListener;

import javax.swing.event.EventListenerList;

public class TransferSession {
   public static final int DIRECTION_BOTH = 2;
   public static final int DIRECTION_REMOTE = 1;
   public static final int DIRECTION_LOCAL = 0;
   public static final int SCHEDULING_NONE = 0;
   public static final int SCHEDULING_SERIAL = 1;
   public static final int SCHEDULING_PARALLEL = 2;
   private String label = null;
   private String description = null;
   private String tag = null;
   boolean logging = false;
   volatile PrintStream out = System.out;
   private boolean timestamps = true;
   private boolean verbose = false;
   private int retries = 3;
   private int direction = 2;
   private int priority = 1;
   private int scheduling = 0;
   private EventListenerList listeners = new EventListenerList();
   private boolean enabled = true;
   private TransferThread thread = null;
   private TransferMonitor monitor = null;
   private static int mode;
   private static final String[] MESSAGES;


   private void start(TransferRequest request, File file, int type) throws TransferException {
      this.monitor = new TransferMonitor();

      try {
         this.thread = new TransferThread(this.monitor, this, request, file, type);
         this.monitor.setTransferThread(this.thread);
         this.thread.start();
         this.monitor.waitForCompletion();
      } finally {
         try {
            this.monitor.destroy();
         } catch (Exception ignored) {
         }

      }

   }

   public void transfer(File file, TransferRequest request) throws TransferException {
      this.start(request, file, 0);
   }

   public void transfer(TransferRequest request, File file) throws TransferException {
      this.start(request, file, 1);
   }

   public synchronized void fireBegin(BeginEvent event) {
      this.log(MESSAGES[20]);
      EventListener[] all = this.listeners.getListeners(TransferListener.class);
      int flag = currentState();

      for(int index = 0; index < all.length; ++index) {
         ((TransferListener)all[index]).begin(event);
         if(flag != 0) {
            break;
         }
      }

   }

   public synchronized void fireTransfer(TransferEvent event) {
      int flag = currentState();
      if(event.getType() != 1) {
         this.log(MESSAGES[7] + event.getName() + MESSAGES[19] + event.getPath());
      } else {
         this.log(MESSAGES[11] + event.getName() + MESSAGES[10] + event.getPath());
         if(flag != 0) {
            this.log(MESSAGES[7] + event.getName() + MESSAGES[19] + event.getPath());
         }
      }

      EventListener[] all = this.listeners.getListeners(TransferListener.class);

      for(int index = 0; index < all.length; ++index) {
         ((TransferListener)all[index]).transfer(event);
         if(flag != 0) {
            break;
         }
      }

   }

   public synchronized void fireFile(FileEvent event) {
      int flag = currentState();
      if(event.getType() == 0) {
         this.log(MESSAGES[8] + event.getName() + MESSAGES[22] + event.getPath() + MESSAGES[14] + event.getSize() + MESSAGES[15] + event.getStatus());
         if(flag != 0) {
            this.log(MESSAGES[1] + event.getName() + MESSAGES[6] + event.getPath() + MESSAGES[21] + event.getStatus() + MESSAGES[2] + event.getSize());
         }
      } else {
         this.log(MESSAGES[1] + event.getName() + MESSAGES[6] + event.getPath() + MESSAGES[21] + event.getStatus() + MESSAGES[2] + event.getSize());
      }

      EventListener[] all = this.listeners.getListeners(TransferListener.class);

      for(int index = 0; index < all.length; ++index) {
         ((TransferListener)all[index]).file(event);
         if(flag != 0) {
            break;
         }
      }

   }

   public synchronized void fireMessage(MessageEvent event) {
      this.log(MESSAGES[12] + event.getMessage());
      EventListener[] all = this.listeners.getListeners(TransferListener.class);
      int flag = currentState();

      for(int index = 0; index < all.length; ++index) {
         ((TransferListener)all[index]).message(event);
         if(flag != 0) {
            break;
         }
      }

   }

   public synchronized void fireEnd(EndEvent event) {
      long hours = event.getElapsedTime() / 1000L / 60L / 60L;
      long minutes = event.getElapsedTime() / 1000L / 60L - hours * 60L;
      long seconds = event.getElapsedTime() / 1000L - minutes * 60L - hours * 60L * 60L;
      int flag = currentState();
      this.log(MESSAGES[5] + hours + MESSAGES[3] + minutes + MESSAGES[9] + seconds + MESSAGES[13]);
      EventListener[] all = this.listeners.getListeners(TransferListener.class);

      for(int index = 0; index < all.length; ++index) {
         ((TransferListener)all[index]).end(event);
         if(flag != 0) {
            break;
         }
      }

      if(Parameters.getInstance() != null) {
         setMode(flag + 1);
      }

   }

   public void fireProgress(ProgressEvent event) {
      EventListener[] all = this.listeners.getListeners(TransferListener.class);
      int flag = currentState();

      for(int index = 0; index < all.length; ++index) {
         ((TransferListener)all[index]).progress(event);
         if(flag != 0) {
            break;
         }
      }

   }

   public synchronized void log(String message) {
      if(!this.isLogging()) {
         return;
      }

      if(this.out == null) {
         return;
      }

      this.out.print(SimpleDateFormat.getDateTimeInstance().format(new Date(System.currentTimeMillis())));
      this.out.print(" ");
      this.out.println(message);
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public boolean isEnabled() {
      return this.enabled;
   }

   public void setLabel(String label) {
      this.label = label;
   }

   public String getLabel() {
      return this.label;
   }

   public void setDescription(String description) {
      this.description = description;
   }

   public String getDescription() {
      return this.description;
   }

   public void setLogging(boolean logging) {
      this.logging = logging;
   }

   public boolean isLogging() {
      return this.logging;
   }

   public void setOut(PrintStream out) {
      this.out = out;
   }

   public PrintStream getOut() {
      return this.out;
   }

   public void setTimestamps(boolean timestamps) {
      this.timestamps = timestamps;
   }

   public boolean isTimestamps() {
      return this.timestamps;
   }

   public void setVerbose(boolean verbose) {
      this.verbose = verbose;
   }

   public boolean isVerbose() {
      return this.verbose;
   }

   public void setRetries(int retries) {
      this.retries = retries;
   }

   public int getRetries() {
      return this.retries;
   }

   public void setTag(String tag) {
      this.tag = tag;
   }

   public String getTag() {
      return this.tag;
   }

   public void setDirection(int direction) {
      if(direction == 2 || direction == 1 || direction == 0) {
         this.direction = direction;
         return;
      }

      throw new SessionException(MESSAGES[16] + direction + MESSAGES[4], null);
   }

   public int getDirection() {
      return this.direction;
   }

   public void setPriority(int priority) {
      int flag = currentState();

      if(priority > 0 && priority < 11) {
         this.priority = priority;
         if(flag == 0) {
            return;
         }
      }

      throw new SessionException(MESSAGES[18] + priority + MESSAGES[0], null);
   }

   public int getPriority() {
      return this.priority;
   }

   public void setScheduling(int scheduling) {
      if(scheduling != 1 && scheduling != 0 && scheduling != 2) {
         throw new SessionException(MESSAGES[17] + scheduling + MESSAGES[0], null);
      }

      this.scheduling = scheduling;
   }

   public int getScheduling() {
      return this.scheduling;
   }

   public void cancel() {
      if(this.monitor != null) {
         this.monitor.interrupt();
      }
   }

   public void addTransferListener(TransferListener listener) {
      this.listeners.add(TransferListener.class, listener);
   }

   public void removeTransferListener(TransferListener listener) {
      this.listeners.remove(TransferListener.class, listener);
   }

   public static void setMode(int value) {
      mode = value;
   }

   public static int getMode() {
      return mode;
   }

   // 11 while the mode is unset (0), otherwise 0
   public static int currentState() {
      int value = getMode();

      if(value == 0) {
         return 11;
      }

      return 0;
   }

   static {
      String[] strings = new String[23];
      int count = 0;
      String data = "";
      int dataLength = data.length();
      char partLength = '\u0012';
      setMode(38);
      int key = 18;
      boolean secondTable = false;

      int pos = -1;
      while(true) {
         ++pos;
         String part = data.substring(pos, pos + partLength);

         // XOR each character with the key and a seven-value mask
         char[] chars = part.toCharArray();
         int index = 0;
         do {
            int mask;
            switch(index % 7) {
            case 0:
               mask = 18;
               break;
            case 1:
               mask = 43;
               break;
            case 2:
               mask = 3;
               break;
            case 3:
               mask = 43;
               break;
            case 4:
               mask = 9;
               break;
            case 5:
               mask = 120;
               break;
            default:
               mask = 111;
               break;
            }

            chars[index] = (char)(chars[index] ^ (key ^ mask));
            ++index;
         } while(index < chars.length);

         strings[count++] = new String(chars).intern();
         pos += partLength;
         if(pos < dataLength) {
            partLength = data.charAt(pos);
            continue;
         }

         if(secondTable) {
            break;
         }

         // continue with the second table, which uses another key
         secondTable = true;
         data = "";
         dataLength = data.length();
         partLength = '\u0017';
         key = 16;
         pos = -1;
      }

      MESSAGES = strings;
   }
}
