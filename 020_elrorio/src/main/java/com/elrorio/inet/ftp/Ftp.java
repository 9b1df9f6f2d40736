package com.elrorio.inet.ftp;

import com.elrorio.util.LicenseChecker;
import com.elrorio.util.filter.Matcher;
import com.elrorio.util.filter.MatcherFactory;
import com.elrorio.util.filter.RegexMatcherFactory;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.Vector;

/**
 * FTP client that delegates protocol work to an {@link FtpImplementation}.
 */
public class Ftp extends Object implements AutoCloseable {

    //region Constants
    public static final int AUTO = 0;
    public static final int ASCII = 1;
    public static final int BINARY = 2;
    public static final String CURRENT_DIR = "";
    public static final String UP_DIR;
    //endregion

    //region Instance Variables
    private static final MatcherFactory matcherFactory;
    private File localDir;
    private FtpFileParser fileParser;
    private FtpImplementation implementation = null;
    private Vector downloadQueue;
    private HashMap<String, FtpDownloadItem> downloadItems;
    private Vector uploadQueue;
    private HashMap<String, FtpUploadItem> uploadItems;
    private static final String[] strings;
    //endregion

    // Decodes the class's string table.
    static {
        String[] decoded = new String[39];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 24;
        int position = -1;
        int key = 24;
        boolean secondBlock = false;
        while (true) {
            position++;
            String chunk = data.substring(position, position + chunkLength);
            char[] chars = chunk.toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 57;
                        break;
                    case 1:
                        mask = 11;
                        break;
                    case 2:
                        mask = 116;
                        break;
                    case 3:
                        mask = 95;
                        break;
                    case 4:
                        mask = 24;
                        break;
                    case 5:
                        mask = 110;
                        break;
                    default:
                        mask = 60;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = 4;
            position = -1;
            key = 3;
            secondBlock = true;
        }
        strings = decoded;
        UP_DIR = strings[4];
        matcherFactory = new RegexMatcherFactory();
    }

    //region Constructors
    public Ftp(FtpImplementation implementation) {
        this.downloadQueue = new Vector<>();
        downloadItems = new HashMap<>();
        uploadQueue = new Vector<>();
        uploadItems = new HashMap<>();
        LicenseChecker licenseChecker = new LicenseChecker();
        if (!licenseChecker.isValid()) {
            throw new RuntimeException(licenseChecker.getMessage());
        }
        this.implementation = implementation;
        this.implementation.setFtp(this);
    }

    public Ftp() {
        this(new FtpBaseImplementation());
    }

    public Ftp(String hostname, String username, String password, FtpImplementation implementation) {
        this(implementation);
        this.implementation.setHost(hostname);
        this.implementation.setUser(username);
        this.implementation.setPassword(password);
    }

    public Ftp(String hostname, String username, String password, int port, FtpImplementation implementation) {
        this(hostname, username, password, implementation);
        this.implementation.setPort(port);
    }

    public Ftp(String hostname, String username, String password, File localDir, FtpImplementation implementation) {
        this(hostname, username, password, implementation);
        this.localDir = localDir;
    }

    public Ftp(String hostname, String username, String password) {
        this(hostname, username, password, new FtpBaseImplementation());
    }

    public Ftp(String hostname, String username, String password, String account) {
        this(hostname, username, password, new FtpBaseImplementation());
        setAccount(account);
    }

    public Ftp(String hostname, String username, String password, int port) {
        this(hostname, username, password, port, new FtpBaseImplementation());
    }

    public Ftp(String hostname, String username, String password, File localDir) {
        this(hostname, username, password, localDir, new FtpBaseImplementation());
    }
    //endregion

    //region Public Methods
    public synchronized void setTimezone(TimeZone tz) {
        implementation.setTimezone(tz);
    }

    public synchronized TimeZone getTimeZone() {
        return implementation.getTimeZone();
    }

    public synchronized void setPreserveDownloadTimestamp(boolean value) {
        implementation.setPreserveDownloadTimestamp(value);
    }

    public synchronized boolean getPreserveDownloadTimestamp() {
        return implementation.getPreserveDownloadTimestamp();
    }

    public synchronized boolean getPreserveUploadTimestamp() {
        return implementation.getPreserveUploadTimestamp();
    }

    public synchronized void setPreserveUploadTimestamp(boolean value) {
        implementation.setPreserveUploadTimestamp(value);
    }

    public synchronized void setAutoDetectIpv6(boolean v) {
        implementation.setAutoDetectIpv6(v);
    }

    public synchronized boolean getAutoDetectIpv6() {
        return implementation.getAutoDetectIpv6();
    }

    public void setProxyAuthentication(String username, String password) {
        implementation.setProxyAuthentication(username, password);
    }

    public void setProxyHost(String host, int port) {
        implementation.setProxyHost(host, port);
    }

    public void setProxyType(String proxyType) {
        implementation.setProxyType(proxyType);
    }

    public void clearProxySettings() {
        implementation.clearProxySettings();
    }

    public synchronized void setAscii() throws FtpException {
        implementation.setTransferMode(ASCII);
    }

    public synchronized void setAuto(boolean value) {
        implementation.setAuto(value);
    }

    public synchronized void setBinary() throws FtpException {
        implementation.setTransferMode(BINARY);
    }

