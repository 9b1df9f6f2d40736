package com.elrorio.inet.ftp;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ftp.core.StreamCopier;
import com.elrorio.inet.ftp.core.TransferListener;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.TransferCompletion;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;

public class TransferCompletionListener2 extends HandlerBase implements TransferListener {

  private final FtpSession connection;
  private final Account account;
  private final VirtualFile fileSystem;
  private final FtpTransferTask transferMonitor;

  private final static String strings = decodeString(decodeChars(""));

  public TransferCompletionListener2(FtpSession connection, Account account, VirtualFile fileSystem, FtpTransferTask transferMonitor) {
    Assert.notNull(connection);
    this.connection = connection;
    Assert.notNull(account);
    this.account = account;
    Assert.notNull(fileSystem);
    this.fileSystem = fileSystem;
    Assert.notNull(transferMonitor);
    this.transferMonitor = transferMonitor;
  }

  public void dataTransferred(StreamCopier t, long bytesRead, long bytesWritten) {
  }

  public void transferCompleted(StreamCopier t, long amount, Throwable e) {
    new TransferCompletion(connection, account, fileSystem, e == null).execute();

    if (transferMonitor.isCanceled()) {
      sendMessageById(connection, 426);
      connection.removeAttribute(strings);
    } else if (e != null) {
      sendMessageById(connection, 451);
      connection.removeAttribute(strings);
    } else {
      int reply = transferMonitor.isActive() ? 226 : 250;
      sendMessageById(connection, reply);
      if (transferMonitor.isActive()) {
        connection.removeAttribute(strings);
      }
    }
  }
    
  
  private static char[] decodeChars(String s) {
    char[] a = s.toCharArray();
    if(a.length < 2) {
      a[0] ^= 118;
    }
    return a;
  }

  // XOR-decodes an obfuscated string constant with a five-value key cycle.
  private static String decodeString(char[] a) {
    for (int i = 0; i < a.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 44;
          break;
        case 1:
          key = 2;
          break;
        case 2:
          key = 111;
          break;
        case 3:
          key = 115;
          break;
        default:
          key = 118;
          break;
      }
      a[i] ^= key;
    }
    return new String(a).intern();
  }
}
