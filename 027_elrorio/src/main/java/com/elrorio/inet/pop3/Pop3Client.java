package com.elrorio.inet.pop3;

import com.elrorio.inet.ftp2.CommandSentEvent;
import com.elrorio.inet.SettingsPart;
import com.elrorio.inet.cookie.CookieException;
import com.elrorio.inet.util.MD5;
import com.elrorio.inet.util.TimedSocket;
import com.elrorio.util.LicenseChecker;
import com.elrorio.util.event.AbstractEvent;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * <code>Pop3Client</code> is a POP3 client class that provides a simple
 * interface hiding the POP3 protocol.
 *
 * @see Pop3Listener
 * @see MessageStream
 */
public class Pop3Client implements java.io.Serializable {

    protected java.io.BufferedInputStream input;

    protected java.io.PrintWriter output;

    /**
     * POP3 server host name
     */
    protected String host;

    /**
     * Determines the authentication method to use
     */
    protected int authMode = 0;

    /**
     * Connection timeout
     */
    protected int connectTimeout = 30000;

    /**
     * POP 3 server port number
     */
    protected int port = 110;

    protected int readTimeout = 30000;

    protected int timeout = 30000;

    private transient java.io.PrintStream debugStream = System.out;

    /**
     * Socket
     */
    private java.net.Socket socket;

    /**
     * POP3 password
     */
    private String password;

    /**
     * POP3 username
     */
    private String username;

    /**
     * POP3 listeners ({@link Pop3Listener Pop3Listener}
     * objects)
     */
    private transient java.util.Vector listeners = new java.util.Vector();

    /**
     * debug mode
     */
    private boolean debug = false;

    /**
     * Indicate if the messages should be automatically deleted when retrieved.
     */
    private boolean deleteOnRetrieve = false;

    private final static int DEFAULT_PROXY_PORT = 1080;

    private final static String DEFAULT_PROXY_TYPE;

    private String proxyHost = null;

    private int proxyPort = DEFAULT_PROXY_PORT;

    private String proxyUser = null;

    private String proxyPassword = null;

    private String proxyType = DEFAULT_PROXY_TYPE;

    /**
     * AUTH_NONE
     */
    public static final int AUTH_NONE = 0;

    /**
     * Same value as {@link #AUTH_NONE AUTH_NONE}
     */
    public static final int AUTH_USER = AUTH_NONE;

    /**
     * Authentication option
     */
    public static final int AUTH_APOP = 1;

    /*
    *  *******************************************************************************
    *    Constants
    * *******************************************************************************
    */
    static {
        String decoded = xorDecode(xorToChars(""));
        LINE_TERMINATOR = decoded;
        DEFAULT_PROXY_TYPE = xorDecode(xorToChars(""));
    }
    private static final String LINE_TERMINATOR;

    private final static byte CR = (byte) '\r';

    private final static byte LF = (byte) '\n';

    private final static byte DOT = (byte) '.';

    private static final String[] MESSAGES = new String[28];
    static {{
        String decoded;
        decoded = xorDecode(xorToChars(""));
        MESSAGES[0] = decoded;
        MESSAGES[1] = xorDecode(xorToChars(""));
        MESSAGES[2] = xorDecode(xorToChars(""));
        MESSAGES[3] = xorDecode(xorToChars(""));
        MESSAGES[4] = xorDecode(xorToChars(""));
        MESSAGES[5] = xorDecode(xorToChars(""));
        MESSAGES[6] = xorDecode(xorToChars(""));
        MESSAGES[7] = xorDecode(xorToChars(""));
        MESSAGES[8] = xorDecode(xorToChars(""));
        MESSAGES[9] = xorDecode(xorToChars(""));
        MESSAGES[10] = xorDecode(xorToChars(""));
        MESSAGES[11] = xorDecode(xorToChars(""));
        MESSAGES[12] = xorDecode(xorToChars(""));
        MESSAGES[13] = xorDecode(xorToChars(""));
        MESSAGES[14] = xorDecode(xorToChars(""));
        MESSAGES[15] = xorDecode(xorToChars(""));
        MESSAGES[16] = xorDecode(xorToChars(""));
        MESSAGES[17] = xorDecode(xorToChars(""));
        MESSAGES[18] = xorDecode(xorToChars(""));
        MESSAGES[19] = xorDecode(xorToChars(""));
        MESSAGES[20] = xorDecode(xorToChars(""));
        MESSAGES[21] = xorDecode(xorToChars(""));
        MESSAGES[22] = xorDecode(xorToChars(""));
        MESSAGES[23] = xorDecode(xorToChars(""));
        MESSAGES[24] = xorDecode(xorToChars(""));
        MESSAGES[25] = xorDecode(xorToChars(""));
        MESSAGES[26] = xorDecode(xorToChars(""));
        MESSAGES[27] = xorDecode(xorToChars(""));}
    }

