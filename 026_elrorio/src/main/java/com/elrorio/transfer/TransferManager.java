package com.elrorio.transfer;

import com.elrorio.TransferThread;
import com.elrorio.TransferThreadGroup;
import com.elrorio.event.ElapsedTimeEvent;
import com.elrorio.event.FileTransferredEvent;
import com.elrorio.event.SessionEvent;
import com.elrorio.event.StatusEvent;
import com.elrorio.event.TransferEvent;
import com.elrorio.event.TransferListener;
import com.elrorio.event.TransferStartedEvent;
import com.elrorio.util.Parameters;

import java.io.File;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EventListener;

import javax.swing.event.EventListenerList;

public class TransferManager {
   private static final String[] messages;
   public static final int MODE_HIGH = 2;
   public static final int MODE_MEDIUM = 1;
   public static final int MODE_LOW = 0;
   public static final int PRIORITY_LOW = 0;
   public static final int PRIORITY_MEDIUM = 1;
   public static final int PRIORITY_HIGH = 2;
   private String host = null;
   private String username = null;
   private String directory = null;
   boolean loggingEnabled = false;
   volatile PrintStream log = System.out;
   private boolean verbose = true;
   private boolean debug = false;
   private int retryCount = 3;
   private int transferMode = 2;
   private int maxThreads = 1;
   private int priority = 0;
   private EventListenerList listenerList = new EventListenerList();
   private boolean enabled = true;
   private TransferThread transferThread = null;
   private TransferThreadGroup client = null;
   private static Parameters[] sharedParameters;

   private void runTransfer(TransferTarget target, File file, int direction) throws TransferException {
      this.client = new TransferThreadGroup();

      try {
         this.transferThread = new TransferThread(this.client, this, target, file, direction);
         this.client.setTransferThread(this.transferThread);
         this.transferThread.start();
         this.client.waitForCompletion();
      } finally {
         try {
            this.client.destroy();
         } catch (Exception ignored) {
         }

      }

   }

   public void download(File file, TransferTarget target) throws TransferException {
      this.runTransfer(target, file, 0);
   }

   public void upload(TransferTarget target, File file) throws TransferException {
      this.runTransfer(target, file, 1);
   }

   public synchronized void fireTransferStarted(TransferStartedEvent event) {
      this.logMessage(messages[19]);
      Parameters[] shared = getSharedParameters();
      EventListener[] listeners = this.listenerList.getListeners(TransferListener.class);

      for(int index = 0; index < listeners.length; ++index) {
         ((TransferListener)listeners[index]).transferStarted(event);
         if (shared != null) {
            break;
         }
      }

   }

   public synchronized void fireTransferUpdate(TransferEvent event) {
      Parameters[] shared = getSharedParameters();

      try {
         logged: {
            if (event.getType() == 1) {
               this.logMessage(messages[5] + event.getSource() + messages[15] + event.getDestination());
               if (shared == null) {
                  break logged;
               }
            }

            this.logMessage(messages[8] + event.getSource() + messages[9] + event.getDestination());
         }
      } catch (TransferRuntimeException exception) {
         throw asException(exception);
      }

      try {
         EventListener[] listeners = this.listenerList.getListeners(TransferListener.class);

         for(int index = 0; index < listeners.length; ++index) {
            ((TransferListener)listeners[index]).transfer(event);
            if (shared != null) {
               break;
            }
         }

      } catch (TransferRuntimeException exception) {
         throw asException(exception);
      }
   }

   public synchronized void fireFileTransferred(FileTransferredEvent event) {
      Parameters[] shared = getSharedParameters();

      try {
         logged: {
            if (event.getType() == 0) {
               this.logMessage(messages[0] + event.getSource() + messages[20] + event.getDestination() + messages[6] + event.getSize() + messages[10] + event.getTime());
               if (shared == null) {
                  break logged;
               }
            }

            this.logMessage(messages[21] + event.getSource() + messages[14] + event.getDestination() + messages[22] + event.getTime() + messages[1] + event.getSize());
         }
      } catch (TransferRuntimeException exception) {
         throw asException(exception);
      }

      try {
         EventListener[] listeners = this.listenerList.getListeners(TransferListener.class);

         for(int index = 0; index < listeners.length; ++index) {
            ((TransferListener)listeners[index]).fileTransferred(event);
            if (shared != null) {
               break;
            }
         }

      } catch (TransferRuntimeException exception) {
         throw asException(exception);
      }
   }

