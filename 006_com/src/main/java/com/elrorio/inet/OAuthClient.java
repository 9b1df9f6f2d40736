package com.elrorio.inet;

import com.elrorio.util.Time;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.ssl.SslContextFactory;

import java.net.URLEncoder;
import java.util.logging.Logger;

import javax.net.ssl.SSLSocketFactory;

public class OAuthClient extends BaseHttpClient {

    public static OAuthClient create(Time timeout, Logger logger) throws Exception {
        return create(timeout, SslContextFactory.defaultContext().getSocketFactory(), logger);
    }

    public static OAuthClient create(Time timeout, SSLSocketFactory factory, Logger logger) throws Exception {
        return new OAuthClient(new TransportAddress(strings[1], 443), timeout, factory, logger);
    }

    public OAuthClient(TransportAddress address, Time timeout, SSLSocketFactory factory, Logger logger) {
        super(address, timeout, factory, logger);
    }

    public String requestAccessToken(String tenant, String clientId, String redirectUri, String code) throws AuthException {
        try (Connection2 connection = clientFactory.create()) {
            return parseResponse(connection.execute(buildRequest(String.format(strings[0], tenant),
                            clientId, redirectUri, code),
                    Event.REQUEST), LoginResponse.class).access_token;
        } catch (Exception e) {
            throw toAuthException(e);
        }
    }

    protected EncapsulatedBody buildRequest(String path, String clientId, String redirectUri, String code) throws Exception {
        IcapHeaders headers = createHeaders(clientFactory.getConfig().hostName());
        String helo = String.format(strings[3],
                URLEncoder.encode(code, charset),
                URLEncoder.encode(redirectUri, charset),
                URLEncoder.encode(clientId, charset));
        byte[] bytes = helo.getBytes(charset);
        headers.setHeader(strings[7], strings[6]);
        headers.setHeader(strings[5], Integer.toString(bytes.length));
        return new EncapsulatedBody(strings[2], path, headers, new ByteArrayInputStream(bytes), new IcapHeaders());
    }

    private static final String contentType;

    static {
        String[] table = new String[8];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u0015';
        int position = -1;
        outer: while (true) {
            int key = 71;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                int stageCopy = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int activeKey = key;
                int ready;
                if (charCount <= 1) {
                    ready = 0;
                } else {
                    ready = 1;
                }
                while (true) {
                    if (ready != 0) {
                        int currentLimit = limit;
                        char[] currentBuffer = buffer;
                        int currentKey = activeKey;
                        limit = currentLimit;
                        if (currentLimit <= index) {
                            String value = new String(buffer).intern();
                            int finalLimit = limit;
                            switch (currentStage) {
                                case 0:
                                    table[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    strings = table;
                                    contentType = OAuthClient.strings[4];
                                    break outer;
                                default:
                                    table[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = ""
                                            .length();
                                    chunkLength = '0';
                                    position = -1;
                                    break;
                            }
                            key = 115;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            stage = 0;
                            break;
                        }
                        ready = 0;
                        continue;
                    }
                    int xorKey = activeKey;
                    char[] target = buffer;
                    int offset = index;
                    while (true) {
                        char[] out = target;
                        int at = offset;
                        int mask = xorKey;
                        char original = target[offset];
                        int shift;
                        switch (index % 7) {
                            case 0:
                                shift = 51;
                                break;
                            case 1:
                                shift = 55;
                                break;
                            case 2:
                                shift = 121;
                                break;
                            case 3:
                                shift = 89;
                                break;
                            case 4:
                                shift = 84;
                                break;
                            case 5:
                                shift = 61;
                                break;
                            default:
                                shift = 17;
                                break;
                        }
                        out[at] = (char) (original ^ (mask ^ shift));
                        index++;
                        if (activeKey != 0) {
                            ready = 1;
                            break;
                        }
                        xorKey = activeKey;
                        target = buffer;
                        offset = activeKey;
                    }
                }
            }
        }
    }

    private static final String[] strings;
}
