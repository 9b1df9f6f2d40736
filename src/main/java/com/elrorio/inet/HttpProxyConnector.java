package com.elrorio.inet;

import com.elrorio.ByteSource;
import com.elrorio.Channel2;
import com.elrorio.DelegatingInputStream;
import com.elrorio.DelegatingOutputStream;
import com.elrorio.Preconditions2;
import com.elrorio.TransportAddress;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HttpProxyConnector implements Connector {
    private final Logger logger;
    private static final CompositeCodec codec = NetFactory.create();
		private static final int okStatus = 200;

    public HttpProxyConnector(Logger logger) {
        Preconditions2.checkNotNull(logger);

        this.logger = logger;
    }

    @Override
    public void connect(ByteSource byteSource, TransportAddress transportAddress, String username, String password) throws IOException {
        InputStream in = new DelegatingInputStream(byteSource);
        OutputStream out = new DelegatingOutputStream(byteSource);
        ServerAddress proxyProtocolAddress = new ServerAddress(transportAddress.getHost(), transportAddress.getPort(), username, password);
        writeMessage(proxyProtocolAddress, out, byteSource);

        StatusMessage statusMessage = readMessage(in, byteSource);

        if(statusMessage.code != okStatus)
            throw new VerboseIOException(String.format(strings[2], statusMessage.text, statusMessage.code));
    }

    private void writeMessage(RuntimeFlags m, OutputStream out, Channel2 channel) throws IOException {
        logSent(channel, m);

        codec.write(m, out);
    }

    @SuppressWarnings("unchecked")
    private <M extends RuntimeFlags> M readMessage(InputStream in, Channel2 channel) throws IOException {
        RuntimeFlags m = codec.read(in);
        logReceived(channel, m);
        return (M) m;
    }

    private void logSent(Channel2 channel, RuntimeFlags m) {
        if(logger.isLoggable(Level.FINER))
            logger.log(Level.FINER, String.format(strings[1], channel.localAddress(), channel.remoteAddress(), m));
    }

    private void logReceived(Channel2 channel, RuntimeFlags m) {
        if(logger.isLoggable(Level.FINER))
            logger.log(Level.FINER, String.format(strings[0], channel.localAddress(), channel.remoteAddress(), m));
    }
		private static final String[] strings = {
			decodeString(toXorCharArray("")),
			decodeString(toXorCharArray("")),
			decodeString(toXorCharArray("")),
			decodeString(toXorCharArray("")) };

		private static char[] toXorCharArray(String s) {
			char[] cs = s.toCharArray();
			if (cs.length < 2)
				cs[0] ^= 0x3f;
			return cs;
		}

		private static String decodeString(char[] cs) {
			for (int i = 0, n = cs.length; i < n; i++) {
				char c = cs[i];
				int k0;
				switch (i % 5) {
				case 0:
					k0 = 0x6b;
					break;
				case 1:
					k0 = 0x79;
					break;
				case 2:
					k0 = 0x38;
					break;
				case 3:
					k0 = 0x76;
					break;
				case 4:
				default:
					k0 = 0x3f;
					break;
				}
				cs[i] = (char) (c ^ k0);
			}
			return new String(cs).intern();
		}
}
