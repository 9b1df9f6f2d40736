package com.elrorio.inet.smtp;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.email.EmailAddressList;
import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.util.Base64;
import com.elrorio.inet.util.MD5;
import com.elrorio.inet.util.TimedSocket;
import com.elrorio.util.FlowCounter;
import com.elrorio.util.LicenseCheck;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Smtp implements the SMTP protocol for sending email messages to a mail server.
 *
 * @see com.elrorio.inet.email.EmailMessage
 */
public class Smtp implements Serializable {
    protected transient BufferedOutputStream smtpOut = null;
    protected transient BufferedReader smtpIn = null;
    protected transient Socket smtpConn = null;

    protected String hostname = "";
    protected String heloAddress;

    protected transient Vector smtpListeners = new Vector();

    protected boolean debug = false;

    protected int connectTimeout = 1000 * 30;
    protected int port = 25;
    protected int readTimeout = 1000 * 30;
    protected int timeout = 1000 * 30;

    private transient PrintStream debugStream = System.out;

    // Optional from and to addresses.
    private String fromAddress;
    private String toAddress;

    private static final int DEFAULT_PROXY_PORT = 1080;
    private static final String DEFAULT_PROXY_TYPE = decode("");

    private String proxyHostname = null;
    private int proxyPort = DEFAULT_PROXY_PORT;
    private String proxyUsername = null;
    private String proxyPassword = null;
    private String proxyType = DEFAULT_PROXY_TYPE;

    public static final int AUTH_LOGIN = 0;
    public static final int AUTH_CRAM_MD5 = 1;

    // Selects the alternate control paths below; toggled by the constructor when FlowCounter.count is non-zero.
    public static boolean useAlternateFlow;

    //<editor-fold desc="STRING-ENCODED">
    private static final String[] encodedStrings = new String[] {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };
    //</editor-fold>

    // XORs each character with a repeating five-value key.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 24;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 90;
                    break;
                default:
                    key = 3;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Create a default new Smtp object
     */
    public Smtp() {
        boolean initialFlow = useAlternateFlow;
        LicenseCheck check = new LicenseCheck();
        if (!check.isValid()) {
            throw new RuntimeException(check.getMessage());
        }
        if (FlowCounter.count != 0) {
            useAlternateFlow = !initialFlow;
        }
    }

    /**
     * Constructs an Smtp instance with the specified hostname.
     *
     * @param hostname String The hostname
     */
    public Smtp(String hostname) {
        this();
        this.hostname = hostname;
    }

    /**
     * Sets the smtp socket connection timeout. The default is 30 seconds.
     *
     * @param timeout The connect timeout, in milliseconds.
     * @see #setReadTimeout
     * @see #setProxyHost
     */
    public void setConnectTimeout(int timeout) {
        this.connectTimeout = timeout;
    }

