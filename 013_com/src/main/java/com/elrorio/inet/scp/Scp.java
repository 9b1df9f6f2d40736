/*
 * Runs SCP uploads and downloads from the client side over one SSH session. connect builds a
 * ConnectionClient from the configuration and wraps it in an SshClientConnector. Each transfer
 * method then builds a read or write operation for a single file or a directory tree and hands it
 * that connector, so connect must come before any transfer, and disconnect disposes the connector.
 * Remote paths are formed by joining remoteDir and the name, and local files are resolved against
 * localDirectory. Inner listener classes turn operation callbacks into ScpEvents for the
 * registered ScpEventListeners, which also receive the connect and disconnect events.
 */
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
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.regex.JDKMatcherFactory;
import com.elrorio.util.regex.Matcher;
import com.elrorio.util.regex.MatcherFactory;
import com.elrorio.util.regex.PositiveMatcher;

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

public final class Scp {

    // static attributes ------------------------------------------------------

    private static final File DEFAULT_LOCAL_DIR = new File(".");

    private static final int DEFAULT_WINDOW_SIZE = 128 * 1024;
    private static final int DEFAULT_PACKET_SIZE = 32 * 1024;
    /**
     * A single codec instance is shared by every connector this class creates.
     */
    private static final DataCodec<Message> MESSAGE_CODEC = new MessageCodec();
    private static final CommandLine.Formatter COMMAND_LINE_FORMATTER = new CommandLine.Formatter(false);

    private static final int DEFAULT_BLOCK_SIZE = 128 * 1024;

    /**
     * connect passes this value unchanged to the connection parameters unless setSendBufferSize or
     * setReceiveBufferSize has replaced it.
     */
    private static final int DEFAULT_BUFFER_SIZE = -1;

    private static final MatcherFactory REGEX_FACTORY = new JDKMatcherFactory();

    // instance attributes ----------------------------------------------------

    private SshParameters parameters;
    private SshConfiguration configuration;
    /**
     * Null whenever the client is not connected; isConnected tests exactly this field.
     */
    private ClientConnector connector;
    private File localDirectory;
    private int uploadBlockSize;
    private int downloadBlockSize;
    private boolean preserveTime;
    private int sendBufferSize;
    private int receiveBufferSize;
    /**
     * A synchronized LinkedHashSet, so listeners are notified in registration order and adding the
     * same listener twice has no effect.
     */
    private final Set listeners;
    private Logger logger;

    // constructors -----------------------------------------------------------

    public Scp(SshParameters parameters, SshConfiguration configuration) {
        Assert.notNull(parameters);
        // Stores a new SshParameters built from the argument rather than the caller's object;
        // getParameters likewise hands out a new instance.
        this.parameters = new SshParameters(parameters);

        Assert.notNull(configuration);
        this.configuration = configuration;

        localDirectory = DEFAULT_LOCAL_DIR;

        uploadBlockSize = DEFAULT_BLOCK_SIZE;
        downloadBlockSize = DEFAULT_BLOCK_SIZE;

        sendBufferSize = DEFAULT_BUFFER_SIZE;
        receiveBufferSize = DEFAULT_BUFFER_SIZE;

        listeners = Collections.synchronizedSet(new LinkedHashSet());

        // The logger is built from the configuration once here; setDebugStream is the only place
        // that replaces it.
        logger = this.configuration.createLogger();
    }

    public Scp(SshParameters parameters) {
        this(parameters, new SshConfiguration());

        // use the host key verifier given with the parameters
        configuration.getTransportConfiguration().setHostKeyVerifier(parameters.getHostKeyVerifier());
    }

    // properties -------------------------------------------------------------

    public SshParameters getParameters() {
        return new SshParameters(parameters);
    }

    public SshConfiguration getConfiguration() {
        return configuration;
    }

    public String getHost() {
        return parameters.getSshHostname();
    }

    public int getPort() {
        return parameters.getSshPort();
    }

    public File getLocalDir() {
        return localDirectory;
    }

