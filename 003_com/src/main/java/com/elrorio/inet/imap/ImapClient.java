package com.elrorio.inet.imap;

import com.elrorio.inet.MimeMessage;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.util.Base64;
import com.elrorio.inet.util.MD5;
import com.elrorio.inet.util.TimedSocket;
import com.elrorio.util.LicenseValidator;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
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
 * <p><b>IMAP server interaction class.</b>
 * An IMAP connection has five possible states. When a connection is first opened, it is
 * in the NON-AUTHENTICATED state, in which the client MUST supply authentication credentials
 * before most commands will be permitted. After identifying itself to the server, the client
 * is in the AUTHENTICATED state, in which messages may be accessed. One of several commands
 * that selects a mailbox will put the connection in the SELECTED state, in which message
 * access and mailbox manipulation takes place.</p>
 * <p/>
 * <p>Example:<BR>
 * <PRE>
 * ImapClient myClient = new ImapClient("server", "user", "password");
 * myClient.connect();
 * myClient.disconnect();</PRE>
 * </p>
 * @see MimeMessage
 * @see MimeHeader
 */
public class ImapClient implements Serializable {
    /**
     * IMAP socket input stream.
     */
    protected transient BufferedInputStream input;
    /**
     * IMAP socket output stream.
     */
    protected transient BufferedOutputStream output;
    /**
     * List of IMAP client listeners.
     */
    protected transient Vector listeners = new Vector();
    /**
     * The current mailbox or folder.
     */
    protected String mailbox = "";

    // Default values
    protected String host = "";
    protected String password = "";
    protected String username = "";
    /**
     * The authentication method used to access the IMAP server.
     */
    protected int authMethod = AUTH_PLAIN;
    /**
     * The socket timeout.
     */
    protected int timeout = 30000;
    /**
     * The IMAP port to use.
     */
    protected int port = 143;
    /**
     * The socket read timeout.
     */
    protected int soTimeout = 30000;
    /**
     * The socket default timeout.
     */
    protected int defaultTimeout = 30000;
    /**
     * Generic log output stream.
     */
    private transient PrintStream log = System.out;
    /**
     * Socket used in IMAP client-server communications.
     */
    private transient Socket socket;
    /**
     * Debug flag for enabling debug logging.
     */
    private boolean debug = false;
    /**
     * The purge flag. Indicates whether or not messages should be deleted after retrieval.
     */
    private boolean deleteOnFetch;
    /**
     * Counter used to tag IMAP commands.
     */
    private int tagCounter = 0;
    // Default values for proxy parameters
    private static final int defaultProxyPort = 1080;
    private static final String defaultProxyType;
    private String proxyHost = null;
    private int proxyPort = defaultProxyPort;
    private String proxyUser = null;
    private String proxyPassword = null;
    private String proxyType = defaultProxyType;
    private static final byte carriageReturn = (byte) '\r';
    private static final byte lineFeed = (byte) '\n';

    public static final int OPEN_READ_ONLY = 0;
    public static final int OPEN_READ_WRITE = 1;
    /**
     * Plain login authentication.
     */
    public static final int AUTH_PLAIN = 0;
    /**
     * CRAM-MD5 challenge/response authentication.
     */
    public static final int AUTH_CRAM_MD5 = 1;
    public static final int AUTH_LOGIN = 2;

    private static final String messages[];
    private static final String crlf;

    static {
        crlf = decodeString(xorChars(""));
        defaultProxyType = decodeString(xorChars(""));
        String tmpMessages[] = new String[49];
        tmpMessages[0] = decodeString(xorChars(""));
        tmpMessages[1] = decodeString(xorChars(""));
        tmpMessages[2] = decodeString(xorChars(""));
        tmpMessages[3] = decodeString(xorChars(""));
        tmpMessages[4] = decodeString(xorChars(""));
        tmpMessages[5] = decodeString(xorChars(""));
        tmpMessages[6] = decodeString(xorChars(""));
        tmpMessages[7] = decodeString(xorChars(""));
        tmpMessages[8] = decodeString(xorChars(""));
        tmpMessages[9] = decodeString(xorChars(""));
        tmpMessages[10] = decodeString(xorChars(""));
        tmpMessages[11] = decodeString(xorChars(""));
        tmpMessages[12] = decodeString(xorChars(""));
        tmpMessages[13] = decodeString(xorChars(""));
        tmpMessages[14] = decodeString(xorChars(""));
        tmpMessages[15] = decodeString(xorChars(""));
        tmpMessages[16] = decodeString(xorChars(""));
        tmpMessages[17] = decodeString(xorChars(""));
        tmpMessages[18] = decodeString(xorChars(""));
        tmpMessages[19] = decodeString(xorChars(""));
        tmpMessages[20] = decodeString(xorChars(""));
        tmpMessages[21] = decodeString(xorChars(""));
        tmpMessages[22] = decodeString(xorChars(""));
        tmpMessages[23] = decodeString(xorChars(""));
        tmpMessages[24] = decodeString(xorChars(""));
        tmpMessages[25] = decodeString(xorChars(""));
        tmpMessages[26] = decodeString(xorChars(""));
        tmpMessages[27] = decodeString(xorChars(""));
        tmpMessages[28] = decodeString(xorChars(""));
        tmpMessages[29] = decodeString(xorChars(""));
        tmpMessages[30] = decodeString(xorChars(""));
        tmpMessages[31] = decodeString(xorChars(""));
        tmpMessages[32] = decodeString(xorChars(""));
        tmpMessages[33] = decodeString(xorChars(""));
        tmpMessages[34] = decodeString(xorChars(""));
        tmpMessages[35] = decodeString(xorChars(""));
        tmpMessages[36] = decodeString(xorChars(""));
        tmpMessages[37] = decodeString(xorChars(""));
        tmpMessages[38] = decodeString(xorChars(""));
        tmpMessages[39] = decodeString(xorChars(""));
        tmpMessages[40] = decodeString(xorChars(""));
        tmpMessages[41] = decodeString(xorChars(""));
        tmpMessages[42] = decodeString(xorChars(""));
        tmpMessages[43] = decodeString(xorChars(""));
        tmpMessages[44] = decodeString(xorChars(""));
        tmpMessages[45] = decodeString(xorChars(""));
        tmpMessages[46] = decodeString(xorChars(""));
        tmpMessages[47] = decodeString(xorChars(""));
        tmpMessages[48] = decodeString(xorChars(""));
        messages = tmpMessages;
    }

