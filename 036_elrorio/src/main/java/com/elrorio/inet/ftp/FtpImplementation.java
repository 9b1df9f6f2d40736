package com.elrorio.inet.ftp;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.Vector;

public abstract class FtpImplementation {

    private static final int DEFAULT_BLOCK_SIZE = 8192;
    private static final int NO_LINGER = -1;

    private Vector listeners = new Vector();

    protected static final int DEFAULT_TIMEOUT = 30000;
    protected static final boolean DEFAULT_KEEPALIVE = false;
    protected static final int DEFAULT_FTP_PORT = 21;
    protected static final int DEFAULT_SFTP_PORT = 22;

    protected Ftp ftp = null;
    protected int timeout = DEFAULT_TIMEOUT;   // timeout on network operations
    protected boolean keepAlive = DEFAULT_KEEPALIVE;
    protected int linger = NO_LINGER;    // linger time on socket close
    protected int blockSize = DEFAULT_BLOCK_SIZE;    // size of blocks for input/output
    protected String host = null;        // server host name
    protected String portAddress = null; // client address when doing FTP PORT
    protected int port = 0;              // server port
    protected String user = null;        // user name
    protected String password = null;    // password
    protected String account = null;         // account
    protected String encoding = null;            // encoding
    protected volatile boolean interrupted = false;
    protected String targetFile = null;         // target file name
    protected String targetPath = null;         // remote path
    protected boolean debug = false;    // dump lines to the debug stream
    protected PrintStream debugStream = System.out;
    protected boolean autoMode = false;
    protected String encodingWire = null;
    protected String encodingDisk = null;

    protected boolean autoDetectIpv6 = false;

    private static final int DEFAULT_PROXY_PORT = 1080;
    private static final String DEFAULT_PROXY_TYPE;
    private static final String[] STRINGS;

    protected String proxyUsername = null;
    protected String proxyPassword = null;
    protected String proxyHostname = null;
    protected int proxyPort = DEFAULT_PROXY_PORT;
    protected String proxyType = DEFAULT_PROXY_TYPE;

    private boolean preserveUploadTimestamp = false;
    private boolean preserveDownloadTimestamp = false;
    private TimeZone timeZone = TimeZone.getTimeZone(STRINGS[2]);

    public synchronized void setFtp(Ftp ftp) {
        if (ftp == null) throw new NullPointerException();
        this.ftp = ftp;
    }

    public synchronized void setTimezone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    public synchronized TimeZone getTimeZone() {
        return timeZone;
    }

    public synchronized void setPreserveDownloadTimestamp(boolean preserve) {
        this.preserveDownloadTimestamp = preserve;
    }

    public synchronized boolean getPreserveDownloadTimestamp() {
        return preserveDownloadTimestamp;
    }

    public synchronized boolean getPreserveUploadTimestamp() {
        return preserveUploadTimestamp;
    }

    public synchronized void setPreserveUploadTimestamp(boolean preserve) {
        this.preserveUploadTimestamp = preserve;
    }

