package com.elrorio.filetransfer;

import com.elrorio.Preconditions;
import com.elrorio.inet.ConnectionHandler;
import com.elrorio.inet.FtpListParser;
import com.elrorio.inet.InetCheckedException;
import com.elrorio.inet.ListingParser;
import com.elrorio.inet.RemoteFileInfo;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.ParseException;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * FTP client implementation of the FileTransfer interface.
 *
 */
public class FtpTransfer implements FileTransfer {
    private final ConnectionHandler client;
    private final Set<FileTransferListener> listeners;
    private boolean featureSupported;
    private boolean fastListing;
    private boolean recursiveListing;
    private boolean verifyChecksum;
    private final FtpEventForwarder eventRelay;

    /**
     * Constructs a new FTP client with the given host, port, credentials,
     * local folder, and listener subscribers
     */
    public FtpTransfer(String host, int port, String username, String password, File localFolder, Set<FileTransferListener> listeners) {
        client = new ConnectionHandler(host, username, password, port);
        this.listeners = new CopyOnWriteArraySet<>(listeners);
        fastListing = true;
        eventRelay = new FtpEventForwarder(this);
        client.setLocalFile(localFolder);
        client.addListener(eventRelay);
    }

    /**
     * Constructs a new FTP client with the given host, credentials, and local folder
     */
    public FtpTransfer(String host, String username, String password, File localFolder) {
        this(host, 21, username, password, localFolder, Collections.emptySet());
    }

    /**
     * Constructs an FTP client with specified host, port, username, and password.
     */
    public FtpTransfer(String host, String username, String password, int port) {
        this(host, port, username, password, new File(""), Collections.emptySet());
    }

    /**
     * Creates an FTP client with specified host, port, username, and password.
     */
    public FtpTransfer(String host, String username, String password, Integer port) {
        this(host, username, password, port.intValue());
    }

    /**
     * Constructs an FTP client with specified host, username, and password.
     */
    public FtpTransfer(String host, String username, String password) {
        this(host, username, password, new File(""));
    }

    /**
     * Constructs a FTP client instance with empty host, username and password.
     */
    public FtpTransfer() {
        this("", "", "");
    }

