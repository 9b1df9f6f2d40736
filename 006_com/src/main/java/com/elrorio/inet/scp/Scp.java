package com.elrorio.inet.scp;

import com.elrorio.inet.ProxyDescriptor;
import com.elrorio.inet.ProxyType;
import com.elrorio.inet.ProxyTypeResolver;
import com.elrorio.inet.ProxyConnector;
import com.elrorio.inet.scp.events.ScpConnectedEvent;
import com.elrorio.inet.scp.events.ScpDisconnectedEvent;
import com.elrorio.inet.scp.events.ScpEvent;
import com.elrorio.inet.scp.events.ScpEventListener;
import com.elrorio.inet.scp.events.ScpFileDownloadedEvent;
import com.elrorio.inet.scp.events.ScpFileUploadedEvent;
import com.elrorio.inet.scp.events.ScpTransferProgressEvent;
import com.elrorio.inet.ssh.SshConfiguration;
import com.elrorio.inet.ssh.protocol.v2.authentication.ClientAuthentication;
import com.elrorio.inet.ssh.protocol.v2.authentication.ComponentClientAuthentication;
import com.elrorio.inet.ssh.protocol.v2.authentication.KeyboardInteractiveRegexClientAuthentication;
import com.elrorio.inet.ssh.protocol.v2.authentication.NoneClientAuthentication;
import com.elrorio.inet.ssh.protocol.v2.authentication.PasswordClientAuthentication;
import com.elrorio.inet.ssh.protocol.v2.authentication.PublicKeyClientAuthentication;
import com.elrorio.inet.ssh.protocol.v2.connection.SessionConnector;
import com.elrorio.inet.ssh.protocol.v2.messages.PublicKeyAlgorithm;
import com.elrorio.inet.ssh.util.SshHostKeys;
import com.elrorio.inet.ssh.util.SshParameters;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.Clock2;
import com.elrorio.util.LicenseChecker;
import com.elrorio.util.TextUtil;
import com.elrorio.util.StringPredicate;
import com.elrorio.util.PredicateFactory;
import com.elrorio.util.DefaultPredicateFactory;
import com.elrorio.util.log.RedirectableLogger;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.net.socket.SocketConnector;
import com.elrorio.util.net.socket.SocketParameters;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Client for the SCP file transfer protocol over SSH.
 */
public class Scp implements AutoCloseable {

    public static final File DEFAULT_LOCAL_DIRECTORY;
    public static final int DEFAULT_BUFFER_SIZE = 1024 * 128;
    public static final boolean DEFAULT_PRESERVE_FILE_ATTRIBUTES = true;

    private static final PredicateFactory patternCompiler;

    private SshParameters parameters;
    private SshConfiguration configuration;
    private Path localDir;
    private int transferBufferSizeBytes;
    private boolean fileAttributesPreservingRequired;

    private final Logger logger;
    private final Set<ScpEventListener> listeners;
    private final SshHostKeys hostKeys;
    private static int guardLevel;

    private volatile FileService fileService;

    public Scp(SshParameters parameters, SshConfiguration configuration, File localDir, int transferBufferSizeBytes, boolean fileAttributesPreservingRequired, Logger logger) {
        checkLicense();

        Parameters.assertNotNull(parameters);
        this.parameters = parameters;

        Parameters.assertNotNull(configuration);
        this.configuration = configuration;

        Parameters.assertTrue(localDir.isDirectory(), messages[7]);
        this.localDir = localDir.toPath().normalize();

        Parameters.assertGreater(transferBufferSizeBytes, 0L, messages[4]);
        this.transferBufferSizeBytes = transferBufferSizeBytes;

        this.fileAttributesPreservingRequired = fileAttributesPreservingRequired;

        Parameters.assertNotNull(logger);
        this.logger = logger;

        this.listeners = new CopyOnWriteArraySet<ScpEventListener>();
        this.hostKeys = new SshHostKeys();
    }

    public Scp(SshParameters parameters, SshConfiguration configuration) {
        this(
                parameters,
                configuration,
                DEFAULT_LOCAL_DIRECTORY,
                DEFAULT_BUFFER_SIZE,
                DEFAULT_PRESERVE_FILE_ATTRIBUTES,
                RedirectableLogger.forConsole(java.util.logging.Level.OFF)
        );
    }

