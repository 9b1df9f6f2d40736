/*
 * Runs the source side of a server-to-server copy on its own thread by sending RETR and waiting
 * for the reply; any exception is reported to listeners.
 */
package com.elrorio.inet.ftps;

/**
 * <tt>FxpsRetr</tt> issues a <tt>RETR</tt> command on a new thread
 */

public class FxpsRetr extends Thread {
  private Fxps fxps;
  private Ftps src;
  private Ftps dest;
  private String filename;
  
  public FxpsRetr(Fxps fxps, Ftps src, Ftps dest, String filename) {
    this.fxps = fxps;
    this.src = src;
    this.dest = dest;
    this.filename = filename;
  }
  
  public void run() {
    try {
      src.issueCommand("RETR " + filename);
      // Blocks until the source server's reply for the finished RETR arrives.
      src.readResponse();
    } catch (Exception exc) {
      fxps.fireFxpFailed(src, dest, filename, exc);
    }
  }
}
