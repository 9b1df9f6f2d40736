package com.elrorio.inet.ftp;

import com.elrorio.util.DefaultStringFilter;
import com.elrorio.util.DirectoryEnumeration;
import com.elrorio.util.IoUtils;
import com.elrorio.util.FileUtils;
import com.elrorio.util.FilterFactory;
import com.elrorio.util.LicenseCheck;
import com.elrorio.util.RegexFilterFactory;
import com.elrorio.util.StringFilter;
import com.elrorio.util.StringUtils;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

public class Ftp {

    public static final int AUTO = 0;
    public static final int ASCII = 1;
    public static final int BINARY = 2;

    public static final String CURRENT_DIR = "";
    public static final String UP_DIR;

    private File localDir = null;
    private FtpFileParser ftpFileParser = null;
    private FtpImplementation implementation = null;

    private static final FilterFactory filterFactory = new RegexFilterFactory();

    private Vector downloadItems = new Vector();
    private HashMap<String, FtpDownloadItem> downloadItemsByPath = new HashMap<String, FtpDownloadItem>();

    private Vector uploadItems = new Vector();
    private HashMap<String, FtpUploadItem> uploadItemsByPath = new HashMap<String, FtpUploadItem>();

    /**
     * Creates a Ftp with the given implementation.
     */
    public Ftp(FtpImplementation implementation) {
        LicenseCheck license = new LicenseCheck();
        if (!license.isValid()) throw new RuntimeException(license.getMessage());
        this.implementation = implementation;
        this.implementation.setFtp(this);
    }

    /**
     * Creates a Ftp.
     */
    public Ftp() {
        this(new FtpBaseImplementation());
    }

    /**
     * Creates a Ftp and set hostname, username, password, and implementation.
     */
    public Ftp(String hostname, String username, String password, FtpImplementation implementation) {
        this(implementation);
        this.implementation.setHost(hostname);
        this.implementation.setUser(username);
        this.implementation.setPassword(password);
    }

    /**
     * Creates a Ftp and set hostname, username, password, port, and implementation.
     */
    public Ftp(String hostname, String username, String password, int port, FtpImplementation implementation) {
        this(hostname, username, password, implementation);
        implementation.setPort(port);
    }

    /**
     * Creates a Ftp and set hostname, username, password, localdir, and implementation.
     */
    public Ftp(String hostname, String username, String password, File localdir, FtpImplementation implementation) {
        this(hostname, username, password, implementation);
        this.localDir = localdir;
    }

    /**
     * Creates a Ftp and set hostname, username, and password.
     */
    public Ftp(String hostname, String username, String password) {
        this(hostname, username, password, new FtpBaseImplementation());
    }

    /**
     * Creates a Ftp and set hostname, username, account, and password.
     */
    public Ftp(String hostname, String username, String password, String account) {
        this(hostname, username, password, new FtpBaseImplementation());
        setAccount(account);
    }

    /**
     * Creates a Ftp and set hostname, username, password, and port.
     */
    public Ftp(String hostname, String username, String password, int port) {
        this(hostname, username, password, port, new FtpBaseImplementation());
    }

    /**
     * Creates a Ftp and set hostname, username, password, and localdir.
     */
    public Ftp(String hostname, String username, String password, File localdir) {
        this(hostname, username, password, localdir, new FtpBaseImplementation());
    }

    /**
     * Sets the timezone.
     */
    public synchronized void setTimezone(TimeZone timezone) {
        implementation.setTimezone(timezone);
    }

    /**
     * Returns Timezone.
     */
    public synchronized TimeZone getTimeZone() {
        return implementation.getTimeZone();
    }

    /**
     * Specifies whether to preserve the timestamp when downloading a file.
     */
    public synchronized void setPreserveDownloadTimestamp(boolean preserveDownloadTimestamp) {
        implementation.setPreserveDownloadTimestamp(preserveDownloadTimestamp);
    }

    /**
     * Returns whether to preserve the timestamp when downloading a file.
     */
    public synchronized boolean getPreserveDownloadTimestamp() {
        return implementation.getPreserveDownloadTimestamp();
    }

    /**
     * Returns whether to preserve the timestamp when uploading a file.
     */
    public synchronized boolean getPreserveUploadTimestamp() {
        return implementation.getPreserveUploadTimestamp();
    }

    /**
     * specifies whether to preserve the timestamp when uploading a file.
     */
    public synchronized void setPreserveUploadTimestamp(boolean preserveUploadTimestamp) {
        implementation.setPreserveUploadTimestamp(preserveUploadTimestamp);
    }

    public synchronized void setAutoDetectIpv6(boolean en) {
        implementation.setAutoDetectIpv6(en);
    }

    public synchronized boolean getAutoDetectIpv6() {
        return implementation.getAutoDetectIpv6();
    }

    /**
     * Sets the username/password pair to be used for proxy authorization.
     */
    public void setProxyAuthentication(String username, String password) {
        implementation.setProxyAuthentication(username, password);
    }

    /**
     * Sets the hostname/port pair to be used by the proxy server.
     */
    public void setProxyHost(String hostname, int port) {
        implementation.setProxyHost(hostname, port);
    }

    /**
     * Sets the proxy type to be used.
     */
    public void setProxyType(String proxyType) {
        implementation.setProxyType(proxyType);
    }

    /**
     * Initializes proxy settings to default values (no proxy).
     */
    public void clearProxySettings() {
        implementation.clearProxySettings();
    }

    /**
     * Sets the transfer mode to ASCII.
     */
    public synchronized void setAscii() throws FtpException {
        implementation.setTransferMode(Ftp.ASCII);
    }

    /**
     * Sets whether the transfer type is detected automatically.
     */
    public synchronized void setAuto(boolean auto) {
        implementation.setAuto(auto);
    }

    /**
     * Sets the transfer mode to binary.
     */
    public synchronized void setBinary() throws FtpException {
        implementation.setTransferMode(Ftp.BINARY);
    }

    /**
     * Sets block transfer size in bytes.
     */
    public synchronized void setBlockTransferSize(int blocksize) {
        implementation.setBlockTransferSize(blocksize);
    }

    /**
     * Gets block transfer size in bytes.
     */
    public synchronized int getBlockTransferSize() {
        return implementation.getBlockTransferSize();
    }

    /**
     * Sets the character encoding to be used for disk files.
     */
    public synchronized void setCharacterEncoding(String characterEncoding) {
        implementation.setEncoding(characterEncoding);
    }

    /**
     * Returns character encoding used for disk files.
     */
    public synchronized String getCharacterEncoding() {
        return implementation.getEncoding();
    }

    /**
     * Sets whether a connection is created before issuing a command.
     */
    public synchronized void setConnectBeforeCommand(boolean connectBeforeCommand) {
        implementation.setConnectBeforeCommand(connectBeforeCommand);
    }

    /**
     * Returns whether a connection is created before issuing a command.
     */
    public synchronized boolean getConnectBeforeCommand() {
        return implementation.getConnectBeforeCommand();
    }

    /**
     * Returns whether connected to the server.
     */
    public synchronized boolean isConnected() {
        return implementation.isConnected();
    }

    /**
     * Sets dataPort, which is the port on which the protocol listens for a connection from the system to retrieve a
     * file.
     */
    public void setDataPort(int port) {
        try {
            implementation.setDataPortStart(port);
            implementation.setDataPortEnd(port);
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }
    }

    /**
     * Returns the dataPort, which is the port on which the protocol listens for a connection from the system to
     * retrieve a file.
     */
    public int getDataPort() {
        return implementation.getDataPort();
    }

    /**
     * Returns the ending port the protocol can use to open a listener for data connections.
     */
    public synchronized int getDataPortEnd() {
        return implementation.getDataPortEnd();
    }

    /**
     * Sets the port range the protocol can use for data connections.
     */
    public synchronized void setDataPortRange(int from, int to) {
        implementation.setDataPortEnd(to);
        implementation.setDataPortStart(from);
    }

    /**
     * Returns the starting port the protocol can use to open a listener for data connections.
     */
    public synchronized int getDataPortStart() {
        return implementation.getDataPortStart();
    }

    /**
     * Set debugging to enabled.
     */
    public synchronized void setDebug(boolean debug) {
        implementation.setDebug(debug);
    }

    /**
     * Returns whether or not logging FTP messages to a stream is enabled.
     */
    public synchronized boolean getDebug() {
        return implementation.getDebug();
    }

    /**
     * Sets the debugging stream to stream.
     */
    public synchronized void setDebugStream(PrintStream debugging) {
        implementation.setDebugStream(debugging);
    }

    /**
     * Returns the print stream on which FTP messages are logged.
     */
    public synchronized PrintStream getDebugStream() {
        return implementation.getDebugStream();
    }

    /**
     * Sets the working directory on the server.
     */
    public synchronized void setDir(String dir) throws FtpException {
        implementation.setDir(dir);
    }

    /**
     * Returns the working directory on the server.
     */
    public synchronized String getDir() throws FtpException {
        return implementation.getDir();
    }

    /**
     * Returns an enumeration of <strong>FtpFile</strong> objects for the given path.
     */
    public synchronized Enumeration getDirListing(String path) throws FtpException {
        return implementation.getDirListing(path).elements();
    }

    /**
     * Returns an enumeration of <strong>FtpFile</strong> objects for the current directory.
     */
    public synchronized Enumeration getDirListing() throws FtpException {
        return getDirListing(CURRENT_DIR);
    }

    /**
     * Returns the directory listing for the given path as a string.
     */
    public synchronized String getDirListingAsString(String dir) throws FtpException {
        return implementation.getDirListingAsString(dir);
    }

