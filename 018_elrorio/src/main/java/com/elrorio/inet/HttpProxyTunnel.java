package com.elrorio.inet;

import com.elrorio.Base64Format;
import com.elrorio.ByteSink;
import com.elrorio.Connection;
import com.elrorio.Connection2;
import com.elrorio.util.io.NullInputStream;
import com.elrorio.MessageConnection;
import com.elrorio.Preconditions;
import com.elrorio.ReadableCodec;
import com.elrorio.util.Strings;
import com.elrorio.TransportAddress;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HttpProxyTunnel implements ProxyAuthenticator {

    private static final ReadableCodec<IntArrayHolder> messageFormat = MessageSerializer.create();
    private static final String[] strings;

    private final Logger logger;

    public HttpProxyTunnel(Logger logger) {
        Preconditions.requireNonNull(logger);
        this.logger = logger;
    }

    @Override
    public ByteSink authenticate(ByteSink sink, TransportAddress target, String user, String password) throws IOException {
        MessageConnection<IntArrayHolder> connection = new Connection2(sink, messageFormat);
        String url = String.format(strings[0], target.getHost(), target.getPort());
        RadixValue[] headers = Strings.hasText(user) ? new RadixValue[] {buildAuthHeader(user, password)} : new RadixValue[0];
        Request request = new PostRequest(url, strings[6], headers, new NullInputStream());
        exchange(request, connection);
        return sink;
    }

    protected RadixValue buildAuthHeader(String user, String password) {
        String token = String.format(strings[4], user, password != null ? password : "");
        return new RadixValue(strings[5], String.format(strings[1], Base64Format.formatData(token.getBytes(StandardCharsets.UTF_8))));
    }

    protected Response exchange(Request request, MessageConnection<IntArrayHolder> connection) throws IOException {
        send(request, connection);
        return receive(connection);
    }

    protected void send(Request request, MessageConnection<IntArrayHolder> connection) throws IOException {
        logSend(connection, request);
        connection.write(request);
    }

    protected Response receive(MessageConnection<IntArrayHolder> connection) throws IOException {
        ConnectionSettings value = (ConnectionSettings) connection.read();
        logReceive(connection, value);
        Response response = createResponse(value);
        checkResponse(response);
        return response;
    }

    protected Response createResponse(ConnectionSettings settings) throws IOException {
        return new Response(settings.host, settings.port, settings.user, new HeaderList(settings.entries), new NullInputStream(), new HeaderList());
    }

    protected void checkResponse(Response response) throws IOException {
        if (response.isError()) {
            throw new ResponseException(response);
        }
    }

    private void logSend(Connection connection, IntArrayHolder message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(strings[3], connection.localAddress(), connection.remoteAddress(), message));
        }
    }

    private void logReceive(Connection connection, IntArrayHolder message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(strings[2], connection.localAddress(), connection.remoteAddress(), message));
        }
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= (char) 66;
        }
        return chars;
    }

    /**
     * @exclude
     */
    private static String decryptString(int decode, char[] encoded) {
        int len = encoded.length;
        char[] decoded = encoded;
        int key = decode;
        for (int pos = 0; len > pos; decoded[pos] ^= (key ^ (pos % 7 != 0 ? pos % 7 != 1 ? pos % 7 != 2 ? pos % 7 != 3 ? pos % 7 != 4 ? pos % 7 != 5 ? 66 : 6 : 92 : 42 : 51 : 65 : 69)), pos++);
        return new String(decoded).intern();
    }

    static {
        String[] strings0 = new String[7]; int i0 = 0;

        String string = "" /* encrypted string id - 1 */;
        for (int i = 5, key = 14, pos = -1; ; ) {
            pos++;
            String seq = string.substring(pos, pos + i);
            strings0[i0++] = decryptString(key, toXorChars(seq));
            if ((pos += i) < string.length()) {
                i = string.charAt(pos);
            } else break;
        }
        string = "" /* encrypted string id - 2 */;
        for (int i = 19, key = 25, pos = -1; ; ) {
            pos++;
            String seq = string.substring(pos, pos + i);
            strings0[i0++] = decryptString(key, toXorChars(seq));
            if ((pos += i) < string.length()) {
                i = string.charAt(pos);
            } else break;
        }
        strings = strings0;
    }
}
