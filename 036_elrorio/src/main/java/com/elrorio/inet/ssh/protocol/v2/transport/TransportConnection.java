package com.elrorio.inet.ssh.protocol.v2.transport;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.ClientSession;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Algorithms;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Compression;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.CompressionFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Encryption;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.EncryptionFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.KeyFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Mac;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.MacFactory;
import com.elrorio.inet.ssh.protocol.v2.messages.DisconnectReason;
import com.elrorio.inet.ssh.protocol.v2.messages.KeyType;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgDebug;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgDisconnect;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgIgnore;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexInit;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgNewKeys;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.ClientKeyExchangeFactory;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.HostKeyVerificationService;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.KeyExchangeResult;
import com.elrorio.util.Clock;
import com.elrorio.util.Preconditions;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.MessageConnection;
import com.elrorio.util.net.connection.SyncMessageConnection;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TransportConnection implements SyncMessageConnection<Message>,
		SshMsgDisconnect.Handler,
		SshMsgIgnore.Handler,
		SshMsgDebug.Handler,
		SshMsgKexInit.Handler {

    // Strings are stored XOR-encoded with a repeating five-value key.
    private static final int[] STRING_KEY = {63, 110, 110, 99, 4};

	private static final String language = decode("");
	private static final List<String> noLanguages = Collections.emptyList();
	private static final List<String> hostKeyAlgorithms = Arrays.asList(KeyType.RSA.name, KeyType.DSA.name);

    private static final String[] strings = {
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode("")
    };

	private final SyncMessageConnection<Message> connection;
	private final ClientSession clientSession;
	private final ClientKeyExchangeFactory keyExchangeFactory;
	private final EncryptionFactory encryptionFactory;
	private final MacFactory macFactory;
	private final CompressionFactory compressionFactory;
	private final HostKeyVerificationService hostKeyVerifier;
	private final Lock sendLock;
	private final Lock connectionLock;
	private final Logger logger;

	private boolean rekeyPending;
	private boolean keyExchangeInProgress;
	private Long lastKeyExchange;
	
	public TransportConnection(
        SyncMessageConnection<Message> connection,
        ClientSession clientSession,
        ClientKeyExchangeFactory keyExchangeFactory,
        EncryptionFactory encryptionFactory,
        MacFactory macFactory,
        CompressionFactory compressionFactory,
        HostKeyVerificationService hostKeyVerifier,
        Logger logger) {
		Preconditions.checkNotNull(connection);
		this.connection = connection;
		Preconditions.checkNotNull(clientSession);
		this.clientSession = clientSession;
		Preconditions.checkNotNull(keyExchangeFactory);
		this.keyExchangeFactory = keyExchangeFactory;
		Preconditions.checkNotNull(encryptionFactory);
		this.encryptionFactory = encryptionFactory;
		Preconditions.checkNotNull(macFactory);
		this.macFactory = macFactory;
		Preconditions.checkNotNull(compressionFactory);
		this.compressionFactory = compressionFactory;
		Preconditions.checkNotNull(hostKeyVerifier);
		this.hostKeyVerifier = hostKeyVerifier;
		this.sendLock = new ReentrantLock();
		this.connectionLock = new ReentrantLock();
		Preconditions.checkNotNull(logger);
        this.logger = logger;
	}

    @Override
    public long creationTime() {
        return connection.creationTime();
    }

    @Override
    public TransportAddress localAddress() {
        return connection.localAddress();
    }

    @Override
    public TransportAddress remoteAddress() {
        return connection.remoteAddress();
    }

    @Override
    public Map<Object, Object> attributes() {
        return connection.attributes();
    }

    @Override
	public boolean closed() {
		return connection.closed();
	}

	@Override
	public void close() {
		connection.close();
	}

    @Override
	public Message read() throws Connection.ConnectionException {
		Message dispatched;
		while ((dispatched = receiveMessage()) == null);
		return dispatched;
	}
	
	@Override
	public void write(Message message) throws Connection.ConnectionException {
		connectionLock.lock();
        try {
			sendMessage(message);
		} finally {
			connectionLock.unlock();
		}
	}

	@Override
	public void handle(SshMsgDisconnect disconnect, MessageConnection<Message> connection) {
		close();
	}

	@Override
	public void handle(SshMsgIgnore ignore, MessageConnection<Message> connection) {}

	@Override
	public void handle(SshMsgDebug debug, MessageConnection<Message> connection) {}

	@Override
	public void handle(SshMsgKexInit serverKexInitMessage, MessageConnection<Message> connection) {
		connectionLock.lock();
		try {
			ensureNotExchanging();
			clientSession.serverKexInitMessage = serverKexInitMessage;
            if (!rekeyPending) sendKexInit();
			rekeyPending = false;
			keyExchangeInProgress = true;
			clientSession.initAlgorithms();
			logAlgorithms();
			KeyExchangeResult keyExchangeResult = keyExchangeFactory.clientKeyExchangeFor(clientSession.algorithms.keyExchange)
					.exchangeKeys(this, clientSession, hostKeyVerifier);
			sendMessage(new SshMsgNewKeys());
			clientSession.hostKey = keyExchangeResult.hostKey;
			clientSession.initSessionId(keyExchangeResult.exchangeHash);
			applyOutgoingAlgorithms(keyExchangeResult);
			SshMsgNewKeys newKeys = (SshMsgNewKeys) read(); // SSH_MSG_NEWKEYS
			applyIncomingAlgorithms(keyExchangeResult);
			keyExchangeInProgress = false;
			lastKeyExchange = Clock.now();
			return;
		} catch (ProtocolException e) {
			disconnect(DisconnectReason.PROTOCOL_ERROR, strings[6]);
		} catch (Algorithms.CommonAlgorithmsNotFoundException e) {
            logKeyExchangeFailure(e);
            disconnect(DisconnectReason.KEY_EXCHANGE_FAILED, strings[7]);
		} catch (Exception e) {
            logKeyExchangeFailure(e);
            disconnect(DisconnectReason.BY_APPLICATION, strings[5]);
		} finally {
			connectionLock.unlock();
		}
	}

	public SyncMessageConnection<Message> base() {
		return connection;
	}

	public void exchangeKeys() throws Connection.ConnectionException {
		connectionLock.lock();
		try {
            sendKexInit();
            rekeyPending = true;
			do {
				receiveMessage();
			} while (rekeyPending || keyExchangeInProgress);
		} finally {
			connectionLock.unlock();
		}
	}
	
	public void debug(boolean alwaysDisplay, String message, String language) throws Connection.ConnectionException {
		sendMessage(new SshMsgDebug(alwaysDisplay, message, language));
	}

	public void ignore(byte[] data) throws Connection.ConnectionException {
		sendMessage(new SshMsgIgnore(data));
	}

	public void disconnect(DisconnectReason reason, String message) {
		try {
            sendMessage(new SshMsgDisconnect(reason.code, message, language));
		} catch (Connection.ConnectionException e) {
            logDisconnectFailure(e);
		} finally {
			close();
		}
	}

	public ClientSession session() {
		return clientSession;
	}

	public long readBytes() {
		return clientSession.packetCodec.readBytes();
	}

	public long writtenBytes() {
		return clientSession.packetCodec.writtenBytes();
	}

	public long readMessages() {
		return clientSession.packetCodec.readMessages();
	}

	public long writtenMessages() {
		return clientSession.packetCodec.writtenMessages();
	}

    public Long lastKeyExchangeDate() {
        return lastKeyExchange;
    }

    @Override
	public String toString() {
		return connection.toString();
	}


	private void sendMessage(Message message) throws Connection.ConnectionException {
		sendLock.lock();
		try {
			logSent(message);
			connection.write(message);
		} finally {
			sendLock.unlock();
		}
	}

	private Message receiveMessage() throws Connection.ConnectionException {
		Message received = connection.read();
		logReceived(received);
		if (handledLocally(received)) {
			dispatchMessage(received);
			return null;
		}
		return received;
	}

    private void sendKexInit() throws Connection.ConnectionException {
        List<String> kexAlgorithms = keyExchangeFactory.keyExchanges();
		List<String> encryptionAlgorithms = encryptionFactory.encryptions();
		List<String> macAlgorithms = macFactory.macs();
		List<String> compressionAlgorithms = compressionFactory.compressions();
        clientSession.clientKexInitMessage = SshMsgKexInit.messageFor(
			kexAlgorithms,
			hostKeyAlgorithms, 
			encryptionAlgorithms,
			encryptionAlgorithms,
			macAlgorithms,
			macAlgorithms,
			compressionAlgorithms,
			compressionAlgorithms,
			noLanguages,
			noLanguages
		);
        sendMessage(clientSession.clientKexInitMessage);
    }

	private boolean handledLocally(Message message) {
		return message.handlerClass().isAssignableFrom(getClass());
	}
	
	private void dispatchMessage(Message message) throws Connection.ConnectionException {
		try {
			message.accept(this, connection);
		} catch (Exception e) {
            logDispatchFailure(message);
            throw new Connection.ConnectionException(e);
		}
	}
	
	private void applyIncomingAlgorithms(KeyExchangeResult keyExchangeResult) throws Exception {
		KeyFactory keyFactory = keyExchangeResult.asKeyFactory(clientSession.sessionId);
		Encryption encryption = encryptionFactory.serverToClientEncryptionFor(
            clientSession.algorithms.encryptionServerToClient,
            keyFactory,
            EncryptionFactory.Mode.DECRYPTION
        );
		Mac mac = macFactory.serverToClientMacFor(clientSession.algorithms.macServerToClient, keyFactory);
		Compression compression = compressionFactory.serverToClientCompressionFor(
            clientSession.algorithms.compressionServerToClient,
            CompressionFactory.Mode.DECOMPRESSION
        );
		clientSession.readingAlgorithms(encryption, mac, compression);
	}

	private void applyOutgoingAlgorithms(KeyExchangeResult keyExchangeResult) throws Exception {
		KeyFactory keyFactory = keyExchangeResult.asKeyFactory(clientSession.sessionId);
		Encryption encryption = encryptionFactory.clientToServerEncryptionFor(
            clientSession.algorithms.encryptionClientToServer,
            keyFactory,
            EncryptionFactory.Mode.ENCRYPTION
        );
		Mac mac = macFactory.clientToServerMacFor(clientSession.algorithms.macClientToServer, keyFactory);
		Compression compression = compressionFactory.clientToServerCompressionFor(
            clientSession.algorithms.compressionClientToServer,
            CompressionFactory.Mode.COMPRESSION
        );
		clientSession.writingAlgorithms(encryption, mac, compression);
	}

	private void ensureNotExchanging() throws ProtocolException {
		if (keyExchangeInProgress) throw new ProtocolException();
	}

	private void logReceived(Message received) {
        if (logger.isLoggable(Level.FINER)) {
			logger.log(Level.FINER, String.format(strings[0], localAddress(), remoteAddress(), received));
		}
	}
	
	private void logDispatchFailure(Message message) {
        if (logger.isLoggable(Level.WARNING)) {
			logger.log(Level.WARNING, String.format(strings[3], localAddress(), remoteAddress(), message));
		}
	}
	
	private void logSent(Message message) {
        if (logger.isLoggable(Level.FINER)) {
			logger.log(Level.FINER, String.format(strings[8], localAddress(), remoteAddress(), message));
		}
	}

	private void logDisconnectFailure(Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
			if (!connection.closed()) {
                logger.log(Level.WARNING, strings[4], t);
			}
		}
	}

	private void logAlgorithms() {
        if (logger.isLoggable(Level.FINER)) {
			logger.log(
				Level.FINER, 
				String.format(strings[1], connection.localAddress(), connection.remoteAddress(), clientSession.algorithms)
			);
		}
	}
	
	private void logKeyExchangeFailure(Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[2], t);
		}
	}

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            chars[index] ^= STRING_KEY[index % STRING_KEY.length];
        }
        return new String(chars).intern();
    }

	private static class ProtocolException extends Exception {
    }
}
