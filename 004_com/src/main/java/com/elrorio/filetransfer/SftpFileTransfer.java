package com.elrorio.filetransfer;

import com.elrorio.ByteSource;
import com.elrorio.Connectable;
import com.elrorio.CountingInputStream;
import com.elrorio.CountingOutputStream;
import com.elrorio.Duration;
import com.elrorio.FileInputStreams;
import com.elrorio.FileOutputStreams;
import com.elrorio.PosixFilePermissions;
import com.elrorio.Preconditions2;
import com.elrorio.SocketConnector;
import com.elrorio.SocketOptions;
import com.elrorio.TransportAddress;
import com.elrorio.TransportSettings;
import com.elrorio.util.UnixFileType;
import com.elrorio.inet.Connector;
import com.elrorio.inet.ProxySettings;
import com.elrorio.inet.SecureConnector;
import com.elrorio.inet.sftp.FileService;
import com.elrorio.inet.sftp.FileService.TransferListener;
import com.elrorio.inet.sftp.PathInfo;
import com.elrorio.inet.sftp.PathTools;
import com.elrorio.inet.sftp.SftpConfiguration;
import com.elrorio.inet.sftp.SftpFileService3;
import com.elrorio.inet.sftp.SftpFileService4;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.authentication.ClientAuthentication;
import com.elrorio.inet.ssh.protocol.v2.authentication.ComponentClientAuthentication;
import com.elrorio.inet.ssh.protocol.v2.authentication.KeyboardInteractiveRegexClientAuthentication;
import com.elrorio.inet.ssh.protocol.v2.authentication.NoneClientAuthentication;
import com.elrorio.inet.ssh.protocol.v2.authentication.PasswordClientAuthentication;
import com.elrorio.inet.ssh.protocol.v2.authentication.PublicKeyClientAuthentication;
import com.elrorio.inet.ssh.protocol.v2.connection.SessionConnector;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.HostKeyVerificationService;
import com.elrorio.inet.ssh.util.KeyPairAssembler;
import com.elrorio.inet.ssh.util.SshParameters;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyPair;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Logger;

import static com.elrorio.Clock.elapsedSince;
import static com.elrorio.Clock.now;
import static com.elrorio.DigestFactory.create;
import static com.elrorio.FileDigests.digest;
import static com.elrorio.NamedThreadFactory.withPrefix;
import static com.elrorio.PermissionConverter.toPermissions;
import static com.elrorio.PermissionConverter.toPosixFilePermissions;
import static com.elrorio.PosixFilePermissions.ownerDirectoryPermissions;
import static com.elrorio.RedirectableLogger.createConsoleLogger;
import static com.elrorio.StreamUtils.closeQuietly;
import static com.elrorio.UnixFileType.DIRECTORY;
import static com.elrorio.inet.Loggers.loggerFor;
import static com.elrorio.inet.sftp.SftpConfiguration.defaultConfiguration;
import static com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.HostKeyVerificationService.NULL;
import static java.lang.Math.max;
import static java.lang.String.format;
import static java.lang.System.getProperty;
import static java.nio.charset.StandardCharsets.US_ASCII;
import static java.util.Collections.emptySet;
import static java.util.TimeZone.getDefault;
import static java.util.concurrent.Executors.newCachedThreadPool;
import static java.util.logging.Level.OFF;

/**
 * SftpFileTransfer provides for connecting to and transferring files to/from an SFTP server.
 */
@SuppressWarnings("PMD.ExcessivePublicCount")
public class SftpFileTransfer extends AbstractFileTransfer {

	private static final int DEFAULT_PORT = 22;
	private static final Duration DEFAULT_TIMEOUT = Duration.ofSeconds(60);
	private static final int MAX_PACKET_SIZE = 32750;
	private static final int DEFAULT_WINDOW_COUNT = 8;
	private static final String DEFAULT_PATH_PREFIX = "";
	private static final String DEFAULT_PATH_SUFFIX = "";
	private static final Duration RETRY_INTERVAL = Duration.ofSeconds(10);
	private static final KeyPairAssembler KEY_PAIR_ASSEMBLER = new KeyPairAssembler();
	private static final int SFTP_VERSION_3 = 3;
	private static final int SFTP_VERSION_DEFAULT = SFTP_VERSION_3;
	private static final byte[] LINE_TERMINATOR = {13, 10};

	private Integer trafficClass;
	private Boolean tcpNoDelay;
	private HostKeyVerificationService hostKeyVerifier;
	private KeyPair keyPair;
	private ClientAuthentication clientAuthentication;
	private SftpConfiguration sftpConfiguration;
	private int sftpVersion;
	private boolean concurrentTransfers;
	private int maxOutstandingRequests;
	private String currentDirectory;
	private FileService fileService;

	private volatile ParallelDirectoryTransfer uploadDirectoryTask;
	private volatile ParallelDirectoryDownload downloadDirectoryTask;


	public SftpFileTransfer(
			String proxyType,
			String proxyHost,
			int proxyPort,
			String proxyUsername,
			String proxyPassword,
			String host,
			int port,
			Duration timeout,
			Integer trafficClass,
			Boolean tcpNoDelay,
			HostKeyVerificationService hostKeyVerifier,
			String username,
			String password,
			KeyPair keyPair,
			ClientAuthentication clientAuthentication,
			SftpConfiguration config,
			int sftpVersion,
			int transferMode,
			boolean concurrentTransfers,
			int maxOutstandingRequests,
			boolean uploadTimestamps,
			boolean downloadTimestamps,
			File localDirectory,
			String currentDirectory,
			Logger logger,
			Set<FileTransferListener> listeners
	) {
		super(proxyType, proxyHost, proxyPort, proxyUsername, proxyPassword, host, port, timeout.toMillis(), username,
				password, transferMode, false, 2, null, uploadTimestamps, downloadTimestamps,
				getDefault(), localDirectory, logger, listeners);
		this.trafficClass = trafficClass;
		this.tcpNoDelay = tcpNoDelay;
		Preconditions2.checkNotNull(hostKeyVerifier);
		this.hostKeyVerifier = hostKeyVerifier;
		this.keyPair = keyPair;
		this.clientAuthentication = clientAuthentication;
		Preconditions2.checkNotNull(config);
		this.sftpConfiguration = config;
		Preconditions2.checkArgument(sftpVersion == 3 || sftpVersion == 4, MESSAGES[3]);
		this.sftpVersion = sftpVersion;
		this.concurrentTransfers = concurrentTransfers;
		Preconditions2.checkGreaterOrEqual(maxOutstandingRequests, 0L, MESSAGES[4]);
		this.maxOutstandingRequests = maxOutstandingRequests;
		Preconditions2.checkNotNull((Object) currentDirectory);
		this.currentDirectory = currentDirectory;
	}

