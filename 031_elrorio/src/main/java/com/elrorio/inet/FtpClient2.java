package com.elrorio.inet;

import com.elrorio.Preconditions2;
import com.elrorio.Deadline;
import com.elrorio.SslContextFactory;
import com.elrorio.StreamUtils;
import com.elrorio.StringUtils;
import com.elrorio.inet.sftp.protocol.messages.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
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
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class FtpClient2 {

	private static final int IPV4_ADDRESS_LENGTH = 4;
	private static final int IPV6_ADDRESS_LENGTH = 16;

	public static final int DEFAULT_PORT = 21;

	public static final int DEFAULT_FLAGS = 0;

	public static final char PROTECTION_CLEAR = 'C';
	public static final char PROTECTION_SAFE = 'S';
	public static final char PROTECTION_CONFIDENTIAL = 'E';
	public static final char PROTECTION_PRIVATE = 'P';

	public static final String LINE_SEPARATOR;
	final FtpClient3 settings;
	final SocketConfig params;
	private final SSLContext sslContext;
	private final String[] cipherSuites;
	final Logger logger;

	private Socket socket;
	private Socket plainSocket;
	private Socket sslSocket;

	private SocketConnector2 channel;
	private boolean protectionPrivate;
	private boolean extendedPassiveMode;
	private boolean ipv6Mode;
	private String host;
	String proxyHost;
	private boolean closeSslOnDisconnect;
	private boolean dataChannelSecured;
	private TlsSessionHolder sessionHandler;
	private ServerReply lastReply;
	int bufferSize;
	int maxRetries;
	private String addressSpec;
	private boolean autoDetectAddress;
	private HandshakeCompletedListener handshakeListener;

	public static FtpClient2 connect(FtpClient3 settings, SocketConfig params, SSLContext sslContext, String[] cipherSuites, Logger logger) throws NetworkException {
		FtpClient2 client = new FtpClient2(settings, params, sslContext, cipherSuites, logger);
		client.openConnection(false);
		return client;
	}

	public static FtpClient2 connectSsl(FtpClient3 settings, SocketConfig params, SSLContext sslContext, String[] cipherSuites, Logger logger) throws NetworkException {
		FtpClient2 client = new FtpClient2(settings, params, sslContext, cipherSuites, logger);
		client.openConnection(true);
		return client;
	}

	private FtpClient2(FtpClient3 settings, SocketConfig params, SSLContext sslContext, String[] cipherSuites, Logger logger) {
		this.settings = settings;
		this.params = params;
		this.sslContext = sslContext;
		this.cipherSuites = cipherSuites;
		this.logger = logger;

		this.extendedPassiveMode = this.settings.isSecureData();
		this.ipv6Mode = this.settings.isPassiveFallback();
		this.autoDetectAddress = this.settings.isSslEnabled();
		this.sessionHandler = this.settings.getEventListener();
		this.closeSslOnDisconnect = this.settings.isKeepAlive();
		this.handshakeListener = this.settings.getHandshakeListener();
	}

	private void openConnection(boolean close) throws NetworkException {
		try {
			this.socket = this.params.openSocket();

			if (close) {
				this.socket = wrapWithSsl(this.socket, true);
			}

			if (this.proxyHost != null) {
                this.channel = new ConnectionSocketFactory2(this, this, this.settings.getDirectory(), this.params.getHost(), DEFAULT_FLAGS, this.settings.getTimeout(), this.params.getTcpNoDelay(), close, this.dataChannelSecured, null);
                if (FtpClient3.invocationCount == 0) {
                    this.protectionPrivate = close;
                    applyTimeout(this.socket);
                    readReply();
                    return;
                }
            }

			this.channel = new ConnectionSocketFactory2(this, this, this.params.getHost(), this.settings.getDirectory(), DEFAULT_FLAGS, this.settings.getTimeout(), this.params.getTcpNoDelay(), close, this.dataChannelSecured, null);
			this.protectionPrivate = close;
			applyTimeout(this.socket);
			readReply();
		} catch (Exception e) {
			throw new NetworkException(e.getMessage(), e);
		}
	}

	public void disconnect() {
        StreamUtils.closeQuietly(this.socket);
        StreamUtils.closeQuietly(this.plainSocket);
        if (this.channel != null) {
            this.channel.disconnect();
        }
        this.socket = null;
        this.plainSocket = null;
        this.channel = null;
    }

	public void setAutoDetectAddress(boolean autoDetectAddress) {
		this.autoDetectAddress = autoDetectAddress;
	}

	public boolean isAutoDetectAddress() {
		return this.autoDetectAddress;
	}

	public boolean isClosed() {
		return this.socket == null;
	}

	private void checkConnected() {
		if (isClosed()) {
			throw new IllegalStateException(MESSAGES[54]);
		}
	}

	private boolean isValidAddressSpec(String address) {
		StringTokenizer tokenizer = new StringTokenizer(address.substring(DEFAULT_FLAGS, address.length()), "");
		return tokenizer.countTokens() == IPV4_ADDRESS_LENGTH;
	}

	public String getHost() {
		return this.host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setDataChannelSecured(boolean dataChannelSecured) {
		this.dataChannelSecured = dataChannelSecured;
		if (this.channel != null) {
			if (this.channel instanceof ConnectionSocketFactory2) {
                ((ConnectionSocketFactory2) this.channel).setVerifyBeforeConnect(dataChannelSecured);
            }
		}
	}

	public void setAddressSpec(String addressSpec) throws NetworkException {
		if (isValidAddressSpec(addressSpec)) {
            this.addressSpec = addressSpec;
            if (FtpClient3.invocationCount == 0) {
                return;
            }
        }
		throw new NetworkException(MESSAGES[44]);
	}

	public String getAddressSpec() {
		return this.addressSpec;
	}

	public HandshakeCompletedListener getHandshakeListener() {
		return this.handshakeListener;
	}

	public void setHandshakeListener(HandshakeCompletedListener handshakeListener) {
		this.handshakeListener = handshakeListener;
	}

	public boolean isDataChannelSecured() {
		return this.dataChannelSecured;
	}

	public ServerReply execute(String str) throws NetworkException {
		checkConnected();

		sendCommand(str);
		return readReply();
	}

	public ServerReply getLastReply() {
		return this.lastReply;
	}

	public void sendCommand(String str) throws NetworkException {
		int i = FtpClient3.invocationCount;
		Preconditions2.checkNotNull(str);
		try {
			OutputStream outputStream = this.socket.getOutputStream();

			if (this.settings.getEncoding() != null) {
				outputStream.write((str + LINE_SEPARATOR).getBytes(Charset.forName(settings.getEncoding())));
				if (i != 0) {
					outputStream.write((str + LINE_SEPARATOR).getBytes(StandardCharsets.UTF_8));
				}
			} else {
				outputStream.write((str + LINE_SEPARATOR).getBytes(StandardCharsets.UTF_8));
			}

			outputStream.flush();
			this.settings.addListener(new TaggedObject(this.settings, str));
			if (str != null && str.startsWith(MESSAGES[36])) {
                this.logger.info(MESSAGES[34]);
                if (i == 0) {
                    return;
                }
            }
			this.logger.info(str);
		} catch (Exception e) {
			this.logger.log(Level.WARNING, MESSAGES[35], e);

			throw new NetworkException(e.getMessage(), e);
		}
	}

	public ServerReply readReply() throws NetworkException {
		int i = FtpClient3.invocationCount;
		try {
			BufferedReader bufferedReader;
			if (this.settings.getEncoding() != null) {
				bufferedReader = new BufferedReader(new InputStreamReader(this.socket.getInputStream(), this.settings.getEncoding()));
				if (i != 0) {
					bufferedReader = new BufferedReader(new InputStreamReader(this.socket.getInputStream()));
				}
			} else {
				bufferedReader = new BufferedReader(new InputStreamReader(this.socket.getInputStream()));
			}
			ServerReply serverReply = ServerReply.read(bufferedReader);
			while (true) {
				if (!serverReply.isPositive()) {
					break;
				}
				this.logger.info(serverReply.toString());
				serverReply = ServerReply.read(bufferedReader);
				if (i != 0) {
					break;
				}
			}
			this.settings.addListener(new NamedVisitableNode(this.settings, serverReply.toString()));
			this.logger.info(serverReply.toString());
			this.lastReply = serverReply;
			checkReply(serverReply);
			return serverReply;
		} catch (Exception e) {

			throw new NetworkException(e.getMessage(), e);
		}
	}

	private static void checkReply(ServerReply serverReply) throws NetworkException {
        if (serverReply.isFailure()) {
            throw new NetworkException(serverReply.toString());
        }
    }

	public boolean isCloseSslOnDisconnect() {
		return this.closeSslOnDisconnect;
	}

	public void setCloseSslOnDisconnect(boolean closeSslOnDisconnect) {
		this.closeSslOnDisconnect = closeSslOnDisconnect;
	}

	public void setExtendedPassiveMode(boolean extendedPassiveMode) {
		this.extendedPassiveMode = extendedPassiveMode;
	}

	public boolean isExtendedPassiveMode() {
		return this.extendedPassiveMode;
	}

	public void setIpv6Mode(boolean ipv6Enabled) {
		this.ipv6Mode = ipv6Enabled;
	}

	public boolean isIpv6Mode() {
		return this.ipv6Mode;
	}

	public ServerReply sendUser(String user) throws NetworkException {
		Preconditions2.checkNotNull(user);
		return execute(MESSAGES[32] + user);
	}

	public ServerReply sendPassword(String password) throws NetworkException {
		Preconditions2.checkNotNull(password);
		return execute(MESSAGES[50] + password);
	}

	public void sendChangeDir(String dir) throws NetworkException {
		execute(MESSAGES[28] + dir);
	}

	public void sendMakeDir(String dir) throws NetworkException {
		Preconditions2.checkNotNull(dir);
		execute(MESSAGES[23] + dir);
	}

	public void sendNoop() throws NetworkException {
		execute(MESSAGES[48]);
	}

	public void sendDelete(String path) throws NetworkException {
		Preconditions2.checkNotNull(path);
		execute(MESSAGES[27] + path);
	}

	public void sendAbort() throws NetworkException {
		execute(MESSAGES[47]);
	}

	public void sendQuitQuietly() throws NetworkException {
		try {
			execute(MESSAGES[3]);
		} catch (NetworkException ignored) {
		}
	}

	private boolean looksLikeAddressReply(String line) {
		int i = FtpClient3.invocationCount;
		if (line.startsWith(MESSAGES[13]) || line.startsWith(MESSAGES[16]) || line.startsWith(MESSAGES[14])) {
			String tail = line.substring(line.indexOf("") - 3);
			StringTokenizer stringTokenizer = new StringTokenizer(tail.substring(DEFAULT_FLAGS, tail.length()), "");
			if (stringTokenizer.countTokens() == IPV4_ADDRESS_LENGTH) {
                return true;
            }
		}

		Matcher matcher = Pattern.compile(MESSAGES[13]).matcher(line);
		int matchCount = DEFAULT_FLAGS;
		while (matcher.find()) {
			matchCount++;
			if (i != 0) {
                break;
            }
		}

		if (matchCount > 1) {
            return false;
        }
		StringTokenizer t = new StringTokenizer(line, "", false);
		Vector<String> tokens = new Vector<>();
		while (true) {
			if (!t.hasMoreElements()) {
				break;
			}
			tokens.add(t.nextToken());
			if (i != 0) {
                break;
            }
		}

		if (matchCount == DEFAULT_FLAGS && tokens.size() != 8) {
            return false;
        }
		Pattern p = Pattern.compile(MESSAGES[15]);
		for (int tokenIndex = DEFAULT_FLAGS; tokenIndex < tokens.size(); tokenIndex++) {
			String s = tokens.get(tokenIndex);
			for (int charIndex = DEFAULT_FLAGS; charIndex < s.length(); charIndex++) {
				if (!p.matcher(Character.toString(s.charAt(charIndex))).find()) {
                    return false;
                }
				if (i != 0) {
                    break;
                }
			}
			if (i != 0) {
                return true;
            }
		}
		return true;
	}

	private void enterPassiveMode() throws NetworkException {
		Attribute2 ip = readAddress();
		if (this.ipv6Mode || this.autoDetectAddress) {
			boolean isAddressReply = looksLikeAddressReply(ip.getAddress());
			if (isAddressReply) {
                this.logger.fine(MESSAGES[11] + ip.getAddress());
            }
			this.ipv6Mode = (isAddressReply || this.settings.hasFeature(MESSAGES[10])) && ip.isPiped();
		}

		if (this.ipv6Mode) {
			sendExtendedPassive(ip.getSpec());
			if (FtpClient3.invocationCount == 0) {
                return;
            }
		}
		sendPassive(ip.getSpec());
	}

	private void sendExtendedPassive(String b) throws NetworkException {
		try {
			execute(MESSAGES[18] + b);
		} catch (NetworkException e) {
			throw e;
		}
	}

	private void sendPassive(String b) throws NetworkException {
		try {
			execute(MESSAGES[55] + b);
		} catch (NetworkException e) {
			throw e;
		}
	}

	private Attribute2 readAddress() throws NetworkException {
		Attribute2 ip = null;
		byte[] localAddressBytes = getLocalAddressBytes();
		int localAddressLength = localAddressBytes.length;
		if (localAddressLength == IPV6_ADDRESS_LENGTH && !this.ipv6Mode) {
            throw new NetworkException(MESSAGES[19]);
        }
		if (localAddressLength == IPV6_ADDRESS_LENGTH && this.ipv6Mode) {
            ip = parseIpv6Address(localAddressBytes);
        } else if (localAddressLength == IPV4_ADDRESS_LENGTH && this.ipv6Mode) {
            ip = parseIpv4Extended(localAddressBytes);
        } else if (localAddressLength == IPV4_ADDRESS_LENGTH && !this.ipv6Mode) {
            ip = parseIpv4Address(localAddressBytes);
        }
		return ip;
	}

	private Attribute2 parseIpv4Address(byte[] addressBytes) {
		int i = FtpClient3.invocationCount;
		String address = "";
		int addressIndex = DEFAULT_FLAGS;
		while (addressIndex < addressBytes.length) {
			address += (addressBytes[addressIndex] & 0xFF) + "";
			addressIndex++;
			if (i != 0) {
                break;
            }
		}

		ServerSocketWrapper serverSocket = (ServerSocketWrapper) this.channel;
		int localPort = serverSocket.getLocalPort();
		String port = Integer.toString(localPort >> 8 & 0xFF) + "" + Integer.toString(localPort & 0xFF);

		return new Attribute2(this, address, address + port, null);
	}

	private Attribute2 parseIpv4Extended(byte[] addressBytes) {
		int i = FtpClient3.invocationCount;
		String address = "";
		int addressIndex = DEFAULT_FLAGS;
		while (addressIndex < addressBytes.length) {
			address += (addressBytes[addressIndex] & 0xFF) + "";
			addressIndex++;
			if (i != 0) {
                break;
            }
		}
		address = address.substring(DEFAULT_FLAGS, address.length() - 1);

		String dataSpec = MESSAGES[2] + address + "" + readPort() + "";

		return new Attribute2(this, address, dataSpec, null);
	}

	private Attribute2 parseIpv6Address(byte[] addressBytes) {
		int i = FtpClient3.invocationCount;
		String address = "";
		for (int j = DEFAULT_FLAGS; j < addressBytes.length; j += 2) {
			String part1 = Integer.toString((addressBytes[j] & 0xFF) + 0x100, 16).substring(1);
			String part2 = Integer.toString((addressBytes[j + 1] & 0xFF) + 0x100, 16).substring(1);
			address += part1 + part2 + "";
			if (i != 0) {
                break;
            }
		}
		String trimmedAddress = address.substring(DEFAULT_FLAGS, address.length() - 1);

		String dataSpec = MESSAGES[60] + address + "" + readPort() + "";

		return new Attribute2(this, trimmedAddress, dataSpec, null);
	}

	private int readPort() {
		ServerSocketWrapper serverSocket = (ServerSocketWrapper) this.channel;
		int port = serverSocket.getLocalPort();
		String port1 = Integer.toString(port >> 8 & 0xFF);
		String port2 = Integer.toString(port & 0xFF);
		return Integer.parseInt(port1) * 256 + Integer.parseInt(port2);
	}

	public void useProxy(CyclicCounter ports) throws NetworkException {
		this.channel.disconnect();
		this.channel = new ServerSocketWrapper(this, ports, this.protectionPrivate, this.sslContext, null);
		enterPassiveMode();
	}

	private byte[] getLocalAddressBytes() throws NetworkException {
		byte[] address = null;
		try {
			if (getHost() != null) {
                address = InetAddress.getByName(getHost()).getAddress();
            } else {
                address = this.socket.getLocalAddress().getAddress();
            }
		} catch (Exception e) {
			throw new NetworkException(e.getMessage(), e);
		}
		return address;
	}

	public void openDataChannel(boolean useTls) throws NetworkException {
		int i = FtpClient3.invocationCount;
		if (this.extendedPassiveMode || this.autoDetectAddress) {
			boolean isAddress = looksLikeAddressReply(this.settings.getDirectory());
			boolean isValidAddress = isValidAddressSpec(this.settings.getDirectory());
			if (!isAddress && !isValidAddress) {
				try {
					HostResolver hostResolver = new HostResolver(this, this.settings.getDirectory(), null);
					Deadline sleeper = new Deadline(1000L);
					hostResolver.start();
					while (!sleeper.isExpired()) {
						Thread.sleep(1L);
						if (hostResolver.resolved) {
							this.settings.setDirectoryAndCreate(hostResolver.host, false);
							this.logger.fine(MESSAGES[40] + (sleeper.getDuration() - sleeper.getRemaining()) + MESSAGES[45] + this.settings.getDirectory() + "");
							break;
						}
					}
					if (!hostResolver.resolved) {
						String s = MESSAGES[39];
						if (sleeper.isExpired()) {
                            s += MESSAGES[43];
                        }
						this.logger.fine(s);
					}
					isAddress = looksLikeAddressReply(this.settings.getDirectory());
				} catch (Exception e) {
				}
			}

			this.extendedPassiveMode = isAddress || this.settings.hasFeature(MESSAGES[38]);
		}

		ServerReply reply;
		if (!this.extendedPassiveMode) {
			reply = execute(MESSAGES[42]);
			if (i != 0) {
                Message.flag = !Message.flag;
                reply = execute(MESSAGES[38]);
            }
		} else {
			reply = execute(MESSAGES[38]);
		}
		String pasvReply = reply.getText();

		String address = "", port = "";
		if (!this.extendedPassiveMode) {
			if (pasvReply.indexOf(40) == -1) {
				StringTokenizer stringTokenizer = new StringTokenizer(pasvReply, "");
				if (stringTokenizer.countTokens() != 6) {
                    throw new NetworkException(MESSAGES[41]);
                }
				if (i != 0) {
                    pasvReply = pasvReply.substring(pasvReply.indexOf(40) + 1, pasvReply.indexOf(41));
                }
			} else {
                pasvReply = pasvReply.substring(pasvReply.indexOf(40) + 1, pasvReply.indexOf(41));
            }

			if (StringUtils.hasText(this.addressSpec)) {
				if (!isValidAddressSpec(this.addressSpec)) {
					throw new NetworkException(MESSAGES[44]);
				}
				address = this.addressSpec;
				for (int j = DEFAULT_FLAGS; j < IPV4_ADDRESS_LENGTH; j++) {
					pasvReply = pasvReply.substring(pasvReply.indexOf(44) + 1, pasvReply.length());
					if (i != 0) {
                        break;
                    }
				}
				if (i != 0) {
                    throw new NetworkException(MESSAGES[44]);
                }
			} else {
				for (int k = DEFAULT_FLAGS; k < IPV4_ADDRESS_LENGTH; k++) {
					address += pasvReply.substring(DEFAULT_FLAGS, pasvReply.indexOf(44));
					pasvReply = pasvReply.substring(pasvReply.indexOf(44) + 1, pasvReply.length());
					if (k != 3) {
                        address += "";
                    }
					if (i != 0) {
                        break;
                    }
				}
			}
			port = String.valueOf(256 * Integer.parseInt(pasvReply.substring(DEFAULT_FLAGS, pasvReply.indexOf(44))) + Integer.parseInt(pasvReply.substring(pasvReply.indexOf(44) + 1, pasvReply.length())));
			if (i != 0) {
				address = this.socket.getInetAddress().getHostAddress();
				port = extractFirstToken(pasvReply);
			}
		} else {
			address = this.socket.getInetAddress().getHostAddress();
			port = extractFirstToken(pasvReply);
		}
		int portInt = Integer.parseInt(port);
		if (this.proxyHost != null) {
			if (this.params.getProxyHost() == null) {
                this.channel = new ConnectionSocketFactory2(this, this, this.settings.getDirectory(), address, portInt, this.settings.getTimeout(), this.params.getTcpNoDelay(), this.protectionPrivate, this.dataChannelSecured, null);
                if (i == 0) {
                    return;
                }
            }
			this.channel = new ConnectionSocketFactory2(this, this, this.settings.getDirectory(), address, portInt, this.settings.getTimeout(), this.params.getTcpNoDelay(), this.protectionPrivate, this.dataChannelSecured, this.params
                    .getProxyHost(), this.params.getProxyPort(), this.params.getProxyUser(), this.params.getProxyPassword(), this.params.getProxyDomain(), null);
			if (i == 0) {
                return;
            }
		}
		if (this.params.getProxyHost() == null) {
            this.channel = new ConnectionSocketFactory2(this, this, address, this.settings.getDirectory(), portInt, this.settings.getTimeout(), this.params.getTcpNoDelay(), this.protectionPrivate, this.dataChannelSecured, null);
            if (i == 0) {
                return;
            }
        }
		this.channel = new ConnectionSocketFactory2(this, this, address, this.settings.getDirectory(), portInt, this.settings.getTimeout(), this.params.getTcpNoDelay(), this.protectionPrivate, this.dataChannelSecured, this.params.getProxyHost(), this.params
                .getProxyPort(), this.params.getProxyUser(), this.params.getProxyPassword(), this.params.getProxyDomain(), null);
	}

	public void sendRenameTo(String path) throws NetworkException {
		Preconditions2.checkNotNull(path);
		execute(MESSAGES[53] + path);
	}

	public void sendRenameFrom(String path) throws NetworkException {
		Preconditions2.checkNotNull(path);
		execute(MESSAGES[4] + path);
	}

	public void sendType(char type) throws NetworkException {
		execute(MESSAGES[29] + type);
	}

	public void sendRestart(int restartPosition) throws NetworkException {
		execute(MESSAGES[9] + restartPosition);
	}

	public void sendRangeCommand(int fromIndex, int toIndex) throws NetworkException {
		execute(MESSAGES[9] + fromIndex + MESSAGES[8] + toIndex);
	}

	public void sendOptions(String optionText) throws NetworkException {
		execute(MESSAGES[33] + optionText);
	}

	public Socket openListChannel(String path) throws NetworkException {
		Preconditions2.checkNotNull(path, MESSAGES[57]);
		return this.channel.connect(MESSAGES[59] + path);
	}

	public Socket openRetrieveChannel(String path) throws NetworkException {
		Preconditions2.checkNotNull(path, MESSAGES[57]);
		return this.channel.connect(MESSAGES[56] + path);
	}

	public Socket openStoreChannel(String path) throws NetworkException {
		if (path != null) {
            return this.channel.connect(MESSAGES[6] + path);
        }
		return this.channel.connect(MESSAGES[7]);
	}

	public Socket openAppendChannel(String path) throws NetworkException {
		return this.channel.connect(MESSAGES[64] + path);
	}

	public void sendPairOfCommands(String remoteDirectory, String remoteFile) throws NetworkException {
		Preconditions2.checkNotNull(remoteDirectory);
		Preconditions2.checkNotNull(remoteFile);
		execute(MESSAGES[1] + remoteDirectory);
		execute(MESSAGES[0] + remoteFile);
	}

	public void sendSystemType() throws NetworkException {
		execute(MESSAGES[52]);
	}

	public void sendSiteCommand(String site) throws NetworkException {
		Preconditions2.checkNotNull(site);
		execute(MESSAGES[51] + site);
	}

	public void sendAllocate(String size) throws NetworkException {
		Preconditions2.checkNotNull(size);
		execute(MESSAGES[63] + size);
	}

	public void sendStructure(String structure) throws NetworkException {
		Preconditions2.checkNotNull(structure);
		execute(MESSAGES[62] + structure);
	}

	public String getWorkingDirectory() throws NetworkException {
		return execute(MESSAGES[49]).getText();
	}

	public Socket openNlstChannel(String param) throws NetworkException {
		Preconditions2.checkNotNull(param);
		String command = MESSAGES[30] + (param.length() > DEFAULT_FLAGS ? " " + param : "");
		return this.channel.connect(command);
	}

	public Socket openMlsdChannel(String param) throws NetworkException {
		Preconditions2.checkNotNull(param);
		String command = MESSAGES[37] + (param.length() > DEFAULT_FLAGS ? " " + param : "");
		return this.channel.connect(command);
	}

	public String getStatusText() throws NetworkException {
		return execute(MESSAGES[5]).getText();
	}

	public String getFeatureText() throws NetworkException {
		return execute(MESSAGES[17]).getText();
	}

	public String queryText(String query) throws NetworkException {
		return execute(MESSAGES[12] + query).getText();
	}

	public String queryValue(String query) throws NetworkException {
		return execute(MESSAGES[20] + query).getText();
	}

	public ServerReply sendEmptyCommand() throws NetworkException {
		return execute(MESSAGES[25]);
	}

	public void startTls(String message) throws NetworkException {
		execute(MESSAGES[26] + message);
		this.plainSocket = this.socket;
		this.socket = wrapWithSsl(this.socket, false);
	}

	private String extractFirstToken(String pasvResponse) throws NetworkException {
		int openBracketIndex, closeBracketIndex;
		if (pasvResponse.indexOf("") != -1) {
			openBracketIndex = pasvResponse.indexOf("");
			closeBracketIndex = pasvResponse.indexOf("");
		} else {
            if (pasvResponse.indexOf("") != -1) {
                openBracketIndex = pasvResponse.indexOf("");
                closeBracketIndex = pasvResponse.length();
            } else {
                throw new NetworkException(MESSAGES[24]);
            }
        }

		pasvResponse = pasvResponse.substring(openBracketIndex + 1, closeBracketIndex);

		return new StringTokenizer(pasvResponse.substring(DEFAULT_FLAGS, pasvResponse.length()), "").nextToken();
	}

	private Socket wrapWithSsl(Socket base, boolean autoClose) throws NetworkException {
		SSLSocketFactory sf = this.sslContext.getSocketFactory();
		String host = base.getInetAddress().getHostAddress();
		int port = base.getPort();
		try {
			SSLSocket sslSocket = (SSLSocket) sf.createSocket(base, host, port, autoClose);
			sslSocket.setUseClientMode(true);
			if (sessionHandler != null) {
                if (!sessionHandler.isValid()) {
                    sessionHandler.setSession(sslSocket.getSession());
                }
            }
			if (this.cipherSuites != null) {
                sslSocket.setEnabledCipherSuites(this.cipherSuites);
            }
			if (this.handshakeListener != null) {
                sslSocket.addHandshakeCompletedListener(this.handshakeListener);
            }
			return sslSocket;
		} catch (IOException e) {
			throw new NetworkException(e.getMessage(), e);
		}
	}

	public void shutdown() throws NetworkException {
		execute(MESSAGES[61]);
		releaseSockets();
	}

	private void releaseSockets() throws NetworkException {
		if (this.closeSslOnDisconnect) {
			if (this.socket instanceof SSLSocket) {
				try {
					this.socket.close();
				} catch (Exception e) {
					throw new NetworkException(e.getMessage());
				}
			}
		}

		if (this.plainSocket != null) {
			try {
				retainSslSocket();
				this.socket = this.plainSocket;
			} catch (Exception e) {
				throw new NetworkException(e.getMessage(), e);
			}
		}
	}

	private void retainSslSocket() {
		if (this.socket instanceof SSLSocket) {
			this.sslSocket = this.socket;
		}
	}

	public void clearCommandChannel() throws NetworkException {
		try {
			execute(MESSAGES[21]);
		} catch (NetworkException net) {
			if (!net.getMessage().startsWith(MESSAGES[22])) {
				throw net;
			}
		}
	}

	public void setProtectionLevel(char level) throws NetworkException {
		execute(MESSAGES[58] + level);
		this.protectionPrivate = level == PROTECTION_PRIVATE;
	}

	private void applyTimeout(Socket socket) throws NetworkException {
		try {
			socket.setSoTimeout(this.settings.getTimeout());
		} catch (Exception e) {
			throw new NetworkException(e.getMessage(), e);
		}
	}

	public void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}

	public void setMaxRetries(int maxRetries) {
		this.maxRetries = maxRetries;
	}

	public Socket openStoreUniqueChannel(String param) throws NetworkException {
		String command = MESSAGES[31] + (param.length() > DEFAULT_FLAGS ? " " + param : "");
		return this.channel.connect(command);
	}

	public TlsSessionHolder getSessionHandler() {
		return this.sessionHandler;
	}

	public void setSessionHandler(TlsSessionHolder sessionHandler) {
		this.sessionHandler = sessionHandler;
	}

	private void reuseSslSession(SSLSocket socket) {
		try {
			SslContextFactory.reuseSession((SSLSocket) this.socket, socket);
		} catch (Exception e) {
			this.logger.info(MESSAGES[46]);
		}
	}

	static {
		String[] messages = new String[65];
		LINE_SEPARATOR = decodeString(toCharArrayPrepared(""));
		messages[0] = decodeString(toCharArrayPrepared(""));
		messages[1] = decodeString(toCharArrayPrepared(""));
		messages[2] = decodeString(toCharArrayPrepared(""));
		messages[3] = decodeString(toCharArrayPrepared(""));
		messages[4] = decodeString(toCharArrayPrepared(""));
		messages[5] = decodeString(toCharArrayPrepared(""));
		messages[6] = decodeString(toCharArrayPrepared(""));
		messages[7] = decodeString(toCharArrayPrepared(""));
		messages[8] = decodeString(toCharArrayPrepared(""));
		messages[9] = decodeString(toCharArrayPrepared(""));
		messages[10] = decodeString(toCharArrayPrepared(""));
		messages[11] = decodeString(toCharArrayPrepared(""));
		messages[12] = decodeString(toCharArrayPrepared(""));
		messages[13] = decodeString(toCharArrayPrepared(""));
		messages[14] = decodeString(toCharArrayPrepared(""));
		messages[15] = decodeString(toCharArrayPrepared(""));
		messages[16] = decodeString(toCharArrayPrepared(""));
		messages[17] = decodeString(toCharArrayPrepared(""));
		messages[18] = decodeString(toCharArrayPrepared(""));
		messages[19] = decodeString(toCharArrayPrepared(""));
		messages[20] = decodeString(toCharArrayPrepared(""));
		messages[21] = decodeString(toCharArrayPrepared(""));
		messages[22] = decodeString(toCharArrayPrepared(""));
		messages[23] = decodeString(toCharArrayPrepared(""));
		messages[24] = decodeString(toCharArrayPrepared(""));
		messages[25] = decodeString(toCharArrayPrepared(""));
		messages[26] = decodeString(toCharArrayPrepared(""));
		messages[27] = decodeString(toCharArrayPrepared(""));
		messages[28] = decodeString(toCharArrayPrepared(""));
		messages[29] = decodeString(toCharArrayPrepared(""));
		messages[30] = decodeString(toCharArrayPrepared(""));
		messages[31] = decodeString(toCharArrayPrepared(""));
		messages[32] = decodeString(toCharArrayPrepared(""));
		messages[33] = decodeString(toCharArrayPrepared(""));
		messages[34] = decodeString(toCharArrayPrepared(""));
		messages[35] = decodeString(toCharArrayPrepared(""));
		messages[36] = decodeString(toCharArrayPrepared(""));
		messages[37] = decodeString(toCharArrayPrepared(""));
		messages[38] = decodeString(toCharArrayPrepared(""));
		messages[39] = decodeString(toCharArrayPrepared(""));
		messages[40] = decodeString(toCharArrayPrepared(""));
		messages[41] = decodeString(toCharArrayPrepared(""));
		messages[42] = decodeString(toCharArrayPrepared(""));
		messages[43] = decodeString(toCharArrayPrepared(""));
		messages[44] = decodeString(toCharArrayPrepared(""));
		messages[45] = decodeString(toCharArrayPrepared(""));
		messages[46] = decodeString(toCharArrayPrepared(""));
		messages[47] = decodeString(toCharArrayPrepared(""));
		messages[48] = decodeString(toCharArrayPrepared(""));
		messages[49] = decodeString(toCharArrayPrepared(""));
		messages[50] = decodeString(toCharArrayPrepared(""));
		messages[51] = decodeString(toCharArrayPrepared(""));
		messages[52] = decodeString(toCharArrayPrepared(""));
		messages[53] = decodeString(toCharArrayPrepared(""));
		messages[54] = decodeString(toCharArrayPrepared(""));
		messages[55] = decodeString(toCharArrayPrepared(""));
		messages[56] = decodeString(toCharArrayPrepared(""));
		messages[57] = decodeString(toCharArrayPrepared(""));
		messages[58] = decodeString(toCharArrayPrepared(""));
		messages[59] = decodeString(toCharArrayPrepared(""));
		messages[60] = decodeString(toCharArrayPrepared(""));
		messages[61] = decodeString(toCharArrayPrepared(""));
		messages[62] = decodeString(toCharArrayPrepared(""));
		messages[63] = decodeString(toCharArrayPrepared(""));
		messages[64] = decodeString(toCharArrayPrepared(""));
		MESSAGES = messages;
	}

	private static char[] toCharArrayPrepared(String arrayStr) {
		char[] latinOnly = arrayStr.toCharArray();
		if (latinOnly.length < 2) {
			latinOnly[0] ^= (char) 0x30;
		}
		return latinOnly;
	}

	private static String decodeString(char[] encoded) {
		char[] charArray = encoded;
		int len = charArray.length;
		int i = DEFAULT_FLAGS;
		while (len > i) {
			charArray = encoded;
			int v = i;
			switch (i % 5) {
			case 0:
				charArray[v] ^= 36;
				break;
			case 1:
				charArray[v] ^= 28;
				break;
			case 2:
				charArray[v] ^= (char) 0x23;
				break;
			case 3:
				charArray[v] ^= 24;
				break;
			default:
				charArray[v] ^= 48;
				break;
			}
			i++;
			len = charArray.length;
		}
		return new String(charArray).intern();
	}

	private static final String[] MESSAGES;

}
