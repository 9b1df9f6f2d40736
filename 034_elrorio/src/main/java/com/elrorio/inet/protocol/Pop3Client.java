package com.elrorio.inet.protocol;

import com.elrorio.inet.MailMessage;
import com.elrorio.inet.mime.MimeHeaders;
import com.elrorio.inet.util.Base64;
import com.elrorio.inet.util.MD5;
import com.elrorio.inet.util.TimedSocket;
import com.elrorio.util.Validator;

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

public class Pop3Client implements Serializable
{
    protected transient BufferedInputStream input;
    protected transient BufferedOutputStream output;
    protected transient Vector listeners = new Vector();
    protected String mailbox = "";
    protected String host = "";
    protected String password = "";
    protected String username = "";
    protected int mode = LEVEL_NONE;
    protected int connectTimeout = 30000;
    protected int port = 143;
    protected int readTimeout = 30000;
    protected int timeout = 30000;
    private transient PrintStream log = System.out;
    private transient Socket socket;
    private boolean debug = false;
    private boolean deleteOnRetrieve;
    private int commandCounter = 0;

    private static final int DEFAULT_PROXY_PORT = 1080;
    private static final String DEFAULT_PROXY_TYPE;
    private String proxyHost = null;
    private int proxyPort = DEFAULT_PROXY_PORT;
    private String proxyUser = null;
    private String proxyPassword = null;
    private String proxyType = DEFAULT_PROXY_TYPE;

    private static final byte CR = (byte)'\r';
    private static final byte LF = (byte)'\n';

    public static final int LEVEL_NONE = 0;
    public static final int LEVEL_BASIC = 1;
    public static final int RANGE_FLAG_NONE = 0;
    public static final int RANGE_FLAG_ONE = 1;
    public static final int RANGE_FLAG_TWO = 2;
    private static final String[] RANGE_FLAGS;
    public static final int OPTION_0 = 0;
    public static final int OPTION_1 = 1;
    public static final int OPTION_2 = 2;
    public static final int OPTION_3 = 3;
    public static final int OPTION_4 = 4;
    public static final int OPTION_5 = 5;
    private static final String[] OPTION_FLAGS;
    private static final String LINE_END;
    private static final String[] MESSAGES;

    static {
        String[] t = new String[49];
        LINE_END = stringOf(charsOf(""));
        DEFAULT_PROXY_TYPE = stringOf(charsOf(""));
        t[0] = stringOf(charsOf(""));
        t[1] = stringOf(charsOf(""));
        t[2] = stringOf(charsOf(""));
        t[3] = stringOf(charsOf(""));
        t[4] = stringOf(charsOf(""));
        t[5] = stringOf(charsOf(""));
        t[6] = stringOf(charsOf(""));
        t[7] = stringOf(charsOf(""));
        t[8] = stringOf(charsOf(""));
        t[9] = stringOf(charsOf(""));
        t[10] = stringOf(charsOf(""));
        t[11] = stringOf(charsOf(""));
        t[12] = stringOf(charsOf(""));
        t[13] = stringOf(charsOf(""));
        t[14] = stringOf(charsOf(""));
        t[15] = stringOf(charsOf(""));
        t[16] = stringOf(charsOf(""));
        t[17] = stringOf(charsOf(""));
        t[18] = stringOf(charsOf(""));
        t[19] = stringOf(charsOf(""));
        t[20] = stringOf(charsOf(""));
        t[21] = stringOf(charsOf(""));
        t[22] = stringOf(charsOf(""));
        t[23] = stringOf(charsOf(""));
        t[24] = stringOf(charsOf(""));
        t[25] = stringOf(charsOf(""));
        t[26] = stringOf(charsOf(""));
        t[27] = stringOf(charsOf(""));
        t[28] = stringOf(charsOf(""));
        t[29] = stringOf(charsOf(""));
        t[30] = stringOf(charsOf(""));
        t[31] = stringOf(charsOf(""));
        t[32] = stringOf(charsOf(""));
        t[33] = stringOf(charsOf(""));
        t[34] = stringOf(charsOf(""));
        t[35] = stringOf(charsOf(""));
        t[36] = stringOf(charsOf(""));
        t[37] = stringOf(charsOf(""));
        t[38] = stringOf(charsOf(""));
        t[39] = stringOf(charsOf(""));
        t[40] = stringOf(charsOf(""));
        t[41] = stringOf(charsOf(""));
        t[42] = stringOf(charsOf(""));
        t[43] = stringOf(charsOf(""));
        t[44] = stringOf(charsOf(""));
        t[45] = stringOf(charsOf(""));
        t[46] = stringOf(charsOf(""));
        t[47] = stringOf(charsOf(""));
        t[48] = stringOf(charsOf(""));
        MESSAGES = t;
        RANGE_FLAGS = new String[]{stringOf(charsOf("")), stringOf(charsOf("")), stringOf(charsOf("")), };
        OPTION_FLAGS = new String[]{stringOf(charsOf("")), stringOf(charsOf("")), stringOf(charsOf("")), stringOf(charsOf("")), stringOf(charsOf("")), stringOf(charsOf("")), };
    }

    private static char[] charsOf(String string) {
        char[] key = string.toCharArray();
        if (key.length < 2) {
            key[0] = (char) (key[0] ^ 18);
        }
        return key;
    }

