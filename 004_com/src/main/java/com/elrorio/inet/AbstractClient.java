/*
 * Holds the connection settings and shared helpers of a file transfer client, and declares the
 * protocol operations each concrete subclass must supply. Settings live in fields behind
 * synchronized accessors, while the connected flag is volatile and is read and written without the
 * lock. Listeners sit in a Vector that add and remove replace rather than change, so
 * notifyListeners walks whichever Vector was current when it began and hands each listener to the
 * event's dispatch method. listAsString and applyPermissions are built only from the abstract
 * list, directory and permission calls, so what they do depends on the subclass.
 */
package com.elrorio.inet;

import com.elrorio.inet.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.Vector;

public abstract class AbstractClient {
    /**
     * Fixed text decoded once at class load. Index 0 is the default time zone id, 1 a debug-line
     * prefix, 2 the line printed in its place, 3 the buffer-size error prefix, 4 the separator in
     * listAsString and 5 a name that applyPermissions skips.
     */
    private static final String[] messages = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    protected static final int defaultTimeout = 30000;
    protected static final boolean legacyMode = false;
    protected static final int defaultPort = 21;
    protected static final int defaultSshPort = 22;
    private static final int defaultBufferSize = 8192;
    /**
     * Default SOCKS port, used by the constructor and again by resetDefaults.
     */
    private static final int defaultProxyPort = 1080;
    private static final String defaultDirectory = decodeString(toXorChars(""));
    /**
     * Marks limit as not set; the constructor starts limit at this value.
     */
    private static final int unsetValue = -1;
    protected String host;
    protected String identity;
    protected int retries;
    protected String keyPath;
    protected String password;
    protected String username;
    protected String passphrase;
    protected boolean debugEnabled;
    protected PrintStream logStream;
    protected boolean verbose;
    protected int timeout;
    protected boolean enabled;
    protected int limit;
    protected int bufferSize;
    /**
     * Volatile so that isConnected sees markConnected and markDisconnected from other threads,
     * since those three methods take no lock.
     */
    protected volatile boolean connected;
    protected String clientIdent;
    protected String serverIdent;
    private TimeZone timeZone;
    protected String charset;
    protected String statusMessage;
    protected boolean passive;
    protected String proxyHost;
    protected String proxyUser;
    protected String socksHost;
    protected int socksPort;
    protected String directory;
    /**
     * Replaced as a whole on each add or remove, never changed in place by this class, so an
     * iteration already under way keeps a stable snapshot.
     */
    private Vector listeners;
    protected FileTransferClient handler;
    private boolean sslEnabled;
    private boolean autoReconnect;


    /**
     * Fills every setting with its default. The time zone comes from a fixed id, and
     * TimeZone.getTimeZone yields GMT for any id it does not know.
     */
    public AbstractClient() {
        int count = TypedEvent.count;
        this.listeners = new Vector();
        this.handler = null;
        this.timeout = defaultTimeout;
        this.enabled = false;
        this.limit = unsetValue;
        this.bufferSize = defaultBufferSize;
        this.host = null;
        this.identity = null;
        this.retries = 0;
        this.password = null;
        this.username = null;
        this.keyPath = null;
        this.passphrase = null;
        this.connected = false;
        this.clientIdent = null;
        this.serverIdent = null;
        this.debugEnabled = false;
        this.logStream = System.out;
        this.verbose = false;
        this.charset = null;
        this.statusMessage = null;
        this.passive = false;
        this.proxyHost = null;
        this.proxyUser = null;
        this.socksHost = null;
        this.socksPort = defaultProxyPort;
        this.directory = defaultDirectory;
        this.sslEnabled = false;
        this.autoReconnect = false;
        this.timeZone = TimeZone.getTimeZone(messages[0]);
        // While TypedEvent.count is nonzero, each new client toggles the shared Message.enabled
        // flag, so two such constructions leave it as it was.
        if (count != 0) {
            Message.enabled = !Message.enabled;
        }

    }

    /**
     * A null handler is refused with NullPointerException, so once a handler is set the field can
     * only be replaced by another non-null one.
     */
    public synchronized void setHandler(FileTransferClient handler) {
        if (handler == null) {
            throw new NullPointerException();
        } else {
            this.handler = handler;
        }
    }

    public synchronized void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    public synchronized TimeZone getTimeZone() {
        return this.timeZone;
    }

    public synchronized void setAutoReconnect(boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
    }

    public synchronized boolean isAutoReconnect() {
        return this.autoReconnect;
    }

    public synchronized boolean isSslEnabled() {
        return this.sslEnabled;
    }

