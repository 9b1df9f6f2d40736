/*
 * Implements a mail client that speaks a tagged line protocol over a socket, in the IMAP style of
 * numbered tags and byte-counted literals in braces. connect opens a direct or SOCKS-proxied
 * socket through TimedSocket, reads the greeting, then logs in or runs a challenge-response
 * exchange and sends a setup command; the other operations need that connection and fail with a
 * MailException without it. Most operations go through sendCommand, which tags a command with the
 * next commandCounter value, writes it, and collects response lines until the tagged completion
 * line. retrieve, retrieveEntries, store and authenticate drive the streams themselves because
 * they must handle literals or multi-step exchanges. Registered RemoteListener objects are told of
 * commands sent, completions, progress, retrieved messages, and the opening and closing of the
 * socket.
 */
package com.elrorio.inet.proxy;

import com.elrorio.inet.EmailMessage;
import com.elrorio.inet.mime.Header;
import com.elrorio.inet.util.Base64;
import com.elrorio.inet.util.MD5;
import com.elrorio.inet.util.TimedSocket;
import com.elrorio.util.LicenseValidator;
import com.elrorio.util.event.AbstractEvent;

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

/**
 * Protocol exchanges synchronize on the instance so that one tagged command and its responses are
 * read before the next begins. The socket, streams, log stream and listener list are transient, so
 * after deserialization they are null: the client reports itself as not connected, and listeners
 * stays null until it is reassigned.
 */
public class RemoteClient implements Serializable {

    /** Connection input stream. */
    protected transient BufferedInputStream input;

    /** Connection output stream. */
    protected transient BufferedOutputStream output;

    /** The event listeners that are registered on this component. */
    protected transient Vector listeners = new Vector();

    /** Connection socket. */
    private transient Socket socket;

    /** The debugging flag. */
    private boolean debug = false;

    /** The debugging output stream. */
    private transient PrintStream logStream = System.out;

    /** The command counter. */
    private int commandCounter = 0;

    /** The IP or name of the mailserver. */
    protected String host = "";

    /** The port of the mailserver. */
    protected int port = 143;

    /** The IP or name of a SOCKS proxy server. */
    private String proxyHost = null;

    /** The port of a SOCKS proxy server. */
    private int proxyPort = DEFAULT_PROXY_PORT;

    /** The SOCKS proxy server username. */
    private String proxyUser = null;

    /** The SOCKS proxy server password. */
    private String proxyPassword = null;

    /**
     * Passed unchanged to TimedSocket together with the other proxy settings; resetProxy restores
     * DEFAULT_PROXY_TYPE.
     */
    private String proxyType = DEFAULT_PROXY_TYPE;

    /** The default proxy server type. */
    private static final String DEFAULT_PROXY_TYPE = decode(encode(""));

    /**
     * Used both as the initial proxyPort and by resetProxy, so the two always agree after a reset.
     */
    private static final int DEFAULT_PROXY_PORT = 1080;

    /** The CR constant. */
    private static final byte CR = 13;

    /** The LF constant. */
    private static final byte LF = 10;

    /** The IMAP login mode value. */
    public static final int MODE_OFF = 0;

    /** The IMAP login mode value. */
    public static final int MODE_ON = 1;

    /** The IMAP login mode. */
    protected int mode = MODE_OFF;

    /** The IMAP flag field scoping value. */
    public static final int SCOPE_NONE = 0;

    /** The IMAP flag field scoping value. */
    public static final int SCOPE_ONE = 1;

    /** The IMAP flag field scoping value. */
    public static final int SCOPE_ALL = 2;

    /**
     * Indexed by the SCOPE_ constants in sendRequest; an index outside 0 to 2 makes sendRequest
     * throw a MailException that names the bad value.
     */
    private static final String[] SCOPE_NAMES = new String[]{
        decode(encode("")), decode(encode("")), decode(encode("")),};

    /** The IMAP flag field option index value. */
    public static final int OPTION_0 = 0;

    /** The IMAP flag field option index value. */
    public static final int OPTION_1 = 1;

    /** The IMAP flag field option index value. */
    public static final int OPTION_2 = 2;

    /** The IMAP flag field option index value. */
    public static final int OPTION_3 = 3;

    /** The IMAP flag field option index value. */
    public static final int OPTION_4 = 4;

    /** The IMAP flag field option index value. */
    public static final int OPTION_5 = 5;

    /**
     * Indexed by the OPTION_ constants in sendRequest; valid indices run from 0 to 5, and delete
     * and deleteRange both use OPTION_3.
     */
    private static final String[] OPTION_NAMES = new String[]{
        decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")),
        decode(encode(""))};

    /**
     * Ends every command and literal written, and serves as the StringTokenizer delimiter set when
     * a response is split into lines; sendCommand and authenticate append it after each collected
     * line.
     */
    private static final String LINE_END = decode(encode(""));

    /** The command and message strings. */
    private static final String[] COMMANDS = new String[49];

    static {
        // Message, command and response-marker strings looked up only by index, and the code
        // depends on fixed roles: for example the tag followed by COMMANDS[12] ends a tagged
        // response, while the tag followed by COMMANDS[8] or COMMANDS[9] marks a failure. Entries
        // must therefore keep their positions.
        COMMANDS[0] = decode(encode(""));
        COMMANDS[1] = decode(encode(""));
        COMMANDS[2] = decode(encode(""));
        COMMANDS[3] = decode(encode(""));
        COMMANDS[4] = decode(encode(""));
        COMMANDS[5] = decode(encode(""));
        COMMANDS[6] = decode(encode(""));
        COMMANDS[7] = decode(encode(""));
        COMMANDS[8] = decode(encode(""));
        COMMANDS[9] = decode(encode(""));
        COMMANDS[10] = decode(encode(""));
        COMMANDS[11] = decode(encode(""));
        COMMANDS[12] = decode(encode(""));
        COMMANDS[13] = decode(encode(""));
        COMMANDS[14] = decode(encode(""));
        COMMANDS[15] = decode(encode(""));
        COMMANDS[16] = decode(encode(""));
        COMMANDS[17] = decode(encode(""));
        COMMANDS[18] = decode(encode(""));
        COMMANDS[19] = decode(encode(""));
        COMMANDS[20] = decode(encode(""));
        COMMANDS[21] = decode(encode(""));
        COMMANDS[22] = decode(encode(""));
        COMMANDS[23] = decode(encode(""));
        COMMANDS[24] = decode(encode(""));
        COMMANDS[25] = decode(encode(""));
        COMMANDS[26] = decode(encode(""));
        COMMANDS[27] = decode(encode(""));
        COMMANDS[28] = decode(encode(""));
        COMMANDS[29] = decode(encode(""));
        COMMANDS[30] = decode(encode(""));
        COMMANDS[31] = decode(encode(""));
        COMMANDS[32] = decode(encode(""));
        COMMANDS[33] = decode(encode(""));
        COMMANDS[34] = decode(encode(""));
        COMMANDS[35] = decode(encode(""));
        COMMANDS[36] = decode(encode(""));
        COMMANDS[37] = decode(encode(""));
        COMMANDS[38] = decode(encode(""));
        COMMANDS[39] = decode(encode(""));
        COMMANDS[40] = decode(encode(""));
        COMMANDS[41] = decode(encode(""));
        COMMANDS[42] = decode(encode(""));
        COMMANDS[43] = decode(encode(""));
        COMMANDS[44] = decode(encode(""));
        COMMANDS[45] = decode(encode(""));
        COMMANDS[46] = decode(encode(""));
        COMMANDS[47] = decode(encode(""));
        COMMANDS[48] = decode(encode(""));
    }

