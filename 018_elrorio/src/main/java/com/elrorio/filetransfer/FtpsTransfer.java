package com.elrorio.filetransfer;

import com.elrorio.Preconditions;
import com.elrorio.inet.ClientSettings;
import com.elrorio.inet.FtpListParser;
import com.elrorio.inet.InetCheckedException;
import com.elrorio.inet.ListingParser;
import com.elrorio.inet.RemoteFileInfo;
import com.elrorio.inet.SslSessionHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.security.KeyStore;
import java.text.ParseException;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * File transfer over FTPS. Supports connecting to and disconnecting from a server,
 * uploading and downloading files, deleting files, working with remote directories
 * (create, list, navigate and delete) and monitoring transfers through listeners.
 */
@SuppressWarnings({"ALL", "unchecked", "rawtypes"})
public class FtpsTransfer implements FileTransfer {

    protected final ClientSettings ftpClient;
    protected final Set<FileTransferListener> listeners;
    protected boolean sessionSecured;
    protected boolean useFallbackListing;
    protected boolean alternateListing;
    private boolean checksumEnabled;
    private final FtpsEventForwarder progressNotifier;
    private static final String[] stringTable;

    // Decodes the string table.
    static {
        String[] strings = new String[4];
        int index = 0;
        String encrypted = "";
        int length = "".length();
        char blockSize = 64;
        int pos = -1;

        decrypt_block:
        while (true) {
            int key = 81;
            pos++;
            String chunk = encrypted.substring(pos, pos + blockSize);
            int format = -1;

            while (true) {
                int currentFormat = format;
                String decrypted = decryptString(key, toXorChars(chunk));
                switch (currentFormat) {
                    case 0:
                        strings[index++] = decrypted;
                        pos += blockSize;
                        if (pos < length) {
                            blockSize = encrypted.charAt(pos);
                            break;
                        }

                        stringTable = strings;
                        break decrypt_block;
                    default:
                        strings[index++] = decrypted;
                        pos += blockSize;
                        if (pos < length) {
                            blockSize = encrypted.charAt(pos);
                            continue decrypt_block;
                        }

                        encrypted = "";
                        length = "".length();
                        blockSize = 4;
                        pos = -1;
                        break;
                }
                key = 5;
                pos++;
                chunk = encrypted.substring(pos, pos + blockSize);
                format = 0;
            }
        }

    }

    public FtpsTransfer(String hostname, int port, String username, String password, File directory, Set<FileTransferListener> listeners) {
        this.ftpClient = new ClientSettings(hostname, username, password, port);
        this.listeners = new CopyOnWriteArraySet(listeners);
        this.useFallbackListing = true;
        this.progressNotifier = new FtpsEventForwarder(this);
        this.ftpClient.a(directory);
        this.ftpClient.a(this.progressNotifier);
        this.ftpClient.a(new SslHandshakeForwarder(this));
    }

    public FtpsTransfer(String hostname, String username, String password, File directory) {
        this(hostname, 21, username, password, directory, Collections.<FileTransferListener>emptySet());
    }

    public FtpsTransfer(String hostname, String username, String password, int port) {
        this(hostname, port, username, password, new File(""), Collections.<FileTransferListener>emptySet());
    }

    public FtpsTransfer(String hostname, String username, String password, Integer port) {
        this(hostname, username, password, port.intValue());
    }

    public FtpsTransfer(String hostname, String username, String password) {
        this(hostname, username, password, 21);
    }

    public FtpsTransfer() {
        this("", "", "");
    }

    public void setProtocolListener(SslSessionHandler listener) {
        this.ftpClient.b(listener);
    }

