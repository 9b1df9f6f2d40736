package com.elrorio.ftpapplet.transfer;

import com.elrorio.fs.TextUtil;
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
import com.elrorio.filetransfer.j;
import com.elrorio.filetransfer.s;
import com.elrorio.ftpapplet.connect.TransferFactory;
import com.elrorio.ftpapplet.queue.TransferHandle;
import com.elrorio.ftpapplet.queue.TransferMode;
import com.elrorio.ftpapplet.queue.TransferProgress;
import com.elrorio.ftpapplet.queue.TransferRequest;
import com.elrorio.ftpapplet.queue.TransferTarget;
import com.elrorio.ftpapplet.ui.SiteNode;
import com.elrorio.ftpapplet.ProgressTracker;
import com.elrorio.ftpapplet.DownloadItem;
import com.elrorio.ftpapplet.AppContext;
import com.elrorio.ftpapplet.UploadItem;

import java.io.File;

public class FileTransferWorker extends Thread implements FileTransferListener {

   private s transfer = null;
   private AppContext context = null;
   private boolean ready = false;
   private File localFile = null;
   private long fileLength = 0;
   private boolean finished = false;
   private TransferRequest request = null;
   private TransferMode mode;
   
   public static boolean guard;

   public FileTransferWorker(TransferRequest queuedRequest) {
      request = queuedRequest;
      mode = request.getMode();
      if (mode == TransferMode.UPLOAD) {
         ProgressTracker.addActive(1);
      } else if (mode == TransferMode.DOWNLOAD) {
         ProgressTracker.addPending(1);
      }
      queuedRequest.setQueued(false);
      context = queuedRequest.getContext();
      SiteNode site = context.getSiteNode();
      if (!context.isRefreshRequired()) {
         TransferFactory.refreshRequired = context.isRefreshRequired();
      }
      if (context.isPaused()) {
         TransferFactory.paused = true;
      }
      try {
         transfer = TransferFactory.createTransfer(site);
         transfer.d(true);
         TransferHandle request = (TransferHandle) queuedRequest.getHandle();
         request.prepare();
         transfer.a(request);
      } catch (Exception e) {
         e.printStackTrace();
      }
      transfer.a(this);
      transfer.w(site.getHost());
      transfer.y(site.getUser());
      transfer.x(site.getPassword());
      transfer.e(site.getPort());
      transfer.a(site.getAccount());
      String tmpDir = context.getLineEnding();
      // pick the line terminator used by SFTP text transfers
      if (site.getProtocol().startsWith(texts[7]) && !tmpDir.equals("")) {
         if (tmpDir.equalsIgnoreCase(texts[3])) {
            ((SftpFileTransfer)transfer).C("\n");
         } else if (tmpDir.equalsIgnoreCase(texts[5])) {
            ((SftpFileTransfer)transfer).C(texts[12]);
         } else if (tmpDir.equalsIgnoreCase(texts[8])) {
            ((SftpFileTransfer)transfer).C("\r");
         }
      }
      if (context.getSpinnerValue() != 0) {
         transfer.a((long)context.getSpinnerValue());
      }
      if (site.isProxyEnabled()) {
         transfer.a(site.getProxyHost(), site.getProxyPort());
         transfer.d(site.getProxyUser(), site.getProxyPassword());
         transfer.B(site.getProxyType());
      }
      boolean isSecureConnection = (site.getProtocol() != null)?  site.getProtocol().toLowerCase().startsWith(texts[9]) ? true:false:false;
         if (context.isLoggingEnabled()) {
            if (isSecureConnection) {
               if (transfer instanceof FtpTransfer) {
                  ((FtpTransfer)transfer).m(true);
               } else if (transfer instanceof FtpsTransfer) {
                  ((FtpsTransfer)transfer).f(true);
         }
      }
      }
      if (context.getEncoding() != null) {
         transfer.o(context.getEncoding());
      }
      if (transfer instanceof j) {
         transfer.d(context.getTransfer().f());
         transfer.a(context.getTransfer().g());
      }
      try {
         transfer.b();
         transfer.c(false);
         String passiveMode = context.getParameterOrProperty(texts[10]);
         if (passiveMode != null) {
            if (passiveMode.trim().equals(texts[11])) {
               transfer.z();
            } else if (passiveMode.trim().equals(texts[4])) {
               transfer.A();
            }
         }
         ready = true;
         if (!ready) {
            return;
         }
         String dataChannelProtection = context.getDataChannelProtection();
         if ((dataChannelProtection != null) && (dataChannelProtection.length() > 0)) {
            if (context.getSettings().getProtocol().equalsIgnoreCase(texts[6])) {
               ((FtpsTransfer)transfer).D(dataChannelProtection);
            } else if (context.getSettings().getProtocol().equalsIgnoreCase(texts[9])) {
               ((FtpTransfer)transfer).D(dataChannelProtection);
            }
         }
         if (!context.getSettings().getProtocol().equalsIgnoreCase(texts[6])) {
            return;
         }
         if (!context.getSettings().isSecureOptionEnabled()) {
            return;
         }
         ((FtpsTransfer)transfer).n(context.getSettings().getSecureOption());
         ((FtpsTransfer)transfer).G();
      } catch(Exception ex) {
         ex.printStackTrace();
      }
   }

