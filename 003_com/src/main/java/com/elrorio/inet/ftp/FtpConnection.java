package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.listing.ResponseEvent;
import com.elrorio.inet.listing.SendCommandEvent;
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.util.Assert;
import com.elrorio.util.Logger;
import com.elrorio.util.StringTools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.StringTokenizer;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * <p>
 * The <code>FtpConnection</code> class mimics the ftp command set of the
 * protocol.
 * </p>
 */
public class FtpConnection {

	private static final int ipv4Length = 4;
	private static final int ipv6Length = 16;
	public static final int defaultPort = 21;
	public static final int defaultMode = 0;
	public static final char protectionClear = 'C';
	public static final char protectionSafe = 'S';
	public static final char protectionConfidential = 'E';
	public static final char protectionPrivate = 'P';
	public static final String lineTerminator;
	private Connection2 config = null;
	private Socket controlSocket = null;
	private Socket plainSocket = null;
	private Socket sslSocket;
	private SSLContext sslContext = null;
	private Transport transport = null;
	private boolean privateData = false;
	private boolean extendedPassive = false;
	private boolean ipv6 = false;
	private String externalHost = null;
	protected String tunnelHost = null;

	/**
	 * If set to true, the ssl control socket is closed on logout().
	 */
	protected boolean closeSslOnClose = true;

	private boolean implicitTls = false;
	private String[] cipherSuites;
	private SessionVerifier sessionVerifier = null;
	private ServiceEventHandler lastReply = null;
	private int lowDataPort = -1;
	private int highDataPort = -1;
	private String localAddress = null;
	private String proxyHost = null;
	private int proxyPort = 1080;
	private String proxyUser = null;
	private String proxyPassword = null;
	private String proxyType = messages[1];
	private Logger logger = null;
	private static final String[] messages;
	static {
		String[] temp;
		lineTerminator = decodeChars(toCharArrayXor(""));
		temp = new String[56];
		temp[0] = decodeChars(toCharArrayXor(""));
		temp[1] = decodeChars(toCharArrayXor(""));
		temp[2] = decodeChars(toCharArrayXor(""));
		temp[3] = decodeChars(toCharArrayXor(""));
		temp[4] = decodeChars(toCharArrayXor(""));
		temp[5] = decodeChars(toCharArrayXor(""));
		temp[6] = decodeChars(toCharArrayXor(""));
		temp[7] = decodeChars(toCharArrayXor(""));
		temp[8] = decodeChars(toCharArrayXor(""));
		temp[9] = decodeChars(toCharArrayXor(""));
		temp[10] = decodeChars(toCharArrayXor(""));
		temp[11] = decodeChars(toCharArrayXor(""));
		temp[12] = decodeChars(toCharArrayXor(""));
		temp[13] = decodeChars(toCharArrayXor(""));
		temp[14] = decodeChars(toCharArrayXor(""));
		temp[15] = decodeChars(toCharArrayXor(""));
		temp[16] = decodeChars(toCharArrayXor(""));
		temp[17] = decodeChars(toCharArrayXor(""));
		temp[18] = decodeChars(toCharArrayXor(""));
		temp[19] = decodeChars(toCharArrayXor(""));
		temp[20] = decodeChars(toCharArrayXor(""));
		temp[21] = decodeChars(toCharArrayXor(""));
		temp[22] = decodeChars(toCharArrayXor(""));
		temp[23] = decodeChars(toCharArrayXor(""));
		temp[24] = decodeChars(toCharArrayXor(""));
		temp[25] = decodeChars(toCharArrayXor(""));
		temp[26] = decodeChars(toCharArrayXor(""));
		temp[27] = decodeChars(toCharArrayXor(""));
		temp[28] = decodeChars(toCharArrayXor(""));
		temp[29] = decodeChars(toCharArrayXor(""));
		temp[30] = decodeChars(toCharArrayXor(""));
		temp[31] = decodeChars(toCharArrayXor(""));
		temp[32] = decodeChars(toCharArrayXor(""));
		temp[33] = decodeChars(toCharArrayXor(""));
		temp[34] = decodeChars(toCharArrayXor(""));
		temp[35] = decodeChars(toCharArrayXor(""));
		temp[36] = decodeChars(toCharArrayXor(""));
		temp[37] = decodeChars(toCharArrayXor(""));
		temp[38] = decodeChars(toCharArrayXor(""));
		temp[39] = decodeChars(toCharArrayXor(""));
		temp[40] = decodeChars(toCharArrayXor(""));
		temp[41] = decodeChars(toCharArrayXor(""));
		temp[42] = decodeChars(toCharArrayXor(""));
		temp[43] = decodeChars(toCharArrayXor(""));
		temp[44] = decodeChars(toCharArrayXor(""));
		temp[45] = decodeChars(toCharArrayXor(""));
		temp[46] = decodeChars(toCharArrayXor(""));
		temp[47] = decodeChars(toCharArrayXor(""));
		temp[48] = decodeChars(toCharArrayXor(""));
		temp[49] = decodeChars(toCharArrayXor(""));
		temp[50] = decodeChars(toCharArrayXor(""));
		temp[51] = decodeChars(toCharArrayXor(""));
		temp[52] = decodeChars(toCharArrayXor(""));
		temp[53] = decodeChars(toCharArrayXor(""));
		temp[54] = decodeChars(toCharArrayXor(""));
		temp[55] = decodeChars(toCharArrayXor(""));
		messages = temp;
	}

