package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.FileTransferChangeDirEvent;
import com.elrorio.filetransfer.FileTransferCommandEvent;
import com.elrorio.filetransfer.FileTransferConnectedEvent;
import com.elrorio.filetransfer.FileTransferCreateDirEvent;
import com.elrorio.filetransfer.FileTransferDeleteDirEvent;
import com.elrorio.filetransfer.FileTransferDeleteFileEvent;
import com.elrorio.filetransfer.FileTransferDisconnectedEvent;
import com.elrorio.filetransfer.FileTransferDownloadEvent;
import com.elrorio.filetransfer.FileTransferListener;
import com.elrorio.filetransfer.FileTransferProgressEvent;
import com.elrorio.filetransfer.FileTransferRenameFileEvent;
import com.elrorio.filetransfer.FileTransferResponseEvent;
import com.elrorio.filetransfer.FileTransferUploadEvent;
import com.elrorio.filetransfer.FtpTransfer;
import com.elrorio.filetransfer.FtpsTransfer;
import com.elrorio.filetransfer.SftpFileTransfer;

import java.io.File;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JOptionPane;

public class TransferWorker2 extends Thread implements FileTransferListener, ProgressListener2 {
   private com.elrorio.filetransfer.m transfer;
   private Vector FilePaths;
   private boolean connected;
   private TransferManager _mgr;
   private boolean active;
   private File currentFile;
   private Vector Filters;
   private Vector PathsLog;
   private int threadCount;
   private TextAreaPrintStream _Tas;
   private HashMap<File, TransferSession> _Map;
   private long count;
   private long totalBytes;
   private boolean sizeKnown;
   final TransferManager owner;
   private static final String[] strings;

