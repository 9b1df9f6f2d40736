/*
 * Holds the settings and state shared by file transfer clients, and declares the protocol
 * operations that each concrete client must supply. The settings include host, port, credentials,
 * proxy and target endpoint, timeouts, buffer size, encoding, and the flags for passive mode,
 * resume, SSL and abort. A few concrete helpers are built only from the abstract operations, so
 * their behavior depends on the subclass: listFilesAsText calls listFiles, and refreshDirectory
 * calls getCurrentDirectory, changeDirectory, listFiles, deleteFile and setFileReadOnly. Listeners
 * live in a Vector that addListener and removeListener replace with a modified copy, and
 * notifyListeners hands each event to every listener. Many accessors lock the instance, while the
 * abort flag is volatile so abort() needs no lock.
 */
package com.elrorio.inet;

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

public abstract class AbstractTransferClient {

    /**
     * Starting value of timeout; setTimeout later stores any non-positive value as 0 rather than
     * rejecting it.
     */
    protected static final int defaultTimeout = 30000;    
    protected static final boolean verbose = false; 
    protected static final int replyCodeOpen = 21;
    protected static final int replyCodeClose = 22;  
    /**
     * Starting value of bufferSize; setBufferSize throws for zero or negative sizes, so bufferSize
     * stays positive unless a subclass writes the field directly.
     */
    private static final int defaultBufferSize = 8192;
    private static final int unsetValue = -1;
    /**
     * Holds MessageListener2 instances. addListener and removeListener never change this Vector in
     * place; they swap in a changed copy.
     */
    private Vector listeners; 
    protected FileTransferClient3 proxy; 
    protected int timeout; 
    protected boolean passiveMode; 
    protected boolean autoResume; 
    protected int lastReplyCode; 
    protected int bufferSize; 
    protected String host; 
    protected String remoteDirectory; 
    protected int port; 
    protected String localPath; 
    protected String serverBanner;
    protected String password;
    protected String proxyUser;
    /**
     * Written by abort() and clearAbort() without locking; volatile makes the new value visible to
     * a thread that is reading isAborted() during a transfer.
     */
    protected volatile boolean aborted; 
    protected String proxyHost;
    protected String proxyPassword;
    protected boolean debug;
    protected PrintStream logStream;
    protected boolean secure;
    protected String encoding;
    protected String lastMessage;              
    protected boolean useSsl;
    /**
     * Starting value of targetPort, and the port that reset() restores.
     */
    private static final int defaultTargetPort = 1080;
    /**
     * Computed once at class load; it is the starting and reset value of dateFormat.
     */
    private static final String defaultDateFormat = decryptString(toCharArrayXor(""));
    protected String clientHost;
    protected String clientName;
    protected String targetHost;
    protected int targetPort;
    protected String dateFormat;
    private boolean connected; 
    private boolean loggedIn; 
    private TimeZone timeZone;
    /**
     * Table decoded once at class load. Entry 0 is a directory name that refreshDirectory skips, 1
     * prefixes the buffer size error, 2 is the time zone ID, 3 follows each listing line, 4 is the
     * replacement debug line and 5 is the debug prefix that triggers it.
     */
    static private final String[] strings = {decryptString(toCharArrayXor("")),decryptString(toCharArrayXor("")),decryptString(toCharArrayXor("")),decryptString(toCharArrayXor("")),decryptString(toCharArrayXor("")),decryptString(toCharArrayXor(""))};

    /**
     * Creates a new instance with default settings.
     */
    public AbstractTransferClient() {
        listeners = new Vector();
        proxy = null;
        timeout = defaultTimeout;
        passiveMode = false;
        autoResume = true;
        lastReplyCode = -1;
        bufferSize = defaultBufferSize;
        host = null;
        remoteDirectory = null;
        port = 0;
        localPath = null;
        serverBanner = null;
        password = null;
        proxyUser = null;
        aborted = false;
        proxyHost = null;
        proxyPassword = null;
        debug = false;
        // Debug output goes to standard output until setLogStream replaces it; printDebug writes
        // nothing while debug is false.
        logStream = System.out;
        secure = false;
        encoding = null;
        lastMessage = null;
        useSsl = false;
        clientHost = null;
        clientName = null;
        targetHost = null;
        targetPort = defaultTargetPort;
        dateFormat = defaultDateFormat;
        connected = false;
        loggedIn = false;
        // TimeZone.getTimeZone returns GMT for an ID it does not recognize, so timeZone is never
        // null after construction. setTimeZone can still store null.
        timeZone = TimeZone.getTimeZone(strings[2]);
    }

