package com.elrorio.inet.gateway.operation;

import com.elrorio.inet.ConnectionOptions;
import com.elrorio.inet.EntryInfo;
import com.elrorio.inet.FileEntry;
import com.elrorio.inet.FileEventHandler;
import com.elrorio.inet.RequestHandler;
import com.elrorio.inet.SessionCallback;
import com.elrorio.inet.gateway.operation.proxy.ProxyServiceData;
import com.elrorio.util.net.connection.Connection;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;

public abstract class FileProxySession extends ProxySession<ProxySessionListener> {
    private static final String logName;

    static {
        // decode the stored text
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 64;
                    break;
                case 1:
                    key = 64;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 37;
                    break;
                case 4:
                    key = 26;
                    break;
                case 5:
                    key = 125;
                    break;
                default:
                    key = 104;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (48 ^ key));
        }
        logName = new String(chars).intern();
    }

    protected FileProxySession(String sessionName, long sessionId, Connection connection, ProxyServiceData serviceData, GatewayOperation sessionHandler) {
        super(sessionName, sessionId, connection, serviceData, sessionHandler, Logger.getLogger(logName));
    }

    public abstract String getRootDirectory();
    public abstract FileEntry getFile(String filename) throws WrappedIOException;
    public abstract FileEntry getFileAttributes(String path) throws WrappedIOException;
    public abstract void deleteFile(String path) throws WrappedIOException;
    public abstract void makeDirectory(String path) throws WrappedIOException;
    public abstract void keepAlive() throws WrappedIOException;
    public abstract void changeDirectory(String path) throws WrappedIOException;
    public abstract String getWorkingDirectory() throws WrappedIOException;
    public abstract void disconnect() throws WrappedIOException;
    public abstract void abort() throws WrappedIOException;
    public abstract void sendNoop() throws WrappedIOException;
    public abstract void flush() throws WrappedIOException;
    public abstract void enterPassiveMode() throws WrappedIOException;
    public abstract void enterActiveMode() throws WrappedIOException;
    public abstract void exitTransferMode() throws WrappedIOException;
    public abstract void setEventHandler(FileEventHandler eventHandler) throws WrappedIOException;
    public abstract void setSecurityContext(SSLContext securityContext) throws WrappedIOException;
    public abstract void setOptions(ConnectionOptions options) throws WrappedIOException;
    public abstract void setTimeout(long timeout) throws WrappedIOException;
    public abstract void setRateLimit(long limit) throws WrappedIOException;

    public abstract OutputStream openOutputStream(String path) throws WrappedIOException;
    public abstract OutputStream openFile(String path) throws WrappedIOException;
    public abstract OutputStream appendToFile(String path) throws WrappedIOException;
    public abstract InputStream openInputStream(String path) throws WrappedIOException;
    public abstract InputStream retrieveFile(String path) throws WrappedIOException;
    public abstract InputStream streamFile(String path) throws WrappedIOException;
    public abstract InputStream openFileRange(String path) throws WrappedIOException;
    public abstract FileEntry lookupEntry(String path) throws WrappedIOException;

    public abstract void createFile(String path) throws WrappedIOException;
    public abstract void touchFile(String path) throws WrappedIOException;
    public abstract void setOwner(String path) throws WrappedIOException;
    public abstract void setPermissions(String path) throws WrappedIOException;
    public abstract String getFileChecksum(String path) throws WrappedIOException;
    public abstract String getSystemType() throws WrappedIOException;
    public abstract long getFileSize(String path) throws WrappedIOException;
    public abstract long getModificationTime(String path) throws WrappedIOException;

    public abstract void setModificationTime(String path, long timestamp) throws WrappedIOException;
    public abstract void setFileSize(String path, long size) throws WrappedIOException;
    public abstract String getFileOwner(String path) throws WrappedIOException;
    public abstract String getFileGroup(String path) throws WrappedIOException;
    public abstract void clearCache() throws WrappedIOException;
    public abstract String getCurrentUser() throws WrappedIOException;
    public abstract String getServerName() throws WrappedIOException;
    public abstract void removeLink(String path) throws WrappedIOException;
    public abstract String resolveLink(String path) throws WrappedIOException;
    public abstract void renameFile(String oldPath, String newPath) throws WrappedIOException;
    public abstract String getServerVersion() throws WrappedIOException;
    public abstract void reconnect() throws WrappedIOException;
    public abstract void sendHeartbeat() throws WrappedIOException;
    public abstract void setLocale(String locale) throws WrappedIOException;
    public abstract EntryInfo getFileLock(String path) throws WrappedIOException;
    public abstract EntryInfo getFileHandle(String path) throws WrappedIOException;
    public abstract void shutdown() throws WrappedIOException;
    public abstract void setHandler(RequestHandler handler) throws WrappedIOException;
    public abstract void setCallback(SessionCallback callback) throws WrappedIOException;

}
