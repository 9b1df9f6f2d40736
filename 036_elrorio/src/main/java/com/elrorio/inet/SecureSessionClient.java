package com.elrorio.inet;

import com.elrorio.util.AbstractService;
import com.elrorio.util.Preconditions;
import com.elrorio.util.net.connection.ConnectionProtector;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.SyncMessageConnection;
import com.elrorio.util.net.connection.SyncMessageConnectionSyncRawBase;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SecureSessionClient
	extends AbstractService<Void>
	implements SessionClient {

	private static final ProtocolRevision protocolRevision = ProtocolRevision.REVISION_2_0;
	private static final MessageRegistryTarget codec       = MessageTypeRegistry.register(new MessageRegistryTarget());

	private final Connector<SyncRawConnection> connector;
	private final ConnectionProtector protector;
	private final SessionCrypto crypto;
	final RequestFactory requestFactory;
	private final KeyProvider keyProvider;
	final ChallengeHandler challengeHandler;
	private final SessionFactory sessionFactory;
	final SessionAuthenticator authenticator;
	private final TransferFactory transferFactory;
	private final MessageRouter messageRouter;
	private final TransferLimits limits;
	private final int requestedBlockSize;
	private final int requestedChunkSize;

	private final Logger logger;
	private SyncMessageConnection<SessionMessage> messageConnection;
	private boolean authenticated;
	int negotiatedBlockSize;
	private Capabilities negotiatedCapabilities;
	private boolean compressionEnabled;
	int negotiatedChunkSize;
	private volatile Transfer activeTransfer;

	public SecureSessionClient(Connector<SyncRawConnection> connector, ConnectionProtector protector, SessionCrypto crypto, RequestFactory requestFactory, KeyProvider keyProvider, ChallengeHandler challengeHandler, SessionFactory sessionFactory, SessionAuthenticator authenticator, TransferFactory transferFactory, MessageRouter messageRouter, TransferLimits limits, int requestedBlockSize, int requestedChunkSize, Logger logger) {
		Preconditions.checkNotNull(connector);
		this.connector          = connector;
		Preconditions.checkNotNull(protector);
		this.protector          = protector;
		Preconditions.checkNotNull(crypto);
		this.crypto             = crypto;
		Preconditions.checkNotNull(requestFactory);
		this.requestFactory     = requestFactory;
		Preconditions.checkNotNull(keyProvider);
		this.keyProvider        = keyProvider;
		Preconditions.checkNotNull(challengeHandler);
		this.challengeHandler   = challengeHandler;
		Preconditions.checkNotNull(sessionFactory);
		this.sessionFactory     = sessionFactory;
		Preconditions.checkNotNull(authenticator);
		this.authenticator      = authenticator;
		Preconditions.checkNotNull(transferFactory);
		this.transferFactory    = transferFactory;
		Preconditions.checkNotNull(messageRouter);
		this.messageRouter      = messageRouter;
		Preconditions.checkNotNull(limits);
		this.limits             = limits;
		this.requestedBlockSize = requestedBlockSize;
		this.requestedChunkSize = requestedChunkSize;
		Preconditions.checkNotNull(logger);
		this.logger             = logger;
	}

	@Override
	public void login(String username, String password, boolean secureRequired)
		throws SessionException {
		try {
			ProtocolRevision revision = protocolRevision;
			int blockSize       = requestedBlockSize;
			Capabilities capabilities = Capabilities.SEND_RECEIVE;
			boolean compression     = true;
			boolean fileDates       = false;
			boolean logInOutMessage = false;
			int chunkSize       = requestedChunkSize;
			String keyAlgo      = "";
			StartSessionMessage accept = sendAndReceive(new StartSessionMessage(revision, username, password, blockSize, capabilities, compression, fileDates, logInOutMessage, chunkSize, secureRequired, keyAlgo));
			negotiatedBlockSize    = Math.min(requestedBlockSize, accept.blockSize);
			negotiatedCapabilities = Capabilities.capabilitiesFor(accept.capabilities);
			compressionEnabled     = accept.compressionEnabled;
			negotiatedChunkSize    = Math.min(requestedChunkSize, accept.chunkSize);
			if (secureRequired && accept.secureAuthentication) {
				performChallenge();
				authenticated = true;
				return;
			}
			if (secureRequired != accept.secureAuthentication) {
				sendError(EndSessionReason.SECURE_AUTHENTICATION_REQUIREMENTS_INCOMPATIBLE, "");
				throw new SessionException(strings[5]);
			}
			authenticated = true;
		} catch (Exception e) {
			throw SessionException.wrap(e);
		}
	}

	@Override
	public boolean isAuthenticated() {
		return authenticated;
	}

	@Override
	public void startTransfer(FileTransfer request, TransferListener events)
		throws SessionException {
		requireAuthenticated();
		try {
			activeTransfer = new ClientTransfer(this, request, events);
			activeTransfer.start();
		} catch (Exception e) {
			throw SessionException.wrap(e);
		}
	}

	@Override
	public SessionEvent receive(TransferListener events)
		throws SessionException {
		try {
			if (authenticated) {
				writeMessage(new ChangeDirectionMessage());
				authenticated = false;
			} else {
				writeMessage(new ReadyMessage());
			}
			SessionMessage incoming = readMessage();
			if (incoming instanceof StartFileMessage) {
				return buildIncomingTransfer((StartFileMessage) incoming, events);
			} else if (incoming instanceof DeliveryNoticeMessage) {
				return toAcceptResponse((DeliveryNoticeMessage) incoming);
			} else if (incoming instanceof DeliveryFailureMessage) {
				return toDataResponse((DeliveryFailureMessage) incoming);
			} else if (incoming instanceof ChangeDirectionMessage) {
				authenticated = true;
			} else if (incoming instanceof EndSessionMessage) {
				throw PeerException.fromTermination((EndSessionMessage) incoming);
			}
			return null;
		} catch (Exception e) {
			throw SessionException.wrap(e);
		}
	}

	@Override
	public void handleRequest(OutgoingEvent request)
		throws SessionException {
		if (request instanceof DeliveryNotice) {
			sendTransferRequest((DeliveryNotice) request);
			return;
		}
		if (request instanceof DeliveryFailure) {
			sendTransferResponse((DeliveryFailure) request);
		}
	}

	public void sendTransferRequest(DeliveryNotice request)
		throws SessionException {
		try {
			DeliveryNoticeMessage message = new DeliveryNoticeMessage(request.datasetName, Constants.convert(request.dateTime), request.ticker, request.destination, request.originator, request.fileHash, new byte[0]);
			messageRouter.route(message);
			writeMessage(message);
		} catch (Exception e) {
			throw SessionException.wrap(e);
		}
	}

	public void sendTransferResponse(DeliveryFailure response)
		throws SessionException {
		try {
			DeliveryFailureMessage message = new DeliveryFailureMessage(response.datasetName, Constants.convert(response.dateTime), response.destination, response.originator, response.creator, response.reasonCode, response.reasonText, response.fileHash, new byte[0]);
			messageRouter.route(message);
			writeMessage(message);
		} catch (Exception e) {
			throw SessionException.wrap(e);
		}
	}

	@Override
	public void cancelTransfer() {
		Transfer transfer = activeTransfer;
		if (transfer != null) {
			transfer.stop();
		}
	}

	@Override
	protected void actualStart()
		throws Exception {
		try {
			openConnection();
			logConnected();
			readServerHello();
		} catch (Exception e) {
			closeConnection();
			throw e;
		}
	}

	@Override
	protected void actualStop() {
		sendError(EndSessionReason.NORMAL_SESSION_TERMINATION, "");
		closeConnection();
		logDisconnected();
	}

	private void openConnection()
		throws Exception {
		SyncRawConnection raw = connector.connect();
		protector.protect(raw);
		messageConnection = new SyncMessageConnectionSyncRawBase<SessionMessage>(raw, codec);
	}

	private void closeConnection() {
		if (messageConnection != null) {
			messageConnection.close();
		}
	}

	private void readServerHello()
		throws Exception {
		readMessage();
	}

	private void writeMessage(SessionMessage message)
		throws Exception {
		logSent(message);
		messageConnection.write(message);
	}

	final SessionMessage readMessage()
		throws Exception {
		SessionMessage response = messageConnection.read();
		logReceived(response);
		return response;
	}

	final <M extends SessionMessage> M sendAndReceive(SessionMessage request)
		throws Exception {
		writeMessage(request);
		SessionMessage response = readMessage();
		checkForError(response);
		return (M) response;
	}

	final void checkForError(SessionMessage response)
		throws Exception {
		if (response instanceof NegativeAnswerMessage) {
			throw PeerException.fromRefusal((NegativeAnswerMessage) response);
		} else if (response instanceof EndSessionMessage) {
			throw PeerException.fromTermination((EndSessionMessage) response);
		}
	}

	private void performChallenge()
		throws Exception {
		ChallengeMessage challenge  = sendAndReceive(new ChangeSecurityDirectionMessage());
		byte[] decrypted = crypto.decrypt(challenge.challenge);
		ChangeSecurityDirectionMessage challengeAccepted  = sendAndReceive(new ChallengeResponseMessage(decrypted));
		byte[] newKey = crypto.createKey();
		byte[] enc    = crypto.encrypt(newKey);
		ChallengeResponseMessage result  = sendAndReceive(new ChallengeMessage(enc));
		if (!Arrays.equals(newKey, result.response)) {
			sendError(EndSessionReason.INVALID_CHALLENGE_RESPONSE, "");
			throw new Exception(strings[8]);
		}
	}

	private void sendError(EndSessionReason message, String code) {
		try {
			writeMessage(new EndSessionMessage(message, code));
		} catch (Exception e) {
			logFailure(e);
		}
	}

	private FileTransfer buildIncomingTransfer(StartFileMessage request, TransferListener events)
		throws SessionException {
		try {
			writeMessage(new NegativeAnswerMessage(NegativeAnswerReason.FILE_DIRECTION_REFUSED, false, strings[0]));
			return new FileTransfer(
				request.originator, request.destination, request.datasetName, Constants.convert(request.dateTime),
				request.description, request.fileSize, RecordFormat.formatFor(request.format),
				SecurityLevel.levelFor(request.securityLevel), CipherSuite.selectionFor(request.cipherSuite),
				CompressionAlgorithm.algorithmFor(request.compression), request.signedReceipt, request.ticker,
				null
			);
		} catch (Exception e) {
			throw SessionException.wrap(e);
		}
	}

	private SessionEvent toAcceptResponse(DeliveryNoticeMessage response) {
		return new DeliveryNotice(response.originator, response.destination, response.datasetName, Constants.convert(response.dateTime), response.fileHash, response.ticker);
	}

	private SessionEvent toDataResponse(DeliveryFailureMessage response) {
		return new DeliveryFailure(response.originator, response.destination, response.datasetName, Constants.convert(response.dateTime), response.creator, response.reasonCode, response.reasonText, response.fileHash);
	}

	private MessageDigest createDigest(CipherSuite selection)
		throws Exception {
		return MessageDigest.getInstance(strings[3]);
	}

	private void requireAuthenticated()
		throws SessionException {
		if (!authenticated) {
			throw new SessionException(strings[6]);
		}
	}

	private void logConnected() {
		if (logger.isLoggable(Level.FINE))
			logger.log(Level.FINE, String.format(strings[10], messageConnection.localAddress(), messageConnection.remoteAddress()));
	}

	private void logDisconnected() {
		if (logger.isLoggable(Level.FINE))
			logger.log(Level.FINE, String.format(strings[1], messageConnection.localAddress(), messageConnection.remoteAddress()));
	}

	private void logSent(SessionMessage message) {
		if (logger.isLoggable(Level.FINER))
			logger.log(Level.FINER, String.format(strings[7], messageConnection.localAddress(), messageConnection.remoteAddress(), message));
	}

	private void logReceived(SessionMessage message) {
		if (logger.isLoggable(Level.FINER))
			logger.log(Level.FINER, String.format(strings[2], messageConnection.localAddress(), messageConnection.remoteAddress(), message));
	}

	private void logFailure(Throwable e) {
		if (logger.isLoggable(Level.WARNING))
			logger.log(Level.WARNING, strings[4], e);
	}

	private static final int[] offsets = new int[]{66, 3, 99, 48, 93};

	private static final String[] strings = {
		decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode("")
	};

	// XOR-decodes an embedded string with the class key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ offsets[i % 5]);
		}
		return new String(chars).intern();
	}
}