    /**
     * Rejects null with NullPointerException, so once a proxy is set this method cannot clear it;
     * only the constructor leaves proxy null.
     */
    public synchronized void setProxy(FileTransferClient3 proxy) {
        if (proxy == null) {
            throw new NullPointerException();
        }
        this.proxy = proxy;
    }

    /**
     * Sets the <code>TimeZone</code> for this client.
     *
     * @param tz the new <code>TimeZone</code>
     */
    public synchronized void setTimeZone(TimeZone tz) {
        timeZone = tz;
    }

    /**
     * Returns the <code>TimeZone</code> for this client.
     *
     * @return the <code>TimeZone</code> for this client
     */
    public synchronized TimeZone getTimeZone() {
        return timeZone;
    }

    /**
     * Sets the logged in status.
     * @param loggedIn the new logged in status
     */
    public synchronized void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    /**
     * Returns the logged in status.
     * @return true if marked as logged in, false otherwise.
     */
    public synchronized boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Returns the connected status.
     * @return true if marked as connected, false otherwise.
     */
    public synchronized boolean isConnected() {
        return connected;
    }

    /**
     * Sets the connected status.
     * @param connected the new connected status
     */
    public synchronized void setConnected(boolean connected) {
        this.connected = connected;
    }

    /**
     * Sets the flag indicating whether or use an SSL connection for secure
     * file transfers.
     *
     * @param useSsl the new flag indicating whether or use an SSL connection
     * for secure file transfers.
     */
    public synchronized void setUseSsl(boolean useSsl) {
        this.useSsl = useSsl;
    }

    /**
     * Returns the flag indicating if we should use an SSL connection for
     * secure file transfers.
     *
     * @return the flag indicating if we should use an SSL connection for
     * secure file transfers.
     */
    public synchronized boolean isUseSsl() {
        return useSsl;
    }

    /**
     * Retrieves the target host for the connection.
     * @return The host to connect to.
     */
    public synchronized String getHost() {
        return host;
    }

    /**
     * Returns the password used, by the client, to connect to the target
     * host.
     * @return the client's password.
     */
    public synchronized String getPassword() {
        return password;
    }

    public synchronized void setSecure(boolean sec) {
        secure = sec;
    }

    /**
     * set the host we wish to connect to;
     * @param str String
     */
    public synchronized void setHost(String str) {
        host = str;
    }

    /**
     * Sets the password to use by the client, to connect to the target
     * host.
     * @param str String
     */
    public synchronized void setPassword(String str) {
        password = str;
    }

    /**
     * get the port we wish to connect to;
     * @return int
     */
    public synchronized int getPort() {
        return port;
    }

    /**
     * set the port we wish to connect to;
     * @param port int
     */
    public synchronized void setPort(int port) {
        this.port = port;
    }

    /**
     * get the local path used by the client;
     * @return String
     */
    public synchronized String getLocalPath() {
        return localPath;
    }

    /**
     * set the path used by the client;
     * @param str String
     */
    public synchronized void setLocalPath(String str) {
        localPath = str;
    }

    /**
     * get the banner provided by the server.
     * @return String
     */
    public synchronized String getServerBanner() {
        return serverBanner;
    }

    /**
     * store the banner provided by the server.
     * @param str String
     */
    public synchronized void setServerBanner(String str) {
        serverBanner = str;
    }

    /**
     * get the timeout for a control connection with the server.
     * @return int
     */
    public synchronized int getTimeout() {
        return timeout;
    }

    /**
     * set the timeout for a control connection with the server. Values that
     * are not positive are stored as 0.
     * @param timeout int
     */
    public synchronized void setTimeout(int timeout) {
        this.timeout = timeout > 0 ? timeout : 0;
    }

    /**
     * set the last reply code received from the server
     * @param code int
     */
    public synchronized void setLastReplyCode(int code) {
        lastReplyCode = code;
    }

