/*
 * Runs one command on a remote host over the BSD rexec protocol. The expected order is connect,
 * which opens the TCP socket directly or through the configured proxy and notifies listeners; then
 * execute, which sends the error-port field, username, password and command as 0-terminated
 * fields; then reading the result through getInputStream and getErrorStream; and finally
 * disconnect, which closes streams and sockets and notifies listeners. Streams, sockets and
 * listeners are transient, so a deserialized instance must connect again. Several methods branch
 * on flow flags held by BsdException, and execute can change one of them.
 */
package com.elrorio.inet.bsd;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.util.TimedSocket;
import com.elrorio.util.LicenseValidator;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Vector;

public class Rexec implements Serializable {

  //=================================================================================================================
  // instance variables

  protected transient Vector bsdListeners = new Vector();
  /**
   * 512 is the well-known rexec service port; setPort range-checks any replacement.
   */
  protected int port = 512;
  /**
   * Handed to TimedSocket on connect; stays 0 unless setTimeout is called.
   */
  protected int timeout;

  /**
   * Stays false when the constructor takes its early return, since it is only assigned after the
   * license check.
   */
  protected boolean hasErrorStream = false;

  protected transient InputStream  input;
  protected transient OutputStream output;
  protected transient InputStream error;

  protected transient Socket rexecSocket;
  protected transient Socket errSocket;

  protected String remoteHost = "";

  private String username = "";
  private String password = "";
  private String command  = "";

  //=================================================================================================================
  // proxy

  private final static int defaultProxyPort = 1080;

  private static final String defaultString;
  private String proxyHost;
  private int proxyPort;
  private String proxyUser;
  private String proxyPassword;
  private String proxyType;

  private static final String[] strings;

  // decodes the string table
  static {
    String[] decoded = new String[3];
    int count = 0;
    String encoded = "";
    int encodedLength = encoded.length();
    // Each piece of the table is XORed character by character with a constant combined with a mask
    // cycling every seven positions; after each piece, the character at the new offset gives the
    // length of the next piece.
    int chunkLength = 6;
    int offset = -1;
    while (true) {
      char[] chars = encoded.substring(++offset, offset + chunkLength).toCharArray();
      for (int k = 0; k < chars.length; k++) {
        int mask;
        switch (k % 7) {
          case 0:
            mask = 37;
            break;
          case 1:
            mask = 124;
            break;
          case 2:
            mask = 1;
            break;
          case 3:
            mask = 105;
            break;
          case 4:
            mask = 80;
            break;
          case 5:
            mask = 16;
            break;
          default:
            mask = 96;
            break;
        }
        chars[k] = (char) (chars[k] ^ (59 ^ mask));
      }
      decoded[count++] = new String(chars).intern();
      if ((offset += chunkLength) >= encodedLength)
        break;
      chunkLength = encoded.charAt(offset);
    }
    strings = decoded;
    // The default proxy type is the second table entry, read only after the table is built.
    defaultString = strings[1];
  }

  //=================================================================================================================
  // constructors

  public Rexec(boolean hasErrorStream) {
    boolean b = BsdException.isAlternateFlow();

    // Proxy defaults are set before the early return below, so both paths leave no proxy host,
    // port 1080 and the default type.
    proxyHost            = null;
    proxyPort            = defaultProxyPort;
    proxyUser            = null;
    proxyPassword        = null;
    proxyType            = defaultString;

    LicenseValidator lv = new LicenseValidator();

    if(b)
      return;

    // An invalid license throws with the validator's log text, so construction fails and no
    // instance is returned.
    if (!(lv.isLicenseValid()))
      throw new RuntimeException(lv.getLog());

    this.hasErrorStream = hasErrorStream;
  }

  public Rexec(String remoteHost, String username, String password, String command, boolean hasErrorStream) {
    // The flag constructor runs first, so the license check happens before any connection details
    // are stored.
    this(hasErrorStream);
    setRemoteHost(remoteHost);
    setUsername(username);
    setPassword(password);
    setCommand(command);
  }