   public TransferWorker2(TransferManager owner, TransferManager manager, Vector files, Vector filters) {
      this.owner = owner;
      this.transfer = null;
      this.FilePaths = null;
      this.connected = false;
      this._mgr = null;
      this.active = true;
      this.currentFile = null;
      this.Filters = null;
      this.PathsLog = null;
      this.threadCount = 0;
      this._Tas = null;
      this._Map = null;
      this.count = 0L;
      this.totalBytes = 0L;
      this.sizeKnown = false;
      this._mgr = manager;
      this.FilePaths = files;
      this.Filters = filters;
      this.PathsLog = new Vector();
      this._Map = new HashMap<File, TransferSession>();
      ConnectionProfile profile = TransferManager.getContext(this._mgr).getConnectionProfile();
      boolean keyStoreEnabled = TransferManager.getContext(this._mgr).isKeyStoreEnabled();
      if (!keyStoreEnabled) {
         KeyStoreUtils.useKeyStore = TransferManager.getContext(this._mgr).isKeyStoreEnabled();
      }

      if (TransferManager.getContext(this._mgr).isKeyStoreRequired()) {
         KeyStoreUtils.keyStoreRequired = true;
      }

      try {
         this.transfer = KeyStoreUtils.createTransfer(profile);
         this.transfer.d(true);

         // one session per file, shown in the transfer panel
         for (int index = 0; index < files.size(); index++) {
            File file = (File) files.get(index);
            TransferSession session = new TransferSession(file, this);
            this._Map.put(file, session);
            TransferManager.getContext(this._mgr).getTransferPanel().addSession(session);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      this.transfer.a(this);
      this.transfer.a(new File(TransferManager.getContext(manager).getLocalDirectory()));
      this.transfer.u(profile.getHost());
      this.transfer.w(profile.getUsername());
      this.transfer.v(ConnectionTimeouts.getDefaultTimeout());
      this.transfer.e(profile.isAutoLogin());
      this.transfer.a(profile.getPort());
      String lineSeparator = TransferManager.getContext(this._mgr).getLineSeparator();
      if (profile.getRemoteDirectory().startsWith(strings[7]) && !lineSeparator.equals("")) {
         if (lineSeparator.equalsIgnoreCase(strings[6])) {
            ((SftpFileTransfer) this.transfer).A("\n");
         } else if (lineSeparator.equalsIgnoreCase(strings[5])) {
            ((SftpFileTransfer) this.transfer).A(strings[8]);
         } else if (lineSeparator.equalsIgnoreCase(strings[9])) {
            ((SftpFileTransfer) this.transfer).A("\r");
         }
      }

      if (TransferManager.getContext(this._mgr).getSpeedLimit() != 0) {
         this.transfer.a((long) TransferManager.getContext(this._mgr).getSpeedLimit());
      }

      if (profile.isResume()) {
         this.transfer.a(profile.getCharset(), profile.getTimeout());
         this.transfer.d(profile.getProxyUsername(), profile.getLocalPath());
         this.transfer.z(profile.getProxyPassword());
      }

      String remoteDirectory = profile.getRemoteDirectory();
      boolean prefixMatched;
      if (remoteDirectory == null) {
         prefixMatched = false;
      } else {
         prefixMatched = remoteDirectory.toLowerCase().startsWith(strings[2]);
      }

      if (TransferManager.getContext(this._mgr).isPassiveMode() && prefixMatched) {
         if (this.transfer instanceof FtpTransfer) {
            ((FtpTransfer) this.transfer).m(true);
         } else if (this.transfer instanceof FtpsTransfer) {
            ((FtpsTransfer) this.transfer).f(true);
         }
      }

      if (TransferManager.getContext(this._mgr).getEncoding() != null) {
         this.transfer.m(TransferManager.getContext(this._mgr).getEncoding());
      }

      if (this.transfer instanceof com.elrorio.filetransfer.k) {
         this.transfer.d(TransferManager.getContext(this._mgr).getTemplateTransfer().f());
         this.transfer.a(TransferManager.getContext(this._mgr).getTemplateTransfer().g());
      }

      try {
         this.initMonitor();
         this.transfer.b();
         this.transfer.c(false);
         String parameter = TransferManager.getContext(manager).getParameter(strings[3]);
         if (parameter != null) {
            if (parameter.trim().equals(strings[11])) {
               this.transfer.z();
            } else if (parameter.trim().equals(strings[4])) {
               this.transfer.A();
            }
         }

         this.connected = true;
         if (this.connected) {
            String account = TransferManager.getContext(this._mgr).getAccount();
            if (account != null && account.length() > 0) {
               if (TransferManager.getContext(this._mgr).getSite().getProtocol().equalsIgnoreCase(strings[1])) {
                  ((FtpsTransfer) this.transfer).B(account);
               } else if (TransferManager.getContext(this._mgr).getSite().getProtocol().equalsIgnoreCase(strings[2])) {
                  ((FtpTransfer) this.transfer).B(account);
               }
            }

            if (TransferManager.getContext(this._mgr).getSite().getProtocol().equalsIgnoreCase(strings[1])
                  && TransferManager.getContext(this._mgr).getSite().isCertificateEnabled()) {
               ((FtpsTransfer) this.transfer).n(TransferManager.getContext(this._mgr).getSite().getCertificate());
               ((FtpsTransfer) this.transfer).F();
            }
         }

         if (!(this.transfer instanceof com.elrorio.filetransfer.k)) {
            this.transfer.t(TransferManager.getContext(owner).getInitialDirectory());
         } else {
            com.elrorio.filetransfer.k target = (com.elrorio.filetransfer.k) this.transfer;
            com.elrorio.filetransfer.k template = (com.elrorio.filetransfer.k) TransferManager.getContext(owner).getTemplateTransfer();
            target.a(template.J());
            target.A(template.H());
            target.f(template.G());
         }
      } catch (Exception e) {
         e.printStackTrace();
         this.connected = false;
         this._mgr.markFailed();
         TransferManager.getContext(owner).getTransferPanel().abort();
         JOptionPane.showMessageDialog(TransferManager.getContext(owner).getParentComponent(),
               TransferManager.getContext(owner).getString(strings[0]),
               TransferManager.getContext(owner).getString(strings[10]), 2);
      }
   }

   private synchronized void setActive(boolean active) {
      this.active = active;
   }

   public boolean isActive() {
      return this.active;
   }

   public boolean allFilesDone() {
      boolean result = true;

      for (TransferSession session : this._Map.values()) {
         if (!session.isPaused()) {
            result = false;
            break;
         }
      }

      return result;
   }

   public synchronized void markCompleted(String path) {
      if (this.currentFile != null && this.currentFile.getAbsolutePath().equals(path)) {
         this.transfer.v();
      }

      if (!this.PathsLog.contains(path)) {
         this.PathsLog.add(path);
      }
   }

   public synchronized void markAllCompleted() {
      for (int index = 0; index < this.FilePaths.size(); index++) {
         String path = ((File) this.FilePaths.get(index)).getAbsolutePath();
         if (!this.PathsLog.contains(path)) {
            this.PathsLog.add(path);
         }

         this.transfer.v();
      }
   }

   private boolean shouldTransfer() {
      if (TransferManager.hasConflict(this._mgr, this.currentFile, this.Filters)) {
         TransferOutcome outcome = TransferManager.resolveConflict(this._mgr, this.currentFile, this.FilePaths.size());
         if (outcome == TransferOutcome.SKIP) {
            return false;
         }

         if (outcome == TransferOutcome.CONTINUE_ALL) {
            return true;
         }

         if (outcome == TransferOutcome.CONTINUE) {
            return true;
         }
      }

      return true;
   }

   public com.elrorio.filetransfer.m getTransfer() {
      return this.transfer;
   }

   public TextAreaPrintStream getMonitor() {
      return this._Tas;
   }

   public void initMonitor() {
      this._Tas = new TextAreaPrintStream();
      this.transfer.a(this._Tas);
   }

   public FtpClientContext getConfig() {
      return TransferManager.getContext(this._mgr);
   }

   @Override
   public void run() {
      for (int index = 0; index < this.FilePaths.size(); index++) {
         boolean failed = false;
         File file = (File) this.FilePaths.get(index);
         this.currentFile = file;
         this.totalBytes = 0L;
         this.count = 0L;
         this.sizeKnown = false;
         if (this.PathsLog.contains(file.getAbsolutePath())) {
            continue;
         }

         this.transfer.y();
         if (!this.shouldTransfer()) {
            continue;
         }

         TransferManager.getContext(this._mgr).getTransferPanel().startTransfer();

         try {
            if (TransferManager.getTransferId(this._mgr) > 0L && !file.isDirectory()) {
               String name = file.getName();
               if (TransferManager.getContext(this._mgr).isTargetNameAppended()
                     && TransferManager.getContext(this._mgr).getTargetName() != null
                     && TransferManager.getContext(this._mgr).getTargetName().length() > 0) {
                  String targetName = TransferManager.getContext(this.owner).getTargetName();
                  if (targetName.startsWith("")) {
                     name = file.getName() + targetName;
                  } else {
                     name = file.getName() + "" + targetName;
                  }
               }

               this.transfer.a(file, name, TransferManager.getTransferId(this._mgr));
            } else if (file.isDirectory()) {
               if (TransferManager.getContext(this._mgr).isDirectoryTransferEnabled()) {
                  // the directory size is computed in the background for progress reporting
                  SizeCalculator calculator = new SizeCalculator(file, TransferManager.getContext(this.owner));
                  calculator.addListener(this);
                  calculator.start();
                  this.threadCount = this._mgr.getThreadCount();
                  if (this.threadCount > 1) {
                     this._mgr.acquireThreads(this.threadCount);
                     this.transfer.a(file, TransferManager.getContext(this._mgr).getIncludeFilter(),
                           TransferManager.getContext(this._mgr).getExcludeFilter(),
                           TransferManager.getContext(this._mgr).getTargetName(), this.threadCount);
                     this._mgr.releaseThreads(this.threadCount);
                  } else {
                     this.transfer.a(file, TransferManager.getContext(this._mgr).getIncludeFilter(),
                           TransferManager.getContext(this._mgr).getExcludeFilter(),
                           TransferManager.getContext(this._mgr).getTargetName());
                  }
               } else {
                  TransferManager.transferDirectory(this.owner, file);
               }
            } else if (com.elrorio.c.wb.a(TransferManager.getContext(this._mgr).getTargetName()) && file.isFile()) {
               this.transfer.a(TransferManager.getContext(this._mgr).getTargetName(), file);
            } else if (file.isFile()) {
               this.transfer.b(file);
               if (TransferManager.isDeleteAfterUpload(this._mgr)) {
                  file.delete();
               }
            }

            TransferCleanup.cleanUp(TransferManager.getContext(this.owner));
         } catch (com.elrorio.filetransfer.d e) {
            this._mgr.markFailed();
            e.printStackTrace();
            failed = true;
            MessageDialogs.showTransferError(TransferManager.getContext(this.owner));
         } catch (com.elrorio.filetransfer.c e) {
            this._mgr.markFailed();
            e.printStackTrace();
            failed = true;
            MessageDialogs.showTransferError(TransferManager.getContext(this.owner));
         } catch (Exception e) {
            this._mgr.markFailed();
            failed = true;
            e.printStackTrace();
         }

         this._Map.get(this.currentFile).setStarted(failed);
      }

      try {
         this.transfer.v();
         this.transfer.c();
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         this.connected = false;
         this.setActive(false);
         this._mgr.releaseThreads(1);
         TransferManager.getContext(this._mgr).getTransferPanel().finishTransfer();
      }
   }

   public void sizeCalculated(ProgressEvent event) {
      this.totalBytes = event.getTotalBytes();
      this.sizeKnown = true;
      TransferManager.getContext(this.owner).getTransferPanel().showStatus(strings[12] + this.totalBytes + "");
   }

   public synchronized void progress(FileTransferProgressEvent event) {
      this.count += event.getReadBytes();
      if (this.currentFile.isDirectory()) {
         if (!this.sizeKnown) {
            return;
         }

         TransferManager.getContext(this._mgr).getTransferPanel().updateProgress(event, this.currentFile,
               TransferManager.getTransferId(this._mgr), 1, this.totalBytes, this.count);
         return;
      }

      if (this.currentFile.isFile()) {
         TransferManager.getContext(this._mgr).getTransferPanel().updateProgress(event, this.currentFile,
               TransferManager.getTransferId(this._mgr), 1);
      }
   }

   public void changeDir(FileTransferChangeDirEvent event) {
   }

   public void commandSent(FileTransferCommandEvent event) {
   }

   public void connected(FileTransferConnectedEvent event) {
   }

   public void createDir(FileTransferCreateDirEvent event) {
   }

   public void deleteDir(FileTransferDeleteDirEvent event) {
   }

   public void deleteFile(FileTransferDeleteFileEvent event) {
   }

   public void disconnected(FileTransferDisconnectedEvent event) {
   }

   public void download(FileTransferDownloadEvent event) {
   }

   public void renameFile(FileTransferRenameFileEvent event) {
   }

   public void responseReceived(FileTransferResponseEvent event) {
   }

   public void upload(FileTransferUploadEvent event) {
   }

   // strings are stored XOR-encoded with a five-value repeating key
   private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      for (int index = 0; index < chars.length; index++) {
         int key;
         switch (index % 5) {
         case 0:
            key = 11;
            break;
         case 1:
            key = 95;
            break;
         case 2:
            key = 40;
            break;
         case 3:
            key = 68;
            break;
         default:
            key = 101;
         }

         chars[index] = (char) (chars[index] ^ key);
      }

      return new String(chars).intern();
   }

   static {
      String[] decoded = new String[13];
      decoded[0] = decode("");
      decoded[1] = decode("");
      decoded[2] = decode("");
      decoded[3] = decode("");
      decoded[4] = decode("");
      decoded[5] = decode("");
      decoded[6] = decode("");
      decoded[7] = decode("");
      decoded[8] = decode("");
      decoded[9] = decode("");
      decoded[10] = decode("");
      decoded[11] = decode("");
      decoded[12] = decode("");
      strings = decoded;
   }
}