    /**
     * Returns the directory listing as a string for the current directory.
     */
    public synchronized String getDirListingAsString() throws FtpException {
        return getDirListingAsString(CURRENT_DIR);
    }

    /**
     * Returns an enumeration of <strong>FtpFile</strong> objects, narrowing the listing with the given regular
     * expression for the working directory on remote server.
     */
    public synchronized Enumeration getDirListingRegex(String regex) throws FtpException {
        StringFilter filter = createFileFilter(regex);
        Vector filteredDir = new Vector();
        Enumeration dirEnum = implementation.getDirListing(CURRENT_DIR).elements();
        while (dirEnum.hasMoreElements()) {
            FtpFile file = (FtpFile) dirEnum.nextElement();
            if (filter.accept(file.getFilename()))
                filteredDir.add(file);
        }
        return filteredDir.elements();
    }

    /**
     * Returns the directory listing for the given regular expression for the working directory as a string.
     */
    public synchronized String getDirListingRegexAsString(String regex) throws FtpException {
        StringBuilder returnString = new StringBuilder();
        Enumeration dirListEnum = getDirListingRegex(regex);
        while (dirListEnum.hasMoreElements())
            returnString.append(((FtpFile) dirListEnum.nextElement()).toString()).append(strings[5]);
        return returnString.toString();
    }

    /**
     * Sets the working directory up on the server.
     */
    public synchronized void setDirUp() throws FtpException {
        implementation.dirUp();
    }

    public void setErrorOnSizeCommand(boolean ifErrors) {
        implementation.setErrorOnSizeCommand(ifErrors);
    }

    public boolean getErrorOnSizeCommand() {
        return implementation.getErrorOnSizeCommand();
    }

    public boolean isFeatureSupported(String feature) throws FtpException {
        return implementation.isFeatureSupported(feature);
    }

    public Enumeration getFeatures() throws FtpException {
        return implementation.getFeatures().elements();
    }

    /**
     * Sets the timestamp for a file.
     */
    public synchronized void setFileTimestamp(String filename, Date modTime) throws FtpException {
        implementation.setFileModificationTime(filename, modTime);
    }

    /**
     * Gets files timestamp.
     */
    public synchronized Date getFileTimestamp(String filename) throws FtpException {
        return implementation.getFileTimeStamp(filename);
    }

    /**
     * Sets the creation time for a file.
     */
    public synchronized void setFileCreationTime(String filename, Date modTime) throws FtpException {
        implementation.setFileCreationTime(filename, modTime);
    }

    /**
     * Sets the modification time for a file.
     */
    public synchronized void setFileModificationTime(String filename, Date modTime) throws FtpException {
        implementation.setFileModificationTime(filename, modTime);
    }

    /**
     * Returns a filesize for a given filename.
     */
    public synchronized long getFilesize(String filename) throws FtpException {
        return implementation.getFileSize(filename);
    }

    /**
     * Sets <code>FileParser</code> object.
     */
    public synchronized void setFtpFileParser(FtpFileParser parser) {
        this.ftpFileParser = parser;
    }

    /**
     * Returns the <code>FileParser</code> object.
     */
    public FtpFileParser getFtpFileParser() {
        return this.ftpFileParser;
    }

    /**
     * Sets the hostname for the ftp server.
     */
    public synchronized void setHostname(String name) {
        implementation.setHost(name);
    }

    public synchronized void setAccount(String account) {
        implementation.setAccount(account);
    }

    public synchronized String getAccount() {
        return implementation.getAccount();
    }

    /**
     * Returns the hostname of ftp server.
     */
    public synchronized String getHostname() {
        return implementation.getHost();
    }

    /**
     * Gets the <code>InputStream</code>.
     */
    public synchronized InputStream getInputStream(String filename, long startPos) throws FtpException {
        return implementation.getInputStream(filename, startPos);
    }

    /**
     * Controls whether socket lingers.
     */
    public synchronized void setLinger(int linger) {
        implementation.setLinger(linger);
    }

    /**
     * Returns how long client linger will linger.
     */
    public synchronized int getLinger() {
        return implementation.getLinger();
    }

    /**
     * Sets the local directory.
     */
    public synchronized void setLocalDir(File dir) {
        if (dir.exists() && dir.isDirectory())
            localDir = dir;
        else
            throw new IllegalArgumentException(strings[11] + dir.toString());
    }

    /**
     * Returns local directory as a File Path.
     */
    public synchronized File getLocalDir() {
        if (localDir == null)
            useWorkingDirAsLocalDir();
        return localDir;
    }

    /**
     * Returns an enumeration of <code>File</code> objects for the local directory.
     */
    public synchronized Enumeration getLocalDirListing() {
        return new DirectoryEnumeration(getLocalDir().toString(), "", false, true, false);
    }

    public Enumeration getMachineDirListing(String dir) throws FtpException {
        return implementation.getMachineDirListing(dir).elements();
    }

    public Enumeration getMachineDirListing(String dir, String facts) throws FtpException {
        return implementation.getMachineDirListing(dir, facts).elements();
    }

    public FtpFile getMachineFileListing(String path) throws FtpException {
        return implementation.getMachineFileListing(path);
    }

    /**
     * Returns 0 for auto, 1 for ASCII, and 2 for BINARY.
     */
    public synchronized int getMode() {
        return implementation.getTransferMode();
    }

    /**
     * Returns an enumeration of file names with out any directory structure.
     */
    public synchronized Enumeration getNameListing(String dir) throws FtpException {
        return implementation.getNameListing(dir).elements();
    }

    public synchronized Enumeration getNameListing() throws FtpException {
        return getNameListing(CURRENT_DIR);
    }

    public synchronized OutputStream getOutputStream(String filename, long filesize, boolean onDone) throws FtpException {
        return implementation.getOutputStream(filename, onDone, filesize);
    }

    /**
     * Sets compression.
     */
    public synchronized void setCompression(boolean compression) {
        implementation.setCompression(compression);
    }

    /**
     * Returns whether compression is enabled or desabled.
     */
    public synchronized boolean getCompression() {
        return implementation.getCompression();
    }

    public void setNATAddress(String address) throws FtpException {
        implementation.setNATAddress(address);
    }

    public String getNATAddress() {
        return implementation.getNATAddress();
    }

    /**
     * Sets the passive mode.
     */
    public synchronized void setPassive(boolean passive) {
        implementation.setPassive(passive);
    }

    /**
     * Returns whether or not this is a passive connect.
     */
    public synchronized boolean getPassive() {
        return implementation.isPassive();
    }

    /**
     * Sets the password.
     */
    public synchronized void setPassword(String password) {
        implementation.setPassword(password);
    }

    /**
     * Returns password.
     */
    public synchronized String getPassword() {
        return implementation.getPassword();
    }

    /**
     * Sets connection socket port.
     */
    public synchronized void setPort(int port) {
        implementation.setPort(port);
    }

    /**
     * Return connection socket port.
     */
    public synchronized int getPort() {
        return implementation.getPort();
    }

    public void setPortAddress(String address) {
        implementation.setPortAddress(address);
    }

    public String getPortAddress() {
        return implementation.getPortAddress();
    }

    /**
     * Returns the last response code from the ftp server.
     */
    public synchronized int getResponseCode() {
        return implementation.getResponseCode();
    }

    /**
     * Returns the system type from the server.
     */
    public synchronized String getSystemType() throws FtpException {
        return implementation.getSystemType();
    }

    /**
     * Sets send buffer size.
     *
     * @param size the number of bytes to use as the send buffer size.
     */
    public synchronized void setSendBufferSize(int size) {
        implementation.setSendBufferSize(size);
    }

    /**
     * Sets receive buffer size.
     *
     * @param size the number of bytes to use as the receive buffer size.
     */
    public synchronized void setReceiveBufferSize(int size) {
        implementation.setReceiveBufferSize(size);
    }

    /**
     * Set timeout in milliseconds.
     */
    public synchronized void setTimeout(int timeout) {
        implementation.setTimeout(timeout);
    }

    /**
     * Returns timeout in milliseconds.
     */
    public synchronized int getTimeout() {
        return implementation.getTimeout();
    }

    /**
     * Sets keep alive for socket(s)
     */
    public synchronized void setKeepAlive(boolean keepAlive) {
        implementation.setKeepAlive(keepAlive);
    }

    /**
     * Returns GetKeepAlive flag
     */
    public synchronized boolean getKeepAlive(boolean keepAlive) {
        return implementation.getKeepAlive(keepAlive);
    }

    /**
     * Sets the username.
     */
    public synchronized void setUsername(String username) {
        implementation.setUser(username);
    }

    /**
     * Sets UseEPSV to boolean.
     */
    public synchronized void setUseEPSV(boolean epsv) {
        implementation.setUseEPSV(epsv);
    }

    public synchronized boolean getUseEPRT() {
        return implementation.getUseEPRT();
    }

    public synchronized void setUseEPRT(boolean eprt) {
        implementation.setUseEPRT(eprt);
    }

    public synchronized boolean getUseEPSV() {
        return implementation.getUseEPSV();
    }

    /**
     * Returns username.
     */
    public synchronized String getUsername() {
        return implementation.getUser();
    }

    /**
     * Sets the wired encoding to be used .
     */
    public synchronized void setWireEncoding(String wireEncoding) {
        implementation.setWireEncoding(wireEncoding);
    }

    /**
     * Returns the wired encoding used.
     */
    public synchronized String getWireEncoding() {
        return implementation.getWireEncoding();
    }

