package com.elrorio.inet.proxy;

import com.elrorio.inet.http.protocol.HttpResponse;
import com.elrorio.inet.http.protocol.HttpResponseException;
import com.elrorio.inet.http.protocol.codec.MessageCodecs;
import com.elrorio.inet.client.http.message.Header;
import com.elrorio.inet.client.http.message.Headers;
import com.elrorio.inet.http.protocol.message.Message;
import com.elrorio.inet.http.protocol.message.Request;
import com.elrorio.inet.http.protocol.message.RequestMessage;
import com.elrorio.inet.http.protocol.message.ResponseMessage;
import com.elrorio.util.Base64Format;
import com.elrorio.util.Checks;
import com.elrorio.util.Strings;
import com.elrorio.util.io.Codec;
import com.elrorio.util.io.Content;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.CodecMessageChannel;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.Link;
import com.elrorio.util.net.connection.MessageChannel;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Http proxy handler.
 */
public class HttpProxyHandler implements ProxyHandler {

    public HttpProxyHandler(Logger logger) {
        Checks.notNull(logger);
        this.logger = logger;
    }

    /*
    * ProxyHandler methods
    */

    @Override
    public Connection connect(Connection connection, TransportAddress address, String username, String password) throws IOException {
        MessageChannel channel = new CodecMessageChannel(connection, settings);
        var sentinel1 = ProxyDescriptor.getSentinel();
        var command = String.format(messages[1], address.getHost(), address.getPort());
        var hasCredentials = Strings.hasText(username);
        var headers = sentinel1 != null ? new Header[hasCredentials ? 1 : 0] :
            (hasCredentials ? new Header[]{ createAuthHeader(username, password) } : new Header[0]);
        var request = new Request(command, messages[2], headers, new Content());
        exchange(request, channel);
        if (sentinel1 != null) {
            Checks.notEmpty("");
        }
        return connection;
    }

    protected Header createAuthHeader(String username, String password) {
        var sentinel1 = ProxyDescriptor.getSentinel();
        String credentials = String.format(messages[6], username, (sentinel1 == null) && (password == null) ? "" : password);
        return new Header(messages[3], String.format(messages[0],
            Base64Format.formatData(credentials.getBytes(StandardCharsets.UTF_8))));
    }

    protected HttpResponse exchange(RequestMessage request, MessageChannel<Message> channel) throws IOException {
        send(request, channel);
        return receive(channel);
    }

    protected void send(RequestMessage request, MessageChannel<Message> channel) throws IOException {
        logRequest(channel, request);
        channel.write(request);
    }

    protected HttpResponse receive(MessageChannel<Message> channel) throws IOException {
        var response = (ResponseMessage) channel.read();
        logResponse(channel, response);
        var response2 = toResponse(response);
        checkResponse(response2);
        return response2;
    }

    protected HttpResponse toResponse(ResponseMessage response) throws IOException
    {
        return new HttpResponse(response.version, response.statusCode, response.reasonPhrase,
            new Headers(response.headers), new Content(), new Headers());
    }

    protected void checkResponse(HttpResponse response) throws IOException {
        if (response.isError()) {
            throw new HttpResponseException(response);
        }
    }

    /*
    * Utility methods
    */

    private void logRequest(Link link, Message message) {
        var sentinel1 = ProxyDescriptor.getSentinel();
        if (sentinel1 != null || logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(messages[5], link.localAddress(), link.remoteAddress(), message));
        }
    }

    private void logResponse(Link link, Message message) {
        var sentinel1 = ProxyDescriptor.getSentinel();
        if (sentinel1 != null || logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(messages[4], link.localAddress(), link.remoteAddress(), message));
        }
    }

    /*
    * Private members
    */

    private static final Codec<Message> settings;
    private final Logger logger;

    // Decodes the message templates and creates the message codec
    static {
        String[] decoded = new String[7];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\b';
        int position = -1;
        outer:
        while (true) {
            int key = 122;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                for (int index = 0; index < chars.length; index++) {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 89;
                            break;
                        case 1:
                            mask = 28;
                            break;
                        case 2:
                            mask = 22;
                            break;
                        case 3:
                            mask = 70;
                            break;
                        case 4:
                            mask = 18;
                            break;
                        case 5:
                            mask = 80;
                            break;
                        default:
                            mask = 16;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                }
                String value = new String(chars).intern();
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += chunkLength) < dataLength) {
                            chunkLength = data.charAt(position);
                            break;
                        }
                        messages = decoded;
                        settings = MessageCodecs.create();
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((position += chunkLength) < dataLength) {
                            chunkLength = data.charAt(position);
                            continue outer;
                        }
                        data = "";
                        dataLength = "".length();
                        chunkLength = '/';
                        position = -1;
                        break;
                }
                key = 5;
                position++;
                chunk = data.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }
    private static final String[] messages;
}
