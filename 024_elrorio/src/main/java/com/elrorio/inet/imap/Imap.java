package com.elrorio.inet.imap;

import com.elrorio.inet.MimeMessage;
import com.elrorio.inet.mime.Cookie2;
import com.elrorio.inet.util.Base64;
import com.elrorio.inet.util.MD5;
import com.elrorio.inet.util.TimedSocket;
import com.elrorio.util.LicenseValidator;
import com.elrorio.util.event.AbstractEvent;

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
 * <p>The Imap class provides access to e-mail on an IMAP server.</p>
 * <p>The basic functionality found in the Imap class includes connecting to and disconnecting from the IMAP server, and accepts commands for mailbox selection and message retrieval.</p>
 * <p>For convenience, messages that are read by the Imap class are parsed into MimeMessage objects.</p>
 * <p>There are two methods of authentication supported:</p>
 * <p>- LOGIN<br>
 * - CRAM-MD5</p>
 */
public class Imap implements Serializable {
    /**
     * The input from the IMAP server.
     */
    protected transient BufferedInputStream input;
    /**
     * The output to the IMAP server.
     */
    protected transient BufferedOutputStream output;
    /**
     * The vector containing all IMAP listeners.
     */
    protected transient Vector imapListeners = new Vector();
    /**
     * The currently selected mailbox.
     */
    protected String currentMailbox = "";
    /**
     * The IMAP server host to connect to.
     */
    protected String hostname = "";
    /**
     * The password for authentication.
     */
    protected String password = "";
    /**
     * The username for authentication.
     */
    protected String username = "";
    /**
     * The auth type (LOGIN or CRAM-MD5)
     */
    protected int authMode = 0;
    /**
     * The connect timeout.
     */
    protected int connectTimeout = 30000;
    /**
     * The port to connect to, default is 143.
     */
    protected int port = 143;
    /**
     * The read timeout.
     */
    protected int readTimeout = 30000;
    /**
     * The total timeout.
     */
    protected int timeout = 30000;
    /**
     * The debugging stream.
     */
    transient private PrintStream debugStream = System.out;
    /**
     * The socket connected to the IMAP server.
     */
    transient private Socket socket;
    /**
     * Debug mode (default is off).
     */
    private boolean debugEnabled = false;
    /**
     * Delete after retrieve flag.
     */
    private boolean deleteAfterRetrieve;
    /**
     * The highest command number for commands that have been issued. Commands are sequenced to ensure correct responses.
     */
    private int commandCounter = 0;
    /**
     * The default proxy port, 1080
     */
    private static final int defaultProxyPort = 1080;
    /**
     * The default proxy type.
     */
    private static final String defaultProxyType;
    /**
     * The proxy hostname.
     */
    private String proxyHost = null;
    /**
     * The proxy port number
     */
    private int proxyPort = defaultProxyPort;
    /**
     * Username for proxy authentication.
     */
    private String proxyUsername = null;
    /**
     * Password for proxy authentication.
     */
    private String proxyPassword = null;
    /**
     * The type of proxy.
     */
    private String proxyType = defaultProxyType;
    /**
     * The CR character.
     */
    private static final byte CR_BYTE = '\r';
    /**
     * The LF character.
     */
    private static final byte LF_BYTE = '\n';
    private static final String[] strings;
    /**
     * Login authentication.
     */
    public static final int AUTH_LOGIN = 0;
    /**
     * CRAM-MD5 authentication.
     */
    public static final int AUTH_CRAM_MD5 = 1;
    /**
     * Flag replacement mode.
     */
    public static final int FLAG_MODE_REPLACE = 0;
    /**
     * Flag addition mode.
     */
    public static final int FLAG_MODE_ADD = 1;
    /**
     * Flag removal mode.
     */
    public static final int FLAG_MODE_DELETE = 2;
    /**
     * Flag modes in IMAP commands.
     */
    private static final String[] flagModes;
    /**
     * Seen flag.
     */
    public static final int FLAG_SEEN = 0;
    /**
     * Answered flag.
     */
    public static final int FLAG_ANSWERED = 1;
    /**
     * Flagged flag.
     */
    public static final int FLAG_FLAGGED = 2;
    /**
     * Deleted flag.
     */
    public static final int FLAG_DELETED = 3;
    /**
     * Draft flag.
     */
    public static final int FLAG_DRAFT = 4;
    /**
     * Recent flag.
     */
    public static final int FLAG_RECENT = 5;
    /**
     * Flag names in IMAP commands.
     */
    private static final String[] flagNames;
    /**
     * The line terminator used for IMAP commands.
     */
    private static final String lineTerminator;

    /**
     * The Imap constructor.
     */
    public Imap() {
        LicenseValidator licenseInfo = new LicenseValidator();
        if (!licenseInfo.isValid()) {
            throw new RuntimeException(licenseInfo.getMessage());
        }
    }

    /**
     * Creates an Imap instance for the given server and credentials.
     *
     * @param hostname the IMAP hostname
     * @param username the IMAP username
     * @param password the IMAP password
     */
    public Imap(String hostname, String username, String password) {
        this();
        this.hostname = hostname;
        this.username = username;
        setPassword(password);
    }

    /**
     * Sets the type of authentication used, either AUTH_LOGIN, or AUTH_CRAM_MD5.
     *
     * @param authMode the authentication mode
     */
    public void setAuthMode(int authMode) {
        switch (authMode) {
            case 0:
            case 1:
                this.authMode = authMode;
                break;

            default:
                this.authMode = AUTH_LOGIN;
                break;
        }
    }

    /**
     * Returns the type of authentication used, either AUTH_LOGIN, or AUTH_CRAM_MD5.
     *
     * @return the type of authentication
     */
    public int getAuthMode() {
        return authMode;
    }

    /**
     * Sets the socket timeout for a connect operation (using the SO_TIMEOUT) property.  Default is 30 seconds (30000 milliseconds).
     *
     * @param connectTimeout timeout in milliseconds
     */
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    /**
     * Returns connect timeout.
     *
     * @return timeout in milliseconds
     */
    public int getConnectTimeout() {
        return this.connectTimeout;
    }