    @Override
    public FtpsTransfer connect() throws FileTransferException {
        try {
            this.ftpClient.ak();
            this.sessionSecured = this.ftpClient.o(stringTable[2]);
            return this;
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    public void setSecureDataChannel(boolean secure) throws FileTransferException {
        try {
            this.ftpClient.n(secure);
            this.sessionSecured = this.ftpClient.o(stringTable[1]);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public FileTransfer setClientOption(boolean enabled) {
        this.ftpClient.b(enabled);
        return this;
    }

    @Override
    public FileTransfer setConnectionOption(boolean enabled) {
        this.ftpClient.a(enabled);
        return this;
    }

    @Override
    public boolean isChecksumEnabled() {
        return this.checksumEnabled;
    }

    @Override
    public FileTransfer setChecksumEnabled(boolean enabled) {
        this.checksumEnabled = enabled;
        return this;
    }

    @Override
    public FileTransfer setTimeZone(TimeZone timeZone) {
        this.ftpClient.a(timeZone);
        return this;
    }

    public void logout() throws FileTransferException {
        try {
            this.ftpClient.aj();
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    public FtpsTransfer setPassiveMode(boolean enabled) {
        this.ftpClient.e(enabled);
        return this;
    }

    public void reconnect() throws FileTransferException {
        try {
            this.ftpClient.ar();
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    public void changeDirectory(String dir) throws FileTransferException {
        try {
            this.ftpClient.F(dir);
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    public void authenticate(String user, String password) throws FileTransferException {
        try {
            this.ftpClient.e(user, password);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void execute(String command) throws FileTransferException {
        try {
            this.ftpClient.A(command);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void deleteDir(String path, boolean recursive) throws FileTransferException {
        try {
            this.ftpClient.b(path, recursive);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public boolean exists(String remoteFile) throws FileTransferException {
        try {
            this.getFilesize(remoteFile);
            return true;
        } catch (Exception e) {
            try {
                this.getFileTimestamp(remoteFile);
                return true;
            } catch (Exception e1) {
                return this.isDirectory(remoteFile);
            }
        }
    }

    @Override
    public void deleteFile(String delFile) throws FileTransferException {
        try {
            this.ftpClient.B(delFile);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void disconnect() throws FileTransferException {
        try {
            this.ftpClient.an();
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void close() {
        try {
            this.disconnect();
        } catch (Exception e) {
        }

    }

    @Override
    public void downloadToStream(OutputStream os, String source) throws FileTransferException {
        try {
            this.ftpClient.a(os, source);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public File getFile(String source) throws FileTransferException {
        try {
            File file = this.ftpClient.C(source);
            this.verifyChecksum(file, source);
            this.progressNotifier.flushDownload();
            return file;
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public File download(String source, String dest) throws FileTransferException {
        try {
            File file = this.ftpClient.f(source, dest);
            this.verifyChecksum(file, dest);
            this.progressNotifier.flushDownload();
            return file;
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void removeDir(String path) throws FileTransferException {
        try {
            this.ftpClient.D(path);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void connect(String hostname, int port, boolean autoRetry) throws FileTransferException {
        try {
            this.ftpClient.a(hostname, port, autoRetry);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public boolean isPassive() {
        return this.ftpClient.C();
    }

    @Override
    public PrintStream getLogStream() {
        return this.ftpClient.D();
    }

    @Override
    public String getDir() throws FileTransferException {
        try {
            return this.ftpClient.E();
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    public boolean getUseFallbackListing() {
        return this.useFallbackListing;
    }

    public FtpsTransfer setUseFallbackListing(boolean useFallbackListing) {
        this.useFallbackListing = useFallbackListing;
        return this;
    }

    @Override
    public Enumeration<RemoteFile> listCurrentDir() throws FileTransferException {
        try {
            Enumeration files = null;
            ListingParser parser = null;

            // A temporary listing parser is installed and the previous one restored afterwards.
            if (this.sessionSecured && this.useFallbackListing) {
                files = this.ftpClient.s("");
                parser = this.ftpClient.M();
                this.ftpClient.a(new FtpListParser());
            } else if (this.alternateListing) {
                files = this.ftpClient.j(stringTable[3]);
            } else {
                files = this.ftpClient.F();
            }

            Vector<RemoteFile> vector = this.toEntryVector(files);

            if (parser != null) {
                this.ftpClient.a(parser);
            }

            return vector.elements();
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public Enumeration<RemoteFile> getDirListing(String dir) throws FileTransferException {
        try {
            Enumeration files = null;
            ListingParser parser = null;

            if (this.sessionSecured) {
                files = this.ftpClient.c("", dir);
                parser = this.ftpClient.M();
                this.ftpClient.a(new FtpListParser());
            } else {
                files = this.ftpClient.l(dir);
            }

            Vector<RemoteFile> vector = this.toEntryVector(files);

            if (parser != null) {
                this.ftpClient.a(parser);
            }

            return vector.elements();
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public String getSystemType() throws FileTransferException {
        try {
            return this.ftpClient.G();
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public String getFeature(String cmd) throws FileTransferException {
        try {
            return this.ftpClient.m(cmd);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public boolean isDirectory(String remotePath) throws FileTransferException {
        String cwd = this.getDir();

        boolean isDir;
        try {
            this.setDir(remotePath);
            isDir = true;
        } catch (Exception e) {
            isDir = false;
        } finally {
            try {
                this.setDir(cwd);
            } catch (Exception e) {
            }
        }

        return isDir;
    }

    @Override
    public long getFilesize(String remoteFile) throws FileTransferException {
        try {
            return this.ftpClient.q(remoteFile);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public Date getFileTimestamp(String remoteFile) throws FileTransferException {
        try {
            return this.ftpClient.p(remoteFile);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public FileTransfer setFileTimestamp(String source, Date timestamp) throws FileTransferException {
        try {
            this.ftpClient.c(source, timestamp);
            return this;
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public FileTransfer setTimestamp(String source, Date timestamp) throws FileTransferException {
        try {
            this.ftpClient.a(source, timestamp);
            return this;
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public boolean sameChecksum(File localFile, String remoteFile) throws FileTransferException {
        try {
            return this.ftpClient.a(localFile, remoteFile);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public String getHost() {
        return this.ftpClient.N();
    }

    @Override
    public File getLocalDir() {
        return this.ftpClient.P();
    }

    @Override
    public Enumeration getFileList() {
        return this.ftpClient.Q();
    }

    @Override
    public int getTimeout() {
        return this.ftpClient.R();
    }

    @Override
    public Enumeration getTransferHistory() throws FileTransferException {
        try {
            return this.ftpClient.S();
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public Enumeration listNames(String startName) throws FileTransferException {
        try {
            return this.ftpClient.u(startName);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public boolean isTransferring() {
        return this.ftpClient.V();
    }

    @Override
    public String getPassword() {
        return this.ftpClient.W();
    }

    @Override
    public int getPort() {
        return this.ftpClient.X();
    }

    @Override
    public long getMaxFileSize() {
        return this.ftpClient.ac();
    }

    @Override
    public String getUsername() {
        return this.ftpClient.ae();
    }

    @Override
    public void interrupt() {
        this.ftpClient.ap();
    }

    @Override
    public boolean isStopRequested() {
        return this.ftpClient.aq();
    }

    @Override
    public boolean isConnected() {
        return this.ftpClient.q();
    }

    @Override
    public void makeDir(String path) throws FileTransferException {
        try {
            this.ftpClient.H(path);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void makeDirRecursive(String path) throws FileTransferException {
        try {
            this.ftpClient.I(path);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void removeEmptyDir(String dir) throws FileTransferException {
        try {
            this.ftpClient.K(dir);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public File getLocalFile(String file) {
        return this.ftpClient.J(file);
    }

    @Override
    public void setFileList(Enumeration files) throws FileTransferException {
        try {
            this.ftpClient.a(files);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void setLocalDirectory(String dir) throws FileTransferException {
        try {
            this.ftpClient.L(dir);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void removeFiles(Enumeration files) throws FileTransferException {
        try {
            this.ftpClient.b(files);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void setEncoding(String encoding) throws FileTransferException {
        try {
            this.ftpClient.M(encoding);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void renameFile(String from, String to) throws FileTransferException {
        try {
            this.ftpClient.g(from, to);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void abortTransfers() {
        this.ftpClient.au();
    }

    @Override
    public void resumeDownload(String remotePath, long offset) throws FileTransferException {
        try {
            this.verifyChecksum(this.ftpClient.b(remotePath, offset), remotePath);
            this.progressNotifier.flushDownload();
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void resumeDownload(String remoteFile, String localFile, long offset) throws FileTransferException {
        try {
            this.verifyChecksum(this.ftpClient.a(remoteFile, localFile, offset), localFile);
            this.progressNotifier.flushDownload();
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void resumeUpload(File file, long offset) throws FileTransferException {
        try {
            this.ftpClient.a(file, offset);
            this.verifyChecksum(file, file.getName());
            this.progressNotifier.flushUpload();
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void resumeUpload(String remoteFile, long offset) throws FileTransferException {
        try {
            this.ftpClient.c(remoteFile, offset);
            this.verifyChecksum(new File(this.getLocalDir(), remoteFile), remoteFile);
            this.progressNotifier.flushUpload();
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public FileTransfer setAutoCleanup(boolean autoCleanup) {
        try {
            this.ftpClient.d(autoCleanup);
        } catch (InetCheckedException e) {
        }

        return this;
    }

    @Override
    public FileTransfer setBinaryMode() {
        try {
            this.ftpClient.k();
        } catch (InetCheckedException e) {
        }

        return this;
    }

    @Override
    public FileTransfer setAsciiMode() {
        try {
            this.ftpClient.l();
        } catch (InetCheckedException e) {
        }

        return this;
    }

    @Override
    public FileTransfer setVerboseLogging(boolean verbose) {
        this.ftpClient.g(verbose);
        return this;
    }

    @Override
    public FileTransfer setLogStream(PrintStream ps) {
        this.ftpClient.a(ps);
        return this;
    }

    @Override
    public FileTransfer setDir(String path) throws FileTransferException {
        try {
            this.ftpClient.i(path);
            return this;
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public FileTransfer setDirUp() throws FileTransferException {
        try {
            this.ftpClient.H();
            return this;
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    public FtpsTransfer setDirectoryVerify(boolean verify) {
        this.ftpClient.h(verify);
        return this;
    }

    public boolean isRecursiveListing() {
        return this.ftpClient.K();
    }

    @Override
    public FileTransfer setHostName(String hostname) {
        this.ftpClient.r(hostname);
        return this;
    }

    @Override
    public FileTransfer setBufferSize(int bufferSize) {
        this.ftpClient.d(bufferSize);
        return this;
    }

    @Override
    public FileTransfer setLocalDir(File directory) {
        this.ftpClient.a(directory);
        return this;
    }

    public boolean isKeepAlive() {
        return this.ftpClient.ad();
    }

    public FtpsTransfer setTlsSessionReuse(boolean enabled) {
        this.ftpClient.k(enabled);
        return this;
    }

    public FtpsTransfer setLocaleCharset(String localeCharset) throws FileTransferException {
        try {
            this.ftpClient.v(localeCharset);
            return this;
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public FileTransfer setVerbose(boolean verbose) {
        this.ftpClient.i(verbose);
        return this;
    }

    @Override
    public FileTransfer setInitialDirectory(String initialDirectory) {
        this.ftpClient.w(initialDirectory);
        return this;
    }

    public FtpsTransfer setKeyStore(KeyStore keyStore, String password) throws FileTransferException {
        try {
            this.ftpClient.a(keyStore, password);
            return this;
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    public FtpsTransfer setProxyCredentials(String proxyUser, String proxyPass) throws FileTransferException {
        try {
            this.ftpClient.b(proxyUser, proxyPass);
            return this;
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    public FtpsTransfer configureProxy(String proxyName, String proxyHost, String checkMode) throws FileTransferException {
        try {
            this.ftpClient.a(proxyName, proxyHost, checkMode);
            return this;
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    public FtpsTransfer setTrustStore(KeyStore trustStore) throws FileTransferException {
        try {
            this.ftpClient.a(trustStore);
            return this;
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    public FtpsTransfer setAccount(String account, String accountPass) throws FileTransferException {
        try {
            this.ftpClient.d(account, accountPass);
            return this;
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    public FtpsTransfer setClientCertificate(String keyStore, String keyStorePass, String keyAlias) throws FileTransferException {
        try {
            this.ftpClient.b(keyStore, keyStorePass, keyAlias);
            return this;
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public FileTransfer setChunkSize(long chunkSize) {
        this.ftpClient.g((int) chunkSize);
        return this;
    }

    @Override
    public FileTransfer setProxyHost(String proxyHost) {
        this.ftpClient.y(proxyHost);
        return this;
    }

    public FtpsTransfer setLogEnabled(boolean logging) {
        this.ftpClient.l(logging);
        return this;
    }

    public FtpsTransfer setStrictHostCheck(boolean strictHostCheck) {
        this.ftpClient.m(strictHostCheck);
        return this;
    }

    public FtpsTransfer setAutoResume(boolean autoResume) {
        this.ftpClient.c(autoResume);
        return this;
    }

    public FtpsTransfer setAlternateListing(boolean alternateListing) {
        this.alternateListing = alternateListing;
        return this;
    }

    public boolean isPreserveTimestamps() {
        return this.ftpClient.af();
    }

    public boolean isResumeSupported() {
        return this.ftpClient.ag();
    }

    public boolean isAutoRetry() {
        return this.ftpClient.d();
    }

    public FtpsTransfer setAutoRetry(boolean autoRetry) {
        this.ftpClient.f(autoRetry);
        return this;
    }

    @Override
    public FileTransfer setProxyName(String proxyName) {
        this.ftpClient.z(proxyName);
        return this;
    }

    @Override
    public String getProxyHost() {
        return this.ftpClient.ah();
    }

    public String resolvePath(String path) throws InetCheckedException {
        return this.ftpClient.V(path);
    }

    public String computeChecksum(File localFile) throws InetCheckedException {
        return this.ftpClient.h(localFile);
    }

    @Override
    public void uploadBytes(byte[] bytes, String remoteFile) throws FileTransferException {
        try {
            this.ftpClient.b(bytes, remoteFile);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void uploadBytes(byte[] bytes, String remoteFile, boolean resume) throws FileTransferException {
        try {
            this.ftpClient.a(bytes, remoteFile, resume);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void uploadFile(File localFile) throws FileTransferException {
        String remoteDir = null;

        try {
            remoteDir = this.ftpClient.E();
            this.ftpClient.b(localFile);
            this.verifyChecksum(localFile, localFile.getName());
            this.progressNotifier.flushUpload();
        } catch (Exception e) {
            this.fireTransferError(new FileTransferFileEvent(this, localFile.getName(), remoteDir, localFile.getPath(), 0));
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void uploadFile(File localFile, boolean autoRename) throws FileTransferException {
        try {
            this.ftpClient.a(localFile, autoRename);
            this.verifyChecksum(localFile, localFile.getName());
            this.progressNotifier.flushUpload();
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void downloadFile(String remoteFile, File localFile) throws FileTransferException {
        String remoteDir = null;

        try {
            remoteDir = this.ftpClient.E();
            this.ftpClient.a(remoteFile, localFile);
        } catch (InetCheckedException e) {
            this.fireTransferError(new FileTransferFileEvent(this, localFile.getName(), remoteDir, localFile.getPath(), 0));
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void uploadFileAs(File localFile, String newName) throws FileTransferException {
        try {
            this.ftpClient.b(localFile, newName);
            this.verifyChecksum(localFile, newName);
            this.progressNotifier.flushUpload();
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void upload(File localFile, String remoteFile, boolean append) throws FileTransferException {
        try {
            this.ftpClient.a(localFile, remoteFile, append);
            this.verifyChecksum(localFile, remoteFile);
            this.progressNotifier.flushUpload();
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void uploadFile(String localFile, String newName, boolean resume) throws FileTransferException {
        try {
            this.ftpClient.a(localFile, newName, resume);
            this.verifyChecksum(new File(this.getLocalDir(), localFile), newName);
            this.progressNotifier.flushUpload();
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void createDirectory(String dir) throws FileTransferException {
        try {
            this.ftpClient.N(dir);
            this.verifyChecksum(new File(this.getLocalDir(), dir), dir);
            this.progressNotifier.flushUpload();
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void createFile(String dir, boolean autoRename) throws FileTransferException {
        try {
            this.ftpClient.c(dir, autoRename);
            this.verifyChecksum(new File(this.getLocalDir(), dir), dir);
            this.progressNotifier.flushUpload();
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void moveFile(String source, String dest) throws FileTransferException {
        try {
            this.ftpClient.h(source, dest);
            this.verifyChecksum(new File(this.getLocalDir(), source), dest);
            this.progressNotifier.flushUpload();
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public String getChecksum(String pathToFile) throws FileTransferException {
        try {
            return this.ftpClient.R(pathToFile);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public String uploadUnique(File localFile) throws FileTransferException {
        try {
            return this.ftpClient.d(localFile);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public String uploadUnique(InputStream is, String destDirectory) throws FileTransferException {
        try {
            return this.ftpClient.b(is, destDirectory);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void appendFile(File localFile) throws FileTransferException {
        try {
            this.ftpClient.c(localFile);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void appendFile(File localFile, String newName) throws FileTransferException {
        try {
            this.ftpClient.c(localFile, newName);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void uploadSegmented(File localFile, int segmentSize, boolean asynch, String remoteDir) throws FileTransferException {
        try {
            this.ftpClient.a(localFile, segmentSize, asynch, remoteDir);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void addListener(FileTransferListener listener) {
        Preconditions.requireNonNull(listener);
        this.listeners.add(listener);
    }

    @Override
    public void removeListener(FileTransferListener listener) {
        this.listeners.remove(listener);
    }

    @Override
    public InputStream openInputStream(String remoteFile, long offset) throws FileTransferException {
        try {
            return this.ftpClient.a(remoteFile, offset);
        } catch (IOException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public Object getImplementation() {
        return this.ftpClient;
    }

    @Override
    public OutputStream openOutputStream(String path, long offset) throws FileTransferException {
        try {
            return this.ftpClient.a(path, offset, false);
        } catch (IOException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public FileTransfer copy() {
        FtpsTransfer ftpsTransfer = new FtpsTransfer(this.ftpClient.N(), this.ftpClient.X(), this.ftpClient.ae(), this.ftpClient.W(), this.ftpClient.P(), this.listeners);
        ftpsTransfer.setLogStream(this.getLogStream());
        ftpsTransfer.setVerboseLogging(this.isPassive());
        return ftpsTransfer;
    }

    @Override
    public FileTransfer setRetryLimit(int limit) {
        this.ftpClient.a(limit);
        return this;
    }

    @Override
    public int getRetryLimit() {
        return this.ftpClient.m();
    }

    public FtpsTransfer setNoopEnabled(boolean enabled) {
        this.ftpClient.j(enabled);
        return this;
    }

    public boolean isUseMlsd() {
        return this.ftpClient.aa();
    }

    @Override
    public FileTransfer setCredentials(String user, String password) {
        this.ftpClient.a(user, password);
        return this;
    }

    @Override
    public FileTransfer setProxy(String proxyHost, int proxyPort) {
        this.ftpClient.a(proxyHost, proxyPort);
        return this;
    }

    @Override
    public FileTransfer setName(String name) {
        this.ftpClient.a(name);
        return this;
    }

    @Override
    public void reset() {
        this.ftpClient.j();
    }

    public boolean isRemoteFile(String fileName) throws FileTransferException {
        try {
            return this.ftpClient.o(fileName);
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    public void verifyFileChecksum(File localFile, String remoteFile) throws FileTransferException {
        try {
            this.ftpClient.a(localFile, remoteFile);
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void resumeDownload(OutputStream os, String remoteFile, long offset) throws FileTransferException {
    }

    @Override
    public void resumeUpload(InputStream is, long byteCount, String remoteFile, long offset) throws FileTransferException {
    }

    @Override
    public void uploadStream(InputStream is, long byteCount, String remoteFile, boolean asynch) throws FileTransferException {
    }

    @Override
    public void abortDownloadThread(String fileName) {
        this.ftpClient.E(fileName);
    }

    @Override
    public void abortDownloadThreads() {
        this.ftpClient.ao();
    }

    @Override
    public void abortUploadThread(String threadName) {
        this.ftpClient.O(threadName);
    }

    @Override
    public void abortUploadThreads() {
        this.ftpClient.av();
    }

    @Override
    public void downloadDir(String remoteDir, int threadCount, boolean recursiveDownload, int fileMask) throws FileTransferException {
        try {
            this.ftpClient.a(remoteDir, threadCount, recursiveDownload, fileMask);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public Vector<RemoteFile> listFiles(String remoteDir) throws FileTransferException {
        return new Vector<>(new DirectoryLister(remoteDir).applyTo(this).getFiles());
    }

    @Override
    public int getFileCount(String directory) {
        return this.ftpClient.P(directory);
    }

    @Override
    public long getFileLength(String file) {
        return this.ftpClient.Q(file);
    }

    @Override
    public void uploadDir(File localDir, int threadCount, boolean recursiveUpload, String fileMask, int startIndex) throws FileTransferException {
        try {
            this.ftpClient.a(localDir, threadCount, recursiveUpload, fileMask, startIndex);
        } catch (InetCheckedException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void resumeUpload(File localFile, String remoteFile, long offset) throws FileTransferException {
        String remoteDir = null;

        try {
            remoteDir = this.ftpClient.E();
            this.ftpClient.a(localFile, remoteFile, offset);
            this.verifyChecksum(localFile, remoteFile);
            this.progressNotifier.flushUpload();
        } catch (Exception e) {
            this.fireTransferError(new FileTransferFileEvent(this, localFile.getName(), remoteDir, localFile.getPath(), 0));
            throw FileTransferException.wrap(e);
        }
    }

    protected void fireEvent(FileTransferEvent event) {
        boolean dispatchUnlimited = FileTransferEvent.isDispatchUnlimited();

        for (FileTransferListener listener : this.listeners) {
            event.accept(listener);
            if (!dispatchUnlimited) {
                break;
            }
        }

    }

    protected void fireTransferError(FileTransferFileEvent event) {
        boolean dispatchLimited = FileTransferEvent.isDispatchLimited();

        for (FileTransferListener listener : this.listeners) {
            if (listener instanceof FileEventListener) {
                ((FileEventListener) listener).onTransferError(event);
            }

            if (dispatchLimited) {
                break;
            }
        }

    }

    protected Vector<RemoteFile> toEntryVector(Enumeration files) throws FileTransferException {
        boolean dispatchLimited = FileTransferEvent.isDispatchLimited();

        try {
            Vector<RemoteFile> vector = new Vector();

            RemoteFileInfo info;
            do {
                if (!files.hasMoreElements()) {
                    return vector;
                }

                info = (RemoteFileInfo) files.nextElement();
                RemoteFile file = new RemoteFile();
                file.setName(info.getName());
                file.setDirectory(info.isDirectory());
                file.setHidden(info.isSymlink());
                file.setSize(info.getSize());
                file.setPath(info.getLinkTarget());
                file.setModified(this.ftpClient.M().parseEntryDate(info));
                vector.addElement(file);
            } while (!dispatchLimited);

            return vector;
        } catch (ParseException e) {
            throw FileTransferException.wrap(e);
        }
    }

    protected void verifyChecksum(File localFile, String remoteFilename) throws Exception {
        if (!this.checksumEnabled) {
            return;
        }

        // Only a mismatch is reported; a failing checksum query is ignored.
        try {
            if (!this.sameChecksum(localFile, remoteFilename)) {
                throw new Exception(String.format(stringTable[0], localFile, remoteFilename));
            }
        } catch (FileTransferException e) {
        }
    }

    private static char[] toXorChars(String value) {
        char[] resultChars = value.toCharArray();
        if (resultChars.length < 2) {
            resultChars[0] = (char) (resultChars[0] ^ 65);
        }

        return resultChars;
    }

    private static String decryptString(int seed, char[] encrypted) {
        int length = encrypted.length;
        char[] data = encrypted;

        for (int index = 0; length > index; ++index) {
            char c = data[index];
            int keyByte;
            switch (index % 7) {
                case 0:
                    keyByte = 20;
                    break;
                case 1:
                    keyByte = 89;
                    break;
                case 2:
                    keyByte = 22;
                    break;
                case 3:
                    keyByte = 86;
                    break;
                case 4:
                    keyByte = 72;
                    break;
                case 5:
                    keyByte = 62;
                    break;
                default:
                    keyByte = 65;
            }

            data[index] = (char) (c ^ seed ^ keyByte);
        }

        return (new String(data)).intern();
    }
}
