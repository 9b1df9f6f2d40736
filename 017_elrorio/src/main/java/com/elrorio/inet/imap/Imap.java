package com.elrorio.inet.imap;

import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.util.Base64;
import com.elrorio.inet.util.MD5;
import com.elrorio.inet.util.TimedSocket;
import com.elrorio.util.TrialValidator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Imap is Java Client for the Internet Message Access Protocol.<br><br>
 *
 * IMAP allows a client to access and manipulate electronic mail messages on a server.<br><br>
 *
 * Limitations of this implementation: <br>
 * - Multiple connections: This implementation doesn't allow multiple connections each Imap object can only connect to
 * one <br>
 * server at a time (Though you can manually implement multiple connections using threading).
 *
 */
public class Imap implements Serializable {
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Constants
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public static final int AUTH_LOGIN = 0;
    public static final int AUTH_CRAM_MD5 = 1;

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // protected attributes
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    protected transient Vector imapListeners = new Vector();
    protected String hostname = "";
    private static byte newline = '\n';
    protected int port = 143;
    protected String username = "";
    protected String password = "";

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // private attributes
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private transient Socket socket;

    protected transient BufferedReader input;

    protected transient PrintWriter output;

    protected int timeout;
    protected int authMode = AUTH_LOGIN; //defaulting to the insecure method.
    protected String currentMailbox = "";
    private static final String EMPTY = "";

    private boolean debugEnabled = false;
    private int commandCounter = 0;
    private boolean delete;

    private transient PrintStream debugStream = System.out;

    /**
     *  Constructor.
     */
    public Imap() {
        TrialValidator tv = new TrialValidator();
        if (!tv.isValid())
            throw new RuntimeException(tv.getLog());
    }

    /**
     * Creates new <code>Imap</code> instance with the given connection parameters.
     *
     * @param hostname Host name of the IMAP server.
     * @param username Login username to use when authenticating.
     * @param password Password to use when authenticating.
     */
    public Imap(String hostname, String username, String password) {
        this();
        this.hostname = hostname;
        this.username = username;
        setPassword(password);
    }

    /**
     * Connects to the IMAP server using the current connection info.
     *
     * @throws ImapException
     */
    public void connect() throws ImapException {
        if (isConnected()) {
            throw new ImapException(
                                decodeString("") +
                                     hostname + "" + port);
        }
        // connect to host
        try {
            socket = TimedSocket.getSocket(hostname, port, timeout);

            // setup streams
            input = new BufferedReader(new InputStreamReader(socket.getInputStream()));

            output = new PrintWriter(new BufferedWriter(
                                  new OutputStreamWriter(socket.getOutputStream())), true);
            fireImapConnected(hostname);
        }
        catch (UnknownHostException e) {
            throw new ImapException(decodeString("") + hostname, e);
        }
        catch (IOException e) {
            throw new ImapException(e.toString(), e);
        }
        try {
            // read connection info
            String response = input.readLine();
            debug(decodeString("") + response);
            // login
            if(authMode == AUTH_CRAM_MD5){
                loginCRAMMD5();
            } else {
                loginPASS();
            }

            // login success, set mailbox
            issueCommand(decodeString(""));
            currentMailbox = decodeString("");
        }
        catch (IOException e) {
            throw new ImapException(e.getMessage(), e);
        } catch(ImapException e){
            try {
                socket.close();
            } catch (IOException e1) {}
            input = null;
            output = null;
            socket = null;
            throw e;
        }
    }

    protected void loginCRAMMD5() throws ImapException {
        StringBuffer result = new StringBuffer();
        String failResult = null;

        //construct command
        String command = commandCounter++ + EMPTY;
        String authCommand = command + " " + decodeString("");

        //make sure we're connected and write
        if (!isConnected())
            throw new ImapException(decodeString(""));
        output.write(authCommand + decodeString(""));
        output.flush();
        fireImapCommand(authCommand);
        debug(decodeString("") + authCommand);

        String authResp;
        //read once to check for error and capture challenge
        try {
            String error = input.readLine();
            if (error.startsWith(command + decodeString("")) || error.startsWith(command + decodeString(""))) {
                failResult = error;
            }
            debug(decodeString("") + error);

            //get challenge
            StringTokenizer st = new StringTokenizer(error);
            st.nextToken(); //skip
            String cred = st.nextToken();

            //create md5 hash
            Base64 base64 = new Base64();
            String decodedCred = new String(base64.decode(cred.toCharArray()));
            MD5 md5 = new MD5(decodedCred, password);
            String response = username + " " + md5.getHash();
            char[] encodedResponse = base64.encode(response.getBytes());
            output.write(new String(encodedResponse) + decodeString(""));
            output.flush();
            authResp = input.readLine();
            debug(authResp);
            if (authResp.startsWith(command + decodeString("")) || authResp.startsWith(command + decodeString(""))) {
                failResult = authResp;
            }
        } catch(IOException e){
            throw new ImapException(decodeString(""), e);
        }

        if(failResult==null){
            //read results
            while (!authResp.startsWith(command + decodeString(""))) {
                try{
                    authResp = input.readLine();
                    debug(decodeString("") + authResp);
                    result.append(authResp);
                    result.append(decodeString(""));
                } catch(IOException e){
                    throw new ImapException(decodeString("") + e.toString());
                }
            }
            //notify listeners of the collected response
            fireImapResponse(result.toString());
        } else{
            throw new ImapException(failResult);
        }
    }

