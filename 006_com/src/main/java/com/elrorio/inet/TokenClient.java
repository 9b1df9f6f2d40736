package com.elrorio.inet;

import com.elrorio.inet.model.LoginResponse;
import com.elrorio.util.Time;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.ssl.SslContextFactory;

import java.net.URLEncoder;
import java.util.logging.Logger;

import javax.net.ssl.SSLSocketFactory;

public class TokenClient extends TransferUtil {

    private static final String contentType;
    private static final String[] strings;

    static {
        String decoded[] = new String[8];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\031';
        int base = 'E';
        // The strings are stored in two blocks, each decoded with its own base value.
        boolean secondBlock = false;
        int position = -1;
        while (true) {
            int start = ++position;
            char chars[] = data.substring(start, start + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 49;
                        break;
                    case 1:
                        key = 45;
                        break;
                    case 2:
                        key = 107;
                        break;
                    case 3:
                        key = 107;
                        break;
                    case 4:
                        key = 41;
                        break;
                    case 5:
                        key = 95;
                        break;
                    default:
                        key = 61;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (base ^ key));
            } while (++index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
            } else if (!secondBlock) {
                secondBlock = true;
                data = "";
                dataLength = data.length();
                chunkLength = '\b';
                position = -1;
                base = 'C';
            } else {
                break;
            }
        }
        strings = decoded;
        contentType = strings[5];
    }

    public static TokenClient create(Time timeout, Logger log) throws Exception {
        return create(timeout, SslContextFactory.defaultContext().getSocketFactory(), log);
    }

    public static TokenClient create(Time timeout, SSLSocketFactory socketFactory, Logger log) throws Exception {
        TransportAddress ta = new TransportAddress(strings[0], 443);
        return new TokenClient(ta, timeout, socketFactory, log);
    }

    public TokenClient(TransportAddress ta, Time timeout, SSLSocketFactory socketFactory, Logger log) {
        super(ta, timeout, socketFactory, log);
    }

    public String login(String tenantId, String clientId, String userDomain, String clientSecret) throws GraphException {
        try {
            try {
                FileMd5Command hc = connector.connect();
                String accessToken;
                try {
                    HttpRequest request = buildLoginRequest(String.format(strings[1], tenantId), clientId, userDomain, clientSecret);
                    accessToken = readResponse(hc.execute(request, RequestOptions.DEFAULT), LoginResponse.class).access_token;
                } catch (Throwable throwable) {
                    if (hc != null) {
                        try {
                            hc.close();
                        } catch (Throwable throwable1) {
                            throwable.addSuppressed(throwable1);
                        }
                    }
                    throw throwable;
                }
                try {
                    if (hc != null)
                        hc.close();
                    return accessToken;
                } catch (Throwable throwable) {
                    throw passThrough(throwable);
                }
            } catch (Exception e) {
                throw propagate(e);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    protected HttpRequest buildLoginRequest(String url, String clientId, String userDomain, String clientSecret) throws Exception {
        HttpHeaders2 headers = createHeaders(connector.address().hostName());
        String strings[] = TokenClient.strings;
        String s = String.format(strings[7], URLEncoder.encode(clientSecret, charset), URLEncoder.encode(userDomain, charset), URLEncoder.encode(clientId, charset));
        byte out[] = s.getBytes(charset);
        headers.setHeader(strings[2], strings[3]);
        headers.setHeader(strings[4], Integer.toString(out.length));
        HttpRequest request = new HttpRequest(strings[6], url, headers, new ByteArrayInputStream(out), new HttpHeaders2());
        return request;
    }

    private static Throwable passThrough(Throwable e) {
        return e;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