    private static String stringOf(char[] string) {
        char[] key = string;
        int len = key.length;

        for (int j = 0; j < len; j++) {
            int c = key[j];
            int d;
            switch (j % 5) {
                case 0:
                    d = 79;
                    break;
                case 1:
                    d = 61;
                    break;
                case 2:
                    d = 104;
                    break;
                case 3:
                    d = 11;
                    break;
                default:
                    d = 18;
            }
            key[j] = (char) (c ^ d);
        }

        return new String(key).intern();
    }

    public Pop3Client()
    {
        Validator validator = new Validator();

        if (!validator.isValid())
            throw new RuntimeException(validator.getMessage());
    }

    /**
     * Create a new Pop3Client instance.
     * @param host The host name to connect to.
     * @param user The user name of the account.
     * @param pass The password of the account.
     */
    public Pop3Client(String host, String user, String pass)
    {
        this();

        this.host = host;
        this.username = user;
        setPassword(pass);
    }

    /**
     * Set the login mode for this Pop3Client. The default login mode is LEVEL_NONE.
     * Any value other than LEVEL_NONE or LEVEL_BASIC selects LEVEL_NONE.
     * @param mode Establishes the level of security for logging onto the server
     *  <UL>
     *    <LI>LEVEL_NONE (0): send userName and password to login to the server (default)</li>
     *    <LI>LEVEL_BASIC (1): answer a server challenge with an MD5 digest of the password</li>
     *    </UL>
     */
    public void setMode(int mode) {
        switch (mode) {
            case 0:
                this.mode = mode;
                return;
            case 1:
                this.mode = mode;
                return;
            default:
                this.mode = LEVEL_NONE;
                return;
        }
    }

    /**
     * Gets the current login mode for this Pop3Client.
     * @return The current mode.
     */
    public int getMode()
    {
        return this.mode;
    }

    /**
     * Set the connect timeout. This timeout is used when creating the socket connection
     * to the server.
     * @param connectTimeout The connection timeout (in milliseconds).
     */
    public void setConnectTimeout(int connectTimeout)
    {
        this.connectTimeout = connectTimeout;
    }

    /**
     * Get the connect timeout period.
     * @return The connection timeout (in milliseconds).
     */
    public int getConnectTimeout()
    {
        return this.connectTimeout;
    }

    /**
     * Check if this Pop3Client is connected.
     * @return true if the Pop3Client is connected, otherwise false.
     */
    public boolean isConnected()
    {
        return (this.input != null);
    }

    /**
     * Set the debug state. This will  allows messages to be sent to the log stream. By default
     * the log stream is 'System.out'.
     * @param debug <b>true</b> turns debugging on, <b>false</b> turn debugging off.
     */
    public void setDebug(boolean debug)
    {
        this.debug = debug;
    }

    /**
     * Check the debug state.
     * @return <b>true</b> if debugging is on, <b>false</b> if not.
     */
    public boolean isDebug()
    {
        return (this.debug);
    }

    /**
     * Set the debug log stream. Used to override the default log stream ('System.out').
     * @param log The log stream.
     */
    public void setLog(PrintStream log)
    {
        this.log = log;
    }

    /**
     * Get the debug log stream.
     * @return the debug log stream.
     */
    public PrintStream getLog()
    {
        return (log);
    }

    /**
     * Set the deleteOnRetrieve indictor. If this is true then each message
     * retrieved is deleted with deleteMessage() after it has been read.
     * By default this is false.
     * @param deleteOnRetrieve set as true to delete the message after a retrieve
     */
    public void setDeleteOnRetrieve(boolean deleteOnRetrieve)
    {
        this.deleteOnRetrieve = deleteOnRetrieve;
    }

    /**
     * Returns the value of the deleteOnRetrieve indictor.
     * @return when true this flag indicated that messages are set to be deleted
     *          as the are retrieved.
     */
    public boolean isDeleteOnRetrieve()
    {
        return (this.deleteOnRetrieve);
    }

    /**
     * Set the host name.
     * @param host The host name to set.
     */
    public void setHost(String host)
    {
        this.host = host;
    }

    /**
     * Get the host name.
     * @return The host name.
     */
    public String getHost()
    {
        return (this.host);
    }

    /**
     * List the mail folders on the server.
     * @return An enumeration of String objects for the folders
     *		in the current account.
     */
    public Enumeration listFolders() throws IMAPException
    {
        Vector folders = new Vector();
        String response = sendCommand(MESSAGES[45]);
        StringTokenizer st = new StringTokenizer(response, LINE_END);

        while (st.hasMoreTokens())
        {
            String token = st.nextToken();
            if ((token != null) && (token.length() > 10))
            {
                String name = token.substring(10);
                folders.addElement(name);
            }
        }

        return folders.elements();
    }

    /**
     * List the identifiers of the messages in the currently selected folder (mailbox).
     * @return An Enumeration of String values that identify the available messages by ID.
     */
    public Enumeration listMessageIds() throws IMAPException
    {
        return searchMessageIds((String)null, (String)null);
    }

