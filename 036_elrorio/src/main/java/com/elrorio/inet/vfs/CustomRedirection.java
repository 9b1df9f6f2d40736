package com.elrorio.inet.vfs;

import com.elrorio.util.ApplicationMarker;

import java.net.URI;
import java.net.URISyntaxException;

public class CustomRedirection implements LoginRedirection<CustomRedirection.Handler> {

    private final String uri;

    private static URI stripSchemeAndAuthority(String res) {
        try {
            URI uri = new URI(res);

            if (uri.getScheme() != null || uri.getAuthority() != null) {
                uri = new URI(null, null,
                        uri.getPath(),
                        uri.getQuery(),
                        uri.getFragment());
            }

            return uri;
        } catch (URISyntaxException ignore) {
            return URI.create("");
        }
    }

    public CustomRedirection(String uri) {
        URI hopefullyRelativeUri = stripSchemeAndAuthority(uri);

        this.uri = hopefullyRelativeUri.toASCIIString();
    }

    public String getUri() {
        return uri;
    }

    @Override
    public String accept(Handler handler) {
        return handler.handle(this);
    }

    @Override
    public String toString() {
        return toStringPrefix + uri + '\'' +
                '}';
    }

    private static final String toStringPrefix;

    // Decodes the XOR-masked prefix string
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 20;
                    break;
                default:
                    key = 27;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        toStringPrefix = new String(chars).intern();
    }

    @ApplicationMarker
    public static interface Handler extends LoginRedirection.HandlerBase {

        public String handle(CustomRedirection redirection);
    }
}
