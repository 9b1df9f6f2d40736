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

    protected static final PropertyDescriptor CONSUMER_KEY_DESCRIPTOR;
    protected static final PropertyDescriptor CONSUMER_SECRET_DESCRIPTOR;
    protected static final PropertyDescriptor ACCESS_TOKEN_DESCRIPTOR;
    protected static final PropertyDescriptor ACCESS_TOKEN_SECRET_DESCRIPTOR;

    private String consumerKey;
    private String consumerSecret;
    private String accessToken;
    private String accessTokenSecret;

    private static final String[] lookupStrings;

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

    protected String truncate(String text, int maxLength) {
        return text != null && text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    protected Response sendRequest(URL url, String method, Map<String, String> parameters) throws Exception {
        ServiceBuilder builder = new ServiceBuilder().provider(TwitterApi.class);
	    builder.apiKey(consumerKey).apiSecret(consumerSecret);

        OAuthService service = builder.build();
        Token accessToken = new Token(this.accessToken, this.accessTokenSecret);
        OAuthRequest request = createRequest(url, method, parameters);
        service.signRequest(accessToken, request);
        org.scribe.model.Response response = request.send();

        return new Response(response.getCode(), response.getBody());
    }

    

    private OAuthRequest createRequest(URL url, String method, Map<String, String> parameters) throws Exception {
        if (lookupStrings[2].equalsIgnoreCase(method)) {
            return createGetRequest(url, parameters);
        } else if (lookupStrings[4].equalsIgnoreCase(method)) {
            return createPostRequest(url, parameters);
        }

        throw new IllegalArgumentException(lookupStrings[3] + method);
    }

    private OAuthRequest createGetRequest(URL url, Map<String, String> parameters) throws Exception {
        if (!parameters.isEmpty()) {
            String query = url.getQuery();
            StringBuilder sb = new StringBuilder(query != null ? query : "");

            for (Map.Entry<String, String> parameter : parameters.entrySet()) {
                sb.append(parameter.getKey()).append("").append(parameter.getValue());
            }

            String newQuery = sb.toString();
            try {
                url = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), newQuery, null).toURL();
            } catch (URISyntaxException e) {
                logger.warning(e.getMessage());
            }
        }

        return new OAuthRequest(Verb.GET, url.toExternalForm());
    }

    private OAuthRequest createPostRequest(URL url, Map<String, String> parameters) {
        OAuthRequest request = new OAuthRequest(Verb.POST, url.toExternalForm());
        request.addHeader(lookupStrings[0], lookupStrings[1]);

        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            request.addBodyParameter(parameter.getKey(), parameter.getValue());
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

    static {
        String[] strings = new String[9];
        String string = "";
        int n2 = -1;
        String[] array = strings;
        int n3 = 0;
        outer:
        while (true) {
            char[] charArray = string.toCharArray();
            final int length;
            int length2 = (length = charArray.length) <= 1 ? 0 : 1;
            int i = 0;
            while (true) {
                if (length2 == 0) {
                    final char[] array2 = charArray;
                    int n4 = i;
                    while (true) {
                        final char c = array2[n4];
                        int n5 = 0;
                        switch (i % 5) {
                            case 0: {
                                n5 = 75;
                                break;
                            }
                            case 1: {
                                n5 = 21;
                                break;
                            }
                            case 2: {
                                n5 = 93;
                                break;
                            }
                            case 3: {
                                n5 = 95;
                                break;
                            }
                            default: {
                                n5 = 82;
                                break;
                            }
                        }
                        array2[n4] = (char)(c ^ n5);
                        i++;
                        if (length != 0) {
                            break;
                        }
                        n4 = length;
                    }
                    length2 = 1;
                }
                else {
                    if (length <= i) {
                        break;
                    }
                    length2 = 0;
                }
            }
            final String intern = new String(charArray).intern();
            switch (n2) {
                default: {
                    array[n3] = intern;
                    array = strings;
                    n3 = 1;
                    string = "";
                    n2 = 0;
                    continue;
                }
                case 0: {
                    array[n3] = intern;
                    array = strings;
                    n3 = 2;
                    string = "";
                    n2 = 1;
                    continue;
                }
                case 1: {
                    array[n3] = intern;
                    array = strings;
                    n3 = 3;
                    string = "";
                    n2 = 2;
                    continue;
                }
                case 2: {
                    array[n3] = intern;
                    array = strings;
                    n3 = 4;
                    string = "";
                    n2 = 3;
                    continue;
                }
                case 3: {
                    array[n3] = intern;
                    array = strings;
                    n3 = 5;
                    string = "";
                    n2 = 4;
                    continue;
                }
                case 4: {
                    array[n3] = intern;
                    array = strings;
                    n3 = 6;
                    string = "";
                    n2 = 5;
                    continue;
                }
                case 5: {
                    array[n3] = intern;
                    array = strings;
                    n3 = 7;
                    string = "";
                    n2 = 6;
                    continue;
                }
                case 6: {
                    array[n3] = intern;
                    array = strings;
                    n3 = 8;
                    string = "";
                    n2 = 7;
                    continue;
                }
                case 7: {
                    array[n3] = intern;
                    lookupStrings = strings;
                    CONSUMER_KEY_DESCRIPTOR = new PropertyDescriptor(lookupStrings[7], new StringField(), true, false);
                    CONSUMER_SECRET_DESCRIPTOR = new PropertyDescriptor(lookupStrings[5], new StringField(), true, false);
                    ACCESS_TOKEN_DESCRIPTOR = new PropertyDescriptor(lookupStrings[6], new StringField(), true, false);
                    ACCESS_TOKEN_SECRET_DESCRIPTOR = new PropertyDescriptor(lookupStrings[8], new StringField(), true, false);
                    break outer;
                }
            }
        }
    }
}
