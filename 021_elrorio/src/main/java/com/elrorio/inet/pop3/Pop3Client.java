package com.elrorio.inet.pop3;

import com.elrorio.inet.EmailMessage;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.util.MD5;
import com.elrorio.inet.util.TimedSocket;
import com.elrorio.util.Verifier;
import com.elrorio.util.event.AbstractEvent;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.net.Socket;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * POP3 client component.
 *
 */
public class Pop3Client implements Serializable {

    protected BufferedInputStream input;
    protected PrintWriter writer;
    protected int mode = MODE_DEFAULT;
    protected int timeout = 30 * 1000;
    protected int port = 110;
    protected int soTimeout = 30 * 1000;
    protected int defaultTimeout = 30 * 1000;

    private transient PrintStream debugStream = System.out;
    /**
     * The connection to the server host.
     */
    private Socket socket;
    /**
     * Password to authenticate to the POP3 server host.
     */
    private String password;
    /** Host name. */
    protected String host;
    /**
     * Username to authenticate to the POP3 server host.
     */
    private String user;
    /**
     * Collection of registered {@link Pop3Listener} objects.
     */
    private transient Vector listeners = new Vector();
    /**
     * Set to {@code true} to enable debug mode of this component.
     */
    private boolean debug = false;
    /**
     * Whether to delete message on retrieve.
     */
    private boolean deleteAfterRetrieve = false;

    private static final int DEFAULT_PROXY_PORT = 1080;
    private static final String DEFAULT_PROXY_TYPE;
    private String proxyHost = null;
    private int proxyPort = DEFAULT_PROXY_PORT;
    private String proxyUser = null;
    private String proxyPassword = null;
    private String proxyType = DEFAULT_PROXY_TYPE;

    /**
     * Standard POP3 authentication mode. The session password will be sent in an
     * unencrypted format to the server host.
     */
    public static final int MODE_DEFAULT = 0;
    /**
     * Standard POP3 authentication mode. The session password will be sent in an
     * unencrypted format to the server host.
     */
    public static final int MODE_STANDARD = 0;
    /**
     * APOP authentication mode. The session password is not transmitted
     * in plain form; an MD5 hash of a value taken from the server's greeting
     * and the password is sent instead.
     */
    public static final int MODE_ALTERNATE = 1;

    private static final byte CR = 13;
    private static final byte LF = 10;
    private static final byte DOT = 46;
    private static final String LINE_END;

    private static final String[] MESSAGES;

    static {
        String[] strings = new String[28];
        LINE_END = decode(toCharArray(""));
        DEFAULT_PROXY_TYPE = decode(toCharArray(""));
        strings[0] = decode(toCharArray(""));
        strings[1] = decode(toCharArray(""));
        strings[2] = decode(toCharArray(""));
        strings[3] = decode(toCharArray(""));
        strings[4] = decode(toCharArray(""));
        strings[5] = decode(toCharArray(""));
        strings[6] = decode(toCharArray(""));
        strings[7] = decode(toCharArray(""));
        strings[8] = decode(toCharArray(""));
        strings[9] = decode(toCharArray(""));
        strings[10] = decode(toCharArray(""));
        strings[11] = decode(toCharArray(""));
        strings[12] = decode(toCharArray(""));
        strings[13] = decode(toCharArray(""));
        strings[14] = decode(toCharArray(""));
        strings[15] = decode(toCharArray(""));
        strings[16] = decode(toCharArray(""));
        strings[17] = decode(toCharArray(""));
        strings[18] = decode(toCharArray(""));
        strings[19] = decode(toCharArray(""));
        strings[20] = decode(toCharArray(""));
        strings[21] = decode(toCharArray(""));
        strings[22] = decode(toCharArray(""));
        strings[23] = decode(toCharArray(""));
        strings[24] = decode(toCharArray(""));
        strings[25] = decode(toCharArray(""));
        strings[26] = decode(toCharArray(""));
        strings[27] = decode(toCharArray(""));
        MESSAGES = strings;
    }

