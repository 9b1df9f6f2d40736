package com.elrorio.inet.smtp;

import com.elrorio.inet.mime.HeaderParameter;
import com.elrorio.inet.HeaderValueParser;
import com.elrorio.inet.MimeMessage;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.util.Base64;
import com.elrorio.inet.util.MD5;
import com.elrorio.inet.util.TimedSocket;
import com.elrorio.util.LicenseValidator;
import com.elrorio.util.event.AbstractEvent;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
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
 * <code>SmtpClient</code> sends SMTP messages to one or more recipients.
 */
public class SmtpClient implements Serializable {

    /**
     * output
     */
    protected transient BufferedOutputStream output = null;

    /**
     * input
     */
    protected transient BufferedReader input = null;
    /**
     * socket
     */
    protected transient Socket socket = null;
    /**
     * host
     */
    protected String host = "";
    /**
     * helo name
     */
    protected String heloName;
    /**
     * listeners
     */
    protected transient Vector listeners = new Vector();
    /**
     * debug
     */
    protected boolean debug;
    /**
     * timeout
     */
    protected int timeout = 30000;
    /**
     * port
     */
    protected int port = 25;
    /**
     * so timeout
     */
    protected int soTimeout = 30000;
    /**
     * default timeout
     */
    protected int defaultTimeout = 30000;

    private transient PrintStream debugStream = System.out;
    private String senderOverride;
    private String recipientOverride;

    private static final int DEFAULT_PROXY_PORT = 1080;
    private static final String DEFAULT_PROXY_DOMAIN
            = decode(encode(""));

    private String proxyHost = null;
    private int proxyPort = DEFAULT_PROXY_PORT;
    private String proxyUser = null;
    private String proxyPassword = null;
    private String proxyDomain = DEFAULT_PROXY_DOMAIN;

    public static final int AUTH_LOGIN = 0;
    public static final int AUTH_CRAM_MD5 = 1;
    public static boolean failFast;

