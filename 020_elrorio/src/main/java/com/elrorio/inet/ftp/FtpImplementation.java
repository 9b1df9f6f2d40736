package com.elrorio.inet.ftp;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

public abstract class FtpImplementation {
    protected static final int DEFAULT_TIMEOUT = 30000; //30 seconds
    protected static final boolean DEFAULT_KEEPALIVE = false;
    protected static final int DEFAULT_FTP_PORT = 21;
    protected static final int DEFAULT_SFTP_PORT = 22;
    private static final int DEFAULT_BLOCK_SIZE = 8 * 1024; //8K
    private static final int DEFAULT_LINGER = -1;

    private Vector listeners = new Vector();
    protected Ftp ftp = null;

    //properties
    protected int timeout = DEFAULT_TIMEOUT;
    protected boolean keepAlive = DEFAULT_KEEPALIVE;
    protected boolean tcpNoDelay = true;
    protected int linger = DEFAULT_LINGER;
    protected int blockSize = DEFAULT_BLOCK_SIZE;
    protected String host = null;

    /**
     * String specifying the port.
     */
    protected String portAddress = null;
    protected int port = 0;
    protected String user = null;
    protected String password = null;

    /**
     * Username used to authenticate with the proxy server.
     */
    protected String proxyUsername = null;

    /**
     * Password used to authenticate with the proxy server.
     */
    protected String proxyPassword = null;

    /**
     * Hostname or IP address of the proxy server.
     */
    protected String proxyHostname = null;

    /**
     * The listening port of the proxy server.
     */
    protected int proxyPort = DEFAULT_PROXY_PORT;

    /**
     * The type of proxy that should be used.
     */
    protected String proxyType;

    /**
     * A custom authentication "account" which some servers may request.
     */
    protected String account = null;
    protected String encoding = null;
    protected volatile boolean interrupted = false;

    protected String targetFile = null;

    protected String targetPath = null;

    //debugging simple logging
    protected boolean debug = false;
    protected PrintStream debugStream = System.out;

    //smart mode
    protected boolean autoMode = false;

    /**
     * @field encodingWire The encoding used for writing to and reading from the ftp control
     *  connection.  When null or empty, reading uses UTF-8 and writing uses the
     *  platform default encoding. */
    protected String encodingWire = null;

    /**
     * @field encodingDisk The encoding used for disk operations. */
    protected String encodingDisk = null;

    //flag to indicate when IPv6 detection is enabled - defaults to false.
    protected boolean autoDetectIpv6 = false;

    private static final int DEFAULT_PROXY_PORT = 1080;

    private static final String defaultProxyType;
    private boolean preserveUploadTimestamp;
    private boolean preserveDownloadTimestamp;
    private TimeZone timeZone;

    public FtpImplementation() {
        super();
        proxyType = lookupStrings[0];
        preserveUploadTimestamp = false;
        preserveDownloadTimestamp = false;
        timeZone = TimeZone.getTimeZone(lookupStrings[5]);
    }

    public synchronized void setFtp(Ftp ftp) {
        if (ftp == null) {
            throw new NullPointerException();
        }

        this.ftp = ftp;
    }

    public synchronized void setTimezone(TimeZone timezone) {
        timeZone = timezone;
    }


    public synchronized TimeZone getTimeZone() {
        return timeZone;
    }


    public synchronized void setPreserveDownloadTimestamp(boolean preserveTime) {
        preserveDownloadTimestamp = preserveTime;
    }


    public synchronized boolean getPreserveDownloadTimestamp() {
        return preserveDownloadTimestamp;
    }

    public synchronized boolean getPreserveUploadTimestamp() {
        return preserveUploadTimestamp;
    }

    public synchronized void setPreserveUploadTimestamp(boolean preserveTime) {
        preserveUploadTimestamp = preserveTime;
    }

    public synchronized void setAutoDetectIpv6(boolean autoDetectionFlag) {
        autoDetectIpv6 = autoDetectionFlag;
    }

    public synchronized boolean getAutoDetectIpv6() {
        return autoDetectIpv6;
    }

    public synchronized String getHost() {
        return host;
    }

    public synchronized String getAccount() {
        return account;
    }

    public synchronized void setAuto(boolean auto) {
        autoMode = auto;
    }

    public synchronized void setHost(String host) {
        this.host = host;
    }

