package com.elrorio.inet.filter;

import com.elrorio.inet.EmailMessage;
import com.elrorio.inet.imap.ImapException;
import com.elrorio.inet.imap.ImapListener;
import com.elrorio.inet.mime.HeaderValue;
import com.elrorio.inet.util.Base64;
import com.elrorio.inet.util.MD5;
import com.elrorio.inet.util.TimedSocket;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Connects to, and sends commands to an IMAP server.
 * <p>To use {@code ImapClient}, configure it to access an IMAP server by
 * setting the host, port, user and password. The authentication mode
 * selects how {@code connect()} logs in:
 * <ul>
 * 	<li>{@code MODE_OFF}: a plain login with user name and password.
 * 	<li>{@code MODE_ON}: an MD5 challenge-response authentication.
 * </ul>
 * <p>To operate on an IMAP server, create an {@code ImapClient} object with
 * a host, user and password. These may be set after creation.
 * For example:
 * <blockquote><pre>
 *     ImapClient imap =
 *     	new ImapClient("imap.example.com","user","password");
 *     imap.setPort(143);
 *     imap.connect();
 *     imap.sendCommand("myCommand");
 *     imap.disconnect();
 * </pre></blockquote>
 * <p>To receive notification of {@code ImapClient} actions, register
 * {@code ImapListener} classes with the client via
 * {@code addListener(ImapListener)}.
 */

public class ImapClient implements Serializable {

    /**
     * The {@code selectedMailbox} variable specifies the
     * mailbox that is currently selected (via connect() or
     * selectMailbox() methods).
     *
     * @see #selectMailbox(String)
     * @see #connect()
     */
    protected String selectedMailbox = "";
    /**
     * The {@code host} variable specifies the network address
     * or name of the IMAP server. It may be set by the constructor
     * and changed with setHost().
     *
     * @see #setHost(String)
     */
    protected String host = "";
    /**
     * The {@code password} variable specifies the password
     * that will be used by {@code login()} and {@code authenticate()}.
     * It may be set by the constructor and changed with setPassword().
     *
     * @see #setPassword(String)
     */
    protected String password = "";
    /**
     * The {@code user} variable specifies the user name
     * to be used when logging into the IMAP server.
     * <p>The {@code user} variable may be set by the constructor,
     * or changed with setUser().
     *
     * @see #setUser(String)
     */
    protected String user = "";
    /**
     * The {@code mode} variable of {@code ImapClient} specifies
     * the current authentication mode.
     *
     * @see #setMode(int)
     */
    protected int mode = MODE_OFF;
    /**
     * The {@code timeout} variable specifies the timeout
     * (in milliseconds) used when opening the socket connection.
     * The default value is 30,000.
     *
     * @see ImapClient#setDefaultTimeout(int)
     */
    protected int timeout = 30000;
    /**
     * The {@code port} variable specifies the port that {@code ImapClient}
     * attempts to connect to for IMAP services. It may be changed by the
     * setPort() method. Default value is 143.
     *
     * @see #setPort(int)
     */
    protected int port = 143;
    /**
     * The {@code soTimeout} variable specifies the read timeout set
     * on the socket after connecting, if greater than zero.
     *
     * @see #setSoTimeout(int)
     */
    protected int soTimeout = 30000;
    /**
     * The last value passed to setDefaultTimeout().
     */
    protected int defaultTimeout = 30000;
    // Internal variables.
    protected transient Vector listeners = new Vector();
    protected transient BufferedInputStream input;
    protected transient BufferedOutputStream output;
    private transient Socket socket;
    private boolean debug = false;
    private transient PrintStream debugOut = System.out;
    private boolean autoExpunge;
    private int tagCounter = 0;

    private String proxyHost = null;
    private int proxyPort = 1080;
    private String proxyUser = null;
    private String proxyPassword = null;
    private String proxyType = defaultProxyType;

    // Control Characters
    private static final byte CR = 13; //carriage return
    private static final byte LF = 10; //line feed

    /**
     * Authentication mode in which {@code connect()} performs a plain login.
     *
     * @see #MODE_ON
     * @see #setMode(int)
     * @see #getMode()
     */
    public static final int MODE_OFF = 0;

    /**
     * Authentication mode in which {@code connect()} performs an MD5
     * challenge-response authentication.
     *
     * @see #MODE_OFF
     */
    public static final int MODE_ON = 1;

    /**
     * Section constant for storeFlags() and storeMessageFlags().
     *
     * @see #SECTION_BODY
     * @see #SECTION_FULL
     */
    public static final int SECTION_HEADER = 0;
    /**
     * Section constant for storeFlags() and storeMessageFlags().
     *
     * @see #SECTION_HEADER
     * @see #SECTION_FULL
     */
    public static final int SECTION_BODY = 1;
    /**
     * Section constant for storeFlags() and storeMessageFlags().
     *
     * @see #SECTION_HEADER
     * @see #SECTION_BODY
     */
    public static final int SECTION_FULL = 2;

    /**
     * Array specifying the captions for the SECTION_ fields used by
     * storeMessageFlags().
     *
     * @see #SECTION_HEADER
     * @see #SECTION_BODY
     * @see #SECTION_FULL
     */
    private static final String[] fetchSections =
            {unscrambleText(scrambleText("")),   //SECTION_HEADER
                    unscrambleText(scrambleText("")),   //SECTION_BODY
                    unscrambleText(scrambleText(""))    //SECTION_FULL
            };

    /**
     * Item constant for storeFlags() and storeMessageFlags().
     *
     * @see #storeFlags(int, int, int)
     */
    public final static int ITEM_FLAGS = 0;

    /**
     * Item constant for storeFlags() and storeMessageFlags().
     *
     * @see #storeFlags(int, int, int)
     */
    public final static int ITEM_ENVELOPE = 1;

    /**
     * Item constant for storeFlags() and storeMessageFlags().
     *
     * @see #storeFlags(int, int, int)
     */
    public final static int ITEM_SIZE = 2;

    /**
     * Item constant for storeFlags() and storeMessageFlags().
     *
     * @see #storeFlags(int, int, int)
     */
    public final static int ITEM_UID = 3;

    /**
     * Item constant for storeFlags() and storeMessageFlags().
     *
     * @see #storeFlags(int, int, int)
     */
    public final static int ITEM_HEADER = 4;

    /**
     * Item constant for storeFlags() and storeMessageFlags().
     *
     * @see #ITEM_HEADER
     */
    public final static int ITEM_BODY = 5;

    /**
     * Array specifying the captions for the ITEM_ fields used by
     * storeMessageFlags().
     */

    private static final String[] fetchItems =
            {unscrambleText(scrambleText("")),      //ITEM_FLAGS
                    unscrambleText(scrambleText("")),   //ITEM_ENVELOPE
                    unscrambleText(scrambleText("")),   //ITEM_SIZE
                    unscrambleText(scrambleText("")),   //ITEM_UID
                    unscrambleText(scrambleText("")),   //ITEM_HEADER
                    unscrambleText(scrambleText(""))    //ITEM_BODY
            };

