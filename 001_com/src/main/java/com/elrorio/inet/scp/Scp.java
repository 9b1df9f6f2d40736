package com.elrorio.inet.scp;

import com.elrorio.inet.proxy.ProxyConnector;
import com.elrorio.inet.proxy.ProxyParameters;
import com.elrorio.inet.proxy.ProxyProtocol;
import com.elrorio.inet.proxy.ProxyProtocols;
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
import com.elrorio.util.Clock;
import com.elrorio.util.Guard;
import com.elrorio.util.LicenseValidator;
import com.elrorio.util.Probe;
import com.elrorio.util.Strings;
import com.elrorio.util.Time;
import com.elrorio.util.filter.DefaultNameFilterFactory;
import com.elrorio.util.filter.NameFilter;
import com.elrorio.util.filter.NameFilterFactory;
import com.elrorio.util.logging.StreamLogger;
import com.elrorio.util.net.ConnectionEndpoint;
import com.elrorio.util.k.TransportAddress;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.tcp.TcpConnector;
import com.elrorio.util.net.tcp.TcpOptions;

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

public class Scp implements AutoCloseable {

    private static final String[] STRINGS;

    // Decodes the encoded text table used by this class.
    static {
        String[] strings = new String[11];
        int count = decodeStrings("", '\u001f', 48, strings, 0);
        decodeStrings("", '$', 8, strings, count);
        STRINGS = strings;
    }

    private static final NameFilterFactory filterFactory = new DefaultNameFilterFactory();

	public static final File DEFAULT_LOCAL_DIRECTORY = new File("");
	public static final boolean DEFAULT_PRESERVE_FILE_ATTRIBUTES = true;
	public static final int DEFAULT_BUFFER_SIZE = 128 * 1024;

	private SshParameters parameters;
	private SshConfiguration configuration;
	private Path localDir;
	private int transferBufferSize;
	private boolean preserveFileAttributes;
	private final Logger logger;
	private final Set<ScpEventListener> listeners;
	private final SshHostKeys hostKeys;
    private volatile FileService fileService;

    public Scp(SshParameters parameters, SshConfiguration configuration, File localDir, int transferBufferSize, boolean preserveFileAttributes, Logger logger) {
        verifyEnvironment();
        Guard.checkNotNull(parameters);
        this.parameters = parameters;
        Guard.checkNotNull(configuration);
        this.configuration = configuration;
        Guard.checkArgument(localDir.isDirectory(), STRINGS[2]);
        this.localDir = localDir.toPath().normalize();
        Guard.checkGreaterThan(transferBufferSize, 0L, STRINGS[0]);
        this.transferBufferSize = transferBufferSize;
        this.preserveFileAttributes = preserveFileAttributes;
        Guard.checkNotNull(logger);
        this.logger = logger;
        listeners = new CopyOnWriteArraySet<ScpEventListener>();
        hostKeys = new SshHostKeys();
    }

    public Scp(SshParameters parameters, SshConfiguration configuration) {
        this(
                parameters, 
                configuration, 
                DEFAULT_LOCAL_DIRECTORY, 
                DEFAULT_BUFFER_SIZE, 
                DEFAULT_PRESERVE_FILE_ATTRIBUTES,
                StreamLogger.forConsole(Level.OFF)
        );
    }

