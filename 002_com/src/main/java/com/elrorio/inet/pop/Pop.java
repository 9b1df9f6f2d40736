package com.elrorio.inet.pop;

import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.util.MD5;
import com.elrorio.inet.util.TimedSocket;
import com.elrorio.license.LicenseValidator;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.net.Socket;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/** Used to issue commands to a POP3 server.
*/
public class Pop implements Serializable {

  /** Streams used to read from and write to the POP3 server.
  */
  protected BufferedInputStream in;
  /**
   * Set by connect() before login is attempted and cleared only in disconnect(); isConnected()
   * just tests it for null.
   */
  protected PrintWriter out;

  /** The hostname of the POP3 server.
  */
  protected String hostname;

  /** Authorization method to use during login. Defaults to
  *   plaintext (AUTH_PASS).
  */
  protected int authMode = AUTH_PASS;

  /** Declares the timeout for connecting to the POP3 server.
  */
  protected int connectTimeout = 30000;

  /** Declares the POP3 server's port.
  */
  protected int port = 110;

  /** Declares the timeout for reading data from the POP3 server.
  */
  protected int readTimeout = 30000;

  /** Declares the timeout for socket transmissions with the POP3 server.
  *   The default is 30 seconds.
  */
  protected int timeout = 30000;

  /** The PrintStream to which debug logging is written.
  */
  private transient PrintStream debugStream = System.out;

  /** The socket connection with the POP3 server.
  */
  private Socket socket;

  /** Declares the password to be used during authentication.
  */
  private String password;

  /** Declares the username to be used during authentication.
  */
  private String username;

  /**
   * Guarded by this. The fire methods dispatch over a clone, so a listener may add or remove
   * listeners during a callback without affecting that dispatch.
   */
  private transient Vector listeners = new Vector();

  private boolean debug = false;

  /**
   * When true, getMessage() issues DELE right after a message is retrieved and listeners are
   * notified.
   */
  private boolean delete = false;

  private static final int DEFAULT_PROXY_PORT = 1080;
  private static final String DEFAULT_PROXY_TYPE = "SOCKS5";
  /**
   * A null proxy host means connect() opens a direct socket and the other proxy settings are
   * ignored.
   */
  private String proxyHostname = null;
  private int proxyPort = DEFAULT_PROXY_PORT;
  private String proxyUsername = null;
  private String proxyPassword = null;
  private String proxyType = DEFAULT_PROXY_TYPE;

  /** The method for sending authentication to the Transfer Agent (TA)
  *   using plaintext pass commands.
  */
  public static final int AUTH_PASS = 0;

  /** The method for sending authentication to the Transfer Agent (TA)
  *   using plaintext user commands.
  */
  public static final int AUTH_LOGIN = 0;

  /** The method for sending authenication to the Transfer Agent (TA)
  *   using an MD5 digest.
  */
  public static final int AUTH_APOP = 1;

  /**
   * Raw byte values compared against the incoming stream when scanning for the end of a multi-line
   * reply.
   */
  private static final byte CR = 0x0d;
  private static final byte LF = 0x0a;
  private static final byte PERIOD = 0x2e;

  private static final String CRLF = "\r\n";

  /** The empty constructor required by this POP instance.
  */
  public Pop() {
    // Construction fails with a RuntimeException carrying the validator's message when its check
    // returns false. The three-argument constructor runs this through this().
    LicenseValidator validator = new LicenseValidator();
    if (!validator.checkLicense()) {
      throw new RuntimeException(validator.getReport());
    }
  }

  /** Constructs a POP object using a set of values for the POP3 server,
  *   username and password.
  *   @param _hostname the hostname of the POP3 server to use during the connection.
  *   @param _username the username to use during the POP3 authentication procedure.
  *   @param _password the password used during authentication to the POP server.
  */
  public Pop(String _hostname, String _username, String _password) {
    this();
    this.hostname = _hostname;
    this.username = _username;
    this.password = _password;
  }

