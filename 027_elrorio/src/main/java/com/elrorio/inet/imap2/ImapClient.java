package com.elrorio.inet.imap2;

import com.elrorio.inet.imap.ImapException;
import com.elrorio.inet.SettingsPart;
import com.elrorio.inet.cookie.SetCookie;
import com.elrorio.inet.util.Base64;
import com.elrorio.inet.util.MD5;
import com.elrorio.inet.util.TimedSocket;
import com.elrorio.util.LicenseChecker;
import com.elrorio.inet.imap.ImapListener;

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

public class ImapClient implements Serializable {
    private static final int DEFAULT_PROXY_PORT = 1080;
    private static final String DEFAULT_PROXY_TYPE;
    private static final byte CR = 0xd;
    private static final byte LF = 0xa;
    public static final int MODE_OFF = 0;
    public static final int MODE_ON = 1;
    public static final int FLAG_SET = 0;
    public static final int FLAG_ADD = 1;
    public static final int FLAG_REMOVE = 2;
    public static final int FETCH_FLAGS = 0;
    public static final int FETCH_ENVELOPE = 1;
    public static final int FETCH_BODY = 2;
    public static final int FETCH_HEADER = 3;
    public static final int FETCH_SIZE = 4;
    public static final int FETCH_UID = 5;
    private static final String LINE_SEPARATOR;
    protected transient BufferedInputStream input;
    protected transient BufferedOutputStream output;
    protected transient Vector listeners = new Vector();
    protected String selectedFolder = "";
    protected String host = "";
    protected String password = "";
    protected String username = "";
    protected int mode = 0;
    protected int timeout = 30000;
    protected int port = 143;
    protected int readTimeout = 30000;
    protected int defaultTimeout = 30000;
    private transient PrintStream debugStream = System.out;
    private transient Socket socket;
    private boolean debug = false;
    private boolean autoDelete;
    private int tagCounter = 0;
    private String proxyHost = null;
    private int proxyPort = DEFAULT_PROXY_PORT;
    private String proxyUser = null;
    private String proxyPassword = null;
    private String proxyType = DEFAULT_PROXY_TYPE;
    private final static String[] COMMANDS;
    private static final String[] FLAG_OPERATIONS;
    private static final String[] FETCH_ITEMS;

