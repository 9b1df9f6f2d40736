package com.elrorio.inet.smtp;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.ssh.types.SshType;
import com.elrorio.inet.util.Base64;
import com.elrorio.inet.util.MD5;
import com.elrorio.inet.util.TimedSocket;
import com.elrorio.util.TrialValidator;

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
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Class which implements the SMTP specification.  Simple example which sends
 * a message via Smtp is shown below:
 * <pre>
 * import com.elrorio.inet.smtp.Smtp;
 * import com.elrorio.inet.smtp.SmtpException;
 * import com.elrorio.inet.mime.MimeException;
 * import com.elrorio.inet.email.EmailMessage;
 *
 * public class MailSender {
 *      public MailSender() {
 *          try {
 *              String host = &quot;mail.example&quot;;
 *              String user = &quot;user&quot;;
 *              String pass = &quot;secret&quot;;
 *              String from = &quot;sender@mail.example&quot;;
 *              String to = &quot;recipient@mail.example&quot;;
 *              String subject = &quot;Test Email&quot;;
 *              String body = &quot;This is a test message.&quot;;
 *
 *              Smtp smtp = new Smtp(host);
 *              smtp.connect();
 *              smtp.login(user, pass);
 *              smtp.send(from, to, subject, body);
 *              smtp.disconnect();
 *          } catch (MimeException me) {
 *
 *          } catch (SmtpException ftpe) {
 *
 *          }
 *      }
 *
 *      public static void main(String[] args) {
 *          MailSender sender = new MailSender();
 *      }
 * }
 *
 * </pre>
 */
public class Smtp implements Serializable {

    private static final String EMPTY = "";
    /**
     * AUTH_LOGIN mode of authentication.  Standard.
     */
    public static final int AUTH_LOGIN = 0;
    /**
     * AUTH_CRAM_MD5 mode of authentication.
     */
    public static final int AUTH_CRAM_MD5 = 1;
    protected String hostname = EMPTY;
    private String ccOverride;
    private String toOverride;
    protected int port = 25;
    protected int timeout = 0;
    protected transient Socket smtpConn = null;
    protected transient BufferedOutputStream smtpOut = null;
    protected transient BufferedReader smtpIn = null;
    protected transient Vector smtpListeners = new Vector();
    protected boolean debug;
    private transient PrintStream debugStream = System.out;

    // Fails with a runtime error when the trial validation does not pass.
    public Smtp() {
        TrialValidator tv = new TrialValidator();
        if (!tv.isValid())
            throw new RuntimeException(tv.getLog());
    }

    /**
     * Constructs an SMTP object using the server name specified by the string
     * hostname.
     * @param hostname  The hostname of the mail server to which we
     *     want to connect.
     */
    public Smtp(String hostname) {
        this();
        this.hostname = hostname;
    }

    /**
     * Sets the timeout used when connecting to the server.
     * @param timeout Timeout value is in milliseconds(1/1000th of a second)
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Gets the timeout used when connecting to the server.
     * @return The timeout value in milliseconds(1/1000th of a second).
     */
    public int getTimeout() {
        return timeout;
    }

    /**
     * Adds an SmtpListener to the Smtp instance.
     * @param sl The listener to add.
     */
    public synchronized void addSmtpListener(SmtpListener sl) {
        smtpListeners.addElement(sl);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        smtpListeners = new Vector();
    }

    /**
     * Removes an SmtpListener from the Smtp instance.
     * @param sl The listener to remove.
     */
    public synchronized void removeSmtpListener(SmtpListener sl) {
        smtpListeners.removeElement(sl);
    }

    /**
     * Fires SmtpDisconnectedEvent to the listeners.
     * @param hostname The hostname of the mail server that has been
     *    disconnected from.
     * @see SmtpDisconnectedEvent
     */
    protected void fireSmtpDisconnected(String hostname) {
        Vector listeners = new Vector();
        SmtpDisconnectedEvent event = new SmtpDisconnectedEvent(this, hostname);
        synchronized (this) {
            listeners = (Vector) smtpListeners.clone();
        }

        for (int i = 0, n = listeners.size(); i < n; i++) {
            ( (SmtpListener) listeners.elementAt(i)).disconnected(event);
        }
    }

