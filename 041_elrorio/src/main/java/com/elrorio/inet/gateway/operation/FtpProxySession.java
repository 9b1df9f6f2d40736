package com.elrorio.inet.gateway.operation;

import com.elrorio.inet.EntryInfo;
import com.elrorio.inet.FileEntry;
import com.elrorio.inet.FileEventHandler;
import com.elrorio.inet.FtpClient;
import com.elrorio.inet.FtpClient3;
import com.elrorio.inet.InetException;
import com.elrorio.inet.RequestHandler;
import com.elrorio.inet.SessionCallback;
import com.elrorio.inet.gateway.domain.connection.Protocol;
import com.elrorio.inet.gateway.operation.proxy.ProxyServiceData;
import com.elrorio.inet.gateway.operation.proxy.ProxySessionSummary;
import com.elrorio.util.Clock;
import com.elrorio.util.Preconditions;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Date;
import java.util.logging.Level;

import javax.net.ssl.SSLContext;

public class FtpProxySession extends FileProxySession {

    private final FtpClient ftpDelegate;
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

    public FtpProxySession(String sessionId, long connectionId, Connection connection, ProxyServiceData serviceData, FtpClient ftpDelegate, GatewayOperation operation) {
        super(sessionId, connectionId, connection, serviceData, operation);
        Preconditions.checkNotNull(ftpDelegate);
        this.ftpDelegate = ftpDelegate;
    }

    @Override
    public ProxySessionSummary getSummary() {
        return new ProxySessionSummary(
                sessionName,
                serviceData.getId(),
                sessionId,
                Clock.elapsedSince(sessionId),
                connection.remoteAddress(),
                connection.localAddress(),
                localAddress(),
                remoteAddress(),
                serviceData.getClientProtocol(),
                serviceData.getServerProtocol());
    }

    @Override
    public boolean accepts(TransportAddress sourceAddress, TransportAddress destinationAddress) {
        return sourceAddress.equals(localAddress()) && destinationAddress.equals(remoteAddress());
    }

    @Override
    public String getRootDirectory() {
        return remoteDirectory;
    }