    /**
     * Constructs a new Imap component.
     *
     * @throws RuntimeException if the license check fails
     */
    public ImapClient() {
        com.elrorio.util.LicenseChecker license = new com.elrorio.util.LicenseChecker();

        if (!license.isValid()) {
            throw new RuntimeException(license.getMessage());
        }
    }

    /**
     * Constructs a new Imap component for the given host, user and password.
     */
    public ImapClient(String host, String user, String password) {
        this();
        this.host = host;
        this.user = user;
        setPassword(password);
    }

    /**
     * Sets the mode of authentication. Mode only 0 or 1; otherwise defaulted to 0.
     *
     * @param mode possible values are defined by the {@code MODE_} constants
     * @see #getMode
     * @see #MODE_ON
     * @see #MODE_OFF
     */
    public void setMode(int mode) {
        switch (mode) {
            case MODE_OFF:
                this.mode = mode;
                break;
            case MODE_ON:
                this.mode = mode;
                break;
            default: //set to default MODE_OFF
                this.mode = MODE_OFF;
                break;
        }
    }

    /**
     * Returns the current authentication mode.
     *
     * @return The current mode value (0 or 1)
     * @see #setMode(int)
     * @see #MODE_ON
     * @see #MODE_OFF
     */
    public int getMode() {
        return this.mode;
    }

    /**
     * Sets the timeout used when opening the socket connection.
     *
     * @param timeout timeout value, in milliseconds
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Returns the timeout used when opening the socket connection.
     *
     * @return timeout value, in milliseconds
     */
    public int getTimeout() {
        return timeout;
    }

    /**
     * Allows the determination of the connection state at any given time.
     *
     * @return {@code true} if {@code imap} is currently connected.
     */
    public boolean isConnected() {
        return input != null;
    }

    /**
     * Indicates whether the connection is to print debugging information.
     *
     * @param debug if <code>true</code>, then connection will print debugging
     *              information to the output stream defined by {@link #setDebugOut}.
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * Returns the debugging mode of {@code imap}.
     *
     * @return debugging mode
     */
    public boolean getDebug() {
        return debug;
    }

    /**
     * Sets the stream that any debugging messages are to be sent to.
     *
     * @param debugOut PrintStream that debugging output will be written to
     * @see #setDebug
     */
    public void setDebugOut(PrintStream debugOut) {
        this.debugOut = debugOut;
    }

    /**
     * Identifies the stream that imap's debugging information is written to.
     *
     * @return PrintStream that debugging output will be written to.
     * @see #setDebugOut
     */
    public PrintStream getDebugOut() {
        return debugOut;
    }

    /**
     * Toggles automatic deletion of fetched messages. If autoExpunge is set to
     * {@code true}, each message retrieved by {@code fetchMessage(int)} is then
     * deleted via {@code deleteMessage(int)}. {@code autoExpunge} is
     * {@code false} by default.
     *
     * @param autoExpunge {@code true}  turns on automatic deletion,
     *                    {@code false} turns it off
     * @see #getAutoExpunge
     */
    public void setAutoExpunge(boolean autoExpunge) {
        this.autoExpunge = autoExpunge;
    }

    /**
     * Identifies the current state of {@code autoExpunge}.
     *
     * @return true if auto expunging is on
     * @see #setAutoExpunge
     */
    public boolean getAutoExpunge() {
        return autoExpunge;
    }

    /**
     * Sets the host to connect.
     *
     * @param host The host of the IMAP server
     */
    public void setHost(String host) {
        this.host = host;
    }

    /**
     * Returns the host that the connect() method would use.
     *
     * @return The name or IP address of the IMAP host
     */
    public String getHost() {
        return this.host;
    }

    /**
     * Returns an Enumeration of the server's capabilities. Sends a
     * capability request and returns each response line longer than ten
     * characters without its first ten characters.
     *
     * @return enumeration, where each element is a String describing
     * a single capability
     * @throws ImapException
     */
    public Enumeration getCapabilities()
            throws ImapException {
        Vector caps = new Vector();
        String result = sendCommand(protocolStrings[2]);
        StringTokenizer strtoks = new StringTokenizer(result, LINE_END);
        while (strtoks.hasMoreTokens()) {
            String token = strtoks.nextToken();
            if (token != null && token.length() > 10) {
                caps.addElement(token.substring(10));
            }
        }
        return caps.elements();
    }

    /**
     * Returns an Enumeration of all the mailboxes on the server.
     *
     * @return enumeration, where each element is a String containing the name
     * of a single mailbox
     * @throws ImapException
     * @see #listFolders(String, String)
     */
    public Enumeration listAllFolders() throws ImapException {
        return listFolders(null, null);
    }


    /**
     * Returns an Enumeration of the mailboxes on the server matching
     * {@code matchExp} under {@code refName}.
     * <p>A null or empty {@code refName} is replaced by a default
     * reference name; a null or empty {@code matchExp} is sent as an
     * empty pattern.
     *
     * @param refName  the specific folder to be searched under
     * @param matchExp the match pattern
     * @return enumeration, where each element is a String containing the name
     * of a single mailbox
     * @throws ImapException
     * @see #listAllFolders()
     */
    public Enumeration listFolders(String refName, String matchExp)
            throws ImapException {
        Vector vecBitty = new Vector();

        // Use the default reference name if none is given
        if (refName == null || refName.length() == 0) {
            refName = protocolStrings[46];
        }

        // Send an empty pattern if none is given
        if (matchExp == null || matchExp.length() == 0) {
            matchExp = "";
        }


        String result = sendCommand(protocolStrings[45] + refName + " " + matchExp);
        StringTokenizer strtoks = new StringTokenizer(result, LINE_END);
        String temp = "";
        while (strtoks.hasMoreElements()) {
            temp = strtoks.nextToken();
            boolean isQuoted = temp.endsWith("");

            if (isQuoted) {
                int quoteIdx = -1;
                //search backwards from the second-to-last character for the quote starting the mailbox name
                char[] cArray = temp.toCharArray();
                for (int wLoop = cArray.length - 2; wLoop > 0; wLoop--) {
                    if (cArray[wLoop] == '"') {
                        quoteIdx = wLoop;
                        break;
                    }
                }
                temp = temp.substring(quoteIdx + 1, temp.length() - 1);
            } else {
                temp = temp.substring(temp.lastIndexOf(" ")).trim();
            }

            if (temp.startsWith("") && temp.endsWith("")) {
                temp = temp.substring(1, temp.lastIndexOf(""));
            }

            vecBitty.addElement(temp);
        }
        return vecBitty.elements();
    }

