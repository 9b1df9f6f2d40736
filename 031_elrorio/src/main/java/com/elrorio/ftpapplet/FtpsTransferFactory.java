package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.FtpsTransfer;

import java.awt.Container;

public class FtpsTransferFactory
  implements TransferFactory2
{
  private static final String secret = fromXorChars(toXorChars(""));
  
  @Override
  public com.elrorio.filetransfer.qc createTransfer(SessionNode session)
    throws TransferException
  {
    try
    {
      FtpsTransfer transfer = new FtpsTransfer(session.getUsername(), session.getServerName(), session.getPassword(), session.getPort());
      applyCredentials(transfer, session);
      configure(transfer, session);
      return transfer;
    }
    catch (Exception e)
    {
      throw new TransferException(e);
    }
  }
  
  private void configure(FtpsTransfer transfer, SessionNode session)
    throws Exception
  {
    transfer.h(false);
    transfer.b(AppContext.settings.getRetries());
    transfer.a((long) AppContext.settings.getMaxRetries());
    transfer.e(AppContext.settings.getProtocol());
    transfer.h(AppContext.settings.isExtendedListing());
    Container container = AppContext.settings.getContainer();
    // Outside the applet the session's own values are used; inside it the shared settings apply
    applySettings:
    {
      if ((container == null) || (!(container instanceof FtpApplet)))
      {
        transfer.l(session.getRemoteRoot());
        transfer.k(session.getEncoding());
        transfer.m(session.getLocale());
        transfer.c(session.getCipherSuite());
        transfer.d(session.getLanguage());
        if (!AppContext.keyStoreLoaded) {
          break applySettings;
        }
      }
      transfer.l(AppContext.settings.getRemoteRoot());
      transfer.k(AppContext.settings.getEncoding());
      transfer.m(AppContext.settings.getLocale());
      transfer.c(AppContext.settings.getCipherSuite());
      transfer.d(AppContext.settings.getLanguage());
    }
    if (session.isProxyEnabled())
    {
      transfer.a(session.getProxyHost(), session.getProxyPort());
      transfer.a(session.getHostKey(), session.getHostKeyAlgorithm());
      transfer.a(session.isPreserveTimestamps());
    }
    if (AppContext.settings.isAutoPassive())
    {
      transfer.g(true);
    }
    if (AppContext.settings.getProtocol() != null) {
      transfer.e(AppContext.settings.getProtocol());
    }
  }
  
  private void applyCredentials(FtpsTransfer transfer, SessionNode session)
    throws com.elrorio.filetransfer.ib
  {
    if (session.isPassiveMode())
    {
      transfer.a(session.getRemoteDir(), session.getKeyStorePath(), secret);
    }
  }
  
  private static char[] toXorChars(String str)
  {
    char[] chars = str.toCharArray();
    if (chars.length < 2) {
      chars[0] = ((char)(chars[0] ^ 0x49));
    }
    return chars;
  }
  
  private static String fromXorChars(char[] chars)
  {
    for (int i = 0;; i++)
    {
      int passiveMode = chars.length;
      if (passiveMode <= i) {
        break;
      }
      passiveMode = chars[i];
      switch (i % 5)
      {
      case 0: 
        passiveMode ^= 0x1C;
        break;
      case 1: 
        passiveMode ^= 0x34;
        break;
      case 2: 
        passiveMode ^= 0x76;
        break;
      case 3: 
        passiveMode ^= 0x23;
        break;
      default: 
        passiveMode ^= 0x49;
      }
      char c = (char)passiveMode;
      chars[i] = c;
    }
    return new String(chars).intern();
  }
}
