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
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Pattern;

public class TransferThread extends Thread implements FileTransferListener {
   private com.elrorio.filetransfer.m transfer = null;
   private Vector items = null;
   private boolean finished = false;
   private TransferOwner session = null;
   private boolean active = true;
   private TransferItem currentItem = null;
   private Vector skipList = null;
   private Vector processed = null;
   private int activeCount = 0;
   private HashMap<TransferItem, TransferSession> tasks = null;
   private TextAreaPrintStream queue = null;
   Hashtable totalBytes = new Hashtable();
   Hashtable transferredBytes = new Hashtable();
   final TransferOwner context;
   private static final String[] STRINGS;

   static {
      String[] decoded = new String[12];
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
      STRINGS = decoded;
   }

   // Reverses the XOR encoding of the string table.
   private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      for(int index = 0; index < chars.length; ++index) {
         int key;
         switch(index % 5) {
            case 0:
               key = 120;
               break;
            case 1:
               key = 79;
               break;
            case 2:
               key = 44;
               break;
            case 3:
               key = 127;
               break;
            default:
               key = 15;
               break;
         }
         chars[index] = (char)(chars[index] ^ key);
      }
      return new String(chars).intern();
   }

   public TransferThread(TransferOwner owner, TransferOwner session, Vector items, Vector skipList) {
      super();
      this.context = owner;
      this.session = session;
      this.items = items;
      this.skipList = skipList;
      this.processed = new Vector();
      this.tasks = new HashMap<>();
      FileTreeNode profile = TransferOwner.contextOf(this.session).getProfile();
      boolean retry = TransferOwner.contextOf(this.session).isRetry();
      if(!retry) {
         KeyStoreUtils.retryEnabled = TransferOwner.contextOf(this.session).isRetry();
      }

      boolean batch = TransferOwner.contextOf(this.session).isBatch();
      if(batch) {
         KeyStoreUtils.forceLogin = true;
      }

      try {
         this.transfer = KeyStoreUtils.createTransfer(profile);
         this.transfer.d(true);

         for(int index = 0; index < items.size(); ++index) {
            TransferItem item = (TransferItem)items.get(index);
            TransferSession task = new TransferSession(item, this, profile.getRemoteDirectory().equals(STRINGS[7]));
            this.tasks.put(item, task);
            TransferOwner.contextOf(this.session).getListeners().addTask(task);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      this.transfer.a(this);
      this.transfer.a(TransferOwner.contextOf(this.session).getLogger().getStream());
      this.transfer.u(profile.getHost());
      this.transfer.w(profile.getUsername());
      this.transfer.v(ConnectionTimeouts.defaultCharset());
      this.transfer.e(profile.isAutoLogin());
      this.transfer.a(profile.getPort());
      String serverType = TransferOwner.contextOf(this.session).getServerType();
      if(profile.getRemoteDirectory().startsWith(STRINGS[9])) {
         if(!serverType.equals("")) {
            if(serverType.equalsIgnoreCase(STRINGS[1])) {
               ((SftpFileTransfer)this.transfer).A("\n");
            } else if(serverType.equalsIgnoreCase(STRINGS[0])) {
               ((SftpFileTransfer)this.transfer).A(STRINGS[2]);
            } else if(serverType.equalsIgnoreCase(STRINGS[4])) {
               ((SftpFileTransfer)this.transfer).A("\r");
            }
         }
      }

      if(TransferOwner.contextOf(this.session).getBandwidth() != 0) {
         this.transfer.a((long)TransferOwner.contextOf(this.session).getBandwidth());
      }

      if(profile.isResume()) {
         this.transfer.a(profile.getCharset(), profile.getTimeout());
         this.transfer.d(profile.getProxyUsername(), profile.getLocalPath());
         this.transfer.z(profile.getProxyPassword());
      }

      String protocol = profile.getRemoteDirectory();
      boolean plainFtp;
      if(protocol == null) {
         plainFtp = false;
      } else {
         plainFtp = protocol.toLowerCase().startsWith(STRINGS[6]);
      }

      FtpClientContext clientContext = TransferOwner.contextOf(this.session);
      if(clientContext.isSecure()) {
         if(plainFtp) {
            if(this.transfer instanceof FtpTransfer) {
               ((FtpTransfer)this.transfer).m(true);
            } else if(this.transfer instanceof FtpsTransfer) {
               ((FtpsTransfer)this.transfer).f(true);
            }
         }
      }

      if(TransferOwner.contextOf(this.session).getHostName() != null) {
         this.transfer.m(TransferOwner.contextOf(this.session).getHostName());
      }

      if(this.transfer instanceof com.elrorio.filetransfer.k) {
         this.transfer.d(TransferOwner.contextOf(this.session).getTransferClient().f());
         this.transfer.a(TransferOwner.contextOf(this.session).getTransferClient().g());
      }

      try {
         this.prepareQueue();
         this.transfer.b();
         this.transfer.a(new File(TransferOwner.contextOf(session).getLocalPath()));
      } catch (Exception e) {
         e.printStackTrace();
         this.finished = false;
         this.session.abortSession();
         return;
      }

      try {
         this.transfer.c(false);
         String passive = TransferOwner.contextOf(session).getSetting(STRINGS[10]);
         if(passive != null) {
            if(passive.trim().equals(STRINGS[3])) {
               this.transfer.z();
            } else if(passive.trim().equals(STRINGS[8])) {
               this.transfer.A();
            }
         }

         this.finished = true;
         String certificatePath = TransferOwner.contextOf(this.session).getCertificatePath();
         if(certificatePath != null && certificatePath.length() > 0) {
            if(TransferOwner.contextOf(this.session).getServerSettings().getProtocol().equalsIgnoreCase(STRINGS[5])) {
               ((FtpsTransfer)this.transfer).B(certificatePath);
            } else if(TransferOwner.contextOf(this.session).getServerSettings().getProtocol().equalsIgnoreCase(STRINGS[6])) {
               ((FtpTransfer)this.transfer).B(certificatePath);
            }
         }

         if(TransferOwner.contextOf(this.session).getServerSettings().getProtocol().equalsIgnoreCase(STRINGS[5])) {
            if(TransferOwner.contextOf(this.session).getServerSettings().isExplicit()) {
               ((FtpsTransfer)this.transfer).n(TransferOwner.contextOf(this.session).getServerSettings().getKeyStore());
               ((FtpsTransfer)this.transfer).F();
            }
         }

         if(!(this.transfer instanceof com.elrorio.filetransfer.k)) {
            this.transfer.t(TransferOwner.contextOf(owner).getStartDirectory());
            return;
         }

         com.elrorio.filetransfer.k target = (com.elrorio.filetransfer.k)this.transfer;
         com.elrorio.filetransfer.k source = (com.elrorio.filetransfer.k)TransferOwner.contextOf(owner).getTransferClient();
         target.a(source.J());
         target.A(source.H());
         target.f(source.G());
      } catch (Exception e) {
         e.printStackTrace();
         this.finished = false;
         this.session.abortSession();
      }

   }

   public boolean allTasksFinished() {
      boolean allDone = true;

      for(TransferSession task : this.tasks.values()) {
         if(!task.isPaused()) {
            allDone = false;
            break;
         }
      }

      return allDone;
   }

   public TextAreaPrintStream getQueue() {
      return this.queue;
   }

   public void prepareQueue() {
      this.queue = new TextAreaPrintStream();
      this.transfer.a(this.queue);
   }

   public FtpClientContext getSession() {
      return TransferOwner.contextOf(this.session);
   }

   private synchronized void setActive(boolean active) {
      this.active = active;
   }

   public boolean isActive() {
      return this.active;
   }

   public synchronized void markProcessed(String path) {
      if(this.currentItem != null) {
         if(this.currentItem.getPath() == path) {
            this.transfer.v();
         }
      }

      if(!this.processed.contains(path)) {
         this.processed.add(path);
      }

   }

   public synchronized void markAllProcessed() {
      for(int index = 0; index < this.items.size(); ++index) {
         String path = ((TransferItem)this.items.get(index)).getPath();
         if(!this.processed.contains(path)) {
            this.processed.add(path);
         }

         this.transfer.v();
      }

   }

   private boolean shouldProcess() {
      boolean retry = TransferOwner.shouldRetry(this.session, this.currentItem, this.skipList);
      if(retry) {
         TransferOutcome outcome = TransferOwner.retryOutcome(this.session, this.currentItem, this.items.size());
         if(outcome == TransferOutcome.STOP) {
            return false;
         }

         if(outcome == TransferOutcome.RETRY) {
            return true;
         }

         if(outcome == TransferOutcome.PROCEED) {
            return true;
         }
      }

      return true;
   }

   @Override
   public void run() {
      for(int index = 0; index < this.items.size(); ++index) {
         boolean failed = false;
         this.transferredBytes.clear();
         this.totalBytes.clear();
         TransferItem item = (TransferItem)this.items.get(index);
         this.currentItem = item;
         if(this.processed.contains(item.getPath())) {
            continue;
         }

         this.transfer.y();
         if(!this.shouldProcess()) {
            continue;
         }

         TransferOwner.contextOf(this.session).getListeners().beginTransfer();

         try {
            if(item.isDirectory()) {
               this.activeCount = this.session.reserveSlots();
               if(this.activeCount > 1) {
                  this.session.setSlots(this.activeCount);
                  this.transfer.a(item.getPath(), TransferOwner.contextOf(this.context).getBlockSize(), TransferOwner.contextOf(this.context).getBlockCount(), this.activeCount);
                  this.session.releaseSlots(this.activeCount);
               } else {
                  this.transfer.a(item.getPath(), TransferOwner.contextOf(this.context).getBlockSize(), TransferOwner.contextOf(this.context).getBlockCount());
               }
            } else if(item.isLogOnly()) {
               TransferOwner.contextOf(this.context).logMessage(STRINGS[11] + item.getPath());
            } else if(TransferOwner.getOffset(this.context) > 0L) {
               this.transfer.a(item.getPath(), TransferOwner.getOffset(this.context));
            } else {
               this.transfer.f(item.getPath());
            }

            if(TransferOwner.contextOf(this.context).getProfile().isBinaryTransfer()) {
               if(!this.currentItem.isDirectory()) {
                  if(!this.currentItem.isLogOnly()) {
                     Pattern pattern = Pattern.compile(TransferOwner.contextOf(this.context).getProfile().getRemark(), 2);
                     if(pattern.matcher(this.currentItem.getPath()).matches()) {
                        PgpDecryptor.decryptFile(this.getSession(), this.currentItem, this.transfer.l());
                     }
                  }
               }
            }

            TransferCleanup.finish(TransferOwner.contextOf(this.context));
         } catch (com.elrorio.filetransfer.d e) {
            this.session.abortSession();
            e.printStackTrace();
            failed = true;
            MessageDialogs.showMessage(TransferOwner.contextOf(this.context));
         } catch (com.elrorio.filetransfer.c e) {
            this.session.abortSession();
            e.printStackTrace();
            failed = true;
            MessageDialogs.showMessage(TransferOwner.contextOf(this.context));
         } catch (Exception e) {
            this.session.abortSession();
            failed = true;
            e.printStackTrace();
         }

         this.tasks.get(this.currentItem).setStarted(failed);
      }

      try {
         this.transfer.v();
         this.transfer.c();
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         this.finished = false;
         this.setActive(false);
         this.session.releaseSlots(1);
         TransferOwner.contextOf(this.session).getListeners().endTransfers();
      }
   }

   public synchronized void progress(FileTransferProgressEvent event) {
      if(this.currentItem.isDirectory()) {
         long total = 0L;
         long transferred = 0L;
         String key = event.getAbsolutePath() + "" + event.getFilename();
         if(!this.totalBytes.containsKey(key)) {
            this.totalBytes.put(key, new Long(event.getTotalBytes()));
            this.transferredBytes.put(key, new Long(event.getBytes()));
         } else {
            this.transferredBytes.put(key, new Long(event.getBytes()));
         }

         Object[] totals = this.totalBytes.values().toArray();
         for(int index = 0; index < totals.length; ++index) {
            total += (Long)totals[index];
         }

         Object[] transferredValues = this.transferredBytes.values().toArray();
         for(int index = 0; index < transferredValues.length; ++index) {
            transferred += (Long)transferredValues[index];
         }

         FileTransferProgressEvent combined = new FileTransferProgressEvent(event.getSource(), event.getFilename(),
                 event.getAbsolutePath(), event.getMode(), transferred, transferred, total);
         TransferOwner.contextOf(this.session).getListeners().reportProgress(combined, this.currentItem, TransferOwner.getOffset(this.session), this.totalBytes.keySet().size());
         return;
      }

      if(!this.currentItem.isDirectory()) {
         TransferOwner.contextOf(this.session).getListeners().reportProgress(event, this.currentItem, TransferOwner.getOffset(this.session), 1);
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
}
