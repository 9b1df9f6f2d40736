package com.elrorio.inet.smtp;

import com.elrorio.inet.AddressList;
import com.elrorio.inet.EmailValidator;
import com.elrorio.inet.MailMessage;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeaders;
import com.elrorio.inet.util.Base64;
import com.elrorio.inet.util.MD5;
import com.elrorio.inet.util.TimedSocket;
import com.elrorio.util.EnvironmentCheck;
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
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The <i>SMTP Client</i> is an implementation of the SMTP protocol which
 * provides access to SMTP services. For example, sending email messages.
 * It can be assumed that anyone who requires a class which provides
 * SMTP services, has the knowledge to operate the class. The API allows
 * you to send SMTP commands to the server, and it takes responsibility 
 * for sending and receiving protocol specific data.
 */
public class SmtpClient implements Serializable {


    /**
     * The output stream to the server.
     */
    protected transient BufferedOutputStream out = null;


    /**
     * The input stream from the server.
     */
    protected transient BufferedReader reader = null;


    /**
     * The socket used to connect to the server.
     */
    protected transient Socket socket = null;


    /**
     * The hostname of the SMTP server.
     */
    protected String host = "";

    
    /**
     * The list of listener objects.
     */
    protected transient Vector listeners = new Vector();


    /**
     * A flag indicating whether the raw IO should be logged.
     */
    protected boolean debug;


    /**
     * Connection timeout for connect requests.
     */
    protected int connectTimeout = 30 * 1000;


    /**
     * The port to connect.
     */
    protected int port = 25;


    /**
     * Connection timeout for socket requests.
     */
    protected int soTimeout = 30 * 1000;


    /**
     * Timeout value applied to both connect and socket read requests.
     */
    protected int timeout = 30 * 1000;


    /**
     * The stream to log protocol chatter to.
     */
    private transient PrintStream logStream = System.out;
    
    
    /**
     * The email sender.
     */
    private String sender;
    
    
    /**
     * The local name.
     */
    private String localName;


    /**
     * The email recipient.
     */
    private String recipient;


    /**
     * The default port number of the proxy server.
     */
    private static final int DEFAULT_PROXY_PORT = 1080;


    /**
     * The default proxy protocol.
     */
    private static final String DEFAULT_PROXY_SCHEME = decodeString(xorChars(""));


    /**
     * The proxy server name.
     */
    private String proxyHost;


    /**
     * The port number of the proxy server.
     */
    private int proxyPort;


    /**
     * The proxy user.
     */
    private String proxyUser;
    

    /**
     * The proxy user password.
     */
    private String proxyPassword;
    

    /**
     * The proxy protocol.
     */
    private String proxyScheme;


    /**
     * Indicates that SMTP authentication should be done using the standard
     * <code>AUTH LOGIN</code> scheme.
     */
    public static final int MODE_LOGIN = 0;


    /**
     * Indicates that SMTP authentication should be done using the standard
     * <code>AUTH CRAM-MD5</code> scheme.
     */
    public static final int MODE_CRAM_MD5 = 1;


    public static boolean flagged;

    private static final String[] strings = new String[]
    {
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
    };


    /**
     * Constructor for the SMTP object.
     */
    public SmtpClient() {
        boolean flag = flagged;

        proxyHost = null;
        proxyPort = DEFAULT_PROXY_PORT;
        proxyUser = null;
        proxyPassword = null;
        proxyScheme = DEFAULT_PROXY_SCHEME;

        // Refuse to construct the client if the environment check fails.
        EnvironmentCheck checker = new EnvironmentCheck();
        if (!checker.isValid()) {
            throw new RuntimeException(checker.getFailureMessage());
        }        

        if (AbstractEvent.swapPending) {
            flagged = !flag;
        }
    }

    
    /**
     * Constructor which assigns the specified host name that will be
     * used to connect to the server.
     *
     * @param host the host of the SMTP server
     */
    public SmtpClient(String host) {
        this();
        this.host = host;
    }


