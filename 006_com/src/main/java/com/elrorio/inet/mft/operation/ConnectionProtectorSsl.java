package com.elrorio.inet.mft.operation;

import com.elrorio.inet.TrustedCertificatesRequest;
import com.elrorio.inet.mft.KeyPairRequest;
import com.elrorio.util.ArrayFormatter;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.ConnectionProtector;
import com.elrorio.util.net.socket.ClientAuthenticationNecessity;
import com.elrorio.util.net.socket.SocketConnection;
import com.elrorio.util.net.ssl.SslContextFactory;
import com.elrorio.util.reflection.MethodInvoker;

import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

public class ConnectionProtectorSsl implements ConnectionProtector {

    protected final EventContext eventContext;
    protected final String hostName;
    protected final boolean verifyCertificates;
    protected final String[] enabledProtocols;
    protected final String[] enabledCipherSuites;
    protected final ClientAuthenticationNecessity clientAuthNecessity;
    protected final boolean clientMode;
    protected final boolean forceUnprotect;
    protected final HandshakeCompletedListener handshakeListener;

    public ConnectionProtectorSsl(EventContext eventContext,
								  String hostName,
								  boolean verifyCertificates,
								  String[] enabledProtocols,
								  String[] enabledCipherSuites,
								  ClientAuthenticationNecessity clientAuthNecessity,
								  boolean clientMode,
								  boolean forceUnprotect,
								  HandshakeCompletedListener handshakeListener) {

    	Parameters.assertNotNull(eventContext);
    	this.eventContext = eventContext;
    	Parameters.assertNotNull(hostName);
    	this.hostName = hostName;
    	this.verifyCertificates = verifyCertificates;
    	this.enabledProtocols = enabledProtocols;
    	this.enabledCipherSuites = enabledCipherSuites;
    	Parameters.assertNotNull(clientAuthNecessity);
    	this.clientAuthNecessity = clientAuthNecessity;
    	this.clientMode = clientMode;
    	this.forceUnprotect = forceUnprotect;
    	this.handshakeListener = handshakeListener;
    	if (Parameters.getConfigValue() != null) {
    		setConfigValue("");
    	}
    }

    @Override
    public void protect(Connection connection) throws OperationException {
    	try {
    		SocketConnection socketConnection = (SocketConnection) connection;
    		SSLContext sslContext = createSslContext();
    		SSLSocket sslSocket = socketConnection.protect(sslContext.getSocketFactory());
    		configureSocket(sslSocket);
    		sslSocket.startHandshake();
    	}
    	catch (Exception e) {
    		throw new OperationException(e);
    	}
    }

    @Override
    public void unprotect(Connection connection) {
    	try {
    		SocketConnection socketConnection = (SocketConnection) connection;
    		socketConnection.unprotect(forceUnprotect);
    	}
    	catch (Exception e) {
    	}
    }

    @Override
    public String toString() {
    	String configValue = getConfigValue();
    	String text = ConnectionProtectorSsl.strings[2] + eventContext + ConnectionProtectorSsl.strings[8] + hostName + '\'' + ConnectionProtectorSsl.strings[4] + Arrays.toString(enabledProtocols) + ConnectionProtectorSsl.strings[0] + Arrays.toString(enabledCipherSuites) + ConnectionProtectorSsl.strings[5] + clientAuthNecessity + ConnectionProtectorSsl.strings[1] + clientMode + ConnectionProtectorSsl.strings[3] + forceUnprotect + ConnectionProtectorSsl.strings[7] + handshakeListener + '}';
    	if (configValue != null) {
    		Parameters.setConfigValue("");
    	}
    	return text;
    }

    protected SSLContext createSslContext() throws Exception {
        KeyPairRequest keyPairGetter = eventContext.post(new KeyPairRequest(hostName));
        if (clientAuthNecessity != ClientAuthenticationNecessity.NOT_REQUIRED) {
            TrustedCertificatesRequest certificatesGetter = eventContext.post(new TrustedCertificatesRequest());
            X509Certificate[] x509Certificates = certificatesGetter.getCertificates();
            return SslContextFactory.contextFor(keyPairGetter.getPrivateKey(), keyPairGetter.getCertificateChain(), x509Certificates, verifyCertificates);
        }
        return SslContextFactory.contextFor(keyPairGetter.getPrivateKey(), keyPairGetter.getCertificateChain(), verifyCertificates);
    }