   public synchronized void fireSessionEvent(SessionEvent event) {
      this.logMessage(messages[17] + event.getMessage());
      Parameters[] shared = getSharedParameters();
      EventListener[] listeners = this.listenerList.getListeners(TransferListener.class);

      for(int index = 0; index < listeners.length; ++index) {
         ((TransferListener)listeners[index]).sessionChanged(event);
         if (shared != null) {
            break;
         }
      }

   }

   public synchronized void fireElapsedTime(ElapsedTimeEvent event) {
      Parameters[] shared = getSharedParameters();
      long hours = event.getElapsedTime() / 3600000L;
      long minutes = event.getElapsedTime() / 60000L - hours * 60L;
      long seconds = event.getElapsedTime() / 1000L - minutes * 60L - hours * 60L * 60L;
      this.logMessage(messages[11] + hours + messages[16] + minutes + messages[12] + seconds + messages[2]);
      EventListener[] listeners = this.listenerList.getListeners(TransferListener.class);

      for(int index = 0; index < listeners.length; ++index) {
         ((TransferListener)listeners[index]).timeElapsed(event);
         if (shared != null) {
            break;
         }
      }

      try {
         if (Parameters.getDefault() == null) {
            setSharedParameters(new Parameters[2]);
         }

      } catch (TransferRuntimeException exception) {
         throw asException(exception);
      }
   }

   public void fireStatusEvent(StatusEvent event) {
      EventListener[] listeners = this.listenerList.getListeners(TransferListener.class);
      Parameters[] shared = getSharedParameters();

      for(int index = 0; index < listeners.length; ++index) {
         ((TransferListener)listeners[index]).statusChanged(event);
         if (shared != null) {
            break;
         }
      }

   }