    @Override
    public FileEntry getFile(String path) throws WrappedIOException {

        try {

            return ftpDelegate.getEntry(path);

        } catch(com.elrorio.inet.InetCodedException e) {

            throw new ErrorCodeException(e.code, e.message);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public FileEntry getFileAttributes(String path) throws WrappedIOException {

        try {

            return ftpDelegate.getEntry(path);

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

            control().sendKeepAlive();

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

            return ftpDelegate.getCurrentDirectory();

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

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public void abort() throws WrappedIOException {

        try {

            control().abortTransfer();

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

            control().sendNoop();

        } catch(com.elrorio.inet.InetCodedException e) {

            throw new ErrorCodeException(e.code, e.message);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public void flush() throws WrappedIOException {

        throw notSupported();
    }

    @Override
    public void enterPassiveMode() throws WrappedIOException {

        try {

            ftpDelegate.setPassive(true);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public void enterActiveMode() throws WrappedIOException {

        try {

            ftpDelegate.setPassive(false);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public void exitTransferMode() throws WrappedIOException {

        throw notSupported();
    }

    @Override
    public void setCallback(SessionCallback callback) throws WrappedIOException {

        throw notSupported();
    }

    @Override
    public void setSecurityContext(SSLContext context) throws WrappedIOException {

        try {

            ftpDelegate.setSslContext(context);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public void setOptions(com.elrorio.inet.ConnectionOptions options) throws WrappedIOException {

        throw notSupported();
    }

    @Override
    public void setTimeout(long timeout) throws WrappedIOException {

        try {

            ftpDelegate.setTimeout((int) timeout);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public void setRateLimit(long limit) throws WrappedIOException {

        try {

            ftpDelegate.setThrottle((int) limit);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public OutputStream openOutputStream(String fileName) throws WrappedIOException {

        try {

            return ErrorMappingOutputStream.of(ftpDelegate.openOutputStream(fileName, 0, false));

        } catch(com.elrorio.inet.InetCodedException e) {

            throw new ErrorCodeException(e.code, e.message);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public OutputStream openFile(String path) throws WrappedIOException {

        throw notSupported();
    }

    @Override
    public OutputStream appendToFile(String fileName) throws WrappedIOException {

        try {

            return ErrorMappingOutputStream.of(ftpDelegate.openOutputStream(fileName, 0, true));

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

            return new ProxyInputStream(ftpDelegate.openInputStream(fileName, 0));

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

            return new ProxyInputStream(ftpDelegate.openInputStream(fileName, 0));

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

            return new ProxyInputStream(ftpDelegate.openInputStream(fileName, 0));

        } catch(com.elrorio.inet.InetCodedException e) {

            throw new ErrorCodeException(e.code, e.message);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public InputStream openFileRange(String path) throws WrappedIOException {

        throw notSupported();
    }

    @Override
    public FileEntry lookupEntry(String path) throws WrappedIOException {

        try {

            return ftpDelegate.getEntry(path);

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

            ftpDelegate.openOutputStream(path, 0, false).close();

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

            ftpDelegate.setModifiedTime(path, new Date());

        } catch(com.elrorio.inet.InetCodedException e) {

            throw new ErrorCodeException(e.code, e.message);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public void setOwner(String path) throws WrappedIOException {

        throw notSupported();
    }

    @Override
    public void setPermissions(String path) throws WrappedIOException {

        try {

            control().sendCommand("SITE CHMOD " + path);

        } catch(com.elrorio.inet.InetCodedException e) {

            throw new ErrorCodeException(e.code, e.message);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public String getCurrentUser() throws WrappedIOException {

        throw notSupported();
    }

    @Override
    public String getFileChecksum(String path) throws WrappedIOException {

        throw notSupported();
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

            return ftpDelegate.getModifiedTime(path).getTime();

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

            ftpDelegate.setModifiedTime(path, new Date(time));

        } catch(com.elrorio.inet.InetCodedException e) {

            throw new ErrorCodeException(e.code, e.message);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public void setFileSize(String path, long size) throws WrappedIOException {

        throw notSupported();
    }

    @Override
    public String getFileOwner(String path) throws WrappedIOException {

        try {

            return ftpDelegate.getEntry(path).getOwner();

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

            return ftpDelegate.getEntry(path).getGroup();

        } catch(com.elrorio.inet.InetCodedException e) {

            throw new ErrorCodeException(e.code, e.message);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public void clearCache() throws WrappedIOException {

        throw notSupported();
    }

    @Override
    public String getServerName() throws WrappedIOException {

        try {

            return ftpDelegate.getServerIdentity();

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public EntryInfo getFileLock(String path) throws WrappedIOException {

        throw notSupported();
    }

    @Override
    public EntryInfo getFileHandle(String path) throws WrappedIOException {

        throw notSupported();
    }

    @Override
    public String getServerVersion() throws WrappedIOException {

        throw notSupported();
    }

    @Override
    public void removeLink(String path) throws WrappedIOException {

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
    public String resolveLink(String path) throws WrappedIOException {

        try {

            return ftpDelegate.getEntry(path).getLinkTarget();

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

            return control().readSystemType();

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

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public void setHandler(RequestHandler handler) throws WrappedIOException {

        // skipped when the server side speaks plain FTP
        if(isFtpServerProtocol()) {

            return;

        }

        throw notSupported();
    }

    @Override
    public void sendHeartbeat() throws WrappedIOException {

        // skipped when the server side speaks plain FTP
        if(isFtpServerProtocol()) {

            return;

        }

        try {

            control().sendKeepAlive();

        } catch(com.elrorio.inet.InetCodedException e) {

            throw new ErrorCodeException(e.code, e.message);

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    public void setEventHandler(FileEventHandler eventHandler) throws WrappedIOException {

        // skipped when the server side speaks plain FTP
        if(isFtpServerProtocol()) {

            return;

        }

        throw notSupported();
    }

    @Override
    public void shutdown() throws WrappedIOException {

        // skipped when the server side speaks plain FTP
        if(isFtpServerProtocol()) {

            return;

        }

        try {

            ftpDelegate.disconnect();

        } catch (Exception e) {

            logError(e);
            throw WrappedIOException.wrap(e);

        }
    }

    @Override
    protected void actualStart() throws Exception {

        ftpDelegate.connect(false);
        remoteDirectory = control().getLastResponse().getText();
        super.actualStart();
    }

    @Override
    protected void actualStop() {

        ftpDelegate.close();
        super.actualStop();
    }

    private FtpClient3 control() throws InetException {
        FtpClient3 control = ftpDelegate.getControlConnection();
        if (control == null) {
            throw new InetException("not connected to the FTP server");
        }
        return control;
    }

    private TransportAddress localAddress() {
        FtpClient3 control = ftpDelegate.getControlConnection();
        Socket socket = control == null ? null : control.getControlSocket();
        return socket == null ? null : new TransportAddress(socket.getLocalAddress(), socket.getLocalPort());
    }

    private TransportAddress remoteAddress() {
        FtpClient3 control = ftpDelegate.getControlConnection();
        Socket socket = control == null ? null : control.getControlSocket();
        return socket == null ? null : new TransportAddress(socket.getInetAddress(), socket.getPort());
    }

    // the FTP server of the service has no command for the operation: 502, command not implemented
    private ErrorCodeException notSupported() {
        return new ErrorCodeException(502, "Command not implemented.");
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
