package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionStateEvent;
import com.elrorio.inet.ftp.codec.Transfer;
import com.elrorio.inet.ftp.codec.TransferListener;
import com.elrorio.inet.ftp.handler.ConnectionEvent;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.util.connection.SSLSocketConnection;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.task.AbstractTask;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Task for running a transfer command.
 */
public class TransferTask
  extends AbstractTask
  implements com.elrorio.inet.ConnectionEventHandler3 {

  private final com.elrorio.inet.ConnectionContext session;
  private final Connection connection;
  private final Transfer command;
  private InputStream inputStream;
  private OutputStream outputStream;
  private TransferListener listener;
  private final Logger logger;

  private final static String[] messages;

  /**
   * Simple transfer task.
   *
   * @param   session       the connection context.
   * @param   connection    the connection to transfer on.
   * @param command       the data transfer command.
   */
  public TransferTask(com.elrorio.inet.ConnectionContext session, Connection connection, Transfer command) {
    Assert.notNull(session);
    this.session = session;

    Assert.notNull(connection);
    this.connection = connection;

    Assert.notNull(command);
    this.command = command;

    this.session.bind(ConnectionStateEvent.class, this);
    logger = Logger.getLogger(messages[3]);
  }

  /**
   * Start the task in 'receive' mode.
   *
   * @param   output      the stream to write to.
   * @param   listener    the transfer progress listener.
   */
  public void startReceive(OutputStream output, TransferListener listener) {
    inputStream = null;
    Assert.notNull(output);
    this.outputStream = output;
    Assert.notNull(listener);
    this.listener = listener;
    Thread thread = new Thread(this);
    thread.setDaemon(true);
    logStart();
    thread.start();
  }

  /**
   * Start the task in 'send' mode.
   *
   * @param   input       the stream to read from.
   * @param   listener    the transfer progress listener.
   */
  public void startSend(InputStream input, TransferListener listener) {
    Assert.notNull(input);
    this.inputStream = input;
    outputStream = null;
    Assert.notNull(listener);
    this.listener = listener;
    Thread thread = new Thread(this);
    thread.setDaemon(true);
    logSend();
    thread.start();
  }

  /**
   * Return a flag indicating whether the data connection is secured by SSL.
   *
   * @return  true if the connection is an SSL socket connection; false if not.
   */
  public boolean isSecure() {
    return (connection instanceof SSLSocketConnection);
  }

  /**
   * Return a flag indicating whether the connection should be closed when the task completes.
   *
   * @return  true if the connection will be closed on done.
   */
  public boolean closesOnDone() {
    return command.closesOnDone();
  }

  /**
   * Return a flag indicating whether the connection has been closed.
   *
   * @return  true if the connection is closed; false if not.
   */
  public boolean isConnectionClosed() {
    return connection.isClosed();
  }

  /**
   * Return a value indicating whether the task has been canceled.
   *
   * @return  true if the task has been canceled; false if not.
   */
  @Override
  public boolean isCanceled() {
    return canceled.isTrue();
  }

  /**
   * Cancel the task.
   */
  @Override
  public void cancel() {
    logCancel();
    super.cancel();
    connection.close();
    session.post(new ConnectionEvent(connection));
    IOTools.close(inputStream);
    IOTools.close(outputStream);
    session.unbind(ConnectionStateEvent.class, this);
  }

  public void handle(ConnectionStateEvent event) {
    if (session != event.getSession()) {
      return;
    }
    cancel();
  }

  @Override
  protected void execute() throws Exception {
    if (inputStream != null) {
      command.send(inputStream, connection.getOutputStream(), listener);
    } else if (outputStream != null) {
      command.receive(connection.getInputStream(), outputStream, listener);
    }
  }

  @Override
  protected void onError(Throwable error) {
    logError2(error);
    listener.transferCompleted(command, 0L, error);
  }

  @Override
  protected void onDone() {
    super.onDone();
    if (command.closesOnDone()) {
      connection.close();
      session.post(new ConnectionEvent(connection));
      session.unbind(ConnectionStateEvent.class, this);
    }
    IOTools.close(inputStream);
    IOTools.close(outputStream);
    logDone();
  }

  private void logStart() {
    if (logger.isLoggable(Level.FINE)) {
      session.getConnection();
      logger.log(Level.FINE, String.format(messages[0], describeConnection(session.getConnection()), describeConnection(connection)));
    }
  }

  private void logSend() {
    if (logger.isLoggable(Level.FINE)) {
      logger.log(Level.FINE, String.format(messages[1], describeConnection(session.getConnection()), describeConnection(connection)));
    }
  }

  private void logCancel() {
    if (logger.isLoggable(Level.FINE)) {
      logger.log(Level.FINE, String.format(messages[4], describeConnection(session.getConnection()), describeConnection(connection)));
    }
  }

  private void logError2(Throwable t) {
    if (logger.isLoggable(Level.FINE)) {
      logger.log(Level.FINE, String.format(messages[6], describeConnection(session.getConnection()), describeConnection(connection)), t);
    }
  }

  private void logDone() {
    if (logger.isLoggable(Level.FINE)) {
      logger.log(Level.FINE, String.format(messages[2], describeConnection(session.getConnection()), describeConnection(connection)));
    }
  }

  private String describeConnection(Connection connection) {
    return String.format(messages[5], connection.getLocalAddress(), connection.getLocalPort(), connection.getRemoteAddress(), connection.getRemotePort());
  }

  static {
    final String[] array = new String[7];
    array[0] = decodeString(xorChars(""));
    array[1] = decodeString(xorChars(""));
    array[2] = decodeString(xorChars(""));
    array[3] = decodeString(xorChars(""));
    array[4] = decodeString(xorChars(""));
    array[5] = decodeString(xorChars(""));
    array[6] = decodeString(xorChars(""));
    messages = array;
  }

  private static char[] xorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x17;
    }
    return chars;
  }

  private static String decodeString(char[] chars) {
    int n = chars.length;
    for (int i = 0; n > i; i++) {
      char c = chars[i];
      int k;
      switch (i % 5) {
        case 0:
          k = 0x5e;
          break;
        case 1:
          k = 0x2a;
          break;
        case 2:
          k = 0x5b;
          break;
        case 3:
          k = 0x20;
          break;
        default:
          k = 0x17;
          break;
      }
      chars[i] = (char) (c ^ k);
    }
    return new String(chars).intern();
  }
}