    /**
     * Retrieves the raw message at the specified message position/index
     * from the currently selected mailbox (see {@code selectMailbox()} method).
     * If the {@code autoExpunge} variable is set to true, the
     * message is then deleted via {@code deleteMessage(int)}. By default
     * {@code autoExpunge} is {@code false}.
     * <p>Progress events are sent to the ImapListeners for every 1024 bytes
     * read, and a message event once the message is read.
     * <p>Any error is thrown back as an {@code ImapException}.
     *
     * @param messageNumber the relative position of the email to retrieve
     * @return The requested {@code EmailMessage}
     * @throws ImapException
     */
    public EmailMessage fetchMessage(int messageNumber) throws ImapException {

        ByteArrayOutputStream messageBuffer = null;
        EmailMessage message = null;

        synchronized (this) {
            String tagForReturnCommand = "";

            //Increment the tag counter
            tagForReturnCommand = tagForReturnCommand + tagCounter++;

            String theRequestString = tagForReturnCommand + " " + protocolStrings[11] + messageNumber + protocolStrings[7];
            try {
                if (!isConnected()) {
                    throw new ImapException(protocolStrings[5]);
                }

                // Send the request
                output.write((theRequestString + LINE_END).getBytes());
                output.flush();

                //debug print request
                notifyCommand(theRequestString);
                debugPrint(protocolStrings[12] + theRequestString);

                //read the first response line
                String returnFromIMAPServerSession = readLine(input);
                debugPrint(protocolStrings[9] + returnFromIMAPServerSession);


                //check for a failure response
                if (returnFromIMAPServerSession.startsWith(tagForReturnCommand + protocolStrings[4])
                        || returnFromIMAPServerSession.startsWith(tagForReturnCommand + protocolStrings[8])) {
                    throw new ImapException(returnFromIMAPServerSession);
                }

                // Skip the preliminary IMAP response
                while (!returnFromIMAPServerSession.startsWith(protocolStrings[6] + messageNumber + protocolStrings[10])) {
                    returnFromIMAPServerSession = readLine(input);
                    debugPrint(protocolStrings[9] + returnFromIMAPServerSession);
                }

                // Get the number of bytes in the raw message text
                int leftBracket = returnFromIMAPServerSession.indexOf(123);//"{"
                int rightBracket = returnFromIMAPServerSession.indexOf(125, leftBracket);//"}"
                int rawMessageSize = Integer.parseInt(returnFromIMAPServerSession.substring(leftBracket + 1, rightBracket));


                // Read the message text itself
                messageBuffer = new ByteArrayOutputStream();
                int curSize = 0;
                while (curSize < rawMessageSize) {
                    messageBuffer.write((byte) input.read());
                    // Send a progress event after every 1K is read
                    if (curSize != 0 && (curSize % 1024) == 0) {
                        notifyProgress(messageNumber, curSize, rawMessageSize);

                    }
                    curSize++;
                }

                notifyProgress(messageNumber, rawMessageSize, rawMessageSize);

                // Parse the bytes into a single EmailMessage
                message = new EmailMessage(messageBuffer.toByteArray());
                notifyMessage(message);

                // Read lines until the tagged completion response
                String secondReturn;
                do {
                    secondReturn = readLine(input);
                } while (!secondReturn.startsWith(tagForReturnCommand + protocolStrings[13]));
                debugPrint(protocolStrings[9] + secondReturn);
                notifyResponse(secondReturn);

                if (autoExpunge)
                    deleteMessage(messageNumber);


                // Catch any problems and report them as an ImapException.
            } catch (Exception e) {
                throw new ImapException(e.getMessage(), e);
            }
            // end Synchronized
        }
        return message;
    }

    /**
     * Returns the total number of messages/emails in the currently selected
     * mailbox, or -1 if the count is not found in the response.
     *
     * @return int number of available messages in the current mailbox.
     * @throws ImapException
     */
    public int getMessageCount()
            throws ImapException {
        int messageCount = -1;
        String request = protocolStrings[39];
        //quote the mailbox name for spaces
        String strSelectedMailbox = quoteIfNeeded(selectedMailbox);
        String request2 = protocolStrings[38];
        String tempstring;
        synchronized (this) {
            tempstring = extractSection(request, sendCommand(request + " " + strSelectedMailbox + request2));
            if (tempstring != null) {
                tempstring = tempstring.substring(tempstring.indexOf(' ') + 1);
                messageCount = Integer.parseInt(tempstring);
            }
            return messageCount;
        }
    }


    /**
     * Returns the first message part whose name equals {@code id}
     * (case-insensitive), or {@code null} if none is found.
     *
     * @param messageNumber The index of the specified message
     * @param id            name of the message part to search for (case-insensitive)
     * @return {@code HeaderValue} representing the message part parsed
     * from the requested email
     * @throws ImapException if {@code id} is null or the fetch fails
     */
    public HeaderValue findPartByName(int messageNumber, String id) throws ImapException {
        HeaderValue headerValue = null;
        if (id == null) {
            throw new ImapException(protocolStrings[34] + id);
        }
        String idLowered = id.toLowerCase();
        Enumeration enumPart = fetchMessageParts(messageNumber);
        while (enumPart.hasMoreElements()) {
            HeaderValue headVal = (HeaderValue) enumPart.nextElement();
            String headValId = headVal.getName().toLowerCase();
            if (headValId.equals(idLowered)) {
                headerValue = headVal;
                break;
            }
        }
        return headerValue;
    }

    /**
     * Fetches the specified message and returns its parts, each
     * represented by a {@code HeaderValue}.
     *
     * @param messageNumber The index of the specified {@code EmailMessage}
     * @return enumeration of {@code HeaderValue}s parsed from the requested email
     * @throws ImapException
     */
    public Enumeration fetchMessageParts(int messageNumber)
            throws ImapException {
        ByteArrayOutputStream messageBuffer = null;
        EmailMessage oMessage;
        synchronized (this) {
            String theRequestString = "";
            String imapReturn = "";
            String tagForReturnCommand = "";

            //Increment the tag counter
            tagForReturnCommand = tagForReturnCommand + tagCounter++;

            theRequestString = tagForReturnCommand + protocolStrings[48]
                    + messageNumber + protocolStrings[47];
            try {
                if (!isConnected()) {
                    throw new ImapException(protocolStrings[5]);
                }

                // Send the request
                output.write((theRequestString + LINE_END).getBytes());
                output.flush();

                //debug print request
                notifyCommand(theRequestString);
                debugPrint(protocolStrings[12] + theRequestString);

                //read the first response line
                imapReturn = readLine(input);
                debugPrint(protocolStrings[9] + imapReturn);

                //check for a failure response
                if (imapReturn.startsWith(tagForReturnCommand + protocolStrings[4])
                        || imapReturn.startsWith(tagForReturnCommand + protocolStrings[8])) {
                    throw new ImapException(imapReturn);
                }

                // Skip the preliminary IMAP response
                while (!imapReturn.startsWith(protocolStrings[6] + messageNumber + protocolStrings[10])) {
                    imapReturn = readLine(input);
                    debugPrint(protocolStrings[9] + imapReturn);
                }

                // Get the number of bytes in the raw message text
                int leftBracket = imapReturn.indexOf(123);//"{"
                int rightBracket = imapReturn.indexOf(125, leftBracket);//"}"
                int rawMessageSize = Integer.parseInt(imapReturn.substring(leftBracket + 1, rightBracket));

                // Read the message text itself
                messageBuffer = new ByteArrayOutputStream();
                int curSize = 0;
                while (curSize < rawMessageSize) {
                    messageBuffer.write((byte) input.read());
                    curSize++;
                }

                // Parse the bytes into a single EmailMessage
                oMessage = new EmailMessage(messageBuffer.toByteArray());

                // Read lines until the tagged completion response
                String secondReturn;
                do {
                    secondReturn = readLine(input);
                } while (!secondReturn.startsWith(tagForReturnCommand + protocolStrings[13]));
                debugPrint(protocolStrings[9] + secondReturn);
                notifyResponse(secondReturn);

                // Catch any problems and report them as an ImapException.
            } catch (Exception e) {
                throw new ImapException(e.getMessage(), e);
            }
        } //end synchronized
        return oMessage.getHeaders();
    }