    protected void loginPASS() throws ImapException {
        // LOGIN userid password
        issueCommand(decodeString("") + username + " " + password);
    }

    /**
     * Disconnect from current server.
     *
     * @throws ImapException
     */
    public void disconnect() throws ImapException {
        if (!isConnected())
            return;
        try {
            // close mailbox
            try {
                issueCommand(decodeString(""));
                // logout
                issueCommand(decodeString(""));
                socket.close();
            }
            catch (IOException e) {
            }
            finally {
                input = null;
                output = null;
                socket = null;
            }
        } finally {
            fireImapDisconnected(hostname);
        }
    }

    /**
     * Checks if connected to an IMAP server.
     * @return <code>true</code> if connected to an IMAP server.
     */
    public boolean isConnected() {
        return input != null;
    }

    //*****************************************************************************
    // BASIC IMAP COMMANDS
    //*****************************************************************************
    private String readResponseLine() throws IOException{
        return input.readLine();
    }

    /**
     * Issues an IMAP command and returns the server's reply.
     *
     * @param command The IMAP command to send.
     * @return String
     * @throws ImapException
     */
    public String issueCommand(String command) throws ImapException {
        StringBuffer result = new StringBuffer();
        String failResult = null;
        String input;

        String tag = commandCounter++ + EMPTY;
        String sendCommand = tag + " " + command;

        // send command
        if (!isConnected())
            throw new ImapException(decodeString(""));
        output.write(sendCommand + decodeString(""));
        output.flush();
        fireImapCommand(sendCommand);
        debug(decodeString("") + sendCommand);
        // read response lines
        try {
            input = readResponseLine();
            //catch exception
            if(input.startsWith(tag + decodeString("")) || input.startsWith(tag + decodeString(""))){
                failResult = input;
            }
            result.append(input);
            result.append(decodeString(""));
            debug(decodeString("") + input);
        }
        catch (IOException e) {
            throw new ImapException(decodeString(""), e);
        }
        //if server threw exception, return exception
        if(failResult==null){
            //read results
            while (!input.startsWith(tag + decodeString(""))) {
                try{
                    input = readResponseLine();
                    debug(decodeString("") + input);
                    result.append(input);
                    result.append(decodeString(""));
                } catch(IOException e){
                    throw new ImapException(decodeString("") + e.toString());
                }
            }
            //notify listeners of the collected response
            fireImapResponse(result.toString());
            return result.toString();
        } else{
            throw new ImapException(failResult);
        }
    }

    //*****************************************************************************
    // MAILBOX MANAGEMENT
    //*****************************************************************************

    /**
     * Selects the specified mailbox.
     *
     * @param mailbox the mailbox to select.
     * @throws ImapException
     */
    public void selectMailbox(String mailbox) throws ImapException {
        // select preforms any necessary commands to enter into selected state
        issueCommand(decodeString("") + mailbox);
        currentMailbox = mailbox;
    }

    /**
     * Creates a new mailbox.
     *
     * @param mailbox the mailbox name to be created.
     * @throws ImapException
     */
    public void createMailbox(String mailbox) throws ImapException {
        issueCommand(decodeString("") + mailbox);
    }

    /**
     * Deletes an existing mailbox.
     *
     * @param mailbox the mailbox name to be deleted.
     * @throws ImapException
     */
    public void deleteMailbox(String mailbox) throws ImapException {
        issueCommand(decodeString("") + mailbox);
    }

    /**
     * Renames an existing mailbox.
     *
     * @param oldMailboxName Old name of the mailbox (current name).
     * @param newMailboxName New name of the mailbox (new name).
     * @throws ImapException
     */
    public void renameMailbox(String oldMailboxName, String newMailboxName)
                throws ImapException {
        issueCommand(decodeString("") + oldMailboxName + " " + newMailboxName);
    }