    public synchronized void setSslEnabled(boolean sslEnabled) {
        this.sslEnabled = sslEnabled;
    }

    public synchronized void setPassive(boolean passive) {
        this.passive = passive;
    }

    public synchronized boolean isPassive() {
        return this.passive;
    }

    public synchronized String getHost() {
        return this.host;
    }

    public synchronized String getKeyPath() {
        return this.keyPath;
    }

    public synchronized void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public synchronized void setHost(String host) {
        this.host = host;
    }

    public synchronized void setKeyPath(String keyPath) {
        this.keyPath = keyPath;
    }

    public synchronized int getRetries() {
        return this.retries;
    }

    public synchronized void setRetries(int retries) {
        this.retries = retries;
    }

    public synchronized String getPassword() {
        return this.password;
    }

    public synchronized void setPassword(String password) {
        this.password = password;
    }

    public abstract void setSecure(boolean secure);

    public abstract boolean isSecure();

    public abstract void setCompressed(boolean compressed);

    public abstract boolean isCompressed();

    public synchronized String getUsername() {
        return this.username;
    }

    public synchronized void setUsername(String username) {
        this.username = username;
    }

    public synchronized int getTimeout() {
        return this.timeout;
    }

    /**
     * Negative values become 0, for example -5 gives 0 while 45000 is kept as is.
     */
    public synchronized void setTimeout(int timeout) {
        this.timeout = timeout > 0 ? timeout : 0;
    }

    public synchronized void setLimit(int limit) {
        this.limit = limit;
    }

