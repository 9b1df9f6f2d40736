/*
 * Sends mail over SMTP on a socket, either directly or through a proxy. connect opens the socket,
 * reads the greeting and sends EHLO, falling back to HELO. login runs one of three AUTH exchanges,
 * send issues MAIL FROM, one RCPT TO per recipient, DATA and the period-escaped message, and
 * disconnect sends QUIT. Every command passes through writeCommand and every reply through
 * readResponse, which throws SmtpException on a reply line starting with 5 or with 451 and reports
 * each reply to listeners. The socket, reader and writer are shared state set by connect and
 * cleared by closeConnection, and the network steps synchronize on this instance.
 */
package com.elrorio.inet.smtp;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.email.EmailAddressList;
import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.util.Base64;
import com.elrorio.inet.util.MD5;
import com.elrorio.inet.util.TimedSocket;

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

public class Smtp implements Serializable {

    /**
     * Set by connect and nulled by closeConnection; isConnected and disconnect treat null as "no
     * connection".
     */
    protected transient BufferedOutputStream smtpOut = null;

    protected transient BufferedReader smtpIn = null;
    protected transient Socket smtpConn = null;
    protected String hostname = "";
    /**
     * Name sent with EHLO or HELO; when it is null or blank, connect uses the local host name, or
     * "localhost" if that lookup fails.
     */
    protected String heloAddress;
    /**
     * Transient, so readObject replaces it with an empty list after deserialization; listeners are
     * never serialized.
     */
    protected transient Vector smtpListeners = new Vector();
    protected boolean debug;
    protected int connectTimeout = 30000;
    protected int port = 25;
    /**
     * Applied with setSoTimeout in milliseconds, and only when it is above zero.
     */
    protected int readTimeout = 30000;
    /**
     * Written only by setTimeout, which also copies the value into connectTimeout and readTimeout.
     */
    protected int timeout = 30000;

    private transient PrintStream debugStream = System.out;
    /**
     * Set by send(message, from, to) to override the From and To headers for the envelope; they
     * are not reset afterwards, so they stay in effect for later send calls on this instance.
     */
    private String fromAddress;
    private String toAddress;

    private static final int DEFAULT_PROXY_PORT = 1080;
    private static final String DEFAULT_PROXY_TYPE = "SOCKS5";
    /**
     * A null host makes connect open a direct socket; the port, credentials and type are used only
     * when a host is set.
     */
    private String proxyHostname = null;
    private int proxyPort = DEFAULT_PROXY_PORT;
    private String proxyUsername = null;
    private String proxyPassword = null;
    private String proxyType = DEFAULT_PROXY_TYPE;

    /**
     * Codes accepted by login(username, password, authentication); any other value makes login
     * return without sending anything.
     */
    public static final int AUTH_LOGIN = 0;
    public static final int AUTH_CRAM_MD5 = 1;
    public static final int AUTH_PLAIN = 2;

    public Smtp() {
    }

    public Smtp(String hostname) {
        this();
        this.hostname = hostname;
    }

    public void setConnectTimeout(int timeout) {
        this.connectTimeout = timeout;
    }

    public int getConnectTimeout() {
        return this.connectTimeout;
    }