    /**
     * Limit the set of messages to include only messages that match the search criteria indicated.
     * @param charset The charset to apply to the search criteria.
     * @param criteria The criteria to use.
     * @return An Enumeration of String values taken from the response lines.
     */
    public Enumeration searchMessageIds(String charset, String criteria) throws IMAPException
    {
        Vector v = new Vector();
        String c = MESSAGES[46];

        if ((charset == null) || (charset.length() == 0))
            charset = MESSAGES[47];

        if ((criteria == null) || (criteria.length() == 0))
            criteria = "";

        c += charset + " " + criteria;
        String response = sendCommand(c);
        StringTokenizer st = new StringTokenizer(response, LINE_END);

        while (st.hasMoreElements())
        {
            String s = st.nextToken();

            if (s.endsWith(""))
            {
                int i = -1;
                char[] chars = s.toCharArray();

                for (int c_idx = (chars.length - 2); c_idx > 0; --c_idx)
                {
                    int ch = chars[c_idx];
                    if (ch == (int)'"')
                    {
                        i = c_idx;
                        break;
                    }
                }

                s = s.substring(i + 1, (s.length() - 1));
            }
            else
                s = s.substring(s.lastIndexOf(" ")).trim();

            if (s.startsWith("") && s.endsWith(""))
                s = s.substring(1, s.lastIndexOf(""));

            v.addElement(s);
        }

        return v.elements();
    }

    /**
     * Retrieve a MailMessage from the account based on the index specified.
     * @param id The ID of the message to be retrieved.
     *
     */
    public MailMessage retrieveMessage(int id) throws IMAPException
    {
        synchronized (this)
        {
            MailMessage message = null;
            String inTag = "" + commandCounter++;
            String c = inTag + " " + MESSAGES[7] + id + MESSAGES[12];

            try
            {
                if (!isConnected())
                    throw new IMAPException(MESSAGES[9]);

                this.output.write((c + LINE_END).getBytes());
                this.output.flush();

                fireCommandSent(c);
                logResponse(MESSAGES[15] + c);
                String response = readLine(this.input);
                logResponse(MESSAGES[16] + response);

                if (response.startsWith(inTag + MESSAGES[8]) || response.startsWith(inTag + MESSAGES[11]))
                    throw new IMAPException(response);

                /*- read until the response line for this message is found --*/
                while (true)
                {
                    if (response.startsWith(MESSAGES[14] + id + MESSAGES[13]))
                        break;

                    response = readLine(this.input);
                    logResponse(MESSAGES[16] + response);
                }

                /*- bytes left to read --*/
                int start_index = response.indexOf('{');
                int end_index = response.indexOf('}', start_index);
                int size = Integer.parseInt(response.substring(start_index + 1, end_index));

                /*- read the message --*/
                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                for (int i = 0; i < size; i++)
                {
                    int b = this.input.read();

                    if (b == -1)
                        throw new EOFException("Unexpected end of stream");

                    baos.write((byte)b);

                    /*- fire progress every 1K --*/
                    if (i != 0 && (i % 1024) == 0)
                        fireProgress(id, (long)i, (long)size);
                }

                fireProgress(id, (long)size, (long)size);

                /*- create the mail msg object --*/
                message = new MailMessage(baos.toByteArray());
                fireMessageReceived(message);

                /*- read the command completed response --*/
                while (true)
                {
                    response = readLine(this.input);

                    if (response.startsWith(inTag + MESSAGES[10]))
                        break;
                }

                logResponse(MESSAGES[16] + response);
                fireDataReceived(response);

                if (this.deleteOnRetrieve)
                    deleteMessage(id);
            }
            catch (Exception e)
            {
                throw new IMAPException(e.getMessage(), e);
            }

            return (message);
        }
    }

    /**
     * Get an int value that indicated the number of messages in the current folder
     * @return int value that indicated the number of messages in the current folder.
     */
    public int getMessageCount()
            throws IMAPException
    {
        synchronized (this)
        {
            int count = -1;

            int start = 0;
            String lookFor = MESSAGES[20];
            String status = "";
            String folder = quote(this.mailbox) + MESSAGES[21];
            status = lookFor + " " + folder;
            status = sendCommand(status);
            status = extractParenthesized(lookFor, status);

            if (status != null)
            {
                start = status.indexOf(' ') + 1;
                status = status.substring(start);
                count = Integer.parseInt(status);
            }

            return (count);
        }
    }

    /**
     * Look for the MimeHeaders which match the name for a MailMessage.
     *
     * @param name The "name" of the MimeHeader to find.
     */
    public MimeHeaders findEntry(int id, String name) throws IMAPException
    {
        MimeHeaders result = null;

        if (name == null)
            throw new IMAPException(MESSAGES[18] + name);

        String searchFor = name.toLowerCase();
        Enumeration enumeration = retrieveHeaders(id);

        while (enumeration.hasMoreElements())
        {
            MimeHeaders entry = (MimeHeaders)enumeration.nextElement();
            String entryName = entry.getName();
            entryName = entryName.toLowerCase();

            /*- compare the name's of each entry --*/
            if (entryName.equals(searchFor))
            {
                result = entry;
                break;
            }
        }

        return (result);
    }

