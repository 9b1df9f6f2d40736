package com.elrorio.inet.ftp2;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.regex.Perl5RegexFactory;
import com.elrorio.util.regex.PositiveRegex;
import com.elrorio.util.regex.Regex;
import com.elrorio.util.regex.RegexFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import javax.activation.MimeType;
import javax.activation.MimetypesFileTypeMap;

/**
 * FTP client that sends commands over a control connection and transfers
 * data over a separate data connection.
 */

public class FtpClient2 extends AbstractClient{

    private static final String emptyFirst = "";

    private static final String emptySecond = "";

    private static final String emptyThird = "";

    private static final String emptyFourth = "";

    private static final String emptyFifth = "";

    private static final String newline = decrypt(xorChars(""));

    private static final String[] stringTable = new String[] { 
        decrypt(xorChars("")),
        decrypt(xorChars("")),
        decrypt(xorChars("")),
        decrypt(xorChars("")),
        decrypt(xorChars("")),
        decrypt(xorChars("")),
        decrypt(xorChars("")),
        decrypt(xorChars("")),
        decrypt(xorChars("")),
        decrypt(xorChars("")),
        decrypt(xorChars("")),
        decrypt(xorChars("")),
        decrypt(xorChars("")),
        decrypt(xorChars("")),
        decrypt(xorChars("")),
        decrypt(xorChars("")),
        decrypt(xorChars("")),
        decrypt(xorChars("")),
        decrypt(xorChars("")),
        decrypt(xorChars("")),
        decrypt(xorChars("")),
        decrypt(xorChars("")),
        decrypt(xorChars("")),
        decrypt(xorChars("")),
        decrypt(xorChars("")),
        decrypt(xorChars("")),
        decrypt(xorChars("")),
        decrypt(xorChars("")),
        decrypt(xorChars("")),
        decrypt(xorChars("")),
        decrypt(xorChars("")),
        decrypt(xorChars("")),
        decrypt(xorChars("")),
        decrypt(xorChars("")),
        decrypt(xorChars("")),
        decrypt(xorChars("")),
        decrypt(xorChars("")),
        decrypt(xorChars("")),
        decrypt(xorChars("")),
        decrypt(xorChars("")),
        decrypt(xorChars("")),
        decrypt(xorChars("")),
        decrypt(xorChars("")),
        decrypt(xorChars("")),
        decrypt(xorChars("")),
        decrypt(xorChars("")),
        decrypt(xorChars("")),
        decrypt(xorChars("")),
        decrypt(xorChars("")),
        decrypt(xorChars("")),
        decrypt(xorChars("")),
        decrypt(xorChars("")),
        decrypt(xorChars("")),
        decrypt(xorChars("")),
        decrypt(xorChars("")),
        decrypt(xorChars("")),
        decrypt(xorChars("")),
        decrypt(xorChars("")),
        decrypt(xorChars(""))
    };

    private static final int noFlags = 0;

    private static final ListParser listParser;

    private static final RegexFactory regexFactory;

    private boolean extendedCommands = true;

    private String lastReply = "";

    private int transferMode = 2;

    private int retryCount = 0;

    private int restartOffset = 0;

    private int endOffset = 0;

    private Connection2 control;

    private Connection2 data;

    private BufferedReader reader;

    private BufferedWriter writer;

    private String overrideHost;

    private String currentDirectory;

    private boolean immediateCommand = true;

    private String systemInfo = null;

    private boolean extendedAddressing = false;

    private boolean strictMode = false;

    private boolean deferLogin = false;

    public FtpClient2() {
        this.mode = 21;
        this.control = new SocketConnection2();
        this.data = new SocketConnection2();
    }

    public FtpClient2(final Connection2 aControl, final Connection2 aData) {
        this.mode = 21;
        this.control = aControl;
        this.data = aData;
    }

    public String getLastReply() {
        return this.lastReply;
    }

    @Override
    public synchronized void connect() throws FtpException {
        this.setAutoRetry(true);
    }

    @Override
    public synchronized void setAutoRetry(final boolean keepAlive)
            throws FtpException {
        this.overrideHost = null;

        if (this.isReady()) {
            this.disconnect();
        }

        if (this.proxyHost == null) {
            this.control.connect(this.user, this.mode, this.timeout, this.limit);
        } else {
            this.control.connectViaProxy(this.user, this.mode, this.timeout, this.limit,
                    this.proxyHost, this.proxyPort, this.proxyUser,
                    this.proxyPass, this.socksHost);
        }
        this.dispatch(new ConnectedEvent(this, this.user));
        this.openStreams();
        this.checkReply();
        if (this.isPreliminaryReply()) {
            this.checkReply();
        }
        if (keepAlive) {
            this.logout();
        }

        try {
            this.currentDirectory = this.getCurrentDirectory();
        } catch (Exception ex) {
        }
        if (this.deferLogin) {
            this.sendPendingCommand();
        } else {
            this.data.setFeatureEnabled(false);
        }
    }

