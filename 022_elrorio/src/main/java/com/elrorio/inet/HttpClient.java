package com.elrorio.inet;

import com.elrorio.inet.mime.MimeMessage;
import com.elrorio.inet.util.TimedSocket;
import com.elrorio.inet.util.URLParser;
import com.elrorio.util.LicenseChecker;
import com.elrorio.util.LineReader;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import com.elrorio.inet.http.HttpException;

/**
 * An HTTP client implementation
 */
public class HttpClient implements Serializable {

	/** CRLF byte array */
	protected static final byte[] CRLF;

	/** The no limit value */
	protected static final long NO_LIMIT = Long.MAX_VALUE;

	/** The default proxy port */
	protected static final int DEFAULT_PROXY_PORT = 1080;

	/** The default proxy type */
	protected static final String DEFAULT_PROXY_TYPE;

	/** The default buffer size */
	protected static final int DEFAULT_BUFFER_SIZE = 1024;

	/**
	 * The socket connection timeout in milliseconds (a value of <code>0</code>
	 * means no limit)
	 */
	protected int timeout;

	/** The listeners */
	protected transient Set<HttpClientListener> listeners;

	/** The request currently being sent */
	protected HttpRequest request;

	/** The connection to the server */
	protected transient Socket socket;

	/** The stream reading from the server */
	protected transient InputStream inputStream;

	/** The stream writing to the server */
	protected transient OutputStream outputStream;

	/** Whether to enable data stream logging */
	protected boolean debug;

	/** The log stream */
	protected transient PrintStream logStream;

	/** The send buffer size */
	protected int sendBufferSize;

	/** The receive buffer size */
	protected int receiveBufferSize;

	/** The maximum response size (in bytes) */
	protected long maxResponseSize;

	/** The proxy server host */
	protected String proxyHost;

	/** The proxy server port number */
	protected int proxyPort;

	/** The proxy user name */
	protected String proxyUser;

	/** The proxy password */
	protected String proxyPassword;

	/** The proxy type */
	protected String proxyType;

	/** The lock */
	protected final Lock lock;

	/** Strings decoded in the static initializer */
	private static final String[] STRINGS;

	/**
	 * Constructs a new http client
	 */
	public HttpClient() {

		LicenseChecker licenseChecker = new LicenseChecker();
		if (!licenseChecker.isValid()) {
			throw new RuntimeException(licenseChecker.getMessage());
		}

		listeners = new CopyOnWriteArraySet<>();
		logStream = System.out;
		sendBufferSize = DEFAULT_BUFFER_SIZE;
		receiveBufferSize = DEFAULT_BUFFER_SIZE;
		maxResponseSize = NO_LIMIT;
		proxyPort = DEFAULT_PROXY_PORT;
		proxyType = STRINGS[5];
		lock = new ReentrantLock();
	}

	/**
	 * Returns the socket connection timeout in milliseconds (a value of
	 * <code>0</code> means no limit)
	 *
	 * @return The socket connection timeout in milliseconds (a value of
	 *         <code>0</code> means no limit)
	 */
	public int getTimeout() {

		return timeout;
	}

	/**
	 * Sets the socket connection timeout in milliseconds (a value of
	 * <code>0</code> means no limit)
	 *
	 * @param timeout
	 *            The socket connection timeout in milliseconds (a value of
	 *            <code>0</code> means no limit)
	 */
	public void setTimeout(int timeout) {

		Parameters.assertGreaterOrEqual(timeout, 0L, STRINGS[7]);

		this.timeout = timeout;
	}

	/**
	 * Returns whether to enable data stream logging
	 *
	 * @return Whether to enable data stream logging
	 */
	public boolean getDebug() {

		return debug;
	}

	/**
	 * Sets whether to enable data stream logging
	 *
	 * @param debug
	 *            Whether to enable data stream logging
	 */
	public void setDebug(boolean debug) {

		this.debug = debug;
	}

	/**
	 * Returns the log stream
	 *
	 * @return The log stream
	 */
	public PrintStream getLogStream() {

		return logStream;
	}

	/**
	 * Sets the log stream
	 *
	 * @param logStream
	 *            The log stream
	 */
	public void setLogStream(PrintStream logStream) {

		Parameters.assertNotNull(logStream);

		this.logStream = logStream;
	}