    /** The connect timeout value. */
    protected int connectTimeout = 30000;

    /** The read timeout value. */
    protected int readTimeout = 30000;

    /** The default read/connect timeout value. */
    protected int defaultTimeout = 30000;

    /**
     * Builds an IMAP client.
     */
    public RemoteClient() {
        // Both constructors reach this check, so no instance exists unless it passes.
        LicenseValidator validator = new LicenseValidator();
        if(!validator.checkLicense()) {
            // A failed check throws an unchecked RuntimeException carrying the validator's
            // messages, so callers get no client object and no MailException.
            throw new RuntimeException(validator.getMessages());
        }
    }

    /**
     * Builds an IMAP client with a host, username, password.
     */
    public RemoteClient(final String host, final String username, final String password) {
        // Runs the validating constructor first, so a rejected check stops construction before
        // host or credentials are stored.
        this();
        this.host = host;
        this.username = username;
        setPassword(password);
    }

    /**
     * Sets the IMAP login mode.
     */
    public void setMode(final int newMode) {
        // MODE_OFF and MODE_ON are stored as given; any other value leaves the client in MODE_OFF,
        // which connect treats as a request for the plain login.
        switch(newMode) {
            case 0:
                mode = newMode;
                if(!MailException.flag)
                    return;
            case 1:
                mode = newMode;
                if(!MailException.flag)
                    return;
            default:
                mode = MODE_OFF;
        }
    }

    /**
     * Gets the IMAP login mode value.
     */
    public int getMode() {
        return mode;
    }

    /**
     * Sets the connect timeout value.
     */
    public void setConnectTimeout(final int timeout) {
        connectTimeout = timeout;
    }

    /**
     * Gets the connect timeout value.
     */
    public int getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * Returns the connection status.
     */
    public boolean isConnected() {
        // Based on the input stream alone: connect sets it once the socket opens, a failed login
        // in connect clears it again, and disconnect clears it in its finally block.
        return input != null;
    }

    /**
     * Sets the debugging flag.
     */
    public void setDebug(final boolean debug) {
        this.debug = debug;
    }

    /**
     * Returns the debugging flag.
     */
    public boolean isDebug() {
        return debug;
    }

    /**
     * Sets the log output stream.
     */
    public void setLogStream(final PrintStream logStream) {
        this.logStream = logStream;
    }

    /**
     * Gets the log output stream.
     */
    public PrintStream getLogStream() {
        return logStream;
    }

    /**
     * Sets the deleteOnRetrieve value that indicates whether this component
     * deletes any messages retrieved.
     */
    public void setDeleteOnRetrieve(final boolean deleteOnRetrieve) {
        // Read by retrieve, which deletes each message right after it has been read and drained,
        // so retrieveAll, retrieveSelected and the item variants also delete while this is set.
        this.deleteOnRetrieve = deleteOnRetrieve;
    }

    /**
     * Sets the host value.
     */
    public void setHost(final String host) {
        this.host = host;
    }

    /**
     * Gets the host value.
     */
    public String getHost() {
        return host;
    }

    /**
     * Returns the deleteOnRetrieve value that indicates whether this component
     * deletes any messages retrieved.
     */
    public boolean isDeleteOnRetrieve() {
        return deleteOnRetrieve;
    }

    /** The IMAP deleteOnRetrieve value. */
    private boolean deleteOnRetrieve;

    /** The current directory. */
    protected String currentDirectory = "";

    /**
     * Lists the named items in the current folder.
     */
    public Enumeration listNames() throws MailException {
        // Sends COMMANDS[28] and treats each response line as one entry. Lines of ten characters
        // or fewer are dropped and longer lines lose their first ten characters; a 15-character
        // line, for example, yields its last 5.
        Vector entries = new Vector();
        String response = sendCommand(COMMANDS[28]);
        StringTokenizer st = new StringTokenizer(response, LINE_END);

        while(st.hasMoreTokens())
        {
            String listing = st.nextToken();
            if(listing != null && listing.length() > 10) {
                entries.addElement(listing.substring(10));
            }        if(MailException.flag)
        {
            break;
        }
    }

        // The enumeration walks a local Vector, so later calls do not change it.
        return entries.elements();
    }

    /**
     * Lists the items in the current folder.
     */
    public Enumeration list() throws MailException {
        // Null patterns make listMatching use COMMANDS[47] as the first pattern and an empty
        // second pattern.
        return listMatching(null, null);
    }

    /**
     * Lists the items that match the given patterns.
     */
    public Enumeration listMatching(String wildcardString, String secondWildcardString) throws MailException {
        Vector items = new Vector();
        if(wildcardString == null || wildcardString.length() == 0) {
            wildcardString = COMMANDS[47];
        }
        if(secondWildcardString == null || secondWildcardString.length() == 0) {
            secondWildcardString = "";
        }
        // The command is COMMANDS[48] followed by both patterns separated by one space; each line
        // of the collected response is then parsed into one name.
        String response = sendCommand(COMMANDS[48] + wildcardString + " " + secondWildcardString);
        StringTokenizer st = new StringTokenizer(response, LINE_END);
        while(st.hasMoreElements())
        {
            String listing = st.nextToken();
            if(listing.endsWith(""))
            {
                // Scans backwards from the second-to-last character for a double quote. For a line
                // ending in "abc" the quote before a is found and the substring between it and the
                // final character gives abc. If no quote is found before index 1, dirStart stays
                // -1 and only the last character is cut off.
                int dirStart = -1;
                char chars[] = listing.toCharArray();
                int k = chars.length - 2;
                do
                {
                    if(k <= 0)
                    {
                        break;
                    }
                    if(chars[k] == '"')
                    {
                        dirStart = k;
                        if(!MailException.flag)
                        {
                            break;
                        }
                    }
                    k--;
                } while(!MailException.flag);
                listing = listing.substring(dirStart + 1, listing.length() - 1);
                if(MailException.flag)
                {
                    listing = listing.substring(listing.lastIndexOf(" ")).trim();
                }
            } else
            {
                listing = listing.substring(listing.lastIndexOf(" ")).trim();
            }
            if(listing.startsWith("") && listing.endsWith(""))
            {
                listing = listing.substring(1, listing.lastIndexOf(""));
            }
            items.addElement(listing);
        if(MailException.flag)
        {
            break;
        }
    }

        return items.elements();
    }