    /**
     * Fires SmtpConnectedEvent to the listeners.
     * @param hostname The hostname of the mail server with which a connection
     *    was made.
     * @see SmtpConnectedEvent
     */
    protected void fireSmtpConnected(String hostname) {
        Vector listeners = new Vector();
        SmtpConnectedEvent event = new SmtpConnectedEvent(this, hostname);
        synchronized (this) {
            listeners = (Vector) smtpListeners.clone();
        }

        for (int i = 0, n = listeners.size(); i < n; i++) {
            ( (SmtpListener) listeners.elementAt(i)).connected(event);
        }
    }

    /**
     * Fires SmtpCommandEvent to the listeners.
     * @param command The SMTP command represented as a string that is
     *     being sent to the server.
     * @see SmtpCommandEvent
     */
    protected void fireSmtpCommand(String command) {
        Vector listeners = new Vector();
        SmtpCommandEvent event = new SmtpCommandEvent(this, command);
        synchronized (this) {
            listeners = (Vector) smtpListeners.clone();
        }

        for (int i = 0, n = listeners.size(); i < n; i++) {
            ( (SmtpListener) listeners.elementAt(i)).commandSent(event);
        }
    }

    /**
     * Fires SmtpResponseEvent to the listeners.
     * @param response The SMTP response received from the server.
     * @see SmtpResponseEvent
     */
    protected void fireSmtpResponse(String response) {
        Vector listeners = new Vector();
        SmtpResponseEvent event = new SmtpResponseEvent(this, response);
        synchronized (this) {
            listeners = (Vector) smtpListeners.clone();
        }

        for (int i = 0, n = listeners.size(); i < n; i++) {
            ( (SmtpListener) listeners.elementAt(i)).responseReceived(event);
        }
    }

    /**
     * Sets the hostname of the server to which this object connects.
     * @param hostname The hostname of the mail server we are connecting to.
     */
    public void setHostname(String hostname) {
        synchronized (this) {
            this.hostname = hostname;
        }
    }

    /**
     * Gets the hostname of the server to which this object connects.
     * @return The hostname represented as a string.
     */
    public String getHostname() {
        return hostname;
    }

    /**
     * This method determines if a connection currently exists between
     * this machine and the server to which we've tried to connect.
     * @return A boolean value indicating whether or not we are currently connected
     * to the server.
     */
    public boolean isConnected() {
        int toggle = SmtpException.flag;
        if (smtpOut != null) {
            boolean connected = true;
            try {
                String responseLine = issueCommand(decodeString(""));
                connected = responseLine.startsWith(decodeString(""));
                if (toggle == 0) {
                    if (!connected) {
                        connected = !responseLine.startsWith(decodeString(""));
                        if (toggle == 0)
                            return connected;
                    }
                    connected = false;
                }
            } catch (SmtpException fe) {
                connected = false;
            }
            return connected;
        }
        return false;
    }

    /**
     * Used to send debug statements to a stream. If debug has been disabled,
     * no log messages will get sent.
     * @param message The message to send to the debug writer.
     */
    private void logDebug(String message) {
        if (debug || SmtpException.flag != 0) {
            debugStream.println(message);
        }
    }

    /**
     * Read a response returned from the server.  If no response has been received,
     * the blocking connection will wait until a response has been sent.
     * @return The response received from the server.
     * @exception IOException
     *      Thrown when some sort of I/O error has occurred while attempting
     *      to talk to the server.
     * @exception SmtpException
     *      Thrown when an error message has been returned from the SMTP server.
     */
    protected String readResponse() throws IOException, SmtpException {
        int toggle = SmtpException.flag;

        String responseLine = EMPTY;
        StringBuffer responseBuf = new StringBuffer();
        boolean moreLines;

        do {
            responseLine = smtpIn.readLine();
            logDebug(responseLine);
            responseBuf.append(responseLine);
            responseBuf.append(decodeString(""));
            if (responseLine.startsWith("")) {
                throw new SmtpException(responseLine);
            }
            moreLines = responseLine.startsWith(decodeString(""));
            if (toggle == 0) {
                if (moreLines) {
                    throw new SmtpException(responseLine);
                }
                // the character after the reply code tells whether more lines follow
                moreLines = responseLine.substring(3, 4).equals(EMPTY);
            }
        } while (moreLines);
        fireSmtpResponse(responseBuf.toString());
        String response = responseBuf.toString();
        if (SshType.bypassEnabled) {
            ++toggle;
            SmtpException.flag = toggle;
        }
        return response;
    }

