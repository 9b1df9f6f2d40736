package com.elrorio;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.FileTransferRemoteFile;
import com.elrorio.filetransfer.FtpTransfer;
import com.elrorio.filetransfer.FtpsTransfer;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;

import java.io.File;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public class FileTransferWorker extends CancellableThread {
   protected TransferLogger settings;
   protected ConnectionSettings profile;
   protected File localRoot;
   protected int mode;
   protected Vector localEntries;
   protected Vector remoteEntries;
   protected SubTransferThread subWorker = null;
   protected FileTransfer transfer = null;
   private static final String[] messages = {
           decode(toChars("")),
           decode(toChars("")),
           decode(toChars("")),
           decode(toChars("")),
           decode(toChars("")),
           decode(toChars("")),
           decode(toChars("")),
           decode(toChars("")),
           decode(toChars("")),
           decode(toChars("")),
           decode(toChars("")),
           decode(toChars("")),
           decode(toChars("")),
           decode(toChars("")),
           decode(toChars("")),
           decode(toChars("")),
           decode(toChars("")),
           decode(toChars("")),
           decode(toChars("")),
           decode(toChars("")),
           decode(toChars("")),
           decode(toChars("")),
           decode(toChars("")),
           decode(toChars("")),
           decode(toChars("")),
           decode(toChars("")),
           decode(toChars("")),
           decode(toChars("")),
           decode(toChars("")),
           decode(toChars("")),
           decode(toChars("")),
           decode(toChars("")),
           decode(toChars(""))
   };

   public FileTransferWorker(ThreadGroup group, TransferLogger logger, ConnectionSettings connectionSettings, File localRoot, int mode) {
      super(group, messages[17]);
      this.settings = logger;
      this.profile = new ConnectionSettings(connectionSettings);
      this.localRoot = localRoot;
      this.mode = mode;
      this.localEntries = new Vector();
      this.remoteEntries = new Vector();
   }

   protected void connectAndList() throws TransferException {
      int flag = FileListUtils.flag;
      try {
         this.transfer = this.profile.createTransfer();
         this.transfer.setPassive(this.settings.isEnabled());
         this.transfer.connect();
         this.settings.log(messages[25] + this.profile.getHost() + "" + this.profile.getDefaultPort() + messages[31] + this.profile.getProtocolName() + messages[28] + this.profile.getUser() + "");
      } catch (Exception e) {
         throw new TransferException(messages[23] + this.profile.getHost() + "" + this.profile.getDefaultPort() + messages[31] + this.profile.getProtocolName() + messages[28] + this.profile.getUser() + "", e);
      }
      checkCancelled();
      this.settings.log(messages[19]);
      try {
         resolveDir: {
            if (!this.profile.getDirectory().startsWith("")) {
               String dir = this.transfer.getDir();
               if (dir.endsWith("")) {
                  this.profile.setDirectory(dir + this.profile.getDirectory());
                  if (flag == 0) {
                     break resolveDir;
                  }
               }
               this.profile.setDirectory(dir + "" + this.profile.getDirectory());
            }
         }
         this.settings.log(messages[21] + this.profile.getDirectory());
         this.transfer.setDir(this.profile.getDirectory());
         listRemoteDir(this.profile.getDirectory(), "", this.remoteEntries, this.settings.isPrintEnabled(), this.settings.getRetryCount(), this.settings.getTransferMode() == 1, this.settings.getTransferMode() == 0, this.settings.getTransferMode() == 2);
         this.transfer.disconnect();
      } catch (Exception e) {
         if (e.getMessage().indexOf(messages[2]) != -1) {
            throw new TransferException(e.getMessage());
         }
         if ((this.mode == 1) || (e.getMessage().indexOf(messages[0]) >= 0)) {
            throw new TransferException(messages[24], e);
         }
      }
      checkCancelled();
      this.settings.log(messages[18] + this.remoteEntries.size() + messages[20]);
      this.settings.log(messages[22]);
      try {
         this.settings.log(messages[27] + this.localRoot.getAbsolutePath());
         listLocalDir(this.localRoot.getAbsolutePath(), "", this.localEntries, this.settings.isPrintEnabled());
      } catch (Exception e) {
         if (e.getMessage().indexOf(messages[2]) != -1) {
            throw new TransferException(e.getMessage());
         }
         if ((e.getMessage().indexOf(messages[30]) != -1) && (this.mode == 0)) {
            throw new TransferException(e.getMessage());
         }
         if (this.mode == 0) {
            throw new TransferException(messages[29], e);
         }
      }
      checkCancelled();
      this.settings.log(messages[26] + this.localEntries.size() + messages[20]);
      for (int index = 0; index < this.localEntries.size(); index++) {
         RemoteFileEntry entry = (RemoteFileEntry)this.localEntries.elementAt(index);
         this.settings.log(entry.getName());
         if (flag != 0) {
            break;
         }
      }
   }

   protected void applyFilters() {
      if ((this.settings.getLogSuffix() != null) && (this.settings.getLogSuffix().trim().length() > 0)) {
         this.settings.log(messages[8] + this.settings.getLogSuffix().trim() + "");
         FileListUtils.applyFilter(this.remoteEntries, true, this.settings.getLogSuffix());
         FileListUtils.applyFilter(this.localEntries, true, this.settings.getLogSuffix());
      }
      if ((this.settings.getLogName() != null) && (this.settings.getLogName().trim().length() > 0)) {
         this.settings.log(messages[9] + this.settings.getLogName().trim() + "");
         FileListUtils.applyFilter(this.remoteEntries, false, this.settings.getLogName());
         FileListUtils.applyFilter(this.localEntries, false, this.settings.getLogName());
      }
   }

   protected Vector selectEntries() {
      Vector remoteCopy = FileListUtils.copyVector(this.remoteEntries);
      Vector localCopy = FileListUtils.copyVector(this.localEntries);
      Vector selected = null;
      if (this.mode == 1) {
         selected = FileListUtils.selectDifference(localCopy, remoteCopy, this.settings.getTransferMode());
      }
      if (this.mode == 0) {
         selected = FileListUtils.selectDifference(remoteCopy, localCopy, this.settings.getTransferMode());
      }
      return selected;
   }

   protected Object[] collectEntries() {
      Vector difference = new Vector();
      if (this.mode == 0) {
         difference = FileListUtils.selectDifference(this.localEntries, this.remoteEntries, -1);
      }
      if (this.mode == 1) {
         difference = FileListUtils.selectDifference(this.remoteEntries, this.localEntries, -1);
      }
      return FileListUtils.copyArray(difference.toArray());
   }

   // Deletes the given entries on the target side; directories only when they are empty.
   protected void deleteEntries(Object[] entries) throws TransferException {
      int flag = FileListUtils.flag;
      FileTransfer deleteTransfer;
      int index;
      try {
         deleteTransfer = this.profile.createTransfer();
         index = 0;
      } catch (FileTransferException e) {
         throw new TransferException(e.getMessage(), e);
      }
      while (index < entries.length) {
         int attempt = 1;
         boolean deleted = false;
         String path = null;
         deleteEntry: {
            try {
               RemoteFileEntry entry = (RemoteFileEntry)entries[index];
               if (this.mode == 1) {
                  path = this.localRoot + entry.getName();
               }
               if (this.mode == 0) {
                  path = this.profile.getDirectory() + entry.getName();
                  deleteTransfer.setPassive(this.settings.isEnabled());
                  if (!deleteTransfer.isConnected()) {
                     deleteTransfer.connect();
                  }
               }
               boolean empty = true;
               if (entry.isDirectory()) {
                  if (this.mode == 1) {
                     empty = new File(path).list().length == 0;
                  }
                  if (this.mode == 0) {
                     empty = !hasRemoteEntries(path, this.settings.getRetryCount());
                  }
               }
               checkCancelled();
               if (empty) {
                  if (this.mode == 1) {
                     deleted = new File(path).delete();
                  }
                  if (this.mode == 0) {
                     if (entry.isDirectory()) {
                        deleteTransfer.deleteDir(path);
                        if (flag != 0) {
                           deleteTransfer.deleteFile(path);
                        }
                     } else {
                        deleteTransfer.deleteFile(path);
                     }
                     deleted = true;
                  }
               }
            } catch (FileTransferException e) {
               if (((this.mode == 1) && (e.getMessage().trim().startsWith(""))) || ((this.mode == 0) && (e.getMessage().toLowerCase().indexOf(messages[13]) >= 0))) {
                  deleted = true;
                  checkCancelled();
                  if (flag == 0) {
                     break deleteEntry;
                  }
               }
               if (attempt >= this.settings.getRetryCount()) {
                  throw new TransferException(messages[12] + attempt + messages[11] + path, e);
               }
               attempt++;
               try {
                  deleteTransfer.disconnect();
               } catch (Exception ignored) {
               }
            }
         }
         if (deleted) {
            this.settings.fireMessageEvent(new PathEvent(path));
            if (flag == 0) {
               index++;
               if (flag != 0) {
                  break;
               }
               continue;
            }
         }
         throw new TransferException(messages[10] + path);
      }
      if ((this.mode == 0) && (deleteTransfer != null) && (deleteTransfer.isConnected())) {
         try {
            deleteTransfer.disconnect();
         } catch (Exception ignored) {
         }
      }
   }

   protected void runTransfer() throws TransferException {
      int flag = FileListUtils.flag;
      String source = this.mode == 1 ? this.profile.getDirectory() : this.localRoot.getAbsolutePath();
      String target = this.mode == 1 ? this.localRoot.getAbsolutePath() : this.profile.getDirectory();
      this.settings.fireErrorEvent(new PathPair(source, target));
      checkCancelled();
      long startTime = System.currentTimeMillis();
      checkCancelled();
      connectAndList();
      applyFilters();
      checkCancelled();
      try {
         this.subWorker = new SubTransferThread(getThreadGroup(), messages[14], this.profile, this.localRoot, selectEntries(), this.mode, this.settings);
      } catch (FileTransferException e) {
         throw new TransferException(e.getMessage(), e);
      }
      checkCancelled();
      this.subWorker.prepare();
      this.subWorker.execute();
      checkCancelled();
      if (this.settings.isTraceEnabled()) {
         deleteEntries(collectEntries());
      }
      checkCancelled();
      this.settings.log(messages[15] + this.profile.getHost() + "" + this.profile.getDefaultPort() + "");
      long endTime = System.currentTimeMillis();
      this.settings.fireTimeEvent(new TransferDoneEvent(source, target, endTime - startTime));
      if (flag != 0) {
         AbstractEvent.a += 1;
      }
   }

   @Override
   public void run() {
      try {
         runTransfer();
      } catch (Exception e) {
         getThreadGroup().uncaughtException(this, e);
      }
   }

   public void listRemoteDir(String rootPath, String subPath, Vector entries, boolean recursive, int retryCount, boolean readSize, boolean readTimestamp, boolean readChecksum)
           throws TransferException {
      int flag = FileListUtils.flag;
      int attempts = 0;
      while (true) {
         try {
            if (!this.transfer.isConnected()) {
               this.transfer.connect();
            }
            this.transfer.setDir(rootPath + subPath);
            Enumeration listing = this.transfer.getDirListing();
            do {
               if (!listing.hasMoreElements()) {
                  return;
               }
               FileTransferRemoteFile remoteFile = (FileTransferRemoteFile)listing.nextElement();
               String filename = remoteFile.getFilename();
               String fullPath = rootPath + subPath + "" + filename;
               if (!filename.equals("") && !filename.equals(messages[7])) {
                  boolean directory = remoteFile.isDirectory();
                  Date timestamp = null;
                  long size = -1L;
                  String checksum = null;
                  if ((!directory) && (readTimestamp)) {
                     timestamp = this.transfer.getFileTimestamp(fullPath);
                  }
                  if ((!directory) && (readSize)) {
                     size = this.transfer.getFilesize(fullPath);
                  }
                  if ((!directory) && (readChecksum)) {
                     if (this.profile.getProtocol() == 3) {
                        throw new TransferException(messages[1]);
                     }
                     if (this.profile.getProtocol() == 0) {
                        checksum = ((FtpTransfer)this.transfer).getRemoteFileChecksum(fullPath);
                     } else if ((this.profile.getProtocol() == 2) || (this.profile.getProtocol() == 1)) {
                        checksum = ((FtpsTransfer)this.transfer).getRemoteFileChecksum(fullPath);
                     }
                  }
                  entries.add(new RemoteFileEntry(filename, subPath, size, timestamp, checksum, directory));
                  if ((directory) && (recursive)) {
                     listRemoteDir(rootPath, subPath + "" + filename, entries, recursive, retryCount, readSize, readTimestamp, readChecksum);
                  }
               }
            } while (flag == 0);
            return;
         } catch (Exception e) {
            if (e.getMessage().indexOf(messages[0]) >= 0) {
               throw new TransferException(messages[4], e);
            }
            if (e.getMessage().indexOf(messages[3]) != -1) {
               throw new TransferException(messages[5]);
            }
            if (e.getMessage().indexOf(messages[2]) != -1) {
               throw new TransferException(e.getMessage());
            }
            attempts++;
            if (attempts >= retryCount) {
               throw new TransferException(messages[6] + attempts, e);
            }
            try {
               this.transfer.disconnect();
            } catch (Exception ignored) {
            }
         }
      }
   }

   public void listLocalDir(String rootPath, String subPath, Vector entries, boolean recursive) throws TransferException {
      int flag = FileListUtils.flag;
      try {
         if (!this.transfer.isConnected()) {
            this.transfer.connect();
         }
         File[] files = new File(rootPath + "" + subPath).listFiles();
         if (files != null) {
            for (int index = 0; index < files.length; index++) {
               File file = files[index];
               String checksum = getLocalChecksum2(file);
               entries.add(new RemoteFileEntry(file.getName(), subPath, file.length(), new Date(file.lastModified()), checksum, file.isDirectory()));
               if ((file.isDirectory()) && (recursive)) {
                  listLocalDir(rootPath, subPath + "" + file.getName(), entries, recursive);
               }
               if (flag != 0) break;
            }
            if (flag == 0) {
               return;
            }
         }
         if (this.mode == 0) {
            throw new Exception(messages[32] + rootPath + "" + subPath);
         }
         String dirPath = rootPath;
         if (StringTools.isValidString(subPath)) {
            dirPath = dirPath + "" + subPath;
         }
         new File(dirPath).mkdirs();
      } catch (Exception e) {
         throw new TransferException(e.getMessage());
      }
   }

   private String getLocalChecksum2(File file) throws TransferException {
      String checksum = null;
      try {
         if (!file.isDirectory()) {
            if (this.profile.getProtocol() == 0) {
               checksum = ((FtpTransfer)this.transfer).getLocalChecksum(file);
            } else if (this.profile.getProtocol() == 3) {
               if ((this.profile.getProtocol() == 3) && (this.settings.getTransferMode() == 2)) {
                  throw new TransferException(messages[1]);
               }
            } else {
               checksum = ((FtpsTransfer)this.transfer).getLocalChecksum(file);
            }
         }
      } catch (Exception e) {
         throw new TransferException(e.getMessage());
      }
      return checksum;
   }

   public boolean hasRemoteEntries(String path, int retryCount) throws TransferException {
      int flag = FileListUtils.flag;
      int attempts = 0;
      while (true) {
         try {
            if (!this.transfer.isConnected()) {
               this.transfer.connect();
            }
            this.transfer.setDir(path);
            Enumeration names = this.transfer.getNameListing();
            do {
               if (!names.hasMoreElements()) {
                  return false;
               }
               String name = (String)names.nextElement();
               if (!name.equalsIgnoreCase("") && !name.equalsIgnoreCase(messages[7])) {
                  return true;
               }
            } while (flag == 0);
            return false;
         } catch (Exception e) {
            attempts++;
            if (attempts >= retryCount) {
               throw new TransferException(messages[16] + attempts, e);
            }
            try {
               this.transfer.disconnect();
            } catch (Exception ignored) {
            }
         }
      }
   }

   private static char[] toChars(String value) {
      char[] chars = value.toCharArray();
      if (chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 0x39);
      }
      return chars;
   }

   // Decodes an obfuscated string constant.
   private static String decode(char[] chars) {
      for (int i = 0; i < chars.length; i++) {
         chars[i] = (char)(chars[i] ^ 
                 (i % 5 == 0 ? 62 :
                         i % 5 == 1 ? 48 :
                                 i % 5 == 2 ? 45 :
                                         i % 5 == 3 ? 18 : 57));
      }
      return new String(chars).intern();
   }
}
