package com.elrorio.inet.ftp;

import com.elrorio.util.DirectoryEnumeration;
import com.elrorio.util.IoUtils;
import com.elrorio.util.filter.MatcherFactory;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public class Ftp implements AutoCloseable {
    private static final MatcherFactory logger;

    private File localDir;
    private FtpFileParser fileParser;

    private FtpImplementation implementation;
    private Vector entries;

    private static final String[] messages;

    public synchronized void setLocalDir(File localDir) {
        // Rejects paths that do not exist or are not directories; a null argument throws
        // NullPointerException.
        if (!localDir.exists() || !localDir.isDirectory())
            throw new IllegalArgumentException(messages[29] + localDir.toString());
        this.localDir = localDir;
    }

    public synchronized File getLocalDir() {
        // The local directory is resolved lazily, only when none has been set.
        if (localDir == null)
            resolveWorkingDir();
        return localDir;
    }

    /**
     * getLocalDirListing returns a list of the files
     * in the local directory
     */
    public synchronized Enumeration getLocalDirListing() {
        return new DirectoryEnumeration(getLocalDir().toString(), "*", false, true, false);
    }

    public Enumeration getMachineDirListing(String fileSpec) throws FtpException {
        return implementation.getMachineDirListing(fileSpec).elements();
    }

    public Enumeration getMachineDirListing(String fileSpec, String fileListingOption)
            throws FtpException {
        return implementation.getMachineDirListing(fileSpec, fileListingOption).elements();
    }

    public FtpFile getMachineFileListing(String fileSpec) throws FtpException {
        return implementation.getMachineFileListing(fileSpec);
    }

    public synchronized int getMode() {
        return implementation.getTransferMode();
    }

    /**
     * getNameListing returns a list of the remote file names
     * matching the given pattern
     */
    public synchronized Enumeration getNameListing(String dirPattern) throws FtpException {
        return implementation.getNameListing(dirPattern).elements();
    }

    /**
     * getNameListing returns a list of the files
     * in the remote server side's current working directory
     */
    public synchronized Enumeration getNameListing() throws FtpException {
        // An empty pattern lists the remote current working directory.
        return getNameListing("");
    }

    public synchronized OutputStream getOutputStream(String remoteFile, long offset, boolean binaryMode) throws FtpException {
        // The implementation takes binaryMode before offset, the reverse of this method's order.
        return implementation.getOutputStream(remoteFile, binaryMode, offset);
    }

    public synchronized void setCompression(boolean compress) {
        implementation.setCompression(compress);
    }

    public synchronized boolean getCompression() {
        return implementation.getCompression();
    }

    public void setNATAddress(String natAddress) throws FtpException {
        implementation.setNATAddress(natAddress);
    }

    public String getNATAddress() {
        return implementation.getNATAddress();
    }

    public synchronized void setPassive(boolean set) {
        implementation.setPassive(set);
    }

    public synchronized boolean getPassive() {
        return implementation.isPassive();
    }

    public synchronized void setPassword(String pass) {
        implementation.setPassword(pass);
    }

    public synchronized String getPassword() {
        return implementation.getPassword();
    }

    public synchronized void setPort(int ffport) {
        implementation.setPort(ffport);
    }

    public synchronized int getPort() {
        return implementation.getPort();
    }

    public void setPortAddress(String portAddress) {
        implementation.setPortAddress(portAddress);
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

    public synchronized void setSendBufferSize(int size) {
        implementation.setSendBufferSize(size);
    }

    public synchronized void setReceiveBufferSize(int size) {
        implementation.setReceiveBufferSize(size);
    }

    public synchronized void setTimeout(int millis) {
        implementation.setTimeout(millis);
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

    public void setTcpNoDelay(boolean tcpNoDelay) {
        implementation.setTcpNoDelay(tcpNoDelay);
    }

    public synchronized void setUsername(String user) {
        implementation.setUser(user);
    }

    public synchronized void setUseEPSV(boolean useEPSV) {
        implementation.setUseEPSV(useEPSV);
    }

    public synchronized boolean getUseEPRT() {
        return implementation.getUseEPRT();
    }

    public synchronized void setUseEPRT(boolean useEPRT) {
        implementation.setUseEPRT(useEPRT);
    }

    public synchronized boolean getUseEPSV() {
        return implementation.getUseEPSV();
    }

    public synchronized String getUsername() {
        return implementation.getUser();
    }

    public synchronized void setWireEncoding(String wireEncoding) {
        implementation.setWireEncoding(wireEncoding);
    }

    public synchronized String getWireEncoding() {
        return implementation.getWireEncoding();
    }

    public synchronized void addFtpListener(FtpListener listener) {
        implementation.addListener(listener);
    }

    public synchronized void changePassword(String oldPassword, String newPassword)
            throws FtpException {
        implementation.changePassword(oldPassword, newPassword);
    }

    public synchronized boolean checksum(File localFile, String expectedChecksum) throws FtpException {
        // try-with-resources closes the file stream; any failure, including a missing file, is
        // rethrown as FtpException.
        try (InputStream in = Files.newInputStream(localFile.toPath())) {
            return verifyChecksum(in, expectedChecksum);
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    /*
     checksum verifies memory array given expected checksum value
     */
    public synchronized boolean checksum(byte[] data, String expectedChecksum)
            throws FtpException {
        ByteArrayInputStream in = new ByteArrayInputStream(data);

        return verifyChecksum(in, expectedChecksum);
    }

    public synchronized Ftp connect() throws FtpException {
        implementation.connect();
        return this;
    }

    public synchronized Ftp connect(boolean authenticate)
            throws FtpException {
        implementation.connect(authenticate);
        return this;
    }

    public synchronized void deleteDir(String path, boolean recursive)
            throws FtpException {
        implementation.deleteDir(path, recursive);
    }

    public synchronized void deleteDir(String path) throws FtpException {
        deleteDir(path, false);
    }

    public synchronized void deleteFile(String fileName) throws FtpException {
        implementation.deleteFile(fileName);
    }

    public synchronized void disconnect() {
        implementation.disconnect();
    }

    @Override
    public void close() {
        // Not synchronized itself; synchronization happens in disconnect.
        disconnect();
    }

    public synchronized void download(OutputStream out, final String remoteFile) throws FtpException {
        // The target file is set only for the duration of this transfer and cleared in the finally
        // block even when the download fails.
        implementation.setTargetFile(remoteFile);
        try {
            // Offset 0 means the whole file is transferred from its start.
            implementation.download(out, remoteFile, 0L);
        } finally {
            implementation.setTargetFile(null);
        }
    }

    public synchronized File download(String localFile, String remoteFile) throws FtpException {
        // localFile is resolved against the local directory, which is resolved lazily on first
        // use.
        File local = new File(getLocalDir(), localFile);
        makeParentDirs(local);
        OutputStream out = openOutputStream(local);
        implementation.setTargetPath(local.getAbsolutePath());

        // Capture the remote working directory before the transfer so it can be restored if the
        // connection has dropped by the time the timestamp is fetched; falls back to "." when it
        // cannot be read.
        String relativePath = currentDir();
        try {
            download(out, remoteFile);
            // Close the local file before setting its modification time, so nothing still open
            // writes to it after the timestamp is applied.
            IoUtils.closeQuietly(out);

            // Timestamp copying is skipped when the option is off or the transfer was interrupted;
            // the file is returned as it is.
            if (!implementation.getPreserveDownloadTimestamp() || implementation.interrupted())
                return local;

            // reconnect and restore the working directory before asking for the timestamp
            if (!implementation.isConnected()) {
                implementation.connect();
                implementation.reset();
                implementation.setDir(relativePath);
            }

            // A failed setLastModified is not an error; only the debug stream hears about it.
            if (local.setLastModified(getFileTimestamp(remoteFile).getTime())) {
                if (implementation.getDebug())
                    implementation.getDebugStream().println(messages[1] +
                            local.getAbsolutePath() + messages[0] + new Date(local.lastModified()) + "]");
            } else if (implementation.getDebug()) {
                implementation.getDebugStream().println(messages[15] + local.getAbsolutePath() + messages[7]);
            }

            return local;
        } catch (FtpException e) {
            // Only an empty local file is removed on failure; a partially written file is left in
            // place.
            if (local.length() == 0)
                local.delete();
            throw e;
        } finally {
            // Also closes the stream when the download or the timestamp step throws; on success it
            // was already closed above.
            IoUtils.closeQuietly(out);
            // Clear the target path on every exit so later operations do not report this local
            // file.
            implementation.setTargetPath(null);
        }
    }

    /**
     * Any failure reading the remote directory is swallowed and yields "." instead.
     */
    private String currentDir() {
        String relativePath;
        try {
            relativePath = getDir();
        } catch (Exception e) {
            relativePath = ".";
        }
        return relativePath;
    }

    public synchronized File download(String fileName) throws FtpException {
        // The same name is used for the remote file and for the local file under the local
        // directory.
        return download(fileName, fileName);
    }

}
