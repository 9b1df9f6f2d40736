package com.elrorio.inet.ftps;

import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.ftp.FtpFile;
import com.elrorio.inet.ftp.FxpEndEvent;
import com.elrorio.inet.ftp.FxpFailedEvent;
import com.elrorio.inet.ftp.FxpListener;
import com.elrorio.inet.ftp.FxpStartEvent;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Class used to perform secure FXP transfers.
 */
public class Fxps {

  private Vector listeners = new Vector();

  /**
   * Adds an FXP listener.
   *
   * @param listener an FXP listener.
   */
  public synchronized void addFxpListener(FxpListener listener) {
    listeners.addElement(listener);
  }

  /**
   * Removes an FXP listener.
   *
   * @param listener an FXP listener.
   */
  public synchronized void removeFxpListener(FxpListener listener) {
    if (listeners.contains(listener)) {
      listeners.removeElement(listener);
    }
  }

  private void connectBoth(Ftps ftps1, Ftps ftps2) throws FtpException {
    try {
      if (!ftps1.isConnected()) {
        ftps1.connect();
      }
    } catch (FtpException ex) {
      throw ex;
    }
    try {
      if (!ftps2.isConnected()) {
        ftps2.connect();
      }
    } catch (FtpException ex) {
      throw ex;
    }
  }

  /**
   * Transfers a directory from one Ftps object to another.
   *
   * @param ftps1 an Ftps object.
   * @param ftps2 an Ftps object.
   * @param dir   the directory to be transferred.
   * @throws FtpException if the transfer can not be performed.
   */
  public void transferDir(Ftps ftps1, Ftps ftps2, String dir) throws FtpException {
    connectBoth(ftps1, ftps2);
    FtpException fe = null;
    String currentDir1 = ftps1.getDir();
    String currentDir2 = ftps2.getDir();
    String[] dirs = FtpsClient.getStrings();
    ftps1.setDir(dir);
    try {
      ftps2.makeDir(dir);
    } catch (Exception ex) {
    }
    ftps2.setDir(dir);

    try {
      Enumeration list = ftps1.getDirListing();
      while (list.hasMoreElements()) {
        if (dirs != null) {
          break;
        }
        FtpFile f = (FtpFile) list.nextElement();
        try {
          if (f.isDirectory()) {
            transferDir(ftps1, ftps2, f.getFilename());
          } else {
            transfer(ftps1, ftps2, f.getFilename());
          }
        } catch (Exception ex) {
          throw ex;
        }
      }
    } catch (FtpException ex) {
      fe = ex;
    } finally {
      ftps1.setDir(currentDir1);
      ftps2.setDir(currentDir2);
    }
    if (fe != null) {
      throw fe;
    }
  }

  /**
   * Transfers one file.
   *
   * @param ftps1 an Ftps object.
   * @param ftps2 an Ftps object.
   * @param path  name of the file to be transferred.
   * @throws FtpException if the transfer can not be performed.
   */
  public void transfer(Ftps ftps1, Ftps ftps2, String path) throws FtpException {
    connectBoth(ftps1, ftps2);
    boolean secured = true;
    String[] dirs = FtpsClient.getStrings();
    try {
      ftps1.issueCommand(ftpCommands[5]);
      ftps2.issueCommand(ftpCommands[1]);
    } catch (FtpException ex) {
      secured = false;
    }

    try {
      if (secured) {
        ftps1.issueCommand(ftpCommands[4]);
      }
      if (!secured || dirs != null) {
        ftps1.setProtectionLevel('C');
        ftps2.setProtectionLevel('C');
      }
    } catch (FtpException ex) {
      throw ex;
    }

    FxpsRetr retr = null;
    fireFxpStart(ftps1, ftps2, path);
    String response = ftps1.issueCommand(ftpCommands[0]);
    String passiveMode = response.substring(response.indexOf("") + 1, response.lastIndexOf(""));
    ftps2.issueCommand(ftpCommands[3] + passiveMode);

    // fxp server 1 > fxp server 2
    retr = new FxpsRetr(this, ftps1, ftps2, path);
    retr.start();

    // fxp server 2 < fxp server 1
    Thread t2 = new FxpsStor(this, ftps1, ftps2, path);
    t2.start();
    while (true) {
      if (!t2.isAlive()) {
        break;
      }
      try {
        Thread.sleep(100);
      } catch (Exception ex) {
      }
      if (dirs != null) {
        break;
      }
    }

    fireFxpEnd(ftps1, ftps2, path);
    try {
      if (secured) {
        ftps1.issueCommand(ftpCommands[2]);
      }
      if (!secured || dirs != null) {
        ftps1.setProtectionLevel('P');
        ftps2.setProtectionLevel('P');
      }
    } catch (FtpException ex) {
      throw ex;
    }
  }