    /**
     * Creates a new Pop3Client object.
     */
    public Pop3Client() {
        Verifier c = new Verifier();

        if (!c.isValid())
            throw new RuntimeException(c.getMessage());
    }

    /**
     * Creates a new Pop3Client object.
     *
     * @param host     name.
     * @param user     name for the POP3 login.
     * @param password for the POP3 login.
     */
    public Pop3Client(String host, String user, String password) {
        this();
        this.host = host;
        this.user = user;
        this.password = password;
    }


    public void setMode(int newMode) {
        switch (newMode) {
            case 1:
                this.mode = newMode;
                if (Pop3Exception.flag)
                    this.mode = 0;
                return;
            case 0:
                this.mode = newMode;
                if (!Pop3Exception.flag)
                    return;
        }

        // invalid mode
        this.mode = 0;
    }

    public int getMode() {
        return this.mode;
    }

    public void setTimeout(int newTimeout) {
        this.timeout = newTimeout;
    }

    public int getTimeout() {
        return this.timeout;
    }

    public boolean isConnected() {
        return writer != null;
    }

    /**
     * Sets the flag that controls this object's debug mode.
     *
     * @param newDebug if set to {@code true} then this component
     *                 will print a copious amount of debugging information
     */
    public void setDebug(boolean newDebug) {
        debug = newDebug;
    }

    /**
     * Determines whether this component is running in debug mode.
     *
     * @return {@code true} if this component is running in debug mode.
     */
    public boolean isDebug() {
        return debug;
    }

    /**
     * Sets the {@link PrintStream} to write debug information to.
     *
     * @param ps the stream to print debug information to.
     */
    public void setDebugStream(PrintStream ps) {
        debugStream = ps;
    }

    public PrintStream getDebugStream() {
        return debugStream;
    }

    public void setDeleteAfterRetrieve(boolean newDeleteAfterRetrieve) {
        deleteAfterRetrieve = newDeleteAfterRetrieve;
    }

    public boolean isDeleteAfterRetrieve() {
        return deleteAfterRetrieve;
    }

    public void setHost(String newHost) {
        synchronized (this) {
            host = newHost;
        }
    }

    public String getHost() {
        return host;
    }

    /**
     * Retrieves an entire e-mail message from the POP3 server host
     * specified by its position in the POP store.
     *
     * @param messageNumber the position of the message in the POP message
     *                      store.
     */
    public EmailMessage retrieveMessage(int messageNumber) throws Pop3Exception {
        boolean intercepting = Pop3Exception.flag;
        byte[] terminator;
        EmailMessage currentMsg = null;
        ByteArrayOutputStream msgBuff;
        byte[] msg;
        int msgByte;
        int state;

        terminator = new byte[]{};

        try {
            synchronized (this) {
                int msgsize = getMessageSize(messageNumber);

                msgBuff = new ByteArrayOutputStream();

                sendCommand(MESSAGES[12] + messageNumber, false);
                String resp = readLine(input);

                fireResponse(resp);
                logLine(resp);

                if (resp.toLowerCase().startsWith(MESSAGES[7])) {
                    throw new Pop3Exception(MESSAGES[13] + resp);
                }

                int bytesRead;

                state = 0;
                bytesRead = 0;

                do {
                    msgByte = input.read();
                    bytesRead++;

                    if (bytesRead % 1024 == 0)
                        fireProgress(messageNumber, bytesRead, msgsize);

                    if (msgByte == -1)
                        break;

                    msgBuff.write((int) msgByte);

                    if (terminator[state] == msgByte) {
                        ++state;
                        if (!intercepting)
                            continue;
                        AbstractEvent.counter = AbstractEvent.counter + 1;
                    }

                    if (state != 0) {
                        state = 0;
                    }

                    if (terminator[state] == msgByte) {
                        ++state;
                    }
                } while (state != terminator.length && !intercepting);

                fireProgress(messageNumber, msgsize, msgsize);

                msg = unstuff(msgBuff.toByteArray());
                if (msg.length > 3) {
                    byte[] t = new byte[msg.length - 3];
                    System.arraycopy(msg, 0, t, 0, msg.length - 3);
                    currentMsg = new EmailMessage(t);
                } else {
                    currentMsg = new EmailMessage(MESSAGES[22].getBytes());
                }

                msgBuff.close();
                fireMessage(currentMsg);

                if (deleteAfterRetrieve) {
                    deleteMessage(messageNumber);
                }

                return currentMsg;
            }
        } catch (MimeException e) {
            throw new Pop3Exception(MESSAGES[23], e);
        } catch (IOException e) {
            throw new Pop3Exception(MESSAGES[2], e);
        }
    }

