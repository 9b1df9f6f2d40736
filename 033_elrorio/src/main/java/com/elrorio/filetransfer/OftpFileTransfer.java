package com.elrorio.filetransfer;

import com.elrorio.inet.KeyStoreCipherSuiteStrategy;
import com.elrorio.inet.KeyStoreVerificationStrategy;
import com.elrorio.inet.OftpService;
import com.elrorio.inet.TransferMode;
import com.elrorio.inet.KeyStoreFileCopyStrategy;
import com.elrorio.inet.OftpServiceImpl;
import com.elrorio.inet.PacketSequencer;
import com.elrorio.inet.SignatureStrategy;
import com.elrorio.inet.EncryptionStrategy;
import com.elrorio.inet.UploadRequest;
import com.elrorio.inet.FileCopyStrategy;
import com.elrorio.inet.AuthenticationStrategy;
import com.elrorio.inet.CipherSuiteSelection;
import com.elrorio.inet.CipherSuiteStrategy;
import com.elrorio.inet.CompressionMethod;
import com.elrorio.inet.KeyStoreAuthenticationStrategy;
import com.elrorio.inet.VerificationStrategy;
import com.elrorio.inet.CreditHandler;
import com.elrorio.inet.ReceiptHandler;
import com.elrorio.inet.KeyStoreEncryptionStrategy;
import com.elrorio.inet.EmptyNameException;
import com.elrorio.util.PartnerPresenter;
import com.elrorio.util.log.MouseClickAdapter;
import com.elrorio.util.NamedThreadFactory;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.Debug;
import com.elrorio.util.Timeout;

import com.elrorio.util.net.connection.ConnectionProtector;
import com.elrorio.util.net.socket.SocketConnector;
import com.elrorio.util.net.socket.SslSocketConnectionProtector;
import com.elrorio.util.net.ssl.SSLContextTools;
import com.elrorio.util.net.ssl.SSLParameters;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLContext;

/**
 * <p>
 * File transfer over OFTP. Only uploads are supported; directory
 * operations and other operations on remote files are not.
 * </p>
 * <p>
 * An optional SSL connection is configured with {@link #setSslConnectionRequired(boolean)},
 * {@link #setSslKeyStore(KeyStore)} and {@link #setSslParameters(SSLParameters)}.
 * </p>
 *
 * @see #setSslParameters(SSLParameters)
 * @see #setSecurityLevel(EmptyNameException)
 * @see #setDestination(String)
 * @see #setEncryptionKeyStore(KeyStore)
 * @see #setSigningKeyStore(KeyStore)
 * @see #setCipherSuiteSelection(CipherSuiteSelection)
 */
public class OftpFileTransfer extends AbstractFileTransfer {

	public static final int DEFAULT_PORT = 3305;
	public static final int DEFAULT_SSL_PORT = 6619;

    private static final Timeout defaultTimeout = Timeout.of(60);
	private static final int AUTO = 0x1000;
	private static final int ASCII = 10;
	private static final CompressionDecisionService defaultCompressionDecisionService = CompressionDecisionService.NULL;
	private static final int BINARY = 100 * 1024;
	private static final String CURRENT_DIRECTORY = "";

	private KeyStore sslKeyStore;
	private SSLParameters sslParameters;
	private boolean passiveTransferModeRequired;
	private KeyStore authenticationKeyStore;
	private boolean	uploadedFileTimestampPreservingRequired;
	private String proxyType;
	private EmptyNameException securityLevel;
    private KeyStore encryptionKeyStore;
	private KeyStore signingKeyStore;
	private CipherSuiteSelection cipherSuiteSelection;
	private KeyStore verificationKeyStore;
	private boolean downloadedFileTimestampPreservingRequired;
	private int proxyPort;
	private CompressionDecisionService compressionDecisionService;
    private OftpService service;

	private static final String[] strings = {
			decode(""), decode(""), decode(""), decode(""), decode("")
	};

	// Each character is XOR-ed with a key that repeats every five characters.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 14;
					break;
				case 1:
					key = 25;
					break;
				case 2:
					key = 49;
					break;
				case 3:
					key = 12;
					break;
				default:
					key = 40;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

