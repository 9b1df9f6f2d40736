package com.elrorio.util;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Represents an active logging object that may be used to log messages.
 * <p>
 * A <code>Logger</code> allows the caller to choose a logging level like "FINE", "INFO", "ERROR". According to this
 * choice it logs all messages, only those whose level is not lower than the threshold level, or no messages at all.
 * The <i>OFF</i> logging level means that nothing will be logged.
 */
public class Logger {

  private final Logger$Handler  handler;
  private boolean closed;
  private Logger$Level          level;
  private boolean               showLevel = true;
  private boolean               showTimestamp = true;

  private static final String[] messages = {
    decodeString(toKeyedChars("")),  //$NON-NLS-1$
    decodeString(toKeyedChars("")),  //$NON-NLS-1$
    decodeString(toKeyedChars(""))  //$NON-NLS-1$
  };

  /**
   * Creates with <code>level</code> and <code>ostream</code>.
   *
   * @param level  the <code>Level</code> to use.
   * @param ostream the <code>PrintStream</code> to use.
   *
   * @throws IllegalArgumentException if any of the arguments is <code>null</code>.
   */
  public Logger(Logger$Level level, PrintStream ostream) {
    Assert.notNull(level);
    Assert.notNull(ostream);

    this.level = level;
    this.handler = Logger$Handler.getInstanceFor(ostream);
  }

  /**
   * Creates with <code>ostream</code>.
   *
   * @param ostream the <code>PrintStream</code> to use.
   *
   * @throws IllegalArgumentException if any of the arguments is <code>null</code>.
   */
  public Logger(PrintStream ostream) {
    this(Logger$Level.OFF, ostream);
  }

  /**
   * Closes this <code>Logger</code>.
   */
  public synchronized void close() {
    if (closed) return;
    closed = true;
    handler.close();
  }

  /**
   * Returns <code>true</code> if and only if this <code>Logger</code> is closed.
   *
   * @return <code>true</code> if this <code>Logger</code> is closed.
   */
  public synchronized boolean isClosed() {
    return handler.isClosed();
  }

  /**
   * Returns the level of this <code>Logger</code>.
   *
   * @return the level of this <code>Logger</code>.
   */
  public synchronized Logger$Level getLevel() {
    return level;
  }

  /**
   * Sets the level of this <code>Logger</code>.
   *
   * @param level the level to set.
   *
   * @throws IllegalArgumentException if <code>level</code> is <code>null</code>.
   */
  public synchronized void setLevel(Logger$Level level) {
    Assert.notNull(level);
    this.level = level;
  }

  /**
   * Prints a message with the <code>level</code> specified.
   *
   * @param level   the logging <code>Level</code> to use.
   * @param message the logging message to print.
   */
  public synchronized void log(Logger$Level level, String message) {
    Assert.notNull(level);

    if (isClosed())
      return;

    if (level.equals(Logger$Level.OFF))
      return;

    if (this.level.compareTo(level) > 0)
      return;

    String textToLog = "";  //$NON-NLS-1$

    if (showTimestamp) {
      Date date = new Date(System.currentTimeMillis());
      DateFormat df = new SimpleDateFormat(messages[0]);

      textToLog += df.format(date) + " ";  //$NON-NLS-1$
    }

    if (showLevel) {
      textToLog += level + " ";  //$NON-NLS-1$
    }

    textToLog += message;

    handler.print(textToLog);
  }

  /**
   * Prints a message with the <code>level</code> set to <code>Level.FINE</code>.
   *
   * @param message the logging message to print.
   */
  public synchronized void fine(String message) {
    log(Logger$Level.FINE, message);
  }

  /**
   * Prints a message with the <code>level</code> set to <code>Level.INFO</code>.
   *
   * @param message the logging message to print.
   */
  public synchronized void info(String message) {
    log(Logger$Level.INFO, message);
  }

  /**
   * Prints a message with the <code>level</code> set to <code>Level.ERROR</code>.
   *
   * @param message the logging message to print.
   */
  public synchronized void error(String message) {
    log(Logger$Level.ERROR, message);
  }

  /**
   * Prints a message with the <code>level</code> set to <code>Level.ERROR</code>.
   *
   * @param message the logging message prefix to print.
   * @param throwable the logging <code>Throwable</code> to print.
   */
  public synchronized void error(String message, Throwable throwable) {
    StringWriter writer = new StringWriter();
    throwable.printStackTrace(new PrintWriter(writer));

    message = ((message != null) ? message : ((throwable.getMessage() != null) ? throwable.getMessage() : ""));  //$NON-NLS-1$
    error(message + ' ' + writer.toString());
  }

  /**
   * Prints a message with the <code>level</code> set to <code>Level.ERROR</code>.
   *
   * @param throwable the logging <code>Throwable</code> to print.
   */
  public synchronized void error(Throwable throwable) {
    error(throwable.getMessage(), throwable);
  }

  public PrintStream getStream() {
    return handler.getStream();
  }

  /**
   * Returns string representation of this <code>Logger</code>.
   *
   * @return string representation of this <code>Logger</code>.
   */
  @Override
  public synchronized String toString() {
    StringBuffer buf = new StringBuffer(messages[2]);
    buf.append(level);
    buf.append(messages[1]);
    return buf.toString();
  }

  public boolean isShowLevel() {
    return showLevel;
  }

  public boolean isShowTimestamp() {
    return showTimestamp;
  }

  public void setShowLevel(boolean showLevel) {
    this.showLevel = showLevel;
  }

  public void setShowTimestamp(boolean showTimestamp) {
    this.showTimestamp = showTimestamp;
  }

  private static char[] toKeyedChars(String original) {
    char[] chars = original.toCharArray();
    if (chars.length < 2)
      chars[0] ^= 63;
    return chars;
  }

  private static String decodeString(char[] chars) {
    int i = 0;
    for (int n = chars.length; n > i; i++) {
      int chart = 63;
      switch (i % 5) {
      case 0:
        chart = 72;
        break;
      case 1:
        chart = 99;
        break;
      case 2:
        chart = 78;
        break;
      case 3:
        chart = 24;
        break;
      default:
        chart = 63;
      }
      chars[i] = (char) (chars[i] ^ chart);
    }
    return new String(chars).intern();
  }
}