    /**
     * Determines/returns connected state.
     *
     * @return <code>true</code> if connected
     */
    public boolean isConnected() {
        return input != null;
    }

    /**
     * Sets debugging on or off - default is off.
     *
     * @param enabled debug enabled
     */
    public void setDebug(boolean enabled) {
        debugEnabled = enabled;
    }

    /**
     * Returns debugging status.
     *
     * @return <code>true</code> if debug mode is on
     */
    public boolean isDebug() {
        return debugEnabled;
    }

    /**
     * Sets the debugging stream (System.out is default).
     *
     * @param stream the PrintStream debugging output is printed to
     */
    public void setDebugStream(PrintStream stream) {
        debugStream = stream;
    }

    /**
     * Returns the debugging stream.
     *
     * @return the debug stream
     */
    public PrintStream getDebugStream() {
        return debugStream;
    }

    /**
     * Sets whether a successful retrieve operation (getMessage(), etc) deletes the message. <strong>WARNING:</strong> enabling this feature effectively renders all "download-only" client applications into "destructive" mail retrieval programs.  Default is off.
     *
     * @param delete flag indicating if messages should be deleted after retrieval
     */
    public void setDelete(boolean delete) {
        deleteAfterRetrieve = delete;
    }

    /**
     * Returns delete after retrieve flag.
     *
     * @return <code>true</code> if delete after retrieve feature is on
     */
    public boolean isDelete() {
        return deleteAfterRetrieve;
    }

    /**
     * Sets the mail server for pickup operations.
     *
     * @param hostname the hostname
     */
    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    /**
     * Returns the mail server hostname.
     *
     * @return the hostname
     */
    public String getHostname() {
        return hostname;
    }

    /**
     * Gets mailboxes.
     *
     * @return Enumeration of mailboxes
     * @throws ImapException exception
     */
    public Enumeration getMailboxes()
            throws ImapException {
        Vector mailboxes = new Vector();
        String response = issueCommand(strings[0]);
        StringTokenizer lines = new StringTokenizer(response, lineTerminator);
        while (lines.hasMoreTokens()) {
            String mailbox = lines.nextToken();
            if (mailbox != null && mailbox.length() > 10) {
                mailboxes.addElement(mailbox.substring(10));
            }
            if (ImapException.controlFlag) {
                break;
            }
        }
        return mailboxes.elements();
    }

    /**
     * Returns listing of all server mailboxes (for folders), with a default reference and mailbox.
     *
     * @return Enumeration of String mailbox names
     * @throws ImapException exception
     */
    public Enumeration listMailboxes()
            throws ImapException {
        return listMailboxes(null, null);
    }

    /**
     * Returns listing of all server mailboxes (for folders).
     *
     * @param reference mailbox reference (i.e. a relative directory)
     * @param mailbox   the mailbox to return
     * @return Enumeration of String mailbox names
     * @throws com.elrorio.inet.imap.ImapException exception
     */
    public Enumeration listMailboxes(String reference, String mailbox)
            throws ImapException {
        Vector temp = new Vector();
        // Default reference and mailbox.
        //
        if (reference == null || reference.length() == 0) {
            reference = strings[48];
        }
        if (mailbox == null || mailbox.length() == 0) {
            mailbox = "";
        }
        checkArgument(reference);
        checkArgument(mailbox);
        // Send the command.
        //
        String mailboxString = issueCommand(strings[47] + reference + " " + mailbox);
        // Parse mailboxes.
        //
        StringTokenizer st = new StringTokenizer(mailboxString, lineTerminator);
        while (st.hasMoreElements()) {
            String mailboxName = st.nextToken();
            if (mailboxName.endsWith("")) {
                int indexStart = -1;
                char[] chars = mailboxName.toCharArray();
                for (int i = chars.length - 2; i > 0; i--) {
                    if (chars[i] == '\"') {
                        indexStart = i;
                        break;
                    }
                }
                mailboxName = mailboxName.substring(indexStart + 1, mailboxName.length() - 1);
            } else {
                // Otherwise take the last word.
                //
                mailboxName = mailboxName.substring(mailboxName.lastIndexOf(" ")).trim();
            }
            // Strip enclosing delimiters if necessary.
            //
            if (mailboxName.startsWith("") && mailboxName.endsWith("")) {
                mailboxName = mailboxName.substring(1, mailboxName.lastIndexOf(""));
            }
            // Add mailbox.
            //
            temp.addElement(mailboxName);
            if (ImapException.controlFlag) {
                break;
            }
        }
        return temp.elements();
    }

