package com.elrorio.inet.scp;

import com.elrorio.inet.scp.events.ScpConnectedEvent;
import com.elrorio.inet.scp.events.ScpDisconnectedEvent;
import com.elrorio.inet.scp.events.ScpEvent;
import com.elrorio.inet.scp.events.ScpEventListener;
import com.elrorio.inet.scp.events.ScpFileDownloadedEvent;
import com.elrorio.inet.scp.events.ScpTransferProgressEvent;
import com.elrorio.inet.scp.messages.Message;
import com.elrorio.inet.scp.messages.MessageCodec;
import com.elrorio.inet.scp.ssh.SshClientConnector;
import com.elrorio.inet.ssh.SshConfiguration;
import com.elrorio.inet.ssh.connection.ConnectionClient;
import com.elrorio.inet.ssh.util.HostKeyFingerprintVerifier;
import com.elrorio.inet.ssh.util.HostKeyVerifier;
import com.elrorio.inet.ssh.util.SshHostKeys;
import com.elrorio.inet.ssh.util.SshParameters;
import com.elrorio.inet.ssh.util.User;
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.Logger;
import com.elrorio.util.StringTools;
import com.elrorio.util.TimeSpan;
import com.elrorio.util.Validate;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.regex.JDKRegexFactory;
import com.elrorio.util.regex.PositiveRegex;
import com.elrorio.util.regex.Regex;
import com.elrorio.util.regex.RegexFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * <p>Connects to a specified ssh server and provides SCP (Secure Copy) facilities.</p>
 * <p>Example usage:</p>
 * <p/>
 * <pre>
 * SshParameters sshParams = new SshParameters(...);
 * Scp scp = new Scp(sshParams);
 * FileInputStream fIn = new FileInputStream("scp.c");
 * String fileName = "scp.java";
 * scp.connect();
 * scp.mupload(".", ".*\\.c");
 * scp.upload(fIn, ".", fileName);
 * ...
 * </pre>
 */
public final class Scp {

    private static final File emptyFile = new File("");
    private static final int windowSize = 0x20000;
    private static final int packetSize = 0x08000;
    private static final DataCodec<Message> messageCodec = new MessageCodec();
    private static final CommandLine.Formatter formatter = new CommandLine.Formatter(false);
    private static final int defaultBlockSize = 0x20000;
    private static final int unsetValue = -1;
    private static final RegexFactory regexFactory = new JDKRegexFactory();

    private SshParameters parameters;
    private SshConfiguration configuration;
    private ClientConnector connector;
    private File localDir;
    private int uploadBlockSize;
    private int downloadBlockSize;
    private boolean preserveTime;
    private int sendBufferSize;
    private int receiveBufferSize;
    private final Set listeners;
    private Logger logger;
    private static final String[] strings;
    
    static {
        strings = new String[]{
           decodeString(toXorChars("")),
           decodeString(toXorChars("")),
           decodeString(toXorChars("")),
           decodeString(toXorChars("")),
           decodeString(toXorChars("")),
           decodeString(toXorChars("")),
        };
    }

    /**
     * Constructs an instance of <code>Scp</code> with the given ssh
     * parameters and configuration.
     * 
     * @param parameters ssh parameters
     * @param configuration ssh configuration
     */
    public Scp(SshParameters parameters, SshConfiguration configuration) {
        Validate validate = new Validate();
        if (!validate.isValid()) {
            throw new RuntimeException(validate.getMessage());
        }

        Assert.notNull(parameters);
        this.parameters = new SshParameters(parameters);
        Assert.notNull(configuration);
        this.configuration = configuration;
        this.localDir = emptyFile;
        this.uploadBlockSize = defaultBlockSize;
        this.downloadBlockSize = defaultBlockSize;
        this.sendBufferSize = unsetValue;
        this.receiveBufferSize = unsetValue;
        this.listeners = Collections.synchronizedSet(new LinkedHashSet());
        this.logger = this.configuration.createLogger();
    }

    /**
     * Constructs an instance of <code>Scp</code> with the
     * given ssh parameters.
     * 
     * @param parameters ssh parameters
     */
    public Scp(SshParameters parameters) {
        this(parameters, new SshConfiguration());
        configuration.getTransportConfiguration().setHostKeyVerifier(parameters.getHostKeyVerifier());
    }