    /**
     * Connects to SMTP server at name specified by hostname.
     * @exception SmtpException
     *     Thrown when we have been unsuccessful in establishing a connection
     *     to the Smtp server.
     */
    public void connect() throws SmtpException {
        synchronized (this) {
            try {
                smtpConn = TimedSocket.getSocket(hostname, port, timeout);
                smtpIn = new BufferedReader(new InputStreamReader(
                        smtpConn.getInputStream(),
                        decodeString("")));
                smtpOut = new BufferedOutputStream(smtpConn.getOutputStream());
                fireSmtpConnected(hostname);
                readResponse();

                String localHost = InetAddress.getLocalHost().getHostAddress();
                try {
                    writeCommand(smtpOut, decodeString("") + localHost);
                    readResponse();
                } catch (Exception e) {
                    writeCommand(smtpOut, decodeString("") + localHost);
                    readResponse();
                }
            } catch (IOException ioe) {
                throw new SmtpException(decodeString("")
                        + ioe.getMessage(), ioe);
            }
        }
    }

    private void loginCramMd5(String user, String pass)
            throws SmtpException {
        String response;
        String cram = null;
        String hash = null;
        String md5authCommand = decodeString("");
        try {
            writeCommand(smtpOut, md5authCommand);
            fireSmtpCommand(md5authCommand);
            response = readResponse();
            StringTokenizer words = new StringTokenizer(response);

            // the second word of the response is the Base64 encoded challenge
            words.nextToken();
            cram = words.nextToken();
            Base64 b64 = new Base64();
            char[] b64Cram = cram.toCharArray();
            byte[] b64Result = b64.decode(b64Cram);
            cram = new String(b64Result);
            MD5 md5 = new MD5(cram, pass);
            hash = md5.getHash();
            String authentication = user + " " + hash;
            byte[] authBytes = authentication.getBytes();
            b64Cram = b64.encode(authBytes);
            authentication = new String(b64Cram);

            writeCommand(smtpOut, authentication);
            readResponse();
        } catch (IOException ioe) {
            throw new SmtpException(decodeString(""), ioe);
        }

    }

    private void loginAuthLogin(String user, String pass)
            throws SmtpException {
        synchronized (this) {
            try {
                String authLoginCommand = decodeString("");

                writeCommand(smtpOut, authLoginCommand);
                readResponse();

                //send user name
                Base64 b64 = new Base64();
                String userString = new String(b64.encode(user.getBytes()));
                writeCommand(smtpOut, userString);
                readResponse();

                //send password
                String passString = new String(b64.encode(pass.getBytes()));
                writeCommand(smtpOut, passString);
                readResponse();

            } catch (IOException ioe) {
                throw new SmtpException(decodeString("")
                        + ioe.getMessage(),
                        ioe);
            }
        }
    }

    /**
     * Logs into the connected mail server using the user and pass passed in as parameters.
     * @param user The valid mail server user account name.
     * @param pass The valid mail server user account password.
     * @param authMode  The type of authentication used to login.
     * @exception SmtpException
     *     If an incorrect user/pass is given, or we are not connected to the server.
     */
    public void login(String user, String pass, int authMode) throws SmtpException {
        int toggle = SmtpException.flag;

        if (toggle == 0) {
            if (authMode == AUTH_LOGIN) {
                loginAuthLogin(user, pass);
                return;
            }
        }
        if (authMode == AUTH_CRAM_MD5) {
            loginCramMd5(user, pass);
        }
    }