    /**
     * Searches the current selected mailbox with the given criteria and
     * returns the message numbers found.
     *
     * @param strSearchCriteria A String containing the criteria to search for
     * @return A NON-SORTED array of found message numbers, or {@code null}
     * if none were found
     * @throws ImapException
     */
    public int[] search(String strSearchCriteria) throws ImapException {
        int[] returnInts = null;
        int tmpInt = 0;
        Vector vectBitty = new Vector();
        synchronized (this) {
            String returnString = sendCommand(protocolStrings[24] + strSearchCriteria);

            //get the line holding the found message numbers
            int indexLeft = returnString.indexOf(protocolStrings[25]);
            int indexRight = returnString.indexOf(LINE_END, indexLeft);
            returnString = returnString.substring(indexLeft, indexRight);
            StringTokenizer tokenizeMe = new StringTokenizer(returnString);
            tokenizeMe.nextToken(); //skip the first token
            //get the found indexes
            while (tokenizeMe.hasMoreTokens()) {
                vectBitty.add(new Integer(tokenizeMe.nextToken()));
            }

            if (vectBitty.size() != 0) {//Transfer elements to an int[]
                returnInts = new int[vectBitty.size()];
            }

            for (tmpInt = 0; tmpInt < vectBitty.size(); tmpInt++) {
                returnInts[tmpInt] = ((Integer) vectBitty.elementAt(tmpInt)).intValue();
            }
            return returnInts;
        }
    }

    /**
     * Requests the information of a message, then fetches the full message
     * and returns both together.
     *
     * @param messageId The message index to fetch
     * @return The requested {@code MimeMessage}
     * @throws ImapException if an error occurs
     */
    public MimeMessage fetchMessageInfo(int messageId) throws ImapException {
        String info;
        MimeMessage m;

        info = sendCommand(protocolStrings[11] + messageId + protocolStrings[31]);
        m = new MimeMessage(fetchMessage(messageId), messageId, info);
        return m;
    }

    /**
     * Fetches specific messages from an array created from a
     * {@code search()} command, returning an {@code Enumeration} of these
     * messages.
     * <p><b>Note</b>: For ALL messages, use {@code fetchAllMessages()}.
     *
     * @param arrMessageIndecies the array containing the message indices
     * to be fetched; {@code null} yields an empty enumeration
     * @return The requested {@code EmailMessages}
     * @throws ImapException
     */
    public Enumeration fetchMessages(int[] arrMessageIndecies)
            throws ImapException {
        Vector vectMessages = new Vector();
        EmailMessage tmpMessage = null;

        synchronized (this) {
            if (arrMessageIndecies != null) {
                for (int i = 0; i < arrMessageIndecies.length; i++) {
                    tmpMessage = fetchMessage(arrMessageIndecies[i]);
                    vectMessages.add(tmpMessage);
                }
            }
            return vectMessages.elements();
        }
    }

    /**
     * Fetches the messages found by a {@code search()} with the given
     * criteria.
     *
     * @param searchCriteria The criteria to search the current mailbox
     * @return The requested {@code EmailMessages}
     * @throws ImapException
     */
    public Enumeration searchMessages(String searchCriteria)
            throws ImapException {
        return fetchMessages(search(searchCriteria));
    }

    /**
     * Fetches messages 1 to {@code getMessageCount()} of the selected mailbox.
     *
     * @return enumeration of the fetched {@code EmailMessages}
     * @throws ImapException
     */
    public Enumeration fetchMessages()
            throws ImapException {
        Vector vectMessages = new Vector();
        synchronized (this) {
            int messageCount = getMessageCount();
            for (int i = 1; i <= messageCount; i++) {
                vectMessages.addElement(fetchMessage(i));
            }
            return vectMessages.elements();
        }
    }

    /**
     * Fetches specific message infos from an array created from a
     * {@code search()} command, returning an enumeration of these.
     * <p><b>Note</b>: For ALL message infos, use {@code fetchAllMessageInfos()}.
     *
     * @param arrMessageIndecies the array containing the message indices;
     *                           {@code null} yields an empty enumeration
     * @return The requested {@code MimeMessages}
     * @throws ImapException
     */
    public Enumeration fetchMessageInfos(int[] arrMessageIndecies)
            throws ImapException {
        Vector vectMessages = new Vector();
        MimeMessage tmpMessage = null;

        synchronized (this) {
            if (arrMessageIndecies != null) {
                for (int i = 0; i < arrMessageIndecies.length; i++) {
                    tmpMessage = fetchMessageInfo(arrMessageIndecies[i]);
                    vectMessages.add(tmpMessage);
                }
            }
            return vectMessages.elements();
        }
    }

    /**
     * Fetches the message infos of the messages found by a {@code search()}
     * with the given criteria.
     *
     * @param searchCriteria the criteria to search the current mailbox
     * @return the requested {@code MimeMessages}
     * @throws ImapException
     */
    public Enumeration searchMessageInfos(String searchCriteria)
            throws ImapException {
        return fetchMessageInfos(search(searchCriteria));
    }

    /**
     * Fetches the message infos of messages 1 to {@code getMessageCount()}
     * of the selected mailbox.
     *
     * @return enumeration of the fetched {@code MimeMessages}
     * @throws ImapException
     */
    public Enumeration fetchMessageInfos() throws ImapException {
        Vector vectMessages = new Vector();
        synchronized (this) {
            int messageCount = getMessageCount();
            for (int i = 1; i <= messageCount; i++) {
                vectMessages.addElement(fetchMessageInfo(i));
            }
            return vectMessages.elements();
        }
    }

    /**
     * Searches for all messages of the selected mailbox.
     *
     * @return An array containing all message index elements
     * @throws ImapException
     */

    public int[] searchAll()
            throws ImapException {
        return search(protocolStrings[27]);
    }

    /**
     * Fetches all messages found by {@code searchAll()}.
     *
     * @return enumeration of the fetched {@code EmailMessages}
     * @throws ImapException
     */
    public Enumeration fetchAllMessages()
            throws ImapException {
        return fetchMessages(searchAll());
    }

    /**
     * Fetches the message infos of all messages found by {@code searchAll()}.
     *
     * @return enumeration of the fetched {@code MimeMessages}
     * @throws ImapException
     */

    public Enumeration fetchAllMessageInfos() throws ImapException {
        return fetchMessageInfos(searchAll());
    }

    /**
     * Sets the password.
     *
     * @param password The password to be used for {@code login()} and {@code authenticate()}
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Sets the port to be connected.
     *
     * @param port The TCP port of the IMAP server
     */
    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Returns the port used for the IMAP server.
     *
     * @return the TCP port of the IMAP server
     */
    public int getPort() {
        return port;
    }

