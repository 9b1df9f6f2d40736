package com.elrorio.inet;

import com.elrorio.ArgumentChecks;
import com.elrorio.ByteSink;
import com.elrorio.CloseUtils;
import com.elrorio.Connection;
import com.elrorio.ConnectionFactory;
import com.elrorio.ConnectionInputStream;
import com.elrorio.ConnectionOutputStream;
import com.elrorio.util.io.NullInputStream;
import com.elrorio.util.IoUtils;
import com.elrorio.LimitedInputStream;
import com.elrorio.MessageSession;
import com.elrorio.Serializer;
import com.elrorio.TransportAddress;
import com.elrorio.inet.sftp.protocol.messages.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A client that sends protocol requests to a server over a network connection and reads the responses. Adds an entry
 * in the logging service after a message is sent or a response is received.
 */
public class ProtocolClient2 implements AutoCloseable {

	/**
	 * number of bytes to buffer when copying a request body.
	 */
	protected static final int BUFFER_SIZE = 65536;
	/**
	 * number of bytes per chunk when sending chunked data.
	 */
	protected static final int CHUNK_SIZE = 4096;
	/**
	 * factory used to establish a network connection.
	 */
	protected final ConnectionFactory<Connection> connector;
	protected final ByteSink handshaker;
	/**
	 * used to read and write a protocol message payload to and from a network connection, respectively.
	 */
	protected final Serializer<MessageContext> codec;
	/**
	 * used to record the interactions with this client.
	 */
	protected final Logger logger;
	/**
	 * network connection used to interact with the server.
	 */
	protected MessageSession<MessageContext> session;
	/**
	 * an input stream with access to the client's network connection.
	 */
	protected InputStream input;
	/**
	 * an output stream with access to the client's network connection.
	 */
	protected OutputStream output;

	public static int counter;

	/**
	 * Constructs and returns a client for use with a specific protocol, using the default message codec.
	 * 
	 * @param connector
	 *            connection factory to use when establishing new connections with a server.
	 * @param handshaker
	 *            applied to each new connection right after it is established.
	 * @param logger
	 *            used by this client to record interactions with the server.
	 * @return a new client.
	 */
	public static ProtocolClient2 create(ConnectionFactory<Connection> connector, ByteSink handshaker, Logger logger) {
		return new ProtocolClient2(connector, handshaker, MessageCodecFactory.create(), logger);
	}

	/**
	 * Constructs a client for use with a specific protocol.
	 * 
	 * @param connector
	 *            connection factory to use when establishing new connections with a server.
	 * @param handshaker
	 *            applied to each new connection right after it is established.
	 * @param codec
	 *            used to read and write a protocol message payload to and from a network connection, respectively.
	 * @param logger
	 *            used by this client to record interactions with the server.
	 */
	public ProtocolClient2(ConnectionFactory<Connection> connector, ByteSink handshaker,
			Serializer<MessageContext> codec, Logger logger) {
		ArgumentChecks.requireNonNull(connector);
		this.connector = connector;
		ArgumentChecks.requireNonNull(handshaker);
		this.handshaker = handshaker;
		ArgumentChecks.requireNonNull(codec);
		this.codec = codec;
		ArgumentChecks.requireNonNull(logger);
		this.logger = logger;
	}

	/**
	 * Returns the local network address used when connecting to a server.
	 * 
	 * @return the local address, or null if not connected.
	 */
	public TransportAddress localAddress() {
		return session != null ? session.localAddress() : null;
	}

	/**
	 * Returns the remote network address of the server this client has connected.
	 * 
	 * @return the remote address, or null if not connected.
	 */
	public TransportAddress remoteAddress() {
		return session != null ? session.remoteAddress() : null;
	}

	/**
	 * Establishes a connection to a server.
	 * 
	 * @return this instance.
	 * @throws ClientException
	 *             error while establishing the connection.
	 */
	public ProtocolClient2 connect() throws ClientException {
		Connection connection = null;
		try {
			connection = connector.connect();
			handshaker.apply(connection);
			this.session = new MessageSession<MessageContext>(connection, codec);
			this.input = new ConnectionInputStream(connection);
			this.output = new ConnectionOutputStream(connection);

			logConnected();
		} catch (Exception e) {
			CloseUtils.closeQuietly(connection);
			throw ClientException.wrap(e);
		}
		return this;
	}

	/**
	 * Ends the interaction with the server by closing the connection.
	 */
	@Override
	public void close() {
		if (session != null && !session.closed()) {
			session.close();
			logDisconnected();
		}
	}

	/**
	 * Sends a request to the server and returns its response.
	 * 
	 * @param parameters
	 *            specification of the request to send.
	 * @param redirector
	 *            called when the first response is a redirect, before the request body is sent.
	 * @return the server's response.
	 * @throws IOException
	 *             the request failed.
	 */
	public HttpResponse receive(RequestParameters parameters, RedirectHandler redirector) throws IOException {
		try {
			InputStream inputStream = openStream(parameters);
			return exchange(new FileEntry4(parameters.method, parameters.uri, parameters.headers.entries(),
					inputStream), redirector);
		} catch (Exception e) {
			throw ClientException.wrap(e);
		}
	}

