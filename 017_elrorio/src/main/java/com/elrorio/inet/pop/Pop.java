package com.elrorio.inet.pop;

import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.util.MD5;
import com.elrorio.inet.util.TimedSocket;
import com.elrorio.util.TrialValidator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.net.Socket;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/** <p>The Pop class is the main class for the Pop package. <br>
  * A Pop object represents the connection to the POP server.
  * To fetch mail:
  * <ul>
  *   <li>1) Create a Pop object, pass in the <em>hostname</em>, <em>username</em>, and <em>password</em></li>
  *   <li>2) Call the <b>connect</b> method to log into the POP server.</li>
  *   <li>3) Pass a message number to the <b>getMessage</b> method to recieve the message.
  *          The <b>getMessage</b> method returns an object of class <b>com.elrorio.inet.email.EmailMessage</b></li>
  *   <li>4) When done fetching, call the <b>disconnect</b> method.</li>
  * </ul></p>
  *
  * <p>Logging out of the POP server (disconnecting) does <em>NOT</em> mark
  * any retrieved or otherwise read messages for removal. Messages can only
  * be marked for removal individually, using the <b>deleteMessage</b> method.</p>
  *
  * @see com.elrorio.inet.email.EmailMessage
  *
  */
public class Pop implements Serializable {

  /** Specifies that password based authentication should be used. */
  public static final int AUTH_PASS = 0;
  /** Specifies that login should authenticate using the password method. */
  public static final int AUTH_LOGIN = AUTH_PASS;
  /** Specifies that APOP based authentication should be used. */
  public static final int AUTH_APOP = 1;

  private static final byte carriageReturn = '\r';
  private static final byte lineFeed = '\n';
  private static final byte dotByte = '.';

  private boolean delete = false;
  private boolean debug = false;

  private static byte newlineByte = 0x0a;

  protected BufferedReader in;
  protected int port = 110;
  protected int authMode = AUTH_LOGIN;
  protected int timeout;
  protected PrintWriter out;
  private Socket socket; //The object that represents the actual server connection.
  private String username; //The username to use in the login command.
  private String password; //The password to use in the login command.
  protected String hostname;

  private transient Vector listeners = new Vector();
  private static String lineSeparator = decrypt("");
  private transient PrintStream debugStream = System.out;

  /** Constructor. Does not connect to the server.
    */
  public Pop() {
    super();
    TrialValidator tv = new TrialValidator();
    if (!tv.isValid()) throw new RuntimeException(tv.getLog());
  }

  /** Constructor. Does not connect to the server. This constructor
    * specifies the hostname, username and password to use for the connection.
    * <b>NOTE:</b>
    * <ul>
    *  <li>The hostname must be a valid hostname (either numeric or domain name)</li>
    *  <li>The username and password cannot be null</li>
    * <ul>
    */
  public Pop(String hostname, String username, String password) {
    this();
    this.hostname = hostname;
    this.username = username;
    this.password = password;
  }