    /**
     * Sets the read timeout set on the socket after connecting. A value
     * of 0 or less leaves the socket timeout unset.
     *
     * @param timeout The timeout value for the socket connections.
     * @see #setDefaultTimeout(int)
     */
    public void setSoTimeout(int timeout) {
        soTimeout = timeout;
    }

    /**
     * Gets the read timeout set on the socket after connecting.
     */
    public int getSoTimeout() {
        return soTimeout;
    }

    /**
     * Sets both the connection timeout and the socket read timeout.
     *
     * @param defaultTimeout The timeout value for the socket connections.
     * @see #setTimeout(int)
     * @see #setSoTimeout(int)
     */
    public void setDefaultTimeout(int defaultTimeout) {
        this.defaultTimeout = defaultTimeout;
        setTimeout(defaultTimeout); //set connection timeout
        setSoTimeout(defaultTimeout); //set socket read timeout
    }

    /**
     * Returns the last value passed to setDefaultTimeout().
     */
    public int getDefaultTimeout() {
        return defaultTimeout;
    }

    /**
     * Returns the size in bytes for a given message.
     *
     * @param messageNumber the relative position of the message
     *                      you wish to retrieve the size of
     * @return int number of bytes in the message's raw size
     * @throws ImapException
     */
    public int getMessageSize(int messageNumber)
            throws ImapException {
        try {
            String result = sendCommand(protocolStrings[20] + messageNumber);
            StringTokenizer tokenize = new StringTokenizer(result);
            tokenize.nextToken();
            tokenize.nextToken(); //skip the first two tokens
            return Integer.parseInt(tokenize.nextToken());
        } catch (Exception e) {
            throw new ImapException(e.getMessage(), e);
        }
    }

    /**
     * Returns the raw message sizes of a specified range.
     *
     * @param left  the left starting position of the message range
     * @param right the end position of the message range
     * @return int[] array containing the size in bytes for each
     * message requested
     * @throws ImapException
     */
    public int[] getMessageSizes(int left, int right)
            throws ImapException {
        try {
            String result = sendCommand(protocolStrings[20] + left + "" + right);
            StringTokenizer tokenize = new StringTokenizer(result);
            Vector vect = new Vector();
            tokenize.nextToken();
            tokenize.nextToken(); //skip the first two tokens
            //grab each size
            while (tokenize.hasMoreElements()) {
                vect.addElement(new Integer(tokenize.nextToken()));
            }
            //fill in the int[]
            int[] sizes = new int[vect.size()];
            for (int i = 0; i < vect.size(); i++) {
                sizes[i] = ((Integer) vect.elementAt(i)).intValue();
            }
            return sizes;
        } catch (Exception ex) {
            throw new ImapException(ex.getMessage(), ex);
        }

    }

    /**
     * Sets the user used for authenticated sessions.
     *
     * @param user The user to be used when logging into the IMAP server
     */
    public void setUser(String user) {
        this.user = user;
    }

    /**
     * Returns the current user that will be used when
     * logging into the IMAP server.
     *
     * @return the user that would be used when authenticating
     */
    public String getUser() {
        return this.user;
    }

    /**
     * Registers an {@code ImapListener} to receive events of this client.
     *
     * @param listener The {@code ImapListener} to be added to the
     *                 {@code Vector} of {@code ImapListeners}
     */
    public synchronized void addListener(ImapListener listener) {
        listeners.addElement(listener);
    }

    /**
     * Sets a username and password used to access a proxy
     * server.
     *
     * @param user     The username to be used to access the proxy
     * @param password The password to be used to access the proxy
     */
    public void setProxyCredentials(String user, String password) {
        proxyUser = user;
        proxyPassword = password;
    }

    /**
     * Sets the proxy used to connect to the IMAP server.
     * If host set to {@code null}, no proxy is to be used.
     *
     * @param host The host address or name of the proxy
     * @param port The port number of the proxy
     */
    public void setProxy(String host, int port) {
        proxyHost = host;
        proxyPort = port;
    }

    /**
     * Sets the proxy type to be used.
     *
     * @param proxyType The type of proxy to be used
     */
    public void setProxyType(String proxyType) {
        this.proxyType = proxyType;
    }

    /**
     * Resets the proxy settings to defaults.
     */
    public void resetProxy() {
        setProxyCredentials(null, null);
        setProxy(null, 1080);
        setProxyType(defaultProxyType);
    }

    /**
     * Appends an Enumeration of messages to the specified mailbox.
     * @param mailBox    The mailbox to append the messages to
     * @param enumerationMessages The {@code EmailMessages} to append to the specified mailbox.
     * @throws ImapException
     */
    public void appendMessages(String mailBox, Enumeration enumerationMessages) throws ImapException {
        synchronized (this) {
            while (enumerationMessages.hasMoreElements()) {
                appendMessage(mailBox, (EmailMessage) enumerationMessages.nextElement());
            }
        }
    }


    /**
     * Appends a message to the specified mailbox. The append request,
     * carrying the size of the message, is sent first, followed by the
     * raw bytes of the message.
     * @param mailBox    The mailbox to append the message to
     * @param message The message to append to the specified mailbox.
     * @throws ImapException
     */
    public void appendMessage(String mailBox, EmailMessage message) throws ImapException {
        String imapReturn;
        String tagForReturnCommand;
        int sizeOfMessage;
        byte[] rawData = null;
        String theRequestString = "";
        StringBuffer imapReturnBuffer = new StringBuffer();

        //Increment the tag counter
        tagForReturnCommand = "" + tagCounter++;

        //quote the mailbox name for spaces
        mailBox = quoteIfNeeded(mailBox);

        try {
            rawData = message.getBytes();
            sizeOfMessage = rawData.length;

            //append the mailbox
            theRequestString = tagForReturnCommand + " " + protocolStrings[23] + mailBox + protocolStrings[22] + sizeOfMessage + "";
            output.write((theRequestString + LINE_END).getBytes());
            output.flush();

            //debug output
            debugPrint(protocolStrings[12] + theRequestString);

            notifyCommand(theRequestString);

            //read the continuation response
            imapReturn = readLine(input);
            imapReturnBuffer.append(imapReturn + LINE_END);
            if (imapReturn.startsWith(tagForReturnCommand + protocolStrings[4]) ||
                    imapReturn.startsWith(tagForReturnCommand + protocolStrings[8])) {
                throw new ImapException(imapReturn);
            }

            debugPrint(protocolStrings[9] + imapReturn);

            //Send the raw message
            output.write(rawData);
            output.write(LINE_END.getBytes());
            output.flush();

            //read the second response
            imapReturn = readLine(input);
            imapReturnBuffer.append(imapReturn + LINE_END);
            if (imapReturn.startsWith(tagForReturnCommand + protocolStrings[4]) ||
                    imapReturn.startsWith(tagForReturnCommand + protocolStrings[8])) {
                throw new ImapException(imapReturn);
            }
            debugPrint(protocolStrings[9] + imapReturn);

            notifyResponse(imapReturnBuffer.toString());
        } catch (Exception ex) {
            throw new ImapException(ex.getMessage(), ex);
        }

    }