    public void setLocalDir(File value) {
        // Rejects null, paths that do not exist and plain files; this directory is the source for
        // name-based uploads and the target for downloads.
        Assert.isTrue(value != null && value.exists() && value.isDirectory(), "Bad local directory.");
        localDirectory = value;
    }

    public int getUploadBlockSize() {
        return uploadBlockSize;
    }

    public void setUploadBlockSize(int value) {
        // The value must be strictly positive; zero and negative sizes fail the assertion.
        Assert.greater(value, 0L, "Bad upload block size.");
        uploadBlockSize = value;
    }

    public int getDownloadBlockSize() {
        return downloadBlockSize;
    }

    public void setDownloadBlockSize(int value) {
        Assert.greater(value, 0L, "Bad download block size.");
        downloadBlockSize = value;
    }

    public boolean getPreserveTime() {
        return preserveTime;
    }

    public void setPreserveTime(boolean value) {
        preserveTime = value;
    }

    public void setSendBufferSize(int sendBufferSize) {
        this.sendBufferSize = sendBufferSize;
    }

    public void setReceiveBufferSize(int receiveBufferSize) {
        this.receiveBufferSize = receiveBufferSize;
    }

    public boolean getDebug() {
        return configuration.getLoggerLevel() != Logger.Level.OFF;
    }

    public void setDebug(boolean value) {
        // FINE turns debugging on and OFF turns it off; the level goes to the configuration for
        // loggers created later and to the current logger at once.
        Logger.Level level = value ? Logger.Level.FINE : Logger.Level.OFF;
        configuration.setLoggerLevel(level);
        logger.setLevel(level);
    }

    public void setDebugStream(PrintStream value) {
        // Changing the stream means closing the logger and building a new one, which is allowed
        // only while disconnected.
        Assert.isValidState(!isConnected(), "Error changing logger in connected state.");

        logger.close();
        configuration.setLoggerStream(value);
        logger = configuration.createLogger();
    }

    public PrintStream getDebugStream() {
        return logger.getStream();
    }

    public void addListener(ScpEventListener value) {
        Assert.notNull(value);
        listeners.add(value);
    }

    public void removeListener(ScpEventListener value) {
        listeners.remove(value);
    }

    // public -----------------------------------------------------------------

    public SshHostKeys getHostKeys() {
        HostKeyVerifier verifier = configuration.getTransportConfiguration().getHostKeyVerifier();

        // Known keys are available only when the configured verifier is a
        // HostKeyFingerprintVerifier; any other verifier, or none, gives null.
        return verifier instanceof HostKeyFingerprintVerifier ? ((HostKeyFingerprintVerifier)verifier).getKnownKeys() : null;
    }

    public synchronized void connect() throws ScpException {
        Assert.isValidState(!isConnected(), "Already connected.");

        ConnectionParameters parameters = this.parameters.getConnectionParameters();

        // The buffer sizes are applied to the parameter object from getConnectionParameters just
        // before the connection client is created from it.
        parameters.setSendBuffer(sendBufferSize);
        parameters.setReceiveBuffer(receiveBufferSize);

        User user = this.parameters.getUser();

        try {
            ConnectionClient client = configuration.createConnectionClient(parameters, user);
            connector = new SshClientConnector(client, DEFAULT_WINDOW_SIZE, DEFAULT_PACKET_SIZE, COMMAND_LINE_FORMATTER, MESSAGE_CODEC);
            // The connected event is raised only after the connector exists; if creating the
            // client throws, connector stays null and the error is wrapped in an ScpException.
            raiseEvent(new ScpConnectedEvent(this, getHost(), getPort()));
        } catch (Exception x) {
            throw new ScpException(x);
        }
    }

    public synchronized void disconnect() {
        if (isConnected()) {
            // The connector is disposed before the field is cleared and the disconnected event is
            // raised; when not connected, disconnect does nothing.
            connector.dispose();
            connector = null;
            raiseEvent(new ScpDisconnectedEvent(this, getHost(), getPort()));
        }
    }

    public synchronized boolean isConnected() {
        return connector != null;
    }

    public void interrupt() {
        // Disposes the connector without clearing the field, so isConnected keeps returning true
        // until disconnect is called.
        if (connector != null) {
            connector.dispose();
        }
    }