    /**
     * Retrieves the given message into a message object.
     */
    public EmailMessage retrieve(int messageNumber) throws MailException {
        // Writes the fetch command itself instead of using sendCommand, because the message
        // arrives as a literal whose byte count must be read from the stream rather than as lines.
        boolean flag = MailException.flag;
        EmailMessage message;
        synchronized(this)
        {
            // The tag is the decimal counter value and is consumed even when the call later fails.
            String id = commandCounter++ + "";
            String command = id + " " + COMMANDS[20] + messageNumber + COMMANDS[21];
            try
            {
                // Fails before writing when there is no connection, since output would be null.
                if(!isConnected())
                {
                    throw new MailException(COMMANDS[6]);
                }
                output.write((command + LINE_END).getBytes());
                output.flush();
                fireCommandSent(command);
                log(COMMANDS[10] + command);
                String line = readLine(input);
                log(COMMANDS[3] + line);
                // Only the first response line is tested for a tagged failure; later lines are not
                // checked.
                if(line.startsWith(id + COMMANDS[8]) || line.startsWith(id + COMMANDS[9]))
                {
                    throw new MailException(line);
                }
                // Skip lines until the one announcing the message size in braces
                while(!line.startsWith(COMMANDS[11] + messageNumber + COMMANDS[7]))
                {
                    line = readLine(input);
                    log(COMMANDS[3] + line);
                    if(MailException.flag)
                    {
                        break;
                    }
                }
                // The byte count is the number between the first '{' and the next '}', so a line
                // ending in {2048} gives 2048. A line without braces makes substring or parseInt
                // throw, and the catch below turns that into a MailException.
                int openBrace = line.indexOf('{');
                int closeBrace = line.indexOf('}', openBrace);
                int length = Integer.parseInt(line.substring(openBrace + 1, closeBrace));
                ByteArrayOutputStream bout = new ByteArrayOutputStream();
                int k = 0;
                // Reads exactly length bytes, one at a time, from the buffered stream; an end of
                // stream before that throws EOFException. Progress fires when k is a nonzero
                // multiple of 1024, so for a length of 3000 listeners see 1024 and 2048, then 3000
                // of 3000 after the loop.
                do
                {
                    if(k >= length)
                    {
                        break;
                    }
                    int c = input.read();
                    if(c == -1)
                    {
                        throw new EOFException();
                    }
                    bout.write((byte)c);
                    if(k != 0 && k % 1024 == 0)
                    {
                        fireProgress(messageNumber, k, length);
                    }
                    k++;
                    if(MailException.flag)
                    {
                        break;
                    }
                } while(true);
                fireProgress(messageNumber, length, length);
                // The message is built from the literal bytes only; the remainder of the response
                // is consumed by the loop below.
                message = new EmailMessage(bout.toByteArray());
                fireRetrieved(message);
                // Drains lines up to the tagged completion so the next command starts on a fresh
                // response; only the final line is logged.
                do
                {
                    line = readLine(input);
                } while(!line.startsWith(id + COMMANDS[12]));
                log(COMMANDS[3] + line);
                fireCompleted(line);
                // Deletion is a separate tagged request sent through sendRequest after the fetch
                // has completed.
                if(deleteOnRetrieve)
                {
                    delete(messageNumber);
                }
            }
            catch(Exception e)
            {
                // Every failure, including the MailException thrown above and runtime errors from
                // parsing, is rewrapped with its message and the original as the cause.
                throw new MailException(e.getMessage(), e);
            }
        }
        if(AbstractEvent.counter != 0)
        {
            MailException.flag = !flag;
        }
        return message;
    }

    /**
     * Returns the count of the messages.
     */
    public int getCount() throws MailException {
        // Stays -1 when the response lacks the key or a parenthesized value; retrieveAll and
        // retrieveAllItems then loop zero times.
        int count = -1;
        String key = COMMANDS[29];
        // Built from the folder last set by changeDirectory or connect, followed by COMMANDS[30].
        String directory = quote(currentDirectory) + COMMANDS[30];
        synchronized(this)
        {
            String response = sendCommand(key + " " + directory);
            String value = extractValue(key, response);
            if(value != null)
            {
                // Parses what follows the first space of the parenthesized text, so a value of "X
                // 12" gives 12; with no space the index becomes 0 and the whole value is parsed.
                count = Integer.parseInt(value.substring(value.indexOf(' ') + 1));
            }
            return count;
        }
    }

    /**
     * Returns the given message's header that has the given name.
     */
  public Header findByName(int i, String name) throws MailException {
        // A null name is rejected before any network traffic happens.
        if(name == null) {
            throw new MailException(COMMANDS[43] + name);
        }
        // The name is lower-cased here and compared with each lower-cased header name, so the
        // match ignores case. The first matching header wins, and null is returned when none
        // match.
        name = name.toLowerCase();
        Header hdr = null;
        // Fetches the headers of message i from the server on every call; nothing is cached.
        Enumeration en = retrieveEntries(i);
        do {
            if( !en.hasMoreElements() )
                break;
            Header h = (Header)en.nextElement();
            if(h.getName().toLowerCase().equals(name)) {
                hdr = h;
                break;
            }
        } while( true );
        return hdr;
    }

