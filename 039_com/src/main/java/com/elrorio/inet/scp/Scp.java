package com.elrorio.inet.scp;

import com.elrorio.inet.ProxyConnector;
import com.elrorio.inet.ProxyProtocol;
import com.elrorio.inet.ProxyProtocols;
import com.elrorio.inet.ProxySettings;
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
import com.elrorio.inet.ssh.util.SshHostKeys;
import com.elrorio.inet.ssh.util.SshParameters;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.StringUtils;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.Clock;
import com.elrorio.util.PlatformChecker;
import com.elrorio.util.FileNameMatcher;
import com.elrorio.util.FileNameMatcherFactory;
import com.elrorio.util.DefaultFileNameMatcherFactory;
import com.elrorio.util.log.ConsoleLogger;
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
 * SCP client.
 *
 */
public class Scp implements AutoCloseable {

    /**  Messages, stored encoded in the class and decoded on class initialization.  */
    private static final String[] MESSAGES = decodeMessages();

    /**  Default local directory.  */
    public static final File DEFAULT_LOCAL_DIRECTORY = new File("");

    /**  Default block size(bytes) with which the data are transferred. */
    public static final int DEFAULT_BUFFER_SIZE = 131072;

    /**
     * Default preference for preserving the files attributes.
     */
    public static final boolean DEFAULT_PRESERVE_FILE_ATTRIBUTES = true;

    private static final FileNameMatcherFactory patternCompiler = new DefaultFileNameMatcherFactory();

    private SshParameters parameters;

    private SshConfiguration configuration;

    private Path localDirectory;

    private int transferBufferSizeBytes;

    private boolean fileAttributesPreservingRequired;

    private final Logger logger;

    private final Set<ScpEventListener> listeners;

    private final SshHostKeys hostKeys;

    private volatile FileService fileService;

    /**
     * Object constructor.
     * Sets the {@link SshParameters} and calls {@link #Scp(com.elrorio.inet.ssh.util.SshParameters, com.elrorio.inet.ssh.SshConfiguration, java.io.File, int, boolean, java.util.logging.Logger) }.
     *
     * @param  parameters connection parameters.
     * @param  configuration protocol parameters.
     */
    public Scp(SshParameters parameters, SshConfiguration configuration) {
        this(parameters, configuration, DEFAULT_LOCAL_DIRECTORY, DEFAULT_BUFFER_SIZE, DEFAULT_PRESERVE_FILE_ATTRIBUTES, ConsoleLogger.createConsoleLogger(Level.OFF));
    }

    /**
     * Object constructor.
     * Sets the {@link SshParameters} and calls {@link #Scp(com.elrorio.inet.ssh.util.SshParameters, com.elrorio.inet.ssh.SshConfiguration, java.io.File, int, boolean, java.util.logging.Logger) }.
     * Uses a default {@link SshConfiguration} and calls {@link #Scp(com.elrorio.inet.ssh.util.SshParameters, com.elrorio.inet.ssh.SshConfiguration) }.
     *
     * @param  parameters connection parameters.
     */
    public Scp(SshParameters parameters) {
        this(parameters, SshConfiguration.defaultClientConfiguration());
    }

    /**
     * Object constructor.
     * Sets the {@link SshParameters} and calls {@link #Scp(com.elrorio.inet.ssh.util.SshParameters, com.elrorio.inet.ssh.SshConfiguration, java.io.File, int, boolean, java.util.logging.Logger) }
     * with a default {@link SshConfiguration}.
     *
     * @param parameters connection parameters.
     * @param logger an external log producer {@link Logger}.
     */
    public Scp(SshParameters parameters, Logger logger) {
        this(parameters, SshConfiguration.defaultClientConfiguration(), DEFAULT_LOCAL_DIRECTORY, DEFAULT_BUFFER_SIZE, DEFAULT_PRESERVE_FILE_ATTRIBUTES, logger);
    }

    /**
     * Object constructor.
     * <p/>
     * See {@link #Scp(com.elrorio.inet.ssh.util.SshParameters, com.elrorio.inet.ssh.SshConfiguration)} for details.
     * <p/>
     *
     * @param parameters connection parameters.
     * @param configuration configurational parameters.
     * @param localDirectory default directory for file upload/download.
     * @param bufferSize with which the file transfer will take place.
     * @param preserveAttributes whether the file modification time is preserved.
     * @param logger an external log producer {@link Logger}.
     */
    public Scp(SshParameters parameters, SshConfiguration configuration, File localDirectory, int bufferSize, boolean preserveAttributes, Logger logger) {
        checkPlatform();

        Parameters.assertNotNull(parameters);
        this.parameters = parameters;

        Parameters.assertNotNull(configuration);
        this.configuration = configuration;

        Parameters.assertTrue(localDirectory.isDirectory(), MESSAGES[1]);
        this.localDirectory = localDirectory.toPath().normalize();
        
        Parameters.assertGreater(bufferSize, 0L, MESSAGES[8]);
        this.transferBufferSizeBytes = bufferSize;

        this.fileAttributesPreservingRequired = preserveAttributes;

        Parameters.assertNotNull(logger);
        this.logger = logger;

        listeners = new CopyOnWriteArraySet<>();

        hostKeys = new SshHostKeys();
    }

