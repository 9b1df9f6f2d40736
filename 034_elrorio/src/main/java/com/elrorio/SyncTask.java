package com.elrorio;

import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;

import java.io.File;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public class SyncTask extends WorkerThread {
   protected FtpLocation config;
   protected TransferClient monitor;
   protected File localFile;
   protected int direction;
   protected TransferJob syncJob = null;
   protected RemoteSession session = null;
   protected Vector localEntries;
   protected Vector remoteEntries;
   private static final String[] errorMessage;

   public SyncTask(ThreadGroup group, TransferClient client, FtpLocation cfg, File file, int direction) {
      super(group, errorMessage[6]);
      this.monitor = client;
      this.config = new FtpLocation(cfg);
      this.localFile = file;
      this.direction = direction;
      this.localEntries = new Vector();
      this.remoteEntries = new Vector();
   }

   protected void connect() throws TransferException {
      boolean debug = FileUtil.debugMode;

      try {
         this.session = this.config.createSession();
         this.session.setKeepAlive(this.monitor.getKeepAlive());
         this.session.connect();
         this.monitor.log(errorMessage[20] + this.config.getHost() + "" + this.config.getPort() + errorMessage[7] + this.config.getUser() + errorMessage[10] + this.config.getDescription() + "");
      } catch (Exception connectError) {
         throw new TransferException(errorMessage[15] + this.config.getHost() + "" + this.config.getPort() + errorMessage[7] + this.config.getUser() + errorMessage[10] + this.config.getDescription() + "", connectError);
      }

      this.checkCancelled();
      this.monitor.log(errorMessage[19]);

      try {
         if (!this.config.getRemoteDirectory().startsWith("")) {
            String currentDir = this.session.getDirectory();
            if (currentDir.endsWith("")) {
               this.config.setRemoteDirectory(currentDir + this.config.getRemoteDirectory());
               if (debug) {
                  this.config.setRemoteDirectory(currentDir + "" + this.config.getRemoteDirectory());
               }
            } else {
               this.config.setRemoteDirectory(currentDir + "" + this.config.getRemoteDirectory());
            }
         }

         this.monitor.log(errorMessage[12] + this.config.getRemoteDirectory());
         this.session.setDirectory(this.config.getRemoteDirectory());
         this.collectRemote(this.config.getRemoteDirectory(), "", this.remoteEntries, this.monitor.getPassiveMode(), this.monitor.getRetryCount(), this.monitor.getConnectionMode() == 1, this.monitor.getConnectionMode() == 0, this.monitor.getConnectionMode() == 2);
         this.session.disconnect();
      } catch (Exception remoteError) {
         if (remoteError.getMessage().indexOf(errorMessage[16]) != -1) {
            throw new TransferException(remoteError.getMessage());
         }

         if (this.direction == 1 || remoteError.getMessage().indexOf(errorMessage[17]) >= 0) {
            throw new TransferException(errorMessage[21], remoteError);
         }
      }

      this.checkCancelled();
      this.monitor.log(errorMessage[9] + this.remoteEntries.size() + errorMessage[18]);
      this.monitor.log(errorMessage[8]);

      try {
         this.monitor.log(errorMessage[13] + this.localFile.getAbsolutePath());
         this.collectLocal(this.localFile.getAbsolutePath(), "", this.localEntries, this.monitor.getPassiveMode());
      } catch (Exception localError) {
         if (localError.getMessage().indexOf(errorMessage[16]) != -1) {
            throw new TransferException(localError.getMessage());
         }

         if (localError.getMessage().indexOf(errorMessage[11]) != -1 && this.direction == 0) {
            throw new TransferException(localError.getMessage());
         }

         if (this.direction == 0) {
            throw new TransferException(errorMessage[14], localError);
         }
      }

      this.checkCancelled();
      this.monitor.log(errorMessage[22] + this.localEntries.size() + errorMessage[18]);
      int index = 0;

      while (index < this.localEntries.size()) {
         RemoteFile2 entry = (RemoteFile2)this.localEntries.elementAt(index);
         this.monitor.log(entry.getPath());
         index++;
         if (debug) {
            break;
         }
      }

   }

   protected void applyFilters() {
      if (this.monitor.getRemotePath() != null && this.monitor.getRemotePath().trim().length() > 0) {
         this.monitor.log(errorMessage[0] + this.monitor.getRemotePath().trim() + "");
         FileUtil.removeNotMatching(this.remoteEntries, true, this.monitor.getRemotePath());
         FileUtil.removeNotMatching(this.localEntries, true, this.monitor.getRemotePath());
      }

      if (this.monitor.getLocalPath() != null && this.monitor.getLocalPath().trim().length() > 0) {
         this.monitor.log(errorMessage[1] + this.monitor.getLocalPath().trim() + "");
         FileUtil.removeNotMatching(this.remoteEntries, false, this.monitor.getLocalPath());
         FileUtil.removeNotMatching(this.localEntries, false, this.monitor.getLocalPath());
      }

   }

   protected Vector selectEntries() {
      Vector remoteFiles = FileUtil.withoutDirectories(this.remoteEntries);
      Vector localFiles = FileUtil.withoutDirectories(this.localEntries);
      Vector selected = null;
      if (this.direction == 1) {
         selected = FileUtil.excludeFiles(localFiles, remoteFiles, this.monitor.getConnectionMode());
      }

      if (this.direction == 0) {
         selected = FileUtil.excludeFiles(remoteFiles, localFiles, this.monitor.getConnectionMode());
      }

      return selected;
   }

   protected Object[] getPendingItems() {
      Vector pending = new Vector();
      if (this.direction == 0) {
         pending = FileUtil.excludeFiles(this.localEntries, this.remoteEntries, -1);
      }

      if (this.direction == 1) {
         pending = FileUtil.excludeFiles(this.remoteEntries, this.localEntries, -1);
      }

      return FileUtil.sortFiles(pending.toArray());
   }

   protected void deleteEntries(Object[] items) throws TransferException {
      boolean debug = FileUtil.debugMode;
      RemoteSession remote = null;

      try {
         remote = this.config.createSession();
      } catch (SessionException createError) {
         throw new TransferException(createError.getMessage(), createError);
      }

      int index = 0;

      while (index < items.length) {
         int attempt = 1;
         boolean deleted = false;
         String path = null;

         attemptBlock:
         {
            try {
               RemoteFile2 entry = (RemoteFile2)items[index];
               if (this.direction == 1) {
                  path = this.localFile + entry.getPath();
               }

               if (this.direction == 0) {
                  path = this.config.getRemoteDirectory() + entry.getPath();
                  remote.setKeepAlive(this.monitor.getKeepAlive());
                  if (!remote.isConnected()) {
                     remote.connect();
                  }
               }

               boolean canDelete = true;
               if (entry.getRelative()) {
                  if (this.direction == 1) {
                     canDelete = new File(path).list().length == 0;
                  }

                  if (this.direction == 0) {
                     canDelete = !this.hasSubEntries(path, this.monitor.getRetryCount());
                  }
               }

               this.checkCancelled();
               if (canDelete) {
                  if (this.direction == 1) {
                     deleted = (new File(path)).delete();
                  }

                  if (this.direction == 0) {
                     if (entry.getRelative()) {
                        remote.deleteDirectory(path);
                        if (debug) {
                           remote.deleteFile(path);
                        }
                     } else {
                        remote.deleteFile(path);
                     }

                     deleted = true;
                  }
               }
            } catch (SessionException deleteError) {
               if (this.direction == 1 && deleteError.getMessage().trim().startsWith("")
                     || this.direction == 0 && deleteError.getMessage().toLowerCase().indexOf(errorMessage[29]) >= 0) {
                  deleted = true;
                  this.checkCancelled();
                  if (!debug) {
                     break attemptBlock;
                  }
               }

               if (attempt >= this.monitor.getRetryCount()) {
                  throw new TransferException(errorMessage[30] + attempt + errorMessage[31] + path, deleteError);
               }

               ++attempt;

               try {
                  remote.disconnect();
               } catch (Exception ignored) {
               }
            }
         }

         if (deleted) {
            this.monitor.fireMessageEvent(new TaggedString(path));
            if (!debug) {
               ++index;
               if (debug) {
                  break;
               }
               continue;
            }
         }

         throw new TransferException(errorMessage[32] + path);
      }

      if (this.direction == 0 && remote != null && remote.isConnected()) {
         try {
            remote.disconnect();
         } catch (Exception ignored) {
         }
      }
   }

   protected void execute() throws TransferException {
      boolean debug = FileUtil.debugMode;
      String source = this.direction == 1 ? this.config.getRemoteDirectory() : this.localFile.getAbsolutePath();
      String target = this.direction == 1 ? this.localFile.getAbsolutePath() : this.config.getRemoteDirectory();
      this.monitor.fireErrorEvent(new KeyValuePair(source, target));
      this.checkCancelled();
      long startTime = System.currentTimeMillis();
      this.checkCancelled();
      this.connect();
      this.applyFilters();
      this.checkCancelled();

      try {
         this.syncJob = new TransferJob(this.getThreadGroup(), errorMessage[2], this.config, this.localFile, this.selectEntries(), this.direction, this.monitor);
      } catch (SessionException jobError) {
         throw new TransferException(jobError.getMessage(), jobError);
      }

      this.checkCancelled();
      this.syncJob.begin();
      this.syncJob.waitForCompletion();
      this.checkCancelled();
      if (this.monitor.getBinaryMode()) {
         this.deleteEntries(this.getPendingItems());
      }

      this.checkCancelled();
      this.monitor.log(errorMessage[3] + this.config.getHost() + "" + this.config.getPort() + "");
      this.monitor.fireElapsedEvent(new TimedEntry(source, target, System.currentTimeMillis() - startTime));
      if (debug) {
         AbstractEvent.swapPending = !AbstractEvent.swapPending;
      }

   }

   @Override
   public void run() {
      try {
         this.execute();
      } catch (Exception runError) {
         this.getThreadGroup().uncaughtException(this, runError);
      }

   }

   public void collectRemote(String baseDir, String relativeDir, Vector entries, boolean recursive, int retries, boolean withSize, boolean withDate, boolean withChecksum) throws TransferException {
      boolean debug = FileUtil.debugMode;
      int attempts = 0;

      while (true) {
         try {
            if (!this.session.isConnected()) {
               this.session.connect();
            }

            this.session.setDirectory(baseDir + relativeDir);
            Enumeration listing = this.session.getDirListing();

            do {
               if (!listing.hasMoreElements()) {
                  return;
               }

               ListingEntry item = (ListingEntry)listing.nextElement();
               String name = item.getFilename();
               String fullPath = baseDir + relativeDir + "" + name;
               if (!name.equals("") && !name.equals(errorMessage[5])) {
                  boolean isDirectory = item.isDirectory();
                  Date modified = null;
                  long size = -1L;
                  String checksum = null;
                  if (!isDirectory && withDate) {
                     modified = this.session.getFileTimestamp(fullPath);
                  }

                  if (!isDirectory && withSize) {
                     size = this.session.getFileSize(fullPath);
                  }

                  if (!isDirectory && withChecksum) {
                     if (this.config.getProtocol() == 3) {
                        throw new TransferException(errorMessage[23]);
                     }

                     if (this.config.getProtocol() == 0) {
                        checksum = ((FtpSession)this.session).remoteChecksum(fullPath);
                     } else if (this.config.getProtocol() == 2 || this.config.getProtocol() == 1) {
                        checksum = ((SecureSession)this.session).remoteChecksum(fullPath);
                     }
                  }

                  entries.add(new RemoteFile2(name, relativeDir, size, modified, checksum, isDirectory));
                  if (isDirectory && recursive) {
                     this.collectRemote(baseDir, relativeDir + "" + name, entries, recursive, retries, withSize, withDate, withChecksum);
                  }
               }
            } while (!debug);

            return;
         } catch (Exception listError) {
            if (listError.getMessage().indexOf(errorMessage[17]) >= 0) {
               throw new TransferException(errorMessage[25], listError);
            }

            if (listError.getMessage().indexOf(errorMessage[28]) != -1) {
               throw new TransferException(errorMessage[26]);
            }

            if (listError.getMessage().indexOf(errorMessage[16]) != -1) {
               throw new TransferException(listError.getMessage());
            }

            if (++attempts >= retries) {
               throw new TransferException(errorMessage[27] + attempts, listError);
            }

            try {
               this.session.disconnect();
            } catch (Exception ignored) {
            }
         }
      }
   }

   public void collectLocal(String baseDir, String relativeDir, Vector entries, boolean recursive) throws TransferException {
      boolean debug = FileUtil.debugMode;

      try {
         if (!this.session.isConnected()) {
            this.session.connect();
         }

         File[] files = new File(baseDir + "" + relativeDir).listFiles();
         if (files != null) {
            int index = 0;

            do {
               if (index >= files.length) {
                  break;
               }

               File file = files[index];
               String checksum = this.checksumOf(file);
               entries.add(new RemoteFile2(file.getName(), relativeDir, file.length(), new Date(file.lastModified()), checksum, file.isDirectory()));
               if (file.isDirectory() && recursive) {
                  this.collectLocal(baseDir, relativeDir + "" + file.getName(), entries, recursive);
               }

               ++index;
            } while (!debug);

            if (!debug) {
               return;
            }
         }

         if (this.direction == 0) {
            throw new Exception(errorMessage[24] + baseDir + "" + relativeDir);
         } else {
            String targetDir = baseDir;
            if (StringTools.isValidString(relativeDir)) {
               targetDir = baseDir + "" + relativeDir;
            }

            (new File(targetDir)).mkdirs();
         }
      } catch (Exception localError) {
         throw new TransferException(localError.getMessage());
      }
   }

   private String checksumOf(File file) throws TransferException {
      String checksum = null;

      try {
         if (!file.isDirectory()) {
            if (this.config.getProtocol() == 0) {
               checksum = ((FtpSession)this.session).localChecksum(file);
            } else if (this.config.getProtocol() != 3) {
               checksum = ((SecureSession)this.session).localChecksum(file);
            } else if (this.config.getProtocol() == 3 && this.monitor.getConnectionMode() == 2) {
               throw new TransferException(errorMessage[23]);
            }
         }

         return checksum;
      } catch (Exception checksumError) {
         throw new TransferException(checksumError.getMessage());
      }
   }

   public boolean hasSubEntries(String dir, int retries) throws TransferException {
      boolean debug = FileUtil.debugMode;
      int attempts = 0;

      while (true) {
         try {
            if (!this.session.isConnected()) {
               this.session.connect();
            }

            this.session.setDirectory(dir);
            Enumeration names = this.session.getNameListing();

            do {
               if (!names.hasMoreElements()) {
                  return false;
               }

               String name = (String)names.nextElement();
               if (!name.equalsIgnoreCase("") && !name.equalsIgnoreCase(errorMessage[5])) {
                  return true;
               }
            } while (!debug);

            return false;
         } catch (Exception listError) {
            if (++attempts >= retries) {
               throw new TransferException(errorMessage[4] + attempts, listError);
            }

            try {
               this.session.disconnect();
            } catch (Exception ignored) {
            }
         }
      }
   }

   private static char[] xorChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 66);
      }

      return chars;
   }

   // Decodes the string table with a five-character rotating XOR key.
   private static String xorDecode(char[] chars) {
      int length = chars.length;

      for(int pos = 0; pos < length; ++pos) {
         int key;
         switch(pos % 5) {
         case 0:
            key = 20;
            break;
         case 1:
            key = 117;
            break;
         case 2:
            key = 69;
            break;
         case 3:
            key = 13;
            break;
         default:
            key = 66;
            break;
         }

         chars[pos] = (char)(chars[pos] ^ key);
      }

      return (new String(chars)).intern();
   }

   static {
      errorMessage = new String[]{
              xorDecode(xorChars("")),
              xorDecode(xorChars("")),
              xorDecode(xorChars("")),
              xorDecode(xorChars("")),
              xorDecode(xorChars("")),
              xorDecode(xorChars("")),
              xorDecode(xorChars("")),
              xorDecode(xorChars("")),
              xorDecode(xorChars("")),
              xorDecode(xorChars("")),
              xorDecode(xorChars("")),
              xorDecode(xorChars("")),
              xorDecode(xorChars("")),
              xorDecode(xorChars("")),
              xorDecode(xorChars("")),
              xorDecode(xorChars("")),
              xorDecode(xorChars("")),
              xorDecode(xorChars("")),
              xorDecode(xorChars("")),
              xorDecode(xorChars("")),
              xorDecode(xorChars("")),
              xorDecode(xorChars("")),
              xorDecode(xorChars("")),
              xorDecode(xorChars("")),
              xorDecode(xorChars("")),
              xorDecode(xorChars("")),
              xorDecode(xorChars("")),
              xorDecode(xorChars("")),
              xorDecode(xorChars("")),
              xorDecode(xorChars("")),
              xorDecode(xorChars("")),
              xorDecode(xorChars("")),
              xorDecode(xorChars(""))
      };
   }
}
