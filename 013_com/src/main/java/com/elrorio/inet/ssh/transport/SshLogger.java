/*
 * Adds SSH-specific log events to Logger and puts "[SSH]" before each message. Methods that print
 * an object check the level first.
 */
package com.elrorio.inet.ssh.transport;

import com.elrorio.util.Logger;

import java.io.PrintStream;

public class SshLogger extends Logger {
  
  public SshLogger(Level level, PrintStream printer) {
    super(level, printer);
  }

  public void closed() {
    info("[SSH] closed");
  }
  
  public SshLogger(PrintStream printer) {
    super(printer);
  }

  // operations
  
  public void kexStarted() {
    info("[SSH] key exchange started");
  }
  
  public void kexFinished() {
    info("[SSH] key exchange finished");
  }
  
  public void suite(final AlgorithmSuite suite) {
    
    // A level ordered above INFO drops the message before the suite is turned into a string.
    if (this.getLevel().compareTo(Logger.Level.INFO) > 0) return;
    
    info("[SSH] algorithm suite: " + suite);
  }
  
  public void localVersion(final ProtocolVersion version) {

    if (this.getLevel().compareTo(Logger.Level.INFO) > 0) return;
    
    info("[SSH] local version: " + version);
  }
  
  public void remoteVersion(final ProtocolVersion version) {

    if (this.getLevel().compareTo(Logger.Level.INFO) > 0) return;
    
    info("[SSH] remote version: " + version);
  }
  
  /**
   * Same check as for the suite, so the message's toString runs only when INFO output is enabled.
   */
  public void messageSent(final Message msg) {

    if (this.getLevel().compareTo(Logger.Level.INFO) > 0) return;
    
    info("[SSH] message sent: " + msg);
  }    
  
  public void messageReceived(final Message msg) {

    if (this.getLevel().compareTo(Logger.Level.INFO) > 0) return;
    
    info("[SSH] message received: " + msg);
  }
  
  public void error(final Throwable e) {
    // Delegates to Logger's two-argument error with the prefixed text and the cause.
    error("[SSH] error.", e);
  }  
}