  /** Sets the type of authentication sent to the POP3 server.
  *   @param mode the method for sending authentication to the POP3 server.
  */
  public void setAuthMode(int mode) {
    // Any value other than AUTH_APOP falls back to AUTH_PASS. AUTH_LOGIN shares AUTH_PASS's value,
    // so it selects the USER/PASS login too.
    switch (mode) {
      case AUTH_PASS:
        authMode = mode;
        break;
      case AUTH_APOP:
        authMode = mode;
        break;
      default:
        authMode = AUTH_PASS;
        break;
    }
  }

  /** Retrieves the type of authentication used during the POP connection
  *   procedure.
  */
  public int getAuthMode() {
    return authMode;
  }

  /** Sets the timeout for connecting to the POP3 server.
  *   @param _timeout the timeout for connecting to the POP3 server, measured in milliseconds.
  */
  public void setConnectTimeout(int _timeout) {
    connectTimeout = _timeout;
  }

  /** Retrieves the timeout used for connecting to the POP3 server measured
  *   in milliseconds.
  */
  public int getConnectTimeout() {
    return connectTimeout;
  }

  /** Retrieves the connection status of the client.
  */
  public boolean isConnected() {
    // True from the moment connect() opens the streams, even if login then fails, until
    // disconnect() runs.
    return (out != null);
  }

  /** Sets the debug status for the Pop session.
  *   @param debug the debug logging status for the POP client.
  */
  public void setDebug(boolean debug) {
    this.debug = debug;
  }

  /** Retrieves the debug logging status of the POP client.
  */
  public boolean isDebug() {
    return debug;
  }

  /** Sets the <code>PrintStream</code> on which to record debug logging.
  *   @param debugStream the PrintStream on which to record debug logging.
  */
  public void setDebugStream(PrintStream debugStream) {
    this.debugStream = debugStream;
  }

  /** Retrieves the PrintStream on which debug logging is recorded.
  */
  public PrintStream getDebugStream() {
    return debugStream;
  }

  /** Sets the delete status of the client. If true the client will
  *   remove the message from the POP server after it is downloaded.
  *   @param _delete the status indicating if the client will delete messages after
  *   the messages are downloaded.
  */
  public void setDelete(boolean _delete) {
    this.delete = _delete;
  }

  /** Gets the current delete status of the POP client. If true the
  *   client will remove the messages from the POP server after the
  *   messages are downloaded.
  */
  public boolean isDelete() {
    return delete;
  }

  /** Sets the hostname of the POP3 server used during transmission.
  *   @param _hostname the POP3 server used during transmission.
  */
  public void setHostname(String _hostname) {
    synchronized(this) {  hostname = _hostname; }
  }

  /** Retrieves the name of the POP3 server used during transmission
  *   of POP3 commands/messages.
  */
  public String getHostname() {
    return hostname;
  }