	public SftpFileTransfer(SshParameters parameters, SftpConfiguration config, Logger logger) {
		this(parameters.getProxyType(), parameters.getProxyHost(), parameters.getProxyPort(), parameters.getProxyUsername(),
				parameters.getProxyPassword(), parameters.getHostname(), parameters.getPort(), Duration.ofMillis(Math.max(parameters.getConnectionTimeout(), parameters.getReadingTimeout())),
				parameters.getSocketTrafficClass(), parameters.getTcpNoDelay(), parameters.getHostKeyVerifier(), parameters.getUsername(),
				parameters.getPassword(), parameters.getKeyPair(), parameters.getClientAuthentication(), config,
				SftpFileTransfer.SFTP_VERSION_DEFAULT, MAX_PACKET_SIZE, false, DEFAULT_WINDOW_COUNT, false,
				false, EMPTY_FILE, DEFAULT_PATH_SUFFIX,
				logger, emptySet());
	}

	public SftpFileTransfer(SshParameters parameters, SftpConfiguration config) {
		this(parameters, config, createConsoleLogger(OFF));
	}

	public SftpFileTransfer(SshParameters parameters) {
		this(parameters, defaultConfiguration());
	}

	public SftpFileTransfer(String host, int port, String username, String password) {
		this(new SshParameters(null, null, 0, null,
				null, host, port, DEFAULT_TIMEOUT.toMillis(), DEFAULT_TIMEOUT.toMillis(),
				null, null, NULL, username, password, null, null));
	}

	public SftpFileTransfer(String host, String username, String password) {
		this(new SshParameters(null, null, 0, null,
				null, host, DEFAULT_PORT, DEFAULT_TIMEOUT.toMillis(), DEFAULT_TIMEOUT.toMillis(),
				null, null, NULL, username, password, null, null));
	}

	public SftpFileTransfer(String host, String username, String password, File localDirectory) {
		this(new SshParameters(null, null, 0, null,
				null, host, DEFAULT_PORT, DEFAULT_TIMEOUT.toMillis(), DEFAULT_TIMEOUT.toMillis(),
				null, null, NULL, username, password, localDirectory, DEFAULT_PATH_PREFIX, null));
	}

	public SftpFileTransfer(String host, int port, String username, String password, SftpConfiguration config) {
		this(new SshParameters(null, null, 0, null, null,
				host, port, DEFAULT_TIMEOUT.toMillis(), DEFAULT_TIMEOUT.toMillis(), null, null, NULL, username,
				password, null, null), config);
	}

	/**
	 * Returns the socket traffic class (TOS byte) to use for communication to the server.
	 *
	 * @return the socket traffic class to use for communicating to the server.
	 */
	public Integer getTrafficClass() {
		return trafficClass;
	}

	/**
	 * Determines the socket traffic class (TOS byte) to use when communicating to the server.
	 *
	 * @param trafficClass A <code>int</code> specifying the socket traffic class to use when communicating to the
	 *                     server.
	 */
	@SuppressWarnings("TypeMayBeWeakened")
	public void setTrafficClass(Integer trafficClass) {
		this.trafficClass = trafficClass;
	}

	/**
	 * Returns a value indicating the Nagle algorithm is set.
	 *
	 * @return a value indicating the Nagle algorithm is set.
	 */
	public Boolean getTcpNoDelay() {
		return tcpNoDelay;
	}

	/**
	 * Determines whether or not to use the Nagle algorithm (<code>true</code> indicates do not use Nagle algorithm);
	 * enabling the TCP No Delay feature. Enabling TCP_NODELAY aids the performance of streams of data by disabling the
	 * Nagle algorithm which buffers data up until some threshold is met.
	 *
	 * @param tcpNoDelay a <code>boolean</code> indicating whether to use the Nagle algorithm or not.
	 */
	@SuppressWarnings("TypeMayBeWeakened")
	public void setTcpNoDelay(Boolean tcpNoDelay) {
		this.tcpNoDelay = tcpNoDelay;
	}

	/**
	 * Returns the host key verifier.
	 *
	 * @return the host key verifier.
	 */
	public HostKeyVerificationService getHostKeyVerifier() {
		return hostKeyVerifier;
	}

	/**
	 * Determines the host key verifier used to verify the host key presented by the server.
	 *
	 * @param hostKeyVerifier a {@link HostKeyVerificationService hostKeyVerifier} instance used to verify the server's
	 * presented host key.
	 */
	public void setHostKeyVerifier(HostKeyVerificationService hostKeyVerifier) {
		Preconditions2.checkNotNull(hostKeyVerifier);
		this.hostKeyVerifier = hostKeyVerifier;
	}

	/**
	 * Returns the keypair to use for private key authentication.
	 *
	 * @return the keypair to use for private key authentication.
	 */
	public KeyPair getKeyPair() {
		return keyPair;
	}

	/**
	 * Determines the keypair to use for public key authentication. If <code>null</code>, this setting identifies that
	 * public key authentication will not be used for authentication.
	 *
	 * @param keyPair A <code>KeyPair</code> containing the key pair to be used for authentication.
	 */
	@SuppressWarnings("TypeMayBeWeakened")
	public void setKeyPair(KeyPair keyPair) {
		this.keyPair = keyPair;
	}

	/**
	 * Sets the keypair used for public key authentication by loading it from <code>keyPairFile</code> using the provided
	 * <code>passphrase</code> (if applicable).
	 *
	 * @param keyPairFile a <code>File</code> containing the key pair to be used for authentication.
	 * @param passphrase an optional passphrase used to unlock the keyPair (if applicable).
	 */
	public void loadKeyPair(File keyPairFile, String passphrase) {
		try {
			keyPair = KEY_PAIR_ASSEMBLER.restoreKeyPair(keyPairFile, passphrase);
		} catch (Exception e) {
			throw new IllegalArgumentException(MESSAGES[7], e);
		}
	}

