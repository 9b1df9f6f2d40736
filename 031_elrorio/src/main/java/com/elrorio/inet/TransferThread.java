package com.elrorio.inet;

import com.elrorio.FileUtils;
import java.io.File;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

class TransferThread extends Thread {
  private FtpClient source = null;
  private FtpClient client = null;
  private String remoteDir = null;
  private Vector files = null;
  private String label = null;
  private boolean running = true;
  private File currentFile = null;
  private File baseDir = null;
  private boolean verify = false;
  private boolean cancelled = false;
  private boolean failed = false;
  private String errorMessage = null;

  final FtpClient owner;

  private TransferThread(FtpClient owner, FtpClient source, String remoteDir, Vector files,
                         String label, File baseDir, boolean verify) {
    this.owner = owner;
    this.source = source;
    this.remoteDir = remoteDir;
    this.files = files;
    this.label = label;
    this.baseDir = baseDir;
    this.verify = verify;

    client = new FtpClient(
    source.getHostname(),
    source.getUsername(),
    source.getPassword());

    client.setPort(source.getPort());
    client.setAccount(source.getAccount());
    client.setTimeout(source.getTimeout());
    client.setDebug(source.isDebug());
    client.setAutoLogin(source.isAutoLogin());
    client.setLinger(source.getLinger());
    client.setTransferMode(source.getTransferMode());
    client.setDebugStream(source.getDebugStream());
    client.setProxy(source.getProxyHost(),
              source.getProxyPort());
    client.setBufferSize(source.getBufferSize());
    client.setCharacterEncoding(source.getCharacterEncoding());
    client.setListingParser(source.getListingParser());
    client.setDir(source.getDir());
    try {
      client.setLocalDir(source.getLocalDir());
    }
    catch (Exception e) {
    }
    client.setKeepAlive(source.getKeepAlive());
    client.setProxyAuthentication(source.impl.getProxyUser(),
                      source.impl.getProxyPassword());
    client.setFirewall(source.impl.getFirewallHost(),
                          source.impl.getFirewallPort());
    client.setProxyType(source.impl.getProxyType());
    client.setLocale(source.getLocale());
    client.setTimeZone(source.getTimeZone());
    client.setLineSeparator(source.getLineSeparator());

    client.impl.setListeners(source.impl.getListeners());
  }

  public boolean isRunning() {
    return running;
  }

  public void shutdown() {
    try {
      client.abort();
    }
    catch (Exception ex) {
    }
  }

  public void cancel() {
    try {
      cancelled = true;
      client.abort();
    }
    catch (Exception ex) {
    }
  }

  public boolean hasFailed() {
    return failed;
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  @Override
  public void run() {
    try {
      client.connect();
      running = true;
      if (client.getLoginType() == 1) {
        client.loginImplicit();
      }
      else if (client.getLoginType() == 2) {
        client.loginExplicit();
      }
      else if (client.getLoginType() == 0) {
        client.setAutoLogin(true);
      }

      for (Enumeration e = files.elements(); e.hasMoreElements() && !cancelled; ) {
        client.reset();
        client.setDir(label);
        String fileName = (String) e.nextElement();
        currentFile = new File(fileName);
        String relativePath = FileUtils.relativePath(baseDir, currentFile);

        if ((relativePath != null) && (!relativePath.equals(""))) {
          client.enterDir(relativePath);
        }

        if (currentFile.isFile()) {
          try {
            client.upload(remoteDir, currentFile);

            if (currentFile.length() > 0) {
              if (verify && source.isFeatureSupported(messages[0])) {
                String remotedir = client.getCurrentDir();

                if (!remotedir.endsWith("") && !remotedir.endsWith("")) {
                  remotedir += "";
                }

                if (!client.verify(currentFile, remotedir +
                                                                  currentFile.getName())) {
                  throw new ProtocolException(messages[1]);
                }
              }
            }
          }
          catch (ProtocolException ex) {
            if (!client.isIgnoringErrors()) {
              failed = true;
              errorMessage = ex.getMessage();

              Iterator iterator =
                            owner.impl.getListeners().iterator();

              for (; iterator.hasNext(); ) {
                ClientListener clientListener = (ClientListener) iterator.
                    next();

                if (clientListener instanceof TransferListener2) {
                  TransferListener2 transferListener =
                              (TransferListener2) clientListener;
                  transferListener.transferFailed(new FileEvent(this,
                      currentFile.getName(),
                      client.getCurrentDir(),
                      currentFile.getPath(),
                      0));
                }

                if (RuntimeFlags.mode != 0) {
                  break;
                }
              }
              ex.printStackTrace();
              continue;
            }
          }
        }

        if (RuntimeFlags.mode != 0) {
          return;
        }
      }
    }

    catch (Exception ex) {

    }
    finally {
      client.disconnect();
      running = false;
    }
  }

  private static final String[] messages = new String[] {
      /*(0)*/ xorDecode(toXorChars("")),
      /*(1)*/ xorDecode(toXorChars(""))
    };

  private static char[]
      toXorChars(String s) {
    char[] array = s.toCharArray();
    if (array.length < 2) array[0] ^= 0x4d;
    return array;
  }

  private static String xorDecode(char[] byteArray) {
    for (int i = 0, len = byteArray.length; i < len; i++) {
      switch (i % 5) {
      case 0:
        byteArray[i] ^= 23;
        break;
      case 1:
        byteArray[i] ^= 3;
        break;
      case 2:
        byteArray[i] ^= 114;
        break;
      case 3:
        byteArray[i] ^= 3;
        break;
      default:
        byteArray[i] ^= 77;
      }
    }
    return new String(byteArray).intern();
  }
}