  /** Retrieves the requested message from the POP3 server as an
  *   <code>EmailMessage</code> object. The message may be deleted
  *   based on whether isDelete() returns true
  *   @param msg the index number corresponding to the message being retrieved.
  *   @exception PopException an error has occurred while parsing the message.
  */
  public EmailMessage getMessage(int msg) throws PopException {
    // A multi-line reply ends with CRLF "." CRLF. Incoming bytes are matched against this sequence
    // as they arrive.
    byte[] breaks = {CR, LF, PERIOD, CR, LF};
    EmailMessage message = null;

    try {
      synchronized(this) {
        // LIST is sent first on the same connection so progress events have a total. The total is
        // -1 if the size cannot be parsed.
        int mSize = getMessageSize(msg);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        issueCommand("RETR " + msg, false);
        String response = readLine(this.in);
        firePopResponse(response);
        debug(response);
        if (response.toLowerCase().startsWith("-err")) {
          throw new PopException("Error in RETR: " + response);
        }
        int index = 0;
        boolean done;
        int count = 0;
        do {
          int i = in.read();
          count++;
          // A progress event is fired every 1024 bytes read. A final event reports mSize of mSize.
          if (count % 1024 == 0) {
            firePopMessageProgress(msg, count, mSize);
          }
          if (i != -1) {
            baos.write(i);
            // On a mismatch the match restarts and the current byte is tested again as a possible
            // start. For example, "\r\r\n.\r\n" still ends the read.
            if (breaks[index] == i) {
              index++;
            }
            else {
              if (index != 0) {
                index = 0;
              }
              if (breaks[index] == i) {
                index++;
              }
            }
          }
          // Reading stops at end of stream or once the whole terminator has been seen.
          done = (i == -1) || (index == breaks.length);
        } while (!done);

        firePopMessageProgress(msg, mSize, mSize);

        // Undoes dot-stuffing before the message is parsed.
        byte[] bytes = stripLeadingPeriods(baos.toByteArray());

        // Drop the terminating ".\r\n"; if no content is left (e.g. anti-virus
        // software removed it), a notice text is used as the message instead.
        if (bytes.length > 3) {
          byte[] buff = new byte[bytes.length-3];
          System.arraycopy(bytes, 0, buff, 0, (bytes.length-3));
          message = new EmailMessage(buff);
        } else {
          String txt = "Unable to retrieve message contents due to potential conflict with anti-virus software";
          message = new EmailMessage(txt.getBytes());
        }

        baos.close();
        firePopMessageRetrieved(message);
        // Deletion happens only after the message parsed without error.
        if (delete) {
          deleteMessage(msg);
        }

        return (message);
      }
    } catch (MimeException e) {
      throw new PopException("an error occurred in retrieving message", e);
    } catch (IOException ioe) {
      throw new PopException("an I/O error occurred", ioe);
    }
  }

  /** Retrieves the number of messages currently stored on the POP3
  *   mail server.
  */
  public int getMessageCount() throws PopException {
    try {
      synchronized(this) {
        issueCommand("STAT", false);
        int count = 0;
        String response = readLine(this.in);
        debug(response);
        firePopResponse(response);
        StringTokenizer messageCount = new StringTokenizer(response);
        // A first token of -ERR means failure; otherwise the second token is the count. For
        // example, "+OK 3 1200" gives 3, and a missing or non-numeric token gives -1.
        if ("-err".equalsIgnoreCase(messageCount.nextToken())) {
          throw new PopException("Error in STAT: " + response);
        }
        else {
          try {
            count = Integer.parseInt(messageCount.nextToken().trim());
          } catch (Exception e) {
            count = -1;
          }
        }
        return count;
      }
    } catch (IOException ioe) {
      throw new PopException("an I/O error occurred", ioe);
    }
  }

  /** Gets a <code>PopMessageReader</code> which can be used to retrieve the
  * data for the message identified by the specified message index.
  * @param msg the index number corresponding to the message for which
  * a <code>PopMessageReader</code> instance is being returned.
  * @exception PopException an error has occured in initializing the
  * <code>PopMessageReader</code> instance.
  */
  public PopMessageReader getMessageReader(int msg) throws PopException {
    PopMessageReader message = null;

    try {
      issueCommand("RETR " + msg, false);
      String response = readLine(this.in);
      firePopResponse(response);
      debug(response);
      if (response.toLowerCase().startsWith("-err")) {
        throw new PopException("Error in RETR: " + response);
      }
      // The reader is handed the shared input stream positioned at the start of the message data.
      message = new PopMessageReader(in);
      return (message);
    }
    catch (IOException ioe) {
      throw new PopException("an I/O error occured.");
    }
  }

  /** Returns the size of the specified message on the POP3 server.
  *   @param msg the index number corresponding to the message being retrieved.
  */
  public int getMessageSize(int msg) throws PopException {
    try {
      synchronized(this) {
        issueCommand("LIST " + msg, false);
        int size = 0;
        String response = readLine(this.in);
        debug(response);
        firePopResponse(response);
        StringTokenizer messageSize = new StringTokenizer(response);
        if ("-err".equalsIgnoreCase(messageSize.nextToken())) {
          throw new PopException("Error in LIST: " + response);
        }
        else {
          try {
            // A LIST reply reads "+OK n size", so the message number is skipped. For example, "+OK
            // 2 4096" gives 4096; anything unparseable gives -1.
            messageSize.nextToken();
            size = Integer.parseInt(messageSize.nextToken().trim());
          } catch (Exception e) {
            size = -1;
          }
        }
        return size;
      }
    } catch (IOException ioe) {
      throw new PopException("an I/O error occurred", ioe);
    }
  }