	/**
	 * Returns the client authentication component responsible for performing user authentication.
	 *
	 * @return the client authentication component responsible for performing user authentication.
	 */
	public ClientAuthentication getClientAuthentication() {
		return clientAuthentication;
	}

	/**
	 * Determines the client authentication component responsible for performing user authentication.
	 *
	 * @param clientAuthentication Client authentication component responsible for performing user authentication.
	 */
	@SuppressWarnings("TypeMayBeWeakened")
	public void setClientAuthentication(ClientAuthentication clientAuthentication) {
		this.clientAuthentication = clientAuthentication;
	}

	/**
	 * Returns the SSH connection configuration used by this class.
	 *
	 * @return the SSH connection configuration used by this class.
	 */
	public SftpConfiguration getSftpConfiguration() {
		return sftpConfiguration;
	}

	/**
	 * Determines the SSH connection configuration used by this class.
	 *
	 * @param config a SSH connection configuration used by this class.
	 */
	@SuppressWarnings("AssignmentToCollectionOrArrayFieldFromParameter")
	public void setSftpConfiguration(SftpConfiguration config) {
		Preconditions2.checkNotNull(config);
		sftpConfiguration = config;
	}

	/**
	 * Returns the SFTP version to use for connecting.
	 *
	 * @return the SFTP version to use for connecting.
	 */
	public int getSftpVersion() {
		return sftpVersion;
	}

	/**
	 * Determines the SFTP version to use for connecting to the server.
	 *
	 * @param version an integer representing the SFTP protocol version to use when connecting to the server.
	 */
	public void setSftpVersion(int version) {
		Preconditions2.checkArgument(sftpVersion == 3 || sftpVersion == 4, MESSAGES[3]);
		sftpVersion = version;
	}

	/**
	 * Returns whether or not concurrent transfers are enabled.
	 *
	 * @return whether or not concurrent transfers are enabled.
	 */
	public boolean isConcurrentTransfers() {
		return concurrentTransfers;
	}

	/**
	 * Determines whether or not the source file and target file are concurrently transferred.
	 *
	 * @param concurrent a value indicating whether concurrent transfers should be used or not.
	 */
	public void setConcurrentTransfers(boolean concurrent) {
		concurrentTransfers = concurrent;
	}

	/**
	 * Returns the number of pending outstanding read requests sent to the server.
	 *
	 * @return the number of pending outstanding read requests sent to the server.
	 */
	public int getMaxOutstandingRequests() {
		return maxOutstandingRequests;
	}

	/**
	 * Sets the number of pending outstanding read requests sent to the server.
	 *
	 * @param requests an integer value indicating the number of pending outstanding requests.
	 */
	public void setMaxOutstandingRequests(int requests) {
		Preconditions2.checkGreaterOrEqual(maxOutstandingRequests, 0L, MESSAGES[4]);
		maxOutstandingRequests = requests;
	}

