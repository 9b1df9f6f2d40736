package com.elrorio.inet;

import com.elrorio.AbstractService;
import com.elrorio.ByteSink;
import com.elrorio.Connection2;
import com.elrorio.ConnectionCloser;
import com.elrorio.ConnectionListener;
import com.elrorio.Connector;
import com.elrorio.Duration;
import com.elrorio.KeyedCipherTransform;
import com.elrorio.Preconditions;
import com.elrorio.ReadableCodec;
import com.elrorio.StreamFilter;
import com.elrorio.StreamTransform;
import com.elrorio.util.Time;
import com.elrorio.WrappingStreamFactory;
import com.elrorio.inet.codec2.ExtendedCodecTable;
import com.elrorio.inet.codec2.MessageCodecRegistry;
import com.elrorio.inet.cache.DatagramEndpointFactory;
import com.elrorio.inet.cache.DefaultStreamFactory;
import com.elrorio.inet.cache.Endpoint;
import com.elrorio.inet.cache.EndpointFactory;
import com.elrorio.inet.cache.StreamFactory;
import com.elrorio.inet.keyexchange.DiffieHellmanExchange;
import com.elrorio.inet.keyexchange.KeyExchange;
import com.elrorio.inet.keyexchange.KeyExchangeResult2;
import com.elrorio.inet.messages.AuthMessage;
import com.elrorio.inet.messages.BatchMessage;
import com.elrorio.inet.messages.BytesReply;
import com.elrorio.inet.messages.ChannelId;
import com.elrorio.inet.messages.ChunkMessage;
import com.elrorio.inet.messages.ConnectMessage;
import com.elrorio.inet.messages.ConnectReply;
import com.elrorio.inet.messages.ControlMessage;
import com.elrorio.inet.messages.DataMessage;
import com.elrorio.inet.messages.EmptyMarker;
import com.elrorio.inet.messages.EntryReply;
import com.elrorio.inet.messages.ErrorReply;
import com.elrorio.inet.messages.FlagValue;
import com.elrorio.inet.messages.GlobalState;
import com.elrorio.inet.messages.LabelValue;
import com.elrorio.inet.messages.LabelValue2;
import com.elrorio.inet.messages.ListReply;
import com.elrorio.inet.messages.MarkerMessage;
import com.elrorio.inet.messages.MarkerValue;
import com.elrorio.inet.messages.NameMessage;
import com.elrorio.inet.messages.NamedPair;
import com.elrorio.inet.messages.NumberMessage;
import com.elrorio.inet.messages.QueryMessage;
import com.elrorio.inet.messages.RangeValue;
import com.elrorio.inet.messages.ResetMessage;
import com.elrorio.inet.messages.ResourceEntry;
import com.elrorio.inet.messages.SequenceNumber;
import com.elrorio.inet.messages.Session;
import com.elrorio.inet.messages.SessionReference;
import com.elrorio.inet.messages.TimeoutMessage;
import com.elrorio.inet.messages.TransferRequest;
import com.elrorio.inet.messages.UpdateMessage;
import com.elrorio.inet.session.RateControl;
import com.elrorio.inet.session.Transport;
import com.elrorio.inet.ssh.protocol.messages.Message;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SftpSession extends AbstractService<Void> implements FtpConnection {

	private static final int protocolVersion;

	private static final ReadableCodec<GlobalState> messageCodec;

	private static final KeyExchange defaultAuthenticator;

	private static final StreamFactory defaultChannelFactory;

	private static final EndpointFactory defaultTransportFactory;

	private static final StreamFilter defaultSecurityLayer;

	private static final Time defaultTimeout;

	private static final int BUFFER_SIZE;

	static {
		BUFFER_SIZE = 8192;
		protocolVersion = 3;
		messageCodec = ExtendedCodecTable.registerAll(new MessageCodecRegistry());
		defaultAuthenticator = new DiffieHellmanExchange();
		defaultChannelFactory = new DefaultStreamFactory();
		defaultTransportFactory = DatagramEndpointFactory.createDefault();
		defaultSecurityLayer = new WrappingStreamFactory();
		defaultTimeout = Time.seconds(30L);
	}

	private final Connector<ByteSink> connector;
	private final ConnectionListener handler;
	private final KeyExchange authenticator;
	private final String username;
	private final int port;
	private final EndpointFactory transportFactory;
	private final Time timeout;
	private final StreamFactory cipherFactory;
	private final StreamFilter streamWrapper;
	private final Duration uploadBuffer;
	private final Duration downloadBuffer;
	private final boolean encrypted;
	private final Logger logger;
	private Connection2<GlobalState> channel;
	private Endpoint transfer;
	private StreamTransform streamCodec;
	private int serverVersion;
	private volatile Transport activeTransfer;

	public static
	SftpSession create(Connector<ByteSink> connector, ConnectionListener handler, String username, int port, Duration uploadBuffer, Duration downloadBuffer, boolean encrypted, Logger logger) {
		return new SftpSession(connector, handler, defaultAuthenticator, username, port, defaultTransportFactory, defaultTimeout, defaultChannelFactory, defaultSecurityLayer, uploadBuffer, downloadBuffer, encrypted, logger);
	}

	public
	SftpSession(Connector<ByteSink> connector, ConnectionListener handler, KeyExchange authenticator, String username, int port, EndpointFactory transportFactory, Time timeout, StreamFactory cipherFactory, StreamFilter streamWrapper, Duration uploadBuffer, Duration downloadBuffer, boolean encrypted, Logger logger) {
		super();

		Preconditions.requireNonNull(connector);
		boolean guardEnabled = InetGuardException.isEnabled();
		this.connector = connector;

		Preconditions.requireNonNull(handler);
		this.handler = handler;

		Preconditions.requireNonNull(authenticator);
		this.authenticator = authenticator;

		Preconditions.requireNonNull((Object) username);
		this.username = username;

		Preconditions.requireNonNull(Integer.valueOf(port));
		this.port = port;

		Preconditions.requireNonNull(transportFactory);
		this.transportFactory = transportFactory;

		Preconditions.requireNonNull(timeout);
		this.timeout = timeout;

		Preconditions.requireNonNull(cipherFactory);
		this.cipherFactory = cipherFactory;

		boolean skipInit = guardEnabled;

		Preconditions.requireNonNull(streamWrapper);
		this.streamWrapper = streamWrapper;

		Preconditions.requireNonNull(uploadBuffer);
		this.uploadBuffer = uploadBuffer;

		Preconditions.requireNonNull(downloadBuffer);
		this.downloadBuffer = downloadBuffer;
		this.encrypted = encrypted;

		Preconditions.requireNonNull(logger);
		this.logger = logger;
		if (!skipInit) {
			Message.setInitialized(Message.isNotInitialized());
		}

	}

	@Override
	public
	boolean isConnected() {
		if ( this.channel != null && !this.channel.closed() ) {
			// a successful round trip proves the control channel is alive
			try {
				this.refresh();
				return true;
			} catch (Exception e) {
				return false;
			}
		}

		return false;
	}

	@Override
	public
	void connect() throws InetGuardException {


		try {
			this.exchange(new EmptyMarker());
			this.handler.onConnect(this.channel.handle());
		} catch (Exception e) {
			throw InetGuardException.wrap2(e);
		}


	}

	@Override
	public
	void disconnect() throws InetGuardException {


		try {
			this.exchange(new MarkerMessage());
			this.handler.onDisconnect(this.channel.handle());
		} catch (Exception e) {
			throw InetGuardException.wrap2(e);
		}


	}

	@Override
	public
	void cancel() throws InetGuardException {


		try {
			KeyExchangeResult2 keyPair = this.authenticator.generateKeyPair();
			ConnectReply reply = (ConnectReply) this.exchange(new ConnectMessage(this.username, this.port, keyPair.publicKey));
			byte[] secret = this.authenticator.deriveSharedSecret(keyPair, reply.publicKey, this.port);
			this.streamCodec = new KeyedCipherTransform(this.username, secret);
		} catch (Exception e) {
			throw InetGuardException.wrap2(e);
		}


	}

	@Override
	public
	void login(String user, String password) throws InetGuardException {


		try {
			this.exchange(new ControlMessage(user, password));
		} catch (Exception e) {
			throw InetGuardException.wrap2(e);
		}


	}

	@Override
	public
	void refresh() throws InetGuardException {


		try {
			this.exchange(new DataMessage());
		} catch (Exception e) {
			throw InetGuardException.wrap2(e);
		}


	}

	@Override
	public
	ResourceEntry getEntry(String path) throws InetGuardException {


		try {
			return ( (EntryReply) this.exchange(new LabelValue(path)) ).entry;
		} catch (Exception e) {
			throw InetGuardException.wrap2(e);
		}


	}

	@Override
	public
	byte[] downloadBytes(String path) throws InetGuardException {


		try {
			return ( (BytesReply) this.exchange(new AuthMessage(path)) ).data;
		} catch (Exception e) {
			throw InetGuardException.wrap2(e);
		}


	}

	@Override
	public
	void setTimestamp(String path, long time) throws InetGuardException {


		try {
			this.exchange(new QueryMessage(path, time));
		} catch (Exception e) {
			throw InetGuardException.wrap2(e);
		}


	}

	@Override
	public
	void deleteFile(String path) throws InetGuardException {


		try {
			this.exchange(new NameMessage(path));
		} catch (Exception e) {
			throw InetGuardException.wrap2(e);
		}


	}

	@Override
	public
	void setTransferMode(String path, boolean flag) throws InetGuardException {


		try {
			this.exchange(new FlagValue(path, flag));
		} catch (Exception e) {
			throw InetGuardException.wrap2(e);
		}


	}

	@Override
	public
	void renameFile(String source, String target) throws InetGuardException {


		try {
			this.exchange(new NamedPair(source, target));
		} catch (Exception e) {
			throw InetGuardException.wrap2(e);
		}


	}

	@Override
	public
	List<ResourceEntry> listFiles(String path) throws InetGuardException {


		try {
			return ( (ListReply) this.exchange(new BatchMessage(path)) ).entries;
		} catch (Exception e) {
			throw InetGuardException.wrap2(e);
		}


	}

	@Override
	public
	String resolvePath(String path, String name) throws InetGuardException {


		try {
			return ( (LabelValue2) this.exchange(new TimeoutMessage(path, name)) ).value;
		} catch (Exception e) {
			throw InetGuardException.wrap2(e);
		}


	}

	@Override
	public
	void downloadFile(String path, long offset, OutputStream output, boolean secure, ProgressListener2 listener) throws InetGuardException {


		try {
			SequenceNumber request = this.openWrite(path, offset, secure);
			OutputStream stream = this.wrapOutput(this.applySecurity(this.bufferOutput(output), secure));
			InetSocketAddress address = this.channel.remoteAddress().asSocketAddress();
			this.activeTransfer = this.transfer.openOutputWithId(request.value, stream, address);
			this.activeTransfer.setListener(new ProgressForwarderTwo(listener, null));
			this.waitForStatus(request.value);
		} catch (Exception e) {
			throw InetGuardException.wrap2(e);
		} finally {
			this.clearActiveTransfer();
		}


	}

	@Override
	public
	void uploadFile(InputStream input, String path, long offset, boolean secure, ProgressListener2 listener) throws InetGuardException {


		try {
			ChannelId request = this.openRead(path, offset, secure);
			InputStream stream = this.wrapInput(this.applySecurity(this.bufferInput(input), secure));
			InetSocketAddress address = this.channel.remoteAddress().asSocketAddress();
			RateControl options = this.createTransferOptions();
			this.activeTransfer = this.transfer.openInputWithId(request.value, stream, address, options);
			this.activeTransfer.setListener(new ProgressForwarderTwo(listener, null));
			this.waitForStatus(request.value);
		} catch (Exception e) {
			throw InetGuardException.wrap2(e);
		} finally {
			this.clearActiveTransfer();
		}


	}

	@Override
	public
	void reset() {
		Transport current = this.activeTransfer;
		if (current == null) {
			return;
		}

		current.close();

		try {
			this.exchange(new NumberMessage(current.getMtu()));
		} catch (Exception e) {
			this.logError(e);
		}
	}

	@Override
	protected
	void actualStart() throws Exception {

		try {
			this.connect2();
			this.logConnected();
			this.negotiateVersion();
			this.openSession();
		} catch (Exception e) {
			this.closeChannel();
			this.closeSession();
			throw e;
		}


	}

	@Override
	protected
	void actualStop() {

		this.sendDisconnect();
		this.reset();
		this.closeChannel();
		this.closeSession();
		this.logClosed();
	}

	private
	void connect2() throws Exception {
		ByteSink sink = this.connector.connect();
		this.channel = new Connection2<GlobalState>(sink, messageCodec);
	}

	private
	void closeChannel() {
		ConnectionCloser.closeIfOpen(this.channel);
	}

	private
	void openSession() throws Exception {
		this.transfer = this.transportFactory.create(this.serverVersion, this.timeout, this.logger);
		this.transfer.bind(this.channel.localAddress().asSocketAddress());
		this.streamCodec = StreamTransform.IDENTITY;
	}

	private
	void closeSession() {

		if (this.transfer != null) {
			this.transfer.close();
			this.transfer = null;
			this.streamCodec = StreamTransform.IDENTITY;
		}

	}

	private
	void sendMessage(GlobalState message) throws Exception {
		this.logSent(message);
		this.channel.write(message);
	}

	private
	GlobalState receiveMessage() throws Exception {
		GlobalState message = this.channel.read();
		this.logReceived(message);
		return message;
	}

	private
	<M extends GlobalState> M exchange(GlobalState request) throws Exception {

		this.sendMessage(request);
		GlobalState response = this.receiveMessage();
		this.checkForError(response);
		return (M) response;
	}

	private
	void checkForError(GlobalState response) throws Exception {

		if (response instanceof ErrorReply) {
			ErrorReply error = (ErrorReply) response;
			throw new InetErrorCodeException(error.code);
		}
	}

	private
	void negotiateVersion() throws Exception {

		RangeValue range = (RangeValue) this.exchange(new ChunkMessage(3));
		this.verifyVersion(range.start);
		this.serverVersion = range.end;
	}

	private
	void verifyVersion(int version) throws Exception {
		try {
			if (3 != version) {
				throw new CodedFailureException(3, version);
			}
		} catch (Exception e) {
			throw unwrap(e);
		}
	}

	private
	InputStream bufferInput(InputStream stream) {
		return new BufferedInputStream(stream, BUFFER_SIZE);
	}

	private
	OutputStream bufferOutput(OutputStream stream) {
		return new BufferedOutputStream(stream, BUFFER_SIZE);
	}

	private
	InputStream wrapInput(InputStream stream) throws Exception {
		return this.streamCodec.encrypt(stream);
	}

	private
	OutputStream wrapOutput(OutputStream stream) throws Exception {
		return this.streamCodec.decrypt(stream);
	}

	private
	InputStream applySecurity(InputStream stream, boolean secure) throws Exception {
		try {
			return secure ? this.streamWrapper.wrapInput(stream) : stream;
		} catch (Exception e) {
			throw unwrap(e);
		}
	}

	private
	OutputStream applySecurity(OutputStream stream, boolean secure) throws Exception {
		try {
			return secure ? this.streamWrapper.wrapOutput(stream) : stream;
		} catch (Exception e) {
			throw unwrap(e);
		}
	}

	private
	void sendDisconnect() {

		try {
			this.sendMessage(new MarkerValue());
		} catch (Exception e) {
			this.logError(e);
		}

	}

	private
	void clearActiveTransfer() {
		this.activeTransfer = null;
	}

	private
	RateControl createTransferOptions() {
		return this.encrypted ? this.cipherFactory.createExtended(this.downloadBuffer) : this.cipherFactory.createBasic(this.downloadBuffer);
	}

	private
	SequenceNumber openWrite(String path, long offset, boolean secure) throws Exception {
		return  ( (SequenceNumber) this.exchange(new TransferRequest(path, offset, this.uploadBuffer, this.encrypted, secure)) );
	}

	private
	ChannelId openRead(String path, long offset, boolean secure) throws Exception {
		return  ( (ChannelId) this.exchange(new UpdateMessage(path, offset, secure)) );
	}

	// polls the server until the transfer has left the in-progress state
	private
	void waitForStatus(int transferId) throws Exception {
		boolean failed;

		while(true) {
			try {
				Session status = ( (SessionReference) this.exchange(new ResetMessage(transferId)) ).session;
				if (status == Session.IN_PROGRESS) {
					continue;
				}

				failed = status == Session.FAILED;
			} catch (Exception e) {
				throw unwrap(e);
			}


			if (failed) {
				throw new Exception(stringTable[3]);
			}

			return;
		}
	}

	private
	void logConnected() {
		if (this.logger.isLoggable(Level.FINE)) {
			this.logger.log(Level.FINE, String.format(stringTable[0], this.channel.localAddress(), this.channel.remoteAddress()));
		}

	}

	private
	void logClosed() {
		if (this.logger.isLoggable(Level.FINE)) {
			this.logger.log(Level.FINE, String.format(stringTable[4], this.channel.localAddress(), this.channel.remoteAddress()));
		}

	}

	private
	void logSent(GlobalState message) {
		if (this.logger.isLoggable(Level.FINER)) {
			this.logger.log(Level.FINER, String.format(stringTable[6], this.channel.localAddress(), this.channel.remoteAddress(), message));
		}

	}

	private
	void logReceived(GlobalState message) {
		if (this.logger.isLoggable(Level.FINER)) {
			this.logger.log(Level.FINER, String.format(stringTable[2], this.channel.localAddress(), this.channel.remoteAddress(), message));
		}

	}

	private
	void logError(Throwable error) {
		if (this.logger.isLoggable(Level.WARNING)) {
			this.logger.log(Level.WARNING, stringTable[1], error);
		}

	}

	private static Exception unwrap(Exception exception) {
		return exception;
	}


	private static final String[] stringTable;

	static {
		String[] decoded = new String[7];
		int index = 0;
		String encoded = "";
		int length = "".length();
		char chunkLength = '%';
		int offset = -1;

		outer:
		while(true) {
			int key = 103;
			++offset;
			String chunk = encoded.substring(offset, offset + chunkLength);
			int stage = -1;

			while(true) {
				String value = decodeString(key, decodeChars(chunk));
				switch(stage) {
					case 0:
						decoded[index++] = value;
						if ((offset += chunkLength) < length) {
							chunkLength = encoded.charAt(offset);
							break;
						}
						break outer;
					default:
						decoded[index++] = value;
						if ((offset += chunkLength) < length) {
							chunkLength = encoded.charAt(offset);
							continue outer;
						}
						// the remaining entries come from a second block with another key
						encoded = "";
						length = "".length();
						chunkLength = '\u001d';
						offset = -1;
						break;
				}

				key = 70;
				++offset;
				chunk = encoded.substring(offset, offset + chunkLength);
				stage = 0;
			}
		}

		stringTable = decoded;
	}

	private static char[] decodeChars(String chunk) {
		char[] chars = chunk.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char)(chars[0] ^ 122);
		}

		return chars;
	}

	private static String decodeString(int key, char[] chars) {
		int length = chars.length;
		int position = 0;

		while(true) {
			if (length <= position) {
				return (new String(chars)).intern();
			}

			char mask;
			switch(position % 7) {
				case 0:
					mask = (char)84;
					break;
				case 1:
					mask = (char)89;
					break;
				case 2:
					mask = (char)5;
					break;
				case 3:
					mask = (char)107;
					break;
				case 4:
					mask = (char)118;
					break;
				case 5:
					mask = (char)95;
					break;
				default:
					mask = (char)122;
			}

			chars[position] = (char)(chars[position] ^ key ^ mask);
			++position;
		}
	}
}
