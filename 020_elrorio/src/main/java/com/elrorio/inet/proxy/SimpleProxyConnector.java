package com.elrorio.inet.proxy;

import com.elrorio.inet.proxy.protocol.socks.v4.codec.MessageCodec;
import com.elrorio.inet.proxy.protocol.socks.v4.codec.MessageCodecs;
import com.elrorio.inet.endpoint.RangeEndpoint;
import com.elrorio.inet.proxy.protocol.socks.v4.messages.RequestStatus;
import com.elrorio.inet.endpoint.SecondaryEndpoint;
import com.elrorio.inet.endpoint.SharedState;
import com.elrorio.util.FtpEventListener;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.transport.connection.Connection;
import com.elrorio.util.transport.connection.ConnectionInputStream;
import com.elrorio.util.transport.connection.ConnectionOutputStream;
import com.elrorio.util.transport.connection.StreamConnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A {@link SimpleProxyConnector} instance is responsible for "connecting"
 * to a destination via a proxy.
 * <p/>
 * It sends a single connect request carrying the destination port, address
 * and user name, and checks the status of the reply. No password
 * authentication is performed.
 * <p/>
 * 	<b>See also: </b> {@link ProxyDescriptor}
 *
 */
public class SimpleProxyConnector implements ProxyHandler {
	private static final MessageCodec codec = MessageCodecs.configure(new MessageCodec());
	private final Logger logger;

	/**
	 * Creates SimpleProxyConnector
	 *
	 * @param logger a {@link Logger} to log connector activity
	 */
	public SimpleProxyConnector(Logger logger) {
		FtpEventListener.checkNotNull(logger);
		this.logger = logger;
	}

	@Override
	public StreamConnection connect(StreamConnection proxy, TransportAddress destination, String username, String password) throws IOException {
		ConnectionInputStream in = new ConnectionInputStream(proxy);
		ConnectionOutputStream out = new ConnectionOutputStream(proxy);

		write(new SecondaryEndpoint(destination.getPort(), (Inet4Address)destination.inetAddress(), username), out, proxy);

		RangeEndpoint response = read(RangeEndpoint.class, in, proxy);
		if (response.low != RequestStatus.GRANTED.code) {
			throw new ProxyException(messages[0] + response.low);
		}

		return proxy;
	}

	private void write(SharedState message, OutputStream out, Connection proxy) throws IOException {
		logSent(proxy, message);
		codec.write(message, out);
	}

	private <M extends SharedState> M read(Class<M> type, InputStream in, Connection proxy) throws IOException {
		SharedState response = codec.read(type, in);
		logReceived(proxy, response);
		return (M) response;
	}

	private void logSent(Connection proxy, SharedState message) {
		if (ProxyDescriptor.getSentinel() != null || logger.isLoggable(Level.FINER)) {
			logger.log(Level.FINER, String.format(messages[3], proxy.localAddress(), proxy.remoteAddress(), message));
		}
	}

	private void logReceived(Connection proxy, SharedState message) {
		if (ProxyDescriptor.getSentinel() != null || logger.isLoggable(Level.FINER)) {
			logger.log(Level.FINER, String.format(messages[2], proxy.localAddress(), proxy.remoteAddress(), message));
		}
	}


	private static final String[] messages;
	
	static {
		String[] str = new String[4];
		int i = 0;
		String s = "";
		int k = s.length();
		char c = '\024';
		int l = -1;
		L0: for(;;)
		{
			int key = 39;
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
						key = 44;
						l++;
						s1 = s.substring(l, l + c);
						i1 = 0;
						break;
					}
					int mask;
					switch(l1 % 7)
					{
					case 0: // '\0'
						mask = 107;
						break;

					case 1: // '\001'
						mask = 116;
						break;

					case 2: // '\002'
						mask = 105;
						break;

					case 3: // '\003'
						mask = 54;
						break;

					case 4: // '\004'
						mask = 97;
						break;

					case 5: // '\005'
						mask = 127;
						break;

					default:
						mask = 96;
						break;
					}
					ac[l1] = (char)(ac[l1] ^ (key ^ mask));
					l1++;
				} while(true);
			} while(true);
		}
		messages = (new String[] {
			str[0], str[1], str[2], str[3]
		});
	}
}