	/**
	 * <p>
	 * Connect in explicit mode.
	 * </p>
	 *
	 * @param config
	 *            configuration to use
	 * @param params
	 *            which host/port to use
	 * @param context
	 *            ssl context to use
	 * @param cipherSuites cipher suites
	 * @param logger
	 *            logger to use, must not be null
	 *
	 * @return new connection
	 *
	 * @throws FtpException
	 *             if cannot connect
	 */
	public static FtpConnection connectExplicit(Connection2 config,
			ConnectionParameters params, SSLContext context,
			String[] cipherSuites, Logger logger) throws FtpException {
		return new FtpConnection(config, params, context, cipherSuites, logger,
				false);
	}

	/**
	 * <p>
	 * Connect in implicit mode
	 * </p>
	 *
	 *
	 * @param config
	 *            current connection configuration
	 * @param params
	 *            remote server host/port
	 * @param context
	 *            ssl context to use
	 * @param cipherSuites cipher suites
	 * @param logger
	 *            logger to use, must not be null
	 *
	 * @return new connection
	 *
	 * @throws FtpException
	 *             if connection fails
	 */
	public static FtpConnection connectImplicit(Connection2 config,
			ConnectionParameters params, SSLContext context,
			String[] cipherSuites, Logger logger) throws FtpException {
		return new FtpConnection(config, params, context, cipherSuites, logger,
				true);
	}

	/**
	 * <p>
	 * Create a <code>FtpConnection</code> instance.
	 * </p>
	 *
	 * @param config
	 *            configuration to use
	 * @param params
	 *            which host/port
	 * @param sslContext
	 *            ssl context to use
	 * @param cipherSuites cipher suites
	 * @param logger
	 *            logger to use
	 * @param isImplicit
	 *            true if requesting implicit (auto SSL) ftp connection.
	 *
	 * @throws FtpException
	 *             if cannot connect
	 */
	protected FtpConnection(Connection2 config, ConnectionParameters params,
			SSLContext sslContext, String[] cipherSuites, Logger logger,
			boolean isImplicit) throws FtpException {
		Assert.notNull(params);
		Assert.notNull(sslContext);
		Assert.notNull(logger);
		this.config = config;
		this.logger = logger;
		this.sslContext = sslContext;
		this.cipherSuites = cipherSuites;
		this.setImplicitTls(config.isImplicitTls());

		try {

			controlSocket = params.createSocket();
			if (isImplicit) {
				controlSocket = this.wrapSsl(controlSocket, true);
			}
			loadProxySettings(params);
			if (this.tunnelHost != null) {
				this.transport = new SocketTransport(this, this,
						config.getHostname(), params.getHost(),
						0, config.getTimeout(), isImplicit,
						this.implicitTls);
			} else {
				this.transport = new SocketTransport(this, this,
						params.getHost(), config.getHostname(),
						0, config.getTimeout(), isImplicit,
						this.implicitTls);

			}
			this.privateData = isImplicit;
			applyTimeout(controlSocket);
			readReply();

		} catch (Exception e) {
			throw new FtpException(e.getMessage(), e);
		}

	}

	public void disconnect() {
		closeQuietly(controlSocket);
		closeQuietly(plainSocket);

		if (this.transport != null) {
			this.transport.close();
		}

		controlSocket = null;
		plainSocket = null;
		this.transport = null;
	}

	private void closeQuietly(Socket socket) {
		try {
			socket.close();
		} catch (final Exception ie) {
		}
	}

	public boolean isClosed() {
		return controlSocket == null;
	}

	private void checkConnected() {
		if (isClosed()) {
			throw new IllegalStateException(messages[2]);
		}
	}