    public synchronized int getLimit() {
        return this.limit;
    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public synchronized boolean isEnabled(boolean b) {
        return this.enabled;
    }

    public synchronized String getStatusText() {
        return this.getStatusMessage();
    }

    public synchronized void updateStatus(String statusMessage) {
        this.setStatusMessage(statusMessage);
    }

    public abstract void setKeepAliveEnabled(boolean keepAliveEnabled);

    public abstract boolean isKeepAliveEnabled();

    public boolean isConnected() {
        return this.connected;
    }

    public void markConnected() {
        this.connected = true;
    }

    public void markDisconnected() {
        this.connected = false;
    }

    public abstract void connect() throws InetException;

    public abstract void setPort(int port);

    public abstract int getPort();

    public abstract void setTracing(boolean tracing);

    public abstract boolean isTracing();

    public abstract int getReplyCode();

    public abstract int getReplyType();

    public abstract void setDataPort(int dataPort);

    public abstract void setSocketType(int socketType);

    public abstract void setSynchronized(boolean value) throws InetException;

    public abstract void disconnect() throws InetException;

    public abstract void login(String username, String password) throws InetException;

    public abstract void reset();

    public abstract boolean isLoggedIn();

    public abstract String readText(String path) throws InetException;

    public abstract String readLink(String path) throws InetException;

    public abstract boolean exists(String path);

    public abstract String uploadStream(InputStream input, String remotePath, boolean append, long offset, long length, boolean resume) throws InetException;

    public abstract void downloadStream(OutputStream output, String remotePath, long offset) throws InetException;

    public abstract InputStream openInput(String remotePath, long offset) throws InetException;

    public abstract OutputStream openOutput(String remotePath, boolean append, long offset) throws InetException;

    public abstract String storeStream(InputStream input, String remotePath) throws InetException;

    public abstract long getSize(String path) throws InetException;

    public abstract Date getModifiedDate(String path) throws InetException;

    public abstract void setModifiedDate(String path, Date date) throws InetException;

    public abstract void setAccessDate(String path, Date date) throws InetException;

    public abstract void makeDirectory(String path) throws InetException;

    public abstract void rename(String from, String to) throws InetException;

    public abstract Vector list(String path) throws InetException;

    public abstract Vector listDetails(String path) throws InetException;

    public abstract String getCurrentDirectory() throws InetException;

    public abstract void changeDirectory(String path) throws InetException;

    public abstract void changeToParent() throws InetException;

    public abstract void removeDirectory(String path) throws InetException;

    public abstract void setPermissions(String path, boolean flag) throws InetException;

    /**
     * Builds one string from the subclass's list result by appending each element's toString
     * followed by the separator in messages[4], so the output ends with a separator and is empty
     * for an empty listing.
     */
    public synchronized String listAsString(String path) throws InetException {
        int count = TypedEvent.count;
        StringBuffer buffer = new StringBuffer();
        Vector entries = this.list(path);
        int i = 0;

        while (i < entries.size()) {
            buffer.append(entries.elementAt(i).toString()).append(messages[4]);

            ++i;
            // When TypedEvent.count is nonzero the loop stops after the first entry.
            if (count != 0) {
                break;
            }
        }

        return buffer.toString();
    }

    public abstract FileEntry getFileInfo(String path) throws InetException;

    public abstract Vector listFiles(String path) throws InetException;

    public abstract Vector search(String path, String pattern) throws InetException;

    public abstract Vector listRoot() throws InetException;

    public abstract String getSystemType() throws InetException;

    public abstract String getServerVersion() throws InetException;

    public abstract int getTransferType();

    public abstract void setTransferType(int type) throws InetException;

    public abstract boolean isBinary();

    public abstract void setDebugOutput(boolean debugOutput);

    public abstract void setSystemType(String systemType) throws InetException;

    public abstract String getServerType();

    public abstract void setPassiveData(boolean passiveData);

    public abstract boolean isAnonymous();

    public abstract int getRetryCount();

    public synchronized int getBufferSize() {
        return this.bufferSize;
    }

    /**
     * Rejects zero and negative sizes with an IllegalArgumentException whose message is the
     * messages[3] prefix followed by the rejected value, for example a prefix then "0".
     */
    public synchronized void setBufferSize(int bufferSize) {
        if (bufferSize <= 0) {
            throw new IllegalArgumentException(messages[3] + bufferSize);
        } else {
            this.bufferSize = bufferSize;
        }
    }

    public synchronized boolean isDebugEnabled() {
        return this.debugEnabled;
    }

    public synchronized void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    public synchronized PrintStream getLogStream() {
        return this.logStream;
    }

    public synchronized void setLogStream(PrintStream logStream) {
        this.logStream = logStream;
    }

    /**
     * Copy-on-write: the clone is changed and then swapped in under the lock, so a notifyListeners
     * pass already walking the old Vector does not see the change.
     */
    public void addListener(Visitor listener) {
        Vector copy = (Vector) this.listeners.clone();
        copy.addElement(listener);
        synchronized (this) {
            this.listeners = copy;
        }
    }

    /**
     * Same copy-and-swap as addListener; removeElement drops only the first equal element, so a
     * listener added twice must be removed twice.
     */
    public void removeListener(Visitor listener) {
        Vector copy = (Vector) this.listeners.clone();
        copy.removeElement(listener);
        synchronized (this) {
            this.listeners = copy;
        }
    }

    /**
     * Returns the live Vector, not a copy, so a caller that changes it changes the registered
     * listeners.
     */
    public synchronized Vector getListeners() {
        return this.listeners;
    }

    public synchronized void setListeners(Vector listeners) {
        this.listeners = listeners;
    }

    public synchronized void setClientIdent(String clientIdent) {
        this.clientIdent = clientIdent;
    }

    public synchronized void setServerIdent(String serverIdent) {
        this.serverIdent = serverIdent;
    }

    /**
     * Double dispatch: the event chooses which listener method to call through dispatch. Reading
     * the field once means a listener swap during the loop does not affect this pass.
     */
    protected synchronized void notifyListeners(TypedEvent typedEvent) {
        int count = TypedEvent.count;
        Vector listenerList = this.listeners;
        Iterator iterator = listenerList.iterator();

        while (iterator.hasNext()) {
            Visitor visitor = (Visitor) iterator.next();
            typedEvent.dispatch(visitor);
            if (count != 0) {
                break;
            }
        }

    }

    /**
     * True once at least one listener is registered, which lets callers skip building events
     * nobody will get.
     */
    protected synchronized boolean hasListeners() {
        return this.listeners.size() > 0;
    }

    /**
     * Uses the configured charset when it is non-empty and UTF-8 otherwise; any failure, such as
     * an unknown charset name, comes back as InetException with the original cause.
     */
    protected synchronized InputStreamReader createReader(InputStream inputStream) throws InetException {
        try {
            return this.charset != null && this.charset.length() > 0 ? new InputStreamReader(inputStream, this.charset) : new InputStreamReader(inputStream, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new InetException(e.getMessage(), e);
        }
    }

    /**
     * Uses the configured charset when it is non-empty and the platform default encoding
     * otherwise; an unknown charset name becomes InetException.
     */
    protected synchronized OutputStreamWriter createWriter(OutputStream outputStream) throws InetException {
        try {
            return this.charset != null && this.charset.length() > 0 ? new OutputStreamWriter(outputStream, this.charset) : new OutputStreamWriter(outputStream);
        } catch (UnsupportedEncodingException e) {
            throw new InetException(e.getMessage(), e);
        }
    }

    /**
     * Prints only when debugging is on and the text is not null or blank. A line starting with the
     * messages[1] prefix is replaced by messages[2] instead of being printed.
     */
    protected synchronized void printDebug(String string) {
        if (this.debugEnabled && string != null && string.trim().length() != 0) {
            if (string.startsWith(messages[1])) {
                this.logStream.println(messages[2]);
                // With TypedEvent.count at 0 the original line is left out; otherwise it is
                // printed after the replacement.
                if (TypedEvent.count == 0) {
                    return;
                }
            }

            this.logStream.println(string);
        }
    }

    /**
     * Wraps the IOException from InputStream.skip in InetException, keeping the cause.
     */
    protected void skipBytes(InputStream inputStream, long l) throws InetException {
        try {
            inputStream.skip(l);
        } catch (IOException e) {
            throw new InetException(e.getMessage(), e);
        }
    }

    /**
     * Changes into path, handles each entry of its listing, and then restores the previous
     * directory before the path itself gets setPermissions with false. Entries are cast to
     * FileEntry, so the subclass's list must return FileEntry elements.
     */
    protected synchronized void applyPermissions(String path) throws InetException {
        int count = TypedEvent.count;
        // Taken before changing directory so that the finally block can return to it.
        String previousDirectory = this.getCurrentDirectory();
        this.changeDirectory(path);

        try {
            // An empty path lists the directory just entered.
            Vector entries = this.list("");
            int i = 0;

            while (i < entries.size()) {
                FileEntry entry = (FileEntry) entries.elementAt(i);
                String name = entry.getName();
                handled:
                {
                    // plain entries are handled directly, directories recursively
                    if (!entry.isDirectory()) {
                        // With TypedEvent.count at 0, a non-directory entry goes to makeDirectory
                        // and then leaves the block, so it skips the setPermissions step below.
                        this.makeDirectory(name);
                        if (count == 0) {
                            break handled;
                        }
                    }

                    // Directory entries named "" or messages[5] are skipped; every other one gets
                    // setPermissions with true.
                    if (!name.equals("") && !name.equals(messages[5])) {
                        this.setPermissions(name, true);
                    }
                }

                ++i;
                if (count != 0) {
                    break;
                }
            }
        } finally {
            // Runs even when listing or handling an entry throws, so the client never stays inside
            // path after this method.
            this.changeDirectory(previousDirectory);
        }

        // Uses the same exclusions as for entries, so an empty path or the messages[5] name never
        // gets setPermissions.
        if (!path.equals("") && !path.equals(messages[5])) {
            this.setPermissions(path, false);
        }

    }

    public String getStatusMessage() {
        return this.statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public String getCharset() {
        return this.charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public String getIdentity() {
        return this.identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setProxy(String proxyHost, String proxyUser) {
        this.proxyHost = proxyHost;
        this.proxyUser = proxyUser;
    }

    public String getProxyHost() {
        return this.proxyHost;
    }

    public String getProxyUser() {
        return this.proxyUser;
    }

    public String getSocksHost() {
        return this.socksHost;
    }

    public int getSocksPort() {
        return this.socksPort;
    }

    public String getDirectory() {
        return this.directory;
    }

    public void setSocks(String socksHost, int socksPort) {
        this.socksHost = socksHost;
        this.socksPort = socksPort;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    /**
     * Restores only the proxy, the SOCKS host and port (back to 1080) and the directory; every
     * other setting is kept.
     */
    public void resetDefaults() {
        this.setProxy(null, null);
        this.setSocks((String) null, defaultProxyPort);
        this.setDirectory(defaultDirectory);
    }

    public abstract void resetSession() throws InetException;

    public abstract void setReadTimeout(int readTimeout);

    public abstract void setWriteTimeout(int writeTimeout);

    /**
     * A one-character input has its only char XORed with 75, while longer input is returned
     * unchanged, ready for decodeString.
     */
    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 75);
        }

        return chars;
    }

    /**
     * XORs each char in place with a key picked by position modulo 5, so positions 0, 5 and 10 use
     * 89 and position 7 (7 % 5 = 2) uses 116. The array passed in is changed. Interning makes
     * equal decoded strings share one instance.
     */
    private static String decodeString(char[] chars) {
        int length = chars.length;
        char[] result = chars;

        for (int i = 0; length > i; i++) {
            chars = result;
            int index = i;
            char current = result[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 116;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 75;
            }

            chars[index] = (char) (current ^ key);
        }

        return (new String(result)).intern();
    }
}