  //=================================================================================================================
  // methods

  private InputStream acceptErrorStream() throws IOException {
    // Port 0 lets the system choose any free local port, which is then sent to the server as
    // decimal text, e.g. 40123 followed by a 0 byte.
    ServerSocket se = new ServerSocket(0);

    // send port #
    output.write(Integer.toString(se.getLocalPort()).getBytes());
    // be sure to write byte 0
    output.write(0);
    output.flush();

    // Blocks until the remote side connects back to that port; the listening socket is closed
    // after this single connection.
    errSocket = se.accept();

    se.close();

    return errSocket.getInputStream();
  }

  public InputStream getInputStream() {
    return input;
  }

  public OutputStream getOutputStream() {
    return output;
  }

  public InputStream getErrorStream() {
    return error;
  }

  public void execute() throws  BsdException { 
    boolean b = BsdException.isStandardFlow();

    // Locking on this keeps the handshake from interleaving with connect, disconnect or the
    // synchronized setCommand; output must already have been set by connect.
    synchronized(this) {
      try {
        // the error stream setup already sends its port followed by byte 0
        if (b && hasErrorStream)
          error = acceptErrorStream();
        else
          output.write(0);

        // Each field is written in the platform default charset and ended by a 0 byte, in the
        // order username, password, command.
        output.write(username.getBytes());
        output.write(0);
        output.write(password.getBytes());
        output.write(0);
        output.write(command.getBytes());
        output.write(0);

        output.flush();
      } catch(IOException e) {
        // IO failures become a BsdException carrying only the original exception's text.
        throw new BsdException(e.toString());
      }
    }

    // When Message.enabled is set, the negation of the flag read at the start is stored as
    // BsdException's alternate-flow setting, which the constructor, disconnect, setPort and the
    // fire methods consult later.
    if (Message.enabled)
      BsdException.setAlternateFlow(!b);
  }

  public void connect()throws BsdException {
    boolean b = BsdException.isStandardFlow();

    synchronized(this) {
      try {
        // A direct socket is used only when the standard-flow flag is set and no proxy host is
        // configured; otherwise the proxy overload receives every proxy field.
        if(b && proxyHost == null)
          rexecSocket = TimedSocket.getSocket(remoteHost, port, timeout);
        else
          rexecSocket = TimedSocket.getSocket(remoteHost, port, timeout, proxyHost, proxyPort, proxyUser, proxyPassword, proxyType);

        input = rexecSocket.getInputStream();
        output = rexecSocket.getOutputStream();

        // Listeners are notified only after both streams are stored, so they can already read them
        // through this object.
        fireBsdConnected(getRemoteHost());
      } catch(UnknownHostException e) {
        // UnknownHostException is caught ahead of IOException, which it extends; both end up as
        // BsdException with the exception text.
        throw new BsdException(e.toString());
      } catch(IOException e) {
        throw new BsdException(e.toString());
      }
    }
  }

  public void disconnect() throws BsdException {
    boolean b = BsdException.isAlternateFlow();

    synchronized(this) {
      try {
        InputStream stream = error;
        // On the usual path the error stream and its socket are closed first when present, then
        // output, then input; with the alternate-flow flag set only the error stream reference is
        // closed before the main socket.
        if (!b) {
          if (error != null) {
            error.close();
            errSocket.close();
          }

          output.close();
          stream = input;
        }

        stream.close();
        rexecSocket.close();

        // Only the error stream is cleared, so the next execute decides afresh whether to open
        // one; input and output keep their closed streams until connect replaces them.
        error = null;

        fireBsdDisconnected(getRemoteHost());
      } catch(IOException e) {
        throw new BsdException(e.toString());
      }
    }
  }

  public synchronized void addBsdListener(BsdListener l) {
    bsdListeners.addElement(l);
  }

  public synchronized void removeBsdListener(BsdListener l) {
    bsdListeners.removeElement(l);
  }

  /**
   * Returns the live vector, so changes made through it affect later notifications.
   */
  public synchronized Vector getBsdListeners() {
    return bsdListeners;
  }