    /**
     * Returns the ssh parameters which were used to construct this connection instance.
     * @return the ssh parameters which were used to construct this connection instance.
     */
    public SshParameters getParameters() {
        return new SshParameters(parameters);
    }

    /**
     * Returns the ssh configuration which was used to construct this connection instance.
     * @return the ssh configuration which was used to construct this connection instance.
     */
    public SshConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Returns the hostname of the ssh server to which this instance is connected.
     * @return the hostname of the ssh server to which this instance is connected.
     */
    public String getHost() {
        return parameters.getSshHostname();
    }

    /**
     * Returns the port number of the ssh server to which this instance is connected.
     * @return the port number of the ssh server to which this instance is connected.
     */
    public int getPort() {
        return parameters.getSshPort();
    }

    /**
     * Returns the base directory on the client machine from which do download files.
     * @return the base directory on the client machine from which do download files.
     */
    public File getLocalDir() {
        return localDir;
    }

    /**
     * Sets the base directory on the client machine from which to upload files.
     * @param localDir sets the base directory on the client machine from which to upload files.
     */
    public void setLocalDir(File localDir) {
        Assert.isTrue(localDir != null && localDir.exists() && localDir.isDirectory(), strings[4]);
        this.localDir = localDir;
    }

    /**
     * Returns the number of bytes used to split a file during transfer when uploading.
     * @return the number of bytes used to split a file during transfer when uploading.
     */
    public int getUploadBlockSize() {
        return uploadBlockSize;
    }

    /**
     * Sets the number of bytes used to split a file during transfer when uploading.
     * @param blockSize number of bytes used to split a file during transfer when uploading.
     */
    public void setUploadBlockSize(int blockSize) {
        Assert.greater(blockSize, 0L, strings[0]);
        this.uploadBlockSize = blockSize;
    }

    /**
     * Returns the number of bytes used to split a file during transfer when downloading.
     * @return the number of bytes used to split a file during transfer when downloading.
     */
    public int getDownloadBlockSize() {
        return downloadBlockSize;
    }

    /**
     * Sets the number of bytes used to split a file during transfer when downloading.
     * @param blockSize number of bytes used to split a file during transfer when downloading.
     */
    public void setDownloadBlockSize(int blockSize) {
        Assert.greater(blockSize, 0L, strings[3]);
        this.downloadBlockSize = blockSize;
    }

    /**
     * Returns <code>true</code> if the last modification date on files 
     * will be transferred from and to the local host.
     * @return <code>true</code> if the last modification date on files 
     * will be transferred from and to the local host.
     */
    public boolean getPreserveTime() {
        return preserveTime;
    }

    /**
     * Configures whether the last modification date on
     * files will be transferred from and to the local host.
     * @param preserveTime <code>true</code> if the last modification date on files 
     * will be transferred from and to the local host; <code>false</code> otherwise.
     */
    public void setPreserveTime(boolean preserveTime) {
        this.preserveTime = preserveTime;
    }

    /**
     * Configures the size of the socket send buffer.
     * @param sendBufferSize the size of the socket send buffer
     */
    public void setSendBufferSize(int sendBufferSize) {
        this.sendBufferSize = sendBufferSize;
    }

    /**
     * Configures the size of the socket receive buffer.
     * @param receiveBufferSize the size of the socket receive buffer
     */
    public void setReceiveBufferSize(int receiveBufferSize) {
        this.receiveBufferSize = receiveBufferSize;
    }

    /**
     * Returns <code>true</code> if logging is turned on and false if otherwise.
     * @return <code>true</code> if debug messages will be sent to the 
     * debug stream; <code>false</code> otherwise.
     */
    public boolean getDebug() {
        return configuration.getLoggerLevel() != Logger.Level.OFF;
    }

    /**
     * Allows or disallows the logging of debugging messages.
     * @param debug <code>true</code> to allow debugging messages to be 
     * sent to the debug stream, <code>false</code> otherwise.
     */
    public void setDebug(boolean debug) {
        Logger.Level level = debug ? Logger.Level.FINE : Logger.Level.OFF;
        configuration.setLoggerLevel(level);
        logger.setLevel(level);
    }