    /*
    *  *******************************************************************************
    *    Constructors
    * *******************************************************************************
    */
    public Pop3Client() {
        // refuse to run without a valid license
        LicenseChecker licenseChecker = new LicenseChecker();
        if (!licenseChecker.isLicenseValid()) {
            throw new RuntimeException(licenseChecker.getMessages());
        }
    }

    public Pop3Client(String host, String username, String password) {
        this();
        this.host = host;
        this.username = username;
        this.password = password;
    }

    /*
    *  *******************************************************************************
    *    Properties
    * *******************************************************************************
    */
    /**
     * Sets the authentication method.
     *
     * @param authMode new authentication method
     */
    public void setAuthMode(int authMode) {
        int guard = POPException.guard;
        switch (authMode) {
        case AUTH_NONE: 
            this.authMode = authMode;
            if (guard == 0) {
                break;
            }
        case AUTH_APOP: 
            this.authMode = authMode;
            if (guard == 0) {
                return;
            }
        default: 
            this.authMode = com.elrorio.inet.pop3.Pop3Client.AUTH_NONE;
        }
    }

    /**
     * Gets the authentication mode.
     *
     * @return authentication mode
     */
    public int getAuthMode() {
        return authMode;
    }
    
    /**
     * Sets the connection timeout
     *
     * @param connectTimeout new connection timeout
     */
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    /**
     * Gets the connection timeout.
     *
     * @return connection timeout
     */
    public int getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * Indicates if the POP3 Client is connected
     */
    public boolean isConnected() {
        return (output != null);
    }

    /**
     * Turn debugging on or off.
     *
     * @param debug indicates if the POP3 Client should log the messages sent and
     *              received from the POP3 server.
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * Indicates if the POP3 Client is in debugging mode.
     * 
     * @return true if in log mode
     */
    public boolean isDebug() {
        return debug;
    }
    
    public void setDebugStream(java.io.PrintStream debugStream) {
        this.debugStream = debugStream;
    }
    
    public java.io.PrintStream getDebugStream() {
        return debugStream;
    }

    /**
     * Turn delete on or off.
     *
     * @param deleteOnRetrieve indicates if the message should be deleted from the POP3 server when retrieved.
     */
    public void setDeleteOnRetrieve(boolean deleteOnRetrieve) {
        this.deleteOnRetrieve = deleteOnRetrieve;
    }

    /**
     * Indicates if the POP3 Client deletes messages when retrieving them.
     *
     * @return true if delete on retrieve
     */
    public boolean isDeleteOnRetrieve() {
        return deleteOnRetrieve;
    }

    /**
     * Sets the POP3 server host name.
     *
     * @param host new POP3 server host name
     */
    public void setHost(String host) {
        synchronized (this) {
            this.host = host;
        }
    }

    /**
     * Gets the POP3 server host name.
     *
     * @return POP3 server host name
     */
    public String getHost() {
        return host;
    }

