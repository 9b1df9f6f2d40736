package com.elrorio.inet.pop;

import com.elrorio.inet.MimeMessage;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.util.MD5;
import com.elrorio.inet.util.TimedSocket;
import com.elrorio.util.Validator;
import com.elrorio.util.event.AbstractEvent;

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

/**
 * Provides POP operations
 */
public class Pop implements Serializable {

  /**
   * Selects password authentication.
   */
  public static final int AUTH_PASS = 0;
  /**
   * Selects password authentication; same value as {@link #AUTH_PASS}.
   */
  public static final int AUTH_LOGIN = 0;
  /**
   * Selects APOP authentication.
   */
  public static final int AUTH_APOP = 1;
  private final static byte CR = 13;
  private final static byte LF = 10;
  private static final byte DOT = (byte) '.';
  private final static String lineTerminator = xorString(xorChars(""));
  protected BufferedInputStream in;
  protected PrintWriter out;
  protected String hostname;
  protected int authMode = AUTH_LOGIN;
  protected int connectTimeout = 30000;
  protected int port = 110;
  protected int readTimeout = 30000;
  protected int timeout = 30000;
  private transient PrintStream debugStream = System.out;
  private Socket socket;
  private String password;
  private String username;
  private transient Vector listeners = new Vector();
  private boolean debug = false;
  private boolean delete = false;
  private static final int defaultProxyPort = 1080;
  private static final String defaultProxyType =
      xorString(xorChars(""));
  private String proxyHost = null;
  private int proxyPort = defaultProxyPort;
  private String proxyUsername = null;
  private String proxyPassword = null;
  private String proxyType = defaultProxyType;

  /**
   * Constructs a POP instance
   */
  public Pop() {
    Validator checker = new Validator();
    if (!checker.isValid())
      throw new RuntimeException(checker.getMessage());
  }

  /**
   * Constructs a POP instance
   *
   * @param hostname the POP host to connect to
   * @param username the account name used to log on to the POP host
   * @param password the password used to log on to the POP host
   */
  public Pop(String hostname, String username, String password) {
    this();
    this.hostname = hostname;
    this.username = username;
    this.password = password;
  }

  /**
   * Specifies the POP authentication mode to use.
   * <p>This property can be set using one of the following constants:</p>
   * <ul>
   * <li>{@link #AUTH_LOGIN}</li>
   * <li>{@link #AUTH_APOP}</li>
   * </ul>
   *
   * @param authMode the POP authentication mode to use.
   */
  public void setAuthMode(int authMode) {
    boolean flag = PopException.flag;
    switch (authMode) {
      case AUTH_LOGIN:
        this.authMode = authMode;
        if (!flag) return;
        break;
      case AUTH_APOP:
        break;
      default:
        this.authMode = AUTH_LOGIN;
        return;
    }
    this.authMode = authMode;
    if (flag) this.authMode = AUTH_LOGIN;
  }

  /**
   * Returns the current POP authentication mode.
   *
   * @return the current POP authentication mode.
   */
  public int getAuthMode() {
    return authMode;
  }

  /**
   * Specifies the connection timeout in milliseconds.
   *
   * @param connectTimeout the connection timeout in milliseconds.
   */
  public void setConnectTimeout(int connectTimeout) {
    this.connectTimeout = connectTimeout;
  }

  /**
   * Returns the current connection timeout in milliseconds.
   *
   * @return the current connection timeout in milliseconds.
   */
  public int getConnectTimeout() {
    return connectTimeout;
  }

  /**
   * Determines whether this POP instance is currently connected to a POP server.
   *
   * @return <code>true</code> if this POP instance is connected to a POP server;
   * <code>false</code> otherwise.
   */
  public boolean isConnected() {
    return (out != null);
  }

  /**
   * Specifies whether debug mode is enabled.
   * <p>This property allows you to view additional information from each POP operation.
   * If <code>true</code>, additional output will be written to {@link #debugStream}.</p>
   *
   * @param debug <code>true</code> to turn on debugging; <code>false</code> to turn off
   *              debugging.
   */
  public void setDebug(boolean debug) {
    this.debug = debug;
  }