    /**
     * Establishes a connection to the remote mail host specified by the {@code
     * setHost} method, through the proxy if one is set, and then logs in:
     * with {@code MODE_ON} via {@code authenticate()}, otherwise via
     * {@code login()}.
     * <p>If logging in fails, the connection is closed and the
     * {@code ImapException} is thrown again.
     *
     * @throws ImapException
     */
    public void connect() throws ImapException {
        String tmpString;
        synchronized (this) {
            if (isConnected()) {
                throw new ImapException(protocolStrings[41] + host + "" + port);
            }

            try { // Open a socket to the requested host/port
                if (proxyHost == null) {
                    socket = TimedSocket.getSocket(host, port, timeout);
                } else {
                    socket = TimedSocket.getSocket(host, port, timeout, proxyHost, proxyPort,
                            proxyUser, proxyPassword, proxyType);
                }
                if (soTimeout > 0) {
                    socket.setSoTimeout(soTimeout);
                }

                // Get the streams for communication
                input = new BufferedInputStream(socket.getInputStream());
                output = new BufferedOutputStream(socket.getOutputStream());

                // Notify listeners of the new connection
                notifyConnected(host);

            } catch (UnknownHostException exc) {
                throw new ImapException(protocolStrings[44] + host, exc);
            } catch (IOException exc) {
                throw new ImapException(exc.toString(), exc);
            }

            try {
                /*Read the server greeting*/
                tmpString = readLine(input);
                debugPrint(protocolStrings[9] + tmpString);

                if (mode == MODE_ON) { //challenge-response authentication
                    authenticate();
                } else { //plain login
                    login();
                }

                // send the initial command and set the selected mailbox
                sendCommand(protocolStrings[43]);
                selectedMailbox = protocolStrings[42];
            } catch (IOException exc) {
                throw new ImapException(exc.getMessage(), exc);
            } catch (ImapException exc) {
                /*Close the connection and rethrow*/
                try {
                    socket.close();
                } catch (IOException e) {
                    // ignored, the connection is dropped anyway
                }

                input = null;
                output = null;
                socket = null;
                throw exc;
            }
        }//end synchronize
    }


    /**
     * Sends a create command for {@code mailBox} to the server.
     * @throws ImapException
     */
    public void createMailbox(String mailBox)
            throws ImapException {
        //quote the mailbox name for spaces
        mailBox = quoteIfNeeded(mailBox);
        sendCommand(protocolStrings[21] + mailBox);
    }


    /**
     * Sends a delete command for {@code sourceMailbox} to the server.
     * @throws ImapException
     */
    public void deleteMailbox(String sourceMailbox)
            throws ImapException {
        //quote the mailbox name for spaces
        sourceMailbox = quoteIfNeeded(sourceMailbox);
        sendCommand(protocolStrings[3] + sourceMailbox);
    }


    /**
     * Flags the specified message for removal.
     * <p><b>Note</b>: This method does not expunge the message.
     * @param messageNum the number of the message to delete
     * @throws ImapException
     * @see #expunge()
     */
    public void deleteMessage(int messageNum)
            throws ImapException {
        storeFlags(messageNum, SECTION_BODY, ITEM_UID);
    }

    /**
     * Flags the messages from {@code leftBound} to {@code rightBound}
     * for removal.
     * <p><b>Note</b>: This method does not expunge the messages.
     * @param leftBound  the left message index
     * @param rightBound the right message index
     * @throws ImapException
     * @see #expunge()
     */
    public void deleteMessageRange(int leftBound, int rightBound)
            throws ImapException {
        storeMessageFlags(leftBound, rightBound, SECTION_BODY, ITEM_UID);
    }

    /**
     * Closes the connection to the current IMAP host.
     * @throws ImapException
     */
    public void disconnect() throws ImapException {
        if (isConnected()) {
            try {
                sendCommand(protocolStrings[0]);
                sendCommand(protocolStrings[1]);

                socket.close();
            } catch (IOException imapEx) {
                // ignored, the connection is dropped anyway
            } finally {
                input = null;
                output = null;
                socket = null;
                notifyDisconnected(host);
            }
        }
    }

    /**
     * Sends an expunge command to the server.
     * @throws ImapException
     */
    public void expunge()
            throws ImapException {
        sendCommand(protocolStrings[30]);

    }

    /**
     * Sends a command to the remote host, prefixed with a new tag, and
     * reads the response until the tagged completion line or a blank line.
     * @param theRequestString The String to send
     * @return the response of the IMAP server
     * @throws ImapException if not connected, on a failure response or on
     *                       an I/O error
     */
    public String sendCommand(String theRequestString) throws ImapException {
        StringBuffer returnVal = new StringBuffer();
        String returnString2 = null;
        String imapReturn = "";
        String tagForReturnCommand = "";

        //Increment the tag counter
        tagForReturnCommand = tagForReturnCommand + tagCounter++;

        //write the request with the tag
        theRequestString = tagForReturnCommand + " " + theRequestString;

        synchronized (this) {
            if (!isConnected()) {
                throw new ImapException(protocolStrings[5]);
            }

            try { /*Send command to remote host*/
                output.write((theRequestString + LINE_END).getBytes());
                output.flush();

            } catch (IOException exc) {
                throw new ImapException(exc.getMessage(), exc);
            }

            /*Notify listeners that the command was sent*/
            notifyCommand(theRequestString);
            debugPrint(protocolStrings[12] + theRequestString);
            /*Obtain the response*/
            try {
                imapReturn = readLine(input);
                /*remember an immediate failure response*/
                if (imapReturn.startsWith(tagForReturnCommand + protocolStrings[4])
                        || imapReturn.startsWith(tagForReturnCommand + protocolStrings[8])) {
                    returnString2 = imapReturn;
                }

                returnVal.append(imapReturn);
                returnVal.append(LINE_END);

                debugPrint(protocolStrings[9] + imapReturn);
            } catch (IOException imapEx) {
                throw new ImapException(imapEx.getMessage(), imapEx);
            }

            if (returnString2 != null) {
                throw new ImapException(returnString2);
            }

            /*Break when the response's tag is found (indicating the end)*/
            while (!imapReturn.startsWith(tagForReturnCommand + protocolStrings[13])
                    && !imapReturn.trim().equals("")) {
                try {
                    imapReturn = readLine(input);
                    debugPrint(protocolStrings[9] + imapReturn);

                    /*The tagged line is not added to the response*/
                    if (!imapReturn.startsWith(tagForReturnCommand + protocolStrings[13])) {
                        returnVal.append(imapReturn);
                        returnVal.append(LINE_END);
                    }
                } catch (IOException imapEx) {
                    throw new ImapException(protocolStrings[26] + imapEx.toString());
                }
            }

            notifyResponse(returnVal.toString());
            return returnVal.toString();
        }
    }