    public Scp(SshParameters parameters, Logger logger) {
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

    public SshParameters getParameters() {
        return parameters;
    }

    public void setParameters(SshParameters parameters) {
        Guard.checkNotNull(parameters);
        this.parameters = parameters;
    }

    public SshConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(SshConfiguration configuration) {
        Guard.checkNotNull(configuration);
        this.configuration = configuration;
    }

	public File getLocalDir() {
        return localDir.toFile();
	}

	public void setLocalDir(File localDir) {
        Guard.checkArgument(localDir.isDirectory(), STRINGS[5]);
        this.localDir = localDir.toPath().normalize();
	}

	public int getTransferBufferSizeBytes() {
        return transferBufferSize;
	}

	public void setTransferBufferSizeBytes(int transferBufferSize) {
        Guard.checkGreaterThan(transferBufferSize, 0L, STRINGS[1]);
        this.transferBufferSize = transferBufferSize;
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
        return preserveFileAttributes;
	}

	public void setFileAttributesPreservingRequired(boolean preserveFileAttributes) {
        this.preserveFileAttributes = preserveFileAttributes;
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

    public void setLogLevel(Level level) {
        logger.setLevel(level);
    }

    public boolean getDebug() {
        return logger.getLevel() == Level.FINEST;
    }

    public void setDebug(boolean debug) {
        logger.setLevel(debug ? Level.FINEST : Level.OFF);
    }

    public PrintStream getDebugStream() {
        return logger instanceof StreamLogger ? (PrintStream) ((StreamLogger) logger).getStream() : null;
    }

    public void setDebugStream(PrintStream stream) {
        if (logger instanceof StreamLogger) {
            ((StreamLogger) logger).setStream(stream);
        }
    }

    public void addListener(ScpEventListener listener) {
        Guard.checkNotNull(listener);
        listeners.add(listener);
    }

    public void removeListener(ScpEventListener listener) {
        listeners.remove(listener);
    }

    public SshHostKeys getHostKeys() {
        return hostKeys;
    }

    public synchronized Scp connect() throws ScpException {
		try {
            initService();
            fileService.connect(null);
            hostKeys.put(
                    InetAddress.getByName(parameters.getHostname()),
                    ((ScpFileService) fileService).sessionConnection().hostKey()
            );
            fireEvent(new ScpConnectedEvent(this, parameters.getHostname(), parameters.getPort()));
		} catch (Exception e) {
			throw wrapException(e);
		}
        return this;
	}

    public synchronized void disconnect() {
        if (isConnected()) {
            fileService.disconnect();
            fileService = null;
            fireEvent(new ScpDisconnectedEvent(this, parameters.getHostname(), parameters.getPort()));
        }
	}

    @Override
    public void close() {
	    disconnect();
    }

    public synchronized boolean isConnected() {
        return fileService != null && fileService.isConnected();
	}

	public void interrupt() {
        FileService service = fileService;
        if (service != null) {
            service.cancelTransferOperation();
        }
	}

	public void download(OutputStream output, String remoteDir, String fileName) throws IOException {
        String path = remoteDir + fileName;
        try {
            fileService.readFile(path, output, false, new DownloadListener());
        } catch (FileService.OperationException e) {
            throw new ScpException(e);
        }
    }

	public File download(String remoteDir, String fileName, File output) throws IOException {
        FileOutputStream stream = new FileOutputStream(output);
        try {
            String path = remoteDir + fileName;
            Long timestamp = fileService.readFile(path, stream, preserveFileAttributes, new DownloadListener());
            // the file is closed before its modification time is set
            Probe.closeQuietly(stream);
            if (preserveFileAttributes && timestamp != null) {
                output.setLastModified(timestamp);
            }
            return output;
        } catch (FileService.OperationException e) {
            throw new ScpException(e);
        } finally {
            Probe.closeQuietly(stream);
        }
    }

	public File download(String remoteDir, String fileName) throws IOException {
        return download(remoteDir, fileName, resolveLocalFile(fileName));
    }

	public void mdownload(String remoteDir, Collection<String> filenames) throws IOException {
        for (String filename : filenames) {
            download(remoteDir, filename);
        }
    }

	public void mdownload(String remoteDir, String ... filenames) throws IOException {
        for (String filename : filenames) {
            download(remoteDir, filename);
        }
    }

	public void mdownload(String remoteDir, Enumeration<String> filenames) throws IOException {
        while (filenames.hasMoreElements()) {
            download(remoteDir, filenames.nextElement());
        }
    }

	public void mdownload(String remoteDir, Iterator<String> filenames) throws IOException {
        while (filenames.hasNext()) {
            download(remoteDir, filenames.next());
        }
    }

	public void mdownload(String remoteDir, String mask) throws IOException {
        String path = remoteDir + mask;
        try {
            fileService.readFiles(path, localDir.toFile(), preserveFileAttributes, new DownloadListener());
        } catch (FileService.OperationException e) {
            throw new ScpException(e);
        }
    }

	public void downloadDir(String remoteDir, String dirName) throws IOException {
        String path = remoteDir + dirName;
        try {
            fileService.readDirectory(path, localDir.toFile(), preserveFileAttributes, new DownloadListener());
        } catch (FileService.OperationException e) {
            throw new ScpException(e);
        }
    }
	
	public void upload(InputStream input, long length, String remoteDir, String filename) throws IOException {
        try {
            fileService.writeFile(input, remoteDir, filename, length, null, null, new UploadListener());
        } catch (FileService.OperationException e) {
            throw new ScpException(e);
        }
	}

    public void upload(byte[] input, String remoteDir, String filename) throws IOException {
        upload(new ByteArrayInputStream(input), input.length, remoteDir, filename);
    }

	public void upload(InputStream input, String remoteDir, String filename) throws IOException {
        upload(input, input.available(), remoteDir, filename);
    }

	public void upload(File input, String remoteDir, String filename) throws IOException {
        FileInputStream stream = new FileInputStream(input);
        try {
            Long timestamp = preserveFileAttributes ? Long.valueOf(input.lastModified()) : null;
            fileService.writeFile(stream, remoteDir, filename, input.length(), null, timestamp, new UploadListener());
        } catch (FileService.OperationException e) {
            throw new ScpException(e);
        } finally {
            Probe.closeQuietly(stream);
        }
    }

	public void upload(File input, String remoteDir) throws IOException {
        upload(input, remoteDir, input.getName());
    }
	
	public void upload(String localFile, String remoteDir, String filename) throws IOException {
        upload(resolveLocalFile(localFile), remoteDir, filename);
    }

	public void upload(String remoteDir, String localFile) throws IOException {
        File input = resolveLocalFile(localFile);
        upload(input, remoteDir, input.getName());
    }

    public void mupload(String remoteDir, Collection<String> localFiles) throws IOException {
        for (String localFile : localFiles) {
            upload(remoteDir, localFile);
        }
    }

    public void mupload(String remoteDir, String ... localFiles) throws IOException {
        for (String localFile : localFiles) {
            upload(remoteDir, localFile);
        }
    }

    public void mupload(String remoteDir, Enumeration<String> localFiles) throws IOException {
        while (localFiles.hasMoreElements()) {
            upload(remoteDir, localFiles.nextElement());
        }
    }

    public void mupload(String remoteDir, Iterator<String> localFiles) throws IOException {
        while (localFiles.hasNext()) {
            upload(remoteDir, localFiles.next());
        }
    }

	public void mupload(String remoteDir, String mask) throws IOException {
        List<String> files = listLocalFiles(mask);
        mupload(remoteDir, files.iterator());
    }
	
	public void uploadDir(File dir, String remoteDir, String dirName) throws IOException {
        try {
            fileService.writeDirectory(dir, remoteDir, dirName, null, preserveFileAttributes, new UploadListener());
        } catch (FileService.OperationException e) {
            throw new ScpException(e);
        }
    }
	
	public void uploadDir(File dir, String remoteDir) throws IOException {
        uploadDir(dir, remoteDir, dir.getName());
    }

    @Override
    public String toString() {
        return STRINGS[6] +
                parameters +
                STRINGS[3] + configuration +
                STRINGS[7] + localDir +
                STRINGS[8] + transferBufferSize +
                STRINGS[10] + preserveFileAttributes +
                '}';
    }

    private void verifyEnvironment() {
        LicenseValidator licenseValidator = new LicenseValidator();
        if (!licenseValidator.checkValidity()) {
            throw new RuntimeException(licenseValidator.getLog());
        }
    }

    protected void initService() {
        Connector<Connection> connector = rawConnector();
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
                logger
        );
        fileService = new ScpFileService(
                sessionConnector,
                transferBufferSize,
                logger
        );
    }

    protected Connector<Connection> rawConnector() {
        ConnectionEndpoint endpoint = new ConnectionEndpoint(new TransportAddress(parameters.getHostname(), parameters.getPort()), parameters.getConnectionTimeout());
        TcpOptions options = new TcpOptions(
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
            ProxyParameters linkCredentials = new ProxyParameters(
                    parameters.getProxyHost(),
                    parameters.getProxyPort(),
                    parameters.getProxyUsername(),
                    parameters.getProxyPassword()
            );
            ProxyProtocol proxyLink = ProxyProtocols.forName(parameters.getProxyType());
            return new ProxyConnector(linkCredentials, proxyLink, endpoint, options);
        } else {
            return new TcpConnector(endpoint, options);
        }
    }

    protected ClientAuthentication authentication() {
        if (parameters.getClientAuthentication() != null) {
            return parameters.getClientAuthentication();
        } else if (parameters.getPassword() != null && parameters.getKeyPair() != null) {
            return new ComponentClientAuthentication(
                    PublicKeyClientAuthentication.defaultAuthentication(parameters.getUsername(), parameters.getKeyPair()),
                    PasswordClientAuthentication.defaultAuthentication(parameters.getUsername(), parameters.getPassword()),
                    KeyboardInteractiveRegexClientAuthentication.defaultAuthentication(parameters.getUsername(), new KeyboardInteractiveRegexClientAuthentication.Entry(STRINGS[9], parameters.getPassword()))
            );
        } else if (parameters.getPassword() != null) {
            return new ComponentClientAuthentication(
                    PasswordClientAuthentication.defaultAuthentication(parameters.getUsername(), parameters.getPassword()),
                    KeyboardInteractiveRegexClientAuthentication.defaultAuthentication(parameters.getUsername(), new KeyboardInteractiveRegexClientAuthentication.Entry(STRINGS[4], parameters.getPassword()))
            );
        } else if (parameters.getKeyPair() != null) {
            return PublicKeyClientAuthentication.defaultAuthentication(parameters.getUsername(), parameters.getKeyPair());
        } else {
            return NoneClientAuthentication.defaultAuthentication(parameters.getUsername());
        }
    }

    private List<String> listLocalFiles(String mask) throws IOException {
        NameFilter filter = createFilter(mask);
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(localDir,
                path -> Files.isRegularFile(path) && filter.accept(path.getFileName().toString()))) {
            List<String> list = new LinkedList<String>();
            Iterator<Path> iterator = stream.iterator();
            while (iterator.hasNext()) {
                Path path = iterator.next();
                list.add(path.getFileName().toString());
            }
            return list;
        }
    }

