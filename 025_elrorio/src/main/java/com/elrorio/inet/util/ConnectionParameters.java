package com.elrorio.inet.util;

import com.elrorio.util.Assert;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.Serializable;
import java.net.Socket;
import java.net.SocketException;

public class ConnectionParameters implements Serializable {

	public static final long INFINITE_TIMEOUT = 0;
	private static final int DEFAULT_BUFFER_SIZE = -1;
    private static final int DEFAULT_PROXY_PORT = 1080;
	private static final String DEFAULT_PROXY_TYPE;
	private static final int DEFAULT_WINDOW_SIZE = 2097152;
	private String host;
	private int port;
	private long connectionTimeout;
	private long soTimeout;
	private int sendBuffer;
	private int receiveBuffer;
	private Integer trafficClass;
	private Boolean tcpNoDelay;
    private String proxyHost;
    private int proxyPort;
    private String proxyUserId;
    private String proxyPassword;
    private String proxyType;
	private long minIncomingWindowSize;
	private long maxIncomingWindowSize;
	private static final String[] strings;

	public ConnectionParameters(
			String host,
			int port,
			long connectionTimeout,
			long soTimeout,
			int sendBuffer,
			int receiveBuffer,
			Integer trafficClass,
			Boolean tcpNoDelay,
            String proxyHost,
            int proxyPort,
            String proxyUserId,
            String proxyPassword,
			String proxyType,
			long minIncomingWindowSize,
			long maxIncomingWindowSize
	) {
		Parameters.assertNotNull(host);
		this.host = host;
		this.port = port;
		this.connectionTimeout = connectionTimeout;
		this.soTimeout = soTimeout;
		this.sendBuffer = sendBuffer;
		this.receiveBuffer = receiveBuffer;
		this.trafficClass = trafficClass;
		this.tcpNoDelay = tcpNoDelay;
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
        this.proxyUserId = proxyUserId;
        this.proxyPassword = proxyPassword;
        this.proxyType = proxyType;
		this.minIncomingWindowSize = minIncomingWindowSize;
		this.maxIncomingWindowSize = maxIncomingWindowSize;
	}
	
	public ConnectionParameters(
			String host,
			int port,
			long connectionTimeout,
			long soTimeout,
			int sendBuffer,
			int receiveBuffer,
			Integer trafficClass,
			Boolean tcpNoDelay,
            String proxyHost,
            int proxyPort,
            String proxyUserId,
            String proxyPassword,
			String proxyType
	) {
		this(host, port, connectionTimeout, soTimeout, sendBuffer, receiveBuffer, trafficClass, tcpNoDelay, proxyHost, proxyPort, proxyUserId, proxyPassword, proxyType, 419430L, 2097152L);
	}

    public ConnectionParameters(String host, int port, long connectionTimeout, String proxyHost, int proxyPort,
                                String proxyUserId, String proxyPassword, String proxyType) {
        this(host, port, connectionTimeout, connectionTimeout, DEFAULT_BUFFER_SIZE, DEFAULT_BUFFER_SIZE, proxyHost, proxyPort, proxyUserId, proxyPassword,
                proxyType);
    }

	public ConnectionParameters(ConnectionParameters parameters) {
		this(parameters.host, parameters.port, parameters.connectionTimeout, 
             parameters.soTimeout, parameters.sendBuffer, parameters.receiveBuffer, 
             parameters.trafficClass, parameters.tcpNoDelay, parameters.proxyHost, parameters.proxyPort, 
             parameters.proxyUserId, parameters.proxyPassword,parameters.proxyType,
				parameters.minIncomingWindowSize, parameters.maxIncomingWindowSize
		);
	}

    public ConnectionParameters(String host, int port, long connectionTimeout, long soTimeout, int sendBuffer,
                                int receiveBuffer, String proxyHost, int proxyPort, String proxyUserId,
                                String proxyPassword, String proxyType) {
        this(host, port, connectionTimeout, soTimeout, sendBuffer, receiveBuffer, null, Boolean.TRUE, proxyHost,
                proxyPort, proxyUserId, proxyPassword, proxyType);
    }
	
	public ConnectionParameters(String host, int port, long connectionTimeout, int sendBuffer, int receiveBuffer) {
		this(host, port, connectionTimeout, connectionTimeout, sendBuffer, receiveBuffer, null,DEFAULT_PROXY_PORT, null, null,
                strings[5]);
	}
	
	public ConnectionParameters(String host, int port, long connectionTimeout) {
		this(host, port, connectionTimeout, DEFAULT_BUFFER_SIZE, DEFAULT_BUFFER_SIZE);
	}
	
	public ConnectionParameters(String host, int port) {
		this(host, port, INFINITE_TIMEOUT);
	}

    public ConnectionParameters(String host, int port, int sendBuffer, int receiveBuffer) {
        this(host, port, INFINITE_TIMEOUT, sendBuffer, receiveBuffer);
    }

	public void setMinIncomingWindowSize(long minIncomingWindowSize) {
		this.minIncomingWindowSize = minIncomingWindowSize;
	}

	public long getMinIncomingWindowSize() {
		return minIncomingWindowSize;
	}

	public void setMaxIncomingWindowSize(long maxIncomingWindowSize) {
		this.maxIncomingWindowSize = maxIncomingWindowSize;
	}

