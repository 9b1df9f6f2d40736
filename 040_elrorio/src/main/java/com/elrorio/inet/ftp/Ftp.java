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

import com.elrorio.util.FileDeleter;
import com.elrorio.util.FileEnumerator;
import com.elrorio.util.PathUtil;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.Strings;
import com.elrorio.util.common.NameMatcher;
import com.elrorio.util.handler.Handler;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.StringTokenizer;
/**
 * <code>Ftp</code> class provides a flexible and easy access to the FTP file
 * transfer protocol. It can be used to programmatically connect to a FTP site
 * and transfer files to and from a remote FTP server.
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
    

	private Vector items;

	
	/**
	 * Sets the local working directory.
	 * This method, similar to setDir for remote directories, establishes a base
	 * directory to be used when resolving relative file names.
	 * @param dir the directory at which all relative references will be resolved against.
	 **/	  
    public synchronized void setLocalDir(File dir) {
        // A null dir fails with a NullPointerException before this check. A path that does not
        // exist or is not a directory is rejected, and the previous local directory is kept.
        if (!dir.exists() || !dir.isDirectory()) {
            throw new IllegalArgumentException(messages[3] + dir.toString());
        }
        localDir = dir;
    }


	/**
	 * Gets the local working directory, initializing it first if it has not
	 * been set.
	 * @return the current local base directory used when resolving relative file names.
	 * @see #setLocalDir
	 * @see #getDir
	 **/ 
    public synchronized File getLocalDir() {
        // The local directory is initialized lazily, only when none has been set. An explicit
        // setLocalDir call before first use means initLocalDir never runs.
        if (localDir == null) {
            initLocalDir();
        }
        return localDir;
    }



	/**
	 * Returns an Enumeration of the files in the local working directory.
	 * This method, unlike getNameListing, queries the local system.
	 * @return an Enumeration of the files located in the current local directory.
	 * @see #setLocalDir
	 **/ 
    public synchronized Enumeration getLocalDirListing() {
        // Listing goes through getLocalDir, so calling it first also triggers the lazy
        // initialization. Only the local file system is queried.
        return new FileEnumerator(getLocalDir().toString(), "*", false, true, false);
    }



	/**
	 * Get a list of files in a directory from the server.
	 * @param path the remote server directory to use.
	 * @throws FtpException if a communication error occurs.
	 * @return an Enumeration
	 **/
    public Enumeration getMachineDirListing(String path) throws FtpException {
        return implementation.getMachineDirListing(path).elements();
    }



	/**
	 * Get a list of files in a directory from the server.
	 * @param path the remote server directory to use.
	 * @param file the file name to list
	 * @throws FtpException if a communication error occurs.
	 * @return an Enumeration
	 **/
    public Enumeration getMachineDirListing(String path, String file) throws FtpException {
        return implementation.getMachineDirListing(path, file).elements();
    }



	/**
	 * Get the file details of a file from the server.
	 * @param file the file name to list
	 * @throws FtpException if a communication error occurs.
	 * @return the file details for the specified file.
	 * @see FtpFile
	 **/
    public FtpFile getMachineFileListing(String file) throws FtpException {
        return implementation.getMachineFileListing(file);
    }



	/** 
	 * Get the type of file transfers currently in use.
	 * @return the transfer mode
	 **/
    public synchronized int getMode() {
        return implementation.getTransferMode();
    }



	/**
	 * Returns a server directory file listing.
	 * @param path the remote server directory to receive a listing of files from.
	 * @throws FtpException if a communication error occurs.
	 * @return an Enumeration of <code>Strings</code> containing file names.
	 * @see #deleteFile
	 * @see #getMachineDirListing
	 **/
    public synchronized Enumeration getNameListing(String path) throws FtpException {
        return implementation.getNameListing(path).elements();
    }



	/**
	 * Returns a file listing of the current server directory.
	 * @throws FtpException if a communication error occurs.
	 * @return an Enumeration of <code>Strings</code> containing file names.
	 * @see #deleteFile
	 * @see #getMachineDirListing
	 **/
    public synchronized Enumeration getNameListing() throws FtpException {
        return getNameListing("");
    }


    public synchronized OutputStream getOutputStream(String path, long offset, boolean restart) throws FtpException {
        // The implementation takes restart before offset, which is the reverse of this method's
        // parameter order. Keep the mapping when editing either signature.
        return implementation.getOutputStream(path, restart, offset);
    }


    public synchronized void setCompression(boolean b) {
        implementation.setCompression(b);
    }


    public synchronized boolean getCompression() {
        return implementation.getCompression();
    }


    public void setNATAddress(String addr) throws FtpException {
        implementation.setNATAddress(addr);
    }


    public String getNATAddress() {
        return implementation.getNATAddress();
    }


    public synchronized void setPassive(boolean pasv) {
        implementation.setPassive(pasv);
    }


    public synchronized boolean getPassive() {
        return implementation.isPassive();
    }


    public synchronized void setPassword(String password) {
        implementation.setPassword(password);
    }


    public synchronized String getPassword() {
        return implementation.getPassword();
    }


    public synchronized void setPort(int port) {
        implementation.setPort(port);
    }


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
     * Return the present return code.
     * This return code should pertain to the result of last FTP action.
     */
    public synchronized int getResponseCode() {
        return implementation.getResponseCode();
    }


    public synchronized String getSystemType() throws FtpException {
        return implementation.getSystemType();
    }


    public synchronized void setSendBufferSize(int sendBufferSize) {
        implementation.setSendBufferSize(sendBufferSize);
    }


    public synchronized void setReceiveBufferSize(int receiveBufferSize) {
        implementation.setReceiveBufferSize(receiveBufferSize);
    }

    
    public synchronized void setTimeout(int timeout) {
        implementation.setTimeout(timeout);
    }


    public synchronized int getTimeout() {
        return implementation.getTimeout();
    }


    public synchronized void setKeepAlive(boolean keepAlive) {
        implementation.setKeepAlive(keepAlive);
    }


    public synchronized boolean getKeepAlive() {
        return implementation.getKeepAlive();
    }


    public boolean getTcpNoDelay() {
        return implementation.getTcpNoDelay();
    }


    public void setTcpNoDelay(boolean on) {
        implementation.setTcpNoDelay(on);
    }


	/**
	 * Sets the user name used when logging in to the FTP server.
	 * @param name the current or anonymous username to use at login.
	 * @see #getUsername
	 * @see #setPassword
	 **/
    public synchronized void setUsername(String name) {
        implementation.setUser(name);
    }


    public synchronized void setUseEPSV(boolean val_) {
        implementation.setUseEPSV(val_);
    }


    public synchronized boolean getUseEPRT() {
        return implementation.getUseEPRT();
    }


    public synchronized void setUseEPRT(boolean val_) {
        implementation.setUseEPRT(val_);
    }


    public synchronized boolean getUseEPSV() {
        return implementation.getUseEPSV();
    }


	/**
	 * Returns the user name.
	 * @return the currently accredited username used during a login.
	 **/  
    public synchronized String getUsername() {
        return implementation.getUser();
    }


    public synchronized void setWireEncoding(String wireEncoding) {
        implementation.setWireEncoding(wireEncoding);
    }


    public synchronized String getWireEncoding() {
        return implementation.getWireEncoding();
    }


    /**
     * Add a <code>FtpListener</code> to the FTP component.
     * The listener will receive the events generated by the Ftp component.
     *
     * @param l the <code>FtpListener</code>
     * @see FtpListener
     */
    public synchronized void addFtpListener(FtpListener l) {
        implementation.addListener(l);
    }


    /**
     * Change password on the FTP server.
     * @param oldPassword old password
     * @param newPassword new password
     */
    public synchronized void changePassword(String oldPassword, String newPassword) throws FtpException {
        implementation.changePassword(oldPassword, newPassword);
    }


    /**
     * Returns true or false depending on the correctness of a checksum.
     * This method computes the checksum of file contents and returns true if
     * computed checksum matches the checksum supplied in parameter checksum.
     * @throws FtpException if the file cannot be read or the checksum cannot be computed.
     * @return true if the file checksum matches the supplied checksum or <CODE>false</CODE> otherwise.
     */
    public synchronized boolean checksum(File file, String checksum)  throws FtpException {
        
        // The file stream is closed by try-with-resources. Any exception, including failure to
        // open the file, is rethrown as an FtpException carrying the same message.
        try(InputStream content = Files.newInputStream(file.toPath())) {
                        
            return checksumMatches(content, checksum);
            
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }



    /**
     * Returns true or false depending on the correctness of a checksum.
     * This method computes the checksum of array contents and returns true if
     * computed checksum matches the checksum supplied in parameter checksum.
     * @throws FtpException if the checksum cannot be computed.
     * @return true if the array contents checksum matches the supplied checksum or <CODE>false</CODE> otherwise.
     */
    public synchronized boolean checksum(byte array[], String checksum) throws FtpException {
        // A null array fails with a NullPointerException from the stream constructor rather than
        // an FtpException. The in-memory stream needs no closing.
        return checksumMatches(new ByteArrayInputStream(array), checksum);
    }


    /**
     * Both connect variants return this, so a call can be chained.
     */
    public synchronized Ftp connect() throws FtpException {
        implementation.connect();
        return this;
    }


    public synchronized Ftp connect(boolean addServerTypeToMachine) throws FtpException {
        implementation.connect(addServerTypeToMachine);
        return this;
    }



	/**
	 * Deletes an empty directory, or a directory and all its files and
	 * subdirectories.
	 * @param path the path of the directory to delete
	 * @param recursive if true, then delete a directory, its files and its
	 * subdirectories, if false, delete only empty directories
	 * @throws FtpException if a communication error occurs 
	 **/  
    public synchronized void deleteDir(String path, boolean recursive) throws FtpException {
        implementation.deleteDir(path, recursive);
    }



	/**
	 * Deletes an empty directory. 
	 * @param path the path of the directory to delete  
	 * @throws FtpException if a communication error occurs
	 **/  
    public synchronized void deleteDir(String path) throws FtpException {
        // This overload deletes only empty directories.
        deleteDir(path, false);
    }



	/**
	 * Deletes the remote file.
	 * @param name the name of the file to delete.  
	 * @throws FtpException if a communication error occurs
	 * @see #deleteDir
	 **/  
    public synchronized void deleteFile(String name) throws FtpException {
        implementation.deleteFile(name);
    }



    public synchronized void disconnect() {
        implementation.disconnect();
    }


    /**
     * close only disconnects, which lets an Ftp instance be used in try-with-resources. The lock
     * is taken inside disconnect.
     */
    @Override
    public void close() {
        this.disconnect();
    }


    public synchronized void download(OutputStream out, String name) throws FtpException {
        // The target file is cleared in finally, so a failed transfer does not leave it set for
        // the next operation. The offset of zero starts the download from the beginning of the
        // remote file.
        implementation.setTargetFile(name);
        try {
            implementation.download(out, name, 0L);
        } finally {
            implementation.setTargetFile(null);
        }
    }



    public synchronized File download(String local_file, String remote_file) throws FtpException {

        // The local name is resolved against the local working directory. This may initialize that
        // directory on first use. Missing parent directories are created before the stream is
        // opened.
        File file = new File(getLocalDir(), local_file);
        createParentDirs(file);
        OutputStream out = openOutputStream(file);
        // The target path is set only for the duration of this call and is always cleared in the
        // finally block.
        implementation.setTargetPath(file.getAbsolutePath());
        // The remote directory is captured before the transfer so that a reconnect below can
        // return to it. The remote timestamp lookup then resolves remote_file against the same
        // directory as the download did.
        String dir = currentDir();
        try {
            download(out, remote_file);
            // The stream is closed here, before the timestamp is set, so that no later write or
            // flush can change the modification time. The second close in the finally block covers
            // the paths that exit before this line.
            StreamUtils.closeQuietly(out);
            // The remote timestamp is copied only when preservation is enabled and the transfer
            // was not interrupted. Otherwise the file keeps the local time of the write.
            if (!implementation.getPreserveDownloadTimestamp() || implementation.interrupted()) {
                return file;
            }
            // the control connection may have been lost during the transfer
            if (!implementation.isConnected()) {
                implementation.connect();
                implementation.reset();
                implementation.setDir(dir);
            }
            // setLastModified reports failure by returning false, not by throwing. The outcome is
            // only written to the debug stream, and the download still returns the file.
            boolean done = file.setLastModified(getFileTimestamp(remote_file).getTime());
            if (!done && implementation.getDebug()) {
                implementation.getDebugStream().println(messages[2] + file.getAbsolutePath() + messages[11]);
            } else if (done && implementation.getDebug()) {
                implementation.getDebugStream().println(
                        messages[1] + file.getAbsolutePath() + messages[4] + new Date(file.lastModified()) + "]");
            }
        } catch (FtpException e) {
            // On failure, a zero-length local file is removed and a partly written file is kept.
            // This check also covers a failed timestamp lookup after a successful transfer, so a
            // legitimately empty download is deleted in that case.
            if (file.length() == 0L) {
                file.delete();
            }
            throw e;
        } finally {
            StreamUtils.closeQuietly(out);
            implementation.setTargetPath(null);
        }
        return file;
    }


    /**
     * Any failure to read the remote directory falls back to ".". That fallback is what gets
     * restored after a reconnect.
     */
    private String currentDir() {
        try {
            return getDir();
        } catch (Exception e) {
            return ".";
        }
    }


    /**
     * The same name is used for the remote file and for the local file under the local working
     * directory.
     */
    public synchronized File download(String file) throws FtpException {
        return download(file, file);
    }


    /**
     * Download all files found in <code>remoteDir</code> and its
     * subdirectories to <code>localDir</code>.
     *
     * @param remoteDir directory on remote host to be recursively
     *                  downloaded.
     */
    public synchronized void downloadDir(String remoteDir) throws FtpException {
        // Saved so both exits can restore the caller's remote and local directories.
        String cwd = getDir();

        setDir(remoteDir);
        File lcd = getLocalDir();
        try {
            String dirname = lastPathSegment(remoteDir);
            // When the last segment equals messages[5], files go into the current local directory.
            // Otherwise a subdirectory with that name is created and made current.
            if (!dirname.equals(messages[5])) {
                setLocalDir(makeLocalDir(dirname));
            }
            Enumeration e = getDirListing();
            FtpFile file;
            while (e.hasMoreElements()) {
                if (implementation.interrupted()) {
                    break;
                }
                file = (FtpFile) e.nextElement();
                // Entries whose names resolve outside the current local directory, or to the
                // directory itself, are skipped so a listing cannot write elsewhere. With debug
                // on, only the name is printed.
                if (!isWithinLocalDir(file.getFilename())) {
                    if (implementation.getDebug()) {
                        implementation.getDebugStream().println(file.getFilename());
                    }
                    continue;
                }
                if (!file.isDirectory()) {
                    download(file.getFilename());
                } else if (!isDotEntry(file)) {
                    // Each recursive call restores the remote and local directories before it
                    // returns, so this loop continues in the directory it started in.
                    downloadDir(file.getFilename());
                }
            }
        } catch (Throwable t) {
            // Directories are restored before the timestamp step so that it runs from the parent
            // on both the failure and success paths.
            setDir(cwd);
            setLocalDir(lcd);

            // For example, local "/tmp/out" and remoteDir "pub" give "/tmp/out/pub".
            String path = lcd + File.separator + remoteDir;

            // copy the remote directory's timestamp onto the local one when requested
            try {
                if (!interrupted() && getPreserveDownloadTimestamp()) {
                    try {
                        // The connection may have dropped during the walk; it is reopened and
                        // reset so the timestamp can still be read.
                        if (!isConnected()) {
                            connect();
                            reset();
                        }
                        File dir = new File(path);
                        dir.setLastModified(getFileTimestamp(remoteDir).getTime());
                        if (implementation.getDebug()) {
                            implementation.getDebugStream().println(messages[33] + dir.getAbsolutePath() + messages[32]);
                        }
                    } catch (FtpException ex) {
                        if (implementation.getDebug()) {
                            implementation.getDebugStream().println(messages[33] + path + messages[30]);
                        }
                    }
                }
            } catch (Exception ex) {
                if (implementation.getDebug()) {
                    implementation.getDebugStream().println(messages[13] + path + messages[30]);
                }
            }
            // Timestamp errors are only logged above, so the original failure is always the one
            // that reaches the caller.
            throw t;
        }

        setDir(cwd);
        setLocalDir(lcd);

        String path = lcd + File.separator + remoteDir;

        // copy the remote directory's timestamp onto the local one when requested
        try {
            if (interrupted() || !getPreserveDownloadTimestamp()) {
                return;
            }
            try {
                if (!isConnected()) {
                    connect();
                    reset();
                }
                File dir = new File(path);
                dir.setLastModified(getFileTimestamp(remoteDir).getTime());
                if (implementation.getDebug()) {
                    implementation.getDebugStream().println(messages[25] + dir.getAbsolutePath() + messages[17]);
                }
            } catch (FtpException ex) {
                if (implementation.getDebug()) {
                    implementation.getDebugStream().println(messages[33] + path + messages[31]);
                }
            }
        } catch (Exception ex) {
            if (implementation.getDebug()) {
                implementation.getDebugStream().println(messages[7] + path + messages[30]);
            }
        }
    }


    private boolean isWithinLocalDir(String name) {
        if (name == null) {
            return false;
        }
        try {
            File base = getLocalDir();
            // A null local directory falls back to the process working directory.
            java.nio.file.Path basePath = (base == null ? new File("") : base).getAbsoluteFile().toPath().normalize();
            java.nio.file.Path target = new File(basePath.toFile(), name).getAbsoluteFile().toPath().normalize();
            // Both paths are normalized first, so "sub/../../x" is rejected like "../x", and "."
            // is rejected because it equals the base.
            return target.startsWith(basePath) && !target.equals(basePath);
        } catch (RuntimeException ex) {
            return false;
        }
    }


    /**
     * @param remoteDir    directory to download on the remote host.
     * @param attempts     maximum number of attempts.
     * @param overwriteAll whether or not localhost files should be
     *                     overwritten.
     */
    public synchronized void downloadDir(String remoteDir, int attempts, boolean overwriteAll) throws FtpException {
        downloadDir(remoteDir, attempts, 0, overwriteAll);
    }


    /**
     * @param overwriteAll determines whether local files should be
     *                     overwritten.
     * @param threads      number of threads to spawn.
     */
    public void downloadDir(String remoteDir, int attempts, boolean overwriteAll, int threads) throws FtpException {
        downloadDir(remoteDir, attempts, 0, overwriteAll, threads);
    }


    /**
     * Download all files found in <code>remoteDir</code> and its
     * subdirectories to <code>localDir</code>.
     *
     * @param remoteDir directory on remote host to be recursively
     *                  downloaded.
     * @param attempts  number of attempts before FtpException is thrown.
     * @param wait      time to wait between disconnect, attempts, and
     *                  reconnect, in seconds.
     * @param threads   number of threads to spawn; 0 or 1 downloads
     *                  without extra threads.
     */
    public synchronized void downloadDir(String remoteDir, int attempts, int wait, boolean overwriteAll, int threads) throws FtpException {
        if (threads == 0 || threads == 1) {
            downloadDir(remoteDir, attempts, wait, overwriteAll);
            return;
        }
        // Zero and one were handled above, so only negative counts reach this check.
        if (threads < 0) {
            throw new FtpException(messages[9] + threads + messages[29]);
        }
        String cwd = getDir();
        setDir(remoteDir);
        File lcd = getLocalDir();
        boolean dirReset = false;
        String dirname = lastPathSegment(remoteDir);
        if (!dirname.equals(messages[37])) {
            setLocalDir(makeLocalDir(dirname));
        }
        Vector files = getRemoteFileList(remoteDir);
        // The full file list and every local subdirectory exist before any thread starts.
        makeLocalDirectories(listSubdirectories(remoteDir), new File(remoteDir));
        String newCwd = getDir();
        File newLcd = getLocalDir();
        // Runs attempts + 1 times, so attempts = 2 allows up to three tries.
        for (int i = 0; i <= attempts; i++) {
            if (implementation.interrupted()) {
                return;
            }
            try {
                downloadInThreads(newCwd, newLcd, overwriteAll, files, threads);
                dirReset = true;
            } catch (Exception e) {
                e.printStackTrace();
                // Before a retry, running threads are aborted, the loop waits wait seconds (5
                // gives 5000 ms), and then reconnects.
                abortDownloadThreads();
                if (i >= attempts) {
                    throw new FtpException(e.getMessage());
                }
                try {
                    if (i < attempts)
                        Thread.sleep(wait * 1000);
                } catch (InterruptedException ie) {
                }
                disconnect();
                connect();
            }
            if (dirReset) {
                setDir(cwd);
                setLocalDir(lcd);
                return;
            }
        }
    }


	private void downloadInThreads(final String dir, final File localDir, final boolean force, final Vector files, final int numOfThreads) throws IOException, FtpException {
		this.entries.clear();
		this.downloadItems.clear();
		final int total = files.size();
		final Vector<Vector> v = new Vector<Vector>();
		for (int i = 0; i < numOfThreads; ++i) {
			v.add(new Vector());
		}
		// spread the files over the thread lists in turn
		int j = 0;
		// Round robin: 5 files over 2 lists gives files 0, 2, 4 to list 0 and files 1, 3 to list
		// 1.
		for (int i = 0; i < total; ++i) {
			if (j >= v.size()) {
				j = 0;
			}
			final Vector vector = v.get(j);
			vector.add(files.get(i));
			v.setElementAt(vector, j++);
		}
		for (int count = 0; count < v.size(); ++count) {
			final Vector vector2 = v.get(count);
			// Empty lists start no thread, so fewer files than numOfThreads means fewer threads.
			if (vector2.size() != 0) {
				final FtpDownloadItem item = new FtpDownloadItem(this, vector2, force, dir, this.localDir);
				this.entries.add(item);
				for (int k = 0; k < vector2.size(); ++k) {
					// Keyed by each file's string form so a single transfer can be aborted by
					// name. A duplicate name maps to the later item.
					this.downloadItems.put(vector2.get(k).toString(), item);
				}
			}
		}
		for (int count = 0; count < this.entries.size(); ++count) {
			((FtpDownloadItem) this.entries.get(count)).start();
		}
		// wait for every download thread, stopping all of them when interrupted
		boolean b2 = false;
		String errorMessage = null;
		for (int i = 0; i < this.entries.size(); ++i) {
			final FtpDownloadItem ftpDownloadItem = (FtpDownloadItem) this.entries.get(i);
			if (ftpDownloadItem.error()) {
				b2 = true;
				errorMessage = ftpDownloadItem.getErrorMessage();
			}
			if (this.interrupted()) {
				this.abortDownloadThreads();
				break;
			}
			if (ftpDownloadItem.getConnected()) {
				try {
					Thread.sleep(100L);
				} catch (Exception ex) {
				}
				// Stepping back makes the loop poll the same item every 100 ms until it is no
				// longer connected. Only then does it move on, so the loop ends once every thread
				// has finished. If several items failed, the last one's message is thrown.
				--i;
			}
		}
		if (b2) {
			throw new FtpException(errorMessage);
		}
	}


	/**
	 * Abort the specified download thread.
	 *
	 * @param fileName of the thread to interrupt
	 */
	public void abortDownloadThread(final String fileName) {
		this.downloadItems.get(fileName).interruptTransfer();
	}


	/**
	 * Abort all the download threads started by this object.
	 */
	public void abortDownloadThreads() {
		for (int i = 0; i < this.entries.size(); ++i) {
			((FtpDownloadItem) this.entries.get(i)).cancelTransfer();
		}
	}


	/**
	 * Download a remote directory, maintaining the remote hierachy locally, using the specified
	 * maximum number of retries in the specified retry interval.
	 *
	 * @param remoteDir crawl entry point on the remote server
	 * @param retries    number of retries to make on failed download before aborting
	 * @param retryDelay interval in seconds to wait between retries
	 * @param force     if <code>true</code> then each downloaded file is checked against the server's checksum where supported
	 */
	public synchronized void downloadDir(final String remoteDir, final int retries, final int retryDelay, final boolean force) throws FtpException {
		final String from = this.getDir();
		this.setDir(remoteDir);
		final File to = this.getLocalDir();
		final String lastPathSegment = lastPathSegment(remoteDir);
		if (!lastPathSegment.equals(Ftp.messages[37])) {
			this.setLocalDir(this.makeLocalDir(lastPathSegment));
		}
		final Vector remoteFiles = this.getRemoteFileList(remoteDir);
		final Vector remoteSubdirFiles = this.listSubdirectories(remoteDir);
		this.makeLocalDirectories(remoteSubdirFiles, new File(remoteDir));
		final String s = this.getDir();
		final File from2 = this.getLocalDir();
		int i = 0;
		// Makes retries + 1 attempts in all; retries = 2 allows 3.
		while (i <= retries) {
			if (this.implementation.interrupted()) {
				return;
			}
			try {
				this.downloadFileList(s, from2, force, remoteFiles);
			} catch (Exception ex) {
				if (i >= retries) {
					throw new FtpException(ex.getMessage());
				}
				try {
					// retryDelay is in seconds; 5 sleeps 5000 ms.
					Thread.sleep(retryDelay * 1000);
				} catch (InterruptedException ex2) {
				}
				// Reconnects before the next attempt. remoteFiles keeps only the files not yet
				// done, so the retry resumes where it stopped.
				this.disconnect();
				this.connect();
				++i;
				continue;
			}
			// The original remote and local directories are restored only after a successful pass.
			this.setDir(from);
			this.setLocalDir(to);
			return;
		}
	}


	/**
	 * Downloads the listed remote files into the matching local directories,
	 * removing each entry from the list once it is done.
	 */
	private void downloadFileList(final String remoteStartDir, final File localStartDir, final boolean useC, final Vector v) throws IOException, FtpException {
		final File file = new File(remoteStartDir);
		while (v.size() > 0) {
			if (this.implementation.interrupted()) {
				return;
			}
			// Resets both directories for every file because the previous file may have moved into
			// a subdirectory.
			this.setDir(remoteStartDir);
			this.setLocalDir(localStartDir);
			final String s = (String) v.elementAt(0);
			final File file2 = new File(s);
			final String s2 = FileDeleter.getRelativePath(file, file2);
			if (s2 != null && !s2.equals("")) {
				this.setDir(s2);
				this.setLocalDir(this.makeLocalDir(s2));
			}
			// Rejects a remote name whose local target would resolve outside the current local
			// directory, such as "../x".
			if (!isWithin(this.getLocalDir(), new File(this.getLocalDir(), file2.getName()))) {
				throw new FtpException("Invalid file name: " + file2.getName());
			}
			this.download(file2.getName());
			final File file3 = new File(this.getLocalDir() + "/" + file2.getName());
			// Checksum is verified only for non-empty files, when requested and when the server
			// reports the messages[24] feature.
			if (file3.length() > 0L) {
				if (useC) {
					if (this.isFeatureSupported(Ftp.messages[24])) {
						String dir = this.getDir();
						if (!dir.endsWith("/")) {
							if (!dir.endsWith("\\")) {
								dir += "/";
							}
						}
						if (!this.checksum(file3, dir + file2.getName())) {
							throw new FtpException(Ftp.messages[26]);
						}
					}
				}
			}
			// An entry is removed only after it succeeds, so a failure leaves it first in the list
			// for the caller's retry.
			v.remove(0);
		}
	}


	/**
	 * Interrupts this object's current operation.
	 */
	public void interrupt() {
		this.implementation.interrupt();
	}


	/**
	 * Returns true if the current operation has been interrupted
	 * by the {@link #interrupt} method.
	 *
	 * @return whether the operation has been interrupted
	 */
	public boolean interrupted() {
		return this.implementation.interrupted();
	}


	/**
	 * Issues the specified FTP command and returns the command response.
	 * This method is intended for advanced FTP use, when support for the
	 * command requested is not provided directly by this FTP class.
	 *
	 * @param command to issue
	 * @return string reply
	 * @throws FtpException if an error occurs
	 */
	public synchronized String issueCommand(final String command) throws FtpException {
		return this.implementation.issueCommand(command);
	}


	/**
	 * Same as issueCommand but check the return code for an error code.
	 *
	 * @param cmd command to run
	 * @return the server reply
	 * @see #issueCommand(String)
	 */
	public synchronized String issueCommandCheck(final String cmd) throws FtpException {
		return this.implementation.issueCommandCheck(cmd);
	}


	/**
	 * Logs in to an FTP server using the set credentials.
	 *
	 * @throws FtpException if error occurs
	 */
	public synchronized void login() throws FtpException {
		this.implementation.login();
	}


	/**
	 * Create a remote directory
	 *
	 * @param dirName name of directory to create
	 * @throws FtpException on failure
	 * @see #makeDirRecursive
	 */
	public synchronized void makeDir(final String dirName) throws FtpException {
		this.implementation.makeDir(dirName);
	}


	/**
	 * Same as {@link #makeDir} but creates, one after another, every directory of the
	 * '/' separated path that does not exist yet. A leading current remote directory
	 * is stripped from the path first.
	 *
	 * @param dirName to make
	 * @throws FtpException on failure
	 */
	public synchronized void makeDirRecursive(String dirName) throws FtpException {
		final String workingDir = this.getDir();
		// Strips the working directory only when it is a leading prefix.
		if (dirName.indexOf(workingDir) == 0) {
			dirName = dirName.substring(workingDir.length());
		}
		final StringTokenizer tokenizer = new StringTokenizer(dirName, "/");
		while (tokenizer.hasMoreElements()) {
			final String token = (String) tokenizer.nextElement();
			try {
				// Tries to enter each segment and creates it only if entering fails.
				this.setDir(token);
			} catch (FtpException e) {
				this.makeDir(token);
				this.setDir(token);
			}
		}
		// Returns to the starting remote directory after the walk.
		this.setDir(workingDir);
	}


	/**
	 * Creates, if it does not exist yet, the given directory relative to the
	 * current local directory.
	 *
	 * @param path of the directory, relative to the current local directory
	 * @return File object describing the local directory
	 */
	public synchronized File makeLocalDir(final String path) {
		final File f = new File(getLocalDir(), path);
		try {
			// Refuses a path that resolves outside the current local directory.
			if (!isWithin(getLocalDir(), f)) {
				throw new IllegalArgumentException("Invalid directory name: " + path);
			}
		} catch (IOException e) {
			throw new IllegalArgumentException("Invalid directory name: " + path, e);
		}
		createParentDirs(f);
		if (!f.exists()) {
			f.mkdir();
		}
		return f;
	}


	/**
	 * Compares canonical paths, so "..", "." and symbolic links are resolved first. A null base
	 * means the process working directory.
	 */
	private static boolean isWithin(final File base, final File f) throws IOException {
		final String basePath = (base != null ? base : new File(".")).getCanonicalPath();
		final String path = f.getCanonicalPath();
		// The separator is appended so a sibling that shares a prefix is not treated as inside.
		// With base "/data/in", "/data/inbox/x" fails and "/data/in/x" passes.
		final String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return path.equals(basePath) || path.startsWith(prefix);
	}


    //~ Methods ----------------------------------------------------------------
    /** 
     * This method does a muiltiple delete using the file specification.
     * 
     * @param mfilter an RE filter to apply to the files on the server
     * @throws FtpException
     */
    public synchronized void mdelete(String mfilter) throws FtpException
    {
        NameMatcher r		   = resolveHandler(mfilter);
        Enumeration list = getDirListing();

        // Interruption is checked before each entry, so entries after the interrupt are left
        // untouched.
        while (list.hasMoreElements() && implementation.interrupted() != true)
        {
            FtpFile entry = (FtpFile) list.nextElement();
            String  file  = entry.getFilename();

            if (r.matches(file) == true)
            {
                // Matching directories are removed with deleteDir and all other entries with
                // deleteFile.
                if (entry.isDirectory())
                {
                    deleteDir(file);
                }
                else
                {
                    deleteFile(file);
                }
            }
        }
    }


    /** 
     * This method does a muiltiple download using a list of files.
     * 
     * @param files a list of filenames to transfer
     * @throws FtpException
     */
    public synchronized void mdownload(Enumeration files)
                                throws FtpException
    {
        while (files.hasMoreElements() && implementation.interrupted() != true)
        {
            String file = files.nextElement().toString();

            if (file == null)
            {
                continue;
            }

            download(file);
        }
    }


    /** 
     * This method does a multiple download using the file specification.
     * 
     * @param mfilter an RE filter to apply to the files on the server
     * @throws FtpException
     */
    public synchronized void mdownload(String mfilter) throws FtpException
    {
        NameMatcher r		   = resolveHandler(mfilter);
        Enumeration list = getDirListing();

        while (list.hasMoreElements() && implementation.interrupted() != true)
        {
            FtpFile entry = (FtpFile) list.nextElement();
            String  file  = entry.getFilename();

            // Directories are skipped because only files are downloaded.
            if (entry.isDirectory())
            {
                continue;
            }

            // Canonical paths resolve ".." and symbolic links, so a listed name such as "../x"
            // that would land outside the local directory is skipped rather than downloaded.
            if (!isInsideLocalDir(file))
            {
                continue;
            }

            if (r.matches(file) == true)
            {
                download(file);
            }
        }
    }


    /**
     * Checks that a name resolves to a location inside the local directory.
     *
     * @param name the file name relative to the local directory
     * @return true if the resolved file lies inside the local directory
     */
    private boolean isInsideLocalDir(String name)
    {
        // A missing name never counts as inside the local directory.
        if (name == null)
        {
            return false;
        }
        try
        {
            File base = getLocalDir().getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            String basePath = base.getPath();
            // The trailing separator keeps a sibling with a shared prefix from passing. With base
            // "/data/in", the target "/data/inbox/a" does not start with "/data/in/", so it is
            // rejected.
            if (!basePath.endsWith(File.separator))
            {
                basePath = basePath + File.separator;
            }
            return target.getPath().startsWith(basePath);
        }
        catch (IOException e)
        {
            // A path that cannot be resolved counts as outside, so the caller skips that entry
            // instead of failing the whole batch.
            return false;
        }
    }


    /** 
     * This method does a multiple upload using a list of files.
     * 
     * @param files a list of filenames to transfer
     * @throws FtpException
     */
    public synchronized void mupload(Enumeration files) throws FtpException
    {
        while (files.hasMoreElements() && implementation.interrupted() != true)
        {
            String file = (String) files.nextElement();

            if (file == null)
            {
                continue;
            }

            upload(file);
        }
    }


    /** 
     * This method does a multiple upload using the file specification.
     * 
     * @param mfilter an RE filter to apply to the local files
     * @throws FtpException
     */
    public synchronized void mupload(String mfilter) throws FtpException
    {
	NameMatcher r	      = resolveHandler(mfilter);
        File[] localFiles = getLocalDir().listFiles();

        // Only names directly in the local directory are matched, and the loop stops as soon as
        // the session reports an interrupt.
        for (int i = 0; i < localFiles.length && implementation.interrupted() != true; i++)
        {
            if (r.matches(localFiles[i].getName()) == true)
            {
                upload(localFiles[i]); 
            }
        }
    }


    /** 
     * Perform noop operation.
     * @return the result of the noop command
     * @throws FtpException
     */
    public synchronized String noop() throws FtpException
    {
        return (implementation.noop());
    }


    /** 
     * Read a server response and broadcast it.
     * 
     * @throws FtpException
     */
    public synchronized void readResponse() throws FtpException
    {
        implementation.readResponse();
    }


    /**
     * Remove FtpListener.
     * 
     * @param       l FtpListener to remove
     */
    public synchronized void removeFtpListener(FtpListener l)
    {
        implementation.removeListener(l);
    }


    /** 
     * Rename a remote file.
     * @param currentName the name of the file to rename
     * @param newName the new name for the file
     * @throws FtpException
     */
    public synchronized void renameFile(String currentName,
                                        String newName)
                                 throws FtpException
    {
        implementation.renameFile(currentName, newName);
    }


    /**
     * Reset (reinitialize) the FtpImplementation session.
     */
    public void reset()
    {
        implementation.reset();
    }


    /**
     * Does a resume transfer (getting).
     * @param targetName the name of the file to download (without path)
     * @param startOffset numbers of bytes that are already downloaded.
     * @return File handle to the local file.
     * @throws FtpException
     */
    public synchronized File resumeDownload(String targetName,
    	long startOffset) throws FtpException
    {
	return(resumeDownload(targetName, targetName, startOffset));
    }


    /**
     * Does a resume transfer (getting).
     * @param sourceName the name of the local file w/o path
     * @param targetName the name of the remote file to download
     * @param startOffset numbers of bytes that are already downloaded.
     * @return File handle to the local file.
     * @throws FtpException
     */
    public synchronized File resumeDownload(String sourceName,
        String targetName, long startOffset) throws FtpException
    {
	File targetFile	     = null;
	File sourceFile	     = null;
	FileOutputStream fos = null;
	RandomAccessFile raf = null;
	BufferedInputStream bis = null;

	// An offset of zero means nothing is on disk yet, so this falls back to a plain full download.
	if (startOffset == 0)
        return(download(sourceName, targetName));

	// Copy buffer of 30 * 1024 = 30720 bytes.
	int bufferSize = 30 * 1024;

	// The local file is named by sourceName and the remote file by targetName.
	targetFile = new File(getLocalDir(),sourceName);

	// The remote bytes from startOffset onward are first written to a separate file in the local
	// directory, named from the current time in milliseconds, and are merged afterwards.
	sourceFile = new File(getLocalDir().getAbsolutePath() +
	    File.separator + System.currentTimeMillis()
		+ messages[0]);

	try
	{
	try
	{
	    fos = new FileOutputStream(sourceFile);
            implementation.setTargetPath(targetFile.getAbsolutePath());
            implementation.setTargetFile(targetName);

	    try
	    {
            implementation.download(fos, targetName, startOffset);
	    }
	    catch (FtpException im)
	    {
	    }

	    // now merge the file
	    raf = new RandomAccessFile(targetFile, messages[18]);
	    // Merging overwrites the local file from startOffset on. With an offset of 1000, bytes 0
	    // to 999 are kept and the first downloaded byte lands at position 1000.
	    raf.seek(startOffset);
	    bis = new BufferedInputStream(new FileInputStream(sourceFile));
	    byte[] sbuf = new byte[bufferSize];
	    int c = -1;
	    while ((c = bis.read(sbuf)) != -1)
		raf.write(sbuf, 0, c);

	}
	catch (IOException e)
	{
            throw new FtpException(e.getMessage(), e);
	}
	}
	finally
	{
        // This runs on success and on failure. It clears the transfer target, closes all three
        // streams and removes the intermediate file.
        implementation.setTargetPath(null);
        implementation.setTargetFile(null);

	    StreamUtils.closeQuietly(fos);
	    StreamUtils.closeQuietly(bis);
	    StreamUtils.closeQuietly(raf);

	    sourceFile.delete();
	}

	return(targetFile);
    }


    /**
     * Does a resume transfer (putting).
     * @param targetFile the name of the file to upload with path
     * @param startOffset numbers of bytes that are already uploaded
     * @throws FtpException
     */
    public synchronized void resumeUpload(File targetFile,
        long startOffset) throws FtpException
    {
	resumeUpload(targetFile, targetFile.getName(), startOffset);
    }

    
    /**
     * Does a resume transfer (putting).
     * @param targetFile the name of the file to upload with path
     * @param sourceName the name of the file on the remote server
     * @param startOffset numbers of bytes that are already uploaded
     * @throws FtpException
     */
    public synchronized void resumeUpload(File targetFile,
        String sourceName, long startOffset) throws FtpException
    {
	boolean didError     = false;
	InputStream is	     = openInputStream(targetFile);

	implementation.setTargetPath(targetFile.getAbsolutePath());
	implementation.setTargetFile(sourceName);

	try
	{
	    try
	    {	
		// startOffset gives the point to resume from, and the local file length is passed as the
		// total size.
		implementation.upload(is, sourceName, false,
		    startOffset, targetFile.length(), false);
	    }
	    catch(FtpException e)
	    {
		didError = true;

		throw e;
	    }
	}
	catch(Throwable e)
	{
        // This cleanup and timestamp step mirrors the normal path after the try block. Keep the
        // two in step when changing either.
        implementation.setTargetPath(null);
        implementation.setTargetFile(null);

	    StreamUtils.closeQuietly(is);

	    // if the upload neither failed nor was interrupted,
	    // preserve the timestamp
	    try
	    {
		if (didError == false && getPreserveUploadTimestamp() == true
		    && implementation.interrupted() == false)
		{
		    // Setting the timestamp needs a live session, so a dropped connection is reopened and
		    // reset first.
		    if (implementation.isConnected() == false) 
		    {
			implementation.connect();
			implementation.reset();	
		    }

		    Date lastMod = new Date(targetFile.lastModified());

		    // The remote file gets the local file's last-modified time.
		    setFileTimestamp(sourceName, lastMod);

	    	    if (implementation.getDebug())
		    {
			implementation.getDebugStream().println
			    (messages[27] + sourceName
			    + messages[4] + lastMod.toString() + "]");
		    }
		}
	    }
	    catch(FtpException e1)
	    {
	    	if (implementation.getDebug())
		{
		    implementation.getDebugStream().println
			(messages[27]
			+ sourceName + messages[28]);
		}
	    }

	    // The original failure is rethrown once cleanup is done, so a timestamp problem never
	    // hides it.
	    throw e;
	}

        implementation.setTargetPath(null);
        implementation.setTargetFile(null);

	StreamUtils.closeQuietly(is);

	// if the upload neither failed nor was interrupted,
	// preserve the timestamp
	try
	{
	    if (didError == false && getPreserveUploadTimestamp() == true
		&& implementation.interrupted() == false)
	    {
		if (implementation.isConnected() == false) 
		{
		    implementation.connect();
		    implementation.reset();	
		}

		Date lastMod = new Date(targetFile.lastModified());

		setFileTimestamp(sourceName, lastMod);

	    	if (implementation.getDebug())
		{
		    implementation.getDebugStream().println
			(messages[8] + sourceName
			+ messages[6] + lastMod.toString() + "]");
		}
	    }
	}
	catch(FtpException e)
	{
	    if (implementation.getDebug())
	    {
		implementation.getDebugStream().println
		    (messages[27]
		    + sourceName + messages[22]);
	    }
	}
    }

    
    /**
     * Does a resume transfer (putting).
     * @param targetName the name of the file to upload w/o path
     * @param startOffset numbers of bytes that are already uploaded
     * @throws FtpException
     */
    public synchronized void resumeUpload(String targetName,
        long startOffset) throws FtpException
    {
	resumeUpload(targetName, targetName, startOffset);
    }


    /**
     * Does a resume transfer (putting).
     * @param targetName the name of the file to upload w/o path
     * @param sourceName the name of the file on the remote server
     * @param startOffset numbers of bytes that are already uploaded.
     * @throws FtpException
     */
    public synchronized void resumeUpload(String targetName,
        String sourceName, long startOffset) throws FtpException
    {
	// The name is resolved against the local directory before uploading.
	File targetFile = new File(getLocalDir(), targetName);
	
	resumeUpload(targetFile, sourceName, startOffset);
    }


  public synchronized void upload(File file, String filename, boolean resume) throws FtpException
  {
    InputStream sourceInputStream = null;
    boolean uploadFailed = false;

    File sourceFile = file;
    // Anything that is not a regular file goes to uploadDir, and then filename and resume are not
    // used.
    if (!sourceFile.isFile())
    {
      uploadDir(file);
      return;
    }
    sourceInputStream = openInputStream(sourceFile);
    implementation.setTargetPath(file.getAbsolutePath());
    implementation.setTargetFile(filename);

    // Captured before the transfer so that a reconnect in the finally block can return to the same
    // remote directory.
    String directory = implementation.getDir();
    try
    {
      long sourceFileSize = file.length();
      long resumePosition = 0;
      // The resume start offset is always 0; only the resume flag changes.
      implementation.upload(sourceInputStream, filename, resume, resumePosition, sourceFileSize, false);
    }
    catch (FtpException e)
    {
      uploadFailed = true;
      throw e;
    } finally
    {
      // Cleared on every path so the next transfer does not see this file's target.
      implementation.setTargetPath(null);
      implementation.setTargetFile(null);
      StreamUtils.closeQuietly(sourceInputStream);

      // The timestamp is set only if the upload threw no FtpException, preservation is on, and the
      // transfer was not interrupted.
      if (!uploadFailed)
      {
        try
        {
          if (implementation.getPreserveUploadTimestamp() && !implementation.interrupted())
          {
            // reconnect if the transfer dropped the control connection
            if (!implementation.isConnected())
            {
              implementation.connect();
              implementation.reset();
              implementation.setDir(directory);
            }

            Date timestamp = new Date(file.lastModified());
            implementation.setFileModificationTime(filename, timestamp);

            if (implementation.getDebug())
            {
              implementation.getDebugStream().println(messages[27] + filename + messages[4] + timestamp.toString() + "]");
            }
          }
        }
        catch (FtpException e)
        {
          // retry setting the timestamp once
          try
          {
            // The second attempt does not reconnect. If it also fails, the error only goes to the
            // debug stream and the upload still counts as complete.
            Date timestamp = new Date(file.lastModified());
            implementation.setFileModificationTime(filename, timestamp);

            if (implementation.getDebug())
            {
              implementation.getDebugStream().println(messages[27] + filename + messages[4] + timestamp.toString() + "]");
            }
          }
          catch (FtpException e2)
          {
            if (implementation.getDebug())
            {
              implementation.getDebugStream().println(messages[27] + filename + messages[28]);
            }
          }
        }
      }
    }
  }


  public synchronized void upload(InputStream sourceInputStream, String targetFilename, boolean resume)
    throws FtpException
  {
    implementation.setTargetPath(null);
    implementation.setTargetFile(targetFilename);
    int sourceFileSize = -1;
    try
    {
      // The size is whatever available() reports, and it stays -1 if that call throws.
      sourceFileSize = sourceInputStream.available();
    }
    catch (IOException e)
    {
      // size stays unknown
    }
    long resumePosition = 0;
    try
    {
      // The stream is not closed here; the caller keeps ownership of it.
      implementation.upload(sourceInputStream, targetFilename, resume, resumePosition, sourceFileSize, false);
    } finally
    {
      implementation.setTargetPath(null);
      implementation.setTargetFile(null);
    }
  }


  public synchronized void upload(InputStream sourceInputStream, String filename) throws FtpException
  {
    upload(sourceInputStream, filename, false);
  }


  public synchronized void upload(File sourceFile, boolean resume) throws FtpException
  {
    upload(sourceFile, sourceFile.getName(), resume);
  }


  public synchronized void upload(File file, String filename) throws FtpException
  {
    upload(file, filename, false);
  }


  public synchronized void upload(File sourceFile) throws FtpException
  {
    upload(sourceFile, false);
  }


  public synchronized void upload(String localDir, File file) throws FtpException
  {
    // A null or empty suffix uploads directly under the file's own name.
    if (!Strings.isNotEmpty(localDir))
    {
      upload(file, false);
      return;
    }

    String tempRemoteFilename = null;

    // localDir is used as a suffix for the temporary name. "a.txt" with "tmp" gives "a.txt.tmp",
    // and with ".part" gives "a.txt.part".
    if (localDir.startsWith("."))
    {
      tempRemoteFilename = file.getName() + localDir;
    }
    else
    {
      tempRemoteFilename = file.getName() + "." + localDir;
    }

    String continueDir = getDir();
    upload(file, tempRemoteFilename);
    // Reconnect and restore the directory so that delete and rename run where the file was
    // uploaded.
    if (!isConnected())
    {
      connect();
      reset();
      setDir(continueDir);
    }
    boolean wasInterrupted = implementation.interrupted();
    if (!wasInterrupted)
    {
      // replace the target with the uploaded temporary file
      String remoteFilename = file.getName();
      try
      {
        // A failure is ignored so that a missing target does not block the rename.
        deleteFile(remoteFilename);
      }
      catch (FtpException e2)
      {
      }
      try
      {
        // A failed rename is swallowed, and the upload keeps its temporary name.
        renameFile(tempRemoteFilename, remoteFilename);
      }
      catch (FtpException e2)
      {
      }
    }
  }


  public synchronized void upload(String filename, String targetFilename, boolean resume) throws FtpException
  {
    // Relative names are resolved against the local directory.
    File localFile = new File(getLocalDir(), filename);
    upload(localFile, targetFilename, resume);
  }


  public synchronized void upload(String filename, String targetFilename) throws FtpException
  {
    upload(filename, targetFilename, false);
  }


  public synchronized void upload(String filename, boolean resume) throws FtpException
  {
    upload(filename, filename, resume);
  }


  public synchronized void upload(String filename) throws FtpException
  {
    upload(filename, false);
  }


  public synchronized void upload(byte[] source, String targetFilename, boolean resume) throws FtpException
  {
    ByteArrayInputStream sourceInputStream = new ByteArrayInputStream(source);
    implementation.setTargetFile(targetFilename);
    long resumePosition = 0;
    try
    {
      // Here the size is exact: the array length.
      implementation.upload(sourceInputStream, targetFilename, resume, resumePosition, source.length, false);
    } finally
    {
      implementation.setTargetFile(null);
      StreamUtils.closeQuietly(sourceInputStream);
    }
  }


  public synchronized void upload(byte[] source, String targetFilename) throws FtpException
  {
    upload(source, targetFilename, false);
  }


  public synchronized void uploadDir(File localDir) throws FtpException
  {
    uploadDir(localDir, null);
  }


  public synchronized void uploadDir(File dir, String subDir) throws FtpException {
    String outputDir = getDir();
    FtpException lastException = null;

    if (!dir.exists()) {
      throw new FtpException(messages[16] + dir.getAbsolutePath() + messages[35]);
    }

    // Failure to create the remote directory is ignored, so an existing one does not stop the
    // upload; setDir then enters it.
    try {
      makeDir(dir.getName());
    } catch (FtpException fx) {
    }

    setDir(dir.getName());

    File oldLocalDir = getLocalDir();
    setLocalDir(dir);

    boolean completed = false;
    try {
      Enumeration<File> e = getLocalDirListing();
      File file;

      while (e.hasMoreElements() && !implementation.interrupted()) {
        file = e.nextElement();
        if (file.isFile()) {
          upload(subDir, file);
        } else if (!isDotFile(file)) {
          uploadDir(file, subDir);
        }
      }
      completed = true;
    } catch (FtpException fx) {
      lastException = fx;
    } finally {
      // Remote and local directories are restored even when an upload fails, and the caught
      // exception is rethrown only after the timestamp step.
      setDir(outputDir);
      setLocalDir(oldLocalDir);

      try {
        boolean preserveUploadTimestamp = getPreserveUploadTimestamp();
        if (preserveUploadTimestamp && !interrupted()) {
          // a lost connection is restored before the timestamp is set
          if (!isConnected()) {
            connect();
            reset();
          }

          Date ts = new Date(dir.lastModified());
          setFileTimestamp(dir.getName(), ts);
          if (implementation.getDebug()) {
            implementation.getDebugStream().println(((completed ? messages[23] : messages[36]) + dir.getName() + messages[4]) + ts.toString() + "]");
          }
        }
      } catch (Exception fx) {
        if (implementation.getDebug()) {
          implementation.getDebugStream().println(messages[36] + dir.getName() + messages[30]);
        }
      }
    }
    if (lastException != null) {
      throw lastException;
    }
  }


  public synchronized void uploadDir(File dir, int failureRetryCount, boolean transferBinary) throws FtpException {
    uploadDir(dir, failureRetryCount, 0, transferBinary, null);
  }


  public synchronized void uploadDir(File dir, int failureRetryCount, int failureRetryWaitSecs, boolean transferBinary, String remoteSubDirName) throws FtpException {
    String outputDir = getDir();
    boolean b = dir.exists();
    if (!b) {
      throw new FtpException(messages[16] + dir.getAbsolutePath() + messages[35]);
    }

    try {
      makeDir(dir.getName());
    } catch (FtpException fx) {
    }

    setDir(dir.getName());

    File oldLocalDir = getLocalDir();
    setLocalDir(dir);

    Vector dirList = FileDeleter.getFileList(dir);

    // This is read after entering the directory, so every attempt uses the same remote path.
    String uploadDir = getDir();

    Vector dirs = FileDeleter.getDirectoryList(dir);
    makeDirectories(dirs, dir);

    int currentRetryCount = 0;
    boolean success = false;

    // This gives failureRetryCount + 1 attempts; for example, 2 allows up to 3 tries.
    while (currentRetryCount <= failureRetryCount) {
      if (implementation.interrupted()) {
        return;
      }

      try {
        uploadFiles(uploadDir, transferBinary, remoteSubDirName, dirList, dir);
        success = true;
      } catch (Exception ex) {
        if (currentRetryCount >= failureRetryCount) {
          throw new FtpException(ex.getMessage());
        }

        try {
          // The wait is given in seconds, so 5 sleeps 5000 ms.
          Thread.sleep(failureRetryWaitSecs * 1000);
        } catch (InterruptedException iEx) {
        }

        // A fresh connection is made before the next attempt, which uploads the whole dirList
        // again from uploadDir.
        disconnect();
        connect();
      }

      if (success) {
        setDir(outputDir);
        setLocalDir(oldLocalDir);
        return;
      }

      currentRetryCount++;
    }
  }


    public synchronized void uploadDir(File file, int i, boolean flag, String s, int j)
            throws FtpException {
        uploadDir(file, i, 0, flag, s, j);
    }


    public synchronized void uploadDir(File file, int i, int retryDelay, boolean flag, String s, int j)
            throws FtpException {
        // Counts of 0 or 1 use the five-argument uploadDir instead of threads.
        if(j == 0 || j == 1) {
            uploadDir(file, i, retryDelay, flag, s);
            return;
        }
        if(j < 0)
            throw new FtpException((new StringBuffer(String.valueOf(messages[38])))
                    .append(j).append(messages[19]).toString());
        String existingRemote = getDir();
        if(!file.exists())
            throw new FtpException((new StringBuffer(String.valueOf(messages[12])))
                    .append(file.getAbsolutePath()).append(messages[14]).toString());
        try {
            // A failing makeDir is ignored so an existing remote directory is reused.
            makeDir(file.getName());
        } catch (FtpException ignored) {
        }
        setDir(file.getName());
        File existingLocal = getLocalDir();
        setLocalDir(file);
        Vector files = FileDeleter.listFiles(file);
        String localRoot = getDir();
        boolean flag1 = false;
        // Remote subdirectories are made before any thread starts.
        makeDirectories(FileDeleter.listDirectories(file), file);
        // Makes up to i + 1 attempts; i = 2 gives three. A failed attempt cancels all threads,
        // waits retryDelay seconds, then reconnects. The last failure is rethrown.
        for(int k = 0; k <= i; k++) {
            if(implementation.interrupted())
                return;
            try {
                uploadInThreads(localRoot, flag, s, files, file, j);
                flag1 = true;
            } catch(Exception e) {
                e.printStackTrace();
                abortUploadThreads();
                if(k >= i)
                    throw new FtpException(e.getMessage());
                try {
                    Thread.sleep(retryDelay * 1000);
                } catch(InterruptedException ignored) {
                }
                disconnect();
                connect();
            }
            // The previous remote and local directories are restored only after a successful
            // attempt.
            if(flag1) {
                setDir(existingRemote);
                setLocalDir(existingLocal);
                return;
            }
        }
    }


    //Uploads files into N threads. FtpUploadItem.class - new thread helper
    private void uploadInThreads(String s, boolean flag, String s1, Vector vector, File file, int i)
            throws FtpException, IOException {
        itemList.clear();
        uploadItems.clear();
        int fileNumber = vector.size();
        int j = i;
        Vector threadFileList = new Vector();
        for(int k = 0; k < j; k++)
            threadFileList.add(new Vector());
        // distribute the files round-robin over the thread lists
        for(int threadNumber = 0, k = 0; threadNumber < fileNumber; threadNumber++) {
            if(k >= threadFileList.size())
                k = 0;
            Vector vector1 = (Vector) threadFileList.get(k);
            vector1.add(vector.get(threadNumber));
            threadFileList.setElementAt(vector1, k++);
        }

        Vector filesForThread;
        FtpUploadItem threadWork;
        for(int l = 0; l < threadFileList.size(); l++) {
            filesForThread = (Vector) threadFileList.get(l);
            // Empty lists start no thread, so fewer threads than j run when there are fewer files
            // than j.
            if(filesForThread.size() != 0) {
                threadWork = new FtpUploadItem(this, s1, filesForThread, s, file, flag);
                itemList.add(threadWork);
                for(int i1 = 0; i1 < filesForThread.size(); i1++)
                    uploadItems.put(filesForThread.get(i1).toString(), threadWork);
            }
        }
        for(int l1 = 0; l1 < itemList.size(); l1++)
            ((FtpUploadItem) itemList.get(l1)).start();
        boolean flag1 = false;
        String errorMessage = null;
        // wait on each thread while it is still connected
        for(int k1 = 0; k1 < itemList.size(); k1++) {
            FtpUploadItem thread = (FtpUploadItem) itemList.get(k1);
            if(thread.error()) {
                flag1 = true;
                errorMessage = thread.getErrorMessage();
            }
            // An interrupt cancels every thread and stops waiting.
            if(interrupted()) {
                abortUploadThreads();
                break;
            }
            if(thread.getConnected()) {
                try {
                    Thread.sleep(100L);
                } catch(Exception ignored) { }
                k1--;
            }
        }
        if(flag1)
            throw new FtpException(errorMessage);
        else
            return;
    }


    public void abortUploadThread(String s) {
        // s must be a file entry of the current threaded upload.
        FtpUploadItem item = uploadItems.get(s);
        item.interruptTransfer();
    }


    public void abortUploadThreads() {
        for(int i = 0; i < itemList.size(); i++)
            ((FtpUploadItem) itemList.get(i)).cancelTransfer();
    }


    private void uploadFiles(String s, boolean flag, String s1, Vector vector, File file)
            throws FtpException, IOException {
        // Consumes the vector: each entry is removed once handled, and the loop ends when it is
        // empty.
        while(vector.size() > 0) {
            if(implementation.interrupted())
                return;
            setDir(s);
            String absolutePath = (String)vector.elementAt(0);
            File fileTrans = new File(absolutePath);
            String relPath = FileDeleter.getRelativePath(file, fileTrans);
            if(relPath == null || relPath.equals(""))
                relPath = s;
            else
                makeDirTree(relPath);
            if(fileTrans.isFile()) {
                upload(s1, fileTrans);
                // Only non-empty files are checksummed, and only when flag is set and the server
                // supports the feature. A mismatch throws.
                if(fileTrans.length() > 0L && flag && isFeatureSupported(messages[15]))
                {
                    String path = getDir();
                    // Adds a separator, so "/home" becomes "/home/".
                    if(!path.endsWith("/") && !path.endsWith("\\"))
                        path = (new StringBuffer(String.valueOf(path))).append("/").toString();
                    boolean flag2 = checksum(fileTrans, (new StringBuffer(String.valueOf(path)))
                            .append(fileTrans.getName()).toString());
                    if(!flag2)
                        throw new FtpException(messages[10]);
                }
            }
            vector.remove(absolutePath);
        }
    }


    public synchronized String uploadUnique(String s)
            throws FtpException {
        // Defaults the flag to true.
        return uploadUnique(s, true);
    }


    public synchronized String uploadUnique(String s, boolean flag)
            throws FtpException {
        return uploadUnique(new File(s), flag);
    }


    public synchronized String uploadUnique(File file)
            throws FtpException {
        return uploadUnique(file, true);
    }


    public synchronized String uploadUnique(File file, boolean useStorCommand) throws FtpException {
        // Failures opening the file surface as FtpException before any transfer starts.
        InputStream inputStream = openInputStream(file);
        try {
            if (useStorCommand) {
                return uploadUnique(inputStream, file.getName());
            }
            // A null target name is passed when the local file name is not to be sent.
            return uploadUnique(inputStream, null);
        } catch (FtpException e) {
            throw e;
        }
    }


    /**
     * Sets the target name on the implementation only for this transfer. The finally block always
     * closes the caller's stream and clears the name, even when the upload fails.
     */
    public synchronized String uploadUnique(InputStream inputStream, String targetFile) throws FtpException {
        implementation.setTargetFile(targetFile);
        try {
            return implementation.uploadUnique(inputStream, targetFile);
        } finally {
            StreamUtils.closeQuietly(inputStream);
            implementation.setTargetFile(null);
        }
    }


    private static boolean isDotEntry(FtpFile ftpFile) {
        String[] strings = FtpEvent.getFlags();
        String filename = ftpFile.getFilename();
        boolean isDotFile = filename.equals(".");
        if (strings != null) {
            return isDotFile;
        }
        // Besides ".", the name held in messages[37] also counts as a dot entry.
        if (!isDotFile) {
            isDotFile = filename.equals(messages[37]);
        }
        return isDotFile;
    }


    private static boolean isDotFile(File file) {
        String[] strings = FtpEvent.getFlags();
        String fileName = file.getName();
        boolean isDotFile = fileName.equals(".");
        if (strings != null) {
            return isDotFile;
        }
        if (!isDotFile) {
            isDotFile = fileName.equals(messages[37]);
        }
        return isDotFile;
    }


    private boolean isDirectoryEmpty(FtpFile dir) throws FtpException {
        boolean isEmptyDir = true;
        String[] strings = FtpEvent.getFlags();
        String curDir = getDir();
        // Lists the given directory by changing into it, then changes back to the saved directory
        // before returning.
        setDir(dir.getFilename());
        Enumeration files = getDirListing();
        while (files.hasMoreElements()) {
            FtpFile file = (FtpFile) files.nextElement();
            boolean isDotEntry = Ftp.isDotEntry(file);
            if (strings != null) {
                return isDotEntry;
            }
            // One entry that is not a dot entry is enough to show the directory is not empty.
            if (!isDotEntry) {
                isEmptyDir = false;
                break;
            }
        }
        setDir(curDir);
        return isEmptyDir;
    }


    private static String lastPathSegment(String path) {
        String[] strings = FtpEvent.getFlags();
        path = path.trim();
        if (strings != null) {
            return path;
        }
        // a bare root path is returned as is
        if (path.equals("/") || path.equals("\\")) {
            return path;
        }
        // Only one trailing separator is stripped, so "/a/b/" gives "b" but "/a/b//" gives "".
        if (path.endsWith("/") || path.endsWith("\\")) {
            path = path.substring(0, path.length() - 1);
        }
        // Forward slashes are checked first, so "x\y/z" gives "z".
        if (path.indexOf("/") != -1) {
            return path.substring(path.lastIndexOf("/") + 1);
        }
        if (path.indexOf("\\") != -1) {
            return path.substring(path.lastIndexOf("\\") + 1);
        }
        return path;
    }


    private static InputStream openInputStream(File file) throws FtpException {
        InputStream inputStream;
        try {
            // Catches every Exception, unchecked ones included, so callers only ever see
            // FtpException.
            inputStream = Files.newInputStream(file.toPath());
        } catch (Exception e) {
            throw new FtpException(e);
        }
        return inputStream;
    }


    private static OutputStream openOutputStream(File file) throws FtpException {
        OutputStream outputStream;
        try {
            // FileOutputStream truncates an existing file of the same name.
            outputStream = new FileOutputStream(file);
        } catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        }
        return outputStream;
    }


    // Collects the empty leaf directories below the current directory, descending into the non-empty ones
    private Vector listSubdirectories(String parentDir) throws FtpException {
        Vector<String> subDirs = new Vector<String>();
        String[] strings = FtpEvent.getFlags();
        Enumeration files = this.getDirListing();
        // Avoids doubling a separator: "/a" gives "/a/b", while "/a/" gives "/a/" + "b".
        String separator = parentDir.endsWith("/") ? "" : (parentDir.endsWith("\\") ? "" : "/");
        while (files.hasMoreElements()) {
            FtpFile file = (FtpFile) files.nextElement();
            if (file.isDirectory() && !Ftp.isDotEntry(file)) {
                if (this.isDirectoryEmpty(file)) {
                    subDirs.add(parentDir + separator + file.getFilename());
                    if (strings == null) continue;
                }
                String originalDir = this.getDir();
                // Recursion works relative to the current directory, so each level changes in and
                // restores the previous directory afterwards.
                this.setDir(file.getFilename());
                subDirs.addAll(this.listSubdirectories(parentDir + separator + file.getFilename()));
                this.setDir(originalDir);
            }
            if (strings != null) {
                return subDirs;
            }
        }
        return subDirs;
    }


    public synchronized int getRecursiveDirectoryFileCount(String path) {
        int fileCount = 0;
        String originalDir;
        try {
            originalDir = this.getDir();
            this.setDir(path);
            Vector<String> remoteFileList = this.getRemoteFileList("");
            fileCount = remoteFileList.size();
            this.setDir(originalDir);
        } catch (FtpException ftpException) {
            // Returns 0 if the listing fails, because the count is only assigned after the listing
            // succeeds.
            return fileCount;
        }
        return fileCount;
    }


    public synchronized long getRecursiveDirectorySize(String path) {
        long directorySize = 0L;
        String[] strings = FtpEvent.getFlags();
        try {
            String originalDir = this.getDir();
            this.setDir(path);
            Vector<String> remoteFileList = this.getRemoteFileList("");
            final int remoteFileListSize = remoteFileList.size();
            for (int i = 0; i < remoteFileListSize; ++i) {
                final String item = remoteFileList.elementAt(i).toString();
                // Each item is a full path built by getRemoteFileList. If a size lookup fails, the
                // sum gathered so far is returned.
                directorySize += this.getFilesize(item);
                if (strings != null) return directorySize;
            }
            this.setDir(originalDir);
        } catch (FtpException ftpException) {
            return directorySize;
        }
        return directorySize;
    }


    public synchronized Vector getRemoteFileList(String parentDir) throws FtpException {
        Enumeration files = this.getDirListing();
        String[] strings = FtpEvent.getFlags();
        Vector<String> filenames = new Vector<String>();
        String remoteDir = this.getDir();
        String separator = remoteDir.endsWith("/") ? "" : (remoteDir.endsWith("\\") ? "" : "/");
        while (files.hasMoreElements()) {
            FtpFile file = (FtpFile) files.nextElement();
            boolean directory = file.isDirectory();
            if (strings != null) {
                return filenames;
            }
            if (directory) {
                // Dot entries are skipped so the recursion never re-enters the same or the parent
                // directory.
                if (!Ftp.isDotEntry(file)) {
                    String originalDir = this.getDir();
                    this.setDir(file.getFilename());
                    filenames.addAll(this.getRemoteFileList(remoteDir + separator));
                    this.setDir(originalDir);
                }
                continue;
            }
            // Paths are built from the current remote directory, for example "/pub" and "f.txt"
            // give "/pub/f.txt".
            String fullPath = remoteDir + separator + file.getFilename();
            filenames.add(fullPath);
        }
        return filenames;
    }


    /**
     * <p>Retrieves the remote directory listing and converts each subdir
     * into a list of references to files.
     */
    public synchronized Vector<FtpFile> getRemoteFileObjectList(String remoteDir) throws FtpException {
        // The server's working directory changes during the walk, so the lock is held throughout.
        // The recursive calls re-enter the same lock.
        synchronized (this) {
            //first get ftp dir listing
            Enumeration filelist = getDirListing();
            Vector<FtpFile> v = new Vector();
            String[] test = FtpEvent.getFlags();
            String current = getDir();
            boolean more = current.endsWith("/");
            if (test == null) {
                if (!more && !current.endsWith("\\")) {
                    current += "/";
                }
                more = filelist.hasMoreElements();
            }
            while (more) {
                FtpFile theFile = (FtpFile) filelist.nextElement();
                if (test != null) {
                    return v;
                }
                if (!theFile.isDirectory()) {
                    v.add(theFile);
                } else if (!isDotEntry(theFile)) {
                    String curr = getDir();
                    // The recursive call lists whatever the server's current directory is, so the
                    // change must come first and the old directory must be restored after it for
                    // the outer listing to continue.
                    setDir(theFile.getFilename());
                    v.addAll(getRemoteFileObjectList(current));
                    setDir(curr);
                }
                more = filelist.hasMoreElements();
            }
            return v;
        }
    }


    private void makeDirectories(Vector filenames,
                                 File roots) throws FtpException {
        String[] test = FtpEvent.getFlags();
        try {
            Enumeration elist = filenames.elements();
            String defdir = getDir();
            boolean more = defdir.endsWith("/");
            if (test == null) {
                if (!more && !defdir.endsWith("\\")) {
                    defdir += "/";
                }
                more = elist.hasMoreElements();
            }
            while (more) {
                String t1 = (String) elist.nextElement();
                t1 = PathUtil.getRelativePath(roots, new File(t1), false);
                makeDirTree(t1);
                // makeDirTree leaves the session inside the deepest directory it made, so each
                // relative path must start again from the base directory.
                setDir(defdir);
                if (test != null) {
                    return;
                }
                more = elist.hasMoreElements();
            }
        } catch (IOException ioe) {
            throw new FtpException(ioe.getMessage());
        }
    }


    private void makeLocalDirectories(Vector filenames,
                                      File roots) throws FtpException {
        String[] test = FtpEvent.getFlags();
        Enumeration elist = filenames.elements();
        while (elist.hasMoreElements()) {
            String t1 = (String) elist.nextElement();
            File f = new File(t1);
            String dir = "";
            try {
                dir = PathUtil.getRelativePath(roots, f, false);
            } catch (IOException ioexc) {
                throw new FtpException(ioexc.getMessage());
            }
            // An empty relative path means the file sits at the root, so there is no directory to
            // make.
            if (dir != null
                    && !dir.equals("")) {
                makeLocalDir(dir);
            }
            if (test != null) {
                break;
            }
        }
    }


    /**
     * <p>Creates each directory of the given path on the server,
     * changing into it as it goes. Failures to create a directory are ignored.
     */
    private void makeDirTree(String dir) throws FtpException {
        String[] test = FtpEvent.getFlags();
        File dirTree = new File(dir);
        String pname = dirTree.getParent();
        // Parents are made first, and each level ends in setDir, so "a/b/c" makes a, enters a,
        // makes b, enters b, makes c, then enters c.
        if (test == null) {
            if (pname != null) {
                makeDirTree(dirTree.getParent());
            }
            pname = dirTree.getName();
        }

        try {
            if (pname != null
                    && !pname.equals(""))//an empty name means there is no dir to make
            {
                makeDir(pname);
            }
        } catch (FtpException ex) {
        }
        setDir(pname);
    }


    private String computeCrc(InputStream in) throws FtpException {
        try {
            CRCComputer cc = new CRCComputer();
            return Long.toHexString(cc.compute(in, in.available()));
        } catch (Exception ex) {
            throw new FtpException(ex.getMessage(), ex);
        }
    }


    /**
     * <p>Computes the CRC checksum of a local file.
     */
    public String getLocalChecksum(File file) throws FtpException {
        try (InputStream in = Files.newInputStream(file.toPath())) {
            return computeCrc(in);
        } catch (IOException ex) {
            throw new FtpException(ex.getMessage(), ex);
        }
    }


    /**
     * <p>Returns the CRC checksum of a remote file as reported by the server.  Throws
     * FtpException if the server does not support it or the command fails.
     */
    public String getRemoteFileChecksum(String source) throws FtpException {
        String[] test = FtpEvent.getFlags();
        String[] m = messages;
        if (isFeatureSupported(m[15])) {
            String cmd = m[20] + source;
            String str = "";
            try {
                str = issueCommandCheck(cmd);
            } catch (FtpException e) {
                // The file name is taken as everything after the first space of the command.
                int i = cmd.indexOf(" ");
                source = cmd.substring(i + 1, cmd.length());
                if (test != null
                        || source.indexOf(" ") == -1) {
                    throw e;
                }
                //if space in file name, must put quotes around it
                cmd = cmd.substring(0, i + 1) + "\"" + cmd.substring(i + 1, cmd.length())
                        + "\"";
                str = issueCommandCheck(cmd);
            }
            // The second whitespace-separated token of the reply is returned. A reply with fewer
            // than two tokens throws NoSuchElementException.
            StringTokenizer st = new StringTokenizer(str);
            st.nextToken();
            return st.nextToken();
        } else {
            throw new FtpException(messages[21]);
        }
    }


    private boolean checksumMatches(InputStream in,
                                    String source) throws FtpException {
        try {
            String localCrc = computeCrc(in);

            String remoteCrc = getRemoteFileChecksum(source);
            // The local value is lower-case hex from Long.toHexString, so case is ignored when
            // comparing.
            return localCrc.equalsIgnoreCase(remoteCrc) ? true : false;
        } catch (Exception ex) {
            throw new FtpException(ex.getMessage(), ex);
        }
    }


    /**
     * <p>Creates all the parent directories that don't exist, just like mkdir -p
     */
    private void createParentDirs(File file) {
        String parent = file.getParent();
        String[] test = FtpEvent.getFlags();
        File parentDir = new File(parent);
        if (test == null) {
            if (parentDir.exists()) {
                return;
            }
            // Outer directories are made before inner ones.
            createParentDirs(parentDir);
            parentDir.mkdir();
        }
    }


    private void initLocalDir() {
        synchronized (this) {
            String dir = ".";

            try {
                File temp = new File(dir);
                // If the canonical path cannot be read, the plain "." is kept.
                dir = temp.getCanonicalPath()
                        .replace('\\', '/');
            } catch (IOException ioexc) {
            }

            localDir = new File(dir);
        }
    }


    private Handler resolveHandler(String transferMethod) throws FtpException {
        try {
            // An empty method name selects Handler.DEFAULT. Any failure to create a handler
            // becomes an FtpException that keeps its cause.
            return Strings.isNotEmpty(transferMethod)
                    ? logger.create(transferMethod)
                    : Handler.DEFAULT;
        } catch (Exception ex) {
            throw new FtpException(ex.getMessage(), ex);
        }
    }



	private class FtpUploadItem extends Thread {

		/**
		 * The original FTP object that this item was cloned from.
		 */
		private Ftp source;

		/**
		 * The FTP object used for the transfer thread.
		 */
		private Ftp client;

		private String remotePath;
		private Vector files;
		private String remoteDir;
		private boolean connected;
		private File currentFile;
		private File localDir;
		private boolean preserveTimestamps;
		private boolean cancelled;
		private boolean failed;
		private String errorMessage;
		private static final String[] texts;

		// Decodes the item's message table.
		static {
			String[] decoded = new String[2];
			int count = 0;
			String packed = "";
			int packedLength = "".length();
			char chunkLength = '\u0004';
			int position = -1;
			while (true) {
				position++;
				char[] chars = packed.substring(position, position + chunkLength).toCharArray();
				for (int index = 0; index < chars.length; index++) {
					int key;
					switch (index % 7) {
						case 0:
							key = 11;
							break;
						case 1:
							key = 24;
							break;
						case 2:
							key = 104;
							break;
						case 3:
							key = 124;
							break;
						case 4:
							key = 22;
							break;
						case 5:
							key = 7;
							break;
						default:
							key = 87;
							break;
					}
					chars[index] = (char) (chars[index] ^ (14 ^ key));
				}
				decoded[count++] = new String(chars).intern();
				if ((position += chunkLength) >= packedLength)
					break;
				chunkLength = packed.charAt(position);
			}
			texts = decoded;
		}

		private FtpUploadItem(Ftp source, String remotePath, Vector files, String remoteDir, File localDir, boolean preserveTimestamps) {
			this.source = null;
			this.client = null;
			this.remotePath = null;
			this.files = null;
			this.remoteDir = null;
			this.connected = true;
			this.currentFile = null;
			this.localDir = null;
			this.preserveTimestamps = false;
			this.cancelled = false;
			this.failed = false;
			this.errorMessage = null;
			this.source = source;
			this.remotePath = remotePath;
			this.files = files;
			this.remoteDir = remoteDir;
			this.localDir = localDir;
			this.preserveTimestamps = preserveTimestamps;
			client = new Ftp(source.getHostname(), source.getUsername(), source.getPassword());
			client.setTimezone(source.getTimeZone());
			client.setPreserveUploadTimestamp(source.getPreserveUploadTimestamp());
			client.setPreserveDownloadTimestamp(source.getPreserveDownloadTimestamp());
			client.setPassive(source.getPassive());
			client.setPort(source.getPort());
			client.setConnectBeforeCommand(source.getConnectBeforeCommand());
			client.setBlockTransferSize(source.getBlockTransferSize());
			client.setCompression(source.getCompression());
			client.setDataPortRange(source.getDataPortStart(), source.getDataPortEnd());
			client.setErrorOnSizeCommand(source.getErrorOnSizeCommand());
			client.setFtpFileParser(source.getFtpFileParser());
			client.setLocalDir(source.getLocalDir());
			client.setLinger(source.getLinger());
			try {
				client.setNATAddress(source.getNATAddress());
			} catch (Exception exception) {
			}
			client.setPortAddress(source.getPortAddress());
			client.setProxyAuthentication(source.implementation.getProxyUsername(), source.implementation.getProxyPassword());
			client.setProxyHost(source.implementation.getProxyHostname(), source.implementation.getProxyPort());
			client.setProxyType(source.implementation.getProxyType());
			client.setTimeout(source.getTimeout());
			client.setUseEPRT(source.getUseEPRT());
			client.setUseEPSV(source.getUseEPSV());
			client.implementation.setListeners(source.implementation.getListeners());
		}

		/**
		 * Indicates whether or not this upload item is still connected.
		 *
		 * @return true if connected; otherwise, false.
		 */
		public boolean getConnected() {
			return connected;
		}

		/**
		 * Interrupts the underlying item transfer.
		 */
		public void interruptTransfer() {
			try {
				client.interrupt();
			} catch (Exception exception) {
			}
		}

		/**
		 * Cancels the item transfer.
		 */
		public void cancelTransfer() {
			try {
				cancelled = true;
				client.interrupt();
			} catch (Exception exception) {
			}
		}

		/**
		 * Indicates whether or not the thread had an error.
		 *
		 * @return true if the thread exited with an error; otherwise, false.
		 */
		public boolean error() {
			return failed;
		}

		/**
		 * Gets the error message of the transfer if an error occurred.
		 *
		 * @return String containing the error message of an error if <code>error</code> is true; otherwise it is null.
		 */
		public String getErrorMessage() {
			return errorMessage;
		}

		@Override
		public void run() {
			try {
				client.connect();
				connected = true;
				int mode = client.getMode();
				if (mode == 1)
					client.setAscii();
				else if (mode == 2)
					client.setBinary();
				else if (mode == 0)
					client.setAuto(true);
				Enumeration enumeration = files.elements();
				while (enumeration.hasMoreElements()) {
					if (cancelled) {
						break;
					}
					client.reset();
					client.setDir(remoteDir);
					String filename = (String) enumeration.nextElement();
					currentFile = new File(filename);
					String remainder = FileDeleter.relativePath(localDir, currentFile);
					if (remainder != null && !remainder.equals(""))
						client.makeDirTree(remainder);
					if (currentFile.isFile()) {
						try {
							client.upload(remotePath, currentFile);
							long currentFileSize = currentFile.length();
							if (currentFileSize > 0L && preserveTimestamps && source.isFeatureSupported(texts[0])) {
								String remoteDirectory = client.getDir();
								boolean trailingSlash;
								if (!remoteDirectory.endsWith("") && !remoteDirectory.endsWith(""))
									trailingSlash = client.checksum(currentFile, remoteDirectory + "" + currentFile.getName());
								else
									trailingSlash = client.checksum(currentFile, remoteDirectory + currentFile.getName());
								if (!trailingSlash)
									throw new FtpException(texts[1]);
							}
						} catch (FtpException exception) {
							// An interrupted transfer moves on to the next file without reporting
							if (client.interrupted())
								continue;
							failed = true;
							errorMessage = exception.getMessage();
							for (Iterator iterator = implementation.getListeners().iterator(); iterator.hasNext();) {
								FtpListener ftpListener = (FtpListener) iterator.next();
								if (ftpListener instanceof FtpErrorListener)
									((FtpErrorListener) ftpListener)
											.error(new FtpErrorEvent(this, currentFile.getName(), client.getDir(), currentFile.getPath(), 0));
							}
							exception.printStackTrace();
						}
					}
				}
			} catch (Exception exception) {
			} finally {
				client.disconnect();
				connected = false;
			}
		}

	}


    private class FtpDownloadItem extends Thread {
        private Ftp source = null;
        private Ftp transferClient = null;
        private Vector files = null;
        private boolean overwrite = false;
        private String remoteDir = null;
        private File localDir = null;
        private boolean connected = true;
        private boolean cancelled = false;
        private boolean failed = false;
        private String errorMessage = null;
        private static final String[] messages;

        static {
            String[] decoded = new String[2];
            int count = 0;
            String encoded = "";
            int encodedLength = "".length();
            char partLength = '\u0004';
            int offset = -1;
            decode:
            while (true) {
                offset++;
                char[] chars = encoded.substring(offset, offset + partLength).toCharArray();
                int charCount = chars.length;
                int pos = 0;
                while (true) {
                    if (charCount <= pos) {
                        decoded[count++] = new String(chars).intern();
                        if ((offset += partLength) < encodedLength) {
                            partLength = encoded.charAt(offset);
                            break;
                        }
                        messages = decoded;
                        break decode;
                    }
                    int mask;
                    switch (pos % 7) {
                        case 0:
                            mask = 9;
                            break;
                        case 1:
                            mask = 77;
                            break;
                        case 2:
                            mask = 114;
                            break;
                        case 3:
                            mask = 26;
                            break;
                        case 4:
                            mask = 81;
                            break;
                        case 5:
                            mask = 110;
                            break;
                        default:
                            mask = 60;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ (83 ^ mask));
                    pos++;
                }
            }
        }

        private FtpDownloadItem(Ftp source, Vector files, boolean overwrite, String remoteDir, File localDir) {
            this.source = source;
            this.files = files;
            this.overwrite = overwrite;
            this.remoteDir = remoteDir;
            this.localDir = localDir;
            this.transferClient = new Ftp(source.getHostname(), source.getUsername(), source.getPassword());
            this.transferClient.setTimezone(source.getTimeZone());
            this.transferClient.setPreserveDownloadTimestamp(source.getPreserveDownloadTimestamp());
            this.transferClient.setPreserveUploadTimestamp(source.getPreserveUploadTimestamp());
            this.transferClient.setPassive(source.getPassive());
            this.transferClient.setPort(source.getPort());
            this.transferClient.setConnectBeforeCommand(source.getConnectBeforeCommand());
            this.transferClient.setBlockTransferSize(source.getBlockTransferSize());
            this.transferClient.setCompression(source.getCompression());
            this.transferClient.setDataPortRange(source.getDataPortStart(), source.getDataPortEnd());
            this.transferClient.setErrorOnSizeCommand(source.getErrorOnSizeCommand());
            this.transferClient.setFtpFileParser(source.getFtpFileParser());
            this.transferClient.setLocalDir(source.getLocalDir());
            this.transferClient.setLinger(source.getLinger());
            this.transferClient.setDebug(source.getDebug());
            this.transferClient.setDebugStream(source.getDebugStream());

            try {
                this.transferClient.setNATAddress(source.getNATAddress());
            } catch (Exception e) {
            }

            this.transferClient.setPortAddress(source.getPortAddress());
            this.transferClient.setProxyAuthentication(source.implementation.getProxyUsername(), source.implementation.getProxyPassword());
            this.transferClient.setProxyHost(source.implementation.getProxyHostname(), source.implementation.getProxyPort());
            this.transferClient.setProxyType(source.implementation.getProxyType());
            this.transferClient.setTimeout(source.getTimeout());
            this.transferClient.setUseEPRT(source.getUseEPRT());
            this.transferClient.setUseEPSV(source.getUseEPSV());
            this.transferClient.implementation.setListeners(source.implementation.getListeners());
        }

        public boolean getConnected() {
            return this.connected;
        }

        public void interruptTransfer() {
            try {
                this.transferClient.interrupt();
            } catch (Exception e) {
            }

        }

        public void cancelTransfer() {
            try {
                this.cancelled = true;
                this.transferClient.interrupt();
            } catch (Exception e) {
            } finally {
                this.connected = false;
            }

        }

        public boolean error() {
            return this.failed;
        }

        public String getErrorMessage() {
            return this.errorMessage;
        }

        @Override
        public void run() {
            Enumeration iter;
            String compressedFilename;
            File currentFile;
            String relativePath;
            try {
                this.transferClient.connect();
                this.connected = true;
                int mode = this.transferClient.getMode();
                if (mode == 1) {
                    this.transferClient.setAscii();
                } else {
                    mode = this.transferClient.getMode();
                    if (mode == 2) {
                        this.transferClient.setBinary();
                    } else {
                        mode = this.transferClient.getMode();
                        if (mode == 0) {
                            this.transferClient.setAuto(true);
                        }
                    }
                }

                iter = this.files.elements();

                while (iter.hasMoreElements() && !this.cancelled) {
                    this.transferClient.reset();
                    this.transferClient.setDir(this.remoteDir);
                    this.transferClient.setLocalDir(this.localDir);
                    compressedFilename = (String) iter.nextElement();
                    currentFile = new File(compressedFilename);
                    relativePath = FileDeleter.getRelativePath(new File(this.remoteDir), currentFile);

                    if (relativePath != null && !relativePath.equals("")) {
                        this.transferClient.setDir(relativePath);
                        this.transferClient.setLocalDir(this.transferClient.makeLocalDir(relativePath));
                    }

                    try {
                        this.transferClient.download(currentFile.getName());
                        File localFile = new File(this.transferClient.getLocalDir() + "" + currentFile.getName());
                        if (localFile.length() > 0L && this.overwrite) {
                            if (this.source.isFeatureSupported(messages[0])) {
                                Ftp client = this.transferClient;
                                String remotePath = client.getDir();
                                if (!remotePath.endsWith("") && !remotePath.endsWith("")) {
                                    remotePath = remotePath + "";
                                }

                                boolean good = this.transferClient.checksum(localFile, remotePath + currentFile.getName());
                                if (!good) {
                                    throw new FtpException(messages[1]);
                                }
                            }
                        }
                    } catch (FtpException e) {
                        // an interrupted transfer moves on to the next file without reporting an error
                        if (this.transferClient.interrupted()) {
                            continue;
                        }

                        this.failed = true;
                        this.errorMessage = e.getMessage();
                        Iterator iter2 = Ftp.this.implementation.getListeners().iterator();

                        while (iter2.hasNext()) {
                            FtpListener listener = (FtpListener) iter2.next();
                            if (listener instanceof FtpErrorListener) {
                                ((FtpErrorListener) listener).error(new FtpErrorEvent(this, currentFile.getName(), this.remoteDir + "" + relativePath, this.localDir + File.separator + relativePath + File.separator + currentFile.getName(), 1));
                            }
                        }

                        e.printStackTrace();
                    }
                }

                this.transferClient.disconnect();
                this.connected = false;
            } catch (Exception e) {
                this.transferClient.disconnect();
                this.connected = false;
            } catch (Throwable e) {
                this.transferClient.disconnect();
                this.connected = false;
                throw e;
            }

        }

        private static FtpException passThrough(FtpException e) {
            return e;
        }
    }
}