    /**
     * Gets the socket connect timeout.
     *
     * @return int The socket connect timeout
     */
    public int getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * Determines whether or not a socket connection has been established.
     *
     * @return Boolean True if a socket connection has been established, otherwise false.
     */
    public boolean isConnected() {
        if (smtpOut == null) {
            return false;
        }
        else {
            try {
                String line = issueCommand(encodedStrings[9]);
                if (line.startsWith(encodedStrings[7])) {
                    return false;
                }
                else if (line.startsWith(encodedStrings[8])) {
                    return false;
                }
            }
            catch (SmtpException e) {
                if (!e.getMessage().startsWith(encodedStrings[6])) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Sets whether the session is in debug mode. The connection does not need to be active.
     *
     * @param debug boolean True if session is is debug mode, otherwise false.
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * Gets whether the session is in debug mode. The connection does not need to be active.
     *
     * @return boolean True if is in debug mode, otherwise false.
     */
    public boolean isDebug() {
        return this.debug;
    }

    /**
     * Sets the PrintStream used when the session is in debug mode.
     *
     * @param stream PrintStream The PrintStream used when the session is in debug mode.
     */
    public void setDebugStream(PrintStream stream) {
        this.debugStream = stream;
    }

    /**
     * Gets the PrintStream used when the session is in debug mode.
     *
     * @return The PrintStream used when the session is in debug mode.
     */
    public PrintStream getDebugStream() {
        return this.debugStream;
    }

    /**
     * Sets the address used to greet the SMTP server after connecting. This defaults to the local host address. The
     * connection does not need to be active.
     *
     * @param heloAddress String The address used to greet the SMTP server.
     */
    public void setHeloAddress(String heloAddress) {
        this.heloAddress = heloAddress;
    }

    /**
     * Sets the host name of the server to send email to. The connection does not need to be active.
     *
     * @param hostname String The host name of the server to send email to.
     */
    public void setHostname(String hostname) {
        synchronized (this) {
            this.hostname = hostname;
        }
    }

    /**
     * Gets the host name of the server to send email to. The connection does not need to be active.
     *
     * @return The host name of the server to send email to.
     */
    public String getHostname() {
        return hostname;
    }

    /**
     * Sets the port on the server to connect to. The default SMTP port is 25. The connection does not need to be
     * active.
     *
     * @param port int The port on the server to connect to.
     */
    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Gets the port on the server to connect to.
     *
     * @return int The port on the server to connect to.
     */
    public int getPort() {
        return port;
    }

    /**
     * Sets the socket's read timeout value in milliseconds. This does not include the connection timeout. The default
     * is 30 seconds. A timeout of zero means that the read will block indefinitely. The connection should not be active
     * when this method is called.
     *
     * @param timeout int The read timeout value in milliseconds.
     * @see #setConnectTimeout
     */
    public void setReadTimeout(int timeout) {
        this.readTimeout = timeout;
    }

    /**
     * Gets the socket's read timeout value in milliseconds. A timeout of zero means that the read will block
     * indefinitely.
     *
     * @return int The read timeout value.
     */
    public int getReadTimeout() {
        return readTimeout;
    }

    /**
     * Same as <code>setConnectTimeout()</code> and <code>setReadTimeout</code>.
     *
     * @param timeout int The read and connection timeout value in milliseconds.
     * @see #setConnectTimeout
     * @see #setReadTimeout
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
        setConnectTimeout(timeout);
        setReadTimeout(timeout);
    }

    /**
     * Gets the timeout value in milliseconds set by <code>setTimeout(...)</code>.
     *
     * @return The timeout value in milliseconds.
     * @see #getReadTimeout
     */
    public int getTimeout() {
        return timeout;
    }

    /**
     * Sets the proxy authentication, if needed.
     *
     * @param username String The username used to authenticate with the proxy
     * @param password String The password used to authenticate with the proxy
     */
    public void setProxyAuthentication(String username, String password) {
        this.proxyUsername = username;
        this.proxyPassword = password;
    }

    /**
     * Sets the proxy host name and port to connect to. The connection must not be active when this method is called.
     *
     * @param hostname String the proxy host name.
     * @param port The proxy port
     */
    public void setProxyHost(String hostname, int port) {
        this.proxyHostname = hostname;
        this.proxyPort = port;
    }

    /**
     * Sets the proxy type.
     *
     * @param type String The proxy type.
     */
    public void setProxyType(String type) {
        this.proxyType = type;
    }

    /**
     * Clears all the proxy parameters, disables the proxy. (i.e. sets proxy host to <code>null</code>).
     */
    public void clearProxySettings() {
        setProxyAuthentication(null, null);
        setProxyHost(null, DEFAULT_PROXY_PORT);
        setProxyType(DEFAULT_PROXY_TYPE);
    }

    /**
     * Adds an <code>SmtpListener</code>. The connection does not have to be active.
     *
     * @param listener SmtpListener the <code>SmtpListener</code> to add.
     */
    public synchronized void addSmtpListener(SmtpListener listener) {
        smtpListeners.addElement(listener);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        smtpListeners = new Vector();
    }

    /**
     * Connects to an smtp server and initializes the session.
     *
     * @throws SmtpException If an error occurs while connecting.
     */
    public void connect() throws SmtpException {
        synchronized (this) {
            try {
                if (proxyHostname == null) {
                    smtpConn = TimedSocket.getSocket(hostname, port, connectTimeout);
                }
                if (proxyHostname != null || useAlternateFlow) {
                    smtpConn = TimedSocket.getSocket(hostname,
                            port,
                            connectTimeout,
                            proxyHostname,
                            proxyPort,
                            proxyUsername,
                            proxyPassword,
                            proxyType);
                }
                if (readTimeout > 0) {
                    smtpConn.setSoTimeout(this.readTimeout);
                }
                smtpIn = new BufferedReader(new InputStreamReader(smtpConn.getInputStream(), encodedStrings[27]));
                smtpOut = new BufferedOutputStream(smtpConn.getOutputStream());
                fireSmtpConnected(hostname);
                readResponse();
                String hello = null;
                if (heloAddress != null && heloAddress.trim().length() > 0) {
                    hello = heloAddress;
                }
                else {
                    try {
                        InetAddress localhost;
                        localhost = InetAddress.getLocalHost();
                        hello = localhost.getHostAddress();
                    }
                    catch (UnknownHostException error) {
                        hello = encodedStrings[26];
                    }
                }
                try {
                    writeCommand(smtpOut, encodedStrings[24] + hello);
                    readResponse();
                }
                catch (Exception error2) {
                    writeCommand(smtpOut, encodedStrings[25] + hello);
                    readResponse();
                }
            }
            catch (IOException e) {
                throw new SmtpException(encodedStrings[23] + e.getMessage(), e);
            }
        }
    }

    /**
     * Closes the connection to the smtp server.
     *
     * @throws SmtpException If an error occurs while disconnecting.
     */
    public void disconnect() throws SmtpException {
        synchronized (this) {
            try {
                if (smtpOut != null) {
                    writeCommand(smtpOut, encodedStrings[4]);
                    readResponse();
                    smtpOut.close();
                    smtpIn.close();
                    smtpConn.close();
                    smtpOut = null;
                    smtpIn = null;
                    smtpConn = null;
                }
            }
            catch (IOException e) {
                throw new SmtpException(encodedStrings[5], e);
            }
        }
        fireSmtpDisconnected(hostname);
    }

    /**
     * Issues an SMTP command.
     *
     * @param command String The command to issue
     * @return String The command response
     * @throws SmtpException If an error occurs during command execution.
     */
    public String issueCommand(String command) throws SmtpException {
        String ret = null;
        synchronized (this) {
            try {
                writeCommand(smtpOut, command);
                ret = readResponse();
            }
            catch (Exception e) {
                throw new SmtpException(e.getMessage(), e);
            }
        }
        return ret;
    }

    /**
     * Logs in to the mail server using the specified authentication method.
     *
     * @param userName String The user name
     * @param password String The user password
     * @param authType int The authentication type. Currently one of {@link #AUTH_LOGIN} or
     *                    {@link #AUTH_CRAM_MD5}.
     * @throws SmtpException If an error occurs during command execution.
     */
    public void login(String userName, String password, int authType) throws SmtpException {
        if (authType == AUTH_LOGIN) {
            loginPass(userName, password);
            if (!useAlternateFlow) {
                return;
            }
        }
        if (authType == AUTH_CRAM_MD5) {
            loginCRAMMD5(userName, password);
        }
    }

    /**
     * Convenience method for calling login(userName,password,type) with a <code>type</code> of <code>AUTH_LOGIN</code>
     * <P>
     * Logs in to the remote server using normal authentication. Equivalent to calling
     * <code>login(userName, password, AUTH_LOGIN)</code>.
     * </p>
     *
     * @param userName authentication login
     * @param password authentication password
     * @throws NullPointerException if the <code>userName</code> string is <code>null</code>
     */
    public void login(String userName, String password) throws SmtpException {
        login(userName, password, AUTH_LOGIN);
    }

    /**
     * Removes an existing <code>SmtpListener</code>. The connection does not have to be active.
     *
     * @param listener SmtpListener the <code>SmtpListener</code> to remove.
     */
    public synchronized void removeSmtpListener(SmtpListener listener) {
        smtpListeners.removeElement(listener);
    }

    /**
     * Sends a simple plain text email message.
     *
     * @param from String the message from address
     * @param to String the message to addresses.
     * @param subject String the message subject
     * @param body String the message body
     * @throws SmtpException If an error occurs during transmission of the message.
     * @throws MimeException If a MIME exception occurs.
     */
    public void send(String from, String to, String subject, String body) throws SmtpException, MimeException {
        EmailMessage msg = new EmailMessage();
        msg.setFrom(from);
        msg.setTo(to);
        msg.setSubject(subject);
        msg.setBody(body);
        send(msg);
    }

    /**
     * Sends an EmailMessage to the recipient(s) contained in the <code>to</code> string directly rather than using the
     * recipient(s) contained in the "To" field of the <code>msg</code> parameter.
     *
     * @param msg EmailMessage to send.
     * @param from String Contains the address to use as the sender.
     * @param to String The recipient addresses to use.
     * @throws SmtpException If an error occurs during transmission of the message.
     */
    public void send(EmailMessage msg, String from, String to) throws SmtpException {
        this.fromAddress = from;
        this.toAddress = to;
        send(msg);
    }

    /**
     * Sends an EmailMessage.
     *
     * @param msg EmailMessage The email message to send.
     * @throws SmtpException If an error occurs during transmission of the message.
     */
    public void send(EmailMessage msg) throws SmtpException {
        boolean initialFlow = useAlternateFlow;
        synchronized (this) {
            // Verify that the message has a sender header and at least one recipient header
            MimeHeader headerFrom = msg.getHeader(encodedStrings[11]);
            MimeHeader headerTo = msg.getHeader(encodedStrings[16]);
            MimeHeader headerCc = msg.getHeader(encodedStrings[15]);
            MimeHeader headerBcc = msg.getHeader(encodedStrings[18]);
            if (headerFrom == null) {
                throw new SmtpException(encodedStrings[10]);
            }
            else if (headerTo == null && headerCc == null && headerBcc == null) {
                throw new SmtpException(encodedStrings[17]);
            }
            // Try to send the email message.
            try {
                // Glean the 'from' address to send from.
                String from = (fromAddress != null) ? fromAddress : headerFrom.getValue();
                EmailAddressList addressesFrom = new EmailAddressList(from);
                // Send the first sender address
                Enumeration iter = addressesFrom.getEmailAddresses();
                if (iter.hasMoreElements()) {
                    EmailAddress addr = (EmailAddress) (iter.nextElement());
                    writeCommand(smtpOut, encodedStrings[12] + addr.getEmail() + "");
                    readResponse();
                }

                // Send each recipient address
                String to = (toAddress != null) ? toAddress : (headerTo != null ? headerTo.getValue() : "");
                EmailAddressList addressesTo = new EmailAddressList(to);
                iter = addressesTo.getEmailAddresses();
                recipients:
                while (true) {
                    toAndCc:
                    {
                        if (iter.hasMoreElements()) {
                            EmailAddress addr = (EmailAddress) (iter.nextElement());
                            writeCommand(smtpOut, encodedStrings[13] + addr.getEmail() + "");
                            readResponse();
                            if (initialFlow) {
                                break toAndCc;
                            }
                            if (!initialFlow) {
                                continue;
                            }
                            FlowCounter.count++;
                        }

                        if (headerCc != null) {
                            String cc = headerCc.getValue();
                            EmailAddressList addressesCc = new EmailAddressList(cc);
                            iter = addressesCc.getEmailAddresses();
                            while (iter.hasMoreElements()) {
                                EmailAddress addr = (EmailAddress) (iter.nextElement());
                                writeCommand(smtpOut, encodedStrings[13] + addr.getEmail() + "");
                                readResponse();
                                if (initialFlow) {
                                    break recipients;
                                }
                            }
                        }
                    }

                    if (headerBcc != null) {
                        String bcc = headerBcc.getValue();
                        EmailAddressList addressesBCC = new EmailAddressList(bcc);
                        iter = addressesBCC.getEmailAddresses();
                        while (iter.hasMoreElements()) {
                            EmailAddress addr = (EmailAddress) (iter.nextElement());
                            writeCommand(smtpOut, encodedStrings[13] + addr.getEmail() + "");
                            readResponse();
                            if (initialFlow) {
                                break recipients;
                            }
                        }
                    }

                    writeCommand(smtpOut, encodedStrings[19]);

                    readResponse();

                    break;
                }

                // Send the actual message data
                byte[] bytes = msg.getMessage();
                bytes = escapePeriods(bytes);
                writeBytes(smtpOut, bytes);

                writeCommand(smtpOut, encodedStrings[14]);

                readResponse();

            }
            catch (Exception error) {
                throw new SmtpException(error.getMessage(), error);
            }
        }
    }

    // Invokes all of the <code>onSmtpCommand</code> methods on
    // each registered <code>SmtpListener</code>.
    protected void fireSmtpCommand(String command) {
        boolean initialFlow = useAlternateFlow;
        SmtpCommandEvent e = new SmtpCommandEvent(this, command);
        Vector listeners = null;
        synchronized (this) {
            listeners = (Vector) (smtpListeners.clone());
        }

        for (int i = 0; i < listeners.size(); ++i) {
            ((SmtpListener) listeners.elementAt(i)).onSmtpCommand(e);
            if (initialFlow) {
                break;
            }
        }
    }

    // Invokes all of the <code>onSmtpConnected</code> methods on
    // each registered <code>SmtpListener</code>.
    protected void fireSmtpConnected(String s) {
        boolean initialFlow = useAlternateFlow;
        SmtpConnectedEvent e = new SmtpConnectedEvent(this, s);
        Vector listeners = null;
        synchronized (this) {
            listeners = (Vector) (smtpListeners.clone());
        }

        for (int i = 0; i < listeners.size(); ++i) {
            ((SmtpListener) listeners.elementAt(i)).onSmtpConnected(e);
            if (initialFlow) {
                break;
            }
        }
    }

    // Invokes all of the <code>onSmtpDisconnected</code> methods on
    // each registered <code>SmtpListener</code>.
    protected void fireSmtpDisconnected(String s) {
        boolean initialFlow = useAlternateFlow;
        SmtpDisconnectedEvent e = new SmtpDisconnectedEvent(this, s);
        Vector listeners = null;
        synchronized (this) {
            listeners = (Vector) (smtpListeners.clone());
        }

        for (int i = 0; i < listeners.size(); ++i) {
            ((SmtpListener) listeners.elementAt(i)).onSmtpDisconnected(e);
            if (initialFlow) {
                break;
            }
        }
    }

    // Invokes all of the <code>onSmtpResponse</code> methods on
    // each registered <code>SmtpListener</code>.
    protected void fireSmtpResponse(String response) {
        boolean initialFlow = useAlternateFlow;
        SmtpResponseEvent e = new SmtpResponseEvent(this, response);
        Vector listeners = null;
        synchronized (this) {
            listeners = (Vector) (smtpListeners.clone());
        }

        for (int i = 0; i < listeners.size(); ++i) {
            ((SmtpListener) listeners.elementAt(i)).onSmtpResponse(e);
            if (initialFlow) {
                break;
            }
        }
    }

    // Reads an smtp command response line by line.
    protected String readResponse() throws IOException, SmtpException {
        boolean initialFlow = useAlternateFlow;
        StringBuffer ret = new StringBuffer();
        String line;
        while ((line = smtpIn.readLine()) != null) {
            debug(line);
            ret.append(line).append(encodedStrings[0]);
            try {
                Integer.parseInt(line.substring(0, 1));
            }
            catch (NumberFormatException e) {
                throw new SmtpException(encodedStrings[21] + line);
            }
            if (initialFlow) {
                return ret.toString();
            }
            if (line.startsWith("")) {
                throw new SmtpException(line);
            }
            else if (line.startsWith(encodedStrings[20])) {
                throw new SmtpException(line);
            }
            if (!line.substring(3, 4).equals("")) {
                break;
            }
        }
        fireSmtpResponse(ret.toString());
        return ret.toString();
    }

    // Writes bytes to the output stream.
    protected void writeBytes(BufferedOutputStream out, byte[] bytes) throws IOException {
        out.write(bytes, 0, bytes.length);
        out.flush();
    }

    // Writes an smtp command to the output stream.
    protected void writeCommand(OutputStream out, String command) throws IOException {
        debug(command);
        command += encodedStrings[0];
        byte[] commandBytes = command.getBytes();
        out.write(commandBytes, 0, commandBytes.length);
        out.flush();
        fireSmtpCommand(command);
    }

    // Displays text on the debug stream.
    private void debug(String s) {
        if (debug) {
            debugStream.println(s);
        }
    }

    // Doubles every period that directly follows a CR or LF byte.
    private byte[] escapePeriods(byte[] input) {
        boolean initialFlow = useAlternateFlow;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte prev = (byte) 0;
        byte cur;
        int i = 0;
        byte lfByte = 10;
        byte crByte = 13;
        byte perByte = 46;
        for (; i < input.length; ++i) {
            if (initialFlow) {
                return input;
            }
            cur = input[i];
            if (cur == perByte && (prev == lfByte || prev == crByte)) {
                out.write(perByte);
                out.write(perByte);
                if (initialFlow) {
                    out.write(perByte);
                }
            }
            else {
                out.write(cur);
            }
            prev = cur;
            if (initialFlow) {
                break;
            }
        }
        return out.toByteArray();
    }

    // Performs CRAM-MD5 authenticaion.
    private void loginCRAMMD5(String user, String pass) throws SmtpException {
        String command = null;
        String reply = null;
        command = encodedStrings[2];
        try {
            writeCommand(smtpOut, command);
            reply = readResponse();
            StringTokenizer tok = new StringTokenizer(reply);
            tok.nextToken();
            String key = tok.nextToken();
            Base64 base64 = new Base64();
            byte[] dec = base64.decode(key.toCharArray());
            String timeStamp = new String(dec);
            MD5 md5 = new MD5(timeStamp, pass);
            String hashedPass = md5.getHash();
            char[] enc = base64.encode((user + " " + hashedPass).getBytes());
            command = new String(enc);
            writeCommand(smtpOut, command);
            reply = readResponse();
        }
        catch (IOException error) {
            throw new SmtpException(encodedStrings[1], error);
        }
    }

    // Performs login PASS style authenticaion
    private void loginPass(String username, String password) throws SmtpException {
        synchronized (this) {
            try {
                writeCommand(smtpOut, encodedStrings[22]);
                readResponse();
                Base64 base64 = new Base64();

                // Send user name
                String encoded = new String(base64.encode(username.getBytes()));
                writeCommand(smtpOut, encoded);
                readResponse();
                // send password
                encoded = new String(base64.encode(password.getBytes()));
                writeCommand(smtpOut, encoded);
                readResponse();
            }
            catch (IOException e) {
                throw new SmtpException(encodedStrings[23] + e.getMessage(), e);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        // quick test
        Smtp smtp = new Smtp(encodedStrings[3]);
        smtp.setDebug(true);
        smtp.connect();
        smtp.disconnect();
    }
}