    /**
     * Adds <code>FtpListener</code> to list of listeners for this ftp system.
     */
    public synchronized void addFtpListener(FtpListener listener) {
        implementation.addListener(listener);
    }

    /**
     * Changes password, old password then new password.
     */
    public synchronized void changePassword(String oldPassword, String newPassword) throws FtpException {
        implementation.changePassword(oldPassword, newPassword);
    }

    /**
     * The following compares file and the external cyclic reduncancy checksum.
     *
     * @return boolean whether or not the file on the server matches that sent in.
     */
    public synchronized boolean checksum(File file, String filename) throws FtpException {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            return verifyChecksum(in, filename);
        } catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * The following compares a byte[] and the external cyclic reduncancy checksum.
     *
     * @return boolean whether or not the file on the server matches that sent in.
     */
    public synchronized boolean checksum(byte[] buffer, String filename) throws FtpException {
        return verifyChecksum(new ByteArrayInputStream(buffer), filename);
    }

    /**
     * Opens a connection to the ftp server.
     */
    public synchronized void connect() throws FtpException {
        implementation.connect();
    }

    /**
     * Opens a connection to the ftp server by implementation
     */
    public synchronized void connect(boolean sendMsg) throws FtpException {
        implementation.connect(sendMsg);
    }

    /**
     * Deletes the remote directory.
     */
    public synchronized void deleteDir(String dirname, boolean force) throws FtpException {
        implementation.deleteDir(dirname, force);
    }

    /**
     * Deletes the remote directory.
     */
    public synchronized void deleteDir(String dirname) throws FtpException {
        deleteDir(dirname, false);
    }

    /**
     * Deletes the remote file.
     */
    public synchronized void deleteFile(String filename) throws FtpException {
        implementation.deleteFile(filename);
    }

    /**
     * Informs the ftp server of termination.
     */
    public synchronized void disconnect() {
        implementation.disconnect();
    }

    /**
     * Downloads to the stream a file from the ftp server.
     */
    public synchronized void download(OutputStream out, String filename) throws FtpException {
        implementation.setTargetFile(filename);
        try {
            implementation.download(out, filename, 0L);
        } finally {
            implementation.setTargetFile(null);
        }
    }

    /**
     * Downloads from server to file and check that has been downloaded.
     */
    public synchronized File download(String filename, String localFile) throws FtpException {
        File downloadedFile = new File(getLocalDir(), filename);
        if (!isWithinDir(getLocalDir(), downloadedFile))
            throw new FtpException("Local file is outside the local directory: " + filename);
        FtpException ftpe = null;
        ensureParentDirs(downloadedFile);
        OutputStream out = openFileOutputStream(downloadedFile);
        implementation.setTargetPath(downloadedFile.getAbsolutePath());

        String currentRemoteDir = null;
        try {
            currentRemoteDir = getDir();
        } catch (Exception ignore) {
            currentRemoteDir = CURRENT_DIR;
        }

        try {
            download(out, localFile);
        } catch (FtpException e) {
            ftpe = e;
            throw e;
        } finally {
            implementation.setTargetPath(null);
            closeQuietly(out);

            try {
                if (ftpe == null && getPreserveDownloadTimestamp() && !implementation.interrupted()) {
                    if (!implementation.isConnected()) {
                        implementation.connect();
                        implementation.reset();
                        implementation.setDir(currentRemoteDir);
                    }
                    boolean stampSet = downloadedFile.setLastModified(getFileTimestamp(localFile).getTime());
                    if (stampSet && implementation.getDebug()) {
                        implementation.getDebugStream().println(strings[20] + downloadedFile.getAbsolutePath() + strings[0] + new Date(downloadedFile.lastModified()) + "");
                    }
                    else if(implementation.getDebug()){
                        implementation.getDebugStream().println(strings[20] + downloadedFile.getAbsolutePath() + strings[21]);
                    }
                }
            }
            finally {
                //got here because an exception occurred. delete the file if it is 0 byte anyway...
                //otherwise resume will not work properly when downloading next time...
                if (ftpe != null) {
                    if (downloadedFile.length() == 0) {
                        downloadedFile.delete();
                    }
                    throw ftpe;
                }
            }
        }
        return downloadedFile;
    }

    /**
     * Downloads from ftp server local file and check that has been downloaded.
     */
    public synchronized File download(String filename) throws FtpException {
        return download(filename, filename);
    }

    /**
     * Downloads from server dir and it's subdirs and check that has been downloaded.
     */
    public synchronized void downloadDir(String dirname) throws FtpException {
        String remoteDir = getDir();
        setDir(dirname);
        File localCurrentDir = getLocalDir();
        try {
            String localNewCurrentDirName = lastPathSegment(dirname);
            if (!localNewCurrentDirName.equals(UP_DIR))
                setLocalDir(makeLocalDir(localNewCurrentDirName));

            // Recursively walk through the directory tree.
            Enumeration dirEnum = getDirListing();
            while (dirEnum.hasMoreElements() && !implementation.interrupted()) {
                FtpFile file = (FtpFile) dirEnum.nextElement();
                if (!file.isDirectory()) {
                    // File encountered, download it.
                    download(file.getFilename());
                } else if (!isCurrentOrParentDir(file))
                    // Directory encountered, go down into it recursively.
                    downloadDir(file.getFilename());
            }
        } finally {
            setDir(remoteDir);
            setLocalDir(localCurrentDir);
            String localPath = localCurrentDir + File.separator + dirname;
            try {
                if (!interrupted() && getPreserveDownloadTimestamp()) {
                    try {
                        if (!isConnected()) {
                            connect();
                            reset();
                        }
                        File localFile = new File(localPath);
                        localFile.setLastModified(getFileTimestamp(dirname).getTime());
                        if (implementation.getDebug()) {
                            implementation.getDebugStream().println(strings[13] + localFile.getAbsolutePath() + strings[12]);
                        }
                    } catch (FtpException fe) {
                        if (implementation.getDebug()) {
                            implementation.getDebugStream().println(strings[13] + localPath + strings[9]);
                        }
                    }
                }
            } catch (Exception ce) {
                if (implementation.getDebug()) {
                    implementation.getDebugStream().println(strings[14] + localPath + strings[9]);
                }
            }
        }
    }


    /**
     * Recursively downloads a remote directory, retrying up to the given number of failures.
     *
     * @param dirname the directory
     */
    public synchronized void downloadDir(String dirname, int failures, boolean checkChecksum) throws FtpException {
        downloadDir(dirname, failures, 0, checkChecksum);
    }

    /**
     * Downloads from server dirname and all it's subdirs.
     *
     * @see #downloadDir(String,int,boolean)
     */
    public void downloadDir(String dirname, int failures, boolean checkChecksum, int threads) throws FtpException {
        downloadDir(dirname, failures, 0, checkChecksum, threads);
    }


    public synchronized void downloadDir(String dirname, int failures, int interval, boolean checkChecksum, int threads) throws FtpException {
        if (threads == 0 || threads == 1) {
            downloadDir(dirname, failures, interval, checkChecksum);
        }
        else if (threads < 0) {
            throw new FtpException(strings[18] + threads + strings[19]);

        } else {
            String remoteDir = getDir();
            setDir(dirname);
            File localCurrentDir = getLocalDir();

            boolean success = false;
            String localNewCurrentDirName = lastPathSegment(dirname);
            if (!localNewCurrentDirName.equals(UP_DIR))
                setLocalDir(makeLocalDir(localNewCurrentDirName));

            // Creates an array of all files to be downloaded (including in subdirs)
            Vector fileList = getRemoteFileList(dirname);

            //Restores empty local directories removed by getRemoteFileList
            File currentDir = new File(dirname);
            Vector emptyDirs = listEmptyDirectories(dirname);
            makeLocalDirs(emptyDirs, currentDir);

            String currentRemoteDir = getDir();
            File currentLocalDir = getLocalDir();

            for (int i = 0; i <= failures && !implementation.interrupted(); i++) {
                try {
                    downloadInThreads(currentRemoteDir, currentLocalDir, checkChecksum, fileList, threads);
                    success = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    abortDownloadThreads();
                    if (i >= failures) {
                        throw new FtpException(e.getMessage());
                    }

                    if (i < failures) {
                        try {
                            Thread.sleep(interval * 1000);
                        }
                        catch (java.lang.InterruptedException ie) {
                        }
                    }
                    disconnect();
                    connect();
                }
                if (success) {
                    setDir(remoteDir);
                    setLocalDir(localCurrentDir);
                    return;
                }
            }
        }
    }

    private void downloadInThreads(String remoteDir, File localDir, boolean checkChecksum, Vector fileList, int threads) throws java.io.IOException, FtpException {
        downloadItems.clear();
        downloadItemsByPath.clear();

        int totalFiles = fileList.size();

        Vector vec = new Vector();
        for (int i = 0; i < threads; i++) {
            Vector newVector = new Vector();
            vec.add(newVector);
        }

        //divide remote files into vectors
        int vector = 0;
        for (int i = 0; i < totalFiles; i++) {
            if (vector >= vec.size()) {
                vector = 0;
            }
            Vector vecTemp = (Vector) vec.get(vector);
            vecTemp.add(fileList.get(i));
            vec.setElementAt(vecTemp, vector);
            vector++;
        }

        // create thread items
        for (int i = 0; i < vec.size(); i++) {
            Vector vecSection = (Vector) vec.get(i);
            if (vecSection.size() == 0) {
                continue;
            }

            FtpDownloadItem item = new FtpDownloadItem(this, vecSection, checkChecksum, remoteDir, this.localDir);
            downloadItems.add(item);
            for (int j = 0; j < vecSection.size(); j++) {
                downloadItemsByPath.put(vecSection.get(j).toString(), item);
            }
        }

        // start threads
        for (int i = 0; i < downloadItems.size(); i++) {
            FtpDownloadItem item = (FtpDownloadItem) downloadItems.get(i);
            item.start();
        }

        boolean hasError = false;
        String tErrorMsg = null;

        //wait for threads to finish
        for (int i = 0; i < downloadItems.size(); i++) {
            FtpDownloadItem item = (FtpDownloadItem) downloadItems.get(i);
            if (item.error()) {
                hasError = true;
                tErrorMsg = item.getErrorMessage();
            }

            if (interrupted()) {
                abortDownloadThreads();
                break;
            }

            if (item.getConnected() == true) {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                }
                i--;
            }
        }

