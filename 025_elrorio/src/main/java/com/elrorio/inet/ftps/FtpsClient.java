/*
 * Runs an FTP session, optionally over TLS, on one control socket. Commands are written as lines,
 * and the final reply is read through Response; a negative reply becomes an FtpException. Each
 * transfer goes through a DataConnector, either passive or active, which sends the command, opens
 * the data socket and reads the reply in the right order. passive() and dataPort() replace that
 * connector, and retrieve, store and list use whichever one is current. The control channel can be
 * TLS from the start, upgraded by authorize, or reverted by clear through plainSocket. Command
 * prefixes and messages come from a string table filled once when the class loads.
 */
package com.elrorio.inet.ftps;

import com.elrorio.inet.ftp.FtpCommandEvent;
import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.ftp.FtpResponseEvent;
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.inet.util.ServerSocketUtil;
import com.elrorio.util.Assert;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.StringUtils;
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

	private static final int DEFAULT_ENCODING_LENGTH_MARKER = 4;
	private static final int MAX_DATA_BUFFER = 16;
	
	public static final int DEFAULT_PORT = 21;
	/**
	 * Port passed to the connector that connect builds; passive() later builds a connector with
	 * the port taken from the server's reply.
	 */
	public static final int DEFAULT_DATA_PORT = 0;

	// data channel protection levels
	public static final char DATA_CLEAR = 'C';
	public static final char DATA_SAFE = 'S';
	public static final char DATA_CONFIDENTIAL = 'E';
	/**
	 * In protectionLevel, only DATA_PRIVATE turns on TLS for data sockets; each other level turns
	 * it off.
	 */
	public static final char DATA_PRIVATE = 'P';

	/**
	 * Same entry that sendCommand appends after a command when no wire encoding is configured.
	 */
	public static final String EOL;

	/**
	 * Filled in order by the static initializer. Every command prefix and message below is read
	 * from a fixed index.
	 */
	private static final String[] STRINGS;

	private final Ftps ftps;
	private final ConnectionParameters connectionParameters;
	private final SSLContext sslContext;
	private final String[] cipherSuites;
	private final Logger logger;

	/**
	 * Socket that every command and reply uses. After authorize it is the TLS layer over the
	 * original connection.
	 */
	private Socket controlSocket;
	/**
	 * Original unencrypted socket kept by authorize, so restoreControlSocket can switch the
	 * control channel back to it.
	 */
	private Socket plainSocket;
	/**
	 * TLS control socket set aside by saveSslSocket when the control channel reverts to plain.
	 */
	private Socket sslSocket;

	/**
	 * Decides how the next transfer's data socket is made. It is replaced by passive() and
	 * dataPort(), and both transfer methods and buildPortData read it.
	 */
	private DataConnector dataConnector;
	/**
	 * TLS flag given to connectors built later. Changing it does not alter the connector already
	 * in place.
	 */
	private boolean protectedData;
	/**
	 * Both flags start from ftps, but passive() and sendActiveDataCommand overwrite them when
	 * detection runs, so later calls see the decided value.
	 */
	private boolean useEpsv;
	private boolean useEprt;
	private String portAddress;
	/**
	 * Stays null until a PassiveConnector fails to reach its first host and records its fallback
	 * here. From then on, passive() swaps the order of the two hosts.
	 */
	private String passiveFallbackHost;
	private boolean shutdownCcc;
	private boolean connectBeforeCommand;

	private FtpsCertificateVerifier certificateVerifier;
	/**
	 * Set by readResponse before the reply is checked, so a rejected reply can still be read here
	 * after the exception.
	 */
	private Response lastResponse;
	/**
	 * Zero until set. Both sizes are applied to each passive data socket when it is opened.
	 */
	private int sendBufferSize;
	private int receiveBufferSize;
	/**
	 * When set, passive() uses it in place of the address carried in a non-extended passive reply.
	 */
	private String natAddress;
	private boolean autoDetectIpv6;
	private HandshakeCompletedListener handshakeListener;

	// builds the string table from the encoded data, each chunk prefixed by its length
	static {
		// Two passes over encoded data, decoded with keys 111 and 90. The first chunk's length is
		// the initial chunkLength, and each later length is the character just after the previous
		// chunk. The first pass's strings fill the table first, then the second pass's.
		String[] strings = new String[72];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = ' ';
		int offset = -1;
		while (true) {
			offset++;
			// offset starts at -1 so the first chunk begins at 0. Later, the increment skips the
			// length character. Example: a chunk of length 3 spans 0..2, its successor's length is
			// read at 3, and the next chunk starts at 4.
			strings[count++] = decodeChunk(data.substring(offset, offset + chunkLength), 111);
			if ((offset += chunkLength) < dataLength) {
				chunkLength = data.charAt(offset);
			} else {
				break;
			}
		}
		data = "";
		dataLength = "".length();
		chunkLength = '\u0010';
		offset = -1;
		while (true) {
			offset++;
			strings[count++] = decodeChunk(data.substring(offset, offset + chunkLength), 90);
			if ((offset += chunkLength) < dataLength) {
				chunkLength = data.charAt(offset);
			} else {
				break;
			}
		}
		STRINGS = strings;
		// Set only after the table exists, because the static final field must be assigned exactly
		// once.
		EOL = STRINGS[1];
	}

	/**
	 * XORs each character with key ^ mask, where mask cycles through seven constants by position
	 * index % 7. Position 8 uses the case-1 mask, since 8 % 7 = 1. The do-while touches chars[0]
	 * before testing the length, so the chunk must be non-empty. The result is interned.
	 */
	private static String decodeChunk(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 100;
					break;
				case 1:
					mask = 86;
					break;
				case 2:
					mask = 79;
					break;
				case 3:
					mask = 3;
					break;
				case 4:
					mask = 8;
					break;
				case 5:
					mask = 83;
					break;
				default:
					mask = 22;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	/**
	 * Opens an unencrypted control connection. It returns only after the server's greeting has
	 * been read and accepted.
	 */
	public static FtpsClient openPlain(Ftps ftps, ConnectionParameters connectionParameters, SSLContext sslContext, String[] sslCipherSuites, Logger logger) throws FtpException {
		FtpsClient client = new FtpsClient(ftps, connectionParameters, sslContext, sslCipherSuites, logger);
		client.connect(false);
		return client;
	}

	/**
	 * Same as openPlain, but the control socket is wrapped in TLS before the greeting is read.
	 */
	public static FtpsClient openProtected(Ftps ftps, ConnectionParameters connectionParameters, SSLContext sslContext, String[] sslCipherSuites, Logger logger) throws FtpException {
		FtpsClient client = new FtpsClient(ftps, connectionParameters, sslContext, sslCipherSuites, logger);
		client.connect(true);
		return client;
	}

	/**
	 * Copies the boolean flags from ftps once, so later changes to ftps are not seen by this
	 * client.
	 */
	private FtpsClient(Ftps ftps, ConnectionParameters connectionParameters, SSLContext sslContext, String[] sslCipherSuites, Logger logger) {
		this.ftps = ftps;
		this.connectionParameters = connectionParameters;
		this.sslContext = sslContext;
		this.cipherSuites = sslCipherSuites;
		this.logger = logger;
		useEpsv = this.ftps.getUseEPSV();
		useEprt = this.ftps.getUseEPRT();
		autoDetectIpv6 = this.ftps.getAutoDetectIpv6();
		certificateVerifier = this.ftps.getFtpsCertificateVerifier();
		shutdownCcc = this.ftps.getShutdownCCC();
		handshakeListener = this.ftps.getSslHandshakeCompletedListener();
	}

	/**
	 * Only the factories call this, right after the constructor, so passiveFallbackHost is still
	 * null and the else branch runs. The greeting is read last, after the timeout is set. A
	 * failure at any step, including a negative greeting, is rethrown as FtpException.
	 */
	private void connect(boolean protect) throws FtpException {
		try {
			controlSocket = connectionParameters.createSocket();
			if (protect) {
				controlSocket = wrapWithSsl(controlSocket, true);
			}
			if (passiveFallbackHost != null) {
				dataConnector = new PassiveConnector(this, ftps.getHostname(), connectionParameters.getHost(),
					DEFAULT_DATA_PORT, ftps.getTimeout(), connectionParameters.getTcpNoDelay(), protect,
					connectBeforeCommand);
			} else {
				dataConnector = new PassiveConnector(this, connectionParameters.getHost(), ftps.getHostname(),
					DEFAULT_DATA_PORT, ftps.getTimeout(), connectionParameters.getTcpNoDelay(), protect,
					connectBeforeCommand);
			}
			protectedData = protect;
			applyTimeout(controlSocket);
			readResponse();
		} catch (Exception exception) {
			throw new FtpException(exception.getMessage(), exception);
		}
	}

	/**
	 * Nulls the sockets and connector after closing them, so isClosed becomes true and sendRequest
	 * rejects further use.
	 */
	public void close() {
		StreamUtils.closeQuietly(controlSocket);
		StreamUtils.closeQuietly(plainSocket);
		if (dataConnector != null) {
			dataConnector.close();
		}
		controlSocket = null;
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
		return controlSocket == null;
	}

	/**
	 * Guards sendRequest only. It throws IllegalStateException, not FtpException.
	 */
	private void ensureOpen() {
		if (isClosed()) {
			throw new IllegalStateException(STRINGS[70]);
		}
	}

	/**
	 * Splits addr with the tokenizer and accepts only a result of exactly four tokens.
	 */
	private boolean isAddressFormat(String addr) {
		StringTokenizer stringTokenizer = new StringTokenizer(addr, "");
		if (stringTokenizer.countTokens() == 4) {
			return true;
		}
		return false;
	}

	public String getPortAddress() {
		return portAddress;
	}

	public void setPortAddress(String addr) {
		portAddress = addr;
	}

	/**
	 * Also updates the current connector when it is passive, so the next transfer uses the new
	 * order without rebuilding. An active connector has no such setting.
	 */
	public void setConnectBeforeCommand(boolean connectBeforeCommand) {
		this.connectBeforeCommand = connectBeforeCommand;

		if (dataConnector != null && (dataConnector instanceof PassiveConnector)) {
			((PassiveConnector) dataConnector).setConnectBeforeCommand(connectBeforeCommand);
		}
	}

	/**
	 * A value that fails isAddressFormat is rejected, and the previous natAddress is kept.
	 */
	public void setNATAddress(String addr) throws FtpException {
		if (isAddressFormat(addr)) {
			natAddress = addr;
		} else {
			throw new FtpException(STRINGS[55]);
		}
	}

	public String getNATAddress() {
		return natAddress;
	}

	public HandshakeCompletedListener getSslHandshakeCompletedListener() {
		return handshakeListener;
	}

	public void setSslHandshakeCompletedListener(HandshakeCompletedListener listener) {
		handshakeListener = listener;
	}

	public boolean getConnectBeforeCommand() {
		return connectBeforeCommand;
	}

	/**
	 * One round trip: write the command, then block until the final reply. A closed client throws
	 * before anything is written.
	 */
	public Response sendRequest(String command) throws FtpException {
		ensureOpen();
		sendCommand(command);
		return readResponse();
	}

	public Response getLastResponse() {
		return lastResponse;
	}

	/**
	 * With a wire encoding set, the line is encoded in that charset with a table terminator;
	 * otherwise UTF-8 with EOL is used. flush makes sure the server has the line before the caller
	 * waits for a reply. Any failure, including a null controlSocket, is logged at warning level
	 * and wrapped in FtpException.
	 */
	public void sendCommand(String command) throws FtpException {
		Assert.notNull(command);
		try {
			OutputStream outputStream = controlSocket.getOutputStream();
			if (ftps.getWireEncoding() != null) {
				outputStream.write((command + STRINGS[30]).getBytes(Charset.forName(ftps.getWireEncoding())));
			} else {
				outputStream.write((command + STRINGS[1]).getBytes(StandardCharsets.UTF_8));
			}
			outputStream.flush();
			ftps.fireEvent(new FtpCommandEvent(ftps, command));

			// the password command is logged masked
			if (command != null && command.startsWith(STRINGS[67])) {
				logger.info(STRINGS[28]);
			} else {
				logger.info(command);
			}
		} catch (Exception exception) {
			logger.log(Level.WARNING, STRINGS[7], exception);
			throw new FtpException(exception.getMessage(), exception);
		}
	}
	
	/**
	 * A new reader wraps the control stream on each call, using the wire encoding or else the
	 * platform default charset. Preliminary replies are logged and skipped until a final one
	 * arrives. That reply is fired as an event, logged and stored, and only then checked, so a
	 * negative reply throws after lastResponse is updated.
	 */
	public Response readResponse() throws FtpException {
		try {
			BufferedReader in;
			if (ftps.getWireEncoding() != null) {
				in = new BufferedReader(new InputStreamReader(controlSocket.getInputStream(), ftps.getWireEncoding()));
			} else {
				in = new BufferedReader(new InputStreamReader(controlSocket.getInputStream()));
			}
			Response response = Response.readFrom(in);
			while (response.isPreliminary()) {
				logger.info(response.toString());
				response = Response.readFrom(in);
			}
			ftps.fireEvent(new FtpResponseEvent(ftps, response.toString()));
			logger.info(response.toString());
			lastResponse = response;
			checkResponse(response);
			return response;
		} catch (Exception exception) {
			throw new FtpException(exception.getMessage(), exception);
		}
	}

	/**
	 * Turns any negative reply into an exception whose message is the reply text.
	 */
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

	public void setUseEPSV(boolean connectUsingEpsv) {
		useEpsv = connectUsingEpsv;
	}

	public boolean getUseEPSV() {
		return useEpsv;
	}

	public void setUseEPRT(boolean connectUsingEprt) {
		useEprt = connectUsingEprt;
	}

	public boolean getUseEPRT() {
		return useEprt;
	}

	/**
	 * Returns the reply so the caller can inspect its code; a negative reply throws.
	 */
	public Response userName(String user) throws FtpException {
		Assert.notNull(user);
		return sendRequest(STRINGS[59] + user);
	}

	public Response password(String pass) throws FtpException {
		Assert.notNull(pass);
		return sendRequest(STRINGS[42] + pass);
	}

	public void account(String info) throws FtpException {
		sendRequest(STRINGS[17] + info);
	}

	public void changeWorkingDirectory(String dir) throws FtpException {
		Assert.notNull(dir);
		sendRequest(STRINGS[40] + dir);
	}

	public void changeToParentDirectory() throws FtpException {
		sendRequest(STRINGS[63]);
	}

	public void structureMount(String path) throws FtpException {
		Assert.notNull(path);
		sendRequest(STRINGS[60] + path);
	}

	public void reinitialize() throws FtpException {
		sendRequest(STRINGS[57]);
	}

	/**
	 * Swallows FtpException only. The IllegalStateException that sendRequest throws on a closed
	 * client still propagates.
	 */
	public void quit() throws FtpException {
		try {
			sendRequest(STRINGS[34]);
		} catch (FtpException exception) {
		}
	}

	/**
	 * Returns true early when the host starts with one of three table prefixes and its tail splits
	 * into four tokens. Otherwise it counts matches of a table pattern: more than one means false,
	 * and zero requires exactly 4 * 2 = 8 tokens. Every character of every token must then match a
	 * second table pattern, or the result is false.
	 */
	private boolean isIpv6Literal(String host) {
		if (host.startsWith(STRINGS[38]) || host.startsWith(STRINGS[71]) || host.startsWith(STRINGS[8])) {
			String remove = host.substring(host.indexOf("") - 3);
			StringTokenizer stringTokenizer = new StringTokenizer(remove, "");
			if(stringTokenizer.countTokens() == 4) {
				return true;
			}
		}
		
		String pattern = STRINGS[54];
		Pattern compiledPattern = Pattern.compile(pattern);
		Matcher compiledMatcher = compiledPattern.matcher(host);
		
		int totalMatches = 0;
		while (compiledMatcher.find()) {
			totalMatches++;
		}
		
		if (totalMatches > 1) {
			return false;
		}
		
		StringTokenizer stringTkn = new StringTokenizer(host, "", false);
		Vector<String> strVector = new Vector<String>();

		while (stringTkn.hasMoreElements()) {
			strVector.add((String) stringTkn.nextToken());
		}

		if (totalMatches == 0 && strVector.size() != (4 * 2)) {
			return false;
		}
		pattern = STRINGS[19];

		Pattern validValue = Pattern.compile(pattern);
		boolean validHexValue = false;

		for (int i = 0; i < strVector.size(); i++) {
			String buffer = (String) strVector.get(i);
			for (int j = 0; j < buffer.length(); j++) {
				validHexValue = validValue.matcher(Character.toString((char) buffer.charAt(j))).find();
				if (!validHexValue)
					return false;
			}
		}
		return true;
	}

	/**
	 * The active-mode data is built with useEprt as it stood before this call. When detection
	 * runs, useEprt is overwritten: it needs either an IPv6 client address or a server feature,
	 * and also command data with the leading marker. The decision persists for later calls.
	 */
	private void sendActiveDataCommand() throws FtpException {
		ActiveModeData activeModeData = createActiveModeData();
		if (useEprt || autoDetectIpv6) {
			boolean clientIsIpv6 = isIpv6Literal(activeModeData.getHostname());
			if (clientIsIpv6) {
				logger.fine(STRINGS[15] + activeModeData.getHostname());
			}

			useEprt = (clientIsIpv6 || ftps.isFeatureSupported(STRINGS[13])) && activeModeData.isEPRTRequired();
		}
		if (useEprt) {
			sendEprt(activeModeData.getCommandData());
		} else {
			sendPort(activeModeData.getCommandData());
		}
	}

	private void sendEprt(String addressAndPort) throws FtpException {
		try {
			sendRequest(STRINGS[49] + addressAndPort);
		} catch (FtpException exception) {
			throw exception;
		}
	}

	private void sendPort(String addressAndPort) throws FtpException {
		try {
			sendRequest(STRINGS[27] + addressAndPort);
		} catch (FtpException exception) {
			throw exception;
		}
	}

	/**
	 * Picks the format from the address length (4 or 16 bytes, as InetAddress returns) and
	 * useEprt. A 16-byte address without useEprt is rejected before any command is sent.
	 */
	private ActiveModeData createActiveModeData() throws FtpException {
		ActiveModeData activeModeData = null;
		byte[] addressBytes = getLocalAddressBytes();
		if (addressBytes.length == 16 && !useEprt) {
			throw new FtpException(STRINGS[62]);
		} else if (addressBytes.length == 16 && useEprt) {
			return buildEprtIpv6Data(addressBytes);
		} else if (addressBytes.length == 4 && useEprt) {
			return buildEprtIpv4Data(addressBytes);
		} else if (addressBytes.length == 4 && !useEprt) {
			activeModeData = buildPortData(addressBytes);
		}
		return activeModeData;
	}

	/**
	 * Joins each byte as an unsigned value, so byte -64 becomes 192, then adds the port as high
	 * and low bytes. Port 5001 gives 5001 >> 8 = 19 and 5001 & 0xFF = 137. Requires dataPort to
	 * have installed an ActiveConnector.
	 */
	private ActiveModeData buildPortData(byte[] addressBytes) {
		String localAddress = "";
		String hexaStr = "";
		int localPort = 0;
		for (int i = 0; i < addressBytes.length; i++) {
			localAddress += (addressBytes[i] & 0xFF) + "";
		}
		localPort = ((ActiveConnector) dataConnector).getLocalPort();

		hexaStr = Integer.toString((localPort >> 8) & 0xFF) + "";
		hexaStr += Integer.toString((localPort & 0xFF));
		return new ActiveModeData(localAddress, localAddress + hexaStr);
	}

	private ActiveModeData buildEprtIpv4Data(byte[] addressBytes) {
		String localAddress = "";
		for (int i = 0; i < addressBytes.length; i++) {
			localAddress += (addressBytes[i] & 0xFF) + "";
		}
		// Drops the final character of the joined address.
		localAddress = localAddress.substring(0, localAddress.length() - 1);
		return new ActiveModeData(localAddress, STRINGS[46] + localAddress + "" + getActivePortNumber() + "");
	}

	/**
	 * Writes each byte as two hex digits, keeping a leading zero: 0x0a + 0x100 = 0x10a prints as
	 * "10a", and dropping the first digit leaves "0a". hostname loses the last character, while
	 * the command data keeps the full string.
	 */
	private ActiveModeData buildEprtIpv6Data(byte[] addressBytes) {
		String localAddress = "";

		for (int i = 0; i < addressBytes.length; i += 2) {
			String hexaStr = Integer.toString((addressBytes[i] & 0xFF) + 0x100, 16).substring(1);
			String hexaStr2 = Integer.toString((addressBytes[i + 1] & 0xFF) + 0x100, 16).substring(1);
			localAddress += hexaStr + hexaStr2 + "";
		}

		String hostname = localAddress.substring(0, localAddress.length() - 1);

		return new ActiveModeData(hostname, STRINGS[56] + localAddress + "" + getActivePortNumber() + "");
	}

	/**
	 * Splits the listening port into bytes and recombines them, so the result equals the port for
	 * 0..65535. For example, 5001 becomes 19 and 137, then 19 * 256 + 137 = 5001.
	 */
	private int getActivePortNumber() {
		int port = ((ActiveConnector) dataConnector).getLocalPort();

		String hexaStr = Integer.toString((port >> 8) & 0xFF);
		String hexaStr2 = Integer.toString(port & 0xFF);

		return (Integer.parseInt(hexaStr) * 256 + Integer.parseInt(hexaStr2));
	}

	/**
	 * The new connector must exist before sendActiveDataCommand, because the port sent to the
	 * server is read from it. With protectedData set, the listener is a TLS server socket.
	 */
	public void dataPort(ServerSocketUtil.PortRange portRange) throws FtpException {
		dataConnector.close();
		dataConnector = new ActiveConnector(portRange, protectedData, sslContext);
		sendActiveDataCommand();
	}

	/**
	 * A configured port address is resolved by name, which may involve a lookup. Otherwise the
	 * local address of the control connection is used.
	 */
	private byte[] getLocalAddressBytes() throws FtpException {
		byte[] bytes = null;
		try {
			if (getPortAddress() != null) {
				InetAddress addr = InetAddress.getByName(getPortAddress());
				bytes = addr.getAddress();
			} else {
				bytes = controlSocket.getLocalAddress().getAddress();
			}
		} catch (Exception exception) {
			throw new FtpException(exception.getMessage(), exception);
		}
		return bytes;
	}

	/**
	 * Asks the server for a passive endpoint and replaces dataConnector with a PassiveConnector
	 * aimed at it. When detection runs on a hostname that is neither an IPv6 literal nor a
	 * four-token address, the name is resolved on a worker thread. On success, the numeric address
	 * replaces the hostname in ftps. Any failure in this step is ignored.
	 */
	public void passive(boolean error) throws FtpException {
		Response response = null;
		String addr = "";
		String hexaStr = "";
		int port = 0;

		if (useEpsv || autoDetectIpv6) {
			boolean hostnameIsIPv6 = isIpv6Literal(ftps.getHostname());
			boolean isHostIPFormat = isAddressFormat(ftps.getHostname());
			if (!hostnameIsIPv6 && !isHostIPFormat) {
				try {
					AsyncReverseDNSLookup lookupTask = new AsyncReverseDNSLookup(ftps.getHostname());
					Timeout timer = new Timeout(1000L);
					lookupTask.start();
					// Polls every millisecond for up to 1000 ms. The thread is not joined, so a
					// lookup still running at expiry has its result ignored.
					while (!timer.isExpired()) {
						Thread.sleep(1);
						if (lookupTask.resolved) {
							ftps.setHostname(lookupTask.hostname, false);
							logger.fine(STRINGS[12] + (timer.getCurrentTime() - timer.getStartTime()) + STRINGS[14]
									+ ftps.getHostname() + "");
							break;
						} else {
							continue;
						}
					}
					if (!lookupTask.resolved) {
						String message = STRINGS[36];
						if (timer.isExpired()) {
							message += STRINGS[10];
						}
						logger.fine(message);
					}
					// Rechecked because the hostname may now be the resolved numeric address.
					hostnameIsIPv6 = isIpv6Literal(ftps.getHostname());
				} catch (Exception exception) {
				}
			}
			// Stored, so later calls reuse the decision unless autoDetectIpv6 makes them detect
			// again.
			useEpsv = hostnameIsIPv6 || ftps.isFeatureSupported(STRINGS[43]);
		}
		if (!useEpsv) {
			response = sendRequest(STRINGS[51]);
		} else {
			response = sendRequest(STRINGS[69]);
		}
		String data = response.getMessage();
		if (!useEpsv) {
			// indexOf(40) and indexOf(41) look for '(' and ')', and 44 below is ','. Without
			// parentheses, the whole message must split into six tokens.
			if (data.indexOf(40) == -1) {
				StringTokenizer stringTokenizer = new StringTokenizer(data, "");
				if (stringTokenizer.countTokens() != 6) {
					throw new FtpException(STRINGS[64]);
				}
			} else {
				data = data.substring(data.indexOf(40) + 1, data.indexOf(41));
			}
			// Example: "(192,168,1,5,19,137)" leaves data = "192,168,1,5,19,137". The loop moves
			// the first four fields into addr, leaving "19,137", so port = 256 * 19 + 137 = 5001.
			// With a NAT address, those four fields are skipped instead.
			if (StringUtils.isNotEmpty(natAddress)) {
				if (isAddressFormat(natAddress)) {
					addr = natAddress;
					for (int i = 0; i < 4; i++) {
						data = data.substring(data.indexOf(44) + 1, data.length());
					}
				} else {
					throw new FtpException(STRINGS[58]);
				}
			} else {
				for (int i = 0; i < 4; i++) {
					addr += data.substring(0, data.indexOf(44));
					data = data.substring(data.indexOf(44) + 1, data.length());
					if (i != 3) {
						addr += "";
					}
				}
			}
			hexaStr = data.substring(0, data.indexOf(44));

			int portHex1 = 256 * Integer.parseInt(hexaStr);
			int portHex2 = Integer.parseInt(data.substring(data.indexOf(44) + 1, data.length()));
			port = portHex1 + portHex2;
		} else {
			// For the extended form, the address is the control connection's peer, and only the
			// port comes from the reply.
			addr = controlSocket.getInetAddress().getHostAddress();
			String strPort = extractPassiveAddress(data);
			port = Integer.parseInt(strPort);
		}

		// Once a fallback has been needed, the hostname is tried first and the reply's address
		// second; otherwise the order is reversed. Proxy settings are passed only when a proxy
		// host is configured.
		if (passiveFallbackHost != null) {
			try {
				if (connectionParameters.getProxyHost() != null) {
					dataConnector = new PassiveConnector(this, ftps.getHostname(), addr, port, ftps.getTimeout(),
						connectionParameters.getTcpNoDelay(), protectedData, connectBeforeCommand,
						connectionParameters.getProxyHost(), connectionParameters.getProxyPort(),
						connectionParameters.getProxyUserId(), connectionParameters.getProxyPassword(),
						connectionParameters.getProxyType());
				} else {
					dataConnector = new PassiveConnector(this, ftps.getHostname(), addr, port, ftps.getTimeout(),
						connectionParameters.getTcpNoDelay(), protectedData, connectBeforeCommand);
				}
			} catch (Exception e) {
				throw e;
			}
		} else {
			try {
				if (connectionParameters.getProxyHost() != null) {
					dataConnector = new PassiveConnector(this, addr, ftps.getHostname(), port, ftps.getTimeout(),
						connectionParameters.getTcpNoDelay(), protectedData, connectBeforeCommand,
						connectionParameters.getProxyHost(), connectionParameters.getProxyPort(),
						connectionParameters.getProxyUserId(), connectionParameters.getProxyPassword(),
						connectionParameters.getProxyType());
				} else {
					dataConnector = new PassiveConnector(this, addr, ftps.getHostname(), port, ftps.getTimeout(),
						connectionParameters.getTcpNoDelay(), protectedData, connectBeforeCommand);
				}
			} catch (Exception e) {
				throw e;
			}
		}
	}

	public void transferMode(String modeCode) throws FtpException {
		Assert.notNull(modeCode);
		sendRequest(STRINGS[31] + modeCode);
	}

	public void representationType(String typeCode) throws FtpException {
		Assert.notNull(typeCode);
		sendRequest(STRINGS[66] + typeCode);
	}

	/**
	 * The single character is appended directly after the table prefix.
	 */
	public void fileStructure(char structureCode) throws FtpException {
		sendRequest(STRINGS[47] + structureCode);
	}
	
	public void allocate(int bytes) throws FtpException {
		sendRequest(STRINGS[25] + bytes);
	}

	/**
	 * Record size is joined to the byte count with a table separator.
	 */
	public void allocate(int bytes, int recordSize) throws FtpException {
		sendRequest(STRINGS[2] + bytes + STRINGS[29] + recordSize);
	}

	public void restart(String marker) throws FtpException {
		sendRequest(STRINGS[48] + marker);
	}

	/**
	 * The returned socket is already open. The connector has sent the command and read the reply
	 * before returning.
	 */
	public Socket retrieve(String pathName) throws FtpException {
		Assert.notNull(pathName, STRINGS[0]);
		return dataConnector.openConnection(STRINGS[20] + pathName);
	}

	public Socket store(String pathName) throws FtpException {
		Assert.notNull(pathName, STRINGS[5]);
		return dataConnector.openConnection(STRINGS[9] + pathName);
	}

	/**
	 * A null path sends the bare command instead of appending anything.
	 */
	public Socket storeUnique(String pathName) throws FtpException {
		if (pathName != null) {
			return dataConnector.openConnection(STRINGS[65] + pathName);
		}
		return dataConnector.openConnection(STRINGS[35]);
	}

	public Socket append(String pathName) throws FtpException {
		return dataConnector.openConnection(STRINGS[6] + pathName);
	}

	/**
	 * Two requests in sequence. If the first is rejected, its exception stops the second from
	 * being sent.
	 */
	public void rename(String fromPath, String toPath) throws FtpException {
		Assert.notNull(fromPath);
		Assert.notNull(toPath);
		sendRequest(STRINGS[61] + fromPath);
		sendRequest(STRINGS[37] + toPath);
	}

	public void abort() throws FtpException {
		sendRequest(STRINGS[3]);
	}

	public void delete(String path) throws FtpException {
		Assert.notNull(path);
		sendRequest(STRINGS[41] + path);
	}

	public void removeDirectory(String dirName) throws FtpException {
		Assert.notNull(dirName);
		sendRequest(STRINGS[4] + dirName);
	}

	public void makeDirectory(String dirName) throws FtpException {
		Assert.notNull(dirName);
		sendRequest(STRINGS[24] + dirName);
	}

	public String printWorkingDirectory() throws FtpException {
		return sendRequest(STRINGS[18]).getMessage();
	}

	/**
	 * An empty path sends the bare command; otherwise a space and the path follow.
	 */
	public Socket list(String pathName) throws FtpException {
		Assert.notNull(pathName);
		return dataConnector.openConnection(STRINGS[11] + (pathName.length() > 0 ? " " + pathName : ""));
	}

	public Socket nameList(String pathName) throws FtpException {
		Assert.notNull(pathName);
		return dataConnector.openConnection(STRINGS[33] + (pathName.length() > 0 ? " " + pathName : ""));
	}

	public String siteParameters() throws FtpException {
		return sendRequest(STRINGS[16]).getMessage();
	}

	public String system() throws FtpException {
		return sendRequest(STRINGS[52]).getMessage();
	}

	public String status(String pathName) throws FtpException {
		return sendRequest(STRINGS[53] + pathName).getMessage();
	}

	public String help(String command) throws FtpException {
		return sendRequest(STRINGS[68] + command).getMessage();
	}

	public Response noop() throws FtpException {
		return sendRequest(STRINGS[45]);
	}

	/**
	 * The socket is wrapped only if the server accepts. false is passed as createSocket's
	 * autoClose, so closing the TLS layer leaves plainSocket open for clear to reuse.
	 */
	public void authorize(String type) throws FtpException {
		sendRequest(STRINGS[21] + type);
		plainSocket = controlSocket;
		controlSocket = wrapWithSsl(controlSocket, false);
	}

	/**
	 * Takes the text between the reply's markers, running to the end when the closing marker is
	 * missing, and returns its first token as the port. A reply with no opening marker throws.
	 */
	private String extractPassiveAddress(String data) throws FtpException {
		String addr = "";
		int firstParen = 0;
		int lastParen = 0;

		if (data.indexOf("") != -1) {
			firstParen = data.indexOf("");
			lastParen = data.indexOf("");
		} else if (data.indexOf("") != -1) {
			firstParen = data.indexOf("");
			lastParen = data.length();
		} else {
			throw new FtpException(STRINGS[50]);
		}
		addr = data.substring(firstParen + 1, lastParen);

		StringTokenizer stringTokenizer = new StringTokenizer(addr, "");
		return stringTokenizer.nextToken(); // return port
	}

	/**
	 * hostname feeds IPv6 detection; commandData is what follows the command prefix.
	 * isEPRTRequired checks commandData for a leading marker.
	 */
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

	/**
	 * openConnection owns the whole exchange: sending the transfer command, opening the socket and
	 * reading the reply. close releases anything the connector holds.
	 */
	private interface DataConnector {

		Socket openConnection(String command) throws FtpException;

		void close();
	}

	/**
	 * Connects out to the server's announced endpoint. If that fails, it tries a second host once.
	 */
	private class PassiveConnector implements DataConnector {
		private ConnectionParameters parameters;
		private final boolean useSsl;
		private String fallbackHost;
		private FtpsClient client;
		private boolean connectBeforeCommand = false;
		private static final String[] MESSAGES;

		// builds the message table from the encoded data, each chunk prefixed by its length
		static {
			// One pass with a 26-character first chunk, using the same length-prefix walk as the
			// outer table.
			String[] strings = new String[3];
			int count = 0;
			String data = "";
			int dataLength = "".length();
			char chunkLength = '\u001a';
			int offset = -1;
			while (true) {
				offset++;
				strings[count++] = decodeMessage(data.substring(offset, offset + chunkLength));
				if ((offset += chunkLength) < dataLength) {
					chunkLength = data.charAt(offset);
				} else {
					break;
				}
			}
			MESSAGES = strings;
		}

		/**
		 * Same XOR scheme as decodeChunk, with its own seven masks and the fixed key 18.
		 */
		private static String decodeMessage(String chunk) {
			char[] chars = chunk.toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 102;
						break;
					case 1:
						mask = 31;
						break;
					case 2:
						mask = 42;
						break;
					case 3:
						mask = 19;
						break;
					case 4:
						mask = 55;
						break;
					case 5:
						mask = 113;
						break;
					default:
						mask = 49;
						break;
				}
				chars[index] = (char) (chars[index] ^ (18 ^ mask));
				index++;
			} while (index < chars.length);
			return new String(chars).intern();
		}

		/**
		 * dataHost is tried first and fallbackHost only after an I/O failure. The reversed
		 * argument order at the call sites selects which is which.
		 */
		private PassiveConnector(final FtpsClient client, String dataHost, String fallbackHost,
			int dataPort, int connectionTimeout, boolean tcpNoDelay, boolean useSsl,
			boolean connectBeforeXfer) {

			this.client = client;
			parameters = new ConnectionParameters(dataHost, dataPort, connectionTimeout);
			parameters.setTcpNoDelay(tcpNoDelay);
			this.useSsl = useSsl;
			this.fallbackHost = fallbackHost;
			this.connectBeforeCommand = connectBeforeXfer;
		}

		private PassiveConnector(final FtpsClient client, String dataHost, String fallbackHost, int dataPort,
			int connectionTimeout, boolean tcpNoDelay, boolean useSsl, boolean connectBeforeXfer,
			String proxyHost, int proxyPort, String proxyUserId, String proxyPassword,
			String proxyType) {

			this.client = client;
			parameters = new ConnectionParameters(dataHost, dataPort, connectionTimeout, proxyHost, proxyPort,
				proxyUserId, proxyPassword, proxyType);
			parameters.setTcpNoDelay(tcpNoDelay);
			this.useSsl = useSsl;
			this.fallbackHost = fallbackHost;
			this.connectBeforeCommand = connectBeforeXfer;
		}

		@Override
		public Socket openConnection(String command) throws FtpException {
			Socket dataSocket = null;
			try {
				if (!connectBeforeCommand) {
					sendCommand(command);
				}
				dataSocket = openDataSocket();
				applyTimeout(dataSocket);

				if (useSsl) {
					dataSocket = wrapWithSsl(dataSocket, true);
					reuseSslSession((SSLSocket) dataSocket);
					((SSLSocket) dataSocket).startHandshake();
				}
				if (connectBeforeCommand) {
					sendCommand(command);
				}
				return dataSocket;
			} catch (Exception exception) {
				throw new FtpException(exception.getMessage(), exception);
			} finally {
				readResponse();
			}
		}

		/**
		 * Buffer sizes are reapplied on every open. On an I/O failure, a different fallback host
		 * is recorded on the client, so later passive() calls try it first, and one retry is made
		 * with the same port and timeout. A second failure carries its own message, with the first
		 * exception as the cause.
		 */
		private Socket openDataSocket() throws FtpException {
			try {
				parameters.setSendBuffer(sendBufferSize);
				parameters.setReceiveBuffer(receiveBufferSize);
				return parameters.createSocket();
			} catch (IOException exception) {
				if (!parameters.getHost().equals(fallbackHost)) {
					logger.fine(MESSAGES[0] + parameters.getHost() + MESSAGES[1] + fallbackHost);
					client.passiveFallbackHost = fallbackHost;
					try {
						parameters = new ConnectionParameters(fallbackHost, parameters.getPort(),
							parameters.getConnectionTimeout());
						parameters.setSendBuffer(sendBufferSize);
						parameters.setReceiveBuffer(receiveBufferSize);
						return parameters.createSocket();
					} catch (Exception exception2) {
						throw new FtpException(exception2.getMessage(), exception);
					}
				}
				throw new FtpException(MESSAGES[2] + parameters.getHost(), exception);
			}
		}

		@Override
		public void close() {}

		public void setConnectBeforeCommand(boolean connectBeforeCommand) {
			this.connectBeforeCommand = connectBeforeCommand;
		}
	}
	
	/**
	 * Listens locally and accepts the server's inbound data connection. With TLS, client mode on
	 * the server socket makes accepted sockets handshake as the TLS client.
	 */
	private class ActiveConnector implements DataConnector {
		private final ServerSocket serverSocket;

		private ActiveConnector(ServerSocketUtil.PortRange range, boolean useSSL, SSLContext sslContext) throws FtpException {
			try {
				if (!useSSL) {
					serverSocket = ServerSocketUtil.createServerSocket(range);
				} else {
					serverSocket = ServerSocketUtil.createServerSocket(sslContext.getServerSocketFactory(), range);
					((SSLServerSocket) serverSocket).setUseClientMode(true);
				}
				configureTimeout();
			} catch (Exception exception) {
				throw new FtpException(exception.getMessage(), exception);
			}
		}

		/**
		 * Limits accept to the ftps timeout. Expiry surfaces as a wrapped FtpException.
		 */
		private void configureTimeout() throws FtpException {
			try {
				serverSocket.setSoTimeout(ftps.getTimeout());
			} catch (Exception exception) {
				throw new FtpException(exception.getMessage(), exception);
			}
		}

		@Override
		public Socket openConnection(String command) throws FtpException {
			sendCommand(command);
			try {
				{	
					Socket dataSocket = serverSocket.accept();
					dataSocket.setTcpNoDelay(connectionParameters.getTcpNoDelay());
					if (dataSocket instanceof SSLSocket) {
						SSLSocket sslSocket = (SSLSocket) dataSocket;
						reuseSslSession(sslSocket);
						sslSocket.startHandshake();
					}
					return dataSocket;
				}
			} catch (Exception exception) {
				throw new FtpException(exception.getMessage(), exception);
			} finally {
				readResponse();
			}
		}

		/**
		 * Port read by buildPortData and getActivePortNumber to tell the server where to connect.
		 */
		public int getLocalPort() {
			return serverSocket.getLocalPort();
		}

		@Override
		public void close() {
			try {
				serverSocket.close();
			} catch (Exception exception) {}
		}
	}
	
	/**
	 * Resolves the name to its numeric address on a separate thread. resolved stays false when the
	 * lookup fails.
	 */
	private class AsyncReverseDNSLookup extends Thread {
		private String hostname;
		private boolean resolved;

		private AsyncReverseDNSLookup(String hostname) {
			this.hostname = hostname;
		}

		@Override
		public void run() {
			try {
				InetAddress addr = InetAddress.getByName(hostname);
				hostname = addr.getHostAddress();
				resolved = true;
			} catch (Exception exception) {
				resolved = false;
			}
		}
	}

	/**
	 * Sends the request, then reverts the control channel. A negative reply throws first and
	 * leaves the channel on TLS.
	 */
	public void clear() throws FtpException {
		sendRequest(STRINGS[22]);
		restoreControlSocket();
	}

	/**
	 * With shutdownCcc set, the TLS layer is closed first. Because authorize wrapped the socket
	 * with autoClose false, the plain socket stays usable. When plainSocket exists, the TLS socket
	 * is saved and commands go unencrypted.
	 */
	private void restoreControlSocket() throws FtpException {
		if (shutdownCcc && (controlSocket instanceof SSLSocket)) {
			try {
				controlSocket.close();
			} catch (Exception exception) {
				throw new FtpException(exception.getMessage());
			}
		}
		if (plainSocket != null) {
			try {	
				saveSslSocket();
				controlSocket = plainSocket;
			} catch (Exception exception) {
				throw new FtpException(exception.getMessage(), exception);
			}
		}
	}

	private void saveSslSocket() {
		if (controlSocket instanceof SSLSocket) {
			sslSocket = controlSocket;
		}
	}

	/**
	 * A rejected reply whose text starts with a particular table prefix is tolerated; any other
	 * failure is rethrown.
	 */
	public void bufferSize() throws FtpException {
		try {
			sendRequest(STRINGS[23]);
		} catch (FtpException ex) {
			if (!ex.getMessage().startsWith(STRINGS[26])) {
				throw ex;
			}
		}
	}

	/**
	 * Changes protectedData only after the server accepts. Only connectors built later by
	 * passive() or dataPort() follow the new value.
	 */
	public void protectionLevel(char level) throws FtpException {
		sendRequest(STRINGS[39] + level);
		protectedData = (level == DATA_PRIVATE);
	}

	/**
	 * Layers TLS over an already connected socket, using its peer address and port. The boolean
	 * goes to createSocket's autoClose: true means closing the TLS socket also closes the one
	 * underneath. Calling getSession starts the handshake if none has happened yet, so
	 * verification happens during this call unless the verifier already reports it is authorized.
	 */
	private Socket wrapWithSsl(Socket plainSocket, boolean newSession) throws FtpException {
		SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
		String hostAddress = plainSocket.getInetAddress().getHostAddress();
		int port = plainSocket.getPort();
		try {
			Socket sslSocket = sslSocketFactory.createSocket(plainSocket, hostAddress, port, newSession);

			((SSLSocket) sslSocket).setUseClientMode(true);
			if (certificateVerifier != null) {
				if (!certificateVerifier.authorized()) {
					certificateVerifier.verify(((SSLSocket) sslSocket).getSession());
				}
			}
			if (cipherSuites != null) {
				((SSLSocket) sslSocket).setEnabledCipherSuites(cipherSuites);
			}
			if(handshakeListener != null) {
				((SSLSocket)sslSocket).addHandshakeCompletedListener(handshakeListener);
			}
			return sslSocket;
		} catch (IOException ex) {
			throw new FtpException(ex.getMessage(), ex);
		}
	}

	/**
	 * Applies the ftps timeout to reads on the socket, so a silent peer causes a timeout instead
	 * of blocking forever.
	 */
	private void applyTimeout(Socket socket) throws FtpException {
		try {
			socket.setSoTimeout(ftps.getTimeout());
		} catch (Exception exception) {
			throw new FtpException(exception.getMessage(), exception);
		}
	}

	/**
	 * Takes effect on the next passive data socket, not on one already open.
	 */
	public void setSendBufferSize(int sndBufSize) {
		sendBufferSize = sndBufSize;
	}

	public void setReceiveBufferSize(int rcvBufSize) {
		receiveBufferSize = rcvBufSize;
	}

	/**
	 * An empty path sends the bare command; otherwise a space and the path follow.
	 */
	public Socket mlsd(String pathName) throws FtpException {
		return dataConnector.openConnection(STRINGS[44] + (pathName.length() > 0 ? " " + pathName : ""));
	}

	public FtpsCertificateVerifier getFtpsCertificateVerifier() {
		return certificateVerifier;
	}

	public void setFtpsCertificateVerifier(FtpsCertificateVerifier certificateVerifier) {
		this.certificateVerifier = certificateVerifier;
	}
	
	/**
	 * The data socket tries to resume the control channel's TLS session. A failure is only logged,
	 * and the handshake continues without reuse.
	 */
	private void reuseSslSession(SSLSocket dataSocket) {
		try {
			SslContextFactory.reuseSession((SSLSocket) controlSocket, dataSocket);
		} catch (Exception exception) {
			logger.info(STRINGS[32]);
		}
	}
}