    /**
     * Retrieve a group of headers from a message in the selected folder.
     * @param id for the specific message to retrieve headers for.
     */
    public Enumeration retrieveHeaders(int id) throws IMAPException
    {
        MailMessage message = null;

        synchronized (this)
        {
            String inTag = "" + commandCounter++;
            String c = inTag + MESSAGES[35] + id + MESSAGES[36];

            try
            {
                if (!isConnected())
                    throw new IMAPException(MESSAGES[9]);

                this.output.write((c + LINE_END).getBytes());
                this.output.flush();

                fireCommandSent(c);
                logResponse(MESSAGES[15] + c);
                String response = readLine(this.input);
                logResponse(MESSAGES[16] + response);

                if (response.startsWith(inTag + MESSAGES[8]) || response.startsWith(inTag + MESSAGES[11]))
                    throw new IMAPException(response);

                /*- read until the response line for this message is found --*/
                while (true)
                {
                    if (response.startsWith(MESSAGES[14] + id + MESSAGES[13]))
                        break;

                    response = readLine(this.input);
                    logResponse(MESSAGES[16] + response);
                }

                /*- bytes left to read --*/
                int start_index = response.indexOf('{');
                int end_index = response.indexOf('}', start_index);
                int size = Integer.parseInt(response.substring(start_index + 1, end_index));

                /*- read only the header info --*/
                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                for (int i = 0; i < size; i++)
                {
                    int b = this.input.read();

                    if (b == -1)
                        throw new EOFException("Unexpected end of stream");

                    baos.write((byte)b);
                }

                /*- create the mail msg object --*/
                message = new MailMessage(baos.toByteArray());

                /*- read the command completed response --*/
                while (true)
                {
                    response = readLine(this.input);

                    if (response.startsWith(inTag + MESSAGES[10]))
                        break;
                }

                logResponse(MESSAGES[16] + response);
                fireDataReceived(response);
            }
            catch (Exception e)
            {
                throw new IMAPException(e.getMessage(), e);
            }

            return (message.getHeaders());
        }
    }

    /**
     * Limit the set of messages in the mailbox to those matching the search criteria.
     * @param criteria The search criteria.
     * @return An array of integer values that indicate matching messages by their current
     *	position in the mailbox, or null if none match.
     */
    public int[] searchMessages(String criteria) throws IMAPException
    {
        synchronized (this)
        {
            java.util.Vector v = new java.util.Vector();
            String s = sendCommand(MESSAGES[0] + criteria);
            int idx1 = s.indexOf(MESSAGES[1]);
            int idx2 = s.indexOf(LINE_END, idx1);
            StringTokenizer st = new StringTokenizer(s.substring(idx1, idx2));

            st.nextToken();

            while (st.hasMoreTokens())
            {
                int number = Integer.parseInt(st.nextToken());
                v.add(new Integer(number));
            }

            int[] array = null;

            if (v.size() != 0)
                array = new int[v.size()];

            for (int i = 0; i < v.size(); i++)
            {
                array[i] = ((java.lang.Integer)v.elementAt(i)).intValue();
            }

            return (array);
        }
    }

    /**
     * Retrieve the message specified together with the server's response to a
     * separate query about it.
     * @param id for the specific message to retrieve.
     */
    public Capabilities getMessage(int id) throws IMAPException
    {
        String cap = sendCommand(MESSAGES[7] + id + MESSAGES[27]);

        /*- create the mail msg object --*/
        MailMessage msg = retrieveMessage(id);

        /*- return a capabilities object with the information --*/
        Capabilities result = new Capabilities(msg, id, cap);

        return (result);
    }

    public Enumeration retrieveMessages(int[] arrayOfIds) throws IMAPException
    {
        synchronized (this)
        {
            Vector vector = new Vector();

            if (arrayOfIds != null)
            {
                for (int i = 0; i < arrayOfIds.length; i++)
                {
                    MailMessage msg = retrieveMessage(arrayOfIds[i]);

                    /*- add the MailMessage object --*/
                    vector.add(msg);
                }
            }

            return (vector.elements());
        }
    }

    public Enumeration retrieveMessages(String search) throws IMAPException
    {
        int[] array = searchMessages(search);
        return (retrieveMessages(array));
    }

    public Enumeration retrieveAllMessages() throws IMAPException
    {
        synchronized (this)
        {
            Vector vector = new Vector();

            int total = getMessageCount();

            for (int i = 1; i <= total; i++)
                vector.addElement(retrieveMessage(i));

            return (vector.elements());
        }
    }

    public Enumeration getMessages(int[] arrayOfIds) throws IMAPException
    {
        synchronized (this)
        {
            Vector vector = new Vector();

            if (arrayOfIds != null)
                for (int i = 0; i < arrayOfIds.length; i++)
                    vector.add(getMessage(arrayOfIds[i]));

            return (vector.elements());
        }
    }

    public Enumeration getMessages(String search) throws IMAPException
    {
        int[] array = searchMessages(search);
        return (getMessages(array));
    }

    public Enumeration getAllMessages() throws IMAPException
    {
        synchronized (this)
        {
            Vector vector = new Vector();
            int total = getMessageCount();

            for (int i = 1; i <= total; i++)
                vector.addElement(getMessage(i));

            return (vector.elements());
        }
    }

    public int[] searchAllMessages() throws IMAPException
    {
        return (searchMessages(MESSAGES[48]));
    }

    /**
     * Retrieve all messages in the currently selected folder.
     * @return An Enumeration of MailMessage objects.
     * @throws IMAPException
     */
    public Enumeration retrieveAllMatchingMessages() throws IMAPException
    {
        int[] uids = searchAllMessages();
        return (retrieveMessages(uids));
    }

    /**
     * Get all the messages from the account.
     * @return An Enumeration of Capabilities objects.
     */
    public Enumeration getAllMatchingMessages() throws IMAPException
    {
        int[] uids = searchAllMessages();
        return (getMessages(uids));
    }

    /**
     * Set the password for the account.
     * @param password The password for the account.
     */
    public void setPassword(String password)
    {
        this.password = password;
    }

