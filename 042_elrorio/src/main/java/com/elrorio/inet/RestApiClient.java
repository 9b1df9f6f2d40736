package com.elrorio.inet;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.util.Clock;
import com.elrorio.util.CollectionUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.HexStrings;
import com.elrorio.util.Time;
import com.elrorio.util.io.ZipCompressionService;
import com.elrorio.util.net.TransportAddress;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public class RestApiClient implements AutoCloseable {
	private static final String charset;
	private static final int bufferSize = 256 * 1024;
	private final ConnectionFactory2 connectionFactory;
	private final TransportAddress address;
	private final Time timeout;
	private final SSLSocketFactory sslSocketFactory;
	private final HostnameVerifier hostnameVerifier;
	private final Logger logger;
	private final ObjectMapper mapper;
	private String sessionCookie;
	private String authToken;
	private static final String[] strings;

	static {
		String[] decoded = new String[39];
		int count = decodeBlock("", ')', 67, decoded, 0);
		decodeBlock("", '+', 44, decoded, count);
		strings = decoded;
		charset = StandardCharsets.UTF_8.name();
	}

	// Each block holds length-prefixed entries; the length of the first entry is passed in.
	private static int decodeBlock(String data, int firstLength, int key, String[] out, int count) {
		int length = firstLength;
		int pos = 0;
		while (true) {
			char[] chars = data.substring(pos, pos + length).toCharArray();
			int index = 0;
			do {
				chars[index] = (char) (chars[index] ^ (key ^ mask(index % 7)));
				index++;
			} while (index < chars.length);
			out[count++] = new String(chars).intern();
			pos += length;
			if (pos >= data.length()) {
				return count;
			}
			length = data.charAt(pos);
			pos++;
		}
	}

	private static int mask(int position) {
		switch (position) {
			case 0:
				return 91;
			case 1:
				return 59;
			case 2:
				return 87;
			case 3:
				return 126;
			case 4:
				return 74;
			case 5:
				return 36;
			default:
				return 126;
		}
	}

	public RestApiClient(ConnectionFactory2 connectionFactory, TransportAddress address, Time timeout, SSLSocketFactory sslSocketFactory, HostnameVerifier hostnameVerifier, Logger logger) {
		Preconditions.requireNonNull(connectionFactory);
		this.connectionFactory = connectionFactory;
		Preconditions.requireNonNull(address);
		this.address = address;
		Preconditions.requireNonNull(timeout);
		this.timeout = timeout;
		this.sslSocketFactory = sslSocketFactory;
		this.hostnameVerifier = hostnameVerifier;
		Preconditions.requireNonNull(logger);
		this.logger = logger;
		this.mapper = new ObjectMapper();
		configureMapper();
	}

	@Override
	public void close() {
		try {
			logout();
		} catch (Exception ignore) {}
	}

	public void login(AuthenticationCredentials credentials) throws ServiceException {
		try {
			fetchToken();
			try (HttpExchange exchange = connect(strings[38], strings[33])) {
				send(credentials, exchange);
				captureSessionCookie(exchange);
				fetchToken();
			}
		} catch (Exception e) {
			throw ServiceException.wrap(e);
		}
	}

	public void revoke(String token) throws ServiceException {
		try {
			fetchToken();
			try (HttpExchange exchange = connect(strings[38], strings[20])) {
				send(token, exchange);
				captureSessionCookie(exchange);
				fetchToken();
			}
		} catch (Exception e) {
			throw ServiceException.wrap(e);
		}
	}

	public void logout() throws ServiceException {
		try (HttpExchange exchange = connect(strings[38], strings[1])) {
			sessionCookie = null;
			checkResponse(exchange);
		} catch (Exception e) {
			throw ServiceException.wrap(e);
		}
	}

	public PathInfo getPathSummary(String path) throws ServiceException {
		PathInfo summary;
		try (HttpExchange exchange = connect(strings[15], String.format(strings[17], URLEncoder.encode(path, charset)))) {
			summary = receive(exchange, PathInfo.class);
		} catch (Exception e) {
			throw ServiceException.wrap(e);
		}
		return summary;
	}

	public byte[] getHash(String path, HashType type) throws ServiceException {
		byte[] bytes;
		try (HttpExchange exchange = connect(strings[15], String.format(strings[18], URLEncoder.encode(path, charset), type.name()))) {
			checkResponse(exchange);
			bytes = HexStrings.toBytes(readBody(exchange), "");
		} catch (Exception e) {
			throw ServiceException.wrap(e);
		}
		return bytes;
	}

	public byte[] getPartialHash(String path, HashType type, long offset) throws ServiceException {
		byte[] bytes;
		try (HttpExchange exchange = connect(strings[31], String.format(strings[29], URLEncoder.encode(path, charset), type.name(), offset))) {
			checkResponse(exchange);
			bytes = HexStrings.toBytes(readBody(exchange), "");
		} catch (Exception e) {
			throw ServiceException.wrap(e);
		}
		return bytes;
	}

	public byte[] getHashRange(String path, long start, long end, HashType type) throws ServiceException {
		byte[] bytes;
		try (HttpExchange exchange = connect(strings[15], String.format(strings[19], URLEncoder.encode(path, charset), type.name(), start, end))) {
			checkResponse(exchange);
			bytes = HexStrings.toBytes(readBody(exchange), "");
		} catch (Exception e) {
			throw ServiceException.wrap(e);
		}
		return bytes;
	}

	public void truncate(String path, long newSize) throws ServiceException {
		try (HttpExchange exchange = connect(strings[35], String.format(strings[5], URLEncoder.encode(path, charset), newSize))) {
			checkResponse(exchange);
		} catch (Exception e) {
			throw ServiceException.wrap(e);
		}
	}

	public void delete(String path) throws ServiceException {
		try (HttpExchange exchange = connect(strings[14], String.format(strings[9], URLEncoder.encode(path, charset)))) {
			checkResponse(exchange);
		} catch (Exception e) {
			throw ServiceException.wrap(e);
		}
	}

	public String query(String path, String name) throws ServiceException {
		String body;
		try (HttpExchange exchange = connect(strings[14], String.format(strings[0], URLEncoder.encode(path, charset), URLEncoder.encode(name, charset)))) {
			checkResponse(exchange);
			body = readBody(exchange);
		} catch (Exception e) {
			throw ServiceException.wrap(e);
		}
		return body;
	}

	public List<PathInfo> listPaths(String parent) throws ServiceException {
		List<PathInfo> list;
		try (HttpExchange exchange = connect(strings[15], String.format(strings[4], URLEncoder.encode(parent, charset)))) {
			PathInfo[] summaries = receive(exchange, PathInfo[].class);
			list = CollectionUtils.toList(summaries);
		} catch (Exception e) {
			throw ServiceException.wrap(e);
		}
		return list;
	}

	public void rename(String oldPath, String newName) throws ServiceException {
		try (HttpExchange exchange = connect(strings[38], String.format(strings[37], URLEncoder.encode(oldPath, charset), URLEncoder.encode(newName, charset)))) {
			checkResponse(exchange);
		} catch (Exception e) {
			throw ServiceException.wrap(e);
		}
	}

	public void setFlag(String path, boolean enabled) throws ServiceException {
		try (HttpExchange exchange = connect(strings[21], String.format(strings[26], URLEncoder.encode(path, charset), enabled))) {
			checkResponse(exchange);
		} catch (Exception e) {
			throw ServiceException.wrap(e);
		}
	}

	public InputStream openStream(String path, long offset, boolean deflater) throws ServiceException {
		HttpExchange exchange = null;
		InputStream stream;
		try {
			exchange = connect(strings[15], String.format(strings[8], URLEncoder.encode(path, charset), String.valueOf(offset), deflater));
			checkResponse(exchange);
			stream = new ResponseStream(exchange.openInput(), exchange);
		} catch (Exception e) {
			StreamUtils.closeQuietly(exchange);
			throw ServiceException.wrap(e);
		}
		return stream;
	}

	public InputStream openRange(String path, long start, long end, boolean deflate) throws ServiceException {
		HttpExchange exchange = null;
		try {
			exchange = connect(strings[15], String.format(strings[2], URLEncoder.encode(path, charset), String.valueOf(start), String.valueOf(end), deflate));
			checkResponse(exchange);
			return new ResponseStream(exchange.openInput(), exchange);
		} catch (Exception e) {
			StreamUtils.closeQuietly(exchange);
			throw ServiceException.wrap(e);
		}
	}

	public OutputStream openUpload(String path, long skip, boolean deflate, boolean overwrite, String name, Map<String, Object> attributes) throws ServiceException {
		HttpExchange exchange = null;
		OutputStream result;
		try {
			exchange = connect(strings[25], String.format(strings[32], URLEncoder.encode(path, charset), String.valueOf(skip), deflate, overwrite, URLEncoder.encode(name, charset)));
			exchange.connection.setReadTimeout(0);
			String boundary = Long.toHexString(Clock.now());
			exchange.connection.setRequestProperty(strings[36], strings[22] + boundary);
			exchange.connection.setChunkedStreamingMode(1024);
			OutputStream out = exchange.openOutput();
			PrintWriter writer = new PrintWriter(new OutputStreamWriter(out, charset), true);
			writeFormFields(attributes, boundary, writer);
			writer.append(String.format(strings[34], boundary, path.contains("") ? path.substring(path.lastIndexOf("") + 1) : path)).flush();
			result = new UploadStream(out, writer, boundary, exchange);
		} catch (Exception e) {
			StreamUtils.closeQuietly(exchange);
			throw ServiceException.wrap(e);
		}
		return result;
	}

	private void configureMapper() {
		mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}

	private void fetchToken() throws ServiceException {
		try (HttpExchange exchange = connect(strings[15], strings[30])) {
			checkResponse(exchange);
			captureToken(exchange);
		} catch (Exception e) {
			throw ServiceException.wrap(e);
		}
	}

	private HttpExchange connect(String method, String path) throws Exception {
		HttpURLConnection connection = connectionFactory.open(address.getHost(), address.getPort(), path, hostnameVerifier, sslSocketFactory);
		connection.setReadTimeout((int) timeout.toMillis());
		connection.setRequestMethod(method);
		connection.setUseCaches(false);
		connection.setDoOutput(true);
		connection.setDoInput(true);
		applyDefaultHeaders(connection);
		applySessionCookie(connection);
		applyToken(connection);
		connection.setRequestProperty(strings[27], strings[13]);
		return new HttpExchange(connection);
	}

	private <T> T send(Object value, HttpExchange exchange, Class<T> responseType) throws IOException {
		byte[] requestJson = mapper.writeValueAsBytes(value);
		writeBody(requestJson, exchange);
		checkStatus(exchange);
		return mapper.readValue(exchange.openInput(), responseType);
	}

	private void send(Object value, HttpExchange exchange) throws IOException {
		byte[] requestJson = mapper.writeValueAsBytes(value);
		writeBody(requestJson, exchange);
		checkStatus(exchange);
	}

	private <T> T receive(HttpExchange exchange, Class<T> arrayType) throws IOException {
		checkStatus(exchange);
		InputStream in = exchange.openInput();
		return mapper.readValue(in, arrayType);
	}

	private void checkResponse(HttpExchange exchange) throws IOException {
		checkStatus(exchange);
	}

	private void writeBody(byte[] requestJson, HttpExchange exchange) throws IOException {
		exchange.setContentLength(requestJson.length);
		OutputStream output = exchange.openOutput();
		try {
			output.write(requestJson);
			output.flush();
		} finally {
			StreamUtils.closeQuietly(output);
		}
	}

	private void checkStatus(HttpExchange exchange) throws IOException {
		int code = exchange.statusCode();
		if (code > 299) {
			try {
				ErrorSummary summary = mapper.readValue(exchange.openErrorStream(), ErrorSummary.class);
				throw new ApiException(summary.code, summary.message, summary.details);
			} catch (ApiException e) {
				throw e;
			} catch (Exception e) {
				throw new ApiException(ErrorCode.INTERNAL_ERROR, String.format(strings[10], code), "");
			}
		}
	}

	private void captureSessionCookie(HttpExchange exchange) throws Exception {
		String raw = exchange.connection.getHeaderField(strings[12]);
		int start = raw.indexOf(strings[3]);
		int end = raw.indexOf(';', start);
		sessionCookie = raw.substring(start, end);
	}

	private void applySessionCookie(HttpURLConnection connection) {
		if (sessionCookie != null) {
			connection.setRequestProperty(strings[16], sessionCookie);
		}
	}

	private void captureToken(HttpExchange exchange) throws Exception {
		authToken = readBody(exchange);
	}

	private void applyToken(HttpURLConnection connection) {
		if (authToken != null) {
			connection.setRequestProperty(strings[24], authToken);
		}
	}

	private void applyDefaultHeaders(HttpURLConnection connection) {
		connection.setRequestProperty(strings[11], strings[6]);
	}

	private String readBody(HttpExchange exchange) throws IOException {
		InputStream in = exchange.openInput();
		try {
			InputStreamReader r = new InputStreamReader(in, charset);
			StringBuilder builder = new StringBuilder();
			char[] buffer = new char[1024];
			int read;
			while ((read = r.read(buffer)) != -1) {
				builder.append(buffer, 0, read);
			}
			return builder.toString();
		} finally {
			StreamUtils.closeQuietly(in);
		}
	}

	private InputStream bufferInput(InputStream in) {
		return new BufferedInputStream(in, bufferSize);
	}

	private OutputStream bufferOutput(OutputStream out) {
		return new BufferedOutputStream(out, bufferSize);
	}

	private OutputStream compressOutput(OutputStream out, boolean deflate) throws IOException {
		return deflate ? new ZipCompressionService().wrapOutput(out) : out;
	}

	private InputStream compressInput(InputStream in, boolean deflate) throws IOException {
		return deflate ? new ZipCompressionService().wrapInput(in) : in;
	}

	private void writeFormFields(Map<String, Object> attributes, String boundary, PrintWriter writer) throws IOException {
		Map<String, Object> fields = new HashMap<>(attributes);
		fields.put(strings[7], authToken);
		for (Map.Entry<String, Object> field : fields.entrySet()) {
			String fieldDef = String.format(strings[28], boundary, field.getKey(), field.getValue());
			writer.append(fieldDef);
		}
	}

	private void logError(Throwable t) {
		if (logger.isLoggable(Level.WARNING)) {
			logger.log(Level.WARNING, strings[23], t);
		}
	}

	private class ResponseStream extends InputStream {
		private final InputStream input;
		private final HttpExchange exchange;

		private ResponseStream(InputStream in, HttpExchange exchange) {
			this.input = new BufferedInputStream(in);
			this.exchange = exchange;
		}

		@Override
		public int read() throws IOException {
			return input.read();
		}

		@Override
		public int read(byte[] bytes) throws IOException {
			return input.read(bytes);
		}

		@Override
		public int read(byte[] bytes, int offset, int size) throws IOException {
			return input.read(bytes, offset, size);
		}

		@Override
		public long skip(long n) throws IOException {
			return input.skip(n);
		}

		@Override
		public int available() throws IOException {
			return input.available();
		}

		@Override
		public void close() {
			try {
				input.close();
				checkStatus(exchange);
			} catch (Exception e) {
				logError(e);
			} finally {
				StreamUtils.closeQuietly(exchange);
			}
		}
	}

	private class UploadStream extends OutputStream {
		private final OutputStream output;
		private final PrintWriter writer;
		private final String boundary;
		private final HttpExchange exchange;

		private UploadStream(OutputStream out, PrintWriter writer, String boundary, HttpExchange exchange) {
			this.output = new BufferedOutputStream(out);
			this.writer = writer;
			this.boundary = boundary;
			this.exchange = exchange;
		}

		@Override
		public void write(int b) throws IOException {
			output.write(b);
		}

		@Override
		public void write(byte[] b) throws IOException {
			output.write(b);
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			output.write(b, off, len);
		}

		@Override
		public void close() {
			try {
				// Buffered file data must reach the connection before the closing boundary.
				output.flush();
				writer.append(String.format("\r\n--%s--\r\n", boundary)).flush();
				checkStatus(exchange);
			} catch (Exception e) {
				logError(e);
			} finally {
				StreamUtils.closeQuietly(writer);
				StreamUtils.closeQuietly(exchange);
			}
		}
	}

}