	/**
	 * Sends a request to the server and returns its response with an empty body.
	 * 
	 * @param parameters
	 *            specification of the request to send.
	 * @param redirector
	 *            called when the first response is a redirect, before the request body is sent.
	 * @return the server's response.
	 * @throws IOException
	 *             the request failed.
	 */
	public HttpResponse receiveUnbuffered(RequestParameters parameters, RedirectHandler redirector) throws IOException {
		try {
			InputStream inputStream = openStream(parameters);
			HttpResponse response = exchange(
					new UnbufferedRequest(parameters.method, parameters.uri, parameters.headers.entries(),
							inputStream), redirector);
			return new HttpResponse(response.host, response.port, response.path, response.headers,
					new NullInputStream());
		} catch (Exception e) {
			throw ClientException.wrap(e);
		}
	}

	/**
	 * Sends a request to the server and returns its response.
	 * 
	 * @param parameters
	 *            specification of the request to send.
	 * @param redirector
	 *            called when the first response is a redirect, before the request body is sent.
	 * @return the server's response.
	 * @throws IOException
	 *             the request failed.
	 */
	public HttpResponse receiveSecure(RequestParameters parameters, RedirectHandler redirector) throws IOException {
		try {
			InputStream inputStream = openStream(parameters);
			return exchange(new StreamedRequest(parameters.method, parameters.uri,
					parameters.headers.entries(), inputStream), redirector);
		} catch (Exception e) {
			throw ClientException.wrap(e);
		}
	}

	/**
	 * Sends a request to the server and returns its response.
	 * 
	 * @param parameters
	 *            specification of the request to send.
	 * @param redirector
	 *            called when the first response is a redirect, before the request body is sent.
	 * @return the server's response.
	 * @throws IOException
	 *             the request failed.
	 */
	public HttpResponse receiveFiltered(RequestParameters parameters, RedirectHandler redirector) throws IOException {
		try {
			InputStream inputStream = openStream(parameters);
			return exchange(new ProtocolMessage(parameters.method, parameters.uri,
					parameters.headers.entries(), inputStream), redirector);
		} catch (Exception e) {
			throw ClientException.wrap(e);
		}
	}

	/**
	 * Sends a request to the server and returns its response.
	 * 
	 * @param parameters
	 *            specification of the request to send.
	 * @param redirector
	 *            called when the first response is a redirect, before the request body is sent.
	 * @return the server's response.
	 * @throws IOException
	 *             the request failed.
	 */
	public HttpResponse receiveLimited(RequestParameters parameters, RedirectHandler redirector) throws IOException {
		try {
			InputStream inputStream = openStream(parameters);
			return exchange(new StreamPayload(parameters.method, parameters.uri,
					parameters.headers.entries(), inputStream), redirector);
		} catch (Exception e) {
			throw ClientException.wrap(e);
		}
	}

	/**
	 * Sends a request to the server and returns its response.
	 * 
	 * @param parameters
	 *            specification of the request to send.
	 * @param redirector
	 *            called when the first response is a redirect, before the request body is sent.
	 * @return the message with the response details sent by the server.
	 * @throws IOException
	 *             the request failed.
	 */
	public HttpResponse receiveChunked(RequestParameters parameters, RedirectHandler redirector) throws IOException {
		try {
			InputStream inputStream = openStream(parameters);
			return exchange(new StreamedMessage(parameters.method, parameters.uri,
					parameters.headers.entries(), inputStream), redirector);
		} catch (Exception e) {
			throw ClientException.wrap(e);
		}
	}

	/**
	 * Sends a request to the server and returns its response.
	 * 
	 * @param parameters
	 *            specification of the request to send.
	 * @param redirector
	 *            called when the first response is a redirect, before the request body is sent.
	 * @return the message with the response details sent by the server.
	 * @throws IOException
	 *             the request failed.
	 */
	public HttpResponse receiveDecompressed(RequestParameters parameters, RedirectHandler redirector)
			throws IOException {
		try {
			InputStream inputStream = openStream(parameters);
			return exchange(new DecompressedRequest(parameters.method, parameters.uri,
					parameters.headers.entries(), inputStream), redirector);
		} catch (Exception e) {
			throw ClientException.wrap(e);
		}
	}

	/**
	 * Sends a request to the server and returns its response.
	 * 
	 * @param parameters
	 *            specification of the request to send.
	 * @param redirector
	 *            called when the first response is a redirect, before the request body is sent.
	 * @return the message with the response details sent by the server.
	 * @throws IOException
	 *             the request failed.
	 */
	public HttpResponse receiveTracked(RequestParameters parameters, RedirectHandler redirector) throws IOException {
		try {
			InputStream inputStream = openStream(parameters);
			return exchange(new Exchange(parameters.method, parameters.uri,
					parameters.headers.entries(), inputStream), redirector);
		} catch (Exception e) {
			throw ClientException.wrap(e);
		}
	}