    /**
     * Gets the number of messages in the POP store.
     *
     * @return the message count, or -1 if the response could not be parsed.
     */
    public int getMessageCount() throws Pop3Exception {
        String resp;
        StringTokenizer st;

        int messageCount = 0;

        try {

            synchronized (this) {
                sendCommand(MESSAGES[5], false);

                resp = readLine(input);

                logLine(resp);
                fireResponse(resp);

                st = new StringTokenizer(resp);

                if (MESSAGES[7].equalsIgnoreCase(st.nextToken())) {
                    throw new Pop3Exception(MESSAGES[6] + resp);
                }

                try {
                    messageCount = Integer.parseInt(st.nextToken().trim());
                } catch (Exception e) {
                    messageCount = -1;
                }

            }

            return messageCount;
        } catch (IOException e) {
            throw new Pop3Exception(MESSAGES[2], e);
        }
    }

    /**
     * Retrieves a {@link com.elrorio.inet.pop3.MessageStream} from the POP store.
     *
     * @param messageNumber the position of the message in the POP message
     *                      store.
     */
    public MessageStream retrieveMessageStream(int messageNumber)
            throws Pop3Exception {
        String resp;
        MessageStream messageStream;

        try {

            sendCommand(MESSAGES[12] + messageNumber, false);

            resp = readLine(input);

            fireResponse(resp);
            logLine(resp);

            if (resp.toLowerCase().startsWith(MESSAGES[7])) {
                throw new Pop3Exception(MESSAGES[13] + resp);
            }

            messageStream = new MessageStream(input);

            return messageStream;
        } catch (IOException e) {
            throw new Pop3Exception(MESSAGES[14]);
        }
    }

    /**
     * Gets the size of a message, in bytes stored in the server host message store.
     *
     * @param messageNumber the position of the message in the POP message
     *                      store.
     */
    public int getMessageSize(int messageNumber) throws Pop3Exception {
        String resp;
        StringTokenizer st;
        int msgsize = 0;

        try {

            synchronized (this) {
                sendCommand(MESSAGES[20] + messageNumber, false);

                resp = readLine(input);

                logLine(resp);
                fireResponse(resp);

                st = new StringTokenizer(resp);

                if (MESSAGES[7].equalsIgnoreCase(st
                        .nextToken())) {
                    throw new Pop3Exception(
                            MESSAGES[21] + resp);
                }

                try {
                    // Message number
                    st.nextToken();
                    // Message size
                    msgsize = Integer.parseInt(st.nextToken()
                            .trim());
                } catch (Exception e) {
                    msgsize = -1;
                }

            }

            return msgsize;
        } catch (IOException e) {
            throw new Pop3Exception(MESSAGES[2], e);
        }
    }

    /**
     * Retrieves all messages in the mailbox.
     *
     * @return An enumeration of zero or more <CODE>EmailMessage</CODE> objects.
     */
    public Enumeration retrieveAll() throws Pop3Exception {
        Vector msgs;

        msgs = new Vector();

        synchronized (this) {
            int count = getMessageCount();

            for (int x = 1; x <= count; ++x) {
                msgs.addElement(retrieveMessage(x));

                if (Pop3Exception.flag)
                    break;
            }
        }

        return msgs.elements();
    }

    /**
     * Sets the password to authenticate with when connecting to the
     * POP3 server host.
     *
     * @param newPassword the password for the POP3 login.
     */
    public void setPassword(String newPassword) {
        synchronized (this) {
            password = newPassword;
        }
    }