    /**
     * Probes the link with NOOP. A null writer, an empty reply, a 421 or 221 reply, or an
     * exception whose message does not start with 500 all count as disconnected. A 500 reply still
     * means the server answered, because readResponse puts the reply line in the exception
     * message.
     */
    public boolean isConnected() {
        if (this.smtpOut != null) {
            boolean connected = true;
            try {
                String response = issueCommand("NOOP");
                if (response.length() == 0 || response.startsWith("421") || response.startsWith("221")) {
                    connected = false;
                }
            } catch (SmtpException se) {
                if (!se.getMessage().startsWith("500")) {
                    connected = false;
                }
            }
            return connected;
        } else
            return false;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebugStream(PrintStream debugStream) {
        this.debugStream = debugStream;
    }

    public PrintStream getDebugStream() {
        return this.debugStream;
    }

    public void setHeloAddress(String heloAddress) {
        this.heloAddress = heloAddress;
    }

    public void setHostname(String hostname) {
        synchronized (this) {
            this.hostname = hostname;
        }
    }

    public String getHostname() {
        return this.hostname;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getPort() {
        return port;
    }

    public void setReadTimeout(int timeout) {
        this.readTimeout = timeout;
    }

    public int getReadTimeout() {
        return this.readTimeout;
    }

    /**
     * Sets all three timeouts at once; later calls to setConnectTimeout or setReadTimeout can make
     * them differ again.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
        setConnectTimeout(timeout);
        setReadTimeout(timeout);
    }

    public int getTimeout() {
        return this.timeout;
    }

    /**
     * Sets proxy authentication parameters.
     *
     * @param proxyUsername username
     * @param proxyPassword password
     */
    public void setProxyAuthentication(String proxyUsername, String proxyPassword) {
        this.proxyUsername = proxyUsername;
        this.proxyPassword = proxyPassword;

    }

    /**
     * Sets proxy host and port.
     *
     * @param proxyHostname hostname of the proxy server (null means no proxy)
     * @param proxyPort     port of the proxy server
     */
    public void setProxyHost(String proxyHostname, int proxyPort) {
        this.proxyHostname = proxyHostname;
        this.proxyPort = proxyPort;

    }

    /**
     * Sets proxy type.
     *
     * @param proxyType proxy type
     */
    public void setProxyType(String proxyType) {
        this.proxyType = proxyType;

    }

    /**
     * Clears all of the proxy settings back to the default states.
     */
    public void clearProxySettings() {
        // A null host makes the next connect go direct; the port returns to 1080 and the type to
        // SOCKS5.
        setProxyAuthentication(null, null);
        setProxyHost(null, DEFAULT_PROXY_PORT);
        setProxyType(DEFAULT_PROXY_TYPE);

    }

    public synchronized void addSmtpListener(SmtpListener listener) {
        smtpListeners.addElement(listener);
    }

    /**
     * The sequence is socket, then read timeout, then streams, then the connected event, then
     * greeting, then EHLO or HELO. Any failure closes the connection before the exception leaves.
     */
    public void connect() throws SmtpException {

        synchronized (this) {
            try {
                if (this.proxyHostname == null) {
                    this.smtpConn = TimedSocket.getSocket(this.hostname,
                            this.port, this.connectTimeout);
                } else {
                    this.smtpConn = TimedSocket.getSocket(this.hostname,
                            this.port, this.connectTimeout, this.proxyHostname,
                            this.proxyPort, this.proxyUsername,
                            this.proxyPassword, this.proxyType);
                }

                // Zero or a negative value leaves the socket's default read timeout in place.
                if (readTimeout > 0)
                    this.smtpConn.setSoTimeout(this.readTimeout);

                // Uses an ISO-8859-1 reader, so each byte of a reply maps to exactly one char.
                this.smtpIn = new BufferedReader(new InputStreamReader(this.smtpConn.getInputStream(), "8859_1"));

                this.smtpOut = new BufferedOutputStream(this.smtpConn.getOutputStream());

                // Listeners hear of the connection before the greeting is read, so they are
                // notified even if the greeting is then rejected.
                fireSmtpConnected(this.hostname);

                // Consumes the server greeting; a greeting starting with 5 throws and closes the
                // connection.
                readResponse();

                String ip = null;
                if (heloAddress != null && heloAddress.trim().length() > 0) {
                    ip = heloAddress;
                } else {
                    try {
                        ip = InetAddress.getLocalHost().getHostName();
                    } catch (UnknownHostException uh) {
                        ip = "localhost";
                    }
                }

                // Tries EHLO first. If its reply or write throws any exception, for example on a
                // 5xx from a server that lacks extended SMTP, HELO is tried on the same
                // connection.
                try {
                    writeCommand(this.smtpOut, "EHLO " + ip);
                    readResponse();
                } catch (Exception ez) {
                    writeCommand(this.smtpOut, "HELO " + ip);
                    readResponse();
                }

            } catch (IOException ioe) {
                // On failure the socket is closed and the fields are nulled, so isConnected
                // reports false afterwards.
                closeConnection();
                throw new SmtpException("an I/O error occured: " + ioe.getMessage(), ioe);
            } catch (SmtpException se) {
                closeConnection();
                throw se;
            }
        }
    }

    /**
     * When no writer is open, nothing is sent and only the disconnected event fires.
     */
    public void disconnect() throws SmtpException {

        synchronized (this) {
            try {
                if (this.smtpOut != null) {
                    try {
                        writeCommand(this.smtpOut, "QUIT");
                        readResponse();
                        this.smtpOut.close();
                        this.smtpIn.close();
                        this.smtpConn.close();
                    } finally {
                        // Runs even if QUIT or its reply fails, so the fields are cleared either
                        // way.
                        closeConnection();
                    }
                }

            } catch (IOException ioe) {
                throw new SmtpException("I/O error during disconnect", ioe);
            }
        }

        // Fires outside the lock, and also when no connection was open; it is not reached when an
        // exception leaves the block above.
        fireSmtpDisconnected(this.hostname);
    }

    /**
     * Sends one raw command and returns the whole reply, with its lines joined by CRLF. Any
     * exception is wrapped in an SmtpException that keeps its message, so a 5xx reply line stays
     * as the message text.
     */
    public String issueCommand(String command) throws SmtpException {

        String response = null;
        synchronized (this) {
            try {
                writeCommand(this.smtpOut, command);
                response = readResponse();
            } catch (Exception ioe) {
                throw new SmtpException(ioe.getMessage(), ioe);
            }
        }
        return response;
    }

    public void login(String username, String password, int authentication) throws SmtpException {
        if (authentication == AUTH_LOGIN)
            loginPass(username, password);
        else if (authentication == AUTH_CRAM_MD5)
            loginCRAMMD5(username, password);
        else if (authentication == AUTH_PLAIN)
            loginPlain(username, password);
    }

    /**
     * Defaults to AUTH LOGIN.
     */
    public void login(String username, String password) throws SmtpException {
        login(username, password, AUTH_LOGIN);
    }

    public synchronized void removeSmtpListener(SmtpListener listener) {
        smtpListeners.removeElement(listener);
    }

    /**
     * Builds a plain message from the four strings and sends it through send(EmailMessage), so the
     * header checks there apply.
     */
    public void send(String from, String to, String subject, String body) throws SmtpException, MimeException {
        EmailMessage message = new EmailMessage();
        message.setFrom(from);
        message.setTo(to);
        message.setSubject(subject);
        message.setBody(body);
        send(message);
    }

    public void send(EmailMessage message, String from, String to) throws SmtpException {
        fromAddress = from;
        toAddress = to;
        send(message);
    }

    /**
     * Needs a From header and at least one of To, Cc or Bcc; otherwise it throws before anything
     * is sent. Any later error, including a rejected recipient, is wrapped in SmtpException
     * partway through the transaction.
     */
    public void send(EmailMessage message) throws SmtpException {

        synchronized (this) {
            MimeHeader from = message.getHeader("From");
            MimeHeader to = message.getHeader("To");
            MimeHeader cc = message.getHeader("Cc");
            MimeHeader bcc = message.getHeader("Bcc");

            if (from == null)
                throw new SmtpException("From address not defined");
            if ((to == null) && (cc == null) && (bcc == null))
                throw new SmtpException("To or Cc or Bcc address not defined");

            try {
                // Build email lists.
                EmailAddressList fromList = (this.fromAddress != null)
                        ? new EmailAddressList(this.fromAddress)
                        : new EmailAddressList(from.getValue());
                Enumeration fromAddresses = fromList.getEmailAddresses();
                if (fromAddresses.hasMoreElements()) {
                    EmailAddress email = (EmailAddress) fromAddresses.nextElement();
                    writeCommand(this.smtpOut, "MAIL FROM:<" + email.getEmail() + ">");
                    readResponse();
                }

                // Uses the toAddress override if set, otherwise the To header value, or an empty
                // string when only Cc or Bcc exists.
                EmailAddressList toList = (this.toAddress != null)
                        ? new EmailAddressList(this.toAddress)
                        : new EmailAddressList((to != null) ? to.getValue() : "");
                Enumeration toAddresses = toList.getEmailAddresses();
                while (toAddresses.hasMoreElements()) {
                    EmailAddress email = (EmailAddress) toAddresses.nextElement();
                    writeCommand(this.smtpOut, "RCPT TO:<" + email.getEmail() + ">");
                    readResponse();
                }

                if (cc != null) {
                    EmailAddressList ccList = new EmailAddressList(cc.getValue());
                    Enumeration ccAddresses = ccList.getEmailAddresses();
                    while (ccAddresses.hasMoreElements()) {
                        EmailAddress email = (EmailAddress) ccAddresses.nextElement();
                        writeCommand(this.smtpOut, "RCPT TO:<" + email.getEmail() + ">");
                        readResponse();
                    }
                }

                // Each Bcc address gets its own RCPT TO, just as To and Cc addresses do.
                if (bcc != null) {
                    EmailAddressList bccList = new EmailAddressList(bcc.getValue());
                    Enumeration bccAddresses = bccList.getEmailAddresses();
                    while (bccAddresses.hasMoreElements()) {
                        EmailAddress email = (EmailAddress) bccAddresses.nextElement();
                        writeCommand(this.smtpOut, "RCPT TO:<" + email.getEmail() + ">");
                        readResponse();
                    }
                }

                // The server's 3xx go-ahead passes readResponse, which rejects only lines starting
                // with 5 or 451.
                writeCommand(this.smtpOut, "DATA");
                readResponse();

                // Periods after CR or LF are doubled, so no line of the body can end the data
                // early.
                byte messageData[] = escapePeriods(message.getMessage());
                writeBytes(this.smtpOut, messageData);
                // writeCommand appends CRLF, so this sends CRLF, period, CRLF, which ends the data
                // whether or not the body ended with a line break.
                writeCommand(this.smtpOut, "\r\n.");
                readResponse();
            } catch (Exception ioe) {
                throw new SmtpException(ioe.getMessage(), ioe);
            }
        }
    }

    /**
     * Listeners are copied under the lock and notified outside it, so a callback may add or remove
     * listeners without affecting the current round. The other fire methods follow the same
     * pattern.
     */
    protected void fireSmtpCommand(String command) {

        Vector thisList = new Vector();
        SmtpCommandEvent thisEvent = new SmtpCommandEvent(this, command);

        synchronized (this) {
            thisList = (Vector) smtpListeners.clone();
        }

        for (int elem = 0; elem < thisList.size(); elem++)
            ((SmtpListener) thisList.elementAt(elem)).commandSent(thisEvent);

    }

    protected void fireSmtpConnected(String hostname) {

        Vector thisList = new Vector();
        SmtpConnectedEvent thisEvent = new SmtpConnectedEvent(this, hostname);

        synchronized (this) {
            thisList = (Vector) smtpListeners.clone();
        }

        for (int elem = 0; elem < thisList.size(); elem++)
            ((SmtpListener) thisList.elementAt(elem)).connected(thisEvent);

    }

    protected void fireSmtpDisconnected(String hostname) {

        Vector thisList = new Vector();
        SmtpDisconnectedEvent thisEvent = new SmtpDisconnectedEvent(this, hostname);

        synchronized (this) {
            thisList = (Vector) smtpListeners.clone();
        }

        for (int elem = 0; elem < thisList.size(); elem++)
            ((SmtpListener) thisList.elementAt(elem)).disconnected(thisEvent);

    }

    protected void fireSmtpResponse(String response) {

        Vector thisList = new Vector();
        SmtpResponseEvent thisEvent = new SmtpResponseEvent(this, response);

        synchronized (this) {
            thisList = (Vector) smtpListeners.clone();
        }

        for (int elem = 0; elem < thisList.size(); elem++)
            ((SmtpListener) thisList.elementAt(elem)).responseReceived(thisEvent);

    }

    protected String readResponse() throws IOException, SmtpException {
        return readResponse(false);
    }

    /**
     * Reads lines until the reply ends and returns them joined with CRLF. In normal mode each line
     * must begin with a digit; in one-line mode that check is skipped and the first line ends the
     * reply. Any line starting with 5 or with 451 throws, with the line as its message. For
     * example, "250-PIPELINING" is appended and reading continues, while "250 OK" or a bare "250"
     * ends the reply.
     */
    protected String readResponse(boolean readOneLine) throws IOException, SmtpException {

        String line;
        StringBuffer response = new StringBuffer();

        // At end of stream the loop stops and the text collected so far is returned, possibly
        // empty; isConnected treats an empty reply as a lost connection.
        while ((line = this.smtpIn.readLine()) != null) {
            debug(line);
            response.append(line);
            response.append("\r\n");
            if (!readOneLine) {
                try {
                    Integer.parseInt(line.substring(0, 1));
                } catch (NumberFormatException nfe) {
                    throw new SmtpException("Unexpected response from SMTP server " + line);
                }
            }
            if (line.startsWith("5"))
                throw new SmtpException(line);

            // 451 is rejected even though it is a 4xx code; other 4xx replies are returned to the
            // caller.
            if (line.startsWith("451"))
                throw new SmtpException(line);

            // a '-' after the reply code marks a continuation line
            if (readOneLine || line.length() <= 3 || !line.substring(3, 4).equals("-"))
                break;
        }

        // Listeners receive the whole reply once, after its last line has been read.
        fireSmtpResponse(response.toString());

        return (response.toString());
    }

    /**
     * Writes the bytes unchanged with no CRLF added; send adds the terminating sequence itself.
     */
    protected void writeBytes(BufferedOutputStream writer, byte data[]) throws IOException {
        writer.write(data, 0, data.length);
        writer.flush();
    }

    /**
     * Appends CRLF and encodes the command with the platform default charset through getBytes().
     * The debug stream gets the line without CRLF, while listeners get it with CRLF.
     */
    protected void writeCommand(OutputStream writer, String line) throws IOException {

        debug(line);
        line += "\r\n";
        byte data[] = line.getBytes();
        writer.write(data, 0, data.length);
        writer.flush();

        fireSmtpCommand(line);
    }

    private void debug(String line) {
        if (debug)
            debugStream.println(line);
    }

    /**
     * Closes only the socket and ignores errors while doing so. Nulling the three fields is what
     * isConnected and disconnect later check.
     */
    private void closeConnection() {
        try {
            if (this.smtpConn != null)
                this.smtpConn.close();
        } catch (IOException ignored) {
        }
        this.smtpOut = null;
        this.smtpIn = null;
        this.smtpConn = null;
    }

    /**
     * Listeners are transient, so an empty list replaces the null field after deserialization.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        smtpListeners = new Vector();
    }

    /**
     * Copies the data and writes each period twice when the byte before it is CR or LF. Example:
     * 'a', CR, LF, '.', 'b' becomes 'a', CR, LF, '.', '.', 'b'. A period at index 0 is not
     * doubled, because previous starts as 0x00.
     */
    private byte[] escapePeriods(byte data[]) {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();

        //work with chars
        byte LF = 0x0a;
        byte CR = 0x0d;
        byte PERIOD = 0x2e;

        //remember our characters
        byte previous = 0x00;
        byte current = 0x00;

        for (int i = 0; i < data.length; i++) {
            current = data[i];
            //if we find a period
            if (current == PERIOD) {
                //look if it follows a CR or LF
                if ((previous == LF) || (previous == CR)) {
                    bout.write(current);
                    bout.write(current);
                } else {
                    bout.write(current);
                }
            } else {
                bout.write(current);
            }
            previous = current;
        }
        return bout.toByteArray();
    }

    /**
     * Reads the challenge in one-line mode. If the first line has a single token, the challenge is
     * taken from the next line; otherwise the second token is used, as in "334 <base64>". The
     * decoded challenge and the password go to MD5, and "username hash" is sent Base64-encoded.
     */
    private synchronized void loginCRAMMD5(String username, String password) throws SmtpException {
        String response = null;
        String command = "AUTH CRAM-MD5";

        try {
            writeCommand(this.smtpOut, command);
            response = readResponse(true);

            StringTokenizer tokenizer = new StringTokenizer(response);
            String value;
            if (tokenizer.countTokens() == 1) {
                value = readResponse(true);
            } else {
                tokenizer.nextToken();
                value = tokenizer.nextToken();
            }

            Base64 base64 = new Base64();
            byte[] data = base64.decode(value.toCharArray());
            MD5 md5 = new MD5(new String(data), password);

            String combined = username + " " + md5.getHash();
            char results[] = base64.encode(combined.getBytes());
            writeCommand(this.smtpOut, new String(results));
            response = readResponse();
        } catch (IOException ioe) {
            throw new SmtpException("I/O error occured", ioe);
        }

    }

    /**
     * Sends AUTH LOGIN, then the username and the password as two separate Base64 lines encoded
     * with the platform default charset. Each reply must not start with 5 or 451.
     */
    private void loginPass(String username, String password) throws SmtpException {
        synchronized (this) {
            try {
                writeCommand(this.smtpOut, "AUTH LOGIN");
                readResponse();

                Base64 base64 = new Base64();
                String encUsername = new String(base64.encode(username.getBytes()));
                writeCommand(this.smtpOut, encUsername);
                readResponse();

                String encPassword = new String(base64.encode(password.getBytes()));
                writeCommand(this.smtpOut, encPassword);
                readResponse();
            } catch (IOException ioe) {
                throw new SmtpException("an I/O error occured: " + ioe.getMessage(), ioe);
            }
        }
    }

    /**
     * Sends username, NUL, username, NUL, password as one Base64 line after the AUTH PLAIN reply,
     * so the authorization identity equals the login name.
     */
    private void loginPlain(String username, String password) throws SmtpException {
        synchronized (this) {
            try {
                writeCommand(this.smtpOut, "AUTH PLAIN");
                readResponse();

                Base64 base64 = new Base64();
                String encUsername = username + '\0' + username + '\0' + password;
                encUsername = new String(base64.encode(encUsername.getBytes()));
                writeCommand(this.smtpOut, encUsername);
                readResponse();
            } catch (IOException ioe) {
                throw new SmtpException("an I/O error occured: " + ioe.getMessage(), ioe);
            }
        }
    }

    /**
     * Connects to a local server with debug on, so the greeting and EHLO exchange print to
     * System.out, and then disconnects.
     */
    public static void main(String[] args) throws Exception {
        Smtp smtp = new Smtp("127.0.0.1");
        smtp.setDebug(true);
        smtp.connect();
        smtp.disconnect();
    }

}
