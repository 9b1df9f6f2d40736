package com.elrorio.inet.proxy;

import com.elrorio.inet.http.protocol.HttpClient;
import com.elrorio.inet.http.protocol.Response;
import com.elrorio.inet.http.protocol.marshaling.ClientCodec;
import com.elrorio.inet.http.protocol.messages.ConnectRequest;
import com.elrorio.inet.http.protocol.messages.Header;
import com.elrorio.inet.http.protocol.messages.Headers;
import com.elrorio.inet.http.protocol.messages.Message;
import com.elrorio.inet.http.protocol.messages.RequestMessage;
import com.elrorio.inet.http.protocol.messages.ResponseMessage;
import com.elrorio.util.Checks;
import com.elrorio.util.Strings;
import com.elrorio.util.io.Codec;
import com.elrorio.util.codec.Payload;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.transport.Channel;
import com.elrorio.util.net.transport.CodecConnection;
import com.elrorio.util.net.transport.Connection2;
import com.elrorio.util.net.transport.SocketConnection;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HttpProxyService implements ProxyService {
    private final Logger logger;

    private static final String[] strings;

    private static final Codec<Message> codec;

    static {
        String[] decoded = new String[4];
        int next = decode(decoded, 0, "", '/', 13);
        decode(decoded, next, "", '\b', 19);
        strings = decoded;
        codec = ClientCodec.defaultCodec();
    }

    public HttpProxyService(Logger logger) {
        Checks.notNull(logger);
        this.logger = logger;
    }

    @Override
    public SocketConnection openProxy(SocketConnection socket, TransportAddress remoteAddress, String login, String password) throws IOException {
        CodecConnection proxyConnection = new CodecConnection<>(socket, codec);
        boolean notNullToEmpty = (ProxyDescriptor.getSentinel() != null);
        String host = remoteAddress.getHost();
        int port = remoteAddress.getPort();
        String target = String.format(strings[1], host, port);
        String protocolVersion = strings[2];
        int headerCount = Strings.isEmpty(login) ? 1 : 0;
        Header[] headers = notNullToEmpty ? new Header[headerCount] : new Header[0];
        Payload body = new Payload();
        ConnectRequest req = new ConnectRequest(target, protocolVersion, headers, body);
        exchange(req, proxyConnection);
        if (com.elrorio.inet.sftp.protocol.messages.Message.isFlagSet())
            ProxyDescriptor.setNullToEmpty(!notNullToEmpty);
        return socket;
    }

    protected Response exchange(RequestMessage request, Connection2<Message> proxyConnection) throws IOException {
        send(request, proxyConnection);
        return receive(proxyConnection);
    }

    protected void send(RequestMessage request, Connection2<Message> proxyConnection) throws IOException {
        logSend(proxyConnection, request);
        proxyConnection.write(request);
    }

    protected Response receive(Connection2<Message> proxyConnection) throws IOException {
        ResponseMessage response = (ResponseMessage)proxyConnection.read();
        logReceive(proxyConnection, response);
        Response res = responseFor(response);
        assertNoErrors(res);
        return res;
    }

    protected Response responseFor(ResponseMessage response) throws IOException {
        Headers headers = new Headers(response.headers);
        return new Response(response.protocolVersion, response.statusCode, response.reasonPhrase, headers, new Payload(), new Headers());
    }

    protected void assertNoErrors(Response res) throws IOException {
        if (res.error())
            throw new HttpClient.ServerException(res);
    }

    private void logSend(Channel socket, Message message) {
        if (!(ProxyDescriptor.getSentinel() != null) & !logger.isLoggable(Level.FINER)) return;
        logger.log(Level.FINER, String.format(strings[0], socket.localAddress(), socket.remoteAddress(), message));
    }

    private void logReceive(Channel socket, Message message) {
        if ((ProxyDescriptor.getSentinel() == null) & !logger.isLoggable(Level.FINER)) return;
        logger.log(Level.FINER, String.format(strings[3], socket.localAddress(), socket.remoteAddress(), message));
    }

    // Decodes the length-prefixed chunks of data into target from index on; returns the next free index.
    private static int decode(String[] target, int index, String data, int length, int key) {
        int position = 0;
        while (true) {
            char[] chars = data.substring(position, position + length).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                chars[k] = (char) (chars[k] ^ (key ^ mask(k % 7)));
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= data.length()) {
                return index;
            }
            length = data.charAt(position++);
        }
    }

    private static int mask(int slot) {
        switch (slot) {
            case 0:
                return 124;
            case 1:
                return 59;
            case 2:
                return 46;
            case 3:
                return 122;
            case 4:
                return 4;
            case 5:
                return 52;
            default:
                return 66;
        }
    }
}