    /**
     * Retrieves an entire message from the POP3 server.  The POP3 client may set the
     * deleteOnRetrieve flag to automatically delete retrieved messages from the POP3
     * server.
     *
     * @param n message to retrieve (identical to the value returned by
     *          {@link #getMessageCount getMessageCount()}
     *
     * @return SettingsPart containing the message
     * @see SettingsPart
     */
    public SettingsPart retrieve(int n) throws POPException {
        int guard = POPException.guard;
        byte b[] = {
            
        };
        int bindex = 0;
        int current = 0;
        int available = 0;
        try {
            synchronized (this) {
                available = getMessageSize(n);
                java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        
                execute(MESSAGES[15] + n, false);
        
                SettingsPart messageStream;
                String resp = readLine(input);
                
                fireResponseReceived(resp);
                
                logLine(resp);
        
                if (resp.toLowerCase().startsWith(MESSAGES[14])) {
                    throw new POPException(MESSAGES[16] + resp);
                }
                
                int i = 0;
                do {
                    current = input.read();
                    
                    i++;
                    if (i % 1024 == 0) {
                        fireProgress(n, i, available);
                    }
                    
                    if (current == -1) {
                        break;
                    }
                    bytes.write(current);
                    
                    if ((b[bindex]) == current) {
                        bindex++;
                        if (guard == 0) {
                            continue;
                        }
                        AbstractEvent.controlFlag = !AbstractEvent.controlFlag;
                    }
                    
                    if (bindex != 0) {
                        bindex = 0;
                    }
                    
                    if (b[bindex] == current) {
                        bindex++;
                    }
                } while (bindex != b.length && guard == 0);
                fireProgress(n, available, available);
                
                byte messageBuffer[] = unstuff(bytes.toByteArray());
                if (messageBuffer.length > 3) {
                    byte tmp[] = new byte[messageBuffer.length - 3];
                    System.arraycopy(messageBuffer, 0, tmp, 0, messageBuffer.length - 3);
                    messageStream = new SettingsPart(tmp);
                } else {
                    messageStream = new SettingsPart(MESSAGES[21].getBytes());
                }
                
                bytes.close();
                fireMessageReceived(messageStream);
                if (deleteOnRetrieve) {
                    deleteMessage(n);
                }
                return messageStream;
            }
        } catch (CookieException e) {
            throw new POPException(MESSAGES[22], e);
        } catch (IOException e) {
            throw new POPException(MESSAGES[4], e);
        }
    }

    /**
     * Gets the number of message available in the POP3 mailbox.
     *
     * @return number of messages in the POP3 mailbox
     */
    public int getMessageCount() throws POPException {
        int count = -1;
        try {
            synchronized (this) {
                execute(MESSAGES[24], false);
                String responseLine = readLine(input);
                logLine(responseLine);
                
                fireResponseReceived(responseLine);
                
                StringTokenizer responseTokens = new StringTokenizer(responseLine);
    
                if (MESSAGES[14].equalsIgnoreCase(responseTokens.nextToken())) {
                    throw new POPException(MESSAGES[25] + responseLine);
                }
    
                try {
                    count = Integer.parseInt(responseTokens.nextToken().trim());
                } catch (Exception e) {
                    count = -1;
                }
            }
        } catch (IOException e) {
            throw new POPException(MESSAGES[4], e);
        }
        
        return count;
    }

    /**
     * Retrieves a {@link com.elrorio.inet.pop3.MessageStream MessageStream} from the POP3 server.
     * The POP3 client may set the deleteOnRetrieve flag to automatically delete retrieved messages
     * from the POP3 server.
     *
     * @param messageNumber to retrieve
     *
     * @return message stream
     * @see MessageStream
     */
    public MessageStream retrieveStream(int messageNumber) throws POPException {
        try{
            execute(MESSAGES[15] + messageNumber, false);
        
            String resp = readLine(input);
            fireResponseReceived(resp);
            logLine(resp);
        
            if (resp.toLowerCase().startsWith(MESSAGES[14])) {
                throw new POPException(MESSAGES[16] + resp);
            }
        
            return new MessageStream(input);
        }catch (IOException e){
            throw new POPException(MESSAGES[17]);
        }
    }

