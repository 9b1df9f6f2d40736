package com.elrorio.inet.ftp;
import com.elrorio.util.ValidityCheck;
import com.elrorio.util.matching.DefaultMatcherFactory;
import com.elrorio.util.matching.MatcherFactory;
import com.elrorio.util.matching.NameMatcher;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.Vector;

import com.elrorio.util.DirectoryEnumeration;
import com.elrorio.util.logging.Logger;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import com.elrorio.util.PathUtils;
import java.util.StringTokenizer;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import com.elrorio.util.Strings;
import com.elrorio.util.FileUtils;
import com.elrorio.util.FileUtil;
import com.elrorio.util.StringUtils;
import com.elrorio.util.matching.NameMatcherFactory;
/**
 * FTP client that delegates the protocol work to an {@link FtpImplementation}.
 */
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

    private Vector items = new Vector();
    private HashMap<String,FtpDownloadItem> downloadItemsByPath=new HashMap<String,FtpDownloadItem>();
    private Vector pendingUploads=new Vector();
    private HashMap<String,FtpUploadItem> uploadItemsByPath=new HashMap<String,FtpUploadItem>();

    private static final String[] strings;

    // Decodes the string table: each source holds length-prefixed chunks XOR-ed with a rotating key.
    static
    {
    	String[] table = new String[40];
    	int count = 0;
    	String[] sources = { "", "" };
    	char[] firstLengths = { '\u0019', '\u001e' };
    	int[] seeds = { 127, 35 };
    	int[] mask = { 121, 10, 23, 41, 64, 19, 63 };
    	for (int pass = 0; pass < sources.length; pass++) {
    	    String source = sources[pass];
    	    int length = source.length();
    	    char chunkLength = firstLengths[pass];
    	    int pos = -1;
    	    while (true) {
    	        pos++;
    	        char[] chars = source.substring(pos, pos + chunkLength).toCharArray();
    	        for (int k = 0; k < chars.length; k++) {
    	            chars[k] = (char) (chars[k] ^ (seeds[pass] ^ mask[k % 7]));
    	        }
    	        table[count++] = new String(chars).intern();
    	        if ((pos += chunkLength) < length) {
    	            chunkLength = source.charAt(pos);
    	        } else {
    	            break;
    	        }
    	    }
    	}
    	strings = table;
    	UP_DIR = strings[10];
    	logger = new DefaultMatcherFactory();
    }
    
      
    public Ftp(FtpImplementation implementation)
    {
        ValidityCheck check = new ValidityCheck();
        if(check.checkValidity()) {
            this.implementation =
                implementation;
            this.implementation.setFtp(this);
        } else {
            throw new RuntimeException(check.getFailureMessage());
        }
    }
    public Ftp(){
        this(new FtpBaseImplementation());
    }


    public Ftp(String hostname, String username, String password, FtpImplementation implementation)
    {
        this(implementation);
        this.implementation.setHost(hostname);
        this.implementation.setUser(username);
        this.implementation.setPassword(password);
    }

    public Ftp(String hostname, String username, String password, int port, FtpImplementation implementation)
    {
        this(hostname, username, password, implementation);
        this.implementation.setPort(port);
    }

    public Ftp(String hostname, String username, String password, File localDir, FtpImplementation implementation)
    {
        this(hostname, username, password, implementation);
        this.localDir = localDir;
    }

    public Ftp(String hostname, String username, String password)
    {
        this(hostname, username, password, new FtpBaseImplementation());
    }

    public Ftp(String hostname, String username, String password, String account)
    {
        this(hostname, username, password, new FtpBaseImplementation());
        setAccount(account);
    }

    public Ftp(String hostname, String username, String password, int port)
    {
        this(hostname, username, password, port, new FtpBaseImplementation());
    }

    public Ftp(String hostname, String username, String password, File localDir)
    {
        this(hostname, username, password, localDir, new FtpBaseImplementation());
    }

    public synchronized void setTimezone(TimeZone timezone)
    {
        implementation.setTimezone(timezone);
    }

    public synchronized TimeZone getTimeZone()
    {
        return implementation.getTimeZone();
    }

    public synchronized void setPreserveDownloadTimestamp(boolean preserveDownloadTimestamp)
    {
        implementation.setPreserveDownloadTimestamp(preserveDownloadTimestamp);
    }

    public synchronized boolean getPreserveDownloadTimestamp()
    {
        return implementation.getPreserveDownloadTimestamp();
    }

    public synchronized boolean getPreserveUploadTimestamp()
    {
        return implementation.getPreserveUploadTimestamp();
    }

    public synchronized void setPreserveUploadTimestamp(boolean preserveUploadTimestamp)
    {
        implementation.setPreserveUploadTimestamp(preserveUploadTimestamp);
    }

    public synchronized void setAutoDetectIpv6(boolean autoDetectIpv6)
    {
        implementation.setAutoDetectIpv6(autoDetectIpv6 );
    }

    public synchronized boolean getAutoDetectIpv6()
    {
        return implementation.getAutoDetectIpv6();
    }

    public void setProxyAuthentication(String user, String password)
    {
        implementation.setProxyAuthentication(user, password);
    }

    public void setProxyHost(String host, int port)
    {
        implementation.setProxyHost(host, port);
    }

    public void setProxyType(String type)
    {
        implementation.setProxyType(type);
    }

    public void clearProxySettings()
    {
        implementation.clearProxySettings();
    }

    public synchronized void setAscii() throws FtpException
    {
        implementation.setTransferMode(ASCII);
    }

    public synchronized void setAuto(boolean auto)
    {
        implementation.setAuto(auto);
    }

    public synchronized void setBinary() throws FtpException
    {
        implementation.setTransferMode(BINARY);
    }

    public synchronized void setBlockTransferSize(int blocksize)
    {
        implementation.setBlockTransferSize(blocksize);
    }

    public synchronized int getBlockTransferSize()
    {
        return implementation.getBlockTransferSize();
    }

    public synchronized void setCharacterEncoding(String characterEncoding)
    {
        implementation.setEncoding(characterEncoding);
    }

    public synchronized String getCharacterEncoding()
    {
        return implementation.getEncoding();
    }

    public synchronized void setConnectBeforeCommand(boolean connectBeforeCommand)
    {
        implementation.setConnectBeforeCommand(connectBeforeCommand);
    }

    public synchronized boolean getConnectBeforeCommand()
    {
        return implementation.getConnectBeforeCommand();
    }

    public synchronized boolean isConnected()
    {
        return implementation.isConnected();
    }

    public void setDataPort(int port)
    {
        try {
            implementation.setDataPortStart(port);
            implementation.setDataPortEnd(port);
        } catch(Exception ex) {
            System.err.println(ex.getMessage());
        }
    }

    public int getDataPort()
    {
        return implementation.getDataPort();
    }

    public synchronized int getDataPortEnd()
    {
        return implementation.getDataPortEnd();
    }

    public synchronized void setDataPortRange(int start, int end)
    {
        implementation.setDataPortEnd(end);
        implementation.setDataPortStart(start);
    }

    public synchronized int getDataPortStart()
    {
        return implementation.getDataPortStart();
    }

    public synchronized void setDebug(boolean flag)
    {
        implementation.setDebug(flag);
    }

    public synchronized boolean getDebug()
    {
        return implementation.getDebug();
    }

    public synchronized void setDebugStream(PrintStream stream)
    {
        implementation.setDebugStream(stream);
    }

    public synchronized PrintStream getDebugStream()
    {
        return implementation.getDebugStream();
    }

    public synchronized void setDir(String remoteDir) throws FtpException
    {
        implementation.setDir(remoteDir);
    }

    public synchronized String getDir() throws FtpException
    {
        return implementation.getDir();
    }

    public synchronized Enumeration getDirListing(String remoteDir) throws FtpException
    {
        return implementation.getDirListing(remoteDir).elements();
    }

    public synchronized Enumeration getDirListing() throws FtpException
    {
        return getDirListing(CURRENT_DIR);
    }

    public synchronized String getDirListingAsString(String remoteDir) throws FtpException
    {
        return implementation.getDirListingAsString(remoteDir);
    }

    public synchronized String getDirListingAsString() throws FtpException
    {
        return getDirListingAsString(CURRENT_DIR);
    }

    public synchronized Enumeration getDirListingRegex(String mask) throws FtpException 
    {
    	NameMatcher maskregex = matcherFor(mask);
        Vector dirs = new Vector();
        Vector filtered = this.implementation.getDirListing(CURRENT_DIR);
        Enumeration allEntries = filtered.elements();
        while(allEntries.hasMoreElements())
        {
            FtpFile ftpfile = (FtpFile)allEntries.nextElement();
            if(maskregex.matches(ftpfile.getFilename()))
                dirs.add(ftpfile);
        }

        return dirs.elements();
    }

    public synchronized String getDirListingRegexAsString(String mask) throws FtpException
    {
        StringBuilder b = new StringBuilder();
        Enumeration iter = getDirListingRegex(mask);
        while(iter.hasMoreElements())
            b.append(((FtpFile)iter.nextElement()).toString()).append(strings[6]);
        return b.toString();
    }

    public synchronized void setDirUp() throws FtpException
    {
        implementation.dirUp();
    }

    public void setErrorOnSizeCommand(boolean errorOnSizeCommand)
    {
        implementation.setErrorOnSizeCommand(errorOnSizeCommand);
    }

    public boolean getErrorOnSizeCommand()
    {
        return implementation.getErrorOnSizeCommand();
    }

    public boolean isFeatureSupported(String featureName) throws FtpException
    {
        return implementation.isFeatureSupported(featureName);
    }

    public Enumeration getFeatures() throws FtpException
    {
        return implementation.getFeatures().elements();
    }

    public synchronized void setFileTimestamp(String remoteFilename, Date timestamp) throws FtpException
    {
        implementation.setFileModificationTime(remoteFilename, timestamp);
    }

    public synchronized Date getFileTimestamp(String remoteFilename) throws FtpException
    {
        return implementation.getFileTimeStamp(remoteFilename);
    }

    public synchronized void setFileCreationTime(String remoteFilename, Date timestamp) throws FtpException
    {
        implementation.setFileCreationTime(remoteFilename, timestamp);
    }

    public synchronized void setFileModificationTime(String remoteFilename, Date timestamp) throws FtpException
    {
        implementation.setFileModificationTime(remoteFilename, timestamp);
    }

    public synchronized long getFilesize(String remoteFilename) throws FtpException
    {
        return implementation.getFileSize(remoteFilename);
    }

    public synchronized void setFtpFileParser(FtpFileParser fileParser)
    {
        this.fileParser = fileParser;
    }

    public FtpFileParser getFtpFileParser()
    {
        return this.fileParser;
    }

    public synchronized void setHostname(String hostname)
    {
        implementation.setHost(hostname);
    }

    public synchronized void setAccount(String account)
    {
        implementation.setAccount(account);
    }

    public synchronized String getAccount()
    {
        return implementation.getAccount();
    }

    public synchronized String getHostname()
    {
        return implementation.getHost();
    }

    public synchronized InputStream getInputStream(String remoteFile, long offset) throws FtpException
    {
        return implementation.getInputStream(remoteFile, offset);
    }

    public synchronized void setLinger(int linger)
    {
        implementation.setLinger(linger);
    }

    public synchronized int getLinger()
    {
        return implementation.getLinger();
    }


    private static final Logger logger2;
    private static final String[] strings2;

    public synchronized void setLocalDir(File localDir) {
        // the local directory must exist and be a directory
        if (!localDir.exists() || !localDir.isDirectory()) {
            // A null argument fails earlier with a NullPointerException from exists(), not with
            // this exception.
            throw new IllegalArgumentException(strings2[19] + localDir.toString());
        }
        this.localDir = localDir;
    }

    /**
     * The local directory is set up on first read, so callers never get the null field back.
     */
    public synchronized File getLocalDir() {
        if (localDir == null) {
            initLocalDir();
        }
        return localDir;
    }

    /**
     * Goes through getLocalDir() so the lazy setup also happens before a listing.
     */
    public synchronized Enumeration getLocalDirListing() {
        return new DirectoryEnumeration(getLocalDir().toString(), "*", false, true, false);
    }

    public Enumeration getMachineDirListing(String string) throws FtpException {
        return implementation.getMachineDirListing(string).elements();
    }

    public Enumeration getMachineDirListing(String string, String filter) throws FtpException {
        return implementation.getMachineDirListing(string, filter).elements();
    }

    public FtpFile getMachineFileListing(String file) throws FtpException {
        return this.implementation.getMachineFileListing(file);
    }

    public synchronized int getMode() {
        return implementation.getTransferMode();
    }

    public synchronized Enumeration getNameListing(String directory) throws FtpException {
        return implementation.getNameListing(directory).elements();
    }

    /**
     * The empty string stands for the default directory of the listing call.
     */
    public synchronized Enumeration getNameListing() throws FtpException {
        return getNameListing("");
    }

    /**
     * The implementation takes ascii before skipLen, the opposite order of this method, so keep
     * the swap when editing either side.
     */
    public synchronized OutputStream getOutputStream(String remoteFile, long skipLen, boolean ascii) throws FtpException {
        return this.implementation.getOutputStream(remoteFile, ascii, skipLen);
    }

    public synchronized void setCompression(boolean compress) {
        this.implementation.setCompression(compress);
    }

    public synchronized boolean getCompression() {
        return this.implementation.getCompression();
    }

    public void setNATAddress(String aAddr) throws FtpException {
        this.implementation.setNATAddress(aAddr);
    }

    public String getNATAddress() {
        return this.implementation.getNATAddress();
    }

    public synchronized void setPassive(boolean aPassive) {
        implementation.setPassive(aPassive);
    }

    public synchronized boolean getPassive() {
        return implementation.isPassive();
    }

    public synchronized void setPassword(String aPassword) {
        implementation.setPassword(aPassword);
    }

    public synchronized String getPassword() {
        return implementation.getPassword();
    }

    public synchronized void setPort(int aPort) {
        implementation.setPort(aPort);
    }

    public synchronized int getPort() {
        return implementation.getPort();
    }

    public void setPortAddress(String aPortAddress) {
        implementation.setPortAddress(aPortAddress);
    }

    public String getPortAddress() {
        return implementation.getPortAddress();
    }

    public synchronized int getResponseCode() {
        return implementation.getResponseCode();
    }

    public synchronized String getSystemType() throws FtpException {
        return implementation.getSystemType();
    }

    public synchronized void setSendBufferSize(int aBufSize) {
        this.implementation.setSendBufferSize(aBufSize);
    }

    public synchronized void setReceiveBufferSize(int aBufSize) {
        this.implementation.setReceiveBufferSize(aBufSize);
    }

    public synchronized void setTimeout(int timeout) {
        this.implementation.setTimeout(timeout);
    }

    public synchronized int getTimeout() {
        return this.implementation.getTimeout();
    }

    public synchronized void setKeepAlive(boolean aKeepAlive) {
        this.implementation.setKeepAlive(aKeepAlive);
    }

    public synchronized boolean getKeepAlive() {
        return this.implementation.getKeepAlive();
    }

    public boolean getTcpNoDelay() {
        return implementation.getTcpNoDelay();
    }

    public void setTcpNoDelay(boolean tcpNoDelay) {
        implementation.setTcpNoDelay(tcpNoDelay);
    }

    public synchronized void setUsername(String aUsername) {
        implementation.setUser(aUsername);
    }

    public synchronized void setUseEPSV(boolean aUseEPSV) {
        implementation.setUseEPSV(aUseEPSV);
    }

    public synchronized boolean getUseEPRT() {
        return implementation.getUseEPRT();
    }

    public synchronized void setUseEPRT(boolean aUseEPRT) {
        implementation.setUseEPRT(aUseEPRT);
    }

    public synchronized boolean getUseEPSV() {
        return implementation.getUseEPSV();
    }

    public synchronized String getUsername() {
        return implementation.getUser();
    }

    public synchronized void setWireEncoding(String aWireEncoding) {
        implementation.setWireEncoding(aWireEncoding);
    }

    public synchronized String getWireEncoding() {
        return implementation.getWireEncoding();
    }

    public synchronized void addFtpListener(FtpListener aListener) {
        implementation.addListener(aListener);
    }

    public synchronized void changePassword(String aCurrPassword, String aNewPassword) throws FtpException {
        implementation.changePassword(aCurrPassword, aNewPassword);
    }

    /**
     * try-with-resources closes the file stream whether the digest matches, fails or throws; an
     * IOException is rethrown as FtpException with the original kept as its cause.
     */
    public synchronized boolean checksum(File file, String expectedMd5String) throws FtpException {
        try (InputStream inputStream = Files.newInputStream(file.toPath())) {
            return checksumMatches(inputStream, expectedMd5String);
        } catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    /**
     * The data is already in memory, so there is no stream to close and no IOException to wrap.
     */
    public synchronized boolean checksum(byte[] bytes, String expectedMd5String) throws FtpException {
        return checksumMatches(new ByteArrayInputStream(bytes), expectedMd5String);
    }

    public synchronized Ftp connect() throws FtpException {
        implementation.connect();
        return this;
    }

    public synchronized Ftp connect(boolean reConnect) throws FtpException {
        implementation.connect(reConnect);
        return this;
    }

    public synchronized void deleteDir(String aDirectory, boolean aRecurseFlag) throws FtpException {
        implementation.deleteDir(aDirectory, aRecurseFlag);
    }

    /**
     * Without a flag the delete is not recursive.
     */
    public synchronized void deleteDir(String aDirectory) throws FtpException {
        deleteDir(aDirectory, false);
    }

    public synchronized void deleteFile(String remoteFile) throws FtpException {
        implementation.deleteFile(remoteFile);
    }

    public synchronized void disconnect() {
        implementation.disconnect();
    }

    /**
     * Allows try-with-resources. It is not marked synchronized itself, but disconnect() takes the
     * lock.
     */
    @Override
    public void close() {
        disconnect();
    }

    /**
     * The target file is set only for the length of this transfer. The finally block clears it
     * even when the download throws, so later calls never see a stale name.
     */
    public synchronized void download(OutputStream aOutputStream, String aRemoteFile) throws FtpException {
        implementation.setTargetFile(aRemoteFile);
        try {
            // An offset of 0 downloads the whole file from its start.
            implementation.download(aOutputStream, aRemoteFile, 0L);
        } finally {
            implementation.setTargetFile(null);
        }
    }


    private static final Logger logger3;

    private static final String[] messages;

    /**
     * Downloads a file.
     *
     * @param localFileName  the name of the local file
     * @param remoteFileName the name of the remote file
     * @return the File object representing the local downloaded file
     * @throws com.elrorio.inet.ftp.FtpException if there is an error while downloading the file
     */
    public synchronized File download(String localFileName, String remoteFileName) throws FtpException {
        boolean errored = false;
        // true only when the transfer returned normally; that path logs with its own messages
        boolean completed = false;
        File localFile = new File(getLocalDir(), localFileName);
        makeParentDirs(localFile);
        OutputStream out = openOutputStream(localFile);
        implementation.setTargetPath(localFile.getAbsolutePath());
        // Captured before the transfer so a reconnect below can return to the same remote
        // directory.
        String originalDir = getCurrentDirectory();
        try {
            try {
                download(out, remoteFileName);
            } catch (FtpException e) {
                errored = true;
                throw e;
            }
            completed = true;
        } finally {
            // Cleared in finally so the target path never outlives this call.
            implementation.setTargetPath(null);
            closeQuietly(out);
            // Runs after an FtpException-free exit, including other exceptions, where completed is
            // still false. Skipped when timestamp preservation is off or the transfer was
            // interrupted.
            if (!errored && getPreserveDownloadTimestamp() && !implementation.interrupted()) {
                // reconnect if the connection was lost and return to the original remote directory
                if (!implementation.isConnected()) {
                    implementation.connect();
                    implementation.reset();
                    implementation.setDir(originalDir);
                }
                // A false result from setLastModified is only logged and never raises an error.
                boolean fileTimeProcessed = localFile.setLastModified(getFileTimestamp(remoteFileName).getTime());
                if (fileTimeProcessed && implementation.getDebug()) {
                    implementation.getDebugStream().println((completed ? messages[9] : messages[35]) + localFile.getAbsolutePath() + messages[3] + new Date(localFile.lastModified()) + "]");
                } else if (implementation.getDebug()) {
                    implementation.getDebugStream().println(messages[35] + localFile.getAbsolutePath() + (completed ? messages[28] : messages[33]));
                }
            }
            // On an FtpException the local file is deleted only if nothing was written to it, so a
            // partial download stays on disk.
            if (errored && (localFile.length() == 0)) {
                localFile.delete();
            }
        }
        return localFile;
    }

    private String getCurrentDirectory() {
        try {
            return getDir();
        } catch (Exception e) {
            // Falls back to "." if the directory cannot be read.
            return ".";
        }
    }

    /**
     * Downloads a file.
     *
     * @param fileName the name of the file
     * @return the File object representing the downloaded file
     * @throws com.elrorio.inet.ftp.FtpException if there is an error while downloading the file
     */
    public synchronized File download(String fileName)
            throws FtpException {
        // The remote name is reused as the local name, resolved against the local directory.
        return download(fileName, fileName);
    }


    private static final String[] messages4;

    /**
     * Downloads the contents of remote directory <code>dirPath</code>, including sub-directories.
     * Preserve the timestamp of the local directory if <code>preserveDownloadTimestamp</code> is enabled.
     *
     * @param dirPath is a <code>String</code> representing the remote directory name
     *
     * @throws FtpException is thrown if error occurs
     */
    public synchronized void downloadDir(String dirPath)
        throws FtpException {

        String oldRemoteDir = getDir();
        int[] events = FtpEvent.getFlags();
        setDir(dirPath);

        File oldLocalDir = getLocalDir();
        try {
            String baseName = getBaseName(dirPath);
            if(!baseName.equals(messages4[10])) {
                setLocalDir(makeLocalDir(baseName));
            }
            Enumeration list = getDirListing();

            while(list.hasMoreElements()) {
                if(events == null) {
                    if(implementation.interrupted()) {
                        break;
                    }
                }
                FtpFile f = (FtpFile) list.nextElement();
                if(events == null) {
                    if(f.isDirectory()) {
                        if(!isDotEntry(f)) {
                            downloadDir(f.getFilename());
                        }
                    } else {
                        download(f.getFilename());
                    }
                }

            }
        } catch(Throwable failure) {
            setDir(oldRemoteDir);
            setLocalDir(oldLocalDir);
            String filePath = oldLocalDir + File.separator + dirPath;
            try {
                if(!interrupted() && getPreserveDownloadTimestamp()) {
                    try {
                        if(!isConnected()) {
                            connect();
                            reset();
                        }
                        File f = new File(filePath);
                        f.setLastModified(getFileTimestamp(dirPath).getTime());

                        if(implementation.getDebug()) {
                            implementation.getDebugStream().println(messages4[34] + f.getAbsolutePath() + messages4[26]);
                        }
                    } catch(FtpException e1) {
                        if(implementation.getDebug()) {
                            implementation.getDebugStream().println(messages4[34] + filePath + messages4[5]);
                        }
                    }
                }
            } catch(Exception e2) {
                if(implementation.getDebug()) {
                    implementation.getDebugStream().println(messages4[12] + filePath + messages4[5]);
                }
            }
            throw failure;
        }

        setDir(oldRemoteDir);
        setLocalDir(oldLocalDir);
        String filePath = oldLocalDir + File.separator + dirPath;
        try {
            boolean b = interrupted();
            if(b || !getPreserveDownloadTimestamp()) {
                return;
            }

            try {
                if(!isConnected()) {
                    connect();
                    reset();
                }
                File f = new File(filePath);
                f.setLastModified(getFileTimestamp(dirPath).getTime());

                if(implementation.getDebug()) {
                    implementation.getDebugStream().println(messages4[39] + f.getAbsolutePath() + messages4[32]);
                }
            } catch(FtpException e1) {
                if(implementation.getDebug()) {
                    implementation.getDebugStream().println(messages4[34] + filePath + messages4[5]);
                }
            }
        } catch(Exception e2) {
            if(implementation.getDebug()) {
                implementation.getDebugStream().println(messages4[27] + filePath + messages4[5]);
            }
        }
    }

    /**
     * Downloads the contents of remote directory <code>dirPath</code>, and its subdirectories if recursive.
     * If an unexpected error occurs, it will reconnect the session and try again.
     *
     * @param dirPath is a <code>String</code> representing the remote directory name
     * @param retries number of times to retry if unexpected error occurs
     * @param recursive should subdirectories be downloaded
     *
     * @throws FtpException is thrown if error occurs
     */
    public synchronized void downloadDir(String dirPath, int retries, boolean recursive)
        throws FtpException {

        downloadDir(dirPath, retries, 0, recursive);

    }

    /**
     * Downloads the contents of remote directory <code>dirPath</code>, and its subdirectories if recursive. If an unexpected error
     * occurs, it will reconnect the session and try again up to <code>retries</code> times
     *
     * @param dirPath is a <code>String</code> representing the remote directory
     * @param retries number of times to retry if unexpected error occurs
     * @param recursive should subdirectories be downloaded
     * @param threadCount number of threads to use for downloading
     * @throws FtpException is thrown if error occurs
     */
    public void downloadDir(String dirPath, int retries, boolean recursive, int threadCount)
            throws FtpException {

        downloadDir(dirPath, retries, 0, recursive, threadCount);
    }

    /**
     * Downloads the contents of remote directory <code>dirPath</code>, and its subdirectories if recursive. If an unexpected error
     * occurs, it will reconnect the session and try again up to <code>retries</code> times
     *
     * @param dirPath is a <code>String</code> representing the remote directory
     * @param retries number of times to retry if unexpected error occurs
     * @param retryInterval number of seconds between failed attempt and retry
     * @param recursive should subdirectories be downloaded
     * @param threadCount number of threads to use for downloading
     * @throws FtpException is thrown if error occurs
     */
    public synchronized void downloadDir(String dirPath, int retries, int retryInterval, boolean recursive, int threadCount)
        throws FtpException {

        int[] events = FtpEvent.getFlags();

        if(events == null) {
            if(threadCount == 0 || threadCount == 1) {
                // with no more than one thread this behaves like a regular downloadDir
                downloadDir(dirPath, retries, retryInterval, recursive);
                return;
            }
        }
        if(threadCount < 0) {
            throw new FtpException(messages4[11]
                                   + threadCount
                                   + messages4[36]);
        }

        String oldDir = getDir();
        setDir(dirPath);

        File oldLocalDir = getLocalDir();
        boolean attemptSuccess = false;
        String baseName = getBaseName(dirPath);
        if(!baseName.equals(messages4[10])) {
            setLocalDir(makeLocalDir(baseName));
        }

        Vector files = getRemoteFileList(dirPath);

        // create local dir mirror of remote
        createLocalDirs(getRecursiveDirectories(dirPath), new File(dirPath));

        String originalRemoteDir = getDir();
        File originalLocalDir = getLocalDir();

        // checks for and performs the download of files in the thread pool
        for(int j = 0; j <= retries; j++) {
            if(events == null) {
                if(implementation.interrupted()) {
                    break;
                }
            }

            try {
                downloadInThreads(originalRemoteDir, originalLocalDir, recursive, files, threadCount);

                attemptSuccess = true;
            } catch(Exception ioe) {
                ioe.printStackTrace();

                // stop all the threads from retrieving files
                abortDownloadThreads();

                if(events == null) {
                    if(j >= retries) {
                        throw new FtpException(ioe.getMessage());
                    }
                }
                try {
                    if(events == null) {
                        if(j < retries) {
                            Thread.sleep(retryInterval * 1000);
                        }
                    }
                } catch(InterruptedException ie) {
                    // reconnect below regardless
                }
                disconnect();
                connect();
            }

            if(attemptSuccess) {
                setDir(oldDir);
                setLocalDir(oldLocalDir);

                if(events == null) {
                    break;
                }
            }
        }
    }

    private static final Logger logger4;


    private static final Logger LOGGER;

    private static final String[] messages5;

    /**
     * Splits the files round-robin over numberThreads buckets and runs one FtpDownloadItem per
     * non-empty bucket. For example, 5 files on 2 threads give [0,2,4] and [1,3], and 2 files on 4
     * threads start only 2 items.
     */
    private void downloadInThreads(String containingDir, File localRoot, boolean inPlace, Vector remoteFiles, int numberThreads) throws IOException, FtpException {
        items.clear();
        downloadItemsByPath.clear();
        int rfCount = remoteFiles.size();

        Vector buckets = new Vector();
        for (int i = 0; i < numberThreads; i++) {
            buckets.add(new Vector());
        }

        // spread the remote files round-robin over the buckets
        int n = 0;
        for (int i = 0; i < rfCount; i++) {
            if (n >= buckets.size()) {
                n = 0;
            }
            Vector x = (Vector) buckets.get(n);
            x.add(remoteFiles.get(i));
            buckets.setElementAt(x, n);
            n++;
        }

        for (int ind = 0; ind < buckets.size(); ind++) {
            Vector x = (Vector) buckets.get(ind);
            if (x.size() == 0) {
                continue;
            }
            FtpDownloadItem di = new FtpDownloadItem(this, this, x, inPlace, containingDir, localDir);
            items.add(di);
            for (int rfile = 0; rfile < x.size(); rfile++) {
                // Lets abortDownloadThread find the item for a file by its path string. A
                // duplicate path maps to the item added last.
                downloadItemsByPath.put(x.get(rfile).toString(), di);
            }
        }

        for (int ind = 0; ind < items.size(); ind++) {
            FtpDownloadItem current = (FtpDownloadItem) items.get(ind);
            current.start();
        }

        boolean error = false;
        String message = null;
        // If several items fail, the message of the last one checked is the one thrown.
        for (int ind = 0; ind < items.size(); ind++) {
            FtpDownloadItem current = (FtpDownloadItem) items.get(ind);
            if (current.error()) {
                error = true;
                message = current.getErrorMessage();
            }
            if (interrupted()) {
                abortDownloadThreads();
                break;
            }
            boolean connected = current.getConnected();
            // still transferring: wait and check the same item again
            if (connected) {
                try {
                    Thread.sleep(100);
                } catch (Exception ex) {
                }
                ;
                // Re-checks the same item, so the loop ends only when every item has disconnected
                // or an interrupt cancels them all.
                ind--;
            }
        }
        if (error) {
            throw new FtpException(message);
        }
        return;
    }

    /**
     * The key must be the path string of a file passed to the most recent threaded download.
     */
    public void abortDownloadThread(String key) {
        FtpDownloadItem executable = (FtpDownloadItem) downloadItemsByPath.get(key);
        executable.interruptTransfer();

    }

    public void abortDownloadThreads() {
        for (int ind = 0; ind < items.size(); ind++) {
            FtpDownloadItem current = (FtpDownloadItem) items.get(ind);
            current.cancelTransfer();
        }
    }

    /**
     * Makes numberTries + 1 attempts. For example, numberTries=2 and triesDelay=3 gives up to 3
     * attempts with 3000 ms pauses. The start and local directories are restored only on success.
     */
    public synchronized void downloadDir(String remoteRootPath, int numberTries, int triesDelay, boolean download) throws FtpException {
        String startDir = getDir();
        setDir(remoteRootPath);
        File localDirRestore = getLocalDir();
        String basePullName = getBaseName(remoteRootPath);
        if (!basePullName.equals(messages5[31])) {
            File subRootLocal = makeLocalDir(basePullName);
            setLocalDir(subRootLocal);
        }
        // The list is built once. Entries are removed as they finish, so a retry resumes with the
        // files that remain.
        Vector dirEntries = getRemoteFileList(remoteRootPath);
        Vector dirPaths = getRecursiveDirectories(remoteRootPath);
        createLocalDirs(dirPaths, new File(remoteRootPath));
        String remotePath = getDir();
        File localPath = getLocalDir();
        boolean downloaded = false;
        for (int i = 0; i <= numberTries; i++) {
            if (implementation.interrupted()) {
                return;
            }
            try {
                downloadEntries(remotePath, localPath, download, dirEntries);
                downloaded = true;
            } catch (Exception e) {
                if (i >= numberTries) {
                    throw new FtpException(e.getMessage());
                } else {
                    try {
                        if (i < numberTries) {
                            Thread.sleep(triesDelay * 1000);
                        }
                    } catch (InterruptedException ie2) {
                    }
                }
                // Reconnects before the next attempt. The final failure throws before reaching
                // this point.
                disconnect();
                connect();
            }

            if (downloaded) {
                setDir(startDir);
                setLocalDir(localDirRestore);
                return;
            }
        }
    }

    private void downloadEntries(String remotePath, File localPath, boolean download, Vector remoteEntries) throws IOException, FtpException {
        File f1 = new File(remotePath);
        // An entry is removed only after its download and check succeed, so a failing entry stays
        // at the front for the retry.
        while (remoteEntries.size() > 0) {
            if (implementation.interrupted()) {
                break;
            }
            String filePath = (String) remoteEntries.elementAt(0);
            // Resets both directories, since the previous entry may have moved into a
            // subdirectory.
            setDir(remotePath);
            setLocalDir(localPath);

            File f2 = new File(filePath);
            String remoteSubDirectoryName = PathUtils.relativePath(f1, f2);

            if (null != remoteSubDirectoryName) {
                if (!remoteSubDirectoryName.equals("")) {
                    // Rejects subpaths such as "../x" that would resolve outside localPath.
                    if (!isWithin(localPath, new File(localPath, remoteSubDirectoryName))) {
                        throw new FtpException("Invalid remote path: " + filePath);
                    }
                    setDir(remoteSubDirectoryName);
                    File lDir = makeLocalDir(remoteSubDirectoryName);
                    setLocalDir(lDir);
                }
            }

            String fileName = f2.getName();
            if (!isWithin(getLocalDir(), new File(getLocalDir(), fileName))) {
                throw new FtpException("Invalid remote file name: " + filePath);
            }
            download(fileName);

            File file = new File(getLocalDir() + "/" + f2.getName());
            // Verification needs a non-empty local file, the download flag, and support for the
            // feature in messages5[2].
            if (file.length() > 0) {
                boolean shouldVerify = download;
                if (shouldVerify) {
                    shouldVerify = isFeatureSupported(messages5[2]);
                }
                if (shouldVerify) {
                    String rdir = getDir();
                    // "/pub" and "a.txt" become "/pub/a.txt".
                    if (!rdir.endsWith("/") && !rdir.endsWith("\\")) {
                        rdir = rdir + "/";
                    }
                    String rfile = rdir + f2.getName();
                    boolean checkResult = checksum(file, rfile);
                    if (!checkResult) {
                        throw new FtpException(messages5[37]);
                    }
                }
            }

            remoteEntries.remove(0);

        }
    }

    private static boolean isWithin(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // The trailing separator stops "/data/foo2" from counting as inside "/data/foo". Canonical
        // paths resolve ".." first.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }

    public void interrupt() {
        implementation.interrupt();
    }

    public boolean interrupted() {
        return implementation.interrupted();
    }

    public synchronized String issueCommand(String command) throws FtpException {
        return implementation.issueCommand(command);
    }

    public synchronized String issueCommandCheck(String command) throws FtpException {
        return implementation.issueCommandCheck(command);
    }

    public synchronized void login() throws FtpException {
        implementation.login();
    }

    public synchronized void makeDir(String remoteDirectory) throws FtpException {
        implementation.makeDir(remoteDirectory);
    }

    public synchronized void makeDirRecursive(String remoteDir) throws FtpException {
        // If d="/home" and remoteDir="/home/a/b", the segments are "a" and "b". Each is entered,
        // or created when entering fails. A failure leaves the directory where it stopped.
        String d = getDir();
        if (remoteDir.indexOf(d) == 0) {
            remoteDir = remoteDir.substring(d.length());
        }

        StringTokenizer tokenizer = new StringTokenizer(remoteDir, "/");
        while (tokenizer.hasMoreElements()) {
            String dir = (String) tokenizer.nextElement();
            try {
                setDir(dir);
            } catch (FtpException e) {
                try {
                    makeDir(dir);
                    setDir(dir);

                } catch (FtpException ftpe) {
                    throw ftpe;
                }
            }
        }
        setDir(d);
    }

    /**
     * Relative to the current local directory. The File is returned even if mkdir fails.
     */
    public synchronized File makeLocalDir(String localDirectory) {
        File dir = new File(getLocalDir(), localDirectory);
        makeParentDirs(dir);

        if (dir.exists()) {
            return dir;
        }
        dir.mkdir();
        return dir;
    }


    private static final com.elrorio.util.misc.Logger logger6;
    private static final String[] messages6;

    public synchronized void mdelete(String pattern) throws FtpException {
        com.elrorio.util.misc.NameMatcher matcher = matcherFor(pattern);
        Enumeration files = getDirListing();
        while (files.hasMoreElements()) {
            // Interruption is checked before each entry; the loop returns quietly and the
            // remaining entries are left untouched.
            if (implementation.interrupted()) {
                return;
            }
            FtpFile file = (FtpFile)files.nextElement();
            String name = file.getFilename();
            if (matcher.matches(name)) {
                // Matching directories go through deleteDir, everything else through deleteFile.
                if (file.isDirectory()) {
                    deleteDir(name);
                } else {
                    deleteFile(name);
                }
            }
        }
    }

    public synchronized void mdownload(Enumeration files) throws FtpException {
        while (files.hasMoreElements()) {
            if (implementation.interrupted()) {
                return;
            }
            String name = files.nextElement().toString();
            if (name != null) {
                download(name);
            }
        }
    }

    public synchronized void mdownload(String pattern) throws FtpException {
        com.elrorio.util.misc.NameMatcher matcher = matcherFor(pattern);
        Enumeration files = getDirListing();
        while (files.hasMoreElements()) {
            if (implementation.interrupted()) {
                return;
            }
            FtpFile file = (FtpFile)files.nextElement();
            String name = file.getFilename();
            // Directories are skipped, and so are names that would be written outside the local
            // directory.
            if (!file.isDirectory() && matcher.matches(name) && isWithinLocalDir(name)) {
                download(name);
            }
        }
    }

    /**
     * True only if the name, resolved under the local directory, lands strictly inside it; I/O
     * errors during resolution surface as FtpException.
     */
    private boolean isWithinLocalDir(String name) throws FtpException {
        try {
            File base = getLocalDir().getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            // Canonical paths resolve "..", "." and links, so a name like "../x" that leaves the
            // local directory, or one that resolves to the directory itself, is rejected.
            return !target.equals(base) && target.toPath().startsWith(base.toPath());
        }
        catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    public synchronized void mupload(Enumeration files) throws FtpException {
        while (files.hasMoreElements()) {
            if (implementation.interrupted()) {
                return;
            }
            String name = (String)files.nextElement();
            if (name != null) {
                upload(name);
            }
        }
    }

    public synchronized void mupload(String pattern) throws FtpException {
        com.elrorio.util.misc.NameMatcher matcher = matcherFor(pattern);
        File[] files = getLocalDir().listFiles();
        for (int i = 0; i < files.length; ++i) {
            if (implementation.interrupted()) {
                return;
            }
            String name = files[i].getName();
            if (matcher.matches(name)) {
                upload(files[i]);
            }
        }
    }

    public synchronized String noop() throws FtpException {
        return implementation.noop();
    }

    public synchronized void readResponse() throws FtpException {
        implementation.readResponse();
    }

    public synchronized void removeFtpListener(FtpListener ftpListener) {
        implementation.removeListener(ftpListener);
    }

    public synchronized void renameFile(String oldName, String newName) throws FtpException {
        implementation.renameFile(oldName, newName);
    }

    public void reset() {
        implementation.reset();
    }

    public synchronized File resumeDownload(String remoteName, long position) throws FtpException {
        return this.resumeDownload(remoteName, remoteName, position);
    }

    public synchronized File resumeDownload(String localName, String remoteName, long position) throws FtpException {
        // Offset zero is a plain full download, so no temp file or merge is needed.
        if (position == 0) {
            return this.download(localName, remoteName);
        }
        File localFile = new File(this.getLocalDir(), localName);
        // Received bytes go to a temp file in the local directory, named from the current time,
        // and are merged into the target afterwards.
        File tmpFile = new File(String.valueOf(this.getLocalDir().getAbsolutePath()) + File.separator + System.currentTimeMillis() + messages6[14]);
        FileOutputStream fileOutputStream = null;
        RandomAccessFile randomAccessFile = null;
        BufferedInputStream bufferedInputStream = null;
        try {
            fileOutputStream = new FileOutputStream(tmpFile);
            this.implementation.setTargetPath(localFile.getAbsolutePath());
            this.implementation.setTargetFile(remoteName);
            try {
                // A failed transfer is swallowed so the bytes already received are still merged
                // into the local file.
                this.implementation.download(fileOutputStream, remoteName, position);
            }
            catch (FtpException e) {
                // keep whatever part of the file was received
            }
            // Merged bytes start at the resume offset, overwriting anything already there from
            // that point on.
            randomAccessFile = new RandomAccessFile(localFile, messages6[8]);
            randomAccessFile.seek(position);
            bufferedInputStream = new BufferedInputStream(new FileInputStream(tmpFile));
            // The temp file is copied in 30720-byte (30 KB) chunks.
            byte[] buf = new byte[30720];
            int nbytes = -1;
            while ((nbytes = bufferedInputStream.read(buf)) != -1) {
                randomAccessFile.write(buf, 0, nbytes);
            }
        }
        catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        }
        finally {
            // Target path and file are cleared and all streams closed whether the merge succeeded
            // or failed.
            this.implementation.setTargetPath(null);
            this.implementation.setTargetFile(null);
            closeQuietly(fileOutputStream);
            closeQuietly(bufferedInputStream);
            closeQuietly(randomAccessFile);
            // The temp file is removed on every path, including after an I/O error.
            tmpFile.delete();
        }
        return localFile;
    }

    public synchronized void resumeUpload(File localFile, long position) throws FtpException {
        this.resumeUpload(localFile, localFile.getName(), position);
    }

    public synchronized void resumeUpload(File localFile, String remoteName, long position) throws FtpException {
        InputStream is = Ftp.openInputStream(localFile);
        this.implementation.setTargetPath(localFile.getAbsolutePath());
        this.implementation.setTargetFile(remoteName);
        // Set only when the upload itself throws FtpException; it suppresses the timestamp step
        // below.
        boolean hasException = false;
        try {
            try {
                this.implementation.upload(is, remoteName, false, position, localFile.length(), false);
            }
            catch (FtpException e) {
                hasException = true;
                throw e;
            }
        }
        catch (Throwable e) {
            // On the failure path the same cleanup and timestamp step run before the original
            // throwable is rethrown.
            this.implementation.setTargetPath(null);
            this.implementation.setTargetFile(null);
            closeQuietly(is);
            // copy the local modification time unless the upload itself failed
            try {
                if (!hasException && this.getPreserveUploadTimestamp() && !this.implementation.interrupted()) {
                    // The connection may have dropped during the transfer, so it is reopened and
                    // reset before setting the timestamp.
                    if (!this.implementation.isConnected()) {
                        this.implementation.connect();
                        this.implementation.reset();
                    }
                    Date timeStamp = new Date(localFile.lastModified());
                    this.setFileTimestamp(remoteName, timeStamp);
                    if (this.implementation.getDebug()) {
                        this.implementation.getDebugStream().println(String.valueOf(messages6[15]) + remoteName + messages6[3] + timeStamp.toString() + "]");
                    }
                }
            }
            catch (FtpException e1) {
                // Timestamp failures are only reported to the debug stream and never fail the
                // upload.
                if (this.implementation.getDebug()) {
                    this.implementation.getDebugStream().println(String.valueOf(messages6[15]) + remoteName + messages6[25]);
                }
            }
            throw e;
        }
        // Cleanup on the success path mirrors the failure path above.
        this.implementation.setTargetPath(null);
        this.implementation.setTargetFile(null);
        closeQuietly(is);
        // copy the local modification time to the uploaded file
        try {
            if (!hasException && this.getPreserveUploadTimestamp() && !this.implementation.interrupted()) {
                if (!this.implementation.isConnected()) {
                    this.implementation.connect();
                    this.implementation.reset();
                }
                Date timeStamp = new Date(localFile.lastModified());
                this.setFileTimestamp(remoteName, timeStamp);
                if (this.implementation.getDebug()) {
                    this.implementation.getDebugStream().println(String.valueOf(messages6[0]) + remoteName + messages6[20] + timeStamp.toString() + "]");
                }
            }
        }
        catch (FtpException e) {
            // As above, a failed timestamp update is only logged when debugging is on.
            if (this.implementation.getDebug()) {
                this.implementation.getDebugStream().println(String.valueOf(messages6[15]) + remoteName + messages6[7]);
            }
        }
    }

    public synchronized void resumeUpload(String localName, long position) throws FtpException {
        this.resumeUpload(localName, localName, position);
    }

    public synchronized void resumeUpload(String localName, String remoteName, long position) throws FtpException {
        this.resumeUpload(new File(this.getLocalDir(), localName), remoteName, position);
    }


 private static final Logger logger7;

 private static final String[] messages7;

  public synchronized void upload(File file, String filename, boolean force) throws FtpException {
    InputStream data = null;
    if(!file.isFile()) {
      uploadDir(file);
      return;
    }

    data = openInputStream(file);
    implementation.setTargetPath(file.getAbsolutePath());
    implementation.setTargetFile(filename);
    // The directory is taken before the transfer so a reconnect for the timestamp step can return
    // to it.
    String dir = implementation.getDir();
    boolean failed = false;

    try {
      implementation.upload(data,filename,force,0L,file.length(),false);
    }
    catch(FtpException e) {
      // This flag keeps the finally block from setting a timestamp on a file whose upload threw.
      failed = true;
      throw e;
    }
    finally {
      // Target path and file are cleared on every exit, so later calls never see stale values.
      implementation.setTargetPath(null);
      implementation.setTargetFile(null);
      closeQuietly(data);
      if(     !failed
           && implementation.getPreserveUploadTimestamp()
           && !implementation.interrupted()
        ) {
        try {
          if(!implementation.isConnected()) {
            implementation.connect();
            implementation.reset();
            implementation.setDir(dir);
          }
          Date timestamp = new Date(file.lastModified());
          implementation.setFileModificationTime(filename,timestamp);

          if(implementation.getDebug()) {
            implementation.getDebugStream().println(messages7[15]+filename+messages7[3]+timestamp.toString()+"]");
          }
        }
        catch(FtpException e) {
          // one more attempt before reporting the failure
          try {
            Date timestamp = new Date(file.lastModified());
            implementation.setFileModificationTime(filename,timestamp);

            if(implementation.getDebug()) {
              implementation.getDebugStream().println(messages7[15]+filename+messages7[3]+timestamp.toString()+"]");
            }
          }
          catch(FtpException e2) {
            // A second failure is only logged, never thrown, so the upload itself still counts as
            // successful.
            if(implementation.getDebug()) {
              implementation.getDebugStream().println(messages7[15]+filename+messages7[25]);
            }
          }
        }
      }
    }
  }

  public synchronized void upload(InputStream stream, String remoteFilename, boolean force) throws FtpException {
        implementation.setTargetPath(null);
    implementation.setTargetFile(remoteFilename);
    int size = -1;

    try {
      // available() is only an estimate of the length; the size stays -1 if it throws.
      size = stream.available();
    }
    catch (IOException e) {
      // nop
    }

    try {
      implementation.upload(stream, remoteFilename, force, 0, size, false);
    }
    finally {
      implementation.setTargetPath(null);
      implementation.setTargetFile(null);
    }
  }

  public synchronized void upload(InputStream stream, String remoteFilename) throws FtpException {
    upload(stream, remoteFilename, false);
  }

  public synchronized void upload(File file, boolean force) throws FtpException {
    upload(file, file.getName(), force);
  }

  public synchronized void upload(File file, String filename) throws FtpException {
    upload(file, filename, false);
  }

  public synchronized void upload(File file) throws FtpException {
    upload(file, false);
  }

  public synchronized void upload(String localFilename, File file) throws FtpException {
    String uploadTo;
    if (Strings.isNotEmpty(localFilename)) {
      if (localFilename.startsWith(".")) {
        uploadTo = file.getName() + localFilename;
      }
      else {
        // The argument is a suffix rather than a file name; for example, "a.txt" with "tmp"
        // uploads as "a.txt.tmp", and with ".part" as "a.txt.part".
        uploadTo = file.getName() + "." + localFilename;
      }
    }
    else {
      upload(file, false);
      return;
    }
    // The working directory is captured before the upload so it can be restored if the connection
    // has to be re-established.
    String dir = getDir();
    upload(file, uploadTo);
    if (!isConnected()) {
      connect();
      reset();
      setDir(dir);
    }
    // replace the target with the temporary upload unless it was interrupted
    if (!implementation.interrupted()) {
      String name = file.getName();
      try {
        // Delete and rename failures are swallowed, so a failed swap leaves the suffixed copy on
        // the server without raising an error.
        deleteFile(name);
      }
      catch (FtpException e) {
        //ok
      }

      try {
        renameFile(uploadTo, name);
      }
      catch (FtpException e) {
        //ok
      }
    }
  }

  public synchronized void upload(String localFilename, String remoteFilename, boolean force) throws FtpException {
    // Relative names resolve against the local directory.
    upload(new File(getLocalDir(), localFilename), remoteFilename, force);
  }

  public synchronized void upload(String localFilename, String remoteFilename) throws FtpException {
    upload( localFilename, remoteFilename, false );
  }

  public synchronized void upload(String localFile, boolean force) throws FtpException {
    // The remote name is the same as the local name.
    upload(localFile, localFile, force);
  }

  public synchronized void upload(String localFile) throws FtpException {
    upload(localFile, false);
  }

  public synchronized void upload(byte[] data, String filename, boolean force) throws FtpException {
    ByteArrayInputStream stream = new ByteArrayInputStream(data);
    implementation.setTargetFile(filename);

    try {
      implementation.upload(stream,filename,force,0,data.length,false);
    }
    finally {
      implementation.setTargetFile(null);
      closeQuietly(stream);
    }
  }

  public synchronized void upload(byte[] data, String filename) throws FtpException {
    upload(data, filename, false);
  }

  public synchronized void uploadDir(File dir) throws FtpException {
        uploadDir(dir, null);
  }


    private static final Logger logger8;

    private static final String[] messages8;

    /**
     * Uploads a directory to the server.
     * @param dir local directory to upload
     * @param remoteDir remote name passed on to {@link #upload(String, File)} for each file
     * @throws FtpException if unhandled error occurs
     */
    public synchronized void uploadDir(File dir, String remoteDir) throws FtpException {
        String workingDir = getDir();
        if (!dir.exists()) {
            throw new FtpException(messages8[17] + dir.getAbsolutePath() + messages8[1]);
        }
        try {
            // A failure here is ignored so that an already existing remote directory does not stop
            // the upload.
            makeDir(dir.getName());
        } catch (FtpException ex) {
        }
        setDir(dir.getName());
        File workDir = getLocalDir();
        setLocalDir(dir);
        // the debug messages8 differ depending on whether the listing was walked without error
        boolean completed = false;
        try {
            Enumeration listing = getLocalDirListing();
            while (listing.hasMoreElements() && !implementation.interrupted()) {
                File file = (File) listing.nextElement();
                if (file.isFile()) {
                    upload(remoteDir, file);
                } else if (!isDotFile(file)) {
                    uploadDir(file, remoteDir);
                }
            }
            completed = true;
        } finally {
            // Runs even after an exception or interrupt, so the caller gets back its remote and
            // local directories.
            setDir(workingDir);
            setLocalDir(workDir);
            try {
                if (getPreserveUploadTimestamp() && !interrupted()) {
                    // The connection may have dropped during the upload, so it is reopened before
                    // setting the timestamp.
                    if (!isConnected()) {
                        connect();
                        reset();
                    }
                    Date time = new Date(dir.lastModified());
                    // The working directory is already restored, so the directory name resolves in
                    // the parent.
                    setFileTimestamp(dir.getName(), time);
                    if (implementation.getDebug()) {
                        implementation.getDebugStream().println((completed ? messages8[23] : messages8[38]) + dir.getName() + messages8[3] + time.toString() + "]");
                    }

                }
            } catch (Exception e) {
                // Timestamp errors are only logged and never replace an exception thrown by the
                // upload.
                if (implementation.getDebug()) {
                    implementation.getDebugStream().println(messages8[38] + dir.getName() + (completed ? messages8[24] : messages8[5]));
                }
            }
        }
    }

    public synchronized void uploadDir(File localDir, int numAttempts, boolean overwrite) throws FtpException {
        uploadDir(localDir, numAttempts, 0, overwrite, null);
    }

    public synchronized void uploadDir(File localDir, int numAttempts, int timeoutBetweenAttempts, boolean overwrite, String fileMask) throws FtpException {
        String workingDir = getDir();
        boolean isOk = false;
        String targetDir;
        if (!localDir.exists()) {
            throw new FtpException(messages8[29] + localDir.getAbsolutePath() + messages8[22]);
        }
            try {
                makeDir(localDir.getName());
            } catch (FtpException ex) {
            }
            setDir(localDir.getName());
            File currentDir = getLocalDir();
            setLocalDir(localDir);
            Vector dirs = FileUtils.listDirectories(localDir);
            // Captured once so every retry, even after reconnecting, uploads into the same remote
            // directory.
            targetDir = getDir();

            createRemoteDirs(FileUtils.listSubdirectories(localDir), localDir);

            int attempt = 0;
            // Runs up to numAttempts + 1 times; for example, 2 gives three tries.
            while (attempt <= numAttempts) {
                if (implementation.interrupted()) {
                    return;
                }
                try {
                    uploadFiles(targetDir, overwrite, fileMask, dirs, localDir);
                    isOk = true;
                    break;
                } catch (Exception ex) {
                    if (attempt >= numAttempts) {
                        throw new FtpException(ex.getMessage());
                    }

                    try {
                        // The delay is in seconds; 5 sleeps 5000 ms.
                        Thread.sleep(timeoutBetweenAttempts * 1000);
                    } catch (InterruptedException intEx) {
                    }
                    disconnect();
                    connect();
                }

                ++attempt;
            }

            // Directories are restored only on success; after an interrupt or exception both stay
            // inside localDir.
            if (isOk) {
                setDir(workingDir);
                setLocalDir(currentDir);
            }


    }


    private static final com.elrorio.util.log.Logger logger9;
    private static final String[] messages9;

	public synchronized void uploadDir(File dir, int maxRetries, boolean binary, String fileNameSpec, int numThreads)
		throws FtpException {
        // Delegates with no delay between retries.
        uploadDir(dir, maxRetries, 0, binary, fileNameSpec, numThreads);
	}

	public synchronized void uploadDir(File dir, int maxRetries, int delay, boolean binary, String fileNameSpec, int numThreads) throws FtpException {
        // no more than one thread: use the single-threaded upload
        if (numThreads == 0 || numThreads == 1) {
            uploadDir(dir, maxRetries, delay, binary, fileNameSpec);
            return;
        }

        if (numThreads < 0) {
            throw new FtpException(messages9[13] + numThreads + messages9[18]);
        }

		// Captured before changing into the uploaded directory so it can be restored afterwards.
		String currentDir = getDir();

		if (!dir.exists()) {
			throw new FtpException(messages9[17] + dir.getAbsolutePath() + messages9[1]);
		}

		try {
			makeDir(dir.getName());
		}
		catch (FtpException f) {}  //ignore dir exists

		setDir(dir.getName());
		File originalLocalDir = getLocalDir();
		setLocalDir(dir);
		Vector files = FileUtil.listFiles(dir);
		String patternString = getDir();
		makeRemoteDirs(FileUtil.listDirectories(dir), dir);

		int attempts = 0;
		boolean success = false;

		// Attempts run from 0 to maxRetries inclusive, so maxRetries 2 allows three tries in
		// total.
		while (attempts <= maxRetries) {
			if (implementation.interrupted()) {
				return;
			}

			try {
                // Each pass re-splits the full file list, so a retry uploads every file again, not
                // just the ones that failed.
                uploadFilesConcurrently(patternString, binary, fileNameSpec, files, dir, numThreads);
                success = true;
			}
			catch (Exception e) {
				e.printStackTrace();
				abortUploadThreads();
				if (attempts >= maxRetries) {
					throw new FtpException(e.getMessage());
				}
				// wait before reconnecting and retrying
				try {
					// The delay is in seconds: delay 3 sleeps 3000 ms before reconnecting.
					Thread.sleep(delay * 1000);
				}
				catch (InterruptedException ie) {}
				disconnect();
				connect();
			}

			// The previous remote and local directories are restored only on success; an interrupt
			// or the final failure leaves the session inside the uploaded directory.
			if (success) {
				setDir(currentDir);
				setLocalDir(originalLocalDir);
				return;
			}
			attempts++;
		} // End Upload Loop
	}
	/**
	 * Uploads files concurrently using numThreads upload items. The files are split
	 * among the items, each item is started, and then they are watched until they finish.
	 */
	private void uploadFilesConcurrently(String patternString, boolean binary, String fileNameSpec,
                                        Vector files, File dir, int numThreads) throws FtpException, IOException {
        // Step 1: Create Vector of Vector of String
        pendingUploads.clear();
        uploadItemsByPath.clear();
        int len = files.size();
        Vector vectors = new Vector();
        int i;
        for (i = 0; i < numThreads; i++) {
            vectors.add(new Vector());
        }
        int j;
        // Files are dealt round-robin: 5 files over 3 threads give lists of 2, 2 and 1.
        for (i = j = 0; i < len; i++) {
            if (j >= vectors.size()) {
                j = 0;
            }
            Vector v = (Vector)vectors.get(j);
            v.add(files.get(i));
            vectors.setElementAt(v, j++);
        }

        for (i = 0; i < vectors.size(); i++) {
            Vector v = (Vector)vectors.get(i);
            // With fewer files than threads, empty lists get no upload item, so 2 files and 4
            // threads start only 2 items.
            if (v.size() != 0) {
                // Step 2: for each of the new Vector
                // Create a new FtpUploadItem for each file
                FtpUploadItem item = new FtpUploadItem(this, fileNameSpec, v, patternString, dir, binary);
                pendingUploads.add(item);
                for (j = 0; j < v.size(); j++) {
                    uploadItemsByPath.put(v.get(j).toString(), item);
                }
            }
        }
        // Step 3: Start the threads
        for (i = 0; i < pendingUploads.size(); i++) {
            FtpUploadItem item = (FtpUploadItem)pendingUploads.get(i);
            item.start();
        }
        // Step 4: Monitor pendingUploads for error counts and completion
        boolean error = false;
        String errorMsg = null;
        for (i = 0; i < pendingUploads.size(); i++) {
            FtpUploadItem item = (FtpUploadItem)pendingUploads.get(i);
            if (item.error()) {
                error = true;
                // If several items fail, the message of the last failing item in list order is the
                // one thrown.
                errorMsg = item.getErrorMessage();
            }
            if (interrupted()) {
                // call abort upon each upload
                abortUploadThreads();
                break;
            }
            // while this upload is still connected, wait for it
            if (item.getConnected()) {
                try {
                    Thread.sleep(100); // back off
                } catch (Exception e) {}
                // Stepping back re-checks the same item until it disconnects, so the loop ends
                // only after every item has finished or an interrupt aborts them.
                i--; // try this upload spot again
            }
        }
        if (error) {
            throw new FtpException(errorMsg);
        }
    }

    /**
     * Abort the thread responsible for uploading this file.
     * @param path The file that is uploading.
     */
    public void abortUploadThread(String path) {
        // The path must be a file assigned in the most recent concurrent upload; both maps are
        // cleared and rebuilt on each pass.
        FtpUploadItem uploadItem = (FtpUploadItem)uploadItemsByPath.get(path);
        uploadItem.interruptTransfer();
    }

    /**
     * Abort all upload threads.
     */
    public void abortUploadThreads() {
        // Cancels only the items created by the most recent concurrent upload.
        for (int i = 0; i < pendingUploads.size(); i++) {
            FtpUploadItem item = (FtpUploadItem)pendingUploads.get(i);
            item.cancelTransfer();
        }
    }

	/**
	 * Uploads a set of files one at a time, removing each one from the vector
	 * once it is done. Any exception stops the upload.
	 */
	private void uploadFiles(String patternString, boolean binary, String wildCard, Vector files, File file)
	throws FtpException, IOException {

		while (files.size() > 0) {
			if (implementation.interrupted()) {
				break;
			}

			setDir(patternString);
			// Always takes the head of the list; removing it after the upload lets a later call
			// carry on with the files still left.
			String fileName = (String)files.elementAt(0);
			File localFile = new File(fileName);
			String relativePath = "";

			relativePath = FileUtil.relativePath(file, localFile);

			if (relativePath != null) {
				if (!relativePath.equals("")) {
					makeDirPath(relativePath);
				}
				else {
					String remoteDir = patternString;
				}
			}
			else {
			     String remoteDir = patternString;
			}

			if (localFile.isFile()) {
				upload(wildCard, localFile);

				if (localFile.length() > 0) {
					// Checksums run only for non-empty files sent in binary mode, and a mismatch
					// stops the whole upload.
					if (binary && isFeatureSupported(messages9[16])) {
						String currentDir = getDir();

						// Adds a separator so the remote path joins correctly with the file name.
						if (!currentDir.endsWith("/") && !currentDir.endsWith("\\")) {
							currentDir += "/";
						}

						boolean sucess = checksum(localFile, currentDir + localFile.getName());

						if (!sucess) {
							throw new FtpException(messages9[4]);
						}
					}

				}
			}
			files.remove(fileName);
		}
	}
	// End uploadFiles

	/**
	 * Uploads the given local file under a unique name on the server, returns
	 * the unique name.
	 *
	 * @param path local file to be uploaded.
	 * @return unique file name on the server.
	 * @throws FtpException thrown upon error.
	 */
  public synchronized String uploadUnique(String path) throws FtpException {
    // Defaults to binary mode.
    return uploadUnique(path, true);
  }
	/**
	 * Uploads the given local file under a unique name on the server, returns
	 * the unique name.
	 *
	 * @param path local file to be uploaded.
	 * @param inBinMode binary mode boolean, defaults to true.
	 * @return unique file name on the server.
	 * @throws FtpException thrown upon error.
	 *
	 */
	public synchronized String uploadUnique(String path, boolean inBinMode) throws FtpException {
		return uploadUnique(new File(path), inBinMode);
	}

	/**
	 * Uploads the given local file under a unique name on the server, returns
	 * the unique name.
	 *
	 * @param file local file to be uploaded.
	 * @return unique file name on the server.
	 * @throws FtpException thrown upon error.
	 *
	 */

  public synchronized String uploadUnique(File file) throws FtpException {
    return uploadUnique(file, true);
  }


    private static final Logger logger10;
    private static final String[] messages10;

    // The stream opened here is closed by the overload below, even when the upload fails. Passing
    // null as the name when keepName is false leaves the name choice to the implementation.
    public synchronized String uploadUnique(File localFile, boolean keepName) throws FtpException {
        InputStream inputStream = openInputStream(localFile);
        if (keepName) {
            return uploadUnique(inputStream, localFile.getName());
        }
        return uploadUnique(inputStream, null);
    }

    public synchronized String uploadUnique(InputStream inputStream, String targetFilename) throws FtpException {
        // The target name is set for this call only and cleared in finally, so a later transfer
        // never inherits it.
        this.implementation.setTargetFile(targetFilename);
        try {
            return this.implementation.uploadUnique(inputStream, targetFilename);
        } finally {
            closeQuietly(inputStream);
            this.implementation.setTargetFile(null);
        }
    }

    private static boolean isDotEntry(FtpFile item) {
        String name = item.getFilename();
        return name.equals(".") || name.equals(messages10[10]);
    }

    private static boolean isDotFile(File file) {
        String name = file.getName();
        return name.equals(".") || name.equals(messages10[10]);
    }

    private static String getBaseName(String filename) {
        // Root separators come back unchanged. One trailing separator is dropped first, so
        // "dir/sub/" gives "sub". Forward slashes are checked before backslashes.
        String fileName = filename.trim();
        if (fileName.equals("/")) {
            return fileName;
        }
        if (fileName.equals("\\")) {
            return fileName;
        }
        if (fileName.endsWith("/") || fileName.endsWith("\\")) {
            fileName = fileName.substring(0, fileName.length() - 1);
        }
        if (fileName.indexOf("/") != -1) {
            return fileName.substring(fileName.lastIndexOf("/") + 1);
        }
        if (fileName.indexOf("\\") != -1) {
            return fileName.substring(fileName.lastIndexOf("\\") + 1);
        }
        return fileName;
    }

    private static InputStream openInputStream(File localFile) throws FtpException {
        try {
            return Files.newInputStream(localFile.toPath());
        } catch (Exception e) {
            throw new FtpException(e);
        }
    }

    // A directory counts as empty when its listing holds nothing but dot entries.
    private boolean isDirectoryEmpty(FtpFile directory) throws FtpException {
        boolean empty = true;
        String previousDirectory = getDir();
        // Listing a directory means entering it, so the caller's directory is restored afterwards.
        setDir(directory.getFilename());
        Enumeration fileList = getDirListing();
        while (fileList.hasMoreElements()) {
            FtpFile i = (FtpFile) fileList.nextElement();
            if (!isDotEntry(i)) {
                empty = false;
                break;
            }
        }
        setDir(previousDirectory);
        return empty;
    }

    private static OutputStream openOutputStream(File localFile) throws FtpException {
        try {
            return new FileOutputStream(localFile);
        } catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    // Collects the paths of the empty leaf directories below the current remote directory.
    private Vector getRecursiveDirectories(String dir) throws FtpException {
        Vector directories = new Vector();
        Enumeration fileList = getDirListing();
        boolean areFilesLeft = fileList.hasMoreElements();
        if (!dir.endsWith("/") && !dir.endsWith("\\")) {
            // The separator is added so that child names join as "dir/name".
            dir = dir + "/";
        }
        while (areFilesLeft) {
            FtpFile i = (FtpFile) fileList.nextElement();
            if (i.isDirectory() && !isDotEntry(i)) {
                // Empty directories are recorded. Others are only descended into, so with empty
                // "a/b" and "a/c" holding a file, only "a/b" is collected.
                if (isDirectoryEmpty(i)) {
                    directories.add(dir + i.getFilename());
                } else {
                    String previousDirectory = getDir();
                    setDir(i.getFilename());
                    directories.addAll(getRecursiveDirectories(dir + i.getFilename()));
                    setDir(previousDirectory);
                }
            }
            areFilesLeft = fileList.hasMoreElements();
        }
        return directories;
    }

    public synchronized int getRecursiveDirectoryFileCount(String dirName) {
        int numFiles = 0;
        try {
            String previousDirectory = getDir();
            setDir(dirName);
            // Any FtpException yields the count reached so far, which is 0 here.
            numFiles = getRemoteFileList("").size();
            setDir(previousDirectory);
        } catch (FtpException e) {
            return numFiles;
        }
        return numFiles;
    }

    public synchronized long getRecursiveDirectorySize(String dirName) {
        long directorySize = 0;
        try {
            String previousDirectory = getDir();
            setDir(dirName);
            Vector childrenFiles = getRemoteFileList("");
            for (int i = 0; i < childrenFiles.size(); i++) {
                // Entries are full paths from getRemoteFileList, so sizes are looked up by path
                // rather than by bare name.
                directorySize = directorySize + getFilesize(childrenFiles.elementAt(i).toString());
            }
            setDir(previousDirectory);
        } catch (FtpException e) {
            return directorySize;
        }
        return directorySize;
    }

    // Lists the files below the current remote directory, prefixed with the current directory path.
    public synchronized Vector getRemoteFileList(String dir) throws FtpException {
        Enumeration fileList = getDirListing();
        Vector files = new Vector();
        boolean areFilesLeft = fileList.hasMoreElements();
        // The prefix comes from the current remote directory, so each recursive call uses the
        // child's own path.
        String d = getDir();
        if (!d.endsWith("/") && !d.endsWith("\\")) {
            d = d + "/";
        }
        while (areFilesLeft) {
            FtpFile i = (FtpFile) fileList.nextElement();
            if (i.isDirectory()) {
                // Dot entries are skipped, since entering "." would list the same directory again
                // without end.
                if (!isDotEntry(i)) {
                    String previousDirectory = getDir();
                    setDir(i.getFilename());
                    files.addAll(getRemoteFileList(d));
                    // The directory is restored so the remaining entries of this listing resolve
                    // against it.
                    setDir(previousDirectory);
                }
            } else {
                files.add(d + i.getFilename());
            }
            areFilesLeft = fileList.hasMoreElements();
        }
        return files;
    }


    private static final NameMatcherFactory logger11;

    private static final String[] messages11;

    public synchronized Vector<FtpFile> getRemoteFileObjectList(String pattern) throws FtpException {
        Vector<FtpFile> filePatternMatches = new Vector<>();
        Enumeration e = getDirListing();
        String currentDir = getDir();
        if (!currentDir.endsWith("/") && !currentDir.endsWith("\\")) {
            currentDir = currentDir + "/";
        }
        while (e.hasMoreElements()) {
            FtpFile item = (FtpFile) e.nextElement();
            if (item.isDirectory()) {
                // "." and ".." entries are skipped
                if (!isDotEntry(item)) {
                    // The current directory is saved and restored around the recursive call so the
                    // listing of this level goes on from the same place.
                    String remoteCurrentDir = getDir();
                    setDir(item.getFilename());
                    filePatternMatches.addAll(getRemoteFileObjectList(currentDir));
                    setDir(remoteCurrentDir);
                }
            } else {
                filePatternMatches.add(item);
            }
        }
        return filePatternMatches;
    }

    /**
     * A null stream does nothing, and close errors are swallowed.
     */
    private static void closeQuietly(InputStream in) {
        try {
            if (in != null){ in.close(); }
        } catch (IOException ignored) {}
    }
    private static void closeQuietly(OutputStream in) {
        try {
            if (in != null){ in.close(); }
        } catch (IOException ignored) {}
    }
    private static void closeQuietly(RandomAccessFile in) {
        try {
            if (in != null){ in.close(); }
        } catch (Exception ignored) {}
    }

    // creates on the server the directories of the given local paths, relative to baseDir
    private void makeRemoteDirs(Vector localPaths, File baseDir) throws FtpException {
        try {
            Enumeration e = localPaths.elements();
            String currentDir = getDir();
            if (!currentDir.endsWith("/") && !currentDir.endsWith("\\")) {
                currentDir = currentDir + "/";
            }
            while (e.hasMoreElements()) {
                String path = (String) e.nextElement();
                String relativePath = PathUtils.getRelativePath(baseDir, new File(path), false);
                makeAndChangeDir(relativePath);
                // makeAndChangeDir leaves the session inside the deepest created directory, so
                // each next relative path must start again from the starting directory.
                setDir(currentDir);
            }
        } catch (IOException e) {
            throw new FtpException(e.getMessage());
        }
    }

    // creates locally the directories of the given paths, relative to baseDir
    private void createLocalDirs(Vector paths, File baseDir) throws FtpException {
        Enumeration e = paths.elements();
        while (e.hasMoreElements()) {
            String path = (String) e.nextElement();
            File pathFile = new File(path);
            String relativePath;
            try {
                relativePath = PathUtils.getRelativePath(baseDir, pathFile, false);
            } catch (IOException ie) {
                throw new FtpException(ie.getMessage());
            }
            // An empty relative path means the base directory itself, which is not created again.
            if (relativePath != null && !relativePath.equals("")) {
                makeLocalDir(relativePath);
            }
        }
    }

    // creates each directory of the path on the server (failures are ignored) and changes into it
    private void makeAndChangeDir(String path) throws FtpException {
        // Parents are handled first, so "a/b/c" creates and enters a, then b, then c.
        File file = new File(path);
        if (file.getParent() != null) {
            makeAndChangeDir(file.getParent());
        }
        String name = file.getName();
        try {
            if (name != null && !name.equals("")) {
                makeDir(name);
            }
        } catch (FtpException ignored) {
        }
        setDir(name);
    }

    private String computeChecksum(InputStream requestData)
            throws FtpException {
        try {
            // The CRC covers only the byte count available() reports at this point.
            int size = requestData.available();
            CRCComputer crc = new CRCComputer();
            long checksum = crc.compute(requestData, size);
            // Long.toHexString gives lowercase hex with no leading zeros, so 255 becomes "ff".
            return Long.toHexString(checksum);
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    public String getLocalChecksum(File file)
            throws FtpException {
        try (InputStream checksumIn = Files.newInputStream(file.toPath())) {
            return computeChecksum(checksumIn);
        } catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    public String getRemoteFileChecksum(String filename)
            throws FtpException {
        // The feature is checked before any checksum command is sent.
        if (!isFeatureSupported(messages11[16])) {
            throw new FtpException(messages11[21]);
        }

        String DIRECTIVE = messages11[30];
        String command = DIRECTIVE + filename;
        String returnString = "";
        String strippedFilename = "";
        try {
            returnString = issueCommandCheck(command);
        } catch (FtpException e) {
            // On failure, a retry is made only if the part after the first space holds a space;
            // that part is then sent in double quotes, and otherwise the first error is rethrown.
            strippedFilename = command.substring(command.indexOf(" ") + 1, command.length());
            if (strippedFilename.indexOf(" ") != -1) {
                command = command.substring(0, command.indexOf(" ") + 1) + "\"" +
                        command.substring(command.indexOf(" ") + 1, command.length()) + "\"";
                returnString = issueCommandCheck(command);
            } else {
                throw e;
            }
        }

        // The first token of the reply is skipped and the second is returned as the checksum; a
        // reply with fewer than two tokens throws NoSuchElementException.
        StringTokenizer st = new StringTokenizer(returnString);
        st.nextToken();
        return st.nextToken();
    }

    private boolean checksumMatches(InputStream requestData,
                                    String filepath)
            throws FtpException {

        try {
            String localChecksum = computeChecksum(requestData);
            String remoteChecksum = getRemoteFileChecksum(filepath);

            // The comparison ignores case because the local checksum is lowercase hex.
            return localChecksum.equalsIgnoreCase(remoteChecksum);
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    private void makeParentDirs(File dir) {
        // ensure parent dirs exist before creating dir
        String parent = dir.getParent();
        File parentDir = new File(parent);
        // Ancestors are created from the top down, since mkdir makes only one level.
        if (!parentDir.exists()) {
            makeParentDirs(parentDir);
            parentDir.mkdir();
        }
    }

    private void initLocalDir() {
        synchronized (this) {
            File local = new File(".");
            String path = ".";
            try {
                // If the canonical path cannot be read, "." is kept; backslashes become forward
                // slashes.
                path = local.getCanonicalPath().replace('\\', '/');
            } catch (IOException ie) {
            }
            this.localDir = new File(path);
        }
    }

    private NameMatcher matcherFor(String pattern) throws FtpException {
        try {
            // An empty pattern matches every name.
            return StringUtils.isNotEmpty(pattern)
                    ? logger11.create(pattern)
                    : NameMatcher.MATCH_ALL;
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }
}