    public synchronized void setBlockTransferSize(int value) {
        implementation.setBlockTransferSize(value);
    }

    public synchronized int getBlockTransferSize() {
        return implementation.getBlockTransferSize();
    }

    public synchronized void setCharacterEncoding(String encoding) {
        implementation.setEncoding(encoding);
    }

    public synchronized String getCharacterEncoding() {
        return implementation.getEncoding();
    }

    public synchronized void setConnectBeforeCommand(boolean connectionStatus) {
        implementation.setConnectBeforeCommand(connectionStatus);
    }

    public synchronized boolean getConnectBeforeCommand() {
        return implementation.getConnectBeforeCommand();
    }

    public synchronized boolean isConnected() {
        return implementation.isConnected();
    }

    public void setDataPort(int port) {
        try {
            implementation.setDataPortStart(port);
            implementation.setDataPortEnd(port);
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }
    }

    public int getDataPort() {
        return implementation.getDataPort();
    }

    public synchronized int getDataPortEnd() {
        return implementation.getDataPortEnd();
    }

    public synchronized void setDataPortRange(int start, int end) {
          implementation.setDataPortEnd(end);
          implementation.setDataPortStart(start);
    }

    public synchronized int getDataPortStart() {
        return implementation.getDataPortStart();
    }

    public synchronized void setDebug(boolean debug) {
        implementation.setDebug(debug);
    }

    public synchronized boolean getDebug() {
        return implementation.getDebug();
    }

    public synchronized void setDebugStream(PrintStream stream) {
        implementation.setDebugStream(stream);
    }

    public synchronized PrintStream getDebugStream() {
        return implementation.getDebugStream();
    }

    public synchronized void setDir(String remoteDir) throws FtpException {
        implementation.setDir(remoteDir);
    }

    public synchronized String getDir() throws FtpException {
        return implementation.getDir();
    }

    public synchronized Enumeration getDirListing(String mask) throws FtpException {
        return implementation.getDirListing(mask).elements();
    }

    public synchronized Enumeration getDirListing() throws FtpException {
        return getDirListing(CURRENT_DIR);
    }

    public synchronized String getDirListingAsString(String mask) throws FtpException {
        return implementation.getDirListingAsString(mask);
    }

    public synchronized String getDirListingAsString() throws FtpException {
        return getDirListingAsString(CURRENT_DIR);
    }

    public synchronized Enumeration getDirListingRegex(String regex) throws FtpException {
        Matcher matcher = detectListingFormat(regex);

        Vector ret = new Vector();
        FtpFile file;
        Enumeration regexEntries = implementation.getDirListing(CURRENT_DIR).elements();

        while (regexEntries.hasMoreElements()) {
            file = (FtpFile) regexEntries.nextElement();
            if (matcher.matches(file.getFilename())) {
                ret.add(file);
            }
        }
        return ret.elements();
    }

    public synchronized String getDirListingRegexAsString(String regex) throws FtpException {
        StringBuilder sb = new StringBuilder();
        for (Enumeration e = getDirListingRegex(regex); e.hasMoreElements();) {
            FtpFile file = (FtpFile)e.nextElement();
            sb.append(file.toString()).append(strings[18]);
        }
        return sb.toString();
    }

    public synchronized void setDirUp() throws FtpException {
        implementation.dirUp();
    }

    public void setErrorOnSizeCommand(boolean errorModel) {
        implementation.setErrorOnSizeCommand(errorModel);
    }

    public boolean getErrorOnSizeCommand() {
        return implementation.getErrorOnSizeCommand();
    }

    public boolean isFeatureSupported(String feat) throws FtpException {
        return implementation.isFeatureSupported(feat);
    }

    public Enumeration getFeatures() throws FtpException {
        return implementation.getFeatures().elements();
    }

    public synchronized void setFileTimestamp(String remoteFileName, Date dt) throws FtpException {
        implementation.setFileModificationTime(remoteFileName, dt);
    }

    public synchronized Date getFileTimestamp(String remoteFileName) throws FtpException {
        return implementation.getFileTimeStamp(remoteFileName);
    }

    public synchronized void setFileCreationTime(String remoteFileName, Date dt) throws FtpException {
        implementation.setFileCreationTime(remoteFileName, dt);
    }

    public synchronized void setFileModificationTime(String remoteFileName, Date dt) throws FtpException {
        implementation.setFileModificationTime(remoteFileName, dt);
    }

    public synchronized long getFilesize(String filename) throws FtpException {
        return implementation.getFileSize(filename);
    }

     public synchronized void setFtpFileParser(FtpFileParser fileParser) {
         this.fileParser = fileParser;
     }

     public FtpFileParser getFtpFileParser() {
         return fileParser;
     }

     public synchronized void setHostname(String hostname) {
         implementation.setHost(hostname);
     }
     
     public synchronized void setAccount(String account) {
         implementation.setAccount(account);
     }
     public synchronized String getAccount() {
         return implementation.getAccount();
     }
     

     public synchronized String getHostname() {
         return implementation.getHost();
     }

    public synchronized InputStream getInputStream(String remoteFileName, long restartPos) throws FtpException {
        return implementation.getInputStream(remoteFileName, restartPos);
    }

    public synchronized void setLinger(int linger) {
        implementation.setLinger(linger);
    }

    public synchronized int getLinger() {
        return implementation.getLinger();
    }
    //endregion
    
}