  /** Retrieves all email messages stored on the POP3 server and returns
  *   them in the form of an <code>Enumeration</code> object. Each
  *   element in the Enumeration is an EmailMessage object.
  * @exception PopException an error has occurred in retrieving messages from
  * the POP3 server.
  */
  public Enumeration getMessages() throws PopException {
    Vector messages = new Vector();
    synchronized(this) {
      int messageCount = getMessageCount();
      // Messages are numbered from 1. POP3 keeps numbers stable within a session even after DELE,
      // so deleting while iterating does not shift later messages.
      for (int i = 1; i <= messageCount; i++) {
        messages.addElement(getMessage(i));
      }
    }
    return (messages.elements());
  }

  /** Sets the password used during authentication with the POP3 server.
  *   @param _password the password used during authentication with the POP3 server.
  */
  public void setPassword(String _password) {
    synchronized(this) { password = _password; }
  }

  /** Sets the POP3 server port used for transmission.
  *   @param _port the POP3 server port used for transmission.
  */
  public void setPort(int _port) {
    port = _port;
  }

  /** Retrieves the POP3 server port used for transmission.
  */
  public int getPort() {
    return port;
  }

  /** Sets the timeout for reading data from the POP3 server.
  *   @param _timeout the timeout for reading from the POP3 server, measured in milliseconds.
  */
  public void setReadTimeout(int _timeout) {
    readTimeout = _timeout;
  }

  /** Retrieves the timeout used for reading from the POP server measured
  *   in milliseconds.
  */
  public int getReadTimeout() {
    return readTimeout;
  }

  /** Sets the timeout used for socket transmissions with the POP3 server.
  *   @param _timeout the timeout used for socket transmissions with the POP3 server.
  */
  public void setTimeout(int _timeout) {
    // Also overwrites both the connect and read timeouts with the same value.
    timeout = _timeout;
    setConnectTimeout(timeout);
    setReadTimeout(timeout);
  }

  /** Gets the timeout used for socket transmissions.
  */
  public int getTimeout() {
    return timeout;
  }

  /** Retrieves the top lines of a message from the POP3 server.
  *   @param msg the index number of the message being retrieved.
  *   @param lines the number of lines at the top of the message to get from the POP server.
  */
  public String getTop(int msg, int lines) throws PopException {
    return issueCommandMultiLine("TOP " + msg + " " + lines);
  }

  /** Retrieves a UID from the POP server.
  *   @param msg the index number corresponding to the UID being retrieved from the POP server.
  */
  public String getUid(int msg) throws PopException {
    // A UIDL reply reads "+OK n uid", so the last token is the uid.
    String data = issueCommand("UIDL " + msg);
    StringTokenizer st = new StringTokenizer(data);
    while (st.hasMoreTokens()) {
      data = st.nextToken();
    }
    return data;
  }

  /** Sets the username used for authentication with the POP3 server.
  *   @param _username the username used for authentication with the POP3 server.
  */
  public void setUsername(String _username) {
    synchronized(this) { username = _username; }
  }

  /** Retrieves the username of the account on the POP server.
  */
  public String getUsername() {
    return username;
  }

  /**
   * Sets the username and password used to authenticate against a proxy server.
   * @param proxyUsername The username of the proxy user, or <code>null</code> if none.
   * @param proxyPassword The password of the proxy user, or <code>null</code> if none.
   */
  public void setProxyAuthentication(String proxyUsername, String proxyPassword) {
    this.proxyUsername = proxyUsername;
    this.proxyPassword = proxyPassword;
  }

  /**
   * Sets the host and port of the proxy server.
   * @param proxyHostname The host or IP address of the proxy server, or <code>null</code> if none.
   * @param proxyPort The port of the proxy server. Default: 1080.
   */
  public void setProxyHost(String proxyHostname, int proxyPort) {
    this.proxyHostname = proxyHostname;
    this.proxyPort = proxyPort;
  }

