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
    protected static final int DEFAULT_TIMEOUT = 30000;
    protected static final boolean DEFAULT_KEEPALIVE = false;
    protected static final int DEFAULT_FTP_PORT = 21;
    protected static final int DEFAULT_SFTP_PORT = 22;
    private static final int defaultBufferSize = 8192;
    private static final int unsetValue = -1;
    private Vector listeners = new Vector();
    protected Ftp ftp = null;
    protected int timeout = 30000;
    protected boolean keepAlive = false;
    protected boolean tcpNoDelay = true;
    protected int linger = -1;
    protected int blockSize = defaultBufferSize;
    protected String host = null;
    protected String portAddress = null;
    protected int port = 0;
    protected String user = null;
    protected String password = null;
    protected String account = null;
    protected String encoding = null;
    protected volatile boolean interrupted = false;
    protected String targetFile = null;
    protected String targetPath = null;
    protected boolean debug = false;
    protected PrintStream debugStream;
    protected boolean autoMode;
    protected String encodingWire;
    protected String encodingDisk;
    protected boolean autoDetectIpv6;
    private static final int defaultProxyPort = 1080;
    private static final String defaultProxyType;
    protected String proxyUsername;
    protected String proxyPassword;
    protected String proxyHostname;
    protected int proxyPort;
    protected String proxyType;
    private boolean preserveUploadTimestamp;
    private boolean preserveDownloadTimestamp;
    private TimeZone timeZone;
    private static final String[] lookupStrings;

    // Decodes the encoded string table.
    static {
        String[] decoded = new String[9];
        int index = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u0002';
        int position = -1;
        outer: while (true) {
            int key = 125;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int pass = -1;
            while (true) {
                int mode = pass;
                int modeCopy = pass;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int offset = 0;
                int limit = charCount;
                char[] buffer = chars;
                int xorKey = key;
                int checkEnd;
                if (charCount <= 1) {
                    checkEnd = 0;
                } else {
                    checkEnd = 1;
                }
                while (true) {
                    if (checkEnd != 0) {
                        int currentLimit = limit;
                        char[] currentBuffer = buffer;
                        int currentKey = xorKey;
                        limit = currentLimit;
                        if (currentLimit <= offset) {
                            String decodedString = new String(buffer).intern();
                            int endIndex = limit;
                            switch (mode) {
                                case 0:
                                    decoded[index++] = decodedString;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    lookupStrings = decoded;
                                    defaultProxyType = FtpImplementation.lookupStrings[8];
                                    break outer;
                                default:
                                    decoded[index++] = decodedString;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\u0006';
                                    position = -1;
                                    break;
                            }
                            key = 45;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            pass = 0;
                            break;
                        }
                        checkEnd = 0;
                        continue;
                    }
                    int keyValue = xorKey;
                    char[] target = buffer;
                    int charIndex = offset;
                    while (true) {
                        char[] targetChars = target;
                        int targetIndex = charIndex;
                        int keyPart = keyValue;
                        char original = target[charIndex];
                        int salt;
                        switch (offset % 7) {
                            case 0:
                                salt = 59;
                                break;
                            case 1:
                                salt = 24;
                                break;
                            case 2:
                                salt = 2;
                                break;
                            case 3:
                                salt = 3;
                                break;
                            case 4:
                                salt = 34;
                                break;
                            case 5:
                                salt = 89;
                                break;
                            default:
                                salt = 19;
                                break;
                        }
                        targetChars[targetIndex] = (char) (original ^ (keyPart ^ salt));
                        offset++;
                        if (xorKey != 0) {
                            checkEnd = 1;
                            break;
                        }
                        keyValue = xorKey;
                        target = buffer;
                        charIndex = xorKey;
                    }
                }
            }
        }
    }

    public FtpImplementation() {
        this.debugStream = System.out;
        this.autoMode = false;
        this.encodingWire = null;
        this.encodingDisk = null;
        this.autoDetectIpv6 = false;
        this.proxyUsername = null;
        this.proxyPassword = null;
        this.proxyHostname = null;
        this.proxyPort = 1080;
        this.proxyType = lookupStrings[7];
        this.preserveUploadTimestamp = false;
        this.preserveDownloadTimestamp = false;
        this.timeZone = TimeZone.getTimeZone(lookupStrings[1]);
    }

    public synchronized void setFtp(Ftp ftp) {
        if (ftp == null) {
            throw new NullPointerException();
        } else {
            this.ftp = ftp;
        }
    }

    public synchronized void setTimezone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    public synchronized TimeZone getTimeZone() {
        return this.timeZone;
    }

    public synchronized void setPreserveDownloadTimestamp(boolean preserveDownloadTimestamp) {
        this.preserveDownloadTimestamp = preserveDownloadTimestamp;
    }

    public synchronized boolean getPreserveDownloadTimestamp() {
        return this.preserveDownloadTimestamp;
    }

    public synchronized boolean getPreserveUploadTimestamp() {
        return this.preserveUploadTimestamp;
    }

    public synchronized void setPreserveUploadTimestamp(boolean preserveUploadTimestamp) {
        this.preserveUploadTimestamp = preserveUploadTimestamp;
    }

    public synchronized void setAutoDetectIpv6(boolean autoDetectIpv6) {
        this.autoDetectIpv6 = autoDetectIpv6;
    }

    public synchronized boolean getAutoDetectIpv6() {
        return this.autoDetectIpv6;
    }

    public synchronized String getHost() {
        return this.host;
    }

    public synchronized String getAccount() {
        return this.account;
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
        return this.port;
    }

    public synchronized void setPort(int port) {
        this.port = port;
    }

    public synchronized String getUser() {
        return this.user;
    }

    public synchronized void setUser(String user) {
        this.user = user;
    }

    public abstract void setUseEPSV(boolean useEPSV);

    public abstract boolean getUseEPSV();

    public abstract void setUseEPRT(boolean useEPRT);

    public abstract boolean getUseEPRT();

    public synchronized String getPassword() {
        return this.password;
    }

    public synchronized void setPassword(String password) {
        this.password = password;
    }

    public synchronized int getTimeout() {
        return this.timeout;
    }

    public synchronized void setTimeout(int timeout) {
        this.timeout = timeout > 0 ? timeout : 0;
    }

    public synchronized void setLinger(int linger) {
        this.linger = linger;
    }

    public synchronized int getLinger() {
        return this.linger;
    }

    public synchronized void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public synchronized boolean getKeepAlive() {
        return this.keepAlive;
    }

    public boolean getTcpNoDelay() {
        return this.tcpNoDelay;
    }

    public void setTcpNoDelay(boolean tcpNoDelay) {
        this.tcpNoDelay = tcpNoDelay;
    }

    public synchronized String getEncoding() {
        return this.getDiskEncoding();
    }

    public synchronized void setEncoding(String encoding) {
        this.setDiskEncoding(encoding);
    }

    public abstract void setErrorOnSizeCommand(boolean errorOnSizeCommand);

    public abstract boolean getErrorOnSizeCommand();

    public boolean interrupted() {
        return this.interrupted;
    }

    public void interrupt() {
        this.interrupted = true;
    }

    public void reset() {
        this.interrupted = false;
    }

    public abstract void connect() throws FtpException;

    public abstract void setDataPort(int dataPort);

    public abstract int getDataPort();

    public abstract void setConnectBeforeCommand(boolean connectBeforeCommand);

    public abstract boolean getConnectBeforeCommand();

    public abstract int getDataPortStart();

    public abstract int getDataPortEnd();

    public abstract void setDataPortStart(int dataPortStart);

    public abstract void setDataPortEnd(int dataPortEnd);

    public abstract void connect(boolean enabled) throws FtpException;

    public abstract void login() throws FtpException;

    public abstract void changePassword(String oldPassword, String newPassword) throws FtpException;

    public abstract void disconnect();

    public abstract boolean isConnected();

    public abstract String issueCommand(String command) throws FtpException;

    public abstract String issueCommandCheck(String command) throws FtpException;

    public abstract boolean isFeatureSupported(String feature);

    public abstract String upload(InputStream input, String remoteFile, boolean append, long offset, long length, boolean closeInput) throws FtpException;

    public abstract void download(OutputStream output, String remoteFile, long offset) throws FtpException;

    public abstract InputStream getInputStream(String remoteFile, long offset) throws FtpException;

    public abstract OutputStream getOutputStream(String remoteFile, boolean append, long offset) throws FtpException;

    public abstract String uploadUnique(InputStream input, String remoteFile) throws FtpException;

    public abstract long getFileSize(String remoteFile) throws FtpException;

    public abstract Date getFileTimeStamp(String remoteFile) throws FtpException;

    public abstract void setFileCreationTime(String remoteFile, Date date) throws FtpException;

    public abstract void setFileModificationTime(String remoteFile, Date date) throws FtpException;

    public abstract void deleteFile(String remoteFile) throws FtpException;

    public abstract void renameFile(String oldName, String newName) throws FtpException;

    public abstract Vector getDirListing(String filter) throws FtpException;

    public abstract Vector getNameListing(String filter) throws FtpException;

    public abstract String getDir() throws FtpException;

    public abstract void setDir(String remoteDir) throws FtpException;

    public abstract void dirUp() throws FtpException;

    public abstract void makeDir(String remoteDir) throws FtpException;

    public abstract void deleteDir(String remoteDir, boolean recursive) throws FtpException;

    public synchronized String getDirListingAsString(String filter) throws FtpException {
        StringBuffer buffer = new StringBuffer();
        Vector dirListing = this.getDirListing(filter);
        int index = 0;

        while (index < dirListing.size()) {
            buffer.append(dirListing.elementAt(index).toString()).append(lookupStrings[3]);
            ++index;
        }

        return buffer.toString();
    }

    public abstract FtpFile getMachineFileListing(String remoteFile) throws FtpException;

    public abstract Vector getMachineDirListing(String remoteDir) throws FtpException;

    public abstract Vector getMachineDirListing(String remoteDir, String filter) throws FtpException;

    public abstract Vector getFeatures() throws FtpException;

    public abstract String getSystemType() throws FtpException;

    public abstract String noop() throws FtpException;

    public abstract int getTransferMode();

    public abstract void setTransferMode(int mode) throws FtpException;

    public abstract boolean isPassive();

    public abstract void setPassive(boolean passive);

    public abstract void setNATAddress(String address) throws FtpException;

    public abstract String getNATAddress();

    public abstract void setCompression(boolean compression);

    public abstract boolean getCompression();

    public abstract int getResponseCode();

    public synchronized int getBlockTransferSize() {
        return this.blockSize;
    }

    public synchronized void setBlockTransferSize(int blockSize) {
        if (blockSize <= 0) {
            throw new IllegalArgumentException(lookupStrings[6] + blockSize);
        } else {
            this.blockSize = blockSize;
        }
    }

    public synchronized boolean getDebug() {
        return this.debug;
    }

    public synchronized void setDebug(boolean debug) {
        this.debug = debug;
    }

    public synchronized PrintStream getDebugStream() {
        return this.debugStream;
    }

    public synchronized void setDebugStream(PrintStream debugStream) {
        this.debugStream = debugStream;
    }

    public void addListener(FtpListener listener) {
        Vector copy = (Vector) this.listeners.clone();
        copy.addElement(listener);
        synchronized (this) {
            this.listeners = copy;
        }
    }

    public void removeListener(FtpListener listener) {
        Vector copy = (Vector) this.listeners.clone();
        copy.removeElement(listener);
        synchronized (this) {
            this.listeners = copy;
        }
    }

    public synchronized Vector getListeners() {
        return this.listeners;
    }

    public synchronized void setListeners(Vector listeners) {
        this.listeners = listeners;
    }

    public synchronized void setTargetFile(String targetFile) {
        this.targetFile = targetFile;
    }

    public synchronized void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    protected synchronized void fireEvent(FtpEvent event) {
        for (Object listener : this.listeners) {
            event.accept((FtpListener) listener);
        }
    }

    protected synchronized boolean hasListeners() {
        return this.listeners.size() > 0;
    }

    protected synchronized InputStreamReader getInputStreamReader(InputStream stream) throws FtpException {
        try {
            return this.encodingWire == null || this.encodingWire.length() <= 0 ? new InputStreamReader(stream, StandardCharsets.UTF_8) : new InputStreamReader(stream, this.encodingWire);
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    protected synchronized OutputStreamWriter getOutputStreamWriter(OutputStream stream) throws FtpException {
        try {
            return this.encodingWire == null || this.encodingWire.length() <= 0 ? new OutputStreamWriter(stream) : new OutputStreamWriter(stream, this.encodingWire);
        } catch (UnsupportedEncodingException e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    protected synchronized void debugPrint(String message) {
        if (this.debug && message != null && message.trim().length() != 0) {
            if (message.startsWith(lookupStrings[4])) {
                this.debugStream.println(lookupStrings[2]);
            } else {
                this.debugStream.println(message);
            }
        }

    }

    protected void skip(InputStream stream, long count) throws FtpException {
        try {
            stream.skip(count);
        } catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    protected synchronized void deleteDirRecursive(String remoteDir) throws FtpException {
        String currentDir = this.getDir();
        this.setDir(remoteDir);

        try {
            Vector dirListing = this.getDirListing("");
            int index = 0;

            while (index < dirListing.size()) {
                FtpFile file = (FtpFile) dirListing.elementAt(index);
                String filename = file.getFilename();

                if (!file.isDirectory()) {
                    this.deleteFile(filename);
                } else if (!filename.equals("") && !filename.equals(lookupStrings[0])) {
                    this.deleteDir(filename, true);
                }

                ++index;
            }
        } finally {
            this.setDir(currentDir);
        }

        if (!remoteDir.equals("") && !remoteDir.equals(lookupStrings[5])) {
            this.deleteDir(remoteDir, false);
        }

    }

    public String getDiskEncoding() {
        return this.encodingDisk;
    }

    public void setDiskEncoding(String encodingDisk) {
        this.encodingDisk = encodingDisk;
    }

    public String getWireEncoding() {
        return this.encodingWire;
    }

    public void setWireEncoding(String encodingWire) {
        this.encodingWire = encodingWire;
    }

    public String getPortAddress() {
        return this.portAddress;
    }

    public void setPortAddress(String portAddress) {
        this.portAddress = portAddress;
    }

    public void setProxyAuthentication(String proxyUsername, String proxyPassword) {
        this.proxyUsername = proxyUsername;
        this.proxyPassword = proxyPassword;
    }

    public String getProxyUsername() {
        return this.proxyUsername;
    }

    public String getProxyPassword() {
        return this.proxyPassword;
    }

    public String getProxyHostname() {
        return this.proxyHostname;
    }

    public int getProxyPort() {
        return this.proxyPort;
    }

    public String getProxyType() {
        return this.proxyType;
    }

    public void setProxyHost(String proxyHostname, int proxyPort) {
        this.proxyHostname = proxyHostname;
        this.proxyPort = proxyPort;
    }

    public void setProxyType(String proxyType) {
        this.proxyType = proxyType;
    }

    public void clearProxySettings() {
        this.setProxyAuthentication(null, null);
        this.setProxyHost(null, 1080);
        this.setProxyType(defaultProxyType);
    }

    public abstract void readResponse() throws FtpException;

    public abstract void setSendBufferSize(int size);

    public abstract void setReceiveBufferSize(int size);

}
