package com.elrorio.inet;

import com.elrorio.util.Buffer;
import com.elrorio.util.BufferOutputStream;
import com.elrorio.util.event.AbstractEvent;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractProtocolHandler extends BaseHandler implements ResultEventHandler7, DataEventHandler3, TransportHandler,
		EventVisitorD, NegotiationHandler, HandlerEventListener, ActionHandler, KeyValueVisitor, ChannelEventHandler, KeyUpdateHandler, ResultNoticeHandler,
		PacketHandler {

	protected static final int MAX_RETRIES = 2;
	protected static final int NO_FLAGS = 0;
	protected static final String sessionStateKey;
	protected static final String authenticatedKey;
	protected static final String greetingKey;
	protected static final String pendingRequestKey;
	protected static final String responseHandlerKey;
	protected static final String requestHandlerKey;
	protected static final String keyAttributeKey;
	protected static final String sessionIdKey;
	protected static final String userKey;
	protected static final String cipherKey;
	protected static final String hashKey;
	protected static final String seedKey;
	protected static final String nonceKey;
	protected static final String saltKey;
	protected static final String clientRandomKey;
	protected static final String serverRandomKey;
	protected static final String sharedSecretKey;
	protected static final String keyGeneratorKey;
	protected static final String queuedMessagesKey;
	protected static final char MARKER_A = 'A';
	protected static final char MARKER_B = 'B';
	protected static final char MARKER_C = 'C';
	protected static final char MARKER_D = 'D';
	protected static final char MARKER_E = 'E';
	protected static final char MARKER_F = 'F';
	protected static final MessageCodec3[] defaultHandlers;
	protected final NamedRegistry requestHandlers;
	protected final NamedRegistry responseHandlers;
	protected final NamedRegistry sendHandlers;
	protected final NamedRegistry closeHandlers;
	protected final NamedRegistry errorHandlers;
	protected final List commandNames;
	protected final List supportedClasses;
	protected final Logger logger;
	private static final String[] logMessages;

	static {
		String[] logs = new String[12];

		requestHandlerKey = xorToString(xorChars(""));
		greetingKey = xorToString(xorChars(""));
		cipherKey = xorToString(xorChars(""));
		sessionStateKey = xorToString(xorChars(""));
		serverRandomKey = xorToString(xorChars(""));
		sharedSecretKey = xorToString(xorChars(""));
		userKey = xorToString(xorChars(""));
		keyGeneratorKey = xorToString(xorChars(""));
		responseHandlerKey = xorToString(xorChars(""));
		hashKey = xorToString(xorChars(""));
		pendingRequestKey = xorToString(xorChars(""));
		saltKey = xorToString(xorChars(""));
		seedKey = xorToString(xorChars(""));
		sessionIdKey = xorToString(xorChars(""));
		clientRandomKey = xorToString(xorChars(""));
		authenticatedKey = xorToString(xorChars(""));
		nonceKey = xorToString(xorChars(""));
		keyAttributeKey = xorToString(xorChars(""));
		queuedMessagesKey = xorToString(xorChars(""));
		logs[0] = xorToString(xorChars(""));
		logs[1] = xorToString(xorChars(""));
		logs[2] = xorToString(xorChars(""));
		logs[3] = xorToString(xorChars(""));
		logs[4] = xorToString(xorChars(""));
		logs[5] = xorToString(xorChars(""));
		logs[6] = xorToString(xorChars(""));
		logs[7] = xorToString(xorChars(""));
		logs[8] = xorToString(xorChars(""));
		logs[9] = xorToString(xorChars(""));
		logs[10] = xorToString(xorChars(""));
		logs[11] = xorToString(xorChars(""));

		logMessages = logs;

		defaultHandlers = new MessageCodec3[6];

		defaultHandlers[0] = new KeyExchangeInitCodec();
		defaultHandlers[1] = new NewKeysCodec();
		defaultHandlers[2] = new FileHandleCodec();
		defaultHandlers[3] = new PacketCodecImpl();
		defaultHandlers[4] = new EmptyMessageCodec4();
		defaultHandlers[5] = new UnimplementedCodec();
	}

	public AbstractProtocolHandler(Class[] supportedClasses) {
		this.requestHandlers = new NamedRegistry();
		this.responseHandlers = new NamedRegistry();
		this.sendHandlers = new NamedRegistry();
		this.closeHandlers = new NamedRegistry();
		this.errorHandlers = new NamedRegistry();
		this.commandNames = new ArrayList();
		this.supportedClasses = Arrays.asList(supportedClasses);
		this.logger = Logger.getLogger(logMessages[9]);
	}

	public String[] getRequestHandlers() {
		return this.requestHandlers.getNames();
	}

	public void setRequestHandlers(String[] names) {
		this.requestHandlers.setNames(names);
	}

	public void addRequestHandler(String serializer, ConnectionFilter provider) {
		this.requestHandlers.add(serializer, provider);
	}

	public void removeRequestHandler(String serializer) {
		this.requestHandlers.remove(serializer);
	}

	public String[] getResponseHandlers() {
		return this.responseHandlers.getNames();
	}

	public void setResponseHandlers(String[] names) {
		this.responseHandlers.setNames(names);
	}

	public void addResponseHandler(String responseHandler, ConnectionFilter provider) {
		this.responseHandlers.add(responseHandler, provider);
	}

	public void removeResponseHandler(String serializer) {
		this.responseHandlers.remove(serializer);
	}

	public String[] getSendHandlers() {
		return this.sendHandlers.getNames();
	}

	public void setSendHandlers(String[] names) {
		this.sendHandlers.setNames(names);
	}

	public void addSendHandler(String serializer, CipherFactory provider) {
		this.sendHandlers.add(serializer, provider);
	}

	public void removeSendHandler(String serializer) {
		this.sendHandlers.remove(serializer);
	}

	public String[] getCloseHandlers() {
		return this.closeHandlers.getNames();
	}

	public void setCloseHandlers(String[] names) {
		this.closeHandlers.setNames(names);
	}

	public void addCloseHandler(String serializer, StreamPair provider) {
		this.closeHandlers.add(serializer, provider);
	}

	public void removeCloseHandler(String serializer) {
		this.closeHandlers.remove(serializer);
	}

	public String[] getErrorHandlers() {
		return this.errorHandlers.getNames();
	}

	public void setErrorHandlers(String[] names) {
		this.errorHandlers.setNames(names);
	}

	public void addErrorHandler(String serializer, MacFactory provider) {
		this.errorHandlers.add(serializer, provider);
	}

	public void removeErrorHandler(String serializer) {
		this.errorHandlers.remove(serializer);
	}

	public String[] getCommandNames() {
		return (String[]) ((String[]) this.commandNames.toArray(new String[this.commandNames.size()]));
	}

	public void setCommandNames(String[] commandNames) {
		this.commandNames.clear();
		this.commandNames.addAll(Arrays.asList(commandNames));
	}

	public void handle(HandlerEvent event) {
		Session session = event.getSession();
		try {
			synchronized (session) {
				// Unsupported messages are held back while a key exchange is in progress.
				boolean queued = session.getAttribute(authenticatedKey) != null
						&& !this.supportedClasses.contains(event.getMessage().getClass());
				if (queued) {
					queueMessage(event.getMessage());
				}
				if (!queued || BaseHandler.controlFlag) {
					MessageTransport session_handlers_nv = (MessageTransport) session.getAttribute(sessionStateKey);
					session_handlers_nv.write((Message) event.getMessage());

					Event2 bound = new Event2(session, event.getMessage());
					bound.fire();
				}
			}

			return;
		} catch (Throwable ex) {
			this.logger.log(Level.INFO, logMessages[7], ex);
			session.close();
		} finally {
			event.setHandled();
		}
	}

	public void handle(ResultEvent3 event) {
		Session session = event.getSession();
		try {
			MessageTransport session_handlers_nv = (MessageTransport) session.getAttribute(sessionStateKey);

			Object session_handlers = session_handlers_nv.read(session);

			Message session_handlers_nv1 = (Message) session_handlers;
			SessionEvent bound = new SessionEvent(session, session_handlers_nv1);
			bound.fire();
			event.setResult(session_handlers_nv1);
		} catch (Throwable ex) {
			this.logger.log(Level.INFO, logMessages[3], ex);
			session.close();
		}
	}

	public void onProtocolError(HandlerDispatchEvent event) {
		Session session = event.getSession();
		this.logger.log(Level.WARNING, logMessages[10]);

		session.close();
	}

	public void handleEvent(DispatchEvent event) {
		Session session = event.getSession();
		if (session.getAttribute(authenticatedKey) == null) {
			sendGreeting(session);
		}

		event.setHandled();
	}

	public void onLogin(KeyExchangeInit event) {
		Session session = event.getSession();
		synchronized (session) {
			if (session.getAttribute(authenticatedKey) != null) {
				disconnect(session, 2, logMessages[1]);

				event.setHandled();
				return;
			}

			session.setAttribute(authenticatedKey, Boolean.TRUE);
			session.setAttribute(queuedMessagesKey, new LinkedList());
			session.setAttribute(pendingRequestKey, event);
			HandshakeData.setSecondBytes(session, serializeGreeting(event));

			if (session.getAttribute(greetingKey) == null) {
				sendGreeting(session);
			}
		}

		try {
			onSessionStart(session);
			((ConnectionFilter) this.responseHandlers.get((String) session.getAttribute(requestHandlerKey)))
					.accepts(session);

			((ConnectionFilter) this.requestHandlers.get((String) session.getAttribute(responseHandlerKey)))
					.accepts(session);
		} catch (Exception ex) {
			this.logger.log(Level.WARNING, logMessages[5], ex);
			disconnect(session, 3, logMessages[6]);
		} finally {
			event.setHandled();
		}
	}

	public void onLogout(ClientEvent event) {
		Session session = event.getSession();
		if (session.getAttribute(authenticatedKey) == null) {
			disconnect(session, 2, logMessages[1]);

			event.setHandled();
		} else {
			try {
				Cipher2 session_greeting_cipher2 = buildRequestParams(session);
				MacAlgorithm session_greeting_et = buildRequestKey(session);
				CompressionAlgorithm session_greeting_bt = buildRequestIv(session);

				MessageTransport session_greeting_nv = (MessageTransport) session.getAttribute(sessionStateKey);
				session_greeting_nv.setIncomingCipher(session_greeting_cipher2);
				session_greeting_nv.setIncomingMac(session_greeting_et);
				session_greeting_nv.setIncomingCompression(session_greeting_bt);
				synchronized (session) {
					session.removeAttribute(authenticatedKey);
					session.removeAttribute(greetingKey);
					session.removeAttribute(pendingRequestKey);

					session.removeAttribute(clientRandomKey);
					session.removeAttribute(serverRandomKey);
					session.removeAttribute(keyGeneratorKey);
					flushQueuedMessages(session);
				}
			} catch (Exception ex) {
				this.logger.log(Level.WARNING, logMessages[2], ex);
				disconnect(session, 11, logMessages[0]);
			} finally {
				event.setHandled();
			}
		}
	}

	public void onAuthenticated(KeyExchangeEvent2 event) {
		Session session = event.getSession();
		if (session.getAttribute(authenticatedKey) == null) {
			return;
		}
		try {
			if (session.getAttribute(sharedSecretKey) == null) {
				session.setAttribute(sharedSecretKey, event.getHash());
				HandshakeData.setThirdBytes(session, event.getHash());
			}

			session.setAttribute(clientRandomKey, event.getSecret());
			session.setAttribute(serverRandomKey, event.getHash());
			session.setAttribute(keyGeneratorKey, event.getKeyGenerator());

			Cipher2 clientRandomKey = buildResponseParams(session);
			MacAlgorithm serverRandomKey = buildResponseKey(session);
			CompressionAlgorithm sharedSecretKey = buildResponseIv(session);

			ClientEvent clientRandomKey_event = new ClientEvent(session);
			clientRandomKey_event.send();

			MessageTransport event2 = (MessageTransport) session.getAttribute(sessionStateKey);
			event2.setOutgoingCipher(clientRandomKey);
			event2.setOutgoingMac(serverRandomKey);
			event2.setOutgoingCompression(sharedSecretKey);
		} catch (Exception ex) {
			this.logger.log(Level.WARNING, logMessages[11], ex);
			disconnect(session, 11, logMessages[0]);
		}
	}

	public void onAcknowledge(KeyValueCommand event) {
		event.setHandled();
	}

	public void onFlush(ChannelEvent event) {
		event.getSession().close();

		event.setHandled();
	}

	public void onNoOp(BytesEvent event) {
		event.setHandled();
	}

	public void onUnsupportedMessage(ByteCodeCommand event) {
		Session session = event.getSession();
		LongValueEvent2 longValueEvent = new LongValueEvent2(session, event.getValue());
		longValueEvent.send();

		event.setHandled();
	}

	protected void initSession(Session session) {
		MessageTransport sessionState = new MessageTransport();

		session.setAttribute(sessionStateKey, sessionState);
	}

	protected void bindEvents(Session session) {
		session.bind(DispatchEvent.class, this);
		session.bind(KeyExchangeInit.class, this);
		session.bind(ClientEvent.class, this);
		session.bind(KeyExchangeEvent2.class, this);
		session.bind(HandlerEvent.class, this);
		session.bind(ResultEvent3.class, this);
		session.bind(KeyValueCommand.class, this);
		session.bind(ChannelEvent.class, this);
		session.bind(BytesEvent.class, this);
		session.bind(ByteCodeCommand.class, this);
		session.bind(HandlerDispatchEvent.class, this);
	}

	protected void sendGreeting(Session session) {
		KeyExchangeInit greeting = createGreeting(session);
		greeting.send();

		session.setAttribute(greetingKey, greeting);

		HandshakeData.setFirstBytes(session, serializeGreeting(greeting));
	}

	protected KeyExchangeInit createGreeting(Session session) {
		return new KeyExchangeInit(session, getRequestHandlers(), getResponseHandlers(), getSendHandlers(),
				getSendHandlers(), getErrorHandlers(), getErrorHandlers(), getCloseHandlers(),
				getCloseHandlers(), getCommandNames(), getCommandNames(), false, 0L);
	}

	protected abstract void onSessionStart(Session paramSession);

	protected String findMatchingName(String[] clientNames, String[] serverNames, boolean serialize) {
		List serverNamesList = Arrays.asList(serverNames);
		for (int i = 0; i < clientNames.length; i++) {
			if (serverNamesList.contains(clientNames[i])) {
				return clientNames[i];
			}
			if (BaseHandler.controlFlag)
				break;
		}
		if (serialize) {
			throw new IllegalArgumentException(logMessages[8]);
		}
		return "";
	}

	protected abstract Cipher2 buildRequestParams(Session paramSession);

	protected abstract Cipher2 buildResponseParams(Session paramSession);

	protected abstract MacAlgorithm buildRequestKey(Session paramSession);

	protected abstract MacAlgorithm buildResponseKey(Session paramSession);

	protected abstract CompressionAlgorithm buildRequestIv(Session paramSession);

	protected abstract CompressionAlgorithm buildResponseIv(Session paramSession);

	// Hashes the stored session values with the given key letter and cuts the result to numBytes.
	protected byte[] deriveKeyBytes(Session session, int numBytes, char keyID) {
		boolean flag = BaseHandler.controlFlag;
		ByteSink keyGenerator = (ByteSink) session.getAttribute(keyGeneratorKey);

		keyGenerator.reset();
		keyGenerator.write((byte[]) (byte[]) session.getAttribute(clientRandomKey));
		keyGenerator.write((byte[]) (byte[]) session.getAttribute(serverRandomKey));
		keyGenerator.write((byte) keyID);
		keyGenerator.write((byte[]) (byte[]) session.getAttribute(sharedSecretKey));

		byte[] secret = keyGenerator.toByteArray();
		if (secret.length < numBytes) {
			secret = expandKeyStream(session, numBytes, secret);
		}

		byte[] key = new byte[numBytes];
		System.arraycopy(secret, 0, key, 0, key.length);

		if (AbstractEvent.controlToggle) {
			BaseHandler.controlFlag = !flag;
		}
		return key;
	}

	// Appends further hash rounds until at least numBytes are available.
	protected byte[] expandKeyStream(Session session, int numBytes, byte[] base) {
		ByteSink keyGenerator = (ByteSink) session.getAttribute(keyGeneratorKey);

		keyGenerator.reset();

		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		try {
			buffer.write(base);
			while (buffer.size() < numBytes) {
				keyGenerator.reset();
				keyGenerator.write((byte[]) (byte[]) session.getAttribute(clientRandomKey));
				keyGenerator.write((byte[]) (byte[]) session.getAttribute(serverRandomKey));
				keyGenerator.write(buffer.toByteArray());

				buffer.write(keyGenerator.toByteArray());
				if (BaseHandler.controlFlag)
					break;
			}

			return buffer.toByteArray();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	protected byte[] serializeGreeting(KeyExchangeInit greeting) {
		Buffer buffer = new Buffer(100);
		BufferOutputStream bufferOut = new BufferOutputStream(buffer);
		KeyExchangeInitCodec serializer = new KeyExchangeInitCodec();
		try {
			UnsignedByte.writeByte(serializer.getMessageId(), bufferOut);
			serializer.write(greeting, bufferOut);

			return buffer.toByteArray();
		} catch (Exception ex) {
			this.logger.log(Level.WARNING, logMessages[4], ex);
			throw new RuntimeException(ex);
		}
	}

	protected void queueMessage(NamedEvent message) {
		Session session = message.getSession();
		synchronized (session) {
			((List) session.getAttribute(queuedMessagesKey)).add(message);
		}
	}

	protected void flushQueuedMessages(Session session) {
		synchronized (session) {
			List messages = (List) session.getAttribute(queuedMessagesKey);

			session.removeAttribute(queuedMessagesKey);
			for (int i = 0; i < messages.size(); i++) {
				((Message) messages.get(i)).send();
				if (BaseHandler.controlFlag)
					break;
			}
		}
	}

	private static char[] xorChars(String src) {
		char[] srcChars = src.toCharArray();
		if (srcChars.length < 2) {
			srcChars[0] = (char) (srcChars[0] ^ 0x32);
		}
		return srcChars;
	}

	// Decodes a stored constant with a repeating five-value XOR key.
	private static String xorToString(char[] xorChars) {
		for (int i = 0; i < xorChars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 115;
					break;
				case 1:
					key = 58;
					break;
				case 2:
					key = 87;
					break;
				case 3:
					key = 69;
					break;
				default:
					key = 50;
					break;
			}
			xorChars[i] = (char) (xorChars[i] ^ key);
		}
		return new String(xorChars).intern();
	}
}