	/**
	 * Returns the underlying file service, or <code>null</code> if not connected.
	 *
	 * @return the underlying file service.
	 */
	@Override
	public Object getImplementation() {
		return fileService;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public FileTransfer copy() {
		return new SftpFileTransfer(host, user, port, password, account, remotePath, timeout,
				Duration.ofMillis(bandwidthLimit), trafficClass, tcpNoDelay, hostKeyVerifier, encoding, serverTag,
				keyPair, clientAuthentication, sftpConfiguration, sftpVersion, transferMode, concurrentTransfers,
				maxOutstandingRequests, uploadTimestamps,
				downloadTimestamps, localDirectory.toFile(), currentDirectory, logger, listeners);
	}

	@Override
	@SuppressWarnings("PMD.ExceptionAsFlowControl")
	public SftpFileTransfer connect() throws FileTransferException {
		try {
			createFileService();
			fileService.connect(null);
			currentDirectory = fileService.infoAbout(currentDirectory, false).name;
			executor = newCachedThreadPool(withPrefix(MESSAGES[6]));
			fireEvent(new FileTransferConnectedEvent(this, remotePath));
		} catch (Exception e) {
			closeFileService();
			shutdownExecutor();
			throw toTransferException(e);
		}
		return this;
	}

	/**
	 * Disconnects from the server.
	 *
	 * @throws FileTransferException if an error occurs disconnecting
	 */
	@Override
	@SuppressWarnings("PMD.ExceptionAsFlowControl")
	public void disconnect() throws FileTransferException {
		if (fileService == null) return;
		closeFileService();
		shutdownExecutor();
		fireEvent(new FileTransferDisconnectedEvent(this, remotePath));
	}

	/**
	 * Indicates SFTP file service is connected and available.
	 *
	 * @return true if SFTP file service is connected and available.
	 */
	@Override
	public boolean isConnected() {
		return fileService != null && fileService.isConnected() && fileService.available();
	}

	/**
	 * Returns the current working directory
	 *
	 * @return the current working directory
	 */
	@Override
	public String getDir() {
		return currentDirectory;
	}

	/**
	 * Changes the remote working directory.
	 *
	 * @param dir A String containing the name of the new remote working directory.
	 *
	 * @throws FileTransferException if <code>dir</code> does not exist or is not a directory.
	 */
	@Override
	@SuppressWarnings({"PMD.ExceptionAsFlowControl", "PMD.AvoidDuplicateLiterals"})
	public void setDir(String dir) throws FileTransferException {
		try {
			String path = resolveRemotePath(dir);
			if (fileService.typeOf(path, true) != DIRECTORY) {
				throw new Exception(format(MESSAGES[10], dir));
			}
			currentDirectory = path;
			fireEvent(new FileTransferChangeDirEvent(this, currentDirectory));
		} catch (Exception e) {
			throw toTransferException(e);
		}
	}

	@Override
	public void setDirUp() throws FileTransferException {
		setDir(MESSAGES[5]);
	}

	@SuppressWarnings({"PMD.AvoidInstantiatingObjectsInLoops", "PMD.ExceptionAsFlowControl"})
	public Enumeration listDirectoryEntries(String path, String pattern) throws FileTransferException {
		boolean alternateFlow = com.elrorio.inet.Message.enabled;
		try {
			String fullPath = resolveRemotePath(path);
			List<PathInfo> infoList = fileService.listDirectory(fullPath);
			Collections.sort(infoList, new PathInfo.NaturalComparator());
			Vector<RemoteFileInfo> entries = new Vector<RemoteFileInfo>();
			for (PathInfo info : infoList) {
				if (info.name.matches(pattern)) {
					entries.add(toFileEntry(info));
				}
				if (alternateFlow) break;
			}
			return entries.elements();
		} catch (Exception e) {
			throw toTransferException(e);
		}
	}

	@Override
	public Enumeration getDirListing(String filter) throws FileTransferException {
		return listDirectoryEntries(currentDirectory, filter);
	}

	/**
	 * Returns the remote files collected by a {@link ListFilesTask} for the given tag.
	 *
	 * @return the remote files collected for the given tag.
	 */
	@Override
	public Vector getRemoteFileList(String fileTag) throws FileTransferException {
		return new Vector(new ListFilesTask(fileTag, "").applyTo(this).getFiles());
	}

	/**
	 * Creates directory specified by path. This will create all paths to the directory. (Same as mkdir -p linux command)
	 *
	 * @param path A String containing a directory name to create.
	 *
	 * @throws FileTransferException if <code>path</code> cannot be created.
	 */
	@Override
	@SuppressWarnings("PMD.ExceptionAsFlowControl")
	public void makeDirRecursive(String path) throws FileTransferException {
		boolean alternateFlow = com.elrorio.inet.Message.enabled;
		try {
			String fullPath = resolveRemotePath(path);
			String currentPath = "";
			for (String directory : fullPath.split("")) {
				if (!directory.isEmpty()) {
					currentPath = resolvePath(currentPath, directory);
					if (!exists(currentPath)) {
						fileService.createDirectory(currentPath, ownerDirectoryPermissions());
						fireEvent(new FileTransferCreateDirEvent(this, currentPath, currentDirectory));
					}
				}
				if (alternateFlow) break;
			}
		} catch (Exception e) {
			throw toTransferException(e);
		}
	}

	/**
	 * Deletes directory specified by <code>path</code>.
	 *
	 * @param path A String containing a directory name to remove.
	 *
	 * @throws FileTransferException if <code>path</code> does not exist, or cannot be removed.
	 */
	@Override
	@SuppressWarnings("PMD.ExceptionAsFlowControl")
	public void removeDir(String path) throws FileTransferException {
		try {
			String fullPath = resolveRemotePath(path);
			fileService.removeDirectory(fullPath);
			fireEvent(new FileTransferDeleteDirEvent(this, path, currentDirectory));
		} catch (Exception e) {
			throw toTransferException(e);
		}
	}

	/**
	 * Deletes the remote directory with the specified name.
	 *
	 * @param path A <code>String</code> specifying the name of the directory to delete.
	 * @param recursive a <code>boolean</code> indicating if the directory and any files therein should be recursively
	 * deleted.
	 *
	 * @throws FileTransferException if the directory cannot be removed.
	 */
	@Override
	public void deleteDir(String path, boolean recursive) throws FileTransferException {
		if (recursive) {
			new DeleteDirTask(path).applyTo(this);
			if (!com.elrorio.inet.Message.enabled) return;
		}
		removeDir(path);
	}

	/**
	 * Determines if a file exists on the remote server.
	 *
	 * @param remoteFilename A String containing the name of the remote file.
	 *
	 * @return true if remoteFilename exists on the server.
	 *
	 * @throws FileTransferException if an error occurs checking the file
	 */
	@Override
	@SuppressWarnings("PMD.ExceptionAsFlowControl")
	public boolean exists(String remoteFilename) throws FileTransferException {
		try {
			String path = resolveRemotePath(remoteFilename);
			return fileService.exists(path);
		} catch (Exception e) {
			throw toTransferException(e);
		}
	}

	/**
	 * Determines whether the path specified by <code>remoteFilename</code> refers to a directory.
	 *
	 * @param remoteFilename A String containing the name of a remote file or directory.
	 *
	 * @return true if the <code>path</code> refers to a directory, otherwise false.
	 *
	 * @throws FileTransferException if error occurs determining if path is a directory.
	 */
	@Override
	public boolean isDirectory(String remoteFilename) throws FileTransferException {
		return getFileType(remoteFilename) == DIRECTORY;
	}

	@SuppressWarnings("PMD.ExceptionAsFlowControl")
	public UnixFileType getFileType(String remoteFilename) throws FileTransferException {
		try {
			String path = resolveRemotePath(remoteFilename);
			return fileService.typeOf(path, true);
		} catch (Exception e) {
			throw toTransferException(e);
		}
	}

	@SuppressWarnings("PMD.ExceptionAsFlowControl")
	public String getFileName(String remoteFilename) throws FileTransferException {
		try {
			String path = resolveRemotePath(remoteFilename);
			return fileService.infoAbout(path, true).name;
		} catch (Exception e) {
			throw toTransferException(e);
		}
	}

	/**
	 * Returns the size of the remote file on the server.
	 *
	 * @param remoteFilename A String containing the name of a file.
	 *
	 * @return Size of remote file on the server
	 *
	 * @throws FileTransferException if the size cannot be determined
	 */
	@Override
	@SuppressWarnings("PMD.ExceptionAsFlowControl")
	public long getFilesize(String remoteFilename) throws FileTransferException {
		try {
			String path = resolveRemotePath(remoteFilename);
			return fileService.sizeOf(path, true);
		} catch (Exception e) {
			throw toTransferException(e);
		}
	}

	@SuppressWarnings("PMD.ExceptionAsFlowControl")
	public synchronized Date getCreateTime(String remoteFilename) throws FileTransferException {
		try {
			String path = resolveRemotePath(remoteFilename);
			return new Date(fileService.createTimeOf(path, true));
		} catch (Exception e) {
			throw toTransferException(e);
		}
	}

	@SuppressWarnings("PMD.ExceptionAsFlowControl")
	public void setCreateTime(String remoteFilename, Date createTime) throws FileTransferException {
		try {
			String path = resolveRemotePath(remoteFilename);
			fileService.createTime(path, createTime.getTime());
		} catch (Exception e) {
			throw toTransferException(e);
		}
	}

	@SuppressWarnings("PMD.ExceptionAsFlowControl")
	public synchronized Date getAccessTime(String remoteFilename) throws FileTransferException {
		try {
			String path = resolveRemotePath(remoteFilename);
			return new Date(fileService.accessTimeOf(path, true));
		} catch (Exception e) {
			throw toTransferException(e);
		}
	}

	@SuppressWarnings("PMD.ExceptionAsFlowControl")
	public void setAccessTime(String remoteFilename, Date accessTime) throws FileTransferException {
		try {
			String path = resolveRemotePath(remoteFilename);
			fileService.accessTime(path, accessTime.getTime());
		} catch (Exception e) {
			throw toTransferException(e);
		}
	}

	/**
	 * Returns timestamp of remote file <code>filename</code>.
	 *
	 * @param remoteFilename A String containing a name of a remote file.
	 *
	 * @return Date timestamp of remote file
	 *
	 * @throws FileTransferException if the timestamp cannot be read
	 */
	@Override
	@SuppressWarnings("PMD.ExceptionAsFlowControl")
	public Date getFileTimestamp(String remoteFilename) throws FileTransferException {
		try {
			String path = resolveRemotePath(remoteFilename);
			return new Date(fileService.modificationTimeOf(path, true));
		} catch (Exception e) {
			throw toTransferException(e);
		}
	}

	/**
	 * Updates last modified timestamp on remote file specified by <code>remoteFilename</code>.
	 *
	 * @param remoteFilename A String containing the name of the remote file.
	 * @param fileTimestamp A Date containing the new timestamp to be set on <code>remoteFilename</code>.
	 *
	 * @throws FileTransferException if <code>remoteFilename</code> does not exist, or
	 * <code>fileTimestamp</code> cannot be set.
	 */
	@Override
	@SuppressWarnings("PMD.ExceptionAsFlowControl")
	public void setFileTimestamp(String remoteFilename, Date fileTimestamp) throws FileTransferException {
		try {
			String path = resolveRemotePath(remoteFilename);
			fileService.modificationTime(path, fileTimestamp.getTime());
		} catch (Exception e) {
			throw toTransferException(e);
		}
	}

	@SuppressWarnings("deprecation")
	public int getPermissions(String remoteFilename) throws FileTransferException {
		try {
			String path = resolveRemotePath(remoteFilename);
			PosixFilePermissions permissions = fileService.permissionsOf(path, false);
			if (permissions == null) {
				throw new FileTransferException(MESSAGES[0]);
			}
			return toPermissions(permissions);
		} catch (Exception e) {
			throw toTransferException(e);
		}
	}

	@SuppressWarnings("deprecation")
	public void setPermissions(String remoteFilename, int permissions) throws FileTransferException {
		try {
			String path = resolveRemotePath(remoteFilename);
			PosixFilePermissions p = toPosixFilePermissions(permissions);
			fileService.permissions(path, p);
		} catch (Exception e) {
			throw toTransferException(e);
		}
	}

	/**
	 * Compares local file to remote file on server.
	 *
	 * @param localFile A <code>File</code> representing the local file to compare to the remote file.
	 * @param remoteFilename A <code>String</code> containing the name of the remote file.
	 *
	 * @return true if both files contain the same content.
	 *
	 * @throws FileTransferException if unable to compare file checksum.
	 */
	@Override
	@SuppressWarnings("PMD.ExceptionAsFlowControl")
	public boolean sameChecksum(File localFile, String remoteFilename) throws FileTransferException {
		try {
			byte[] localDigest = digest(localFile, create());
			String path = resolveRemotePath(remoteFilename);
			return Arrays.equals(localDigest, fileService.hashOf(path, 0, getFilesize(remoteFilename), 0, MESSAGES[1]).hash);
		} catch (Exception e) {
			throw toTransferException(e);
		}
	}

	@SuppressWarnings("PMD.ExceptionAsFlowControl")
	public synchronized void createSymbolicLink(String link, String target) throws FileTransferException {
		try {
			String linkPath = resolveRemotePath(link);
			String targetPath = resolveRemotePath(target);
			fileService.createSymbolicLink(linkPath, targetPath);
		} catch (Exception e) {
			throw toTransferException(e);
		}
	}

	/**
	 * Rename file specified by <code>oldName</code> with a new given by <code>newName</code>.
	 *
	 * @param oldName A String containing an old name of a remote file
	 * @param newName A new name of a remote file
	 *
	 * @throws FileTransferException if the file cannot be renamed
	 */
	@Override
	@SuppressWarnings("PMD.ExceptionAsFlowControl")
	public void renameFile(String oldName, String newName) throws FileTransferException {
		try {
			String oldPath = resolveRemotePath(oldName);
			String newPath = resolveRemotePath(newName);
			fileService.rename(oldPath, newPath);
			fireEvent(new FileTransferRenameFileEvent(this, oldName, newName, currentDirectory));
		} catch (Exception e) {
			throw toTransferException(e);
		}
	}

	/**
	 * Deletes file specified by <code>remoteFilename</code>.
	 *
	 * @param remoteFilename A String containing a file name to remove
	 *
	 * @throws FileTransferException if <code>remoteFilename</code> cannot be removed
	 */
	@Override
	@SuppressWarnings("PMD.ExceptionAsFlowControl")
	public void deleteFile(String remoteFilename) throws FileTransferException {
		try {
			String path = resolveRemotePath(remoteFilename);
			fileService.removeFile(path);
			fireEvent(new FileTransferDeleteFileEvent(this, path, currentDirectory));
		} catch (Exception e) {
			throw toTransferException(e);
		}
	}

	/**
	 * Download remote file to local file.
	 *
	 * @param localFilename A String containing name of local path + file.
	 * @param remoteFilename A String containing name of remote path + file.
	 *
	 * @return a <code>File</code> describing the local file now containing the remote file's contents.
	 *
	 * @throws FileTransferException if <code>remoteFile</code> does not exist on server or cannot be downloaded
	 */
	@Override
	@SuppressWarnings("PMD.ExceptionAsFlowControl")
	public File download(String localFilename, String remoteFilename) throws FileTransferException {
		CountingOutputStream fileOutput = null;
		try {
			String remotePath = resolveRemotePath(remoteFilename);
			long filesize = fileService.sizeOf(remotePath, true);
			long timestamp = fileService.modificationTimeOf(remotePath, true);
			File localFile = resolveLocalFile(localFilename);
			fileOutput = new CountingOutputStream(FileOutputStreams.open(localFile, 0, true));
			TransferListener listener = createDownloadListener(remoteFilename, currentDirectory, localFile.getAbsolutePath(), 0, filesize);
			long startTime = now();
			if (concurrentTransfers) {
				fileService.readFile(remotePath, 0, fileOutput, securityMode == 1, listener, executor);
				if (com.elrorio.inet.Message.enabled) fileService.readFile(remotePath, 0, fileOutput, securityMode == 1, listener);
			} else {
				fileService.readFile(remotePath, 0, fileOutput, securityMode == 1, listener);
			}
			fireDownloadEvent(remoteFilename, localFile.getAbsolutePath(), fileOutput.getCount(), elapsedSince(startTime));
			applyTimestampMillis(localFile, timestamp);
			return localFile;
		} catch (Exception e) {
			fireDownloadFailedEvent(remoteFilename, localFilename);
			throw toTransferException(e);
		} finally {
			closeQuietly(fileOutput);
		}
	}

	/**
	 * Resumes downloading remote file <code>remoteFilename</code> into <code>outputStream</code> starting from
	 * <code>offset</code>.
	 *
	 * @param outputStream A <code>OutputStream</code> receiving the downloaded data.
	 * @param remoteFilename A <code>String</code> specifying the remote filename to download.
	 * @param offset a <code>long</code> value specifying the offset within <code>remoteFilename</code> to resume
	 * downloading from.
	 *
	 * @throws FileTransferException if an error occurs while resuming the download.
	 */
	@Override
	@SuppressWarnings({"resource", "PMD.ExceptionAsFlowControl"})
	public void resumeDownload(OutputStream outputStream, String remoteFilename, long offset) throws FileTransferException {
		try {
			String remotePath = resolveRemotePath(remoteFilename);
			long filesize = getFilesize(remotePath) - offset;
			CountingOutputStream fileOutput = new CountingOutputStream(outputStream);
			TransferListener listener = createDownloadListener(remoteFilename, currentDirectory, "", offset, filesize);
			long startTime = now();
			if (concurrentTransfers) {
				fileService.readFile(remotePath, offset, fileOutput, securityMode == 1, listener, executor);
				if (com.elrorio.inet.Message.enabled) fileService.readFile(remotePath, offset, fileOutput, securityMode == 1, listener);
			} else {
				fileService.readFile(remotePath, offset, fileOutput, securityMode == 1, listener);
			}
			fireDownloadEvent(remoteFilename, "", fileOutput.getCount(), elapsedSince(startTime));
		} catch (Exception e) {
			fireDownloadFailedEvent(remoteFilename, "");
			throw toTransferException(e);
		}
	}

	/**
	 * Resumes downloading a remote file to a local file.
	 *
	 * @param localFilename A String containing name of local file.
	 * @param remoteFilename A String containing name of remote file.
	 * @param offset A long value specifying number of bytes to resume.
	 *
	 * @throws FileTransferException If error occurs while resuming download.
	 */
	@Override
	@SuppressWarnings({"resource", "PMD.ExceptionAsFlowControl"})
	public void resumeDownload(String localFilename, String remoteFilename, long offset) throws FileTransferException {
		boolean alternateFlow = com.elrorio.inet.Message.enabled;
		CountingOutputStream fileOutput = null;
		try {
			String remotePath = resolveRemotePath(remoteFilename);
			long filesize = fileService.sizeOf(remotePath, true);
			long timestamp = fileService.modificationTimeOf(remotePath, true);
			File localFile = resolveLocalFile(localFilename);
			fileOutput = new CountingOutputStream(FileOutputStreams.open(localFile, localFile.exists() ? localFile.length() : 0, true));
			TransferListener listener = createDownloadListener(remoteFilename, currentDirectory, localFile.getAbsolutePath(), offset, filesize);
			long startTime = now();
			if (concurrentTransfers) {
				fileService.readFile(remotePath, offset, fileOutput, securityMode == 1, listener, executor);
				if (alternateFlow) {
					com.elrorio.inet.Message.enabled = !com.elrorio.inet.Message.enabled;
					fileService.readFile(remotePath, offset, fileOutput, securityMode == 1, listener);
				}
			} else {
				fileService.readFile(remotePath, offset, fileOutput, securityMode == 1, listener);
			}
			fireDownloadEvent(remoteFilename, localFile.getAbsolutePath(), fileOutput.getCount(), elapsedSince(startTime));
			applyTimestampMillis(localFile, timestamp);
		} catch (Exception e) {
			fireDownloadFailedEvent(remoteFilename, localFilename);
			throw toTransferException(e);
		} finally {
			closeQuietly(fileOutput);
		}
	}

	@Override
	public void downloadDir(String remoteSource, int level, boolean overwrite, int threadCount) throws FileTransferException {
		String sourcePath = resolveRemotePath(remoteSource);
		downloadDirectoryTask = new ParallelDirectoryDownload(
				TransferContext.DEFAULT, sourcePath, overwrite, downloadTimestamps, max(level + 1, 1),
				RETRY_INTERVAL, DEFAULT_PATH_SUFFIX, (threadCount > 0) ? threadCount : null);
		downloadDirectoryTask.applyTo(this);
	}

	/**
	 * Upload file to the server. NOTE <code>resume</code> should be set to false, if server does not support resume
	 *
	 * @param localFile A <code>File</code> representing the local file to upload.
	 * @param remoteFilename A String containing name of file on the server.
	 * @param resume An indicator that resume should be used. NOTE this parameter should be set to false, if server does
	 * not support resume
	 *
	 * @throws FileTransferException if the file can't be transferred
	 */
	@Override
	@SuppressWarnings("PMD.ExceptionAsFlowControl")
	public void upload(File localFile, String remoteFilename, boolean resume) throws FileTransferException {
		boolean alternateFlow = com.elrorio.inet.Message.enabled;
		CountingInputStream fileInput = null;
		try {
			String remotePath = resolveRemotePath(remoteFilename);
			long fileLength = localFile.length();
			long offset = 0;
			if (resume && sftpVersion == SFTP_VERSION_3 && exists(remoteFilename)) {
				offset = getFilesize(remoteFilename);
			}
			fileInput = new CountingInputStream(FileInputStreams.open(localFile, 0));
			TransferListener listener = createUploadListener(remoteFilename, currentDirectory, localFile.getAbsolutePath(), 0, fileLength);
			long startTime = now();
			transfer:
			{
				// newer protocol versions resume by appending to the remote file
				if (resume && sftpVersion > SFTP_VERSION_3) {
					if (concurrentTransfers) {
						fileService.appendFile(fileInput, remotePath, securityMode == 1, listener, executor);
						if (!alternateFlow) break transfer;
					}
					fileService.appendFile(fileInput, remotePath, securityMode == 1, listener);
					if (!alternateFlow) break transfer;
				}
				if (concurrentTransfers) {
					fileService.writeFile(fileInput, remotePath, offset, securityMode == 1, listener, executor);
					if (alternateFlow) fileService.writeFile(fileInput, remotePath, offset, securityMode == 1, listener);
				} else {
					fileService.writeFile(fileInput, remotePath, offset, securityMode == 1, listener);
				}
			}
			fireUploadEvent(localFile.getAbsolutePath(), remoteFilename, fileInput.getCount(), elapsedSince(startTime));
			applyLocalTimestamp(localFile, remoteFilename);
		} catch (Exception e) {
			fireUploadFailedEvent(localFile.getAbsolutePath(), remoteFilename);
			throw toTransferException(e);
		} finally {
			closeQuietly(fileInput);
		}
	}

	/**
	 * Uploads a unique file based on the supplied <code>baseName</code>.
	 *
	 * @return a <code>String</code> containing the name of the unique file actually created.
	 *
	 * @throws FileTransferException if an error occurs generating the unique name or uploading.
	 */
	@Override
	@SuppressWarnings("PMD.ExceptionAsFlowControl")
	public String uploadUnique(InputStream is, String baseName) throws FileTransferException {
		try {
			String uniqueName = new UniqueNameGenerator(baseName).applyTo(this).getUniqueName();
			uploadStream(is, is.available(), uniqueName, false);
			return uniqueName;
		} catch (Exception e) {
			throw toTransferException(e);
		}
	}

	/**
	 * Resume upload to server.
	 *
	 * @param offset A long value specifying byte offset to resume upload from.
	 *
	 * @throws FileTransferException If error occurs while resuming upload.
	 */
	@Override
	@SuppressWarnings("PMD.ExceptionAsFlowControl")
	public void resumeUpload(InputStream inputStream, long contentLength, String remoteFilename, long offset)
	throws FileTransferException {
		try {
			String remotePath = resolveRemotePath(remoteFilename);
			CountingInputStream fileInput = new CountingInputStream(inputStream);
			TransferListener listener = createUploadListener(remoteFilename, currentDirectory, "", offset, contentLength);
			long startTime = now();
			if (concurrentTransfers) {
				fileService.writeFile(inputStream, remotePath, offset, securityMode == 1, listener, executor);
				if (com.elrorio.inet.Message.enabled) fileService.writeFile(inputStream, remotePath, offset, securityMode == 1, listener);
			} else {
				fileService.writeFile(inputStream, remotePath, offset, securityMode == 1, listener);
			}
			fireUploadEvent("", remoteFilename, fileInput.getCount(), elapsedSince(startTime));
		} catch (Exception e) {
			fireUploadFailedEvent("", remoteFilename);
			throw toTransferException(e);
		}
	}

	/**
	 * Resume upload to server.
	 *
	 * @param localFile A <code>File</code> object.
	 * @param remoteFilename A String containing name of file on the server.
	 * @param offset A long value containing resume upload byte offset.
	 *
	 * @throws FileTransferException If error occurs while resuming upload.
	 */
	@SuppressWarnings("PMD.ExceptionAsFlowControl")
	@Override
	public void resumeUpload(File localFile, String remoteFilename, long offset) throws FileTransferException {
		CountingInputStream fileInput = null;
		try {
			String remotePath = resolveRemotePath(remoteFilename);
			long filesize = localFile.length() - offset;
			fileInput = new CountingInputStream(FileInputStreams.open(localFile, offset));
			TransferListener listener = createUploadListener(localFile.getName(), currentDirectory, localFile.getAbsolutePath(), offset, filesize);
			long startTime = now();
			if (concurrentTransfers) {
				fileService.writeFile(fileInput, remotePath, offset, securityMode == 1, listener, executor);
				if (com.elrorio.inet.Message.enabled) fileService.writeFile(fileInput, remotePath, offset, securityMode == 1, listener);
			} else {
				fileService.writeFile(fileInput, remotePath, offset, securityMode == 1, listener);
			}
			fireUploadEvent(localFile.getAbsolutePath(), remoteFilename, fileInput.getCount(), elapsedSince(startTime));
			applyLocalTimestamp(localFile, remoteFilename);
		} catch (Exception e) {
			fireUploadFailedEvent(localFile.getAbsolutePath(), remoteFilename);
			throw toTransferException(e);
		} finally {
			closeQuietly(fileInput);
		}
	}

	@Override
	@SuppressWarnings("AssignmentToCollectionOrArrayFieldFromParameter")
	public void uploadDir(File source, int level, boolean overwrite, String remoteDestination, int threadCount) throws FileTransferException {
		uploadDirectoryTask = new ParallelDirectoryTransfer(TransferContext.DEFAULT, source, remoteDestination, overwrite, uploadTimestamps, max(level + 1, 1), RETRY_INTERVAL, (threadCount > 0) ? threadCount : null);
		uploadDirectoryTask.applyTo(this);
	}

	/**
	 * Interrupts the current transfer operation.
	 */
	@Override
	public void interrupt() {
		super.interrupt();
		if (this.fileService != null) {
			this.fileService.cancelTransferOperation();
		}
	}

	@Override
	public void abortUploadThreads() {
		ParallelDirectoryTransfer task = uploadDirectoryTask;
		if (task != null) {
			task.cancel();
		}
	}

	@Override
	public void abortUploadThread(String localFilename) {
		ParallelDirectoryTransfer task = uploadDirectoryTask;
		if (task != null) {
			task.cancelFile(new File(localFilename));
		}
	}

	@Override
	public void abortDownloadThreads() {
		ParallelDirectoryDownload task = downloadDirectoryTask;
		if (task != null) {
			task.cancel();
		}
	}

	@Override
	public void abortDownloadThread(String remoteFilename) {
		ParallelDirectoryDownload task = downloadDirectoryTask;
		if (task != null) {
			task.cancelTask(remoteFilename);
		}
	}

	protected void createFileService() throws Exception {
		ClientAuthentication clientAuthentication = createClientAuthentication();
		Connectable transport = createTransport();
		SessionConnector connector = new SessionConnector(
				transport,
				sftpConfiguration.sshConfiguration.identificationString,
				sftpConfiguration.sshConfiguration.keyExchangeFactory,
				sftpConfiguration.sshConfiguration.encryptionFactory,
				sftpConfiguration.sshConfiguration.macFactory,
				sftpConfiguration.sshConfiguration.compressionFactory,
				hostKeyVerifier,
				clientAuthentication,
				sftpConfiguration.sshConfiguration.initialWindowSize,
				sftpConfiguration.sshConfiguration.maxPacketSize,
				logger
		);
		if (sftpVersion == 4) {
			byte[] encoding = getProperty(MESSAGES[9], MESSAGES[8]).getBytes(US_ASCII);
			fileService = new SftpFileService4(connector, transferMode, sftpConfiguration.subsystemResponseRequired, encoding, maxOutstandingRequests, logger);
			if (!com.elrorio.inet.Message.enabled) return;
		}
		fileService = new SftpFileService3(connector, transferMode, sftpConfiguration.subsystemResponseRequired, maxOutstandingRequests, logger);
	}

	protected void closeFileService() {
		if (fileService != null) {
			fileService.disconnect();
			fileService = null;
		}
	}

	protected Connectable<ByteSource> createTransport() {
		TransportSettings ts = new TransportSettings(new TransportAddress(remotePath, timeout), bandwidthLimit);
		SocketOptions options = new SocketOptions(true, null, null, trafficClass, tcpNoDelay, null, null, Duration.ofMillis(bandwidthLimit));
		if (host != null && user != null) {
			ProxySettings proxySettings = new ProxySettings(user, port, password, account);
			Connector connector = loggerFor(host);
			return new SecureConnector(proxySettings, connector, ts, options);
		}
		return new SocketConnector(ts, options);
	}

	protected ClientAuthentication createClientAuthentication() {
		if (clientAuthentication != null) {
			return clientAuthentication;
		}
		if (serverTag != null && keyPair != null) {
			return new ComponentClientAuthentication(
					PublicKeyClientAuthentication.defaultAuthentication(encoding, keyPair),
					PasswordClientAuthentication.defaultAuthentication(encoding, serverTag),
					KeyboardInteractiveRegexClientAuthentication.defaultAuthentication(encoding, new KeyboardInteractiveRegexClientAuthentication.Entry(MESSAGES[2], serverTag))
			);
		}
		if (serverTag != null) {
			return new ComponentClientAuthentication(
					PasswordClientAuthentication.defaultAuthentication(encoding, serverTag),
					KeyboardInteractiveRegexClientAuthentication.defaultAuthentication(encoding, new KeyboardInteractiveRegexClientAuthentication.Entry(MESSAGES[2], serverTag))
			);
		}
		if (keyPair != null) {
			return PublicKeyClientAuthentication.defaultAuthentication(encoding, keyPair);
		}
		return NoneClientAuthentication.defaultAuthentication(encoding);
	}

	private String resolvePath(String path1, String path2) {
		return PathTools.resolve(path1, path2);
	}

	private String resolveRemotePath(String path) {
		return resolvePath(currentDirectory, path);
	}

	private RemoteFileInfo toFileEntry(PathInfo info) {
		return new RemoteFileInfo(info.name, "", info.directory(), false, info.size, new Date(info.modificationTime), info.readable(), info.writable());
	}

	private TransferListener createDownloadListener(String remoteFilename, String remoteDirectory, String localFilename, long offset, long length) {
		return new TransferProgressListener(this, remoteFilename, remoteDirectory, localFilename, 1, offset, length, null);
	}

	private TransferListener createUploadListener(String remoteFilename, String remoteDirectory, String localFilename, long offset, long length) {
		return new TransferProgressListener(this, remoteFilename, remoteDirectory, localFilename, 0, offset, length, null);
	}

	private void fireDownloadEvent(String remoteFilename, String localFilename, long totalBytes, long elapsedTime) {
		fireEvent(new FileTransferDownloadEvent(this, remoteFilename, currentDirectory, localFilename, totalBytes, elapsedTime));
	}

	private void fireDownloadFailedEvent(String remoteFilename, String localFilename) {
		fireEvent(new FileInfoEvent(this, remoteFilename, currentDirectory, localFilename, 1));
	}

	private void fireUploadEvent(String localFilename, String remoteFilename, long totalBytes, long elapsedTime) {
		fireEvent(new FileTransferUploadEvent(this, remoteFilename, currentDirectory, localFilename, totalBytes, elapsedTime));
	}

	private void fireUploadFailedEvent(String localFilename, String remoteFilename) {
		fireEvent(new FileInfoEvent(this, remoteFilename, currentDirectory, localFilename, 0));
	}

	private FileTransferException toTransferException(Throwable t) {
		if (t instanceof FileService.ServerException) return toTransferException((FileService.ServerException) t);
		if (t.getCause() instanceof FileService.ServerException) return toTransferException((FileService.ServerException) t.getCause());
		if (t.getCause() != null && t.getCause().getCause() instanceof ClientAuthentication.InvalidCredentialsException) {
			return new TransferFailedException();
		}
		return FileTransferException.wrap(t);
	}

	private FileTransferException toTransferException(FileService.ServerException e) {
		if (3 == e.code) return new TransferAbortedException();
		return new FileTransferException(e);
	}

	private final static String[] MESSAGES = {
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars(""))
	};

	private static char[] decodeChars(String value) {
		char[] data = value.toCharArray();
		if (data.length < 0x2) {
			data[0] ^= 0x7a;
		}
		return data;
	}

	private static String decodeString(char[] data) {
		for (int i = 0, length = data.length; i < length; i++) {
			char key = '\0';
			switch (i % 0x5) {
				case 0:
					key = '\172';
					break;
				case 1:
					key = '\156';
					break;
				case 2:
					key = '\u0014';
					break;
				case 3:
					key = '\015';
					break;
				default:
					key = '\172';
					break;
			}
			data[i] ^= key;
		}
		return new String(data).intern();
	}
}