   public synchronized void logMessage(String message) {
      try {
         if (!this.isLoggingEnabled()) {
            return;
         }

         if (this.log == null) {
            return;
         }
      } catch (TransferRuntimeException exception) {
         throw asException(exception);
      }

      try {
         this.log.print(SimpleDateFormat.getDateTimeInstance().format(new Date(System.currentTimeMillis())));
         this.log.print(" ");
         this.log.println(message);
      } catch (TransferRuntimeException exception) {
         throw asException(exception);
      }
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public boolean isEnabled() {
      return this.enabled;
   }

   public void setHost(String host) {
      this.host = host;
   }

   public String getHost() {
      return this.host;
   }

   public void setUsername(String username) {
      this.username = username;
   }

   public String getUsername() {
      return this.username;
   }

   public void setLoggingEnabled(boolean loggingEnabled) {
      this.loggingEnabled = loggingEnabled;
   }

   public boolean isLoggingEnabled() {
      return this.loggingEnabled;
   }

   public void setLog(PrintStream log) {
      this.log = log;
   }

   public PrintStream getLog() {
      return this.log;
   }

   public void setVerbose(boolean verbose) {
      this.verbose = verbose;
   }

   public boolean isVerbose() {
      return this.verbose;
   }

   public void setDebug(boolean debug) {
      this.debug = debug;
   }

   public boolean isDebug() {
      return this.debug;
   }

   public void setRetryCount(int retryCount) {
      this.retryCount = retryCount;
   }

   public int getRetryCount() {
      return this.retryCount;
   }

   public void setDirectory(String directory) {
      this.directory = directory;
   }

   public String getDirectory() {
      return this.directory;
   }

   public void setTransferMode(int transferMode) {
      TransferRuntimeException exception;
      invalid: {
         try {
            if (transferMode != 2 && transferMode != 1 && transferMode != 0) {
               break invalid;
            }

            this.transferMode = transferMode;
         } catch (TransferRuntimeException caught) {
            exception = caught;

            try {
               throw asException(exception);
            } catch (TransferRuntimeException rethrown) {
               exception = rethrown;
               throw asException(exception);
            }
         }

         return;
      }

      try {
         throw new TransferRuntimeException(messages[4] + transferMode + messages[7], (Throwable)null);
      } catch (TransferRuntimeException caught) {
         exception = caught;
         throw asException(exception);
      }
   }

   public int getTransferMode() {
      return this.transferMode;
   }

   public void setMaxThreads(int maxThreads) {
      Parameters[] shared = getSharedParameters();

      TransferRuntimeException exception;
      try {
         if (maxThreads > 0 && maxThreads < 11) {
            this.maxThreads = maxThreads;
            if (shared == null) {
               return;
            }
         }
      } catch (TransferRuntimeException caught) {
         exception = caught;

         try {
            throw asException(exception);
         } catch (TransferRuntimeException rethrown) {
            exception = rethrown;
            throw asException(exception);
         }
      }

      try {
         throw new TransferRuntimeException(messages[13] + maxThreads + messages[7], (Throwable)null);
      } catch (TransferRuntimeException caught) {
         exception = caught;
         throw asException(exception);
      }
   }

   public int getMaxThreads() {
      return this.maxThreads;
   }

   public void setPriority(int priority) {
      TransferRuntimeException exception;
      invalid: {
         try {
            if (priority != 1 && priority != 0 && priority != 2) {
               break invalid;
            }

            this.priority = priority;
         } catch (TransferRuntimeException caught) {
            exception = caught;

            try {
               throw asException(exception);
            } catch (TransferRuntimeException rethrown) {
               exception = rethrown;
               throw asException(exception);
            }
         }

         return;
      }

      try {
         throw new TransferRuntimeException(messages[3] + priority + messages[18], (Throwable)null);
      } catch (TransferRuntimeException caught) {
         exception = caught;
         throw asException(exception);
      }
   }

   public int getPriority() {
      return this.priority;
   }

   public void cancel() {
      try {
         if (this.client != null) {
            this.client.interrupt();
         }

      } catch (TransferRuntimeException exception) {
         throw asException(exception);
      }
   }

   public void addTransferListener(TransferListener listener) {
      this.listenerList.add(TransferListener.class, listener);
   }

   public void removeTransferListener(TransferListener listener) {
      this.listenerList.remove(TransferListener.class, listener);
   }

   public static void setSharedParameters(Parameters[] parameters) {
      sharedParameters = parameters;
   }

   public static Parameters[] getSharedParameters() {
      return sharedParameters;
   }

   private static TransferRuntimeException asException(TransferRuntimeException exception) {
      return exception;
   }

   // Decodes the message table from length-prefixed chunks.
   static {
      String[] decoded = new String[23];
      int count = 0;
      String encoded = "";
      int encodedLength = "".length();
      char chunkLength = '\t';
      int offset = -1;
      setSharedParameters((Parameters[]) null);
      outer:
      while (true) {
         int key = 63;
         offset++;
         String chunk = encoded.substring(offset, offset + chunkLength);
         int phase = -1;
         while (true) {
            int currentPhase = phase;
            char[] chars = chunk.toCharArray();
            int charCount = chars.length;
            int index = 0;
            int currentKey = key;
            int roundDone;
            if (charCount <= 1) {
               roundDone = 0;
            } else {
               roundDone = 1;
            }
            while (true) {
               if (roundDone != 0) {
                  if (charCount <= index) {
                     String value = new String(chars).intern();
                     switch (currentPhase) {
                        case 0:
                           decoded[count++] = value;
                           if ((offset += chunkLength) < encodedLength) {
                              chunkLength = encoded.charAt(offset);
                              break;
                           }
                           messages = decoded;
                           break outer;
                        default:
                           decoded[count++] = value;
                           if ((offset += chunkLength) < encodedLength) {
                              chunkLength = encoded.charAt(offset);
                              continue outer;
                           }
                           encoded = "";
                           encodedLength = "".length();
                           chunkLength = '\u000b';
                           offset = -1;
                           break;
                     }
                     key = 79;
                     offset++;
                     chunk = encoded.substring(offset, offset + chunkLength);
                     phase = 0;
                     break;
                  }
                  roundDone = 0;
                  continue;
               }
               int position = index;
               while (true) {
                  char current = chars[position];
                  int mask;
                  switch (index % 7) {
                     case 0:
                        mask = 98;
                        break;
                     case 1:
                        mask = 126;
                        break;
                     case 2:
                        mask = 10;
                        break;
                     case 3:
                        mask = 63;
                        break;
                     case 4:
                        mask = 36;
                        break;
                     case 5:
                        mask = 97;
                        break;
                     default:
                        mask = 42;
                        break;
                  }
                  chars[position] = (char) (current ^ (currentKey ^ mask));
                  index++;
                  if (currentKey != 0) {
                     roundDone = 1;
                     break;
                  }
                  position = currentKey;
               }
            }
         }
      }
   }
}