  /**
   * Determines whether debug mode is on or off.
   *
   * @return whether debugging is on or off.
   */
  public boolean isDebug() {
    return debug;
  }

  /**
   * Specifies the stream where debug information will be written.
   * <p>This property allows you to view additional information from each POP operation.
   * If {@link #debug} is <code>true</code>, additional output will be written to this stream.</p>
   *
   * @param debugStream the stream where debug information will be written.
   */
  public void setDebugStream(PrintStream debugStream) {
    this.debugStream = debugStream;
  }

  /**
   * Returns the current debug stream.
   *
   * @return the current debug stream.
   */
  public PrintStream getDebugStream() {
    return debugStream;
  }

  /**
   * Specifies whether the component deletes the message from the server after
   * downloading the message.
   * <p>If <code>true</code> the component will delete the message from the server
   * after downloading the message.</p>
   *
   * @param delete indicates whether the component deletes the message from the
   *               server after downloading the message.
   */
  public void setDelete(boolean delete) {
    this.delete = delete;
  }

  /**
   * Returns the delete property.
   *
   * @return the marking of whether the message is deleted from the server
   * after downloading it.
   */
  public boolean isDelete() {
    return delete;
  }

  /**
   * Specifies the POP host to connect to.
   *
   * @param hostname the POP host to connect to.
   */
  public void setHostname(String hostname) {
    synchronized (this) {
      this.hostname = hostname;
    }
  }

  /**
   * Returns the POP host that this connection is connected to.
   *
   * @return the POP host that this connection is connected to.
   */
  public String getHostname() {
    return hostname;
  }

  /**
   * Returns the message at the specified position.
   *
   * @param messageNum the message number to return where the message
   *                   number starts with 1 for the first message and n for the nth message.
   * @return the MimeMessage instance.
   * @throws PopException if there was a problem retrieving the message.
   */
  public MimeMessage getMessage(int messageNum) throws PopException {
    boolean flag = PopException.flag;
    byte endSequence[] = {};
    MimeMessage message = null;
    try {
      synchronized (this) {
        int messageSize = getMessageSize(messageNum);
        ByteArrayOutputStream temp = new ByteArrayOutputStream();
        int bytesRead;
        issueCommand(strings[9] + messageNum, false);
        String line = readLine(in);
        firePopResponse(line);
        debug(line);
        if (line.toLowerCase().startsWith(strings[6])) {
          throw new PopException(strings[8] + line);
        }
        int endSequenceIndex = 0;
        bytesRead = 0;
        do {
          int b = in.read();
          bytesRead++;
          if (bytesRead % 1024 == 0)
            firePopMessageProgress(messageNum, bytesRead, messageSize);
          if (b == -1) break;
          temp.write(b);
          if (endSequence[endSequenceIndex] == b) {
            endSequenceIndex++;
            if (!flag) continue;
            AbstractEvent.flag = !AbstractEvent.flag;
          }
          if (endSequenceIndex != 0) endSequenceIndex = 0;
          if (endSequence[endSequenceIndex] == b) endSequenceIndex++;
        } while ((endSequenceIndex != endSequence.length) && !flag);
        firePopMessageProgress(messageNum, messageSize, messageSize);
        byte[] content = unstuffDots(temp.toByteArray());
        if (content.length > 3) {
          byte[] toSend = new byte[content.length - 3];
          System.arraycopy(content, 0, toSend, 0, content.length - 3);
          message = new MimeMessage(toSend);
        } else {
          message = new MimeMessage(strings[7].getBytes());
        }
        temp.close();
        firePopMessageRetrieved(message);
        if (delete) {
          deleteMessage(messageNum);
        }
        return message;
      }
    } catch (MimeException e) {
      throw new PopException(strings[10], e);
    } catch (IOException e) {
      throw new PopException(strings[0], e);
    }
  }