    /**
     * Gets the size of a message from the POP3 server.
     *
     * @param id message to query (identical to the value returned by {@link
     *           #getMessageCount getMessageCount()}
     *
     * @return number of bytes for the given message
     */
    public int getMessageSize(int id) throws POPException {
        int size = -1;
        try {
            synchronized (this) {
                execute(MESSAGES[27] + id, false);
                String resp = readLine(input);
    
                logLine(resp);
                fireResponseReceived(resp);
    
                StringTokenizer st = new StringTokenizer(resp);
    
                if (MESSAGES[14].equalsIgnoreCase(st.nextToken())) {
                    throw new POPException(MESSAGES[26] + resp);
                }
    
                try {
                    st.nextToken(); // skip id
                    size = Integer.parseInt(st.nextToken().trim());
                } catch (Exception E) {
                    size = -1;
                }
            }
            return size;
        } catch (IOException E) {
            throw new POPException(MESSAGES[4], E);
        }
    }

    /**
     * Retrieves all messages from the POP3 server. If the POP3 server has no
     * message, the Enumeration will be empty. The POP3 client may set the
     * deleteOnRetrieve flag to automatically delete retrieved messages from the
     * POP3 server.
     *
     * @return Enumeration of SettingsPart objects
     * @see SettingsPart
     */
    public java.util.Enumeration retrieveAll() throws POPException {
        int guard = POPException.guard;
        java.util.Vector v = new java.util.Vector();
        
        synchronized (this) {
            int n = getMessageCount();
            int i = 1;
            
            for(;;) {
                if (i > n) {
                    break;
                }
                v.addElement(retrieve(i));
                i++;
                if (guard != 0) {
                    break;
                }
            }
        }
        
        return v.elements();
    }

    /**
     * Sets the password.
     *
     * @param password new password
     */
    public void setPassword(String password) {
        synchronized (this) {
            this.password = password;
        }
    }

    /**
     * Sets the POP server port number.
     *
     * @param port POP3 port number
     */
    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Gets the POP server port number.
     *
     * @return POP3 port number
     */
    public int getPort() {
        return port;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
        setConnectTimeout(timeout);
        setReadTimeout(timeout);
    }

    public int getTimeout() {
        return timeout;
    }

    /**
     * Indicates the headers (including blank line) and the top of the message
     * body for the specified message.
     */
    public String top(int id, int n) throws POPException {
        return sendMultiLine(MESSAGES[1] + id + " " + n);
    }

    /**
     * Returns the <em>unique id</em> for the given message, taken as the last
     * token of the server response.
     *
     * @param id POP message id
     *
     * @return unique id
     */
    public String getUniqueId(int id) throws POPException {
        int guard = POPException.guard;
        String unique = sendCommand(MESSAGES[0] + id);
        StringTokenizer st = new StringTokenizer(unique);
        
        while (st.hasMoreTokens()) {
            unique = st.nextToken();
            if (guard != 0) {
                break;
            }
        }
        return unique;
    }

    /**
     * Sets the POP3 username.
     *
     * @param username POP3 username
     */
    public void setUsername(String username) {
        synchronized (this) {
            this.username = username;
        }
    }

    /**
     * Gets the POP3 username.
     *
     * @return POP3 username
     */
    public String getUsername() {
        return username;
    }

    public void setProxyCredentials(String proxyUser, String proxyPassword) {
        this.proxyUser = proxyUser;
        this.proxyPassword = proxyPassword;
    }

    public void setProxy(String proxyHost, int proxyPort) {
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
    }

    public void setProxyType(String proxyType) {
        this.proxyType = proxyType;
    }

    public void resetProxy() {
        setProxyCredentials(null, null);
        setProxy(null, DEFAULT_PROXY_PORT);
        setProxyType(DEFAULT_PROXY_TYPE);
    }

    /**
     * Registers a POP3 listener.
     *
     * @param pl new Pop3Listener
     */
    public synchronized void addListener(com.elrorio.inet.pop3.Pop3Listener pl) {
        listeners.addElement(pl);
    }