  /**
   * Sets the type of the proxy server.
   * @param type the type of the proxy server. Default: <code>SOCKS5</code>.
   */
  public void setProxyType(String type) {
    proxyType = type;
  }

  /**
   * Clears all current proxy settings.
   */
  public void clearProxySettings() {
    setProxyAuthentication(null, null);
    setProxyHost(null, DEFAULT_PROXY_PORT);
    setProxyType(DEFAULT_PROXY_TYPE);
  }

  /** Adds a <code>PopListener</code> to the internal list of <code>PopListener</code>
  *   instances used during transmission.
  *   @param listener the <code>PopListener</code> instance to be added to the list
  *   of PopListener interfaces used during transmission.
  */
  public synchronized void addPopListener(PopListener listener) {
    listeners.addElement(listener);
  }

  private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
    ois.defaultReadObject();
    listeners = new Vector();
    debugStream = System.out;
  }

  /** Initiates a connection with the POP3 server.
  */
  public void connect() throws PopException {
    try {
      synchronized(this) {
        if (isConnected()) {
          throw new PopException("Already connected to host " + hostname + ":" + port);
        }
        else {

          if( proxyHostname == null ) {
            this.socket = TimedSocket.getSocket(hostname, port, connectTimeout);
          } else {
            this.socket = TimedSocket.getSocket(hostname, port, connectTimeout, proxyHostname, proxyPort, proxyUsername, proxyPassword, proxyType);
          }

          // Zero or a negative value leaves the socket's read timeout unchanged.
          if (readTimeout > 0) {
            this.socket.setSoTimeout(readTimeout);
          }
          in = new BufferedInputStream(socket.getInputStream());
          // The writer autoflushes and encodes commands with the platform default charset.
          out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);
          // The server greeting is read before login because APOP needs the timestamp it contains.
          String response = readLine(this.in);
          debug(response);
          if (authMode == AUTH_APOP) {
            loginAPOP(response);
          }
          else {
            loginPASS(response);
          }
          firePopConnected();
        }
      }
    } catch (IOException ioe) {
      throw new PopException("an I/O error occurred", ioe);
    }
  }

  /** Deletes a message from the POP server.
  *   @param msg the index number corresponding to the message being deleted.
  */
  public void deleteMessage(int msg) throws PopException {
    issueCommand("DELE " + msg);
  }

  /** Closes the connection to the POP3 server.
  */
  public void disconnect() throws PopException {
    try {
      synchronized(this) {
        // QUIT is sent without reading the reply, since the streams are closed right after.
        issueCommand("QUIT", true);
        in.close();
        out.close();
        socket.close();
      }
    } catch (IOException ioe) {
      throw new PopException("an I/O error occurred", ioe);
    } catch (NullPointerException npe) { // not connected
      throw new PopException("POP client already disconnected");
    } finally {
      // Runs even when QUIT or a close fails, so state is always cleared and the disconnected
      // event is always fired.
      out = null;
      in = null;
      socket = null;
      firePopDisconnected();
    }
  }

  /** This method is used to send commands to the POP3 server.
  *   This method is used internally for simple POP messages.
  *   Use issueCommandMultiLine() when POP3 replies will come
  *   back as multiple lines.
  *   @param command the command ready to be sent to the POP3 server.
  */
  public String issueCommand(String command) throws PopException {
    return issueCommand(command, true);
  }

  /** This method is used to send commands to the POP3 server.
  *   This method is used internally for simple POP messages.
  *   Use issueCommandMultiLine() when POP3 replies will come
  *   back as multiple lines.
  *   @param command the command ready to be sent to the POP3
  *   server.
  *   @param receiveResponse whether or not the server's response
  *   will be read.
  */
  public String issueCommand(String command, boolean receiveResponse) throws PopException {
    String response = null;
    try {
      synchronized(this) {
        debug(command);
        // CRLF is appended after debug logging, so the command event includes it but the debug
        // output does not.
        command = command + CRLF;
        out.print(command);
        out.flush();
        firePopCommand(command);
        if (receiveResponse) {
          response = readLine(this.in);
          debug(response);
          firePopResponse(response);
          // Any reply that does not start with +OK (case-insensitive) throws.
          if (response.toLowerCase().startsWith("+ok")) {
            return (response);
          }
          else {
            throw new PopException("Error in " + command +  ": " + response);
          }
        }
      }
    } catch (IOException ioe) {
      throw new PopException("an I/O error occurred in " + command, ioe);
    }
    // Reached only when receiveResponse is false, in which case it returns null.
    return (response);
  }

  /** This method is used to send commands to the POP3 server.
  *   The user should use this message if the text returned from
  *   the POP3 server may span multiple lines.
  *   @param command the POP3 command which will be sent to the
  *   POP mail server.
  */
  public String issueCommandMultiLine(String command) throws PopException {
    StringBuffer returnedData = new StringBuffer();
    try {
      synchronized(this) {
        issueCommand(command, false);
        String response = readLine(this.in);
        debug(response);
        firePopResponse(response);
        if (response.toLowerCase().startsWith("-err")) {
          throw new PopException("Error in " + command +  ": " + response);
        }
        else {
          // Only a +OK reply has its body read. Lines up to a lone "." are joined with CRLF, and
          // leading dots are not unstuffed here.
          if (response.toLowerCase().startsWith("+ok")) {
            while (true) {
              this.in.mark(1);
              if (this.in.read() == -1) {
                throw new IOException("connection closed during multi-line reply");
              }
              this.in.reset();
              response = readLine(this.in);
              if (response.equals(".")) {
                break;
              }
              else {
                returnedData.append(response);
                returnedData.append(CRLF);
              }
            }
          }
        }
      }
    } catch (IOException ioe) {
      throw new PopException("an I/O error occurred", ioe);
    }
    return (returnedData.toString());
  }

  /** Removes a <code>PopListener</code> from the internal list of <code>PopListener</code>
  *   instances used during transmission.
  *   @param listener the PopListener to be removed from the internal list of
  *   <code>PopListener</code> instances.
  */
  public synchronized void removePopListener(PopListener listener) {
    if (listeners.contains(listener)) {
      listeners.removeElement(listener);
    }
  }

  protected void debug(String message) {
    if (debug) {
      // Only PASS arguments are masked; the APOP digest and all other commands are logged as sent.
      if (message.startsWith("PASS")) {
        debugStream.println("PASS ******");
      }
      else {
        debugStream.println(message);
      }
    }
  }

  protected void firePopCommand(String command) {
    Vector listenerList = new Vector();
    PopCommandEvent event = new PopCommandEvent(this, command);
    PopListener l = null;
    // Listeners run on a snapshot taken under the lock. Callers such as getMessage() may still
    // hold the lock while the callbacks run.
    synchronized(this) {  listenerList = (Vector)listeners.clone();  }
    for (int i = 0; i < listenerList.size(); i++) {
      l = (PopListener)listenerList.elementAt(i);
      l.commandSent(event);
    }
  }

  protected void firePopConnected() {
    Vector listenerList = new Vector();
    PopConnectedEvent event = new PopConnectedEvent(this, getHostname());
    PopListener l = null;
    synchronized(this) {  listenerList = (Vector)listeners.clone();  }
    for (int i = 0; i < listenerList.size(); i++) {
      l = (PopListener)listenerList.elementAt(i);
      l.connected(event);
    }
  }

  protected void firePopDisconnected() {
    Vector listenerList = new Vector();
    PopDisconnectedEvent event = new PopDisconnectedEvent(this, getHostname());
    PopListener l = null;
    synchronized(this) {  listenerList = (Vector)listeners.clone();  }
    for (int i = 0; i < listenerList.size(); i++) {
      l = (PopListener)listenerList.elementAt(i);
      l.disconnected(event);
    }
  }

  protected void firePopMessageProgress(int msg, long amount, long total) {
    Vector listenerList = new Vector();
    PopMessageProgressEvent event = new PopMessageProgressEvent(this, msg, amount, total);
    PopListener l = null;
    synchronized(this) {  listenerList = (Vector)listeners.clone();  }
    for (int i = 0; i < listenerList.size(); i++) {
      l = (PopListener)listenerList.elementAt(i);
      l.progress(event);
    }
  }

  protected void firePopMessageRetrieved(EmailMessage message) {
    Vector listenerList = new Vector();
    PopMessageEvent event = new PopMessageEvent(this, message);
    PopListener l = null;
    synchronized(this) {  listenerList = (Vector)listeners.clone();  }
    for (int i = 0; i < listenerList.size(); i++) {
      l = (PopListener)listenerList.elementAt(i);
      l.messageRetrieved(event);
    }
  }

  protected void firePopResponse(String response) {
    Vector listenerList = new Vector();
    PopResponseEvent event = new PopResponseEvent(this, response);
    PopListener l = null;
    synchronized(this) {  listenerList = (Vector)listeners.clone();  }
    for (int i = 0; i < listenerList.size(); i++) {
      l = (PopListener)listenerList.elementAt(i);
      l.responseReceived(event);
    }
  }

  protected void loginAPOP(String response) throws PopException {
    try {
      if (response == null) {
        throw (new PopException("Error in APOP: invalid POP3 server timestamp"));
      }
      else {
        // The timestamp is the angle-bracketed part of the greeting, brackets included, and the
        // digest covers timestamp + password. Missing brackets make substring throw, which is
        // reported as an invalid timestamp.
        int beginIndex = response.indexOf("<");
        int endIndex = response.indexOf(">", beginIndex);
        String serverTimeStamp = response.substring(beginIndex, endIndex+1);
        MD5 digest = new MD5(serverTimeStamp + password);
        String s = digest.getHash();
        synchronized(this) {
          String apopRequest = "APOP " + username + " " + s;
          issueCommand(apopRequest);
        }
      }
    } catch (IndexOutOfBoundsException ioobe) {
      throw (new PopException("Error in APOP: invalid POP3 server timestamp"));
    }
  }

  protected void loginPASS(String response) throws PopException {
    try {
      synchronized(this) {
        String u = "USER " + username;
        issueCommand(u);
        String p = "PASS " + password;
        issueCommand(p);
      }
    } catch (Exception e) {
      // Any failure of USER or PASS, including I/O errors, is reported with this same message.
      throw new PopException("Error in USER: invalid username or password. Consider using APOP authentication.");
    }
  }

  /**
   * Reads up to LF and drops every CR in the line, not just a trailing one. At end of stream it
   * returns what was read, possibly an empty string. Bytes are converted with the platform default
   * charset.
   */
  protected String readLine(InputStream in) throws IOException {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    int c = 0;
    while ((c = in.read()) != LF && c != -1) {
      if (c != CR) {
        baos.write((byte)c);
      }
    }
    return baos.toString();
  }

  /**
   * Reverses dot-stuffing. A period right after CRLF is kept and a second period directly after it
   * is dropped, so "\r\n..x" becomes "\r\n.x".
   */
  private static byte[] stripLeadingPeriods(byte[] data) {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    byte lastbyte0 = -1;
    byte lastbyte = -1;
    boolean lastPeriod = false;
    for (int x = 0; x < data.length; x++) {
      byte ch = data[x];
      if (ch == PERIOD) {
        if (lastbyte == LF && lastbyte0 == CR) {
          lastPeriod = true;
          baos.write(ch);
        }
        else {
          if (lastbyte == PERIOD) {
            if (lastPeriod) {
              lastPeriod = false;
            }
            else {
              lastPeriod = false;
              baos.write(ch);
            }
          }
          else {
            lastPeriod = false;
            baos.write(ch);
          }
        }
      }
      else {
        lastPeriod = false;
        baos.write(ch);
      }
      lastbyte0 = lastbyte;
      lastbyte = ch;
    }
    return(baos.toByteArray());
  }

}