    /**
     * Set the host port.
     * @param port The port to set.
     */
    public void setPort(int port)
    {
        this.port = port;
    }

    /**
     * Gets the current host port.
     * @return The current host port.
     */
    public int getPort()
    {
        return (this.port);
    }

    /**
     * Set the read timeout.  This timeout is used every time a read() call to the
     * server occurs.  If the read() response does not occur within this timeout
     * value, a Java VM exception will be thrown and the read method will return.  This
     * timeout value should be large anough to handle even large messages (string/attachments)
     * on slow network connections (modems, etc).
     * @param readTimeout The read timeout (in milliseconds).
     */
    public void setReadTimeout(int readTimeout)
    {
        this.readTimeout = readTimeout;
    }

    /**
     * Gets the current read timeout (in milliseconds).
     * @return The current read timeout (in milliseconds).
     */
    public int getReadTimeout()
    {
        return (this.readTimeout);
    }

    /**
     * Set the timeout and use it as both the connect and the read timeout.
     */
    public void setTimeout(int timeout)
    {
        this.timeout = timeout;
        setConnectTimeout(timeout);
        setReadTimeout(timeout);
    }

    /**
     * Gets the timeout last set with setTimeout (in milliseconds).
     * @return The timeout (in milliseconds).
     */
    public int getTimeout()
    {
        return (this.timeout);
    }

    /**
     * Gets the message size for the message identified.
     */
    public int getMessageSize(int id) throws IMAPException
    {
        int size = -1;

        try
        {
            String response = sendCommand(MESSAGES[26] + id);
            StringTokenizer st = new StringTokenizer(response);
            st.nextToken();
            st.nextToken();
            size = Integer.parseInt(st.nextToken());
        }
        catch (Exception e)
        {
            throw new IMAPException(e.getMessage(), e);
        }

        return (size);
    }

    /**
     * Retrieves a list of message sizes for a range of messages.
     * @param from The starting message.
     * @param to The ending message.
     * @return An int[] where index 0 = from message, index (length - 1) == 'to'
     *	message.
     * @throws IMAPException
     */
    public int[] listMessageSizes(int from, int to) throws IMAPException
    {
        int[] sizes = null;

        try
        {
            String response = sendCommand(MESSAGES[26] + from + "" + to);
            StringTokenizer st = new StringTokenizer(response);
            Vector v = new Vector();
            st.nextToken();
            st.nextToken();

            while (st.hasMoreElements())
                v.addElement(new Integer(st.nextToken()));

            sizes = new int[v.size()];

            for (int i = 0; i < v.size(); i++)
                sizes[i] = ((Integer)v.elementAt(i)).intValue();
        }
        catch (Exception e)
        {
            throw new IMAPException(e.getMessage(), e);
        }

        return (sizes);
    }

    /**
     * Set the username for the account.
     * @param username The username for the account.
     */
    public void setUsername(String username)
    {
        this.username = username;
    }

    /**
     * Get the username for the account.
     * @return The name of the username for the account.
     */
    public String getUsername()
    {
        return (this.username);
    }

/*============================================================================*\
* Event Methods								      *
*============================================================================*/

    /**
     * Set a Pop3Listener for receiving events from this Pop3Client.
     * @param listener: Pop3Listener to receive events.
     */
    public synchronized void addListener(Pop3Listener listener)
    {
        this.listeners.addElement(listener);
    }

    /**
     * Set the proxy credentials. Note: Credentials are only need by servers which
     * require authenticated proxy access.
     * @param userName The proxy user name.
     * @param password The proxy password.
     */
    public void setProxyCredentials(String userName, String password)
    {
        this.proxyUser = userName;
        this.proxyPassword = password;
    }

    /**
     * Set the proxy host name and port.
     * @param proxyHost The proxy host name.
     * @param proxyPort The proxy port.
     */
    public void setProxy(String proxyHost, int proxyPort)
    {
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
    }

    /**
     * Sets the proxy type.
     * @param proxyType The proxy socket type.
     */
    public void setProxyType(String proxyType)
    {
        this.proxyType = proxyType;
    }

    /**
     * Reset the proxy.
     */
    public void resetProxy()
    {
        setProxyCredentials(null, null);
        setProxy(null, DEFAULT_PROXY_PORT);
        setProxyType(DEFAULT_PROXY_TYPE);
    }

    /**
     * Save a group of messages to the mailbox.
     * @param folder The name of the folder to append the messages.
     * @param e An Enumeration of MailMessage objects.
     */
    public void saveMessages(String folder, Enumeration e) throws IMAPException
    {
        synchronized (this)
        {
            while (e.hasMoreElements())
            {
                MailMessage msg = (MailMessage)e.nextElement();
                saveMessage(folder, msg);
            }
        }
    }