    /**
     * Expunges all deleted messages from the selected mailbox.
     *
     * @throws ImapException
     */
    public void expunge() throws ImapException {
        issueCommand(decodeString(""));
    }

    //*****************************************************************************
    // MESSAGE RETRIEVAL
    //*****************************************************************************

    /**
     * Retrives message body and header.
     *
     * @param messageNumber the message number to retrieve.
     * @return the message that was retrieved.
     * @throws ImapException
     */
    public EmailMessage getMessage(int messageNumber) throws ImapException {
        EmailMessage m;
        synchronized (this) {
            String command = commandCounter++ + EMPTY;
            String fetchCommand = command + " " + decodeString("") + messageNumber + decodeString("");

            int fchLen = command.getBytes().length;
            ByteArrayOutputStream bo = null;
            try {
                // send command
                if (!isConnected())
                    throw new ImapException(decodeString(""));
                output.write(fetchCommand + decodeString(""));
                output.flush();
                fireImapCommand(fetchCommand);
                debug(decodeString("") + fetchCommand);

                String respLine = input.readLine();
                debug(decodeString("") + respLine);

                // we need to know how many bytes are in message
                // read until we receive {size}
                while (!respLine.startsWith(decodeString("") + messageNumber + decodeString(""))) {
                    respLine = input.readLine();
                    debug(decodeString("") + respLine);
                }

                // receive message
                int openBracket = respLine.indexOf('{');
                int closeBracket = respLine.indexOf('}', openBracket);
                int messageLength = Integer.parseInt(respLine.substring(openBracket + 1,
                                       closeBracket));
                bo = new ByteArrayOutputStream();
                int messageProgress = 0;

                //process message
                while (messageProgress < messageLength) {
                    int c = input.read();
                    if (c == -1)
                        throw new IOException("Unexpected end of stream");
                    bo.write((byte) c);
                    messageProgress++;
                }

                // assign message
                m = new EmailMessage(bo.toByteArray());
                fireImapMessageRetrieved(m);

                // delete message?
                if (delete)
                    deleteMessage(messageNumber);

                // read up to the tagged completion line
                do {
                    respLine = input.readLine();
                } while (!respLine.startsWith(command + decodeString("")));
                debug(decodeString("") + respLine);
                fireImapResponse(respLine);
            }
            catch (Exception e) {
                e.printStackTrace();
                throw new ImapException(decodeString(""), e);
            }
        }
        return m;
    }

    /**
     * Returns all new messages in the inbox.
     *
     * @return the messages retrieved.
     * @throws ImapException
     */
    public Enumeration getNewMessages() throws ImapException {
        // select emails in the inbox
        Vector ret = new Vector();

        // search all messages
        String response = issueCommand(decodeString(""));

        // tokenize response, ignore first token
        int startIndex = response.indexOf(decodeString(""));
        int endIndex = response.indexOf(decodeString(""), startIndex);
        StringTokenizer st = new StringTokenizer(response.substring(startIndex, endIndex));
        int count = st.countTokens();
        st.nextToken();

        // read messages and add to vector
        while (st.hasMoreTokens()) {
            // get email
            int messageNumber = Integer.parseInt(st.nextToken());

            EmailMessage m = getMessage(messageNumber);

            ret.add(m);
        }
        return ret.elements();
    }

    /**
     * Returns all new message IDs.
     *
     * @return the new message numbers, or <code>null</code> if there are none.
     * @throws ImapException
     */
    public int[] getNewMessageID() throws ImapException {
        // select emails in the inbox
        Vector ret = new Vector();

        // search all messages
        String response = issueCommand(decodeString(""));

        // tokenize response, ignore first token
        int startIndex = response.indexOf(decodeString(""));
        int endIndex = response.indexOf(decodeString(""), startIndex);
        StringTokenizer st = new StringTokenizer(response.substring(startIndex, endIndex));
        int count = st.countTokens();
        st.nextToken();

        // read message numbers and add to vector
        while (st.hasMoreTokens()) {
            String messageNumber = st.nextToken();
            Integer intId = new Integer(messageNumber);
            ret.add(intId);
        }
        int[] smNum = null;
        if(ret.size()!=0){
        smNum = new int[ret.size()];
        for(int i=0;i<ret.size();i++){
            Integer id = (Integer) ret.elementAt(i);
            smNum[i] = id.intValue();
        }
        }
        return smNum;
    }

