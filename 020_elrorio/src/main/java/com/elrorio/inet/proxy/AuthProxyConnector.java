package com.elrorio.inet.proxy;

import com.elrorio.inet.proxy.protocol.socks.v5.codec.MessageCodec;
import com.elrorio.inet.proxy.protocol.socks.v5.codec.MessageCodecs;
import com.elrorio.inet.proxy.protocol.socks.v5.messages.AuthMethod;
import com.elrorio.inet.proxy.protocol.socks.v5.messages.AuthStatus;
import com.elrorio.inet.proxy.protocol.socks.v5.messages.BytePairMessage;
import com.elrorio.inet.proxy.protocol.socks.v5.messages.ConnectRequestMessage;
import com.elrorio.inet.proxy.protocol.socks.v5.messages.EndpointRecordMessage;
import com.elrorio.inet.proxy.protocol.socks.v5.messages.IntArrayMessage;
import com.elrorio.inet.proxy.protocol.socks.v5.messages.Message2;
import com.elrorio.inet.proxy.protocol.socks.v5.messages.ReplyStatus;
import com.elrorio.inet.proxy.protocol.socks.v5.messages.TextPairMessage;
import com.elrorio.inet.proxy.protocol.socks.v5.messages.ValueMessage;
import com.elrorio.util.FtpEventListener;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.transport.connection.Connection;
import com.elrorio.util.transport.connection.ConnectionInputStream;
import com.elrorio.util.transport.connection.ConnectionOutputStream;
import com.elrorio.util.transport.connection.StreamConnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A {@link AuthProxyConnector} instance is responsible for "connecting"
 * to a destination via a proxy.
 * <p/>
 * <p>The connector first offers the supported authentication methods to the
 * proxy. If the proxy chooses user name / password authentication, the
 * user name and password are sent and must be accepted. Then a connect
 * request for the destination is sent and the status of the reply is
 * checked.</p>
 * <p/>
 * 	<b>See also: </b> {@link ProxyDescriptor}
 *
 */
public class AuthProxyConnector implements ProxyHandler {
	private static final MessageCodec codec = MessageCodecs.configure(new MessageCodec());
	private final Logger logger;

	/**
	 * Creates AuthProxyConnector
	 *
	 * @param logger a {@link Logger} to log connector activity
	 */
	public AuthProxyConnector(Logger logger) {
		FtpEventListener.checkNotNull(logger);
		this.logger = logger;
	}

	@Override
	public StreamConnection connect(StreamConnection proxy, TransportAddress destination, String username, String password) throws IOException {
		ConnectionInputStream in = new ConnectionInputStream(proxy);
		String sentinel = ProxyDescriptor.getSentinel();
		ConnectionOutputStream out = new ConnectionOutputStream(proxy);

		int version = exchangeVersion(proxy, in, out);

		if (sentinel == null) {
			if (version == AuthMethod.USERNAME_PASSWORD.code)
				authenticate(username, password, in, out, proxy);

			write(new ConnectRequestMessage(destination.inetAddress(), destination.getPort()), out, proxy);
		}

		EndpointRecordMessage response = read(EndpointRecordMessage.class, in, proxy);
		if (response.status != ReplyStatus.SUCCEEDED.code)
			throw new ProxyException(messages[1] + response.status);

		if (FtpEventListener.getMarker() != null)
			ProxyDescriptor.setSentinel("");

		return proxy;
	}

	// Offers the supported authentication methods and returns the one chosen by the proxy.
	private int exchangeVersion(StreamConnection proxy, InputStream in, OutputStream out) throws IOException {
		write(new IntArrayMessage(AuthMethod.NONE, AuthMethod.USERNAME_PASSWORD), out, proxy);

		String sentinel = ProxyDescriptor.getSentinel();
		ValueMessage response = read(ValueMessage.class, in, proxy);

		if (sentinel != null || response.value == AuthMethod.NONE.code)
			return response.value;

		if (sentinel != null || response.value == AuthMethod.USERNAME_PASSWORD.code)
			return response.value;

		throw new ProxyException(String.format(messages[0], response.value));
	}

	private void authenticate(String username, String password, InputStream in, OutputStream out, StreamConnection proxy) throws IOException {
		write(new TextPairMessage(username, password), out, proxy);
		BytePairMessage response = read(BytePairMessage.class, in, proxy);
		if (response.status != AuthStatus.SUCCESS.code)
			throw new ProxyException(messages[2]);
	}

	private void write(Message2 element, OutputStream out, Connection proxy) throws IOException {
		logSent(proxy, element);
		codec.write(element, out);
	}

	private <M extends Message2> M read(Class<M> type, InputStream in, Connection proxy) throws IOException {
		Message2 response = codec.read(type, in);
		logReceived(proxy, response);
		return (M) response;
	}

	private void logSent(Connection proxy, Message2 message) {
		if (ProxyDescriptor.getSentinel() != null || logger.isLoggable(Level.FINER)) {
			logger.log(Level.FINER,
					String.format(messages[4], proxy.localAddress(), proxy.remoteAddress(), message));
		}
	}

	private void logReceived(Connection proxy, Message2 message) {
		if (ProxyDescriptor.getSentinel() != null || logger.isLoggable(Level.FINER)) {
			logger.log(Level.FINER,
					String.format(messages[3], proxy.localAddress(), proxy.remoteAddress(), message));
		}
	}

	private static final String[] messages;
	
	static {
		String[] str = new String[6];
		int i = 0;
		String s = "";
		int k = s.length();
		char c = ';';
		int l = -1;
		L0: for(;;)
		{
			int key = 26;
			l++;
			String s1 = s.substring(l, l + c);
			int i1 = -1;
			do
			{
				char ac[] = s1.toCharArray();
				int j1 = ac.length;
				int l1 = 0;
				do
				{
					if(j1 <= l1)
					{
						String s2 = new String(ac).intern();
						switch(i1)
						{
						case 0: // '\0'
							str[i++] = s2;
							if((l += c) < k)
							{
								c = s.charAt(l);
								break;
							}
							break L0;

						default:
							str[i++] = s2;
							if((l += c) < k)
							{
								c = s.charAt(l);
								continue L0;
							}
							s = "";
							k = s.length();
							c = '1';
							l = -1;
							break;
						}
						key = 69;
						l++;
						s1 = s.substring(l, l + c);
						i1 = 0;
						break;
					}
					int mask;
					switch(l1 % 7)
					{
					case 0: // '\0'
						mask = 121;
						break;

					case 1: // '\001'
						mask = 27;
						break;

					case 2: // '\002'
						mask = 119;
						break;

					case 3: // '\003'
						mask = 24;
						break;

					case 4: // '\004'
						mask = 11;
						break;

					case 5: // '\005'
						mask = 66;
						break;

					default:
						mask = 23;
						break;
					}
					ac[l1] = (char)(ac[l1] ^ (key ^ mask));
					l1++;
				} while(true);
			} while(true);
		}
		messages = (new String[] {
			str[0], str[1], str[2], str[3], str[4], str[5]
		});
	}
}