    protected void configureSocket(SSLSocket sslSocket) {
    	if (enabledProtocols != null && enabledProtocols.length > 0) {
    		sslSocket.setEnabledProtocols(enabledProtocols);
    	}
    	if (ArrayFormatter.isNotEmpty(enabledCipherSuites)) {
    		sslSocket.setEnabledCipherSuites(enabledCipherSuites);
    		applyParameters(sslSocket);
    	}
    	clientAuthNecessity.applyTo(sslSocket);
    	sslSocket.setUseClientMode(clientMode);
    	if (handshakeListener != null) {
    		sslSocket.addHandshakeCompletedListener(handshakeListener);
    	}
    }

    protected void applyParameters(SSLSocket sslSocket) {
    	SSLParameters sslParameters = sslSocket.getSSLParameters();
    	try {
    		MethodInvoker.setProperty(sslParameters, ConnectionProtectorSsl.strings[6], Boolean.TRUE);
    		sslSocket.setSSLParameters(sslParameters);
    	}
    	catch (Exception e) {
    	}
    }

	private static final String[] strings;

	// Decodes the class's string table.
	static {
		String[] decoded = new String[9];
		int count = 0;
		setConfigValue((String) null);
		String encoded = "";
		int encodedLength = ""
				.length();
		char chunkLength = '\u000f';
		int position = -1;
		outer: while (true) {
			int key = 28;
			position++;
			String chunk = encoded.substring(position, position + chunkLength);
			int pass = -1;
			while (true) {
				int currentPass = pass;
				int passCopy = pass;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int charIndex = 0;
				int limit = charCount;
				char[] buffer = chars;
				int currentKey = key;
				int checkEnd;
				if (charCount <= 1) {
					checkEnd = 0;
				} else {
					checkEnd = 1;
				}
				while (true) {
					if (checkEnd != 0) {
						int remaining = limit;
						char[] bufferCopy = buffer;
						int keyCopy = currentKey;
						limit = remaining;
						if (remaining <= charIndex) {
							String text = new String(buffer).intern();
							int limitCopy = limit;
							switch (currentPass) {
								case 0:
									decoded[count++] = text;
									if ((position += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(position);
										break;
									}
									strings = decoded;
									break outer;
								default:
									decoded[count++] = text;
									if ((position += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(position);
										continue outer;
									}
									encoded = "";
									encodedLength = ""
											.length();
									chunkLength = '\u001d';
									position = -1;
									break;
							}
							key = 116;
							position++;
							chunk = encoded.substring(position, position + chunkLength);
							pass = 0;
							break;
						}
						checkEnd = 0;
						continue;
					}
					int mixKey = currentKey;
					char[] source = buffer;
					int sourceIndex = charIndex;
					while (true) {
						char[] target = source;
						int targetIndex = sourceIndex;
						int chunkKey = mixKey;
						char original = source[sourceIndex];
						int salt;
						switch (charIndex % 7) {
							case 0:
								salt = 85;
								break;
							case 1:
								salt = 114;
								break;
							case 2:
								salt = 48;
								break;
							case 3:
								salt = 88;
								break;
							case 4:
								salt = 118;
								break;
							case 5:
								salt = 95;
								break;
							default:
								salt = 30;
								break;
						}
						target[targetIndex] = (char) (original ^ (chunkKey ^ salt));
						charIndex++;
						if (currentKey != 0) {
							checkEnd = 1;
							break;
						}
						mixKey = currentKey;
						source = buffer;
						sourceIndex = currentKey;
					}
				}
			}
		}
	}

    private static String configValue;

    public static void setConfigValue(String config) {
    	ConnectionProtectorSsl.configValue = config;
    }

    public static String getConfigValue() {
    	return ConnectionProtectorSsl.configValue;
    }

}