  /**
   * Returns the number of messages in the POP box.
   *
   * @return the number of messages in the POP box.
   * @throws PopException if there was a problem retrieving the message count.
   */
  public int getMessageCount() throws PopException {
    int count = 0;
    try {
      synchronized (this) {
        issueCommand(strings[13], false);
        String message = readLine(in);
        debug(message);
        firePopResponse(message);
        StringTokenizer st = new StringTokenizer(message);
        if (strings[6].equalsIgnoreCase(st.nextToken())) {
          throw new PopException(strings[14] + message);
        }
        try {
          count = Integer.parseInt(st.nextToken().trim());
        } catch (Exception e) {
          count = -1;
        }
      }
    } catch (IOException e) {
      throw new PopException(strings[0], e);
    }
    return count;
  }

  /**
   * Returns a {@link PopMessageReader} for reading the message at the specified position.
   * <p>
   * The returned reader skips the additional period of a line that
   * begins with a doubled period.</p>
   *
   * @param messageNum the message number to return where message numbers
   *                   begin with 1 for the first message and n for the nth message.
   * @return the {@link PopMessageReader} for reading the message at the specified position
   * @throws PopException if there was a problem retrieving the message.
   */
  public PopMessageReader getMessageReader(int messageNum) throws PopException {
    PopMessageReader msgstream = null;
    try {
      // request the message
      issueCommand(strings[9] + messageNum, false);
      String message = readLine(in);
      firePopResponse(message); // fire after retrieving actual message
      debug(message);
      if (message.toLowerCase().startsWith(strings[6])) {
        throw new PopException(strings[8] + message);
      }
      msgstream = new PopMessageReader(in);
    } catch (IOException ioe) {
      throw new PopException(strings[15]);
    }
    return msgstream;
  }

  /**
   * Returns the size of the message at the specified position.
   * <p>-1 indicates that the size could not be parsed.</p>
   *
   * @param messageNum the message number to return where message numbers
   *                   begin with 1 for the first message and n for the nth message.
   * @return the size of the message at the specified position where message
   * numbers begin with 1 for the first message and n for the nth message.
   * @throws PopException if there was a problem retrieving the size.
   */
  public int getMessageSize(int messageNum) throws PopException {
    int size = 0;
    try {
      synchronized (this) {
        // ask for the size of the message
        issueCommand(strings[25] + messageNum, false);
        String message = readLine(in);
        debug(message);
        firePopResponse(message); // fire after retrieving actual message
        StringTokenizer tk = new StringTokenizer(message);
        if (strings[6].equalsIgnoreCase(tk.nextToken())) {
          throw new PopException(strings[26] + message);
        }
        try {
          tk.nextToken();
          size = Integer.parseInt(tk.nextToken().trim());
        } catch (Exception e) {
          size = -1;
        }
      }
    } catch (IOException ioe) {
      throw new PopException(strings[0], ioe); // provide nested exception
    }
    return size;
  }

  /**
   * Returns an enumeration of messages in the POP box.
   *
   * @return an enumeration of messages in the POP box.
   * @throws PopException if there was a problem retrieving the messages.
   */
  public Enumeration getMessages() throws PopException {
    boolean flag = PopException.flag;
    Vector messages = new Vector();
    synchronized (this) {
      int messageCount = getMessageCount();
      for (int i = 1; i <= messageCount; i++) {
        messages.addElement(getMessage(i));
        if (flag) break;
      }
    }
    return messages.elements();
  }

  /**
   * Specifies the password used to login the POP host.
   *
   * @param password the password used to login the POP host.
   */
  public void setPassword(String password) {
    synchronized (this) {
      this.password = password;
    }
  }

  /**
   * Specifies the POP port to connect to.
   *
   * @param port the POP port to connect to.
   */
  public void setPort(int port) {
    this.port = port;
  }

  /**
   * Returns the POP port to connect to.
   *
   * @return the POP port to connect to.
   */
  public int getPort() {
    return port;
  }

  /**
   * Specifies data read timeout in milliseconds.
   * <p>This property determines the <code>Socket.SO_TIMEOUT</code> option to be set immediately after the socket
   * connection to the POP server has been made.
   *
   * @param readTimeout the data read timeout in milliseconds.
   */
  public void setReadTimeout(int readTimeout) {
    this.readTimeout = readTimeout;
  }

  /**
   * Returns the data read timeout in milliseconds.
   *
   * @return the data read timeout in milliseconds.
   */
  public int getReadTimeout() {
    return readTimeout;
  }