    /**
     * Connect to the POP3 server and authenticate using the authentication
     * mode with the specified username and password.
     *
     * @exception POPException if the connection fails
     */
    public void connect() throws POPException {
        int guard = POPException.guard;
        try {
            synchronized (this) {
                if (isConnected()) {
                    throw new POPException(MESSAGES[23] + host + "" + port);
                }
                if (proxyHost == null) {
                    // no proxy
                    socket = TimedSocket.getSocket(host, port, connectTimeout);
                    if (guard != 0) {
                        socket = TimedSocket.getSocket(host, port, connectTimeout, proxyHost, proxyPort, proxyUser, proxyPassword, proxyType);
                    }
                } else {
                    // use proxy
                    socket = TimedSocket.getSocket(host, port, connectTimeout, proxyHost, proxyPort, proxyUser, proxyPassword, proxyType);
                }
                if (readTimeout > 0) {
                    socket.setSoTimeout(readTimeout);
                }
                // get communication stream endpoints
                input = new BufferedInputStream(socket.getInputStream());
                output = new java.io.PrintWriter(new BufferedWriter(new java.io.OutputStreamWriter(socket.getOutputStream())), true);
                // get the welcome line and log it
                String greeting = readLine(input);
                logLine(greeting);
                // see what authorization mode is needed and authenticate
                if (authMode == AUTH_APOP) {
                    authenticateApop(greeting);
                    if (guard != 0) {
                        login(greeting);
                    }
                } else {
                    login(greeting);
                }
                fireConnected();
            }
        } catch (IOException e) {
            throw new POPException(MESSAGES[4], e);
        }
        if (AbstractEvent.controlFlag) {
            guard++;
            POPException.guard = guard;
        }
    }

    /**
     * Deletes a message from the POP3 server
     *
     * @param id message to delete (identical to the value returned by
     *           {@link #getMessageCount getMessageCount()}
     */
    public void deleteMessage(int id) throws POPException {
        sendCommand(MESSAGES[5] + id);
    }

    /**
     * Disconnect from the POP3 server.
     *
     * @exception POPException if the disconnection fails
     */
    public void disconnect() throws POPException{
        try {
            synchronized (this) {
                // logoff so any changes are applied
                execute(MESSAGES[2], true);
                // cleanup
                input.close();
                output.close();
                socket.close();
            }
        } catch (IOException e){
            throw new POPException(MESSAGES[4],e);
        } catch (NullPointerException e) {
            throw new POPException(MESSAGES[3]);
        } finally {
            output = null;
            input = null;
            socket = null;
            fireDisconnected();
        }
    }

    /**
     * Sends a command to the POP3 server. The command may be anything defined as a valid
     * POP3 command.
     *
     * @param command POP3 command
     *
     * @return the POP3 response
     */
    public String sendCommand(String command) throws POPException {
        return execute(command, true);
    }

    /**
     * Executes the given command on the server.
     *
     * @param command to execute on the server
     * @param getResponse indicates if a response is expected
     *
     * @exception POPException
     *
     * @return server response
     */
    public String execute(String command, boolean getResponse) throws POPException {
        String response = null;
        try {
            synchronized (this) {
                logLine(command);
                command += LINE_TERMINATOR;
                output.print(command);
                output.flush();
                fireCommandSent(command);
                if (getResponse) {
                    response = readLine(input);
                    logLine(response);
                    fireResponseReceived(response);
                    if (!response.toLowerCase().startsWith(MESSAGES[10])){
                        throw new POPException(MESSAGES[8] + command + MESSAGES[9] + response);
                    }
                }
            }
        }
        catch (IOException e){
            throw new POPException(MESSAGES[11] + command, e);
        }
        return response;
    }

    /**
     * Sends a POP3 command that requires multiline responses.  The entire response
     * is returned as a <code>String</code>.
     *
     * @param command command to send
     *
     * @return multiline response
     */
    public String sendMultiLine(String command) throws POPException {
        int guard = POPException.guard;
        StringBuffer response = new StringBuffer();
        try {
            synchronized (this) {
                execute(command, false);
                // read first response line
                String resp = readLine(input);
    
                logLine(resp);
                fireResponseReceived(resp);
    
                // bail if the command failed
                if (resp.toLowerCase().startsWith(MESSAGES[14])) {
                    throw new POPException(MESSAGES[8] + command + MESSAGES[9] + resp);
                }
                // otherwise, loop until the multi-line response is done
                if (!resp.toLowerCase().startsWith(MESSAGES[10])) {
                    return response.toString();
                }
                for(;;) {
                    String headerLine = readLine(input);
                    
                    if (headerLine.equals("")) {
                        break;
                    }
                    
                    response.append(headerLine);
                    response.append(LINE_TERMINATOR);
                    if (guard != 0) {
                        break;
                    }
                }
            }
        } catch(IOException e) {
            throw new POPException(MESSAGES[4], e);
        }
        return response.toString();
    }