    /**
     * Unregister an {@code ImapListener} from a {@code Vector} of
     * {@code ImapListeners}.
     *
     * @param listener The {@code ImapListener} to be removed from the
     *                 {@code Vector} of {@code ImapListeners}
     */
    public synchronized void removeListener(ImapListener listener) {
        listeners.removeElement(listener);
    }

    /**
     * Sends a rename command for {@code oldMailboxName} and
     * {@code newMailboxName} to the server.
     * @throws ImapException
     */
    public void renameMailbox(String oldMailboxName, String newMailboxName)
            throws ImapException {
        //quote the mailbox name for spaces
        oldMailboxName = quoteIfNeeded(oldMailboxName);
        newMailboxName = quoteIfNeeded(newMailboxName);
        sendCommand(protocolStrings[40]
                + oldMailboxName + " " + newMailboxName);
    }

    /**
     * Selects the specified mailbox and remembers it as the selected mailbox.
     * Verification of the mailbox name is handled by the server.
     *
     * @param mailBox the mailbox to select
     * @throws ImapException
     * @see #selectedMailbox
     */
    public void selectMailbox(String mailBox)
            throws ImapException {
        synchronized (this) {
            //quote the mailbox name for spaces
            sendCommand(protocolStrings[28] + quoteIfNeeded(mailBox));
            selectedMailbox = mailBox;
        }
    }

    /**
     * Sends a store command for the message at <i>messageNum</i>. The
     * {@code info} and {@code item} values select the strings used from
     * the SECTION_ and ITEM_ constants.
     * @param messageNum the message to alter the flag(s) of.
     * @param info       the SECTION_ constant to use
     * @param item       the ITEM_ constant to use
     * @throws ImapException
     */
    public void storeFlags(int messageNum, int info, int item)
            throws ImapException {
        storeMessageFlags(messageNum, messageNum, info, item);
    }

    /**
     * Sends a store command for the messages from <i>leftBound</i> to
     * <i>rightBound</i>, inclusive. The {@code info} and {@code item}
     * values select the strings used from the SECTION_ and ITEM_ constants.
     * @param leftBound  the first message of the range
     * @param rightBound the last message of the range
     * @param info       the SECTION_ constant to use
     * @param item       the ITEM_ constant to use
     * @throws ImapException if {@code leftBound > rightBound} or a
     *                       constant is out of range
     */
    public void storeMessageFlags(int leftBound, int rightBound, int info, int item)
            throws ImapException {
        StringBuffer tempString = new StringBuffer();
        if (leftBound > rightBound) {
            throw new ImapException(protocolStrings[16]);
        }

        if (leftBound == rightBound) {
            tempString.append(protocolStrings[17] + leftBound);
        } else {
            tempString.append(protocolStrings[17] + leftBound + "" + rightBound);
        }

        try {
            tempString.append(" " + fetchSections[info]);
        } catch (ArrayIndexOutOfBoundsException aioobe) {
            throw new ImapException(protocolStrings[19] + info + protocolStrings[14]);
        }

        try {
            tempString.append(protocolStrings[18] + fetchItems[item] + "");
        } catch (ArrayIndexOutOfBoundsException aioobe) {
            throw new ImapException(protocolStrings[15] + item + protocolStrings[14]);
        }

        sendCommand(tempString.toString());
    }

    /**
     * Prints debugging information to the debug out stream.
     */
    protected void debugPrint(String debugString) {
        if (debug) {
            boolean multiSpace = (debugString.indexOf(protocolStrings[35]) != -1
                    && debugString.startsWith(protocolStrings[37]));
            if (multiSpace) {
                StringTokenizer strTok = new StringTokenizer(debugString);
                if (strTok.countTokens() == 5) {
                    String tempString1 = strTok.nextToken();
                    String tempString2 = strTok.nextToken();
                    String tempString3 = strTok.nextToken();
                    String tempString4 = strTok.nextToken();

                    //print the first four tokens and a suffix in place of the fifth
                    debugOut.println(tempString1 + " "
                            + tempString2 + " "
                            + tempString3 + " "
                            + tempString4 + protocolStrings[36]);
                } else {
                    debugOut.println(debugString);
                }
            } else {
                debugOut.println(debugString);
            }
        }
    }

    /**
     * Used to notify listeners that a command has been sent.
     */

    protected void notifyCommand(String command) {
        Vector targets = new Vector();
        CommandEvent event = new CommandEvent(this, command);
        synchronized (this) {
            targets = (Vector) listeners.clone();
        }
        for (int i = 0; i < targets.size(); i++) {
            ((ImapListener) targets.elementAt(i)).commandSent(event);
        }
    }

    /**
     * Used to notify listeners that a connection to a host has been made.
     */
    protected void notifyConnected(String host) {
        Vector targets = new Vector();
        ConnectEvent event = new ConnectEvent(this, host);
        synchronized (this) {
            targets = (Vector) listeners.clone();
        }
        for (int i = 0; i < targets.size(); i++) {
            ((ImapListener) targets.elementAt(i)).connected(event);
        }

    }

    /**
     * Used to notify listeners that a connection to a host has been closed.
     */
    protected void notifyDisconnected(String host) {
        Vector targets = new Vector();
        DisconnectEvent event = new DisconnectEvent(this, host);
        synchronized (this) {
            targets = (Vector) listeners.clone();
        }
        for (int i = 0; i < targets.size(); i++) {
            ((ImapListener) targets.elementAt(i)).disconnected(event);
        }
    }

    /**
     * Used to notify listeners of the progress of reading a message.
     */
    protected void notifyProgress(int messageNum, long bytesRead, long bytesTotal) {
        Vector targets = new Vector();
        ProgressEvent event = new ProgressEvent(this, messageNum, bytesRead, bytesTotal);
        synchronized (this) {
            targets = (Vector) listeners.clone();
        }
        for (int i = 0; i < targets.size(); i++) {
            ((ImapListener) targets.elementAt(i)).progress(event);
        }
    }

    /**
     * Used to notify listeners that a message has been fetched.
     */
    protected void notifyMessage(EmailMessage message) {
        Vector targets = new Vector();
        MessageEvent event = new MessageEvent(this, message);
        synchronized (this) {
            targets = (Vector) listeners.clone();
        }
        for (int i = 0; i < targets.size(); i++) {
            ((ImapListener) targets.elementAt(i)).messageReceived(event);
        }
    }

    /**
     * Notify listeners that a response to a command was received.
     */
    protected void notifyResponse(String response) {
        Vector targets = new Vector();
        ResponseEvent event = new ResponseEvent(this, response);
        synchronized (this) {
            targets = (Vector) listeners.clone();
        }
        for (int i = 0; i < targets.size(); i++) {
            ((ImapListener) targets.elementAt(i)).responseReceived(event);
        }
    }