    /**
     * Returns the specified message.
     *
     * @param message number of the message to retrieve
     * @return the message as a MimeMessage object
     * @throws com.elrorio.inet.imap.ImapException exception
     * @see com.elrorio.inet.MimeMessage
     */
    public MimeMessage getMessage(int message)
            throws ImapException {
        MimeMessage mimeMessage;
        synchronized (this) {
            BufferedInputStream in = null;
            BufferedOutputStream out = null;
            // Build Command String.
            //
            String tag = "" + commandCounter++;
            String command = tag + " " + strings[19] + message + strings[25];
            try {
                // Ensure connected state.
                //
                if (!isConnected()) {
                    throw new ImapException(strings[3]);
                }
                // Prepare for command.
                //
                in = input;
                out = output;
                // Send the command out over the socket.
                //
                out.write((command + lineTerminator).getBytes());
                out.flush();
                fireImapCommand(command);
                debug(strings[1] + command);
                // Read the response code.
                //
                String response = readLine(in);
                debug(strings[5] + response);
                if (response.startsWith(tag + strings[4]) || response.startsWith(tag + strings[7])) {
                    throw new ImapException(response);
                }
                // Skip to the message.
                //
                while (!response.startsWith(strings[24] + message + strings[26])) {
                    response = readLine(in);
                    debug(strings[5] + response);
                    if (ImapException.controlFlag) {
                        break;
                    }
                }
                int braceStart = response.indexOf('{');
                int braceEnd = response.indexOf('}', braceStart);
                // Retrieve the message octet count from the response.
                //
                int octetCount = Integer.parseInt(response.substring(braceStart + 1, braceEnd));
                ByteArrayOutputStream messageOut = new ByteArrayOutputStream();
                int byteCount = 0;
                while (byteCount < octetCount) {
                    messageOut.write((byte) in.read());
                    if (byteCount != 0 && (byteCount % 1024) == 0) {
                        fireImapMessageProgress(message, byteCount, octetCount);
                    }
                    byteCount++;
                    if (ImapException.controlFlag) {
                        break;
                    }
                }
                // Fire progress event for the message.
                //
                fireImapMessageProgress(message, octetCount, octetCount);
                // Create MimeMessage object from byte array.
                //
                mimeMessage = new MimeMessage(messageOut.toByteArray());
                // Fire message retrieved event.
                //
                fireImapMessageRetrieved(mimeMessage);
                // Read trailing data until end of response code is received.
                //
                do {
                    response = readLine(in);
                } while (!response.startsWith(tag + strings[6]));
                debug(strings[5] + response);
                fireImapResponse(response);
                if (deleteAfterRetrieve) {
                    deleteMessage(message);
                }
            } catch (Exception e) {
                throw new ImapException(e.getMessage(), e);
            }
        }
        if (AbstractEvent.controlFlag) {
            ImapException.controlFlag = !ImapException.controlFlag;
        }
        return mimeMessage;
    }

    /**
     * Gets number of messages in current mailbox.
     *
     * @return the number of messages
     * @throws com.elrorio.inet.imap.ImapException exception
     */
    public int getMessageCount()
            throws ImapException {
        int messageCount = -1;
        String command = strings[27];
        String mailbox = quoteMailboxName(currentMailbox);
        synchronized (this) {
            String response = issueCommand(command + " " + mailbox + strings[28]);
            // Extract and return from between parenthesis.
            //
            String mailboxDetails = extractResponseValue(command, response);
            if (mailboxDetails != null) {
                messageCount = Integer.parseInt(mailboxDetails.substring(mailboxDetails.indexOf(' ') + 1));
            }
            return messageCount;
        }
    }

    /**
     * Requests a specific header for a specific message.
     *
     * @param messageNumber the message's number
     * @param headerName    the header name, i.e. "To"
     * @return the header
     * @throws com.elrorio.inet.imap.ImapException exception
     */
    public Cookie2 getMessageHeader(int messageNumber, String headerName)
            throws ImapException {
        Cookie2 result = null;
        if (headerName == null) {
            throw new ImapException(strings[30] + headerName);
        }
        headerName = headerName.toLowerCase();
        // Get headers.
        //
        Enumeration headers = getMessageHeaders(messageNumber);
        while (headers.hasMoreElements()) {
            Cookie2 currentHeader = (Cookie2) headers.nextElement();
            if (currentHeader.getName().toLowerCase().equals(headerName)) {
                result = currentHeader;
                break;
            }
        }
        return result;
    }

    /**
     * Returns MIME headers for the specified message.
     *
     * @param message the message's number
     * @return Enumeration of headers
     * @throws com.elrorio.inet.imap.ImapException exception
     */
    public Enumeration getMessageHeaders(int message)
            throws ImapException {
        synchronized (this) {
            BufferedInputStream in = null;
            BufferedOutputStream out = null;
            // Build Command String.
            //
            String tag = "" + commandCounter++;
            String command = tag + strings[31] + message + strings[32];
            MimeMessage mimeMessage = null;
            try {
                // Ensure connected state.
                //
                if (!isConnected()) {
                    throw new ImapException(strings[3]);
                }
                // Prepare for command.
                //
                in = input;
                out = output;
                // Send the command out over the socket.
                //
                out.write((command + lineTerminator).getBytes());
                out.flush();
                fireImapCommand(command);
                debug(strings[1] + command);
                // Read the response code.
                //
                String response = readLine(in);
                debug(strings[5] + response);
                if (response.startsWith(tag + strings[4]) || response.startsWith(tag + strings[7])) {
                    throw new ImapException(response);
                }
                // Skip to the message.
                //
                while (!response.startsWith(strings[24] + message + strings[26])) {
                    response = readLine(in);
                    debug(strings[5] + response);
                    if (ImapException.controlFlag) {
                        break;
                    }
                }
                int braceStart = response.indexOf('{');
                int braceEnd = response.indexOf('}', braceStart);
                // Retrieve the message octet count from the response.
                //
                int octetCount = Integer.parseInt(response.substring(braceStart + 1, braceEnd));
                ByteArrayOutputStream messageOut = new ByteArrayOutputStream();
                int byteCount = 0;
                while (byteCount < octetCount) {
                    messageOut.write((byte) in.read());
                    byteCount++;
                    if (ImapException.controlFlag) {
                        break;
                    }
                }
                // Create MimeMessage object from byte array.
                //
                mimeMessage = new MimeMessage(messageOut.toByteArray());
                // Read trailing data until end of response code is received.
                //
                do {
                    response = readLine(in);
                } while (!response.startsWith(tag + strings[6]));
                debug(strings[5] + response);
                fireImapResponse(response);
            } catch (Exception e) {
                throw new ImapException(e.getMessage(), e);
            }
            return mimeMessage.getHeaders();
        }
    }