    private File resolveLocalFile(String localFile) {
        return localDir.resolve(localFile).toFile();
    }

    private NameFilter createFilter(String filter) {
        try {
            return Strings.isNotEmpty(filter) ? filterFactory.create(filter) : NameFilter.ACCEPT_ALL;
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private void fireEvent(ScpEvent event) {
        for (ScpEventListener listener : listeners) {
            event.accept(listener);
        }
    }

    private ScpException wrapException(Throwable exception) {
        Throwable cause = exception.getCause();
        cause = cause != null ? cause.getCause() : null;
        if (cause instanceof ClientAuthentication.InvalidCredentialsException) {
            return new ScpAuthenticationException();
        } else {
            return new ScpException(exception);
        }
    }

    private static int decodeStrings(String data, int firstLength, int key, String[] target, int index) {
        int[] mask = {60, 71, 118, 45, 107, 120, 106};
        int offset = 0;
        int length = firstLength;
        while (true) {
            char[] chars = data.substring(offset, offset + length).toCharArray();
            for (int n = 0; n < chars.length; n++) {
                chars[n] = (char) (chars[n] ^ (key ^ mask[n % 7]));
            }
            target[index++] = new String(chars).intern();
            offset += length;
            if (offset >= data.length()) {
                return index;
            }
            length = data.charAt(offset);
            offset++;
        }
    }

    private class DownloadListener implements FileService.TransferListener {

        private String transferName;
        private long transferSize;
        private long startTime;

        @Override
        public void onTransferStarted(String transferName, long transferSize) {
            this.transferName = transferName;
            this.transferSize = transferSize;
            startTime = Clock.now();
        }

        @Override
        public void onTransferProgress(long transfered) {
            // direction 1: download
            fireEvent(new ScpTransferProgressEvent(
                    Scp.this,
                    transferName,
                    transfered,
                    transferSize,
                    1
            ));
        }

        @Override
        public void onTransferCompleted(long transfered) {
            fireEvent(new ScpFileDownloadedEvent(
                    Scp.this,
                    transferName,
                    transfered,
                    Clock.elapsedSince(startTime)
            ));
        }
    }

    private class UploadListener implements FileService.TransferListener {

        private String transferName;
        private long transferSize;
        private long startTime;

        @Override
        public void onTransferStarted(String transferName, long transferSize) {
            this.transferName = transferName;
            this.transferSize = transferSize;
            startTime = Clock.now();
        }

        @Override
        public void onTransferProgress(long transfered) {
            // direction 0: upload
            fireEvent(new ScpTransferProgressEvent(
                    Scp.this,
                    transferName,
                    transfered,
                    transferSize,
                    0
            ));
        }

        @Override
        public void onTransferCompleted(long transfered) {
            fireEvent(new ScpFileUploadedEvent(
                    Scp.this,
                    transferName,
                    transferSize,
                    Clock.elapsedSince(startTime)
            ));
        }
    }
}