    /**
     * Save a message to the mailbox.
     * @param folder The name of the folder to append the messages.
     * @param msg The MailMessage object to add to the folder.
     */
    public void saveMessage(String folder, MailMessage msg)
            throws IMAPException
    {
        String inTag = "" + commandCounter++;
        String c = "";
        String r = "";
        StringBuffer total_response = new StringBuffer();

        folder = quote(folder);

        try
        {
            byte[] buf = msg.serialize();

            c = inTag + " " + MESSAGES[30] + folder + MESSAGES[29] + buf.length + "";
            this.output.write((c + LINE_END).getBytes());
            this.output.flush();

            logResponse(MESSAGES[15] + c);
            fireCommandSent(c);

            /*- wait for the go ahead --*/
            r = readLine(this.input);
            total_response.append(r + LINE_END);

            if (r.startsWith(inTag + MESSAGES[8]) || r.startsWith(inTag + MESSAGES[11]))
                throw new IMAPException(r);

            logResponse(MESSAGES[16] + r);

            /*- write the message --*/
            this.output.write(buf);
            this.output.write(LINE_END.getBytes());
            this.output.flush();

            /*- see if saving the message actually succeeded --*/
            r = readLine(this.input);
            total_response.append(r + LINE_END);

            if (r.startsWith(inTag + MESSAGES[8]) || r.startsWith(inTag + MESSAGES[11]))
                throw new IMAPException(r);

            logResponse(MESSAGES[16] + r);
            fireDataReceived(total_response.toString());
        }
        catch (Exception e)
        {
            throw new IMAPException(e.getMessage(), e);
        }
    }

    /**
     * Connect to the host.
     */
    public void connect()
            throws IMAPException
    {
        synchronized (this)
        {
            if (isConnected())
                throw new IMAPException(MESSAGES[24] + this.host + "" + this.port);

            /*- connect to the host --*/
            try
            {
                if (proxyHost != null)
                {
                    socket = TimedSocket.getSocket(host, port, connectTimeout, proxyHost, proxyPort, proxyUser, proxyPassword, proxyType);
                }
                else
                {
                    socket = TimedSocket.getSocket(host, port, connectTimeout);
                }

                if (readTimeout > 0)
                    this.socket.setSoTimeout(this.readTimeout);

                /*- obtain streams --*/
                input = new BufferedInputStream(socket.getInputStream());
                output = new BufferedOutputStream(socket.getOutputStream());

                fireConnected(host);
            }
            catch (UnknownHostException e)
            {
                throw new IMAPException(MESSAGES[22] + this.host, e);
            }
            catch (IOException e)
            {
                String msg = e.toString();
                throw new IMAPException(msg, e);
            }

            /*- the server must send a greeting when the connect is made --*/
            try
            {
                /*- read the greeting off the wire --*/
                String greeting = readLine(this.input);
                logResponse(MESSAGES[16] + greeting);

                /*- login to the server using the correct login mode --*/
                if (this.mode == LEVEL_BASIC)
                {
                    authenticate();
                }
                else
                {
                    login();
                }

                sendCommand(MESSAGES[23]);
                this.mailbox = MESSAGES[25];
            }
            catch (IOException e)
            {
                throw new IMAPException(e.getMessage(), e);
            }
            catch (IMAPException e)
            {
                try
                {
                    this.socket.close();
                }
                catch (IOException x)
                {
                }

                this.input = null;
                this.output = null;
                this.socket = null;
                throw e;
            }
        }
    }

    public void sendUser(String username)
            throws IMAPException
    {
        username = quote(username);
        sendCommand(MESSAGES[19] + username);
    }

    public void sendPass(String password)
            throws IMAPException
    {
        password = quote(password);
        sendCommand(MESSAGES[2] + password);
    }

    public void deleteMessage(int id)
            throws IMAPException
    {
        sendRangeCommand(id, RANGE_FLAG_ONE, OPTION_3);
    }

    public void deleteMessages(int from, int to)
            throws IMAPException
    {
        sendRangeCommand(from, to, RANGE_FLAG_ONE, OPTION_3);
    }

    /**
     * Disconnect from the server.
     */
    public void disconnect()
            throws IMAPException
    {
        if (isConnected())
        {
            try
            {
                sendCommand(MESSAGES[37]);
                sendCommand(MESSAGES[38]);
                this.socket.close();
            }
            catch (IOException e)
            {
            }
            finally
            {
                this.input = null;
                this.output = null;
                this.socket = null;
                fireDisconnected(this.host);
            }
        }
    }

    /**
     * Send a mailbox reset command to the server.
     */
    public void resetMailbox()
            throws IMAPException
    {
        sendCommand(MESSAGES[6]);
    }

    /**
     * Send a specific command to the server.
     * @param command The command to send to the server (the tag is added by this method).
     * @return A String object containing the server's response.
     */
    public String sendCommand(String command)
            throws IMAPException
    {
        String inTag = "" + commandCounter++;

        StringBuffer response = new StringBuffer();
        String tok = null, r = null;

        /*- build the command and send it --*/
        r = inTag + " " + command;

        synchronized (this)
        {
            /*- ensure we are connected --*/
            if (!isConnected())
                throw new IMAPException(MESSAGES[9]);

            try
            {
                /*- write command to the network --*/
                this.output.write((r + LINE_END).getBytes());
                this.output.flush();
            }
            catch (IOException e)
            {
                throw new IMAPException(e.getMessage(), e);
            }

            /*- notify listeners that the command has been sent --*/
            fireCommandSent(r);
            logResponse(MESSAGES[15] + r);

            /*- read the first response line from the server --*/
            try
            {
                r = readLine(this.input);
                if (r.startsWith(inTag + MESSAGES[8]) || r.startsWith(inTag + MESSAGES[11]))
                {
                    tok = r;
                }

                response.append(r);
                response.append(LINE_END);
                logResponse(MESSAGES[16] + r);
            }
            catch (IOException e)
            {
                throw new IMAPException(e.getMessage(), e);
            }

            /*- check for an error caused by the command --*/
            if (tok != null)
                throw new IMAPException(tok);

            /*- read the response to the command until the identifier (inTag) --*/
            while (true)
            {
                if (r.startsWith(inTag + MESSAGES[10]) || r.trim().equals(""))
                    break;

                try
                {
                    r = readLine(this.input);
                    logResponse(MESSAGES[16] + r);

                    if (!r.startsWith(inTag + MESSAGES[10]))
                    {
                        response.append(r);
                        response.append(LINE_END);
                    }
                }
                catch (IOException e)
                {
                    throw new IMAPException(MESSAGES[32] + e.toString());
                }
            }

            /*- inform the data listeners --*/
            fireDataReceived(response.toString());

            return (response.toString());
        }
    }