    /**
     * Returns the ID's of the requested messages.
     *
     * @param searchTerm the search criteria
     * @return the ID's of the requested messages
     * @throws ImapException exception
     */
    public int[] getMessageID(String searchTerm)
            throws ImapException {
        Vector result = new Vector();
        int[] buffer = null;
        checkArgument(searchTerm);
        synchronized (this) {
            String string = issueCommand(strings[33] + searchTerm);
            int start = string.indexOf(strings[34]);
            int end = string.indexOf(lineTerminator, start);
            StringTokenizer st = new StringTokenizer(string.substring(start, end));
            st.nextToken();
            while (st.hasMoreTokens()) {
                result.add(new Integer(st.nextToken()));
                if (ImapException.controlFlag) {
                    break;
                }
            }
            if (result.size() != 0) {
                buffer = new int[result.size()];
            }
            for (int i = 0; i < result.size(); i++) {
                buffer[i] = ((Integer) result.elementAt(i)).intValue();
                if (ImapException.controlFlag) {
                    break;
                }
            }
            return buffer;
        }
    }

    /**
     * Returns the specified message with its flags.
     *
     * @param message number of the message to retrieve
     * @return the ImapMessage object
     * @throws com.elrorio.inet.imap.ImapException exception
     * @see com.elrorio.inet.MimeMessage
     */
    public ImapMessage getMessageWithFlags(int message)
            throws ImapException {
        // Get Message Flags.
        //
        String response = issueCommand(strings[19] + message + strings[20]);
        // Get the Message.
        //
        MimeMessage mimeMessage = getMessage(message);
        // Create object.
        //
        return new ImapMessage(mimeMessage, message, response);
    }

    /**
     * Returns specified messages in an Enumeration.
     *
     * @param messageIDs the ID's of the messages to retrieve
     * @return the messages
     * @throws ImapException exception
     */
    public Enumeration getMessages(int[] messageIDs)
            throws ImapException {
        Vector messageList = new Vector();
        synchronized (this) {
            if (messageIDs != null) {
                for (int i = 0; i < messageIDs.length; i++) {
                    messageList.add(getMessage(messageIDs[i]));
                    if (ImapException.controlFlag) {
                        break;
                    }
                }
            }
            return messageList.elements();
        }
    }

    /**
     * Returns the specified messages.
     *
     * @param searchTerm the search criteria
     * @return the messages
     * @throws ImapException exception
     */
    public Enumeration getMessages(String searchTerm)
            throws ImapException {
        return getMessages(getMessageID(searchTerm));
    }

    /**
     * Returns all messages in the current mailbox.
     *
     * @return the messages as MimeMessage objects
     * @throws com.elrorio.inet.imap.ImapException exception
     * @see com.elrorio.inet.MimeMessage
     */
    public Enumeration getMessages()
            throws ImapException {
        Vector messageList = new Vector();
        synchronized (this) {
            int messageCount = getMessageCount();
            for (int i = 1; i <= messageCount; i++) {
                messageList.addElement(getMessage(i));
                if (ImapException.controlFlag) {
                    break;
                }
            }
            return messageList.elements();
        }
    }

    /**
     * Returns specified messages and message flags in an Enumeration.
     *
     * @param messageIDs the ID's of the messages to retrieve
     * @return the messages
     * @throws ImapException exception
     */
    public Enumeration getMessagesWithFlags(int[] messageIDs)
            throws ImapException {
        Vector messageList = new Vector();
        synchronized (this) {
            if (messageIDs != null) {
                for (int i = 0; i < messageIDs.length; i++) {
                    messageList.add(getMessageWithFlags(messageIDs[i]));
                    if (ImapException.controlFlag) {
                        break;
                    }
                }
            }
            return messageList.elements();
        }
    }

    /**
     * Returns the specified messages and message flags.
     *
     * @param searchTerm the search terms.
     * @return a list of ImapMessage objects
     * @throws com.elrorio.inet.imap.ImapException exception
     */
    public Enumeration getMessagesWithFlags(String searchTerm)
            throws ImapException {
        return getMessagesWithFlags(getMessageID(searchTerm));
    }

    /**
     * Returns all messages and message flags in the current mailbox.
     *
     * @return a list of ImapMessage objects
     * @throws com.elrorio.inet.imap.ImapException exception
     */
    public Enumeration getMessagesWithFlags()
            throws ImapException {
        Vector messageList = new Vector();
        synchronized (this) {
            int messageCount = getMessageCount();
            for (int i = 1; i <= messageCount; i++) {
                messageList.addElement(getMessageWithFlags(i));
                if (ImapException.controlFlag) {
                    break;
                }
            }
            return messageList.elements();
        }
    }

    /**
     * Returns the IDs of all new messages in the current mailbox.
     *
     * @return the int IDs of all new messages
     * @throws com.elrorio.inet.imap.ImapException exception
     */
    public int[] getNewMessageID()
            throws ImapException {
        return getMessageID(strings[21]);
    }

    /**
     * Retrieves all new messages in the current mailbox.
     *
     * @return Enumeration of MimeMessage objects
     * @throws ImapException exception
     * @see com.elrorio.inet.MimeMessage
     * @see #getNewMessagesWithFlags
     */
    public Enumeration getNewMessages()
            throws ImapException {
        return getMessages(getNewMessageID());
    }

    /**
     * Retrieves all new messages and message flags in the current mailbox.
     *
     * @return Enumeration of ImapMessage objects
     * @throws ImapException exception
     * @see com.elrorio.inet.imap.ImapMessage
     * @see #getNewMessages
     */
    public Enumeration getNewMessagesWithFlags()
            throws ImapException {
        return getMessagesWithFlags(getNewMessageID());
    }

    /**
     * Sets the password for authentication.
     *
     * @param password password to set as a String
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Sets the port to connect to.
     *
     * @param port port to connect to
     */
    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Returns port to connect to.
     *
     * @return the IMAP port
     */
    public int getPort() {
        return port;
    }

    /**
     * Sets the socket timeout for read operations (using the SO_TIMEOUT) property.  Default is 30 seconds (30000 milliseconds).
     *
     * @param readTimeout timeout in milliseconds
     */
    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    /**
     * Returns read timeout to use.
     *
     * @return timeout in milliseconds
     */
    public int getReadTimeout() {
        return this.readTimeout;
    }