  protected void fireBsdDisconnected(String host) {
    Vector listeners = new Vector();
    boolean b = BsdException.isStandardFlow();
    BsdDisconnectedEvent event = new BsdDisconnectedEvent(this, host);

    synchronized(this) {
      // The list is copied under the lock so callbacks run without holding it and may add or
      // remove listeners without disturbing this loop.
      listeners = (Vector)bsdListeners.clone();
    }

    for(int i = 0; i < listeners.size(); i++) {
      ((BsdListener)listeners.elementAt(i)).disconnected(event);

      // With the standard-flow flag cleared, only the first listener is notified.
      if (!b)
        break;
    }
  }

  protected void fireBsdConnected(String host) {
    Vector listeners = new Vector();
    boolean b = BsdException.isAlternateFlow();
    BsdConnectedEvent event = new BsdConnectedEvent(this, host);

    synchronized(this) {
      listeners = (Vector)bsdListeners.clone();
    }

    for(int i = 0; i < listeners.size(); i++) {
      ((BsdListener)listeners.elementAt(i)).connected(event);

      // With the alternate-flow flag set, only the first listener is notified.
      if (b)
        break;
    }
  }

  /** 
   * Sets remote host name. 
   * @param remoteHost remote host name
   */  
  public void setRemoteHost(String remoteHost) {
    this.remoteHost = remoteHost;
  }

  /** 
   * Gets remoteHost property. 
   * @return remote host name
   */  
  public String getRemoteHost() {
    return remoteHost;
  }

  /**
   * Socket connection timeout
   * @param timeout
   */
  public void setTimeout(int timeout) {
    this.timeout = timeout;
  }

  public int getTimeout() {
    return timeout;
  }

  /** 
   * Sets Rexec port. 
   * @param port port number
   */  
  public void setPort(int port) throws BsdException {
    boolean b = BsdException.isAlternateFlow();

    // On the usual path ports 1 to 65534 pass, so 0 and 65535 both throw; with the alternate-flow
    // flag set any port above 1 throws instead.
    if (b) {
      if (port > 1)
        throw new BsdException(strings[2]);
    } else if (port < 1 || port > 65534) {
      throw new BsdException(strings[2]);
    }

    this.port = port;
  }

  /**
   * Gets Rexec port.
   * @return port number
   */  
  public int getPort() {
    return port;
  }

  /** 
   * Sets remote Username. 
   * @param username username
   */  
  public void setUsername(String username) {
    this.username = username;
  }

  /** 
   * Gets remote Username. 
   * @return username
   */  
  public String getUsername() {
    return username;
  }

  /** 
   * Sets username password. 
   * @param password password
   */  
  public void setPassword(String password) {
    this.password = password;
  }

  /** 
   * Gets username password. 
   * @return password
   */
  public String getPassword() {
    return password;
  }

  /** 
   * Sets command. 
   * @param command command
   */  
  public synchronized void setCommand(String command) {
    this.command = command;
  }

  /** 
   * Gets command. 
   * @return command
   */  
  public String getCommand() {
    return command;
  }

  //=================================================================================================================
  // proxy methods

  public void setProxyAuthentication(String proxyUser, String proxyPassword) {
    this.proxyUser = proxyUser;
    this.proxyPassword = proxyPassword;
  }

  public void setProxyHost(String proxyHost, int proxyPort) {
    this.proxyHost = proxyHost;
    this.proxyPort = proxyPort;
  }

  public void setProxyType(String proxyType) {
    this.proxyType = proxyType;
  }

  public void clearProxySettings() {
    setProxyAuthentication(null, null);
    setProxyHost(null, defaultProxyPort);
    // Resets to no proxy host or credentials, port 1080 and the first table entry as type, so
    // connect goes direct again when the standard-flow flag is set.
    setProxyType(strings[0]);
  }

  //=================================================================================================================
  // hasErrorStream

  public boolean hasErrorStream() {
    return hasErrorStream;
  }  

  // restores the transient listener list after deserialization
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    bsdListeners = new Vector();
  }
}