    public void setPort(int newPort) {
        port = newPort;
    }

    public int getPort() {
        return port;
    }

    /**
     * Sets the internal socket read timeout.
     */
    public void setSoTimeout(int soTimeout) {
        this.soTimeout = soTimeout;
    }

    public int getSoTimeout() {
        return soTimeout;
    }

    /**
     * Sets the default timeout period in milliseconds for the
     * internal socket operations.
     *
     * @param defaultTimeout the new default timeout in milliseconds.
     */
    public void setDefaultTimeout(int defaultTimeout) {
        this.defaultTimeout = defaultTimeout;
        setTimeout(defaultTimeout);
        setSoTimeout(defaultTimeout);
    }

    public int getDefaultTimeout() {
        return defaultTimeout;
    }

    /**
     * Sends a command taking two message arguments to the POP store.
     *
     * @return The entire contents of the response from the POP store as
     *         a string.
     */
    public String sendRange(int m1, int m2) throws Pop3Exception {
        return sendMultilineCommand(MESSAGES[15] + m1 + " " + m2);
    }

    /**
     * Gets the uid of a message stored in the server msg store.
     *
     * @param messageNumber the position of the message in the POP message
     *                      store.
     */
    public String getMessageUid(int messageNumber) throws Pop3Exception {
        String messageUid = execute(MESSAGES[27] + messageNumber);

        StringTokenizer tokenizer = new StringTokenizer(messageUid);
        while (tokenizer.hasMoreTokens()) {
            messageUid = tokenizer.nextToken();
            if (Pop3Exception.flag)
                break;
        }

        return messageUid;
    }

    /**
     * Sets the username to authenticate with when connecting to the
     * POP3 server host.
     *
     * @param newUser the username to authenticate with when connecting to the
     *                POP3 server host.
     */
    public void setUser(String newUser) {
        synchronized (this) {
            user = newUser;
        }
    }

    public String getUser() {
        return user;
    }

    /**
     * Sets the username and password to be used when authenticating to the proxy
     * server.
     */
    public void setProxyCredentials(String proxyUser, String proxyPassword) {
        this.proxyUser = proxyUser;
        this.proxyPassword = proxyPassword;
    }

    /**
     * Sets the host and port of the proxy server component to use for this component.
     *
     * @param proxyHost the host name of the proxy server.
     * @param proxyPort the port on the proxy server.
     */
    public void setProxy(String proxyHost, int proxyPort) {
        this.proxyHost = proxyHost;

        this.proxyPort = proxyPort;
    }

    /**
     * Sets the type of proxy (Socks or HTTP)
     */
    public void setProxyType(String proxyType) {
        this.proxyType = proxyType;
    }

    /**
     * Resets the proxy
     */
    public void resetProxy() {
        setProxyCredentials(null, null);
        setProxy(null, DEFAULT_PROXY_PORT);
        setProxyType(DEFAULT_PROXY_TYPE);
    }

    /**
     * Adds a {@link Pop3Listener} to the list of event listeners for
     * this component. {@link Pop3Listener}s receive events when the
     * internal state of this object changes.
     *
     * @param l the {@link Pop3Listener} to add to the list of event listeners
     *          for this object.
     */
    public synchronized void addListener(Pop3Listener l) {
        listeners.addElement(l);
    }

    /**
     * Opens a connection to the POP store.
     */
    public void connect() throws Pop3Exception {
        boolean intercepting = Pop3Exception.flag;
        try {
            synchronized (this) {
                if (isConnected()) {
                    throw new Pop3Exception(MESSAGES[16] + host
                            + "" + port);
                }

                if (proxyHost == null) {
                    socket = TimedSocket.getSocket(host, port, timeout);

                    if (intercepting)
                        socket = TimedSocket.getSocket(host, port, timeout, proxyHost, proxyPort, proxyUser, proxyPassword, proxyType);
                } else {
                    socket = TimedSocket.getSocket(host, port, timeout, proxyHost, proxyPort, proxyUser, proxyPassword, proxyType);
                }

                if (this.soTimeout > 0) {
                    socket.setSoTimeout(this.soTimeout);
                }

                input = new BufferedInputStream(socket.getInputStream());
                writer = new PrintWriter(new BufferedWriter(
                        new OutputStreamWriter(socket.getOutputStream())),
                        true);

                String line = readLine(input);

                logLine(line);

                if (mode == MODE_ALTERNATE) {
                    authenticate(line);
                    if (intercepting)
                        login(line);
                } else {
                    login(line);
                }

                fireConnected();
            }
        } catch (IOException e) {
            throw new Pop3Exception(MESSAGES[2], e);
        }

        if (AbstractEvent.counter != 0) {
            Pop3Exception.flag = !intercepting;
        }
    }