    /**
     * return the last reply code received from the server
     *
     * @return int code;
     */
    public synchronized int getLastReplyCode() {
        return lastReplyCode;
    }

    public synchronized void setPassiveMode(boolean b) {
        passiveMode = b;
    }

    public synchronized boolean isPassiveMode() {
        return passiveMode;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    /**
     * getMessage and setMessage go through the lastMessage accessors, so both pairs of names read
     * and write the same field.
     */
    public synchronized String getMessage() {
        return getLastMessage();
    }

    public synchronized void setMessage(String str) {
        setLastMessage(str);
    }

    public abstract void setBinaryMode(boolean binary);

    public abstract boolean isBinaryMode();

    public abstract void setAsciiMode(boolean ascii);

    public abstract boolean isAsciiMode();

    public abstract void setAutoRetry(boolean retry);

    public abstract boolean isSecureData();

    public boolean isAborted() {
        return aborted;
    }

    /**
     * Sets the aborted flag.
     */
    public void abort() {
        // Only sets the flag; nothing in this class stops a transfer, so any effect depends on
        // code that reads isAborted().
        aborted = true;
    }

    /**
     * Must be called before reusing the client after abort(), because the flag otherwise stays
     * set.
     */
    public void clearAbort() {
        aborted = false;
    }

    public abstract void connect() throws NetworkException;

    public abstract void setMode(int i);

    public abstract int getStatus();

    public abstract void setRestartable(boolean b);

    public abstract boolean isAuthenticated();

    public abstract int getReplyType();

    public abstract int getTransferCount();

    public abstract void setRetryCount(int i);

    public abstract void setDataType(int i);

    public abstract void setRecursive(boolean b) throws NetworkException;

    public abstract void disconnect() throws NetworkException;

    public abstract void rename(String string, String string1)
            throws NetworkException;

    public abstract void quit();

    public abstract boolean isOpen();

    public abstract String readFile(String path) throws NetworkException;

    public abstract String readLink(String string) throws NetworkException;


    public abstract boolean isDirectory(String path);

    public abstract String uploadStream(InputStream inputStream, String str, boolean b, long c, long d, boolean e)
            throws NetworkException;

    public abstract void downloadStream(OutputStream outputStream, String fileName, long restartPos)
            throws NetworkException;

    public abstract InputStream openInputStream(String path, long restartPos)
            throws NetworkException;

    public abstract OutputStream openOutputStream(String path, boolean append, long restartPos) throws NetworkException;

    public abstract String sendStream(InputStream inputStream, String str)
            throws NetworkException;

    public abstract long getFileSize(String str) throws NetworkException;

    public abstract Date getModifiedDate(String string) throws NetworkException;

    public abstract void setModifiedDate(String string, Date date)
            throws NetworkException;

    public abstract void setCreatedDate(String string, Date date)
            throws NetworkException;

    public abstract void deleteFile(String string) throws NetworkException;

    public abstract void copyFile(String string, String string1)
            throws NetworkException;

    public abstract Vector listFiles(String string) throws NetworkException;

    public abstract Vector listDirectories(String string)
            throws NetworkException;

    public abstract String getCurrentDirectory() throws NetworkException;


    public abstract void changeDirectory(String currentDir)
            throws NetworkException;


    public abstract void goUp() throws NetworkException;


    public abstract void makeDirectory(String dir) throws NetworkException;


    public abstract void setFileReadOnly(String str, boolean readOnly)
            throws NetworkException;

    public synchronized String listFilesAsText(String path)
            throws NetworkException {
        // Calls the subclass's listFiles and writes each element's toString followed by the
        // separator in strings[3]. For two entries a and b the result is a, separator, b,
        // separator, with a trailing separator. An empty listing gives an empty string.
        StringBuffer buf = new StringBuffer();
        Vector files = listFiles(path);
        for (int i = 0; i < files.size(); i++) {
            buf.append(files.elementAt(i).toString())
                    .append(strings[3]);
        }
        return buf.toString();
    }

    public abstract RemoteFile getFileInfo(String path) throws NetworkException;

    public abstract Vector listDetails(String str) throws NetworkException;

    public abstract Vector listFilesFiltered(String string, String string1)
            throws NetworkException;

    public abstract Vector listSites() throws NetworkException;


    public abstract String getSystemType() throws NetworkException;


    public abstract String getServerVersion() throws NetworkException;

    public abstract int getRetries();

    public abstract void setRetries(int i) throws NetworkException;

    public abstract boolean isEncrypted();

    public abstract void setKeepAlive(boolean secure);


    public abstract void changeRoot(String dir) throws NetworkException;


    public abstract String getHomeDirectory();

    public abstract void setAutoFlush(boolean b);

    public abstract boolean isAutoFlush();

    public abstract int getBlockSize();

    public synchronized int getBufferSize() {
        return bufferSize;
    }

    public synchronized void setBufferSize(int bufferSz) {
        // For example, a value of -5 throws IllegalArgumentException whose message is strings[1]
        // followed by -5, and bufferSize keeps its old value.
        if (bufferSz <= 0) {
            throw new IllegalArgumentException(strings[1] + bufferSz);
        }
        bufferSize = bufferSz;
    }

    public synchronized boolean isDebug() {
        return debug;
    }

    public synchronized void setDebug(boolean debug) {
        this.debug = debug;
    }

    public synchronized PrintStream getLogStream() {
        return logStream;
    }

    public synchronized void setLogStream(PrintStream logStream) {
        this.logStream = logStream;
    }

    public void addListener(MessageListener2 listener) {
        // The copy is taken outside the lock, and only the reference swap is locked. An iterator
        // already walking the old Vector keeps seeing the old contents. Adding the same listener
        // twice stores it twice, so it then receives every event twice.
        Vector newListeners = (Vector) listeners.clone();
        newListeners.addElement(listener);

        synchronized (this) {
            listeners = newListeners;
        }
    }

    public void removeListener(MessageListener2 listener) {
        Vector newListeners = (Vector) listeners.clone();
        // removeElement drops only the first matching entry. If the listener is absent, the copy
        // is identical and the swap has no visible effect.
        newListeners.removeElement(listener);

        synchronized (this) {
            listeners = newListeners;
        }
    }

    /**
     * Returns the live Vector rather than a copy. Likewise, setListeners installs the caller's
     * Vector itself, so later in-place changes to it are seen by notifyListeners.
     */
    public synchronized Vector getListeners() {
        return listeners;
    }

    public synchronized void setListeners(Vector listeners) {
        this.listeners = listeners;
    }

    public synchronized void setProxyHost(String hostName) {
        proxyHost = hostName;
    }

    public synchronized void setProxyPassword(String proxyPassword) {
        this.proxyPassword = proxyPassword;
    }

    protected synchronized void notifyListeners(BaseEvent event) {
        // Visits listeners in the order they were added and calls the event's dispatch with each
        // one. The instance lock is held throughout, so other threads' synchronized calls, and the
        // reference swap in addListener and removeListener, wait until every listener has run.
        for (Iterator i = listeners.iterator(); i.hasNext(); ) {
            MessageListener2 listener = (MessageListener2) i.next();
            event.dispatch(listener);
        }
    }

    protected synchronized boolean hasListeners() {
        return listeners.size() > 0;
    }


    protected synchronized InputStreamReader createReader(InputStream in)
            throws NetworkException {
        try {
            // A non-empty encoding name is used as given; a null or empty encoding falls back to
            // UTF-8. An unknown name, or any other failure while building the reader, is rethrown
            // as NetworkException with the original as its cause.
            return (encoding != null && encoding.length() > 0) ? new InputStreamReader(in, encoding) : new InputStreamReader(in, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new NetworkException(e.getMessage(), e);
        }
    }


    protected synchronized OutputStreamWriter createWriter(OutputStream out)
            throws NetworkException {
        try {
            // Without an encoding, the writer uses the JVM's default charset, not the UTF-8 that
            // createReader falls back to. So reading and writing can disagree unless encoding is
            // set.
            return (encoding != null && encoding.length() > 0) ? new OutputStreamWriter(out, encoding) : new OutputStreamWriter(out);
        } catch (UnsupportedEncodingException e) {
            throw new NetworkException(e.getMessage(), e);
        }
    }

    protected synchronized void printDebug(String msg) {
        // Nothing is written when debug is off, msg is null, or msg is empty or only whitespace.
        // The prefix test runs on the untrimmed msg, so leading spaces keep a message from
        // matching strings[5].
        if (debug && msg != null && msg.trim().length() != 0) {
            // Messages with this prefix are logged as a replacement line instead of verbatim.
            if (msg.startsWith(strings[5])) {
                logStream.println(strings[4]);
                return;
            }

            logStream.println(msg);
        }
    }

    protected void skipBytes(InputStream in, long count) throws NetworkException {
        try {
            // Wraps IOException in NetworkException with the original as its cause. The number of
            // bytes that skip reports is discarded.
            in.skip(count);
        } catch (IOException e) {
            throw new NetworkException(e.getMessage(), e);
        }
    }

    protected synchronized void refreshDirectory(String path)
            throws NetworkException {
        // Saves the current directory first so the finally block can return to it, even when a
        // listing, delete or read-only change throws partway through.
        String cwd = getCurrentDirectory();
        changeDirectory(path);
        try {
            // An empty path lists the directory just entered. Each element is cast to RemoteFile,
            // so the subclass's listFiles must return RemoteFile objects here, or a
            // ClassCastException is thrown.
            Vector vec = listFiles("");
            for (int i = 0; i < vec.size(); i++) {
                RemoteFile file = (RemoteFile) vec.elementAt(i);
                String name = file.getName();
                // Plain files are deleted. Subdirectories are marked read-only, except those named
                // "" or strings[0]. For example, entries x.txt and sub give deleteFile(x.txt) and
                // setFileReadOnly(sub, true).
                if (!file.isDirectory()) {
                    deleteFile(name);
                } else if (!name.equals("") && !name.equals(strings[0])) {
                    setFileReadOnly(name, true);
                }
            }
        } finally {
            changeDirectory(cwd);
        }
        // Runs only after returning to the saved directory, so path is resolved from there, as it
        // was in changeDirectory(path). Then the directory itself is made writable unless it is ""
        // or strings[0].
        if (!path.equals("") && !path.equals(strings[0])) {
            setFileReadOnly(path, false);
        }
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getEncoding() {
        return encoding;
    }


    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public String getRemoteDirectory() {
        return remoteDirectory;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }

    public void setClientIdentity(String clientHost, String clientName) {
        this.clientHost = clientHost;
        this.clientName = clientName;
    }

    public abstract void close() throws NetworkException;

    public abstract void setReadTimeout(int rTimeout);

    public abstract void setWriteTimeout(int rTimeout);

    public String getClientHost() {
        return clientHost;
    }

    public String getClientName() {
        return clientName;
    }

    public String getTargetHost() {
        return targetHost;
    }

    public int getTargetPort() {
        return targetPort;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public void setTarget(String targetHost, int targetPort) {
        this.targetHost = targetHost;
        this.targetPort = targetPort;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    /**
     * Restores only client identity, target endpoint and date format to their constructor values.
     * Host, port, credentials, timeouts, listeners and flags are left as they are.
     */
    public void reset() {
        setClientIdentity(null, null);
        setTarget((String) null, defaultTargetPort);
        setDateFormat(defaultDateFormat);
    }

    private static char[] toCharArrayXor(String s) {
  		// Arrays shorter than two characters have their first character XORed with a fixed
  		// character before decryptString runs; longer arrays pass through unchanged.
  		char[] ac = s.toCharArray();
  		if(ac.length < 2) ac[0] ^= '<';
  		return ac;
  	}
  
  	// Decodes an obfuscated string literal with a repeating five-value XOR key.
  	private static String decryptString(char[] ac) {
  		int i = 0;
  		for(i = 0; i < ac.length; i ++) {
  			// The key value depends on index mod 5. For example, index 7 gives 7 % 5 = 2 and uses
  			// the third value, and index 10 wraps back to the first. The array is changed in
  			// place, and intern() makes equal results share one String instance.
  			ac[i] ^=         (i%5==0)?22:
			  (i%5==1)?35:
			  (i%5==2)?117:
			  (i%5==3)?105:
			  60;
  		}
  		return new String(ac).intern();
  	}
}
