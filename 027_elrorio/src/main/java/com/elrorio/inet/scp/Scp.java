package com.elrorio.inet.scp;

import com.elrorio.inet.scp.events.ScpConnectedEvent;
import com.elrorio.inet.scp.events.ScpDisconnectedEvent;
import com.elrorio.inet.scp.events.ScpEventListener;
import com.elrorio.inet.ssh.AdaptiveSessionRequest;
import com.elrorio.inet.ssh.SshConfiguration;
import com.elrorio.inet.ssh.SshConnection;
import com.elrorio.inet.ssh.SshConnector;
import com.elrorio.inet.ssh.util.HostKeyFingerprintVerifier;
import com.elrorio.inet.ssh.util.HostKeyVerifier;
import com.elrorio.inet.ssh.util.SshHostKeys;
import com.elrorio.inet.ssh.util.SshParameters;
import com.elrorio.inet.ssh.util.User;
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.inet.util.connection.Connector;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.Logger;
import com.elrorio.util.StringTools;
import com.elrorio.util.LicenseChecker;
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
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * The <code>Scp</code> class implements the
 * SCP ("Secure Copy") protocol.
 */
public final class Scp
{

    private SshParameters parameters;
    private SshConfiguration configuration;
    private Connector connector;
    private Logger logger = null;
    private File localDir;
    private int uploadBlockSize;
    private int downloadBlockSize;
    private boolean preserveTime;
    private List listeners;
    private Scp$EventDispatcher eventDispatcher;
    private SshConnection connection;
    private int sendBufferSize = -1;
    private int receiveBufferSize = -1;
    private static final RequestFactory requestFactory = new RequestFactory();
    private static final File defaultLocalDir = new File("");
    private static final RegexFactory regexFactory;
    private static final String defaultLabel;
    private static final String[] decodedStrings = new String[] {
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars(""))
    };
    /**
     * Creates a new Scp instance.
     * @param parameters security parameters for this operation
     */
    public Scp(SshParameters parameters)
    {
        this(parameters, new SshConfiguration());
		configuration.getTransportConfiguration().setHostKeyVerifier(parameters.getHostKeyVerifier());
    }

    /**
     * Creates a new Scp instance.
     * @param parameters security parameters for this operation
     * @param configuration configuration for this operation
     */
    public Scp(SshParameters parameters, SshConfiguration configuration) {
        Assert.notNull(parameters);
        Assert.notNull(configuration);

        LicenseChecker licenseChecker = new LicenseChecker();
        if (!licenseChecker.isLicenseValid()) {
            throw new RuntimeException(licenseChecker.getMessages());
        }

        this.parameters = new SshParameters(parameters);
        this.configuration = configuration;
        localDir = defaultLocalDir;
        uploadBlockSize = 0;
        downloadBlockSize = 0;
        listeners = new ArrayList();
        eventDispatcher = new Scp$EventDispatcher(this);

        logger = this.configuration.createLogger();
    }

    /**
     * Returns the security parameters for this operation.
     * @return security parameters for this operation
     */
    public SshParameters getParameters() {
        return new SshParameters(parameters);
    }

    /**
     * Returns the configuration for this operation.
     * @return configuration for this operation
     */
    public SshConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Returns the host name for this operation.
     * @return host name for this operation
     */
    public String getHost() {
        return parameters.getSshHostname();
    }

    /**
     * Returns the port number for this operation.
     * @return port number for this operation
     */
    public int getPort() {
        return parameters.getSshPort();
    }

    /**
     * Returns the local directory used for uploads/downloads.
     * @return local directory used for uploads/downloads
     */
    public File getLocalDir() {
        return localDir;
    }

    /**
     * Sets the local directory used for uploads/downloads.
     * @param localDir the local directory used for uploads/downloads
     */
    public void setLocalDir(File localDir)
    {
        Assert.isTrue(localDir != null && localDir.exists() && localDir.isDirectory(), decodedStrings[0]);

        this.localDir = localDir;
    }

    /**
     * Returns the block size in bytes used for uploads.
     * @return block size in bytes used for uploads
     */
    public int getUploadBlockSize() {
        return uploadBlockSize;
    }

    /**
     * Sets the block size in bytes used for uploads.
     * @param uploadBlockSize block size in bytes used for uploads
     */
    public void setUploadBlockSize(int uploadBlockSize)
    {
        Assert.isTrue(uploadBlockSize > 0 || uploadBlockSize == 0, decodedStrings[5]);

        this.uploadBlockSize = uploadBlockSize;
    }

    /**
     * Returns the block size in bytes used for downloads.
     * @return block size in bytes used for downloads
     */
    public int getDownloadBlockSize() {
        return downloadBlockSize;
    }

    /**
     * Sets the block size in bytes used for downloads.
     * @param downloadBlockSize block size in bytes used for downloads
     */
    public void setDownloadBlockSize(int downloadBlockSize)
    {
        Assert.isTrue(downloadBlockSize > 0 || downloadBlockSize == 0, decodedStrings[5]);

        this.downloadBlockSize = downloadBlockSize;
    }

    /**
     * Returns a flag indicates whether the last modification
     * timestamp of the source files should be transferred
     * to the copies at the destination hosts.
     * @return flag indicates whether the last modification
     * timestamp of the source files should be transferred
     * to the copies at the destination hosts
     */
    public boolean getPreserveTime() {
        return preserveTime;
    }

    /**
     * Sets the flag indicates whether the last modification
     * timestamp of the source files should be transferred
     * to the copies at the destination hosts.
     * @param preserveTime the given flag
     */
    public void setPreserveTime(boolean preserveTime) {
        this.preserveTime = preserveTime;
    }

    /**
     * Returns a flag indicates whether debug information
     * will be sent to the stream configured with
     * the setDebugStream method.
     * @return flag indicating whether debug is enabled
     * @see #setDebugStream
     */
    public boolean getDebug() {
        return configuration.getLoggerLevel() != Logger.Level.OFF;
    }

    /**
     * Enables or disables logging of debug information
     * to the configured stream.
     * @param debug a boolean
     */
    public void setDebug(boolean debug)
    {
        Logger.Level level = debug ? Logger.Level.FINE : Logger.Level.OFF;
        configuration.setLoggerLevel(level);
        logger.setLevel(level);
    }

    /**
     * Sets the stream to be used to record debug information.
     * This should be done prior to connecting.
     * @param stream a stream
     */
    public void setDebugStream(PrintStream stream)
    {
        if (isConnected())
            throw new IllegalStateException(decodedStrings[2]);
        logger.close();
        configuration.setLoggerStream(stream);
        logger = configuration.createLogger();
    }

    /**
     * Returns the current stream used to record debug information.
     * @return a stream
     */
    public synchronized PrintStream getDebugStream() {
        return logger.getStream();
    }

    /**
     * Registers a new listener for the operation's events.
     * @param listener a new listener
     */
    public void addListener(ScpEventListener listener)
    {
        Assert.notNull(listener);

        if (listeners.contains(listener))
            return;

        List copy = new LinkedList(listeners);
        copy.add(listener);
        synchronized (this)
        {
            listeners = copy;
        }
    }

    /**
     * Removes registered listener.
     * @param listener a listener to remove
     */
    public void removeListener(ScpEventListener listener)
    {
        if (!listeners.contains(listener))
            return;

        List copy = new LinkedList(listeners);
        copy.remove(listener);
        synchronized (this)
        {
            listeners = copy;
        }
    }

    /**
     * Returns a set of public keys retrieved from the host
     * with which the operation is connected or is to be connected.
     * @return set of public host keys
     */
    public SshHostKeys getHostKeys()
    {
        HostKeyVerifier verifier = configuration.getTransportConfiguration().getHostKeyVerifier();

        return verifier instanceof HostKeyFingerprintVerifier ? ((HostKeyFingerprintVerifier)verifier).getKeys() : null;
    }

    /**
     * Tries to connect to the host.
     * @exception ScpException on error
     */
    public synchronized void connect()
            throws ScpException
    {
        Assert.isValidState(!isConnected(), decodedStrings[4]);

        ConnectionParameters localConnectionParams = parameters.getConnectionParameters();
        localConnectionParams.setSendBuffer(sendBufferSize);
        localConnectionParams.setReceiveBuffer(receiveBufferSize);

        User user = parameters.getUser();

        try
        {
            connector = new SshConnector(configuration, localConnectionParams, user, new AdaptiveSessionRequest());
            eventDispatcher.fireEvent(new ScpConnectedEvent(this, getHost(), getPort()));
        } catch (Exception e)
        {
            throw new ScpException(e.getMessage());
        }
    }

    /**
     * Disconnects from the connected host.
     */
    public synchronized void disconnect()
    {
        if (isConnected())
        {
            connector.close();
            eventDispatcher.fireEvent(new ScpDisconnectedEvent(this, getHost(), getPort()));
        }
    }

    /**
     * Returns a flag indicating whether the <code>Scp</code> instance
     * is connected to the host.
     * @return flag indicating whether the <code>Scp</code> instance
     * is connected to the host
     */
    public synchronized boolean isConnected() {
        return connector != null;
    }

    /**
     * Interrupts current send or receive operation.
     */
    public void interrupt()
    {
        SshConnection local = connection;
        if (local != null) local.close();
    }

    /**
     * Sets the socket send buffer size. This must be called prior to connecting.
     *
     * @param bufferSize buffer size
     */
    public synchronized void setSendBufferSize(int bufferSize)
    {
        sendBufferSize = bufferSize;
    }

    /**
     * Sets the socket receive buffer size. This must be called prior to connecting.
     *
     * @param bufferSize buffer size
     */
    public synchronized void setReceiveBufferSize(int bufferSize)
    {
        receiveBufferSize = bufferSize;
    }

    /**
     * Downloads a file from the host to the local stream.
     *
     * @param localStream a stream to save a downloaded file
     * @param remotePath path from which the file is to be downloaded
     * @param remoteName name of the file to download
     * @exception IOException on error
     */
    public synchronized void download(
            OutputStream localStream,
                    java.lang.String remotePath,
                    java.lang.String remoteName)
            throws IOException
    {
        Assert.notNull(localStream);
        Assert.notNull(remotePath);
        Assert.isValidString(remoteName);
        Assert.isValidState(isConnected(), decodedStrings[1]);

        DownloadFileRequest request = requestFactory.getDownloadFileRequest();
        configureRequest(request, remotePath, remoteName, downloadBlockSize);
        request.setOutput(localStream);
        connection = (SshConnection)connector.openConnection();
        request.execute(connection);
    }

    /**
     * Downloads file from the host to the <code>localDir</code>.
     *
     * @param remotePath path from which the file is to be downloaded
     * @param remoteName name of the file to download
     * @return the downloaded file
     * @exception IOException on error
     */
    public synchronized File download(java.lang.String remotePath, java.lang.String remoteName)
            throws IOException
    {
        Assert.notNull(remotePath);
        Assert.isValidString(remoteName);
        Assert.isValidState(isConnected(), decodedStrings[1]);

        File localFile = new File(localDir, remoteName);
        FileOutputStream localStream = new FileOutputStream(localFile);

        DownloadFileRequest request = requestFactory.getDownloadFileRequest();
        configureRequest(request, remotePath, remoteName, downloadBlockSize);
        request.setOutput(localStream);
        connection = (SshConnection)connector.openConnection();
        try {
            request.execute(connection);
        } finally {
            IOTools.close(localStream);
        }

        if (this.preserveTime)
            localFile.setLastModified(request.getFileModificationTime());

        return localFile;
    }

    /**
     * Downloads a set of files from the host to the <code>localDir</code>.
     *
     * @param remotePath path from which the files are to be downloaded
     * @param remoteNames an enumeration of file names to download
     * @exception IOException on error
     */
    public void mdownload(
            java.lang.String remotePath,
                    java.util.Enumeration remoteNames)
            throws IOException
    {
		int local = AbstractRequest.abortFlag;
        Assert.notNull(remotePath);
        Assert.notNull(remoteNames);
        Assert.isValidState(isConnected(), decodedStrings[1]);
        
        while (remoteNames.hasMoreElements()) {
            download(remotePath, (java.lang.String)remoteNames.nextElement());
            if (local != 0) {
            	break;
            }
        }
    }

    /**
     * Downloads a set of files from the host to the <code>localDir</code>.
     *
     * @param remotePath path from which the files are to be downloaded
     * @param remoteNames an iterator over file names to download
     * @exception IOException on error
     */
    public void mdownload(
            java.lang.String remotePath, java.util.Iterator remoteNames)
            throws IOException
    {
		int local = AbstractRequest.abortFlag;
        Assert.notNull(remotePath);
        Assert.notNull(remoteNames);
        Assert.isValidState(isConnected(), decodedStrings[1]);

        while (remoteNames.hasNext()) {
            download(remotePath, (java.lang.String)remoteNames.next());
            if (local != 0) {
            	break;
            }
        }
    }

    /**
     * Downloads a set of files from the host to the <code>localDir</code>.
     *
     * @param remotePath path from which the files are to be downloaded
     * @param remoteNames an array of file names to download
     * @exception IOException on error
     */
    public void mdownload(
            java.lang.String remotePath, java.lang.String[] remoteNames)
            throws IOException
    {
		int local = AbstractRequest.abortFlag;
        Assert.notNull(remotePath);
        Assert.notNull(remoteNames);
        Assert.isValidState(isConnected(), decodedStrings[1]);

        for (int i = 0; i < remoteNames.length; i++) {
            download(remotePath, remoteNames[i]);
            if (local != 0) {
            	break;
            }
        }
    }

    /**
     * Downloads a directory from the host to the <code>localDir</code>.
     *
     * @param path path from which the directory is to be downloaded
     * @param local name of the remote directory to download
     * @exception IOException on error
     */
    public void mdownload(java.lang.String path, java.lang.String local)
            throws IOException
    {
        Assert.notNull(path);
        Assert.isValidString(local);
        Assert.isValidState(isConnected(), decodedStrings[1]);

        DownloadDirectoryRequest request = requestFactory.getDownloadDirectoryRequest();
        configureRequest(request, path, local, downloadBlockSize);
        request.setLocalDir(localDir);
        connection = (SshConnection)connector.openConnection();
        request.execute(connection);
    }

    /**
     * Downloads a directory from the host to the <code>localDir</code>.
     *
     * @param path path from which the directory is to be downloaded
     * @param local name of the remote directory to download
     * @exception IOException on error
     */
    public void downloadDir(java.lang.String path, java.lang.String local)
            throws IOException
    {
        Assert.notNull(path);
        Assert.isValidString(local);
        Assert.isValidState(isConnected(), decodedStrings[1]);

        DownloadDirectoryRequest request = requestFactory.getDownloadDirectoryRequest();
        configureRequest(request, path, local, downloadBlockSize);
        request.setLocalDir(localDir);
        connection = (SshConnection)connector.openConnection();
        request.execute(connection);
    }

    /**
     * Uploads a file from the array to the host.
     *
     * @param data a data to be uploaded
     * @param remotePath path to which the data is to be uploaded
     * @param remoteName name of the data to upload
     * @exception IOException on error
     */
    public void upload(byte[] data, String remotePath, String remoteName)
            throws IOException
    {
        upload(new ByteArrayInputStream(data), remotePath, remoteName);
    }

    /**
     * Uploads a file from the local stream to the host.
     *
     * @param localStream a stream with data to be uploaded
     * @param remotePath path to which the data is to be uploaded
     * @param remoteName name of the data to upload
     * @exception IOException on error
     */
    public void upload(
            java.io.InputStream localStream,
                    java.lang.String remotePath,
                    java.lang.String remoteName)
            throws IOException
    {
        Assert.notNull(localStream);
        Assert.notNull(remotePath);
        Assert.isValidString(remoteName);
        Assert.isValidState(isConnected(), decodedStrings[1]);

        UploadFileRequest request = requestFactory.getUploadFileRequest();
        configureRequest(request, remotePath, remoteName, uploadBlockSize);
        request.setInput(localStream);
        connection = (SshConnection)connector.openConnection();
        request.execute(connection);
    }

    /**
     * Uploads a file from the local file to the host.
     *
     * @param localFile a file to be uploaded
     * @param remotePath path to which the data is to be uploaded
     * @exception IOException on error
     */
    public void upload(java.io.File localFile, java.lang.String remotePath)
            throws IOException
    {
        upload(localFile, remotePath, localFile.getName());
    }

    /**
     * Uploads a local file to the host.
     *
     * @param localFile a file to be uploaded
     * @param remotePath path to which the data is to be uploaded
     * @param remoteName name of the data to upload
     * @exception IOException on error
     */
    public void upload(File localFile, String remotePath, String remoteName)
            throws IOException
    {
        Assert.notNull(localFile);
        Assert.notNull(remotePath);
        Assert.isValidString(remoteName);
        Assert.isValidState(isConnected(), decodedStrings[1]);

        FileInputStream localStream = new FileInputStream(localFile);

        UploadFileRequest request = requestFactory.getUploadFileRequest();
        configureRequest(request, remotePath, remoteName, uploadBlockSize);
        request.setFileModificationTime(localFile.lastModified());

        request.setInput(localStream);
        connection = (SshConnection)connector.openConnection();
        try {
            request.execute(connection);
        } finally {
            IOTools.close(localStream);
        }
    }

    /**
     * Uploads a file from the <code>localDir</code> to the host.
     *
     * @param remotePath path to which the file is to be uploaded
     * @param localName name of the file to upload
     * @exception IOException on error
     */
    public void upload(java.lang.String remotePath, java.lang.String localName)
            throws IOException
    {
        upload(localName, remotePath, localName);
    }

    /**
     * Uploads a local file to the host.
     *
     * @param localName local name of the file to upload
     * @param remotePath path to which the data is to be uploaded
     * @param remoteName name of the data to upload
     * @exception IOException on error
     */
    public void upload(
            java.lang.String localName,
                    java.lang.String remotePath,
                    java.lang.String remoteName)
            throws IOException
    {
        upload(new File(localDir, localName), remotePath, remoteName);
    }

    /**
     * Uploads a set of local files to the host.
     *
     * @param remotePath path to which the files are to be uploaded
     * @param localNames an enumeration of names of files to upload
     * @exception IOException on error
     */
    public void mupload(
            java.lang.String remotePath,
                    java.util.Enumeration localNames)
            throws IOException
    {
		int local = AbstractRequest.abortFlag;
        Assert.notNull(remotePath);
        Assert.notNull(localNames);
        Assert.isValidState(isConnected(), decodedStrings[1]);

        while (localNames.hasMoreElements()) {
            upload(remotePath, (java.lang.String)localNames.nextElement());
            if (local != 0) {
            	break;
            }
        }
    }

    /**
     * Uploads a set of local files to the host.
     *
     * @param remotePath path to which the files are to be uploaded
     * @param localNames an iterator over names of files to upload
     * @exception IOException on error
     */
    public void mupload(
            java.lang.String remotePath, java.util.Iterator localNames)
            throws IOException
    {
		int local = AbstractRequest.abortFlag;
        Assert.notNull(remotePath);
        Assert.notNull(localNames);
        Assert.isValidState(isConnected(), decodedStrings[1]);

        while (localNames.hasNext()) {
            upload(remotePath, (java.lang.String)localNames.next());
            if (local != 0) {
            	break;
            }
        }
    }

    /**
     * Uploads a set of local files to the host.
     *
     * @param remotePath path to which the files are to be uploaded
     * @param localNames an array of names of files to upload
     * @exception IOException on error
     */
    public void mupload(
            java.lang.String remotePath, java.lang.String[] localNames)
            throws IOException
    {
		int local = AbstractRequest.abortFlag;
        Assert.notNull(remotePath);
        Assert.notNull(localNames);
        Assert.isValidState(isConnected(), decodedStrings[1]);

        for (int i = 0; i < localNames.length; i++) {
            upload(remotePath, localNames[i]);
            if (local != 0) {
            	break;
            }
        }
    }

    /**
     * Uploads a group of local files to the host.
     *
     * @param remotePath path to which the files are to be uploaded
     * @param localNameMask a mask which will be used to construct
     * regular expression for matching against local file names
     * @exception IOException on error
     */
    public void mupload(java.lang.String remotePath, java.lang.String localNameMask)
            throws IOException
    {
		int local = AbstractRequest.abortFlag;
        Assert.notNull(remotePath);
        Assert.isValidString(localNameMask);
        Assert.isValidState(isConnected(), decodedStrings[1]);

        Regex pattern = createRegex(localNameMask);
        File[] files = localDir.listFiles();
        if (files == null)
            throw new IOException(decodedStrings[3]);
        List result = new ArrayList();
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (file.isFile() && pattern.matches(file.getName()))
                result.add(file.getName());
            if (local != 0) {
            	break;
            }
        }
        mupload(remotePath, result.iterator());
    }

    /**
     * Uploads a directory to the host.
     *
     * @param localDir the local directory
     * @param path path to which the directory is to be uploaded
     * @param remoteName name of the data to upload
     * @exception IOException on error
     */
    public void uploadDir(
            java.io.File localDir,
                    java.lang.String path,
                    java.lang.String remoteName)
            throws IOException
    {
        Assert.isTrue(localDir != null && localDir.exists()  && localDir.isDirectory(), decodedStrings[0]);
        Assert.notNull(path);
        Assert.isValidString(remoteName);
        Assert.isValidState(isConnected(), decodedStrings[1]);

        UploadDirectoryRequest request = requestFactory.getUploadDirectoryRequest();
        configureRequest(request, path, remoteName, uploadBlockSize);
        File[] files = localDir.listFiles();
        if (files == null)
            throw new IOException(decodedStrings[3]);
        request.setFiles(files);
        connection = (SshConnection)connector.openConnection();
        request.execute(connection);
    }

    /**
     * Uploads a directory to the host.
     *
     * @param localDir the local directory
     * @param path path to which the directory is to be uploaded
     * @exception IOException on error
     */
    public void uploadDir(java.io.File localDir, java.lang.String path)
            throws IOException
    {
        uploadDir(localDir, path, localDir.getName());
    }

    private void configureRequest(AbstractRequest request, String remotePath, String remoteName, int blockSize)
    {
        request.setRemotePath(remotePath);
        request.setRemoteName(remoteName);
        request.setBufferSize(blockSize);
        request.setPreserveTime(preserveTime);
        request.setListener(eventDispatcher);
    }

    private Regex createRegex(String name) {
        try
        {
            return StringTools.isValidString(name) ? regexFactory.create(name) : new PositiveRegex();
        } catch (Exception e)
        {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    final static List getListeners(Scp target)
    {
        return target.listeners;
    }

	static {
		defaultLabel = decodeString(toXorChars(""));
		regexFactory = new JDKRegexFactory();
	}

	private static char[] toXorChars(String string) {
		char[] data = string.toCharArray();
		if (data.length < 2)
			data[0] ^= 'b';
		return data;
	}

	private static String decodeString(char[] data) {
		for (int i = 0, l = data.length; i < l; i++)
			switch (i % 5) {
			case 0:
				data[i] ^= 'E';
				break;
			case 1:
				data[i] ^= '9';
				break;
			case 2:
				data[i] ^= 'R';
				break;
			case 3:
				data[i] ^= 0x11;
				break;
			default:
				data[i] ^= 'b';
				break;
			}
		return new String(data).intern();
	}

}