	public long getMaxIncomingWindowSize() {
		return maxIncomingWindowSize;
	}


	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		Assert.isValidString(host);
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		Assert.inRangeInclusive(port, 0L, 65535L, strings[3]);
		this.port = port;
	}

	public long getConnectionTimeout() {
		return connectionTimeout;
	}

	public void setConnectionTimeout(long connectionTimeout) {
		Assert.greaterOrEqual(connectionTimeout, 0L, strings[7]);
		this.connectionTimeout = connectionTimeout;
	}
	
	public Integer getTrafficClass() {
		return trafficClass;
	}

	public void setTrafficClass(Integer trafficClass) {
		this.trafficClass = trafficClass;
	}
	
	public long getSoTimeout() {
		return soTimeout;
	}

	public void setSoTimeout(long soTimeout) {
		Assert.greaterOrEqual(soTimeout, 0L, strings[10]);
		this.soTimeout = soTimeout;
	}
	
	public Boolean getTcpNoDelay() {
		return tcpNoDelay;
	}

	public void setTcpNoDelay(Boolean tcpNoDelay) {
		this.tcpNoDelay = tcpNoDelay;
	}
	
	public int getSendBuffer() {
		return sendBuffer;
	}

	public void setSendBuffer(int sendBuffer) {
		this.sendBuffer = sendBuffer;
	}

	public int getReceiveBuffer() {
		return receiveBuffer;
	}

	public void setReceiveBuffer(int receiveBuffer) {
		this.receiveBuffer = receiveBuffer;
	}
	
    public String getProxyHost() {
        return proxyHost;
    }

    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    public void setProxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
    }
    
    public String getProxyUserId() {
		return proxyUserId;
	}

	public void setProxyUserId(String proxyUserId) {
		this.proxyUserId = proxyUserId;
	}

	public String getProxyPassword() {
		return proxyPassword;
	}

	public void setProxyPassword(String proxyPassword) {
		this.proxyPassword = proxyPassword;
	}

    public String getProxyType() {
        return proxyType;
    }

    public void setProxyType(String proxyType) {
        this.proxyType = proxyType;
    }

	public Socket createSocket() throws IOException {
		Socket socket = useProxy() ? createProxySocket() : createPlainSocket();
		initSocket(socket);
		return socket;
	}

	@Override
	public String toString() {
		return new StringBuilder()
			.append(strings[9])
			.append(host).append('\'')
			.append(strings[16])
			.append(port)
			.append(strings[12])
			.append(connectionTimeout)
			.append(strings[6])
			.append(soTimeout)
			.append(strings[8])
			.append(sendBuffer)
			.append(strings[0])
			.append(receiveBuffer)
			.append(strings[11])
			.append(trafficClass)
			.append(strings[2])
			.append(tcpNoDelay)
            .append(strings[14])
            .append(proxyHost).append('\'')
            .append(strings[1])
            .append(proxyPort)
            .append(strings[15])
            .append(proxyUserId).append('\'')
            .append(strings[13])
            .append(proxyType).append('\'')
            .append('}').toString();
	}

    private boolean useProxy() {
        return proxyHost != null;
    }

	private Socket createProxySocket() throws IOException {
		return TimedSocket.getSocket(
                host,
                port,
                connectionTimeout,
                proxyHost,
                proxyPort,
                proxyUserId,
                proxyPassword,
				proxyType);
	}

	private Socket createPlainSocket() throws IOException {
		return TimedSocket.getSocket(
				host,
				port,
				connectionTimeout,
				sendBuffer,
				receiveBuffer);
	}

	private void initSocket(Socket socket) throws SocketException {
		try {
			socket.setSoTimeout((int) soTimeout);
			if (trafficClass != null) {
				socket.setTrafficClass(trafficClass);
			}
		} catch (SocketException e) {
			throw passThrough(e);
		}
		try {
			if (tcpNoDelay != null) {
				socket.setTcpNoDelay(tcpNoDelay);
			}
		} catch (SocketException e) {
			throw passThrough(e);
		}
	}

	// Returns the given exception unchanged so it can be rethrown.
	private static SocketException passThrough(SocketException e) {
		return e;
	}
	
	// Decodes the XOR-masked string table in two passes.
	static {
		String[] decoded = new String[18];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = 16;
		int pos = -1;
		outer:
		while (true) {
			int key = 58;
			pos++;
			String chunk = packed.substring(pos, pos + chunkLength);
			boolean secondPass = false;
			while (true) {
				char[] chars = chunk.toCharArray();
				int index = 0;
				boolean decodeFirst = chars.length <= 1;
				while (decodeFirst || index < chars.length) {
					decodeFirst = false;
					int mask;
					switch (index % 7) {
						case 0:
							mask = 108;
							break;
						case 1:
							mask = 80;
							break;
						case 2:
							mask = 37;
							break;
						case 3:
							mask = 6;
							break;
						case 4:
							mask = 58;
							break;
						case 5:
							mask = 40;
							break;
						default:
							mask = 91;
							break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				}
				decoded[count++] = new String(chars).intern();
				pos += chunkLength;
				if (secondPass) {
					if (pos >= packedLength) {
						break outer;
					}
					chunkLength = packed.charAt(pos);
				} else {
					if (pos < packedLength) {
						chunkLength = packed.charAt(pos);
						continue outer;
					}
					packed = "";
					packedLength = "".length();
					chunkLength = 7;
					pos = -1;
				}
				key = 88;
				pos++;
				chunk = packed.substring(pos, pos + chunkLength);
				secondPass = true;
			}
		}
		strings = decoded;
		DEFAULT_PROXY_TYPE = strings[4];
	}
}