    /**
     * Retrieves the given message's header.
     */
  public Enumeration retrieveEntries(int messageNumber) throws MailException {
    Enumeration elements;
      synchronized(this) {
        String id = commandCounter++ + "";
        // The command text comes from COMMANDS[5] and COMMANDS[13] around the message number.
        // Unlike in retrieve, the tag is joined without a separating space here, so any space has
        // to come from COMMANDS[5].
        String command = id + COMMANDS[5] + messageNumber + COMMANDS[13];
        EmailMessage message = null;
        try {
            if(!isConnected())
                throw new MailException(COMMANDS[6]);
            output.write((command + LINE_END).getBytes());
            output.flush();
            fireCommandSent(command);
            log(COMMANDS[10] + command);
        String line = readLine(input);
        log(COMMANDS[3] +line);
        if(line.startsWith(id + COMMANDS[8]) || line.startsWith(id + COMMANDS[9]))
            throw new MailException(line);
        while(!line.startsWith(COMMANDS[11] + messageNumber + COMMANDS[7])) {
            line = readLine(input);
            log(COMMANDS[3] + line);
            if(MailException.flag)
                break;
        }
        // Same literal parsing as in retrieve: the number in braces is the byte count. No progress
        // events are fired for this read.
        int openBrace = line.indexOf('{');
        int closeBrace = line.indexOf('}', openBrace);
        int length = Integer.parseInt(line.substring(openBrace + 1, closeBrace));
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        for(int k = 0; k < length; k++)
        {
            int c = input.read();
            if(c == -1)
                throw new EOFException();
            bout.write((byte)c);
            if(MailException.flag)
                break;
        }

        // The bytes are parsed as a message so that its header entries can be returned; no
        // retrieved-message event is fired.
        message = new EmailMessage(bout.toByteArray());
        do
            line = readLine(input);
        while(!line.startsWith(id + COMMANDS[12]));
        log(COMMANDS[3] + line);
        fireCompleted(line);
        }
        catch(Exception e)
        {
            throw new MailException(e.getMessage(), e);
        }
        // Runs after the try block, so message has been assigned whenever no exception was thrown.
        elements = message.getElements();
    }
    return elements;
  }

    /**
     * Returns a list of indices that match the given criteria.
     */
  public int[] searchIds(String searchString) throws MailException {
      boolean flag = MailException.flag;
        Vector matches = new Vector();
        synchronized(this) {
            // Sends COMMANDS[32] followed by the caller's criteria unchanged; no quoting or
            // escaping is applied.
            String response = sendCommand(COMMANDS[32] + searchString);
            // Only the first line containing COMMANDS[31] is parsed, up to the next line end. Its
            // first token is skipped, and every following token must be a decimal number,
            // otherwise a NumberFormatException escapes as an unchecked exception.
            int searchStart = response.indexOf(COMMANDS[31]);
            int searchEnd = response.indexOf(LINE_END, searchStart);
            StringTokenizer st = new StringTokenizer(response.substring(searchStart, searchEnd));
            st.nextToken();
            do {
                if( !st.hasMoreTokens() )
                    break;
                matches.add(new Integer(st.nextToken()));
                if( flag )
                    break;
            } while( true );
            // Returns null rather than an empty array when nothing matched; retrieveSelected and
            // retrieveItems accept null and yield an empty enumeration.
            int searchIds[] = matches.size() != 0 ? new int[matches.size()] : null;
            for(int i = 0; i < matches.size(); i++) {
                searchIds[i] = ((Integer)matches.elementAt(i)).intValue();
                if( flag )
                    break;
            }

            return searchIds;
        }
  }

    /**
     * Retrieves the given message into an HostRule object that contains both
     * message flags and the message content.
     */
    public HostRule retrieveItem(int messageNumber) throws MailException {
        // Takes two round trips: first a flag request built from COMMANDS[20], the number and
        // COMMANDS[44], whose full response text becomes the flags, then a full retrieve.
        String flags = sendCommand(COMMANDS[20] + messageNumber + COMMANDS[44]);
        EmailMessage message = retrieve(messageNumber);
        return new HostRule(message, messageNumber, flags);
    }

    /**
     * Retrieves the given messages into message objects.
     */
    public Enumeration retrieveSelected(int messageNumbers[]) throws MailException {
  boolean flag = MailException.flag;
        Vector list = new Vector();
        synchronized(this)
        {
            // Null means no messages, as searchIds returns when a search has no hits.
            if(messageNumbers != null)
            {
                for(int i = 0; i < messageNumbers.length; i++)
                {
                    // Each retrieve uses its own tag and round trip. A failure on one message
                    // aborts the whole call, and the messages already read are discarded with the
                    // local list.
                    list.add(retrieve(messageNumbers[i]));
                    if(flag)
                    {
                        break;
                    }
                }

            }
            return list.elements();
        }
    }

    /**
     * Retrieves all messages that match the given search string. Returns an
     * enumeration of message objects.
     */
    public Enumeration retrieveMatching(String searchString) throws MailException {
        return retrieveSelected(searchIds(searchString));
    }

    /**
     * Retrieves all messages of the current folder. Returns an enumeration of
     * message objects.
     */
    public Enumeration retrieveAll() throws MailException {
  boolean flag = MailException.flag;
        Vector msgs = new Vector();
        synchronized(this)
        {
            // Message numbers run from 1 to the count, so a count of 3 fetches 1, 2 and 3, while a
            // failed count lookup of -1 gives an empty result.
            int max = getCount();
            for(int i = 1; i <= max; i++)
            {
                msgs.addElement(retrieve(i));
                if(flag)
                {
                    break;
                }
            }

            return msgs.elements();
        }
    }

    /**
     * Retrieves the given messages into an enumeration of HostRule objects
     * containing message flags and message contents.
     */
    public Enumeration retrieveItems(int messageNumbers[]) throws MailException {
  boolean flag = MailException.flag;
        Vector list = new Vector();
        synchronized(this)
        {
            if(messageNumbers != null)
            {
                for(int i = 0; i < messageNumbers.length; i++)
                {
                    // As in retrieveSelected, but each entry costs two round trips and wraps the
                    // flags together with the message.
                    list.add(retrieveItem(messageNumbers[i]));
                    if(flag)
                    {
                        break;
                    }
                }

            }
            return list.elements();
        }
    }

    /**
     * Retrieves all messages that match the given search string. Returns an
     * enumeration of HostRule objects containing message flags and message
     * contents.
     */
    public Enumeration retrieveItemsMatching(String searchString) throws MailException {
        return retrieveItems(searchIds(searchString));
    }

    /**
     * Retrieves all messages of the current folder. Returns an enumeration of
     * HostRule objects containing message flags and message contents.
     */
    public Enumeration retrieveAllItems() throws MailException {
  boolean flag = MailException.flag;
        Vector msgs = new Vector();
        synchronized(this)
        {
            // Same numbering as retrieveAll; each number is fetched through retrieveItem.
            int max = getCount();
            for(int i = 1; i <= max; i++)
            {
                msgs.addElement(retrieveItem(i));
                if(flag)
                {
                    break;
                }
            }

            return msgs.elements();
        }
    }

    /**
     * Sets the password value.
     */
    public void setPassword(String password) {
        // The password is used in clear text by login and as the MD5 key in authenticate.
        this.password = password;
    }

    /**
     * Sets the port value.
     */
    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Returns the port value.
     */
    public int getPort() {
        return port;
    }

    /**
     * Sets the read timeout value.
     */
    public void setReadTimeout(int timeout) {
        readTimeout = timeout;
    }