    public synchronized void setAccount(String account) {
        this.account = account;
    }

    public synchronized int getPort() {
        return port;
    }

    public synchronized void setPort(int port) {
        this.port = port;
    }

    public synchronized String getUser() {
        return user;
    }

    public synchronized void setUser(String user) {
        this.user = user;
    }

    public abstract void setUseEPSV(boolean ipv6Preferred);

    public abstract boolean getUseEPSV();

    public abstract void setUseEPRT(boolean useEPRT);

    public abstract boolean getUseEPRT();

    public synchronized String getPassword() {
        return password;
    }

    public synchronized void setPassword(String password) {
        this.password = password;
    }

    public synchronized int getTimeout() {
        return timeout;
    }

    public synchronized void setTimeout(int milliseconds) {
        timeout = milliseconds > 0 ? milliseconds : 0;
    }

    public synchronized void setLinger(int seconds) {
        linger = seconds;
    }

    public synchronized int getLinger() {
        return linger;
    }

    public synchronized void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public synchronized boolean getKeepAlive() {
        return keepAlive;
    }

    public boolean getTcpNoDelay() {
        return tcpNoDelay;
    }

    public void setTcpNoDelay(boolean tcp) {
        tcpNoDelay = tcp;
    }

    public synchronized String getEncoding() {
        return getDiskEncoding();
    }


    /**
     * Sets the disk encoding.
     *
     * @param encoding A String that dictates the encoding to use.
     */
    public synchronized void setEncoding(String encoding) {
        setDiskEncoding(encoding);
    }


    public abstract void setErrorOnSizeCommand(boolean raiseException);

    public abstract boolean getErrorOnSizeCommand();

    public boolean interrupted() {
        return interrupted;
    }

    public void interrupt() {
        interrupted = true;
    }

    public void reset() {
        interrupted = false;
    }

    public abstract void connect() throws FtpException;

    public abstract void setDataPort(int port);

    public abstract int getDataPort();

    public abstract void setConnectBeforeCommand(boolean flag);

    public abstract boolean getConnectBeforeCommand();

    public abstract int getDataPortStart();

    public abstract int getDataPortEnd();

    public abstract void setDataPortStart(int start);

    public abstract void setDataPortEnd(int end);

    public abstract void connect(boolean channelPerAction) throws FtpException;

    public abstract void login() throws FtpException;

    public abstract void changePassword(String oldPassword, String newPassword) throws FtpException;

    public abstract void disconnect();

    public abstract boolean isConnected();

    public abstract String issueCommand(String command) throws FtpException;

    public abstract String issueCommandCheck(String command) throws FtpException;

    public abstract boolean isFeatureSupported(String name);

    public abstract String upload(InputStream inStream, String path, boolean append, long id, long port, boolean closeInputStream) throws FtpException;

    public abstract void download(OutputStream outStream, String path, long id) throws FtpException;

    public abstract InputStream getInputStream(String id, long offset) throws FtpException;

    public abstract OutputStream getOutputStream(String id, boolean append, long offset) throws FtpException;

    public abstract String uploadUnique(InputStream inStream, String dirId) throws FtpException;

    public abstract long getFileSize(String path) throws FtpException;

    public abstract Date getFileTimeStamp(String path) throws FtpException;

    public abstract void setFileCreationTime(String filePathName, Date creationTimestamp) throws FtpException;

    public abstract void setFileModificationTime(String filePathName, Date modificationTimestamp) throws FtpException;

    public abstract void deleteFile(String path) throws FtpException;

    public abstract void renameFile(String oldId, String newId) throws FtpException;

    public abstract Vector getDirListing(String dirId) throws FtpException;

    public abstract Vector getNameListing(String dir) throws FtpException;

    public abstract String getDir() throws FtpException;

    public abstract void setDir(String path) throws FtpException;

    public abstract void dirUp() throws FtpException;

    public abstract void makeDir(String path) throws FtpException;

    public abstract void deleteDir(String path, boolean recursive) throws FtpException;

    public synchronized String getDirListingAsString(String path) throws FtpException {

        StringBuffer sb = new StringBuffer();
        Vector listing = getDirListing(path);

        for (int i = 0; i < listing.size(); i++) {
            sb.append(listing.elementAt(i).toString()).append(lookupStrings[1]);
        }
        return sb.toString();
    }

    public abstract FtpFile getMachineFileListing(String path) throws FtpException;

