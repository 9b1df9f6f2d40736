package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;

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

    
    private String consumerKey;

    private String consumerSecret;

    private String accessToken;

    private String accessTokenSecret;

    private static final String[] STRINGS;

    // Decodes the encoded string table: two blobs of length-prefixed segments, each char XOR-ed with a rotating key.
    static {
        String[] decoded = new String[5];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char segmentLength = '\f';
        int position = -1;
        int seed = 30;
        boolean lastBlob = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 42;
                        break;
                    case 1:
                        key = 4;
                        break;
                    case 2:
                        key = 53;
                        break;
                    case 3:
                        key = 66;
                        break;
                    case 4:
                        key = 77;
                        break;
                    case 5:
                        key = 48;
                        break;
                    default:
                        key = 84;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (lastBlob) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            segmentLength = '\u001c';
            position = -1;
            seed = 17;
            lastBlob = true;
        }
        STRINGS = decoded;
    }


    protected AbstractTwitterAction(String id) {
        super(id);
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


    protected String truncate(String message, final int size) {

        if (message == null || message.length() <= size) {
            return message;
        }

        return message.substring(0, size);

    }

    protected Response sendRequest(final URL url, final String method, final Map<String, String> attributes) throws Exception {

        ServiceBuilder builder =
            new ServiceBuilder().
                provider(TwitterApi.class);

        builder.
            apiKey(consumerKey).
            apiSecret(consumerSecret);

        OAuthService service = builder.build();

        Token accessToken = new Token(this.accessToken, accessTokenSecret);

        OAuthRequest request = createRequest(url, method, attributes);

        service.signRequest(accessToken, request);

        org.scribe.model.Response response = request.send();

        return new Response(response.getCode(), response.getBody());

    }

    private OAuthRequest createRequest(final URL url, final String method, final Map<String, String> attributes) throws Exception {

        if (STRINGS[4].equalsIgnoreCase(method)) {
            return createGetRequest(url, attributes);
        } else if (STRINGS[2].equalsIgnoreCase(method)) {
            return createPostRequest(url, attributes);
        }

        throw new IllegalArgumentException(STRINGS[3] + method);

    }

    private OAuthRequest createGetRequest(URL url, final Map<String, String> attributes) throws Exception {

        if (!attributes.isEmpty()) {

            String query = url.getQuery();

            StringBuilder queryBuilder =
                new StringBuilder(query != null ? query : "");

            for (Map.Entry<String, String> attribute : attributes.entrySet()) {
                queryBuilder.
                    append(attribute.getKey()).
                    append("").
                    append(attribute.getValue());
            }

            query = queryBuilder.toString();

            try {
                URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), query, null);
                url = uri.toURL();
            } catch (URISyntaxException e) {
                logger.warning(e.getMessage());
            }
        }

        return new OAuthRequest(Verb.GET, url.toExternalForm());

    }

    private OAuthRequest createPostRequest(final URL url, final Map<String, String> attributes) {

        OAuthRequest request = new OAuthRequest(Verb.POST, url.toExternalForm());

        request.addHeader(STRINGS[0], STRINGS[1]);

        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            request.addBodyParameter(entry.getKey(), entry.getValue());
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