    /**
     * Sets the debug stream on the logger.
     * @param debugStream the debug stream to set
     */
    public void setDebugStream(PrintStream debugStream) {
        Assert.isValidState(!isConnected(), strings[2]);
        logger.close();
        configuration.setLoggerStream(debugStream);
        logger = configuration.createLogger();
    }

    /**
     * Returns the debug stream used by the logger.
     * @return the debug stream used by the logger.
     */
    public PrintStream getDebugStream() {
        return logger.getStream();
    }

    /**
     * Adds a listener to receive ScpEvents.
     * @param listener The listener to add.
     */
    public void addListener(ScpEventListener listener) {
        Assert.notNull(listener);
        listeners.add(listener);
    }

    /**
     * Removes a listener that subscribed to receive ScpEvents
     * @param listener The listener to remove.
     */
    public void removeListener(ScpEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * Returns the set of known hosts keys.<p>
     * @return the set of known hosts keys.
     */
    public SshHostKeys getHostKeys() {
        HostKeyVerifier actual = this.configuration.getTransportConfiguration().getHostKeyVerifier();
        return (actual instanceof HostKeyFingerprintVerifier) ? ((HostKeyFingerprintVerifier) actual).getKnownKeys() : null;
    }

    /**
     * Connects to the daemon on ssh port as specified in ssh parameters.
     * If no exception is thrown, then subsequent file transfers will be on the
     * same connection.
     * @throws ScpException if there was an error connecting or with
     * ssh/scp protocol.
     */
    public synchronized void connect() throws ScpException {
        Assert.isValidState(!isConnected(), strings[1]);
        ConnectionParameters params = parameters.getConnectionParameters();
        params.setSendBuffer(sendBufferSize);
        params.setReceiveBuffer(receiveBufferSize);
        User user = parameters.getUser();
        try {
            ConnectionClient connector = configuration.createConnectionClient(params, user);
            this.connector = new SshClientConnector(connector, windowSize, packetSize, formatter, messageCodec);
            fireEvent(new ScpConnectedEvent(this, getHost(), getPort()));
        } catch (Exception e) {
            throw new ScpException(e);
        }
    }

    /**
     * Disconnects from the server.
     */
    public synchronized void disconnect() {
        if (isConnected()) {
            connector.dispose();
            fireEvent(new ScpDisconnectedEvent(this, getHost(), getPort()));
        }
    }

    /**
     * Returns <code>true</code> while connected, or <code>false</code>
     * otherwise.
     * @return Whether we are connected to the ssh server.
     */
    public synchronized boolean isConnected() {
        return (connector != null);
    }

    /**
     * Interrupt the current connection (if any).
     */
    public void interrupt() {
        if (connector != null) {
            connector.dispose();
        }
    }

    /**
     * Downloads a file.
     * @param os OutputStream to write to.
     * @param remoteDir Base remote directory.
     * @param fileName Remote file to download.
     * @throws IOException if there was a problem reading
     * file.
     */
    public void download(OutputStream os, String remoteDir, String fileName) throws IOException {
        remoteDir += fileName;
        new ReadFileOperation(remoteDir, os, preserveTime, new DownloadFileListener(fileName), downloadBlockSize)
           .execute(connector);
    }

    /**
     * Downloads a file.
     * @param remoteDir Base remote directory.
     * @param fileName Remote file to download.
     * @return Local file to which to write.
     * @throws IOException if there was a problem reading
     * file.
     */
    public File download(String remoteDir, String fileName) throws IOException {
        File local = new File(localDir, fileName);
        FileOutputStream fos = new FileOutputStream(local);
        try {
            remoteDir += fileName;
            ReadFileOperation op = new ReadFileOperation(
               remoteDir,
               fos,
               preserveTime,
               new DownloadFileListener(fileName),
               downloadBlockSize
            );
            op.execute(connector);
            if (preserveTime) {
                local.setLastModified(op.getSourceModificationDate());
            }
        } finally {
            IOTools.close(fos);
        }
        return local;
    }

    /**
     * Downloads remote files.
     * @param remoteDir Base remote directory.
     * @param fileNames Remote files to download.
     * @throws IOException if there was an error reading
     * a remote file.
     */
    public void mdownload(String remoteDir, Enumeration fileNames) throws IOException {
        while (fileNames.hasMoreElements()) {
            download(remoteDir, (String) fileNames.nextElement());
        }
    }

    /**
     * Downloads remote files.
     * @param remoteDir Base remote directory.
     * @param fileNames Remote files to download.
     * @throws IOException if there was an error reading
     * a remote file.
     */
    public void mdownload(String remoteDir, Iterator fileNames) throws IOException {
        while (fileNames.hasNext()) {
            download(remoteDir, (String) fileNames.next());
        }
    }

    /**
     * Downloads remote files.
     * @param remoteDir Base remote directory.
     * @param fileNames Remote files to download.
     * @throws IOException if there was an error reading
     * a remote file.
     */
    public void mdownload(String remoteDir, String[] fileNames) throws IOException {
        for (int i = 0; i < fileNames.length; i++) {
            download(remoteDir, fileNames[i]);
        }
    }

    /**
     * Downloads remote files.
     * @param remoteDir Base remote directory.
     * @param fileName Remote file to download.
     * @throws IOException if there was an error reading
     * a remote file.
     */
    public void mdownload(String remoteDir, String fileName) throws IOException {
        remoteDir += fileName;
        new ReadDirectoryOperation(
           remoteDir,
           new ScpLocalFile(localDir),
           preserveTime,
           new DownloadDirectoryListener(),
           downloadBlockSize
        ).execute(connector);
    }

    /**
     * Downloads a remote dir.
     * @param remoteDir Remote base dir.
     * @param dirName Remote dir to download
     * @throws IOException if there was an error reading or
     * writing.
     */
    public void downloadDir(String remoteDir, String dirName) throws IOException {
        remoteDir += dirName;
        new ReadDirectoryOperation(
           remoteDir,
           new ScpLocalFile(localDir),
           preserveTime,
           new DownloadDirectoryListener(),
           downloadBlockSize
        ).execute(connector);
    }

    /**
     * Uploads a byte array to a remote file.
     * @param bytes Bytes to upload.
     * @param remoteDir Remote base directory.
     * @param remoteFileName Remote filename to link to contents.
     * @throws IOException  if there was an error reading or
     * writing.
     */
    public void upload(byte[] bytes, String remoteDir, String remoteFileName) throws IOException {
        upload(new ByteArrayInputStream(bytes), remoteDir, remoteFileName);
    }

    /**
     * Uploads the contents in stream to a remote file.
     * @param is Stream to upload.
     * @param remoteDir Remote base directory.
     * @param remoteFileName Remote filename to link to contents.
     * @throws IOException  if there was an error reading or
     * writing.
     */
    public void upload(InputStream is, String remoteDir, String remoteFileName) throws IOException {
        remoteDir += remoteFileName;
        new WriteFileOperation(
           is,
           remoteDir,
           remoteFileName,
           is.available(),
           null,
           new UploadFileListener(remoteFileName),
           uploadBlockSize
        ).execute(connector);
    }

    /**
     * Uploads a file with the same name to the base directory.
     * @param file File to upload.
     * @param remoteDir Remote base directory.
     * @throws IOException  if there was an error reading or
     * writing.
     */
    public void upload(File file, String remoteDir) throws IOException {
        upload(file, remoteDir, file.getName());
    }

    /**
     * Uploads a file to the server.
     * @param local Local file to upload.
     * @param remoteDir Remote base directory.
     * @param remoteFileName Remote filename to give local file.
     * @throws IOException if there was a problem reading or
     * writing.
     */
    public void upload(File local, String remoteDir, String remoteFileName) throws IOException {
        FileInputStream
           fis = new FileInputStream(local);
        try {
            remoteDir += remoteFileName;
            Long mt = preserveTime ? Long.valueOf(local.lastModified()) : null;
            new WriteFileOperation(
               fis,
               remoteDir,
               remoteFileName,
               local.length(),
               mt,
               new UploadFileListener(remoteFileName),
               uploadBlockSize
            ).execute(connector);
        } finally {
            IOTools.close(fis);
        }
    }

    /**
     * Uploads a local file to the server using the same name, but
     * relative to the base local directory.
     * @param remoteDir Remote base directory.
     * @param localFileName Local file to upload.
     * @throws IOException if there was a problem reading or
     * writing.
     */
    public void upload(String remoteDir, String localFileName) throws IOException {
        upload(localFileName, remoteDir, localFileName);
    }

    /**
     * Uploads a local file to the server.
     * @param localFileName Local file to upload.
     * @param remoteDir Remote base directory.
     * @param remoteFileName Remote filename to give local file.
     * @throws IOException if there was a problem reading or
     * writing.
     */
    public void upload(String localFileName, String remoteDir, String remoteFileName) throws IOException {
        upload(new File(localDir, localFileName), remoteDir, remoteFileName);
    }

    /**
     * Uploads local files (relative to the local directory) to the server
     * using the same name. If a transfer fails, the caller is expected to
     * reissue this method with the remaining files in the list.
     * @param remoteDir Remote base directory.
     * @param localFileNames Local files to upload.
     * @throws IOException  if there was an error reading or
     * writing.
     */
    public void mupload(String remoteDir, Enumeration localFileNames) throws IOException {
        while (localFileNames.hasMoreElements()) {
            upload(remoteDir, (String) localFileNames.nextElement());
        }
    }

    /**
     * Uploads local files (relative to the local directory) to the server
     * using the same name. If a transfer fails, the caller is expected to
     * reissue this method with the remaining files in the list.
     * @param remoteDir Remote base directory.
     * @param localFileNames Local files to upload.
     * @throws IOException  if there was an error reading or
     * writing.
     */
    public void mupload(String remoteDir, Iterator localFileNames) throws IOException {
        while (localFileNames.hasNext()) {
            upload(remoteDir, (String) localFileNames.next());
        }
    }

    /**
     * Uploads local files (relative to the local directory) to the server
     * using the same name. If a transfer fails, the caller is expected to
     * reissue this method with the remaining files in the list.
     * @param remoteDir Remote base directory.
     * @param localFileNames Local files to upload.
     * @throws IOException  if there was an error reading or
     * writing.
     */
    public void mupload(String remoteDir, String[] localFileNames) throws IOException {
        for (int i = 0; i < localFileNames.length; i++) {
            upload(remoteDir, localFileNames[i]);
        }
    }

    /**
     * Uploads local files matching a regular expression (relative to the local 
     * base directory) to the server using the same name. If a transfer fails, 
     * the caller is expected to reissue this method with the remaining files in 
     * the list.
     * @param remoteDir Remote base directory.
     * @param filenamePattern filename pattern to match
     * @throws IOException  if there was an error reading or
     * writing.
     */
    public void mupload(String remoteDir, String filenamePattern) throws IOException {
        mupload(remoteDir, listMatchingFiles(filenamePattern).iterator());
    }

    /**
     * Uploads a local dir to the remote address on the same name.
     * @param localDir Local dir to upload.
     * @param remoteDir Remote base directory.
     * @param remoteDirName Remote dir to view local dir contents.
     * @throws IOException  if there was an error reading or
     * writing.
     */
    public void uploadDir(File localDir, String remoteDir, String remoteDirName) throws IOException {
        remoteDir += remoteDirName;
        new WriteDirectoryOperation(
           new ScpLocalFile(localDir),
           remoteDir,
           preserveTime,
           new UploadDirectoryListener(),
           uploadBlockSize
        ).execute(connector);
    }

    /**
     * Uploads a local dir to the remote address on the same name.
     * @param localDir Local dir to upload.
     * @param remoteDir Remote base directory.
     * @throws IOException  if there was an error reading or
     * writing.
     */
    public void uploadDir(File localDir, String remoteDir) throws IOException {
        uploadDir(localDir, remoteDir, localDir.getName());
    }

    private List listMatchingFiles(String filenamePattern) throws IOException {
        Regex matchFilePattern = compileRegex(filenamePattern);
        File[] files = localDir.listFiles();
        if (files == null) {
            throw new IOException(strings[5]);
        }
        List matchingFiles = new LinkedList();
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (file.isFile() && matchFilePattern.matches(file.getName())) {
                matchingFiles.add(file.getName());
            }
        }
        return matchingFiles;
    }

