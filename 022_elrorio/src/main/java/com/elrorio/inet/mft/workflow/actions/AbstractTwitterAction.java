package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Map;

import org.scribe.builder.ServiceBuilder;
import org.scribe.builder.api.TwitterApi;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Token;
import org.scribe.model.Verb;
import org.scribe.oauth.OAuthService;

public abstract class AbstractTwitterAction extends AbstractAction {

    private static final String[] strings;

    static {
        String[] decoded = new String[9];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        int segmentLength = 11;
        int index = -1;
        int seed = 103;
        boolean secondPart = false;
        // Each segment is preceded by its length; the first part uses seed 103, the second seed 33
        while (true) {
            index++;
            decoded[count++] = decode(encoded.substring(index, index + segmentLength), seed);
            if ((index += segmentLength) < length) {
                segmentLength = encoded.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            encoded = "";
            length = encoded.length();
            segmentLength = 14;
            index = -1;
            seed = 33;
        }
        strings = decoded;
    }

    protected static final PropertyDescriptor CONSUMER_KEY_DESCRIPTOR = new PropertyDescriptor(strings[1], new StringField(), true, false);
    protected static final PropertyDescriptor CONSUMER_SECRET_DESCRIPTOR = new PropertyDescriptor(strings[7], new StringField(), true, false);
    protected static final PropertyDescriptor ACCESS_TOKEN_DESCRIPTOR = new PropertyDescriptor(strings[0], new StringField(), true, false);
    protected static final PropertyDescriptor ACCESS_TOKEN_SECRET_DESCRIPTOR = new PropertyDescriptor(strings[5], new StringField(), true, false);

    private String consumerKey;
    private String consumerSecret;
    private String accessToken;
    private String accessTokenSecret;

    private static String decode(String segment, int seed) {
        char[] chars = segment.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 92;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 87;
                    break;
                case 3:
                    key = 113;
                    break;
                case 4:
                    key = 70;
                    break;
                case 5:
                    key = 52;
                    break;
                default:
                    key = 79;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }

    protected AbstractTwitterAction(String name) {
        super(name);
    }

    public void setConsumerKey(String consumerKey) {
        this.consumerKey = consumerKey;
    }

    public void setConsumerSecret(String consumerSecret) {
        this.consumerSecret = consumerSecret;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAccessTokenSecret(String accessTokenSecret) {
        this.accessTokenSecret = accessTokenSecret;
    }

    protected String truncate(String s, int length) {
        if (s == null || s.length() <= length) {
            return s;
        }
        return s.substring(0, length);
    }

    protected Response sendRequest(URL url, String method, Map<String, String> headers) throws Exception {
        ServiceBuilder builder = new ServiceBuilder().provider(TwitterApi.class);
        builder.apiKey(consumerKey)
                .apiSecret(consumerSecret);
        OAuthService service = builder.build();
        OAuthRequest request = createRequest(url, method, headers);
        service.signRequest(new Token(accessToken, accessTokenSecret), request);
        org.scribe.model.Response response = request.send();
        return new Response(response.getCode(), response.getBody());
    }

    private OAuthRequest createRequest(URL url, String method, Map<String, String> headers) throws Exception {
        if (strings[2].equalsIgnoreCase(method)) {
            return createGetRequest(url, headers);
        }
        if (strings[3].equalsIgnoreCase(method)) {
            return createPostRequest(url, headers);
        }
        throw new IllegalArgumentException(strings[6] + method);
    }

    private OAuthRequest createGetRequest(URL url, Map<String, String> headers) throws Exception {
        boolean skip = PartnerField.skipParameters();
        if (!headers.isEmpty()) {
            String query = url.getQuery();
            StringBuilder buf = new StringBuilder(query != null ? query : "");
            for (Map.Entry<String, String> e : headers.entrySet()) {
                buf.append(e.getKey()).append("").append(e.getValue());
                if (skip) {
                    return new OAuthRequest(Verb.GET, url.toExternalForm());
                }
            }
            try {
                url = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), buf.toString(), null).toURL();
            } catch (URISyntaxException e) {
                logger.warning(e.getMessage());
            }
        }
        return new OAuthRequest(Verb.GET, url.toExternalForm());
    }

    private OAuthRequest createPostRequest(URL url, Map<String, String> headers) {
        OAuthRequest request = new OAuthRequest(Verb.POST, url.toExternalForm());
        request.addHeader(strings[4], strings[8]);
        boolean allow = PartnerField.allowParameters();
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (!allow) {
                return request;
            }
            request.addBodyParameter(e.getKey(), e.getValue());
        }
        return request;
    }

    protected static class Response {

        private static final int SC_OK = 200;

        public final int code;
        public final String message;

        public Response(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public boolean error() {
            return code != SC_OK;
        }
    }
}
