package com.elrorio.inet.ftps;

import com.elrorio.inet.ftp.FtpCommandEvent;
import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.ftp.FtpResponseEvent;
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.inet.util.ServerSocketUtil;
import com.elrorio.util.Assert;
import com.elrorio.util.StringUtils;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Timeout;
import com.elrorio.util.net.ssl.SslContextFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class FtpsClient {

	private static final int IPV4_LENGTH = 4;
	private static final int IPV6_LENGTH = 16;
	public static final int DEFAULT_PORT = 21;
	public static final int DEFAULT_DATA_PORT = 0;
	public static final char DATA_CLEAR = 'C';
	public static final char DATA_SAFE = 'S';
	public static final char DATA_CONFIDENTIAL = 'E';
	public static final char DATA_PRIVATE = 'P';

	public static final String EOL;

	private final Ftps ftps;
	private final ConnectionParameters connectionParameters;

	private final SSLContext sslContext;
	private final String[] cipherSuites;
	private final Logger logger;

	/**
	 * Control connection socket. After AUTH it is replaced by an SSL socket wrapping
	 * {@link #plainSocket}; after CCC the plain socket is restored.
	 */
	private Socket socket;
	private Socket plainSocket;
	private Socket sslSocket; // most recent SSL control socket, saved when switching back to plain
	private DataConnector dataConnector;

	private boolean dataProtected;
	private boolean useEpsv;
	private boolean useEprt;
	private String portAddress;
	private String fallbackHost;
	private boolean shutdownCcc;
	private boolean connectBeforeCommand;
	private FtpsCertificateVerifier certificateVerifier;
	private Response lastResponse;
	private int sendBufferSize;
	private int receiveBufferSize;
	private String natAddress;
	private boolean autoDetectIpv6;

	private HandshakeCompletedListener handshakeListener;

	public static FtpsClient openPlain(Ftps ftps, ConnectionParameters connectionParameters, SSLContext sslContext,
			String[] cipherSuites, Logger logger) throws FtpException {
		FtpsClient client = new FtpsClient(ftps, connectionParameters, sslContext, cipherSuites, logger);
		client.connect(false);
		return client;
	}

	public static FtpsClient openProtected(Ftps ftps, ConnectionParameters connectionParameters, SSLContext sslContext,
			String[] cipherSuites, Logger logger) throws FtpException {
		FtpsClient client = new FtpsClient(ftps, connectionParameters, sslContext, cipherSuites, logger);
		client.connect(true);
		return client;
	}

	private FtpsClient(Ftps ftps, ConnectionParameters connectionParameters, SSLContext sslContext,
			String[] cipherSuites,
			Logger logger) {
		this.ftps = ftps;
		this.connectionParameters = connectionParameters;
		this.sslContext = sslContext;
		this.cipherSuites = cipherSuites;
		this.logger = logger;
		useEpsv = this.ftps.getUseEPSV();
		useEprt = this.ftps.getUseEPRT();
		autoDetectIpv6 = this.ftps.getAutoDetectIpv6();
		certificateVerifier = this.ftps.getFtpsCertificateVerifier();
		shutdownCcc = this.ftps.getShutdownCCC();
		handshakeListener = this.ftps.getSslHandshakeCompletedListener();
	}

	private void connect(boolean secure) throws FtpException {
		try {
			socket = connectionParameters.createSocket();
			if (secure) {
				socket = wrapInSsl(socket, true);
			}

			if (fallbackHost != null) {
				dataConnector = new PassiveConnector(this, ftps.getHostname(), connectionParameters.getHost(), 0,
					ftps.getTimeout(),
					connectionParameters.getTcpNoDelay(), secure, connectBeforeCommand);
			} else {
				dataConnector = new PassiveConnector(this, connectionParameters.getHost(), ftps.getHostname(), 0,
					ftps.getTimeout(),
					connectionParameters.getTcpNoDelay(), secure, connectBeforeCommand);
			}

			dataProtected = secure;
			applyTimeout(socket);
			readResponse();
		} catch (Exception ex) {
			throw new FtpException(ex.getMessage(), ex);
		}
	}

	public void close() {
		IoUtils.closeQuietly(socket);
		IoUtils.closeQuietly(plainSocket);
		if (dataConnector != null) {
			dataConnector.close();
		}
		socket = null;
		plainSocket = null;
		dataConnector = null;
	}

	public void setAutoDetectIpv6(boolean autoDetectIpv6) {
		this.autoDetectIpv6 = autoDetectIpv6;
	}

	public boolean getAutoDetectIpv6() {
		return autoDetectIpv6;
	}

	public boolean isClosed() {
		return socket == null;
	}

	private void ensureOpen() {
		if (isClosed()) {
			throw new IllegalStateException(messages[40]);
		}
	}

	private boolean hasFourParts(String ipAddress) {
		StringTokenizer tokenizer = new StringTokenizer(ipAddress, "");
		return tokenizer.countTokens() == IPV4_LENGTH;
	}

	public String getPortAddress() {
		return portAddress;
	}

	public void setPortAddress(String portAddress) {
		this.portAddress = portAddress;
	}

	public void setConnectBeforeCommand(boolean enable) {
		this.connectBeforeCommand = enable;
		if (dataConnector != null && dataConnector instanceof PassiveConnector) {
			((PassiveConnector) dataConnector).setConnectBeforeCommand(enable);
		}
	}

	public void setNATAddress(String natAddress) throws FtpException {
		if (hasFourParts(natAddress)) {
			this.natAddress = natAddress;
		} else {
			throw new FtpException(messages[38]);
		}
	}

	public String getNATAddress() {
		return natAddress;
	}

	public HandshakeCompletedListener getSslHandshakeCompletedListener() {
		return handshakeListener;
	}

	public void setSslHandshakeCompletedListener(HandshakeCompletedListener handshakeListener) {
		this.handshakeListener = handshakeListener;
	}

	public boolean getConnectBeforeCommand() {
		return connectBeforeCommand;
	}

	public Response sendRequest(String request) throws FtpException {
		ensureOpen();
		sendCommand(request);
		return readResponse();
	}

	public Response getLastResponse() {
		return lastResponse;
	}

	public void sendCommand(String request) throws FtpException {
		Assert.notNull(request);
		try {
			OutputStream stream = socket.getOutputStream();
			if (ftps.getWireEncoding() != null) {
				stream.write((request + messages[39]).getBytes(Charset.forName(ftps.getWireEncoding())));
			} else {
				stream.write((request + messages[46]).getBytes(StandardCharsets.UTF_8));
			}
			stream.flush();
			ftps.fireEvent(new FtpCommandEvent(ftps, request));

			if (request != null && request.startsWith(messages[61])) {
				logger.info(messages[14]);
			} else {
				logger.info(request);
			}
		} catch (Exception ex) {
			logger.log(Level.WARNING, messages[69], ex);
			throw new FtpException(ex.getMessage(), ex);
		}
	}

	public Response readResponse() throws FtpException {
		try {
			BufferedReader reader;
			if (ftps.getWireEncoding() != null) {
				reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), ftps.getWireEncoding()));
			} else {
				reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			}

			Response response = Response.readFrom(reader);

			while (response.isPreliminary()) {
				logger.info(response.toString());
				response = Response.readFrom(reader);
			}

			ftps.fireEvent(new FtpResponseEvent(ftps, response.toString()));
			logger.info(response.toString());
			lastResponse = response;
			checkResponse(response);
			return response;
		} catch (Exception ex) {
			throw new FtpException(ex.getMessage(), ex);
		}
	}

	private static void checkResponse(Response response) throws FtpException {
		if (response.isNegative()) {
			throw new FtpException(response.toString());
		}
	}

	public boolean isShutdownCCC() {
		return shutdownCcc;
	}

	public void setShutdownCCC(boolean shutdownCcc) {
		this.shutdownCcc = shutdownCcc;
	}

	public void setUseEPSV(boolean useEpsv) {
		this.useEpsv = useEpsv;
	}

	public boolean getUseEPSV() {
		return useEpsv;
	}

	public void setUseEPRT(boolean useEprt) {
		this.useEprt = useEprt;
	}

	public boolean getUseEPRT() {
		return useEprt;
	}

	public Response userName(String userName) throws FtpException {
		Assert.notNull(userName);
		return sendRequest(messages[60] + userName);
	}

	public Response password(String password) throws FtpException {
		Assert.notNull(password);
		return sendRequest(messages[7] + password);
	}

	public void account(String account) throws FtpException {
		sendRequest(messages[45] + account);
	}

	public void changeWorkingDirectory(String path) throws FtpException {
		Assert.notNull(path);
		sendRequest(messages[66] + path);
	}

	public void changeToParentDirectory() throws FtpException {
		sendRequest(messages[19]);
	}

	public void structureMount(String path) throws FtpException {
		Assert.notNull(path);
		sendRequest(messages[24] + path);
	}

	public void reinitialize() throws FtpException {
		sendRequest(messages[31]);
	}

	public void quit() throws FtpException {
		try {
			sendRequest(messages[68]);
		} catch (FtpException e) {
		}
	}

	private boolean isIpv6Address(String address) {
		if (address.startsWith(messages[41])
				|| address.startsWith(messages[34])
				|| address.startsWith(messages[20])) {
			String suffix = address.substring(address.indexOf("") - 3);
			StringTokenizer tokenizer = new StringTokenizer(suffix, "");
			if (tokenizer.countTokens() == IPV4_LENGTH) {
				return true;
			}
		}

		Pattern pattern = Pattern.compile(messages[43]);
		Matcher matcher = pattern.matcher(address);
		int nbrColons = 0;
		while (matcher.find()) {
			nbrColons++;
		}

		if (nbrColons > 1) {
			return false;
		}

		StringTokenizer tokenizer = new StringTokenizer(address, "", false);
		Vector<String> strings = new Vector<String>();
		while (tokenizer.hasMoreElements()) {
			strings.add(tokenizer.nextToken());
		}

		if (nbrColons == 0
				&& strings.size() != 8) {
			return false;
		}

		pattern = Pattern.compile(messages[11]);
		for (int i = 0; i < strings.size(); i++) {
			String tmp = strings.get(i);
			for (int j = 0; j < tmp.length(); j++) {
				if (!pattern.matcher(Character.toString(tmp.charAt(j))).find()) {
					return false;
				}
			}
		}

		return true;
	}

	private void setupActiveMode() throws FtpException {
		ActiveModeData data = buildActiveModeData();

		if (useEprt
				|| autoDetectIpv6) {
			boolean isIpv6 = isIpv6Address(data.getHostname());
			if (isIpv6) {
				logger.fine(messages[32] + data.getHostname());
			}

			useEprt = (isIpv6
					|| ftps.isFeatureSupported(messages[33]))
					&& data.isEPRTRequired();
		}

		if (useEprt) {
			sendEprt(data.getCommandData());
		} else {
			sendPort(data.getCommandData());
		}
	}

	private void sendEprt(String eprtArgument) throws FtpException {
		try {
			sendRequest(messages[22] + eprtArgument);
		} catch (FtpException ex) {
			throw ex;
		}
	}

	private void sendPort(String portArgumnet) throws FtpException {
		try {
			sendRequest(messages[71] + portArgumnet);
		} catch (FtpException ex) {
			throw ex;
		}
	}

	private ActiveModeData buildActiveModeData() throws FtpException {
		ActiveModeData outData = null;

		byte[] hostBytes = getLocalAddressBytes();
		int hostBytesLength = hostBytes.length;

		if (hostBytesLength == IPV6_LENGTH && !useEprt) {
			throw new FtpException(messages[53]);
		} else if (hostBytesLength == IPV6_LENGTH && useEprt) {
			outData = toEprtArgument(hostBytes);
		} else if (hostBytesLength == IPV4_LENGTH && useEprt) {
			outData = toPortArgument(hostBytes);
		} else if (hostBytesLength == IPV4_LENGTH && !useEprt) {
			outData = toPortData(hostBytes);
		}

		return outData;
	}

	private ActiveModeData toPortData(byte[] hostBytes) {
		String portParameters = "";

		for (int i = 0; i < hostBytes.length; i++) {
			portParameters = portParameters + (hostBytes[i] & 0xff) + "";
		}

		int localPort = ((ActiveConnector) dataConnector).getLocalPort();

		return new ActiveModeData(portParameters, portParameters + Integer.toString((localPort >> 8) & 0xff) + ""
				+ Integer.toString(localPort & 0xff));
	}

	private ActiveModeData toPortArgument(byte[] hostBytes) {
		String hostname = "";
		for (int i = 0; i < hostBytes.length; i++) {
			hostname = hostname + (hostBytes[i] & 0xff) + "";
		}

		hostname = hostname.substring(0, hostname.length() - 1);

		String portArgument = messages[16] + hostname + ""
				+ getPortNumber() + "";

		return new ActiveModeData(hostname, portArgument);
	}

	private ActiveModeData toEprtArgument(byte[] hostBytes) {
		String eprtArgument = "";
		String hostname = "";

		for (int i = 0; i < hostBytes.length; i++) {
			String hi = Integer.toString(256 + (hostBytes[i++] & 0xff), 16).substring(1);
			String lo = Integer.toString(256 + (hostBytes[i] & 0xff), 16).substring(1);
			eprtArgument += hi + lo + "";
		}

		hostname = eprtArgument.substring(0, eprtArgument.length() - 1);
		eprtArgument = messages[62] + eprtArgument + ""
				+ getPortNumber() + "";

		return new ActiveModeData(hostname, eprtArgument);
	}

	private int getPortNumber() {
		int localPort = ((ActiveConnector) dataConnector).getLocalPort();
		String p1 = Integer.toString((localPort >> 8) & 0xff);
		String p2 = Integer.toString(localPort & 0xff);

		return Integer.parseInt(p1) * 256 + Integer.parseInt(p2);
	}

	public void dataPort(ServerSocketUtil.PortRange range) throws FtpException {
		dataConnector.close();
		dataConnector = new ActiveConnector(range, dataProtected, sslContext);
		setupActiveMode();
	}

	private byte[] getLocalAddressBytes() throws FtpException {
		byte[] addressBytes = null;
		try {
			if (getPortAddress() == null) {
				addressBytes = socket.getLocalAddress().getAddress();
			} else {
				addressBytes = InetAddress.getByName(getPortAddress()).getAddress();
			}
		} catch (Exception e) {
			throw new FtpException(e.getMessage(), e);
		}

		return addressBytes;
	}

	public void passive(boolean ignoreAddress) throws FtpException {
		Response response;
		String host = "";
		int port;

		try {
			if (useEpsv || autoDetectIpv6) {
				boolean isHostnameIpv6 = isIpv6Address(ftps.getHostname());
				boolean isHostnameIpv4 = hasFourParts(ftps.getHostname());

				if (!isHostnameIpv6 && !isHostnameIpv4) { // Check if host is an IP
					try { // Resolve host name... try only for a set amount of time and then bail out..
						AsyncReverseDNSLookup thread = new AsyncReverseDNSLookup(ftps.getHostname());
						Timeout timer = new Timeout(1000L);
						thread.start();
						while (!timer.isExpired()) {
							Thread.sleep(1L);
							if (thread.resolved) {
								ftps.setHostname(thread.address,
									false); // use the resolved address from now on
								logger.fine(messages[18] + (timer.getCurrentTime()
										- timer.getStartTime()) + messages[0]
										+ ftps.getHostname()
										+ "");
								break;
							}
						}

						if (!thread.resolved) {
							String logMessage = messages[15];
							if (timer.isExpired()) {
								logMessage += messages[4];
							}

							logger.fine(logMessage);
						}

						// Check again with the possibly resolved hostname.
						isHostnameIpv6 = isIpv6Address(ftps.getHostname());
					} catch (Exception e) {
					}
				}

				useEpsv = isHostnameIpv6 || ftps.isFeatureSupported(messages[42]);
			}

			if (!useEpsv) {
				response = sendRequest(messages[26]);
			} else {
				response = sendRequest(messages[13]);
			}

			String parameters = response.getMessage();

			if (useEpsv) {
				host = socket.getInetAddress().getHostAddress();
				port = Integer.parseInt(parsePassiveHost(parameters));
			} else {
				if (parameters.indexOf('(') != -1) {
					parameters = parameters.substring(parameters.indexOf('(') + 1, parameters.indexOf(')'));
				} else {
					StringTokenizer tokenizer = new StringTokenizer(parameters, "");
					if (tokenizer.countTokens() != 6) {
						throw new FtpException(messages[50]);
					}
				}

				if (StringUtils.isNotBlank(natAddress) && hasFourParts(natAddress)) {
					host += natAddress;
					for (int i = 0; i < IPV4_LENGTH; i++) {
						parameters = parameters.substring(parameters.indexOf(',') + 1, parameters.length());
					}
				} else if (StringUtils.isNotBlank(natAddress)) {
					throw new FtpException(messages[23]);
				} else {
					for (int j = 0; j < IPV4_LENGTH; j++) {
						host += parameters.substring(0, parameters.indexOf(','));
						parameters = parameters.substring(parameters.indexOf(',') + 1, parameters.length());
						if (j != 3) {
							host += "";
						}
					}
				}

				port = (Integer.parseInt(parameters.substring(0, parameters.indexOf(',')))) * 256 + Integer
						.parseInt(parameters.substring(parameters.indexOf(',') + 1, parameters.length()));
			}

			try {
				if (fallbackHost != null) {
					if (connectionParameters.getProxyHost() == null) {
						dataConnector = new PassiveConnector(this, ftps.getHostname(), host, port, ftps.getTimeout(),
							connectionParameters.getTcpNoDelay(), dataProtected, connectBeforeCommand);
					} else {
						dataConnector = new PassiveConnector(this, ftps.getHostname(), host, port, ftps.getTimeout(),
							connectionParameters.getTcpNoDelay(), dataProtected, connectBeforeCommand,
							connectionParameters.getProxyHost(), connectionParameters.getProxyPort(),
							connectionParameters.getProxyUserId(), connectionParameters.getProxyPassword(),
							connectionParameters.getProxyType());
					}
				} else {
					if (connectionParameters.getProxyHost() == null) {
						dataConnector = new PassiveConnector(this, host, ftps.getHostname(), port, ftps.getTimeout(),
							connectionParameters.getTcpNoDelay(), dataProtected, connectBeforeCommand);
					} else {
						dataConnector = new PassiveConnector(this, host, ftps.getHostname(), port, ftps.getTimeout(),
							connectionParameters.getTcpNoDelay(), dataProtected, connectBeforeCommand,
							connectionParameters.getProxyHost(), connectionParameters.getProxyPort(),
							connectionParameters.getProxyUserId(), connectionParameters.getProxyPassword(),
							connectionParameters.getProxyType());
					}
				}
			} catch (Exception e) {
				throw e;
			}
		} catch (Exception e) {
			throw e;
		}
	}

	public void transferMode(String mode) throws FtpException {
		Assert.notNull(mode);
		sendRequest(messages[48] + mode);
	}

	public void representationType(String type) throws FtpException {
		Assert.notNull(type);
		sendRequest(messages[28] + type);
	}

	public void fileStructure(char structure) throws FtpException {
		sendRequest(messages[3] + structure);
	}

	public void allocate(int bytes) throws FtpException {
		sendRequest(messages[70] + bytes);
	}

	public void allocate(int bytes, int maxPageSize) throws FtpException {
		sendRequest(messages[5] + bytes + messages[47] + maxPageSize);
	}

	public void restart(String marker) throws FtpException {
		sendRequest(messages[56] + marker);
	}

	public Socket retrieve(String pathname) throws FtpException {
		Assert.notNull(pathname, messages[67]);
		return dataConnector.openConnection(messages[51] + pathname);
	}

	public Socket store(String pathname) throws FtpException {
		Assert.notNull(pathname, messages[6]);
		return dataConnector.openConnection(messages[21] + pathname);
	}

	public Socket storeUnique(String pathname) throws FtpException {
		if (pathname != null) {
			return dataConnector.openConnection(messages[36] + pathname);
		} else {
			return dataConnector.openConnection(messages[27]);
		}
	}

	public Socket append(String pathname) throws FtpException {
		return dataConnector.openConnection(messages[52] + pathname);
	}

	public void rename(String from, String to) throws FtpException {
		Assert.notNull(from);
		Assert.notNull(to);
		sendRequest(messages[2] + from);
		sendRequest(messages[58] + to);
	}

	public void abort() throws FtpException {
		sendRequest(messages[25]);
	}

	public void delete(String pathname) throws FtpException {
		Assert.notNull(pathname);
		sendRequest(messages[55] + pathname);
	}

	public void removeDirectory(String pathname) throws FtpException {
		Assert.notNull(pathname);
		sendRequest(messages[9] + pathname);
	}

	public void makeDirectory(String pathname) throws FtpException {
		Assert.notNull(pathname);
		sendRequest(messages[63] + pathname);
	}

	public String printWorkingDirectory() throws FtpException {
		return sendRequest(messages[54]).getMessage();
	}

	public Socket list(String pathname) throws FtpException {
		Assert.notNull(pathname);
		String command = messages[64] + (pathname.length() > 0 ?
				" " + pathname :
				"");
		return dataConnector.openConnection(command);
	}

	public Socket nameList(String pathname) throws FtpException {
		Assert.notNull(pathname);
		String command = messages[29] + (pathname.length() > 0 ?
				" " + pathname :
				"");
		return dataConnector.openConnection(command);
	}

	public String siteParameters() throws FtpException {
		return sendRequest(messages[30]).getMessage();
	}

	public String system() throws FtpException {
		return sendRequest(messages[57]).getMessage();
	}

	public String status(String pathname) throws FtpException {
		return sendRequest(messages[65] + pathname).getMessage();
	}

	public String help(String pathname) throws FtpException {
		return sendRequest(messages[1] + pathname).getMessage();
	}

	public Response noop() throws FtpException {
		return sendRequest(messages[37]);
	}

	public void authorize(String authenticationMethod) throws FtpException {
		sendRequest(messages[49] + authenticationMethod);
		plainSocket = socket;
		socket = wrapInSsl(socket, false);
	}

	private String parsePassiveHost(String parameters) throws FtpException {
		String host = null;
		int startPos = 0;
		int endPos = 0;
		if (parameters.indexOf("") != -1) {
			startPos = parameters.indexOf("");
			endPos = parameters.indexOf("");
		} else if (parameters.indexOf("") != -1) {
			startPos = parameters.indexOf("");
			endPos = parameters.length();
		} else {
			throw new FtpException(messages[17]);
		}

		host = parameters.substring(startPos + 1, endPos);

		StringTokenizer tokenizer = new StringTokenizer(host, "");
		host = tokenizer.nextToken();

		return host;
	}

	private Socket wrapInSsl(Socket socket, boolean proxyClosing) throws FtpException {
		SSLSocketFactory factory = sslContext.getSocketFactory();
		String host = socket.getInetAddress().getHostAddress();
		int port = socket.getPort();

		try {
			SSLSocket sslSocket = (SSLSocket) factory.createSocket(socket, host, port, proxyClosing);
			sslSocket.setUseClientMode(true);

			if (certificateVerifier != null) {
				if (!certificateVerifier.authorized()) {
					certificateVerifier.verify(sslSocket.getSession());
				}
			}

			if (cipherSuites != null) {
				sslSocket.setEnabledCipherSuites(cipherSuites);
			}

			if (handshakeListener != null) {
				sslSocket.addHandshakeCompletedListener(handshakeListener);
			}

			return sslSocket;
		} catch (IOException ex) {
			throw new FtpException(ex.getMessage(), ex);
		}
	}

	public void clear() throws FtpException {
		sendRequest(messages[10]);
		switchToPlain();
	}

	private void switchToPlain() throws FtpException {
		try {
			if (shutdownCcc && socket instanceof SSLSocket) {
				socket.close();
			}
		} catch (Exception e) {
			throw new FtpException(e.getMessage());
		}

		if (plainSocket != null) {
			try {
				saveSslSocket();
				socket = plainSocket;
			} catch (Exception e) {
				throw new FtpException(e.getMessage(), e);
			}
		}
	}

	private void saveSslSocket() {
		if (socket instanceof SSLSocket) {
			sslSocket = socket;
		}
	}

	public void bufferSize() throws FtpException {
		try {
			sendRequest(messages[12]);
		} catch (FtpException e) {
			if (!e.getMessage().startsWith(messages[35])) {
				throw e;
			}
		}
	}

	public void protectionLevel(char level) throws FtpException {
		sendRequest(messages[8] + level);
		dataProtected = level == DATA_PRIVATE;
	}

	private void applyTimeout(Socket socket) throws FtpException {
		try {
			socket.setSoTimeout(ftps.getTimeout());
		} catch (Exception e) {
			throw new FtpException(e.getMessage(), e);
		}
	}

	public void setSendBufferSize(int sendBufferSize) {
		this.sendBufferSize = sendBufferSize;
	}

	public void setReceiveBufferSize(int receiveBufferSize) {
		this.receiveBufferSize = receiveBufferSize;
	}

	public Socket mlsd(String dirname) throws FtpException {
		String command = messages[59] + (dirname.length() > 0 ?
				" " + dirname :
				"");
		return dataConnector.openConnection(command);
	}

	public FtpsCertificateVerifier getFtpsCertificateVerifier() {
		return certificateVerifier;
	}

	public void setFtpsCertificateVerifier(FtpsCertificateVerifier certificateVerifier) {
		this.certificateVerifier = certificateVerifier;
	}

	private void reuseSslSession(SSLSocket sslSocket) {
		try {
			SslContextFactory.reuseSession((SSLSocket) socket, sslSocket);
		} catch (Exception e) {
			logger.info(messages[44]);
		}
	}

	private static String[] strings;

	public static void setStrings(String[] strings) {
		FtpsClient.strings = strings;
	}

	public static String[] getStrings() {
		return strings;
	}

	private static final String[] messages;

	static {
		String[] decoded = new String[72];
		int count = 0;
		setStrings(null);
		String packed = "";
		int packedLength = "".length();
		char partLength = '\u0005';
		int position = -1;
		int seed = 73;
		boolean lastBlock = false;
		while (true) {
			position++;
			char[] cs = packed.substring(position, position + partLength).toCharArray();
			for (int k = 0; k < cs.length; k++) {
				int key;
				switch (k % 7) {
					case 0:
						key = 44;
						break;
					case 1:
						key = 50;
						break;
					case 2:
						key = 30;
						break;
					case 3:
						key = 28;
						break;
					case 4:
						key = 21;
						break;
					case 5:
						key = 69;
						break;
					default:
						key = 70;
						break;
				}
				cs[k] = (char) (cs[k] ^ (seed ^ key));
			}
			decoded[count++] = new String(cs).intern();
			if ((position += partLength) < packedLength) {
				partLength = packed.charAt(position);
			} else if (!lastBlock) {
				// continue with the second block
				packed = "";
				packedLength = "".length();
				partLength = '\u0005';
				position = -1;
				seed = 125;
				lastBlock = true;
			} else {
				break;
			}
		}
		messages = decoded;
		EOL = messages[46];
	}

	private class PassiveConnector implements DataConnector {

		private ConnectionParameters parameters;
		private final boolean useSsl;
		private String fallbackHost;
		private FtpsClient client;
		private boolean connectBeforeCommand = false;

		private PassiveConnector(FtpsClient client,
				String newIpAddress,
				String fallbackHost,
				int port,
				int timeout,
				boolean tcpNoDelay,
				boolean useSsl,
				boolean connectBeforeCommand) {
			this.client = client;
			parameters = new ConnectionParameters(newIpAddress, port, timeout);
			parameters.setTcpNoDelay(tcpNoDelay);
			this.useSsl = useSsl;
			this.fallbackHost = fallbackHost;
			this.connectBeforeCommand = connectBeforeCommand;
		}

		private PassiveConnector(FtpsClient client,
				String newIpAddress,
				String fallbackHost, int port,
				int timeout,
				boolean tcpNoDelay,
				boolean useSsl,
				boolean connectBeforeCommand,
				String proxyHost, int proxyPort,
				String proxyUserId, String proxyPassword,
				String proxyType) {

			this.client = client;
			parameters = new ConnectionParameters(newIpAddress, port, timeout, proxyHost, proxyPort, proxyUserId,
				proxyPassword, proxyType);
			parameters.setTcpNoDelay(tcpNoDelay);
			this.useSsl = useSsl;
			this.fallbackHost = fallbackHost;
			this.connectBeforeCommand = connectBeforeCommand;
		}

		@Override
		public Socket openConnection(String command) throws FtpException {
			try {
				if (!connectBeforeCommand) {
					sendCommand(command);
				}

				Socket dataSocket = createDataSocket();
				applyTimeout(dataSocket);

				if (useSsl) {
					SSLSocket sslSocket = (SSLSocket) wrapInSsl(dataSocket, true);
					reuseSslSession(sslSocket);
					sslSocket.startHandshake();
					dataSocket = sslSocket;
				}

				if (connectBeforeCommand) {
					sendCommand(command);
				}

				return dataSocket;
			} catch (Exception e) {
				throw new FtpException(e.getMessage(), e);
			} finally {
				readResponse();
			}
		}

		private Socket createDataSocket() throws FtpException {
			try {
				parameters.setSendBuffer(sendBufferSize);
				parameters.setReceiveBuffer(receiveBufferSize);
				return parameters.createSocket();
			} catch (IOException e) {
				if (parameters.getHost().equals(fallbackHost)) {
					throw new FtpException(strings[1] + parameters.getHost(), e);
				}

				logger.fine(strings[2] + parameters.getHost()
						+ strings[0]
						+ fallbackHost);
				client.fallbackHost = fallbackHost;

				try {
					parameters = new ConnectionParameters(fallbackHost, parameters.getPort(),
						parameters.getConnectionTimeout());
					parameters.setSendBuffer(sendBufferSize);
					parameters.setReceiveBuffer(receiveBufferSize);
					return parameters.createSocket();
				} catch (Exception ex) {
					throw new FtpException(ex.getMessage(), e);
				}
			}
		}

		@Override
		public void close() {
			// nothing to close
		}

		public void setConnectBeforeCommand(boolean connect) {
			connectBeforeCommand = connect;
		}

		private static final String[] strings;

		static {
			String[] decoded = new String[3];
			int count = 0;
			String packed = "";
			int packedLength = "".length();
			char partLength = '\u001f';
			int position = -1;
			while (true) {
				position++;
				char[] cs = packed.substring(position, position + partLength).toCharArray();
				for (int k = 0; k < cs.length; k++) {
					int key;
					switch (k % 7) {
						case 0:
							key = 16;
							break;
						case 1:
							key = 114;
							break;
						case 2:
							key = 74;
							break;
						case 3:
							key = 63;
							break;
						case 4:
							key = 13;
							break;
						case 5:
							key = 18;
							break;
						default:
							key = 66;
							break;
					}
					cs[k] = (char) (cs[k] ^ (14 ^ key));
				}
				decoded[count++] = new String(cs).intern();
				if ((position += partLength) >= packedLength) {
					break;
				}
				partLength = packed.charAt(position);
			}
			strings = decoded;
		}
	}

	private interface DataConnector {

		Socket openConnection(String command) throws FtpException;

		void close();
	}

	private class ActiveConnector implements DataConnector {

		private final ServerSocket serverSocket;

		private ActiveConnector(ServerSocketUtil.PortRange portRange, boolean useSsl, SSLContext sslContext)
				throws FtpException {
			try {
				if (!useSsl) {
					serverSocket = ServerSocketUtil.createServerSocket(portRange);
				} else {
					serverSocket = ServerSocketUtil
							.createServerSocket(sslContext.getServerSocketFactory(), portRange);
					((SSLServerSocket) serverSocket).setUseClientMode(true);
				}
				setServerTimeout();
			} catch (Exception ex) {
				throw new FtpException(ex.getMessage(), ex);
			}
		}

		private void setServerTimeout() throws FtpException {
			try {
				serverSocket.setSoTimeout(ftps.getTimeout());
			} catch (Exception e) {
				throw new FtpException(e.getMessage(), e);
			}
		}

		@Override
		public Socket openConnection(String command) throws FtpException {
			sendCommand(command);
			try {
				try {
					Socket result = serverSocket.accept();
					result.setTcpNoDelay(connectionParameters.getTcpNoDelay());
					if (result instanceof SSLSocket) {
						SSLSocket sslSocket = (SSLSocket) result;
						reuseSslSession(sslSocket);
						sslSocket.startHandshake();
					}

					return result;
				} catch (Exception ex) {
					throw new FtpException(ex.getMessage(), ex);
				}
			} finally {
				readResponse();
			}
		}

		public int getLocalPort() {
			return serverSocket.getLocalPort();
		}

		@Override
		public void close() {
			try {
				serverSocket.close();
			} catch (Exception ignored) {
			}
		}
	}

	private class ActiveModeData {

		private String hostname = null;
		private String commandData = null;

		private ActiveModeData(String hostname, String commandData) {
			this.hostname = hostname;
			this.commandData = commandData;
		}

		public String getHostname() {
			return hostname;
		}

		public String getCommandData() {
			return commandData;
		}

		public boolean isEPRTRequired() {
			return getCommandData().startsWith("");
		}
	}

	private class AsyncReverseDNSLookup extends Thread {

		private String address;
		private boolean resolved;

		private AsyncReverseDNSLookup(String address) {
			this.address = address;
		}

		@Override
		public void run() {
			try { // Resolve host name
				address = InetAddress.getByName(address).getHostAddress();
				resolved = true;
			} catch (Exception e) {
				resolved = false;
			}
		}
	}
}