	/**
	 * Checks for valid numeric IP address hence this method does not perform a
	 * lookup.
	 *
	 * @param host
	 *            the numeric IP host address
	 * @return true if valid
	 */
	private boolean isValidAddress(String host) {
		return new StringTokenizer(host.substring(0, host.length()), "")
				.countTokens() == 4;
	}

	private void loadProxySettings(ConnectionParameters parameters) {
		this.proxyHost = parameters.getProxyHost();
		this.proxyPort = parameters.getProxyPort();
		this.proxyUser = parameters.getProxyUserId();
		this.proxyPassword = parameters.getProxyPassword();
		this.proxyType = parameters.getProxyType();
	}

	/**
	 * <p>
	 * Return the host whose address is sent as the client address for active
	 * data connections. If null, the local address of the control socket is
	 * used.
	 * </p>
	 *
	 * @return host to use to connect back to client
	 */
	public String getExternalHost() {
		return this.externalHost;
	}

	/**
	 * @param externalHost
	 *            host whose address is sent for active data connections
	 */
	public void setExternalHost(String externalHost) {
		this.externalHost = externalHost;
	}

	public synchronized void setImplicitTls(boolean implicitTls) {
		this.implicitTls = implicitTls;

		if (this.transport != null
				&& this.transport instanceof SocketTransport) {
			((SocketTransport) this.transport).setImplicitTls(implicitTls);
		}

	}

	/**
	 * <p>
	 * Specifies an alternative IP address used for passive data connections
	 * instead of the address in the server's reply.
	 * </p>
	 *
	 * @param localAddress
	 *            numeric ip address to use
	 * @throws com.elrorio.inet.listing.FtpException
	 *             if the address is invalid
	 */
	public void setLocalAddress(String localAddress) throws FtpException {
		if (isValidAddress(localAddress)) {
			this.localAddress = localAddress;
		} else {
			throw new FtpException(messages[11]);
		}
	}

	public synchronized boolean isImplicitTls() {
		return this.implicitTls;
	}

	/**
	 * <p>
	 * Send a command to the ftp server and read its reply.
	 * </p>
	 *
	 * @param command
	 *            ftp command to send to server
	 * @return server response
	 * @throws FtpException
	 *             if connection fails to respond
	 */
	public synchronized ServiceEventHandler sendCommand(String command)
			throws FtpException {
		checkConnected();

		this.writeCommand(command);
		return this.readReply();
	}

	/**
	 * @return the last reply read from the server
	 */
	public synchronized ServiceEventHandler getLastReply() {
		return this.lastReply;
	}

	/**
	 * <p>
	 * Writes a command to the ftp server, but does not read a reply.
	 * </p>
	 *
	 * @param command
	 *            command to write.
	 *
	 * @throws FtpException
	 *             if cannot write command
	 */
	public synchronized void writeCommand(String command) throws FtpException {
		Assert.notNull(command);

		try {
			OutputStream os = controlSocket.getOutputStream();
			if (this.config.getEncoding() != null) {
				os.write(
						(command + lineTerminator).getBytes(config.getEncoding()));
			} else {
				os.write((command + lineTerminator).getBytes());
			}
			os.flush();

			this.config.fireEvent(new SendCommandEvent(this.config, command));

			if ((command != null) && command.startsWith(messages[4])) {
				this.logger.info(messages[5]);
			} else {
				this.logger.info(command);
			}
		} catch (Exception e) {
			this.logger.error(e);
			throw new FtpException(e.getMessage(), e);
		}
	}

	/**
	 * @return the reply read from the control connection
	 * @throws FtpException
	 *             on any failure
	 */
	public synchronized ServiceEventHandler readReply() throws FtpException {
		try {
			BufferedReader br;
			if (this.config.getEncoding() != null) {
				br = new BufferedReader(
						new InputStreamReader(
								controlSocket.getInputStream(),
								this.config.getEncoding()));
			} else {
				br = new BufferedReader(
						new InputStreamReader(controlSocket.getInputStream()));
			}
			ServiceEventHandler reply = ServiceEventHandler
					.read(br);
			while (reply.isPreliminary()) {
				this.logger.info(reply.toString());
				reply = ServiceEventHandler
						.read(br);
			}
			this.config.fireEvent(new ResponseEvent(this.config, reply.toString()));
			this.logger.info(reply.toString());
			this.lastReply = reply;
			checkReply(reply);
			return reply;
		} catch (Exception e2) {
			throw new FtpException(e2.getMessage(), e2);
		}
	}

	/**
	 * Throws if the reply is an error reply.
	 *
	 * @param sh
	 *            reply object
	 * @throws FtpException
	 *             reply
	 */
	private static void checkReply(ServiceEventHandler sh) throws FtpException {
		if (sh.isError()) {
			throw new FtpException(sh.toString());
		}
	}

