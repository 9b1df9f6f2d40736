package com.elrorio.inet.ftps;

import com.elrorio.inet.ftp.FtpCommandEvent;
import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.ftp.FtpResponseEvent;
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.inet.util.ServerSocketUtil;
import com.elrorio.util.Assert;
import com.elrorio.util.Strings;
import com.elrorio.util.StreamUtils;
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

	private static final int PORT_UNUSED_RETRIES = 4;

	private static final int DEFAULT_BUFFER_FLAG = 16;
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
	private Socket controlSocket;
	private Socket plainControlSocket;
	private Socket sslControlSocket;
	private DataConnector dataConnector;

	private boolean protectedData;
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
	private static final String[] messages;

	public static FtpsClient openPlain(Ftps ftps, ConnectionParameters connectionParameters, SSLContext sslContext, String[] cipherSuites, Logger logger)
			throws FtpException {
		FtpsClient client = new FtpsClient(
				ftps,
				connectionParameters,
				sslContext,
				cipherSuites,
				logger);
		client.connect(false);
		return client;
	}

	public static FtpsClient openProtected(Ftps ftps, ConnectionParameters connectionParameters, SSLContext sslContext, String[] cipherSuites, Logger logger)
			throws FtpException {
		FtpsClient client = new FtpsClient(
				ftps,
				connectionParameters,
				sslContext,
				cipherSuites,
				logger);
		client.connect(true);
		return client;
	}

	private FtpsClient(Ftps ftps, ConnectionParameters connectionParameters, SSLContext sslContext, String[] cipherSuites, Logger logger) {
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

	private void connect(boolean protect)
			throws FtpException {
		try {
			controlSocket = connectionParameters.createSocket();
			if (protect) {
				controlSocket = upgradeToSsl(controlSocket, true);
			}
			if (fallbackHost != null) {
				dataConnector = new PassiveConnector(this,
						ftps.getHostname(),
						connectionParameters.getHost(),
						DEFAULT_DATA_PORT,
						ftps.getTimeout(),
						connectionParameters.getTcpNoDelay(),
						protect,
						connectBeforeCommand);
			} else {
				dataConnector = new PassiveConnector(this,
						connectionParameters.getHost(),
						ftps.getHostname(),
						DEFAULT_DATA_PORT,
						ftps.getTimeout(),
						connectionParameters.getTcpNoDelay(),
						protect,
						connectBeforeCommand);
			}

			protectedData = protect;
			applyTimeout(controlSocket);
			readResponse();
		} catch (Exception e) {
			throw new FtpException(
					e.getMessage(),
					e);
		}
	}

	public void close() {
		StreamUtils.closeQuietly(controlSocket);
		StreamUtils.closeQuietly(plainControlSocket);
		if (dataConnector != null) {
	    	dataConnector.close();
		}	
		controlSocket = null;
		plainControlSocket = null;
		dataConnector = null;
	}

	public void setAutoDetectIpv6(boolean autoDetectIpv6) {
		this.autoDetectIpv6 = autoDetectIpv6;
	}

	public boolean getAutoDetectIpv6() {
		return autoDetectIpv6;
	}

	public boolean isClosed() {
		return controlSocket == null;
	}

	private void ensureOpen() {
		if (isClosed()) {
			throw new IllegalStateException(messages[31]);
		}
	}

	private boolean isDottedQuad(String name) {
		StringTokenizer st = new StringTokenizer(name.substring(0, name.length()), "");
		return (st.countTokens() == 4);
	}

	public String getPortAddress() {
		return portAddress;
	}

	public void setPortAddress(String portAddress) {
		this.portAddress = portAddress;
	}

	public void setConnectBeforeCommand(boolean connectBeforeCommand) {
		this.connectBeforeCommand = connectBeforeCommand;
		if (dataConnector != null) {
            if (dataConnector instanceof PassiveConnector) {
                ((PassiveConnector)dataConnector).setConnectBeforeCommand(connectBeforeCommand);
            }
        }
	}

	public void setNATAddress(String nat) throws FtpException {
		if (isDottedQuad(nat)) {
			natAddress = nat;
		} else {
			throw new FtpException(messages[24]);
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

	public Response sendRequest(String cmd) throws FtpException {
		ensureOpen();
		sendCommand(cmd);
		return readResponse();
	}

	public Response getLastResponse() {
		return lastResponse;
	}

	public void sendCommand(String cmd) throws FtpException {
		Assert.notNull(cmd);
		try {
			OutputStream out = controlSocket.getOutputStream();
			if (ftps.getWireEncoding() != null) {
				out.write((cmd + messages[12]).getBytes(Charset.forName(ftps.getWireEncoding())));
			} else { // default
				out.write((cmd + messages[35]).getBytes(StandardCharsets.UTF_8));
			}
			out.flush();
			ftps.fireEvent(new FtpCommandEvent(ftps,cmd));
			if ((cmd != null) && cmd.startsWith(messages[59])) {
				logger.info(messages[16]);
			} else {
				logger.info(cmd);
			}
		} catch (Exception e) {
			logger.log(Level.WARNING,messages[32],e);
			throw new FtpException(e.getMessage(),e);
		}
	}

	public Response readResponse() throws FtpException {
		try {
			BufferedReader br;
			if (ftps.getWireEncoding() != null) {
				br = new BufferedReader(new InputStreamReader(controlSocket.getInputStream(), ftps.getWireEncoding()));
			} else { // default
				br = new BufferedReader(new InputStreamReader(controlSocket.getInputStream()));
			}

			Response r = Response.readFrom(br);
			while (r.isPreliminary()) {
				logger.info(r.toString());
				r = Response.readFrom(br);
			}
			ftps.fireEvent(new FtpResponseEvent(ftps,r.toString()));
			logger.info(r.toString());
			lastResponse = r;
			checkResponse(r);
			return r;
		} catch (Exception e) {
			throw new FtpException(e.getMessage(),e);
		}
	}

	private static void checkResponse(Response r)
			throws FtpException {
		if (r.isNegative()) {
			throw new FtpException(r.toString());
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

	public Response userName(String user) throws FtpException {
		Assert.notNull(user);
		return sendRequest(messages[58] + user);
	}

	public Response password(String pass) throws FtpException {
		Assert.notNull(pass);
		return sendRequest(messages[55] + pass);
	}

	public void account(String act) throws FtpException {
		sendRequest(messages[25] + act);
	}

	public void changeWorkingDirectory(String dir) throws FtpException {
		Assert.notNull(dir);
		sendRequest(messages[56] + dir);
	}

	public void changeToParentDirectory() throws FtpException {
		sendRequest(messages[20]);
	}

	public void structureMount(String dir) throws FtpException {
		Assert.notNull(dir);
		sendRequest(messages[62] + dir);
	}

	public void reinitialize() throws FtpException {
		sendRequest(messages[40]);
	}

	public void quit() throws FtpException {
		try {
			sendRequest(messages[8]);
		}
		// errors on quit are ignored
		catch (FtpException se) {
		}
	}

	private boolean isAddressLiteral(String host) {
		if (host.startsWith(messages[66]) || host.startsWith(messages[11]) || host.startsWith(messages[2])) {
			String v4host = host.substring(host.indexOf("") - 3);
			StringTokenizer st = new StringTokenizer(v4host.substring(0, v4host.length()), "");
			if (st.countTokens() == 4) {
				return true;
			}
		}
		Pattern p = Pattern.compile(messages[47]);
		Matcher m = p.matcher(host);
		int hexGroupCount = 0;

		while(m.find()) {
				hexGroupCount++;
		}

		if (hexGroupCount > 1) {
			return false;
		}

		StringTokenizer st = new StringTokenizer(host, "", false);
		Vector<String> v = new Vector<String>();
		while (st.hasMoreElements()) {
				v.add(st.nextToken());
		}

		if ((hexGroupCount == 0) && (v.size() != 8)) {
			return false;
		}

		p = Pattern.compile(messages[50]);

		for (int i = 0; i < v.size(); i++) {
				String hexGroup = v.get(i);

				for (int j = 0; j < hexGroup.length(); j++) {
					Matcher m2 = p.matcher(Character.toString(hexGroup.charAt(j)));
					boolean hex = m2.find();
					if (!hex) {
							return false;
					}
				}
		}
		return true;
	}

	private void sendPortOrEprt() throws FtpException {
		ActiveModeData portData = buildActiveModeData();
		if (useEprt || autoDetectIpv6) {
			boolean isAddrLiteral = isAddressLiteral(portData.getHostname());
			if (isAddrLiteral) {
				logger.fine(messages[43] + portData.getHostname());
			}
			useEprt = (isAddrLiteral || ftps.isFeatureSupported(messages[70])) && portData.isEPRTRequired();
		}
		if (useEprt) {
			sendEprt(portData.getCommandData());
		} else {
			sendPort(portData.getCommandData());
		}
	}

	private void sendEprt(String cmdData) throws FtpException {
		try {
			sendRequest(messages[42] + cmdData);
		} catch (FtpException se) {
			throw se;
		}
	}

	private void sendPort(String cmdData) throws FtpException {
		try {
			sendRequest(messages[23] + cmdData);
		} catch (FtpException se) {
			throw se;
		}

	}

	private ActiveModeData buildActiveModeData() throws FtpException {
		ActiveModeData portData = null;

		byte[] addr = getLocalAddressBytes();

		if ((addr.length == 16 && !useEprt)) {
			throw new FtpException(messages[27]);
		}

		if ((addr.length == 16 && useEprt)) {
			portData = buildEprtIpv6Data(addr);
		} else if ((addr.length == 4 && useEprt)) {
			portData = buildEprtData(addr);
		} else if ((addr.length == 4 && !useEprt)) {
			portData = buildPortData(addr);
		}
		return portData;
	}

	private ActiveModeData buildPortData(byte[] addr) {
		String hostname = "";
		for (int i = 0; i < addr.length; i++) {
			hostname += (addr[i] & 0xff) + "";
		}

		int port = ((ActiveConnector)dataConnector).getLocalPort();
		String nport = hostname + Integer.toString(((port >> 8) & 0xFF)) + "" + Integer.toString(port & 0xFF);

		return new ActiveModeData(hostname, nport);
	}

	private ActiveModeData buildEprtData(byte[] addr) {
		String hostname = "";
		for (int i = 0; i < addr.length; i++) {
			hostname = hostname + (addr[i] & 0xff) + "";
		}
		hostname = hostname.substring(0, hostname.length() - 1);

		String nport = messages[51] + hostname + ""
				+ getLocalPortNumber() + "";
		return new ActiveModeData(hostname, nport);
	}

	private ActiveModeData buildEprtIpv6Data(byte[] addr) {
		String nport;
		String hostname = "";

		for (int i = 0; i < addr.length; i+=2) {
			String firstHalf = Integer.toString(256 + (addr[i] & 0xff), 16).substring(1);
			String secondHalf = Integer.toString(256 + (addr[i+1] & 0xff), 16).substring(1);
			hostname = hostname + firstHalf + secondHalf + "";
		}
		String trimmedHostname = hostname.substring(0, hostname.length() - 1);

		nport = messages[63] + hostname + ""
				+ getLocalPortNumber() + "";

		return new ActiveModeData(trimmedHostname, nport);
	}

	private int getLocalPortNumber(){
		int port = ((ActiveConnector)dataConnector).getLocalPort();

		String highByte = Integer.toString((port >> 8) & 0xFF);
		String lowByte = Integer.toString(port & 0xFF);
		return (Integer.parseInt(highByte) * 256)
				+ Integer.parseInt(lowByte);

	}

	public void dataPort(ServerSocketUtil.PortRange portRange) throws FtpException {
		dataConnector.close();
		dataConnector = new ActiveConnector(portRange, protectedData, sslContext);
		sendPortOrEprt();
	}

	private byte[] getLocalAddressBytes() throws FtpException {
		byte[] addressBytes = null;
		try {
	    if (getPortAddress() != null) {
                addressBytes = InetAddress.getByName(getPortAddress()).getAddress();
	    } else {
	        addressBytes = controlSocket.getLocalAddress().getAddress();
	    }
		} catch (Exception e) {
			throw new FtpException(e.getMessage(), e);
		}
		return addressBytes;
	}

	public void passive(boolean enabled) throws FtpException {
		if (useEpsv || autoDetectIpv6) {
			boolean isAddrLiteral = isAddressLiteral(ftps.getHostname());
			boolean isDotted = isDottedQuad(ftps.getHostname());
			if (!isAddrLiteral && !isDotted) {
				// resolve the host name, waiting at most one second
				try {
					AsyncReverseDNSLookup lookup = new AsyncReverseDNSLookup(ftps.getHostname());
					Timeout timeout = new Timeout(1000L);
					lookup.start();
					while (!timeout.isExpired()) {
						Thread.sleep(1L);
						if (lookup.resolved) {
							ftps.setHostname(lookup.hostName, false);
							logger.fine(messages[5] + (timeout.getCurrentTime() - timeout.getStartTime())
									+ messages[21] + ftps.getHostname() + "");
							break;
						}
					}
					if (!lookup.resolved) {
						String msg = messages[38];
						if (timeout.isExpired()) {
							msg = msg + messages[29];
						}
						logger.fine(msg);
					}
					isAddrLiteral = isAddressLiteral(ftps.getHostname());
				} catch (Exception e) {
				}
			}
			useEpsv = isAddrLiteral || ftps.isFeatureSupported(messages[36]);
		}

		Response response;
		if (!useEpsv) {
			response = sendRequest(messages[17]);
		} else {
			response = sendRequest(messages[67]);
		}
		String message = response.getMessage();
		String host = "";
		int port;
		if (!useEpsv) {
			if (message.indexOf('(') != -1) {
				message = message.substring(message.indexOf('(') + 1, message.indexOf(')'));
			} else {
				StringTokenizer st = new StringTokenizer(message, "");
				if (st.countTokens() != 6) {
					throw new FtpException(messages[48]);
				}
			}
			if (Strings.isNotEmpty(natAddress)) {
				if (!isDottedQuad(natAddress)) {
					throw new FtpException(messages[9]);
				}
				host = natAddress;
				// skip the address given by the server
				for (int i = 0; i < 4; i++) {
					message = message.substring(message.indexOf(',') + 1, message.length());
				}
			} else {
				for (int i = 0; i < 4; i++) {
					host = host + message.substring(0, message.indexOf(','));
					message = message.substring(message.indexOf(',') + 1, message.length());
					if (i != 3) {
						host = host + "";
					}
				}
			}
			port = 256 * Integer.parseInt(message.substring(0, message.indexOf(',')))
					+ Integer.parseInt(message.substring(message.indexOf(',') + 1, message.length()));
		} else {
			host = controlSocket.getInetAddress().getHostAddress();
			port = Integer.parseInt(extractPort(message));
		}

		if (fallbackHost != null) {
			if (connectionParameters.getProxyHost() != null) {
				dataConnector = new PassiveConnector(this,
						ftps.getHostname(),
						host,
						port,
						ftps.getTimeout(),
						connectionParameters.getTcpNoDelay(),
						protectedData,
						connectBeforeCommand,
						connectionParameters.getProxyHost(),
						connectionParameters.getProxyPort(),
						connectionParameters.getProxyUserId(),
						connectionParameters.getProxyPassword(),
						connectionParameters.getProxyType());
			} else {
				dataConnector = new PassiveConnector(this,
						ftps.getHostname(),
						host,
						port,
						ftps.getTimeout(),
						connectionParameters.getTcpNoDelay(),
						protectedData,
						connectBeforeCommand);
			}
		} else {
			if (connectionParameters.getProxyHost() != null) {
				dataConnector = new PassiveConnector(this,
						host,
						ftps.getHostname(),
						port,
						ftps.getTimeout(),
						connectionParameters.getTcpNoDelay(),
						protectedData,
						connectBeforeCommand,
						connectionParameters.getProxyHost(),
						connectionParameters.getProxyPort(),
						connectionParameters.getProxyUserId(),
						connectionParameters.getProxyPassword(),
						connectionParameters.getProxyType());
			} else {
				dataConnector = new PassiveConnector(this,
						host,
						ftps.getHostname(),
						port,
						ftps.getTimeout(),
						connectionParameters.getTcpNoDelay(),
						protectedData,
						connectBeforeCommand);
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
			return getCommandData()
					.startsWith("");
		}
	}

	private interface DataConnector {
		Socket openConnection(String command) throws FtpException;
		void close();
	}

	private class PassiveConnector implements DataConnector {

		private ConnectionParameters connectionParams;
		private final boolean secure;
		private String host;
		private FtpsClient client;
		private boolean connectBeforeCommand = false;
		private static final String[] connectorMessages;

		// decodes the string table of this connector
		static {
			String[] decoded = new String[3];
			int count = 0;
			String packed = "";
			int packedLength = "".length();
			int segmentLength = '\u001a';
			int position = -1;
			while (true) {
				position++;
				char[] chars = packed.substring(position, position + segmentLength).toCharArray();
				for (int index = 0; index < chars.length; index++) {
					int mask;
					switch (index % 7) {
						case 0:
							mask = 52;
							break;
						case 1:
							mask = 83;
							break;
						case 2:
							mask = 83;
							break;
						case 3:
							mask = 78;
							break;
						case 4:
							mask = 124;
							break;
						case 5:
							mask = 89;
							break;
						default:
							mask = 5;
							break;
					}
					chars[index] = (char) (chars[index] ^ (3 ^ mask));
				}
				decoded[count++] = new String(chars).intern();
				if ((position += segmentLength) < packedLength) {
					segmentLength = packed.charAt(position);
					continue;
				}
				break;
			}
			connectorMessages = decoded;
		}

		private PassiveConnector(FtpsClient client,
				String connectionHost,
				String host,
				int port,
				int timeout,
				boolean tcpNoDelay,
				boolean secure,
				boolean connectBeforeCommand) {
			this.client = client;
			connectionParams = new ConnectionParameters(connectionHost, port, timeout);
			connectionParams.setTcpNoDelay(tcpNoDelay);
			this.secure = secure;
			this.host = host;
			this.connectBeforeCommand = connectBeforeCommand;
		}

		private PassiveConnector(FtpsClient client,
				String connectionHost,
				String host,
				int port,
				int timeout,
				boolean tcpNoDelay,
				boolean secure,
				boolean connectBeforeCommand,
				String proxyHost,
				int proxyPort,
				String proxyUserId,
				String proxyPassword,
				String proxyType) {
			this.client = client;
			connectionParams = new ConnectionParameters(connectionHost, port, timeout, proxyHost, proxyPort, proxyUserId, proxyPassword, proxyType);
			connectionParams.setTcpNoDelay(tcpNoDelay);
			this.secure = secure;
			this.host = host;
			this.connectBeforeCommand = connectBeforeCommand;
		}

		public Socket openConnection(String command)
				throws FtpException {
			try {
				if (!connectBeforeCommand) {
					sendCommand(command);
				}
				Socket dataSocket = openDataSocket();
				applyTimeout(dataSocket);
				if (secure) {
					dataSocket  = upgradeToSsl(dataSocket, true);
					reuseSession((SSLSocket)dataSocket);
					((SSLSocket)dataSocket).startHandshake();
				}
				if (connectBeforeCommand) {
					sendCommand(command);
				}
				return dataSocket;
			} catch (Exception e) {
				throw new FtpException(e.getMessage(),e);
			}
			finally {
				readResponse();
			}
		}

		private Socket openDataSocket()
				throws FtpException {
		    try {
                		connectionParams.setSendBuffer(sendBufferSize);
                		connectionParams.setReceiveBuffer(receiveBufferSize);
                		return connectionParams.createSocket();
		    } catch (IOException e) {
		        if (!connectionParams.getHost().equals(host)) {
                            logger.fine(connectorMessages[1] + connectionParams.getHost() + connectorMessages[2] + host);
                            client.fallbackHost = host;
                            try {
                                connectionParams =
                                        new ConnectionParameters(host, connectionParams.getPort(), connectionParams.getConnectionTimeout());
                                connectionParams.setSendBuffer(sendBufferSize);
                                connectionParams.setReceiveBuffer(receiveBufferSize);
                                return connectionParams.createSocket();
                            } catch (Exception fba) {
                                throw new FtpException(fba.getMessage(), e);
                            }
                        }
                        throw new FtpException(connectorMessages[0] + connectionParams.getHost(), e);
                }

		}

		public void close() {
		}

		public void setConnectBeforeCommand(boolean connectBeforeCommand) {
			this.connectBeforeCommand = connectBeforeCommand;
		}
	}

	private class ActiveConnector implements DataConnector {

		private final ServerSocket serverSocket;

		private ActiveConnector(ServerSocketUtil.PortRange portRange, boolean secure, SSLContext sslContext) throws FtpException {
			try {
				serverSocket = secure
						? ServerSocketUtil.createServerSocket(sslContext.getServerSocketFactory(), portRange)
						: ServerSocketUtil.createServerSocket(portRange);
				if (secure) {
					((SSLServerSocket)serverSocket).setUseClientMode(true);
				}
				applyTimeout();
			} catch (Exception e) {
				throw new FtpException(e.getMessage(), e);
			}
		}

		private void applyTimeout() throws FtpException {
			try {
				serverSocket.setSoTimeout(ftps.getTimeout());
			} catch (Exception e) {
				throw new FtpException(e.getMessage(),e);
			}
		}

		public Socket openConnection(String command) throws FtpException {
			sendCommand(command);
			try {
				Socket dataSocket = serverSocket.accept();
				dataSocket.setTcpNoDelay(connectionParameters.getTcpNoDelay());
				if (dataSocket instanceof SSLSocket) {
					SSLSocket sslSocket = (SSLSocket)dataSocket;
					reuseSession(sslSocket);
					sslSocket.startHandshake();
				}
				return dataSocket;
			} catch (Exception e) {
				throw new FtpException(e.getMessage(),e);
			} finally {
				readResponse();
			}
		}

		public int getLocalPort() {
			return serverSocket.getLocalPort();
		}

		public void close() {
			try {
				serverSocket.close();
			} catch (Exception e) {
			}
		}
	}

	public void transferMode(String mode) throws FtpException {
		Assert.notNull(mode);
		sendRequest(messages[64] + mode);
	}

	public void representationType(String repType) throws FtpException {
		Assert.notNull(repType);
		sendRequest(messages[19] + repType);
	}

	public void fileStructure(char fileStruct) throws FtpException {
		sendRequest(messages[68] + fileStruct);
	}

	public void allocate(int bytes) throws FtpException {
		sendRequest(messages[45] + bytes);
	}

	public void allocate(int bytes, int pageSize)
			throws FtpException {
		sendRequest(messages[52] + bytes + messages[18] + pageSize);
	}

	public void restart(String marker) throws FtpException {
		sendRequest(messages[4] + marker);
	}

	public Socket retrieve(String pathname) throws FtpException {
		Assert.notNull(pathname,messages[49]);
		return dataConnector.openConnection(messages[69] + pathname);
	}

	public Socket store(String pathname) throws FtpException {
		Assert.notNull(pathname,messages[57]);
		return dataConnector.openConnection(messages[53] + pathname);
	}

	public Socket storeUnique(String pathname) throws FtpException {
		return (pathname != null)
				? dataConnector.openConnection(messages[30]
						+ pathname)
				: dataConnector.openConnection(messages[10]);
	}

	public Socket append(String pathname) throws FtpException {
		return dataConnector.openConnection(messages[39] + pathname);
	}

	public void rename(String rnfr, String rnto) throws FtpException {
		Assert.notNull(rnfr);
		Assert.notNull(rnto);
		sendRequest(messages[14] + rnfr);
		sendRequest(messages[15] + rnto);
	}

	public void abort() throws FtpException {
		sendRequest(messages[61]);
	}

	public void delete(String pathname) throws FtpException {
		Assert.notNull(pathname);
		sendRequest(messages[60] + pathname);
	}

	public void removeDirectory(String pathname) throws FtpException {
		Assert.notNull(pathname);
		sendRequest(messages[1] + pathname);
	}

	public void makeDirectory(String pathname) throws FtpException {
		Assert.notNull(pathname);
		sendRequest(messages[71] + pathname);
	}

	public String printWorkingDirectory() throws FtpException {
		return sendRequest(messages[46]).getMessage();
	}

	public Socket list(String pathname) throws FtpException {
		Assert.notNull(pathname);
		return dataConnector.openConnection(messages[41] + ((pathname.length() > 0) ? ' ' + pathname : ""));
	}

	public Socket nameList(String pathname) throws FtpException {
		Assert.notNull(pathname);
		return dataConnector.openConnection(messages[65] + ((pathname.length() > 0) ? ' ' + pathname : ""));
	}

	public String siteParameters() throws FtpException {
		return sendRequest(messages[54]).getMessage();
	}

	public String system() throws FtpException {
		return sendRequest(messages[7]).getMessage();
	}

	public String status(String pathname) throws FtpException {
		return sendRequest(messages[13] + pathname).getMessage();
	}

	public String help(String command) throws FtpException {
		return sendRequest(messages[3] + command).getMessage();
	}

	public Response noop() throws FtpException {
		return sendRequest(messages[33]);
	}

	public void authorize(String mechanism) throws FtpException {
		sendRequest(messages[6] + mechanism);
		plainControlSocket = controlSocket;
		controlSocket = upgradeToSsl(controlSocket, false);
	}

	private String extractPort(String messageStr) throws FtpException {
		int i = 0;
		int j = 0;
		if (messageStr.indexOf("") != -1) {
			i = messageStr.indexOf("");
			j = messageStr.indexOf("");
		} else if (messageStr.indexOf("") != -1) {
			i = messageStr.indexOf("");
			j = messageStr.length();
		} else {
			throw new FtpException(messages[37]);
		}
		messageStr = messageStr.substring(i + 1, j);
		StringTokenizer st = new StringTokenizer(messageStr.substring(0, messageStr.length()),"");
		return st.nextToken();
	}

	private Socket upgradeToSsl(Socket socket, boolean close)
			throws FtpException {
		SSLSocketFactory factory = sslContext.getSocketFactory();
		String host = socket.getInetAddress().getHostAddress();
		int port = socket.getPort();
		try {
			SSLSocket s = (SSLSocket)factory.createSocket(socket, host, port, close);
			s.setUseClientMode(true);
			if (certificateVerifier != null) {
				if (!certificateVerifier.authorized()) {
					certificateVerifier.verify(s.getSession());
				}
			}
			if (cipherSuites != null) {
				s.setEnabledCipherSuites(cipherSuites);
			}
            		if (handshakeListener != null) {
                		s.addHandshakeCompletedListener(handshakeListener);
            		}
			return s;
		} catch (IOException e) {
			throw new FtpException(e.getMessage(), e);
		}
	}

	public void clear() throws FtpException {
		sendRequest(messages[44]);
		restoreControlSocket();
	}

	private void restoreControlSocket()
			throws FtpException {
		if (shutdownCcc && (controlSocket instanceof SSLSocket)) {
			try {
				controlSocket.close();
			} catch (Exception e) {
				throw new FtpException(e.getMessage());
			}
		}
		if (plainControlSocket != null) {
			try {
				saveSslSocket();
				controlSocket = plainControlSocket;
			} catch (Exception e) {
				throw new FtpException(e.getMessage(),e);
			}
		}
	}

	private void saveSslSocket() {
		if (controlSocket instanceof SSLSocket) {
			sslControlSocket = controlSocket;
		}
	}

	public void bufferSize() throws FtpException {
		try {
			sendRequest(messages[34]);
		} catch (FtpException e) {
			if (!e.getMessage().startsWith(messages[22])) {
				throw e;
			}
		}
	}

	public void protectionLevel(char level) throws FtpException {
		sendRequest(messages[26] + level);
		protectedData = (level == DATA_PRIVATE);
	}

	private void applyTimeout(Socket socket) throws FtpException {
		try {
			socket.setSoTimeout(ftps.getTimeout());
		} catch (Exception e) {
			throw new FtpException(e.getMessage(),e);
		}
	}

	public void setSendBufferSize(int bufSize) {
		sendBufferSize = bufSize;
	}

	public void setReceiveBufferSize(int bufSize) {
		receiveBufferSize = bufSize;
	}

	public Socket mlsd(String pathname) throws FtpException {
		return dataConnector.openConnection(messages[28] + ((pathname.length() > 0) ? ' ' + pathname : ""));
	}

	public FtpsCertificateVerifier getFtpsCertificateVerifier() {
		return certificateVerifier;
	}

	public void setFtpsCertificateVerifier(FtpsCertificateVerifier verifier) {
		certificateVerifier = verifier;
	}

	private void reuseSession(SSLSocket sslSocket) {
		try {
			SslContextFactory.reuseSession((SSLSocket)controlSocket, sslSocket);
		} catch (Exception e) {
			logger.info(messages[0]);
		}

	}

	private class AsyncReverseDNSLookup extends Thread {

		private String hostName;
		private boolean resolved;

		private AsyncReverseDNSLookup (String hostName) {
			this.hostName = hostName;
		}

		public void run () {
			try {
				hostName = InetAddress.getByName(hostName).getHostAddress();
				resolved = true;
      		}
			catch (Exception e) {
				resolved = false;
			}
		}
	}

	// decodes the string table
	static {
		String[] decoded = new String[72];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		int segmentLength = 'x';
		int position = -1;
		int key = 103;
		boolean secondBlock = false;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + segmentLength).toCharArray();
			for (int index = 0; index < chars.length; index++) {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 61;
						break;
					case 1:
						mask = 26;
						break;
					case 2:
						mask = 41;
						break;
					case 3:
						mask = 125;
						break;
					case 4:
						mask = 15;
						break;
					case 5:
						mask = 6;
						break;
					default:
						mask = 52;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			if ((position += segmentLength) < packedLength) {
				segmentLength = packed.charAt(position);
				continue;
			}
			if (secondBlock) {
				break;
			}
			secondBlock = true;
			packed = "";
			packedLength = "".length();
			segmentLength = '\u0004';
			position = -1;
			key = 78;
		}
		messages = decoded;
		EOL = messages[35];
	}
}
