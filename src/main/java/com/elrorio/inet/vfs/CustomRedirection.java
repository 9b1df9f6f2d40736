package com.elrorio.inet.vfs;

import com.elrorio.util.SuppressObfuscation;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;

/**
 * Login redirection to a custom URI. Any scheme and authority of the given URI are dropped,
 * keeping only its path, query and fragment.
 *
 */
public class CustomRedirection implements LoginRedirection<CustomRedirection.Handler> {

    private final String uri;

    //<editor-fold desc="Static Initializers">

    private static final String[] labels;

    static {
        labels = new String[]{
            decode(prepare("")),
            decode(prepare(""))
        };
    }

    //</editor-fold>

    /**
     * Creates a new CustomRedirection instance.
     * 
     * @param uri
     */
    public CustomRedirection(String uri) {
        String normalizedUri;

        try {
            URI parsed = new URI(uri);
            if (parsed.getScheme() != null || parsed.getAuthority() != null) {
                parsed = new URI(null, null, parsed.getPath(), parsed.getQuery(), parsed.getFragment());
            }

            normalizedUri = parsed.toASCIIString();

        } catch (URISyntaxException e) {
            normalizedUri = "";
        }

        this.uri = normalizedUri;
    }

    private String encode(String s) {
        try {
            return URLEncoder.encode(s, labels[0]);
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /**
     * Get the uri destination value for this instance.
     * 
     * @return normalized URI string
     */
    public String getUri() {
        return uri;
    }

    public String accept(Handler handler) {
        return handler.handle(this);
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(labels[1])
                .append(uri)
                .append('\'')
                .append('}')
                .toString();
    }

    //<editor-fold desc="Obfuscation Helpers">

    private static char[] prepare(String message) {
        char[] buffer = message.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= 3;
        }
        return buffer;
    }

    private static String decode(char[] chars) {
        char[] buffer = chars;
        int     i = 0;
        int     j = buffer.length;
        while (j > i) {
            // the target index is taken before the key lookup increments i
            buffer[i] ^= new int[]{46, 49, 47, 7, 3}[i++ % 5];
        }
        return new String(buffer).intern();
    }

    //</editor-fold>

    /**
     * Handler for receiving a custom redirection instance.
     */
    @SuppressObfuscation
    public interface Handler extends LoginRedirection.HandlerBase {

        String handle(CustomRedirection loginRedirection);
    }
}