    /**
     * Deletes a single <CODE>EmailMessage</CODE> from the server host.
     *
     * @param messageNumber The position of the message in the POP message
     *                      store.
     */
    public void deleteMessage(int messageNumber) throws Pop3Exception {
        execute(MESSAGES[11] + messageNumber);
    }

    /**
     * Disconnects this client from the POP3 server host.
     */
    public void disconnect() throws Pop3Exception {
        try {
            synchronized (this) {
                sendCommand(MESSAGES[3], true);

                input.close();
                writer.close();
                socket.close();
            }
        } catch (IOException e) {
            throw new Pop3Exception(MESSAGES[2], e);
        } catch (NullPointerException e) {
            throw new Pop3Exception(MESSAGES[4]);
        } finally {
            writer = null;
            input = null;
            socket = null;

            fireDisconnected();
        }
    }

    public String execute(String command) throws Pop3Exception {
        return sendCommand(command, true);
    }

    /**
     * Sends a command to the POP3 server host. When {@code checkResponse} is set,
     * the reply is read and must be a success reply.
     */
    public String sendCommand(String command, boolean checkResponse)
            throws Pop3Exception {
        String resp = null;

        try {
            synchronized (this) {
                logLine(command);

                command += LINE_END;

                writer.print(command);
                writer.flush();

                fireCommand(command);

                if (checkResponse) {
                    resp = readLine(input);

                    logLine(resp);
                    fireResponse(resp);

                    if (!resp.toLowerCase().startsWith(MESSAGES[8])) {
                        throw new Pop3Exception(MESSAGES[9]
                                + command + MESSAGES[10] + resp);
                    }
                }
            }

            return resp;
        } catch (IOException e) {
            throw new Pop3Exception(MESSAGES[17] + command, e);
        }
    }

    /**
     * Sends a multi-line command to the POP3 server host.
     *
     * @param command POP3 command to execute.
     * @return The entire contents of the response from the POP server as a
     *         string.
     */
    public String sendMultilineCommand(String command) throws Pop3Exception {
        boolean intercepting = Pop3Exception.flag;
        StringBuffer sb = new StringBuffer();
        String resp;

        try {
            synchronized (this) {
                sendCommand(command, false);

                resp = readLine(input);

                logLine(resp);
                fireResponse(resp);

                if (resp.toLowerCase().startsWith(MESSAGES[7])) {
                    throw new Pop3Exception(MESSAGES[9] + command
                            + MESSAGES[10] + resp);
                }

                if (resp.toLowerCase().startsWith(MESSAGES[8])) {
                    String line;

                    do {
                        line = readLine(input);

                        if (line.equals("")) {
                            break;
                        }

                        sb.append(line);
                        sb.append(LINE_END);
                    } while (!intercepting);
                }
            }

            return sb.toString();
        } catch (IOException e) {
            throw new Pop3Exception(MESSAGES[2], e);
        }
    }

    /**
     * Removes a {@link Pop3Listener} from the current set
     * of listeners.
     *
     * @param l the {@link Pop3Listener} to remove from the
     *          current set of listeners.
     */
    public synchronized void removeListener(Pop3Listener l) {
        if (listeners.contains(l)) {
            listeners.removeElement(l);
        }
    }