    public OftpFileTransfer(String hostname, int port, Timeout timeout, String username, String password,
							 KeyStore sslKeyStore, SSLParameters sslParameters,
							 boolean passiveTransferModeRequired,
							 KeyStore authenticationKeyStore, boolean uploadedFileTimestampPreservingRequired,
							 String destination, EmptyNameException securityLevel,
							 KeyStore encryptionKeyStore, KeyStore signingKeyStore,
							 CipherSuiteSelection cipherSuiteSelection,
							 KeyStore verificationKeyStore, boolean downloadedFileTimestampPreservingRequired,
							 int maxSegmentSize, int maxCredit, CompressionDecisionService compressionDecisionService,
                             File currentLocalDirectory, Logger logger, Set<FileTransferListener> listeners) {
        super(null, null, 0, null, null,
				hostname, port, timeout.copy(), username, password,
				maxSegmentSize, false, 2, null, false, false, TimeZone.getDefault(), currentLocalDirectory, logger, listeners);
		this.sslKeyStore = sslKeyStore;
		Debug.requireNonNull(sslParameters);
		this.sslParameters = sslParameters;
		this.passiveTransferModeRequired = passiveTransferModeRequired;
		this.authenticationKeyStore = authenticationKeyStore;
		this.uploadedFileTimestampPreservingRequired = uploadedFileTimestampPreservingRequired;
		Debug.requireNonNull((Object) destination);
		this.proxyType = destination;
		Debug.requireNonNull(securityLevel);
		this.securityLevel = securityLevel;
		this.encryptionKeyStore = encryptionKeyStore;
		this.signingKeyStore = signingKeyStore;
		Debug.requireNonNull(cipherSuiteSelection);
		this.cipherSuiteSelection = cipherSuiteSelection;
		this.verificationKeyStore = verificationKeyStore;
		this.downloadedFileTimestampPreservingRequired = downloadedFileTimestampPreservingRequired;
		this.proxyPort = maxCredit;
		Debug.requireNonNull(compressionDecisionService);
		this.compressionDecisionService = compressionDecisionService;
	}

    public OftpFileTransfer(String hostname, int port, String username, String password, String proxyType, Logger logger) {
        this(
                hostname, port, defaultTimeout, username, password, null, SSLParameters.defaultParameters(), false,
                null, false, proxyType, EmptyNameException.NO_SECURITY_SERVICES,
                null, null, CipherSuiteSelection.NO_SECURITY_SERVICES, null, false, AUTO, ASCII,
                defaultCompressionDecisionService, AbstractFileTransfer.DEFAULT_LOCAL_DIRECTORY,
                logger, Collections.<FileTransferListener>emptySet()
        );
    }

    public OftpFileTransfer(String hostname, int port, String username, String password, String proxyType) {
        this(hostname, port, username, password, proxyType, MouseClickAdapter.create(Level.OFF));
    }

	/**
	 * Return the key store used for the SSL context, or null.
	 *
	 * @return KeyStore SSL key store
	 */
	public KeyStore getSslKeyStore() {
		return sslKeyStore;
	}

	/**
	 * Set the key store used for the SSL context. When null,
	 * the context is created from the SSL parameters only.
	 *
	 * @param keyStore KeyStore SSL key store
	 */
	public void setSslKeyStore(KeyStore keyStore) {
		this.sslKeyStore = keyStore;
	}

	/**
	 * Get SSL parameters.
	 *
	 * @return SSLParameters SSL parameters
	 */
	public SSLParameters getSslParameters() {
		return sslParameters;
	}

	/**
	 * Set SSL connection parameters.
	 *
	 * @param parameters SSLParameters
	 */
	public void setSslParameters(SSLParameters parameters) {
		Debug.requireNonNull(parameters);
		this.sslParameters = parameters;
	}

	public boolean isSslConnectionRequired() {
		return passiveTransferModeRequired;
	}

	/**
	 * Whether the connection is protected with SSL.
	 *
	 * @param sslConnectionRequired boolean
	 */
	public void setSslConnectionRequired(boolean sslConnectionRequired) {
		this.passiveTransferModeRequired = sslConnectionRequired;
	}

	public KeyStore getAuthenticationKeyStore() {
		return authenticationKeyStore;
	}

