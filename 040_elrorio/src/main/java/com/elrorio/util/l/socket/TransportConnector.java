package com.elrorio.util.l.socket;

import com.elrorio.util.Checks;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.Time;
import com.elrorio.util.l.core.Connector;
import com.elrorio.util.l.core.ConnectionException;
import com.elrorio.util.l.core.ConnectTimeoutException;
import com.elrorio.util.l.core.SocketConnection;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.TransportAddressPair;

import java.net.Socket;
import java.net.SocketTimeoutException;

public class TransportConnector implements Connector<SocketConnection> {

    private final TransportAddressPair settings;
    private final SocketOptions options;
    private static final String[] STRINGS;

    static {
        String[] texts = new String[2];
        unpack("", 28, 95, texts, 0);
        STRINGS = texts;
    }

    // unpacks the class's encoded text constants, chunk by chunk
    private static int unpack(String data, int chunkLength, int seed, String[] texts, int count) {
        int length = data.length();
        int position = -1;
        while (true) {
            position++;
            texts[count++] = decode(data.substring(position, position + chunkLength), seed);
            position += chunkLength;
            if (position >= length) {
                return count;
            }
            chunkLength = data.charAt(position);
        }
    }

    private static String decode(String chunk, int seed) {
        char[] chars = chunk.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 101;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 7;
                    break;
                case 4:
                    key = 16;
                    break;
                case 5:
                    key = 54;
                    break;
                default:
                    key = 48;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }

    public static TransportConnector create(TransportAddress remoteAddress, Time timeout) {
        return new TransportConnector(new TransportAddressPair(remoteAddress, timeout.toMillis()), SocketOptions.getDefaultOptions());
    }

    public static TransportConnector create(String host, int port, long timeout) {
        return create(new TransportAddress(host, port), Time.millis(timeout));
    }

    public static TransportConnector create(String host, int port, Time timeout) {
        return create(new TransportAddress(host, port), timeout);
    }

    public TransportConnector(TransportAddressPair settings, SocketOptions options) {
        Checks.notNull(settings);
        this.settings = settings;

        Checks.notNull(options);
        this.options = options;
    }

    public TransportConnector(TransportAddressPair settings) {
        this(settings, SocketOptions.getDefaultOptions());
    }

    public TransportAddress getAddress() {
        return settings.getRemoteAddress();
    }

    @Override
    public SocketConnection connect() throws ConnectionException {
        Socket socket = null;

        try {
            socket = new Socket();
            configureSocket(socket);
            socket.connect(settings.getRemoteAddress().asSocketAddress(), (int)settings.getTimeoutMillis());
            return new SocketSession(socket);
        } catch (SocketTimeoutException e) {
            StreamUtils.closeQuietly(socket);
            throw new ConnectTimeoutException();
        } catch (Exception e) {
            StreamUtils.closeQuietly(socket);
            throw new ConnectionException(e);
        }
    }

    @Override
    public String toString() {
        return STRINGS[0] +
                settings +
                STRINGS[1] + options +
                '}';
    }

    protected void configureSocket(Socket socket) throws Exception {
        socket.setSoTimeout((int) settings.getTimeoutMillis());
        options.configure(socket);
        if (settings.getLocalAddress() != null) socket.bind(settings.getLocalAddress().asSocketAddress());
    }
}
