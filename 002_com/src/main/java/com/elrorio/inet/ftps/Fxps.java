package com.elrorio.inet.ftps;

import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.ftp.FtpFile;
import com.elrorio.inet.ftp.FxpEndEvent;
import com.elrorio.inet.ftp.FxpFailedEvent;
import com.elrorio.inet.ftp.FxpListener;
import com.elrorio.inet.ftp.FxpStartEvent;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * FTP eXchange Protocol implementation class. <b>FXP</b> class
 * performs FTP-to-FTP transfers.
 *
 * @see FxpListener
 * @see FxpEndEvent
 * @see FxpFailedEvent
 * @see FxpStartEvent
 */
public class Fxps {
  private Vector listeners;
  
  public Fxps() {
    listeners = new Vector();
  }

  public synchronized void addFxpListener(FxpListener listener) {
    listeners.addElement(listener);
  }

  public synchronized void removeFxpListener(FxpListener listener) {
    if (listeners.contains(listener)) {
      listeners.removeElement(listener);
    }
  }
  
  private void connect(Ftps src, Ftps dest) throws FtpException {
    if (!src.isConnected()) {
      src.connect();   
    }
    if (!dest.isConnected()) {
      dest.connect();    
    }
  }
  
  public void transferDir(Ftps src, Ftps dest, String dir) throws FtpException {
    connect(src, dest);
    FtpException ftpexc = null;
    
    // save these directories
    String prevSrc = src.getDir();
    String prevDest = dest.getDir();
    
    // set the src dir
    src.setDir(dir);
    // attempt to make the dest dir - this may fail - if so
    // it's possible that it already exists
    try {
      dest.makeDir(dir);   
    } catch (Exception exc) {
    }
    // set the dest dir
    dest.setDir(dir);
    
    // get the dir
    try {
      Enumeration enm = src.getDirListing();
      while (enm.hasMoreElements()) {
        FtpFile file = (FtpFile) enm.nextElement();

        if (!file.isDirectory()) {
          transfer(src, dest, file.getFilename());
        } else {
          transferDir(src, dest, file.getFilename());
        }
      }
    } catch (FtpException exc) {
      ftpexc = exc;
    } finally {
      src.setDir(prevSrc);
      dest.setDir(prevDest);
    }
    
    if (ftpexc != null) {
      throw ftpexc;  
    }
  }
  
  public void transfer(Ftps src, Ftps dest, String filename) throws FtpException {
    // ensure connections are ok
    connect(src, dest);

    // check whether both hosts support SSCN
    boolean supportsSSCN = true;
    try {
      src.issueCommand("SSCN");
      dest.issueCommand("SSCN");
    } catch (FtpException exc) {
      supportsSSCN = false;
    }
    
    // if sscn is ok, enable sscn mode on the source,
    // else set protection level to C on both hosts.
    if (supportsSSCN) {
      src.issueCommand("SSCN ON");
    } else {
      src.setProtectionLevel('C');
      dest.setProtectionLevel('C');  
    }
    
    fireFxpStart(src, dest, filename);
    // get passive reply
    String reply = src.issueCommand("PASV");
    
    // parse reply into tokens
    StringTokenizer toks = new StringTokenizer(reply);
    
    // increment through them to ip delim port info
    // ip delim port number is always the fifth
    // token
    int count = 0;
    while (count < 4) {
      toks.nextToken();
      count++;
    }
    
    // now the token contains (12,345,6,789,20,21) info
    String tok = toks.nextToken();
    // remove parens
    tok = tok.substring(1, tok.lastIndexOf(")"));
    
    // issue port with tok
    dest.issueCommand("PORT " + tok);
    
    // start the retrieve
    FxpsRetr retr = new FxpsRetr(this, src, dest, filename);
    retr.start();
    
    // start the store
    FxpsStor stor = new FxpsStor(this, src, dest, filename);
    stor.start();
    
    while (stor.isAlive()) {
      try {
        Thread.sleep(100);
      } catch (Exception exc) {}  
    }
    
    fireFxpEnd(src, dest, filename);
    if (supportsSSCN) {
      src.issueCommand("SSCN OFF");
    } else {
      src.setProtectionLevel('P');
      dest.setProtectionLevel('P');
    }
  }
  
  public void mtransfer(Ftps src, Ftps dest, String pattern) throws FtpException {
    connect(src, dest);
    Enumeration enm = src.getDirListing();
    while (enm.hasMoreElements()) {
      FtpFile file = (FtpFile) enm.nextElement();
      String filename = file.getFilename();

      if (!file.isDirectory() && matches(filename, pattern)) {
        transfer(src, dest, filename);
      }
    }
  }

  
  protected void fireFxpStart(Ftps src, Ftps dest, String filename) {
    Vector fxpListeners = new Vector();
    FxpStartEvent fxpEvent = new FxpStartEvent(src, dest, filename);
    synchronized (this) {
      fxpListeners = (Vector) listeners.clone();
    }
    for (int i = 0; i < fxpListeners.size(); i++) {
       ((FxpListener) fxpListeners.elementAt(i)).fxpStart(fxpEvent);
    }
  }

  protected void fireFxpEnd(Ftps src, Ftps dest, String filename) {
    Vector fxpListeners = new Vector();
      FxpEndEvent fxpEvent = new FxpEndEvent(src, dest, filename);
    synchronized (this) {
      fxpListeners = (Vector) listeners.clone();
    }
    for (int i = 0; i < fxpListeners.size(); i++) {
       ((FxpListener) fxpListeners.elementAt(i)).fxpEnd(fxpEvent);
    }
  }
  
  protected void fireFxpFailed(Ftps src, Ftps dest, String filename, Exception exc) {
    Vector fxpListeners = new Vector();
    FxpFailedEvent fxpEvent = new FxpFailedEvent(src, dest, filename, exc);
    synchronized (this) {
      fxpListeners = (Vector) listeners.clone();
    }
    for (int i = 0; i < fxpListeners.size(); i++) {
       ((FxpListener) fxpListeners.elementAt(i)).fxpFailed(fxpEvent);
    }
  }
  
  private static boolean matches(String filename, String pattern) {
    return pattern.equals("*") ||
             filename.equals(pattern) ||
             (pattern.startsWith("*") && filename.endsWith(pattern.substring(1))) ||
             (pattern.endsWith("*") && filename.startsWith(pattern.substring(0, pattern.lastIndexOf("*"))));
  }
}