    /**
     * Authenticates with an MD5 challenge-response exchange: the server's
     * Base64 challenge is hashed with the password, and the user name and
     * hash are sent back Base64 encoded.
     */
    protected void authenticate() throws ImapException {
        String imapReturn = "";
        String tagForReturnCommand = "";
        StringBuffer returnVal = new StringBuffer();
        String returnString2 = null;

        //Increment the tag counter
        tagForReturnCommand = tagForReturnCommand + tagCounter++;
        String theRequestString = tagForReturnCommand + " " + protocolStrings[32];

        synchronized (this) {
            if (!isConnected()) {
                throw new ImapException(protocolStrings[5]);
            }

            /*Send command to remote host*/
            try {
                output.write((theRequestString + LINE_END).getBytes());
                output.flush();
            } catch (IOException exc) {
                throw new ImapException(exc.getMessage(), exc);
            }
            notifyCommand(theRequestString);
            debugPrint(protocolStrings[12] + theRequestString);

            /*Obtain the response*/
            try {
                imapReturn = readLine(input);

                /*remember an immediate failure response*/
                if (imapReturn.startsWith(tagForReturnCommand + protocolStrings[4])
                        || imapReturn.startsWith(tagForReturnCommand + protocolStrings[8])) {
                    returnString2 = imapReturn;
                }
                debugPrint(protocolStrings[9] + imapReturn);

                /*The challenge is the second token of the response*/
                StringTokenizer stringTokenize = new StringTokenizer(imapReturn);
                stringTokenize.nextToken();
                imapReturn = stringTokenize.nextToken();

                Base64 base64Object = new Base64();
                byte[] byteArrayOut;
                byteArrayOut = base64Object.decode(imapReturn.toCharArray());


                /*Hash the decoded challenge with the password*/
                MD5 md5 = new MD5(new String(byteArrayOut), password);
                char[] encodedString = base64Object.encode((user + " " + md5.getHash()).getBytes());

                imapReturn = new String(encodedString);
                debugPrint(protocolStrings[12] + imapReturn);

                output.write((new String(encodedString) + LINE_END).getBytes());
                output.flush();

                imapReturn = readLine(input);
                debugPrint(imapReturn);
                /*remember a failure response*/
                if (imapReturn.startsWith(tagForReturnCommand + protocolStrings[4])
                        || imapReturn.startsWith(tagForReturnCommand + protocolStrings[8])) {
                    returnString2 = imapReturn;
                }

            } catch (IOException imapEx) {
                throw new ImapException(protocolStrings[33], imapEx);
            }

            if (returnString2 != null) {
                throw new ImapException(returnString2);
            }

            /*Break when the response's tag is found (indicating the end)*/
            while (!imapReturn.startsWith(tagForReturnCommand + protocolStrings[13])) {
                try {
                    imapReturn = readLine(input);
                    debugPrint(protocolStrings[9] + imapReturn);

                    returnVal.append(imapReturn);
                    returnVal.append(LINE_END);
                } catch (IOException imapEx) {
                    throw new ImapException(protocolStrings[26] + imapEx.toString());
                }
            }

            /*notify all listeners of the response from the server*/
            notifyResponse(returnVal.toString());
        }
    }

    /**
     * Logs in by sending the user name and password.
     */
    protected void login() throws ImapException {
        StringBuilder builder = new StringBuilder();
        builder.append(protocolStrings[29]);
        builder.append(quoteString(user));
        builder.append(" ").append(quoteString(password));

        sendCommand(builder.toString());
    }

    /**
     * Reads one line, dropping carriage returns and the ending line feed.
     */
    protected static String readLine(InputStream is) throws IOException {
        ByteArrayOutputStream btBuf = new ByteArrayOutputStream();
        int intRead = 0;

        while (((intRead = is.read()) != LF) && (intRead != -1)) {
            if (intRead == CR) {
                continue;
            }

            btBuf.write((byte) intRead);
        }
        return btBuf.toString();
    }

    private static String extractSection(String command, String response) {
        String result = null;
        int loc = response.indexOf(command);
        if (loc != -1) {
            int start = response.indexOf('(');
            int end = response.indexOf(')', start + 1);

            if (start != -1 && end > start) {
                result = response.substring(start + 1, end);
            }
        }
        return result;
    }

    private static String quoteString(String value) throws ImapException {
        String text = String.valueOf(value);
        StringBuffer quoted = new StringBuffer(text.length() + 2);
        quoted.append('"');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\r' || c == '\n') {
                throw new ImapException("Line breaks are not allowed in login credentials");
            }
            if (c == '"' || c == '\\') {
                quoted.append('\\');
            }
            quoted.append(c);
        }
        quoted.append('"');
        return quoted.toString();
    }

    private static String quoteIfNeeded(String mailboxName) {
        if (mailboxName.indexOf(" ") != -1) {
            return "" + mailboxName + "";
        }
        return mailboxName;
    }

    private static String unscrambleText(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 119;
                    break;
                case 1:
                    chars[i] ^= 48;
                    break;
                case 2:
                    chars[i] ^= 102;
                    break;
                case 3:
                    chars[i] ^= 17;
                    break;
                default:
                    chars[i] ^= 35;
                    break;
            }
        }
        return new String(chars).intern();
    }

    private static char[] scrambleText(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (35 ^ chars[0]);
        }
        return chars;
    }


    private static final String LINE_END = unscrambleText(scrambleText(""));

    private static final String defaultProxyType = unscrambleText(scrambleText(""));

    private static final String[] protocolStrings = new String[] {
            unscrambleText(scrambleText("")),
            unscrambleText(scrambleText("")),
            unscrambleText(scrambleText("")),
            unscrambleText(scrambleText("")),
            unscrambleText(scrambleText("")),
            unscrambleText(scrambleText("")),
            unscrambleText(scrambleText("")),
            unscrambleText(scrambleText("")),
            unscrambleText(scrambleText("")),
            unscrambleText(scrambleText("")),
            unscrambleText(scrambleText("")),
            unscrambleText(scrambleText("")),
            unscrambleText(scrambleText("")),
            unscrambleText(scrambleText("")),
            unscrambleText(scrambleText("")),
            unscrambleText(scrambleText("")),
            unscrambleText(scrambleText("")),
            unscrambleText(scrambleText("")),
            unscrambleText(scrambleText("")),
            unscrambleText(scrambleText("")),
            unscrambleText(scrambleText("")),
            unscrambleText(scrambleText("")),
            unscrambleText(scrambleText("")),
            unscrambleText(scrambleText("")),
            unscrambleText(scrambleText("")),
            unscrambleText(scrambleText("")),
            unscrambleText(scrambleText("")),
            unscrambleText(scrambleText("")),
            unscrambleText(scrambleText("")),
            unscrambleText(scrambleText("")),
            unscrambleText(scrambleText("")),
            unscrambleText(scrambleText("")),
            unscrambleText(scrambleText("")),
            unscrambleText(scrambleText("")),
            unscrambleText(scrambleText("")),
            unscrambleText(scrambleText("")),
            unscrambleText(scrambleText("")),
            unscrambleText(scrambleText("")),
            unscrambleText(scrambleText("")),
            unscrambleText(scrambleText("")),
            unscrambleText(scrambleText("")),
            unscrambleText(scrambleText("")),
            unscrambleText(scrambleText("")),
            unscrambleText(scrambleText("")),
            unscrambleText(scrambleText("")),
            unscrambleText(scrambleText("")),
            unscrambleText(scrambleText("")),
            unscrambleText(scrambleText("")),
            unscrambleText(scrambleText(""))
    };


}