    private static final String flagOps[] = {decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars(""))};
    public static final int STATE_NEW = 0;
    public static final int STATE_CONNECTED = 1;
    public static final int STATE_AUTHENTICATED = 2;
    public static final int STATE_SELECTED = 3;
    public static final int STATE_LOGOUT = 4;
    public static final int STATE_ERROR = 5;
    // Flag names
    private static final String flagNames[] = {decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars(""))};

    /**
     * <b>Default constructor</b>
     */
    public ImapClient() {
        LicenseValidator x = new LicenseValidator();
        if (!x.isLicenseValid()) {
            throw new RuntimeException(x.getMessages());
        }
    }

    /**
     * Parameterized constructor
     * @param host     the name of the host
     * @param username the username
     * @param password the password
     */
    public ImapClient(String host, String username, String password) {
        this();
        this.host = host;
        this.username = username;
        setPassword(password);
    }

    /**
     * Sets the authentication method to use when accessing the IMAP server.
     * @param authMethod the new authentication method
     */
    public void setAuthMethod(int authMethod) {
        switch (authMethod) {
            case AUTH_PLAIN:
            case AUTH_CRAM_MD5:
                this.authMethod = authMethod;
                return;
            default:
                this.authMethod = AUTH_PLAIN;
        }
    }

    /**
     * Gets the authentication method used to access the IMAP server.
     * @return the authentication method
     */
    public int getAuthMethod() {
        return authMethod;
    }

    /**
     * Sets the default client timeout
     * @param timeout the default timeout
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Returns the default timeout.
     * @return the default timeout
     */
    public int getTimeout() {
        return timeout;
    }

    /**
     * Connection status. Returns true if a connection with the server has been established.
     * @return connection status
     */
    public boolean isConnected() {
        return input == null ? false : true;
    }

    /**
     * Sets the debug flag
     * @param set debug flag
     */
    public void setDebug(boolean set) {
        debug = set;
    }

    /**
     * Gets the debug flag
     * @return debug flag
     */
    public boolean isDebug() {
        return debug;
    }

    /**
     * Sets an output stream to log debug information to
     * @param log the output stream to log to
     */
    public void setLog(PrintStream log) {
        this.log = log;
    }

    /**
     * Gets the current output stream logging debug information
     * @return output stream
     */
    public PrintStream getLog() {
        return log;
    }

    /**
     * Sets the purge flag. If this flag is turned on, messages will be deleted upon retrieval.
     * @param purge flag
     */
    public void setDeleteOnFetch(boolean purge) {
        deleteOnFetch = purge;
    }

    /**
     * Gets the purge flag.
     * @return purge flag
     */
    public boolean isDeleteOnFetch() {
        return deleteOnFetch;
    }

    /**
     * Sets the current host.
     * @param host hostname
     */
    public void setHost(String host) {
        this.host = host;
    }

    /**
     * Gets the current host
     * @return host
     */
    public String getHost() {
        return host;
    }

    /**
     * Gets a list of the subscribed folders. This method differs from {@link #listFolders()} in that it only returns the folders that are subscribed
     * to.
     * @return list of folders ({@link String})
     * @throws ImapException if IMAP exception occurs
     * @see #listFolders()
     */
    public Enumeration listSubscribedFolders() throws ImapException {
        Vector folders = new Vector();
        String response = sendCommand(messages[30]);
        StringTokenizer st = new StringTokenizer(response, crlf);
        while (st.hasMoreTokens()) {
            String folder = st.nextToken();
            if (folder != null && folder.length() > 10)
                folders.addElement(folder.substring(10));
        }
        return folders.elements();
    }

    /**
     * Gets a list of the available folders. This method differs from {@link #listSubscribedFolders()} in that it returns all the folders, not only
     * the ones subscribed to.
     * @return list of folders ({@link String})
     * @throws ImapException if IMAP exception occurs
     * @see #listSubscribedFolders()
     */
    public Enumeration listFolders() throws ImapException {
        return listFolderNames(null, null);
    }

    /**
     * Gets a list of the available folders below the given reference matching the given mailbox name.
     * @param parent  the reference name; a default is used if empty
     * @param mailbox the mailbox name
     * @return list of folders ({@link String})
     * @throws ImapException if IMAP exception occurs
     * @see #listFolders()
     */
    public Enumeration listFolderNames(String parent, String mailbox) throws ImapException {
        Vector folders = new Vector();
        if (parent == null || parent.length() == 0) parent = messages[25];
        if (mailbox == null || mailbox.length() == 0) mailbox = "";
        String cmd = messages[24] + parent + " " + mailbox;
        String response = sendCommand(cmd);
        StringTokenizer st = new StringTokenizer(response, crlf);
        while (st.hasMoreElements()) {
            int lastIndex = -1;
            String folder = st.nextToken();
            if (folder.endsWith("")) {
                char chars[] = folder.toCharArray();
                for (int i = chars.length - 2; i > 0; i--) {
                    if (chars[i] == '"') {
                        lastIndex = i;
                        break;
                    }
                }
                folder = folder.substring(lastIndex + 1, folder.length() - 1);
            } else {
                folder = folder.substring(folder.lastIndexOf(" ")).trim();
            }
            if (folder.startsWith("") && folder.endsWith(""))
                folder = folder.substring(1, folder.lastIndexOf(""));
            folders.addElement(folder);
        }
        return folders.elements();
    }

    /**
     * Fetches the message with the given number.
     * @param messageNumber the message number
     * @return the fetched message
     * @throws ImapException if IMAP exception occurs
     */
    public MimeMessage fetchMessage(int messageNumber) throws ImapException {
        MimeMessage msg;
        synchronized (this) {
            ByteArrayOutputStream output = null;
            String cmd;
            String tag = "" + tagCounter++;
            cmd = "" + tag + " " + messages[41] + messageNumber + messages[42];
            try {
                if (!isConnected())
                    throw new ImapException(messages[19]);
                this.output.write((cmd + crlf).getBytes());
                this.output.flush();
                fireSent(cmd);
                logDebug(messages[11] + cmd);
                String response = readLine(this.input);
                logDebug(messages[8] + response);
                if (response.startsWith(tag + messages[13]) || response.startsWith(tag + messages[10]))
                    throw new ImapException(response);
                while (true) {
                    if (response.startsWith(messages[43] + messageNumber + messages[44]))
                        break;
                    response = readLine(this.input);
                    logDebug(messages[8] + response);
                }
                int start = response.indexOf('{');
                int end = response.indexOf('}', start);
                int len = Integer.parseInt(response.substring(start + 1, end));
                output = new ByteArrayOutputStream();
                for (int i = 0; i < len; i++) {
                    int b = this.input.read();
                    if (b == -1)
                        throw new EOFException("Unexpected end of stream");
                    output.write((byte) b);
                    if (i != 0 && (i % 1024) == 0) fireProgress(messageNumber, i, len);
                }
                fireProgress(messageNumber, len, len);
                msg = new MimeMessage(output.toByteArray());
                fireMessageReceived(msg);
                // Advance to the end of the message
                while (true) {
                    response = readLine(this.input);
                    if (response.startsWith(tag + messages[22]))
                        break;
                }
                logDebug(messages[8] + response);
                fireReceived(response);
                if (deleteOnFetch)
                    markDeleted(messageNumber);
            } catch (Exception e) {
                throw new ImapException(e.getMessage(), e);
            }
        }
        return msg;
    }

    /**
     * Returns the total number of messages in the current mailbox.
     * @return total number of messages, or -1 if the response could not be parsed
     * @throws ImapException if IMAP exception occurs
     */
    public int getMessageCount() throws ImapException {
        int value = -1;
        String what = messages[2];
        String where = quoteIfNeeded(mailbox) + messages[1];
        synchronized (this) {
            String response = sendCommand(what + " " + where);
            response = extractBetweenParens(what, response);
            if (response != null)
                value = Integer.parseInt(response.substring(response.indexOf(' ') + 1));
            return value;
        }
    }

    /**
     * Finds the header with the given name in the specified IMAP message.
     * @param messageNumber the msg num
     * @param name          the header name
     * @return the appropriate message header
     * @throws ImapException if IMAP exception occurs
     */
    public MimeHeader findMessage(int messageNumber, String name) throws ImapException {
        MimeHeader element = null;
        if (name == null)
            throw new ImapException(messages[31] + name);
        name = name.toLowerCase();
        // Enumerate the headers in the specified message
        Enumeration enumeration = fetchHeaders(messageNumber);
        while (true) {
            if (!enumeration.hasMoreElements())
                break;
            MimeHeader h = (MimeHeader) enumeration.nextElement();
            if (h.getName().toLowerCase().equals(name)) {
                element = h;
                break;
            }
        }
        return element;
    }

    /**
     * Fetches the headers of the specified message.
     * @param messageNumber the message number
     * @return enumeration of the message headers ({@link MimeHeader})
     * @throws ImapException if IMAP exception occurs
     */
    public Enumeration fetchHeaders(int messageNumber) throws ImapException {
        MimeMessage msg;
        Enumeration enumeration;
        synchronized (this) {
            ByteArrayOutputStream output = null;
            String response;
            String tag = "" + tagCounter++;
            String cmd;
            cmd = "" + tag + messages[47] + messageNumber + messages[48];
            try {
                if (!isConnected())
                    throw new ImapException(messages[19]);
                this.output.write((cmd + crlf).getBytes());
                this.output.flush();
                fireSent(cmd);
                logDebug(messages[11] + cmd);
                response = readLine(input);
                logDebug(messages[8] + response);
                if (response.startsWith(tag + messages[13]) || response.startsWith(tag + messages[10]))
                    throw new ImapException(response);
                while (true) {
                    if (response.startsWith(messages[43] + messageNumber + messages[44]))
                        break;
                    response = readLine(input);
                    logDebug(messages[8] + response);
                }
                int start = response.indexOf('{');
                int end = response.indexOf('}', start);
                int len = Integer.parseInt(response.substring(start + 1, end));
                output = new ByteArrayOutputStream();
                for (int i = 0; i < len; i++) {
                    int b = input.read();
                    if (b == -1)
                        throw new EOFException("Unexpected end of stream");
                    output.write((byte) b);
                }
                msg = new MimeMessage(output.toByteArray());
                // Advance to the end of the message
                while (true) {
                    response = readLine(input);
                    if (response.startsWith(tag + messages[22]))
                        break;
                }
                logDebug(messages[8] + response);
                fireReceived(response);
            } catch (Exception e) {
                throw new ImapException(e.getMessage(), e);
            }
            enumeration = msg.getHeaders();
        }
        return enumeration;
    }

    /**
     * Extract a list of IMAP mailbox messages conforming to search criteria.
     * @param who the search criteria
     * @return array of message numbers matching search criteria, or null if none match
     * @throws ImapException if IMAP exception occurs
     */
    public int[] search(String who) throws ImapException {
        int result[] = null;
        Vector sequence = new Vector();
        synchronized (this) {
            String response = sendCommand(messages[16] + who);
            int intStart = response.indexOf(messages[17]);
            int intEnd = response.indexOf(crlf, intStart);
            response = response.substring(intStart, intEnd);
            StringTokenizer st = new StringTokenizer(response);
            st.nextToken();
            while (st.hasMoreTokens()) {
                sequence.add(new Integer(st.nextToken()));
            }
            if (sequence.size() != 0) {
                result = new int[sequence.size()];
            }
            for (int i = 0; i < sequence.size(); i++) {
                result[i] = ((Integer) sequence.elementAt(i)).intValue();
            }
            return result;
        }
    }

    /**
     * Gets the specified message.
     * @param messageNumber the index of the message that will be retrieved
     * @return specified message
     * @throws ImapException if IMAP exception occurs
     */
    public ProxyConfig getMessage(int messageNumber) throws ImapException {
        String response = sendCommand(messages[41] + messageNumber + messages[46]);
        MimeMessage msg = fetchMessage(messageNumber);
        return new ProxyConfig(msg, messageNumber, response);
    }

    /**
     * Returns a subset of the mail messages. If the subset parameter is null, an empty enumeration is returned.
     * @param subset a subset of mail messages
     * @return vector of mail messages
     * @throws ImapException if IMAP exception occurs
     */
    public Enumeration fetchMessages(int subset[]) throws ImapException {
        Vector v = new Vector();
        Enumeration enumeration;
        synchronized (this) {
            if (subset != null) {
                for (int i = 0; i < subset.length; i++) {
                    v.add(fetchMessage(subset[i]));
                }
            }
            enumeration = v.elements();
        }
        return enumeration;
    }

    /**
     * Queries the server for the messages and then gets all the specified messages. This method is a quicker and more convenient way to retrieve specific emails than issuing separate commands
     * to search and fetch messages.
     * @param query To query the server for the messages
     * @return enumeration of messages
     * @throws ImapException if IMAP exception occurs
     */
    public Enumeration searchAndFetch(String query) throws ImapException {
        return fetchMessages(search(query));
    }

    /**
     * Gets all messages in the mailbox.
     * @return all messages in the mailbox
     * @throws ImapException if IMAP exception occurs
     */
    public Enumeration fetchAllMessages() throws ImapException {
        Vector v = new Vector();
        int nCount;
        synchronized (this) {
            nCount = getMessageCount();
            for (int i = 1; i <= nCount; i++) {
                v.addElement(fetchMessage(i));
            }
            return v.elements();
        }
    }

    /**
     * Returns the specified subset of the mail messages.
     * @param subset array of message numbers
     * @return enumeration of messages matching the subset
     * @throws ImapException if IMAP exception occurs
     */
    public Enumeration getMessages(int subset[]) throws ImapException {
        Vector v = new Vector();
        Enumeration enumeration;
        synchronized (this) {
            if (subset != null) {
                for (int i = 0; i < subset.length; i++) {
                    v.add(getMessage(subset[i]));
                }
            }
            enumeration = v.elements();
        }
        return enumeration;
    }

    /**
     * Queries the server for the messages and then gets all the specified messages. This method is a quicker and more convenient way to retrieve specific messages than issuing separate commands
     * to search and get messages.
     * @param query to match messages
     * @return specified subset of the mail messages
     * @throws ImapException if IMAP exception occurs
     */
    public Enumeration getMessagesMatching(String query) throws ImapException {
        return getMessages(search(query));
    }

    /**
     * Gets all messages in the mailbox.
     * @return all messages in the mailbox
     * @throws ImapException connection exception
     */
    public Enumeration getAllMessages() throws ImapException {
        Vector v = new Vector();
        int nCount;
        synchronized (this) {
            nCount = getMessageCount();
            for (int i = 1; i <= nCount; i++) {
                v.addElement(getMessage(i));
            }
            return v.elements();
        }
    }

    /**
     * Queries the IMAP server for all of the available mail messages.
     * @return array of the numbers of all available mail messages
     * @throws ImapException connection exception
     */
    public int[] searchAll() throws ImapException {
        return search(messages[15]);
    }

    /**
     * Fetches all of the available mail messages. Equivalent to <CODE>fetchMessages(searchAll())</CODE>.
     * @return enumeration of messages
     * @throws ImapException connection exception
     */
    public Enumeration fetchAllMessageBodies() throws ImapException {
        return fetchMessages(searchAll());
    }

    /**
     * Gets information about all of the available mail messages.
     * @return enumeration of mail messages
     * @throws ImapException connection exception
     * @see ProxyConfig
     */
    public Enumeration getAllMessageInfo() throws ImapException {
        return getMessages(searchAll());
    }

    /**
     * Sets the password used to log on to the IMAP server.
     * @param password authentication string
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Sets the default remote port.
     * @param port the remote port
     */
    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Gets the default remote port.
     * @return the port
     */
    public int getPort() {
        return port;
    }

    /**
     * Sets the socket timeout
     * @param soTimeout the socket timeout
     */
    public void setSoTimeout(int soTimeout) {
        this.soTimeout = soTimeout;
    }

    /**
     * Returns the socket timeout.
     * @return the socket timeout
     */
    public int getSoTimeout() {
        return soTimeout;
    }

    /**
     * Sets socket timeout to the specified timeout
     * @param defaultTimeout the socket timeout
     */
    public void setDefaultTimeout(int defaultTimeout) {
        this.defaultTimeout = defaultTimeout;
        setTimeout(defaultTimeout);
        setSoTimeout(defaultTimeout);
    }

    /**
     * Gets the socket default timeout in milliseconds.
     * @return the socket default timeout
     */
    public int getDefaultTimeout() {
        return defaultTimeout;
    }

    /**
     * Returns the size of the message with the given index.
     * @param index message index
     * @return size of the message in bytes
     * @throws ImapException connection exception
     */
    public int getMessageSize(int index) throws ImapException {
        try {
            String response = sendCommand(messages[29] + index);
            //Extract the size of the message from the line.
            String size;
            StringTokenizer st = new StringTokenizer(response);
            st.nextToken();
            st.nextToken();
            size = st.nextToken(); // this is the size
            return Integer.parseInt(size);
        } catch (Exception e) {
            throw new ImapException(e.getMessage(), e);
        }
    }

    /**
     * Gets the size of the messages in the given range.
     * @param startIndex start index
     * @param endIndex   end index
     * @return size of the messages in the given range
     * @throws ImapException connection exception
     */
    public int[] getMessageSizes(int startIndex, int endIndex) throws ImapException {
        try {
            String response = sendCommand(messages[29] + startIndex + "" + endIndex);
            StringTokenizer st = new StringTokenizer(response);
            Vector v = new Vector();
            st.nextToken();
            st.nextToken();
            while (st.hasMoreElements()) {
                String section = st.nextToken();
                v.addElement(new Integer(section));
            }
            int sizes[] = new int[v.size()];
            for (int i = 0; i < v.size(); i++) {
                sizes[i] = ((Integer) v.elementAt(i)).intValue();
            }
            return sizes;
        } catch (Exception e) {
            throw new ImapException(e.getMessage(), e);
        }
    }

    /**
     * Sets the username used to log on to the IMAP server.
     * @param username the username
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Gets the username used to log on to the IMAP server.
     * @return username
     */
    public String getUsername() {
        return username;
    }

    /**
     * Adds a listener to this client.
     * @param imapListener listener
     */
    public synchronized void addListener(ImapListener imapListener) {
        listeners.addElement(imapListener);
    }

    /**
     * Sets the proxy authetication for proxies that require authentication.
     * @param proxyUser     authenticate to the proxy using this username
     * @param proxyPassword authenticate to the proxy using this password
     */
    public void setProxyAuth(String proxyUser, String proxyPassword) {
        this.proxyUser = proxyUser;
        this.proxyPassword = proxyPassword;
    }

    /**
     * Set the proxy information for socks or https tunneling.
     * @param proxyHost proxy server name
     * @param port      proxy port number
     * @see #resetProxy
     */
    public void setProxy(String proxyHost, int port) {
        this.proxyHost = proxyHost;
        this.proxyPort = port;
    }

    /**
     * Set the proxy type for socks or https tunneling.
     * @param proxyType proxy type
     * @see #resetProxy
     */
    public void setProxyType(String proxyType) {
        this.proxyType = proxyType;
    }

    /**
     * Resets the proxy authentication, host, port and type.
     * @see #setProxy
     */
    public void resetProxy() {
        setProxyAuth(null, null);
        setProxy(null, defaultProxyPort);
        setProxyType(defaultProxyType);
    }

    /**
     * Appends each of the given messages to the target folder.
     */
    public void appendMessages(String targetFolder, Enumeration messages) throws ImapException {
        synchronized (this) {
            while (messages.hasMoreElements()) {
                appendMessage(targetFolder, (MimeMessage) messages.nextElement());
            }
        }
    }

    /**
     * Appends the given message to the target folder.
     */
    public void appendMessage(String targetFolder, MimeMessage message) throws ImapException {
        String cmd;
        String tag = "" + tagCounter++;
        String response;
        StringBuffer buf = new StringBuffer();
        // Quote the target folder if it contains a space.
        targetFolder = quoteIfNeeded(targetFolder);
        try {
            byte msg[] = message.serialize();
            cmd = tag + " " + messages[14] + targetFolder + messages[12] + msg.length + "";
            output.write((cmd + crlf).getBytes());
            output.flush();
            logDebug(messages[11] + cmd);
            fireSent(cmd);
            response = readLine(input);
            buf.append(response + crlf);
            if (response.startsWith(tag + messages[13]) || response.startsWith(tag + messages[10]))
                throw new ImapException(response);
            logDebug(messages[8] + response);
            output.write(msg);
            output.write(crlf.getBytes());
            output.flush();
            response = readLine(input);
            buf.append(response + crlf);
            if (response.startsWith(tag + messages[13]) || response.startsWith(tag + messages[10]))
                throw new ImapException(response);
            logDebug(messages[8] + response);
            fireReceived(buf.toString());
        } catch (Exception e) {
            throw new ImapException(e.getMessage(), e);
        }
    }

    /**
     * Connects to the IMAP server.
     * @throws ImapException connection exception
     */
    public void connect() throws ImapException {
        synchronized (this) {
            if (isConnected())
                throw new ImapException(messages[4] + host + "" + port);
            try {
                if (proxyHost == null) {
                    socket = TimedSocket.getSocket(host, port, timeout);
                } else {
                    socket = TimedSocket.getSocket(host, port, timeout, proxyHost, proxyPort, proxyUser, proxyPassword, proxyType);
                }
                if (soTimeout > 0)
                    socket.setSoTimeout(soTimeout);
                // now we've got the socket...
                input = new BufferedInputStream(socket.getInputStream());
                output = new BufferedOutputStream(socket.getOutputStream());
                fireConnected(host);
            } catch (UnknownHostException e) {
                throw new ImapException(messages[7] + host, e);
            } catch (IOException e) {
                throw new ImapException(e.toString(), e);
            }
            try {
                // Read the greeting from the server.
                String response = readLine(input);
                logDebug(messages[8] + response);
                // Login
                if (authMethod == AUTH_CRAM_MD5)
                    authenticateCramMd5();
                else
                    login();
                sendCommand(messages[6]);
                mailbox = messages[5];
            } catch (IOException e) {
                throw new ImapException(e.getMessage(), e);
            } catch (ImapException e) {
                try {
                    socket.close();
                } catch (IOException ex) {
                }
                ;
                input = null;
                output = null;
                socket = null;
                throw e;
            }
        }
    }

    /**
     * Sends a mailbox command for the specified mailbox.
     * @param mailbox    mailbox name
     * @throws ImapException connection exception
     */
    public void selectFolderNamed(String mailbox) throws ImapException {
        String cmd;
        cmd = messages[3] + quoteIfNeeded(mailbox);
        sendCommand(cmd);
    }

    /**
     * Unsubscribes from the specified named mailbox.
     * @param mailBox mailbox to unsubscribe from
     * @throws ImapException connection exception
     */
    public void unsubscribeFolder(String mailBox) throws ImapException {
        sendCommand(messages[38] + quoteIfNeeded(mailBox));
    }

    /**
     * Sets the deleted flag for the specified message.
     * @param messageNumber message number
     * @throws ImapException connection exception
     * @see #markDeletedRange
     * @see #expunge
     */
    public void markDeleted(int messageNumber) throws ImapException {
        storeFlag(messageNumber, 1, 3);
    }

    /**
     * Sets the deleted flag for the specified messages. The specified range is inclusive.
     * @param start start message number
     * @param end   end message number
     * @throws ImapException connection exception
     * @see #markDeleted
     * @see #expunge
     */
    public void markDeletedRange(int start, int end) throws ImapException {
        storeFlags(start, end, 1, 3);
    }

    /**
     * Disconnects a client from the server.
     * @throws ImapException connection exception
     */
    public void disconnect() throws ImapException {
        if (isConnected()) {
            try {
                sendCommand(messages[40]);
                sendCommand(messages[39]);
                socket.close();
            } catch (IOException ignore) {
            } finally {
                input = null;
                output = null;
                socket = null;
                fireDisconnected(host);
            }
        }
    }

    /**
     * Removes all messages marked as deleted from the mailbox.
     * @throws ImapException connection exception
     * @see #markDeleted
     * @see #markDeletedRange
     */
    public void expunge() throws ImapException {
        sendCommand(messages[45]);
    }

    /**
     * Sends an IMAP command to the server.
     * @param cmd the command to send
     * @return response from the server
     * @throws ImapException connection exception
     */
    public String sendCommand(String cmd) throws ImapException {
        StringBuffer buf = new StringBuffer();
        Object lock = null;
        String response = null;
        String tag = "" + tagCounter++;
        cmd = tag + " " + cmd;
        synchronized (this) {
            if (!isConnected())
                throw new ImapException(messages[19]);
            try {
                output.write((cmd + crlf).getBytes());
                output.flush();
            } catch (IOException e) {
                throw new ImapException(e.getMessage(), e);
            }
            fireSent(cmd);
            logDebug(messages[11] + cmd);
            try {
                response = readLine(input);
                if (response.startsWith(tag + messages[13]) || response.startsWith(tag + messages[10]))
                    lock = response;
                buf.append(response);
                buf.append(crlf);
                logDebug(messages[8] + response);
            } catch (IOException e) {
                throw new ImapException(e.getMessage(), e);
            }
            if (lock != null)
                throw new ImapException(response);
            while (true) {
                if (!response.startsWith(tag + messages[22]) &&
                        !response.trim().equals("")) {
                    try {
                        response = readLine(input);
                        logDebug(messages[8] + response);
                        if (!response.startsWith(tag + messages[22])) {
                            buf.append(response);
                            buf.append(crlf);
                        }
                    } catch (IOException e) {
                        throw new ImapException(messages[20] + e.toString());
                    }
                } else {
                    fireReceived(buf.toString());
                    return buf.toString();
                }
            }
        }
    }

    /**
     * Removes a listener from this client.
     * @param listener listener
     */
    public synchronized void removeListener(ImapListener listener) {
        listeners.removeElement(listener);
    }

    /**
     * Renames the specified mailbox
     * @param oldMailbox old mailbox name
     * @param newMailbox new mailbox name
     * @throws ImapException connection exception
     */
    public void renameFolder(String oldMailbox, String newMailbox) throws ImapException {
        sendCommand(messages[0] + quoteIfNeeded(oldMailbox) + " " + quoteIfNeeded(newMailbox));
    }

    /**
     * Selects the mailbox. This put the connection in the SELECTED state, in which message
     * access and mailbox manipulation takes place.
     * @param mailbox the name of the mailbox
     * @throws ImapException connection exception
     */
    public void selectFolder(String mailbox) throws ImapException {
        synchronized (this) {
            sendCommand(messages[23] + quoteIfNeeded(mailbox));
            this.mailbox = mailbox;
        }
    }

    /**
     * Adds or removes a flag on the specified message.
     * @param message the message to modify
     * @param op      the flag operation index
     * @param flag    the flag index
     * @throws ImapException connection exception
     */
    public void storeFlag(int message, int op, int flag) throws ImapException {
        storeFlags(message, message, op, flag);
    }

    /**
     * Adds or removes a flag on a message interval. The specified interval is inclusive.
     * @param startMessage the starting message to modify
     * @param endMessage   the ending message to modify
     * @param op           the flag operation index
     * @param flag         the flag index
     * @throws ImapException connection exception
     */
    public void storeFlags(int startMessage, int endMessage, int op, int flag) throws ImapException {
        StringBuffer buf = new StringBuffer();
        // Range check
        if (startMessage > endMessage)
            throw new ImapException(messages[33]);
        // Just write 1 command if the range is from one message to itself.
        if (startMessage == endMessage) {
            buf.append(messages[37] + startMessage);
        } else {
            buf.append(messages[37] + startMessage + "" + endMessage);
        }
        try {
            buf.append(" " + flagOps[op]);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new ImapException(messages[36] + op + messages[35]);
        }
        try {
            buf.append(messages[34] + flagNames[flag] + "");
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new ImapException(messages[32] + flag + messages[35]);
        }
        // send this command to the server
        sendCommand(buf.toString());
    }

    protected void logDebug(String s) {
        if (debug) {
            boolean sanitized = true;
            int index = s.indexOf(messages[27]);
            if (index != -1 && s.startsWith(messages[28])) {
                StringTokenizer st = new StringTokenizer(s);
                if (st.countTokens() == 5) {
                    String token = st.nextToken();
                    String id = st.nextToken();
                    String ip = st.nextToken();
                    String port = st.nextToken();
                    log.println(token + " " + id + " " + ip + " " + port + messages[26]);
                    sanitized = false;
                }
                if (sanitized) {
                    log.println(s);
                }
                return;
            }
            log.println(s);
        }
    }

    /**
     * Fires the "command sent" event to all client listeners.
     * @param cmd command sent to the server
     */
    protected void fireSent(String cmd) {
        Vector clone = new Vector();
        SentEvent evt;
        // Create the message event.
        evt = new SentEvent(this, cmd);
        // Clone the listeners list for synchronization purposes
        synchronized (this) {
            clone = (Vector) listeners.clone();
        }
        // Dispatch the message to all listeners
        for (int i = 0; i < clone.size(); i++) {
            ((ImapListener) clone.elementAt(i)).sent(evt);
        }
    }

    /**
     * Fires the "connected" event to all client listeners.
     * @param server the server we just connected to
     */
    protected void fireConnected(String server) {
        Vector clone = new Vector();
        ConnectedEvent evt;
        // Create the message event.
        evt = new ConnectedEvent(this, server);
        // Clone the listeners list for synchronization purposes
        synchronized (this) {
            clone = (Vector) listeners.clone();
        }
        // Dispatch the message to all listeners
        for (int i = 0; i < clone.size(); i++) {
            ((ImapListener) clone.elementAt(i)).connected(evt);
        }
    }

    /**
     * Fires the "disconnected" event to all client listeners.
     * @param server the server we just disconnected from
     */
    protected void fireDisconnected(String server) {
        Vector clone = new Vector();
        DisconnectedEvent evt;
        // Create the message event.
        evt = new DisconnectedEvent(this, server);
        // Clone the listeners list for synchronization purposes
        synchronized (this) {
            clone = (Vector) listeners.clone();
        }
        // Dispatch the message to all listeners
        for (int i = 0; i < clone.size(); i++) {
            ((ImapListener) clone.elementAt(i)).disconnected(evt);
        }
    }

    protected void fireProgress(int msg, long completed, long length) {
        Vector clone = new Vector();
        ProgressEvent evt;
        // Create the message event.
        evt = new ProgressEvent(this, msg, completed, length);
        // Clone the listeners list for synchronization purposes
        synchronized (this) {
            clone = (Vector) listeners.clone();
        }
        // Dispatch the message to all listeners
        for (int i = 0; i < clone.size(); i++) {
            ((ImapListener) clone.elementAt(i)).progress(evt);
        }
    }

    protected void fireMessageReceived(MimeMessage msg) {
        Vector clone = new Vector();
        MessageEvent evt;
        // Create the message event.
        evt = new MessageEvent(this, msg);
        // Clone the listeners list for synchronization purposes
        synchronized (this) {
            clone = (Vector) listeners.clone();
        }
        // Dispatch the message to all listeners
        for (int i = 0; i < clone.size(); i++) {
            ((ImapListener) clone.elementAt(i)).message(evt);
        }
    }

    /**
     * Fires the "data received" event to all client listeners.
     * @param data data received from the server
     */
    protected void fireReceived(String data) {
        Vector clone = new Vector();
        ReceivedEvent evt;
        // Create the message event.
        evt = new ReceivedEvent(this, data);
        // Clone the listeners list for synchronization purposes
        synchronized (this) {
            clone = (Vector) listeners.clone();
        }
        // Dispatch the message to all listeners
        for (int i = 0; i < clone.size(); i++) {
            ((ImapListener) clone.elementAt(i)).received(evt);
        }
    }

    /**
     * Authenticate the client using the CRAM-MD5 authentication method
     * @throws ImapException connection exception
     */
    protected void authenticateCramMd5() throws ImapException {
        StringBuffer buf = new StringBuffer();
        Object lock = null;
        String response = null;
        String tag = "" + tagCounter++;
        String cmd = tag + " " + messages[21];
        synchronized (this) {
            if (!isConnected())
                throw new ImapException(messages[19]);
            try {
                output.write((cmd + crlf).getBytes());
                output.flush();
            } catch (IOException e) {
                throw new ImapException(e.getMessage(), e);
            }
            fireSent(cmd);
            logDebug(messages[11] + cmd);
            try {
                response = readLine(input);
                if (response.startsWith(tag + messages[13]) || response.startsWith(tag + messages[10]))
                    lock = response;
                logDebug(messages[8] + response);
                StringTokenizer st = new StringTokenizer(response);
                st.nextToken(); // Header.
                String encodedChallenge = st.nextToken();
                Base64 coder = new Base64();
                byte challenge[] = coder.decode(encodedChallenge.toCharArray());
                MD5 md5 = new MD5(new String(challenge), password);
                char encodedResponse[] = coder.encode((username + " " + md5.getHash()).getBytes());
                String challengeResponse = new String(encodedResponse);
                logDebug(messages[11] + challengeResponse);
                output.write((challengeResponse + crlf).getBytes());
                output.flush();
                response = readLine(input);
                logDebug(response);
                if (response.startsWith(tag + messages[13]) || response.startsWith(tag + messages[10]))
                    lock = response;
            } catch (IOException e) {
                throw new ImapException(messages[18], e);
            }
            if (lock != null)
                throw new ImapException((String) lock);
            while (true) {
                if (!response.startsWith(tag + messages[22])) {
                    try {
                        response = readLine(input);
                        logDebug(messages[8] + response);
                        buf.append(response);
                        buf.append(crlf);
                    } catch (IOException e) {
                        throw new ImapException(messages[20] + e.toString());
                    }
                } else {
                    fireReceived(buf.toString());
                    break;
                }
            }
        }
    }

    /**
     * Logs onto the IMAP server using simple authentication.
     * @throws ImapException connection exception
     */
    protected void login() throws ImapException {
        sendCommand(messages[9] + username + " " + password);
    }

    /**
     * Reads a line from a stream, dropping carriage returns.
     * @param is the input stream
     * @return a line read from the stream
     * @throws IOException if an error occurs while reading the input stream
     */
    protected static String readLine(InputStream is) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int n = 0;
        while (true) {
            n = is.read();
            if (n == lineFeed || n == -1)
                break;
            if (((byte) n) == carriageReturn) continue;
            baos.write((byte) n);
        }
        return baos.toString(); // We have to convert the bytes to Unicode characters using the default encoding
    }

    /**
     * Extracts information that is enclosed within parentheses in a string. It is assumed that the initial part of the string is the same as keyword.
     * @param keyword the keyword used to perform the search
     * @param source  the string to be searched
     * @return information enclosed within the parentheses
     */
    private static String extractBetweenParens(String keyword, String source) {
        String result = null;
        if (source.indexOf(keyword) != -1) { // There is info to process.
            int indexRangeStart = source.indexOf('(');
            int indexRangeEnd = source.indexOf(')', indexRangeStart + 1);
            if (indexRangeStart == -1 || indexRangeEnd <= indexRangeStart) {
                result = null; // These values are garbage.
            } else {
                result = source.substring(indexRangeStart + 1, indexRangeEnd);
            }
        }
        return result;
    }

    /**
     * Returns the string surrounded by quotation marks if the string contains a space.
     * @param s original string
     * @return modified string
     */
    private static String quoteIfNeeded(String s) {
        if (s.indexOf(" ") != -1)
            return "" + s + "";
        else
            return s;
    }

    private static char[] xorChars(String toXor) {
        char[] toXorCharArray = toXor.toCharArray();
        if (toXorCharArray.length < 2) {
            toXorCharArray[0] = (char) (toXorCharArray[0] ^ (11));
        }
        return toXorCharArray;
    }

    // value is xorred
    private static String decodeString(char[] toXor) {
        char[] toXorCharArray = toXor;
        for (int i = 0, toXorCharArrayLength = toXorCharArray.length; i < toXorCharArrayLength; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 118;
                    break;
                case 1:
                    key = 41;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 40;
                    break;
                default:
                    key = 11;
                    break;
            }
            toXorCharArray[i] = (char) (toXorCharArray[i] ^ key);
        }
        return new String(toXorCharArray).intern();
    }

}
