package com.elrorio.inet.ftp;

import com.elrorio.util.LicenseValidator;
import com.elrorio.util.regex.MatcherFactory;
import com.elrorio.util.regex.PatternMatcher;
import com.elrorio.util.match.PatternMatcherFactory;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.Vector;

public class Ftp implements AutoCloseable {
    
    public static final int AUTO = 0;
    public static final int ASCII = 1;
    public static final int BINARY = 2;
    
    public static final String CURRENT_DIR = "";
    public static final String UP_DIR;
    
    
    private static final MatcherFactory logger;
    
    private File localDir;
    
    private FtpFileParser fileParser;
    private FtpImplementation implementation;
    private Vector entries = new Vector();
    
    private HashMap<String, FtpDownloadItem> downloadItems = new HashMap();
    private Vector itemList = new Vector();
    private HashMap<String, FtpUploadItem> uploadItems = new HashMap();

    private static final String[] messages;

    // Decodes the class's string table, stored as length-prefixed chunks in two encoded blocks.
    static {
        String[] decoded = new String[39];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0004';
        int pos = -1;
        outer:
        while (true) {
            int key = 6;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                for (int k = 0; k < chars.length; k++) {
                    int mask;
                    switch (k % 7) {
                        case 0:
                            mask = 12;
                            break;
                        case 1:
                            mask = 20;
                            break;
                        case 2:
                            mask = 121;
                            break;
                        case 3:
                            mask = 123;
                            break;
                        case 4:
                            mask = 107;
                            break;
                        case 5:
                            mask = 15;
                            break;
                        default:
                            mask = 51;
                            break;
                    }
                    chars[k] = (char) (chars[k] ^ (key ^ mask));
                }
                String value = new String(chars).intern();
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            break;
                        }
                        messages = decoded;
                        UP_DIR = messages[37];
                        logger = new PatternMatcherFactory();
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            continue outer;
                        }
                        data = "";
                        dataLength = "".length();
                        chunkLength = '\u0002';
                        pos = -1;
                        break;
                }
                key = 61;
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }
    
    
    public Ftp(FtpImplementation implementation) {
        super();
        
        LicenseValidator lv = new LicenseValidator();
        if (lv.isLicenseValid() == false) {
            throw new RuntimeException(lv.getLog());
        }
        
        this.implementation = implementation;
        this.implementation.setFtp(this);
    }

    public Ftp() {
        this(new FtpBaseImplementation());
    }
    
    
    public Ftp(String host, String usrName, String pwd, FtpImplementation imp) {
        this(imp);
        implementation.setHost(host);
        implementation.setUser(usrName);
        implementation.setPassword(pwd);
    }

    public Ftp(String host, String usrName, String pwd, int port, FtpImplementation imp) {
        this(host, usrName, pwd, imp);
        implementation.setPort(port);
    }

    public Ftp(String host, String usrName, String pwd, File localDir, FtpImplementation imp) {
        this(host, usrName, pwd, imp);
        this.localDir = localDir;
    }
    
    
    public Ftp(String host, String usrName, String pwd) {
        this(host, usrName, pwd, new FtpBaseImplementation());
    }

    public Ftp(String host, String usrName, String pwd, String account) {
        this(host, usrName, pwd, new FtpBaseImplementation());
        this.setAccount(account);
    }

    public Ftp(String host, String usrName, String pwd, int port) {
        this(host, usrName, pwd, port, new FtpBaseImplementation());
    }

    public Ftp(String host, String usrName, String pwd, File localDir) {
        this(host, usrName, pwd, localDir, new FtpBaseImplementation());
    }
    
    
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

    public synchronized void setAutoDetectIpv6(boolean value) {
        implementation.setAutoDetectIpv6(value);
    }

    public synchronized boolean getAutoDetectIpv6() {
        return implementation.getAutoDetectIpv6();
    }
    
    public void setProxyAuthentication(String userName, String password) {
        implementation.setProxyAuthentication(userName, password);
    }
    
    public void setProxyHost(String host, int port) {
        implementation.setProxyHost(host, port);
    }
    
    public void setProxyType(String type) {
        implementation.setProxyType(type);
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
    
    public synchronized void setBlockTransferSize(int size) {
        implementation.setBlockTransferSize(size);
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
    
    public synchronized void setConnectBeforeCommand(boolean value) {
        implementation.setConnectBeforeCommand(value);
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
    
    public synchronized void setDebugStream(PrintStream out) {
        implementation.setDebugStream(out);
    }
    
    public synchronized PrintStream getDebugStream() {
        return implementation.getDebugStream();
    }
    
    public synchronized void setDir(String dir) throws FtpException {
        implementation.setDir(dir);
    }
    
    public synchronized String getDir() throws FtpException {
        return implementation.getDir();
    }
    
    public synchronized Enumeration getDirListing(String dir) throws FtpException {
        return implementation.getDirListing(dir).elements();
    }
    
    public synchronized Enumeration getDirListing() throws FtpException {
        return this.getDirListing(CURRENT_DIR);
    }
    
    public synchronized String getDirListingAsString(String dir) throws FtpException {
        return implementation.getDirListingAsString(dir);
    }
    
    public synchronized String getDirListingAsString() throws FtpException {
        return getDirListingAsString(CURRENT_DIR);
    }
    
    public synchronized Enumeration getDirListingRegex(String expression) throws FtpException {
        PatternMatcher handler = this.resolveHandler(expression);
        Vector result = new Vector();
        Enumeration list = implementation.getDirListing(CURRENT_DIR).elements();
        while (list.hasMoreElements()) {
            FtpFile entry = (FtpFile) list.nextElement();
            boolean match = handler.matches(entry.getFilename());
            if (match) {
                result.add(entry);
            }
        }
        return result.elements();
    }
    
    public synchronized String getDirListingRegexAsString(String expression) throws FtpException {
        StringBuilder out = new StringBuilder();
        for (Enumeration list = getDirListingRegex(expression); list.hasMoreElements();) {
            FtpFile entry = (FtpFile) list.nextElement();
            out.append(entry.toString()).append(messages[34]);
        }
        return out.toString();
    }
    
    public synchronized void setDirUp() throws FtpException {
        implementation.dirUp();
    }
    
    public void setErrorOnSizeCommand(boolean errorOnSizeCommand) {
        implementation.setErrorOnSizeCommand(errorOnSizeCommand);
    }

    public boolean getErrorOnSizeCommand() {
        return implementation.getErrorOnSizeCommand();
    }
    
    public boolean isFeatureSupported(String featureName) throws FtpException {
        return implementation.isFeatureSupported(featureName);
    }
    
    public Enumeration getFeatures() throws FtpException {
        return implementation.getFeatures().elements();
    }
    
    public synchronized void setFileTimestamp(String filename, Date timestamp) throws FtpException {
        implementation.setFileModificationTime(filename, timestamp);
    }

    public synchronized Date getFileTimestamp(String filename) throws FtpException {
        return implementation.getFileTimeStamp(filename);
    }
    
    public synchronized void setFileCreationTime(String file, Date time) throws FtpException {
        implementation.setFileCreationTime(file, time);
    }

    public synchronized void setFileModificationTime(String file, Date time) throws FtpException {
        implementation.setFileModificationTime(file, time);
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
    
    public synchronized void setHostname(String host) {
        implementation.setHost(host);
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
    
    public synchronized InputStream getInputStream(String file, long offset) throws FtpException {
        return implementation.getInputStream(file, offset);
    }
    
    public synchronized void setLinger(int linger) {
        implementation.setLinger(linger);
    }
    
    public synchronized int getLinger() {
        return implementation.getLinger();
    }
    
}