    public synchronized void removeListener(Pop3Listener listener)
    {
        this.listeners.removeElement(listener);
    }

    /**
     * Rename a mailbox.
     * @param from The old name of the mailbox.
     * @param to The new name of the mailbox.
     */
    public void renameMailbox(String from, String to)
            throws IMAPException
    {
        String f = "";
        String t = "";

        f = quote(from);
        t = quote(to);

        sendCommand(MESSAGES[31] + f + " " + t);
    }

    /**
     * Set the currently selected mailbox (folder).
     * @param mailbox The name of the folder to select.
     */
    public void selectMailbox(String mailbox)
            throws IMAPException
    {
        synchronized (this)
        {
            sendCommand(MESSAGES[28] + quote(mailbox));
            this.mailbox = mailbox;
        }
    }

    /**
     * Sends a range command for the specified ID and the specified range command
     * using the specified range flag to the server.
     */
    public void sendRangeCommand(int id, int flag, int option)
            throws IMAPException
    {
        sendRangeCommand(id, id, flag, option);
    }

    /**
     * Sends a range command for the specified range of IDs with the specified range command
     * using the specified range flag to the server.
     */
    public void sendRangeCommand(int from, int to, int rangeFlag, int option)
            throws IMAPException
    {
        StringBuffer r = new StringBuffer();

        if (from > to)
            throw new IMAPException(MESSAGES[43]);
        else if (from == to)
            r.append(MESSAGES[44] + from);
        else
            r.append(MESSAGES[44] + from + "" + to);

        try
        {
            r.append(" " + RANGE_FLAGS[rangeFlag]);
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            throw new IMAPException(MESSAGES[41] + rangeFlag + MESSAGES[40]);
        }

        try
        {
            r.append(MESSAGES[42] + OPTION_FLAGS[option] + "");
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            throw new IMAPException(MESSAGES[39] + option + MESSAGES[40]);
        }

        sendCommand(r.toString());
    }

    /*-----------------------------------------------------------------------*\
    |  Response Handlers                                                      |
    |-----------------------------------------------------------------------*/
    /**
     * Log the response, if debugging is turned on.
     * @param response The server's response.
     */
    protected void logResponse(String response)
    {
        if (this.debug)
        {
            if (response.indexOf(MESSAGES[5]) != -1 && response.startsWith(MESSAGES[3]))
            {
                StringTokenizer st = new StringTokenizer(response);

                if (st.countTokens() == 5)
                {
                    // only the first four tokens are printed, the last one is replaced
                    String tok1 = st.nextToken();
                    String tok2 = st.nextToken();
                    String tok3 = st.nextToken();
                    String tok4 = st.nextToken();

                    this.log.println(tok1 + " " + tok2 + " " + tok3 + " " + tok4 + MESSAGES[4]);
                }
                else
                {
                    this.log.println(response);
                }
            }
            else
            {
                this.log.println(response);
            }
        }
    }

    /**
     * Fire a CommandSentEvent to registered listeners.
     * @param command The command that was sent to the server.
     */
    protected void fireCommandSent(String command)
    {
        Vector l = null;
        CommandSentEvent commandSent = new CommandSentEvent(this, command);

        synchronized (this)
        {
            l = (Vector)this.listeners.clone();
        }

        for (int i = 0; i < l.size(); i++)
            ((Pop3Listener)l.elementAt(i)).handle(commandSent);
    }

    /**
     * Fire a ConnectEvent to registered listeners.
     * @param host The host name.
     */
    protected void fireConnected(String host)
    {
        Vector l = null;
        ConnectEvent connect = new ConnectEvent(this, host);

        synchronized (this)
        {
            l = (Vector)this.listeners.clone();
        }

        for (int i = 0; i < l.size(); i++)
            ((Pop3Listener)l.elementAt(i)).handle(connect);
    }

    /**
     * Fire a DisconnectEvent to registered listeners.
     * @param host The host name.
     */
    protected void fireDisconnected(String host)
    {
        Vector l = null;
        DisconnectEvent disconnect = new DisconnectEvent(this, host);

        synchronized (this)
        {
            l = (Vector)this.listeners.clone();
        }

        for (int i = 0; i < l.size(); i++)
            ((Pop3Listener)l.elementAt(i)).handle(disconnect);
    }

    /**
     * Fire a ProgressEvent to registered listeners.
     * @param messageId The ID of the message.
     * @param currSize The current size (number of bytes) read.
     * @param totalSize The total size of the message.
     */
    protected void fireProgress(int messageId, long currSize, long totalSize)
    {
        Vector l = null;
        ProgressEvent e = new ProgressEvent(this, messageId, currSize, totalSize);

        synchronized (this)
        {
            l = (Vector)this.listeners.clone();
        }

        for (int i = 0; i < l.size(); i++)
            ((Pop3Listener)l.elementAt(i)).handle(e);
    }