    /**
     * Sets a connection timeout value, which will be used to timeout connect
     * requests.
     *
     * @param connectTimeout a connection timeout value in milliseconds
     */
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }


    /**
     * Returns the connection timeout in milliseconds.
     * 
     * @return int Returns the connection timeout in milliseconds.
     */
    public int getConnectTimeout() {
        return this.connectTimeout;
    }


    /**
     * Returns a boolean value indicating whether or not the class is 
     * currently connected to an SMTP server.
     *
     * @return true if the client is connected to an SMTP server
     */
    public boolean isConnected() {
        boolean connected = false;

        if (out != null) {
            connected = true;
            try {
                String result = sendCommand(strings[2]);
                if (result.startsWith(strings[1]) ||
                    result.startsWith(strings[3])) {
                    connected = false;
                }
            } catch (SmtpException e) {
                if (!e.getMessage().startsWith(strings[4])) {
                    connected = false;
                }
            }
        }
        return connected;
    }


    /**
     * Sets the debug flag to enable/disable protocol logging.
     *
     * @param debug true if the protocol exchange is to be logged.
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }


    /**
     * Returns the debug flag.
     *
     * @return the current state of the debug flag
     */
    public boolean isDebug() {
        return debug;
    }


    /**
     * Sets the log stream to the specified print stream.
     * 
     * @param p protocol log print stream
     */
    public void setLogStream(PrintStream p) {
        logStream = p;
    }


    /**
     * Returns the log stream where the protocol is logged.
     * 
     * @return log stream where the protocol is logged
     */
    public PrintStream getLogStream() {
        return logStream;
    }


    /**
     * Sets the local name reported to the server on connection.  The local
     * hostname will be used if this is not set.
     * 
     * @param s the local host name
     */    
    public void setLocalName(String s) {
        this.localName = s; 
    }
    

    /**
     * Sets the SMTP server with which the client will connect.
     * 
     * @param host a string representing the server name
     */    
    public void setHost(String host) {
        synchronized (this) {
            this.host = host;
        }
    }


    /**
     * Returns the host of the  server.
     * 
     * @return String Returns the host of the  server.
     */
    public String getHost() {
        return this.host;
    }
    

    /**
     * Sets the port on which the client will attempt to connect to the
     * server.
     * 
     * @param port the port number
     */
    public void setPort(int port) {
        this.port = port;
    }


    /**
     * Returns the port that will be used to connect to the server.
     * 
     * @return int Returns the port of the server.
     */
    public int getPort() {
        return this.port;
    }


    /**
     * Set the timeout value to be used for the client.
     *
     * @param soTimeout Server socket time out value
     */
    public void setSoTimeout(int soTimeout) {
        this.soTimeout = soTimeout;
    }


    /**
     * Returns the socket timeout for non connection requests.
     * 
     * @return int Returns the socket timeout for non connection requests.
     */
    public int getSoTimeout() {
        return this.soTimeout;
    }


    /**
     * Sets the timeout value to the specified value. The value is also
     * applied as the connection timeout and the socket timeout.
     *
     * @param timoutVal new timeout value
     */
    public void setTimeout(int timoutVal) {
        this.timeout = timoutVal;
        setConnectTimeout(timoutVal);
        setSoTimeout(timoutVal);
    }


    /**
     * Returns the timeout value.
     * 
     * @return int Returns the timeout value.
     */
    public int getTimeout() {
        return this.timeout;
    }


    /**
     * Set the proxy user name and password to use when connecting to an
     * host connecting through proxy.
     * 
     * @param user String user name
     * @param pass password
     */
    public void setProxyCredentials(String user, String pass) {
        this.proxyUser = user;
        this.proxyPassword = pass;
    }


    /**
     * Set the proxy host and port to use when connecting to an email host.
     *
     * @param host proxy host to set
     * @param port port on proxy host to connect
     */
    public void setProxy(String host, int port) {
        this.proxyHost = host;
        this.proxyPort = port;
    }


    /**
     * Set the proxy protocol used to communicate to the email host through
     * the proxy server.
     * 
     * @param scheme String proxy communication protocol
     */
    public void setProxyScheme(String scheme) {
        this.proxyScheme = scheme;
    }


    /**
     * Reset any proxy credentials set by calling any of the setProxy methods
     * and return to the defaault proxy.
     */
    public void resetProxy() {
        setProxyCredentials(null, null);
        setProxy(null, DEFAULT_PROXY_PORT);
        setProxyScheme(DEFAULT_PROXY_SCHEME);
    }
    
    
    /**
     * Adds the specified object to the list of listener objects. The
     * listeners will be notified of connection and IO activities with the
     * SMTP server.
     *
     * @param l the listener object to add to the listener list
     */
    public synchronized void addListener(SmtpListener l) {
        listeners.addElement(l);
    }


    /**
     * Opens a TCP/IP connection to the SMTP server.
     *
     * @throws SmtpException if unable to open a connection to the server
     */
    public void connect() throws SmtpException {

           synchronized (this) {
            try {
                if (proxyHost == null) {
                    socket = TimedSocket.getSocket(host, port, connectTimeout);
                    if (flagged) {
                        socket = TimedSocket.getSocket(host, port, connectTimeout, proxyHost,
                            proxyPort, proxyUser, proxyPassword, proxyScheme);
                    }

                } else {
                    socket = TimedSocket.getSocket(host, port, connectTimeout, proxyHost,
                        proxyPort, proxyUser, proxyPassword, proxyScheme);
                }
                if (soTimeout > 0) {
                    socket.setSoTimeout(soTimeout);
                }
                
                reader = new BufferedReader(
                    new InputStreamReader(socket.getInputStream(), strings[11]));
                out = new BufferedOutputStream(socket.getOutputStream());
                
                fireConnected(host);
                
                readResponse();
                
                String localHostname = null;
                if (this.localName != null && this.localName.trim().length() > 0) {
                    localHostname = this.localName;
                } else {
                    localHostname = InetAddress.getLocalHost().getHostName();
                }
    
                try {
                    writeLine(out, strings[8] + localHostname);
                    readResponse();
                } catch (Exception e) {
                    writeLine(out, strings[10] + localHostname);
                    readResponse();
                }
            } catch (IOException ie) {
                throw new SmtpException(strings[9] + ie.getMessage(), 
                    ie);
            }
        }
    }

       
    /**
     * Closes the connection to the SMTP server.
     *
     * @throws SmtpException if unable or an error has occurred 
     */
    public void disconnect() throws SmtpException {

        synchronized (this) {
            try {
                if (out != null) {
                    writeLine(out, strings[22]);
                    readResponse();
                    out.close();
                    reader.close();
                    socket.close();
                    out = null;
                    reader = null;
                    socket = null;
                }
            } catch (IOException e) {
                throw new SmtpException(strings[23], e);
            }
       }
       fireDisconnected(host);
    }


    /**
     * This method is a public interface to allow low-level access to the
     * SMTP server. You can use it to send any SMTP command you desire. It
     * is possible to send commands which may produce undesired results.
     * So be sure of your facts before using this method.
     *
     * @param cmd command string to send to server
     * @return a string representing the server's response
     * @throws SmtpException if an error is encountered while attempting to
     *      read the server's response
     */
    public String sendCommand(String cmd) throws SmtpException {
        synchronized (this) {
            String response = null;
            
            try {
                writeLine(out, cmd);
                response = readResponse();
            } catch (Exception e) {
                throw new SmtpException(e.getMessage(), e);
            }
            
            return response;
        }
    }


    /**
     * Authenticates with the email server using the specififed credentials
     * and authentication mode. The standand SMTP authentication modes are
     * listed and supported by class constants.
     * 
     * @param user server user login
     * @param password server user password
     * @param mode the authentication mode 
     * @throws SmtpException a protocol error requesting authentication
     */
    public void authenticate(String user, String password, int mode)
            throws SmtpException {
        
        if (mode == MODE_LOGIN) {
            authLogin(user, password);
            if (!flagged) {
                return;
            }
        
        }
        if (mode == MODE_CRAM_MD5) { 
            authCramMd5(user, password);
        }
    }


    /**
     * Authenticates with the server using the LOGIN mode.
     * 
     * @param user the user name
     * @param password the user password
     * @throws SmtpException if an error has occurred
     * @see #authenticate(String, String, int)
     */
    public void login(String user, String password) throws SmtpException {
        authenticate(user, password, MODE_LOGIN);
    }
    
    
    /**
     * Removes the specified object from the list of listeners.
     * 
     * @param l a listener to remove from the list of listeners
     */
    public synchronized void removeListener(SmtpListener l) {
        listeners.removeElement(l);
    }


    /**
     * Sends an Email to the recipient specified by the parameter. The From,
     * To, Subject and Text fields must be specified.
     *
     * @param to to field 
     * @param from from field 
     * @param subject subject field 
     * @param text the text message to be sent in the email
     * @throws SmtpException if an error occurs while attempting to send the 
     *      message to the mail server
     * @throws MimeException if an error occurs setting the text 
     */
    public void sendMail(String to, String from, String subject, String text)
        throws SmtpException, MimeException
    {
        MailMessage msg = new MailMessage();
        msg.setTo(to);
        msg.setFrom(from);
        msg.setSubject(subject);
        msg.setBody(text);

        sendMessage(msg);
    }

    /**
     * Sends an Email using the specified envelope sender and recipient
     * instead of the addresses contained in the message headers.
     *
     * @param recipient message recipient
     * @param sender message sender
     * @param msg Message to send
     * @throws SmtpException exception sending message.  
     */
    public void sendMailWithAddresses(MailMessage msg, String sender, 
            String recipient) throws SmtpException
    {
        this.sender = sender;
        this.recipient = recipient;

        sendMessage(msg);
    }

    /**
     * Sends an Email to the recipient(s) specified by the To, Cc, and Bcc
     * fields contained in the MailMessage object. This is a general version
     * of sendMail, which takes a MailMessage object. Therefore, the sendMail
     * method simply creates a MailMessage object, and calls sendMessage,
     * passing this object as a parameter.
     *
     * @param msg Message to send.
     * @throws SmtpException Thrown if there is a problem 
     */
    public void sendMessage(MailMessage msg) 
        throws SmtpException {
        boolean flag;
        flag = flagged;

        synchronized (this) {

            MimeHeaders toMime = null;
            MimeHeaders fromMime = null;
            MimeHeaders ccMime = null;
            MimeHeaders bccMime = null;
            
            fromMime = msg.getHeader(strings[13]);
            toMime = msg.getHeader(strings[12]);
            ccMime = msg.getHeader(strings[17]);
            bccMime = msg.getHeader(strings[15]);
            
            if (fromMime == null) {
                throw new SmtpException(strings[14]);
            } else {
                if (toMime == null && ccMime == null && bccMime == null) {
                    throw new SmtpException(strings[18]);
                }
            }

            try {
                AddressList addressList;
                if (this.sender != null) {
                    addressList = new AddressList(this.sender);
                } else {
                    addressList = new AddressList(fromMime.getQuotedValue());
                }
                
                Enumeration addresses = addressList.getAddresses();
                if (addresses.hasMoreElements()) {
                    EmailValidator address = (EmailValidator) addresses.nextElement();
                    writeLine(out, strings[16] + 
                        address.getAddress() + "");
            
                    readResponse();
                }
                addressList = (this.recipient != null) ? new AddressList(this
                    .recipient) : new AddressList(
                    (toMime != null) ? toMime.getQuotedValue() : "");
    
                addresses = addressList.getAddresses();
                while (addresses.hasMoreElements()) {
                    EmailValidator address = (EmailValidator) addresses
                        .nextElement();
                    
                    writeLine(out, strings[19] + 
                        address.getAddress() + "");
            
                    readResponse();
                    if (flag) {
                        AbstractEvent.swapPending = !AbstractEvent.swapPending;
                        break;
                    }
                    
                }
                if (ccMime != null) {
                    addressList = new AddressList(ccMime.getQuotedValue());
                    addresses = addressList.getAddresses();
                    while (addresses.hasMoreElements()) {
                        EmailValidator address = (EmailValidator) addresses
                            .nextElement();
                        
                        writeLine(out, strings[19] + 
                            address.getAddress() + "");
                        
                        readResponse();
                        if (flag) {
                            break;
                        }
                        
                    }
                }
    
                if (bccMime != null) {
                    addressList = new AddressList(bccMime.getQuotedValue());
                    addresses = addressList.getAddresses();
                    while (addresses.hasMoreElements()) {
                        EmailValidator address = (EmailValidator) addresses
                            .nextElement();
                        
                        writeLine(out, strings[19] + 
                            address.getAddress() + "");
            
                        readResponse();
                        if (flag) {
                            break;
                        }
                        
                    }
                }
                writeLine(out, strings[21]);
        
                readResponse();
                
                byte[] message = msg.getMessageBytes();
                message = dotStuff(message);
                writeBytes(out, message);
        
                writeLine(out, strings[20]);
                
                readResponse();
            } catch (Exception e) {
                throw new SmtpException(e.getMessage(), e);
            }
        }
    }


    /**
     * Fires a CommandSentEvent. The <i>SmtpClient</i> class uses this
     * method to notify all listeners that the specfied command has been
     * sent to the server.
     * 
     * @param cmd the command sent to the server
     */
    protected void fireCommandSent(String cmd) {
        boolean flag;
        flag = flagged;

        Vector listenersCopy = new Vector();
        CommandSentEvent evt = new CommandSentEvent(this, cmd);

        synchronized (this) {
            listenersCopy = (Vector) listeners.clone();
        }
        for (int i = 0; i < listenersCopy.size(); i++) {
            ((SmtpListener)listenersCopy.elementAt(i)).commandSent(evt);
            if (flag) {
                break;
            }
        }
    }
    

    /**
     * Fires a ConnectedEvent. The <i>SmtpClient</i> class uses this
     * method to notify all listeners that the a connection to the
     * host has been established.
     * 
     * @param host the name or IP address of the server connected to
     */
    protected void fireConnected(String host) {
        boolean flag;
        flag = flagged;
        
        Vector listenersCopy = new Vector();
        ConnectedEvent evt = new ConnectedEvent(this, host);

        synchronized (this) {
            listenersCopy = (Vector) listeners.clone();
        }
        for (int i = 0; i < listenersCopy.size(); i++) {
            ((SmtpListener)listenersCopy.elementAt(i)).connected(evt);
            if (flag) {
                break;
            }
        }
    }
    

    /**
     * Fires a DisconnectedEvent. The <i>SmtpClient</i> class uses this
     * method to notify all listeners that the a connection to the
     * host has been severed.
     * 
     * @param host the name or IP address of the server disconnected from
     */
    protected void fireDisconnected(String host) {
        boolean flag;
        flag = flagged;
        Vector listenersCopy = new Vector();
        DisconnectedEvent evt = new DisconnectedEvent(this, host);

        synchronized (this) {
            listenersCopy = (Vector) listeners.clone();
        }
        for (int i = 0; i < listenersCopy.size(); i++) {
            ((SmtpListener)listenersCopy.elementAt(i)).disconnected(evt);
            if (flag) {
                break;
            }
        }
    }

    
    /**
     * Fires a ResponseReceivedEvent. The <i>SmtpClient</i> class uses this
     * method to notify all listeners that the a response from 
     * host has been received.
     * 
     * @param response the response received 
     */
    protected void fireResponseReceived(String response) {
        boolean flag;
        flag = flagged;

        Vector listenersCopy = new Vector();
        ResponseReceivedEvent evt = new ResponseReceivedEvent(this, response);

        synchronized (this) {
            listenersCopy = (Vector) listeners.clone();
        }
        for (int i = 0; i < listenersCopy.size(); i++) {
            ((SmtpListener)listenersCopy.elementAt(i)).responseReceived(evt);
            if (flag) {
                break;
            }
        }

    }
    

    /**
     * Retrieves a SMTP server response from the buffered socket reader.
     *
     * @return response the string response received from the server.
     * @throws IOException if there is a communication error.
     * @throws SmtpException if SMTP error has occurred.
     */
    protected String readResponse() throws IOException, 
        SmtpException {
        boolean flag;
        flag = flagged;
            
        StringBuffer response = new StringBuffer();
        String line = null;
        while ((line = reader.readLine()) != null) {
            logLine(line);
            response.append(line);
            response.append(strings[7]);
            try {
                Integer.parseInt(line.substring(0, 1));
            } catch (NumberFormatException nfe) {
                throw new SmtpException(strings[5] + line);
            }
            
            if (line.startsWith("")) {
                throw new SmtpException(line);
            }
            
            if (line.startsWith(strings[6])) {
                throw new SmtpException(line);
            }
            
            if (!line.substring(3, 4).equals("") ||
                flag) {            
                break;
            }
        }
        fireResponseReceived(response.toString());
        return response.toString();
    }


    /**
     * Writes bytes to the buffered socket writer.
     *
     * @param out the <code>BufferedOutputStream</code> object.
     * @param data the bytes to write.
     * @throws IOException if there is a communication error.
     */
    protected void writeBytes(BufferedOutputStream out, byte[] data)
        throws IOException {
        out.write(data, 0, data.length);
        out.flush();
    }


    /**
     * Writes a line of text to the buffered socket writer.
     *
     * @param out the <code>OutputStream</code> object.
     * @param line the <code>String</code> to write.
     * @throws IOException if there is a communication error.
     */
    protected void writeLine(OutputStream out, String line)
        throws IOException {
        logLine(line);

        String newln = line + strings[7];
        byte[] newlnbytes = newln.getBytes();
        out.write(newlnbytes, 0, newlnbytes.length);
        out.flush();
        fireCommandSent(newln);
    }


    /**
     * This method logs the data to the log stream if debug flag is enabled.
     *
     * @param line string to be written to log stream
     */
    private void logLine(String line) {
        if (debug) {
            logStream.println(line);
        }
    }


    /**
     * Ensures that any lines beginning with '.', have an additional .
     * written before them. Since this is the terminating character
     * defined by the RFC.
     *
     * @param msg the message to 'dot stuff'
     * @return the message with all the exceptional .'s in it
     */
    private byte[] dotStuff(byte[] msg) {

        boolean flag = flagged;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte prevChar = 0;

        for (int i = 0; i < msg.length; i++) {
            byte currentChar = msg[i];

            if (currentChar == '.' && (prevChar == '\n' || prevChar == '\r')) {
                out.write(currentChar);
                out.write(currentChar);
                if (flag) {
                    out.write(currentChar);
                }
            } else {
                out.write(currentChar);
            }
            prevChar = currentChar;

            if (flag) {
                break;
            }
        }
        return out.toByteArray();
    }

    
    /**
     * Authenticates using LOGIN mode.
     *
     * @param user String email user name
     * @param pass String user password
     * @throws SmtpException Thrown in case of protocol error.
     * @see #authenticate(String, String, int)
     */
    private void authLogin(String user, String pass) throws SmtpException {

        synchronized (this) {
            try {
                writeLine(out, strings[26]);
        
                readResponse();
    
                Base64 encoder = new Base64();
                user = new String(encoder.encode(user.getBytes()));
        
                writeLine(out, user);
                
                readResponse();
        
                pass = new String(encoder.encode(pass.getBytes()));
                
                writeLine(out, pass);
        
                readResponse();
            } catch (IOException ie) {
                throw new SmtpException(strings[9] 
                        + ie.getMessage(), ie);
            }
        }
    }


    /**
     * Sends the AUTH command using the <code>CRAM-MD5</code> authentication
     * scheme. This is the MD5 hash of a secret and challenge sent from the SMTP
     * server. In this case the Email server is sending the information. The
     * user name, password and challenge are used to create an MD5 hash which is
     * sent back to the Email server. The user name and hash string are encoded
     * together using a base 64 encoding and then sent to the server as the
     * response to the challenge.
     * 
     * @param user String user name
     * @param pass String user password
     * @throws SmtpException Thrown in case of protocol exception.
     * @see #authenticate(String, String, int)
     */
    private void authCramMd5(String user, String pass) throws SmtpException {
        String line = strings[24];
        try {
            writeLine(out, line);
    
            fireCommandSent(line);
    
            line = readResponse();
            StringTokenizer tokenizer = new StringTokenizer(line);
            // skip the reply code, the challenge follows it
            tokenizer.nextToken();
    
            String challenge = tokenizer.nextToken();
            
            Base64 encoder = new Base64();
            byte[] temp = encoder.decode(challenge.toCharArray());
            challenge = new String(temp);
            MD5 md5 = new MD5(challenge, pass);
            char[] encodedResponse = encoder.encode(
               (user + " " + md5.getHash()).getBytes());
            challenge = new String(encodedResponse);
    
            writeLine(out, challenge);
            
            readResponse();
        } catch (IOException e) {
            throw new SmtpException(strings[25], e);
        }
    }


    /**
     * A simple main method to test the class
     *
     * @param args <CODE>String</CODE> array containing command line arguments.
     * @throws Exception to indicate an error has occurred.
     */
    public static void main (String[] args) throws Exception 
    {
        String host = strings[0];
        SmtpClient client = new SmtpClient(host);
        client.setDebug(true);
        client.connect();
        client.disconnect();
    }


    // First step of decoding an obfuscated string constant.
    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 25;
        }
        return chars;
    }


    // Second step of decoding: XOR each char with a repeating five-value key.
    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= (char) (i % 5 == 0 ? 81 : i % 5 == 1 ? 27 : i % 5 == 2 ? 112 : i % 5 == 3 ? 57 : 25);
        }
        return new String(chars).intern();
    }
}