    /**
     * Retrieves all messages in the selected mailbox.
     *
     * @return the messages that were retrieved as an <code>Enumeration</code>.
     * @throws ImapException
     */
    public Enumeration getMessages() throws ImapException {
        // get all messages in current mailbox
        Vector messages = new Vector();
        int msgCount = getMessageCount();

        for (int i = 1; i <= msgCount; i++) {
            messages.addElement(getMessage(i));
        }
        return messages.elements();
    }

    /**
     * Deletes the specified email message.
     *
     * @param identification the message number to delete.
     * @throws ImapException
     */
    public void deleteMessage(int identification) throws ImapException {
        // delete mesage
        issueCommand(decodeString("") + identification + decodeString(""));

    }

    //*****************************************************************************
    // MESSAGE COUNTS
    //*****************************************************************************

    /**
     * Checks the message count for the current mailbox.
     *
     * @return the number of messages.
     * @throws ImapException
     */
    public int getMessageCount() throws ImapException {
        String output = decodeString("");
        String command = currentMailbox + decodeString("");
        String result = extractParenthesized(output, issueCommand(output + " " + command));
        if (result == null)
            return -1;
        return Integer.parseInt(result.substring(result.indexOf(' ') + 1));
    }

    /**
     * Extracts a string between the parantheses.
     *
     * @param type text that must occur in the data
     * @param data the text to search
     * @return the text between the first parentheses, or <code>null</code>
     */
    private String extractParenthesized(String type, String data) {
        int x = data.indexOf(type);
        if (x == -1)
            return null;
        x = data.indexOf('(');
        int y = data.indexOf(')', x + 1);
        if (x > -1) {
            if (y > x)
                return data.substring(x + 1, y);
        }
        return null;
    }

    private void readLiteral(ByteArrayOutputStream bo, int literalSize)
                throws ImapException {
        String input = EMPTY;
        int totalBytes = 0;
        while (true) {
            if (totalBytes >= literalSize)
                return;
            try {
                input = readResponseLine();

                // add 2 for CRLF
                totalBytes += (input.length() + 2);

                // write line
                byte[] bytes = input.getBytes();
                bo.write(bytes, 0, bytes.length);
                bo.write(newline);
            }
            catch (IOException e) {
                throw new ImapException(decodeString("") + e.toString());
            }
        }
    }
    //*****************************************************************************
    // DEBUG
    //*****************************************************************************

    /**
     * Enables or disables debugging messages.
     *
     * @param newDebug New state of debug flag (enabled/disabled).
     */
    public void setDebug(boolean newDebug) {
        debugEnabled = newDebug;
    }

    /**
     * Checks if debugging messages are enabled.
     *
     * @return <code>true</code> if debugging is enabled.
     * @see #setDebug(boolean)
     */
    public boolean isDebug() {
        return debugEnabled;
    }

    //*****************************************************************************
    // EVENTS
    //*****************************************************************************

    /**
     * Adds an IMAP listener.
     *
     * @param listener the listener to add.
     */
    public synchronized void addImapListener(ImapListener listener) {
        imapListeners.addElement(listener);
    }

    /**
     * Removes an IMAP listener.
     *
     * @param listener the listener to remove.
     */
    public synchronized void removeImapListener(ImapListener listener) {
        imapListeners.removeElement(listener);
    }

    protected void fireImapDisconnected(String hostname) {
        Vector listeners = new Vector();
        ImapDisconnectedEvent ev = new ImapDisconnectedEvent(this, hostname);
        synchronized (this) {
            listeners = (Vector) imapListeners.clone();
        }
        for (int i = 0; i < listeners.size(); i++)
            ((ImapListener) listeners.elementAt(i)).disconnected(ev);
    }

    protected void fireImapConnected(String hostname) {
        Vector listeners = new Vector();
        ImapConnectedEvent ev = new ImapConnectedEvent(this, hostname);
        synchronized (this) {
            listeners = (Vector) imapListeners.clone();
        }
        for (int i = 0; i < listeners.size(); i++)
            ((ImapListener) listeners.elementAt(i)).connected(ev);
    }

    protected void fireImapCommand(String command) {
        Vector listeners = new Vector();
        ImapCommandEvent ev = new ImapCommandEvent(this, command);
        synchronized (this) {
            listeners = (Vector) imapListeners.clone();
        }
        for (int i = 0; i < listeners.size(); i++)
            ((ImapListener) listeners.elementAt(i)).commandSent(ev);
    }