    public void download(OutputStream out, String remoteDir, String remoteFile) throws IOException {
        // Paths are joined by plain concatenation, so remoteDir needs its trailing separator:
        // "/tmp/" plus "a.txt" gives "/tmp/a.txt", while "/tmp" gives "/tmpa.txt".
        String sourcePath = remoteDir + remoteFile;
        ReadFileOperation operation = new ReadFileOperation(sourcePath, out, preserveTime, new DownloadFileListener(remoteFile), downloadBlockSize);
        // The caller's stream is not closed here and no modification time is applied; both stay
        // with the caller.
        operation.execute(connector);
    }

    public File download(String remoteDir, String remoteFile) throws IOException {
        // Throws before the output file is created if the name would resolve outside
        // localDirectory.
        File ret = localFile(remoteFile);

        OutputStream out = new FileOutputStream(ret);
        try {
            String sourcePath = remoteDir + remoteFile;
            ReadFileOperation operation = new ReadFileOperation(sourcePath, out, preserveTime, new DownloadFileListener(remoteFile), downloadBlockSize);
            operation.execute(connector);

            if (preserveTime) {
                // The remote modification date read during the operation is applied to the local
                // file after the data has been written.
                ret.setLastModified(operation.getSourceModificationDate());
            }

            return ret;
        } finally {
            // The local stream is closed whether the operation succeeds or throws.
            IOTools.close(out);
        }
    }

    public void mdownload(String remoteDir, Enumeration fileNames) throws IOException {
        // Files are fetched one at a time; the first failure propagates and ends the loop, and
        // files already downloaded stay in place.
        while (fileNames.hasMoreElements()) {
            download(remoteDir, (String)fileNames.nextElement());
        }
    }

    public void mdownload(String remoteDir, Iterator fileNames) throws IOException {
        while (fileNames.hasNext()) {
            download(remoteDir, (String)fileNames.next());
        }
    }

    public void mdownload(String remoteDir, String[] fileNames) throws IOException {
        for (int i = 0; i < fileNames.length; i++) {
            download(remoteDir, fileNames[i]);
        }
    }

    public void mdownload(String remoteDir, String filter) throws IOException {
        String sourcePath = remoteDir + filter;

        // The filter is appended to remoteDir and sent as the source path of a directory read
        // whose files are written below localDirectory.
        ReadDirectoryOperation operation = new ReadDirectoryOperation(sourcePath, localDirectory, preserveTime, new DownloadDirectoryListener(), downloadBlockSize);
        operation.execute(connector);
    }

    public void downloadDir(String remoteDir, String name) throws IOException {
        String sourcePath = remoteDir + name;

        ReadDirectoryOperation operation = new ReadDirectoryOperation(sourcePath, localDirectory, preserveTime, new DownloadDirectoryListener(), downloadBlockSize);
        operation.execute(connector);
    }

    public void upload(byte[] data, String remoteDir, String remoteFile) throws IOException {
        upload(new ByteArrayInputStream(data), remoteDir, remoteFile);
    }

    public void upload(InputStream in, String remoteDir, String remoteFile) throws IOException {
        String destinationPath = remoteDir + remoteFile;
        // The length comes from in.available(), which for the ByteArrayInputStream built by the
        // byte[] overload is the whole array, for example 10 for a 10-byte array; the next
        // overload takes the length as an argument.
        WriteFileOperation operation = new WriteFileOperation(in, destinationPath, remoteFile, in.available(), null, new UploadFileListener(remoteFile), uploadBlockSize);
        operation.execute(connector);
    }

    public void upload(InputStream in, long fileLength, String remoteDir, String remoteFile) throws IOException {
        String destinationPath = remoteDir + remoteFile;
        WriteFileOperation operation = new WriteFileOperation(in, destinationPath, remoteFile, fileLength, null, new UploadFileListener(remoteFile), uploadBlockSize);
        operation.execute(connector);
    }

    public void upload(File file, String remoteDir) throws IOException {
        upload(file, remoteDir, file.getName());
    }