    static {
        String[] strings = new String[49];
        DEFAULT_PROXY_TYPE = xorString(xorChars(""));
        LINE_SEPARATOR = xorString(xorChars(""));
        strings[0] = xorString(xorChars(""));
        strings[1] = xorString(xorChars(""));
        strings[2] = xorString(xorChars(""));
        strings[3] = xorString(xorChars(""));
        strings[4] = xorString(xorChars(""));
        strings[5] = xorString(xorChars(""));
        strings[6] = xorString(xorChars(""));
        strings[7] = xorString(xorChars(""));
        strings[8] = xorString(xorChars(""));
        strings[9] = xorString(xorChars(""));
        strings[10] = xorString(xorChars(""));
        strings[11] = xorString(xorChars(""));
        strings[12] = xorString(xorChars(""));
        strings[13] = xorString(xorChars(""));
        strings[14] = xorString(xorChars(""));
        strings[15] = xorString(xorChars(""));
        strings[16] = xorString(xorChars(""));
        strings[17] = xorString(xorChars(""));
        strings[18] = xorString(xorChars(""));
        strings[19] = xorString(xorChars(""));
        strings[20] = xorString(xorChars(""));
        strings[21] = xorString(xorChars(""));
        strings[22] = xorString(xorChars(""));
        strings[23] = xorString(xorChars(""));
        strings[24] = xorString(xorChars(""));
        strings[25] = xorString(xorChars(""));
        strings[26] = xorString(xorChars(""));
        strings[27] = xorString(xorChars(""));
        strings[28] = xorString(xorChars(""));
        strings[29] = xorString(xorChars(""));
        strings[30] = xorString(xorChars(""));
        strings[31] = xorString(xorChars(""));
        strings[32] = xorString(xorChars(""));
        strings[33] = xorString(xorChars(""));
        strings[34] = xorString(xorChars(""));
        strings[35] = xorString(xorChars(""));
        strings[36] = xorString(xorChars(""));
        strings[37] = xorString(xorChars(""));
        strings[38] = xorString(xorChars(""));
        strings[39] = xorString(xorChars(""));
        strings[40] = xorString(xorChars(""));
        strings[41] = xorString(xorChars(""));
        strings[42] = xorString(xorChars(""));
        strings[43] = xorString(xorChars(""));
        strings[44] = xorString(xorChars(""));
        strings[45] = xorString(xorChars(""));
        strings[46] = xorString(xorChars(""));
        strings[47] = xorString(xorChars(""));
        strings[48] = xorString(xorChars(""));
        COMMANDS = strings;
        FLAG_OPERATIONS = new String[]{xorString(xorChars("")), xorString(xorChars("")),
                xorString(xorChars(""))};
        FETCH_ITEMS = new String[]{xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
                xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars(""))};
    }

    public ImapClient() {
        LicenseChecker licenseChecker = new LicenseChecker();
        if (!licenseChecker.isLicenseValid()) {
            throw new RuntimeException(licenseChecker.getMessages());
        }
    }

    public ImapClient(String host, String username, String password) {
        this();
        this.host = host;
        this.username = username;
        setPassword(password);
    }

    public void setMode(int mode) {
        switch (mode) {
            case 0:
            case 1:
                this.mode = mode;
                break;
            default:
                this.mode = MODE_OFF;
        }
    }


    public int getMode() {
        return mode;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getTimeout() {
        return timeout;
    }

    public boolean isConnected() {
        return input != null;
    }

    public void setDebug(boolean newDebug) {
        debug = newDebug;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebugStream(PrintStream debugStream) {
        this.debugStream = debugStream;
    }

    public PrintStream getDebugStream() {
        return debugStream;
    }

    public void setAutoDelete(boolean autoDelete) {
        this.autoDelete = autoDelete;
    }

    public boolean isAutoDelete() {
        return autoDelete;
    }

    public void setHost(String host) {
        this.host = host;
    }


    public String getHost() {
        return host;
    }

    /**
     * Returns an enumeration of all of the subscribed folder names.
     *
     * @return an <code>Enumeration</code> of the folders
     * @throws ImapException ImapException.
     */
    public Enumeration listSubscribedFolders() throws ImapException {
        Vector c = new Vector();
        String folders = sendCommand(COMMANDS[31]);
        StringTokenizer st = new StringTokenizer(folders, LINE_SEPARATOR);
        while (st.hasMoreTokens()) {
            String s = st.nextToken();
            if ((s != null) && (s.length() > 10)) {
                c.addElement(s.substring(10));
            }
        }
        return c.elements();
    }

    /**
     * Returns an enumeration of all the available folder names on the server.
     *
     * @return an <code>Enumeration</code> of the available folder names.
     * @throws ImapException ImapException.
     */
    public Enumeration listAllFolders() throws ImapException {
        return listFolders(null, null);
    }

    /**
     * List the available folder names on the server.
     *
     * @param reference The reference in the IMAP sense of the directory. If
     *                  <code>null</code> or empty, a default reference is used.
     * @param pattern   the pattern to filter upon.
     * @return an <code>Enumeration</code> of the available folder names.
     * @throws ImapException ImapException.
     */
    public Enumeration listFolders(String reference, String pattern) throws ImapException {
        Vector c = new Vector();
        String folders;
        String folder;
        String name; // the folder name
        if (reference == null || reference.length() == 0) {
            reference = COMMANDS[39];
        }
        if (pattern == null || pattern.length() == 0) {
            pattern = "";
        }
        folders = sendCommand(COMMANDS[40]
                + reference
                + " "
                + pattern);
        StringTokenizer st = new StringTokenizer(folders, LINE_SEPARATOR);
        while (st.hasMoreElements()) {
            folder = st.nextToken();
            if (folder.endsWith("")) {

                // get the name by searching from the right for the last quote
                // before the final character
                int posQuote = -1;
                char[] toks = folder.toCharArray();
                for (int i = toks.length - 2; i > 0; --i) {
                    if (toks[i] == '"') {
                        posQuote = i;
                        break;
                    }
                }
                name = folder.substring(posQuote + 1, folder.length() - 1);
            } else {
                name = folder.substring(folder.lastIndexOf(" ")).trim();
            }
            if (name.startsWith("") && name.endsWith("")) {
                name = name.substring(1, name.lastIndexOf(""));
            }
            c.addElement(name);
        }
        return c.elements();
    }

    /**
     * Fetch a message from the server, parsing it into a
     * <code>SettingsPart</code> object
     *
     * @param message the message to fetch
     * @return The message as a <code>SettingsPart</code> object
     * @throws ImapException ImapException.
     */
    public SettingsPart fetchMessage(int message) throws ImapException {
        SettingsPart result;
        synchronized (this) {
            byte[] msg = null;
            ByteArrayOutputStream bOut = null;
            String rtnMsg = tagCounter++ + "";
            String command = rtnMsg + " " + COMMANDS[1] + message + COMMANDS[4];
            String response = null;
            int bytesRead = 0;
            try {
                if (!isConnected()) {
                    throw new ImapException(COMMANDS[3]);
                }
                output.write((command + LINE_SEPARATOR).getBytes());
                output.flush();
                fireCommandSent(command);
                logLine(COMMANDS[9] + command);
                response = readLine(input);
                logLine(COMMANDS[2] + response);
                // Fail on an error reply
                if (response.startsWith(rtnMsg + COMMANDS[6])
                        || response.startsWith(rtnMsg + COMMANDS[5])) {
                    throw new ImapException(response);
                }
                // Skip data till the body start
                while (!response.startsWith(COMMANDS[10]
                        + message
                        + COMMANDS[8])) {
                    response = readLine(input);
                    logLine(COMMANDS[2] + response);
                }
                // Get message length
                int len = Integer.parseInt(response.substring(response.indexOf('{') + 1,
                        response.indexOf('}', response.indexOf('{'))));
                // Get message data
                bOut = new ByteArrayOutputStream();
                while (bytesRead < len) {
                    int b = input.read();
                    if (b == -1) {
                        throw new EOFException();
                    }
                    bOut.write((byte) b);
                    // Progress event
                    if (bytesRead != 0 && (bytesRead % 1024) == 0) {
                        fireProgress(message, bytesRead, len);
                    }
                    bytesRead++;
                }
                // Progress complete
                fireProgress(message, len, len);
                // Create SettingsPart object and clear the buffer
                msg = bOut.toByteArray();
                result = new SettingsPart(msg);
                fireMessageReceived(result);
                msg = null;
                bOut = null;
                response = null;
                // Read up to the tagged completion line
                do {
                    response = readLine(input);
                } while (!response.startsWith(rtnMsg + COMMANDS[7]));
                logLine(COMMANDS[2] + response);
                fireResponse(response);
                // Mark for deletion if auto delete is TRUE
                if (autoDelete) {
                    deleteMessage(message);
                }
            } catch (Exception ex) {
                throw new ImapException(ex.getMessage(), ex);
            }
        }
        return result;
    }

    /**
     * Return the number of messages in the folder
     */
    public int getMessageCount() throws ImapException {
        int ret = -1;
        String selectRes = COMMANDS[32];
        String selectCommand = quoteIfNeeded(selectedFolder) + COMMANDS[33];
        synchronized (this) {
            String command = sendCommand(selectRes + " " + selectCommand);
            String count = extractParenthesized(selectRes, command);
            if (count != null) {
                ret = Integer.parseInt(count.substring(count.indexOf(' ') + 1));
            }
        }
        return ret;
    }

    /**
     * Return the first instance of the <code>Attachment</code> for the named
     * attachment in the designated message.
     *
     * @param message  the message number/id to look for the attachment in.
     * @param fileName The filename to look for
     * @return The named <code>Attachment</code> or <code>null</code> if the
     * attachment does not exist in the message.
     * @throws ImapException ImapException.
     */
    public SetCookie findAttachment(int message, String fileName) throws ImapException {
        SetCookie cookie = null;
        if (fileName == null) {
            throw new ImapException(COMMANDS[45] + fileName);
        }
        String lowerFileName = fileName.toLowerCase();
        Enumeration e = fetchParts(message);
        while (e.hasMoreElements()) {
            SetCookie temp = (SetCookie) e.nextElement();
            if (temp.getName().toLowerCase().equals(lowerFileName)) {
                cookie = temp;
                break;
            }
        }
        return cookie;
    }

    /**
     * Fetch all of the attachments for a particular email message. Returns an
     * enumeration of <code>Attachment</code> objects.
     *
     * @param message the email message to fetch the attachments for.
     * @return An enumeration of <code>Attachment</code> objects.
     * @throws ImapException ImapException.
     */
    public Enumeration fetchParts(int message) throws ImapException {
        Enumeration result;
        synchronized (this) {
            String rtnMsg = tagCounter++ + "";
            String command = rtnMsg + COMMANDS[24] + message + COMMANDS[23];
            SettingsPart part = null;
            String response = null;
            try {
                if (!isConnected()) {
                    throw new ImapException(COMMANDS[3]);
                }
                output.write((command + LINE_SEPARATOR).getBytes());
                output.flush();
                fireCommandSent(command);
                logLine(COMMANDS[9] + command);
                response = readLine(input);
                logLine(COMMANDS[2] + response);
                if (response.startsWith(rtnMsg + COMMANDS[6])
                        || response.startsWith(rtnMsg + COMMANDS[5])) {
                    throw new ImapException(response);
                }
                while (!response.startsWith(COMMANDS[10]
                        + message
                        + COMMANDS[8])) {
                    response = readLine(input);
                    logLine(COMMANDS[2] + response);
                }
                int len = Integer.parseInt(response.substring(response.indexOf('{') + 1, response
                        .indexOf('}', response.indexOf('{'))));
                ByteArrayOutputStream bOut = new ByteArrayOutputStream();
                // read the message bytes & save them in an output stream
                int bytesRead = 0;
                while (bytesRead < len) {
                    int b = input.read();
                    if (b == -1) {
                        throw new EOFException();
                    }
                    bOut.write((byte) b);
                    bytesRead++;
                }
                part = new SettingsPart(bOut.toByteArray());
                do {
                    response = readLine(input);
                } while (!response.startsWith(rtnMsg + COMMANDS[7]));
                logLine(COMMANDS[2] + response);
                fireResponse(response);
            } catch (Exception ex) {
                throw new ImapException(ex.getMessage(), ex);
            }
            result = part.getAttachments();
        }
        return result;
    }

    /**
     * Search the email folder for messages matchting the criteria and return an
     * array of the message ids.
     *
     * @param criteria The IMAP sense criteria for searching
     * @return An array of integer message numbers.
     * @throws ImapException ImapException.
     */
    public int[] searchMessageIds(String criteria) throws ImapException {
        int[] rtnMessageIds = null;
        String responseMsg = null;
        String messages;
        int start;
        int stop;
        Vector vec = new Vector();
        synchronized (this) {
            responseMsg = sendCommand(COMMANDS[18] + criteria);
            start = responseMsg.indexOf(COMMANDS[17]);
            stop = responseMsg.indexOf(LINE_SEPARATOR, start);
            messages = responseMsg.substring(start, stop);
            StringTokenizer tok = new StringTokenizer(messages);
            // skip the leading keyword
            tok.nextToken();
            while (tok.hasMoreTokens()) {
                vec.add(new Integer(tok.nextToken()));
            }
            if (vec.size() != 0) {
                rtnMessageIds = new int[vec.size()];
            }
            for (int i = 0; i < vec.size(); i++) {
                rtnMessageIds[i] = ((Integer) vec.elementAt(i)).intValue();
            }
        }
        return rtnMessageIds;
    }

    /**
     * Fetches a message and its meta information from the server, parsing it
     * into a <code>MatchRule</code> object
     *
     * @param msg the number/id of the message to fetch
     * @return The message as a <code>MatchRule</code> object
     * @throws ImapException ImapException.
     */
    public MatchRule fetchMessageInfo(int msg) throws ImapException {
        MatchRule info;
        String command = COMMANDS[1]
                + msg
                + COMMANDS[12];
        String flags = sendCommand(command);
        command = null;
        SettingsPart message = fetchMessage(msg);
        info = new MatchRule(message, msg, flags);
        return info;
    }

    /**
     * Fetch a batch of messages from the server, parsing each into a
     * <code>SettingsPart</code> object.
     *
     * @param ids An array of message ids (integers, see searchMessageIds())
     * @return an <code>Enumeration</code> of <code>SettingsPart</code>
     * objects.
     * @throws ImapException ImapException.
     */
    public Enumeration fetchMessages(int[] ids) throws ImapException {
        Vector vec = new Vector();
        synchronized (this) {
            if (ids != null) {
                for (int i = 0; i < ids.length; i++) {
                    vec.add(fetchMessage(ids[i]));
                }
            }
        }
        return vec.elements();
    }

    /**
     * Search the mailbox for messages matching the given criteria. A list of
     * message ids is returned, but immediately used to fetch
     * <CODE>SettingsPart</CODE> objects, which are returned to the user.
     *
     * @param criteria The IMAP search criteria
     * @return And enumeration of <code>SettingsPart</code> objects.
     * @throws ImapException ImapException.
     */
    public Enumeration searchMessages(String criteria) throws ImapException {
        return fetchMessages(searchMessageIds(criteria));
    }

    /**
     * Convenience method for fetching all the messages from the server.
     *
     * @return an <code>Enumeration</code> of all of the
     * <code>SettingsPart</code> objects from the current folder.
     * @throws ImapException ImapException.
     */
    public Enumeration fetchAllMessages() throws ImapException {
        Vector vec = new Vector();
        synchronized (this) {
            int nmsgs = getMessageCount();
            for (int i = 1; i <= nmsgs; i++) {
                vec.addElement(fetchMessage(i));
            }
        }
        return vec.elements();
    }


    /**
     * Fetch a batch of messages from the server, parsing each into a
     * <code>MatchRule</code> object.
     *
     * @param ids An array of message ids (integers, see searchMessageIds())
     * @return An enumeration of <code>MatchRule</code> objects
     * @throws ImapException ImapException.
     */
    public Enumeration fetchMessageInfos(int[] ids) throws ImapException {
        Vector vec = new Vector();
        synchronized (this) {
            if (ids != null) {
                for (int i = 0; i < ids.length; i++) {
                    vec.add(fetchMessageInfo(ids[i]));
                }
            }
        }
        return vec.elements();
    }

    public Enumeration searchMessageInfos(String criteria) throws ImapException {
        return fetchMessageInfos(searchMessageIds(criteria));
    }

    public Enumeration fetchAllMessageInfos() throws ImapException {
        Vector vec = new Vector();
        synchronized (this) {
            int nmsgs = getMessageCount();
            for (int i = 1; i <= nmsgs; i++) {
                vec.addElement(fetchMessageInfo(i));
            }
        }
        return vec.elements();
    }

    public int[] searchAllIds() throws ImapException {
        return searchMessageIds(COMMANDS[37]);
    }

    public Enumeration fetchAll() throws ImapException {
        return fetchMessages(searchAllIds());
    }

    public Enumeration fetchAllMessageInfo() throws ImapException {
        return fetchMessageInfos(searchAllIds());
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getPort() {
        return port;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setDefaultTimeout(int defaultTimeout) {
        this.defaultTimeout = defaultTimeout;
        setTimeout(defaultTimeout);
        setReadTimeout(defaultTimeout);
    }

    public int getDefaultTimeout() {
        return defaultTimeout;
    }

    /**
     * @param msg : Message number
     * @return the size of the message
     */
    public int getMessageSize(int msg) throws ImapException {
        try {
            String messageResult = sendCommand(COMMANDS[19] + msg);
            StringTokenizer token = new StringTokenizer(messageResult);
            token.nextToken();
            token.nextToken(); // skip the first two tokens
            // now contains the size
            return Integer.parseInt(token.nextToken());
        } catch (Exception ex) {
            throw new ImapException(ex.getMessage(), ex);
        }
    }

    /**
     * @param msg : Message number
     * @return the numeric items returned for the message
     */
    public int[] getMessageAttributes(int msg, int fetchItems) throws ImapException {
        int[] rtnVal;
        try {
            String messageResult = sendCommand(COMMANDS[19] + msg + "" + fetchItems);
            StringTokenizer token = new StringTokenizer(messageResult);
            Vector itemVector = new Vector();
            token.nextToken();
            token.nextToken(); // skip the first two tokens
            while (token.hasMoreElements()) {
                itemVector.addElement(new Integer(token.nextToken()));
            }
            rtnVal = new int[itemVector.size()];
            for (int i = 0; i < itemVector.size(); i++) {
                rtnVal[i] = ((Integer) itemVector.elementAt(i)).intValue();
            }
            return rtnVal;
        } catch (Exception ex) {
            throw new ImapException(ex.getMessage(), ex);
        }
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Add a listener to this object.
     *
     * @param l the listener object
     */
    public synchronized void addListener(ImapListener l) {
        listeners.addElement(l);
    }

    /**
     * Set IMAP proxy credentials to use. If null then no credentials are used.
     *
     * @param proxyUser user name
     * @param proxyPass password
     */
    public void setProxyCredentials(String proxyUser, String proxyPass) {
        this.proxyUser = proxyUser;
        this.proxyPassword = proxyPass;
    }


    /**
     * Set IMAP proxy hostname. If null then no proxy is used.
     *
     * @param proxyHost Hostname of proxy
     * @param proxyPort Port number for proxy connection
     */
    public void setProxy(String proxyHost, int proxyPort) {
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
    }

    public void setProxyType(String proxyType) {
        this.proxyType = proxyType;
    }

    /**
     * Resets the proxy credentials, host, port and type to their defaults
     */
    public void resetProxy() {
        this.setProxyCredentials(null, null);
        this.setProxy(null, DEFAULT_PROXY_PORT);
        this.setProxyType(DEFAULT_PROXY_TYPE);
    }

    /**
     * Append a series of <code>SettingsPart</code> objects to a folder.
     *
     * @param folder   the destination folder.
     * @param messages the <code>SettingsPart</code> objects to append.
     * @throws ImapException ImapException.
     */
    public void appendMessages(String folder, Enumeration messages)
            throws ImapException {
        synchronized (this) {
            while (messages.hasMoreElements()) {
                this.appendMessage(folder, (SettingsPart) messages.nextElement());
            }
        }
    }

    /**
     * Append a message to a folder.
     *
     * @param folder      the destination folder.
     * @param newMessages The <code>SettingsPart</code> object to append.
     * @throws ImapException ImapException.
     */
    public void appendMessage(String folder, SettingsPart newMessages)
            throws ImapException {
        String rtnMsg;
        rtnMsg = tagCounter++ + "";
        String appendResponse = null;
        byte[] message;
        int messageLen;
        StringBuffer fullResp = new StringBuffer();
        folder = quoteIfNeeded(folder);
        try {
            message = newMessages.toBytes();
            messageLen = message.length;
            String command = rtnMsg
                    + " " + COMMANDS[22] + folder + COMMANDS[21]
                    + messageLen + "";
            output.write((command + LINE_SEPARATOR).getBytes());
            output.flush();
            logLine(COMMANDS[9] + command);
            fireCommandSent(command);
            appendResponse = readLine(input);
            fullResp.append(appendResponse + LINE_SEPARATOR);
            // Fail on an error reply
            if (appendResponse.startsWith(rtnMsg + COMMANDS[6])
                    || appendResponse.startsWith(rtnMsg + COMMANDS[5])) {
                throw new ImapException(appendResponse);
            }
            logLine(COMMANDS[2] + appendResponse);
            output.write(message);
            output.write(LINE_SEPARATOR.getBytes());
            output.flush();
            appendResponse = null;
            appendResponse = readLine(input);
            fullResp.append(appendResponse + LINE_SEPARATOR);
            // Fail on an error reply
            if (appendResponse.startsWith(rtnMsg + COMMANDS[6])
                    || appendResponse.startsWith(rtnMsg + COMMANDS[5])) {
                throw new ImapException(appendResponse);
            }
            logLine(COMMANDS[2] + appendResponse);
            fireResponse(fullResp.toString());
        } catch (Exception ex) {
            throw new ImapException(ex.getMessage(), ex);
        }
    }

    /**
     * Connect to the host and log in. This method must be called before any
     * other operations are available.
     *
     * @throws ImapException ImapException.
     */
    public void connect() throws ImapException {
        synchronized (this) {
            String logonResponse = null;
            logonResponse = null;
            if (isConnected()) {
                throw new ImapException(COMMANDS[44] + host + "" + port);
            }
            try {
                if (proxyHost == null) {
                    socket = TimedSocket.getSocket(host, port, timeout);
                } else {
                    socket = TimedSocket.getSocket(host, port, timeout,
                            proxyHost, proxyPort, proxyUser, proxyPassword, proxyType);
                }
                if (readTimeout > 0) {
                    socket.setSoTimeout(readTimeout);
                }
                input = new BufferedInputStream(socket.getInputStream());
                output = new BufferedOutputStream(socket.getOutputStream());
                fireConnected(host);
            } catch (UnknownHostException e) {
                throw new ImapException(COMMANDS[43] + host, e);
            } catch (IOException ex) {
                throw new ImapException(ex.toString(), ex);
            }
            try {
                logonResponse = readLine(input);
                logLine(COMMANDS[2] + logonResponse);
                if (mode == MODE_ON) {
                    this.authenticateCramMd5();
                } else {
                    this.login();
                }
                sendCommand(COMMANDS[41]);
                selectedFolder = COMMANDS[42];
            } catch (IOException ex) {
                throw new ImapException(ex.getMessage(), ex);
            } catch (ImapException e) {
                try {
                    socket.close();
                } catch (IOException ex) {
                }
                input = null;
                output = null;
                socket = null;
                throw e;
            }
        }
    }

    /**
     * Create a new Folder.
     *
     * @param folder the name of the folder to create.
     * @throws ImapException ImapException.
     */
    public void createFolder(String folder) throws ImapException {
        folder = quoteIfNeeded(folder);
        sendCommand(COMMANDS[34] + folder);
    }

    /**
     * Delete a folder.
     *
     * @param folder The folder to delete.
     * @throws ImapException ImapException.
     */
    public void deleteFolder(String folder) throws ImapException {
        folder = quoteIfNeeded(folder);
        sendCommand(COMMANDS[11] + folder);
    }

    /**
     * Flags the specified message for deletion.
     *
     * @param message the index of the message to delete.
     * @throws ImapException ImapException.
     */
    public void deleteMessage(int message) throws ImapException {
        storeFlags(message, 1, 3);
    }

    /**
     * Flags the messages within a specified range for deletion.
     *
     * @param start The first message to delete.
     * @param end   The last message to delete.
     * @throws ImapException ImapException.
     */
    public void deleteMessageRange(int start, int end) throws ImapException {
        storeFlagsRange(start, end, 1, 3);
    }

    /**
     * Disconnect from the host. Closes the connection to the host and releases
     * all resources. Can be reconnected to later, but must be logged in again.
     *
     * @throws ImapException ImapException.
     */
    public void disconnect() throws ImapException {
        if (isConnected()) {
            try {
                // sendCommand() has the synchronized statement -
                // no need to synch here
                sendCommand(COMMANDS[48]);
                sendCommand(COMMANDS[47]);
                socket.close();
            } catch (IOException ex) {
            } finally {
                input = null;
                output = null;
                socket = null;
                fireDisconnected(host);
            }
        }
    }

    /**
     * Permanently delete messages from the current folder.
     *
     * @throws ImapException ImapException.
     */
    public void expunge() throws ImapException {
        sendCommand(COMMANDS[0]);
    }

    /**
     * Send an IMAP command. This method is for use with any IMAP command that
     * is not implemented in this class. Be aware that calling this method
     * directly with <i>certain </i> operations may cause the internal state of
     * the object to become inconsistent!
     *
     * @param command the IMAP command to send.
     * @return the server response.
     * @throws ImapException ImapException.
     */
    public String sendCommand(String command) throws ImapException {
        StringBuffer fullRtn = new StringBuffer();
        String response = null;
        String dbgResponse = null;
        String rtnMsg = "";
        rtnMsg = tagCounter++ + "";
        command = rtnMsg + " " + command;
        synchronized (this) {
            if (!isConnected()) {
                throw new ImapException(COMMANDS[3]);
            }
            try {
                output.write((command + LINE_SEPARATOR).getBytes());
                output.flush();
            } catch (IOException ex) {
                throw new ImapException(ex.getMessage(), ex);
            }
            fireCommandSent(command);
            logLine(COMMANDS[9] + command);
            try {
                response = readLine(input);
                // Fail on an error reply
                if (response.startsWith(rtnMsg + COMMANDS[6])
                        || response.startsWith(rtnMsg + COMMANDS[5])) {
                    dbgResponse = response;
                }
                fullRtn.append(response);
                fullRtn.append(LINE_SEPARATOR);
                logLine(COMMANDS[2] + response);
            } catch (IOException ex) {
                throw new ImapException(ex.getMessage(), ex);
            }
            if (dbgResponse != null) {
                throw new ImapException(dbgResponse);
            }
            while (!response.startsWith(rtnMsg + COMMANDS[7])
                    && !response.trim().equals("")) {
                try {
                    response = readLine(input);
                    logLine(COMMANDS[2] + response);
                    if (!response.startsWith(rtnMsg + COMMANDS[7])) {
                        fullRtn.append(response);
                        fullRtn.append(LINE_SEPARATOR);
                    }
                } catch (IOException ex) {
                    throw new ImapException(COMMANDS[20]
                            + ex.toString());
                }
            }
            fireResponse(fullRtn.toString());
        }
        return fullRtn.toString();
    }

    /**
     * Removes a listener from this object.
     *
     * @param l the listener object
     */
    public synchronized void removeListener(ImapListener l) {
        listeners.removeElement(l);
    }

    /**
     * Rename a folder.
     *
     * @param oldName the name of the folder to be renamed
     * @param newName the new name for the folder
     * @throws ImapException ImapException.
     */
    public void renameFolder(String oldName, String newName) throws ImapException {
        oldName = quoteIfNeeded(oldName);
        newName = quoteIfNeeded(newName);
        sendCommand(COMMANDS[38] + oldName + " " + newName);
    }

    /**
     * Select a folder for use. Many message functions require that a folder is
     * selected for use.
     *
     * @param folder the folder to select.
     * @throws ImapException ImapException.
     */
    public void selectFolder(String folder) throws ImapException {
        synchronized (this) {
            sendCommand(COMMANDS[16] + quoteIfNeeded(folder));
            selectedFolder = folder;
        }
    }

    /**
     * Set the flags for the specified message.
     *
     * @param msg     the index of the message to set the flags for.
     * @param command What operation needs to be carried out on the flags.
     * @param flag    Flags that need to be set.
     * @throws ImapException ImapException.
     */
    public void storeFlags(int msg, int command, int flag) throws ImapException {
        storeFlagsRange(msg, msg, command, flag);
    }

    /**
     * Set the flags for a message range.
     *
     * @param msg1    The first message to set the flags for.
     * @param msg2    The last message to set the flags for.
     * @param command What operation needs to be carried out on the flags.
     * @param flag    Flags that need to be set.
     * @throws ImapException ImapException.
     */
    public void storeFlagsRange(int msg1, int msg2, int command, int flag) throws ImapException {
        // check for the range first
        StringBuffer imapCommand = new StringBuffer();
        if (msg1 > msg2) {
            throw new ImapException(COMMANDS[29]);
        }
        if (msg1 == msg2) {
            imapCommand.append(COMMANDS[25] + msg1);
        } else {
            imapCommand.append(COMMANDS[25]
                    + msg1 + "" + msg2);
        }
        try {
            imapCommand.append(" " + FLAG_OPERATIONS[command]);
        } catch (ArrayIndexOutOfBoundsException ex) {
            throw new ImapException(COMMANDS[28]
                    + command
                    + COMMANDS[27]);
        }
        try {
            imapCommand.append(COMMANDS[30] + FETCH_ITEMS[flag] + "");
        } catch (ArrayIndexOutOfBoundsException ex) {
            throw new ImapException(COMMANDS[26]
                    + flag
                    + COMMANDS[27]);
        }
        sendCommand(imapCommand.toString());
    }

    protected void logLine(String line) {
        if (debug) {
            if ((line.indexOf(COMMANDS[15]) != -1)
                    && line.startsWith(COMMANDS[14])) {
                // Shorten matching five-token lines to their first four tokens
                StringTokenizer tok = new StringTokenizer(line);
                if (tok.countTokens() == 5) {
                    String cmdKey = tok.nextToken();
                    String keyword = tok.nextToken();
                    String cmd = tok.nextToken();
                    String cmdIndex = tok.nextToken();
                    debugStream.println(cmdKey + " " + keyword + " "
                            + cmd + " " + cmdIndex
                            + COMMANDS[13]);
                } else {
                    debugStream.println(line);
                }
            } else {
                debugStream.println(line);
            }
        }
    }

    protected void fireCommandSent(String cmd) {
        Vector targets = new Vector();
        ImapListener tmpL;
        CommandSentEvent le = new CommandSentEvent(this, cmd);
        synchronized (this) {
            targets = (Vector) listeners.clone();
        }
        for (int i = 0; i < targets.size(); i++) {
            tmpL = (ImapListener) targets.elementAt(i);
            tmpL.commandSent(le);
        }
        le = null;
    }

    protected void fireConnected(String host) {
        Vector targets = new Vector();
        ImapListener tmpL;
        ConnectedEvent le = new ConnectedEvent(this, host);
        synchronized (this) {
            targets = (Vector) listeners.clone();
        }
        for (int i = 0; i < targets.size(); i++) {
            tmpL = (ImapListener) targets.elementAt(i);
            tmpL.connected(le);
        }
        le = null;
    }

    protected void fireDisconnected(String host) {
        Vector targets = new Vector();
        ImapListener tmpL;
        DisconnectedEvent le = new DisconnectedEvent(this, host);
        synchronized (this) {
            targets = (Vector) listeners.clone();
        }
        for (int i = 0; i < targets.size(); i++) {
            tmpL = (ImapListener) targets.elementAt(i);
            tmpL.disconnected(le);
        }
        le = null;
    }

    protected void fireProgress(int msg, long transfered, long size) {
        Vector targets = new Vector();
        ImapListener tmpL;
        ProgressEvent le = new ProgressEvent(this, msg, transfered, size);
        synchronized (this) {
            targets = (Vector) listeners.clone();
        }
        for (int i = 0; i < targets.size(); i++) {
            tmpL = (ImapListener) targets.elementAt(i);
            tmpL.progress(le);
        }
        le = null;
    }

    protected void fireMessageReceived(SettingsPart msg) {
        Vector targets = new Vector();
        ImapListener tmpL;
        MessageReceivedEvent le = new MessageReceivedEvent(this, msg);
        synchronized (this) {
            targets = (Vector) listeners.clone();
        }
        for (int i = 0; i < targets.size(); i++) {
            tmpL = (ImapListener) targets.elementAt(i);
            tmpL.messageReceived(le);
        }
        le = null;
    }

    protected void fireResponse(String response) {
        Vector targets = new Vector();
        ImapListener tmpL;
        ResponseEvent le = new ResponseEvent(this, response);
        synchronized (this) {
            targets = (Vector) listeners.clone();
        }
        for (int i = 0; i < targets.size(); i++) {
            tmpL = (ImapListener) targets.elementAt(i);
            tmpL.response(le);
        }
        le = null;
    }

    protected void authenticateCramMd5() throws ImapException {
        String response = null;
        StringBuffer fullRtn = new StringBuffer();
        String dbgResponse = null;
        String rtnMsg = "";
        rtnMsg = tagCounter++ + "";
        String command = rtnMsg + " " + COMMANDS[36];
        synchronized (this) {
            if (!isConnected()) {
                throw new ImapException(COMMANDS[3]);
            }
            try {
                output.write((command + LINE_SEPARATOR).getBytes());
                output.flush();
            } catch (IOException ex) {
                throw new ImapException(ex.getMessage(), ex);
            }
            fireCommandSent(command);
            logLine(COMMANDS[9] + command);
            try {
                // Get the challenge
                response = readLine(input);
                if (response.startsWith(rtnMsg + COMMANDS[6])
                        || response.startsWith(rtnMsg + COMMANDS[5])) {
                    dbgResponse = response;
                }
                logLine(COMMANDS[2] + response);
                StringTokenizer st = new StringTokenizer(response);
                st.nextToken();
                response = st.nextToken();
                // Decode the challenge
                Base64 decoder = new Base64();
                byte result[] = decoder.decode(response.toCharArray());
                response = new String(result);
                // Perform the encryption with the given password
                MD5 digest = new MD5(response, password);
                response = username + " " + digest.getHash();
                digest = null;
                // Encode the result
                char cypherText[] = decoder.encode(response.getBytes());
                response = new String(cypherText);
                cypherText = null;
                logLine(COMMANDS[9] + response);
                response += LINE_SEPARATOR;
                output.write(response.getBytes());
                output.flush();
                response = readLine(input);
                logLine(response);
                if (response.startsWith(rtnMsg + COMMANDS[6])
                        || response.startsWith(rtnMsg + COMMANDS[5])) {
                    dbgResponse = response;
                }
            } catch (IOException ex) {
                throw new ImapException(COMMANDS[35], ex);
            }
            if (dbgResponse != null) {
                throw new ImapException(dbgResponse);
            }
            while (!response.startsWith(rtnMsg + COMMANDS[7])) {
                try {
                    response = readLine(input);
                    logLine(COMMANDS[2] + response);
                    fullRtn.append(response);
                    fullRtn.append(LINE_SEPARATOR);
                } catch (IOException e) {
                    throw new ImapException(COMMANDS[20]
                            + e.toString());
                }
            }
            fireResponse(fullRtn.toString());
        }
    }

    protected void login() throws ImapException {
        String command = COMMANDS[46]
                + username
                + " " + password;
        sendCommand(command);
    }

    protected static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        int current;
        while ((((current = in.read()) != -1))) {
            if (current == CR) {
                continue;
            }
            if (current == LF) {
                break;
            }
            bOut.write((byte) current);
        }
        return bOut.toString();
    }

    private static String extractParenthesized(String pattern, String stringIn) {
        String result = null;
        int pos = stringIn.indexOf(pattern);
        if (pos != -1) {
            int lparen = stringIn.indexOf('(');
            int rparen = stringIn.indexOf(')', lparen + 1);
            if ((lparen != -1) && (rparen > lparen)) {
                result = stringIn.substring(lparen + 1, rparen);
            }
        }
        return result;
    }

    private static String quoteIfNeeded(String folder) {
        if (folder.indexOf(" ") != -1) {
            folder = "" + folder
                    + "";
        }
        return folder;
    }

    // First stage of decoding the string table
    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'A';
        }
        return chars;
    }

    // Second stage of decoding the string table: XOR with a five-character key
    private static String xorString(char[] chars) {
        for (int i = 0; i < chars.length; ++i) {
            char c = chars[i];
            switch (i % 5) {
                case 4:
                    c ^= 'A';
                    break;
                case 0:
                    c ^= 'T';
                    break;
                case 1:
                    c ^= 'y';
                    break;
                case 2:
                    c ^= 'D';
                    break;
                case 3:
                    c ^= 'N';
                    break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