    /**
     * Gets the read timeout value.
     */
    public int getReadTimeout() {
        return readTimeout;
    }

    /**
     * Returns the indices found by a predefined search.
     */
  public int[] listIndices() throws MailException {
        // The predefined criteria are COMMANDS[37]; the result may be null, as with searchIds.
        return searchIds(COMMANDS[37]);
  }

    /**
     * Retrieves the messages found by a predefined search. Returns an
     * enumeration of message objects.
     */
  public Enumeration retrieveListed() throws MailException {
    return retrieveSelected(listIndices());
  }

    /**
     * Retrieves the messages found by a predefined search. Returns an
     * enumeration of HostRule objects containing message flags and message
     * contents.
     */
  public Enumeration retrieveListedItems() throws MailException {
    return retrieveItems(listIndices());
  }

    /**
     * Sets the default timeout value and applies it to the connect and read
     * timeouts.
     */
    public void setDefaultTimeout(int timeout) {
        // Overwrites both individual timeouts, so the specific setters must be called afterwards
        // to give them different values.
        defaultTimeout = timeout;
        setConnectTimeout(timeout);
        setReadTimeout(timeout);
    }

    /**
     * Gets the default timeout value.
     */
    public int getDefaultTimeout() {
        return defaultTimeout;
    }

    /**
     * Returns the size of the given message in bytes.
     */
    public int getSize(int messageNumber) throws MailException {
        try {
            // Sends COMMANDS[15] with the number and parses the third whitespace token of the
            // whole response; missing tokens or a non-number surface as a MailException.
            String response = sendCommand(COMMANDS[15] + messageNumber);
            StringTokenizer st = new StringTokenizer(response);
            st.nextToken();
            st.nextToken();
            return Integer.parseInt(st.nextToken());
        } catch(Exception e) {
            throw new MailException(e.getMessage(), e);
        }
    }

    /**
     * Returns an array of messages sizes starting from the message indicated
     * by begin and ending at the message indicated by end.
     */
    public int[] getSizes(int begin, int end) throws MailException {
  boolean flag = MailException.flag;
        try {
            // As in getSize, the first two tokens are skipped, then every remaining token of the
            // response, across all lines, is parsed as a number, so any non-numeric token makes
            // the whole call fail.
            String response = sendCommand(COMMANDS[15] + begin + "" + end);
            StringTokenizer st = new StringTokenizer(response);
            Vector entries = new Vector();
            st.nextToken();
            st.nextToken();
            do {
                if( !st.hasMoreElements() )
                    break;
                entries.addElement(new Integer(st.nextToken()));
                if( flag )
                    break;
            } while( true );
            int i = 0;
            // Copies the boxed values into a primitive array of the same size, which is empty when
            // no tokens followed.
            int sizes[] = new int[entries.size()];
            do  {
                if(i >= entries.size())
                    break;
                sizes[i] = ((Integer)entries.elementAt(i)).intValue();
                ++i;
            } while( !flag );
            return sizes;
        } catch(Exception e) {
            throw new MailException(e.getMessage(), e);
        }
    }

    /**
     * Sets the username value.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Gets the username value.
     */
    public String getUsername() {
        return username;
    }

    /**
     * Adds an <code>RemoteListener</code>.
     */
    public synchronized void addListener(RemoteListener l) {
        // Synchronized on the instance, the same lock the fire methods hold while they clone the
        // list.
        listeners.addElement(l);
    }

    /**
     * Sets the proxy user credentials.
     */
    public void setProxyCredentials(String user, String password) {
        proxyUser = user;
        proxyPassword = password;
    }

    /**
     * Sets the proxy host and port.
     */
    public void setProxy(String host, int port) {
        // Only stored; the new settings take effect at the next connect.
        proxyHost = host;
        proxyPort = port;
    }

    /**
     * Sets the proxy type.
     */
    public void setProxyType(String proxyType) {
        this.proxyType = proxyType;
    }

    /**
     * Resets the above proxy settings to their defaults.
     */
    public void resetProxy() {
        // A null proxy host makes connect open a direct socket.
        setProxyCredentials(null, null);
        setProxy(null, DEFAULT_PROXY_PORT);
        setProxyType(DEFAULT_PROXY_TYPE);
    }

    /**
     * Stores a set of message objects to a folder.
     */
    public void store(String folder, Enumeration messages) throws MailException {
        synchronized(this)
        {
            // Stores the messages one after another, each as its own tagged command, under the
            // instance lock. A failure stops the loop, and the messages already sent are not
            // undone.
            do
            {
                if(!messages.hasMoreElements())
                {
                    break;
                }
                store(folder, (EmailMessage)messages.nextElement());
            } while(!MailException.flag);

        }
    }

    /**
     * Stores a message object to a folder.
     */
    public void store(String folder, EmailMessage message) throws MailException {
        // There is no connection check here: when disconnected, output is null, the write throws,
        // and the catch wraps that in a MailException.
        String id = commandCounter++ + "";
        StringBuffer results = new StringBuffer();
        String mailboxName = quote(folder);
        try
        {
            byte bytes[] = message.toBytes();
            // The command announces the byte count of the serialized message, so the literal
            // written later has a known length.
            String command = id + " " + COMMANDS[46] + mailboxName + COMMANDS[45] + bytes.length + "";
            output.write((command + LINE_END).getBytes());
            output.flush();
            log(COMMANDS[10] + command);
            fireCommandSent(command);
            // Waits for one server line before sending the bytes; a tagged failure here aborts the
            // call before the message is written.
            String response = readLine(input);
            results.append(response + LINE_END);
            if(response.startsWith(id + COMMANDS[8]) || response.startsWith(id + COMMANDS[9]))
            {
                throw new MailException(response);
            }
            log(COMMANDS[3] + response);
            // The literal is followed by LINE_END to finish the command, and the next line read is
            // taken as the final result.
            output.write(bytes);
            output.write(LINE_END.getBytes());
            output.flush();
            response = readLine(input);
            results.append(response + LINE_END);
            if(response.startsWith(id + COMMANDS[8]) || response.startsWith(id + COMMANDS[9]))
            {
                throw new MailException(response);
            }
            log(COMMANDS[3] + response);
            // Completion listeners receive both response lines, each followed by LINE_END.
            fireCompleted(results.toString());
        }
        catch(Exception e)
        {
            throw new MailException(e.getMessage(), e);
        }
    }