	/**
	 * Set the key store used for secure authentication, or null.
	 *
	 * @param keyStore KeyStore
	 *
	 * @see #setSecureAuthenticationRequired(boolean)
	 */
	public void setAuthenticationKeyStore(KeyStore keyStore) {
		this.authenticationKeyStore = keyStore;
	}

	public boolean isSecureAuthenticationRequired() {
		return uploadedFileTimestampPreservingRequired;
	}

	/**
	 * Whether secure authentication is requested on login.
	 *
	 * @param b boolean
	 * @see #setAuthenticationKeyStore(KeyStore)
	 */
	public void setSecureAuthenticationRequired(boolean b) {
		this.uploadedFileTimestampPreservingRequired = b;
	}

	/**
	 * Get logical name of the destination.
	 *
	 * @return String
	 */
	public String getDestination() {
		return proxyType;
	}

	/**
	 * Set logical name of the destination that uploaded files are sent to.
	 *
	 * @param s String
	 */
	public void setDestination(String s) {
		Debug.requireNonNull((Object) s);
		this.proxyType = s;
	}

	public EmptyNameException getSecurityLevel() {
		return securityLevel;
	}

	public void setSecurityLevel(EmptyNameException i) {
		Debug.requireNonNull(i);
		securityLevel = i;
	}

	public KeyStore getEncryptionKeyStore() {
		return encryptionKeyStore;
	}

	/**
	 * Set the key store used for encryption, or null.
	 *
	 * @param keyStore KeyStore
	 */
	public void setEncryptionKeyStore(KeyStore keyStore) {
		encryptionKeyStore = keyStore;
	}

	public KeyStore getSigningKeyStore() {
		return signingKeyStore;
	}

	/**
	 * Set the key store used for signing, or null.
	 *
	 * @param keyStore KeyStore
	 */
	public void setSigningKeyStore(KeyStore keyStore) {
		this.signingKeyStore = keyStore;
	}

	public CipherSuiteSelection getCipherSuiteSelection() {
		return cipherSuiteSelection;
	}

	/**
	 * Set the cipher suite selection sent with each upload.
	 *
	 * @param cipherSuiteSelection CipherSuiteSelection
	 */
	public void setCipherSuiteSelection(CipherSuiteSelection cipherSuiteSelection) {
		Debug.requireNonNull(cipherSuiteSelection);
		this.cipherSuiteSelection = cipherSuiteSelection;
	}

	public KeyStore getVerificationKeyStore() {
		return verificationKeyStore;
	}

	/**
	 * Set the key store used for verification, or null.
	 *
	 * @param keyStore KeyStore
	 */
	public void setVerificationKeyStore(KeyStore keyStore) {
		verificationKeyStore = keyStore;
	}

	public boolean isSignedResponseRequired() {
		return downloadedFileTimestampPreservingRequired;
	}

	/**
	 * Whether a signed response is requested with each upload.
	 *
	 * @param b boolean
	 */
	public void setSignedResponseRequired(boolean b) {
		downloadedFileTimestampPreservingRequired = b;
	}

	public int getMaxCredit() {
		return proxyPort;
	}

	public void setMaxCredit(int max) {
		this.proxyPort = max;
	}

	public CompressionDecisionService getCompressionDecisionService() {
		return compressionDecisionService;
	}

	/**
	 * Set the service that decides on compression of uploaded files.
	 *
	 * @param c CompressionDecisionService
	 */
	public void setCompressionDecisionService(CompressionDecisionService c) {
		this.compressionDecisionService = c;
	}

	/**
	 * @see AbstractFileTransfer#getImplementation()
	 *
	 * @return Object the underlying OFTP service, or null when not connected
	 */
	public Object getImplementation() {
		return service;
	}

	/**
	 * Create a new, not connected client with the same configuration.
	 *
	 * @return FileTransfer
	 */
	public FileTransfer copy() {
		return new OftpFileTransfer(hostname, port, Timeout.copyOf(timeout), username, password, sslKeyStore,
				sslParameters, passiveTransferModeRequired, authenticationKeyStore, uploadedFileTimestampPreservingRequired,
				proxyType, securityLevel, encryptionKeyStore, signingKeyStore, cipherSuiteSelection, verificationKeyStore,
				downloadedFileTimestampPreservingRequired, transferBufferSizeBytes, proxyPort, compressionDecisionService, currentLocalDirectory,
				logger, listeners);
	}