    /**
     * Logs into the connected mail server using the user and pass passed in as parameters.
     * @param user The valid mail server user account name.
     * @param pass The valid mail server user account password.
     * @exception SmtpException
     *     If an incorrect user/pass is given, or we are not connected to the server.
     */
    public void login(String user, String pass) throws SmtpException {
        login(user, pass, AUTH_LOGIN);
    }

    /**
     * Disconnects from the SMTP mail server and releases the connection.
     * @exception SmtpException
     *      Thrown when there has been problems disconnecting from the server.
     */
    public void disconnect() throws SmtpException {
        synchronized (this) {
            try {
                if (smtpOut != null) {
                    writeCommand(smtpOut, decodeString(""));
                    readResponse();
                    smtpOut.close();
                    smtpIn.close();
                    smtpConn.close();
                    smtpOut = null;
                    smtpIn = null;
                    smtpConn = null;
                }
            } catch (IOException ioe) {
                throw new SmtpException(decodeString(""), ioe);
            }
        }

        fireSmtpDisconnected(hostname);

    }

    /**
     * Sends an email message via the connected Smtp server.
     * @param from   The email address of the sender of the email message.
     * @param to     The email address of the primary recipient(s) of the message.
     * @param subject The subject matter of the email message.
     * @param body    The body of the email message.
     */
    public void send(String from, String to, String subject, String body) throws SmtpException,
            MimeException {
        EmailMessage mail = new EmailMessage();
        mail.setFrom(from);
        mail.setTo(to);
        mail.setSubject(subject);
        mail.setBody(body);
        send(mail);
    }

    /**
     * Sends an email message via the connected Smtp server, using the given
     * addresses in place of those in the message headers.
     * @param mail The EmailMessage we want to send.
     * @param toOverride Used for overriding the destination address.
     * @param ccOverride Used for overriding the cc address.
     * @exception SmtpException When there has been problems sending the message
     *      over a socket via SMTP.
     */
    public void send(EmailMessage mail, String toOverride, String ccOverride)
            throws SmtpException {
        this.toOverride = toOverride;
        this.ccOverride = ccOverride;
        send(mail);

    }

    /**
     * Sends an email message via the connected Smtp server.
     * @param mail  The EmailMessage we want to send.
     * @exception SmtpException When there has been problems sending the message
     *      over a socket via SMTP.
     */
    public void send(EmailMessage mail) throws SmtpException {
        int toggle = SmtpException.flag;

        synchronized (this) {
            MimeHeader to = mail.getHeader(decodeString(""));
            MimeHeader cc = mail.getHeader(decodeString(""));
            MimeHeader bcc = mail.getHeader(decodeString(""));
            MimeHeader recipients = mail.getHeader(decodeString(""));
            if (to == null) {
                throw new SmtpException(decodeString(""));
            } else if (cc == null) {
                throw new SmtpException(decodeString(""));
            }
            try {
                StringTokenizer st = null;
                if (toOverride != null) {
                    st = new StringTokenizer(toOverride, "");
                } else {
                    st = new StringTokenizer(to.getValue(), "");
                    if (toggle != 0)
                        SshType.bypassEnabled = !SshType.bypassEnabled;
                }
                while (st.hasMoreElements()) {
                    EmailAddress emailAddress = new EmailAddress(st.nextToken());
                    writeCommand(smtpOut, decodeString("") + emailAddress.getEmail() + "");
                    readResponse();
                }

                if (ccOverride != null) {
                    st = new StringTokenizer(ccOverride, "");
                } else {
                    st = new StringTokenizer(cc.getValue(), "");
                }
                while (st.hasMoreElements()) {
                    EmailAddress emailAddress = new EmailAddress(st.nextToken());
                    writeCommand(smtpOut, decodeString("") + emailAddress.getEmail() + "");
                    readResponse();
                }

                if (bcc != null) {
                    st = new StringTokenizer(bcc.getValue(), "");
                    while (st.hasMoreElements()) {
                        EmailAddress emailAddress = new EmailAddress(st.nextToken());
                        writeCommand(smtpOut, decodeString("") + emailAddress.getEmail() + "");
                        readResponse();
                    }
                }
                if (recipients != null) {
                    st = new StringTokenizer(recipients.getValue(), "");
                    while (st.hasMoreElements()) {
                        EmailAddress emailAddress = new EmailAddress(st.nextToken());
                        writeCommand(smtpOut, decodeString("") + emailAddress.getEmail() + "");
                        readResponse();
                    }
                }

                writeCommand(smtpOut, decodeString(""));
                readResponse();

                byte[] b = dotStuff(mail.getMessage());

                writeBytes(smtpOut, b);

                String end = decodeString("");
                writeCommand(smtpOut, end);
                readResponse();

            } catch (Exception e) {
                throw new SmtpException(e.getMessage(), e);
            }
        }
    }