    public synchronized void setAutoDetectIpv6(boolean autoDetectIpv6) {
        this.autoDetectIpv6 = autoDetectIpv6;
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


    public synchronized void setAuto(boolean autoMode) {
        this.autoMode = autoMode;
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


    public abstract void setUseEPSV(boolean useEPSV);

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


    public synchronized void setTimeout(int timeout) {
        this.timeout = timeout > 0 ? timeout : 0;
    }


    public synchronized void setLinger(int linger) {
        this.linger = linger;
    }


    public synchronized int getLinger() {
        return linger;
    }


    public synchronized void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }


    public synchronized boolean getKeepAlive(boolean flag) {
        return keepAlive;
    }


    public synchronized String getEncoding() {
        return getDiskEncoding();
    }


    public synchronized void setEncoding(String encoding) {
        setDiskEncoding(encoding);
    }


    public abstract void setErrorOnSizeCommand(boolean errorOnSizeCommand);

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

    public abstract void setConnectBeforeCommand(boolean value);

    public abstract boolean getConnectBeforeCommand();

    public abstract int getDataPortStart();

    public abstract int getDataPortEnd();

    public abstract void setDataPortStart(int value);

    public abstract void setDataPortEnd(int value);

    public abstract void connect(boolean connectSocket) throws FtpException;

    public abstract void login() throws FtpException;

    public abstract void changePassword(String oldPass, String newPass) throws FtpException;

    public abstract void disconnect();

    public abstract boolean isConnected();

    public abstract String issueCommand(String command) throws FtpException;

    public abstract String issueCommandCheck(String command) throws FtpException;

    public abstract boolean isFeatureSupported(String feature);

    public abstract String upload(InputStream iStream, String remote, boolean checkPermissions,
                                  long startPos, long maxNbytes, boolean append) throws FtpException;

    public abstract void download(OutputStream oStream, String remote, long startPos) throws FtpException;

    public abstract InputStream getInputStream(String remote, long startPos) throws FtpException;

    public abstract OutputStream getOutputStream(String remote, boolean checkPermissions, long startPos) throws FtpException;

    public abstract String uploadUnique(InputStream iStream, String remote) throws FtpException;

    public abstract long getFileSize(String remote) throws FtpException;

    public abstract Date getFileTimeStamp(String remote) throws FtpException;


    public abstract void setFileCreationTime(String remote, Date d) throws FtpException;


    public abstract void setFileModificationTime(String remote, Date d) throws FtpException;

    public abstract void deleteFile(String remote) throws FtpException;

    public abstract void renameFile(String currentRemote, String newRemote) throws FtpException;

    public abstract Vector getDirListing(String remote) throws FtpException;

    public abstract Vector getNameListing(String remote) throws FtpException;

    public abstract String getDir() throws FtpException;

    public abstract void setDir(String path) throws FtpException;

    public abstract void dirUp() throws FtpException;

    public abstract void makeDir(String remote) throws FtpException;

    public abstract void deleteDir(String remote, boolean checkEmpty) throws FtpException;

    public synchronized String getDirListingAsString(String remote)
            throws FtpException {
        StringBuffer buf = new StringBuffer();
        Vector files = getDirListing(remote);

        for (int i = 0; i < files.size(); i++) {
            buf.append(files.elementAt(i).toString()).append(STRINGS[3]);
        }

        return buf.toString();
    }

    public abstract FtpFile getMachineFileListing(String filePath) throws FtpException;

    public abstract Vector getMachineDirListing(String dirPath) throws FtpException;

    public abstract Vector getMachineDirListing(String dirPath, String facts) throws FtpException;

    public abstract Vector getFeatures() throws FtpException;

    public abstract String getSystemType() throws FtpException;

    public abstract String noop() throws FtpException;

    public abstract int getTransferMode();

    public abstract void setTransferMode(int mode) throws FtpException;

    public abstract boolean isPassive();

    public abstract void setPassive(boolean isPassive);

    public abstract void setNATAddress(String natAddress) throws FtpException;

    public abstract String getNATAddress();

    public abstract void setCompression(boolean value);

    public abstract boolean getCompression();

    public abstract int getResponseCode();

    public synchronized int getBlockTransferSize() {
        return blockSize;
    }


    public synchronized void setBlockTransferSize(int blockSize) {
        if (blockSize <= 0) {
            throw new IllegalArgumentException(STRINGS[5] + blockSize);
        }
        this.blockSize = blockSize;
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


    public synchronized void setDebugStream(PrintStream debugStream) {
        this.debugStream = debugStream;
    }

    public synchronized void setListeners(final Vector listeners) {
        this.listeners = listeners;
    }

    public synchronized void setTargetFile(final String targetFile) {
        this.targetFile = targetFile;
    }

    public synchronized void setTargetPath(final String targetPath) {
        this.targetPath = targetPath;
    }

    public void addListener(FtpListener l) {
        synchronized (this) {
            Vector v = (Vector) listeners.clone();

            v.addElement(l);
            listeners = v;
        }
    }


    public void removeListener(FtpListener l) {
        synchronized (this) {
            Vector v = (Vector) listeners.clone();

            v.removeElement(l);
            listeners = v;
        }
    }


    public synchronized Vector getListeners() {
        return listeners;
    }

    protected synchronized void fireEvent(FtpEvent e) {
        for (Iterator it = listeners.iterator(); it.hasNext();) {
            FtpListener l = (FtpListener) it.next();
            e.accept(l);
        }
    }

    protected synchronized boolean hasListeners() {
        return listeners.size() > 0;
    }

    protected synchronized InputStreamReader getInputStreamReader(InputStream in)
            throws FtpException {
        try {
            return (encodingWire != null && encodingWire.length() > 0) ? new InputStreamReader(in, encodingWire) : new InputStreamReader(in);
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    protected synchronized OutputStreamWriter getOutputStreamWriter(OutputStream out) throws FtpException {
        try {
            return (encodingWire != null && encodingWire.length() > 0) ? new OutputStreamWriter(out, encodingWire) : new OutputStreamWriter(out);
        } catch (UnsupportedEncodingException ex) {
            throw new FtpException(ex.getMessage(), ex);
        }
    }

    /*
     * Prints a non-blank line to the debug stream when debugging is on.
     */
    protected synchronized void debugPrint(String str) {
        if (debug && (str != null) && (str.trim().length() != 0)) {
            if (str.startsWith(STRINGS[0])) {
                // lines with this prefix are replaced by a fixed text
                debugStream.println(STRINGS[1]);
            } else {
                debugStream.println(str);
            }
        }
    }

    /*
     * Skips bytes of the given stream.
     */
    protected void skip(InputStream in, long skipBytes) throws FtpException {
        try {
            in.skip(skipBytes);
        } catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    protected synchronized void deleteDirRecursive(String remote)
            throws FtpException {

        String saved_path = getDir();
        setDir(remote);

        try {
            Vector names = getDirListing("");

            for (int i = 0; i < names.size(); ++i) {
                FtpFile f = (FtpFile) names.elementAt(i);
                String name = f.getFilename();
                if (!f.isDirectory()) {
                    deleteFile(name);
                } else {
                    if (!name.equals("") && !name.equals(STRINGS[4])) {
                        deleteDir(name, true);
                    }
                }
            }
        } finally {
            setDir(saved_path);
        }
        if (!remote.equals("") && !remote.equals(STRINGS[4])) {
            deleteDir(remote, false);
        }
    }

    public String getDiskEncoding() {
        return encodingDisk;
    }

    public void setDiskEncoding(String encodingDisk) {
        this.encodingDisk = encodingDisk;
    }

    public String getWireEncoding() {
        return encodingWire;
    }

    public void setWireEncoding(String encodingWire) {
        this.encodingWire = encodingWire;
    }

    public String getPortAddress() {
        return portAddress;
    }

    public void setPortAddress(String portAddress) {
        this.portAddress = portAddress;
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

    public void setProxyHost(String hostname, int port) {

        this.proxyHostname = hostname;
        this.proxyPort = port;
    }

    public void setProxyType(String proxyType) {

        this.proxyType = proxyType;
    }

    public void clearProxySettings() {

        setProxyAuthentication(null, null);
        setProxyHost(null, DEFAULT_PROXY_PORT);
        setProxyType(DEFAULT_PROXY_TYPE);
    }

    public abstract void readResponse() throws FtpException;

    public abstract void setSendBufferSize(int size);

    public abstract void setReceiveBufferSize(int size);

    // Decodes the class's string constants.
    static {
        String[] decoded = new String[6];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int step = 5;
        String defaultProxyType = null;
        decode:
        while (true) {
            int currentStep = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int end = length;
            char[] buffer = chars;
            int state;
            if (length <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] work = buffer;
                    int workPos = pos;
                    while (true) {
                        char ch = work[workPos];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 39;
                                break;
                            case 1:
                                key = 127;
                                break;
                            case 2:
                                key = 44;
                                break;
                            case 3:
                                key = 29;
                                break;
                            default:
                                key = 50;
                                break;
                        }
                        work[workPos] = (char) (ch ^ key);
                        pos++;
                        if (end != 0) {
                            break;
                        }
                        work = buffer;
                        workPos = end;
                    }
                    state = 1;
                    continue;
                }
                if (end <= pos) {
                    String value = new String(buffer).intern();
                    switch (currentStep) {
                        case 0:
                            target[index] = value;
                            target = decoded;
                            index = 2;
                            encoded = "";
                            step = 1;
                            continue decode;
                        case 1:
                            target[index] = value;
                            target = decoded;
                            index = 3;
                            encoded = "";
                            step = 2;
                            continue decode;
                        case 2:
                            target[index] = value;
                            target = decoded;
                            index = 4;
                            encoded = "";
                            step = 3;
                            continue decode;
                        case 3:
                            target[index] = value;
                            target = decoded;
                            index = 5;
                            encoded = "";
                            step = 4;
                            continue decode;
                        case 4:
                            target[index] = value;
                            break decode;
                        case 5:
                            defaultProxyType = value;
                            encoded = "";
                            step = -1;
                            continue decode;
                        default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "";
                            step = 0;
                            continue decode;
                    }
                }
                state = 0;
            }
        }
        STRINGS = decoded;
        DEFAULT_PROXY_TYPE = defaultProxyType;
    }
}