	/**
	 * Returns the send buffer size (in bytes)
	 *
	 * @return The send buffer size (in bytes)
	 */
	public int getSendBufferSize() {

		return sendBufferSize;
	}

	/**
	 * Sets the send buffer size (in bytes)
	 *
	 * @param sendBufferSize
	 *            The send buffer size (in bytes)
	 */
	public void setSendBufferSize(int sendBufferSize) {

		Parameters.assertGreater(sendBufferSize, 0L, STRINGS[9]);

		this.sendBufferSize = sendBufferSize;
	}

	/**
	 * Returns the receive buffer size (in bytes)
	 *
	 * @return The receive buffer size (in bytes)
	 */
	public int getReceiveBufferSize() {

		return receiveBufferSize;
	}

	/**
	 * Sets the receive buffer size (in bytes)
	 *
	 * @param receiveBufferSize
	 *            The receive buffer size (in bytes)
	 */
	public void setReceiveBufferSize(int receiveBufferSize) {

		Parameters.assertGreater(receiveBufferSize, 0L, STRINGS[16]);

		this.receiveBufferSize = receiveBufferSize;
	}

	/**
	 * Returns the maximum response size (in bytes)
	 *
	 * @return The maximum response size (in bytes)
	 */
	public long getMaxResponseSize() {

		return maxResponseSize;
	}

	/**
	 * Sets the maximum response size (in bytes)
	 *
	 * @param longetResponseSize
	 *            The maximum response size (in bytes)
	 */
	public void setMaxResponseSize(long longetResponseSize) {

		this.maxResponseSize = longetResponseSize;
	}

	/**
	 * Sets the proxy server credentials to be used
	 *
	 * @param userName
	 *            The user name
	 * @param password
	 *            The password
	 */
	public void setProxyCredentials(String userName, String password) {

		this.proxyUser = userName;
		this.proxyPassword = password;
	}

	/**
	 * Sets the proxy server host and port number to be used
	 *
	 * @param host
	 *            The host
	 * @param port
	 *            The port number
	 */
	public void setProxy(String host, int port) {

		this.proxyHost = host;
		this.proxyPort = port;
	}

	/**
	 * Sets the proxy type to be used
	 *
	 * @param proxyType
	 *            The proxy type
	 */
	public void setProxyType(String proxyType) {

		this.proxyType = proxyType;
	}

	/**
	 * Resets all proxy related fields to default values
	 */
	public void resetProxy() {

		proxyUser = null;
		proxyPassword = null;
		proxyHost = null;
		proxyPort = DEFAULT_PROXY_PORT;
		proxyType = STRINGS[11];
	}

	/**
	 * Adds the specified listener
	 *
	 * @param listener
	 *            The http listener to add
	 */
	public void addListener(HttpClientListener listener) {

		Parameters.assertNotNull(listener);

		listeners.add(listener);
	}

	/**
	 * Removes the specified listener
	 *
	 * @param listener
	 *            The http listener to remove
	 */
	public void removeListener(HttpClientListener listener) {

		listeners.remove(listener);
	}