	public boolean isCloseSslOnClose() {
		return closeSslOnClose;
	}

	public void setCloseSslOnClose(boolean closeSslOnClose) {
		this.closeSslOnClose = closeSslOnClose;
	}

	/**
	 * @param extendedPassive
	 *            true if extended passive connections are to be used.
	 */
	public synchronized void setExtendedPassive(boolean extendedPassive) {
		this.extendedPassive = extendedPassive;
	}

	/**
	 * @return true if use is using extended passive connections
	 */
	public synchronized boolean isExtendedPassive() {
		return extendedPassive;
	}

	/**
	 * @param ipv6Mode
	 *            set to true if you wish to be in ipv6 mode.
	 */
	public synchronized void setIpv6(boolean ipv6Mode) {
		ipv6 = ipv6Mode;
	}

	/**
	 * @return true if ipv6 mode is on.
	 */
	public synchronized boolean isIpv6() {
		return ipv6;
	}

	/**
	 * @param directory
	 *            directory to change to
	 * @throws FtpException
	 *             if the command returns an error
	 *
	 * @return reply to the command
	 */
	public ServiceEventHandler sendChangeDir(String directory)
			throws FtpException {
		Assert.notNull(directory);
		return sendCommand(messages[34] + directory);
	}

	/**
	 * @param dir
	 *            directory you wish to create.
	 * @throws FtpException
	 *             if the command returns an error
	 *
	 * @return reply to command
	 */
	public ServiceEventHandler sendMakeDir(String dir) throws FtpException {
		Assert.notNull(dir);
		return sendCommand(messages[35] + dir);
	}

	/**
	 * @param dir
	 *            name of the directory to remove
	 * @throws FtpException
	 *             if the command returns an error
	 */
	public void sendRemoveDir(String dir) throws FtpException {
		sendCommand(messages[40] + dir);
	}

	/**
	 * @param source
	 *            name to rename on the server
	 * @throws FtpException
	 *             if the command returns an error
	 */
	public void sendRename(String source) throws FtpException {
		Assert.notNull(source);
		sendCommand(messages[55] + source);
	}

	public void noop() throws FtpException {
		sendCommand(messages[47]);
	}

	/**
	 * @param file
	 *            specify which file to delete.
	 * @throws FtpException
	 *             on any error
	 */
	public void sendDelete(String file) throws FtpException {
		Assert.notNull(file);
		sendCommand(messages[43] + file);
	}

	public void abort() throws FtpException {
		sendCommand(messages[52]);
	}

	/**
	 * @param info
	 *            specify your account for login.
	 * @throws FtpException
	 *             on any errors
	 */
	public void sendAccount(String info) throws FtpException {
		Assert.notNull(info);
		sendCommand(messages[42] + info);
	}

	/**
	 * <p>
	 * Quits the ftp connection; errors are ignored.
	 * </p>
	 */
	public void quit() throws FtpException {
		try {
			sendCommand(messages[27]);
		} catch (FtpException e) {
			// ignore, even if it fails turn it off.
		}

	}

	/**
	 * @param info
	 *            info to send to the site
	 * @throws FtpException
	 *             on sending and reading errors
	 */
	public void sendSite(String info) throws FtpException {
		Assert.notNull(info);
		sendCommand(messages[39] + info);
	}

	/**
	 * <p>
	 * Sends the local data address and port to the server, in extended form
	 * when in ipv6 mode.
	 * </p>
	 */
	private void sendActivePort() throws FtpException {
		try {
			if (this.config.isUseExtendedCommands()
					&& this.ipv6) {
				this.ipv6 = this.config
						.isFeatureSupported(messages[9]);
			}

			String portArg = encodeLocalAddress();
			if (this.ipv6) {
				sendExtendedPortCommand(portArg);

			} else {
				sendPortCommand(portArg);
			}

		} catch (FtpException e) {
			throw e;
		}
	}

	private void sendExtendedPortCommand(String portArg) throws FtpException {
		try {
			sendCommand(messages[41] + portArg);
		} catch (FtpException e) {
			throw e;
		}
	}

	private void sendPortCommand(String portArg) throws FtpException {
		try {
			sendCommand(messages[26] + portArg);
		} catch (FtpException e) {
			throw e;
		}
	}

	private String encodeLocalAddress() throws FtpException {
		String t = "";
		byte[] localIpBytes = getLocalAddressBytes();
		int addressLength = localIpBytes.length;

		if ((addressLength == ipv6Length) && !ipv6) {
			throw new FtpException(messages[49]);

		} else if ((addressLength == ipv6Length) && ipv6) {
			t = formatIpv6PortArg(localIpBytes);

		} else if ((addressLength == ipv4Length) && ipv6) {
			t = formatIpv4PortArg(localIpBytes);

		} else if ((addressLength == ipv4Length) && !ipv6) {
			t = formatLocalIpv4(localIpBytes);
		}

		return t;
	}