    public abstract Vector getMachineDirListing(String path) throws FtpException;

    public abstract Vector getMachineDirListing(String dirId, String options) throws FtpException;

    public abstract Vector getFeatures() throws FtpException;

    public abstract String getSystemType() throws FtpException;

    public abstract String noop() throws FtpException;

    public abstract int getTransferMode();

    public abstract void setTransferMode(int value) throws FtpException;

    public abstract boolean isPassive();

    public abstract void setPassive(boolean passive);

    public abstract void setNATAddress(String address) throws FtpException;

    public abstract String getNATAddress();

    public abstract void setCompression(boolean enabled);

    public abstract boolean getCompression();

    public abstract int getResponseCode();

    public synchronized int getBlockTransferSize() {
        return blockSize;
    }

    public synchronized void setBlockTransferSize(int size) {
        if (size <= 0) {
            throw new IllegalArgumentException(lookupStrings[7] + size);
        }

        blockSize = size;
    }

    public synchronized boolean getDebug() {
        return debug;
    }

    public synchronized void setDebug(boolean debug) {
        this.debug = debug;
    }

    public synchronized PrintStream getDebugStream() {
        return debugStream;
    }

    public synchronized void setDebugStream(PrintStream ps) {
        debugStream = ps;
    }

    public void addListener(FtpListener listener) {
        Vector newListeners = (Vector) listeners.clone();

        newListeners.addElement(listener);

        synchronized (this) {
            listeners = newListeners;
        }
    }

    public void removeListener(FtpListener listener) {
        Vector newListeners = (Vector) listeners.clone();

        newListeners.removeElement(listener);

        synchronized (this) {
            listeners = newListeners;
        }
    }

    public synchronized Vector getListeners() {
        return listeners;
    }

    public synchronized void setListeners(Vector listeners) {
        this.listeners = listeners;
    }

    public synchronized void setTargetFile(String filename) {
        targetFile = filename;
    }

    public synchronized void setTargetPath(String path) {
        targetPath = path;
    }

    protected synchronized void fireEvent(FtpEvent e) {
        for (Object listener : listeners) {
            e.accept((FtpListener) listener);
        }
    }

    protected synchronized boolean hasListeners() {
        int size = listeners.size();

        return size > 0;
    }

    /**
     * Create a reader based on the passed stream and the wire encoding;
     * UTF-8 is used when no wire encoding is set.
     */
    protected synchronized InputStreamReader getInputStreamReader(InputStream inStream) throws FtpException {
        InputStreamReader isr;
        try {
            isr = encodingWire == null || encodingWire.length() <= 0 ? new InputStreamReader(inStream, StandardCharsets.UTF_8) : new InputStreamReader(inStream, encodingWire);
        } catch (Exception ex) {
            throw new FtpException(ex.getMessage(), ex);
        }
        return isr;
    }

    /**
     * Create a writer based on the passed stream and the wire encoding;
     * the platform default encoding is used when no wire encoding is set.
     */
    protected synchronized OutputStreamWriter getOutputStreamWriter(OutputStream outStream) throws FtpException {
        OutputStreamWriter osw;
        try {
            osw = encodingWire == null || encodingWire.length() <= 0 ? new OutputStreamWriter(outStream) : new OutputStreamWriter(outStream, encodingWire);
        } catch (UnsupportedEncodingException uee) {
            throw new FtpException(uee.getMessage(), uee);
        }
        return osw;
    }

    /**
     * Helper method for logging information.
     */
    protected synchronized void debugPrint(String msg) {
        if (!debug) {
            return;
        }

        String trimmed;
        if (msg != null) {
            trimmed = msg.trim();
        } else {
            return;
        }

        int msgSize = trimmed.length();
        if (msgSize == 0) {
            return;
        } // don't print blank lines

        // matching lines are replaced by a fixed line instead of being printed
        boolean useReplacement = msg.startsWith(lookupStrings[4]);

        if (useReplacement) {
            debugStream.println(lookupStrings[6]);
        } else {
            debugStream.println(msg);
        }
    }

    protected void skip(InputStream in, long n) throws FtpException {
        try {
            in.skip(n);
        } catch (IOException ioe) {
            throw new FtpException(ioe.getMessage(), ioe);
        }
    }