    /**
     * Fires a ProtocolEvent for a received message to registered listeners.
     * @param msg The MailMessage received.
     */
    protected void fireMessageReceived(MailMessage msg)
    {
        Vector l = null;
        ProtocolEvent e = new ProtocolEvent(this, msg);

        synchronized (this)
        {
            l = (Vector)this.listeners.clone();
        }

        for (int i = 0; i < l.size(); i++)
            ((Pop3Listener)l.elementAt(i)).handle(e);
    }

    /**
     * Fires a DataEvent to registered listeners.
     * @param response The response received.
     */
    protected void fireDataReceived(String response)
    {
        Vector l = null;
        DataEvent e = new DataEvent(this, response);

        synchronized (this)
        {
            l = (Vector)this.listeners.clone();
        }

        for (int i = 0; i < l.size(); i++)
            ((Pop3Listener)l.elementAt(i)).handle(e);
    }

    /**
     * Authenticate with the host by answering the Base64 challenge sent by the server
     * with the user name and an MD5 digest of the challenge and the password.
     */
    protected void authenticate()
            throws IMAPException
    {
        synchronized (this)
        {
            StringBuffer total_response = new StringBuffer();
            String r = null, tok = null;
            String inTag = "" + commandCounter++;
            String c = inTag + " " + MESSAGES[34];

            /*- ensure we are connected --*/
            if (!isConnected())
                throw new IMAPException(MESSAGES[9]);

            /*- send the authentication command --*/
            try
            {
                this.output.write((c + LINE_END).getBytes());
                this.output.flush();
            }
            catch (IOException e)
            {
                throw new IMAPException(e.getMessage(), e);
            }

            /*- fire command sent event --*/
            fireCommandSent(c);
            logResponse(MESSAGES[15] + c);

            /*- check the challenge response --*/
            try
            {
                c = readLine(this.input);
                if (c.startsWith(inTag + MESSAGES[8]) || c.startsWith(inTag + MESSAGES[11]))
                {
                    tok = c;
                }

                logResponse(MESSAGES[16] + c);

                StringTokenizer st = new StringTokenizer(c);
                st.nextToken();
                c = st.nextToken();

                /*- calculate the challenge response --*/
                Base64 b64 = new Base64();
                byte[] decBytes = b64.decode(c.toCharArray());
                MD5 md5 = new MD5(new String(decBytes), password);
                char[] encBytes = b64.encode((username + " " + md5.getHash()).getBytes());
                c = new String(encBytes);

                /*- send the response --*/
                logResponse(MESSAGES[15] + c);
                this.output.write((c + LINE_END).getBytes());
                this.output.flush();

                /*- check the authentication success --*/
                c = readLine(this.input);
                logResponse(c);

                /*- check for errors --*/
                if (c.startsWith(inTag + MESSAGES[8]) || c.startsWith(inTag + MESSAGES[11]))
                {
                    tok = c;
                }
            }
            catch (IOException x)
            {
                throw new IMAPException(MESSAGES[33], x);
            }

            /*- check for an error caused by the command --*/
            if (tok != null)
                throw new IMAPException(tok);

            /*- read information after authentication --*/
            while (true)
            {
                if (c.startsWith(inTag + MESSAGES[10]))
                    break;

                try
                {
                    c = readLine(this.input);
                    logResponse(MESSAGES[16] + c);
                    total_response.append(c);
                    total_response.append(LINE_END);
                }
                catch (IOException e)
                {
                    throw new IMAPException(MESSAGES[32] + e.toString());
                }
            }

            /*- inform the data listeners --*/
            fireDataReceived(total_response.toString());
        }

    }

    /**
     * Login to the server using the configured username and password.
     */
    protected void login() throws IMAPException
    {
        sendCommand(MESSAGES[17] + this.username + " " + this.password);
    }

    /**
     * Read a line terminated with a line feed; carriage returns are skipped.
     */
    protected static String readLine(InputStream netIn) throws IOException
    {
        int byteRead = 0;

        /*- read byte in until newline is found, systems may or may not send linefeeds --*/
        ByteArrayOutputStream rawResponse = new ByteArrayOutputStream();

        while (true)
        {
            if ((byteRead = netIn.read()) == LF || byteRead == -1)
                break;
            else if (byteRead == CR)
                continue;

            rawResponse.write((byte)byteRead);
        }

        return (rawResponse.toString());
    }

    /**
     * Return the string contained inside the first set of parenthesis in b,
     * provided that b contains the feed string.
     * @param b The String parameter.
     */
    private static String extractParenthesized(String feed, String b)
    {
        String rval = null;
        int idx2 = 0;
        int idx3 = 0;

        if (b.indexOf(feed) != -1)
        {
            idx2 = b.indexOf('(');
            idx3 = b.indexOf(')', idx2 + 1);

            if (idx2 == -1 || idx3 <= idx2)
            {
                rval = null;
            }
            else
            {
                rval = b.substring(idx2 + 1, idx3);
            }
        }

        return (rval);
    }

    /**
     * Wrap an argument that contains a space so that it is sent to the server
     * as a single parameter.
     */
    private static String quote(String a)
    {
        if (a.indexOf(" ") != -1)
        {
            return ("" + a + "");
        }

        return (a);
    }

}