	private String formatLocalIpv4(byte[] localIpBytes) {
		String t;
		t = "";

		for (int i = 0; i < localIpBytes.length; i++) {
			t = t + (localIpBytes[i] & 0xFF) + "";
		}

		PortRangeTransport rt = ((PortRangeTransport) transport);
		int port = rt.getPort();
		String firstDataByte = Integer.toString((port >> 8) & 0xFF);
		String secondDataByte = Integer.toString(port & 0xFF);
		t = t + firstDataByte + "" + secondDataByte;
		return t;
	}

	public synchronized void connectDataChannel(int lowPort, int highPort)
			throws FtpException {

		this.transport.close();
		this.transport = new PortRangeTransport(this, lowPort,
				highPort, this.privateData, this.sslContext);
		sendActivePort();

	}

	private String formatIpv4PortArg(byte[] localIpBytes) {
		String t;
		t = "";

		for (int i = 0; i < localIpBytes.length; i++) {
			t = t + (localIpBytes[i] & 0xFF) + "";
		}

		t = t.substring(0, t.length() - 1);
		t = messages[10] + t + "" + getLocalDataPort() + "";

		return t;
	}

	private String formatIpv6PortArg(byte[] localIpBytes) {
		String t;
		t = "";
		for (int i = 0; i < localIpBytes.length;) {

			String firstHexByte = Integer.toString((localIpBytes[i] & 0xFF)
					+ 0x100, 16).substring(1);
			String secondHexByte = Integer.toString((localIpBytes[i + 1] & 0xFF)
					+ 0x100, 16).substring(1);

			t = t + firstHexByte + secondHexByte + "";

			i = i + 2;
		}

		t = t.substring(0, t.length() - 1);
		t = messages[23] + t + "" + getLocalDataPort() + "";
		return t;
	}

	private int getLocalDataPort() {
		PortRangeTransport rt = ((PortRangeTransport) transport);
		int port = rt.getPort();
		String firstDataByte = Integer.toString((port >> 8) & 0xFF);
		String secondDataByte = Integer.toString(port & 0xFF);
		return Integer.parseInt(firstDataByte) * 256
				+ Integer.parseInt(secondDataByte);
	}

	private byte[] getLocalAddressBytes() throws FtpException {
		byte[] localIpBytes = null;
		String externalHost = getExternalHost();
		try {
			if (externalHost != null) {
				InetAddress hostAddr = InetAddress.getByName(externalHost);
				localIpBytes = hostAddr.getAddress();
			} else {
				InetAddress localAddress = controlSocket.getLocalAddress();
				localIpBytes = localAddress.getAddress();
			}
		} catch (Exception e) {
			throw new FtpException(e.getMessage(), e);
		}

		return localIpBytes;
	}