    /**
     * Makes a connection and logs in with a username and password.
     */
    public void connect() throws MailException {
        synchronized(this)
        {
            // Connecting twice is an error, so disconnect must be called first.
            if(isConnected())
            {
                throw new MailException(COMMANDS[0] + host + "" + port);
            }
            try
            {
                // A null proxyHost means a direct connection; any other value routes the socket
                // through the proxy using the stored port, credentials and type.
                if(proxyHost == null)
                {
                    socket = TimedSocket.getSocket(host, port, connectTimeout);
                    if(MailException.flag)
                    {
                        socket = TimedSocket.getSocket(host, port, connectTimeout, proxyHost, proxyPort, proxyUser, proxyPassword, proxyType);
                    }
                } else
                {
                    socket = TimedSocket.getSocket(host, port, connectTimeout, proxyHost, proxyPort, proxyUser, proxyPassword, proxyType);
                }
                // A zero or negative value sets no read timeout on the socket here.
                if(readTimeout > 0)
                {
                    socket.setSoTimeout(readTimeout);
                }
                // Assigning input is what makes isConnected true, so the greeting and login that
                // follow already count as connected.
                input = new BufferedInputStream(socket.getInputStream());
                output = new BufferedOutputStream(socket.getOutputStream());
                // Listeners learn of the open socket before the greeting has been read.
                fireReceived(host);
            }
            catch(UnknownHostException e)
            {
                throw new MailException(COMMANDS[2] + host, e);
            }
            catch(IOException e)
            {
                throw new MailException(e.toString(), e);
            }
            try
            {
                // The first line is the server greeting; it is only logged and never checked.
                String response = readLine(input);
                log(COMMANDS[3] + response);
                // MODE_ON selects the challenge-response authenticate; otherwise the plain login
                // is used.
                if(mode == MODE_ON)
                {
                    authenticate();
                    if(MailException.flag)
                    {
                        login();
                    }
                } else
                {
                    login();
                }
                // After login, COMMANDS[1] is sent and currentDirectory is set to COMMANDS[4],
                // which getCount then uses.
                sendCommand(COMMANDS[1]);
                currentDirectory = COMMANDS[4];
            }
            catch(IOException e)
            {
                throw new MailException(e.getMessage(), e);
            }
            catch(MailException me)
            {
                // A failed login or setup command closes the socket and clears the streams, so
                // isConnected turns false again and connect can be retried; an error from close
                // itself is ignored.
                try
                {
                    socket.close();
                }
                catch(IOException _ex) { }
                input = null;
                output = null;
                socket = null;
                throw me;
            }
        }
    }

    /**
     * Changes the current working directory.
     */
    public void changeDirectory(String directory) throws MailException {
        // currentDirectory changes only after the server accepts the command, because sendCommand
        // throws on a tagged failure.
        synchronized(this)
        {
            sendCommand(COMMANDS[42] + quote(directory));
            currentDirectory = directory;
        }
    }

    /**
     * Selects the given folder for further operation.
     */
    public void select(String folderName) throws MailException {
        // Unlike changeDirectory, this leaves currentDirectory untouched.
        sendCommand(COMMANDS[19] + quote(folderName));
    }

    /**
     * Unselects the given folder for further operation.
     */
    public void unselect(String folderName) throws MailException {
        sendCommand(COMMANDS[33] + quote(folderName));
    }

    /**
     * Deletes the given message on the server.
     */
    public void delete(int messageNumber) throws MailException {
        // Behaves like deleteRange with equal begin and end, using scope SCOPE_ONE and option
        // OPTION_3.
        sendRequest(messageNumber, SCOPE_ONE, OPTION_3);
    }

    /**
     * Deletes the given range of messages on the server.
     */
    public void deleteRange(int begin, int end) throws MailException {
        sendRequest(begin, end, SCOPE_ONE, OPTION_3);
    }

    /**
     * Disconnects from the mailserver.
     */
    public void disconnect() throws MailException {
        // A client that is not connected returns at once, so a second call does nothing.
        if(!isConnected()) {
            return;
        }
        try {
            // Sends COMMANDS[35] and then COMMANDS[36] before closing. If either fails with a
            // MailException, it propagates, but the finally block still clears the streams and
            // notifies listeners.
            sendCommand(COMMANDS[35]);
            sendCommand(COMMANDS[36]);
            socket.close();
        } catch(IOException _ex) {
            // An IOException from close is swallowed, and the client still ends up disconnected.
            return;
        } finally {
            input = null;
            output = null;
            socket = null;
            fireMessage(host);
        }
    }

    /**
     * Resets the current mailserver connection.
     */
    public void reset() throws MailException {
        // Sends COMMANDS[34] on the existing connection; the socket stays open and
        // currentDirectory is unchanged.
        sendCommand(COMMANDS[34]);
    }

    /**
     * Sends a command prefixed with a new tag, then returns the response.
     */
    public String sendCommand(String command) throws MailException {
        StringBuffer response = new StringBuffer();
        String listing = null;
        String error = null;
        // Each call consumes one tag, even when the command is never written.
        String id = commandCounter++ + "";
        command = id + " " + command;
        synchronized(this)
        {
            if(!isConnected())
            {
                throw new MailException(COMMANDS[6]);
            }
            try
            {
                output.write((command + LINE_END).getBytes());
                output.flush();
            }
            catch(IOException e)
            {
                throw new MailException(e.getMessage(), e);
            }
            fireCommandSent(command);
            log(COMMANDS[10] + command);
            try
            {
                listing = readLine(input);
                // Only the first line is tested for a tagged failure. It is recorded and thrown
                // after logging, so the failing line still reaches the log.
                if(listing.startsWith(id + COMMANDS[8]) || listing.startsWith(id + COMMANDS[9]))
                {
                    error = listing;
                }
                response.append(listing);
                response.append(LINE_END);
                log(COMMANDS[3] + listing);
            }
            catch(IOException e)
            {
                throw new MailException(e.getMessage(), e);
            }
            if(error != null)
            {
                throw new MailException(error);
            }
            // Keeps reading until the tagged completion line, which is left out of the returned
            // text, or until an empty or blank line. Because readLine returns an empty string at
            // end of stream, a closed connection also ends the loop.
            while(!listing.startsWith(id + COMMANDS[12]) && !listing.trim().equals("")) 
            {
                try
                {
                    listing = readLine(input);
                    log(COMMANDS[3] + listing);
                    if(!listing.startsWith(id + COMMANDS[12]))
                    {
                        response.append(listing);
                        response.append(LINE_END);
                    }
                }
                catch(IOException e)
                {
                    throw new MailException(COMMANDS[40] + e.toString());
                }
            }
            // The returned text holds every collected line, each followed by LINE_END, and the
            // same text goes to completion listeners.
            fireCompleted(response.toString());
            return response.toString();
        }
    }

    /**
     * Removes an <code>RemoteListener</code>.
     */
    public synchronized void removeListener(RemoteListener l) {
        listeners.removeElement(l);
    }

