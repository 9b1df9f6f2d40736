package com.elrorio.inet;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.util.ApplicationVersion;
import com.elrorio.util.Base64Format;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.Time;
import com.elrorio.util.UpdateFileSummary;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.UrlPathEncoder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class UpdateServiceClient {
	
	private static final String charsetName = StandardCharsets.UTF_8.name();
	
	private final TransportAddress address;
	private final Time timeout;
	private final SSLSocketFactory socketFactory;
	private final HostnameVerifier hostnameVerifier;
	private final Logger logger;
	private final ObjectMapper mapper;
	
	public UpdateServiceClient(TransportAddress address, Time timeout, SSLSocketFactory socketFactory, HostnameVerifier hostnameVerifier) {
		Parameters.assertNotNull(address);
		this.address = address;
		
		Parameters.assertNotNull(timeout);
		this.timeout = timeout;
		
		this.socketFactory = socketFactory;
		this.hostnameVerifier = hostnameVerifier;
		this.logger = Logger.getLogger(strings[9]); 
		this.mapper = new ObjectMapper();
		configureMapper();
	}
	
	public void submitData(String data) throws InetException {
		try {
			try (HttpConnection connection = openExchange(strings[16], strings[1], data)) {
				verifyResponse(connection);
			}
		} catch (Exception e) {
			throw InetException.wrap(e);
		}
	}
	
	public String fetchText(String signature) throws InetException {
		try {
			try (HttpConnection connection = openExchange(strings[16], String.format(strings[11], UrlPathEncoder.encode(signature)), null)) {
				verifyResponse(connection);
				return new String(StreamUtils.readAllBytes(connection.getInputStream()), charsetName);
			}
		} catch (Exception e) {
			throw InetException.wrap(e);
		}
	}
	
	public void submitAll(String console, String type, String... data) throws InetException {
		try {
			try (HttpConnection connection = openExchange(strings[17], String.format(strings[8], type), console)) {
				send(data, connection);
			}
		} catch (Exception e) {
			throw InetException.wrap(e);
		}
	}
	
	public void submitStatistics(String console, String product, ProductStatistics data) throws InetException {
		try {
			try (HttpConnection connection = openExchange(strings[17], String.format(strings[10], product), console)) {
				send(data, connection);
			}
		} catch (Exception e) {
			throw InetException.wrap(e);
		}
	}
	
	public HealthCheckReportData fetchHealthCheckReport(String console, String type) throws InetException {
		try {
			try (HttpConnection connection = openExchange(strings[16], String.format(strings[19], type), console)) {
				verifyResponse(connection);
				if (connection.getContentLength() <= 0) {
					return null;
				}
				return parseHealthCheckReport(connection);
			}
		} catch (Exception e) {
			throw InetException.wrap(e);
		}
	}
	
	public void uploadReport(String console, String error, String... report) throws InetException {
		try {
			try (HttpConnection connection = openExchange(strings[5], String.format(strings[22], error), console)) {
				send(report, connection);
			}
		} catch (Exception e) {
			throw InetException.wrap(e);
		}
	}
	
	public URL fetchDownloadUrl(String console, String product) throws InetException {
		try {
			try (HttpConnection connection = openExchange(strings[20], String.format(strings[14], UrlPathEncoder.encode(product)), console)) {
				verifyResponse(connection);
				if (connection.getContentLength() <= 0) {
					return null;
				}
				return new URL(new String(StreamUtils.readAllBytes(connection.getInputStream()), StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			throw InetException.wrap(e);
		}
	}
	
	public ApplicationVersion fetchLatestVersion(ProductType productType) throws InetException {
		try {
			try (HttpConnection connection = openExchange(strings[16], String.format(strings[7], UrlPathEncoder.encode(productType.name())), null)) {
				verifyResponse(connection);
				return ApplicationVersion.forData(new String(StreamUtils.readAllBytes(connection.getInputStream()), charsetName));
			}
		} catch (Exception e) {
			throw InetException.wrap(e);
		}
	}
	
	public UpdateFileSummary fetchUpdateSummary(ProductType productType, String versionData) throws InetException {
		try {
			try (HttpConnection connection = openExchange(strings[16], String.format(strings[13], UrlPathEncoder.encode(productType.name()), versionData), null)) {
				verifyResponse(connection);
				if (connection.getContentLength() <= 0) {
					return null;
				}
				return mapper.readValue(StreamUtils.readAllBytes(connection.getInputStream()), UpdateFileSummary.class);
			}
		} catch (Exception e) {
			throw InetException.wrap(e);
		}
	}
	
	private HealthCheckReportData parseHealthCheckReport(HttpConnection connection) throws IOException {
		HealthCheckReportData reportData = null;
		byte[] htmlData = null;
		byte[] actionCenterData = null;
		
		byte[] data = StreamUtils.readAllBytes(connection.getInputStream());
		data = Base64Format.parseData(new String(data));
		
		try (ZipInputStream zipStream = new ZipInputStream(new ByteArrayInputStream(data))) {
			ZipEntry entry;
			while ((entry = zipStream.getNextEntry()) != null) {
				String name = entry.getName();
				if (name.equals(strings[21])) {
					data = StreamUtils.readAllBytes(zipStream);
					reportData = mapper.readValue(data, HealthCheckReportData.class);
				} else if (name.equals(strings[0])) {
					htmlData = StreamUtils.readAllBytes(zipStream);
				} else if (name.equals(strings[4])) {
					actionCenterData = StreamUtils.readAllBytes(zipStream);
				}
				zipStream.closeEntry();
			}
		}
		
		if (reportData == null || htmlData == null) {
			throw new InetException(strings[18]);
		}
		
		reportData.htmlData = htmlData;
		reportData.actionCenterData = actionCenterData;
		return reportData;
	}

	private void configureMapper() {
		mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}
	
	private HttpConnection openExchange(String method, String resource, String consoleKey) throws Exception {
		HttpURLConnection connection = createConnection(resource);
		connection.setReadTimeout((int) timeout.toMillis());
		connection.setRequestMethod(method);
		connection.setUseCaches(false);
		connection.setDoOutput(true);
		connection.setDoInput(true);
		setDefaultHeaders(connection);
		setOptionalHeader(connection, consoleKey);

		return new HttpConnection(connection, null);
	}
	
	private HttpURLConnection createConnection(String resource) throws IOException {
		URL url = new URL(strings[6], address.getHost(), address.getPort(), resource);
		HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
		connection.setHostnameVerifier(hostnameVerifier);
		connection.setSSLSocketFactory(socketFactory);
		return connection;
	}
	
	private void setDefaultHeaders(HttpURLConnection connection) {
		connection.setRequestProperty(strings[3], strings[12]);
	}
	
	private void setOptionalHeader(HttpURLConnection connection, String consoleKey) {
		if (consoleKey != null) {
			connection.setRequestProperty(strings[2], consoleKey);
		}
	}

	
	private <T> T sendAndRead(Object data, HttpConnection connection, Class<T> type) throws IOException {
		writeBody(mapper.writeValueAsBytes(data), connection);
		checkStatus(connection);
		return mapper.readValue(connection.getInputStream(), type);
	}
	
	private void send(Object data, HttpConnection connection) throws IOException {
		writeBody(mapper.writeValueAsBytes(data), connection);
		checkStatus(connection);
	}
	
	private <T> T readResponse(HttpConnection connection, Class<T> type) throws IOException {
		checkStatus(connection);
		return mapper.readValue(connection.getInputStream(), type);
	}
	
	private void verifyResponse(HttpConnection connection) throws Exception {
		checkStatus(connection);
	}
	
	private void writeBody(byte[] data, HttpConnection connection) throws IOException {
		connection.setFixedLength(data.length);
		OutputStream ostream = connection.getOutputStream();
		try {
			ostream.write(data);
			ostream.flush();
		} finally {
			StreamUtils.closeQuietly(ostream);
		}
	}
	
	private void checkStatus(HttpConnection connection) throws IOException {
		try {
			int code = connection.getResponseCode();
			if (code > 299) {
				try {
					ErrorSummary error = mapper.readValue(connection.getErrorStream(), ErrorSummary.class);
					throw new HttpStatusException(code, connection.getResponseMessage(), error.message());
				} catch (InetException e) {
					throw e;
				} catch (Exception e) {
					throw new HttpStatusException(code, connection.getResponseMessage(), "");
				}
			}
		} catch (UnknownHostException | ConnectException e) {
			throw new ServiceUnreachableException(e);
		}
	}
	
	private void logFailure(Throwable e) {
		if (logger.isLoggable(Level.WARNING)) {
			logger.log(Level.WARNING, strings[15], e);
		}
	}
	
	private static final String[] strings;
	
	static {
		// Decodes the XOR-encoded string table from its two blocks
		String[] decoded = new String[23];
		int count = decodeStrings("", 77, decoded, 0);
		decodeStrings("", 17, decoded, count);
		strings = decoded;
	}
	
	private static int decodeStrings(String value, int key, String[] target, int count) {
		int[] mask = {34, 117, 64, 50, 67, 48, 121};
		int length = value.length();
		int chunkLength = 17;
		int position = 0;
		while (true) {
			char[] chars = value.substring(position, position + chunkLength).toCharArray();
			for (int index = 0; index < chars.length; index++) {
				chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
			}
			target[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < length) {
				chunkLength = value.charAt(position);
				position++;
			} else {
				return count;
			}
		}
	}
}
