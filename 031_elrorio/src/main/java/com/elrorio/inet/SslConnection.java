package com.elrorio.inet;

import com.elrorio.StreamUtils;
import com.elrorio.inet.sftp.protocol.messages.Message;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Vector;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class SslConnection extends ProtocolClient {
	private SSLSocketFactory socketFactory = null;
	private SSLSession session;
	protected static final String defaultProtocol;
	protected static final String fallbackType;
	protected static final String defaultKeyStoreType;

	protected String protocol = defaultProtocol;
	protected String fallbackTypeName = fallbackType;

	private String trustStorePath = null;
	private String trustStorePassword = null;
	private String trustStoreType = defaultKeyStoreType;
	private String keyStorePath = null;
	private String keyStorePassword = null;
	private String keyStoreType = defaultKeyStoreType;

	protected KeyManager[] keyManagers = null;
	protected TrustManager[] trustManagers = SslConnection.createTrustManagers();
	private Vector handshakeListeners = new Vector();
	public static boolean toggle;
	private static final String[] strings;

	static {
		String[] table = new String[15];
		defaultKeyStoreType = fromXorChars(toXorChars(""));
		fallbackType = fromXorChars(toXorChars(""));
		defaultProtocol = fromXorChars(toXorChars(""));
		table[0] = fromXorChars(toXorChars(""));
		table[1] = fromXorChars(toXorChars(""));
		table[2] = fromXorChars(toXorChars(""));
		table[3] = fromXorChars(toXorChars(""));
		table[4] = fromXorChars(toXorChars(""));
		table[5] = fromXorChars(toXorChars(""));
		table[6] = fromXorChars(toXorChars(""));
		table[7] = fromXorChars(toXorChars(""));
		table[8] = fromXorChars(toXorChars(""));
		table[9] = fromXorChars(toXorChars(""));
		table[10] = fromXorChars(toXorChars(""));
		table[11] = fromXorChars(toXorChars(""));
		table[12] = fromXorChars(toXorChars(""));
		table[13] = fromXorChars(toXorChars(""));
		table[14] = fromXorChars(toXorChars(""));
		strings = table;
	}

	@Override
	protected void openConnection() throws IOException {
		boolean toggled = toggle;
		synchronized (this) {
			UrlParts urlParts = new UrlParts(request.getUrl());

			String host = urlParts.getHost();
			int port = urlParts.getPort();

			if (port == -1) {
				port = 443;
			}
			connect: {
				if (request.getProxyHost() != null) {
					System.setProperty(strings[11], request.getProxyHost());
					System.setProperty(strings[7], String.valueOf(request.getProxyPort()));

					Socket socket = new Socket(request.getProxyHost(), request.getProxyPort());

					OutputStream osock = socket.getOutputStream();
					StringBuffer buf = new StringBuffer();
					buf.append(strings[8] + host + "" + port + strings[6]);

					String agent = request.getUserAgent() != null
							? request.getUserAgent()
							: System.getProperty(strings[9]);

					if (agent == null || agent.isEmpty()) {
						agent = strings[4];
					}

					buf.append(strings[0] + agent + strings[1]);

					byte[] data = null;
					try {
						data = buf.toString().getBytes(Charset.forName(strings[2]));
					} catch (Exception e) {
						data = buf.toString().getBytes(StandardCharsets.US_ASCII);
					}
					osock.write(data);
					osock.flush();

					// Read the proxy's reply up to the first empty line, keeping only its first line
					byte[] buffer = new byte[200];
					int total = 0;
					int lineFeeds = 0;
					boolean found = false;

					InputStream isock = socket.getInputStream();
					while (lineFeeds < 2) {
						int c = isock.read();
						if (c < 0) {
							throw new IOException(strings[3]);
						}
						if (c == 10) {
							found = true;
							lineFeeds++;
							if (!toggled) {
								continue;
							}
							Message.flag = !Message.flag;
						}
						if (c != 13) {
							lineFeeds = 0;
							if (!found && total < buffer.length) {
								buffer[(total++)] = (byte) c;
							}
						}
						if (toggled) {
							break;
						}
					}

					String ret;
					try {
						ret = new String(buffer, 0, total, strings[2]);
					} catch (UnsupportedEncodingException _e) {
						ret = new String(buffer, 0, total);
					}

					if (ret.toLowerCase().indexOf(strings[12]) == -1) {
						throw new IOException(strings[5] + request.getProxyHost() + "" + request.getProxyPort());
					}
					if (socketFactory == null) {
						try {
							socketFactory = createSslContext().getSocketFactory();
						} catch (Exception e) {
							throw new IOException(strings[10] + e.getMessage());
						}
					}
					super.socket = (SSLSocket) socketFactory.createSocket(socket, host, port, true);
					if (!toggled) {
						break connect;
					}
				}
				if (socketFactory == null) {
					try {
						socketFactory = createSslContext().getSocketFactory();
					} catch (Exception e) {
						throw new IOException(strings[10] + e.getMessage());
					}
				}
				super.socket = (SSLSocket) socketFactory.createSocket(host, port);
			}

			int i;
			i = 0;

			while (i < handshakeListeners.size()) {
				HandshakeCompletedListener handler = (HandshakeCompletedListener) handshakeListeners.get(i);
				((SSLSocket) super.socket).addHandshakeCompletedListener(handler);
				++i;
				if (toggled) {
					break;
				}
			}

			((SSLSocket) super.socket).startHandshake();

			super.output = super.socket.getOutputStream();
			super.input = super.socket.getInputStream();
			session = ((SSLSocket) super.socket).getSession();
		}
	}

	public SSLSession getSession2() {
		return session;
	}

	public void addHandshakeListener(HandshakeCompletedListener l) {
		synchronized (this) {
			handshakeListeners.addElement(l);
		}
	}

	public void removeHandshakeListener(HandshakeCompletedListener l) {
		handshakeListeners.removeElement(l);
	}

	public void setSocketFactory(SSLSocketFactory factory) {
		socketFactory = factory;
	}

	public SSLSocketFactory getSocketFactory2() {
		return socketFactory;
	}

	public void setTrustStore(String file, String password) throws ClientException2 {
		loadTrustStore(file, password, defaultKeyStoreType);
	}

	public void loadTrustStore(String trustStorePath, String trustStorePassword, String trustStoreType)
			throws ClientException2 {
		this.trustStorePath = trustStorePath;
		this.trustStorePassword = trustStorePassword;
		this.trustStoreType = (trustStoreType != null ? trustStoreType : defaultKeyStoreType);

		FileInputStream fis = null;
		try {
			KeyStore keyStore = KeyStore.getInstance(this.trustStoreType);
			fis = new FileInputStream(this.trustStorePath);
			keyStore.load(fis, this.trustStorePassword.toCharArray());
			TrustManagerFactory trustManagerFactory = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagerFactory.init(keyStore);
			trustManagers = trustManagerFactory.getTrustManagers();
		}
		catch (Exception e) {
			throw new ClientException2(strings[13], e);
		}
		finally {
			StreamUtils.closeQuietly(fis);
		}
	}

	public void setKeyStore(String keyStore, String password) throws ClientException2 {
		loadKeyStore(keyStore, password, defaultKeyStoreType);
	}

	public void loadKeyStore(String keyStorePath, String keyStorePassword, String keyStoreType)
			throws ClientException2 {
		boolean toggled = toggle;
		this.keyStorePath = keyStorePath;
		this.keyStorePassword = keyStorePassword;
		this.keyStoreType = (keyStoreType != null ? keyStoreType : defaultKeyStoreType);

		FileInputStream fis = null;
		try {
			KeyStore ks = KeyStore.getInstance(this.keyStoreType);
			fis = new FileInputStream(this.keyStorePath);
			ks.load(fis, this.keyStorePassword.toCharArray());
			KeyManagerFactory kmf = KeyManagerFactory
					.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, this.keyStorePassword.toCharArray());
			keyManagers = kmf.getKeyManagers();
		}
		catch (Exception e) {
			throw new ClientException2(strings[14], e);
		}
		finally {
			StreamUtils.closeQuietly(fis);
		}

		if (Message.flag) {
			toggle = !toggled;
		}
	}

	protected static TrustManager[] createTrustManagers() {
		// Platform default trust managers, so that server certificates are verified
		try {
			TrustManagerFactory trustManagerFactory = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagerFactory.init((KeyStore) null);
			return trustManagerFactory.getTrustManagers();
		} catch (Exception e) {
			return null;
		}
	}

	private SSLContext createSslContext() throws Exception {
		SSLContext sslContext = SSLContext.getInstance(protocol);
		sslContext.init(keyManagers, trustManagers, new SecureRandom());
		return sslContext;
	}

	private static char[] toXorChars(String s) {
		char[] returnChars = s.toCharArray();
		int xorKey = 0x07;
		if (returnChars.length < 2) {
			returnChars[0] = (char) (returnChars[0] ^ xorKey);
			return returnChars;
		} else {
			return returnChars;
		}
	}

	// Decodes a string constant with a repeating five-character XOR key
	private static String fromXorChars(char[] encoded) {
		int index = 0;
		for (char c : encoded) {
			char key = (char) 0x00;
			switch (index % 5) {
				case 0 -> key = 0x2F;
				case 1 -> key = 0x0A;
				case 2, 4 -> key = 0x07;
				case 3 -> key = 0x42;
			}
			encoded[index] = (char) (c ^ (int) key);
			index++;
		}

		return new String(encoded).intern();
	}
}