  /**
   * Specifies the connect and data read timeout in milliseconds.
   * <p>For more information about data read timeout,
   * please see the {@link #setReadTimeout} method.
   * For more information about connect timeout,
   * please see the {@link #setConnectTimeout} method.
   *
   * @param timeout the connect and data read timeout in milliseconds.
   */
  public void setTimeout(int timeout) {
    this.timeout = timeout;
    setConnectTimeout(timeout);
    setReadTimeout(timeout);
  }

  /**
   * Returns the connect and data read timeout in milliseconds.
   *
   * @return the connect and data read timeout in milliseconds.
   */
  public int getTimeout() {
    return timeout;
  }

  /**
   * Returns the top N lines of the specified message.
   *
   * @param messageNum the message number from which to retrieve the first N lines
   *                   where message numbers begin with 1 for the first message
   *                   and n for the nth message.
   * @param numLines   the number of lines to view.
   * @return a String containing the first numLines of messageNum.
   * @throws PopException if there was a problem retrieving the top numLines.
   */
  public String getTop(int messageNum, int numLines) throws PopException {
    return issueCommandMultiLine(strings[20] + messageNum + " " + numLines);
  }

  /**
   * Returns the UID of the message at the specified position.
   * <p>This is the server's UID used to later uniquely identify
   * messages in the maildrop (especially if it has been downloaded without
   * deleting it from the server). The last token of the server reply is returned.</p>
   *
   * @param messageNum the message number where message numbers begin with 1
   *                   for the first message and n for the nth message.
   * @return a String return containing the server's UID for the message
   * number passed in as an argument.
   * @throws PopException if there was a problem retrieving the UID.
   */
  public String getUid(int messageNum) throws PopException {
    boolean flag = PopException.flag;
    String uid = issueCommand(strings[11] + messageNum);
    StringTokenizer tk = new StringTokenizer(uid);
    while (tk.hasMoreTokens()) {
      uid = tk.nextToken();
      if (flag) break;
    }
    return uid;
  }

  /**
   * Specifies the account name used to log on to the POP host.
   *
   * @param username the account name used to log on to the POP host.
   */
  public void setUsername(String username) {
    synchronized (this) {
      this.username = username;
    }
  }

  /**
   * Returns the account name that this connection is connected as.
   *
   * @return the account name that this connection is connected as.
   */
  public String getUsername() {
    return username;
  }

  /**
   * Specifies the username and password used for proxy authentication.
   *
   * @param aProxyUsername the username used for proxy authentication.
   * @param aProxyPassword the password used for proxy authentication.
   */
  public void setProxyAuthentication(String aProxyUsername,
                                     String aProxyPassword) {
    proxyUsername = aProxyUsername;
    proxyPassword = aProxyPassword;
  }

  /**
   * Specifies the proxy hostname and the proxy port used to connect to the host.
   * <p>If this property is set, connection will be made through a proxy host.</p>
   *
   * @param aProxyHost the proxy hostname used to connect to the host.
   * @param aProxyPort the proxy port used to connect to the host.
   */
  public void setProxyHost(String aProxyHost, int aProxyPort) {
    proxyHost = aProxyHost;
    proxyPort = aProxyPort;
  }

  /**
   * Specifies the type of proxy used to connect to the host.
   * <p>This property is used together with the <code>proxyHost</code> property.</p>
   *
   * @param aProxyType the type of proxy used to connect to the host.
   */
  public void setProxyType(String aProxyType) {
    proxyType = aProxyType;
  }

  /**
   * Clears the values of proxyUsername, proxyPassword, proxyHost, proxyPort,
   * and proxyType properties.
   */
  public void clearProxySettings() {
    setProxyAuthentication(null, null);
    setProxyHost(null, defaultProxyPort);
    setProxyType(defaultProxyType);
  }

  /**
   * Registers a {@link PopListener} instance to receive events from the component.
   *
   * @param l the {@link PopListener} instance to register.
   */
  public synchronized void addPopListener(PopListener l) {
    listeners.addElement(l);
  }