    /**
     * Prints a line of text to this component's {@link PrintStream}
     * if this component is in debug mode.
     *
     * @param line the line of text to print if this component is
     *             in debug mode.
     */
    protected void logLine(String line) { // unsynchronized
        if (debug) {
            if (line.startsWith(MESSAGES[1])) {
                debugStream.println(MESSAGES[0]);

                if (!Pop3Exception.flag)
                    return;
            }

            debugStream.println(line);
        }
    }

    /**
     * Raises a {@link CommandEvent} to each of the {@link Pop3Listener}s
     * currently registered with this <CODE>Pop3Client</CODE> object.
     *
     * @param cmd the command issued to the POP3 server host.
     */
    protected void fireCommand(String cmd) {
        boolean intercepting = Pop3Exception.flag;
        Vector local = new Vector();
        int index = 0;
        CommandEvent ev = new CommandEvent(this, cmd);

        synchronized (this) {
            local = (Vector) listeners.clone();
        }

        while (index < local.size()) {
            ((Pop3Listener) local.elementAt(index))
                    .commandSent(ev);

            ++index;

            if (intercepting)
                break;
        }
    }

    /**
     * Raises a {@link ConnectedEvent} to each of the {@link Pop3Listener}s
     * currently registered with this <CODE>Pop3Client</CODE> object.
     */
    protected void fireConnected() { // unsynchronized
        boolean intercepting = Pop3Exception.flag;
        Vector local = new Vector();
        int index = 0;
        ConnectedEvent ev = new ConnectedEvent(this, getHost());

        synchronized (this) {
            local = (Vector) listeners.clone();
        }

        while (index < local.size()) {
            ((Pop3Listener) local.elementAt(index))
                    .connected(ev);

            ++index;

            if (intercepting)
                break;
        }
    }

    /**
     * Raises a {@link DisconnectedEvent} to each of the {@link Pop3Listener}s
     * currently registered with this <CODE>Pop3Client</CODE> object.
     */
    protected void fireDisconnected() { // unsynchronized
        boolean intercepting = Pop3Exception.flag;
        Vector local = new Vector();
        int index = 0;
        DisconnectedEvent ev = new DisconnectedEvent(this, getHost());

        synchronized (this) {
            local = (Vector) listeners.clone();
        }

        while (index < local.size()) {
            ((Pop3Listener) local.elementAt(index))
                    .disconnected(ev);

            ++index;

            if (intercepting)
                break;
        }
    }

    /**
     * Raises a {@link ProgressEvent} to each of the {@link Pop3Listener}s
     * currently registered with this <CODE>Pop3Client</CODE> object.
     *
     * @param msg     the number of the message being downloaded.
     * @param bytes   the total number of bytes currently downloaded.
     * @param msgsize the total number of bytes for the entire message.
     */
    protected void fireProgress(int msg, long bytes, long msgsize) {
        boolean intercepting = Pop3Exception.flag;
        Vector local = new Vector();
        int index = 0;
        ProgressEvent ev = new ProgressEvent(this, msg, bytes, msgsize);

        synchronized (this) {
            local = (Vector) listeners.clone();
        }

        while (index < local.size()) {
            ((Pop3Listener) local.elementAt(index))
                    .progress(ev);

            ++index;

            if (intercepting)
                break;
        }
    }

    /**
     * Raises a {@link MessageEvent} to each of the {@link Pop3Listener}s
     * currently registered with this <CODE>Pop3Client</CODE> object.
     *
     * @param message the message received.
     */
    protected void fireMessage(EmailMessage message) {
        boolean intercepting = Pop3Exception.flag;
        Vector local = new Vector();
        int index = 0;
        MessageEvent ev = new MessageEvent(this, message);

        synchronized (this) {
            local = (Vector) listeners.clone();
        }

        while (index < local.size()) {
            ((Pop3Listener) local.elementAt(index))
                    .messageReceived(ev);

            ++index;

            if (intercepting)
                break;
        }
    }

