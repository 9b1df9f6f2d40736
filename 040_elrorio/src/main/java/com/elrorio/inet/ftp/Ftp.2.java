package com.elrorio.inet.ftp;

import com.elrorio.util.FileEnumerator;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.logging.Logger;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * <code>Ftp</code> class provides a flexible and easy access to the FTP file
 * transfer protocol. It can be used to programmatically connect to a FTP site
 * and transfer files to and from a remote FTP server.
 */
public class Ftp implements AutoCloseable {


    private static final Logger logger;
	
	private File localDir;
    private FtpFileParser fileParser;
	private FtpImplementation implementation;
	private Vector items;
	private static final String[] messages;
	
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
	
}