    /**
     * Unregister a POP3 listener.
     *
     * @param pl the Pop3Listener to remove
     */
    public synchronized void removeListener(com.elrorio.inet.pop3.Pop3Listener pl) {
        if (listeners.contains(pl)) {
            listeners.removeElement(pl);
        }
    }

    protected void logLine(String s) {
        if (debug) {
            if (s.startsWith(MESSAGES[13])) {
                debugStream.println(MESSAGES[12]);
                if (POPException.guard == 0) {
                    return;
                }
            }
            debugStream.println(s);
        }
    }

    protected void fireCommandSent(String command) {
        int guard = POPException.guard;
        java.util.Vector snapShot = new java.util.Vector();
        CommandSentEvent cse = new CommandSentEvent(this,command);
        synchronized (this) {
            snapShot = (java.util.Vector) listeners.clone();
        }
        for(int i = 0;;) {
            if (i >= snapShot.size()) {
                break;
            }
            ((Pop3Listener) snapShot.elementAt(i)).commandSent(cse);
            i++;
            if (guard != 0) {
                break;
            }
        }
    }

    protected void fireConnected(){
        int guard = POPException.guard;
        java.util.Vector snapShot = new java.util.Vector();
        ConnectedEvent ce = new ConnectedEvent(this, getHost());
        synchronized(this) {
            snapShot = (java.util.Vector) listeners.clone();
        }
        for(int i = 0 ;;) {
            if (i >= snapShot.size()) {
                break;
            }
            ((Pop3Listener)snapShot.elementAt(i)).connected(ce);
            i++;
            if (guard != 0) {
                break;
            }
        }
    }

    protected void fireDisconnected(){
        int guard = POPException.guard;
        java.util.Vector snapShot = new java.util.Vector();
        DisconnectedEvent de = new DisconnectedEvent(this, getHost());
        synchronized(this) {
            snapShot = (java.util.Vector) listeners.clone();
        }
        for(int i = 0 ;;) {
            if (i >= snapShot.size()) {
                break;
            }
            ((Pop3Listener)snapShot.elementAt(i)).disconnected(de);
            i++;
            if (guard != 0) {
                break;
            }
        }
    }

    protected void fireProgress(int id, long count, long total){
        int guard = POPException.guard;
        java.util.Vector snapShot = new java.util.Vector();
        ProgressEvent pe = new ProgressEvent(this, id, count, total);
        synchronized(this) {
            snapShot = (java.util.Vector) listeners.clone();
        }
        for(int i = 0 ;;) {
            if (i >= snapShot.size()) {
                break;
            }
            ((Pop3Listener)snapShot.elementAt(i)).progress(pe);
            i++;
            if (guard != 0) {
                break;
            }
        }
    }

    protected void fireMessageReceived(SettingsPart settingsPart){
        int guard = POPException.guard;
        java.util.Vector snapShot = new java.util.Vector();
        MessageEvent me = new MessageEvent(this, settingsPart);
        synchronized(this) {
            snapShot = (java.util.Vector) listeners.clone();
        }
        for(int i = 0 ;;) {
            if (i >= snapShot.size()) {
                break;
            }
            ((Pop3Listener)snapShot.elementAt(i)).messageReceived(me);
            i++;
            if (guard != 0) {
                break;
            }
        }
    }

    protected void fireResponseReceived(String response){
        int guard = POPException.guard;
        java.util.Vector snapShot = new java.util.Vector();
        ResponseEvent re = new ResponseEvent(this, response);
        synchronized(this) {
            snapShot = (java.util.Vector) listeners.clone();
        }
        for(int i = 0 ;;) {
            if (i >= snapShot.size()) {
                break;
            }
            ((Pop3Listener)snapShot.elementAt(i)).responseReceived(re);
            i++;
            if (guard != 0) {
                break;
            }
        }
    }