  /** Called to connect to the POP server. This method creates the, reads the first line from the server (the greeting),
    * and then logs into the POP server using the password/APOP method.
    */
  public void connect() throws PopException {

    try {
      if (isConnected()) {
        throw new PopException(decrypt("") + hostname + "" + port);
      }

      socket = TimedSocket.getSocket(hostname, port, timeout);
      in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
      out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);

      String s = in.readLine();
      debug(s);
      switch (authMode) {
        case AUTH_APOP:
          loginAPOP(s);
          break;
        case AUTH_PASS:
        default:
          loginPASS(s);
          break;
      }
      firePopConnected();
    }
    catch (IOException ioex) {
      throw new PopException(decrypt(""), ioex);
    }
  }

  /** Determines if this object is currently connected to a POP server.
    * @return A boolean specifying whether or not this object is currently connected to a POP server.
    */
  public boolean isConnected() {
    if (this.out != null)
      return true;
    else
      return false;
  }

  /** Called by the connect method to perform the APOP login.
    * @param s This parameter is the first line sent by the POP server. This is necessary in order to recieve the scrambling term sent by the POP server.
    * @exception PopException on:
    * <ul>
    *  <li>IO errors invoking the methods</li>
    *  <li>The POP server does not support the APOP command</li>
    * </ul>
    */
  protected void loginAPOP(String s) throws
      PopException {
    if (s == null)
      throw new PopException(decrypt(""));

    int i = s.indexOf("");
    int j = s.indexOf("", i);
    try {
      String scramblingTerm = s.substring(i, j + 1);
      MD5 hasher = new MD5(scramblingTerm + password);

      synchronized (this) {
        issueCommand(decrypt("") + username + " " + hasher.getHash());
      }
    }
    catch (IndexOutOfBoundsException ex) {
      throw new PopException(decrypt(""));
    }
  }

  /** Called by the connect method to perform the password login.
    * @param s This parameter is the first line sent by the POP server.
    * @exception PopException on:
    * <ul>
    *  <li>IO errors invoking the methods</li>
    *  <li>Invalid username/password combination</li>
    * </ul>
    */
  protected void loginPASS(String s) throws
      PopException {

    try {
      synchronized (this) {
        issueCommand(decrypt("") + username);
        issueCommand(decrypt("") + password);
      }
    }
    catch (Exception e) {
      throw new PopException(decrypt(""));
    }
  }

  /** Sets the authentication mode to use when logging in. */
  public void setAuthMode(int authMode) {
    switch (authMode) {
      case AUTH_APOP:
      case AUTH_PASS:
        this.authMode = authMode;
        break;
      default:
        this.authMode = AUTH_PASS;
    }
  }

  /** Returns the authentication mode currently specified. */
  public int getAuthMode() {
    return authMode;
  }

  /** Set whether or not to automatically flag messages for deletion after they've been retrieved. <em>True</em> causes the POP client to mark
    * each message for deletion as it is retrieved; <em>False</em> leaves retrieved messages unaffected.
    * <p>NOTE: False is the default value.</p>
    */
  public void setDelete(boolean delete) {
    this.delete = delete;
  }

  /** Indicates whether retrieved messages are automatically marked for deletion.
    * @return A boolean value indicating
    * whether retrieved messages are automatically marked for deletion
    */
  public boolean isDelete() {
    return delete;
  }

  /** Turn on the POP client's debugging flag. Default is false. Enabling the debugging flag causes the POP object
    * to print lines to the debug stream
    * detailing the progress of socket communication, an excellent debugging tool.
    */
  public void setDebug(boolean debug) {
    this.debug = debug;
  }
  /** Returns the debug flag's state.
    * @return True if debugging is turned on; false otherwise.
    */
  public boolean isDebug() {
    return this.debug;
  }

  /** Sets username to be used for login. Setting the username while
    * already logged in, will have no effect.
    * NOTE: The username cannot be set to null.
    * @param username The username
    * @see #setHostname
    * @see #setPassword
    */
  public void setUsername(String username) {
    synchronized (this) {
      this.username = username;
    }
  }

  /** Returns the username used for login.
    * @return The username used for login
    * @see #getHostname
    */
  public String getUsername() {
    return username;
  }

  /** Sets password to be used for login. Setting the password while
    * already logged in, will have no effect.
    * NOTE: The password cannot be set to null.
    * @param password The password
    * @see #setHostname
    * @see #setUsername
    */
  public void setPassword(String password) {
    synchronized (this) {
      this.password = password;
    }
  }

  /** Sets the hostname for login. Setting the hostname/IP address while
    * already logged in, will have no effect.  A valid hostname is required.
    * @param hostname The hostname to login to
    * @see #setUsername
    * @see #setPassword
    */
  public void setHostname(String hostname) {
    synchronized (this) {
      this.hostname = hostname;
    }
  }

  /** Returns the hostname for login.
    * @return A String representing the hostname
    * @see #getUsername
    */
  public String getHostname() {
    return hostname;
  }

  /** Sets the port for the POP server.
    * @param port The port
    */
  public void setPort(int port) {
    this.port = port;
  }

  /** Gets the port being used to connect to the POP server.
    * @return The port being used to connect to the POP server.
    */
  public int getPort() {
    return this.port;
  }

