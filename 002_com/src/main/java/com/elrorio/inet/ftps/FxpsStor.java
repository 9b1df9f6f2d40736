/*
 * Runs the destination side of a server-to-server copy on its own thread by sending STOR and
 * waiting for the reply; any exception is reported to listeners.
 */
package com.elrorio.inet.ftps;

/**
 * <tt>FxpsStor</tt> issues a <tt>STOR</tt> command on a new thread
 */

public class FxpsStor extends Thread {
  private Fxps fxps;
  private Ftps src; 
  private Ftps dest;
  private String filename;
  
  public FxpsStor(Fxps fxps, Ftps src, Ftps dest, String filename) {
    this.fxps = fxps;
    this.src = src;
    this.dest = dest;
    this.filename = filename;
  }

  public void run() {
    try {
      dest.issueCommand("STOR " + filename);
      // Blocks until the destination's reply for the finished STOR arrives.
      dest.readResponse();
    } catch (Exception exc) {
      fxps.fireFxpFailed(src, dest, filename, exc);
    }
  }
}