	/**
	 * <p>
	 * Asks the server for a passive data port and creates a transport that
	 * connects to the host and port from the server's reply.
	 * </p>
	 *
	 * @param transferReplies
	 *            not used
	 * @throws FtpException
	 *             if the command fails or its reply cannot be parsed
	 */
	public synchronized void connectPassive(boolean transferReplies)
			throws FtpException {
		ServiceEventHandler replyHandler;

		if (!this.extendedPassive) {
			replyHandler = sendCommand(messages[16]);
		} else {
			replyHandler = sendCommand(messages[15]);
		}

		// extract the host address

		String replyMessage = replyHandler.getMessage();
		String hostAddress = "";
		int port;

		if (!this.extendedPassive) {
			if (replyMessage.indexOf('(') == -1) {
				if (new StringTokenizer(replyMessage, "").countTokens() != 6) {
					throw new FtpException(messages[14]);
				}
			} else {
				// take the piece between the ()
				replyMessage = replyMessage.substring(
						replyMessage.indexOf('(') + 1,
						replyMessage.indexOf(')'));
			}

			// a configured local address replaces the host from the reply
			if (StringTools.isValidString(this.localAddress)) {

				if (isValidAddress(this.localAddress)) {
					hostAddress = this.localAddress;
				} else {
					throw new FtpException(messages[11]);
				}

				for (int i = 0; i < 4; i++) {
					int startNum = replyMessage.indexOf(',');
					replyMessage = replyMessage.substring(startNum + 1,
							replyMessage.length());
				}
			} else {
				for (int i = 0; i < 4; i++) {
					int startNum = replyMessage.indexOf(',');
					hostAddress = hostAddress
							+ replyMessage.substring(0, startNum);
					replyMessage = replyMessage.substring(startNum + 1,
							replyMessage.length());
					if (i != 3) {
						hostAddress = hostAddress + "";
					}
				}
			}

			int startNum = replyMessage.indexOf(',');
			int megaByte = Integer.parseInt(
					replyMessage.substring(0, startNum));

			startNum = replyMessage.indexOf(',');
			int otherString = Integer.parseInt(replyMessage.substring(startNum + 1, replyMessage.length()));

			port = (megaByte * 256) + otherString;

		} else {
			hostAddress = controlSocket.getInetAddress().getHostAddress();
			String strPort = parseExtendedPort(replyMessage);
			port = Integer.parseInt(strPort);
		}

		if (tunnelHost != null) {
			if (proxyHost == null) {
				this.transport = new SocketTransport(this, this, this.config.getHostname(),
						hostAddress, port, this.config.getTimeout(), this.privateData,
						this.implicitTls);
			} else {
				this.transport = new SocketTransport(this, this, this.config.getHostname(),
						hostAddress, port, this.config.getTimeout(), this.privateData,
						this.implicitTls, proxyHost, proxyPort, proxyUser,
						proxyPassword, proxyType);
			}
		} else if (proxyHost == null) {
			this.transport = new SocketTransport(this, this, hostAddress,
					this.config.getHostname(), port, this.config.getTimeout(),
					this.privateData, this.implicitTls);
		} else {
			this.transport = new SocketTransport(this, this, hostAddress,
					this.config.getHostname(), port, this.config.getTimeout(),
					this.privateData, this.implicitTls, proxyHost, proxyPort,
					proxyUser, proxyPassword, proxyType);
		}
	}

	/**
	 * @param mode
	 *            the mode to send
	 * @throws FtpException
	 *             if failure to send to server
	 */
	public void sendMode(String mode) throws FtpException {
		Assert.notNull(mode);
		sendCommand(messages[3] + mode);
	}

	/**
	 * @param structure
	 *            the file structure to send
	 * @throws FtpException
	 *             on socket errors
	 */

	public void sendStructure(String structure) throws FtpException {
		Assert.notNull(structure);
		sendCommand(messages[32] + structure);
	}

	/**
	 * @param mode
	 *            transfer type character
	 * @throws FtpException
	 *             if the command returns an error
	 */

	public void setTransferType(char mode) throws FtpException {
		sendCommand(messages[33] + mode);
	}

	/**
	 * @param restartOffset
	 *            client offset where the transfer began
	 * @throws FtpException
	 *             on transfer errors
	 */

	public void setRestartOffset(int restartOffset) throws FtpException {
		sendCommand(messages[25] + restartOffset);
	}

	/**
	 * <p>
	 * Send integer pair with the same command as setRestartOffset.
	 * </p>
	 *
	 * @param i
	 *            integer to send
	 * @param j
	 *            integer to send
	 * @throws FtpException
	 *             on transfer errors
	 */

	public void sendIntPair(int i, int j) throws FtpException {
		sendCommand(messages[25] + i + messages[53] + j);
	}

	public void sendOption(String option) throws FtpException {
		sendCommand(messages[12] + option);
	}

	/**
	 * @param additionalArgs
	 *            arguments for command
	 * @throws FtpException
	 *             on failure to read from socket
	 */

	public void sendArgument(String additionalArgs) throws FtpException {
		Assert.notNull(additionalArgs);
		sendCommand(messages[51] + additionalArgs);
	}

	public void sendReinit() throws FtpException {
		sendCommand(messages[0]);
	}

	/**
	 * @return the system type reply message
	 * @throws FtpException
	 *             if the command fails
	 */

	public String getSystemType() throws FtpException {
		return sendCommand(messages[46]).getMessage();
	}

	/**
	 * @param fileName
	 *            optional name for file (can be blank).
	 * @return a data connection
	 * @throws FtpException
	 *             on any file writing error
	 */

	public synchronized Socket openUnique(String fileName) throws
			FtpException {
		Assert.notNull(fileName);
		String cmd = messages[38];
		cmd = cmd + ((fileName != null) && (fileName.length() > 0) ? (" " + fileName) : "");
		return transport.openDataConnection(cmd);
	}

	/**
	 * @param directory
	 *            remote directory to get listing from.
	 * @return a data socket connection
	 * @throws FtpException
	 *             on any error
	 */

	public synchronized Socket openDirList(String directory) throws
			FtpException {
		Assert.notNull(directory);
		String cmd = messages[22];
		cmd = cmd + ((directory.length() > 0) ? " " + directory : "");
		return transport.openDataConnection(cmd);
	}