	/**
	 * Connect and log in.
	 *
	 * @throws FileTransferException if the connection or login fails
	 */
	public void connect() throws FileTransferException {
		try {
			initService();
			startService();
            executorService = Executors.newCachedThreadPool(NamedThreadFactory.named(strings[0]));
			raiseEvent(new FileTransferConnectedEvent(this, getHostname()));
		} catch (Exception cause) {
			disposeService();
            disposeExecutorService();
            throw FileTransferException.wrap(cause);
		}
	}

	/**
	 * Disconnect current session.
	 */
	public void disconnect() {
		if (!isConnected())
			return;
		disposeService();
        disposeExecutorService();
		raiseEvent(new FileTransferDisconnectedEvent(this, getHostname()));
	}

	public boolean isConnected() {
		return service != null && service.isStarted();
	}

	/**
	 * OFTP has no directories; always returns the empty current directory.
	 *
	 * @return String
	 */
	public String getDir() {
		return CURRENT_DIRECTORY;
	}

	/**
	 * Does nothing, OFTP has no directories. The destination
	 * is set with {@link #setDestination(String)}.
	 *
	 * @param s String
	 */
	public void setDir(String s)
			throws FileTransferException {
	}

	/**
	 * Does nothing, OFTP has no directories. The destination
	 * is set with {@link #setDestination(String)}.
	 *
	 * @throws FileTransferException
	 */
	public void setDirUp()
			throws FileTransferException {
	}

	/**
	 * Always returns an empty listing.
	 *
	 * @param s String
	 * @return Enumeration
	 * @throws FileTransferException
	 */
	public Enumeration getDirListing(String s)
			throws FileTransferException {
		return new Vector().elements();
	}

	/**
	 * Always returns an empty list.
	 *
	 * @see FileTransfer#getRemoteFileList(String)
	 * @param dir String
	 * @return Vector
	 * @throws FileTransferException
	 */
	public Vector getRemoteFileList(String dir)
			throws FileTransferException {
		return new Vector();
	}

	/**
	 * This operation is not supported.
	 * @param s String
	 * @throws FileTransferException
	 */
	public void makeDirRecursive(String s)
			throws FileTransferException {
		throw new FileTransferException(strings[1]);
	}

	/**
	 * This operation is not supported.
	 * @param s String
	 * @throws FileTransferException
	 */
	public void deleteDir(String s, boolean dashR)
			throws FileTransferException {
		throw new FileTransferException(strings[1]);
	}

	/**
	 * Always returns true.
	 *
	 * @param fileName String
	 * @return boolean
	 * @throws FileTransferException
	 */
	public boolean exists(String fileName)
			throws FileTransferException {
		return true;
	}

	/**
	 * Only the empty current directory is a directory.
	 *
	 * @param dir String
	 * @return boolean
	 * @throws FileTransferException
	 */
	public boolean isDirectory(String dir)
			throws FileTransferException {
		return CURRENT_DIRECTORY.equals(dir);
	}

	/**
	 * This operation is not supported.
	 *
	 * @see FileTransfer#getFilesize(String)
	 * @param fileName String
	 * @return long
	 * @throws FileTransferException
	 */
	public long getFilesize(String fileName) throws FileTransferException {
		throw new FileTransferException(strings[1]);
	}

	/**
	 * This operation is not supported.
	 *
	 * @see FileTransfer#getFileTimestamp(String)
	 * @param fileName String
	 * @return Date
	 * @throws FileTransferException always
	 */
	public Date getFileTimestamp(String fileName) throws FileTransferException {
		throw new FileTransferException(strings[1]);
	}

	/**
	 * This operation is not supported.
	 * @param remoteFilename String
	 * @param timestamp Date
	 * @throws FileTransferException
	 */
	public void setFileTimestamp(String remoteFilename, Date timestamp)
			throws FileTransferException {
		throw new FileTransferException(strings[1]);
	}

	public boolean sameChecksum(File localFile, String remoteFilename)
            throws FileTransferException {
        throw new FileTransferException(strings[1]);
    }

