package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.reflection.PropertyDescriptor;

import java.io.IOException;
import java.net.MalformedURLException;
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

    protected static final PropertyDescriptor CONSUMER_KEY_DESCRIPTOR = new PropertyDescriptor(xorToString(toXorChars("")), true);
    protected static final PropertyDescriptor CONSUMER_SECRET_DESCRIPTOR = new PropertyDescriptor(xorToString(toXorChars("")), true);
    protected static final PropertyDescriptor ACCESS_TOKEN_DESCRIPTOR = new PropertyDescriptor(xorToString(toXorChars("")), true);
    protected static final PropertyDescriptor ACCESS_TOKEN_SECRET_DESCRIPTOR = new PropertyDescriptor(xorToString(toXorChars("")), true);
    private String consumerKey;
    private String consumerSecret;
    private String accessToken;
    private String accessTokenSecret;

    protected AbstractTwitterAction(String name) {
        super(name);
    }

    public String getConsumerKey() {
        return consumerKey;
    }

    public void setConsumerKey(String consumerKey) {
        this.consumerKey = consumerKey;
    }

    public String getConsumerSecret() {
        return consumerSecret;
    }

    public void setConsumerSecret(String consumerSecret) {
        this.consumerSecret = consumerSecret;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessTokenSecret() {
        return accessTokenSecret;
    }

    public void setAccessTokenSecret(String accessTokenSecret) {
        this.accessTokenSecret = accessTokenSecret;
    }

    protected String truncate(String message, int maxLength){
        return (message != null && message.length() > maxLength) ? message.substring(0, maxLength) : message;
    }

    protected Response sendRequest(URL url, String method, Map<String,String> params) throws IOException {
        ServiceBuilder builder = new ServiceBuilder().provider(TwitterApi.class);
        builder.apiKey(consumerKey).apiSecret(consumerSecret);
        OAuthService service = builder.build();
        OAuthRequest request = createRequest(url, method, params);
        service.signRequest(new Token(accessToken, accessTokenSecret), request);
        org.scribe.model.Response result = request.send();
        return new Response(result.getCode(), result.getBody());
    }

    private OAuthRequest createRequest(URL url, String method, Map<String, String> params) throws IOException {
        if (strings[1].equalsIgnoreCase(method)){
            return createGetRequest(url, params);
        } else if (strings[2].equalsIgnoreCase(method)){
            return createPostRequest(url, params);
        } else {
            throw new IllegalArgumentException(strings[0] + method);
        }
    }

    private OAuthRequest createGetRequest(URL url, Map<String, String> params) throws MalformedURLException {
        if (!params.isEmpty()){
            String query = url.getQuery();
            StringBuilder builder = new StringBuilder((query != null) ? query : "");
            for(Map.Entry<String, String> e : params.entrySet()){
                builder.append(e.getKey()).append("").append(e.getValue());
            }
            query = builder.toString();
            try {
                url = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(),  url.getPath(), query, null).toURL();
            } catch (URISyntaxException e) {
                logger.warning(e.getMessage());
            }
        }
        return new OAuthRequest(Verb.GET, url.toExternalForm());
    }

    private OAuthRequest createPostRequest(URL url, Map<String, String> params) {
        OAuthRequest request = new OAuthRequest(Verb.POST, url.toExternalForm());
        request.addHeader(strings[3], strings[4]);
        for(Map.Entry<String, String> e : params.entrySet()){
            request.addBodyParameter(e.getKey(), e.getValue());
        }
        return request;
    }

    private static final String[] strings;

    protected class Response {
        public static final int SC_OK = 200;

        private final int code;
        private final String message;

        public Response(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

    }

    // Decodes the encoded string constants of this class.
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if(chars.length < 2){
                chars[0] ^= 'V';
        }
        return chars;
    }

    private static String xorToString(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            char digit = chars[i];
            int key;
            switch (i % 5){
                case 0:  key = '|'; break;
                case 1:  key = '\u007F'; break;
                case 2:  key = 'm'; break;
                case 3:  key = '\u001E'; break;
                default: key = 'V'; break;
            }
            chars[i] = (char) (digit ^ key);
        }
        return new String(chars).intern();
    }
    static {
        strings = new String[]{
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars(""))
        };
    }

}