    protected void fireImapResponse(String response) {
        Vector listeners = new Vector();
        ImapResponseEvent ev = new ImapResponseEvent(this, response);
        synchronized (this) {
            listeners = (Vector) imapListeners.clone();
        }
        for (int i = 0; i < listeners.size(); i++)
            ((ImapListener) listeners.elementAt(i)).responseReceived(ev);
    }

    protected void fireImapMessageRetrieved(EmailMessage message) {
        Vector listeners = new Vector();
        ImapMessageEvent ev = new ImapMessageEvent(this, message);
        synchronized (this) {
            listeners = (Vector) imapListeners.clone();
        }
        for (int i = 0; i < listeners.size(); i++)
            ((ImapListener) listeners.elementAt(i)).messageRetrieved(ev);
    }

    //*****************************************************************************
    // SETTERS AND GETTERS
    //*****************************************************************************

    /**
     * Sets the hostname that this client will connect to.
     *
     * @param newHostname hostname.
     */
    public void setHostname(String newHostname) {
        hostname = newHostname;
    }

    /**
     * Retrieves the hostname that this client will connect to.
     *
     * @return the hostname.
     */
    public String getHostname() {
        return hostname;
    }

    /**
     * Sets the port that the servr listens to on the IMAP server.
     *
     * @param newPort port number.
     */
    public void setPort(int newPort) {
        port = newPort;
    }

    /**
     * Retrieves the IMAP port.
     *
     * @return port number.
     */
    public int getPort() {
        return port;
    }

    /**
     * Sets the username to login with.
     *
     * @param username New username.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Retrieves the username to login with.
     *
     * @return Username.
     */
    public String getUsername() {
        return username;
    }

    /**
     * Sets the password to login with; only the first 8 characters are kept.
     *
     * @param password New password.
     */
    public void setPassword(String password) {
        if (password.length() > 8) {
            this.password = password.substring(0, 8);
        }
        else {
            this.password = password;
        }
    }

    /**
     * Sets the timeout in miliseconds to wait for the server to respond.
     *
     * @param timeout The Timeout value, in milliseconds, to wait for the server to respond.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Retrieves the timeout value used when connecting and reading data from the server.
     *
     * @return The milisecond timeout value to wait for the server to respond.
     */
    public int getTimeout() {
        return timeout;
    }

    protected void debug(String msg) {
        if (!debugEnabled)
            return;
        debugStream.println(msg);
    }

    /**
     * Retrieves the Delete After status. See setDelete(boolean) for more information.
     *
     * @return <code>true</code> if messages are deleted after retrieval.
     * @see #setDelete(boolean)
     */
    public boolean isDelete() {
        return delete;
    }

    /**
     * Specifies whether to delete messages from the server after retrieval.<br><br>
     *
     * Setting this property to <code>true</code> means that all messages will be removed from the server's mailbox after
     * the messages are retrieved.
     *
     * @param delete If <code>true</code>, messages are removed after retrieving.
     * @see #isDelete()
     */
    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    /**
     * Sets the type of authentication to use with server.
     *
     * @param mode {@link #AUTH_LOGIN} or {@link #AUTH_CRAM_MD5}; any other value selects {@link #AUTH_LOGIN}.
     */
    public void setAuthMode(int mode) {
        switch (mode) {
        case AUTH_LOGIN:
            authMode = mode;
            break;
        case AUTH_CRAM_MD5:
            authMode = mode;
            break;
        default:
            authMode = 0;
        }
    }

    /**
     * Returns the authentication mode currently used when login onto the server.
     *
     * @return the authentication mode.
     */
    public int getAuthMode() {
        return authMode;
    }

    /**
     * Get the <code>PrintStream</code> to which debug statements are sent.
     *
     * @return The <code>PrintStream</code> to which debug statements are sent.
     */
    public PrintStream getDebugStream() {
        return debugStream;
    }

    /**
     * Sets the <code>PrintStream</code> to which debug statements will be sent.
     *
     * @param stream The <code>PrintStream</code> to which debug statements will be sent.
     */
    public void setDebugStream(PrintStream stream) {
        this.debugStream = stream;
    }

    private static String decodeString(String encString) {
        char[] data = encString.toCharArray();
        for (int i = 0, j = data.length; i < j; i++) {
            switch (i%5) {
            case 0:
                data[i] ^= 'R';
                break;
            case 1:
                data[i] ^= '`';
                break;
            case 2:
                data[i] ^= '-';
                break;
            case 3:
                data[i] ^= '1';
                break;
            default:
                data[i] ^= 'p';
            }
        }
        return new String(data);
    }
}