	/**
	 * This method is not supported.
	 *
	 * @param remoteFilename String
	 * @param newname String
	 * @throws FileTransferException
	 */
	public void renameFile(String remoteFilename, String newname)
			throws FileTransferException {
		throw new FileTransferException(strings[1]);
	}


	/**
	 * This method is not supported.
	 *
	 * @param remoteFilename String
	 * @throws FileTransferException
	 */
	public void deleteFile(String remoteFilename)
			throws FileTransferException {
		throw new FileTransferException(strings[1]);
	}

	/**
	 * This method is not supported.
	 *
	 * @param is OutputStream
	 * @param remoteFilename String
	 * @param pos long
	 * @throws FileTransferException
	 */
	public void resumeDownload(OutputStream is, String remoteFilename,
			long pos)
			throws FileTransferException {
		throw new FileTransferException(strings[1]);
	}

	/**
	 * This method is not supported.
	 *
	 * @param remoteFilename String
	 * @param localFilename String
	 * @param pos long
	 * @throws FileTransferException
	 */
	public void resumeDownload(String remoteFilename,
			String localFilename,
			long pos)
			throws FileTransferException {
		throw new FileTransferException(strings[1]);
	}

	/**
	 * This method is not supported.
	 *
	 * @param remoteDir String
	 * @param maxRetries int
	 * @param overwrite boolean
	 * @param delay int
	 * @throws FileTransferException
	 */
	public void downloadDir(String remoteDir, int maxRetries, boolean overwrite, int delay)
			throws FileTransferException {
		throw new FileTransferException(strings[1]);
	}

	/**
	 * Upload the content of the input stream. Only the part of <code>fileName</code>
	 * after the last separator is sent as the file name. Appending is not supported.
	 *
	 * @param localStream InputStream
	 * @param expectedLength long
	 * @param fileName String
     * @param append boolean
	 * @throws FileTransferException
	 */
	@Override
	public void upload(InputStream localStream, long expectedLength, String fileName, boolean append)
			throws FileTransferException {
		if (append) {
			throw new FileTransferException(strings[4]);
        }
		try {
			String name = baseName(fileName);
			UploadRequest uploadRequest = new UploadRequest(name, CURRENT_DIRECTORY,
					proxyType, username, PartnerPresenter.now(), expectedLength,
					securityLevel, cipherSuiteSelection, CompressionMethod.NO_COMPRESSION,
					downloadedFileTimestampPreservingRequired, "");

			InputStream input = new ProgressInputStream(localStream, fileName, CURRENT_DIRECTORY, CURRENT_DIRECTORY, 0, expectedLength, BINARY);
			long time = PartnerPresenter.now();
			service.upload(uploadRequest, input, TransferMode.DEFAULT);
			raiseUploadEvent(CURRENT_DIRECTORY, fileName, expectedLength, PartnerPresenter.elapsed(time));
		} catch (Exception cause) {
			raiseUploadErrorEvent(CURRENT_DIRECTORY, fileName);
			throw FileTransferException.wrap(cause);
		}
	}

	/**
	 * Upload a local file under the specified name. Only the part of <code>newName</code>
	 * after the last separator is sent as the file name. Appending is not supported.
	 *
	 * @param localFile File
	 * @param newName String name to use when uploading the file
     * @param append boolean
	 * @throws FileTransferException
	 */
	public void upload(File localFile, String newName, boolean append)
			throws FileTransferException {
		if (append) {
			throw new FileTransferException(strings[4]);
        }
		FileInputStream in = null;
		try {
			in = new FileInputStream(localFile);
			String name = baseName(newName);
			long length = localFile.length();
			boolean compressionRequired = compressionDecisionService.compressionRequiredFor(localFile.getName(), length);
			UploadRequest uploadRequest = new UploadRequest(name, CURRENT_DIRECTORY,
					proxyType, username, PartnerPresenter.now(), length,
					securityLevel, cipherSuiteSelection,
					compressionRequired ? CompressionMethod.NO_COMPRESSION : CompressionMethod.ZLIB,
					downloadedFileTimestampPreservingRequired, "");

			InputStream input = new ProgressInputStream(in, newName, CURRENT_DIRECTORY, localFile.getAbsolutePath(), 0, length, BINARY);
			long time = PartnerPresenter.now();
			service.upload(uploadRequest, input, TransferMode.DEFAULT);
            raiseUploadEvent(localFile.getAbsolutePath(), newName, length, PartnerPresenter.elapsed(time));
		} catch (Exception cause) {
            raiseUploadErrorEvent(localFile.getAbsolutePath(), newName);
		    throw FileTransferException.wrap(cause);
        } finally {
			StreamUtils.closeQuietly(in);
		}
	}