	/**
	 * Sends the given MIME request
	 *
	 * @param request
	 *            The http request
	 * @return The http response
	 *
	 * @throws HttpException
	 *             if a problem occurs during request execution
	 */
	public ContentMessage send(MimeRequest request) throws HttpException {

		Parameters.assertNotNull(request);

		lock.lock();
		try {
			this.request = request;
			return sendMultipart(request);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Sends the given http request
	 *
	 * @param request
	 *            The http request
	 * @return The http response
	 *
	 * @throws HttpException
	 *             if a problem occurs during request execution
	 */
	public ContentMessage execute(HttpRequest request) throws HttpException {

		Parameters.assertNotNull(request);

		lock.lock();
		try {
			this.request = request;
			if (request.getMethod().equals(STRINGS[4])) {
				return sendDefault();
			}
			if (request.getMethod().equals(STRINGS[15])) {
				return sendChunked();
			}
			if (request.getMethod().equals(STRINGS[3])) {
				return sendSimple();
			}
			return sendDefault();
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Sends the given http request and stores the received http response to a
	 * file
	 *
	 * @param request
	 *            The http request
	 * @param file
	 *            The file in which to store the response in
	 * @return The http response
	 *
	 * @throws HttpException
	 *             if a problem occurs during request execution
	 */
	public ContentMessage executeToFile(HttpRequest request, File file) throws HttpException {
		ContentMessage response;
		OutputStream outputStream = null;

		lock.lock();
		try {
			response = execute(request);
			outputStream = new FileOutputStream(file);
			outputStream.write(response.getBodyData());
		} catch (Exception e) {
			throw HttpException.wrap(e);
		} finally {
			lock.unlock();
			StreamUtils.closeQuietly(outputStream);
		}
		return response;
	}

	/**
	 * Creates the socket connection to the server
	 *
	 * @throws IOException if a problem occurs during socket connection
	 */
	protected void connect() throws IOException {
		URLParser url = new URLParser(request.getUrl());
		int[] flags = HttpRequest.getFlags();
		String host = url.getHost();
		int port = url.getPort();

		if (port == -1) {
			port = 80;
		}

		if (request.getHost() == null) {
			if (proxyHost == null) {
				socket = TimedSocket.getSocket(
						host,
						port,
						timeout);
			}
			if (proxyHost != null || flags != null) {
				socket = TimedSocket.getSocket(
						host, port, timeout, proxyHost, proxyPort,
						proxyUser, proxyPassword, proxyType);
			}

			//set timeout property value
			if (timeout > 0) {
				socket.setSoTimeout(timeout);
			}
			outputStream = socket.getOutputStream();
			inputStream = socket.getInputStream();
		}
		if (request.getHost() != null || flags != null) {
			//establish a connection to the target
			if (proxyHost == null) {
				socket = TimedSocket.getSocket(
						request.getHost(),
						request.getPort(),
						timeout);
			}
			if (proxyHost != null || flags != null) {
				socket = TimedSocket.getSocket(
						request.getHost(),
						request.getPort(),
						timeout, proxyHost, proxyPort, proxyUser, proxyPassword,
						proxyType);
			}

			//set timeout property value
			if (timeout > 0) {
				socket.setSoTimeout(timeout);
			}
			outputStream = socket.getOutputStream();
			inputStream = socket.getInputStream();
		}

		fireRequestEvent();
	}

	/**
	 * Closes the connection.
	 */
	protected void disconnect() {

		StreamUtils.closeQuietly(socket);

		fireDisconnectEvent();
	}

	/**
	 * Sends the given MIME request, streaming the file part from disk. A
	 * request that is not multipart is sent by {@link #sendChunked()}.
	 *
	 * @param request
	 *            The http request
	 * @return The http response
	 *
	 * @throws HttpException
	 *             if a problem occurs during request execution
	 */
	protected ContentMessage sendMultipart(MimeRequest request)
	throws HttpException {
		ContentMessage response = null;
		int[] flags = HttpRequest.getFlags();

		if (!request.isMultipart()) {
			return sendChunked();
		}

				try {
					connect();

						FileInputStream fileInputStream = null;
						int totalBytesTransferredFtp = 0;
						String msg = request.getRequestLine() + STRINGS[10];
						outputStream.write(msg.getBytes(StandardCharsets.US_ASCII));
						File file = null;
						Enumeration<?> parts = request.getParts();
						while (parts.hasMoreElements()) {
							MimeMessage part = (MimeMessage) parts.nextElement();
							if (part.getBodyAsFile() != null) {
								file = part.getBodyAsFile();
								break;
							}
						}

						if (file == null) {
							throw new HttpException(STRINGS[1]);
						}

						byte[] message = request.getMessage();
						// split the message into the text before the file data and the trailer after it
						String output = new String(message, StandardCharsets.UTF_8);

						String boundary = output.substring(0, output.indexOf(STRINGS[19]));
						String trailer = output.substring(boundary.length() + STRINGS[0].length());

						byte[] headerBoundaryData = boundary.getBytes(StandardCharsets.US_ASCII);
						byte[] trailerData = trailer.getBytes(StandardCharsets.US_ASCII);

						// send textual component
						outputStream.write(headerBoundaryData, 0, headerBoundaryData.length);
						totalBytesTransferredFtp += headerBoundaryData.length;

						fireProgressEvent(headerBoundaryData.length, 1);

						// send data (file contents)
						fileInputStream = new FileInputStream(file);
						byte[] buffer = new byte[sendBufferSize];
						int bytesRead = -1;
						while (true) {
							if ((bytesRead = fileInputStream.read(buffer, 0, buffer.length)) != -1) {
								outputStream.write(buffer, 0, bytesRead);
								totalBytesTransferredFtp += bytesRead;

								fireProgressEvent(totalBytesTransferredFtp, 1);

								if (flags != null) {
									break;
								}
								continue;
							}

							fileInputStream.close();
							outputStream.flush();

							byte[] endRequest = trailerData;

							outputStream.write(endRequest, 0, endRequest.length);

							fireProgressEvent(endRequest.length, 1);
							break;
						}

					// get response from the server
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					LineReader lir = new LineReader(inputStream);
					//get the status line
					String statusLine = lir.readLine();
					//log the status line of the response
					log(STRINGS[13]);
					log(statusLine);
					byte[] responseBuffer = new byte[(int)Math.min(receiveBufferSize, maxResponseSize)];
					bytesRead = 0;
					long bytesReadTotal = 0;
					while ( (bytesReadTotal < maxResponseSize) &&
							(bytesRead = inputStream.read(responseBuffer)) != -1) {
						baos.write(responseBuffer, 0, bytesRead);
						bytesReadTotal += bytesRead;

						fireProgressEvent(bytesReadTotal, 0);

						if (flags != null) {
							break;
						}
					}
					responseBuffer = baos.toByteArray();
					log(STRINGS[6]);
					log(new String(responseBuffer, StandardCharsets.UTF_8));
					response = new ContentMessage(responseBuffer);
					log(STRINGS[8]);
				} catch (Exception e) {
					e.printStackTrace();
					throw new HttpException(e.getMessage(), e);
				} finally {
		   		disconnect();
				}
		return response;
	}

	/**
	 * Sends the current http request, writing its message in pieces of the
	 * send buffer size.
	 *
	 * @return The http response
	 *
	 * @throws HttpException
	 *             if a problem occurs during request execution
	 */
	protected ContentMessage sendChunked() throws HttpException {
		int[] flags = HttpRequest.getFlags();
		ContentMessage response = null;

		try {
       	connect();

				String f = request.getRequestLine() + STRINGS[10];
				outputStream.write(f.getBytes(StandardCharsets.US_ASCII));

				// send data
				byte[] requestMessage = request.getMessage();
				final int length = requestMessage.length;
				// break the message down into chunks
				int i = 0;
				while (i < length) {
					if (length - i >= sendBufferSize) {
						outputStream.write(requestMessage, i, sendBufferSize);
						i += sendBufferSize;
						fireProgressEvent(i, 1);
						if (flags == null) {
							continue;
						}
						Parameters.setFlags(new int[1]);
					}
					outputStream.write(requestMessage, i, length - i);
					i += length - i;
					fireProgressEvent(i, 1);

					if (flags != null) {
						break;
					}
				}

					outputStream.flush();

				// get response from the server
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				String statusLine = null;
				LineReader lir = new LineReader(inputStream);
				// log the status line of the response
				statusLine = lir.readLine();
				log(STRINGS[17]);
				log(statusLine);
				byte[] inputByte = new byte[(int)Math.min(receiveBufferSize, maxResponseSize)];
				int currentBytesRead = 0;
				long totalBytesRead = 0;
				while ((totalBytesRead < maxResponseSize) &&
						(currentBytesRead = inputStream.read(inputByte)) != -1) {
					baos.write(inputByte, 0, currentBytesRead);
					totalBytesRead += currentBytesRead;
					fireProgressEvent(totalBytesRead, 0);
					if (flags != null) {
						break;
					}
				}
				inputByte = baos.toByteArray();
				log(STRINGS[18]);
				log(new String(inputByte, StandardCharsets.UTF_8));
				response = new ContentMessage(inputByte);
				// parse status code
				log(STRINGS[20]);
				int statusCode = parseStatusCode(statusLine);
				response.setSize(statusCode);
				// parse status message
				log(STRINGS[14]);
				String statusMessage = parseHeaderValue(statusLine);
				response.indexOfHeader(statusMessage);
				log(STRINGS[12]);
		} catch (Exception e) {
			throw new HttpException(e.getMessage(), e);
		} finally {
   		disconnect();
		}
		return response;
	}

	/**
	 * Sends the request line, a separator and the message of the current
	 * http request, then reads the response.
	 *
	 * @return The http response
	 *
	 * @throws HttpException
	 *             if a problem occurs during request execution
	 */
	protected ContentMessage sendSimple() throws HttpException {
		int[] flags = HttpRequest.getFlags();
		ContentMessage response = null;

		try {
       	connect();

				String f = request.getRequestLine();
				// log the request line
				log(f);
				// send request line
				outputStream.write(f.getBytes(StandardCharsets.US_ASCII));

				String noHeaderBoundary = STRINGS[2];
				outputStream.write(noHeaderBoundary.getBytes(StandardCharsets.US_ASCII));

				// send data
				byte[] message = request.getMessage();
				outputStream.write(message);

				outputStream.flush();

				// get response from the server
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				String statusLine = null;
				LineReader lir = new LineReader(inputStream);
				// read the status line of the response
				statusLine = lir.readLine();
				byte[] inputByte = new byte[(int)Math.min(receiveBufferSize, maxResponseSize)];
				int currentBytesRead = 0;
				long totalBytesRead = 0;
				while ((totalBytesRead < maxResponseSize) &&
						(currentBytesRead = inputStream.read(inputByte)) != -1) {
					baos.write(inputByte, 0, currentBytesRead);
					totalBytesRead += currentBytesRead;
					fireProgressEvent(totalBytesRead, 0);
					if (flags != null) {
						break;
					}
				}
				inputByte = baos.toByteArray();
				response = new ContentMessage(inputByte);
				// parse status code
				int statusCode = parseStatusCode(statusLine);
				response.setSize(statusCode);
				// parse status message
				String statusMessage = parseHeaderValue(statusLine);
				response.indexOfHeader(statusMessage);
		} catch (Exception e) {
			throw new HttpException(e.getMessage(), e);
		} finally {
   		disconnect();
		}
		return response;
	}

	/**
	 * Sends the current http request; used for any method without its own
	 * handling.
	 *
	 * @return The http response
	 *
	 * @throws HttpException
	 *             if a problem occurs during request execution
	 */
	protected ContentMessage sendDefault() throws HttpException {
		int[] flags = HttpRequest.getFlags();
		ContentMessage response = null;

				try {
		       	connect();

					String result = request.getRequestLine();

					// log the request line
					log(result);
					// send request line
					outputStream.write(result.getBytes(StandardCharsets.US_ASCII));

					String noPostBoundary = STRINGS[10];
					outputStream.write(noPostBoundary.getBytes(StandardCharsets.US_ASCII));

					// send data
					byte[] message = request.getMessage();
					outputStream.write(message);

					outputStream.flush();

					// get response from the server
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					String statusLine = null;
					LineReader lir = new LineReader(inputStream);
					// read the status line of the response
					statusLine = lir.readLine();
					byte[] inputByte = new byte[(int) Math.min(receiveBufferSize, maxResponseSize)];
					int currentBytesRead = 0;
					long totalBytesRead = 0;
					while ((totalBytesRead < maxResponseSize)
							&& (currentBytesRead = inputStream.read(inputByte)) != -1) {
						baos.write(inputByte, 0, currentBytesRead);
						totalBytesRead += currentBytesRead;
						fireProgressEvent(totalBytesRead,
								0);
						if (flags != null) {
							break;
						}
					}
					inputByte = baos.toByteArray();
					response = new ContentMessage(inputByte);
					// parse status code
					int statusCode = parseStatusCode(statusLine);
					response.setSize(statusCode);
					// parse status message
					String statusMessage = parseHeaderValue(statusLine);
					response.indexOfHeader(statusMessage);
				} catch (Exception e) {
					throw new HttpException(e.getMessage(), e);
				} finally {
		    		disconnect();
				}
		if (Parameters.getFlags() != null) {
			HttpRequest.setFlags(new int[1]);
		}
		return response;
	}

	/**
	 * Returns the status code found in the given status line
	 *
	 * @param statusLine
	 *            The status line
	 *
	 * @return The status code found in the given status line, or
	 *         <code>-1</code> if the status line is <code>null</code>
	 */
	protected int parseStatusCode(String statusLine) {
		int statusCode = -1;
		if (statusLine == null) {
			return statusCode;
		}
		StringTokenizer st = new StringTokenizer(statusLine, " "); //$NON-NLS-1$
		st.nextToken();
		statusCode = Integer.parseInt(st.nextToken());

		return statusCode;
	}

	/**
	 * Returns a value parsed from the given status line
	 *
	 * @param statusLine
	 *            The status line
	 *
	 * @return The parsed value, or <code>null</code> if none is found
	 */
	protected String parseHeaderValue(String statusLine) {
		String statusMessage = null;
		try {
			if (statusLine == null) {
				return statusMessage;
			}
			StringTokenizer st = new StringTokenizer(statusLine, " "); //$NON-NLS-1$
			st = new StringTokenizer(st.nextToken(), ""); //$NON-NLS-1$
			st.nextToken();
			statusMessage = st.nextToken();
		} catch (Exception e) {
			statusMessage = null;
		}

		return statusMessage;
	}

	/**
	 * Logs the given message if logging is enabled.
	 *
	 * @param msg
	 *            The message to log
	 */
	protected void log(String msg) {

		if (debug) {
			logStream.println(msg);
		}
	}

	/**
	 * Fires the request listener
	 */
	protected void fireRequestEvent() {

		ValueEvent e = new ValueEvent(this, request.getUrl());
		int[] flags = HttpRequest.getFlags();

		for (HttpClientListener listener : listeners) {
			listener.onRequest(e);
			if (flags != null) {
				break;
			}
		}
	}

	/**
	 * Fires the progress listener
	 *
	 * @param bytesTransferred
	 *            The number of bytes transferred so far
	 * @param direction
	 *            <code>1</code> for sent data, <code>0</code> for received data
	 */
	protected void fireProgressEvent(long bytesTransferred, int direction) {

		TransferEvent e = new TransferEvent(this, request.getUrl(), bytesTransferred, direction);
		int[] flags = HttpRequest.getFlags();

		for (HttpClientListener httpListener : listeners) {
			httpListener.onProgress(e);
			if (flags != null) {
				break;
			}
		}
	}

	/**
	 * Fires the disconnect listener
	 */
	protected void fireDisconnectEvent() {

		NameEvent e = new NameEvent(this, request.getUrl());
		int[] flags = HttpRequest.getFlags();

		for (HttpClientListener listener : listeners) {
			listener.onDisconnect(e);
			if (flags != null) {
				break;
			}
		}
	}

	static {
		String[] strings = new String[21];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		int chunkLength = 13;
		int index = -1;
		int key = 124;
		boolean lastPart = false;
		while (true) {
			index++;
			char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
			int position = 0;
			// each character is XOR-ed with the key and a value chosen by its position
			do {
				int mask;
				switch (position % 7) {
				case 0:
					mask = 37;
					break;
				case 1:
					mask = 94;
					break;
				case 2:
					mask = 9;
					break;
				case 3:
					mask = 20;
					break;
				case 4:
					mask = 98;
					break;
				case 5:
					mask = 62;
					break;
				default:
					mask = 122;
					break;
				}
				chars[position] = (char) (chars[position] ^ (key ^ mask));
				position++;
			} while (position < chars.length);
			strings[count++] = new String(chars).intern();
			index += chunkLength;
			if (index < encodedLength) {
				chunkLength = encoded.charAt(index);
				continue;
			}
			if (lastPart) {
				break;
			}
			encoded = "";
			encodedLength = encoded.length();
			chunkLength = 13;
			index = -1;
			key = 103;
			lastPart = true;
		}
		STRINGS = strings;
		DEFAULT_PROXY_TYPE = STRINGS[11];
		CRLF = new byte[] {
			13, 10
		};
	}
}