    /**
     * Renames the given folder.
     */
    public void rename(String folderName, String newName) throws MailException {
        // Both names pass through quote before they are joined with one space.
        sendCommand(COMMANDS[14] + quote(folderName) + " " + quote(newName));
    }

    /**
     * Sends a flag request for the given message. 'flagScope' indexes the
     * scope names and 'flagVal' indexes the option names.
     */
  public void sendRequest(int messageNumber, int flagScope, int flagVal) throws MailException {
        // A single message is sent as a range whose begin and end are equal.
        sendRequest(messageNumber, messageNumber, flagScope, flagVal);
  }

    /**
     * Sends a flag request for the given range of messages. 'flagScope'
     * indexes the scope names and 'flagVal' indexes the option names.
     */
  public void sendRequest(int begin, int end, int flagScope, int flagVal) throws MailException {
        // A range with begin greater than end is rejected before anything is sent.
        StringBuffer bin = new StringBuffer();       if(begin > end)
        {
            throw new MailException(COMMANDS[24]);
        }
        // Equal bounds send only the single number after COMMANDS[25]; otherwise both bounds are
        // appended.
        if(begin == end)
        {
            bin.append(COMMANDS[25] + begin);            
            if(MailException.flag)
            {
                bin.append(COMMANDS[25] + begin + "" + end);
            }
        } else
        {
            bin.append(COMMANDS[25] + begin + "" + end);
        }
        try
        {
            // An out-of-range flagScope is reported as a MailException naming the value instead of
            // escaping as an array error; valid scopes are 0 to 2.
            bin.append(" " + SCOPE_NAMES[flagScope]);
        }
        catch(ArrayIndexOutOfBoundsException e)
        {
            throw new MailException(COMMANDS[26] + flagScope + COMMANDS[23]);
        }
        try
        {
            // The same check applies to flagVal, whose valid options are 0 to 5.
            bin.append(COMMANDS[22] + OPTION_NAMES[flagVal] + "");
        }
        catch(ArrayIndexOutOfBoundsException e)
        {
            throw new MailException(COMMANDS[27] + flagVal + COMMANDS[23]);
        }
        // The assembled text goes through sendCommand, which adds the tag and throws on a tagged
        // failure.
        sendCommand(bin.toString());
  }

    /**
     * Logs a string to the log stream.
     */
    protected void log(String message) {
  // Nothing is written unless debug is set.
  boolean flag = MailException.flag;        if(debug)
        {
            // For lines that contain COMMANDS[17], start with COMMANDS[18] and split into exactly
            // five whitespace tokens, only the first four tokens are printed, followed by
            // COMMANDS[16], so the fifth token never reaches the log. Such lines with any other
            // token count are printed in full.
            if(message.indexOf(COMMANDS[17]) != -1 && message.startsWith(COMMANDS[18]))            
            {
                StringTokenizer tokenizer = new StringTokenizer(message);
                if(tokenizer.countTokens() == 5)
                {
                    String first = tokenizer.nextToken();
                    String second = tokenizer.nextToken();
                    String third = tokenizer.nextToken();
                    String fourth = tokenizer.nextToken();
                    logStream.println(first + " " + second + " " + third + " " + fourth + COMMANDS[16]);
                    if(flag)
                    {
                        logStream.println(message);
                    }
                } else
                {
                    logStream.println(message);
                }
                if(!flag)
                {
                    return;
                }
            }
            logStream.println(message);
        }
    }

    /**
     * Fires a command sent event.
     */
    protected void fireCommandSent(String commandText) {
  // The listener list is cloned under the instance lock, and the listeners are called after that
  // block ends, so a listener may add or remove listeners during dispatch. Callers such as
  // sendCommand may still hold the lock. Each listener gets the same event object, and an
  // exception from one listener stops dispatch and reaches the caller.
  boolean flag = MailException.flag;        Vector list = new Vector();
        CommandSentEvent e = new CommandSentEvent(this, commandText);
        synchronized(this)
        {
            list = (Vector)listeners.clone();
        }
        int i = 0;
        do
        {
            if(i >= list.size())
            {
                break;
            }
            ((RemoteListener)list.elementAt(i)).onCommandSent(e);
            i++;
            if(flag)
            {
                break;
            }
        } while(true);
    }

    /**
     * Fires a received event.
     */
    protected void fireReceived(String host) {
  // Called from connect once the socket and streams exist, with the host as the event's value.
  boolean flag = MailException.flag;        Vector list = new Vector();
        ReceivedEvent e = new ReceivedEvent(this, host);
        synchronized(this)
        {
            list = (Vector)listeners.clone();
        }
        int i = 0;
        do
        {
            if(i >= list.size())
            {
                break;
            }
            ((RemoteListener)list.elementAt(i)).onReceived(e);
            i++;
            if(flag)
            {
                break;
            }
        } while(true);
    }

    /**
     * Fires a message event.
     */
    protected void fireMessage(String host) {
  // Called from disconnect's finally block, so it runs even when the closing commands fail.
  boolean flag = MailException.flag;        Vector list = new Vector();
        MessageEvent e = new MessageEvent(this, host);
        synchronized(this)
        {
            list = (Vector)listeners.clone();
        }
        int i = 0;
        do
        {
            if(i >= list.size())
            {
                break;
            }
            ((RemoteListener)list.elementAt(i)).onMessage(e);
            i++;
            if(flag)
            {
                break;
            }
        } while(true);
    }

    /**
     * Fires a progress event.
     */
    protected void fireProgress(int messageNumber, long cursor, long length) {
  // cursor and length are byte counts within the message literal; retrieve ends with an event in
  // which both are equal.
  boolean flag = MailException.flag;        Vector list = new Vector();
        ProgressEvent e = new ProgressEvent(this, messageNumber, cursor, length);
        synchronized(this)
        {
            list = (Vector)listeners.clone();
        }
        int i = 0;
        do
        {
            if(i >= list.size())
            {
                break;
            }
            ((RemoteListener)list.elementAt(i)).onProgress(e);
            i++;
            if(flag)
            {
                break;
            }
        } while(true);
    }

    /**
     * Fires a retrieved event.
     */
    protected void fireRetrieved(EmailMessage message) {
  // Called from retrieve once per message, before the response is drained and before any delete,
  // and dispatched through onConnection.
  boolean flag = MailException.flag;        Vector list = new Vector();
        ConnectionEvent e = new ConnectionEvent(this, message);
        synchronized(this)
        {
            list = (Vector)listeners.clone();
        }
        int i = 0;
        do
        {
            if(i >= list.size())
            {
                break;
            }
            ((RemoteListener)list.elementAt(i)).onConnection(e);
            i++;
            if(flag)
            {
                break;
            }
        } while(true);
    }