    public SshParameters getParameters() {
        return parameters;
    }

    public void setParameters(SshParameters parameters) {
        Parameters.assertNotNull(parameters);
        this.parameters = parameters;
    }

    public SshConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(SshConfiguration configuration) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
    }

    public File getLocalDir() {
        return localDirectory.toFile();
    }

    public void setLocalDir(File localDir) {
        Parameters.assertTrue(localDir.isDirectory(), MESSAGES[5]);
        this.localDirectory = localDir.toPath().normalize();
    }

    public int getTransferBufferSizeBytes() {
        return transferBufferSizeBytes;
    }

    public void setTransferBufferSizeBytes(int transferBufferSizeBytes) {
        Parameters.assertGreater(transferBufferSizeBytes, 0L, MESSAGES[0]);
        this.transferBufferSizeBytes = transferBufferSizeBytes;
    }

    public int getUploadBlockSize() {
        return getTransferBufferSizeBytes();
    }

    public void setUploadBlockSize(int uploadBlockSize) {
        setTransferBufferSizeBytes(uploadBlockSize);
    }

    public int getDownloadBlockSize() {
        return getTransferBufferSizeBytes();
    }

    public void setDownloadBlockSize(int downloadBlockSize) {
        setTransferBufferSizeBytes(downloadBlockSize);
    }

    public boolean isFileAttributesPreservingRequired() {
        return fileAttributesPreservingRequired;
    }

    public void setFileAttributesPreservingRequired(boolean fileAttributesPreservingRequired) {
        this.fileAttributesPreservingRequired = fileAttributesPreservingRequired;
    }

    public boolean getPreserveTime() {
        return isFileAttributesPreservingRequired();
    }

    public void setPreserveTime(boolean preserveTime) {
        setFileAttributesPreservingRequired(preserveTime);
    }

    public Level getLogLevel() {
        return logger.getLevel();
    }

    public void setLogLevel(Level logLevel) {
        logger.setLevel(logLevel);
    }

    public boolean getDebug() {
        return logger.getLevel() == Level.FINEST;
    }

    public void setDebug(boolean debug) {
        logger.setLevel(debug ? Level.FINEST : Level.OFF);
    }

    public PrintStream getDebugStream() {
        return logger instanceof ConsoleLogger ? (PrintStream) ((ConsoleLogger) logger).getOutputStream() : null;
    }

    public void setDebugStream(PrintStream debugStream) {
        if (logger instanceof ConsoleLogger)
            ((ConsoleLogger) logger).redirectOutput(debugStream);
    }

    public void addListener(ScpEventListener listener) {
        Parameters.assertNotNull(listener);
        listeners.add(listener);
    }

    public void removeListener(ScpEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * Well know host keys container.
     *
     * @return hosts keys storage.
     */
    public SshHostKeys getHostKeys() {
        return hostKeys;
    }

    public synchronized Scp connect() throws ScpException {
        try {
            initService();
            fileService.start(null);

            hostKeys.put(InetAddress.getByName(parameters.getHostname()), ((ScpFileService) fileService)
                    .sessionConnection().hostKey());

            fireEvent(new ScpConnectedEvent(this, parameters.getHostname(), parameters.getPort()));
        } catch (Exception canceled) {
            throw wrapException(canceled);
        }
        return this;
    }

    public synchronized void disconnect() {
        if (!isConnected())
            return;

        fileService.dispose();
        fileService = null;

        fireEvent(new ScpDisconnectedEvent(this, parameters.getHostname(), parameters.getPort()));
    }

    @Override
    public void close() {
        disconnect();
    }

    public synchronized boolean isConnected() {
        if (fileService == null)
            return false;

        if (!fileService.isStarted())
            return false;

        return true;
    }

    public void interrupt() {
        FileService fileService = this.fileService;
        if (fileService != null)
            fileService.cancelTransferOperation();
    }

    public void download(OutputStream outputStream, String remoteDirectory, String remoteFile) throws IOException {
        FileService.TransferListener listener = new DownloadListener();

        try {
            String path = remoteDirectory + remoteFile;
            fileService.readFile(path, outputStream, false, listener);
        } catch (FileService.OperationException cause) {
            throw new ScpException(cause);
        }
    }

    public File download(String remoteDirectory, String remoteFile, File outputFile) throws IOException {
        File localFile = outputFile;
        FileOutputStream outputStream = new FileOutputStream(localFile);

        FileService.TransferListener listener = new DownloadListener();

        try {
            String path = remoteDirectory + remoteFile;
            Long timestamp = fileService.readFile(path, outputStream, fileAttributesPreservingRequired, listener);
            // the stream is closed before the modification time is applied
            StreamUtils.closeQuietly(outputStream);
            if (fileAttributesPreservingRequired && (timestamp != null)) {
                localFile.setLastModified(timestamp);
            }
        } catch (FileService.OperationException cause) {
            throw new ScpException(cause);
        } finally {
            StreamUtils.closeQuietly(outputStream);
        }
        return outputFile;
    }

    public File download(String remoteDirectory, String remoteFile) throws IOException {
        return download(remoteDirectory, remoteFile, resolveLocalFile(remoteFile));
    }

    public void mdownload(String remoteDirectory, Collection<String> remoteFiles) throws IOException {
        for (String remoteFile : remoteFiles) {
            download(remoteDirectory, remoteFile);
        }
    }

    public void mdownload(String remoteDirectory, String... remoteFiles) throws IOException {
        for (String remoteFile : remoteFiles) {
            download(remoteDirectory, remoteFile);
        }
    }

    public void mdownload(String remoteDirectory, Enumeration<String> remoteFiles) throws IOException {
        while (remoteFiles.hasMoreElements()) {
            download(remoteDirectory, remoteFiles.nextElement());
        }
    }

    public void mdownload(String remoteDirectory, Iterator<String> remoteFiles) throws IOException {
        while (remoteFiles.hasNext()) {
            download(remoteDirectory, remoteFiles.next());
        }
    }

    public void mdownload(String remoteDirectory, String remoteFiles) throws IOException {
        FileService.TransferListener listener = new DownloadListener();

        try {
            String path = remoteDirectory + remoteFiles;
            fileService.readFiles(path, localDirectory.toFile(), fileAttributesPreservingRequired, listener);
        } catch (FileService.OperationException cause) {
            throw new ScpException(cause);
        }
    }

    public void downloadDir(String remoteDirectory, String remoteFiles) throws IOException {
        FileService.TransferListener listener = new DownloadListener();

        try {
          String path = remoteDirectory + remoteFiles;
          fileService.readDirectory(path, localDirectory.toFile(), fileAttributesPreservingRequired, listener);
        } catch (FileService.OperationException cause) {
            throw new ScpException(cause);
        }
    }

    public void upload(InputStream inputStream, long fileSize, String remoteDirectory, String remoteFile) throws IOException {
        FileService.TransferListener listener = new UploadListener();

        try {
            fileService.writeFile(inputStream, remoteDirectory, remoteFile, fileSize, null, null, listener);
        } catch (FileService.OperationException cause) {
            throw new ScpException(cause);
        }
    }
    
    public void upload(byte[] bytes, String remoteDirectory, String remoteFile) throws IOException {
        upload(new ByteArrayInputStream(bytes), bytes.length, remoteDirectory, remoteFile);
    }

    public void upload(InputStream inputStream, String remoteDirectory, String remoteFile) throws IOException {
        upload(inputStream, inputStream.available(), remoteDirectory, remoteFile);
    }

    public void upload(File file, String remoteDirectory, String remoteFile) throws IOException {
        InputStream inputStream = new FileInputStream(file);
        FileService.TransferListener listener = new UploadListener();

        try {
            Long modificationTime = fileAttributesPreservingRequired ? Long.valueOf(file.lastModified()) : null;
            fileService.writeFile(inputStream, remoteDirectory, remoteFile, file.length(), null, modificationTime, listener);
        } catch (FileService.OperationException cause) {
            throw new ScpException(cause);
        } finally {
            StreamUtils.closeQuietly(inputStream);
        }
    }

    public void upload(File file, String remoteDirectory) throws IOException {
        upload(file, remoteDirectory, file.getName());
    }

    public void upload(String localFile, String remoteDirectory, String remoteFile) throws IOException {
        upload(resolveLocalFile(localFile), remoteDirectory, remoteFile);
    }

    public void upload(String remoteDirectory, String localFile) throws IOException {
        File file = resolveLocalFile(localFile);
        upload(file, remoteDirectory, file.getName());
    }

    public void mupload(String remoteDirectory, Collection<String> localFile) throws IOException {
        for (String file : localFile) {
            upload(remoteDirectory, file);
        }
    }

    public void mupload(String remoteDirectory, String... localFile) throws IOException {
        for (String file : localFile) {
            upload(remoteDirectory, file);
        }
    }

    public void mupload(String remoteDirectory, Enumeration<String> localFile) throws IOException {
        while (localFile.hasMoreElements()) {
            upload(remoteDirectory, localFile.nextElement());
        }
    }

    public void mupload(String remoteDirectory, Iterator<String> localFile) throws IOException {
        while (localFile.hasNext()) {
            upload(remoteDirectory, localFile.next());
        }
    }

    public void mupload(String remoteDirectory, String localFiles) throws IOException {
        mupload(remoteDirectory, listMatchingFiles(localFiles).iterator());
    }

    public void uploadDir(File directory, String remoteDirectory, String remoteName) throws IOException {
        FileService.TransferListener listener = new UploadListener();
        try {
            fileService.writeDirectory(directory, remoteDirectory, remoteName, null, fileAttributesPreservingRequired, listener);
        } catch (FileService.OperationException cause) {
            throw new ScpException(cause);
        }
    }

    public void uploadDir(File directory, String remoteDirectory) throws IOException {
        uploadDir(directory, remoteDirectory, directory.getName());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return MESSAGES[7] + parameters +
                MESSAGES[2] + configuration +
                MESSAGES[3] + localDirectory +
                MESSAGES[4] + transferBufferSizeBytes +
                MESSAGES[9] + fileAttributesPreservingRequired +
                '}';
    }

    private void checkPlatform() {
        PlatformChecker platformChecker = new PlatformChecker();
        if (!platformChecker.isSupported())
            throw new RuntimeException(platformChecker.getReason());
    }

    protected void initService() {
        Connector<SyncRawConnection> connector = rawConnector();
        ClientAuthentication authentication = authentication();

        SessionConnector sessionConnector = new SessionConnector(
                connector,
                configuration.identificationString,
                configuration.keyExchangeFactory,
                configuration.encryptionFactory,
                configuration.macFactory,
                configuration.compressionFactory,
                parameters.getHostKeyVerifier(),
                authentication,
                configuration.initialWindowSize,
                configuration.maxPacketSize,
                logger);

        fileService = new ScpFileService(sessionConnector, transferBufferSizeBytes, logger);
    }

    protected Connector<SyncRawConnection> rawConnector() {
        ConnectionDescriptor descriptor = new ConnectionDescriptor(new TransportAddress(parameters.getHostname(),
                parameters.getPort()), parameters.getConnectionTimeout());

        SocketParameters socketParameters = new SocketParameters(true, null, null, parameters.getSocketTrafficClass(),
                parameters.getTcpNoDelay(), null, null, Time.millis(parameters.getReadingTimeout()));

        if ((parameters.getProxyType() != null) && (parameters.getProxyHost() != null)) {
            ProxySettings proxySettings = new ProxySettings(parameters.getProxyHost(),
                    parameters.getProxyPort(), parameters.getProxyUsername(), parameters.getProxyPassword());
            ProxyProtocol proxyType = ProxyProtocols.forName(parameters.getProxyType());

            return new ProxyConnector(proxySettings, proxyType, descriptor, socketParameters);
        }
        return new SocketConnector(descriptor, socketParameters);
    }

    protected ClientAuthentication authentication() {
        if (parameters.getClientAuthentication() != null)
            return parameters.getClientAuthentication();

        if ((parameters.getPassword() != null) && (parameters.getKeyPair() != null))
            return new ComponentClientAuthentication(
                    PublicKeyClientAuthentication.defaultAuthentication(parameters.getUsername(), parameters.getKeyPair()),
                    PasswordClientAuthentication.defaultAuthentication(parameters.getUsername(), parameters.getPassword()),
                    KeyboardInteractiveRegexClientAuthentication.defaultAuthentication(parameters.getUsername(),
                            new KeyboardInteractiveRegexClientAuthentication.Entry(MESSAGES[10], parameters.getPassword()))
            );

        if (parameters.getPassword() != null)
            return new ComponentClientAuthentication(
                    PasswordClientAuthentication.defaultAuthentication(parameters.getUsername(), parameters.getPassword()),
                    KeyboardInteractiveRegexClientAuthentication.defaultAuthentication(parameters.getUsername(),
                            new KeyboardInteractiveRegexClientAuthentication.Entry(MESSAGES[6], parameters.getPassword()))
            );

        if (parameters.getKeyPair() != null)
            return PublicKeyClientAuthentication.defaultAuthentication(parameters.getUsername(), parameters.getKeyPair());

        return NoneClientAuthentication.defaultAuthentication(parameters.getUsername());
    }

    private List<String> listMatchingFiles(String filePattern) throws IOException {
        final FileNameMatcher matcher = toFilenameMatcher(filePattern);

        DirectoryStream.Filter<Path> filter = new DirectoryStream.Filter<Path>() {
            @Override
            public boolean accept(Path candidate) throws IOException {
                if (!Files.isRegularFile(candidate))
                    return false;

                if (!matcher.matches(candidate.getFileName().toString()))
                    return false;

                return true;
            }
        };

        try (DirectoryStream<Path> candidates = Files.newDirectoryStream(localDirectory, filter)) {
            List<String> files = new LinkedList<>();
            for (Path candidate : candidates)
                files.add(candidate.getFileName().toString());
            return files;
        }
    }

    private File resolveLocalFile(String localFile) {
        return localDirectory.resolve(localFile).toFile();
    }

    private FileNameMatcher toFilenameMatcher(String filePattern) {
        try {
            return StringUtils.isBlank(filePattern) ? patternCompiler.create(filePattern) : FileNameMatcher.ANY;
        } catch (Exception checked) {
            throw new IllegalArgumentException(checked);
        }
    }

    private void fireEvent(ScpEvent event) {
        for (ScpEventListener listener : listeners)
            event.accept(listener);
    }

    private ScpException wrapException(Throwable cause) {
        Throwable rootCause = cause.getCause();
        if ((rootCause != null) && (rootCause.getCause() instanceof ClientAuthentication.InvalidCredentialsException))
            return new ScpAuthenticationException();
        return new ScpException(cause);
    }

    private static String[] decodeMessages() {
        String[] messages = new String[11];
        int count = decodeInto(messages, 0, "", 31, 29);
        decodeInto(messages, count, "", 35, 20);
        return messages;
    }

    /**
     * Decodes a sequence of masked strings. The length of the first one is given,
     * each following one is preceded by a char holding its length.
     *
     * @return the index after the last decoded string.
     */
    private static int decodeInto(String[] target, int index, String data, int firstLength, int key) {
        int offset = 0;
        int length = firstLength;
        while (true) {
            char[] chars = data.substring(offset, offset + length).toCharArray();
            int position = 0;
            do {
                chars[position] = (char) (chars[position] ^ (key ^ mask(position % 7)));
                position++;
            } while (position < chars.length);
            target[index++] = new String(chars).intern();
            offset += length;
            if (offset >= data.length()) {
                return index;
            }
            length = data.charAt(offset);
            offset++;
        }
    }

    private static int mask(int position) {
        switch (position) {
            case 0:
                return 113;
            case 1:
                return 61;
            case 2:
                return 94;
            case 3:
                return 3;
            case 4:
                return 89;
            case 5:
                return 59;
            default:
                return 21;
        }
    }

    private class DownloadListener implements FileService.TransferListener {

        private long startTime;

        private long fileSize;

        private String fileName;

        @Override
        public void onTransferStarted(String fileName, long fileSize) {
            this.fileName = fileName;
            this.fileSize = fileSize;

            this.startTime = Clock.now();
        }

        @Override
        public void onTransferProgress(long bytesTransferred) {
            fireEvent(new ScpTransferProgressEvent(Scp.this, fileName, bytesTransferred, fileSize, 1));
        }

        @Override
        public void onTransferCompleted(long bytesTransferred) {
            fireEvent(new ScpFileDownloadedEvent(Scp.this, fileName, bytesTransferred, Clock.elapsedSince(startTime)));
        }
    }

    private class UploadListener implements FileService.TransferListener {

        private long startTime;

        private long fileSize;

        private String fileName;

        @Override
        public void onTransferStarted(String fileName, long fileSize) {
            this.fileName = fileName;
            this.fileSize = fileSize;

            this.startTime = Clock.now();
        }

        @Override
        public void onTransferProgress(long bytesTransferred) {
            fireEvent(new ScpTransferProgressEvent(Scp.this, fileName, bytesTransferred, fileSize, 0));
        }

        @Override
        public void onTransferCompleted(long bytesTransferred) {
            fireEvent(new ScpFileUploadedEvent(Scp.this, fileName, fileSize, Clock.elapsedSince(startTime)));
        }
    }
}