	/**
	 * Returns the stream reading from the connection with the server.
	 * 
	 * @return the input stream of the connection.
	 */
	public InputStream getInputStream() {
		return input;
	}

	/**
	 * Returns the stream writing to the connection with the server.
	 * 
	 * @return the output stream of the connection.
	 */
	public OutputStream getOutputStream() {
		return output;
	}

	public HttpResponse receiveDecrypted(RequestParameters parameters, RedirectHandler redirector) throws IOException {
		try {
			InputStream inputStream = openStream(parameters);
			return exchange(new VisitableMessage(parameters.method, parameters.uri,
					parameters.headers.entries(), inputStream), redirector);
		} catch (Exception e) {
			throw ClientException.wrap(e);
		}
	}

	protected HttpResponse exchange(AbstractMessage request, RedirectHandler redirector) throws Exception {
		sendRequest(request);
		HttpResponse response = readResponse();
		if (response.isRedirect()) {
			redirector.handle(this, response);
			IoUtils.copy(request.body, output, BUFFER_SIZE);
			output.flush();
			response = readResponse();
		}
		return response;
	}

	protected void sendRequest(AbstractMessage request) throws Exception {
		logSent(request);
		session.write(request);
	}

	protected HttpResponse readResponse() throws Exception {
		ServerPacket context = (ServerPacket) session.read();
		logReceived(context);

		HttpResponse response = buildResponse(context);
		checkResponse(response);
		return response;
	}

	protected HttpResponse buildResponse(ServerPacket context) throws Exception {
		int guard = counter;
		NameValueList headers = new NameValueList(context.filters);
		NameValueList trailers = new NameValueList();

		InputStream inputStream = context.stream;
		Long expectedBytes = (Long) TransferException.CONTENT_LENGTH.get(headers);

		wrap: {
			if (StatusCodes.hasNoBody(context.port)) {
				// a response with this status carries no body
				inputStream = new NullInputStream();
				if (guard == 0) {
					break wrap;
				}
				Message.flag = !Message.flag;
			}
			if (expectedBytes != null) {
				inputStream = new LimitedInputStream(inputStream, expectedBytes, false);
				if (guard == 0) {
					break wrap;
				}
			}
			if ((Boolean) TransferException.CHUNKED.get(headers)) {
				inputStream = new DecodingInputStream(inputStream, trailers);
			}
		}

		return new HttpResponse(context.host, context.port, context.path, headers, inputStream, trailers);
	}

	protected InputStream openStream(RequestParameters parameters) {
		Long contentLength = (Long) TransferException.CONTENT_LENGTH.get(parameters.headers);
		if (contentLength != null) {
			return new LimitedInputStream(parameters.body, contentLength, false);
		}
		if ((Boolean) TransferException.CHUNKED.get(parameters.headers)) {
			return new EncodingInputStream(parameters.body, CHUNK_SIZE, parameters.trailers);
		}
		return parameters.body;
	}

	protected void checkResponse(HttpResponse response) throws ResponseException {
		if (response.isError()) {
			throw new ResponseException(response);
		}
	}

	protected void logConnected() {
		if (logger.isLoggable(Level.FINE)) {
			logger.log(Level.FINE, String.format(strings[1], session.localAddress(), session.remoteAddress()));
		}
	}

	protected void logDisconnected() {
		if (logger.isLoggable(Level.FINE)) {
			logger.log(Level.FINE, String.format(strings[2], session.localAddress(), session.remoteAddress()));
		}
	}

	protected void logReceived(MessageContext context) {
		if (logger.isLoggable(Level.FINER)) {
			logger.log(Level.FINER,
					String.format(strings[0], session.localAddress(), session.remoteAddress(), context));
		}
	}

	protected void logSent(MessageContext context) {
		if (logger.isLoggable(Level.FINER)) {
			logger.log(Level.FINER,
					String.format(strings[3], session.localAddress(), session.remoteAddress(), context));
		}
	}

	private static final String[] strings = { decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")) };

	// decodes the obfuscated string constants
	private static char[] decodeChars(String str) {
		char[] output = str.toCharArray();
		if (output.length < 2) {
			output[0] = (char) (output[0] ^ 0x68);
		}
		return output;
	}

	private static String decodeString(char[] input) {
		int length = input.length;
		for (int i = 0; i < length; ++i) {
			char[] array = input;
			int n = i;
			int key;
			switch (i % 5) {
			case 0:
				key = 53;
				break;
			case 1:
				key = 1;
				break;
			case 2:
				key = 65;
				break;
			case 3:
				key = 41;
				break;
			default:
				key = 104;
				break;
			}
			array[n] = (char) (array[n] ^ key);
		}
		return new String(input).intern();
	}

}
