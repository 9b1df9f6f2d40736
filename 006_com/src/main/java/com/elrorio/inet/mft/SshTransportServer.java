package com.elrorio.inet.mft;

import com.elrorio.inet.mft.operation.OperationContext;
import com.elrorio.inet.mft.operation.VirtualFileOperations;
import com.elrorio.inet.ssh.protocol.messages.IdentificationString;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.transport.TransportServer;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Algorithms;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Compression;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.CompressionFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Encryption;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.EncryptionFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.KeyFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Mac;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.MacFactory;
import com.elrorio.inet.ssh.protocol.v2.messages.DisconnectReason;
import com.elrorio.inet.ssh.protocol.v2.messages.Extension;
import com.elrorio.inet.ssh.protocol.v2.messages.PublicKeyAlgorithm;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgDebug;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgDisconnect;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgExtInfo;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgIgnore;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexInit;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgNewCompress;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgNewKeys;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgServiceAccept;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgServiceRequest;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUnimplemented;
import com.elrorio.inet.ssh.protocol.v2.messages.UnknownMessage;
import com.elrorio.inet.ssh.protocol.v2.transport.TransportMessages;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.KeyExchangeResult;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.MessageCodecConnection;
import com.elrorio.util.net.connection.MessageConnection;

import java.security.KeyPair;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SshTransportServer implements TransportServer, MessageConnection<Message>,
	UnknownMessage.Handler, SshMsgDisconnect.Handler, SshMsgIgnore.Handler, SshMsgUnimplemented.Handler,
	SshMsgDebug.Handler, SshMsgServiceRequest.Handler, SshMsgKexInit.Handler, SshMsgNewKeys.Handler,
	SshMsgExtInfo.Handler, SshMsgNewCompress.Handler, KexListener {

	private static final String name;
	private static final List<String> languages = Collections.emptyList();
	private static final Time awaitTimeout = Time.millis(100);

	private final OperationContext context;
	private final VirtualFileOperations messageLog;
	private final KeyExchangeFactory keyExchangeFactory;
	private final EncryptionFactory encryptionFactory;
	private final MacFactory macFactory;
	private final CompressionFactory compressionFactory;
	private final KeyPair hostKeyPair;
	private final List<String> hostKeyAlgorithms;
	private final Extension[] extensions;
	private final Map<String, ServiceFactory> serviceHandlers;
	private final Lock readLock;
	private final Lock writeLock;
	private final Condition writeCondition;
	private final Logger logger;

	private TransportServer.Listener listener;
	private MessageCodecConnection<Message> connection;
	private KexSessionParams session;
	private KexState kexState;
	private ConnectionHandler2 service;

	private volatile boolean closing;

	public SshTransportServer(OperationContext context, VirtualFileOperations messageLog, KeyExchangeFactory keyExchangeFactory,
			EncryptionFactory encryptionFactory, MacFactory macFactory, CompressionFactory compressionFactory,
			KeyPair hostKeyPair, Extension[] extensions, ProtocolHandler... serviceHandlers) {
		Parameters.assertNotNull(context);
		this.context = context;

		Parameters.assertNotNull(messageLog);
		this.messageLog = messageLog;
		Parameters.assertNotNull(keyExchangeFactory);
		this.keyExchangeFactory = keyExchangeFactory;
		Parameters.assertNotNull(encryptionFactory);
		this.encryptionFactory = encryptionFactory;
		Parameters.assertNotNull(macFactory);
		this.macFactory = macFactory;
		Parameters.assertNotNull(compressionFactory);
		this.compressionFactory = compressionFactory;
		Parameters.assertNotNull(hostKeyPair);
		this.hostKeyPair = hostKeyPair;
		this.hostKeyAlgorithms = PublicKeyAlgorithm.algorithmIdentifiersFor(this.hostKeyPair.getPublic());
		this.extensions = extensions;
		this.serviceHandlers = new HashMap<String, ServiceFactory>();
		registerHandlers(serviceHandlers);
		this.readLock = new ReentrantLock();
		this.writeLock = new ReentrantLock();
		this.writeCondition = writeLock.newCondition();
		this.logger = Logger.getLogger(messages[10]);
	}

	//TRANSPORT-SERVER IFACE

	@Override
	public void start(Listener listener, MessageCodecConnection<Message> connection,
			IdentificationString ownIdentificationString, IdentificationString clientIdentificationString) {

		Parameters.assertNotNull(listener);
		this.listener = listener;
		Parameters.assertNotNull(connection);
		this.connection = connection;
		this.session = new KexSessionParams(
			TransportMessages.init(new MessageCodec()),
			ownIdentificationString,
			clientIdentificationString
		);
		this.session.operationContext = context;
		this.connection.messageCodec(session.packetCodec);

		try {
			checkProtocolVersion(clientIdentificationString, ownIdentificationString);
			kexState = new KexState();
			maybeStartKex();
		} catch (ProtocolStateException f) {
			disconnect(DisconnectReason.PROTOCOL_VERSION_NOT_SUPPORTED, messages[13] + session.clientIdentificationString.protocolVersion);
		} catch (Exception e) {
			logFailure(e);
			disconnect(DisconnectReason.BY_APPLICATION, messages[6]);
		}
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
	public void write(Message message) throws Connection.ConnectionException {
		writeLock.lock();
		try {
			awaitKeyExchange();
			sendMessage(message);
		} finally {
			writeLock.unlock();
		}
	}
	
	@Override
	public void close() {
		if (closing) return;
		closing = true;
		if (service != null) {
			service.close();
		}
		listener.onClosed(this, connection);
	}

	public void maybeStartKex() {
		writeLock.lock();
		try {
			if (kexState.kexInitExpected()) {
				sendServerKexInit();
			}
		} finally {
			writeLock.unlock();
		}
	}

	//MESSAGECONNECTION IFACE

	@Override
	public void onMessage(Message message) {
		messageLog.attachSessionData(session.operationContext, message);
		if (canHandle(message)) {
			dispatch(message);
		} else if (kexState.kexInProgress()) {
			routeToKex(message);
		} else {
			routeToService(message);
		}
	}
	
	//UNKNOWNMESSAGE.HANDLER IFACE

	@Override
	public void handle(UnknownMessage message, MessageConnection<Message> connection) {
		sendMessage(new SshMsgUnimplemented(message.number));
	}

	//SSHMSGDISCONNECT.HANDLER IFACE

	@Override
	public void handle(SshMsgDisconnect message, MessageConnection<Message> connection) {
		close();
	}

	//SSHMSGIGNORE.HANDLER IFACE

	@Override
	public void handle(SshMsgIgnore message, MessageConnection<Message> connection) {
		//NOP
	}

	//SSHMSGUNIMPLEMENTED.HANDLER IFACE

	@Override
	public void handle(SshMsgUnimplemented message, MessageConnection<Message> connection) {
		disconnect(DisconnectReason.PROTOCOL_ERROR, messages[15]);
	}

	//SSHMSGDEBUG.HANDLER IFACE

	@Override
	public void handle(SshMsgDebug message, MessageConnection<Message> connection) {
		//NOP
	}

	//SSHMSGSERVICEREQUEST.HANDLER IFACE

	@Override
	public void handle(SshMsgServiceRequest message, MessageConnection<Message> connection) {
		try {
			ensureKexIdle();
			ensureNoService();
			ServiceFactory serviceFactory = serviceHandlers.get(message.serviceName);
			if (serviceFactory != null) {
				service = serviceFactory.create();
				sendMessage(new SshMsgServiceAccept(message.serviceName));
				service.start(this, session);
			} else {
				disconnect(DisconnectReason.SERVICE_NOT_AVAILABLE, messages[19] + message.serviceName);
			}
		} catch (ProtocolStateException f) {
			disconnect(DisconnectReason.PROTOCOL_ERROR, messages[16]);
		}
	}

	//SSHMSGKEXINIT.HANDLER IFACE

	@Override
	public void handle(SshMsgKexInit message, MessageConnection<Message> connection) {
		writeLock.lock();
		try {
			ensureKexNotStarted();
			session.clientKexInitMessage = message;
			if (session.serverKexInitMessage == null) {
				sendServerKexInit();
			}
			session.initAlgorithms();
			logAlgorithms();
			KeyExchange keyExchange = keyExchangeFactory.keyExchangeFor(session.algorithms.keyExchange);
			keyExchange.start(this, this.connection, session, hostKeyPair);
			kexState.kexStarted(keyExchange);
		} catch (ProtocolStateException f) {
			disconnect(DisconnectReason.PROTOCOL_ERROR, messages[14]);
		} catch (Algorithms.CommonAlgorithmsNotFoundException e) {
			logFailure(e);
			disconnect(DisconnectReason.KEY_EXCHANGE_FAILED, messages[2]);
		} catch (Exception e) {
			logFailure(e);
			disconnect(DisconnectReason.BY_APPLICATION, messages[6]);
		} finally {
			writeLock.unlock();
		}
	}

	//SSHMSGNEWKEYS.HANDLER IFACE

	@Override
	public void handle(SshMsgNewKeys message, MessageConnection<Message> connection) {
		writeLock.lock();
		try {
			ensureKexPending();
			installReadingAlgorithms();
			kexState.newKeysReceived();
			session.operationContext.keyExchangeCompleted = true;
			session.operationContext.encryptionEnabled = true;
			writeCondition.signalAll();
		} catch (ProtocolStateException f) {
			disconnect(DisconnectReason.PROTOCOL_ERROR, messages[7]);
		} catch (Exception e) {
			logFailure(e);
			disconnect(DisconnectReason.BY_APPLICATION, messages[6]);
		} finally {
			session.clientKexInitMessage = null;
			session.serverKexInitMessage = null;
			writeLock.unlock();
		}
	}

	//SSHMSGEXTINFO.HANDLER IFACE

	@Override
	public void handle(SshMsgExtInfo message, MessageConnection<Message> connection) {
		session.clientExtensions = message.extensions;
	}

	//SSHMSGCOMPRESS.HANDLER IFACE

	@Override
	public void handle(SshMsgNewCompress message, MessageConnection<Message> connection) {
		//NOP
	}
	
	//KEY EXCHANGE LISTENER IFACE

	@Override
	public void onKeyExchangeComplete(KeyExchangeResult keyExchangeResult) {
		try {
			sendMessage(new SshMsgNewKeys());
			session.initSessionId(keyExchangeResult.exchangeHash);
			kexState.kexCompleted(keyExchangeResult);
			installWritingAlgorithms();
			sendExtInfo();
		} catch (Exception e) {
			logFailure(e);
			disconnect(DisconnectReason.BY_APPLICATION, messages[18]);
		}
	}

	@Override
	public void onKeyExchangeFailed(Throwable error) {
		disconnect(DisconnectReason.KEY_EXCHANGE_FAILED, messages[17]);
	}

	//MONITORING

	public long readBytes() {
		return session.packetCodec.readBytes();
	}

	public long writtenBytes() {
		return session.packetCodec.writtenBytes();
	}

	public long readMessages() {
		return session.packetCodec.readMessages();
	}

	public long writtenMessages() {
		return session.packetCodec.writtenMessages();
	}

	public Long keyExchangeTime() {
		return kexState.keyExchangeTime();
	}
	
	//OBJECT

	@Override
	public String toString() {
		return connection != null ? connection.toString() : "";
	}

	//HELPERS

	private void registerHandlers(ProtocolHandler[] serviceHandlers) {
		for (ProtocolHandler servicePair : serviceHandlers) {
			this.serviceHandlers.put(servicePair.serviceName, servicePair.serviceFactory);
		}
	}

	private void disconnect(DisconnectReason reason, String detail) {
		sendMessage(new SshMsgDisconnect(
				reason,
				detail,
				messages[8]
			)
		);
		close();
	}

	private void sendMessage(Message message) {
		readLock.lock();
		try {
			logSent(message);
			connection.write(message);
			messageLog.detachSessionData(session.operationContext, message);
		} catch (Exception e) {
			logError(e);
		} finally {
			readLock.unlock();
		}
	}

	private void sendExtInfo() {
		if (session.clientExtensionSupported() && extensions != null) {
			sendMessage(new SshMsgExtInfo(extensions));
		}
	}

	private void awaitKeyExchange() {
		while (!kexState.keysEstablished() && !connection.closed()) {
			try {
				writeCondition.await(awaitTimeout.value, awaitTimeout.unit);
			} catch (InterruptedException ignored) {}
		}
	}

	private void checkProtocolVersion(IdentificationString ownIdentificationString,
			IdentificationString clientIdentificationString) throws ProtocolStateException {
		String clientProtocolVersion = messages[3].equals(clientIdentificationString.protocolVersion) ? messages[12] : clientIdentificationString.protocolVersion;

		if (!ownIdentificationString.protocolVersion.equals(clientProtocolVersion)) {
			throw new ProtocolStateException(null);
		}
	}

	private void ensureKexNotStarted() throws ProtocolStateException {
		if (!kexState.kexInitExpected()) {
			throw new ProtocolStateException(null);
		}
	}

	private void ensureKexPending() throws ProtocolStateException {
		if (!kexState.newKeysExpected()) {
			throw new ProtocolStateException(null);
		}
	}

	private void ensureKexIdle() throws ProtocolStateException {
		if (!kexState.keysEstablished()) {
			throw new ProtocolStateException(null);
		}
	}

	private void ensureNoService() throws ProtocolStateException {
		if (service != null) {
			throw new ProtocolStateException(null);
		}
	}

	private void sendServerKexInit() {
		List<String> keyExchangeAlgorithms = keyExchangeFactory.keyExchanges();
		List<String> encryptionAlgorithms = encryptionFactory.encryptions();
		List<String> macAlgorithms = macFactory.macs();
		List<String> compressionAlgorithms = compressionFactory.compressions();
		session.serverKexInitMessage = SshMsgKexInit.messageFor(keyExchangeAlgorithms, hostKeyAlgorithms,
			encryptionAlgorithms, encryptionAlgorithms, macAlgorithms, macAlgorithms, compressionAlgorithms,
			compressionAlgorithms, languages, languages);
		sendMessage(session.serverKexInitMessage);
	}

	private boolean canHandle(Message message) {
		return message.handlerClass().isAssignableFrom(getClass());
	}

	private void dispatch(Message message) {
		try {
			message.accept(this, connection);
		} catch (Exception e) {
			logUnhandled(message);
			sendMessage(new SshMsgUnimplemented(message.number));
		}
	}

	private void routeToKex(Message message) {
		kexState.keyExchange().onMessage(message);
	}

	private void routeToService(Message message) {
		if (service != null) {
			service.onMessage(message);
		} else {
			disconnect(DisconnectReason.PROTOCOL_ERROR, messages[0]);
		}
	}

	private void installReadingAlgorithms() throws Exception {
		KeyFactory keyFactory = kexState.keyExchangeResult().asKeyFactory(session.sessionId);
		Encryption encryption = encryptionFactory.clientToServerEncryptionFor(session.algorithms.encryptionClientToServer, keyFactory, EncryptionFactory.Mode.DECRYPTION);
		Mac mac = macFactory.clientToServerMacFor(session.algorithms.macClientToServer, keyFactory);
		Compression compression = compressionFactory.clientToServerCompressionFor(session.algorithms.compressionClientToServer, CompressionFactory.Mode.DECOMPRESSION);
		session.readingAlgorithms(encryption, mac, compression);
	}

	private void installWritingAlgorithms() throws Exception {
		KeyFactory keyFactory = kexState.keyExchangeResult().asKeyFactory(session.sessionId);
		Encryption encryption = encryptionFactory.serverToClientEncryptionFor(session.algorithms.encryptionServerToClient, keyFactory, EncryptionFactory.Mode.ENCRYPTION);
		Mac mac = macFactory.serverToClientMacFor(session.algorithms.macServerToClient, keyFactory);
		Compression compression = compressionFactory.serverToClientCompressionFor(session.algorithms.compressionServerToClient, CompressionFactory.Mode.COMPRESSION);
		session.writingAlgorithms(encryption, mac, compression);
	}

	//LOGGING

	private void logUnhandled(Message message) {
		if (logger.isLoggable(Level.WARNING))
			logger.log(Level.WARNING, String.format(messages[11], connection.localAddress(), connection.remoteAddress(), message));
	}

	private void logSent(Message message) {
		if (logger.isLoggable(Level.FINER))
			logger.log(Level.FINER, String.format(messages[20], connection.localAddress(), connection.remoteAddress(), message));
	}

	private void logAlgorithms() {
		if (logger.isLoggable(Level.FINER))
			logger.log(Level.FINER, String.format(messages[5], connection.localAddress(), connection.remoteAddress(), session.algorithms));
	}

	private void logError(Throwable t) {
		if (logger.isLoggable(Level.WARNING))
			logger.log(Level.WARNING, messages[1], t);
	}

	private void logFailure(Throwable t) {
		if (logger.isLoggable(Level.WARNING))
			logger.log(Level.WARNING, messages[9], t);
	}

	private static final String[] messages;

	// Decodes the encoded string table: length-prefixed chunks, each XOR-ed with a per-part key and a 7-value mask
	static {
		String[] decoded = new String[21];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		int chunkLength = '\u001b';
		int position = -1;
		int key = 24;
		boolean secondPart = false;
		while (true) {
			position++;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int j = 0;
			do {
				chars[j] ^= key ^ (j % 7 == 0 ? 86 : j % 7 == 1 ? 1 : j % 7 == 2 ? 16 : j % 7 == 3 ? 60 : j % 7 == 4 ? 8 : j % 7 == 5 ? 78 : 70);
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < length) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			encoded = "";
			length = encoded.length();
			chunkLength = '\u0015';
			position = -1;
			key = 66;
			secondPart = true;
		}
		messages = decoded;
		name = messages[4];
	}

}
