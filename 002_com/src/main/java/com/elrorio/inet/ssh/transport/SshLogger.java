/*
 * Logger subclass that reports SSH transport events as fixed "[SSH]" messages at info level, and
 * errors at error level. The methods that take an object return early when the logger's level is
 * above INFO. Because of that early return, the object's string form is built only when it would
 * actually be logged.
 */
package com.elrorio.inet.ssh.transport;

import com.elrorio.util.Logger;

import java.io.PrintStream;

public class SshLogger extends Logger {
  public SshLogger(Logger.Level level, PrintStream out) {
    super(level, out);
  }

  public void closed() {
    info("[SSH] closed");
  }

  public SshLogger(PrintStream out) {
    super(out);
  }

  public void kexStarted() {
    info("[SSH] key exchange started");
  }

  public void kexFinished() {
    info("[SSH] key exchange finished");
  }

  public void suite(AlgorithmSuite suite) {
    if (getLevel().compareTo(Logger.Level.INFO) > 0) {
      return;
    }
    info("[SSH] algorithm suite: " + suite);
  }

  public void localVersion(ProtocolVersion version) {
    if (getLevel().compareTo(Logger.Level.INFO) > 0) {
      return;
    }
    info("[SSH] local version: " + version);
  }

  public void remoteVersion(ProtocolVersion version) {
    if (getLevel().compareTo(Logger.Level.INFO) > 0) {
      return;
    }
    info("[SSH] remote version: " + version);
  }

  public void messageSent(Message message) {
    if (getLevel().compareTo(Logger.Level.INFO) > 0) {
      return;
    }
    info("[SSH] message sent: " + message);
  }

  public void messageReceived(Message message) {
    if (getLevel().compareTo(Logger.Level.INFO) > 0) {
      return;
    }
    info("[SSH] message received: " + message);
  }

  /**
   * Uses the throwable's toString, so a null argument throws NullPointerException.
   */
  public void error(Throwable error) {
    error("[SSH] error: " + error.toString());
  }
}