    /**
     * Establish a connection to the FTP server using the current parameters.
     */
    @Override
    public FtpTransfer connect() throws FileTransferException {
        ConnectionHandler c = client;
        try {
            c.connect();
            try {
                featureSupported = c.isFeatureSupported(messages[2]);
            } catch (InetCheckedException ex) {
                featureSupported = false;
            }
            return this;
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    /**
     * Enables or disables passive mode on the connection.
     */
    public void setPassiveMode(boolean passiveMode) throws FileTransferException {
        try {
            client.setPassiveMode(passiveMode);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    /**
     * Resets the Transfer mechanism
     */
    public void resetTransfer() throws FileTransferException {
        try {
            client.resetTransfer();
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public FileTransfer setAsciiMode(boolean asciiMode) {
        client.setAsciiMode(asciiMode);
        return this;
    }

    @Override
    public FileTransfer setPassive(boolean passiveMode) {
        client.setPassive(passiveMode);
        return this;
    }

    @Override
    public boolean isVerifyChecksum() {
        return verifyChecksum;
    }

    /**
     * Sets the verifyChecksum flag. If enabled, transfers are verified afterwards by comparing the local and remote checksums.
     */
    @Override
    public FileTransfer setVerifyChecksum(boolean verifyChecksum) {
        this.verifyChecksum = verifyChecksum;
        return this;
    }

    @Override
    public FileTransfer setTimeZone(TimeZone timeZone) {
        client.setTimeZone(timeZone);
        return this;
    }

    public void setCharset(String charsetName) throws FileTransferException {
        try {
            client.setCharset(charsetName);
        } catch (Exception ex) {
            throw FileTransferException.wrap(ex);
        }
    }

    public void login(String user, String pass) throws FileTransferException {
        try {
            client.login(user, pass);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void removeEmptyDir(String dir) throws FileTransferException {
        try {
            client.removeEmptyDir(dir);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void deleteDir(String dirName, boolean recursive) throws FileTransferException {
        try {
            client.deleteDir(dirName, recursive);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public boolean exists(String fileName)  throws FileTransferException {
        try {
            getFilesize(fileName);
            return true;
        } catch (Exception e1) {
            try {
                getFileTimestamp(fileName);
                return true;
            } catch (Exception e2) {
                return isDirectory(fileName);
            }
        }
    }

    @Override
    public void deleteFile(String filename) throws FileTransferException {
        try {
            client.deleteFile(filename);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void disconnect() throws FileTransferException {
        try {
            client.disconnect();
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void close() {
        try {
            disconnect();
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void downloadToStream(OutputStream os, String filename) throws FileTransferException {
        try {
            client.downloadToStream(os, filename);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    /**
     * Downloads and returns the requested file.
     */
    @Override
    public File fetchFile(String filename) throws FileTransferException {
        ConnectionHandler c = client;
        try {
            File file = c.fetchFile(filename);
            verifyChecksum(file, filename);
            eventRelay.flushDownload();
            return file;
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    /**
     * Downloads the specified file and saves it to the local path with a specified name.
     */
    @Override
    public File download(String filename, String localFilename) throws FileTransferException {
        ConnectionHandler c = client;
        try {
            File file = c.download(filename, localFilename);
            verifyChecksum(file, localFilename);
            eventRelay.flushDownload();
            return file;
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    /**
     * Change to the specified directory.
     */
    @Override
    public void changeDir(String dirName) throws FileTransferException {
        try {
            client.changeDir(dirName);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void downloadDirTree(String remoteDir, int depth, boolean overwrite) throws FileTransferException {
        try {
            client.downloadDirTree(remoteDir, depth, overwrite);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }


    @Override
    public boolean isBinaryMode() {
        return client.isBinaryMode();
    }

    @Override
    public PrintStream getLogStream() {
        return client.getLogStream();
    }

    @Override
    public String getDir() throws FileTransferException {
        try {
            return client.getDir();
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    private Vector toFileEntries(Enumeration src) throws FileTransferException {
        boolean repeat = FileTransferEvent.continueIteration();
        Vector result = new Vector<>();
        try {
            do {
                if (!src.hasMoreElements()) {
                    return result;
                }
                RemoteFileInfo info = (RemoteFileInfo) src.nextElement();
                RemoteFile file = new RemoteFile();
                file.setFilename(info.getFilename());
                file.setDirectory(info.isDirectory());
                file.setLink(info.isLink());
                file.setFilesize(info.getFilesize());
                file.setPermission(info.getPermission());
                file.setDate(client.getListingParser().parseDate(info));
                result.addElement(file);
            } while (repeat);
        } catch (ParseException e) {
            throw FileTransferException.wrap(e);
        }
        return result;
    }

    /**
     * Tells whether this class is using fast listing.
     */
    public boolean isFastListing() {
        return fastListing;
    }

    /**
     * Sets whether this class is using fast listing.
     */
    public FtpTransfer setFastListing(boolean newMode) {
        fastListing = newMode;
        return this;
    }

    /**
     * Requests a listing of the current working directory.
     */
    @Override
    public Enumeration<RemoteFile> listDir() throws FileTransferException {
        ConnectionHandler c = client;
        try {
            Enumeration<?> listing;
            ListingParser oldParser = null;
            if (!featureSupported || !fastListing) {
                if (recursiveListing) {
                    listing = c.listDirRecursive(messages[0]);
                } else {
                    listing = c.listDir();
                }
            } else {
                listing = c.listDirRaw("");
                oldParser = c.getListingParser();
                c.setListingParser(new FtpListParser());
            }
            Vector result = toFileEntries(listing);
            if (oldParser != null) {
                c.setListingParser(oldParser);
            }
            return result.elements();
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    /**
     * Returns a filtered directory listing.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Enumeration<RemoteFile> getDirListing(String filter) throws FileTransferException {
        ConnectionHandler c = client;
        try {
            Enumeration<?> listing;
            ListingParser oldParser = null;
            if (featureSupported) {
                listing = c.getDirListingRaw("", filter);
                oldParser = c.getListingParser();
                c.setListingParser(new FtpListParser());
            } else {
                listing = c.getDirListing(filter);
            }
            Vector result = toFileEntries(listing);
            if (oldParser != null) {
                c.setListingParser(oldParser);
            }
            return result.elements();
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public String getSystemType() throws FileTransferException {
        try {
            return client.getSystemType();
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public String sendCommand(String command) throws FileTransferException {
        try {
            return client.sendCommand(command);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }


    @Override
    public boolean isDirectory(String dirName) throws FileTransferException {
        String oldDir = getDir();
        boolean result;
        try {
            setDir(dirName);
            result = true;
        } catch (Exception e) {
            result = false;
        } finally {
            try {
                setDir(oldDir);
            } catch (Exception e) {
                // ignore
            }
        }
        return result;
    }

    @Override
    public long getFilesize(String filename) throws FileTransferException {
        try {
            return client.getFilesize(filename);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public Date getFileTimestamp(String filename) throws FileTransferException {
        try {
            return client.getFileTimestamp(filename);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public FileTransfer setFileTimestamp(String path, Date date) throws FileTransferException {
        try {
            client.setFileTimestamp(path, date);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
        return this;
    }

    @Override
    public FileTransfer applyTimestamp(String path, Date value) throws FileTransferException {
        try {
            client.applyTimestamp(path, value);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
        return this;
    }

    @Override
    public boolean sameChecksum(File localFile, String remoteFileNameOnServer) throws FileTransferException {
        try {
            return client.sameChecksum(localFile, remoteFileNameOnServer);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    /**
     * Returns the host to which this object is trying to connect.
     */
    @Override
    public String getHost() {
        return client.getHost();
    }

    /**
     * Returns the local directory.
     */
    @Override
    public File getLocalDir() {
        return client.getLocalDir();
    }

    @Override
    public Enumeration getTargetDirs() {
        return client.getTargetDirs();
    }

    @Override
    public int getRetryCount() {
        return client.getRetryCount();
    }

    @Override
    public Enumeration getQueue() throws FileTransferException {
        try {
            return client.getQueue();
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public Enumeration listNames(String path) throws FileTransferException {
        try {
            return client.listNames(path);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public boolean isResume() {
        return client.isResume();
    }

    @Override
    public String getPassword() {
        return client.getPassword();
    }

    @Override
    public int getPort() {
        return client.getPort();
    }


    @Override
    public long getTimeout() {
        return client.getTimeout();
    }

    @Override
    public String getUser() {
        return client.getUser();
    }

    @Override
    public void interrupt() {
        client.interrupt();
    }

    @Override
    public boolean isAborted() {
        return client.isAborted();
    }

    @Override
    public boolean isConnected() {
        return client.isConnected();
    }

    /**
     * Creates a new remote directory with the given name.
     */
    @Override
    public void makeDir(String dirName) throws FileTransferException {
        try {
            client.makeDir(dirName);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void makeDirRecursive(String dirName) throws FileTransferException {
        try {
            client.makeDirRecursive(dirName);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void enterDir(String dirName) throws FileTransferException {
        try {
            client.enterDir(dirName);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public File getLocalFile(String filename) {
        return client.getLocalFile(filename);
    }

    @Override
    public void restoreListing(Enumeration listing) throws FileTransferException {
        try {
            client.restoreListing(listing);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void transferFile(String fileName) throws FileTransferException {
        try {
            client.transferFile(fileName);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void restoreQueue(Enumeration items) throws FileTransferException {
        try {
            client.restoreQueue(items);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void transferFiles(String filename) throws FileTransferException {
        try {
            client.transferFiles(filename);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void renameFile(String oldFileName, String newFileName) throws FileTransferException {
        try {
            client.renameFile(oldFileName, newFileName);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }


    @Override
    public void clearTransfers() {
        client.clearTransfers();
    }

    @Override
    public void downloadFromOffset(String filename, long position) throws FileTransferException {
        try {
            ConnectionHandler c = client;
            File file = c.downloadFromOffset(filename, position);
            verifyChecksum(file, filename);
            eventRelay.flushDownload();
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void resumeDownload(String filename, String localFilename, long position) throws FileTransferException {
        try {
            ConnectionHandler c = client;
            File file = c.resumeDownload(filename, localFilename, position);
            verifyChecksum(file, localFilename);
            eventRelay.flushDownload();
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void uploadFrom(File localFile, long offset) throws FileTransferException {
        try {
            client.uploadFrom(localFile, offset);
            verifyChecksum(localFile, localFile.getName());
            eventRelay.flushUpload();
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void uploadFromOffset(String filename, long position) throws FileTransferException {
        try {
            client.uploadFromOffset(filename, position);
            verifyChecksum(new File(getLocalDir(), filename), filename);
            eventRelay.flushUpload();
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    /**
     * Resets client settings; failures are ignored.
     */
    @Override
    public FileTransfer resetFlags() {
        try {
            client.resetFlags();
        } catch (InetCheckedException e) {
            // ignore
        }
        return this;
    }

    @Override
    public FileTransfer setCompressed(boolean compressed) {
        client.setCompressed(compressed);
        return this;
    }

    @Override
    public FileTransfer resetDefaults() {
        try {
            client.resetDefaults();
        } catch (InetCheckedException e) {
            // ignore
        }
        return this;
    }

    @Override
    public FileTransfer setAutoDetect(boolean autoDetect) {
        client.setAutoDetect(autoDetect);
        return this;
    }

    @Override
    public FileTransfer setLogStream(PrintStream logStream) {
        client.setLogStream(logStream);
        return this;
    }

    @Override
    public FileTransfer setDir(String dir) throws FileTransferException {
        try {
            client.setDir(dir);
            return this;
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    /**
     * Sets the current working directory to the parent directory.
     */
    @Override
    public FileTransfer setDirUp() throws FileTransferException {
        try {
            client.setDirUp();
            return this;
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public FileTransfer setLocalDir(String localDirectory) {
        client.setLocalDir(localDirectory);
        return this;
    }

    public boolean isSecure() {
        return client.isSecure();
    }

    public FtpTransfer setSecureMode(boolean secure) {
        client.setSecureMode(secure);
        return this;
    }

    @Override
    public FileTransfer setLocalFile(File localFile) {
        client.setLocalFile(localFile);
        return this;
    }

    public FtpTransfer setKeepAlive(boolean keepAlive) {
        client.setKeepAlive(keepAlive);
        return this;
    }

    public boolean isAuthenticated() {
        return client.isAuthenticated();
    }

    public FtpTransfer setSystemType(String systemType) throws FileTransferException {
        try {
            client.setSystemType(systemType);
            return this;
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public FileTransfer setBuffered(boolean buffered) {
        client.setBuffered(buffered);
        return this;
    }

    @Override
    public FileTransfer setTargetDir(String dirName) {
        client.setTargetDir(dirName);
        return this;
    }

    @Override
    public FileTransfer setAccount(String account, String password) {
        client.setAccount(account, password);
        return this;
    }

    @Override
    public FileTransfer setProxy(String host, int port) {
        client.setProxy(host, port);
        return this;
    }

    @Override
    public FileTransfer setCharsetName(String charsetName) {
        client.setCharsetName(charsetName);
        return this;
    }

    @Override
    public void reset() {
        client.reset();
    }

    @Override
    public FileTransfer setBufferSize(long bufferSize) {
        client.setBufferSize((int) bufferSize);
        return this;
    }

    @Override
    public FileTransfer setDirMask(String dirMask) {
        client.setDirMask(dirMask);
        return this;
    }

    public FtpTransfer setResumeEnabled(boolean enabled) {
        client.setResumeEnabled(enabled);
        return this;
    }

    public FtpTransfer setBinaryTransfer(boolean binary) {
        client.setBinaryTransfer(binary);
        return this;
    }

    public FtpTransfer setPreserveTimestamps(boolean preserveTimestamps) {
        client.setPreserveTimestamps(preserveTimestamps);
        return this;
    }

    public void setRecursiveListing(boolean recursiveListing) {
        this.recursiveListing = recursiveListing;
    }

    public boolean isVerbose() {
        return client.isVerbose();
    }

    @Override
    public FileTransfer setProxyCredentials(String value) {
        client.setProxyCredentials(value);
        return this;
    }

    public FtpTransfer setStrictCertificate(boolean sslCertRequired) {
        client.setStrictCertificate(sslCertRequired);
        return this;
    }

    @Override
    public String getLastReply() {
        return client.getLastReply();
    }

    public String resolveRemotePath(String filename) throws InetCheckedException {
        return client.resolveRemotePath(filename);
    }

    public String computeChecksum(File file) throws InetCheckedException {
        return client.computeChecksum(file);
    }

    @Override
    public void uploadBytes(byte[] bytes, String filename) throws FileTransferException {
        try {
            client.uploadBytes(bytes, filename);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }
    @Override
    public void uploadBytesMode(byte[] bytes, String filename, boolean append) throws FileTransferException {
        try {
            client.uploadBytesMode(bytes, filename, append);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void resumeDownload(OutputStream os, String filename, long position) throws FileTransferException {
    }

    @Override
    public void uploadStream(InputStream inputStream, long size, String filename, boolean append) throws FileTransferException {
    }

    @Override
    public void resumeUpload(InputStream is, long contentLength, String filename, long position) throws FileTransferException {
    }

    @Override
    public void uploadWithRetry(File file) throws FileTransferException {
        ConnectionHandler c = client;
        String targetDir = null;
        try {
            targetDir = c.getDir();
            c.uploadWithRetry(file);
        } catch (InetCheckedException e) {
            if (!c.isAborted()) {
                dispatchEvent(new FileTransferFileEvent(this, file.getName(), targetDir, file.getPath(), 0));
            }
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void uploadFile(File file, boolean fromBeginning) throws FileTransferException {
        try {
            client.uploadFile(file, fromBeginning);
            verifyChecksum(file, file.getName());
            eventRelay.flushUpload();
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void downloadToFile(String filename, File localFile) throws FileTransferException {
        ConnectionHandler c = client;
        String targetDir = null;
        try {
            targetDir = c.getDir();
            c.downloadToFile(filename, localFile);
        } catch (InetCheckedException e) {
            if (!c.isAborted()) {
                dispatchEvent(new FileTransferFileEvent(this, localFile.getName(), targetDir, localFile.getPath(), 0));
            }
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void uploadAs(File localFile, String remoteFilename) throws FileTransferException {
        try {
            client.uploadAs(localFile, remoteFilename);
            verifyChecksum(localFile, remoteFilename);
            eventRelay.flushUpload();
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void upload(File file, String remoteFileName, boolean ascii) throws FileTransferException {
        try {
            client.upload(file, remoteFileName, ascii);
            verifyChecksum(file, remoteFileName);
            eventRelay.flushUpload();
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void uploadChecked(String remoteFileName) throws FileTransferException {
        try {
            client.uploadChecked(remoteFileName);
            verifyChecksum(new File(getLocalDir(), remoteFileName), remoteFileName);
            eventRelay.flushUpload();
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void createRemoteFile(String remoteFileName, boolean fromBeginning) throws FileTransferException {
        try {
            client.createRemoteFile(remoteFileName, fromBeginning);
            verifyChecksum(new File(getLocalDir(), remoteFileName), remoteFileName);
            eventRelay.flushUpload();
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void uploadRenamed(String remoteFileName, String newFileName) throws FileTransferException {
        try {
            client.uploadRenamed(remoteFileName, newFileName);
            verifyChecksum(new File(getLocalDir(), remoteFileName), newFileName);
            eventRelay.flushUpload();
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void uploadNamed(String remoteFileName, String localFileName, boolean fromBeginning) throws FileTransferException {
        try {
            client.uploadNamed(remoteFileName, localFileName, fromBeginning);
            verifyChecksum(new File(getLocalDir(), remoteFileName), localFileName);
            eventRelay.flushUpload();
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public String getFileSignature(String remoteFile) throws FileTransferException {
        try {
            return client.getFileSignature(remoteFile);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public String uploadUnique(File file) throws FileTransferException {
        try {
            return client.uploadUnique(file);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public String uploadUnique(InputStream inputStream, String nominalFileName) throws FileTransferException {
        try {
            return client.uploadUnique(inputStream, nominalFileName);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void appendFile(File file) throws FileTransferException {
        try {
            client.appendFile(file);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void uploadAppendAs(File file, String remoteFileName) throws FileTransferException {
        try {
            client.uploadAppendAs(file, remoteFileName);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void uploadMultipart(File file, int segments, boolean resumeAppend, String remoteFileName) throws FileTransferException {
        uploadSegmented(file, segments, 0, resumeAppend, remoteFileName);
    }

    public void uploadSegmented(File file, int segments, int segmentLength, boolean resumeAppend, String remoteFileName) throws FileTransferException {
        try {
            client.uploadSegmented(file, segments, segmentLength, resumeAppend, remoteFileName);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    /**
     * Add the specified listener to the collection of event recipients.
     */
    @Override
    public void addTransferListener(FileTransferListener listener) {
        Preconditions.requireNonNull(listener);
        listeners.add(listener);
    }

    @Override
    public void removeTransferListener(FileTransferListener listener) {
        listeners.remove(listener);
    }

    @Override
    public InputStream openDownloadStream(String filename, long offset) throws FileTransferException {
        try {
            return client.openDownloadStream(filename, offset);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public Object getImplementation() {
        return client;
    }

    @Override
    public OutputStream openUploadStream(String filename, long offset) throws FileTransferException {
        try {
            return client.openUploadStream(filename, offset, false);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public FileTransfer copy() {
        FtpTransfer copy = new FtpTransfer(client.getHost(), client.getPort(), client.getUser(), client.getPassword(), client.getLocalDir(), listeners);
        copy.setLogStream(getLogStream());
        copy.setAutoDetect(isBinaryMode());

        return copy;
    }

    @Override
    public FileTransfer setConnectTimeout(int connectTimeout) {
        client.setConnectTimeout(connectTimeout);
        return this;
    }

    @Override
    public int getDownloadThreads() {
        return client.getDownloadThreads();
    }

    public FtpTransfer setRetryOnFailure(boolean retryOnFailure) {
        client.setRetryOnFailure(retryOnFailure);
        return this;
    }

    @Override
    public FileTransfer setTimeout(int milliseconds) {
        client.setTimeout(milliseconds);
        return this;
    }


    public boolean isFeatureSupported(String feature) throws FileTransferException {
        try {
            return client.isFeatureSupported(feature);
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    public void compareChecksum(File file, String remoteFilename) throws FileTransferException {
        try {
            client.sameChecksum(file, remoteFilename);
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }


    @Override
    public void abortDownloadThreads() {
        client.abortDownloadThreads();
    }

    @Override
    public void abortDownloadThread(String canonicalPath) {
        client.abortDownloadThread(canonicalPath);
    }

    @Override
    public void abortUploadThread(String canonicalPath) {
        client.abortUploadThread(canonicalPath);
    }

    @Override
    public void abortUploadThreads() {
        client.abortUploadThreads();
    }

    @Override
    public void downloadDir(
            String remoteDir,
            int depth,
            boolean overwrite,
            int threads) throws FileTransferException {

        try {
            client.downloadDir(remoteDir, depth, overwrite, threads);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public Vector<RemoteFile> listDirVector(String filter) throws FileTransferException {
        return new Vector<RemoteFile>(new DirectoryLister(filter).applyTo(this).getFiles());
    }


    @Override
    public int getListingCount(String dir) {
        return client.getListingCount(dir);
    }

    @Override
    public long getDirSize(String dir) {
        return client.getDirSize(dir);
    }

    @Override
    public void uploadDir(
            File localDir,
            int depth,
            boolean overwrite,
            String remoteDir,
            int threads) throws FileTransferException {
        try {
            client.uploadDir(localDir, depth, overwrite, remoteDir, threads);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    /**
     * Resumes an upload at the specified offset.
     */
    @Override
    public void resumeUpload(File file, String remoteFileName, long offset) throws FileTransferException {
        try {
            client.resumeUpload(file, remoteFileName, offset);
            verifyChecksum(file, remoteFileName);
            eventRelay.flushUpload();
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    protected void fireEvent(FileTransferEvent event) {
        boolean e = FileTransferEvent.stopAfterFirst();
        for (FileTransferListener listener : listeners) {
            event.accept(listener);
            if (e) break;
        }
    }

    protected void dispatchEvent(FileTransferFileEvent evt) {
        boolean e = FileTransferEvent.continueIteration();
        for (FileTransferListener listener : listeners) {
            if (listener instanceof FileEventListener) {
                ((FileEventListener) listener).onFileEvent(evt);
            }
            if (!e) break;
        }
    }

    private static final String[] messages;

    static {
        // the packed table holds length-prefixed chunks, each decoded with the same key
        String[] decoded = new String[3];
        int index = 0;
        String packed = "";
        int length = packed.length();
        char chunkLength = '\u0002';
        int offset = -1;
        while (true) {
            offset++;
            decoded[index++] = decode(83, toChars(packed.substring(offset, offset + chunkLength)));
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        messages = decoded;
    }

    private static char[] toChars(String chunk) {
        char[] chars = chunk.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3c;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
            case 0: mask = 0x28; break;
            case 1: mask = 0x2f; break;
            case 2: mask = 0x4e; break;
            case 3: mask = 0x56; break;
            case 4: mask = 0x22; break;
            case 5: mask = 0x1c; break;
            default: mask = 0x3c; break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    protected void verifyChecksum(File file, String remoteFilename) throws Exception {
        if (!verifyChecksum)
            return;
        try {
            if (!sameChecksum(file, remoteFilename)) {
                throw new Exception(String.format(messages[1], file, remoteFilename));
            }
        } catch (FileTransferException e) {
            // a failed checksum query is ignored
        }
    }
}