    /**
     * Sets timeout value to use for connect and read operations.
     *
     * @param timeout timeout in milliseconds
     * @see #getConnectTimeout
     * @see #getReadTimeout
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
        setConnectTimeout(timeout);
        setReadTimeout(timeout);
    }

    /**
     * Returns timeout -- this value is used for connect and read operations.
     *
     * @return the timeout in milliseconds
     * @see #getConnectTimeout
     * @see #getReadTimeout
     */
    public int getTimeout() {
        return timeout;
    }

    /**
     * Retrieves the unique identifier for a message.
     *
     * @param messageID the ID of the message to retrieve the UID for.
     * @return int the message's unique identifier
     * @throws com.elrorio.inet.imap.ImapException exception
     */
    public int getUid(int messageID)
            throws ImapException {
        try {
            String uidLine = issueCommand(strings[22] + messageID);
            StringTokenizer st = new StringTokenizer(uidLine);
            st.nextToken();
            st.nextToken();
            return Integer.parseInt(st.nextToken());
        } catch (Exception e) {
            throw new ImapException(e.getMessage(), e);
        }
    }

    /**
     * Retrieves the UID's of all messages from <code>fromID</code> to <code>toID</code>.
     *
     * @param fromID the starting message ID
     * @param toID   the ending message ID
     * @return int[] list of UID's
     * @throws com.elrorio.inet.imap.ImapException exception
     */
    public int[] getUid(int fromID, int toID)
            throws ImapException {
        try {
            String uidResponse = issueCommand(strings[22] + fromID + "" + toID);
            StringTokenizer st = new StringTokenizer(uidResponse);
            Vector uids = new Vector();
            // Skip forward to the UID's.
            //
            st.nextToken();
            st.nextToken();
            // Collect uids.
            //
            while (st.hasMoreElements()) {
                uids.addElement(new Integer(st.nextToken()));
                if (ImapException.controlFlag) {
                    break;
                }
            }
            int[] uidList = new int[uids.size()];
            for (int i = 0; i < uids.size(); i++) {
                uidList[i] = ((Integer) uids.elementAt(i)).intValue();
                if (ImapException.controlFlag) {
                    break;
                }
            }
            return uidList;
        } catch (Exception e) {
            throw new ImapException(e.getMessage(), e);
        }
    }

    /**
     * Sets the username for authentication.
     *
     * @param username username to set as a String
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Returns the username for authentication.
     *
     * @return the IMAP username
     */
    public String getUsername() {
        return username;
    }

    /**
     * Adds an ImapListener to receive events from this object.
     *
     * @param listener the ImapListener to add
     */
    public synchronized void addImapListener(ImapListener listener) {
        imapListeners.addElement(listener);
    }

    /**
     * Sets proxy authentication information.
     *
     * @param username the proxy username
     * @param password the proxy password
     */
    public void setProxyAuthentication(String username, String password) {
        proxyUsername = username;
        proxyPassword = password;
    }

    /**
     * Sets the proxy server that will be used for connection to the IMAP server.
     *
     * @param hostname the proxy host
     * @param port     the proxy port
     */
    public void setProxyHost(String hostname, int port) {
        proxyHost = hostname;
        proxyPort = port;
    }

    /**
     * Sets the proxy type.
     *
     * @param type the type of proxy
     */
    public void setProxyType(String type) {
        proxyType = type;
    }

    /**
     * Clears proxy settings.
     */
    public void clearProxySettings() {
        setProxyAuthentication(null, null);
        setProxyHost(null, defaultProxyPort);
        setProxyType(defaultProxyType);
    }

    /**
     * Appends an enumeration of MimeMessages to the specified mailbox (must already exist).
     *
     * @param mailbox  the mailbox to append the new message to
     * @param messages enumeration of MimeMessage objects to append
     * @throws com.elrorio.inet.imap.ImapException exception
     */
    public void append(String mailbox, Enumeration messages)
            throws ImapException {
        synchronized (this) {
            while (messages.hasMoreElements()) {
                append(mailbox, (MimeMessage) messages.nextElement());
                if (ImapException.controlFlag) {
                    break;
                }
            }
        }
    }

    /**
     * Appends the MimeMessage to the specified mailbox (mailbox must already exist).
     *
     * @param mailbox the mailbox to append the new message to
     * @param message the MimeMessage to append to the mailbox
     * @throws com.elrorio.inet.imap.ImapException exception
     */
    public void append(String mailbox, MimeMessage message)
            throws ImapException {
        checkArgument(mailbox);
        String tag = "" + commandCounter++;
        StringBuffer result = new StringBuffer();
        mailbox = quoteMailboxName(mailbox);
        try {
            byte[] data = message.getBytes();
            String buildMessage = tag + " " + strings[17] + mailbox + strings[18] + data.length + "";
            output.write((buildMessage + lineTerminator).getBytes());
            output.flush();
            debug(strings[1] + buildMessage);
            fireImapCommand(buildMessage);
            String serverData = readLine(input);
            result.append(serverData + lineTerminator);
            if (serverData.startsWith(tag + strings[4]) || serverData.startsWith(tag + strings[7])) {
                throw new ImapException(serverData);
            }
            debug(strings[5] + serverData);
            output.write(data);
            output.write(lineTerminator.getBytes());
            output.flush();
            serverData = readLine(input);
            result.append(serverData + lineTerminator);
            if (serverData.startsWith(tag + strings[4]) || serverData.startsWith(tag + strings[7])) {
                throw new ImapException(serverData);
            }
            debug(strings[5] + serverData);
            fireImapResponse(result.toString());
        } catch (Exception e) {
            throw new ImapException(e.getMessage(), e);
        }
    }