    // Deletes the contents of a directory, then the directory itself.
    protected synchronized void deleteDirRecursive(String path) throws FtpException {
        String originalDir = getDir();
        setDir(path);
        Vector listing;

        try {
            listing = getDirListing("");

            for (int i = 0; i < listing.size(); i++) {
                FtpFile fl = (FtpFile) listing.elementAt(i);
                String name = fl.getFilename();
                boolean isDir = fl.isDirectory();

                if (!isDir) {
                    deleteFile(name);
                } else if (!name.equals("") && !name.equals(lookupStrings[8])) {
                    deleteDir(name, true);
                }
            }
        } finally {
            setDir(originalDir);
        }

        if (path.equals("")) {
            return;
        }

        boolean skipSelf = path.equals(lookupStrings[2]);

        if (!skipSelf) {
            deleteDir(path, false);
        }
    }

    /**
     * @return String disk encoding, defaults to null.
     */
    public String getDiskEncoding() {
        return encodingDisk;
    }

    public void setDiskEncoding(String encodingDisk) {
        this.encodingDisk = encodingDisk;
    }

    /**
     * This property controls the encoding used for string reads and writes to the control connection <i>(wire)</i>.
     * When not null, this value will be passed to the Reader/Writer for reading/writing from the underlying
     * connection.<br><br>
     *
     * @return String wire encoding, defaults to null.
     */
    public String getWireEncoding() {
        return encodingWire;
    }

    public void setWireEncoding(String encodingWire) {
        this.encodingWire = encodingWire;
    }


    /**
     * Gets a string specifying the port.
     *
     * @return String port address.
     */
    public String getPortAddress() {
        return portAddress;
    }

    /**
     * Sets a string specifying the port.
     *
     * @param port A String dictating the port address.
     */
    public void setPortAddress(String port) {
        portAddress = port;
    }

    public void setProxyAuthentication(String username, String password) {
        this.proxyUsername = username;
        this.proxyPassword = password;
    }

    public String getProxyUsername() {
        return proxyUsername;
    }

    public String getProxyPassword() {
        return proxyPassword;
    }

    public String getProxyHostname() {
        return proxyHostname;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    public String getProxyType() {
        return proxyType;
    }

    public void setProxyHost(String host, int port) {
        this.proxyHostname = host;
        this.proxyPort = port;
    }

    public void setProxyType(String type) {
        this.proxyType = type;
    }

    public void clearProxySettings() {
        setProxyAuthentication(null, null);
        setProxyHost(null, DEFAULT_PROXY_PORT);
        setProxyType(defaultProxyType);
    }

    public abstract void readResponse() throws FtpException;

    public abstract void setSendBufferSize(int size);

    public abstract void setReceiveBufferSize(int size);

    static {
        String[] strings = new String[9];
        int index = 0;
        String str = "";
        int strSize = "".length();
        char format = '\u0006';
        int sub = -1;
        decode:
        while (true) {
            int from = 7;
            sub++;
            String chunk = str.substring(sub, sub + format);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int charNum = 0;

                while (true) {
                    if (chars.length <= charNum) {
                        String decoded = (new String(chars)).intern();
                        switch (stage) {
                            case 0:
                                strings[index++] = decoded;
                                if ((sub += format) < strSize) {
                                    format = str.charAt(sub);
                                    break;
                                }
                                break decode;
                            default:
                                strings[index++] = decoded;
                                if ((sub += format) < strSize) {
                                    format = str.charAt(sub);
                                    continue decode;
                                }
                                str = "";
                                strSize = "".length();
                                format = '\u0019';
                                sub = -1;
                                break;
                        }

                        from = 85;
                        ++sub;
                        chunk = str.substring(sub, sub + format);
                        stage = 0;
                        break;
                    }

                    char current = chars[charNum];
                    char key;
                    switch (charNum % 7) {
                        case 0:
                            key = 7;
                            break;
                        case 1:
                            key = 125;
                            break;
                        case 2:
                            key = 31;
                            break;
                        case 3:
                            key = 'm';
                            break;
                        case 4:
                            key = '\u0014';
                            break;
                        case 5:
                            key = 'S';
                            break;
                        default:
                            key = ',';
                            break;
                    }

                    chars[charNum] = (char) (current ^ (from ^ key));
                    ++charNum;
                }
            }
        }
        lookupStrings = strings;
        defaultProxyType = strings[3];
    }

    private static final String[] lookupStrings;
}