  private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
    ois.defaultReadObject();
    listeners = new Vector();
    debugStream = System.out;
  }

  /**
   * Connects to the current set POP host and logs in.
   */
  public void connect() throws PopException {
    boolean flag = PopException.flag;
    try {
      synchronized (this) {
        if (isConnected()) {
          throw new PopException(strings[12] + hostname + "" + port);
        }
        if (proxyHost == null) {
          socket = TimedSocket.getSocket(hostname, port, connectTimeout);
        }
        if (proxyHost != null || flag) {
          socket = TimedSocket.getSocket(hostname, port, connectTimeout,
              proxyHost,
              proxyPort,
              proxyUsername,
              proxyPassword,
              proxyType);
        }
        if (readTimeout > 0) socket.setSoTimeout(readTimeout);
        // Set up the POP stream
        in = new BufferedInputStream(socket.getInputStream());
        out = new PrintWriter(new
            BufferedWriter(new OutputStreamWriter(
            socket.getOutputStream())),
            true);

        // Login
        String message = readLine(in); // server greeting
        debug(message); // now display it
        switch (authMode) {
          case AUTH_APOP:
            loginAPOP(message);
            if (flag) loginPASS(message);
            break;

          default:
            loginPASS(message);
        }
        firePopConnected();
      }
    } catch (IOException ioe) {
      throw new PopException(strings[0], ioe);
    }
    if (AbstractEvent.flag) PopException.flag = !flag;
  }

  /**
   * Deletes a specific message from the server.
   *
   * @param messageNum the message number to delete where message numbers begin with
   *                   1 for the first message and n for the nth message.
   * @throws PopException if there was a problem deleting the message.
   */
  public void deleteMessage(int messageNum) throws PopException {
    issueCommand(strings[27] + messageNum);
  }

  /**
   * Disconnects from the POP host.
   */
  public void disconnect() throws PopException {
    try {
      synchronized (this) {
        issueCommand(strings[1], true);
        in.close();
        out.close();
        socket.close();
      }
    } catch (IOException io) {
      throw new PopException(strings[0], io);
    } catch (NullPointerException e) {
      throw new PopException(strings[2]);
    } finally {
      out = null;
      in = null;
      socket = null;
      firePopDisconnected();
    }
  }

  /**
   * Issues a command (will get a reply back).
   * <p>If there is an IOException while issuing the specified
   * command, a PopException is thrown.
   *
   * @param command command to issue.
   * @return the server reply in String format.
   * @throws PopException if there was a problem sending the command.
   */
  public String issueCommand(String command) throws PopException {
    return issueCommand(command, true);
  }

  /**
   * Issues a command.
   * <p>If there is an IOException while issuing the specified
   * command, a PopException is thrown. If the waitMessage argument is true,
   * then the server reply is read, checked and returned.
   * If it is false then no response is read before returning
   * and the return value is <code>null</code>.</p>
   *
   * @param command     the command to issue.
   * @param waitMessage if <code>true</code>, the method wait to receive response
   *                    from server only after it sends command to server.
   * @return the server reply in String format.
   * @throws PopException if there was a problem sending the command.
   */
  public String issueCommand(String command, boolean waitMessage)
      throws PopException {
    String response = null;
    try {
      synchronized (this) {
        debug(command);
        command += lineTerminator;
        out.print(command);
        out.flush();
        firePopCommand(command);
        if (waitMessage) {
          response = readLine(in);
          debug(response);
          firePopResponse(response); // fire after retrieving actual message
          if (!response.toLowerCase().startsWith(strings[5])) {
            throw new PopException(strings[3]
                + command + strings[4] + response);
          }
        }
      }
    } catch (IOException ioe) {
      throw new PopException(strings[19] + command, ioe);
    }
    return response;
  }

  /**
   * Issues a command returning a multiline response.
   * <p>This method is needed because some commands return a multiline response.
   * If there is an IOException while issuing the specified command,
   * a PopException is thrown.</p>
   *
   * @param command the command to issue which returns a multiline response.
   * @return the server reply in String format.
   * @throws PopException if there was a problem sending the command.
   */
  public String issueCommandMultiLine(String command) throws PopException {
    boolean flag = PopException.flag;
    StringBuffer response = new StringBuffer();
    try {
      synchronized (this) {
        issueCommand(command, false);
        String message = readLine(in);
        debug(message);
        firePopResponse(message); // fire after retrieving actual message
        if (message.toLowerCase().startsWith(strings[6])) {
          throw new PopException(strings[3]
              + command + strings[4] + message);
        }
        if (message.toLowerCase().startsWith(strings[5])) {
          for (; ; ) {
            String line = readLine(in);
            if (line.equals("")) break;
            response.append(line);
            response.append(lineTerminator);
            if (flag) break;
          }
        }
      }
    } catch (IOException ioe) {
      throw new PopException(strings[0], ioe);
    }
    return response.toString();
  }

  /**
   * Removes a {@link PopListener} instance from registered listeners.
   *
   * @param l the {@link PopListener} instance to remove.
   */
  public synchronized void removePopListener(PopListener l) {
    if (listeners.contains(l)) {
      listeners.removeElement(l);
    }
  }

  /**
   * Writes the debugging information.
   *
   * @param message the message to write.
   */
  protected void debug(String message) {
    if (debug) {
      if (message.startsWith(strings[21])) {
        debugStream.println(strings[22]);
        if (!PopException.flag) return;
      }
      debugStream.println(message);
    }
  }

  /**
   * Fires a PopCommandEvent to all PopListeners previously registered with this instance.
   */
  protected void firePopCommand(String command) {
    boolean flag = PopException.flag;
    Vector l = new Vector();
    PopCommandEvent e = new PopCommandEvent(this, command);
    synchronized (this) {
      l = (Vector) listeners.clone();
    }
    for (int i = 0; i < l.size(); i++) {
      ((PopListener) l.elementAt(i)).commandSent(e);
      if (flag) break;
    }
  }

  /**
   * Fires a PopConnectedEvent to all PopListeners previously registered with this instance.
   */
  protected void firePopConnected() {
    boolean flag = PopException.flag;
    Vector l = new Vector();
    PopConnectedEvent e = new PopConnectedEvent(this, getHostname());
    synchronized (this) {
      l = (Vector) listeners.clone();
    }
    for (int i = 0; i < l.size(); i++) {
      ((PopListener) l.elementAt(i)).connected(e);
      if (flag) break;
    }
  }

  /**
   * Fires a PopDisconnectedEvent to all PopListeners previously registered with this instance.
   */
  protected void firePopDisconnected() {
    boolean flag = PopException.flag;
    Vector l = new Vector();
    PopDisconnectedEvent e = new PopDisconnectedEvent(this, getHostname());
    synchronized (this) {
      l = (Vector) listeners.clone();
    }
    for (int i = 0; i < l.size(); i++) {
      ((PopListener) l.elementAt(i)).disconnected(e);
      if (flag) break;
    }
  }

  /**
   * Fires a PopMessageProgressEvent to all PopListeners previously registered with this instance.
   */
  protected void firePopMessageProgress(int messageNum,
                                        long bytesRead, long bytesTotal) {
    boolean flag = PopException.flag;
    Vector l = new Vector();
    PopMessageProgressEvent e = new PopMessageProgressEvent(this, messageNum,
        bytesRead, bytesTotal);
    synchronized (this) {
      l = (Vector) listeners.clone();
    }
    for (int i = 0; i < l.size(); i++) {
      ((PopListener) l.elementAt(i)).progress(e);
      if (flag) break;
    }
  }

  /**
   * Fires a PopMessageEvent to all PopListeners previously registered with this instance.
   */
  protected void firePopMessageRetrieved(MimeMessage message) {
    boolean flag = PopException.flag;
    Vector l = new Vector();
    PopMessageEvent e = new PopMessageEvent(this, message);
    synchronized (this) {
      l = (Vector) listeners.clone();
    }
    for (int i = 0; i < l.size(); i++) {
      ((PopListener) l.elementAt(i)).messageRetrieved(e);
      if (flag) break;
    }
  }

  /**
   * Fires a PopResponseEvent to all PopListeners previously registered with this instance.
   */
  protected void firePopResponse(String message) {
    boolean flag = PopException.flag;
    Vector l = new Vector();
    PopResponseEvent e = new PopResponseEvent(this, message);
    synchronized (this) {
      l = (Vector) listeners.clone();
    }
    for (int i = 0; i < l.size(); i++) {
      ((PopListener) l.elementAt(i)).responseReceived(e);
      if (flag) break;
    }
  }

  /**
   * Performs authentication using the APOP scheme.
   */
  protected void loginAPOP(String message) throws PopException {
    if (message == null) {
      throw new PopException(strings[24]);
    }
    // extract the timestamp from the server greeting
    String messageID = null;
    int mlStart = message.indexOf("");
    int mlEnd = message.indexOf("", mlStart);
    try {
      messageID = message.substring(mlStart, mlEnd + 1);
      MD5 md5 = new MD5(messageID + password);
      synchronized (this) {
        issueCommand(strings[23] + username + " " + md5.getHash());
      }
    } catch (IndexOutOfBoundsException iobe) {
      throw new PopException(strings[24]);
    }
  }

  /**
   * Performs password authentication.
   */
  protected void loginPASS(String message) throws PopException {
    try {
      synchronized (this) {
        issueCommand(strings[17] + username);
        issueCommand(strings[18] + password);
      }
    } catch (Exception ioe) {
      throw new PopException(strings[16]);
    }
  }

  /**
   * Reads one line up to LF, dropping CR characters.
   */
  protected String readLine(InputStream in) throws IOException {
    boolean flag = PopException.flag;
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    int b = 0;
    while (((b = in.read()) != LF) && (b != -1)) {
      if (b == CR) continue;
      buffer.write((byte) b);
      if (flag) break;
    }
    return buffer.toString();
  }

  /**
   * Drops the extra period of lines that begin with a doubled period.
   */
  private static byte[] unstuffDots(byte[] b) {
    boolean flag = PopException.flag;
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    byte bPrev = -1;
    byte bPrevPrev = -1;
    byte curr = -1;
    boolean afterLF = false;
    for (int i = 0; i < b.length; i++) {
      curr = b[i];
      handled:
      {
        if (curr == DOT) {
          if (bPrev == LF && bPrevPrev == CR) {
            afterLF = true;
            os.write(curr);
            if (!flag) break handled;
          }
          if (bPrev == DOT) {
            if (afterLF) {
              afterLF = false;
              if (!flag) break handled;
            }
            afterLF = false;
            os.write(curr);
            if (!flag) break handled;
          }
          afterLF = false;
          os.write(curr);
          if (flag) {
            afterLF = false;
            os.write(curr);
          }
        } else {
          afterLF = false;
          os.write(curr);
        }
      }
      bPrevPrev = bPrev;
      bPrev = curr;
      if (flag) break;
    }
    return os.toByteArray();
  }

  /**
   * Decodes the string constants.
   */
  private static char[] xorChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length >= 2) return chars;
    chars[0] ^= 0x6e;
    return chars;
  }

  private static String xorString(char[] chars) {
    for (int i = 0, length = chars.length; i < length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 9;
          break;
        case 1:
          key = 115;
          break;
        case 2:
          key = 67;
          break;
        case 3:
          key = 52;
          break;
        default:
          key = 110;
      }
      chars[i] ^= key;
    }
    return new String(chars).intern();
  }

  private static final String[] strings = {
      xorString(xorChars("")),
      xorString(xorChars("")),
      xorString(xorChars("")),
      xorString(xorChars("")),
      xorString(xorChars("")),
      xorString(xorChars("")),
      xorString(xorChars("")),
      xorString(xorChars("")),
      xorString(xorChars("")),
      xorString(xorChars("")),
      xorString(xorChars("")),
      xorString(xorChars("")),
      xorString(xorChars("")),
      xorString(xorChars("")),
      xorString(xorChars("")),
      xorString(xorChars("")),
      xorString(xorChars("")),
      xorString(xorChars("")),
      xorString(xorChars("")),
      xorString(xorChars("")),
      xorString(xorChars("")),
      xorString(xorChars("")),
      xorString(xorChars("")),
      xorString(xorChars("")),
      xorString(xorChars("")),
      xorString(xorChars("")),
      xorString(xorChars("")),
      xorString(xorChars("")),
  };
}