        if (hasError) {
            throw new FtpException(tErrorMsg);
        }
    }

    public void abortDownloadThread(String filename) {
        FtpDownloadItem item = (FtpDownloadItem) downloadItemsByPath.get(filename);
        item.interruptTransfer();
    }

    public void abortDownloadThreads() {
        for (int i = 0; i < downloadItems.size(); i++) {
            FtpDownloadItem item = (FtpDownloadItem) downloadItems.get(i);
            item.cancelTransfer();
        }
    }

    public synchronized void downloadDir(String dirname, int failures, int interval, boolean checkChecksum) throws FtpException {
        String remoteDir = getDir();
        setDir(dirname);
        File localCurrentDir = getLocalDir();

        boolean success = false;
        String localNewCurrentDirName = lastPathSegment(dirname);
        if (!localNewCurrentDirName.equals(UP_DIR))
            setLocalDir(makeLocalDir(localNewCurrentDirName));

        // Creates an array of all files to be downloaded (including in subdirs)
        Vector fileList = getRemoteFileList(dirname);

        //Restores empty local directories removed by getRemoteFileList
        File currentDir = new File(dirname);
        Vector emptyDirs = listEmptyDirectories(dirname);
        makeLocalDirs(emptyDirs, currentDir);

        String currentRemoteDir = getDir();
        File currentLocalDir = getLocalDir();

        for (int i = 0; (i <= failures) && (!implementation.interrupted()); i++) {
            try {
                downloadFiles(currentRemoteDir, currentLocalDir, checkChecksum, fileList);
                success = true;
            } catch (Exception e) {
                if (i >= failures) {
                    throw new FtpException(e.getMessage());
                }

                if (i < failures) {
                    try {
                        Thread.sleep(interval * 1000);
                    }
                    catch (java.lang.InterruptedException ie) {
                    }
                }
                disconnect();
                connect();
            }
            if (success) {
                setDir(remoteDir);
                setLocalDir(localCurrentDir);
                return;
            }
        }
    }

    private void downloadFiles(String remoteDir, File localDir, boolean checkChecksum, Vector fileList) throws java.io.IOException, FtpException {
        File remoteFile = new File(remoteDir);
        while (fileList.size() > 0 && (!implementation.interrupted())) {
            // change remote dir
            setDir(remoteDir);
            setLocalDir(localDir);

            String temp = (String) fileList.elementAt(0);
            File file = new File(temp);

            // Get relative file path with respect to subdir
            String relativePath = FileUtils.relativePath(remoteFile, file);

            // Change to remote dirs and download files in them
            if (relativePath != null && !relativePath.equals("")) {
                setDir(relativePath);
                setLocalDir(makeLocalDir(relativePath));
            }

            download(file.getName());

            File localFile = new File(getLocalDir() + "" + file.getName());

            if (localFile.length() > 0 && checkChecksum && isFeatureSupported(strings[8])) {
                String remoteFileDir = getDir();
                if (!remoteFileDir.endsWith("") && !remoteFileDir.endsWith(""))
                    remoteFileDir += "";

                if (!checksum(localFile, remoteFileDir + file.getName())) {
                    throw new FtpException(strings[17]);
                }
            }
            //If successfully downloaded file delete it from fileList
            fileList.remove(0);
        }
    }

    public void interrupt() {
        implementation.interrupt();
    }

    public boolean interrupted() {
        return implementation.interrupted();
    }

    /**
     * Sends to the control channel passed in command.
     */
    public synchronized String issueCommand(String command) throws FtpException {
        return implementation.issueCommand(command);
    }

    public synchronized String issueCommandCheck(String command) throws FtpException {
        return implementation.issueCommandCheck(command);
    }

    /**
     * Logs in to the ftp server.
     */
    public synchronized void login() throws FtpException {
        implementation.login();
    }

    /**
     * Creates a directory.
     */
    public synchronized void makeDir(String dirname) throws FtpException {
        implementation.makeDir(dirname);
    }

    /**
     * Creates a directory recursively.
     */
    public synchronized void makeDirRecursive(String targetPath) throws FtpException {
        String origDir = getDir();
        // Strip off the current directory prefix
        if (targetPath.indexOf(origDir) == 0) {
            targetPath = targetPath.substring(origDir.length());
        }
        StringTokenizer st = new StringTokenizer(targetPath, "");
        while (st.hasMoreElements()) {
            String dir = (String) st.nextElement();
            try {
                setDir(dir);
            } catch (FtpException fe) {
                try {
                    makeDir(dir);
                    setDir(dir);
                } catch (FtpException e) {
                    throw e;
                }
            }
        }
        setDir(origDir);
    }

    /**
     * Creates a local directory.
     */
    public synchronized File makeLocalDir(String dirname) {
        File dir = new File(getLocalDir(), dirname);
        if (!isWithinDir(getLocalDir(), dir))
            throw new IllegalArgumentException("Local directory is outside the local directory: " + dirname);
        ensureParentDirs(dir);
        if (!dir.exists())
            dir.mkdir();
        return dir;
    }

    public synchronized void mdelete(String remotePattern) throws FtpException {
        StringFilter filter = createFileFilter(remotePattern);

        Enumeration dirEnum = getDirListing();
        while (dirEnum.hasMoreElements() && !implementation.interrupted()) {
            FtpFile file = (FtpFile) dirEnum.nextElement();
            String filename = file.getFilename();
            if (filter.accept(filename)) {
                if (file.isDirectory()) {
                    deleteDir(filename);
                } else {
                    deleteFile(filename);
                }
            }
        }
    }

    public synchronized void mdownload(java.util.Enumeration newFiles) throws FtpException {
        while (newFiles.hasMoreElements() && !implementation.interrupted()) {
            String fileName = newFiles.nextElement().toString();
            if (fileName != null)
                download(fileName);
        }
    }

    public synchronized void mdownload(String regex) throws FtpException {
        StringFilter filter = createFileFilter(regex);
        Enumeration dirEnum = getDirListing();
        while (dirEnum.hasMoreElements() && !implementation.interrupted()) {
            FtpFile file = (FtpFile) dirEnum.nextElement();
            String filename = file.getFilename();
            if (file.isDirectory()) {
                continue;
            }
            if (filter.accept(filename)) {
                download(filename);
            }
        }
    }

    public synchronized void mupload(java.util.Enumeration newFiles) throws FtpException {
        while (newFiles.hasMoreElements() && !implementation.interrupted()) {
            String fileName = (String) newFiles.nextElement();
            if (fileName != null)
                upload(fileName);
        }
    }

    public synchronized void mupload(String regex) throws FtpException {
        StringFilter filter = createFileFilter(regex);
        File[] files = getLocalDir().listFiles();
        for (int i = 0; (i < files.length) && !implementation.interrupted(); i++)
            if (filter.accept(files[i].getName()))
                upload(files[i]);
    }

    /**
     * Sends a NOOP to the ftp server.
     */
    public synchronized String noop() throws FtpException {
        return implementation.noop();
    }

    /**
     * Reads a response.
     */
    public synchronized void readResponse() throws FtpException {
        implementation.readResponse();
    }

    /**
     * Removes <code>FtpListener</code> from list of listeners for this ftp system.
     */
    public synchronized void removeFtpListener(FtpListener listener) {
        implementation.removeListener(listener);
    }

    /**
     * Renames a file on an ftp server.
     */
    public synchronized void renameFile(String oldname, String newname) throws FtpException {
        implementation.renameFile(oldname, newname);
    }

    /**
     * Can be called to reset the ftp connection without having to reconnect.
     */
    public void reset() {
        implementation.reset();
    }

    public synchronized File resumeDownload(String remoteFilename, long startAt) throws FtpException {
        return resumeDownload(remoteFilename, remoteFilename, startAt);
    }

    public synchronized File resumeDownload(String localFilename, String remoteFilename, long startAt) throws FtpException {
        if (startAt == 0)
            return download(localFilename, remoteFilename);
        File downloadedFile = new File(getLocalDir(), localFilename);
        if (!isWithinDir(getLocalDir(), downloadedFile))
            throw new FtpException("Local file is outside the local directory: " + localFilename);
        File tmpFile = new File(getLocalDir().getAbsolutePath()
                + File.separator
                + System.currentTimeMillis()
                + strings[16]);
        FileOutputStream tmpFos = null;
        RandomAccessFile raf = null;
        BufferedInputStream bis = null;
        try {
            tmpFos = new FileOutputStream(tmpFile);
            implementation.setTargetPath(downloadedFile.getAbsolutePath());
            implementation.setTargetFile(remoteFilename);
            try {
                implementation.download(tmpFos, remoteFilename, startAt);
            } catch (FtpException e) {
                // Errors from the partial download are ignored
            }
            raf = new RandomAccessFile(downloadedFile, strings[15]);
            raf.seek(startAt);
            bis = new BufferedInputStream(new FileInputStream(tmpFile));
            byte[] chunk = new byte[30720];
            int bytesRead = -1;
            while ((bytesRead = bis.read(chunk)) != -1)
                raf.write(chunk, 0, bytesRead);
        } catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        } finally {
            implementation.setTargetPath(null);
            implementation.setTargetFile(null);
            closeQuietly(tmpFos);
            closeQuietly(bis);
            closeQuietly(raf);
            tmpFile.delete();
        }
        return downloadedFile;
    }

    public synchronized void resumeUpload(File file, long start) throws FtpException {
        resumeUpload(file, file.getName(), start);
    }

    public synchronized void resumeUpload(File file, String remoteFilename, long start) throws FtpException {
        InputStream in = openFileStream(file);
        implementation.setTargetPath(file.getAbsolutePath());
        implementation.setTargetFile(remoteFilename);
        boolean exception = false;
        try {
            implementation.upload(in, remoteFilename, false, start, file.length(), false);
        } catch (FtpException fe) {
            exception = true;
            throw fe;
        } finally {
            implementation.setTargetPath(null);
            implementation.setTargetFile(null);
            closeQuietly(in);
            try {
                if (!exception && getPreserveUploadTimestamp() && !implementation.interrupted()) {
                    if (!implementation.isConnected()) {
                        implementation.connect();
                        implementation.reset();
                    }
                    Date date = new Date(file.lastModified());
                    setFileTimestamp(remoteFilename, date);
                    if (implementation.getDebug()) {
                        implementation.getDebugStream().println(strings[1] + remoteFilename + strings[0] + date.toString() + "");
                    }
                }
            } catch (FtpException e) {
                if (implementation.getDebug()) {
                    implementation.getDebugStream().println(strings[1] + remoteFilename + strings[2]);
                }
            }
        }
    }

    public synchronized void resumeUpload(String filename, long start) throws FtpException {
        resumeUpload(filename, filename, start);
    }

    public synchronized void resumeUpload(String localFilename, String remoteFilename, long start) throws FtpException {
        File file = new File(getLocalDir(), localFilename);
        resumeUpload(file, remoteFilename, start);
    }

    public synchronized void upload(File file, String remoteFilename, boolean checksum) throws FtpException {
        if (!file.isFile()) {
            uploadDir(file);
            return;
        }
        InputStream in = openFileStream(file);
        implementation.setTargetPath(file.getAbsolutePath());
        implementation.setTargetFile(remoteFilename);
        String currentRemoteDir = implementation.getDir();

        boolean exception = false;
        try {
            implementation.upload(in, remoteFilename, checksum, 0, file.length(), false);
        } catch (FtpException e) {
            exception = true;
            throw e;
        } finally {
            implementation.setTargetPath(null);
            implementation.setTargetFile(null);
            closeQuietly(in);
            try {
                if (!exception && implementation.getPreserveUploadTimestamp() && !implementation.interrupted()) {
                    if (!implementation.isConnected()) {
                        implementation.connect();
                        implementation.reset();
                        implementation.setDir(currentRemoteDir);
                    }
                    Date date = new Date(file.lastModified());
                    implementation.setFileModificationTime(remoteFilename, date);
                    if (implementation.getDebug()) {
                        implementation.getDebugStream().println(strings[1] + remoteFilename + strings[0] + date.toString() + "");
                    }
                }
            } catch (FtpException e) {
                try {
                    Date date = new Date(file.lastModified());
                    implementation.setFileModificationTime(remoteFilename, date);
                    if (implementation.getDebug()) {
                        implementation.getDebugStream().println(strings[1] + remoteFilename + strings[0] + date.toString() + "");
                    }
                } catch (FtpException e2) {
                    if (implementation.getDebug()) {
                        implementation.getDebugStream().println(strings[1] + remoteFilename + strings[2]);
                    }
                }
            }
        }
    }

    public synchronized void upload(InputStream in, String remoteFilename, boolean checksum) throws FtpException {
        implementation.setTargetPath(null);
        implementation.setTargetFile(remoteFilename);
        int length = -1;
        try {
            length = in.available();
        } catch (IOException ie) {
            //do nothing
        }
        try {
            implementation.upload(in, remoteFilename, checksum, 0, length, false);
        } finally {
            implementation.setTargetPath(null);
            implementation.setTargetFile(null);
        }
    }

    public synchronized void upload(InputStream in, String remoteFilename) throws FtpException {
        upload(in, remoteFilename, false);
    }

    public synchronized void upload(File file, boolean checksum) throws FtpException {
        upload(file, file.getName(), checksum);
    }

    public synchronized void upload(File file, String remoteFilename) throws FtpException {
        upload(file, remoteFilename, false);
    }

    public synchronized void upload(File file) throws FtpException {
        upload(file, false);
    }

    /**
     * Uploads to the server and renames it.
     */
    public synchronized void upload(String extension, File file) throws FtpException {
        if (StringUtils.isNotEmpty(extension)) {
            String remoteFilename;
            if (extension.startsWith(""))
                remoteFilename = file.getName() + extension;
            else
                remoteFilename = file.getName() + "" + extension;
            String currentDir = getDir();
            upload(file, remoteFilename);
            if (!isConnected()) {
                connect();
                reset();
                setDir(currentDir);
            }
            if (!implementation.interrupted()) {
                String correctFileName = file.getName();
                try {
                    deleteFile(correctFileName);
                } catch (FtpException e) {
                }
                try {
                    renameFile(remoteFilename, correctFileName);
                } catch (FtpException e) {
                }
            }
        } else
            upload(file, false);
    }

    public synchronized void upload(String localFilename, String remoteFilename, boolean checksum) throws FtpException {
        File file = new File(getLocalDir(), localFilename);
        upload(file, remoteFilename, checksum);
    }

    public synchronized void upload(String localFilename, String remoteFilename) throws FtpException {
        upload(localFilename, remoteFilename, false);
    }

    public synchronized void upload(String filename, boolean checksum) throws FtpException {
        upload(filename, filename, checksum);
    }

    public synchronized void upload(String filename) throws FtpException {
        upload(filename, false);
    }

    public synchronized void upload(byte[] buffer, String remoteFilename, boolean checksum) throws FtpException {
        ByteArrayInputStream in = new ByteArrayInputStream(buffer);
        implementation.setTargetFile(remoteFilename);
        try {
            implementation.upload(in, remoteFilename, checksum, 0, buffer.length, false);
        } finally {
            implementation.setTargetFile(null);
            closeQuietly(in);
        }
    }

    public synchronized void upload(byte[] buffer, String remoteFilename) throws FtpException {
        upload(buffer, remoteFilename, false);
    }

    public synchronized void uploadDir(File dir) throws FtpException {
        uploadDir(dir, null);
    }

    public synchronized void uploadDir(File dir, String tempExtension) throws FtpException {
        // Save off current remote dir
        FtpException ftpe = null;
        String remoteDir = getDir();

        // Check if dir exists, throw an excpetion if not
        if (!dir.exists())
            throw new FtpException(strings[4] + dir.getAbsolutePath() + strings[3]);

        // Try to create this dir, if it doesn't exist
        try {
            makeDir(dir.getName());
        } catch (FtpException fe) {
        }
        setDir(dir.getName());
        File localCurrentDir = getLocalDir();
        setLocalDir(dir);
        try {
            // Recursively walk through the direcory tree
            Enumeration dirEnum = getLocalDirListing();
            while (dirEnum.hasMoreElements() && !implementation.interrupted()) {
                File file = (File) dirEnum.nextElement();

                if (file.isFile()) // File encountered, upload it.
                    upload(tempExtension, file);
                else if (!isCurrentOrParentDir(file)) // Directory encountered, go down into it recursively.
                    uploadDir(file, tempExtension);
            }
        } catch (FtpException fe) {
            ftpe = fe;
            throw fe;
        } finally {
            setDir(remoteDir);
            setLocalDir(localCurrentDir);
            try {
                if (getPreserveUploadTimestamp() && !interrupted()) {
                    if (!isConnected()) {
                        connect();
                        reset();
                    }
                    Date date = new Date(dir.lastModified());
                    setFileTimestamp(dir.getName(), date);
                    if (implementation.getDebug()) {
                        implementation.getDebugStream().println(strings[10] + dir.getName() + strings[0] + date.toString() + "");
                    }
                }
            } catch (Exception ce) {
                if (implementation.getDebug()) {
                    implementation.getDebugStream().println(strings[10] + dir.getName() + strings[9]);
                }
            }
        }
        // Rethrow the transfer error
        if (ftpe != null) {
            throw ftpe;
        }

    }

    /**
     * Recursively uploads a local directory, retrying up to the given number of failures.
     */
    public synchronized void uploadDir(File dirname, int failures, boolean checkChecksum) throws FtpException {
        uploadDir(dirname, failures, 0, checkChecksum, null);
    }

    public synchronized void uploadDir(File dirname, int failures, int interval, boolean checkChecksum, String tempExtension) throws FtpException {
        //Makes sure to preserve current directory
        String remoteDir = getDir();

        if (!dirname.exists()) {
            // Throws ftpException if directory doesnt exist
            throw new FtpException(strings[4] + dirname.getAbsolutePath() + strings[3]);
        }
        boolean success = false;
        try {
            // Tries to create the directory on the remote server.
            makeDir(dirname.getName());
        } catch (FtpException fe) {
        }
        setDir(dirname.getName());
        File localCurrentDir = getLocalDir();
        setLocalDir(dirname);

        // Creates an array of all files to be uploaded (including in subdirs)
        Vector dirList = FileUtils.listAllPaths(dirname);
        String currentRemoteDir = getDir();
        // Creates the empty directories on the remote server
        makeRemoteDirs(FileUtils.findEmptyDirectories(dirname), dirname);

        for (int i = 0; (i <= failures) && (!implementation.interrupted()); i++) {
            try {

                uploadFiles(currentRemoteDir, checkChecksum, tempExtension, dirList, dirname);
                success = true;
            } catch (Exception e) {
                if (i >= failures) {
                    throw new FtpException(e.getMessage());
                }
                try {
                    Thread.sleep(interval * 1000);
                }
                catch (java.lang.InterruptedException ie) {
                }
                disconnect();
                connect();
            }
            if (success) {
                setDir(remoteDir);
                setLocalDir(localCurrentDir);
                return;
            }
        }
    }


    public synchronized void uploadDir(File dirname, int failures, boolean checkChecksum, String tempExtension, int threads) throws FtpException {
        uploadDir(dirname, failures, 0, checkChecksum, tempExtension, threads);
    }

    public synchronized void uploadDir(File dirname, int failures, int interval, boolean checkChecksum, String tempExtension, int threads) throws FtpException {
        if (threads == 0 || threads == 1) {
            uploadDir(dirname, failures, interval, checkChecksum, tempExtension);
        }
        else if (threads < 0) {
            throw new FtpException(strings[18] + threads + strings[19]);

        } else {
            //Makes sure to preserve current directory
            String remoteDir = getDir();

            if (!dirname.exists()) {
                // Throws ftpException if directory doesnt exist
                throw new FtpException(strings[4] + dirname.getAbsolutePath() + strings[3]);
            }
            boolean success = false;
            try {
                // Tries to create the directory on the remote server.
                makeDir(dirname.getName());
            } catch (FtpException fe) {
            }
            setDir(dirname.getName());
            File localCurrentDir = getLocalDir();
            setLocalDir(dirname);

            // Creates an array of all files to be uploaded (including in subdirs)
            Vector dirList = FileUtils.listAllPaths(dirname);
            String currentRemoteDir = getDir();
            // Creates the empty directories on the remote server
            makeRemoteDirs(FileUtils.findEmptyDirectories(dirname), dirname);

            for (int i = 0; (i <= failures) && (!implementation.interrupted()); i++) {
                try {
                    uploadInThreads(currentRemoteDir, checkChecksum, tempExtension, dirList, dirname, threads);
                    success = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    abortUploadThreads();
                    if (i >= failures) {
                        throw new FtpException(e.getMessage());
                    }

                    try {
                        Thread.sleep(interval * 1000);
                    }
                    catch (java.lang.InterruptedException ie) {

                    }
                    disconnect();
                    connect();
                }
                if (success) {
                    setDir(remoteDir);
                    setLocalDir(localCurrentDir);
                    return;
                }
            }
        }
    }

    private void uploadInThreads(String remoteDir, boolean checksum, String prefix, Vector fileList, File parent, int threads) throws FtpException, IOException {

        uploadItems.clear();
        uploadItemsByPath.clear();

        int totalFiles = fileList.size();

        Vector vec = new Vector();
        for (int i = 0; i < threads; i++) {
            Vector newVector = new Vector();
            vec.add(newVector);
        }

        //divide remote files into vectors equalling number of threads
        int vector = 0;
        for (int i = 0; i < totalFiles; i++) {
            if (vector >= vec.size()) {
                vector = 0;
            }
            Vector vecTemp = (Vector) vec.get(vector);
            vecTemp.add(fileList.get(i));
            vec.setElementAt(vecTemp, vector);
            vector++;
        }

        //create thread items
        for (int i = 0; i < vec.size(); i++) {
            Vector vecSection = (Vector) vec.get(i);
            if (vecSection.size() == 0) {
                continue;
            }

            FtpUploadItem item = new FtpUploadItem(this, prefix, vecSection, remoteDir, parent, checksum);
            uploadItems.add(item);
            for (int j = 0; j < vecSection.size(); j++) {
                uploadItemsByPath.put(vecSection.get(j).toString(), item);
            }
        }

        //start threads
        for (int i = 0; i < uploadItems.size(); i++) {
            FtpUploadItem item = (FtpUploadItem) uploadItems.get(i);
            item.start();
        }

        //Wait for threads to finish
        boolean hasError = false;
        String tErrorMsg = null;
        for (int i = 0; i < uploadItems.size(); i++) {
            FtpUploadItem item = (FtpUploadItem) uploadItems.get(i);
            if (item.error()) {
                hasError = true;
                tErrorMsg = item.getErrorMessage();
            }

            if (interrupted()) {
                abortUploadThreads();
                break;
            }

            if (item.getConnected() == true) {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                }
                i--;
            }
        }

        if (hasError) {
            throw new FtpException(tErrorMsg);
        }

    }

    public void abortUploadThread(String filename) {
        FtpUploadItem item = (FtpUploadItem) uploadItemsByPath.get(filename);
        item.interruptTransfer();
    }

    public void abortUploadThreads() {
        for (int i = 0; i < uploadItems.size(); i++) {
            FtpUploadItem item = (FtpUploadItem) uploadItems.get(i);
            item.cancelTransfer();
        }
    }

    private void uploadFiles(String remoteDir, boolean checkChecksum, String prefix, Vector fileList, File parent) throws FtpException, java.io.IOException {

        while (fileList.size() > 0 && (!implementation.interrupted())) {
            // change remote dir
            setDir(remoteDir);
            String temp = (String) fileList.elementAt(0);
            File file = new File(temp);
            String relativePath = "";
            // Get relative file path with respect to subdir
            relativePath = FileUtils.relativePath(parent, file);

            // Change to remote dirs and upload files in them

            if (relativePath != null && !relativePath.equals("")) {
                makeRemotePath(relativePath);
            } else
                relativePath = remoteDir;

            if (file.isFile()) {
                upload(prefix, file);
                if (file.length() > 0 && checkChecksum && isFeatureSupported(strings[8])) {
                    String remoteFileDir = getDir();
                    if (!remoteFileDir.endsWith("") && !remoteFileDir.endsWith(""))

                        remoteFileDir += "";
                    if (!checksum(file, remoteFileDir + file.getName()))
                        throw new FtpException(strings[17]);
                }
            }
            //If successfully uploaded file delete it from fileList
            fileList.remove(temp);

        }
    }

    public synchronized String uploadUnique(String filename) throws FtpException {
        return uploadUnique(filename, true);
    }

    public synchronized String uploadUnique(String filename, boolean mustVerify) throws FtpException {
        return uploadUnique(new File(filename), mustVerify);
    }

    public synchronized String uploadUnique(File file) throws FtpException {
        return uploadUnique(file, true);
    }

    public synchronized String uploadUnique(File file, boolean mustVerify) throws FtpException {
        InputStream in = openFileStream(file);
        if (mustVerify)
            return uploadUnique(in, file.getName());
        else
            return uploadUnique(in, null);
    }

    public synchronized String uploadUnique(InputStream in, String filename) throws FtpException {
        implementation.setTargetFile(filename);
        try {
            return implementation.uploadUnique(in, filename);
        } finally {
            closeQuietly(in);
            implementation.setTargetFile(null);
        }
    }

    private static boolean isCurrentOrParentDir(FtpFile file) {
        String filename = file.getFilename();
        return filename.equals(CURRENT_DIR) || filename.equals(UP_DIR);
    }

    private static boolean isCurrentOrParentDir(File file) {
        String filename = file.getName();
        return filename.equals(CURRENT_DIR) || filename.equals(UP_DIR);
    }

    private static String lastPathSegment(String path) {
        String result = path.trim();
        if (result.equals("") || result.equals(""))
            return result;
        if (result.endsWith("") || result.endsWith(""))
            result = result.substring(0, result.length() - 1);
        if (result.indexOf("") != -1)
            return result.substring(result.lastIndexOf("") + 1);
        else if (result.indexOf("") != -1)
            return result.substring(result.lastIndexOf("") + 1);
        else
            return result;
    }

    private static InputStream openFileStream(File file) throws FtpException {
        try {
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    private boolean isDirectoryEmpty(FtpFile dir) throws FtpException {
        String curDir = getDir();
        setDir(dir.getFilename());
        boolean empty = true;
        Enumeration dirEnum = getDirListing();
        while (dirEnum.hasMoreElements()) {
            if (!isCurrentOrParentDir((FtpFile) (dirEnum.nextElement()))) {
                empty = false;
                break;
            }
        }
        setDir(curDir);
        return empty;
    }

    private static OutputStream openFileOutputStream(File file) throws FtpException {
        try {
            return new FileOutputStream(file);
        } catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    private Vector listEmptyDirectories(String dir) throws FtpException {
        Vector paths = new Vector();
        Enumeration dirEnum = getDirListing();
        FtpFile file = null;
        if (!dir.endsWith("") && !dir.endsWith(""))
            dir = dir + "";
        while (dirEnum.hasMoreElements()) {
            file = (FtpFile) dirEnum.nextElement();
            if (file.isDirectory() && !isCurrentOrParentDir(file)) {
                if (isDirectoryEmpty(file))
                    paths.add(dir + file.getFilename());
                else {
                    String curDir = getDir();
                    setDir(file.getFilename());
                    paths.addAll(listEmptyDirectories(dir + file.getFilename()));
                    setDir(curDir);
                }
            }
        }
        return paths;
    }

    public synchronized int getRecursiveDirectoryFileCount(String dirname) {
        String currentDir = null;
        int result = 0;
        try {
            currentDir = getDir();
            setDir(dirname);

            // Lists all files in the directory tree (including in subdirs)
            Vector dirList = getRemoteFileList(CURRENT_DIR);
            result = dirList.size();
            setDir(currentDir);
        } catch (FtpException e) {
        }
        return result;
    }

    public synchronized long getRecursiveDirectorySize(String dirname) {
        String currentDir = null;
        long result = 0;
        try {
            currentDir = getDir();
            setDir(dirname);

            // Lists all files in the directory tree (including in subdirs)
            Vector dirList = getRemoteFileList(CURRENT_DIR);

            for (int i = 0; i < dirList.size(); i++) {
                result += getFilesize(dirList.elementAt(i).toString());
            }

            setDir(currentDir);
        } catch (FtpException e) {
        }
        return result;
    }

    /**
     * Returns a vector of the remote file paths in the current directory tree. Directories are not included.
     */
    public synchronized Vector getRemoteFileList(String dirname) throws FtpException {
        Enumeration dirEnum = getDirListing();
        Vector dirList = new Vector();
        FtpFile file = null;
        String currentDir = getDir();
        if (!currentDir.endsWith("") && !currentDir.endsWith(""))
            currentDir = currentDir + "";
        while (dirEnum.hasMoreElements()) {
            file = (FtpFile) dirEnum.nextElement();
            if (file.isDirectory()) {
                if (!isCurrentOrParentDir(file)) {
                    String curDir = getDir();
                    setDir(file.getFilename());
                    dirList.addAll(getRemoteFileList(currentDir));
                    setDir(curDir);
                }
            } else
                dirList.add(currentDir + file.getFilename());
        }
        return dirList;
    }

    /**
     * Returns a vector of the file objects in the current directory tree. Directories are not included.
     */
    public synchronized Vector<FtpFile> getRemoteFileObjectList(String dirname) throws FtpException {
        Enumeration dirEnum = getDirListing();
        Vector dirList = new Vector();
        FtpFile file = null;
        String currentDir = getDir();
        if (!currentDir.endsWith("") && !currentDir.endsWith(""))
            currentDir = currentDir + "";
        while (dirEnum.hasMoreElements()) {
            file = (FtpFile) dirEnum.nextElement();
            if (file.isDirectory()) {
                if (!isCurrentOrParentDir(file)) {
                    String curDir = getDir();
                    setDir(file.getFilename());
                    dirList.addAll(getRemoteFileObjectList(currentDir));
                    setDir(curDir);
                }
            }
            else {
                dirList.add(file);
            }
        }
        return dirList;
    }

    private static void closeQuietly(InputStream in) {
        if (in == null)
            return;
        try {
            in.close();
        } catch (IOException e) {
        }
    }

    private static void closeQuietly(OutputStream out) {
        if (out == null)
            return;
        try {
            out.close();
        } catch (IOException e) {
        }
    }

    private static void closeQuietly(RandomAccessFile file) {
        if (file == null)
            return;
        try {
            file.close();
        } catch (Exception e) {
        }
    }

    private void makeRemoteDirs(Vector dirList, File localDirname) throws FtpException {
        try {
            Enumeration enum_ = dirList.elements();
            String currentDir = getDir();
            if (!currentDir.endsWith("") && !currentDir.endsWith(""))
                currentDir = currentDir + "";
            while (enum_.hasMoreElements()) {
                String directoryPath = (String) enum_.nextElement();
                File dir = new File(directoryPath);
                String relativePath = FileUtils.relativePath(localDirname, dir, false);
                makeRemotePath(relativePath);
                // Revert back to current dir
                setDir(currentDir);
            }
        } catch (java.io.IOException e) {
            throw new FtpException(e.getMessage());
        }
    }

    private void makeLocalDirs(Vector dirList, File remoteDirname) throws FtpException {
        Enumeration enum_ = dirList.elements();
        String relativePath = "";
        while (enum_.hasMoreElements()) {
            String directoryPath = (String) enum_.nextElement();
            File dir = new File(directoryPath);

            try {
                relativePath = FileUtils.relativePath(remoteDirname, dir, false);
            } catch (java.io.IOException ie) {
                throw new FtpException(ie.getMessage());
            }
            //Makes local directory if doesnt already exist
            if (relativePath != null && !relativePath.equals("")) {
                makeLocalDir(relativePath);
            }
        }
    }

    private void makeRemotePath(String path) throws FtpException {
        // Make path(s) if needed (will work even if some of these paths already exist)
        File dirs = new File(path);
        if (dirs.getParent() != null)
            makeRemotePath(dirs.getParent());
        // Create the directory
        String currentDir = dirs.getName();
        try {
            if (currentDir != null && !currentDir.equals(""))
                makeDir(currentDir);
        } catch (FtpException fe) {
        }
        setDir(currentDir);
    }

    private String computeCrcHex(InputStream in) throws FtpException {
        String crc = null;
        try {
            crc = Long.toHexString(new CRCComputer().compute(in, in.available()));
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
        return crc;
    }

    public String getLocalChecksum(File file) throws FtpException {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            return computeCrcHex(in);
        } catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * Returns the checksum of a remote file as reported by the server.
     */
    public String getRemoteFileChecksum(String filename) throws FtpException {
        if (isFeatureSupported(strings[8])) {
            String command = strings[6] + filename;
            String response = "";
            try {
                response = issueCommandCheck(command);
            } catch (FtpException fe) {
                int commandLen = command.indexOf(" ");
                String filename2 = command.substring(commandLen + 1, command.length());

                // No space in the filename
                if (filename2.indexOf(" ") == -1)
                    throw fe;

                // Space in the filename: retry the command
                command = command.substring(0, commandLen + 1) + "" + filename2 + "";
                response = issueCommandCheck(command);
            }
            StringTokenizer st = new StringTokenizer(response);
            st.nextToken();
            return st.nextToken();
        } else
            throw new FtpException(strings[7]);
    }

    private boolean verifyChecksum(InputStream in, String filename) throws FtpException {
        try {
            String crc = computeCrcHex(in);
            String remoteCrc = getRemoteFileChecksum(filename);
            return crc.equalsIgnoreCase(remoteCrc);
        }
        catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    private static boolean isWithinDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.equals(base) || path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    private void ensureParentDirs(File dir) {
        String parentName = dir.getParent();
        File parent = new File(parentName);
        if (!parent.exists()) {
            ensureParentDirs(parent);
            parent.mkdir();
        }
    }

    private void useWorkingDirAsLocalDir() {
        synchronized (this) {
            // Get user directory(working dir)
            File userDir = new File(CURRENT_DIR);
            // Gets fully qualified directory for user dir
            String canonicalPathName = CURRENT_DIR;
            try {
                canonicalPathName = userDir.getCanonicalPath();
                canonicalPathName = canonicalPathName.replace('\\', '/');
            } catch (IOException ie) {
            }
            localDir = new File(canonicalPathName);
        }
    }

    private StringFilter createFileFilter(String filter) throws FtpException {
        try {
            return (StringUtils.isNotEmpty(filter)) ? filterFactory.create(filter) : new DefaultStringFilter();
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    private class FtpUploadItem extends Thread {
        private Ftp owner = null;
        private Ftp workerFtp = null;
        private String prefix = null;
        private Vector files = null;
        private String curdir = null;
        private boolean newConnect = true;
        private File file = null;
        private File parent = null;
        private boolean checksum = false;
        private boolean cancel = false;
        private boolean error = false;
        private String errorMessage = null;

        public FtpUploadItem(Ftp aPr, String prefix, Vector files, String curdir, File parent, boolean checksum) {
            owner = aPr;
            this.prefix = prefix;
            this.files = files;
            this.curdir = curdir;
            this.parent = parent;
            this.checksum = checksum;
            workerFtp = new Ftp(owner.getHostname(), owner.getUsername(), owner.getPassword());
            workerFtp.setTimezone(owner.getTimeZone());
            workerFtp.setPreserveUploadTimestamp(owner.getPreserveUploadTimestamp());
            workerFtp.setPreserveDownloadTimestamp(owner.getPreserveDownloadTimestamp());
            workerFtp.setPassive(owner.getPassive());
            workerFtp.setPort(owner.getPort());
            workerFtp.setConnectBeforeCommand(owner.getConnectBeforeCommand());
            workerFtp.setBlockTransferSize(owner.getBlockTransferSize());
            workerFtp.setCompression(owner.getCompression());
            workerFtp.setDataPortRange(owner.getDataPortStart(),
                    owner.getDataPortEnd());
            workerFtp.setErrorOnSizeCommand(owner.getErrorOnSizeCommand());
            workerFtp.setFtpFileParser(owner.getFtpFileParser());
            workerFtp.setLocalDir(owner.getLocalDir());
            workerFtp.setLinger(owner.getLinger());
            try {
                workerFtp.setNATAddress(owner.getNATAddress());
            } catch (Exception e) {
            }
            workerFtp.setPortAddress(owner.getPortAddress());
            workerFtp.setProxyAuthentication(aPr.implementation.getProxyUsername(),
                    aPr.implementation.getProxyPassword());
            workerFtp.setProxyHost(aPr.implementation.getProxyHostname(),
                    aPr.implementation.getProxyPort());
            workerFtp.setProxyType(aPr.implementation.getProxyType());
            workerFtp.setTimeout(owner.getTimeout());
            workerFtp.setUseEPRT(owner.getUseEPRT());
            workerFtp.setUseEPSV(owner.getUseEPSV());
            //copy all listeners...
            workerFtp.implementation.setListeners(owner.implementation.getListeners());
        }

        public boolean getConnected() {
            return newConnect;
        }

        public void interruptTransfer() {
            try {
                workerFtp.interrupt();
            } catch (Exception e) {
            }
        }

        public void cancelTransfer() {
            try {
                cancel = true;
                workerFtp.interrupt();
            } catch (Exception e) {
            }
        }

        public boolean error() {
            return error;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        @Override
        public void run() {
            try {
                workerFtp.connect();
                newConnect = true;

                // Check transfer mode: if auto, handle it
                if (workerFtp.getMode() == ASCII)
                    workerFtp.setAscii();
                else if (workerFtp.getMode() == BINARY)
                    workerFtp.setBinary();
                else if (workerFtp.getMode() == AUTO)
                    workerFtp.setAuto(true);


                Enumeration enum_ = files.elements();


                while (enum_.hasMoreElements() && !cancel) {
                    workerFtp.reset();
                    workerFtp.setDir(curdir);
                    // change remote dir
                    String newDir = (String) enum_.nextElement();
                    file = new File(newDir);
                    String relativePath = "";
                    // Get relative file path with respect to subdir
                    relativePath = FileUtils.relativePath(parent, file);

                    // Change to remote dirs and upload files in them

                    if (relativePath != null && !relativePath.equals("")) {
                        workerFtp.makeRemotePath(relativePath);
                    } else
                        relativePath = curdir;

                    if (file.isFile()) {
                        try {
                            workerFtp.upload(prefix, file);
                            if (file.length() > 0 && checksum && owner.isFeatureSupported(strings[0])) {
                                String remoteFileDir = workerFtp.getDir();
                                if (!remoteFileDir.endsWith("") && !remoteFileDir.endsWith(""))
                                    remoteFileDir += "";
                                if (!workerFtp.checksum(file, remoteFileDir + file.getName()))
                                    throw new FtpException(strings[1]);
                            }
                        }
                        catch (FtpException fe) {
                            if (workerFtp.interrupted()) {
                                continue;
                            }
                            error = true;
                            errorMessage = fe.getMessage();

                            Vector listeners = implementation.getListeners();
                            for (int i = 0; i < listeners.size(); i++) {
                                Object listener = listeners.get(i);
                                if (listener instanceof FtpErrorListener) {
                                    FtpErrorEvent evt = new FtpErrorEvent(this, file.getName(), workerFtp.getDir(),
                                            file.getPath(), 0);
                                    ((FtpErrorListener) listener).error(evt);
                                }
                            }

                            fe.printStackTrace();
                        }
                    }

                }
            }
            catch (Exception e) {
            }
            finally {
                workerFtp.disconnect();
                newConnect = false;
            }
        }

        private static final String[] strings;

        static {
            // Obfuscated literals, each decoded by XOR with a key cycling over the character position
            int[] key = {2, 94, 108, 38, 61};
            String[] encoded = {"", ""};
            String[] decoded = new String[2];
            for (int n = 0; n < encoded.length; n++) {
                char[] chars = encoded[n].toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    chars[i] = (char) (chars[i] ^ key[i % 5]);
                }
                decoded[n] = new String(chars).intern();
            }
            strings = decoded;
        }
    }

    /**
     * Downloads a share of the files on its own connection.
     */
    private class FtpDownloadItem extends Thread {
        private Ftp owner = null;
        private Ftp workerFtp = null;
        private Vector files = null;
        private boolean checksum = false;
        private String remoteDir = null;
        private File localDir = null;
        private boolean newConnect = true;
        private boolean cancel = false;
        private boolean error = false;
        private String errorMessage = null;

        public FtpDownloadItem(Ftp aPr, Vector files, boolean checksum, String remoteDir, File localDir) {
            owner = aPr;
            this.files = files;
            this.checksum = checksum;
            this.remoteDir = remoteDir;
            this.localDir = localDir;

            workerFtp = new Ftp(owner.getHostname(), owner.getUsername(), owner.getPassword());
            workerFtp.setTimezone(owner.getTimeZone());
            workerFtp.setPreserveDownloadTimestamp(owner.getPreserveDownloadTimestamp());
            workerFtp.setPreserveUploadTimestamp(owner.getPreserveUploadTimestamp());
            workerFtp.setPassive(owner.getPassive());
            workerFtp.setPort(owner.getPort());
            workerFtp.setConnectBeforeCommand(owner.getConnectBeforeCommand());
            workerFtp.setBlockTransferSize(owner.getBlockTransferSize());
            workerFtp.setCompression(owner.getCompression());
            workerFtp.setDataPortRange(owner.getDataPortStart(),
                    owner.getDataPortEnd());
            workerFtp.setErrorOnSizeCommand(owner.getErrorOnSizeCommand());
            workerFtp.setFtpFileParser(owner.getFtpFileParser());
            workerFtp.setLocalDir(owner.getLocalDir());
            workerFtp.setLinger(owner.getLinger());
            workerFtp.setDebug(owner.getDebug());
            workerFtp.setDebugStream(owner.getDebugStream());
            try {
                workerFtp.setNATAddress(owner.getNATAddress());
            } catch (Exception e) {
            }
            workerFtp.setPortAddress(owner.getPortAddress());
            workerFtp.setProxyAuthentication(aPr.implementation.getProxyUsername(),
                    aPr.implementation.getProxyPassword());
            workerFtp.setProxyHost(aPr.implementation.getProxyHostname(),
                    aPr.implementation.getProxyPort());
            workerFtp.setProxyType(aPr.implementation.getProxyType());
            workerFtp.setTimeout(owner.getTimeout());
            workerFtp.setUseEPRT(owner.getUseEPRT());
            workerFtp.setUseEPSV(owner.getUseEPSV());
            //copy all listeners...
            workerFtp.implementation.setListeners(owner.implementation.getListeners());

        }

        public boolean getConnected() {
            return newConnect;
        }

        public void interruptTransfer() {
            try {
                workerFtp.interrupt();
            } catch (Exception e) {
            }
        }

        public void cancelTransfer() {
            try {
                cancel = true;
                workerFtp.interrupt();
            } catch (Exception e) {
            } finally {
                newConnect = false;
            }
        }

        public boolean error() {
            return error;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        @Override
        public void run() {
            try {
                workerFtp.connect();
                newConnect = true;
                if (workerFtp.getMode() == ASCII)
                    workerFtp.setAscii();
                else if (workerFtp.getMode() == BINARY)
                    workerFtp.setBinary();
                else if (workerFtp.getMode() == AUTO)
                    workerFtp.setAuto(true);
                Enumeration enum_ = files.elements();
                while (enum_.hasMoreElements() && !cancel) {
                    workerFtp.reset();
                    workerFtp.setDir(remoteDir);
                    workerFtp.setLocalDir(localDir);
                    // change remote dir
                    String newDir = (String) enum_.nextElement();

                    File file = new File(newDir);
                    // Get relative file path with respect to subdir
                    String relativePath = FileUtils.relativePath(new File(remoteDir), file);
                    // Change to remote dirs and download files in them
                    if (relativePath != null && !relativePath.equals("")) {
                        workerFtp.setDir(relativePath);
                        workerFtp.setLocalDir(workerFtp.makeLocalDir(relativePath));
                    }

                    try {
                        workerFtp.download(file.getName());
                        File localFile = new File(workerFtp.getLocalDir() + "" + file.getName());

                        if (localFile.length() > 0 && checksum && owner.isFeatureSupported(strings[0])) {

                            String remoteFileDir = workerFtp.getDir();

                            if (!remoteFileDir.endsWith("") && !remoteFileDir.endsWith(""))
                                remoteFileDir += "";
                            if (!workerFtp.checksum(localFile, remoteFileDir + file.getName()))
                                throw new FtpException(strings[1]);
                        }
                    }
                    catch (FtpException fe) {
                        if (workerFtp.interrupted()) {
                            continue;
                        }
                        error = true;
                        errorMessage = fe.getMessage();

                        Vector listeners = implementation.getListeners();
                        for (int i = 0; i < listeners.size(); i++) {
                            Object listener = listeners.get(i);
                            if (listener instanceof FtpErrorListener) {
                                FtpErrorEvent evt = new FtpErrorEvent(this, file.getName(), remoteDir + "" +
                                        relativePath, localDir + File.separator + relativePath + File.separator + file.getName(), 1);
                                ((FtpErrorListener) listener).error(evt);
                            }
                        }

                        fe.printStackTrace();
                    }

                }
            }
            catch (Exception e) {
            }
            finally {
                workerFtp.disconnect();
                newConnect = false;
            }

        }

        private static final String[] strings;

        static {
            // Obfuscated literals, each decoded by XOR with a key cycling over the character position
            int[] key = {93, 12, 52, 92, 27};
            String[] encoded = {"", ""};
            String[] decoded = new String[2];
            for (int n = 0; n < encoded.length; n++) {
                char[] chars = encoded[n].toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    chars[i] = (char) (chars[i] ^ key[i % 5]);
                }
                decoded[n] = new String(chars).intern();
            }
            strings = decoded;
        }
    }

    private static final String[] strings;

    static {
        // Obfuscated literals, each decoded by XOR with a key cycling over the character position
        int[] key = {48, 8, 32, 14, 115};
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        }
        UP_DIR = new String(chars).intern();
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        String[] decoded = new String[22];
        for (int n = 0; n < encoded.length; n++) {
            chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ key[i % 5]);
            }
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }

}