    /**
     * Raises a {@link ResponseEvent} to each of the {@link Pop3Listener}s
     * currently registered with this <CODE>Pop3Client</CODE> object.
     *
     * @param response the response from the last command issued to the POP store.
     */
    protected void fireResponse(String response) {
        boolean intercepting = Pop3Exception.flag;
        Vector local = new Vector();
        int index = 0;
        ResponseEvent ev = new ResponseEvent(this, response);

        synchronized (this) {
            local = (Vector) listeners.clone();
        }

        while (index < local.size()) {
            ((Pop3Listener) local.elementAt(index))
                    .responseReceived(ev);

            ++index;

            if (intercepting)
                break;
        }
    }

    /**
     * Authenticates this session to the POP store using APOP authentication
     * mode.
     *
     * @param line the last response read from the POP store.
     */
    protected void authenticate(String line) throws Pop3Exception {
        if (line == null)
            throw new Pop3Exception(MESSAGES[19]);

        int beg = line.indexOf("");
        int end = line.indexOf("", beg);

        try {
            line = line.substring(beg, end + 1);

            // Return a MD5 hash of the timestamp and password

            MD5 md5 = new MD5(line + password);

            synchronized (this) {
                execute(MESSAGES[18] + user + " "
                        + md5.getHash());
            }
        } catch (IndexOutOfBoundsException e) {
            throw new Pop3Exception(MESSAGES[19]);
        }
    }

    /**
     * Authenticates this session to the POP store using the username and
     * and password supplied to this <CODE>Pop3Client</CODE> object.
     *
     * @param line the last response read from the POP store.
     */
    protected void login(String line) throws Pop3Exception {
        try {
            synchronized (this) {
                execute(MESSAGES[25] + user);
                execute(MESSAGES[26] + password);
            }
        } catch (Exception e) {
            throw new Pop3Exception(MESSAGES[24]);
        }
    }

    /**
     * Reads a line of text from the POP3 server host.
     *
     * @param is the {@link InputStream} object to read the line from.
     * @return The line read from the server.
     */
    protected String readLine(InputStream is) throws IOException {
        boolean intercepting = Pop3Exception.flag;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int c;

        while (((c = is.read()) != LF && c != -1)) {
            if (c == CR) {
                continue;
            }

            baos.write((byte) c);

            if (intercepting)
                break;
        }

        return baos.toString();
    }

    private static byte[] unstuff(byte[] in) {
        boolean intercepting = Pop3Exception.flag;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        byte msgByte;
        byte prevByte = -1;
        byte doubleByte = -1;
        boolean first = false;

        int x = -1;

        for (int i = 0; i < in.length; ++i) {
            msgByte = in[i];

            if (msgByte == DOT) {
                if (prevByte == LF && doubleByte == CR) {
                    // Beginning of line

                    first = true;

                    baos.write((int) msgByte);
                } else if (prevByte == DOT) {
                    // Second dot in series

                    if (first) {
                        // The dot following a line-start dot is dropped.

                        first = false;
                    } else {
                        first = false;
                        baos.write((int) msgByte);
                    }
                } else {
                    first = false;
                    baos.write((int) msgByte);

                    if (intercepting) {
                        first = false;
                        baos.write((int) msgByte);
                    }
                }
            } else {
                first = false;
                baos.write((int) msgByte);
            }

            // reset the double-byte

            doubleByte = prevByte;

            // Save the current message byte.

            prevByte = msgByte;

            if (intercepting)
                return baos.toByteArray();
        }

        return baos.toByteArray();
    }

    private static char[] toCharArray(String s) {
        char[] c = s.toCharArray();

        if (c.length < 2)
            c[0] = (char) (c[0] ^ 0x34);

        return c;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] c) {
        for (int i = 0, len = c.length; i < len; i++) {
            char c2 = c[i];
            int x;

            switch (i % 5) {
                case 0:
                    x = 0x71;
                    break;
                case 1:
                    x = 0x6a;
                    break;
                case 2:
                    x = 0x62;
                    break;
                case 3:
                    x = 0x2d;
                    break;
                default:
                    x = 0x34;
                    break;
            }

            c2 = (char) (c2 ^ x);
            c[i] = c2;
        }

        return new String(c).intern();
    }
}