//methods to support the POP3 commands
  /** Called to logout (disconnect) from the POP server. Logging out from the server does not alter any queued messages
    * (they will still be waiting when the POP3 client next logs in to the server.) (Any messages queued
    * for deletion, using the deleteMessage method,
    * will be deleted from the server.)
    * @exception PopException on a null connected object, or an <b>IOException</b>.
    */
  public void disconnect() throws PopException {

    try {
      synchronized (this) {
        issueCommand(decrypt(""), false);
        in.close();
        out.close();
        socket.close();
      }
    }
    catch (IOException ioe) {
      throw new PopException(decrypt(""), ioe);
    }
    catch (NullPointerException npe) {
      throw new PopException(decrypt(""));
    }
    finally {
      in = null;
      out = null;
      socket = null;
      firePopDisconnected();
    }
  }

  /** Call this method to retrieve multiple messages.
    * @return An Enumeration containing objects of class EmailMessage.
    */
  public Enumeration getMessages() throws PopException {
    Vector vec = new Vector();
    int messageCount = this.getMessageCount();
    for (int i = 1; i <= messageCount; i++) {
      EmailMessage em = this.getMessage(i);
      vec.addElement(em);
    }
    return vec.elements();
  }

  /** Use this method to find the size (in bytes) of the specified message. This amount total includes headers.
    * @exception PopException on <b>IOException</b> or an invalid <b>msgnum</b> parameter.
    * @return The size (in bytes) of the specified message.
    */
  public int getMessageSize(int msgnum) throws PopException {
    int i = -1;
    try {
      synchronized (this) {
        issueCommand(decrypt("") + msgnum, false);
        String line = in.readLine();
        firePopResponse(line);
        StringTokenizer st = new StringTokenizer(line);
        if (decrypt("").equalsIgnoreCase(st.nextToken()))
          throw new PopException(decrypt("") + line);
        try {
          i = Integer.parseInt(st.nextToken().trim());
        }
        catch (Exception ex) {
          i = -1;
        }
      }
    }
    catch (IOException ioe) {
      throw new PopException(decrypt(""), ioe);
    }
    return i;
  }

  /** Use this method to find the number of messages waiting for the user.
    * Use this method to determine the <b>last</b> valid message, useful in conjunction with the getMessage method to fetch multiple messages.
    * @exception PopException on an <b>IOException</b>
    * @return The number of messages waiting for the user on this POP server.
    * @see #getMessage
    */
  public int getMessageCount() throws PopException {
    int i = 0;
    try {
      synchronized (this) {
        issueCommand(decrypt(""), false);
        String line = in.readLine();
        firePopResponse(line);
        StringTokenizer st = new StringTokenizer(line);

        if (decrypt("").equalsIgnoreCase(st.nextToken()))
          throw new PopException(decrypt("") + line);
        try {
          i = Integer.parseInt(st.nextToken().trim());
        }
        catch (Exception ex) {
          i = -1;
        }
      }
    }
    catch (IOException ioe) {
      throw new PopException(decrypt(""), ioe);
    }
    return i;
  }

  /** Use the issueCommand method to send raw POP commands to the server.
    *  Useful for special-purpose POP operations, or for servers supporting non-standard POP command extensions.
    * @param s The POP command to send. A CRLF is automatically added to the end of this String;
    * it needn't be added to <b>s</b>. E.g. <b>user mickeymouse</b> would send the POP <b>"USER MICKEYMOUSE\r\n"</b> command.
    * @return The first line returned by the server.
    * @see #issueCommand
    */

  public String issueCommand(String s) throws PopException {
    return issueCommand(s, true);
  }

  /** Issue a command to the POP server and return multiple lines
    * @return a String containing the reponse data having line separators.
    */
  public String issueCommandMultiLine(String s) throws PopException {
    StringBuffer sb = new StringBuffer();
    try {
      synchronized (this) {
        issueCommand(s, false);
        String line = in.readLine();
        debug(line);
        firePopResponse(line);
        if (line.toLowerCase().startsWith(decrypt(""))) {
          throw new PopException(decrypt("") + s + decrypt("") + line);
        }
        if (line.toLowerCase().startsWith(decrypt(""))) {
          while (true) {
            line = in.readLine();
            if (line.equals("")) break;
            sb.append(line);
            sb.append(lineSeparator);
          }
        }
      }
    }
    catch (IOException ioex) {
      throw new PopException(decrypt(""), ioex);
    }
    return sb.toString();
  }

  public String issueCommand(String S, boolean waitForResponse) throws PopException {
    String firstLine = null;
    try {
      debug(S);
      S += decrypt("");
      out.print(S);
      out.flush();

      firePopCommand(S);

      if (waitForResponse) {
        firstLine = in.readLine();
        debug(firstLine);
        firePopResponse(firstLine);
        if (firstLine.toLowerCase().startsWith(decrypt("")))
          throw new PopException(decrypt("") + S + decrypt("") + firstLine);
      }
      return firstLine;
    }
    catch (IOException ioe) {
      throw new PopException(decrypt("") + S, ioe);
    }
  }

  /** Use getTop to retrieve the specified number of lines from the message.
    * @param msgnum The message number, 1-based; msg 1 is the first message.
    * @param lines The number of lines to retrieve.
    * @return A String containing the requested number of lines of message.
    */
  public String getTop(int msgnum, int lines) throws PopException {
    return issueCommandMultiLine(decrypt("") + msgnum + " " + lines);
  }

  /** Use getMessage to retrieve a <em>reference</em> to the message
    * specified in <b>msgnum</b>. The message may include attachments (MIME messages), but if it has attachments, attachments
    * are not decoded.
    * @param msgnum The message number, 1-based; msg 1 is the first message.
    * @return A reference to the EmailMessage
    * object is returned.
    * @see com.elrorio.inet.email.EmailMessage
    */
  public EmailMessage getMessage(int msgnum) throws PopException {
    EmailMessage em = null;
    try {
      synchronized (this) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        issueCommand(decrypt("") + msgnum, false);
        byte[] buf;
        String line = in.readLine();
        firePopResponse(line);
        debug(line);
        if (line.toLowerCase().startsWith(decrypt(""))) {
          throw new PopException(decrypt("") + line);
        }

        //now read in the message
        //the message ends with:
        // CRLF.CRLF

        byte[] endMsg = {carriageReturn, lineFeed, dotByte, carriageReturn, lineFeed};
        int endMsgIndex = 0;
        int b2;
        do {
          b2 = in.read();
          switch (b2) {
            case -1:
              em = null;
              break;
            default:
              bos.write(b2);
              byte b3 = endMsg[endMsgIndex];
              if (b3 == b2) {
                ++endMsgIndex;
              }
              else {
                if (endMsgIndex != 0) endMsgIndex = 0;
                b3 = endMsg[endMsgIndex];
                if (b3 == b2) {
                  ++endMsgIndex;
                }
              }
              break;
          }
        }
        while (b2 != -1 && endMsgIndex != endMsg.length);
        byte[] b = bos.toByteArray();

        if (b.length <= 3) {
          em = new EmailMessage(decrypt("").getBytes());
        }
        else {
          buf = new byte[ b.length - 3];
          System.arraycopy(b, 0, buf, 0, b.length - 3);
          em = new EmailMessage(buf);
        }
        bos.close();
        firePopMessageRetrieved(em);

        if (delete) {
          deleteMessage(msgnum);
        }
      }
    }
    catch (MimeException me) {
      throw new PopException(decrypt(""), me);
    }
    catch (IOException ioe) {
      throw new PopException(decrypt(""), ioe);
    }
    return em;
  }

  /** Use deleteMessage to queue the specified message for deletion. Deleting messages does <em>NOT</em> occur unless
    * the connection is closed using the <b>disconnect</b> method.
    * @param msgnum The message number to queue for deletion.
    * @exception PopException on an <b>IOException</b>
    */
  public void deleteMessage(int msgnum) throws PopException {
    issueCommand(decrypt("") + msgnum);
  }

  /** Pop objects allow you to monitor POP commands, responses,
    * and connectivity events through the POP listener interfaces.
    * @param popListener with your pop event
    */
  public synchronized void addPopListener(PopListener popListener) {
    this.listeners.addElement(popListener);
  }

  private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
    ois.defaultReadObject();
    listeners = new Vector();
    debugStream = System.out;
  }

  public synchronized void removePopListener(PopListener popListener) {
    boolean b = this.listeners.contains(popListener);
    if (b)
      this.listeners.removeElement(popListener);
  }

  protected void firePopCommand(String s) {
    Vector v;
    int i;
    PopCommandEvent pce = new PopCommandEvent(this, s);
    synchronized (this) {
      v = (Vector) this.listeners.clone();
    }

    for (i = 0; i < v.size(); i++) {
      ((PopListener) v.elementAt(i)).commandSent(pce);
    }
  }

  protected void firePopResponse(String s) {
    Vector v;
    int i;
    PopResponseEvent pre = new PopResponseEvent(this, s);
    synchronized (this) {
      v = (Vector) this.listeners.clone();
    }

    for (i = 0; i < v.size(); i++) {
      ((PopListener) v.elementAt(i)).responseReceived(pre);
    }
  }

  protected void firePopConnected() {
    Vector v;
    int i;
    PopConnectedEvent pconne = new PopConnectedEvent(this, this.getHostname());
    synchronized (this) {
      v = (Vector) this.listeners.clone();
    }

    for (i = 0; i < v.size(); i++) {
      ((PopListener) v.elementAt(i)).connected(pconne);
    }
  }

  protected void firePopDisconnected() {
    Vector v;
    int i;
    PopDisconnectedEvent pDiscone = new PopDisconnectedEvent(this, this.getHostname());
    synchronized (this) {
      v = (Vector) this.listeners.clone();
    }

    for (i = 0; i < v.size(); i++) {
      ((PopListener) v.elementAt(i)).disconnected(pDiscone);
    }
  }

  protected void firePopMessageRetrieved(EmailMessage message) {
    Vector v;
    int i;
    PopMessageEvent pme = new PopMessageEvent(this, message);

    synchronized (this) {
      v = (Vector) this.listeners.clone();
    }

    for (i = 0; i < v.size(); i++) {
      ((PopListener) v.elementAt(i)).messageRetrieved(pme);
    }
  }

  /** Use the setTimeout method to specify the number of milliseconds that a POP connection will wait for data before throwing a
    * java.io.InterruptedIOException (and resuming execution).
    * A timeout of 0 specifies that no timeout will occur.
    * @param timeout The number of milliseconds to wait before timeout.
    */
  public void setTimeout(int timeout) {
    this.timeout = timeout;
  }

  /** Use the getTimeout method to retrieve the number of milliseconds that a POP connection will wait for data before throwing a
    * java.io.InterruptedIOException (and resuming execution).
    * @return The number of milliseconds to wait before timeout.
    */
  public int getTimeout() {
    return this.timeout;
  }

  protected void debug(String s) {
    if (this.debug == false) return;
    debugStream.println(s);
  }

  public PrintStream getDebugStream() {
    return debugStream;
  }

  public void setDebugStream(PrintStream debugStream) {
    this.debugStream = debugStream;
  }

  private static String decrypt(String s) {
    char ac[] = s.toCharArray();
    int j = ac.length;
    for (int i = 0; i < j; i++) {
      char c = ac[i];
      int k;
      switch (i % 5) {
        case 0:
          k = 12;
          break;

        case 1:
          k = 56;
          break;

        case 2:
          k = 114;
          break;

        case 3:
          k = 112;
          break;

        default:
          k = 52;
          break;
      }
      ac[i] = (char) (c ^ k);
    }

    return new String(ac);
  }

}