   public synchronized void finishTransfer() {
      try {
         transfer.v();
      } catch(Exception ex) {
         ex.printStackTrace();
      } finally {
         ready = false;
      }
   }

   public boolean isFinished() {
      return finished;
   }

   @Override
   public void run() {
      try {
         if (mode == TransferMode.UPLOAD) {
            uploadFile();
            ProgressTracker.endActive(context);
         } else {
            downloadFile();
            ProgressTracker.endPending(context);
         }
         finished = true;
      } catch(Exception ex) {
         ex.printStackTrace();
         context.getStatusPanel().showMessage(ex.getMessage());
      } finally {
         transfer.g().close();
      }
   }

   private void configureTransfer(String path) throws com.elrorio.filetransfer.d {
      if (!(transfer instanceof j)) {
         transfer.v(path);
         return;
      }
      j destTransfer = (j)transfer;
      j srcTransfer = (j)context.getTransfer();
      destTransfer.a(srcTransfer.K());
      destTransfer.C(srcTransfer.I());
      destTransfer.f(srcTransfer.H());
   }

   private void downloadFile() throws Exception {
      DownloadItem r = request.getDownloadItem();
      localFile = new File(r.getLocalPath());
      context.getStatusPanel().showMessage(texts[13] + localFile.getAbsolutePath() + 
         texts[2] + localFile.length() + texts[1]);
      fileLength = localFile.length();
      try {
         transfer.a(localFile.getParentFile());
         configureTransfer(r.getRemotePath());
         transfer.a(localFile.getName(), fileLength);
      } catch(com.elrorio.filetransfer.d ex) {
         ex.printStackTrace();
      } finally {
         context.refreshLocalList();
         transfer.c();
      }
   }

   private void uploadFile() throws Exception {
      UploadItem r = request.getUploadItem();
      localFile = r.getLocalFile();
      fileLength = request.getFileInfo().getSize();
      context.getStatusPanel().showMessage(texts[0] + localFile.getAbsolutePath() +
         texts[2] + fileLength + texts[1]);
      String remoteFileName = localFile.getName();
      boolean transferFailed = false;
      try {
         // upload under a suffixed name first, renamed once the upload is done
         if (context.isSuffixEnabled()) {
            if ((context.getUserSuffix() != null) && (context.getUserSuffix().length() > 0)) {
               String suffix = context.getUserSuffix();
               if (suffix.startsWith("")) {
               remoteFileName = localFile.getName() + suffix;
            } else {
               remoteFileName = localFile.getName() + "" + suffix;

                  }
            }
         }
         transfer.a(localFile.getParentFile());
         configureTransfer(r.getRemotePath());
         transfer.a(localFile, remoteFileName, fileLength);
      } catch(Exception ex) {
         ex.printStackTrace();
         transferFailed = true;
         context.getStatusPanel().showMessage(ex.getMessage());
      } finally {
         if (!transferFailed) {
            try {
               if (!transfer.w()) {
                  if (TextUtil.hasText(context.getUserSuffix())) {
                     if (!transfer.x()) {
                     transfer.b();
                     configureTransfer(r.getRemotePath());
                     }
                     transfer.b(remoteFileName,localFile.getName());
                  }
               }
            } catch(com.elrorio.filetransfer.d ex) {
               ex.printStackTrace();
               context.getStatusPanel().showMessage(ex.getMessage());
            } finally {
               if (transfer.x()) {
                  context.refreshRemoteList();
               }
            }
         }
         transfer.c();
      }
   }

   public void progress(FileTransferProgressEvent evt) {
      if (!localFile.isFile()) {
         return;
      }
      context.getStatusPanel().showProgress(new TransferProgress(evt.getTotalBytes(),
         evt.getBytes(),
         localFile.getAbsolutePath(),
         new TransferTarget(request.getId(), localFile.getAbsolutePath())));
   }
   public void connected(FileTransferConnectedEvent arg0) {
   }
   public void disconnected(FileTransferDisconnectedEvent arg0) {
   }
   public void upload(FileTransferUploadEvent evt) {
   }
   public void download(FileTransferDownloadEvent evt) {
   }
   public void commandSent(FileTransferCommandEvent evt) {
   }
   public void responseReceived(FileTransferResponseEvent evt) {
   }
   public void deleteDir(FileTransferDeleteDirEvent evt) {
   }
   public void deleteFile(FileTransferDeleteFileEvent evt) {
   }
   public void renameFile(FileTransferRenameFileEvent evt) {
   }
   public void createDir(FileTransferCreateDirEvent evt) {
   }
   public void changeDir(FileTransferChangeDirEvent evt) {
   }
   private static final String[] texts = new String[]{
"",
"",
"",
"",
"",
"",
"",
"",
"",
"",
"",
"",
"",
""
   };
}
