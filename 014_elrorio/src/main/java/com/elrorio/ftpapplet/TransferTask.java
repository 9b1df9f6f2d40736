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
import java.io.IOException;
import java.util.Hashtable;

public class TransferTask extends Thread implements FileTransferListener,
                                                    ProgressListener2 {

  private com.elrorio.filetransfer.m transfer = null;
  private FtpClientContext connection = null;
  private boolean active = false;
  private boolean uploading = false;
  private File localFile = null;
  private long localFileSize = 0;
  private boolean finished = false;
  Hashtable totalBytesByPath = new Hashtable();
  Hashtable transferredBytesByPath = new Hashtable();
  private long bytesRead = 0;
  private long totalSize = 0;
  private boolean hasTotalSize = false;
  final TransferSession job;
  private static final String[] STRINGS;

  static {
    String[] strings = new String[11];
    strings[0] = decode("");
    strings[1] = decode("");
    strings[2] = decode("");
    strings[3] = decode("");
    strings[4] = decode("");
    strings[5] = decode("");
    strings[6] = decode("");
    strings[7] = decode("");
    strings[8] = decode("");
    strings[9] = decode("");
    strings[10] = decode("");
    STRINGS = strings;
  }

  // strings are stored XOR-scrambled with a five character key
  private static String decode(String text) {
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 31;
          break;
        case 1:
          key = 26;
          break;
        case 2:
          key = 77;
          break;
        case 3:
          key = 21;
          break;
        default:
          key = 35;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  public TransferTask(TransferSession transferSession) {
    job = transferSession;
    if (TransferSession.getUploadItem(job) != null) {
      uploading = true;
      TransferCleanup.addUploads(1);
    } else if (TransferSession.getDownloadItem(job) != null) {
      uploading = false;
      TransferCleanup.addDownloads(1);
    }
    connection = job.getContext();
    ConnectionProfile cp = connection.getProfile();
    boolean trustAll = connection.isTrustAll();
    if (!trustAll) {
      KeyStoreUtils.trustAll = connection.isTrustAll();
    }
    if (connection.isAcceptAll()) {
      KeyStoreUtils.acceptAll = true;
    }
    try {
      transfer = KeyStoreUtils.createTransfer(cp);
      transfer.d(true);
      transfer.a(job.getTransferOptions());
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    transfer.a(this);
    transfer.a(connection.getLocalPanel().getCurrentDirectory());
    transfer.u(cp.getHostName());
    transfer.w(cp.getUserName());
    transfer.v(cp.getPassword());
    transfer.e(cp.getPort());
    transfer.a(cp.getBufferSize());

    int enableRemoteCommand;
    String proxyType = connection.getRemoteSystemType();
    if (cp.getProtocol().startsWith(STRINGS[10])) {
      // line separator used by the SFTP server
      if (proxyType.equals("")) {
        enableRemoteCommand = connection.getTimeout();
      } else if (proxyType.equalsIgnoreCase(STRINGS[5])) {
        ((SftpFileTransfer) transfer).A("\n");
        enableRemoteCommand = connection.getTimeout();
      } else if (proxyType.equalsIgnoreCase(STRINGS[7])) {
        ((SftpFileTransfer) transfer).A(STRINGS[6]);
        enableRemoteCommand = connection.getTimeout();
      } else {
        if (proxyType.equalsIgnoreCase(STRINGS[8])) {
          ((SftpFileTransfer) transfer).A("\r");
        }
        enableRemoteCommand = connection.getTimeout();
      }
    } else {
      enableRemoteCommand = connection.getTimeout();
    }

    if (enableRemoteCommand != 0) {
      transfer.a((long) connection.getTimeout());
    }
    if (cp.isProxyEnabled()) {
      transfer.a(cp.getProxyHost(), cp.getProxyPort());
      transfer.d(cp.getProxyUserName(), cp.getProxyPassword());
      transfer.z(cp.getProxyType());
    }
    String t = cp.getProtocol();
    boolean passive = t != null && t.toLowerCase().startsWith(STRINGS[2]);
    if (connection.isPassiveMode() && passive) {
      if (transfer instanceof FtpTransfer) {
        ((FtpTransfer) transfer).m(true);
      } else if (transfer instanceof FtpsTransfer) {
        ((FtpsTransfer) transfer).f(true);
      }
    }

    if (connection.getServerEncoding() != null) {
      transfer.m(connection.getServerEncoding());
    }

    if (transfer instanceof com.elrorio.filetransfer.k) {
      transfer.d(connection.getTransferTemplate().f());
      transfer.a(connection.getTransferTemplate().g());
    }
    try {
      transfer.b();
      transfer.c(false);

      String type = connection.getProperty(STRINGS[3]);
      if (type != null) {
        if (type.trim().equals(STRINGS[9])) {
          transfer.z();
          active = true;
        } else {
          if (type.trim().equals(STRINGS[1])) {
            transfer.A();
          }
          active = true;
        }
      } else {
        active = true;
      }

      if (active) {
        String hostForSock = connection.getLocalAddress();
        if (hostForSock != null) {
          if (hostForSock.length() > 0) {
            if (connection.getSecurityProfile().getSecurityType().equalsIgnoreCase(
                STRINGS[4])) {
              ((FtpsTransfer) transfer).B(hostForSock);
            } else if (connection.getSecurityProfile().getSecurityType().equalsIgnoreCase(
                STRINGS[2])) {
              ((FtpTransfer) transfer).B(hostForSock);
            }
          }
        }
        if (connection.getSecurityProfile().getSecurityType()
            .equalsIgnoreCase(STRINGS[4]) && connection.getSecurityProfile().isClientCertificateEnabled()) {
          ((FtpsTransfer) transfer).n(connection.getSecurityProfile().getClientCertificate());
          ((FtpsTransfer) transfer).F();
        }
      }
      if (transfer instanceof com.elrorio.filetransfer.k) {
        com.elrorio.filetransfer.k s = (com.elrorio.filetransfer.k) transfer;
        com.elrorio.filetransfer.k cs = (com.elrorio.filetransfer.k) connection.getTransferTemplate();
        s.a(cs.J());
        s.A(cs.H());
        s.f(cs.G());
      } else {
        transfer.t(connection.getRemoteDirectory());
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public synchronized void halt() {
    try {
      transfer.v();
      transfer.c();
      active = false;
    } catch (com.elrorio.filetransfer.c fx) {
      // errors while stopping are ignored
    }
  }

  public boolean isFinished() {
    return finished;
  }

  @Override
  public void run() {
    try {
      connection.disableLocalView();
      connection.disableRemoteView();
      connection.disableToolbar();
      connection.disableMenuBar();
      connection.showTransferProgress();
      if (uploading) {
        upload2();
        TransferCleanup.uploadFinished(connection);
      } else {
        download2();
        TransferCleanup.downloadFinished(connection);
      }
      finished = true;
    } catch (Exception ex) {
      ex.printStackTrace();
      connection.getStatusPanel().showMessage(ex.getMessage());
    } finally {
      connection.enableLocalView();
      connection.enableRemoteView();
      connection.enableToolbar();
      connection.setUploadEnabled(true);
      connection.setDownloadEnabled(true);
      connection.enableMenuBar();
      connection.setDeleteEnabled(true);
      connection.setRenameEnabled(true);
      connection.setCreateDirEnabled(true);
    }
  }

  private void download2() throws Exception {
    File localDir = transfer.l();
    String remoteName = job.getRemoteEntry().getName();
    localFile = new File(localDir.getAbsolutePath() + File.separator
        + remoteName);
    if (!isInsideDirectory(localDir, localFile)) {
      throw new IOException("Invalid file name: " + remoteName);
    }
    connection.getStatusPanel().showMessage(STRINGS[0]
        + localFile.getAbsolutePath() + " "
        + localFile.length());

    localFileSize = localFile.length();

    try {

      transfer.a(localFile.getName(), localFileSize);

    } catch (com.elrorio.filetransfer.c fx) {
      connection.getStatusPanel().showMessage(fx.getMessage());
    }
  }

  private static boolean isInsideDirectory(File dir, File file) throws IOException {
    String base = dir.getCanonicalPath();
    if (!base.endsWith(File.separator)) {
      base = base + File.separator;
    }
    return file.getCanonicalPath().startsWith(base);
  }

  private void upload2() throws Exception {
    localFile = job.getLocalFile();
    totalSize = 0;
    bytesRead = 0;
    hasTotalSize = false;
    String path = this.localFile.getName();
    String origDir = transfer.h();
    try {
      if (localFile.isFile()) {
        // optionally upload under a temporary name with a suffix
        if (connection.isTemporaryUpload()) {
          if (connection.getTemporarySuffix() != null) {
            if (connection.getTemporarySuffix().length() > 0) {
              String extension = connection.getTemporarySuffix();
              if (!extension.startsWith("")) {
                path = localFile.getName() + "" + extension;
              } else {
                path = localFile.getName() + extension;
              }
              localFileSize = transfer.j(path);
            } else {
              localFileSize = transfer.j(path);
            }
          } else {
            localFileSize = transfer.j(path);
          }
        } else {
          localFileSize = transfer.j(path);
        }
        transfer.a(localFile, path, localFileSize);
      } else if (localFile.isDirectory()) {
        SizeCalculator calc = new SizeCalculator(localFile,
            connection);
        calc.addListener(this);
        calc.start();
        transfer.d(localFile);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      connection.getStatusPanel().showMessage(ex.getMessage());
    } finally {
      try {
        // give a file uploaded under a temporary name its real name
        if (!transfer.w() && com.elrorio.c.wb.a(connection.getTemporarySuffix())
            && localFile.isFile()) {
          if (!transfer.x()) {
            transfer.b();
            transfer.t(origDir);
          }
          transfer.b(path, localFile.getName());
        }
      } catch (com.elrorio.filetransfer.c fx) {
        fx.printStackTrace();
        connection.getStatusPanel().showMessage(fx.getMessage());
      } finally {
        connection.refreshRemoteView();
        transfer.c();
      }
    }
  }

  public void commandSent(FileTransferCommandEvent ftce) {
  }

  public void responseReceived(FileTransferResponseEvent ftre) {
  }

  public void connected(FileTransferConnectedEvent ftce) {
  }

  public void disconnected(FileTransferDisconnectedEvent event) {
  }

  public void changeDir(FileTransferChangeDirEvent ftcde) {
  }

  public void createDir(FileTransferCreateDirEvent ftcdire) {
  }

  public void deleteDir(FileTransferDeleteDirEvent ftdde) {
  }

  public void deleteFile(FileTransferDeleteFileEvent ftdf) {
  }

  public void renameFile(FileTransferRenameFileEvent ftrf) {
  }

  public void upload(FileTransferUploadEvent event) {
  }

  public void download(FileTransferDownloadEvent event) {
  }

  public void progress(FileTransferProgressEvent prog) {
    if (!uploading) {
      reportDirectoryProgress(prog);
    } else {
      reportFileProgress(prog);
    }
  }

  private void reportDirectoryProgress(FileTransferProgressEvent prog) {
    if (localFile.isDirectory()) {
      long localFileSize2 = 0;
      long bytesSent = 0;
      // progress is summed up over all files of the directory
      String path = prog.getAbsolutePath() + ""
          + prog.getFilename();
      if (!totalBytesByPath.containsKey(path)) {
        totalBytesByPath.put(path, new Long(prog.getTotalBytes()));
        transferredBytesByPath.put(path, new Long(prog.getBytes()));
      } else {
        transferredBytesByPath.put(path, new Long(prog.getBytes()));
      }
      Object[] o = totalBytesByPath.values().toArray();
      for (int k = 0; k < o.length; k++) {
        localFileSize2 += ((Long) o[k]).longValue();
      }
      Object[] o2 = transferredBytesByPath.values().toArray();
      for (int l = 0; l < o2.length; l++) {
        bytesSent += ((Long) o2[l]).longValue();
      }
      FileTransferProgressEvent prog2 = new FileTransferProgressEvent(prog.getSource(),
          prog.getFilename(), prog.getAbsolutePath(), prog.getMode(), bytesSent,
          bytesSent, localFileSize2);
      connection.getStatusPanel().showProgress(prog2, localFile, localFileSize,
          totalBytesByPath.keySet().size());
    } else {
      if (localFile.isDirectory()) {
        return;
      }
      connection.getStatusPanel().showDownloadProgress(prog, job.getRemoteEntry(), localFileSize, 1);
    }
  }

  public void sizeCalculated(ProgressEvent event) {
    totalSize = event.getTotalSize();
    hasTotalSize = true;
  }

  private void reportFileProgress(FileTransferProgressEvent prog) {
    bytesRead += prog.getReadBytes();

    if (localFile.isDirectory() == true) {
      if (!hasTotalSize) {
        return;
      }
      connection.getStatusPanel().showDirectoryProgress(prog, localFile, this.localFileSize, 1,
          totalSize, bytesRead);
      return;
    }
    if (localFile.isFile() != true) {
      return;
    }
    connection.getStatusPanel().showProgress(prog, localFile, localFileSize, 1);
  }

}