    /**
     * Connects to the IMAP server -- username, password, and hostname must be set with their respective methods, or as arguments when this <code>Imap</code> object was instantiated.
     *
     * @throws com.elrorio.inet.imap.ImapException exception
     */
    public void connect()
            throws ImapException {
        synchronized (this) {
            if (isConnected()) {
                throw new ImapException(strings[12] + hostname + "" + port);
            }
            // Create new socket.
            //
            try {
                if (proxyHost == null) {
                    socket = TimedSocket.getSocket(hostname, port, connectTimeout);
                } else {
                    socket = TimedSocket.getSocket(hostname, port, connectTimeout, proxyHost, proxyPort, proxyUsername, proxyPassword, proxyType);
                }
                if (readTimeout > 0) {
                    socket.setSoTimeout(readTimeout);
                }
                // Open the streams.
                //
                input = new BufferedInputStream(socket.getInputStream());
                output = new BufferedOutputStream(socket.getOutputStream());
                fireImapConnected(hostname);
            } catch (UnknownHostException e) {
                throw new ImapException(strings[13] + hostname, e);
            } catch (IOException e) {
                throw new ImapException(e.toString(), e);
            }
            try {
                String welcome = readLine(input);
                debug(strings[5] + welcome);
                if (authMode == AUTH_CRAM_MD5) {
                    loginCRAMMD5();
                    if (ImapException.controlFlag) {
                        loginPASS();
                    }
                } else {
                    loginPASS();
                }
                // Select the default mailbox.
                //
                issueCommand(strings[10]);
                currentMailbox = strings[11];
            } catch (IOException e) {
                throw new ImapException(e.getMessage(), e);
            } catch (ImapException e) {
                // Login failed...
                //
                try {
                    socket.close();
                } catch (IOException ee) {
                } // Ignored.
                // Reset temps.
                //
                input = null;
                output = null;
                socket = null;
                throw e;
            }
        }
    }

    /**
     * Creates a mailbox.
     *
     * @param mailbox the name of the mailbox to create
     * @throws com.elrorio.inet.imap.ImapException exception
     */
    public void createMailbox(String mailbox)
            throws ImapException {
        checkArgument(mailbox);
        issueCommand(strings[29] + quoteMailboxName(mailbox));
    }

    /**
     * Deletes a mailbox.
     *
     * @param mailbox the name of the mailbox to delete
     * @throws com.elrorio.inet.imap.ImapException exception
     */
    public void deleteMailbox(String mailbox)
            throws ImapException {
        checkArgument(mailbox);
        issueCommand(strings[37] + quoteMailboxName(mailbox));
    }

    /**
     * Deletes a message by setting the Deleted flag.
     *
     * @param message the message to delete by message <i>sequence number</i>
     * @throws ImapException exception
     */
    public void deleteMessage(int message)
            throws ImapException {
        store(message, FLAG_MODE_ADD, FLAG_DELETED);
    }

    /**
     * Deletes one or more messages by setting the Deleted flag.
     *
     * @param startMessage the message number to begin deletion from
     * @param endMessage   the message number to end deletion with
     * @throws ImapException exception
     */
    public void deleteMessages(int startMessage, int endMessage)
            throws ImapException {
        store(startMessage, endMessage, FLAG_MODE_ADD, FLAG_DELETED);
    }

    /**
     * Disconnects from the IMAP server.
     *
     * @throws ImapException exception
     */
    public void disconnect()
            throws ImapException {
        if (isConnected()) {
            try {
                issueCommand(strings[36]);
                issueCommand(strings[35]);
                socket.close();
            } catch (IOException e) {
                return;
            } finally {
                input = null;
                output = null;
                socket = null;
                fireImapDisconnected(hostname);
            }
        }
    }

    /**
     * Expunge mailbox, removing all messages marked as deleted.
     *
     * @throws ImapException exception
     */
    public void expunge()
            throws ImapException {
        issueCommand(strings[38]);
    }

    /**
     * Issues a customized command.
     *
     * @param command the command string
     * @return the response
     * @throws com.elrorio.inet.imap.ImapException exception
     */
    public String issueCommand(String command)
            throws ImapException {
        StringBuffer result = new StringBuffer();
        String errorCode = null;
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        String tag = "" + commandCounter++;
        String buildCommand = tag + " " + command;
        synchronized (this) {
            // Ensure connected state.
            //
            if (!isConnected()) {
                throw new ImapException(strings[3]);
            }
            // Prepare for command.
            //
            in = input;
            out = output;
            // Send command via the output stream.
            //
            try {
                out.write((buildCommand + lineTerminator).getBytes());
                out.flush();
            } catch (IOException ioException) {
                throw new ImapException(ioException.getMessage(), ioException);
            }
            fireImapCommand(buildCommand);
            debug(strings[1] + buildCommand);
            // Read first line to ensure command was successful.
            //
            String gotIt;
			try {
                gotIt = readLine(in);
                if (gotIt.startsWith(tag + strings[4]) || gotIt.startsWith(tag + strings[7])) {
                    errorCode = gotIt;
                }
                result.append(gotIt);
                result.append(lineTerminator);
                debug(strings[5] + gotIt);
            } catch (IOException ioException) {
                throw new ImapException(ioException.getMessage(), ioException);
            }
            // Check for error message.
            //
            if (errorCode != null) {
                throw new ImapException(errorCode);
            }
            // Read response until end of response code is received.
            //
            while (!gotIt.startsWith(tag + strings[6])
					&& !gotIt.trim().equals("")) {
                try {
                    gotIt = readLine(in);
                    debug(strings[5] + gotIt);
                    if (!gotIt.startsWith(tag + strings[6])) {
                        result.append(gotIt);
                        result.append(lineTerminator);
                    }
                } catch (java.io.IOException e) {
                    throw new ImapException(strings[8] + e.toString());
                }
            }
            fireImapResponse(result.toString());
            return result.toString();
        }
    }

    /**
     * Removes an ImapListener that was previously set to listen to events from this object.
     *
     * @param listener the ImapListener to remove
     */
    public synchronized void removeImapListener(ImapListener listener) {
        imapListeners.removeElement(listener);
    }