    @Override
    public synchronized void logout() throws FtpException {
        this.authenticate();

        if (this.session.getListParser() == null) {
            try {
                final String reply = this.getRemoteFile(stringTable[7]);
                final StringTokenizer stok = new StringTokenizer(reply);
                stok.nextToken();
                final String osType = stok.nextToken();
                if (osType.equalsIgnoreCase(stringTable[46])) {
                    this.session.setListParser(new PrimaryListParser());
                } else if (osType.equalsIgnoreCase(stringTable[48])) {
                    this.session.setListParser(new SecondaryListParser());
                } else if (osType.equalsIgnoreCase(stringTable[50])) {
                    this.session.setListParser(new TertiaryListParser());
                } else if (osType.equalsIgnoreCase(stringTable[47])) {
                    this.session.setListParser(new QuaternaryListParser());
                } else {
                    this.session.setListParser(new PrimaryListParser());
                }
            } catch (Exception ex) {
            }
        }
        this.sendAndCheck(stringTable[49]);
    }

    @Override
    public synchronized void disconnect() {
        if (this.data.isConnected()) {
            this.data.close();
        }
        if (this.control.isConnected()) {
            this.closeSession();
            this.dispatch(new StringEvent(this, this.user));
        }
    }

    @Override
    public synchronized boolean isReady() {
        final boolean connected = this.control.isConnected();
        boolean ftpClientConnected = false;
        if (connected) {
            try {
                this.getFeatures();
                ftpClientConnected = true;
            } catch (FtpException ex) {
                if (ex.getMessage().startsWith(emptyFirst)) {
                    ftpClientConnected = true;
                }
            }
        }
        if (connected && !ftpClientConnected) {
            this.dispatch(new ConnectFailedEvent(this.session, this.user));
        }
        return connected && ftpClientConnected;
    }

    @Override
    public synchronized String readText(final String command)
            throws FtpException {
        this.writeCommand(command);
        this.open();
        if (this.isPreliminaryReply()) {
            this.open();
        }
        return this.lastReply;
    }

    @Override
    public synchronized String getRemoteFile(final String command)
            throws FtpException {
        this.sendAndCheck(command);
        if (this.isPreliminaryReply()) {
            this.checkReply();
        }
        return this.lastReply;
    }

    @Override
    public boolean fileExists(final String name) {
        boolean ftpClientCompressArchives = false;
        final String trimmed = name.trim();
        try {
            final Vector v = this.getListing();
            for (int i = 0; i < v.size(); i++) {
                if (((String) v.elementAt(i)).trim().startsWith(trimmed)) {
                    return true;
                }
            }
        } catch (FtpException ex) {
            ftpClientCompressArchives = false;
        }
        return ftpClientCompressArchives;
    }

    @Override
    public synchronized OutputStream openOutput(final String remoteFileName,
            final boolean append, final long offset) throws FtpException {
        Assert.notNull(remoteFileName, stringTable[14]);
        if (offset <= 0) {
            this.openDataChannel((append ? stringTable[15] : stringTable[16])
                    + remoteFileName);
        } else {
            this.openDataChannel(stringTable[2] + offset);
            this.sendAndCheck(stringTable[16] + remoteFileName);
        }
        return new FtpOutputStream(this, this.data);
    }

    // Uploads

    @Override
    public synchronized String store(final InputStream in,
            final String remoteFileName) throws FtpException {
        return this.upload(in, remoteFileName, false, 0, 0, true);
    }

    private synchronized String baseName(final String aPath) {
        String str = "";
        int idx = 0;
        for (idx = aPath.length() - 1; idx > 0 && aPath.charAt(idx - 1) != '/'; idx--) {
            ;
        }
        str = aPath.substring(idx, aPath.length());
        return str;
    }

