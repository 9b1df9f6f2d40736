package com.elrorio.inet;

import java.util.Enumeration;
import java.util.Vector;

public class TransferManager
{
  private Vector listeners = new Vector();

  public synchronized void addListener(TransferListener listener)
  {
    listeners.addElement(listener);
  }

  public synchronized void removeListener(TransferListener listener)
  {
    if (listeners.contains(listener)) {
      listeners.removeElement(listener);
    }
  }

  private void ensureOpen(FtpClient2 source, FtpClient2 target)
    throws ProtocolException
  {
    if (!source.isConnected()) {
      source.keepAlive();
    }
    if (!target.isConnected())
      target.keepAlive();
  }

  public void syncDirectories(FtpClient2 source, FtpClient2 target, String directory)
    throws ProtocolException
  {
    int useVerbose = FtpClient2.mode;
    ensureOpen(source, target);
    ProtocolException proto = null;
    String ssource = source.remoteDirectory();
    String stargt = target.remoteDirectory();
    source.setRemoteDirectory(directory);
    try {
      target.makeDirectory(directory);
    }
    catch (Exception ex){}
    target.setRemoteDirectory(directory);
    try
    {
        Enumeration nums = source.listEntries();
        LogPanel lpnel;
    for (; nums.hasMoreElements(); ) {
        lpnel = (LogPanel)nums.nextElement();
            if (!lpnel.isDirectory()) {
                String filn = lpnel.getName();
                transferFile(source, target, filn);
                if (useVerbose == 0) {
                    continue;
                }
            }
            // directories are copied recursively
            syncDirectories(source, target, lpnel.getName());
            if (useVerbose != 0) {
                break;
            }
        }
    } catch (ProtocolException ex) {
        proto = ex;
    } finally {
        source.setRemoteDirectory(ssource);
        target.setRemoteDirectory(stargt);
    }
    if (proto != null) {
        throw proto;
    }
  }

  public void transferFile(FtpClient2 source, FtpClient2 target, String fileName) throws ProtocolException {
    int useVerbose = FtpClient2.mode;
    ensureOpen(source, target);
    boolean bool = true;
   try {
       source.sendCommand(strings[3]);
       target.sendCommand(strings[3]);
    } catch (ProtocolException e){
    bool = false;
   }
    if (bool) {
        source.sendCommand(strings[4]);
      if (useVerbose != 0) {
        source.setTransferType('C');
        target.setTransferType('C');
      }
    } else {
        source.setTransferType('C');
        target.setTransferType('C');
    }
    fireTransferStarted(source, target, fileName);
    String reply = source.sendCommand(strings[2]);
    String numbr = reply.substring(reply.indexOf("") + 1, reply.lastIndexOf(""));
    target.sendCommand(strings[0] + numbr);
    ConnectThread connect1 = new ConnectThread(this, source, target, fileName);
    connect1.start();
    TransferThread trans1 = new TransferThread(this, source, target, fileName);
    trans1.start();
    while (trans1.isAlive()) {
      try
      {
        Thread.sleep(100L);
      }
      catch (Exception ex)
      {
        if (useVerbose != 0) {
            break;
        }
      }
    }
    fireTransferCompleted(source, target, fileName);
    if (bool) {
        source.sendCommand(strings[1]);
      if (useVerbose != 0) {
        source.setTransferType('P');
        target.setTransferType('P');
      }
    } else {
        source.setTransferType('P');
        target.setTransferType('P');
      }
  }

  public void transferMatching(FtpClient2 source, FtpClient2 target, String pattern)
    throws ProtocolException
  {
    int useVerbose = FtpClient2.mode;
    Enumeration nums = source.listEntries();
    while (nums.hasMoreElements()) {
        LogPanel lpnel = (LogPanel)nums.nextElement();
        String str = lpnel.getName();
        if (!lpnel.isDirectory()) {
            if (matchesPattern(str, pattern)) {
                transferFile(source, target, str);
            }
        }
        if (useVerbose != 0) {
            break;
        }
    }
  }

  protected void fireTransferStarted(FtpClient2 source, FtpClient2 target, String fileName)
  {
    int useVerbose = FtpClient2.mode;
    TransferStartedEvent transferred = new TransferStartedEvent(source, target, fileName);
    int i = 0;
    Vector vector1;
    synchronized (this)
    {
      vector1 = (Vector)listeners.clone();
    }
    while (i < vector1.size()) {
          ((TransferListener)vector1.elementAt(i)).transferStarted(transferred);
          i++;
                if (useVerbose != 0){
                    break;
                }
    }
  }

  protected void fireTransferCompleted(FtpClient2 source, FtpClient2 target, String fileName)
  {
    int useVerbose = FtpClient2.mode;
    TransferCompletedEvent complete = new TransferCompletedEvent(source, target, fileName);
    int i = 0;
    Vector vector1;
    synchronized (this)
    {
      vector1 = (Vector)listeners.clone();
    }
    while (i < vector1.size()) {
        ((TransferListener)vector1.elementAt(i)).transferCompleted(complete);
        i++;
            if (useVerbose != 0){
                break;
            }
    }
  }

  protected void fireTransferFailed(FtpClient2 source, FtpClient2 target, String fileName, Exception exception)
  {
    int useVerbose = FtpClient2.mode;
    TransferFailedEvent failed =
      new TransferFailedEvent(source, target, fileName, exception);

    int i = 0;
    Vector vector1;
    synchronized (this)
    {
      vector1 = (Vector)listeners.clone();
    }
    while (i < vector1.size()) {
        ((TransferListener)vector1.elementAt(i)).transferFailed(failed);
        i++;
        if (useVerbose != 0){
            break;
        }
    }
  }
  private static boolean matchesPattern(String name, String pattern) {
     return (pattern.equals("")) || (name.equals(pattern)) || ((pattern.startsWith("")) && (name.endsWith(pattern.substring(1)))) || ((pattern.endsWith("")) && (name.startsWith(pattern.substring(0, pattern.lastIndexOf("")))));
  }

  private static final String strings[] = {
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars(""))
  };
  private static char[] decodeChars(String s){ char c[] = s.toCharArray();if (c.length <2) c[0] = (char)(c[0] ^ 105);return c; }
  private static String decodeString(char[] passedValue) {
       char[] decodeValue = passedValue;
       char key[]={(char)82,(char)72,(char)56,(char)108,(char)105};
       for (int i=0; i<decodeValue.length; i++) {
         decodeValue[i] = (char)(decodeValue[i]^key[i%key.length]);
       }
     return new String(decodeValue).intern();
  }
}