    public Scp(SshParameters parameters, java.util.logging.Logger logger) {
        this(
                parameters,
                SshConfiguration.defaultClientConfiguration(),
                DEFAULT_LOCAL_DIRECTORY,
                DEFAULT_BUFFER_SIZE,
                DEFAULT_PRESERVE_FILE_ATTRIBUTES,
                logger
        );
    }

    public Scp(SshParameters parameters) {
        this(parameters, SshConfiguration.defaultClientConfiguration());
    }

    /**
     * Returns the host connection params to be used when connecting to server.
     * @return the SshParameters object provided when initializing this Scp object.
     */
    public SshParameters getParameters() {
        return parameters;
    }

    /**
     * Sets the host connection params to be used when connecting to server.
     * @param parameters to be assigned.
     */
    public void setParameters(SshParameters parameters) {
        Parameters.assertNotNull(parameters);
        this.parameters = parameters;
    }

    /**
     * Retrieves the configuration of the client session: identification string, supported public key algorithms,
     * key exchange, encryption, message authentication (MAC) and compression algorithms, max packet size
     * and initial window size.
     *
     * @return The current client configuration.
     */
    public SshConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Sets the configuration of the client session: identification string, supported public key algorithms,
     * key exchange, encryption, message authentication (MAC) and compression algorithms, max packet size
     * and initial window size.
     *
     * @param configuration The configuration to be set.
     */
    public void setConfiguration(SshConfiguration configuration) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
    }

    public File getLocalDir() {
        return localDir.toFile();
    }

    public void setLocalDir(File localDir) {
        Parameters.assertTrue(localDir.isDirectory(), messages[3]);
        this.localDir = localDir.toPath().normalize();
    }

    public int getTransferBufferSizeBytes() {
        return transferBufferSizeBytes;
    }

    public void setTransferBufferSizeBytes(int transferBufferSizeBytes) {
        Parameters.assertGreater(transferBufferSizeBytes, 0L, messages[2]);
        this.transferBufferSizeBytes = transferBufferSizeBytes;
    }

    /**
     * @deprecated Use {@link #getTransferBufferSizeBytes()} instead
     */
    @Deprecated
    public int getUploadBlockSize() {
        return getTransferBufferSizeBytes();
    }

    /**
     * @deprecated Use {@link #setTransferBufferSizeBytes(int)} instead
     */
    @Deprecated
    public void setUploadBlockSize(int uploadBufferSize) {
        setTransferBufferSizeBytes(uploadBufferSize);
    }

    /**
     * @deprecated Use {@link #getTransferBufferSizeBytes()} instead
     */
    @Deprecated
    public int getDownloadBlockSize() {
        return getTransferBufferSizeBytes();
    }

    /**
     * @deprecated Use {@link #setTransferBufferSizeBytes(int)} instead
     */
    @Deprecated
    public void setDownloadBlockSize(int downloadBufferSize) {
        setTransferBufferSizeBytes(downloadBufferSize);
    }

    public boolean isFileAttributesPreservingRequired() {
        return fileAttributesPreservingRequired;
    }

    public void setFileAttributesPreservingRequired(boolean fileAttributesPreservingRequired) {
        this.fileAttributesPreservingRequired = fileAttributesPreservingRequired;
    }

    /**
     * @deprecated Use {@link #isFileAttributesPreservingRequired()} instead
     */
    @Deprecated
    public boolean getPreserveTime() {
        return isFileAttributesPreservingRequired();
    }

    /**
     * @deprecated Use {@link #setFileAttributesPreservingRequired(boolean)} instead
     */
    @Deprecated
    public void setPreserveTime(boolean preserveTime) {
        setFileAttributesPreservingRequired(preserveTime);
    }

    public Level getLogLevel() {
        return logger.getLevel();
    }

    public void setLogLevel(Level level) {
        logger.setLevel(level);
    }

    public boolean getDebug() {
        return getLogLevel() == Level.FINEST;
    }

    public void setDebug(boolean debug) {
        setLogLevel(debug ? Level.FINEST : Level.OFF);
    }

    public PrintStream getDebugStream() {
        return logger instanceof RedirectableLogger
                ? (PrintStream) ((RedirectableLogger) logger).getOutputStream()
                : null;
    }

    public void setDebugStream(PrintStream debugStream) {
        if (logger instanceof RedirectableLogger) {
            ((RedirectableLogger) logger).setOutput(debugStream);
        }
    }

    public void addListener(ScpEventListener listener) {
        Parameters.assertNotNull(listener);
        listeners.add(listener);
    }

    public void removeListener(ScpEventListener listener) {
        listeners.remove(listener);
    }

    public SshHostKeys getHostKeys() {
        return hostKeys;
    }

    /**
     * Establishes ssh connection to the remote scp server.
     * @return <code>this</code> instance for call chaining
     * @throws ScpException if an error occurred accessing remote scp server
     */
    public synchronized Scp connect() throws ScpException {
        try {
            initService();
            fileService.start(null);
            hostKeys.put(
                    InetAddress.getByName(parameters.getHostname()),
                    ((ScpFileService) fileService).sessionConnection().hostKey()
            );
            fireEvent(new ScpConnectedEvent(this, parameters.getHostname(), parameters.getPort()));
        } catch (Exception e) {
            throw toScpException(e);
        }

        return this;
    }

    /**
     * Disconnects from the ssh server. Does nothing if not connected.
     */
    public synchronized void disconnect() {
        if (!isConnected()) {
            return;
        }

        fileService.dispose();
        fileService = null;
        fireEvent(new ScpDisconnectedEvent(this, parameters.getHostname(), parameters.getPort()));
    }

    @Override
    public void close() {
        disconnect();
    }

    /**
     * Tests if the file service has been created and started.
     *
     * @return <code>true</code> if ssh connection is alive.
     */
    public synchronized boolean isConnected() {
        return fileService != null && fileService.isStarted();
    }

    /**
     * Cancels the current file transfer operation.
     */
    public void interrupt() {
        FileService service = fileService;
        if(service != null) {
            service.cancelTransferOperation();
        }
    }

    /**
     * Downloads the specified file from the remote host to the specified output stream.
     *
     * @param localOS the local output stream in which the remote file will be written.
     * @param remoteDirname the name of the remote directory (must end with /, i.e. "/tmp/")
     * @param remoteFilename the name of the remote file
     * @throws IOException on IO error occurs
     */
    public void download(OutputStream localOS, String remoteDirname, String remoteFilename) throws IOException {
        String remotePath = remoteDirname + remoteFilename;

        try {
            fileService.readFile(remotePath, localOS, false, new DownloadListener());
        } catch (FileService.OperationException e) {
            throw new ScpException(e);
        }
    }

    /**
     * Downloads the specified file from the remote host to the specified local path.
     *
     * @param remoteFilename  the name of the remote file
     * @param remoteDirname   the name of the remote directory (must end with /, i.e. "/tmp/")
     * @param localFile       the local file to which the remote file will be write.
     * @return java.io.File object of the file that has been downloaded on localPath.
     * @throws IOException on IO error occurs
     */
    public File download(String remoteDirname, String remoteFilename, File localFile) throws IOException {
        FileOutputStream fileStream = new FileOutputStream(localFile);
        try {
            String remotePath = remoteDirname + remoteFilename;
            Long lastModified = fileService.readFile(remotePath, fileStream, fileAttributesPreservingRequired, new DownloadListener());

            StreamUtils.closeQuietly(fileStream);
            applyLastModified(localFile, lastModified);

            return localFile;
        } catch (FileService.OperationException e) {
             throw new ScpException(e);
        } finally {
            StreamUtils.closeQuietly(fileStream);
        }
    }

    /**
     * Downloads the specified file from the remote host to the local directory specified
     * by {@link Scp#setLocalDir(java.io.File) localDir}. Note that the local name of the
     * file will be the same as its remote name.
     *
     * @param remoteDirname the name of the remote directory (must end with /, i.e. "/tmp/")
     * @param remoteFilename the name of the remote file
     * @return java.io.File object of the file that has been downloaded on local directory.
     * @throws IOException on IO error occurs
     * @throws ScpException if an error occurs while accesing the remote server
     */
    public File download(String remoteDirname, String remoteFilename) throws IOException {
        return download(remoteDirname, remoteFilename, resolveLocalFile(remoteFilename));
    }

    /**
     * Downloads multiple files from the specified remote directory.
     *
     * @param remoteDirname the name of the remote directory.
     * @param fileNames     list of fileNames to be downloaded
     * @throws ScpException if an error occurs while accesing the remote server
     * @throws IOException on IO error occurs
     */
    public void mdownload(String remoteDirname, Collection<String> fileNames) throws IOException {
        boolean b = getGuardLevel() != 0;
        for (String fileName : fileNames) {
            download(remoteDirname, fileName);

            if (b) {
                break;
            }
        }
    }


    /**
     * Downloads multiple files from the specified remote directory.
     *
     * @param remoteDirname the name of the remote directory.
     * @param filenames list of filenames to be downloaded
     * @throws ScpException if an error occurs while accesing the remote server
     * @throws IOException on IO error occurs
     */
    public void mdownload(String remoteDirname, String ... filenames) throws IOException {
        boolean b = getGuardLevel() != 0;
        for (String filename : filenames) {
            download(remoteDirname, filename);

            if (b) {
                break;
            }
        }
    }

    /**
     * Downloads multiple files from the specified remote directory.
     *
     * @param remoteDirname the name of the remote directory.
     * @param filenames list of filenames to be downloaded
     * @throws ScpException if an error occurs while accesing the remote server
     * @throws IOException on IO error occurs
     */
    public void mdownload(String remoteDirname, Enumeration<String> filenames) throws IOException {
        boolean b = computeGuard() == 0;
        while (filenames.hasMoreElements()) {
            download(remoteDirname, filenames.nextElement());

            if (b) {
                break;
            }
        }
    }

    /**
     * Downloads multiple files from the specified remote directory.
     *
     * @param remoteDirname the name of the remote directory.
     * @param filenames list of filenames to be downloaded
     * @throws ScpException if an error occurs while accesing the remote server
     * @throws IOException on IO error occurs
     */
    public void mdownload(String remoteDirname, Iterator<String> filenames) throws IOException {
        boolean b = getGuardLevel() != 0;
        while (filenames.hasNext()) {
            download(remoteDirname, filenames.next());

            if (b) {
                break;
            }
        }
    }

    /**
     * Downloads the remote files matching the given filter into the local directory.
     *
     * @param remoteDirname the name of the remote directory.
     * @param fileFilter the file name filter.
     * @throws ScpException if an error occurs while accesing the remote server
     * @throws IOException on IO error occurs
     */
    public void mdownload(String remoteDirname, String fileFilter) throws IOException {
        String remotePath = remoteDirname + fileFilter;

        try {
            fileService.readFiles(remotePath, localDir.toFile(), fileAttributesPreservingRequired, new DownloadListener());
        } catch (FileService.OperationException e) {
            throw new ScpException(e);
        }
    }

    /**
     * Download the entire contents of a directory from the server. Sub-directories will also be downloaded.
     *
     * @param remoteDirname name of the remote directory (must end with /, i.e.  "/tmp/").
     * @param remoteFolderName name of the remote folder (must end with /, i.e.  "/tmp/").
     * @throws ScpException if an error occurs while accesing the remote server
     * @throws IOException on IO error occurs
     */
    public void downloadDir(String remoteDirname, String remoteFolderName) throws IOException{
        String remotePath = remoteDirname + remoteFolderName;
        try {
            fileService.readDirectory(remotePath, localDir.toFile(), fileAttributesPreservingRequired, new DownloadListener());
        } catch (FileService.OperationException e) {
            throw new ScpException(e);
        }
    }

    /**
     * Uploads the local file to the remote host.
     *
     *
     * @param localIS the input stream to be upload
     * @param sizeBytes local file size in bytes
     * @param remoteDirname the name of the remote directory (must end with /, i.e. "/tmp/")
     * @param remoteFilename the name of the remote file
     *
     * @throws ScpException if an error occurs while accesing the remote server
     * @throws IOException on IO error occurs
     */
    public void upload(InputStream localIS, long sizeBytes, String remoteDirname, String remoteFilename) throws IOException {
        try {
            fileService.writeFile(
                    localIS,
                    remoteDirname,
                    remoteFilename,
                    sizeBytes,
                    null,
                    null,
                    new UploadListener()
            );
        } catch (FileService.OperationException e) {
            throw new ScpException(e);
        }
    }

    /**
     * Uploads the local byte array to the remote host.
     *
     * @param content the byte array to be upload
     * @param remoteDirname the name of the remote directory (must end with /, i.e. "/tmp/")
     * @param remoteFilename the name of the remote file
     * @throws ScpException if an error occurs while accesing the remote server
     * @throws IOException on IO error occurs
     */
    public void upload(byte[] content, String remoteDirname, String remoteFilename) throws IOException {
        upload(new ByteArrayInputStream(content), content.length, remoteDirname, remoteFilename);
    }

    /**
     * Uploads the local input stream to the remote host.
     *
     * @param localIS the input stream to be upload
     * @param remoteDirname the name of the remote directory (must end with /, i.e. "/tmp/")
     * @param remoteFilename the name of the remote file
     * @throws ScpException if an error occurs while accesing the remote server
     * @throws IOException on IO error occurs
     */
    public void upload(InputStream localIS, String remoteDirname, String remoteFilename) throws IOException {
        upload(localIS, localIS.available(), remoteDirname, remoteFilename);
    }

    /**
     * Uploads the local file to the remote host.
     *
     * @param localFile java.io.File object of the file to be upload
     * @param remoteDirname name of the remote directory (must end with /, i.e.  "/tmp/")
     * @param remoteFilename name of the remote file
     *
     * @throws ScpException if an error occurs while accesing the remote server
     * @throws IOException on IO error occurs
     */
    public void upload(File localFile, String remoteDirname, String remoteFilename) throws IOException {
       FileInputStream fileStream = new FileInputStream(localFile);
        try {
            Long lastModified = fileAttributesPreservingRequired
                    ? localFile.lastModified()
                    : null;

            fileService.writeFile(
                    fileStream,
                    remoteDirname,
                    remoteFilename,
                    localFile.length(),
                    null,
                    lastModified,
                    new UploadListener()
            );
        } catch (FileService.OperationException e) {
            throw new ScpException(e);
        } finally {
            StreamUtils.closeQuietly(fileStream);
        }
    }

    /**
     * Uploads the local file to the specified remote directory.
     * The other alternative <code>upload</code> method allows to specify remote filename explicitly.
     *
     * @param localFile java.io.File object of the file to be upload
     * @param remoteDirname name of the remote directory (must end with /, i.e.  "/tmp/")
     *
     * @throws ScpException if an error occurs while accesing the remote server
     * @throws IOException on IO error occurs
     */
    public void upload(File localFile, String remoteDirname) throws IOException {
        upload(localFile, remoteDirname, localFile.getName());
    }

    /**
     * Uploads the local file to the specified remote directory.
     * The other alternative <code>upload</code> method allows to specify remote filename explicitly.
     *
     * @param filename name of the local file.
     * @param remoteDirname name of the remote directory (must end with /, i.e.  "/tmp/").
     * @param remoteFilename name of the remote file.
     *
     * @throws ScpException if an error occurs while accesing the remote server
     * @throws IOException on IO error occurs
     */
    public void upload(String filename, String remoteDirname, String remoteFilename) throws IOException {
        upload(resolveLocalFile(filename), remoteDirname, remoteFilename);
    }

    /**
     * Uploads the local file to the specified remote directory.
     *
     * @param remoteDirname the name of the remote directory.
     * @param filename name of the local file.
     * @throws ScpException if an error occurs while accesing the remote server
     * @throws IOException on IO error occurs
     */
    public void upload(String remoteDirname, String filename) throws IOException {
        File localFile = resolveLocalFile(filename);
        upload(localFile, remoteDirname, localFile.getName());
    }

    /**
     * Uploads multiple local files to the specified remote directory.

     * @param remoteDirname the name of the remote directory.
     * @param filenames list of names of the local files.
     * @throws ScpException if an error occurs while accesing the remote server
     * @throws IOException on IO error occurs
     */
    public void mupload(String remoteDirname, Collection<String> filenames) throws IOException {
        boolean b = getGuardLevel() != 0;
        for (String filename : filenames) {
            upload(remoteDirname, filename);

            if (b) {
                break;
            }
        }
    }

    /**
     * Uploads multiple local files to the specified remote directory.

     * @param remoteDirname the name of the remote directory.
     * @param filenames names of the local files.
     * @throws ScpException if an error occurs while accesing the remote server
     * @throws IOException on IO error occurs
     */
    public void mupload(String remoteDirname, String ... filenames) throws IOException {
        boolean b = getGuardLevel() != 0;
        for (String filename : filenames) {
            upload(remoteDirname, filename);

            if (b) {
                break;
            }
        }
    }

    /**
     * Uploads multiple local files to the specified remote directory.

     * @param remoteDirname the name of the remote directory.
     * @param filenames list of names of the local files.
     * @throws ScpException if an error occurs while accesing the remote server
     * @throws IOException on IO error occurs
     */
    public void mupload(String remoteDirname, Enumeration<String> filenames) throws IOException {
        boolean b = getGuardLevel() != 0;
        while (filenames.hasMoreElements()) {
            upload(remoteDirname, filenames.nextElement());

            if (b) {
                break;
            }
        }
    }

    /**
     * Uploads multiple local files to the specified remote directory.
     *
     * @param remoteDirname the name of the remote directory (must end with /, i.e. "/tmp/")
     * @param filenames list of names of the local files
     * @throws ScpException if an error occurs while accesing the remote server
     * @throws IOException on IO error occurs
     */
    public void mupload(String remoteDirname, Iterator<String> filenames) throws IOException {
        boolean b = computeGuard() == 0;
        while (filenames.hasNext()) {
            upload(remoteDirname, filenames.next());

            if (b) {
                break;
            }
        }
    }

    /**
     * Uploads the regular files of the local directory whose names match the given filter
     * to the specified remote directory.
     *
     * @param remoteDirname the name of the remote directory (must end with /, i.e. "/tmp/")
     * @param localDirOrWildcardFilter the name filter of the local files to be uploaded
     * @throws ScpException if an error occurs while accesing the remote server
     * @throws IOException on IO error occurs
     */
    public void mupload(String remoteDirname, String localDirOrWildcardFilter) throws IOException {
        mupload(remoteDirname, listFiles(localDirOrWildcardFilter).iterator());
    }

    /**
     * Uploads an entire directory and all subdirectories to the server.
     *
     * @param localDir name of the local directory
     * @param remoteDirname name of the remote directory (must end with /, i.e. "/tmp/").
     * @param remoteFolderName name of the remote folder (must end with /, i.e.  "/tmp/").
     *
     * @throws ScpException if an error occurs while accesing the remote server
     * @throws IOException on IO error occurs
     */
    public void uploadDir(File localDir, String remoteDirname, String remoteFolderName) throws IOException {
        try {
            fileService.writeDirectory(localDir, remoteDirname, remoteFolderName, null, fileAttributesPreservingRequired, new UploadListener());
        } catch (FileService.OperationException e) {
            throw new ScpException(e);
        }
    }

    /**
     * Uploads an entire directory and all subdirectories to the server.
     *
     * @param localDir java.io.File of the local directory.
     * @param remoteFolderName name of the remote folder (must end with /, i.e.  "/tmp/").
     * @throws ScpException if an error occurs while accesing the remote server
     * @throws IOException on IO error occurs
     */
    public void uploadDir(File localDir, String remoteFolderName) throws IOException {
        uploadDir(localDir, remoteFolderName, localDir.getName());
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(messages[5])
                .append(parameters)
                .append(messages[1])
                .append(configuration)
                .append(messages[6])
                .append(localDir)
                .append(messages[8])
                .append(transferBufferSizeBytes)
                .append(messages[9])
                .append(fileAttributesPreservingRequired)
                .append('}');
        return builder.toString();
    }

    private void checkLicense(){
        LicenseChecker checker = new LicenseChecker();
        if (!checker.checkLicense()) {
            throw new RuntimeException(checker.getLog());
        }
    }

    protected void initService() {
        Connector<SyncRawConnection> connector = rawConnector();
        int i = computeGuard();

        ClientAuthentication authentication = authentication();
        SessionConnector sessionFactory = new SessionConnector(
                connector,
                configuration.identificationString,
                configuration.publicKeyAlgorithms,
                configuration.keyExchangeFactory,
                configuration.encryptionFactory,
                configuration.macFactory,
                configuration.compressionFactory,
                parameters.getHostKeyVerifier(),
                authentication,
                configuration.initialWindowSize,
                configuration.maxPacketSize,
                logger
        );
        fileService = new ScpFileService(sessionFactory, this.transferBufferSizeBytes, logger);
        if (Parameters.guardMarker() != null) {
            setGuardLevel(++i);
        }
    }

    protected Connector<SyncRawConnection> rawConnector() {
        ConnectionDescriptor connectionDescriptor = new ConnectionDescriptor(
                new TransportAddress(parameters.getHostname(),
                        parameters.getPort()),
                parameters.getConnectionTimeout()
        );
        SocketParameters socketParameters = new SocketParameters(
                true,
                null,
                null,
                parameters.getSocketTrafficClass(),
                parameters.getTcpNoDelay(),
                null,
                null,
                Time.millis(parameters.getReadingTimeout())
        );

        if (parameters.getProxyType() != null && parameters.getProxyHost() != null) {
            ProxyDescriptor proxyDescriptor = new ProxyDescriptor(
                    parameters.getProxyHost(),
                    parameters.getProxyPort(),
                    parameters.getProxyUsername(),
                    parameters.getProxyPassword()
            );
            ProxyType proxyType = ProxyTypeResolver.resolve(parameters.getProxyType());
            return new ProxyConnector(proxyDescriptor, proxyType, connectionDescriptor, socketParameters);
        } else {
            return new SocketConnector(connectionDescriptor, socketParameters);
        }
    }

    protected ClientAuthentication authentication() {
        if (parameters.getClientAuthentication() != null) {
            return parameters.getClientAuthentication();
        }

        if (parameters.getPassword() != null && parameters.getKeyPair() != null) {
            return new ComponentClientAuthentication(
                    PublicKeyClientAuthentication.defaultAuthentication(
                            parameters.getUsername(),
                            parameters.getKeyPair(),
                            defaultPublicKeyAlgorithms()
                    ),
                    PasswordClientAuthentication.defaultAuthentication(
                            parameters.getUsername(),
                            parameters.getPassword()
                    ),
                    KeyboardInteractiveRegexClientAuthentication.defaultAuthentication(
                            parameters.getUsername(),
                            new KeyboardInteractiveRegexClientAuthentication.Entry(
                                    messages[0],
                                    parameters.getPassword()
                            )
                    )
            );
        }

        if (parameters.getPassword() != null) {
            return new ComponentClientAuthentication(
                    PasswordClientAuthentication.defaultAuthentication(
                            parameters.getUsername(),
                            parameters.getPassword()
                    ),
                    KeyboardInteractiveRegexClientAuthentication.defaultAuthentication(
                            parameters.getUsername(),
                            new KeyboardInteractiveRegexClientAuthentication.Entry(
                                    messages[10],
                                    parameters.getPassword()
                            )
                    )
            );
        }

        if (parameters.getKeyPair() != null) {
            return PublicKeyClientAuthentication.defaultAuthentication(
                    parameters.getUsername(),
                    parameters.getKeyPair(),
                    defaultPublicKeyAlgorithms()
            );
        }

        return NoneClientAuthentication.defaultAuthentication(parameters.getUsername());
    }

    private PublicKeyAlgorithm[] defaultPublicKeyAlgorithms() {
        if (parameters.getPublicKeyAlgorithms() != null && parameters.getPublicKeyAlgorithms().length > 0) {
            return parameters.getPublicKeyAlgorithms();
        }
        return PublicKeyAlgorithm.algorithmsFor(parameters.getKeyPair().getPublic());
    }

    private List<String> listFiles(final String fileFilter) throws IOException {
        final StringPredicate regex = compileNameFilter(fileFilter);
        int guardLvl = computeGuard();

        DirectoryStream.Filter<Path> glob = new DirectoryStream.Filter<Path>() {
            @Override
            public boolean accept(Path entry) throws IOException {
                if (!Files.isRegularFile(entry))
                    return false;
                if (!regex.test(entry.getFileName().toString())) {
                    return false;
                }
                return true;
            }
        };

        try (DirectoryStream<Path> dirStream = Files.newDirectoryStream(localDir, glob)) {
            List<String> fileNames = new LinkedList<String>();
            for (Path path : dirStream) {
                if (guardLvl == 0)
                    break;
                fileNames.add(path.getFileName().toString());
            }
            return fileNames;
        }
    }

    private void applyLastModified(File localFile, Long lastModified) {
        if (fileAttributesPreservingRequired && lastModified != null) {
            try {
                Files.setLastModifiedTime(localFile.toPath(), FileTime.fromMillis(lastModified));
            } catch (Exception e) {
                // ignore
            }
        }
    }

    private File resolveLocalFile(String relativePath) {
        return localDir.resolve(relativePath).toFile();
    }

    private StringPredicate compileNameFilter(String expr) {
        try {
            return TextUtil.isNotBlank(expr)
                    ? patternCompiler.create(expr)
                    : StringPredicate.ACCEPT_ALL;
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private void fireEvent(ScpEvent event) {
        boolean b = computeGuard() == 0;
        for (ScpEventListener listener : listeners) {
            event.accept(listener);

            if (b) {
                break;
            }
        }
    }

    private ScpException toScpException(Throwable cause) {
        Throwable causeCause = cause.getCause();
        if (causeCause != null && causeCause.getCause() instanceof ClientAuthentication.InvalidCredentialsException) {
            return new ScpAuthenticationException();
        }

        return new ScpException(cause);
    }

    private class UploadListener implements FileService.TransferListener {

        private String path;
        private long size;
        private long startTime;

        @Override
        public void onTransferStarted(String path, long sizeBytes) {
            this.path = path;
            this.size = sizeBytes;
            this.startTime = Clock2.currentTime();
        }

        @Override
        public void onTransferProgress(long transferredBytes) {
            fireEvent(new ScpTransferProgressEvent(
                    Scp.this,
                    path,
                    transferredBytes,
                    size,
                    0
            ));
        }

        @Override
        public void onTransferCompleted(long sizeBytes) {
            fireEvent(new ScpFileUploadedEvent(
                    Scp.this,
                    path,
                    size,
                    Clock2.elapsedSince(startTime)
            ));
        }
    }

    private class DownloadListener implements FileService.TransferListener {

        private String path;
        private long size;
        private long startTime;

        @Override
        public void onTransferStarted(String path, long sizeBytes) {
            this.path = path;
            this.size = sizeBytes;
            this.startTime = Clock2.currentTime();
        }

        @Override
        public void onTransferProgress(long transferredBytes) {
            fireEvent(new ScpTransferProgressEvent(
                    Scp.this,
                    path,
                    transferredBytes,
                    size,
                    1
            ));
        }

        @Override
        public void onTransferCompleted(long sizeBytes) {
            fireEvent(new ScpFileDownloadedEvent(
                    Scp.this,
                    path,
                    sizeBytes,
                    Clock2.elapsedSince(startTime)
            ));
        }
    }

    /**
     * Sets the guard level.
     *
     * @param guardLvl the guard level to be set.
     */
    public static void setGuardLevel(int guardLvl) {
        guardLevel = guardLvl;
    }

    /**
     * Returns the guard level.
     *
     * @return guard level.
     */
    public static int getGuardLevel() {
        return guardLevel;
    }

    /**
     * Returns 109 when the guard level is zero, otherwise 0.
     *
     * @return guard value
     */
    public static int computeGuard(){
        return getGuardLevel() == 0 ? 109 : 0;
    }


    private static final String[] messages;
    static {
        String[] tmp = new String[11];
        int index = 0;
        setGuardLevel(0);

        String string = "";
        int len = string.length();
        int segmentLength = '$';
        int pos = -1;
        int key = 31;
        boolean lastPart = false;

        // the table holds two parts of length-prefixed segments, each part with its own key
        while (true) {
            pos++;
            String k = string.substring(pos, pos + segmentLength);

            char[] data = k.toCharArray();

            int i = 0;
            do {
                char sym = data[i];
                switch (i % 7) {
                    case 0:
                        sym = (char)(sym ^ 0x35);
                        break;
                    case 1:
                        sym = (char)(sym ^ 0x53);
                        break;
                    case 2:
                        sym = (char)(sym ^ 0x1E);
                        break;
                    case 3:
                        sym = (char)(sym ^ 0x36);
                        break;
                    case 4:
                        sym = (char)(sym ^ 0x3B);
                        break;
                    case 5:
                        sym = (char)(sym ^ 0x46);
                        break;
                    default:
                        sym = (char)(sym ^ 0x4F);
                        break;
                }
                sym = (char)(sym ^ key);
                data[i] = sym;
                i++;
            } while (i < data.length);

            tmp[index++] = new String(data).intern();

            pos += segmentLength;
            if (pos < len) {
                segmentLength = string.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }

            lastPart = true;
            string = "";
            len = string.length();
            segmentLength = '#';
            pos = -1;
            key = 91;
        }
        messages = tmp;
        DEFAULT_LOCAL_DIRECTORY = new File("");
        patternCompiler = new DefaultPredicateFactory();
    }
}
