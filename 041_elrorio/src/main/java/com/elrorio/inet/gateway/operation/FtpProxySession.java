package com.elrorio.inet.gateway.operation;

import com.elrorio.inet.DirectoryEntry;
import com.elrorio.inet.EntryInfo;
import com.elrorio.inet.RemoteFileClient;
import com.elrorio.inet.gateway.domain.connection.Protocol;
import com.elrorio.inet.gateway.operation.proxy.ProxyServiceData;
import com.elrorio.inet.gateway.operation.proxy.ProxySessionSummary;
import com.elrorio.util.Clock;
import com.elrorio.util.Preconditions;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;

public class FtpProxySession extends FileProxySession {

    private final RemoteFileClient ftpDelegate;
    private String remoteDirectory;
    private static final String[] logMessages;

    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '!';
        int offset = -1;
        chunks: while (true) {
            offset++;
            char[] chunk = packed.substring(offset, offset + chunkLength).toCharArray();
            int chunkSize = chunk.length;
            int position = 0;
            int remaining = chunkSize;
            char[] buffer = chunk;
            int seed = 45;
            int state;
            if (chunkSize <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    int key = seed;
                    char[] source = buffer;
                    int index = position;
                    while (true) {
                        char[] target = source;
                        int targetIndex = index;
                        int targetKey = key;
                        char current = source[index];
                        int mask;
                        switch (position % 7) {
                            case 0:
                                mask = 26;
                                break;
                            case 1:
                                mask = 6;
                                break;
                            case 2:
                                mask = 80;
                                break;
                            case 3:
                                mask = 104;
                                break;
                            case 4:
                                mask = 77;
                                break;
                            case 5:
                                mask = 5;
                                break;
                            default:
                                mask = 94;
                                break;
                        }
                        target[targetIndex] = (char) (current ^ (targetKey ^ mask));
                        position++;
                        if (seed != 0) {
                            break;
                        }
                        key = seed;
                        source = buffer;
                        index = seed;
                    }
                    state = 1;
                    continue;
                }
                if (remaining <= position) {
                    String value = new String(buffer).intern();
                    decoded[count++] = value;
                    if ((offset += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(offset);
                        break;
                    }
                    logMessages = decoded;
                    break chunks;
                }
                state = 0;
            }
        }
    }

    public FtpProxySession(String sessionId, long connectionId, Connection connection, ProxyServiceData serviceData, RemoteFileClient ftpDelegate, GatewayOperation operation) {
        super(sessionId, connectionId, connection, serviceData, operation);
        Preconditions.checkNotNull(ftpDelegate);
        this.ftpDelegate = ftpDelegate;
    }

    @Override
    public ProxySessionSummary getSummary() {
        return new ProxySessionSummary(
                sessionName,
                serviceData.getId(),
                connectionId,
                Clock.toDate(connectionId),
                connection.remoteAddress(),
                connection.localAddress(),
                ftpDelegate.getSourceAddress(),
                ftpDelegate.getDestinationAddress(),
                serviceData.getClientProtocol(),
                serviceData.getServerProtocol());
    }

    @Override
    public boolean accepts(TransportAddress sourceAddress, TransportAddress destinationAddress) {
        return sourceAddress.equals(ftpDelegate.getSourceAddress()) && destinationAddress.equals(ftpDelegate.getDestinationAddress());
    }

    @Override
    public String getRootDirectory() {
        return remoteDirectory;
    }

    @Override
    public com.elrorio.inet.FileAttributes getFile(String path) throws WrappedIOException {

        try {

            return ftpDelegate.getFile(path);

        } catch(com.elrorio.inet.InetCodedException e) {

            throw new ErrorCodeException(e.code, e.message);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public com.elrorio.inet.FileAttributes getFileAttributes(String path) throws WrappedIOException {

        try {

            return ftpDelegate.getFileAttributes(path);

        } catch(com.elrorio.inet.InetCodedException e) {

            throw new ErrorCodeException(e.code, e.message);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public void deleteFile(String path) throws WrappedIOException {

        try {

            ftpDelegate.deleteFile(path);

        } catch(com.elrorio.inet.InetCodedException e) {

            throw new ErrorCodeException(e.code, e.message);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public void makeDirectory(String path) throws WrappedIOException {

        try {

            ftpDelegate.makeDirectory(path);

        } catch(com.elrorio.inet.InetCodedException e) {

            throw new ErrorCodeException(e.code, e.message);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public void keepAlive() throws WrappedIOException {

        try {

            ftpDelegate.keepAlive();

        } catch(com.elrorio.inet.InetCodedException e) {

            throw new ErrorCodeException(e.code, e.message);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public void changeDirectory(String path) throws WrappedIOException {

        try {

            ftpDelegate.changeDirectory(path);

        } catch(com.elrorio.inet.InetCodedException e) {

            throw new ErrorCodeException(e.code, e.message);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public String getWorkingDirectory() throws WrappedIOException {

        try {

            return ftpDelegate.getWorkingDirectory();

        } catch(com.elrorio.inet.InetCodedException e) {

            throw new ErrorCodeException(e.code, e.message);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public void disconnect() throws WrappedIOException {

        try {

            ftpDelegate.disconnect();

        } catch(com.elrorio.inet.InetCodedException e) {

            throw new ErrorCodeException(e.code, e.message);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public void abort() throws WrappedIOException {

        try {

            ftpDelegate.abort();

        } catch(com.elrorio.inet.InetCodedException e) {

            throw new ErrorCodeException(e.code, e.message);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public void sendNoop() throws WrappedIOException {

        try {

            ftpDelegate.sendNoop();

        } catch(com.elrorio.inet.InetCodedException e) {

            throw new ErrorCodeException(e.code, e.message);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public void flush() throws WrappedIOException {

        try {

            ftpDelegate.flush();

        } catch(com.elrorio.inet.InetCodedException e) {

            throw new ErrorCodeException(e.code, e.message);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public void enterPassiveMode() throws WrappedIOException {

        try {

            ftpDelegate.enterPassiveMode();

        } catch(com.elrorio.inet.InetCodedException e) {

            throw new ErrorCodeException(e.code, e.message);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public void enterActiveMode() throws WrappedIOException {

        try {

            ftpDelegate.enterActiveMode();

        } catch(com.elrorio.inet.InetCodedException e) {

            throw new ErrorCodeException(e.code, e.message);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public void exitTransferMode() throws WrappedIOException {

        try {

            ftpDelegate.exitTransferMode();

        } catch(com.elrorio.inet.InetCodedException e) {

            throw new ErrorCodeException(e.code, e.message);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public void setCallback(com.elrorio.inet.ClientCallback callback) throws WrappedIOException {

        try {

            ftpDelegate.setCallback(callback);

        } catch(com.elrorio.inet.InetCodedException e) {

            throw new ErrorCodeException(e.code, e.message);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public void setSecurityContext(com.elrorio.inet.SecurityContext context) throws WrappedIOException {

        try {

            ftpDelegate.setSecurityContext(context);

        } catch(com.elrorio.inet.InetCodedException e) {

            throw new ErrorCodeException(e.code, e.message);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public void setOptions(com.elrorio.inet.ClientOptions options) throws WrappedIOException {

        try {

            ftpDelegate.setOptions(options);

        } catch(com.elrorio.inet.InetCodedException e) {

            throw new ErrorCodeException(e.code, e.message);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public void setTimeout(long timeout) throws WrappedIOException {

        try {

            ftpDelegate.setTimeout(timeout);

        } catch(com.elrorio.inet.InetCodedException e) {

            throw new ErrorCodeException(e.code, e.message);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public void setRateLimit(long limit) throws WrappedIOException {

        try {

            ftpDelegate.setRateLimit(limit);

        } catch(com.elrorio.inet.InetCodedException e) {

            throw new ErrorCodeException(e.code, e.message);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public OutputStream openOutputStream(String fileName) throws WrappedIOException {

        try {

            return new ErrorMappingOutputStream(ftpDelegate.openOutputStream(fileName));

        } catch(com.elrorio.inet.InetCodedException e) {

            throw new ErrorCodeException(e.code, e.message);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public com.elrorio.inet.PositionedOutputStream openFile(String path) throws WrappedIOException {

        try {

            com.elrorio.inet.PositionedOutputStream handle = ftpDelegate.openFile(path);
            return new com.elrorio.inet.PositionedOutputStream(handle.getPosition(), new ErrorMappingOutputStream(handle));

        } catch(com.elrorio.inet.InetCodedException e) {

            throw new ErrorCodeException(e.code, e.message);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public OutputStream appendToFile(String fileName) throws WrappedIOException {

        try {

            return new ErrorMappingOutputStream(ftpDelegate.appendToFile(fileName));

        } catch(com.elrorio.inet.InetCodedException e) {

            throw new ErrorCodeException(e.code, e.message);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public InputStream openInputStream(String fileName) throws WrappedIOException {

        try {

            return new ProxyInputStream(ftpDelegate.openInputStream(fileName));

        } catch(com.elrorio.inet.InetCodedException e) {

            throw new ErrorCodeException(e.code, e.message);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public InputStream retrieveFile(String fileName) throws WrappedIOException {

        try {

            return new ProxyInputStream(ftpDelegate.retrieveFile(fileName));

        } catch(com.elrorio.inet.InetCodedException e) {

            throw new ErrorCodeException(e.code, e.message);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public InputStream streamFile(String fileName) throws WrappedIOException {

        try {

            return new ProxyInputStream(ftpDelegate.streamFile(fileName));

        } catch(com.elrorio.inet.InetCodedException e) {

            throw new ErrorCodeException(e.code, e.message);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public InputStream openFileRange(String path) throws WrappedIOException {

        try {

            return new ProxyInputStream(ftpDelegate.openFileRange(path));

        } catch(com.elrorio.inet.InetCodedException e) {

            throw new ErrorCodeException(e.code, e.message);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public DirectoryEntry lookupEntry(String path) throws WrappedIOException {

        try {

            return ftpDelegate.lookupEntry(path);

        } catch(com.elrorio.inet.InetCodedException e) {

            throw new ErrorCodeException(e.code, e.message);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public void createFile(String path) throws WrappedIOException {

        try {

            ftpDelegate.createFile(path);

        } catch(com.elrorio.inet.InetCodedException e) {

            throw new ErrorCodeException(e.code, e.message);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public void touchFile(String path) throws WrappedIOException {

        try {

            ftpDelegate.touchFile(path);

        } catch(com.elrorio.inet.InetCodedException e) {

            throw new ErrorCodeException(e.code, e.message);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public void setOwner(String path) throws WrappedIOException {

        try {

            ftpDelegate.setOwner(path);

        } catch(com.elrorio.inet.InetCodedException e) {

            throw new ErrorCodeException(e.code, e.message);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public void setPermissions(String path) throws WrappedIOException {

        try {

            ftpDelegate.setPermissions(path);

        } catch(com.elrorio.inet.InetCodedException e) {

            throw new ErrorCodeException(e.code, e.message);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public String getCurrentUser() throws WrappedIOException {

        try {

            return ftpDelegate.getCurrentUser();

        } catch(com.elrorio.inet.InetCodedException e) {

            throw new ErrorCodeException(e.code, e.message);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public String getFileChecksum(String path) throws WrappedIOException {

        try {

            return ftpDelegate.getFileChecksum(path);

        } catch(com.elrorio.inet.InetCodedException e) {

            throw new ErrorCodeException(e.code, e.message);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public long getFileSize(String path) throws WrappedIOException {

        try {

            return ftpDelegate.getFileSize(path);

        } catch(com.elrorio.inet.InetCodedException e) {

            throw new ErrorCodeException(e.code, e.message);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public long getModificationTime(String path) throws WrappedIOException {

        try {

            return ftpDelegate.getModificationTime(path);

        } catch(com.elrorio.inet.InetCodedException e) {

            throw new ErrorCodeException(e.code, e.message);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public void setModificationTime(String path, long time) throws WrappedIOException {

        try {

            ftpDelegate.setModificationTime(path, time);

        } catch(com.elrorio.inet.InetCodedException e) {

            throw new ErrorCodeException(e.code, e.message);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public void setFileSize(String path, long size) throws WrappedIOException {

        try {

            ftpDelegate.setFileSize(path, size);

        } catch(com.elrorio.inet.InetCodedException e) {

            throw new ErrorCodeException(e.code, e.message);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public String getFileOwner(String path) throws WrappedIOException {

        try {

            return ftpDelegate.getFileOwner(path);

        } catch(com.elrorio.inet.InetCodedException e) {

            throw new ErrorCodeException(e.code, e.message);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public String getFileGroup(String path) throws WrappedIOException {

        try {

            return ftpDelegate.getFileGroup(path);

        } catch(com.elrorio.inet.InetCodedException e) {

            throw new ErrorCodeException(e.code, e.message);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public void clearCache() throws WrappedIOException {

        try {

            ftpDelegate.clearCache();

        } catch(com.elrorio.inet.InetCodedException e) {

            throw new ErrorCodeException(e.code, e.message);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public String getServerName() throws WrappedIOException {

        try {

            return ftpDelegate.getServerName();

        } catch(com.elrorio.inet.InetCodedException e) {

            throw new ErrorCodeException(e.code, e.message);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public EntryInfo getFileLock(String path) throws WrappedIOException {

        try {

            return ftpDelegate.getFileLock(path);

        } catch(com.elrorio.inet.InetCodedException e) {

            throw new ErrorCodeException(e.code, e.message);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public EntryInfo getFileHandle(String path) throws WrappedIOException {

        try {

            return ftpDelegate.getFileHandle(path);

        } catch(com.elrorio.inet.InetCodedException e) {

            throw new ErrorCodeException(e.code, e.message);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public String getServerVersion() throws WrappedIOException {

        try {

            return ftpDelegate.getServerVersion();

        } catch(com.elrorio.inet.InetCodedException e) {

            throw new ErrorCodeException(e.code, e.message);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public void removeLink(String path) throws WrappedIOException {

        try {

            ftpDelegate.removeLink(path);

        } catch(com.elrorio.inet.InetCodedException e) {

            throw new ErrorCodeException(e.code, e.message);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public String resolveLink(String path) throws WrappedIOException {

        try {

            return ftpDelegate.resolveLink(path);

        } catch(com.elrorio.inet.InetCodedException e) {

            throw new ErrorCodeException(e.code, e.message);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public void renameFile(String oldPath, String newPath) throws WrappedIOException {

        try {

            ftpDelegate.renameFile(oldPath, newPath);

        } catch(com.elrorio.inet.InetCodedException e) {

            throw new ErrorCodeException(e.code, e.message);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public String getSystemType() throws WrappedIOException {

        try {

            return ftpDelegate.getSystemType();

        } catch(com.elrorio.inet.InetCodedException e) {

            throw new ErrorCodeException(e.code, e.message);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public void reconnect() throws WrappedIOException {

        try {

            ftpDelegate.reconnect();

        } catch(com.elrorio.inet.InetCodedException e) {

            throw new ErrorCodeException(e.code, e.message);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public void setLocale(String locale) throws WrappedIOException {

        try {

            ftpDelegate.setLocale(locale);

        } catch(com.elrorio.inet.InetCodedException e) {

            throw new ErrorCodeException(e.code, e.message);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public void setHandler(com.elrorio.inet.ProxyHandler handler) throws WrappedIOException {

        // skipped when the server side speaks plain FTP
        if(isFtpServerProtocol()) {

            return;

        }

        try {

            ftpDelegate.setHandler(handler);

        } catch(com.elrorio.inet.InetCodedException e) {

            throw new ErrorCodeException(e.code, e.message);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public void sendHeartbeat() throws WrappedIOException {

        // skipped when the server side speaks plain FTP
        if(isFtpServerProtocol()) {

            return;

        }

        try {

            ftpDelegate.sendHeartbeat();

        } catch(com.elrorio.inet.InetCodedException e) {

            throw new ErrorCodeException(e.code, e.message);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public void setEventHandler(com.elrorio.inet.ClientEventHandler eventHandler) throws WrappedIOException {

        // skipped when the server side speaks plain FTP
        if(isFtpServerProtocol()) {

            return;

        }

        try {

            ftpDelegate.setEventHandler(eventHandler);

        } catch(com.elrorio.inet.InetCodedException e) {

            throw new ErrorCodeException(e.code, e.message);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public void shutdown() throws WrappedIOException {

        // skipped when the server side speaks plain FTP
        if(isFtpServerProtocol()) {

            return;

        }

        try {

            ftpDelegate.shutdown();

        } catch(com.elrorio.inet.InetCodedException e) {

            throw new ErrorCodeException(e.code, e.message);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    protected void actualStart() throws Exception {

        remoteDirectory = ftpDelegate.connect();
        super.actualStart();
    }

    @Override
    protected void actualStop() {

        ftpDelegate.close();
        super.actualStop();
    }

    private boolean isFtpServerProtocol() {

        return serviceData.getServerProtocol() == Protocol.FTP;
    }

    @Override
    protected void openResources() {

        if(logger.isLoggable(Level.FINE)) {

            logger.log(Level.FINE, String.format(logMessages[2], sessionName));

        }
    }

    @Override
    protected void closeResources() {

        if(logger.isLoggable(Level.FINE)) {

            logger.log(Level.FINE, String.format(logMessages[1], sessionName));

        }
    }

    protected void logError(Throwable e) {

        if(logger.isLoggable(Level.WARNING)) {

            logger.log(Level.WARNING, String.format(logMessages[0], sessionName), e);

        }
    }
}