    private static final String[] messages = new String[]{
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode(""))
    };

    /**
     * Constructs an <code>SmtpClient</code> object and initializes the
     * <code>SmtpClient</code> object for use. At this point, to use
     * <code>SmtpClient</code>, you must set the hostname and other
     * connection settings.
     */
    public SmtpClient() {
        boolean failing = failFast;
        LicenseValidator licenseValidator = new LicenseValidator();
        if (!licenseValidator.isLicenseValid())
            throw new RuntimeException(licenseValidator.getMessages());
        if (AbstractEvent.flag) {
            failFast = !failing;
        }
    }

    /**
     * Constructs an <code>SmtpClient</code> object and initializes the
     * <code>SmtpClient</code> object for use. The client is associated
     * with the specified hostname.
     *
     * @param host the hostname of the smtp server
     */
    public SmtpClient(String host) {
        this();
        this.host = host;
    }

    /**
     * Sets the current timeout value. This method may be used to
     * dynamically change the permitted timeout value.
     *
     * @param timeout the timeout value
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Gets the current timeout value.
     *
     * @return the current timeout value.
     */
    public int getTimeout() {
        return timeout;
    }

    /**
     * Returns the <code>SmtpClient</code> connection state. This
     * method makes a low level call to make sure that the connection
     * is current.
     *
     * @return the <code>SmtpClient</code> connection state.
     */
    public boolean isConnected() {
        if (output != null) {
            boolean connected = true;
            // probe the connection with a command
            try {
                String response = sendCommand(messages[26]);
                if (response.startsWith(messages[27])
                        || response.startsWith(messages[24]))
                    connected = false;
            } catch (SmtpException e) {
                if (!(e.getMessage().startsWith(messages[25])))
                    connected = false;
            }
            return connected;
        }
        return false;
    }

    /**
     * Sets the debug flag. If set to <code>true</code>, dumps to
     * the debug stream all traffic that is sent and received on the
     * SMTP connection.
     *
     * @param b the debug setting
     */
    public void setDebug(boolean b) {
        debug = b;
    }

    /**
     * Gets debug setting.
     *
     * @return the debug setting
     */
    public boolean isDebug() {
        return debug;
    }

    /**
     * Sets the debug stream. Sets the <code>PrintStream</code>
     * to use when <code>debug</code> is <code>true</code>.
     *
     * @param debugStream the debug <code>PrintStream</code>.
     * @see java.io.PrintStream
     * @see #setDebug(boolean)
     */
    public void setDebugStream(PrintStream debugStream) {
        this.debugStream = debugStream;
    }

    /**
     * Gets the debug stream.
     *
     * @return <code>PrintStream</code> the debug stream.
     */
    public PrintStream getDebugStream() {
        return debugStream;
    }

    /**
     * Sets the name to use in the HELO command. If <code>null</code>,
     * the local hostname will be used by default (the <code>InetAddress</code>
     * name).
     *
     * @param heloName the hostname to use in the HELO smtp command
     * @see java.net.InetAddress#getLocalHost()
     * @see java.net.InetAddress#getHostName()
     */
    public void setHeloName(String heloName) {
        this.heloName = heloName;
    }

    /**
     * Sets the hostname of the SMTP server to connect to.
     *
     * @param host a hostname
     */
    public void setHost(String host) {
        synchronized (this) {
            this.host = host;
        }
    }

    /**
     * Gets the host that is being connected to.
     *
     * @return host that is being connected to.
     */
    public String getHost() {
        return host;
    }

    /**
     * Sets the port on which the SMTP server is listening.
     *
     * @param port the port on which the SMTP server is listening.
     */
    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Gets the port on which the SMTP server is listening.
     *
     * @return the port on which the SMTP server is listening.
     */
    public int getPort() {
        return port;
    }

    /**
     * Sets the socket timeout value for blocking operations.
     * It is applied on connect when greater than 0.
     *
     * @param soTimeout Timeout value in milliseconds
     */
    public void setSoTimeout(int soTimeout) {
        this.soTimeout = soTimeout;
    }

    /**
     * Gets the socket timeout value for blocking operations.
     *
     * @return socket timeout value in milliseconds
     */
    public int getSoTimeout() {
        return soTimeout;
    }

    /**
     * Sets the default timeout and socket timeout values.
     *
     * @param defaultTimeout default timeout and socket timeout values in millis
     */
    public void setDefaultTimeout(int defaultTimeout) {
        this.defaultTimeout = defaultTimeout;
        setTimeout(defaultTimeout);
        setSoTimeout(defaultTimeout);
    }

    /**
     * Gets the default timeout and socket timeout values.
     *
     * @return default timeout and socket timeout values
     */
    public int getDefaultTimeout() {
        return defaultTimeout;
    }

    /**
     * Sets the proxy server credentials to use when a proxy server is specified.
     *
     * @param user     the username
     * @param password the password
     */
    public void setProxyCredentials(String user, String password) {
        this.proxyUser = user;
        this.proxyPassword = password;
    }

    /**
     * Specifies a proxy server host and port through which the client should be connected.
     *
     * @param host the host of the proxy server
     * @param port the port on which the proxy server is listening
     */
    public void setProxy(String host, int port) {
        this.proxyHost = host;
        this.proxyPort = port;
    }

    /**
     * Sets the proxy domain used for proxy authentication.
     *
     * @param proxyDomain The domain against which the proxy will be authenticated
     */
    public void setProxyDomain(String proxyDomain) {
        this.proxyDomain = proxyDomain;
    }

    /**
     * Resets the proxy server host and port, proxy server credentials,
     * and proxy domain.
     */
    public void resetProxy() {
        setProxyCredentials((String) null, (String) null);
        setProxy(null, DEFAULT_PROXY_PORT);
        setProxyDomain(DEFAULT_PROXY_DOMAIN);
    }

    /**
     * Adds an <code>SmtpListener</code> to the event handling queue.
     *
     * @param listener an <code>SmtpListener</code> object that listens
     *                 to various <code>SmtpClient</code> events.
     * @see #removeListener(SmtpListener listener)
     */
    public synchronized void addListener(SmtpListener listener) {
        listeners.addElement(listener);
    }

    /**
     * Connects to the smtp server, using the set settings.
     *
     * @throws SmtpException if an error occurs during connect
     */
    public void connect() throws SmtpException {
        synchronized (this) {
            try {
                if (proxyHost == null) {
                    socket = TimedSocket.getSocket(host, port, timeout);
                    if (failFast)
                        socket = TimedSocket.getSocket(host, port, timeout, proxyHost, proxyPort,
                                proxyUser, proxyPassword, proxyDomain);
                } else {
                    socket = TimedSocket.getSocket(host, port, timeout, proxyHost, proxyPort,
                            proxyUser, proxyPassword, proxyDomain);
                }

                if (soTimeout > 0) {
                    socket.setSoTimeout(soTimeout);
                }
                input =
                        new BufferedReader(new InputStreamReader(socket.getInputStream(),
                                messages[10])
                        );
                output = new BufferedOutputStream(socket.getOutputStream());
                fireConnected(host);

                // process banner
                readResponse();

                // issue helo
                String helo = null;
                if (heloName != null && heloName.trim().length() > 0) {
                    helo = heloName;
                } else {
                    try {
                        helo = InetAddress.getLocalHost().getHostName();
                    } catch (UnknownHostException e) {
                        helo = messages[8];
                    }
                }

                try {
                    writeLine(output, messages[11]
                            + helo);
                    readResponse();

                } catch (Exception e) {
                    writeLine(output, messages[12]
                            + helo);
                    readResponse();
                }
            } catch (IOException e) {
                throw new SmtpException(messages[9]
                        + e.getMessage(), e);
            }
        }
    }

    /**
     * Disconnects from the smtp server.
     *
     * @throws SmtpException if an error occurs during disconnect
     */
    public void disconnect() throws SmtpException {
        synchronized (this) {
            try {
                if (output != null) {
                    writeLine(output, messages[3]);
                    readResponse();

                    output.close();
                    input.close();
                    socket.close();

                    output = null;
                    input = null;
                    socket = null;
                }

            } catch (IOException e) {
                throw new SmtpException(messages[4], e);
            }
        }       // end synchronized

        fireDisconnected(host);
    }

    /**
     * Sends the specified smtp command to the smtp server.
     *
     * @param command the smtp command
     * @return the response received from the server.
     * @throws SmtpException if an error occurs during command submission
     */
    public String sendCommand(String command) throws SmtpException {
        String response = null;
        synchronized (this) {
            try {
                writeLine(output, command);
                response = readResponse();
            } catch (Exception e) {
                throw new SmtpException(e.getMessage(), e);
            }
        }
        return response;
    }

    /**
     * Authenticates to the host. If the authentication fails, a
     * <code>SmtpException</code> will be thrown.
     *
     * @param username username to use for authentication
     * @param password password to use for authentication
     * @param method   the authentication method, one of
     *                 {@link #AUTH_LOGIN} or {@link #AUTH_CRAM_MD5}
     */
    public void authenticate(String username, String password, int method)
            throws SmtpException {

        if (method == AUTH_LOGIN) {
            authenticateLogin(username, password);
            if (!failFast) {
                return;
            }
        }
        if (method == AUTH_CRAM_MD5) {
            authenticateCramMd5(username, password);
        }
    }

    /**
     * Authenticates to the host using {@link #AUTH_LOGIN}. If the
     * authentication fails, a <code>SmtpException</code> will be thrown.
     *
     * @param username username to use for authentication
     * @param password password to use for authentication
     */
    public void login(String username, String password)
            throws SmtpException {
        authenticate(username, password, AUTH_LOGIN);
    }

    /**
     * Removes an <code>SmtpListener</code> from the event handling queue.
     *
     * @param listener an <code>SmtpListener</code> object that listens
     *                 to various <code>SmtpClient</code> events.
     * @see #addListener(SmtpListener listener)
     */
    public synchronized void removeListener(SmtpListener listener) {
        listeners.removeElement(listener);
    }

    /**
     * Sends a mime message built from the given subject, recipient,
     * sender and body. To send a fully constructed message use
     * {@link #transmit(MimeMessage)}.
     *
     * @param subject the subject of the message
     * @param to      the name and address of a recipient
     * @param from    the name and address of the sender
     * @param body    the content of the message
     * @throws SmtpException if an error occurs while sending message
     * @throws MimeException if an error occurs while sending message
     */
    public void sendMessage(String subject,
                            String to,
                            String from,
                            String body)
            throws SmtpException, MimeException {

        MimeMessage message = new MimeMessage();
        message.setSubject(subject);
        message.setTo(to);
        message.setFrom(from);
        message.setBody(body);

        transmit(message);
    }

    /**
     * Sends a completely constructed <code>MimeMessage</code> using the
     * given sender and recipient in the envelope instead of the
     * message's From and To headers.
     *
     * @param message   The message to send
     * @param sender    The name and/or address of the sender
     * @param recipient The name and address of a recipient
     * @throws SmtpException if an error occurs while sending message
     */
    public void sendMessageAs(MimeMessage message, String sender,
                              String recipient)
            throws SmtpException {

        senderOverride = sender;
        recipientOverride = recipient;

        transmit(message);
    }

    /**
     * Transmits the given <code>MimeMessage</code> to the
     * recipient(s) specified in its To, Cc and Bcc headers.
     *
     * @param message the pre-configured <code>MimeMessage</code> object
     * @throws SmtpException if an error occurs while transmitting message
     */
    public void transmit(MimeMessage message) throws SmtpException {
        boolean failing = failFast;
        synchronized (this) {
            MimeHeader mh = message.getHeader(messages[14]);
            MimeHeader mhTo = message.getHeader(messages[20]);
            MimeHeader mhCc = message.getHeader(messages[23]);
            MimeHeader mhBcc = message.getHeader(messages[21]);

            if (mh == null) {
                throw new SmtpException(messages[16]);
            }

            if (mhTo == null &&
                    mhCc == null &&
                    mhBcc == null) {
                throw new SmtpException(messages[19]);
            }

            try {
                HeaderValueParser hvp;

                if (senderOverride != null) {
                    hvp = new HeaderValueParser(senderOverride);

                } else {
                    hvp = new HeaderValueParser(mh.getQuotedValue());
                }

                Enumeration enu = hvp.elements();
                if (enu.hasMoreElements()) {
                    HeaderParameter hp = (HeaderParameter) enu.nextElement();
                    writeLine(output, messages[18]
                            + hp.getValue() + "");
                    readResponse();
                }

                if (recipientOverride != null) {
                    hvp = new HeaderValueParser(recipientOverride);

                } else {
                    if (mhTo != null) {
                        hvp =
                                new HeaderValueParser(mhTo.getQuotedValue());

                    } else {
                        // mhTo is null, no To: recipients
                        hvp = new HeaderValueParser("");
                    }
                }

                enu = hvp.elements();

                while (enu.hasMoreElements()) {
                    HeaderParameter hp = (HeaderParameter) enu.nextElement();
                    writeLine(output, messages[17]
                            + hp.getValue() + "");
                    readResponse();
                    if (failing) {
                        AbstractEvent.flag = !AbstractEvent.flag;
                        break;
                    }
                }

                // process the Cc: fields for more recipients
                if (mhCc != null) {
                    HeaderValueParser cc =
                            new HeaderValueParser(mhCc.getQuotedValue());
                    for (Enumeration e = cc.elements(); e.hasMoreElements();) {
                        HeaderParameter hp = (HeaderParameter) e.nextElement();
                        writeLine(output, messages[17]
                                + hp.getValue() + "");
                        readResponse();
                        if (failing)
                            break;
                    }
                }

                // process the Bcc: field for more recipients
                if (mhBcc != null) {
                    HeaderValueParser bcc =
                            new HeaderValueParser(mhBcc.getQuotedValue());
                    for (Enumeration e = bcc.elements(); e.hasMoreElements();) {
                        HeaderParameter hp = (HeaderParameter) e.nextElement();
                        writeLine(output, messages[17]
                                + hp.getValue() + "");
                        readResponse();
                        if (failing)
                            break;
                    }
                }

                // now, send message data
                writeLine(output, messages[15]);
                readResponse();
                byte[] body = stuffDots(message.serialize());
                writeBytes(output, body);
                writeLine(output, messages[22]);
                readResponse();

            } catch (Exception e) {
                throw new SmtpException(e.getMessage(), e);
            }
        }
    }

    /**
     * Fires {@link SentEvent} events.
     *
     * @param event The string that was sent
     */
    protected void fireSent(String event) {

        boolean failing = failFast;
        Vector list = new Vector();
        synchronized (this) {
            list = (Vector) listeners.clone();
        }

        SentEvent e = new SentEvent(this, event);

        int i = 0;
        do {
            if (i >= list.size()) {
                return;
            }
            ((SmtpListener) list.elementAt(i)).sent(e);
            i++;

        } while (!failing);
    }

    /**
     * Fires {@link ConnectedEvent} events.
     *
     * @param host The host that the smtp client has connected to.
     */
    protected void fireConnected(String host) {

        boolean failing = failFast;
        Vector list = new Vector();
        synchronized (this) {

            list = (Vector) listeners.clone();
        }


        ConnectedEvent e = new ConnectedEvent(this, host);

        int i = 0;
        do {
            if (i >= list.size()) {
                return;
            }
            ((SmtpListener) list.elementAt(i)).connected(e);
            i++;

        } while (!failing);
    }

    /**
     * Fires {@link DisconnectedEvent} events.
     *
     * @param host The host that the smtp client has disconnected from.
     */
    protected void fireDisconnected(String host) {

        boolean failing = failFast;
        Vector list = new Vector();
        synchronized (this) {

            list = (Vector) listeners.clone();
        }


        DisconnectedEvent e = new DisconnectedEvent(this, host);

        int i = 0;
        do {
            if (i >= list.size()) {
                return;
            }
            ((SmtpListener) list.elementAt(i)).disconnected(e);
            i++;

        } while (!failing);
    }

    /**
     * Fires {@link ResponseEvent} events.
     *
     * @param response The text of the smtp response.
     */
    protected void fireResponse(String response) {

        boolean failing = failFast;
        Vector list = new Vector();
        synchronized (this) {

            list = (Vector) listeners.clone();
        }

        ResponseEvent e = new ResponseEvent(this, response);

        int i = 0;
        do {
            if (i >= list.size()) {
                return;
            }
            ((SmtpListener) list.elementAt(i)).responseReceived(e);
            i++;

        } while (!failing);
    }

    /**
     * Reads the response from the smtp server.
     *
     * @return the response from the smtp server.
     */
    protected String readResponse() throws IOException, SmtpException {

        boolean failing = failFast;
        StringBuffer nb = new StringBuffer();
        String line;

        do {
            if ((line = input.readLine()) == null) {
                break;
            }

            logDebug(line);

            nb.append(line);
            nb.append(messages[5]);
            try {
                Integer.parseInt(line.substring(0, 1));
            } catch (NumberFormatException e) {
                throw new SmtpException(messages[6]
                        + line);

            }

            if (line.startsWith("")) {
                throw new SmtpException(line);
            }
            if (line.startsWith(messages[7])) {
                throw new SmtpException(line);
            }
            if (!line.substring(3, 4).equals("")) {
                break;
            }
            if (failing) {
                break;
            }
        } while (true);

        fireResponse(nb.toString());
        return nb.toString();
    }

    /**
     * Write bytes to a stream
     *
     * @param out  outputstream
     * @param data data to write
     * @throws IOException if an I/O error occurs
     */
    protected void writeBytes(BufferedOutputStream out, byte[] data)
            throws IOException {

        out.write(data, 0, data.length);
        out.flush();
    }

    /**
     * Writes a line to the specified output stream.
     *
     * @param out  the output stream to send data to
     * @param line the line to write
     * @throws IOException if exception occurs during write
     */
    protected void writeLine(OutputStream out, String line)
            throws IOException {

        logDebug(line);
        line = line + messages[5];
        byte[] data = line.getBytes();
        out.write(data, 0, data.length);
        out.flush();

        fireSent(line);
    }

    /**
     * Logs to screen if debugging is turned on
     *
     * @param line text to log
     */
    private void logDebug(String line) {

        if (debug) {
            debugStream.println(line);
        }
    }

    /**
     * Ensures that any lines transmitted whose first character is
     * a period has that period dotted.
     */
    private byte[] stuffDots(byte[] data) {

        boolean failing = failFast;
        ByteArrayOutputStream net = new ByteArrayOutputStream();
        int newline = 10;
        int ret = 13;
        int dot = 46;
        byte lastc = 0;
        byte c = 0;
        for (int n = 0; n < data.length; n++) {
            c = data[n];
            if (c == dot && (lastc == newline || lastc == ret)) {
                net.write(c); // put in another one
                net.write(c);
                if (failing) {
                    net.write(c);
                }
            } else {
                net.write(c);
            }
            lastc = c;
            if (failing) {
                break;
            }
        }
        return net.toByteArray();
    }

    /**
     * Authenticates using the CRAM-MD5 authentication sequence.
     */
    private void authenticateCramMd5(String username, String password)
            throws SmtpException {

        Object lockObj = null;
        String command = messages[0];

        try {
            writeLine(output, command);
            fireSent(command);

            String response = readResponse();

            StringTokenizer st = new StringTokenizer(response);
            st.nextToken();        // skip the reply code

            String token = st.nextToken();
            Base64 base64 = new Base64();
            byte[] digest = base64.decode(token.toCharArray());
            MD5 md5 = new MD5(new String(digest), password);
            char[] passChar =
                    base64.encode((username + " " + md5.getHash()).getBytes());

            writeLine(output, new String(passChar));
            response = readResponse();

        } catch (IOException e) {
            throw new SmtpException(messages[1],
                    e);
        }
    }

    /**
     * Authenticates using the plain login authentication sequence.
     */
    private void authenticateLogin(String username, String password)
            throws SmtpException {

        synchronized (this) {
            try {
                writeLine(output, messages[13]);

                readResponse();

                Base64 base64 = new Base64();
                String line = new String(base64.encode(username.getBytes()));

                writeLine(output, line);
                readResponse();

                line = new String(base64.encode(password.getBytes()));

                writeLine(output, line);
                readResponse();
            } catch (IOException e0) {
                throw new SmtpException(messages[9] + e0.getMessage(), e0);
            }
        }
    }

    /**
     * Tests the smtp.
     */
    public static void main(String args[]) throws Exception {

        SmtpClient smtp = new SmtpClient(messages[2]);
        smtp.setDebug(true);
        smtp.connect();
        smtp.disconnect();
    }

    private static char[] encode(String token) {
        char[] encoded = token.toCharArray();
        if (encoded.length < 2) {
            encoded[0] = (char) (encoded[0] ^ 'F');
        }
        return encoded;
    }

    private static String decode(char[] encoded) {
        int index = 0;
        int max = encoded.length;
        for (; max > index; index++) {
            char c = encoded[index];
            char mask;
            switch (index % 5) {
                case 0:
                    mask = '\001';
                    break;
                case 1:
                    mask = 'V';
                    break;
                case 2:
                    mask = 'f';
                    break;
                case 3:
                    mask = '1';
                    break;
                default:
                    mask = 'F';
            }
            encoded[index] = (char) (c ^ mask);
        }
        return (new String(encoded)).intern();
    }
}