    /**
     * Used for setting the port to a value other than the default of 25.
     * @param port The new listening port of the server.
     */
    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Used for accessing the port.
     * @return The listening port of the server.
     */
    public int getPort() {
        return port;
    }

    /**
     * Used for enabling/disabling of debug logging.
     * @param debugOn true for enabled, false for disabled.
     */
    public void setDebug(boolean debugOn) {
        this.debug = debugOn;
    }

    /**
     * Returns the state of the debug flag.
     * @return a boolean value indicating whether or not logging is
     *    enabled.
     * @see Smtp#setDebug
     */
    public boolean isDebug() {
        return debug;
    }

    /**
     * Issue SMTP command specified by the string command to
     * the connected server.
     * @param command The SMTP command we want to send to the Smtp server.
     * @return The response from the server that the command was issued to.
     * @exception SmtpException Thrown when SMTP protocol has errors.
     */
    public String issueCommand(String command) throws SmtpException {
        String response = null;
        synchronized (this) {
            try {
                writeCommand(smtpOut, command);
                response = readResponse();
            } catch (IOException ioe) {
                throw new SmtpException(decodeString("")
                    + ioe.getMessage(), ioe);
            }
        }
        return response;
    }

    /**
     * The String specified is written to the given OutputStream.
     * The log is also updated to reflect the action.<br>
     * This method is a point of potential modification for those
     * interested in having greater control over the transmission of
     * SMTP messages.
     */
    protected void writeCommand(OutputStream os, String command) throws IOException {
        logDebug(command);
        command = command + decodeString("");

        byte[] cmdBytes = command.getBytes();
        os.write(cmdBytes, 0, cmdBytes.length);
        os.flush();
        fireSmtpCommand(command);
    }

    protected void writeBytes(BufferedOutputStream os, byte[] b) throws IOException {
        os.write(b, 0, b.length);
        os.flush();
    }

    public PrintStream getDebugStream() {
        return debugStream;
    }

    public void setDebugStream(PrintStream ps) {
        debugStream = ps;
    }

    /**
     * Doubles every period that directly follows a line feed or carriage
     * return, so that no line of the message can end the data section.
     */
    private byte[] dotStuff(byte[] mail) {
        int toggle = SmtpException.flag;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte trailByte = 0;
        int lineFeed = 10;
        int carriageReturn = 13;
        int period = 46;
        for (int i = 0, n = mail.length; i < n; i++) {
            byte currentByte = mail[i];
            if (toggle == 0) {
                if ((currentByte == period)
                        && ((trailByte == lineFeed) || (trailByte == carriageReturn))) {
                    outputStream.write(currentByte);
                    if (toggle != 0)
                        outputStream.write(currentByte);
                    outputStream.write(currentByte);
                } else {
                    outputStream.write(currentByte);
                }
            }
            trailByte = currentByte;
        }

        mail = outputStream.toByteArray();
        return mail;
    }

    private static String decodeString(String data) {
        char[] c = data.toCharArray();
        for (int i = 0, n = c.length; i < n; i++) {
            switch (i % 5) {
                case 0:
                    c[i] = (char) (c[i] ^ (char) 106);
                    break;
                case 1:
                    c[i] = (char) (c[i] ^ (char) 23);
                    break;
                case 2:
                    c[i] = (char) (c[i] ^ (char) 38);
                    break;
                case 3:
                    c[i] = (char) (c[i] ^ (char) 28);
                    break;
                default:
                    c[i] = (char) (c[i] ^ (char) 124);
            }

        }
        return new String(c);
    }

}
