package com.elrorio.inet.ftp;

import com.elrorio.util.DirectoryEnumeration;
import com.elrorio.util.logging.Logger;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Front end that hands almost every call to the FtpImplementation; most methods are synchronized
 * on this object, so calls from several threads run one at a time.
 */
public class Ftp implements AutoCloseable {

    private static final Logger logger;
    private File localDir;
    private FtpImplementation implementation;
    private Vector items = new Vector<>();
    private static final String[] strings;

    public synchronized void setLocalDir(File localDir) {
        // the local directory must exist and be a directory
        if (!localDir.exists() || !localDir.isDirectory()) {
            // A null argument fails earlier with a NullPointerException from exists(), not with
            // this exception.
            throw new IllegalArgumentException(strings[19] + localDir.toString());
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
}
