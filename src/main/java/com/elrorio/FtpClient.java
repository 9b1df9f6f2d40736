/*
 * Declares what a remote file-transfer client offers. This covers connecting and logging in,
 * moving through and listing remote directories, creating, renaming, moving and deleting files,
 * uploads and downloads that can start at an offset, and per-file data such as size, dates and
 * checksums. Most remote operations declare WrappedException, while plain setters and status
 * queries do not. Listings come back as raw Enumerations. Listeners are EventVisitor instances, so
 * events reach callers through the visitor's handle overloads.
 */
package com.elrorio;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.Enumeration;

public interface FtpClient {
    /**
     * Type codes for the file, directory and link kinds of entry.
     */
    int TYPE_FILE = 0;

    int TYPE_DIRECTORY = 1;

    int TYPE_LINK = 2;

    /**
     * The names of the current and parent directory entries.
     */
    String CURRENT_DIR = ".";

    String PARENT_DIR = "..";

    void disconnect() throws WrappedException;

    void changeDirectory(String path) throws WrappedException;

    void makeDirectories(String path, boolean ignoreExisting) throws WrappedException;

    void removeFile(String path) throws WrappedException;

    void cancelTransfer() throws WrappedException;

    void retrieveToStream(OutputStream stream, String path) throws WrappedException;

    File getLocalFile(String name) throws WrappedException;

    File resolveFile(String directory, String name) throws WrappedException;

    public void deleteDirectory(String path) throws WrappedException;

    public void setPermissions(String path, int permissions, boolean recurse) throws WrappedException;

    public boolean isConnected();

    /**
     * Returns the stream that setLog assigns.
     */
    public PrintStream getLogStream();

    String getCurrentDirectory() throws WrappedException;

    public Enumeration listRoots() throws WrappedException;

    /**
     * Lists the given directory, while listFiles takes no path and listFilesIn takes a directory
     * argument.
     */
    public Enumeration listDirectory(String directoryPath) throws WrappedException;

    String getHomeDirectory() throws WrappedException;

    public String readLink(String path) throws WrappedException;

    public long getFileSize(String path) throws WrappedException;

    public Date getModifiedDate(String path) throws WrappedException;

    public void setModifiedDate(String path, Date date) throws WrappedException;

    public String getSystemType();

    public File getLocalDirectory();

    public Enumeration getQueue();

    public int getStatusCode();

    Enumeration listFiles() throws WrappedException;

    public Enumeration listFilesIn(String directory) throws WrappedException;

    public boolean isBinaryMode();

    public String getLastResponse();

    public int getPort();

    public int getTimeout();

    public String getHost();

    public void setLocalDirectory(String directoryPath);

    public String getUser();

    public void reconnect();

    public boolean isSecure();

    public boolean isLoggedIn();

    void createDirectory(String path) throws WrappedException;

    void removeDirectory(String path) throws WrappedException;

    File toLocalFile(String filePath);

    void changeGroup(String group) throws WrappedException;

    void downloadAll(Enumeration directory) throws WrappedException;

    void touchFile(String fileName) throws WrappedException;

    void deleteAll(Enumeration fileList) throws WrappedException;

    void createFile(String fileName) throws WrappedException;

    void renameFile(String source, String target) throws WrappedException;

    void flush();

    void truncateFile(String remoteFile, long pos) throws WrappedException;

    /**
     * Each resume method takes a byte offset at which the transfer continues.
     */
    void resumeUpload(String fileName, String localDirectory, long offset) throws WrappedException;

    void resumeDownload(File localFile, long offset) throws WrappedException;

    void setFilePosition(String fileName, long position) throws WrappedException;

    public void noop() throws WrappedException;

    void setPassive(boolean passive) throws WrappedException;

    void login() throws WrappedException;

    public void setSecureMode(boolean secure);

    public void setLog(PrintStream out);

    public void sendCommand(String command) throws WrappedException;

    void logout() throws WrappedException;

    /**
     * Opens a stream on a remote file starting at the given offset; openWriteStream pairs with it
     * and adds an append flag.
     */
    InputStream openReadStream(String fileName, long offset) throws WrappedException;

    void setCharset(String charsetName);

    /**
     * This overload declares no checked exception, unlike the uploadFile overload that also takes
     * removeSource.
     */
    void uploadFile(File source);

    public void setBinaryMode(boolean binary);

    void setServerType(String type);

    public void setPort(int port);

    public void setTimeout(int timeout);

    OutputStream openWriteStream(String fileName, long offset, boolean append) throws WrappedException;

    public void setPassword(String pass);

    void writeBytes(byte[] content, String fileName) throws WrappedException;

    /**
     * Adds a binary flag to the two-argument writeBytes.
     */
    void writeBytes(byte[] content, String fileName, boolean binary) throws WrappedException;

    void deleteLocalFile(File file) throws WrappedException;

    void uploadFile(File source, boolean removeSource) throws WrappedException;

    void downloadFile(String sourceFile, File destination) throws WrappedException;

    void uploadTo(File source, String destination) throws WrappedException;

    void uploadTo(File source, String destination, boolean create) throws WrappedException;

    void deleteSymlink(String link) throws WrappedException;

    void setExecutable(String fileName, boolean bit) throws WrappedException;

    void copyFile(String sourceFile, String targetFile) throws WrappedException;

    void moveFile(String sourceFile, String targetFile, boolean overwriteExisting) throws WrappedException;

    public String computeChecksum(String path) throws WrappedException;

    String hashFile(File localFile) throws WrappedException;

    String readStreamText(InputStream stream, String encoding) throws WrappedException;

    public void removeLocalFile(File localFile) throws WrappedException;

    void moveLocalFile(File localFile, String remoteFile) throws WrappedException;

    void uploadWithOptions(File source, int depth, boolean mkdirs, String dateFormat) throws WrappedException;

    /**
     * Registers an EventVisitor; removeListener takes the same instance back off.
     */
    void addListener(EventVisitor listener);

    void setBufferSize(int bufferSize);

    int getBufferSize();

    void removeListener(EventVisitor listener);

    void setProxy(String host, int port);

    void setProxyCredentials(String username, String password);

    void setEncoding(String charsetName);

    void reset();

    Object getSession();
}