    @Override
    public void upload(String targetPath, File f) throws FileTransferException {
        upload(f);
    }

    public void resumeUpload(InputStream is, long expectedLength, String remoteFilename, long pos)
			throws FileTransferException {
		if (pos == 0)
			upload(is, expectedLength, remoteFilename, false);
		else
			throw new FileTransferException(strings[2]);
	}

	public void resumeUpload(File localFile, String destFilePath, long offset)
			throws FileTransferException {
		if (offset == 0)
			upload(localFile, destFilePath, false);
		else
			throw new FileTransferException(strings[2]);
	}

	/**
	 * This operation is not supported.
	 *
	 * @param is InputStream
	 * @param fileName String
	 * @return String
	 * @throws FileTransferException
	 */
	public String uploadUnique(InputStream is, String fileName)
           throws FileTransferException {
		throw new FileTransferException(strings[1]);
	}

	/**
	 * This operation is not supported.
	 *
	 * @param localDir File
	 * @param maxRetries int
	 * @param overwrite boolean
	 * @param remoteDir String
	 * @param delay int
	 * @throws FileTransferException
	 */
	public void uploadDir(File localDir, int maxRetries, boolean overwrite, String remoteDir, int delay)
			throws FileTransferException {
		throw new FileTransferException(strings[1]);
	}

	/**
	 * The operation does nothing.
	 *
	 * @param name String
	 */
	public void abortUploadThread(String name) {
	}

	/**
	 * The operation does nothing.
	 */
	public void abortUploadThreads() {
	}

	/**
	 * The operation does nothing.
	 *
	 * @param name String
	 */
	public void abortDownloadThread(String name) {
	}

	/**
	 * The operation does nothing.
	 */
	public void abortDownloadThreads() {
	}
	
	/**
	 * This operation is not supported.
	 *
	 * @param remoteFilename
	 * @param pos
	 * @return InputStream
	 */
	@Override
	public InputStream getInputStream(String remoteFilename, long pos)
			throws FileTransferException {
		throw new FileTransferException(strings[1]);
	}

	protected void initService() throws Exception {
		SocketConnector rawConnector = rawConnector();
		ConnectionProtector connectionProtector = connectionProtector();
		AuthenticationStrategy authenticationStrategy = (authenticationKeyStore != null)
                ? KeyStoreAuthenticationStrategy.create(authenticationKeyStore)
                : AuthenticationStrategy.NULL;
		EncryptionStrategy encryptionStrategy = (encryptionKeyStore != null)
                ? KeyStoreEncryptionStrategy.create(encryptionKeyStore)
                : EncryptionStrategy.NULL;
		PacketSequencer packetSequencer = PacketSequencer.NULL;
		CreditHandler creditHandler = new CreditHandler();
		ReceiptHandler receiptHandler = new ReceiptHandler();
		FileCopyStrategy fileCopyStrategy = (signingKeyStore != null)
				? KeyStoreFileCopyStrategy.create(signingKeyStore)
                : FileCopyStrategy.NULL;
        SignatureStrategy signatureStrategy = SignatureStrategy.NULL;
		VerificationStrategy verificationStrategy = (verificationKeyStore != null)
                ? KeyStoreVerificationStrategy.create(verificationKeyStore)
                : VerificationStrategy.NULL;
		CipherSuiteStrategy cipherSuiteStrategy = (verificationKeyStore != null)
				? KeyStoreCipherSuiteStrategy.create(verificationKeyStore)
                : CipherSuiteStrategy.NULL;
		service = new OftpServiceImpl(rawConnector, connectionProtector,
				authenticationStrategy, encryptionStrategy, packetSequencer,
				creditHandler, receiptHandler, fileCopyStrategy, signatureStrategy,
				verificationStrategy, cipherSuiteStrategy, transferBufferSizeBytes, proxyPort, logger);
	}