    /**
     * Renames a mailbox.
     *
     * @param mailbox    the mailbox to rename
     * @param newMailbox new mailbox name
     * @throws com.elrorio.inet.imap.ImapException exception
     */
    public void renameMailbox(String mailbox, String newMailbox)
            throws ImapException {
        checkArgument(mailbox);
        checkArgument(newMailbox);
        issueCommand(strings[39] + quoteMailboxName(mailbox) + " " + quoteMailboxName(newMailbox));
    }

    /**
     * Selects a mailbox.
     *
     * @param mailbox mailbox name
     * @throws com.elrorio.inet.imap.ImapException exception
     */
    public void selectMailbox(String mailbox)
            throws ImapException {
        checkArgument(mailbox);
        synchronized (this) {
            issueCommand(strings[40] + quoteMailboxName(mailbox));
            currentMailbox = mailbox;
        }
    }

    /**
     * Sets the flags for a message.
     *
     * @param message the number of the message to change the flags on
     * @param mode    the mode (add, remove, replace)
     * @param flag    the flag to set
     * @throws com.elrorio.inet.imap.ImapException exception
     */
    public void store(int message, int mode, int flag)
            throws ImapException {
        store(message, message, mode, flag);
    }

    /**
     * Sets the flags for one or more messages.
     *
     * @param startMessage the number of the message to begin changing the flags
     * @param endMessage   the number of the message to end changing the flags
     * @param mode         the mode (add, remove, replace)
     * @param flag         the flag to set
     * @throws com.elrorio.inet.imap.ImapException exception
     */
    public void store(int startMessage, int endMessage, int mode, int flag)
            throws ImapException {
        StringBuffer command = new StringBuffer();
        // Build the message range.
        //
        if (startMessage > endMessage) {
            throw new ImapException(strings[42]);
        } else if (startMessage == endMessage) {
            command.append(strings[46] + startMessage);
        } else {
            command.append(strings[46] + startMessage + "" + endMessage);
        }
        // Append flag mode.
        //
        try {
            command.append(" " + flagModes[mode]);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new ImapException(strings[43] + mode + strings[41]);
        }
        // Append flag.
        //
        try {
            command.append(strings[45] + flagNames[flag] + "");
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new ImapException(strings[44] + flag + strings[41]);
        }
        issueCommand(command.toString());
    }

    /**
     * Dumps string to the debugging stream.
     *
     * @param string the string to print
     */
    protected void debug(String string) {
        // Matching five-token lines are printed with their last token replaced.
        //
        if (debugEnabled) {
            if (string.indexOf(strings[15]) != -1 && string.startsWith(strings[14])) {
                StringTokenizer st = new StringTokenizer(string);
                if (st.countTokens() == 5) {
                    String token;
                    token = st.nextToken();
                    token += " " + st.nextToken();
                    token += " " + st.nextToken();
                    token += " " + st.nextToken();
                    debugStream.println(token + strings[16]);
                    if (ImapException.controlFlag) {
                        debugStream.println(string);
                    }
                } else {
                    debugStream.println(string);
                }
                if (!ImapException.controlFlag) {
                    return;
                }
            }
            debugStream.println(string);
        }
    }

    /**
     * Fires an ImapCommandEvent to all registered ImapListeners.
     *
     * @param info information about the command issued
     */
    protected void fireImapCommand(String info) {
        Vector listeners = new Vector();
        ImapCommandEvent event = new ImapCommandEvent(this, info);
        synchronized (this) {
            listeners = (Vector) imapListeners.clone();
        }
        for (int i = 0; i < listeners.size(); i++) {
            ((ImapListener) listeners.elementAt(i)).commandSent(event);
            if (ImapException.controlFlag) {
                break;
            }
        }
    }

    /**
     * Fires an ImapConnectedEvent to all registered ImapListeners.
     *
     * @param hostname the remote hostname to include in the event
     */
    protected void fireImapConnected(String hostname) {
        Vector listeners = new Vector();
        ImapConnectedEvent event = new ImapConnectedEvent(this, hostname);
        synchronized (this) {
            listeners = (Vector) imapListeners.clone();
        }
        for (int i = 0; i < listeners.size(); i++) {
            ((ImapListener) listeners.elementAt(i)).connected(event);
            if (ImapException.controlFlag) {
                break;
            }
        }
    }

    /**
     * Fires a ImapDisconnectedEvent to all registered ImapListeners.
     *
     * @param hostname the remote hostname to include in the event
     */
    protected void fireImapDisconnected(String hostname) {
        Vector listeners = new Vector();
        ImapDisconnectedEvent event = new ImapDisconnectedEvent(this, hostname);
        synchronized (this) {
            listeners = (Vector) imapListeners.clone();
        }
        for (int i = 0; i < listeners.size(); i++) {
            ((ImapListener) listeners.elementAt(i)).disconnected(event);
            if (ImapException.controlFlag) {
                break;
            }
        }
    }

    /**
     * Fires an ImapMessageProgressEvent to all registered ImapListeners.
     *
     * @param messageNumber the message number
     * @param bytes         bytes read so far
     * @param totalBytes    total octets being read
     */
    protected void fireImapMessageProgress(int messageNumber, long bytes, long totalBytes) {
        Vector listeners = new Vector();
        ImapMessageProgressEvent event = new ImapMessageProgressEvent(this, messageNumber, bytes, totalBytes);
        synchronized (this) {
            listeners = (Vector) imapListeners.clone();
        }
        for (int i = 0; i < listeners.size(); i++) {
            ((ImapListener) listeners.elementAt(i)).progress(event);
            if (ImapException.controlFlag) {
                break;
            }
        }
    }

    /**
     * Fires an ImapMessageEvent to all registered ImapListeners.
     *
     * @param message the MimeMessage retrieved
     */
    protected void fireImapMessageRetrieved(MimeMessage message) {
        Vector listeners = new Vector();
        ImapMessageEvent event = new ImapMessageEvent(this, message);
        synchronized (this) {
            listeners = (Vector) imapListeners.clone();
        }
        for (int i = 0; i < listeners.size(); i++) {
            ((ImapListener) listeners.elementAt(i)).messageRetrieved(event);
            if (ImapException.controlFlag) {
                break;
            }
        }
    }