	/**
	 * @return Working directory reply message from server
	 * @throws FtpException
	 *             usually a socket error.
	 */

	public String getWorkingDirectory() throws FtpException {
		return sendCommand(messages[29]).getMessage();
	}

	/**
	 * @return string response
	 * @throws FtpException
	 *             on socket errors
	 */

	public String getFeatures() throws FtpException {
		return sendCommand(messages[45]).getMessage();
	}

	/**
	 * @param command
	 *            command to get help on
	 * @return reply message
	 * @throws FtpException
	 *             on any error
	 */

	public String getHelp(String command) throws FtpException {
		return sendCommand(messages[24] + command).getMessage();
	}

	/**
	 * @param remoteFile
	 *            specifies the file to get the size of on the ftp server
	 * @return the reply message with the file size
	 * @throws FtpException
	 *             if cannot get size
	 */

	public String getFileSize(String remoteFile) throws FtpException {
		return sendCommand(messages[54] + remoteFile).getMessage();
	}

	/**
	 * @return the reply to the status command
	 * @throws FtpException
	 *             on any error
	 */

	public ServiceEventHandler getStatus() throws FtpException {
		return sendCommand(messages[28]);
	}

	/**
	 * <p>
	 * Sends the given type and then switches the control connection to SSL.
	 * </p>
	 *
	 * @param type
	 *            the type argument to send
	 * @throws FtpException
	 *             if ssl negotiation fails
	 */
	public synchronized void startTls(String type) throws FtpException {
		sendCommand(messages[17] + type);
		plainSocket = controlSocket;
		controlSocket = this.wrapSsl(controlSocket, false);
	}

	/**
	 * Get the port from the extended passive reply.
	 *
	 * @param replyMessage
	 *            reply from server
	 * @return the port parsed from the passive reply
	 * @throws FtpException
	 *             on failure to parse message
	 */
	private String parseExtendedPort(String replyMessage) throws FtpException {
		String hostAddress;
		int firstLocation = 0;
		int secondLocation = 0;

		System.out.println(messages[37] + replyMessage);

		if (replyMessage.indexOf("") != -1) {
			firstLocation = replyMessage.indexOf("");
			secondLocation = replyMessage.indexOf("");
		} else if (replyMessage.indexOf("") != -1) {
			firstLocation = replyMessage.indexOf("");
			secondLocation = replyMessage.length();
		} else {
			throw new FtpException(messages[36]);
		}

		replyMessage = replyMessage.substring(firstLocation + 1,
				secondLocation);
		hostAddress = replyMessage.substring(0, replyMessage.length());
		StringTokenizer tokenizer = new StringTokenizer(hostAddress, "");
		return tokenizer.nextToken();
	}

	private Socket wrapSsl(final Socket socket, boolean autoClose)
			throws FtpException {
		final SSLSocketFactory ssf = this.sslContext.getSocketFactory();
		final String localIp = socket.getInetAddress().getHostName();
		final int port = socket.getPort();
		try {
			final SSLSocket s = (SSLSocket) ssf.createSocket(socket, localIp,
					port, autoClose);
			s.setUseClientMode(true);

			if (this.sessionVerifier != null) {
				if (!this.sessionVerifier.isVerified()) {
					this.sessionVerifier
							.verify(s.getSession());
				}
			}
			if (cipherSuites != null) {
				s.setEnabledCipherSuites(cipherSuites);
			}
			return s;
		} catch (final IOException e) {
			throw new FtpException(e.getMessage(), e);
		}
	}

	/**
	 * <p>
	 * Will log the user out of the ftp server.
	 * </p>
	 *
	 * @throws FtpException
	 *             on failure to send command
	 */
	public void logout() throws FtpException {
		sendCommand(messages[13]);
		closeConnections();

	}

	private void closeConnections() throws FtpException {
		if (closeSslOnClose
				&& (controlSocket instanceof SSLSocket)) {
			try {
				controlSocket.close();
			} catch (Exception e) {
				throw new FtpException(e.getMessage());
			}
		}

		if (plainSocket != null) {
			try {
				syncSslSocket();
				this.controlSocket = plainSocket;
			} catch (Exception e) {
				throw new FtpException(e.getMessage(), e);
			}
		}

	}

	private void syncSslSocket() {
		if (this.controlSocket instanceof SSLSocket) {
			sslSocket = this.controlSocket;
		}
	}