	protected void disposeService() {
		if (service != null) {
			service.dispose();
			service = null;
		}
	}

	protected void startService() throws Exception {
		service.start(null);
		service.login(username, password, uploadedFileTimestampPreservingRequired);
	}

	protected SocketConnector rawConnector() {
		return SocketConnector.connectorTo(hostname, port, timeout);
	}

	protected ConnectionProtector connectionProtector() throws Exception {
		return passiveTransferModeRequired
			? new SslSocketConnectionProtector(
				sslContext(), SSLContextTools.enabledProtocols(), null,
				SslSocketConnectionProtector.ClientAuthenticationNecessity.NOT_REQUIRED, true, true,
				new SslHandshakeEventForwarder())
			: ConnectionProtector.NULL;
	}

	protected SSLContext sslContext() throws Exception {
		return sslKeyStore != null
			? SSLContextTools.createContext(strings[3], sslKeyStore, CURRENT_DIRECTORY, sslParameters, true)
			: SSLContextTools.createContext(strings[3], sslParameters);
	}

    private String baseName(String name) {
        return name.contains("") ? name.substring(name.lastIndexOf('/') + 1)
                    : name.contains("") ? name.substring(name.lastIndexOf('\\') + 1)
                          : name;
    }
	
	private class SslHandshakeEventForwarder implements HandshakeCompletedListener {

		public void handshakeCompleted(HandshakeCompletedEvent arg0) {
			raiseEvent(new FileTransferSslHandshakeEvent(OftpFileTransfer.this, arg0));
		}
		
	}

	private void raiseUploadEvent(String absolutePath, String remoteFilePath, long expectedLength, long delta) {
        raiseEvent(new FileTransferUploadEvent(this, remoteFilePath, CURRENT_DIRECTORY, absolutePath, expectedLength, delta));
	}

	private void raiseUploadErrorEvent(String localFilename, String newName) {
		raiseEvent(new FileInfoEvent(
                this, newName, CURRENT_DIRECTORY, localFilename, 0));
	}

	private class ProgressInputStream extends InputStream {

		private final InputStream source;
		private final String fileName;
		private final String localDirectory;
		private final String localPath;
		private final long offset;
		private final long totalBytes;
		private final long reportThresholdBytes;
		private long bytesRead;
		private long bytesAtLastReport;

		private ProgressInputStream(InputStream source, String fileName, String localDirectory, String localPath, long offset, long totalBytes, long reportThresholdBytes) {
			this.source = source;
			this.fileName = fileName;
			this.localDirectory = localDirectory;
			this.localPath = localPath;
			this.offset = offset;
			this.totalBytes = totalBytes;
			this.reportThresholdBytes = reportThresholdBytes;
		}

		@Override
		public int read() throws IOException {
			int read = source.read();
			if (read != -1) {
				bytesRead += 1;
				reportProgressIfNeeded();
			}
			return read;
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException {
			int read = source.read(b, off, len);
			if (read != -1) {
				bytesRead += read;
				reportProgressIfNeeded();
			}
			return read;
		}

		@Override
		public long skip(long n) throws IOException {
			long skipped = source.skip(n);
			if (skipped != -1) {
				bytesRead += skipped;
				reportProgressIfNeeded();
			}
			return skipped;
		}

		public int available() throws IOException {
			return source.available();
		}

		public void close() throws IOException {
			source.close();
		}

		@Override
		public void mark(int readlimit) {
			source.mark(readlimit);
		}

		@Override
		public void reset() throws IOException {
			source.reset();
		}

		public boolean markSupported() {
			return source.markSupported();
		}

		private void reportProgressIfNeeded() {
			if (isReportDue()) {
				raiseProgressEvent();
			}
		}

		private boolean isReportDue() {
			return bytesRead - bytesAtLastReport > reportThresholdBytes;
		}

		private void raiseProgressEvent() {
			bytesAtLastReport = bytesRead;
			raiseEvent(new FileTransferProgressEvent(OftpFileTransfer.this, fileName, localDirectory, localPath, 0, offset + bytesRead, 0, totalBytes));
		}
	}

}