  /**
   * Transfers multiple files.
   *
   * @param ftps1   an Ftps object.
   * @param ftps2   an Ftps object.
   * @param pattern the pattern to be matched.
   * @throws FtpException if the transfer can not be performed.
   */
  public void mtransfer(Ftps ftps1, Ftps ftps2, String pattern) throws FtpException {
    String[] dirs = FtpsClient.getStrings();
    Enumeration list = ftps1.getDirListing();
    while (list.hasMoreElements()) {
      FtpFile f = (FtpFile) list.nextElement();
      String filename = f.getFilename();
      try {
        if (!f.isDirectory() && Fxps.matchesPattern(filename, pattern)) {
          transfer(ftps1, ftps2, filename);
        }
      } catch (FtpException ex) {
        throw ex;
      }
      if (dirs != null) {
        break;
      }
    }
  }

  protected void fireFxpStart(Ftps ftps1, Ftps ftps2, String path) {
    FxpStartEvent fxpse = new FxpStartEvent(ftps1, ftps2, path);
    Vector temp = null;
    String[] dirs = FtpsClient.getStrings();
    synchronized (this) {
      temp = (Vector) listeners.clone();
    }
    for (int i = 0; i < temp.size(); i++) {
      ((FxpListener) temp.elementAt(i)).fxpStart(fxpse);
      if (dirs != null) {
        break;
      }
    }
  }

  protected void fireFxpEnd(Ftps ftps1, Ftps ftps2, String path) {
    FxpEndEvent fxpee = new FxpEndEvent(ftps1, ftps2, path);
    Vector temp = null;
    String[] dirs = FtpsClient.getStrings();
    synchronized (this) {
      temp = (Vector) listeners.clone();
    }
    for (int i = 0; i < temp.size(); i++) {
      ((FxpListener) temp.elementAt(i)).fxpEnd(fxpee);
      if (dirs != null) {
        break;
      }
    }
  }

  protected void fireFxpFailed(Ftps ftps1, Ftps ftps2, String path, Exception ex) {
    FxpFailedEvent fxpfe = new FxpFailedEvent(ftps1, ftps2, path, ex);
    Vector temp = null;
    String[] dirs = FtpsClient.getStrings();
    synchronized (this) {
      temp = (Vector) listeners.clone();
    }
    for (int i = 0; i < temp.size(); i++) {
      ((FxpListener) temp.elementAt(i)).fxpFailed(fxpfe);
      if (dirs != null) {
        break;
      }
    }
  }

  private static boolean matchesPattern(String filename, String pattern) {
    boolean result = false;

    if (pattern.equals("")) {
      return true;
    }

    if (filename.equals(pattern)) {
      result = true;
    } else if (pattern.startsWith("") && filename.endsWith(pattern.substring(1))) {
      result = true;
    } else if (pattern.endsWith("") &&
        filename.startsWith(pattern.substring(0, pattern.lastIndexOf("")))) {
      result = true;
    }
    return result;
  }
  private static final String[] ftpCommands;

  static {
    String[] strings = new String[6];
    int index = 0;

    // two encoded blocks, each a sequence of length-prefixed parts
    String encoded = "";
    int length = encoded.length();
    int step = 4;
    int pos = -1;
    int key = 57;
    boolean secondBlock = false;
    while (true) {
      pos++;
      String data = encoded.substring(pos, pos + step);
      char[] symbols = data.toCharArray();
      int i = 0;
      do {
        symbols[i] ^= key ^ ((i % 7 == 0) ?
            126 :
        (i % 7 == 1) ?
            92 :
        (i % 7 == 2) ?
            99 :
        (i % 7 == 3) ?
            25 :
        (i % 7 == 4) ?
            36 :
        (i % 7 == 5) ?
            32 :
            11);
        i++;
      } while (i < symbols.length);
      data = new String(symbols).intern();
      strings[index++] = data;
      pos += step;
      if (pos < length) {
        step = encoded.charAt(pos);
      } else if (!secondBlock) {
        encoded = "";
        length = encoded.length();
        step = 7;
        pos = -1;
        key = 87;
        secondBlock = true;
      } else {
        break;
      }
    }
    ftpCommands = strings;
  }
}