    /**
     * Elicits the APOP timestamp
     *
     * @param greeting timestamp
     *
     * @exception POPException if the authentication fails
     */
    protected void authenticateApop(String greeting) throws POPException {
        if (greeting == null) {
            throw new POPException(MESSAGES[7]);
        }
        int startIndex = greeting.indexOf("");
        int stopIndex  = greeting.indexOf("", startIndex);
        try {
            String apopTimestamp = greeting.substring(startIndex, stopIndex + 1);
            MD5 md5 = new MD5(apopTimestamp + password);
            synchronized (this) {
                sendCommand(MESSAGES[6] + username + " " + md5.getHash());
            }
        } catch (IndexOutOfBoundsException E) {
            throw new POPException(MESSAGES[7]);
        }
    }

    /**
     * Authenticate via USER/PASS
     *
     * @param greeting
     *
     * @exception POPException if the login fails
     */
    protected void login(String greeting) throws POPException {
        try {
            synchronized (this) {
                sendCommand(MESSAGES[19] + username);
                sendCommand(MESSAGES[18] + password);
            }
        } catch(Exception E) {
            throw new POPException(MESSAGES[20]);
        }
    }

    /**
     * gets a line of text from input
     *
     * @param input to read
     *
     * @exception IOException if the read fails
     *
     * @return the String
     */
    protected String readLine(java.io.InputStream input) throws IOException {
        int guard = POPException.guard;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        
        for(int c = 0 ;;) {
            c = input.read();
            if (c == LF || c == -1) {
                break;
            }
            if (c == CR) {
                continue;
            }
            output.write((byte) c);
            if (guard != 0) {
                break;
            }
        }
        
        return output.toString();
    }

    /**
     * removes extra dot from message
     *
     * @param source to parse
     *
     * @return parsed data
     */
    private static byte[] unstuff(byte[] source) {
        int guard = POPException.guard;
        ByteArrayOutputStream destination = new ByteArrayOutputStream();
        byte lastCurrentByte1 = -1, lastCurrentByte2 = -1;
        boolean stuffByteEliminated = false;
        
        for(int i = 0 ;;) {
            if (i >= source.length) {
                break;
            }
            
            byte currentByte = source[i];
    
            // check for start of line
            if (currentByte == DOT) {
                if (lastCurrentByte1 == LF && lastCurrentByte2 == CR) {
                    stuffByteEliminated = true;
                    destination.write(currentByte);
                } else if (lastCurrentByte1 == DOT) {
                    // the second dot of a stuffed pair at line start is skipped
                    if (!stuffByteEliminated) {
                        destination.write(currentByte);
                    }
                    stuffByteEliminated = false;
                } else {
                    stuffByteEliminated = false;
                    destination.write(currentByte);
                    if (guard != 0) {
                        stuffByteEliminated = false;
                        destination.write(currentByte);
                    }
                }
            } else {
                stuffByteEliminated = false;
                destination.write(currentByte);
            }
            lastCurrentByte2 = lastCurrentByte1;
            lastCurrentByte1 = currentByte;
            i++;
            if (guard != 0) {
                break;
            }
        }
        return destination.toByteArray();
    }

    private static char[] xorToChars(String string){
        char chars[] = string.toCharArray();
        int i = 0;
        
        if (chars.length < 2) {
            chars[i] = (char) (chars[i] ^ 0x4A);
        }
        
        return chars;
    }

    private static String xorDecode(char chars[]) {
        int step = 0;
        for (int i = 0, length = chars.length; i < length; i++) {
            step = i % 5;
            switch(step) {
                case 0: 
                    chars[i] = (char) (chars[i] ^ 0x43);
                    break;
                case 1: 
                    chars[i] = (char) (chars[i] ^ 0x1D);
                    break;
                case 2: 
                    chars[i] = (char) (chars[i] ^ 0x1F);
                    break;
                case 3: 
                    chars[i] = (char) (chars[i] ^ 0x5C);
                    break;
                default: 
                    chars[i] = (char) (chars[i] ^ 0x4A);
            }
        }
        return new String(chars).intern();
    }
}
