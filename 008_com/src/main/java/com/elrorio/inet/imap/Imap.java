package com.elrorio.inet.imap;

import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.util.Base64;
import com.elrorio.inet.util.MD5;
import com.elrorio.inet.util.TimedSocket;
import com.elrorio.util.LicenseChecker;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Enables you to communicate with an IMAP server to manage and retrieve
 * remote email messages.
 *
 * <h3>Listeners and Events</h3>
 *
 * The Imap class fires events to notify all
 * registered {@link com.elrorio.inet.imap.ImapListener} listeners of activities occurring
 * during a connection. The Imap class can fire the following events.
 *
 * <ul>
 *  <li><i>commandSent</i> -
 *      Each time an IMAP command is sent to the server, the <b>commandSent</b> event
 *      is fired containing the IMAP command as a string object.</li>
 *
 *  <li><i>connected</i> -
 *      When a connection is made to the server, the <b>connected</b> event is
 *      fired containing the host name to which the client has connected.</li>
 *
 *  <li><i>disconnected</i> -
 *      This event is fired when the connection is closed through
 *      {@link #disconnect()}. The event contains the host name
 *      to which the client has connected.</li>
 *
 *  <li><i>progress</i> -
 *      During message retrieval, the progress event is fired indicating the
 *      current position in the message that has been retrieved. The event
 *      also contains the total number of bytes retrieved, and the length
 *      of the entire message.</li>
 *
 *  <li><i>messageRetrieved</i> -
 *      When a message is completely retrieved, this event fires passing an
 *      instance of the retrieved {@link com.elrorio.inet.email.EmailMessage} message object.</li>
 *
 *  <li><i>responseReceived</i> -
 *      When an IMAP response is returned, this event is fired containing
 *      the response string.</li>
 * </ul>
 *
 * @see com.elrorio.inet.imap.ImapCommandEvent
 * @see com.elrorio.inet.imap.ImapConnectedEvent
 * @see com.elrorio.inet.imap.ImapDisconnectedEvent
 * @see com.elrorio.inet.imap.ImapMessageProgressEvent
 * @see com.elrorio.inet.imap.ImapMessageEvent
 * @see com.elrorio.inet.imap.ImapResponseEvent
 */
public class Imap implements Serializable {

   /** Encoded string constants used for commands and messages. */
   private static final String[] strings;

  /** Transient socket used to manage stateful connection resources. */
  private transient Socket socket;

  /** The input stream used for all communication with the IMAP server. */
  protected transient BufferedInputStream input;

  /** The output stream used to issue commands to the IMAP server. */
  protected transient BufferedOutputStream output;

  /** The registered listeners. */
  protected transient Vector imapListeners = new Vector();

  /** The currently selected mailbox. */
  protected String currentMailbox = "";

  /** Host name of the IMAP server. */
  protected String hostname = "";

  /** The local password of the {@link #username}. */
  protected String password = "";

  /** The user name with which to log in. */
  protected String username = "";

  /** Authentication mode to use */
  protected int authMode = AUTH_LOGIN;

  /** Timeout value used during connection. */
  protected int connectTimeout = 30000;

  /** Port for IMAP connection. Defaults to 143. */
  protected int port = 143;

  /** Timeout value used during idle reads. */
  protected int readTimeout = 30000;

  /** Timeout value used for all operations. */
  protected int timeout = 30000;
  
  private transient PrintStream debugStream = System.out;

  /** 
   * If true, debugging information is printed to the debug stream.
   */
  private boolean debugEnabled = false;

  /** If true, messages are deleted from the server when retrieved. */
  private boolean deleteAfterFetch;

  /** Value used to attach a distinct identifier to each command issued. */
  private int commandCounter = 0;

  private static final int DEFAULT_PROXY_PORT = 1080;

  private static final String DEFAULT_PROXY_TYPE
          = xorToString(toXorBuffer(""));

  /** Proxy server host name */
  private String proxyHost = null;

  /** Proxy server port */
  private int proxyPort = DEFAULT_PROXY_PORT;

  /** Proxy user name */
  private String proxyUser = null;

  /** Proxy password */
  private String proxyPassword = null;

  /** Proxy type */
  private String proxyType = DEFAULT_PROXY_TYPE;

  /** Terminates each line sent to the server and separates response lines. */
  private static final String LINE_TERMINATOR = xorToString(toXorBuffer(""));

/** Byte equivalent of a carriage return. */
  private static final byte CR = '\r';

  /** Byte equivalent of a line feed/new line. */
  private static final byte LF = '\n';

  /** Constant referencing plaintext authentication */
  public static final int AUTH_LOGIN = 0;

  /** Constant referencing CRAM-MD5 authentication */
  public static final int AUTH_CRAM_MD5 = 1;

  /** Constant value used in {@link Imap#store(int,int,int)} flag manipulation. */
  public static final int FLAG_MODE_REPLACE = 0;

  /** Constant value used in {@link Imap#store(int,int,int)} flag manipulation. */
  public static final int FLAG_MODE_ADD = 1;

  /** Constant value used in {@link Imap#store(int,int,int)} flag manipulation. */
  public static final int FLAG_MODE_DELETE = 2;

  /** String equivalents of the flag modes, indexed by the FLAG_MODE constants. */
  private static final String[] flagStoreModes = {
          xorToString(toXorBuffer("")),
          xorToString(toXorBuffer("")),
          xorToString(toXorBuffer(""))
  };

  /** Integer equivalent of the \Seen flag. */
  public static final int FLAG_SEEN = 0;

  /** Integer equivalent of the \Answered flag. */
  public static final int FLAG_ANSWERED = 1;

  /** Integer equivalent of the \Flagged flag. */
  public static final int FLAG_FLAGGED = 2;

  /** Integer equivalent of the \Deleted flag. */
  public static final int FLAG_DELETED = 3;

  /** Integer equivalent of the \Draft flag. */
  public static final int FLAG_DRAFT = 4;

  /** Integer equivalent of the \Recent flag. */
  public static final int FLAG_RECENT = 5;

/** String equivalents of the flags, indexed by the FLAG constants. */
  private static final String[] flagNames = {
          xorToString(toXorBuffer("")),
          xorToString(toXorBuffer("")),
          xorToString(toXorBuffer("")),
          xorToString(toXorBuffer("")),
          xorToString(toXorBuffer("")),
          xorToString(toXorBuffer(""))
  };

  /**
   * Creates a new Imap instance.
   */
  public Imap() {
    LicenseChecker checker = new LicenseChecker();
    if (!checker.isValid()) {
      throw new RuntimeException(checker.getMessage());
    }
  }

  /**
   * Creates an Imap instance for the given connection parameters. The
   * specified username and password are used for authentication.  Default
   * values are used for all other connection parameters.
   *
   * @param hostname The name of the target IMAP server.
   * @param username The user name used to establish a connection to the server.
   * @param password The password associated with the specified user name.
   */
  public Imap(String hostname, String username, String password) {
    this();
    this.hostname = hostname;
    this.username = username;
    setPassword(password);
  }

  /**
   * Sets the authentication mode for the login.
   *
   * @param authMode one of {@link Imap#AUTH_LOGIN} or
   *                 {@link Imap#AUTH_CRAM_MD5}
   */
  public void setAuthMode(int authMode) {
    switch (authMode) {
      case AUTH_LOGIN:
        this.authMode = authMode;
        return;
      case AUTH_CRAM_MD5:
        this.authMode = authMode;
        return;
    }
    this.authMode = AUTH_LOGIN;
  }

  /**
   * Returns the current authentication mode.
   *
   * @return one of {@link Imap#AUTH_LOGIN} or {@link Imap#AUTH_CRAM_MD5}.
   */
  public int getAuthMode() {
    return authMode;
  }

  /**
   * Changes the timeout value for connecting to a server.
   *
   * @param timeout Timeout value in milliseconds.
   * @see com.elrorio.inet.util.Timeout
   */
  public void setConnectTimeout(int timeout) {
    connectTimeout = timeout;
  }

  /**
   * Returns the timeout value for connecting to a server.
   *
   * @return Timeout value in milliseconds.
   * @see com.elrorio.inet.util.Timeout
   */
  public int getConnectTimeout() {
    return connectTimeout;
  }

  /**
   * Indicates whether or not this Imap instance is connected.
   *
   * @return True if a successful connection to the server has been made.
   *         Otherwise, false.
   */
  public boolean isConnected() {
    return input != null;
  }

  /**
   * Enables debugging mode. In debugging mode, information regarding
   * the IMAP session is sent to the debug stream.
   *
   * @param debug If true, debugging mode is enabled.
   */
  public void setDebug(boolean debug) {
    debugEnabled = debug;
  }

  /**
   * @return true if debugging is enabled.
   */
  public boolean isDebug() {
    return debugEnabled;
  }

  /**
   * Sets the stream to use for debug output.  The default is System.out 
   *
   * @param debugStream The PrintStream to use for debug output.
   */
  public void setDebugStream(PrintStream debugStream) {
    this.debugStream = debugStream;
  }

  /**
   * @return the debug output stream
   */
  public PrintStream getDebugStream() {
    return debugStream;
  }

  /**
   * Sets a flag indicating whether or not to delete messages from the
   * server when retrieved through the {@link #getMessage(int)} method.
   *
   * @param delete If true, eligible messages are deleted.
   */
  public void setDelete(boolean delete) {
    deleteAfterFetch = delete;
  }

  /**
   * Indicates whether or not messages are deleted from the server when
   * retrieved through the {@link #getMessage(int)} method.
   *
   * @return True if messages retrieved with {@link #getMessage(int)} are
   * deleted from the server. Otherwise, false.
   */
  public boolean isDelete() {
    return deleteAfterFetch;
  }

  /**
   * Sets the target IMAP server host name.
   *
   * @param hostname The name of the target IMAP server.
   */
  public void setHostname(String hostname) {
    this.hostname = hostname;
  }

  /**
   * Returns the target IMAP server host name.
   *
   * @return The name of the target IMAP server.
   */
  public String getHostname() {
    return hostname;
  }

  /**
   * Gets an enumeration of mailbox names.
   *
   * @return The mailbox names.
   * @throws com.elrorio.inet.imap.ImapException If an IMAP error occurs.
   */
  public Enumeration getMailboxes() throws ImapException {
    Vector mailboxes = new Vector();
    String response = issueCommand(strings[39]);
    StringTokenizer mailboxTokens = new StringTokenizer(response, LINE_TERMINATOR);
    String name;
    while (mailboxTokens.hasMoreTokens()) {
      name = mailboxTokens.nextToken();
      if (name != null && name.length() > 10) {
        mailboxes.addElement(name.substring(10));
      }
    }
    return mailboxes.elements();
  }

  /**
   * Lists all mailboxes.
   *
   * @return An enumeration of Strings that represent the mailbox names.
   * @throws com.elrorio.inet.imap.ImapException If an IMAP error occurs.
   */
  public Enumeration listMailboxes() throws ImapException {
    return listMailboxes(null, null);
  }

  /**
   * Lists mailboxes matching the given pattern.
   *
   * @param reference Reference name to list from. A default is used if null or empty.
   * @param pattern   Pattern specifying what mailboxes to include in response.
   * @return An enumeration of Strings that represent the mailbox names.
   * @throws com.elrorio.inet.imap.ImapException If an IMAP error occurs.
   */
  public Enumeration listMailboxes(String reference, String pattern)
          throws ImapException {
    Vector mailboxes = new Vector();
    if (reference == null || reference.length() == 0) {
      reference = strings[12];
    }
    if (pattern == null || pattern.length() == 0) {
      pattern = "";
    }

    String response = issueCommand(strings[11]
            + reference + " " + pattern);
    StringTokenizer mailboxTokens = new StringTokenizer(response, LINE_TERMINATOR);
    String name;

    int idx;
    while (mailboxTokens.hasMoreElements()) {
      name = mailboxTokens.nextToken();
      if (name.endsWith("")) {
        char[] buf = name.toCharArray();
        idx = -1;
        int pos = buf.length - 2;
        while (pos > 0) {
          if (buf[pos] == '"') {
            idx = pos;
            break;
          }
          pos--;
        }
        name = name.substring(idx + 1, name.length() - 1);
      } else {
        name = name.substring(name.lastIndexOf(" ")).trim();
      }
      if (name.startsWith("") && name.endsWith("")) {
        name = name.substring(1, name.lastIndexOf(""));
      }
      mailboxes.addElement(name);
    }
    return mailboxes.elements();
  }

  /**
   * Gets the message associated with the specified message number.
   *
   * @param messageNum Number of the desired message.
   * @return The email message object representing the message retrieved
   *         from the server.
   * @throws com.elrorio.inet.imap.ImapException If an IMAP error occurs.
   */
  public EmailMessage getMessage(int messageNum) throws ImapException {
    String sequence;
    EmailMessage msg;

    synchronized (this) {
      ByteArrayOutputStream data;
      String response = null;
      String request = null;

      sequence = "" + commandCounter++;
      request = sequence + " " + strings[30] + messageNum +
              strings[32];
      try {
        if (!isConnected()) {
          throw new ImapException(strings[5]);
        }

        // Send the request.
        output.write((request + LINE_TERMINATOR).getBytes());
        output.flush();
        fireImapCommand(request);

        debug(strings[7] + request);

        response = readLine(input);
        debug(strings[1] + response);

        if (response.startsWith(sequence + strings[3]) ||
                response.startsWith(sequence + strings[6])) {
          throw new ImapException(response);
        }

        while (!response.startsWith(strings[10]
                + messageNum + strings[9])) {
          response = readLine(input);
          debug(strings[1] + response);
        }

        int start = response.indexOf('{');
        int len = Integer.parseInt(
                response.substring(start + 1, response.indexOf('}', start)));

        data = new ByteArrayOutputStream();
        for (int i = 0; i < len; i++) {
          data.write((byte) input.read());
          if (i != 0 && i % 1024 == 0) {
            fireImapMessageProgress(messageNum, i, len);
          }
        }
        fireImapMessageProgress(messageNum, len, len);
        msg = new EmailMessage(data.toByteArray());
        fireImapMessageRetrieved(msg);

        do {
          response = readLine(input);
        } while (!response.startsWith(sequence + strings[2]));

        debug(strings[1] + response);
        fireImapResponse(response);

        // If deletion flag is true, delete message
        if (deleteAfterFetch) {
          deleteMessage(messageNum);
        }
      } catch (Exception e) {
        throw new ImapException(e.getMessage(), e);
      }
    }
    return msg;
  }

  /**
   * Returns the total number of messages in the currently selected mailbox.
   *
   * @return The number of messages as an int
   * @throws com.elrorio.inet.imap.ImapException If an IMAP error occurs.
   */
  public int getMessageCount() throws ImapException {
    String command = strings[38];
    String mailbox = currentMailbox;
    mailbox = quoteIfSpaced(mailbox);
    String arg = mailbox + strings[37];

    synchronized (this) {
      String response = issueCommand(command + " " + arg);
      int count = -1;
      String data = parseParenthesizedData(command, response);
      if (data != null) {
        count = Integer.parseInt(data.substring(data.indexOf(' ') + 1));
      }
      return count;
    }
  }

  /**
   * Retrieves a mail header from the server with the specified name from the
   * given message. If the requested header does not exist in the message,
   * null is returned.
   *
   * @param num  The id of the message whose header is to be returned.
   * @param name Name of the mail header to be returned. Data in the mail
   *             header is returned as a String object.
   * @return A MimeHeader object representing the desired header.
   * @throws com.elrorio.inet.imap.ImapException If an IMAP error occurs or the
   *                                            header name is null.
   */
  public MimeHeader getMessageHeader(int num, String name)
          throws ImapException {

    if (name == null) {
      throw new ImapException(strings[36] + name);
    }

    MimeHeader mailHeader = null;

    name = name.toLowerCase();
    Enumeration headers = getMessageHeaders(num);
    while (headers.hasMoreElements()) {
      MimeHeader headerField = (MimeHeader) headers.nextElement();
      if (headerField.getName().toLowerCase().equals(name)) {
        mailHeader = headerField;
        break;
      }
    }
    return mailHeader;
  }

  /**
   * Gets MIME message headers for a mail message.
   *
   * @param messageNum Number of the mail message whose headers should be returned.
   * @return An enumeration of MimeHeader objects that represent the headers.
   * @throws com.elrorio.inet.imap.ImapException If an IMAP error occurs.
   */
  public Enumeration getMessageHeaders(int messageNum)
          throws ImapException {
    synchronized (this) {
      String sequence;
      ByteArrayOutputStream data;
      EmailMessage msg;

      sequence = "" + commandCounter++;
      String command = sequence + strings[4] + messageNum + strings[8];
      String response = null;
      try {
        if (!isConnected()) {
          throw new ImapException(strings[5]);
        }

        // Send the request.
        output.write((command + LINE_TERMINATOR).getBytes());
        output.flush();
        fireImapCommand(command);
        debug(strings[7] + command);

        response = readLine(input);
        debug(strings[1] + response);

        if (response.startsWith(sequence + strings[3]) ||
                response.startsWith(sequence + strings[6])) {
          throw new ImapException(response);
        }

        while (!response.startsWith(strings[10]
                + messageNum + strings[9])) {
          response = readLine(input);
          debug(strings[1] + response);
        }

        int start = response.indexOf('{');
        int len = Integer.parseInt(
                response.substring(start + 1, response.indexOf('}', start)));

        data = new ByteArrayOutputStream();
        for (int i = 0; i < len; i++) {
          data.write((byte) input.read());
        }
        msg = new EmailMessage(data.toByteArray());

        do {
          response = readLine(input);
        } while (!response.startsWith(sequence + strings[2]));

        debug(strings[1] + response);
        fireImapResponse(response);
      } catch (Exception e) {
        throw new ImapException(e.getMessage(), e);
      }
      return msg.getHeaders();
    }
  }

  /**
   * Returns an array of message ID numbers matching the given search
   * criteria string.
   *
   * @param searchCritera String representing IMAP search criteria.
   *                      Only the criteria itself should be
   *                      used.
   * @return Array of message ID integers matching the query.
   * @throws com.elrorio.inet.imap.ImapException If an IMAP error occurs.
   */
  public int[] getMessageID(String searchCritera) throws ImapException {
    synchronized (this) {
      String command = strings[47] + searchCritera;
      String results = issueCommand(command);
      String val;
      Vector tmp = new Vector();
      int beginIndex = results.indexOf(strings[48]);
      int endIndex = results.indexOf(LINE_TERMINATOR, beginIndex);
      StringTokenizer st = new StringTokenizer(
              results.substring(beginIndex, endIndex));
      // Skip over first token.
      st.nextToken();
      while (st.hasMoreTokens()) {
        val = st.nextToken();
        tmp.add(new Integer(val));
      }

      int[] ids = null;
      if (tmp.size() != 0) {
        ids = new int[tmp.size()];
      }
      for (int i = 0; i < tmp.size(); i++) {
        ids[i] = ((Integer) tmp.elementAt(i)).intValue();
      }
      return ids;
    }
  }

  /**
   * Retrieves the message associated with the specified message number and
   * all the flags associated with that message in the currently selected
   * mailbox.
   *
   * @param messageNum Number of the desired message.
   * @return The ImapMessage object representing the message retrieved from
   *         the server.
   * @throws com.elrorio.inet.imap.ImapException If an IMAP error occurs.
   */
  public ImapMessage getMessageWithFlags(int messageNum)
          throws ImapException {

    String response = issueCommand(strings[30] +
            messageNum + strings[29]);
    EmailMessage msg = getMessage(messageNum);
    return new ImapMessage(msg, messageNum, response);
  }

  /**
   * Gets messages with the given message ID numbers.
   *
   * @param ids The message's ID associated with an array.
   * @return An enumeration of EmailMessage objects that represent the messages.
   * @throws com.elrorio.inet.imap.ImapException If the ID specified is invalid
   *                                            or belongs to a message that does not exist on the server.
   */
  public Enumeration getMessages(int[] ids) throws ImapException {
    synchronized (this) {
      Vector tmp = new Vector();
      if (ids != null) {
        for (int i = 0; i < ids.length; i++) {
          tmp.add(getMessage(ids[i]));
        }
      }
      return tmp.elements();
    }
  }

  /**
   * Search for and retrieve messages matching the given search criteria.
   *
   * @param searchCriteria String representing IMAP search criteria.
   *                       Only the criteria itself should be used.
   * @return Enumeration of EmailMessage objects matching the search criteria.
   * @throws com.elrorio.inet.imap.ImapException If an IMAP error occurs.
   */
  public Enumeration getMessages(String searchCriteria)
          throws ImapException {
    return getMessages(getMessageID(searchCriteria));
  }

  /**
   * Download all messages in the currently selected mailbox.
   *
   * @return An enumeration of EmailMessage objects that represent the messages.
   * @throws com.elrorio.inet.imap.ImapException If an IMAP error occurs.
   */
  public Enumeration getMessages() throws ImapException {
    synchronized (this) {
      Vector messages = new Vector();
      int msgs = getMessageCount();
      for (int i = 1; i <= msgs; i++) {
        messages.addElement(getMessage(i));
      }
      return messages.elements();
    }
  }

  /**
   * Retrieves the specified array of messages and all the flags associated
   * with each message from the currently selected mailbox.
   *
   * @param ids The IDs of the messages to download.
   * @return An enumeration of ImapMessage objects that represent the messages.
   * @throws com.elrorio.inet.imap.ImapException If an IMAP error occurs.
   */
  public Enumeration getMessagesWithFlags(int[] ids)
          throws ImapException {
    synchronized (this) {
      Vector tmp = new Vector();
      if (ids != null) {
        for (int i = 0; i < ids.length; i++) {
          tmp.add(getMessageWithFlags(ids[i]));
        }
      }
      return tmp.elements();
    }
  }

  /**
   * Download the set of messages matching the given search criteria and
   * retrieves all the flags associated with each message.
   *
   * @param searchCriteria String representing IMAP search criteria.
   *                       Only the criteria itself should be used.
   * @return Enumeration of ImapMessage objects matching the search criteria.
   * @throws com.elrorio.inet.imap.ImapException If an IMAP error occurs.
   */
  public Enumeration getMessagesWithFlags(String searchCriteria)
          throws ImapException {
    return getMessagesWithFlags(getMessageID(searchCriteria));
  }

  /**
   * Download all messages and their associated flags in the currently selected
   * mailbox.
   *
   * @return An enumeration of ImapMessage objects that represent the messages.
   * @throws com.elrorio.inet.imap.ImapException If an IMAP error occurs.
   */
  public Enumeration getMessagesWithFlags() throws ImapException {
    synchronized (this) {
      Vector messages = new Vector();
      int msgs = getMessageCount();
      for (int i = 1; i <= msgs; i++) {
        messages.addElement(getMessageWithFlags(i));
      }
      return messages.elements();
    }
  }

  /**
   * Returns an array of new message ID numbers in the currently selected
   * folder.
   *
   * @return Array of new message ID integers.
   * @throws com.elrorio.inet.imap.ImapException If an IMAP error occurs.
   */
  public int[] getNewMessageID() throws ImapException {
    return getMessageID(strings[46]);
  }

  /**
   * Download all new messages in the currently selected mailbox.
   *
   * @return An enumeration of EmailMessage objects that represent the messages.
   * @throws com.elrorio.inet.imap.ImapException If an IMAP error occurs.
   */
  public Enumeration getNewMessages() throws ImapException {
    return getMessages(getNewMessageID());
  }

  /**
   * Download the set of new messages and retrieves all the flags associated
   * with each message.
   *
   * @return Enumeration of ImapMessage objects that represent the messages.
   * @throws com.elrorio.inet.imap.ImapException If an IMAP error occurs.
   */
  public Enumeration getNewMessagesWithFlags() throws ImapException {
    return getMessagesWithFlags(getNewMessageID());
  }

  /**
   * Sets the password for the Imap instance.
   *
   * @param password The password associated with the specified user name.
   */
  public void setPassword(String password) {
    this.password = password;
  }

  /**
   * Sets the target IMAP server port number.
   *
   * @param port The IMAP server connection port.
   */
  public void setPort(int port) {
    this.port = port;
  }

  /**
   * Returns the target IMAP server port number.
   *
   * @return The target IMAP server port number.
   */
  public int getPort() {
    return port;
  }

  /**
   * Changes the timeout value for reading from a server.
   *
   * @param timeout Timeout value in milliseconds.
   * @see com.elrorio.inet.util.Timeout
   */
  public void setReadTimeout(int timeout) {
    readTimeout = timeout;
  }

  /**
   * Returns the timeout value for reading from a server.
   *
   * @return Timeout value in milliseconds.
   * @see com.elrorio.inet.util.Timeout
   */
  public int getReadTimeout() {
    return readTimeout;
  }

  /**
   * Changes the timeout value for all operations.
   *
   * @param timeout Timeout value in milliseconds.
   * @see com.elrorio.inet.util.Timeout
   */
  public void setTimeout(int timeout) {
    this.timeout = timeout;
    setConnectTimeout(timeout);
    setReadTimeout(timeout);
  }

  /**
   * Returns the timeout value for all operations.
   *
   * @return Timeout value in milliseconds.
   * @see com.elrorio.inet.util.Timeout
   */
  public int getTimeout() {
    return timeout;
  }

  /**
   * Returns the UID of a message.
   *
   * @param id The message to be fetched.
   * @return UID of the specified message ID.
   * @throws com.elrorio.inet.imap.ImapException If an IMAP error occurs.
   */
  public int getUid(int id) throws ImapException {
    String response, uid;
    try {
      response = issueCommand(strings[31] + id);
      StringTokenizer st = new StringTokenizer(response);
      st.nextToken();
      st.nextToken();
      uid = st.nextToken();

      return Integer.parseInt(uid);
    } catch (Exception e) {
      throw new ImapException(e.getMessage(), e);
    }
  }

  /**
   * Returns the UIDs of a series of messages.
   *
   * @param msgStart The first message in the series.
   * @param msgEnd   The last message in the series.
   * @return UIDs corresponding to a range of message ID numbers.
   * @throws ImapException If the specified message IDs or UIDs are invalid.
   */
  public int[] getUid(int msgStart, int msgEnd)
          throws ImapException {
    String response;
    int[] uid;
    try {
      response = issueCommand(strings[31] +
              msgStart + "" + msgEnd);
      StringTokenizer st = new StringTokenizer(response);
      Vector v = new Vector();
      st.nextToken();
      st.nextToken();
      while (st.hasMoreElements()) {
        v.addElement(new Integer(st.nextToken()));
      }
      uid = new int[v.size()];
      for (int i = 0; i < v.size(); i++) {
        uid[i] = ((Integer) v.elementAt(i)).intValue();
      }
    } catch (Exception e) {
      throw new ImapException(e.getMessage(), e);
    }
    return uid;
  }

  /**
   * Sets the target IMAP server user name.
   *
   * @param username The user name to use on the host to retrieve messages.
   */
  public void setUsername(String username) {
    this.username = username;
  }

  /**
   * Returns the target IMAP server user name.
   *
   * @return The user name for the target IMAP server.
   */
  public String getUsername() {
    return username;
  }

  /**
   * Registers a listener instance that will receive notifications about certain
   * events occurring during a connection.
   *
   * @param l The ImapListener implementation to add.
   * @see com.elrorio.inet.imap.ImapListener
   */
  public synchronized void addImapListener(ImapListener l) {
    // Add listener to listener list.
    imapListeners.addElement(l);
  }

  /**
   * Set authentication info for connecting the proxy server.
   * @param username proxy user name
   * @param password proxy password
   */
  public void setProxyAuthentication(String username, String password) {
    proxyUser = username;
    proxyPassword = password;
  }

  /**
   * Set the host and port for connecting to the proxy server.
   * @param host proxy host name
   * @param port proxy port
   */
  public void setProxyHost(String host, int port) {
    proxyHost = host;
    proxyPort = port;
  }

  /**
   * Set the type of proxy being used.
   * @param type the proxy type
   */
  public void setProxyType(String type) {
    proxyType = type;
  }

  /**
   * Set all proxy parameters to their default values.
   */
  public void clearProxySettings() {
    setProxyAuthentication(null, null);
    setProxyHost(null, DEFAULT_PROXY_PORT);
    setProxyType(DEFAULT_PROXY_TYPE);
  }

  /**
   * Appends the given set of messages to the specified mailbox. The messages
   * are added in the order that they appear in the given set.
   *
   * @param mailbox  The name of the mailbox to which the messages are to be added.
   * @param messages Enumeration of messages to append.
   * @throws com.elrorio.inet.imap.ImapException If an IMAP error occurs.
   */
  public void append(String mailbox, Enumeration messages)
          throws ImapException {
    synchronized (this) {
      while (messages.hasMoreElements()) {
        append(mailbox, (EmailMessage) messages.nextElement());
      }
    }
  }

  /**
   * Appends the specified message as the last message in the specified mailbox.
   *
   * @param mailbox The name of the mailbox to which the messages are to be added.
   * @param message Message to append to the mailbox.
   * @throws com.elrorio.inet.imap.ImapException If an IMAP error occurs.
   */
  public void append(String mailbox, EmailMessage message)
          throws ImapException {
    String response, sequence = "" + commandCounter++;
    StringBuffer buffer = new StringBuffer();
    mailbox = quoteIfSpaced(mailbox);
    try {
      byte[] data = message.getMessage();
      String command = sequence + " " + strings[34] +
              mailbox + strings[33] + data.length + "";
      output.write((command + LINE_TERMINATOR).getBytes());
      output.flush();

      debug(strings[7] + command);
      fireImapCommand(command);
      response = readLine(input);
      buffer.append(response + LINE_TERMINATOR);
      if (response.startsWith(sequence + strings[3]) ||
              response.startsWith(sequence + strings[6])) {
        throw new ImapException(response);
      }

      debug(strings[1] + response);
      output.write(data);
      output.write(LINE_TERMINATOR.getBytes());
      output.flush();

      response = readLine(input);
      buffer.append(response + LINE_TERMINATOR);
      if (response.startsWith(sequence + strings[3]) ||
              response.startsWith(sequence + strings[6])) {
        throw new ImapException(response);
      }

      debug(strings[1] + response);
      fireImapResponse(buffer.toString());
    } catch (Exception e) {
      throw new ImapException(e.getMessage(), e);
    }
  }

  /**
   * Connects to the target IMAP server and logs the user on.
   *
   * @throws com.elrorio.inet.imap.ImapException If the login fails.
   */
  public void connect() throws ImapException {
    synchronized (this) {
      if (isConnected()) {
        throw new ImapException(strings[43]
                + hostname + "" + port);
      }
      try {
        if (proxyHost == null) {
          socket = TimedSocket.getSocket(hostname, port, connectTimeout);
        } else {
          socket = TimedSocket.getSocket(hostname, port, connectTimeout,
                  proxyHost, proxyPort, proxyUser, proxyPassword, proxyType);
        }
        // Set timeout for all future socket operations.
        if (readTimeout > 0) {
          socket.setSoTimeout(readTimeout);
        }
        input = new BufferedInputStream(socket.getInputStream());
        output = new BufferedOutputStream(socket.getOutputStream());
        fireImapConnected(hostname);
      } catch (UnknownHostException uhe) {
        throw new ImapException(strings[44] +
                hostname, uhe);
      } catch (IOException e) {
        throw new ImapException(e.toString(), e);
      }
      try {
        // Read server welcome.
        String line = readLine(input);
        debug(strings[1] + line);

        switch (authMode) {
          case AUTH_CRAM_MD5:
            loginCRAMMD5();
            break;
          default:
            loginPASS();
        }

        // Open the initial mailbox.
        issueCommand(strings[42]);
        currentMailbox = strings[45];

      } catch (IOException e) {
        throw new ImapException(e.getMessage(), e);
      } catch (ImapException e) {
        try {
          socket.close();
        } catch (IOException e2) {
        }
        this.input = null;
        this.output = null;
        this.socket = null;
        throw e;
      }
    }
  }

  /**
   * Creates a new mailbox with the specified name.
   *
   * @param name The name of the new mailbox.
   * @throws com.elrorio.inet.imap.ImapException If the name is invalid or if another
   *                                            mailbox with the same name already exists on the server.
   */
  public void createMailbox(String name) throws ImapException {
    name = quoteIfSpaced(name);
    issueCommand(strings[0]
            + name);
  }

  /**
   * Deletes the specified mailbox.
   *
   * @param name The name of the mailbox to delete.
   * @throws com.elrorio.inet.imap.ImapException If the specified mailbox does not
   *                                            exist or if the mailbox was opened by another IMAP session.
   */
  public void deleteMailbox(String name) throws ImapException {
    name = quoteIfSpaced(name);
    issueCommand(strings[23] + name);
  }

  /**
   * Marks as deleted the specified message in the currently selected
   * mailbox. This does not physically remove the message from the mailbox;
   * however, the appropriate flag is set in the message status that indicates
   * that it is deleted, and can be expunged with the {@link #expunge()}
   * command or when the mailbox is closed.
   *
   * @param num Number of the message to delete.
   * @throws com.elrorio.inet.imap.ImapException If the specified message does not
   *                                            exist in the current mailbox.
   */
  public void deleteMessage(int num) throws ImapException {
    store(num, FLAG_MODE_ADD, FLAG_DELETED);
  }

  /**
   * Marks as deleted the specified messages in the currently selected
   * mailbox. This does not physically remove any messages from the mailbox;
   * however, the appropriate flag is set in each message's status that
   * indicates that it is deleted, and can be expunged with the
   * {@link #expunge()} command or when the mailbox is closed.
   *
   * @param msgStart The first message in a sequence of messages to delete.
   * @param msgEnd   The last message in a sequence of messages to delete.
   * @throws com.elrorio.inet.imap.ImapException If the specified messages do not
   *                                            exist in the current mailbox.
   */
  public void deleteMessages(int msgStart, int msgEnd)
          throws ImapException {
    store(msgStart, msgEnd, FLAG_MODE_ADD, FLAG_DELETED);
  }

  /**
   * Closes the session with the current server.
   *
   * @throws com.elrorio.inet.imap.ImapException If an IMAP error occurs.
   */
  public void disconnect() throws ImapException {
    if (isConnected()) {
      try {
        issueCommand(strings[25]);
        issueCommand(strings[24]);
        socket.close();
      } catch (IOException e) {
      } finally {
        input = null;
        output = null;
        socket = null;
        fireImapDisconnected(hostname);
      }
    }
  }

  /**
   * Permanently removes any messages in the currently selected mailbox marked
   * as deleted.
   *
   * @throws com.elrorio.inet.imap.ImapException If an IMAP error occurs.
   */
  public void expunge() throws ImapException {
    issueCommand(strings[41]);
  }

  /**
   * Issues a literal IMAP command to the server of the type not handled by
   * other Imap methods.
   *
   * @param command String representing the command name and associated arguments.
   *                This should exclude the sequence number and trailing line terminator.
   * @return The response lines returned by the server, excluding the final tagged line.
   * @throws com.elrorio.inet.imap.ImapException If an IMAP error occurs.
   */
  public String issueCommand(String command) throws ImapException {
    StringBuffer buff = new StringBuffer();
    String answer = null;
    // Create request tag and issue command.
    String sequence = "" + (commandCounter++);
    command = sequence + " " + command;
    synchronized (this) {

      if (!isConnected()) {
        throw new ImapException(strings[5]);
      }
      try {
        output.write((command + LINE_TERMINATOR).getBytes());
        output.flush();
      } catch (IOException ie) {
        throw new ImapException(ie.getMessage(), ie);
      }

      fireImapCommand(command);
      debug(strings[7] + command);

      try {
        answer = readLine(input);
        buff.append(answer);
        buff.append(LINE_TERMINATOR);
        debug(strings[1] + answer);
      } catch (IOException ie) {
        throw new ImapException(ie.getMessage(), ie);
      }

      if ((answer.startsWith(sequence + strings[3]) ||
              answer.startsWith(sequence + strings[6]))) {
        throw new ImapException(answer);
      }

      // Loop until last line returned by server reached.
      while (!answer.startsWith(sequence + strings[2])
              && !answer.trim().equals("")) {
        try {
          answer = readLine(input);
          debug(strings[1] + answer);
          if (!answer.startsWith(sequence + strings[2])) {
            buff.append(answer);
            buff.append(LINE_TERMINATOR);
          }
        } catch (IOException ile) {
          throw new ImapException(strings[19] +
                  ile.toString());
        }
      }
      fireImapResponse(buff.toString());
      return buff.toString();
    }
  }

  /**
   * Unregisters a listener that was receiving event notifications about certain
   * events occurring during a connection.
   *
   * @param l Listener instance.
   * @see com.elrorio.inet.imap.ImapListener
   */
  public synchronized void removeImapListener(ImapListener l) {
    // Remove listener from list.
    imapListeners.removeElement(l);
  }

  /**
   * Changes the name of an existing mailbox.
   *
   * @param oldName Old name of the mailbox.
   * @param newName New name for the mailbox.
   * @throws com.elrorio.inet.imap.ImapException If the old mailbox name does not
   *                                            exist, or if the new name already exists.
   */
  public void renameMailbox(String oldName, String newName)
          throws ImapException {
    oldName = quoteIfSpaced(oldName);
    newName = quoteIfSpaced(newName);
    issueCommand(strings[40]
            + oldName + " " + newName);
  }

  /**
   * Selects the mailbox specified by name as the current mailbox.
   *
   * @param mb The name of the mailbox to select.
   * @throws com.elrorio.inet.imap.ImapException If the mailbox does not exist on
   *                                            the selected server.
   */
  public void selectMailbox(String mb) throws ImapException {
    synchronized (this) {
      issueCommand(strings[35] + quoteIfSpaced(mb));
      currentMailbox = mb;
    }
  }

  /**
   * Sets the specified flag to the indicated mode in the specified message.
   *
   * @param msgNum Number of the target message.
   * @param mode   The manner in which the flag is to be changed. The following
   *               integer constants are valid values for this argument.
   *               <p/>
   *               <ul>
   *               <li> <i>FLAG_MODE_REPLACE</i> - Clear old flags and replaces
   *               with the new flags.</li>
   *               <li> <i>FLAG_MODE_ADD</i> - Adds the specified flag.</li>
   *               <li> <i>FLAG_MODE_DELETE</i> - Removes the flag.</li>
   *               </ul>
   * @param flag   The flag to manipulate. This should be one of the
   *               following flag integer constants:
   *               <p/>
   *               <ul>
   *               <li> <i>FLAG_SEEN</i> -
   *               \Seen (message has been read)</li>
   *               <li> <i>FLAG_ANSWERED</i> -
   *               \Answered (message has been answered)</li>
   *               <li> <i>FLAG_FLAGGED</i> -
   *               \Flagged (message is "flagged" for urgent/special attention)</li>
   *               <li> <i>FLAG_DELETED</i> -
   *               \Deleted (message is selected for removal by the next EXPUNGE) </li>
   *               <li> <i>FLAG_DRAFT</i> -
   *               \Draft (message has not completed composition)</li>
   *               <li> <i>FLAG_RECENT</i> -
   *               \Recent ( message has been delivered to the mail box since the
   *               last time the mailbox was selected)</li>
   *               </ul>
   * @throws com.elrorio.inet.imap.ImapException If the flag specified is not
   *                                            valid, or if the mode does not exist.
   */
  public void store(int msgNum, int mode, int flag)
          throws ImapException {
    store(msgNum, msgNum, mode, flag);
  }

  /**
   * Sets the specified flag to the indicated mode in the specified message
   * range.
   *
   * @param msgStart The first message in a sequence of messages to modify.
   * @param msgEnd   The last message in a sequence of messages to modify.
   * @param mode     The manner in which the flag is to be changed. The following
   *                 integer constants are valid values for this argument.
   *                 <p/>
   *                 <ul>
   *                 <li> <i>FLAG_MODE_REPLACE</i> - Clear old flags and replaces
   *                 with the new flags.</li>
   *                 <li> <i>FLAG_MODE_ADD</i> - Adds the specified flag.</li>
   *                 <li> <i>FLAG_MODE_DELETE</i> - Removes the flag.</li>
   *                 </ul>
   * @param flag     The flag to manipulate. Use the following integer
   *                 constants to refer to the desired flag.
   *                 <p/>
   *                 <ul>
   *                 <li> <i>FLAG_SEEN</i> -
   *                 \Seen (message has been read)</li>
   *                 <li> <i>FLAG_ANSWERED</i> -
   *                 \Answered (message has been answered)</li>
   *                 <li> <i>FLAG_FLAGGED</i> -
   *                 \Flagged (message is "flagged" for urgent/special attention)</li>
   *                 <li> <i>FLAG_DELETED</i> -
   *                 \Deleted (message is selected for removal by the next EXPUNGE) </li>
   *                 <li> <i>FLAG_DRAFT</i> -
   *                 \Draft (message has not completed composition)</li>
   *                 <li> <i>FLAG_RECENT</i> -
   *                 \Recent ( message has been delivered to the mail box since the
   *                 last time the mailbox was selected)</li>
   *                 </ul>
   * @throws com.elrorio.inet.imap.ImapException If the flag specified is not
   *                                            valid, or if the mode does not exist.
   */
  public void store(int msgStart, int msgEnd, int mode, int flag)
          throws ImapException {
    StringBuffer buff = new StringBuffer();
    // Reject a range whose start exceeds its end.
    if (msgStart > msgEnd) {
      throw new ImapException(strings[13]);
    }
    // Set message sequence.
    if (msgStart == msgEnd) {
      buff.append(strings[16] + msgStart);
    } else {
      buff.append(strings[16] +
              msgStart + "" + msgEnd);
    }

    // Set mode.
    try {
      buff.append(" " + flagStoreModes[mode]);
    } catch (ArrayIndexOutOfBoundsException ae) {
      throw new ImapException(strings[18]
              + mode + strings[17]);
    }
    // Set flag name.
    try {
      buff.append(strings[14]
              + flagNames[flag] + "");
    } catch (ArrayIndexOutOfBoundsException ae) {
      throw new ImapException(strings[15]
              + flag + strings[17]);
    }
    // Send constructed request.
    issueCommand(buff.toString());
  }

  /**
   * Prints the given string to the debug stream when debugging is enabled,
   * masking the last token of matching five-token lines.
   */
  protected void debug(String s) {
    if (debugEnabled) {
      if (s.indexOf(strings[28]) != -1
              && s.startsWith(strings[26])) {
        StringTokenizer st = new StringTokenizer(s);
        if (st.countTokens() == 5) {
          String tag = st.nextToken();
          String command = st.nextToken();
          String firstArg = st.nextToken();
          String secondArg = st.nextToken();
          debugStream.println(tag + " " + command + " " + firstArg + " " +
                  secondArg + strings[27]);
        } else {
          debugStream.println(s);
        }
      } else {
        debugStream.println(s);
      }
    }
  }

  /**
   * Fires an ImapEvent with command information.
   *
   * @param command The command String representing an IMAP command.
   */
  protected void fireImapCommand(String command) {
    Vector listeners = new Vector();
    ImapCommandEvent event = new ImapCommandEvent(this, command);
    // Create local copy of all listeners.
    synchronized (this) {
      listeners = (Vector) imapListeners.clone();
    }
    // Send the commandSent event to all listeners.
    int i = 0;
    while (i < listeners.size()) {
      ((ImapListener) listeners.elementAt(i)).commandSent(event);
      i++;
    }
  }

  /**
   * Fires an ImapEvent to indicate a connection has been made.
   *
   * @param hostName Host name of the connection target IMAP server.
   */
  protected void fireImapConnected(String hostName) {
    Vector listeners = new Vector();
    ImapConnectedEvent event = new ImapConnectedEvent(this, hostName);
    // Create local copy of all listeners.
    synchronized (this) {
      listeners = (Vector) imapListeners.clone();
    }
    // Send the connected event to all listeners.
    int i = 0;
    while (i < listeners.size()) {
      ((ImapListener) listeners.elementAt(i)).connected(event);
      i++;
    }
  }

  /**
   * Fires an ImapEvent to indicate a dropped connection.
   *
   * @param hostName Host name of the connection target IMAP server.
   */
  protected void fireImapDisconnected(String hostName) {
    Vector listeners = new Vector();
    ImapDisconnectedEvent event =
            new ImapDisconnectedEvent(this, hostName);
    // Create local copy of all listeners.
    synchronized (this) {
      listeners = (Vector) imapListeners.clone();
    }
    // Send the disconnected event to all listeners.
    int i = 0;
    while (i < listeners.size()) {
      ((ImapListener) listeners.elementAt(i)).disconnected(event);
      i++;
    }
  }

  /**
   * Fires an ImapEvent to indicate message retrieval progress.
   *
   * @param msgNum  Message number for which progress is being reported.
   * @param current Current position in the message download.
   * @param total   Total number of bytes to download.
   */
  protected void fireImapMessageProgress(int msgNum, long current,
                                         long total) {
    Vector listeners = new Vector();
    ImapMessageProgressEvent event =
            new ImapMessageProgressEvent(this, msgNum, current, total);
    // Create local copy of all listeners.
    synchronized (this) {
      listeners = (Vector) imapListeners.clone();
    }
    // Send the progress event to all listeners.
    int i = 0;
    while (i < listeners.size()) {
      ((ImapListener) listeners.elementAt(i)).progress(event);
      i++;
    }
  }

  /**
   * Fires an ImapEvent to indicate a mail message has been retrieved.
   *
   * @param msg EmailMessage object representing the retrieved message.
   */
  protected void fireImapMessageRetrieved(EmailMessage msg) {
    Vector listeners = new Vector();
    ImapMessageEvent event = new ImapMessageEvent(this, msg);
    // Create local copy of all listeners.
    synchronized (this) {
      listeners = (Vector) imapListeners.clone();
    }
    // Send the messageRetrieved event to all listeners.
    int i = 0;
    while (i < listeners.size()) {
      ((ImapListener) listeners.elementAt(i)).messageRetrieved(event);
      i++;
    }
  }

  /**
   * Fires an ImapEvent to indicate an Imap response.
   *
   * @param response String response returned from the server.
   */
  protected void fireImapResponse(String response) {
    Vector listeners = new Vector();
    ImapResponseEvent event = new ImapResponseEvent(this, response);
    // Create local copy of all listeners.
    synchronized (this) {
      listeners = (Vector) imapListeners.clone();
    }
    // Send the response event to all listeners.
    int i = 0;
    while (i < listeners.size()) {
      ((ImapListener) listeners.elementAt(i)).responseReceived(event);
      i++;
    }
  }

  /**
   * Logs into a server using CRAM-MD5 authentication.
   */
  protected void loginCRAMMD5() throws ImapException {
    String sequence;
    String response;
    StringBuffer buff = new StringBuffer();
    // Create request tag and issue command.
    sequence = "" + (commandCounter++);
    String command = sequence + " " + strings[20];
    synchronized (this) {
      String answer = null;
      // Error response, reported once the exchange has completed.
      String error = null;

      if (!isConnected()) {
        throw new ImapException(strings[5]);
      }
      try {
        output.write((command + LINE_TERMINATOR).getBytes());
        output.flush();
      } catch (IOException ie) {
        throw new ImapException(ie.getMessage(),
                ie);
      }

      fireImapCommand(command);
      debug(strings[7] + command);

      try {
        answer = readLine(input);
        if (answer.startsWith(sequence + strings[3]) ||
                answer.startsWith(sequence + strings[6])) {
          error = answer;
        }
        debug(strings[1] + answer);
        //get the tokens and the challenge
        StringTokenizer st1 = new StringTokenizer(answer);
        //skip the first token.
        st1.nextToken();
        String challenge = st1.nextToken();

        //generate the key for the hmac-md5
        String key = password;
        //base-64 string
        Base64 base64 = new Base64();
        //get the challenge in plain text.
        byte[] b = base64.decode(challenge.toCharArray());

        //parse the text of the challenge
        response = new String(b);
        MD5 m = new MD5(response, key);
        //generate the reply to be sent to the server.
        String clientResponse = username + " " + m.getHash();
        //encode the reply.
        char[] c = base64.encode(clientResponse.getBytes());
        String encodedClientResponse = new String(c);

        debug(strings[7] + encodedClientResponse);

        output.write((encodedClientResponse + LINE_TERMINATOR).getBytes());
        output.flush();
        response = readLine(input);

        debug(response);
        if (response.startsWith(sequence + strings[3]) ||
                response.startsWith(sequence + strings[6])) {
          error = response;
        }
      } catch (IOException ile) {
        throw new ImapException(strings[21], ile);
      }
      if (error != null) {
        throw new ImapException(error);
      }
      // Loop until last line returned by server reached.
      while (!response.startsWith(sequence + strings[2])) {
        try {
          response = readLine(input);
          debug(strings[1] + response);
          buff.append(response);
          buff.append(LINE_TERMINATOR);
        } catch (IOException ile) {
          throw new ImapException(strings[19] +
                  ile.toString());
        }
      }
      fireImapResponse(buff.toString());
    }
  }

  /**
   * Logs into a server by issuing a simple, plaintext username and password.
   */
  protected void loginPASS() throws ImapException {
    // Send the user name and password.
    issueCommand(strings[22] +
            toQuotedString(username) + " " + toQuotedString(password));
  }

  /**
   * Formats the given value as an IMAP quoted string, escaping backslashes
   * and double quotes. Line breaks cannot appear in a quoted string.
   */
  private static String toQuotedString(String value) throws ImapException {
    String s = String.valueOf(value);
    StringBuffer buf = new StringBuffer(s.length() + 2);
    buf.append('"');
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == CR || c == LF) {
        throw new ImapException("Line break not allowed in login credentials");
      }
      if (c == '\\' || c == '"') {
        buf.append('\\');
      }
      buf.append(c);
    }
    buf.append('"');
    return buf.toString();
  }


  /**
   * Reads a single line from the input stream.
   */
  protected static String readLine(InputStream is) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    int i;
    while ((i = is.read()) != LF && i != -1) {
      if (i != CR) {
        out.write((byte) i);
      }
    }
    return out.toString();
  }

  /**
   * Parses the given response for data specified by the given keyword. The
   * requested data must be enclosed in parentheses.
   * <p/>
   *
   * @param keyword  The keyword associated with the requested data.
   * @param response String containing the response.
   * @return Data requested in the response string.
   */
  private static String parseParenthesizedData(String keyword,
                                               String response) {
    String result = null;
    if (response.indexOf(keyword) != -1) {
      int start = response.indexOf('(');
      int end = response.indexOf(')', start + 1);
      if (start != -1 && end > start) {
        result = response.substring(start + 1, end);
      }
    }
    return result;
  }

  /**
   * Wraps the given string if it includes spaces. If there are no spaces in
   * the string, it is returned without modification.
   */
  private static String quoteIfSpaced(String s) {
    if (s.indexOf(" ") != -1) {
      return "" + s + "";
    } else {
      return s;
    }
  }

  private static char[] toXorBuffer(String value) {
    char[] xorBuffer = value.toCharArray();
    if (xorBuffer.length < 2) {
      xorBuffer[0] ^= 6;
    }
    return xorBuffer;
  }

  private static String xorToString(char[] xorBuffer) {
    for (int ii = 0, length = xorBuffer.length; length > ii; ++ii) {
      xorBuffer[ii] ^= (ii % 5) == 0 ? 35 : (ii % 5) == 1 ? 90
              : (ii % 5) == 2 ? 68 : (ii % 5) == 3 ? 45 : 6;
    }
    return new String(xorBuffer).intern();
  }

  static {
    strings = new String[]{
          xorToString(toXorBuffer("")), //0
          xorToString(toXorBuffer("")), //1
          xorToString(toXorBuffer("")), //2
          xorToString(toXorBuffer("")), //3
          xorToString(toXorBuffer("")), //4
          xorToString(toXorBuffer("")), //5
          xorToString(toXorBuffer("")), //6
          xorToString(toXorBuffer("")), //7
          xorToString(toXorBuffer("")), //8
          xorToString(toXorBuffer("")), //9
          xorToString(toXorBuffer("")), //10
          xorToString(toXorBuffer("")), //11
          xorToString(toXorBuffer("")), //12
          xorToString(toXorBuffer("")), //13
          xorToString(toXorBuffer("")), //14
          xorToString(toXorBuffer("")), //15
          xorToString(toXorBuffer("")), //16
          xorToString(toXorBuffer("")), //17
          xorToString(toXorBuffer("")), //18
          xorToString(toXorBuffer("")), //19
          xorToString(toXorBuffer("")), //20
          xorToString(toXorBuffer("")), //21
          xorToString(toXorBuffer("")), //22
          xorToString(toXorBuffer("")), //23
          xorToString(toXorBuffer("")), //24
          xorToString(toXorBuffer("")), //25
          xorToString(toXorBuffer("")), //26
          xorToString(toXorBuffer("")), //27
          xorToString(toXorBuffer("")), //28
          xorToString(toXorBuffer("")), //29
          xorToString(toXorBuffer("")), //30
          xorToString(toXorBuffer("")), //31
          xorToString(toXorBuffer("")), //32
          xorToString(toXorBuffer("")), //33
          xorToString(toXorBuffer("")), //34
          xorToString(toXorBuffer("")), //35
          xorToString(toXorBuffer("")), //36
          xorToString(toXorBuffer("")), //37
          xorToString(toXorBuffer("")), //38
          xorToString(toXorBuffer("")), //39
          xorToString(toXorBuffer("")), //40
          xorToString(toXorBuffer("")), //41
          xorToString(toXorBuffer("")), //42
          xorToString(toXorBuffer("")), //43
          xorToString(toXorBuffer("")), //44
          xorToString(toXorBuffer("")), //45
          xorToString(toXorBuffer("")), //46
          xorToString(toXorBuffer("")), //47
          xorToString(toXorBuffer("")), //48
       };
  }
}