    public void upload(File file, String remoteDir, String remoteFile) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            String destinationPath = remoteDir + remoteFile;
            // A modification time is sent only when preserveTime is set; otherwise null is passed.
            Long modificationDate = preserveTime ? file.lastModified() : null;
            WriteFileOperation operation = new WriteFileOperation(in, destinationPath, remoteFile, file.length(), modificationDate, new UploadFileListener(remoteFile), uploadBlockSize);
            operation.execute(connector);
        } finally {
            IOTools.close(in);
        }
    }

    public void upload(String remoteDir, String filename) throws IOException {
        // The same name is used for the local file, resolved against localDirectory, and for the
        // remote file.
        upload(filename, remoteDir, filename);
    }

    public void upload(String localFile, String remoteDir, String remoteFile) throws IOException {
        upload(new File(localDirectory, localFile), remoteDir, remoteFile);
    }

    public void mupload(String remoteDir, Enumeration fileNames) throws IOException {
        while (fileNames.hasMoreElements()) {
            upload(remoteDir, (String)fileNames.nextElement());
        }
    }

    public void mupload(String remoteDir, Iterator fileNames) throws IOException {
        while(fileNames.hasNext()) {
            upload(remoteDir, (String)fileNames.next());
        }
    }

    public void mupload(String remoteDir, String[] fileNames) throws IOException {
        for(int i = 0; i < fileNames.length; i++) {
            upload(remoteDir, fileNames[i]);
        }
    }

    public void mupload(String remoteDir, String filter) throws IOException {
        // Collects the matching names first, then uploads them one by one through the name-based
        // upload, which resolves each name against localDirectory again.
        List files = createLocalFileList(filter);
        mupload(remoteDir, files.iterator());
    }

    public void uploadDir(File dir, String remoteDir, String remoteName) throws IOException {
        String destinationPath = remoteDir + remoteName;

        // Directory uploads use the same joined path and preserveTime flag as single files, with
        // one listener for every file in the tree.
        WriteDirectoryOperation operation = new WriteDirectoryOperation(dir, destinationPath, preserveTime, new UploadDirectoryListener(), uploadBlockSize);
        operation.execute(connector);
    }

    public void uploadDir(File dir, String remoteDir) throws IOException {
        uploadDir(dir, remoteDir, dir.getName());
    }

    // private ----------------------------------------------------------------

    private File localFile(String name) throws IOException {
        File file = new File(localDirectory, name);
        // Canonical paths resolve "." and ".." segments before the containment check.
        String base = localDirectory.getCanonicalPath();
        // The trailing separator stops a sibling such as "/data2/x" from passing as inside
        // "/data"; with localDirectory "/data", the name "../etc/x" resolves to "/etc/x" and is
        // rejected.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!file.getCanonicalPath().startsWith(prefix)) {
            throw new IOException("Invalid local file name: " + name);
        }
        return file;
    }

    private List createLocalFileList(String filter) throws IOException {
        Matcher regex = createRegex(filter);

        File[] candidates = localDirectory.listFiles();
        // listFiles returns null when the directory cannot be read, and that is reported as an
        // IOException instead of an empty list.
        if (candidates == null) {
            throw new IOException("Error getting local directory content.");
        }

        List files = new LinkedList();

        for (int i = 0; i < candidates.length; i++) {
            File candidate = candidates[i];
            // Only regular files are kept, subdirectories are skipped, and the regex is matched
            // against the bare file name.
            if (candidate.isFile() && regex.matches(candidate.getName())) {
                files.add(candidate.getName());
            }
        }

        return files;
    }

    private Matcher createRegex(String filter) {
        try {
            // A filter that StringTools.isValidString rejects selects a PositiveMatcher instead of
            // a compiled pattern.
            return StringTools.isValidString(filter) ? REGEX_FACTORY.create(filter) : new PositiveMatcher();
        } catch (Exception x) {
            // Pattern errors surface as IllegalArgumentException carrying only the original
            // message.
            throw new IllegalArgumentException(x.getMessage());
        }
    }

    private void raiseEvent(ScpEvent event) {
        // Iterating a synchronized set requires holding the set's own lock; this also makes
        // addListener and removeListener wait until every listener has been called.
        synchronized (listeners) {
            for (Iterator i = listeners.iterator(); i.hasNext(); ) {
                // Each event dispatches itself to the listener through accept.
                event.accept((ScpEventListener)i.next());
            }
        }
    }

    // inner classes ----------------------------------------------------------

    private class UploadFileListener implements OperationListener {

        // instance attributes ------------------------------------------------

        private final String name;
        /**
         * Set by onTransferStarted and read by onTransferCompleted, so the operation must report
         * the start before the completion.
         */
        private TimeSpan timeSpan;

        // constructors -------------------------------------------------------

        private UploadFileListener(String name) {
            Assert.notNull(name);
            this.name = name;
        }

        // OperationListener --------------------------------------------------

        public void onTransferStarted(File file) {
            timeSpan = new TimeSpan();
        }

        public void onTransferProgress(File file, long transferredBytes, long totalBytes) {
            // Upload listeners pass 0 as the last event argument, while the download listeners
            // pass 1.
            raiseEvent(new ScpTransferProgressEvent(Scp.this, name, transferredBytes, totalBytes, 0));
        }

        public void onTransferCompleted(File file, long totalBytes) {
            raiseEvent(new ScpFileDownloadedEvent(Scp.this, name, totalBytes, timeSpan.getElapsedMillis()));
        }

        public void onDirectoryCreated(File file) {
        }
    }

    /**
     * A whole directory upload uses one instance, so each event takes its name from the file being
     * sent, and the time span restarts for every file.
     */
    private class UploadDirectoryListener implements OperationListener {

        // instance attributes ------------------------------------------------

        private TimeSpan timeSpan;

        // OperationListener --------------------------------------------------

        public void onTransferStarted(File file) {
            timeSpan = new TimeSpan();
        }

        public void onTransferProgress(File file, long transferredBytes, long totalBytes) {
            raiseEvent(new ScpTransferProgressEvent(Scp.this, file.getName(), transferredBytes, totalBytes, 0));
        }

        public void onTransferCompleted(File file, long totalBytes) {
            raiseEvent(new ScpFileDownloadedEvent(Scp.this, file.getName(), totalBytes, timeSpan.getElapsedMillis()));
        }

        public void onDirectoryCreated(File file) {
        }
    }

    private class DownloadFileListener implements OperationListener {

        // instance attributes ------------------------------------------------

        private final String name;
        private TimeSpan timeSpan;

        // constructors -------------------------------------------------------

        private DownloadFileListener(String name) {
            Assert.notNull(name);
            this.name = name;
        }

        // OperationListener --------------------------------------------------

        public void onTransferStarted(File file) {
            timeSpan = new TimeSpan();
        }

        public void onTransferProgress(File file, long transferredBytes, long totalBytes) {
            raiseEvent(new ScpTransferProgressEvent(Scp.this, name, transferredBytes, totalBytes, 1));
        }

        public void onTransferCompleted(File file, long totalBytes) {
            raiseEvent(new ScpFileDownloadedEvent(Scp.this, name, totalBytes, timeSpan.getElapsedMillis()));
        }

        public void onDirectoryCreated(File file) {
        }
    }

    /**
     * Like the upload directory listener, one instance serves every file of a directory download,
     * and events are named after each local file.
     */
    private class DownloadDirectoryListener implements OperationListener {

        // instance attributes ------------------------------------------------

        private TimeSpan timeSpan;

        // OperationListener --------------------------------------------------

        public void onTransferStarted(File file) {
            timeSpan = new TimeSpan();
        }

        public void onTransferProgress(File file, long transferredBytes, long totalBytes) {
            raiseEvent(new ScpTransferProgressEvent(Scp.this, file.getName(), transferredBytes, totalBytes, 1));
        }

        public void onTransferCompleted(File file, long totalBytes) {
            raiseEvent(new ScpFileDownloadedEvent(Scp.this, file.getName(), totalBytes, timeSpan.getElapsedMillis()));
        }

        public void onDirectoryCreated(File file) {
        }
    }
}
