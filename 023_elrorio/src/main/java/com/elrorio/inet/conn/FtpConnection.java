package com.elrorio.inet.conn;

import com.elrorio.inet.ftp2.CommandSentEvent;
import com.elrorio.inet.ftp2.FtpException;
import com.elrorio.inet.ftp2.ReplyReceivedEvent;
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.util.Assert;
import com.elrorio.util.Logger;
import com.elrorio.util.StringTools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.StringTokenizer;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class FtpConnection {
	public static final int DEFAULT_PORT_MODE = 21;
	private static final String[] STRINGS;

	static {
		String[] strings = new String[50];
		LINE_TERMINATOR = decode(toChars(""));
		strings[0] = decode(toChars(""));
		strings[1] = decode(toChars(""));
		strings[2] = decode(toChars(""));
		strings[3] = decode(toChars(""));
		strings[4] = decode(toChars(""));
		strings[5] = decode(toChars(""));
		strings[6] = decode(toChars(""));
		strings[7] = decode(toChars(""));
		strings[8] = decode(toChars(""));
		strings[9] = decode(toChars(""));
		strings[10] = decode(toChars(""));
		strings[11] = decode(toChars(""));
		strings[12] = decode(toChars(""));
		strings[13] = decode(toChars(""));
		strings[14] = decode(toChars(""));
		strings[15] = decode(toChars(""));
		strings[16] = decode(toChars(""));
		strings[17] = decode(toChars(""));
		strings[18] = decode(toChars(""));
		strings[19] = decode(toChars(""));
		strings[20] = decode(toChars(""));
		strings[21] = decode(toChars(""));
		strings[22] = decode(toChars(""));
		strings[23] = decode(toChars(""));
		strings[24] = decode(toChars(""));
		strings[25] = decode(toChars(""));
		strings[26] = decode(toChars(""));
		strings[27] = decode(toChars(""));
		strings[28] = decode(toChars(""));
		strings[29] = decode(toChars(""));
		strings[30] = decode(toChars(""));
		strings[31] = decode(toChars(""));
		strings[32] = decode(toChars(""));
		strings[33] = decode(toChars(""));
		strings[34] = decode(toChars(""));
		strings[35] = decode(toChars(""));
		strings[36] = decode(toChars(""));
		strings[37] = decode(toChars(""));
		strings[38] = decode(toChars(""));
		strings[39] = decode(toChars(""));
		strings[40] = decode(toChars(""));
		strings[41] = decode(toChars(""));
		strings[42] = decode(toChars(""));
		strings[43] = decode(toChars(""));
		strings[44] = decode(toChars(""));
		strings[45] = decode(toChars(""));
		strings[46] = decode(toChars(""));
		strings[47] = decode(toChars(""));
		strings[48] = decode(toChars(""));
		strings[49] = decode(toChars(""));
		STRINGS = strings;
	}

	private java.net.Socket controlSocket = null;
	private java.net.Socket previousSocket = null;
	private java.net.Socket sslSocket;
	private javax.net.ssl.SSLContext sslContext = null;
	private DataChannel dataChannel = null;
	private boolean dataSecure = false;
	private boolean extendedPassive = false;
	private String hostAddress = null;
	protected String alternateHost = null;
	protected boolean autoCloseSsl = true;
	private boolean resumeSession = false;
	private String[] cipherSuites;
	private SessionCache sessionCache = null;
	private FtpReply lastReply = null;
	private int sendBuffer = -1;
	private int receiveBuffer = -1;
	private String requiredPassiveAddress = null;
	private String proxyHost = null;
	private int proxyPort = 1080;
	private String proxyUserId = null;
	private String proxyPassword = null;
	private String proxyType = STRINGS[31];
	private Logger logger = null;
	private Connection2 session = null;
	public static final int MODE_NONE = 0;
	public final static char MODE_CLEAR = 'C';
	public final static char MODE_SAFE = 'S';
	public final static char MODE_ENCRYPTED = 'E';
	public final static char MODE_PRIVATE = 'P';
	public static final String LINE_TERMINATOR;

	public static FtpConnection create(Connection2 connection2, ConnectionParameters connectionParameters,
			SSLContext sslContext, String[] cipherSuites, Logger logger) throws FtpException {
		return new FtpConnection(connection2, connectionParameters, sslContext, cipherSuites, logger, false);
	}

	public static FtpConnection createSecure(Connection2 connection2, ConnectionParameters connectionParameters,
			SSLContext sslContext, String[] cipherSuites, Logger logger) throws FtpException {
		return new FtpConnection(connection2, connectionParameters, sslContext, cipherSuites, logger, true);
	}

	protected FtpConnection(Connection2 connection2, ConnectionParameters fcp, SSLContext ssl, String[] cipherSuites,
			Logger logger, boolean isSSL) throws FtpException {
		Assert.notNull(fcp);
		Assert.notNull(ssl);
		Assert.notNull(logger);
		this.session = connection2;
		this.logger = logger;
		this.sslContext = ssl;
		this.cipherSuites = cipherSuites;
		boolean isSecure = false;
		this.loadProxySettings(connection2.getConnectionParameters());

		try {
			if (isSSL) {
				isSecure = true;
				this.controlSocket = fcp.createSocket();
				this.controlSocket = this.wrapSsl(this.controlSocket, true);
			} else {
				this.controlSocket = fcp.createSocket();
			}

			this.loadProxySettings(fcp);
			if (this.alternateHost != null) {
				this.dataChannel = new DataConnection(this, this, connection2.getHost(), fcp.getHost(), 0,
						connection2.getTimeout(), isSecure, this.resumeSession);
			} else {
				this.dataChannel = new DataConnection(this, this, fcp.getHost(), connection2.getHost(), 0,
						connection2.getTimeout(), isSecure, this.resumeSession);
			}

			this.dataSecure = isSecure;
			this.applyTimeout(this.controlSocket);
			this.readReply();
		} catch (Exception e) {
			throw new FtpException(e.getMessage(), e);
		}
	}

	public void close() {
		this.closeQuietly(this.controlSocket);
		this.closeQuietly(this.previousSocket);
		if (this.dataChannel != null) {
			this.dataChannel.close();
		}

		this.controlSocket = null;
		this.previousSocket = null;
		this.dataChannel = null;
	}

	private void closeQuietly(Socket sock) {
		try {
			sock.close();
		} catch (Exception ignored) {
		}

	}

	public boolean isClosed() {
		return this.controlSocket == null;
	}

	private void checkConnected() {
		if (this.isClosed()) {
			throw new IllegalStateException(STRINGS[35]);
		}
	}

	private boolean hasFourTokens(String str) {
		return new StringTokenizer(str.substring(0, str.length()), "").countTokens() == 4;
	}

	private void loadProxySettings(ConnectionParameters configuration) {
		this.proxyHost = configuration.getProxyHost();
		this.proxyPort = configuration.getProxyPort();
		this.proxyUserId = configuration.getProxyUserId();
		this.proxyPassword = configuration.getProxyPassword();
		this.proxyType = configuration.getProxyType();
	}

	public String getHostAddress2() {
		return this.hostAddress;
	}

	public void setHostAddress(String hostAddress2) {
		this.hostAddress = hostAddress2;
	}

	public synchronized void setResumeSession(boolean resumeSession2) {
		this.resumeSession = resumeSession2;
		if (this.dataChannel != null && this.dataChannel instanceof DataConnection) {
			((DataConnection) this.dataChannel).setSendAfterConnect(resumeSession2);
		}

	}

	public void setRequiredPassiveAddress(String adr) throws FtpException {
		if (this.hasFourTokens(adr)) {
			this.requiredPassiveAddress = adr;
		} else {
			throw new FtpException(STRINGS[17]);
		}
	}

	public synchronized boolean isResumeSession() {
		return this.resumeSession;
	}

	public synchronized FtpReply sendCommand(String cmd) throws FtpException {
		this.checkConnected();
		this.write(cmd);
		return this.readReply();
	}

	public synchronized FtpReply getLastReply() {
		return this.lastReply;
	}

	public synchronized void write(String cmd) throws FtpException {
		Assert.notNull(cmd);

		try {
			OutputStream os = this.controlSocket.getOutputStream();
			if (this.session.getEncoding() != null) {
				os.write((cmd + LINE_TERMINATOR).getBytes(this.session.getEncoding()));
			} else {
				os.write((cmd + LINE_TERMINATOR).getBytes());
			}

			os.flush();
			this.session.fireEvent(new CommandSentEvent(this.session, cmd));
			if (cmd != null && cmd.startsWith(STRINGS[30])) {
				this.logger.info(STRINGS[29]);
			} else {
				this.logger.info(cmd);
			}

		} catch (Exception e) {
			this.logger.error(e);
			throw new FtpException(e.getMessage(), e);
		}
	}

	public synchronized FtpReply readReply() throws FtpException {
		try {
			BufferedReader rdr;
			if (this.session.getEncoding() != null) {
				rdr = new BufferedReader(
						new InputStreamReader(this.controlSocket.getInputStream(), this.session.getEncoding()));
			} else {
				rdr = new BufferedReader(new InputStreamReader(this.controlSocket.getInputStream()));
			}

			FtpReply reply = FtpReply.read(rdr);

			while (reply.isPreliminary()) {
				this.logger.info(reply.toString());
				reply = FtpReply.read(rdr);
			}

			this.session.fireEvent(new ReplyReceivedEvent(this.session, reply.toString()));
			this.logger.info(reply.toString());
			this.lastReply = reply;
			checkReply(reply);
			return reply;
		} catch (Exception e) {
			throw new FtpException(e.getMessage(), e);
		}
	}

	private static void checkReply(FtpReply reply) throws FtpException {
		if (reply.isError()) {
			throw new FtpException(reply.toString());
		}
	}

	public boolean isAutoCloseSsl() {
		return this.autoCloseSsl;
	}

	public void setAutoCloseSsl(boolean autoCloseSsl2) {
		this.autoCloseSsl = autoCloseSsl2;
	}

	public synchronized void setExtendedPassive(boolean mode) {
		this.extendedPassive = mode;
	}

	public synchronized boolean isExtendedPassive() {
		return this.extendedPassive;
	}

	public FtpReply sendUser(String userName) throws FtpException {
		Assert.notNull(userName);
		return this.sendCommand(STRINGS[33] + userName);
	}

	public FtpReply sendPass(String password) throws FtpException {
		Assert.notNull(password);
		return this.sendCommand(STRINGS[6] + password);
	}

	public void sendAccount(String account) throws FtpException {
		this.sendCommand(STRINGS[28] + account);
	}

	public void sendSite(String cmd) throws FtpException {
		Assert.notNull(cmd);
		this.sendCommand(STRINGS[49] + cmd);
	}

	public void sendNoop() throws FtpException {
		this.sendCommand(STRINGS[34]);
	}

	public void sendType(String cmd) throws FtpException {
		Assert.notNull(cmd);
		this.sendCommand(STRINGS[13] + cmd);
	}

	public void sendQuit() throws FtpException {
		this.sendCommand(STRINGS[41]);
	}

	public void sendQuitQuietly() throws FtpException {
		try {
			this.sendCommand(STRINGS[20]);
		} catch (FtpException ignored) {
		}

	}

	public synchronized void openPortChannel(int lport, int connectionTimeout) throws FtpException {
		this.dataChannel.close();
		this.dataChannel = new PortDataChannel(this, lport, connectionTimeout, this.dataSecure, this.sslContext);
		int port = ((PortDataChannel) this.dataChannel).getLocalPort();
		String address = this.formatPortArgument(port);
		this.sendCommand(STRINGS[4] + address);
	}

	private String formatPortArgument(int port) throws FtpException {
		try {
			String address = this.hostAddress == null
					? this.controlSocket.getLocalAddress().getHostAddress().replace('.', ',')
					: this.hostAddress.replace('.', ',');
			return address + ',' + port / 256 + ',' + port % 256;
		} catch (Exception e) {
			throw new FtpException(e.getMessage(), e);
		}
	}

	public synchronized void negotiatePassive(boolean useEpsv) throws FtpException {
		FtpReply reply = null;
		int port = 0;
		if (!this.extendedPassive) {
			reply = this.sendCommand(STRINGS[14]);
		} else {
			reply = this.sendCommand(STRINGS[16]);
		}

		String replyLine = reply.getText();
		String hostname = "";
		if (!this.extendedPassive) {
			if (replyLine.indexOf(40) == -1) {
				StringTokenizer st = new StringTokenizer(replyLine, "");
				if (st.countTokens() != 6) {
					throw new FtpException(STRINGS[15]);
				}
			} else {
				replyLine = replyLine.substring(replyLine.indexOf(40) + 1, replyLine.indexOf(41));
			}

			int i;
			if (StringTools.isValidString(this.requiredPassiveAddress)) {
				if (!this.hasFourTokens(this.requiredPassiveAddress)) {
					throw new FtpException(STRINGS[17]);
				}

				hostname = this.requiredPassiveAddress;

				// skip the four address parts of the reply
				for (i = 0; i < 4; ++i) {
					replyLine = replyLine.substring(replyLine.indexOf(44) + 1, replyLine.length());
				}
			} else {
				for (i = 0; i < 4; ++i) {
					hostname = hostname + replyLine.substring(0, replyLine.indexOf(44));
					replyLine = replyLine.substring(replyLine.indexOf(44) + 1, replyLine.length());
					if (i != 3) {
						hostname = hostname + "";
					}
				}
			}

			port = Integer.parseInt(replyLine.substring(0, replyLine.indexOf(44))) * 256
					+ Integer.parseInt(replyLine.substring(replyLine.indexOf(44) + 1, replyLine.length()));
		} else {
			hostname = this.controlSocket.getInetAddress().getHostAddress();
			port = Integer.parseInt(this.parsePassiveTarget(replyLine));
		}

		if (this.alternateHost != null) {
			if (this.proxyHost == null) {
				this.dataChannel = new DataConnection(this, this, this.session.getHost(), hostname, port,
						this.session.getTimeout(), this.dataSecure, this.resumeSession);
			} else {
				this.dataChannel = new DataConnection(this, this, this.session.getHost(), hostname, port,
						this.session.getTimeout(), this.dataSecure, this.resumeSession, this.proxyHost,
						this.proxyPort, this.proxyUserId, this.proxyPassword, this.proxyType);
			}
		} else if (this.proxyHost == null) {
			this.dataChannel = new DataConnection(this, this, hostname, this.session.getHost(), port,
					this.session.getTimeout(), this.dataSecure, this.resumeSession);
		} else {
			this.dataChannel = new DataConnection(this, this, hostname, this.session.getHost(), port,
					this.session.getTimeout(), this.dataSecure, this.resumeSession, this.proxyHost, this.proxyPort,
					this.proxyUserId, this.proxyPassword, this.proxyType);
		}

	}

	public void sendMode(String mode) throws FtpException {
		Assert.notNull(mode);
		this.sendCommand(STRINGS[10] + mode);
	}

	public void sendStructure(String structure) throws FtpException {
		Assert.notNull(structure);
		this.sendCommand(STRINGS[21] + structure);
	}

	public void sendFormatChar(char c) throws FtpException {
		this.sendCommand(STRINGS[46] + c);
	}

	public void sendBlockSize(int size) throws FtpException {
		this.sendCommand(STRINGS[24] + size);
	}

	public void sendRestartRange(int startByte, int endByte) throws FtpException {
		this.sendCommand(STRINGS[24] + startByte + STRINGS[27] + endByte);
	}

	public void sendAllocate(String size) throws FtpException {
		this.sendCommand(STRINGS[26] + size);
	}

	public synchronized Socket openList(String path) throws FtpException {
		Assert.notNull(path, STRINGS[19]);
		return this.dataChannel.openDataSocket(STRINGS[18] + path);
	}

	public synchronized Socket openNameList(String path) throws FtpException {
		Assert.notNull(path, STRINGS[19]);
		return this.dataChannel.openDataSocket(STRINGS[48] + path);
	}

	public synchronized Socket openRetrieve(String path) throws FtpException {
		return path != null ? this.dataChannel.openDataSocket(STRINGS[39] + path)
				: this.dataChannel.openDataSocket(STRINGS[38]);
	}

	public synchronized Socket openStore(String fileName) throws FtpException {
		return this.dataChannel.openDataSocket(STRINGS[42] + fileName);
	}

	public synchronized void sendUserAndPass(String username, String password) throws FtpException {
		Assert.notNull(username);
		Assert.notNull(password);
		this.sendCommand(STRINGS[12] + username);
		this.sendCommand(STRINGS[11] + password);
	}

	public void sendPwd() throws FtpException {
		this.sendCommand(STRINGS[47]);
	}

	public void sendRename(String path) throws FtpException {
		Assert.notNull(path);
		this.sendCommand(STRINGS[2] + path);
	}

	public void sendDelete(String path) throws FtpException {
		Assert.notNull(path);
		this.sendCommand(STRINGS[9] + path);
	}

	public void sendMkdir(String path) throws FtpException {
		Assert.notNull(path);
		this.sendCommand(STRINGS[5] + path);
	}

	public String getSystemType() throws FtpException {
		return this.sendCommand(STRINGS[43]).getText();
	}

	public synchronized Socket openRetrieveList(String path) throws FtpException {
		Assert.notNull(path);
		String command = STRINGS[0] + (path != null && path.length() > 0 ? " " + path : "");
		return this.dataChannel.openDataSocket(command);
	}

	public synchronized Socket openStoreUnique(String fileName) throws FtpException {
		Assert.notNull(fileName);
		String command = STRINGS[37] + (fileName.length() > 0 ? " " + fileName : "");
		return this.dataChannel.openDataSocket(command);
	}

	public String getFeatures() throws FtpException {
		return this.sendCommand(STRINGS[40]).getText();
	}

	public String getServerStatus() throws FtpException {
		return this.sendCommand(STRINGS[45]).getText();
	}

	public String getHelp(String cmd) throws FtpException {
		return this.sendCommand(STRINGS[32] + cmd).getText();
	}

	public String getSizeReply(String file) throws FtpException {
		return this.sendCommand(STRINGS[25] + file).getText();
	}

	public FtpReply sendHelpNoArg() throws FtpException {
		return this.sendCommand(STRINGS[22]);
	}

	public synchronized void enterSecureData(String path) throws FtpException {
		this.sendCommand(STRINGS[3] + path);
		this.previousSocket = this.controlSocket;
		this.controlSocket = this.wrapSsl(this.controlSocket, false);
	}

	private String parsePassiveTarget(String str) throws FtpException {
		int i = 0;
		int j = 0;
		String host;
		if (str.indexOf("") != -1) {
			i = str.indexOf("");
			j = str.indexOf("");
		} else {
			if (str.indexOf("") == -1) {
				throw new FtpException(STRINGS[44]);
			}

			i = str.indexOf("");
			j = str.length();
		}

		host = str.substring(i + 1, j);
		StringTokenizer st = new StringTokenizer(host.substring(0, host.length()), "");
		return st.nextToken();
	}

	private Socket wrapSsl(Socket socket, boolean autoClose) throws FtpException {
		SSLSocketFactory sslSocketFactory = this.sslContext.getSocketFactory();
		String hostName = socket.getInetAddress().getHostName();
		int port = socket.getPort();

		SSLSocket sslSocket;
		try {
			sslSocket = (SSLSocket) sslSocketFactory.createSocket(socket, hostName, port, autoClose);
			sslSocket.setUseClientMode(true);
			if (this.sessionCache != null && !this.sessionCache.hasSession()) {
				this.sessionCache.setSession(sslSocket.getSession());
			}

			if (this.cipherSuites != null) {
				sslSocket.setEnabledCipherSuites(this.cipherSuites);
			}
		} catch (IOException e) {
			throw new FtpException(e.getMessage(), e);
		}

		return sslSocket;
	}

	public void sendAuthTls() throws FtpException {
		this.sendCommand(STRINGS[1]);
		this.switchToPlainControl();
	}

	private void switchToPlainControl() throws FtpException {
		if (this.autoCloseSsl && this.controlSocket instanceof SSLSocket) {
			try {
				this.controlSocket.close();
			} catch (Exception e) {
				throw new FtpException(e.getMessage());
			}
		}

		if (this.previousSocket != null) {
			try {
				this.keepSslSocket();
				this.controlSocket = this.previousSocket;
			} catch (Exception e) {
				throw new FtpException(e.getMessage(), e);
			}
		}

	}

	private void keepSslSocket() {
		if (this.controlSocket instanceof SSLSocket) {
			this.sslSocket = this.controlSocket;
		}

	}

	public void sendPbszQuietly() throws FtpException {
		try {
			this.sendCommand(STRINGS[7]);
		} catch (FtpException e) {
			if (!e.getMessage().startsWith(STRINGS[8])) {
				throw e;
			}
		}

	}

	public synchronized void setDataProtection(char mode) throws FtpException {
		this.sendCommand(STRINGS[36] + mode);
		this.dataSecure = mode == 'P';
	}

	private void applyTimeout(Socket sock) throws FtpException {
		try {
			sock.setSoTimeout(this.session.getTimeout());
		} catch (Exception e) {
			throw new FtpException(e.getMessage(), e);
		}
	}

	public void setSendBuffer(int sendBuffer2) {
		this.sendBuffer = sendBuffer2;
	}

	public void setReceiveBuffer(int receiveBuffer2) {
		this.receiveBuffer = receiveBuffer2;
	}

	public Socket openAppend(String path) throws FtpException {
		String command = STRINGS[23] + (path.length() > 0 ? " " + path : "");
		return this.dataChannel.openDataSocket(command);
	}

	public SessionCache getSessionCache() {
		return this.sessionCache;
	}

	public void setSessionCache(SessionCache sessionCache2) {
		this.sessionCache = sessionCache2;
	}

	static Socket wrapSslFor(FtpConnection connection, Socket socket, boolean autoClose) throws FtpException {
		return connection.wrapSsl(socket, autoClose);
	}

	static void applyTimeoutFor(FtpConnection connection, Socket socket) throws FtpException {
		connection.applyTimeout(socket);
	}

	static int getSendBufferOf(FtpConnection connection) {
		return connection.sendBuffer;
	}

	static int getReceiveBufferOf(FtpConnection connection) {
		return connection.receiveBuffer;
	}

	static Logger getLoggerOf(FtpConnection connection) {
		return connection.logger;
	}

	static Connection2 getSessionOf(FtpConnection connection) {
		return connection.session;
	}

	private static char[] toChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0xd;
		}
		return chars;
	}

	// XOR-decodes an entry of the string table with a five-byte repeating key
	private static String decode(char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			char c = chars[i];
			int key;
			switch (i % 5) {
			case 0:
				key = 44;
				break;
			case 1:
				key = 63;
				break;
			case 2:
				key = 62;
				break;
			case 3:
				key = 113;
				break;
			default:
				key = 13;
				break;
			}
			chars[i] = (char) (c ^ key);
		}
		return new String(chars).intern();
	}

}