	/**
	 * <p>
	 * Set the clear protection; an error reply starting with a known message
	 * is ignored.
	 * </p>
	 *
	 * @throws FtpException
	 *             on error in the protection level of the ftp connection
	 */
	public void clearProtection() throws FtpException {
		try {
			sendCommand(messages[31]);
		} catch (FtpException e) {
			if (!e.getMessage().startsWith(messages[30])) {
				throw e;
			}
		}
	}

	/**
	 * Sets the data protection level; private protection makes subsequent
	 * data connections private.
	 *
	 * @throws FtpException
	 *             on failure to communicate
	 */
	public synchronized void setDataProtection(char protectionLevel)
			throws FtpException {
		sendCommand(messages[44] + protectionLevel);
		this.privateData = (protectionLevel == protectionPrivate);
	}

	private void applyTimeout(Socket socket) throws FtpException {
		try {
			socket.setSoTimeout(this.config.getTimeout());
		} catch (Exception e) {
			throw new FtpException(e.getMessage(), e);
		}
	}

	public void setLowDataPort(int i) {
		lowDataPort = i;
	}

	public void setHighDataPort(int i) {
		highDataPort = i;
	}

	public Socket openNlst(String s) throws FtpException {
		String cmd = messages[50];
		cmd = cmd + ((s.length() > 0) ? " " + s : "");
		return transport.openDataConnection(cmd);
	}

	public SessionVerifier getSessionVerifier() {
		return sessionVerifier;
	}

	public void setSessionVerifier(SessionVerifier sessionVerifier) {
		this.sessionVerifier = sessionVerifier;
	}

	/**
	 * <p>
	 * Attempts to login to the ftp server.
	 * </p>
	 *
	 * @param userName
	 *            name of the user to login as
	 * @param passWord
	 *            password for that user.
	 * @throws FtpException
	 *             on authentication errors
	 */

	public synchronized void login(String userName, String passWord)
			throws FtpException {
		Assert.notNull(userName);
		Assert.notNull(passWord);

		sendCommand(messages[19] + userName);
		sendCommand(messages[18] + passWord);
	}

	/**
	 * @param remoteFile
	 *            file name you wish to retrieve from the ftp server
	 * @return a data connection for the file you're retrieving.
	 * @throws FtpException
	 *             if transfer fails or server aborts transfer
	 */

	public synchronized Socket openRetrieve(String remoteFile)
			throws FtpException {
		Assert.notNull(remoteFile, messages[7]);
		return transport.openDataConnection(messages[6] + remoteFile);
	}

	/**
	 * @param remoteFile
	 *            remote file that will be stored
	 * @return a data connection for the file store command
	 * @throws FtpException
	 *             on file receive errors
	 */

	public synchronized Socket openStore(String remoteFile) throws
			FtpException {
		Assert.notNull(remoteFile, messages[7]);
		return transport.openDataConnection(messages[8] + remoteFile);
	}

	/**
	 * Get a listing data connection.
	 *
	 * @param path
	 *            remote path, use null for cwd
	 * @return socket for list.
	 * @throws FtpException
	 */
	public synchronized Socket openList(String path) throws FtpException {
		if (path != null) {
			return transport.openDataConnection(messages[21] + path);
		}
		return transport.openDataConnection(messages[20]);
	}

	public synchronized Socket openAppend(String remoteFile)
			throws FtpException {
		return transport.openDataConnection(messages[48] + remoteFile);
	}

	static Socket wrapSslFor(FtpConnection conn, Socket socket,
			boolean autoClose) throws FtpException {
		return conn.wrapSsl(socket, autoClose);
	}

	static void applyTimeoutFor(FtpConnection conn, Socket socket)
			throws FtpException {
		conn.applyTimeout(socket);
	}

	static int getLowDataPort(FtpConnection conn) {
		return conn.lowDataPort;
	}

	static int getHighDataPort(FtpConnection conn) {
		return conn.highDataPort;
	}

	static Logger getLogger(FtpConnection conn) {
		return conn.logger;
	}

	static Connection2 getConfig(FtpConnection conn) {
		return conn.config;
	}

	private static char[] toCharArrayXor(String string) {
		char[] charArray = string.toCharArray();
		if (charArray.length < 2) {
			charArray[0] = (char) (charArray[0] ^ (char) 66);
		}
		return charArray;
	}

	private static String decodeChars(char[] value) {
		for (int i = 0; i < value.length; i++) {
			switch (i % 5) {
			case 0:
				value[i] ^= 75;
				break;
			case 1:
				value[i] ^= 121;
				break;
			case 2:
				value[i] ^= 88;
				break;
			case 3:
				value[i] ^= 53;
				break;
			default:
				value[i] ^= 66;
			}
		}
		return new String(value).intern();
	}
}
