package com.elrorio.inet;

import com.elrorio.inet.stream.Transfer;
import com.elrorio.inet.stream.TransferListener;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.CancelEvent;
import com.elrorio.inet.vfs.ThresholdEvent;
import com.elrorio.inet.vfs.UploadPermissionRequest;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.WritePermissionRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.event.PermissionException;

import java.util.logging.Level;
import java.util.logging.Logger;

public class TransferCompletionListener extends EventHelper implements TransferListener
{
  private final Session connection;
  private final Account account;
  private final VirtualFile target;
  private final StreamCopyTask transferControl;
  private final boolean reportPath;

  private final Logger logger;

  public TransferCompletionListener(Session aConnection, Account anAccount,
                                    VirtualFile aTarget, StreamCopyTask aControl, boolean isClient)
  {
    Assert.notNull(aConnection);
    connection = aConnection;

    Assert.notNull(anAccount);
    account = anAccount;

    Assert.notNull(aTarget);
    target = aTarget;

    Assert.notNull(aControl);
    transferControl = aControl;

    reportPath = isClient;

    logger = Logger.getLogger(strings[1]);
  }

  public void dataTransferred(Transfer aTransfer, long aTotalTransferred, long aTransferred)
  {
    new ThresholdEvent(connection, account, target, aTotalTransferred, true).fire();
    recordProgress(aTransferred);
  }

  public void transferCompleted(Transfer aTransfer, long aTotalTransferred, Throwable anError)
  {
    int response;
    if(transferControl.isCanceled())
    {
      new CancelEvent(connection, account, target).fire();
      sendLocalizedMessage(connection, 426);
    }
    else if(anError != null)
    {
      logger.log(Level.WARNING, strings[0], anError);
      sendLocalizedMessage(connection, 451);
    }
    else
    {
      response = transferControl.isDataConnectionClosed() ? 226 : 250;
      if(reportPath)
      {
        sendMessage(connection, response, target.getPath());
      }
      else
      {
        sendLocalizedMessage(connection, response);
      }
    }

    new UploadPermissionRequest(connection, account, target, aTotalTransferred,
        (anError == null)).fire();
  }

  private void recordProgress(long anAmount)
  {
    try
    {
      new WritePermissionRequest(connection, account, target, anAmount).check();
    }
    catch(PermissionException e)
    {
      throw new SecurityException();
    }
  }

  private static final int[] MAGIC_KEYS = {101, 96, 94, 38, 9};

  private static final String[] strings;

  private static char[] decodeChars(String s) {
    char[] buf = s.toCharArray();
    if(buf.length < 2)
      buf[0] ^= 9;
    return buf;
  }

  // XOR-decodes an obfuscated string literal.
  private static String decodeString(char[] encoded) {
    char[] buf = encoded;
    for(int j=0, len = buf.length; j<len; j++)
      buf[j] ^= MAGIC_KEYS[j%MAGIC_KEYS.length];
    return new String(buf).intern();
  }

  static {
    strings = new String[] {
      decodeString(decodeChars("")),
      decodeString(decodeChars(""))
    };
  }
}