    private synchronized String extractPath(final String replyText,
            final String aFilePath) {
        String str = "";

        if (aFilePath != null && replyText != null) {
            final String baseName = this.baseName(aFilePath);
            final StringTokenizer stok = new StringTokenizer(replyText);
            while (stok.hasMoreElements()) {
                final String element = (String) stok.nextElement();
                if (element.indexOf(baseName) != -1) {
                    str = element;
                    break;
                }
            }
            if (str.equals(emptyFirst)) {
                final StringTokenizer stok2 = new StringTokenizer(replyText);
                while (stok2.hasMoreElements()) {
                    str = (String) stok2.nextElement();
                }
            }
        } else if (aFilePath == null && replyText != null) {
            final StringTokenizer stok = new StringTokenizer(replyText);
            while (stok.hasMoreElements()) {
                str = (String) stok.nextElement();
            }
        }
        if (str.endsWith(emptySecond)) {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

    @Override
    public synchronized String upload(final InputStream aOutputStream,
            final String aFilePath, final boolean isAppend,
            final long aStartPoint, final long aEndPoint,
            final boolean isUniqueName) throws FtpException {
        String filePath = emptyThird;

        this.skipBytes(aOutputStream, aStartPoint);

        if (this.passive) {
            this.adjustTransferMode();
        }
        try {
            if (isUniqueName) {
                if (aFilePath != null) {
                    this.openDataChannel(stringTable[24] + aFilePath);
                } else {
                    this.openDataChannel(stringTable[25]);
                }
                filePath = this.extractPath(this.lastReply, aFilePath);
            } else if (aStartPoint <= 0) {
                this.openDataChannel((isAppend ? stringTable[15]
                        : stringTable[16]) + aFilePath);
            } else {
                this.openDataChannel(stringTable[2] + aStartPoint);
                this.sendAndCheck(stringTable[16] + aFilePath);
            }
            final OutputStream out = this.data.getOutputStream();

            final long start = System.currentTimeMillis();
            final long finalBytes = this.copyData(aOutputStream, out,
                    noFlags, aStartPoint, aEndPoint);
            final long delta = System.currentTimeMillis() - start;

            if (aFilePath == null) {
                this.dispatch(new FileInfo2(this.session, filePath,
                        this.currentDirectory, finalBytes, delta));
            } else {
                this.dispatch(new FileInfo2(this.session, aFilePath,
                        this.currentDirectory, finalBytes, delta));
            }
        } finally {
            this.data.close();
            if (this.isPreliminaryReply()) {
                this.open();
            }
        }
        return filePath;
    }

    @Override
    public synchronized InputStream openInput(final String remoteFileName,
            final long offset) throws FtpException {
        Assert.notNull(remoteFileName, stringTable[14]);
        if (offset <= 0) {
            this.openDataChannel(stringTable[1] + remoteFileName);
        } else {
            this.openDataChannel(stringTable[2] + offset);
            this.sendAndCheck(stringTable[1] + remoteFileName);
        }
        return new FtpInputStream(this, this.data);
    }

    @Override
    public synchronized void download(final OutputStream out,
            final String aFilePath, final long aStartPoint)
            throws FtpException {
        long fileLen = -1;
        try {
            fileLen = this.getFileSize(aFilePath);
        } catch (FtpException ex) {
            if (this.strictMode) {
                throw ex;
            }
        }

        if (this.passive) {
            this.adjustTransferMode();
        }
        try {
            if (aStartPoint <= 0) {
                this.openDataChannel(stringTable[1] + aFilePath);
            } else {
                this.openDataChannel(stringTable[2] + aStartPoint);
                this.sendAndCheck(stringTable[1] + aFilePath);
            }
            final InputStream in = this.data.getInputStream();

            final long start = System.currentTimeMillis();
            final long downloadBytes = this.copyData(in, out, 1, aStartPoint,
                    fileLen);
            final long delta = System.currentTimeMillis() - start;
            this.dispatch(new StringPairLongEvent(this.session, aFilePath,
                    this.currentDirectory, downloadBytes, delta));
        } finally {
            this.data.close();
            if (this.isPreliminaryReply()) {
                this.checkReply();
            }
        }
    }

    // **************
    // Other Commands
    // **************

    @Override
    public synchronized long getFileSize(final String remoteFileName)
            throws FtpException {
        this.sendAndCheck(stringTable[5] + remoteFileName);
        final StringTokenizer st = new StringTokenizer(this.lastReply);
        st.nextToken(); // skip code

        final String size = st.nextToken();
        try {
            return Long.parseLong(size);
        } catch (NumberFormatException ex) {
            throw new FtpException(stringTable[6] + size);
        }
    }

    @Override
    public synchronized Date getModifiedDate(final String aFileName)
            throws FtpException {
        this.sendAndCheck(stringTable[10] + aFileName);
        final StringTokenizer stok = new StringTokenizer(this.lastReply);
        stok.nextToken(); // skip code
        final String modified = stok.nextToken();
        final SimpleDateFormat date = new SimpleDateFormat(stringTable[12]);
        date.setTimeZone(TimeZone.getTimeZone(stringTable[11]));
        try {
            return date.parse(modified);
        } catch (ParseException ex) {
            throw new FtpException(stringTable[13] + modified);
        }
    }

    @Override
    public synchronized void setAccessedDate(final String aFileName,
            final Date aDate) throws FtpException {
        final String sdfFtp = new SimpleDateFormat(stringTable[12])
                .format(aDate);
        this.sendAndCheck(stringTable[29] + sdfFtp + " " + aFileName);
    }

    @Override
    public synchronized void setCreatedDate(final String aFileName,
            final Date aDate) throws FtpException {
        final String sdfFtp = new SimpleDateFormat(stringTable[12])
                .format(aDate);
        this.sendAndCheck(stringTable[42] + sdfFtp + " " + aFileName);
    }

    @Override
    public synchronized void setModifiedDate(final String aFileName,
            final Date aDate) throws FtpException {

        final TimeZone gmt = TimeZone.getTimeZone(stringTable[11]);

        final SimpleDateFormat sdfFtp = new SimpleDateFormat(stringTable[12]);
        sdfFtp.setTimeZone(gmt);

        this.sendAndCheck(stringTable[10] + sdfFtp.format(aDate) + " "
                + aFileName);
    }

    @Override
    public synchronized void deleteFile(final String remoteFileName)
            throws FtpException {
        this.sendAndCheck(stringTable[4] + remoteFileName);
        this.dispatch(new SwappedStringPairEvent(this, remoteFileName,
                this.currentDirectory));
    }

    @Override
    public synchronized void renameFile(final String fromName,
            final String toName) throws FtpException {
        this.sendAndCheck(stringTable[23] + fromName);
        this.sendAndCheck(stringTable[22] + toName);
        this.dispatch(new TripleStringEvent(this, fromName, toName,
                this.currentDirectory));
    }

    @Override
    public synchronized String listNames(final String dirPath)
            throws FtpException {
        final String cmd = stringTable[18];
        final String fullCommand = cmd
                + (dirPath == null || dirPath.length() <= 0 ? emptyFirst
                        : " " + dirPath);
        final StringBuffer sb = new StringBuffer();
        try {
            this.openDataChannel(fullCommand);
            final InputStreamReader is = this.createReader(this.data.getInputStream());
            final BufferedReader in = new BufferedReader(is);

            String line = null;
            while ((line = in.readLine()) != null) {
                sb.append(line).append(newline);
            }
            return sb.toString();
        } catch (IOException ex) {
            throw new FtpException(ex.getMessage(), ex);
        } finally {
            this.data.close();
            if (this.isPreliminaryReply()) {
                this.open();
            }
        }
    }

    @Override
    public synchronized Vector listFiles(final String dirPath)
            throws FtpException {
        final String cmd = stringTable[18];
        final String fullCommand = cmd
                + (dirPath == null || dirPath.length() <= 0 ? emptyFirst
                        : " " + dirPath);
        try {
            this.openDataChannel(fullCommand);
            final InputStreamReader is = this.createReader(this.data.getInputStream());
            final BufferedReader in = new BufferedReader(is);

            final ListParser parser = this.session.getListParser();
            final Vector files = new Vector();

            final Enumeration en = parser.parse(in);

            while (en.hasMoreElements()) {
                final Object obj = en.nextElement();
                files.addElement(obj);
            }

            this.dispatch(new ListCompletedEvent(this.session, files
                    .elements()));
            return files;
        } catch (IOException ex) {
            throw new FtpException(ex.getMessage(), ex);
        } finally {
            this.data.close();
            if (this.isPreliminaryReply()) {
                this.open();
            }
        }
    }

    @Override
    public FileEntry getFileEntry(final String arg0) throws FtpException {
        final ListRequest request = new ListRequest();
        request.setPath(arg0);
        request.setListener(new ListingListener(this));
        return request.getEntry();
    }

    @Override
    public Vector findFiles(final String arg0, final String arg1)
            throws FtpException {
        final Regex regex = compileFilter(arg1);
        try {
            this.openDataChannel(stringTable[39] + arg0);
            final InputStreamReader is = this.createReader(this.data.getInputStream());
            final BufferedReader in = new BufferedReader(is);

            final Vector vector = new Vector();
            final Enumeration en = listParser.parse(in);

            while (en.hasMoreElements()) {
                final FileEntry entry = (FileEntry) en.nextElement();
                if (regex.matches(entry.getName())) {
                    vector.addElement(entry);
                }
            }
            this.dispatch(new ListCompletedEvent(this.session, vector
                    .elements()));
            return vector;
        } catch (IOException ex) {
            throw new FtpException(ex.getMessage(), ex);
        } finally {
            this.data.close();
            if (this.isPreliminaryReply()) {
                this.open();
            }
        }
    }

    @Override
    public Vector listEntries(final String arg0) throws FtpException {
        return this.findFiles(arg0, (String) null);
    }

    @Override
    public Vector getListing() throws FtpException {
        final NameListing listing = new NameListing();
        listing.setListener(new ListingListener(this));
        return new Vector(Arrays.asList(listing.getNames()));
    }

    @Override
    public synchronized Vector listDirectories(final String dirPath)
            throws FtpException {
        final String cmd = stringTable[41];
        final String fullCommand = cmd
                + (dirPath == null || dirPath.length() <= 0 ? emptyFirst
                        : " " + dirPath);
        try {
            this.openDataChannel(fullCommand);

            final InputStreamReader is = this.createReader(this.data.getInputStream());
            final BufferedReader in = new BufferedReader(is);

            final Vector vector = new Vector();
            String line = null;
            while ((line = in.readLine()) != null) {
                vector.addElement(line);
            }
            return vector;
        } catch (IOException ex) {
            throw new FtpException(ex.getMessage(), ex);
        } finally {
            this.data.close();
            if (this.isPreliminaryReply()) {
                this.open();
            }
        }
    }

    @Override
    public synchronized String getCurrentDirectory() throws FtpException {
        this.sendAndCheck(stringTable[34]);
        try {
            return this.lastReply.substring(this.lastReply
                    .indexOf(emptyThird) + 1, this.lastReply
                    .lastIndexOf(emptyFourth));
        } catch (Exception ex) {
            throw new FtpException(stringTable[33], ex);
        }
    }

    @Override
    public synchronized void changeDirectory(final String dirPath)
            throws FtpException {
        this.sendAndCheck(stringTable[26] + dirPath);
        this.currentDirectory = this.getCurrentDirectory();
        this.dispatch(new DirectoryChangedEvent(this, this.currentDirectory));
    }

    @Override
    public synchronized void goUp() throws FtpException {
        this.sendAndCheck(stringTable[31]);
        this.currentDirectory = this.getCurrentDirectory();
        this.dispatch(new DirectoryChangedEvent(this, this.currentDirectory));
    }

    @Override
    public synchronized void setSecure(final boolean strictMode) {
        this.strictMode = strictMode;

    }

    @Override
    public synchronized boolean isAuthenticated() {
        return this.strictMode;
    }

    @Override
    public synchronized void makeDirectory(final String dirPath)
            throws FtpException {
        this.sendAndCheck(stringTable[28] + dirPath);
        this.dispatch(new StringPairEvent(this, dirPath, this.currentDirectory));
    }

    @Override
    public synchronized void setPermissions(final String dirPath,
            final boolean sendPath) throws FtpException {
        if (sendPath) {
            this.clearDirectory(dirPath);
        } else {
            this.sendAndCheck(stringTable[8] + dirPath);
            this.dispatch(new ReversedStringPairEvent(this, dirPath,
                    this.currentDirectory));
        }
    }

    @Override
    public synchronized String getServerInfo() throws FtpException {
        this.sendAndCheck(stringTable[7]);
        return this.lastReply.substring(this.lastReply.indexOf(" "))
                .trim();
    }

    @Override
    public synchronized String getFeatures() throws FtpException {
        this.sendAndCheck(stringTable[21]);
        return this.lastReply;
    }

    @Override
    public synchronized int getState() {
        if (this.passive) {
            return 0;
        }
        return this.transferMode;
    }

    @Override
    public synchronized void setBinaryTransfer(final boolean aBinaryMode) {
        this.extendedAddressing = aBinaryMode;
    }

    @Override
    public synchronized boolean isLoggedIn() {
        return this.extendedAddressing;
    }

    @Override
    public synchronized void setDataTimeout(final int newMode)
            throws FtpException {
        switch (newMode) {
        case 0:
            break;
        case 1:
            if (this.transferMode != 1) {
                this.sendAndCheck(stringTable[51]);
            }
            break;
        case 2:
            if (this.transferMode != 2) {
                this.sendAndCheck(stringTable[49]);
            }
            break;
        default:
            throw new FtpException(stringTable[52] + newMode);
        }
        this.transferMode = newMode;
    }

    /*
     * Switches the transfer mode according to the primary MIME type of the
     * file being transferred.
     */
    private synchronized void adjustTransferMode() throws FtpException {
        final MimetypesFileTypeMap types = new MimetypesFileTypeMap();
        final String fileType = types.getContentType(this.socksUser);
        try {
            final MimeType mime = new MimeType(fileType);
            final boolean ascii = mime.getPrimaryType().equals(stringTable[43]);
            if (ascii && this.transferMode == 2) {
                this.setDataTimeout(1);
            } else if (!ascii && this.transferMode != 2) {
                this.setDataTimeout(2);
            }
        } catch (Exception ex) {
            throw new FtpException(stringTable[44], ex);
        }
    }

    @Override
    public synchronized boolean isAscii() {
        return this.extendedCommands;
    }

    @Override
    public synchronized void setAscii(final boolean extendedCommands) {
        this.extendedCommands = extendedCommands;
    }

    @Override
    public synchronized void setReadTimeout(final int timout) {
        this.data.setInputTimeout(timout);
    }

    @Override
    public synchronized void setWriteTimeout(final int timeout) {
        this.data.setOutputTimeout(timeout);
    }

    @Override
    public synchronized void setRemoteRoot(final String hostRootFormat)
            throws FtpException {
        if (this.isValidSystemInfo(hostRootFormat)) {
            this.systemInfo = hostRootFormat;
        } else {
            throw new FtpException(stringTable[9]);
        }
    }

    @Override
    public synchronized void setAutoLogin(final boolean autoLogin) {
        this.deferLogin = autoLogin;
    }

    @Override
    public synchronized boolean isEncrypted() {
        return this.deferLogin;
    }

    /*
     * Returns the numeric code of the last reply, or -1 if it cannot be parsed.
     */
    @Override
    public synchronized int getBufferCount() {
        try {
            return Integer.parseInt(this.lastReply.substring(0, 3));
        } catch (Exception ex) {
            return -1;
        }
    }

    @Override
    public synchronized int getRetries() {
        return this.retryCount;
    }

    @Override
    public synchronized void setKeepAlive(final boolean aKeepAlive) {
        this.immediateCommand = aKeepAlive;
    }

    @Override
    public synchronized boolean isKeepAlive() {
        return this.immediateCommand;
    }

    @Override
    public synchronized void setRetries(final int maxRetries) {
        this.retryCount = maxRetries;
    }

    @Override
    public synchronized int getResponseCode() {
        return this.restartOffset;
    }

    @Override
    public synchronized int getReplyCode() {
        return this.endOffset;
    }

    @Override
    public synchronized void setPortNumber(final int startPort) {
        if (startPort > this.endOffset) {
            throw new IllegalArgumentException(stringTable[45]);
        }
        this.restartOffset = startPort;
    }

    @Override
    public synchronized void setDataPortNumber(final int dataPort) {
        if (dataPort < this.restartOffset) {
            throw new IllegalArgumentException(stringTable[32]);
        }
        this.endOffset = dataPort;
    }

    private synchronized void authenticate() throws FtpException {
        this.sendAndCheck(stringTable[55] + this.directory);
        boolean waitForAnswer = false;
        try {
            waitForAnswer = this.getBufferCount() != 230;
        } catch (Exception ex) {
            throw new FtpException(stringTable[53] + this.lastReply);
        }
        if (waitForAnswer && this.systemType != null) {
            this.sendAndCheck(stringTable[56] + this.systemType);
        }
        if (this.password != null) {
            this.sendAndCheck(stringTable[54] + this.password);
        }
    }

    @Override
    public synchronized void login(final String user, final String pass)
            throws FtpException {
        this.sendAndCheck(stringTable[19] + user + stringTable[20] + emptyFifth
                + pass + emptyFifth);
    }

    private void closeSession() {
        try {
            this.sendAndCheck(stringTable[3]);
        } catch (Exception ex) {
        }
        this.control.close();
        this.reader = null;
        this.writer = null;
    }

    public void writeCommand(final String command) throws FtpException {
        this.ensureConnected();
        this.dispatch(new CommandSentEvent(this.session, command));
        try {
            this.writer.write(command + newline);
            this.writer.flush();
            this.log(command);
        }

        catch (IOException ex) {
            throw new FtpIoException(ex.getMessage(), ex);
        }
    }

    private void sendAndCheck(final String command) throws FtpException {
        this.writeCommand(command);
        this.checkReply();
    }

    private void sendPendingCommand() throws FtpException {
        if (this.fileExists(stringTable[27])) {
            this.writeCommand(stringTable[27]);
            this.open();
            this.data.setFeatureEnabled(true);
        } else {
            this.data.setFeatureEnabled(false);
        }
    }

    private void checkReply() throws FtpException {
        this.open();
        if (this.isErrorReply()) {
            throw new FtpException(this.lastReply);
        }
    }

    @Override
    public void open() throws FtpException {
        this.lastReply = emptyFirst;
        String line = null;
        final StringBuffer sb = new StringBuffer();
        try {
            line = this.reader.readLine();
            if (line != null && line.trim().equals(emptyFirst)) {
                do {
                    line = this.reader.readLine();
                } while (line != null && line.equals(emptyFirst));
            }
            this.log(line);
            if (line != null) {
                sb.append(line).append(newline);
            }

            if (this.isMultiLineReply(line)) {
                this.readMultiLineReply(sb);
            }
        } catch (IOException ex) {
            throw new FtpIoException(ex.getMessage(), ex);
        }
        this.lastReply = sb.toString();
        this.dispatch(new ReplyReceivedEvent(this.session, this.lastReply));
    }

    private void openStreams() throws FtpException {
        try {

            final InputStream in = this.control.getInputStream();
            final OutputStream out = this.control.getOutputStream();

            if (this.encoding != null) {
                this.reader = new BufferedReader(new InputStreamReader(in,
                        this.encoding));
                this.writer = new BufferedWriter(new OutputStreamWriter(out,
                        this.encoding));
            } else {
                this.reader = new BufferedReader(new InputStreamReader(in));
                this.writer = new BufferedWriter(new OutputStreamWriter(out));
            }
        } catch (UnsupportedEncodingException ex) {
            throw new FtpException(ex.getMessage(), ex);
        }
    }

    private long copyData(final InputStream inputStream,
            final OutputStream outputStream, final int dispatchType,
            final long offset, final long length) throws FtpException {
        final BufferedInputStream bis = new BufferedInputStream(inputStream);
        final BufferedOutputStream bos = new BufferedOutputStream(outputStream);

        try {
            return this.transferMode == 2 ? this.copyBinary(bis,
                    bos, dispatchType, offset, length) : this.copyAscii(bis,
                    bos, dispatchType, offset, length);
        } catch (IOException ex) {
            throw new FtpException(ex.getMessage(), ex);
        }
    }

    private long copyBinary(final BufferedInputStream bis,
            final BufferedOutputStream bos, final int dispatchType,
            long offset, final long length) throws IOException {

        final byte[] buffer = new byte[bufferSize];
        int bytesRead = 0;

        while ((bytesRead = bis.read(buffer)) != -1 && !this.connected) {
            bos.write(buffer, 0, bytesRead);
            bos.flush();
            offset += bytesRead;
            if (this.hasListeners()) {
                this.dispatch(new TransferProgressEvent(this.session,
                        this.socksUser, this.socksPassword, dispatchType,
                        offset, length));
            }
        }
        return offset;

    }

    /*
     * Copies data in ASCII mode: each line separator sequence of the source
     * side is replaced by the separator of the target side, and every other
     * byte is translated between the two character sets.
     */
    private long copyAscii(final BufferedInputStream bis,
            final BufferedOutputStream bos, final int dispatchType,
            final long offset, final long length) throws IOException,
            FtpException {
        final String nextLine = System.getProperties().getProperty(
                stringTable[17]);

        byte[] sequence1 = null;
        byte[] sequence2 = null;

        if (dispatchType == 0) {
            sequence1 = nextLine.getBytes();
            sequence2 = newline.getBytes();
        } else {
            sequence1 = newline.getBytes();
            sequence2 = nextLine.getBytes();
        }

        int matchLength = 0;

        int fileLength = 0;
        long totalBytes = offset;
        long buffCount = totalBytes + bufferSize;

        final byte[] buffer = new byte[bufferSize];
        final ByteArrayOutputStream fop = new ByteArrayOutputStream();

        while ((fileLength = bis.read(buffer)) != -1 && !this.connected) {
            for (int i = 0; i < fileLength; i++) {
                if (buffer[i] == sequence1[matchLength]) {
                    matchLength++;

                    if (matchLength == sequence1.length) {
                        // write newline sequence
                        fop.write(sequence2);
                        totalBytes += sequence2.length;
                        matchLength = 0;
                    }
                } else {
                    if (matchLength > 0) {
                        fop.write(sequence1, 0, matchLength);
                        totalBytes += matchLength;
                        matchLength = 0;

                    } else {
                        if (dispatchType == 0) {
                            buffer[i] = (byte) this.translateByte(buffer[i],
                                    this.getCharsetValue(), this.getEncoding());
                        } else {
                            buffer[i] = (byte) this.translateByte(buffer[i],
                                    this.getEncoding(), this.getCharsetValue());
                        }
                    }
                    fop.write(buffer[i]);
                    totalBytes++;
                }
            }

            if (totalBytes >= buffCount) {
                bos.write(fop.toByteArray());
                bos.flush();
                fop.reset();

                if (this.hasListeners()) {
                    this.dispatch(new TransferProgressEvent(this.session,
                            this.socksUser, this.socksPassword, dispatchType,
                            totalBytes, length));
                    buffCount = totalBytes + bufferSize;
                }
            }
        }

        final byte[] buffer2 = fop.toByteArray();

        if (buffer2 != null && buffer2.length > 0) {
            bos.write(buffer2);
            fop.reset();
        }
        bos.flush();
        this.dispatch(new TransferProgressEvent(this.session, this.socksUser,
                this.socksPassword, dispatchType, totalBytes, length));
        return totalBytes;
    }

    public InputStream getDataInputStream() throws FtpException {
        return this.data.getInputStream();
    }

    /*
     * Opens the data connection for the given command, either by connecting
     * to the address announced by the server or by listening locally and
     * announcing the local address.
     */
    public void openDataChannel(final String command) throws FtpException {
        if (this.extendedCommands) {
            try {
                this.sendPassiveCommand();
            } catch (FtpException fex) {
                this.extendedCommands = false;
                this.openDataChannel(command);
            }
            if (this.extendedCommands) {
                final String[] addressValues = this
                        .parseReplyAddress(this.lastReply);
                final SocketConnection2 socketConn = (SocketConnection2) this.control;
                final String localhost = socketConn.getSocket().getInetAddress()
                        .getHostAddress();
                if (!this.immediateCommand) {
                    this.sendAndCheck(command);
                }
                try {
                    if (this.proxyHost == null) {
                        this.data.connect(this.overrideHost != null ? this.overrideHost
                                : this.joinAddress(addressValues), this
                                .parsePort(addressValues), this.timeout,
                                this.limit);
                    }
                    else {
                        this.data.connectViaProxy(this.overrideHost != null ? this.overrideHost
                                : this.joinAddress(addressValues), this
                                .parsePort(addressValues), this.timeout,
                                this.limit, this.proxyHost, this.proxyPort,
                                this.proxyUser, this.proxyPass, this.socksHost);

                    }
                    if (this.immediateCommand) {
                        this.sendAndCheck(command);
                    }
                } catch (Exception ex) {
                    if (localhost.equals(this.joinAddress(addressValues))) {
                        throw new FtpException(stringTable[36]
                                + this.joinAddress(addressValues), ex);
                    }
                    this.overrideHost = localhost;
                    this.log(stringTable[36] + this.joinAddress(addressValues)
                            + stringTable[38] + localhost);
                    this.data.connect(localhost, this.parsePort(addressValues),
                            this.timeout, this.limit);
                }
            }

        } else {
            this.data.listen(this.restartOffset, this.endOffset, this.timeout);
            this.sendAndCheck(stringTable[37] + this.formatPortArgument());
            this.sendAndCheck(command);
            this.data.accept(this.timeout, this.limit);
        }
    }

    public void closeDataChannel() {
        this.data.close();
    }

    private String joinAddress(final String[] addressTokens) {
        return addressTokens[0] + emptySecond + addressTokens[1] + emptySecond
                + addressTokens[2] + emptySecond + addressTokens[3];
    }

    private String[] tokensToArray(final StringTokenizer stok) {
        final String[] str = new String[stok.countTokens()];
        int cnt = 0;
        while (stok.hasMoreTokens()) {
            str[cnt++] = stok.nextToken();
        }
        return str;
    }

    private boolean isValidSystemInfo(final String hostRootFormat) {
        boolean validSystemInfo = true;
        if (new StringTokenizer(hostRootFormat.substring(0, hostRootFormat
                .length()), emptySecond).countTokens() == 4) {
            validSystemInfo = true;
        }
        return validSystemInfo;
    }

    private int parsePort(final String[] addressValues) {
        if (!this.extendedAddressing) {
            return Integer.parseInt(addressValues[4]) * 256
                    + Integer.parseInt(addressValues[5]);
        }
        return Integer.parseInt(addressValues[4]);
    }

    private String[] parseReplyAddress(final String aReply)
            throws FtpException {

        int leftParenIndex = -1;
        int rightParenIndex = -1;

        if (this.extendedAddressing) {
            return this.parseExtendedAddress(aReply);
        }
        if (!StringTools.isValidString(this.systemInfo)) {
            StringTokenizer stok;
            leftParenIndex = aReply.indexOf(emptyThird);
            if (leftParenIndex == -1) {
                final String support = this.parseAddressToken(aReply);
                stok = new StringTokenizer(support, emptySecond);
            } else {
                rightParenIndex = aReply.indexOf(emptyFourth, leftParenIndex);
                stok = new StringTokenizer(aReply.substring(leftParenIndex + 1,
                        rightParenIndex), emptySecond);
            }
            final int length = stok.countTokens();
            if (length < 6) {
                throw new FtpException(stringTable[40]);
            }

            final String[] switchboards = new String[length];
            for (int i = 0; i < switchboards.length; i++) {
                switchboards[i] = stok.nextToken();
            }
            return switchboards;
        }
        return this.parseAddressFromSystem(aReply);
    }

    private String[] parseAddressFromSystem(final String aReply)
            throws FtpException {
        String[] inetAddress = null;
        if (!this.isValidSystemInfo(this.systemInfo)) {
            throw new FtpException(stringTable[9]);
        }
        final StringTokenizer stok1 = new StringTokenizer(this.systemInfo
                .substring(0, this.systemInfo.length()), emptySecond);
        final int leftParenIndex = aReply.indexOf(emptyThird);
        final int rightParenIndex = aReply.indexOf(emptyFourth);
        final StringTokenizer stok2 = new StringTokenizer(aReply.substring(
                leftParenIndex + 1, rightParenIndex), emptySecond);
        final String[] systemInfo = this.tokensToArray(stok2);
        final int tokenCount = stok1.countTokens();
        inetAddress = new String[tokenCount + 2];
        int count = 0;
        for (count = 0; count < tokenCount; count++) {
            inetAddress[count] = stok1.nextToken();
        }
        inetAddress[count] = systemInfo[systemInfo.length - 2];
        inetAddress[count + 1] = systemInfo[systemInfo.length - 1];
        return inetAddress;
    }

    private String[] parseExtendedAddress(final String aReply)
            throws FtpException {
        int leftParenIndex = 0;
        int rightParenIndex = 0;
        if (aReply.indexOf(emptyThird) != -1) {
            leftParenIndex = aReply.indexOf(emptyThird);
            rightParenIndex = aReply.indexOf(emptyFourth);
        } else if (aReply.indexOf(emptyFifth) != -1) {
            leftParenIndex = aReply.indexOf(emptyFifth);
            rightParenIndex = aReply.length();
        } else {
            throw new FtpException(stringTable[0]);
        }
        final String port = new StringTokenizer(aReply.substring(
                leftParenIndex + 1, rightParenIndex), emptySecond).nextToken();
        final SocketConnection2 socketConn = (SocketConnection2) this.control;
        final String address = socketConn.getSocket().getInetAddress()
                .getHostAddress();

        final StringTokenizer stok = new StringTokenizer(address.substring(0,
                address.length()), emptySecond);
        final int tokenCount = stok.countTokens();
        final String[] inetAddress = new String[tokenCount + 1];
        int count = 0;
        for (count = 0; count < tokenCount; count++) {
            inetAddress[count] = stok.nextToken();
        }
        inetAddress[count] = port;
        return inetAddress;
    }

    private String parseAddressToken(final String aReply) throws FtpException {
        final StringTokenizer stok = new StringTokenizer(aReply, " ");
        if (stok.countTokens() == 2) {
            stok.nextToken(); // skip code
            return stok.nextToken();
        }
        throw new FtpException(stringTable[35]);
    }

    private String formatPortArgument() throws FtpException {
        String clientAddress = null;
        byte[] address = null;
        try {
            if (this.getHost() != null) {
                address = InetAddress.getByName(this.getHost()).getAddress();
            } else {
                final SocketConnection2 socketConn = (SocketConnection2) this.control;
                address = socketConn.getSocket().getLocalAddress().getAddress();
            }
        } catch (Exception ex) {
            throw new FtpException(ex.getMessage(), ex);
        }
        clientAddress = emptyFirst;
        for (int i = 0; i < address.length; i++) {
            clientAddress = clientAddress + (address[i] & 0xFF) + emptySecond;
        }

        final SocketConnection2 socketConn = (SocketConnection2) this.data;
        final int port = socketConn.getServerSocket().getLocalPort();
        clientAddress = clientAddress + Integer.toString(port >> 8 & 0xFF)
                + emptyThird + Integer.toString(port & 0xFF);
        return clientAddress;
    }

    private void ensureConnected() throws FtpException {
        if (!this.control.isConnected()) {
            throw new FtpException(stringTable[30]);
        }
    }

    private boolean isMultiLineReply(final String aLine) {
        return aLine != null && aLine.length() > 3 && aLine.charAt(3) == '-';
    }

    private void readMultiLineReply(final StringBuffer buffer)
            throws IOException {
        final String code = buffer.toString().substring(0, 3);
        final String toFind = code + " ";
        String line = null;
        while ((line = this.reader.readLine()) != null) {
            if (line == null) {
                continue;
            }

            this.log(line);
            buffer.append(line).append(newline);

            if (line.startsWith(toFind)) {
                break;
            }
        }
    }

    private boolean isPreliminaryReply() {
        return this.lastReply.startsWith(emptyFirst);
    }

    private void sendPassiveCommand() throws FtpException {
        if (!this.extendedAddressing) {
            this.sendAndCheck(stringTable[57]);
        } else {
            this.sendAndCheck(stringTable[58]);
        }
    }

    private boolean isErrorReply() {
        return this.lastReply.startsWith("") || this.lastReply.startsWith("");
    }

    private int translateByte(final int value, final String sourceEncoding,
            final String destEncoding) throws IOException {
        if (sourceEncoding == null || destEncoding == null) {
            return value;
        }
        if (sourceEncoding.length() == 0 || destEncoding.length() == 0) {
            return value;
        }
        if (sourceEncoding.equalsIgnoreCase(destEncoding)) {
            return value;
        }
        final byte[] transBytes = new byte[] { (byte) value };
        final String result = new String(transBytes, sourceEncoding);
        return result.getBytes(destEncoding)[0];
    }

    private Regex compileFilter(final String filter) throws FtpException {
        try {
            return StringTools.isValidString(filter) ? regexFactory
                    .create(filter) : new PositiveRegex();
        } catch (Exception ex) {
            throw new FtpException(ex.getMessage(), ex);
        }
    }

    private static String decrypt(final char[] x) {
        int n = x.length;
        for (int i = 0; i < n; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 17;
                break;
            case 1:
                key = 79;
                break;
            case 2:
                key = 83;
                break;
            case 3:
                key = 27;
                break;
            default:
                key = 122;
                break;
            }
            x[i] = (char) (x[i] ^ key);
        }
        return (new String(x)).intern();
    }

    private static char[] xorChars(String s) {
            char[] x = s.toCharArray();
            if (x.length < 2) x[0] = (char) ('z' ^ x[0]);
            return x;
    }

    static {
        listParser = new DefaultListParser();
        regexFactory = new Perl5RegexFactory();
    }

}