    /**
     * Fires a ImapResponseEvent to all registered ImapListeners.
     *
     * @param response the response received from the IMAP server
     */
    protected void fireImapResponse(String response) {
        Vector listeners = new Vector();
        ImapResponseEvent event = new ImapResponseEvent(this, response);
        synchronized (this) {
            listeners = (Vector) imapListeners.clone();
        }
        for (int i = 0; i < listeners.size(); i++) {
            ((ImapListener) listeners.elementAt(i)).responseReceived(event);
            if (ImapException.controlFlag) {
                break;
            }
        }
    }

    /**
     * Logs in the username on an IMAP server using CRAM-MD5 based authentication.
     *
     * @throws com.elrorio.inet.imap.ImapException exception
     */
    protected void loginCRAMMD5()
            throws ImapException {
        StringBuffer result = new StringBuffer();
        String errorCode = null;
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        String tag = "" + commandCounter++;
        String command = tag + " " + strings[9];
        synchronized (this) {
            // Ensure connected state.
            //
            if (!isConnected()) {
                throw new ImapException(strings[3]);
            }
            // Prepare for command.
            //
            in = input;
            out = output;
            // Send command via the output stream.
            //
            try {
                out.write((command + lineTerminator).getBytes());
                out.flush();
            } catch (IOException ioException) {
                throw new ImapException(ioException.getMessage(), ioException);
            }
            fireImapCommand(command);
            debug(strings[1] + command);
            // Read first line to ensure command was successful.
            //
            String response = null;
			try {
                response = readLine(in);
                if (response.startsWith(tag + strings[4]) ||
                        response.startsWith(tag + strings[7])) {
                    errorCode = response;
                }
                debug(strings[5] + response);
                String challenge = null;
                StringTokenizer st = new StringTokenizer(response);
                // Skip the leading token.
                //
                st.nextToken();
                challenge = st.nextToken();
                // Decode the challenge.
                //
                Base64 base64 = new Base64();
                byte[] challengeData = base64.decode(challenge.toCharArray());
                // Calculate user response.
                //
                MD5 digester = new MD5(new String(challengeData), password);
                String toEncode = username + " " + digester.getHash();
                char[] encodedResponse = base64.encode(toEncode.getBytes());
                // Send response message.
                //
                String md5mesg = new String(encodedResponse);
                debug(strings[1] + md5mesg);
                out.write((md5mesg + lineTerminator).getBytes());
                out.flush();
                // Read another response from the server.
                //
                response = readLine(in);
                debug(response);
                if (response.startsWith(tag + strings[4]) || response.startsWith(tag + strings[7])) {
                    errorCode = response;
                }
            } catch (IOException ioException) {
                throw new ImapException(strings[2], ioException);
            }
            // Check for error message.
            //
            if (errorCode != null) {
                throw new ImapException(errorCode);
            }
            // Read response until end of response code is received.
            //
            while (!response.startsWith(tag + strings[6])) {
                try {
                    response = readLine(in);
                    debug(strings[5] + response);
                    result.append(response);
                    result.append(lineTerminator);
                } catch (java.io.IOException e) {
                    throw new ImapException(strings[8] + e.toString());
                }
            }
            fireImapResponse(result.toString());
        }
        if (ImapException.controlFlag) {
            AbstractEvent.controlFlag = !AbstractEvent.controlFlag;
        }
    }

    /**
     * Logs in the username on an IMAP server using PASS-based authentication.
     *
     * @throws com.elrorio.inet.imap.ImapException exception
     */
    protected void loginPASS()
            throws ImapException {
        checkArgument(username);
        checkArgument(password);
        issueCommand(strings[23] + username + " " + password);
    }

    private static void checkArgument(String value)
            throws ImapException {
        if (value != null && (value.indexOf('\r') != -1 || value.indexOf('\n') != -1)) {
            throw new ImapException("Line break characters are not allowed in command arguments");
        }
    }

    /**
     * Returns the next line of data from the specified InputStream.
     *
     * @param in InputStream to read from
     * @return the response
     * @throws java.io.IOException if an IO error occurs
     */
    protected static String readLine(InputStream in)
            throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int b = 0;
        while ((b = in.read()) != LF_BYTE && b != -1) {
            if (b != CR_BYTE) {
                buf.write((byte) b);
            }
            if (ImapException.controlFlag) {
                break;
            }
        }
        return buf.toString();
    }

    private static String extractResponseValue(String command, String response) {
        String responseValue = null;
        if (response.indexOf(command) != -1) {
            // Extract and return from between parenthesis.
            //
            int startIndex = response.indexOf('(');
            int endIndex = response.indexOf(')', startIndex + 1);
            if (startIndex != -1 && endIndex > startIndex) {
                responseValue = response.substring(startIndex + 1, endIndex);
            }
        }
        return responseValue;
    }

    private static String quoteMailboxName(String mailbox) {
        if (mailbox.indexOf(" ") != -1) {
            return "" + mailbox + "";
        } else {
            return mailbox;
        }
    }

    static {
        lineTerminator = fromXorChars(toXorChars(""));
        defaultProxyType = fromXorChars(toXorChars(""));
        strings = new String[]{
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
        };
        flagModes = new String[]{
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
        };
        flagNames = new String[]{
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
        };
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x38);
        }
        return chars;
    }

    private static String fromXorChars(char[] chars) {
        for (int idx = 0, sz = chars.length; idx < sz; idx++) {
            int key;
            switch (idx % 5) {
                case 0:
                    key = 0x65;
                    break;
                case 1:
                    key = 0x4D;
                    break;
                case 2:
                    key = 0x48;
                    break;
                case 3:
                    key = 0x31;
                    break;
                default:
                    key = 0x38;
                    break;
            }
            chars[idx] = (char) (chars[idx] ^ key);
        }
        return new String(chars).intern();
    }
}