    /**
     * Fires a command completed event.
     */
    protected void fireCompleted(String commandText) {
  // Receives the collected response text; sendCommand, store, retrieve, retrieveEntries and
  // authenticate call it after a successful exchange.
  boolean flag = MailException.flag;        Vector list = new Vector();
        CompletedEvent e = new CompletedEvent(this, commandText);
        synchronized(this)
        {
            list = (Vector)listeners.clone();
        }
        int i = 0;
        do
        {
            if(i >= list.size())
            {
                break;
            }
            ((RemoteListener)list.elementAt(i)).onCompleted(e);
            i++;
            if(flag)
            {
                break;
            }
        } while(true);
    }

    /**
     * Authenticates with a challenge-response exchange.
     */
    protected void authenticate() throws MailException {
  boolean flag = MailException.flag;        StringBuffer sb = new StringBuffer();
        String listing = null;
        String error = null;
        String id = commandCounter++ + "";
        // Sends COMMANDS[38] under a fresh tag and expects a reply line whose second token is the
        // Base64-encoded challenge.
        String command = id + " " + COMMANDS[38];        
        synchronized(this)
        {
            if(!isConnected())
            {
                throw new MailException(COMMANDS[6]);
            }
            try
            {
                output.write((command + LINE_END).getBytes());
                output.flush();
            }
            catch(IOException e)
            {
                throw new MailException(e.getMessage(), e);
            }
            fireCommandSent(command);
            log(COMMANDS[10] + command);
            try
            {
                listing = readLine(input);
                // A tagged failure is recorded here but not thrown until the exchange below has
                // finished.
                if(listing.startsWith(id + COMMANDS[8]) || listing.startsWith(id + COMMANDS[9]))
                {
                    error = listing;
                }
                log(COMMANDS[3] + listing);
                StringTokenizer st = new StringTokenizer(listing);
                st.nextToken();
                String challengeResponseString = st.nextToken();
                Base64 base64Encoder = new Base64();
                // The decoded challenge and the password feed MD5, and the reply is the Base64
                // encoding of the username, one space and the hash.
                byte decoded[] = base64Encoder.decode(challengeResponseString.toCharArray());
                MD5 md5 = new MD5(new String(decoded), password);
                command = username + " " + md5.getHash();
                char encoded[] = base64Encoder.encode(command.getBytes());                
                command = new String(encoded);
                log(COMMANDS[10] + command);
                output.write((command + LINE_END).getBytes());
                output.flush();
                listing = readLine(input);
                log(listing);
                // The line after the reply is also checked for a tagged failure.
                if(listing.startsWith(id + COMMANDS[8]) || listing.startsWith(id + COMMANDS[9]))
                {
                    error = listing;
                }
            }
            catch(IOException e)
            {
                // Any IOException during the exchange becomes a MailException with the fixed
                // message COMMANDS[39] and the cause attached.
                throw new MailException(COMMANDS[39], e);
            }
            if(error != null)
            {
                throw new MailException(error);
            }
            // Collects the remaining lines until the tagged completion. Unlike sendCommand, an
            // empty line does not end this loop, and the completion line is included in the text
            // passed to listeners.
            while(!listing.startsWith(id + COMMANDS[12])) 
            {
                try
                {
                    listing = readLine(input);
                    log(COMMANDS[3] + listing);
                    sb.append(listing);
                    sb.append(LINE_END);
                }
                catch(IOException e)
                {
                    throw new MailException(COMMANDS[40] + e.toString());
                }
            }
            fireCompleted(sb.toString());
        }
        if(flag)
        {
            AbstractEvent.counter++;
        }
    }

    /**
     * Logs in with a username and password.
     */
    protected void login() throws MailException {
        // Sends the username and password after COMMANDS[41], separated by one space; a tagged
        // failure makes sendCommand throw, and connect then closes the socket.
        sendCommand(COMMANDS[41] + username + " " + password);
    }

    /**
     * Reads a line from an input stream.
     */
    protected static String readLine(InputStream i) throws IOException {
  // Reads bytes up to LF and drops every CR, so both CRLF and a bare LF end a line. At end of
  // stream it returns what was read so far, which is an empty string if nothing was read. The
  // bytes become text through the platform default charset.
  boolean flag = MailException.flag;        ByteArrayOutputStream b = new ByteArrayOutputStream();
        do
        {
            int c;
            if((c = i.read()) == LF || c == -1)
            {
                break;
            }
            if(c != CR)
            {
                b.write((byte)c);
                if(flag)
                {
                    break;
                }
            }
        } while(true);
        return b.toString();
    }

    /** The login username. */
    protected String password = "";

    /** The login password. */
    protected String username = "";

    /**
     * Extracts the text between the first pair of parentheses of a response
     * that contains the given key.
     */
    private static String extractValue(String key, String response) {
        // Only checks that key occurs somewhere in the response. The value is taken between the
        // first '(' of the whole response and the next ')', which need not be on the key's line,
        // and null is returned when the key, the '(' or a following ')' is missing.
        String value = null;
        if(response.indexOf(key) != -1)
        {
            int left = response.indexOf('(');
            int right = response.indexOf(')', left + 1);
            if(left != -1 && right > left)
            {
                value = response.substring(left + 1, right);
            }
        }
        return value;
    }

    /**
     * Wraps a string that contains a space.
     */
    private static String quote(String str) {
        // Applied to folder names before they go into a command; a string without a space is
        // returned unchanged.
        if(str.indexOf(" ") != -1)
        {
            return "" + str + "";
        } else
        {
            return str;
        }
    }

    /**
     * Encodes a string.
     */
    private static char[] encode(String s)
    {
        // XORs the first character with 23 when the input has fewer than two characters; longer
        // input is returned as its plain character array.
        char chars[] = s.toCharArray();
        if(chars.length < 2)
        {
            chars[0] = (char)(23 ^ chars[0]);
        }
        return chars;
    }

    /**
     * Decodes a string.
     */
    private static String decode(char chars[])
    {
        // XORs each character with a key chosen by its position modulo 5 from the switch below,
        // writing back into the given array. The result is interned, so equal strings share one
        // instance.
        char chars1[] = chars;
 int j = 0;
 for(int length1 = chars1.length; j < length1; j++)
        {
            char i = chars1[j];int k = (char)(j % 5);
            byte value;
            switch(k)
            {
            case 0:
                value = 87;
                break;

            case 1:
                value = 24;
                break;

            case 2:
                value = 12;
                break;

            case 3:
                value = 3;
                break;

            default:
                value = 23;
                break;
            }
            i = (char)(value ^ i);
            chars[j] = i;
        }
        return (new String(chars)).intern();
    }

}