    private Regex compileRegex(String regexPattern) {
        try {
            return (StringTools.isValidString(regexPattern)) ? regexFactory.create(regexPattern) : new PositiveRegex();
        } catch (Exception e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    private void fireEvent(ScpEvent event) {
        synchronized (listeners) {
            for (Iterator
               iter = listeners.iterator(); iter.hasNext(); ) {
                event.accept((ScpEventListener) iter.next());
            }
        }
    }

    private class DownloadDirectoryListener implements OperationListener {
        private TimeSpan startTime;

        public void onTransferStarted(ScpFile file) {
            startTime = new TimeSpan();
        }

        public void onTransferProgress(ScpFile file, long bytes, long total) {
            fireEvent(
               new ScpTransferProgressEvent(
                  Scp.this,
                  file.getName(),
                  bytes,
                  total,
                  1 // download direction
               )
            );
        }

        public void onTransferCompleted(ScpFile file, long size) {
            fireEvent(new ScpFileDownloadedEvent(Scp.this, file.getName(), size, startTime.getElapsedMillis()));
        }

        public void onDirectoryCreated(ScpFile file) {
        }
    }

    private class UploadDirectoryListener implements OperationListener {
        private TimeSpan startTime;

        public void onTransferStarted(ScpFile file) {
            startTime = new TimeSpan();
        }

        public void onTransferProgress(ScpFile file, long bytes, long total) {
            fireEvent(
               new ScpTransferProgressEvent(
                  Scp.this,
                  file.getName(),
                  bytes,
                  total,
                  0 // upload direction
               )
            );
        }

        public void onTransferCompleted(ScpFile file, long size) {
            fireEvent(new ScpFileDownloadedEvent(Scp.this, file.getName(), size, startTime.getElapsedMillis()));
        }

        public void onDirectoryCreated(ScpFile file) {
        }
    }

    private class DownloadFileListener implements OperationListener {
        private final String fileName;
        private TimeSpan timer;

        private DownloadFileListener(final String fileName) {
            Assert.notNull(fileName);
            this.fileName = fileName;
        }

        public void onTransferStarted(ScpFile file) {
            timer = new TimeSpan();
        }

        public void onTransferProgress(ScpFile file, final long bytes, final long total) {
            fireEvent(
               new ScpTransferProgressEvent(
                  Scp.this,
                  fileName,
                  bytes,
                  total,
                  1 // download direction
               )
            );
        }

        public void onTransferCompleted(ScpFile file, final long size) {
            fireEvent(new ScpFileDownloadedEvent(Scp.this, fileName, size, timer.getElapsedMillis()));
        }

        public void onDirectoryCreated(ScpFile file) {
        }
    }

    private class UploadFileListener implements OperationListener {
        private final String fileName;
        private TimeSpan timer;

        private UploadFileListener(final String fileName) {
            Assert.notNull(fileName);
            this.fileName = fileName;
        }

        public void onTransferStarted(ScpFile file) {
            timer = new TimeSpan();
        }

        public void onTransferProgress(ScpFile file, final long bytes, final long total) {
            fireEvent(
               new ScpTransferProgressEvent(
                  Scp.this,
                  fileName,
                  bytes,
                  total,
                  0 // upload direction
               )
            );
        }

        public void onTransferCompleted(ScpFile file, final long size) {
            fireEvent(new ScpFileDownloadedEvent(Scp.this, fileName, size, timer.getElapsedMillis()));
        }

        public void onDirectoryCreated(ScpFile file) {
        }
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'E';
        }
        return chars;
    }

    private static String decodeString(char[] decodedChars) {
        for (int i = 0, n = decodedChars.length; i < n; i++) {
            char decodedChar = decodedChars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 'S';
                    break;
                case 2:
                    key = 'O';
                    break;
                case 3:
                    key = '\\';
                    break;
                default:
                    key = 'E';
                    break;
            }
            decodedChars[i] = (char) (decodedChar ^ key);
        }
        return new String(decodedChars).intern();
    }
}
