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

    protected static final PropertyDescriptor CONSUMER_KEY_DESCRIPTOR         =
            new PropertyDescriptor(unmask(mask("")), new StringField(), true, false);
    protected static final PropertyDescriptor CONSUMER_SECRET_DESCRIPTOR      =
            new PropertyDescriptor(unmask(mask("")), new StringField(), true, false);
    protected static final PropertyDescriptor ACCESS_TOKEN_DESCRIPTOR         =
            new PropertyDescriptor(unmask(mask("")), new StringField(), true, false);
    protected static final PropertyDescriptor ACCESS_TOKEN_SECRET_DESCRIPTOR  =
            new PropertyDescriptor(unmask(mask("")), new StringField(), true, false);

    private String consumerKey;
    private String consumerSecret;
    private String accessToken;
    private String accessTokenSecret;

    private static final String[] strings = {unmask(mask("")), unmask(mask("")),
            unmask(mask("")), unmask(mask("")),
            unmask(mask(""))};

    protected class Response {

        public final int code;
        public final String message;

        private static final int SC_OK = 200;
        
        public Response(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public boolean error() {
            return code != SC_OK;
        }

    }

    protected AbstractTwitterAction(String title) {
        super(title);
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

    protected String truncate(String text, int maxLength) {
        return text != null && text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    protected Response sendRequest(URL url, String method, Map<String, String> parameters)
            throws Exception {

        ServiceBuilder twitterServiceBuilder =
                new ServiceBuilder().provider(TwitterApi.class);
        twitterServiceBuilder.apiKey(consumerKey).apiSecret(consumerSecret);

        OAuthService twitterService = twitterServiceBuilder.build();

        OAuthRequest request = createRequest(url, method, parameters);
        twitterService.signRequest(
                new Token(accessToken, accessTokenSecret), request);
        org.scribe.model.Response response = request.send();

        return new Response(response.getCode(), response.getBody());
    }

    private OAuthRequest createRequest(
            URL url, String method, Map<String, String> parameters)
            throws Exception {

        if (strings[1].equalsIgnoreCase(method)) {
            return createGetRequest(url, parameters);
        } else if (strings[2].equalsIgnoreCase(method)) {
            return createPostRequest(url, parameters);
        } else {
            throw new IllegalArgumentException(strings[0] + method);
        }
    }

    private OAuthRequest createGetRequest(URL url, Map<String, String> parameters) throws Exception {
        boolean controlFlag = AbstractRemoteAction.controlFlag;
        if (!parameters.isEmpty()) {
            String query = url.getQuery();
            StringBuilder queryBuilder = new StringBuilder(query != null ? query : "");
            for (Map.Entry<String, String> nvp : parameters.entrySet()) {
                queryBuilder.append(nvp.getKey()).
                        append("").append(nvp.getValue());
                if (controlFlag) {
                    break;
                }
            }

            query = queryBuilder.toString();
            try {
                url =
                        new URI(
                            url.getProtocol(), url.getUserInfo(), url.getHost(),
                            url.getPort(), url.getPath(), query, null).toURL();
            } catch (URISyntaxException e) {
                logger.warning(e.getMessage());
            }
        }
        return new OAuthRequest(Verb.GET, url.toExternalForm());
    }

    private OAuthRequest createPostRequest(URL url, Map<String, String> parameters) {
        boolean controlFlag = AbstractRemoteAction.controlFlag;
        OAuthRequest request =
                new OAuthRequest(Verb.POST, url.toExternalForm());
        request.addHeader(
                strings[3], strings[4]);

        for (Map.Entry<String, String> nvp : parameters.entrySet()) {
            request.addBodyParameter(nvp.getKey(), nvp.getValue());
            if (controlFlag) {
                break;
            }
        }
        return request;
    }

    // Strings are stored masked; these two steps restore them.
    private static char[] mask(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x29;
        }
        return chars;
    }

    private static String unmask(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 41;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
