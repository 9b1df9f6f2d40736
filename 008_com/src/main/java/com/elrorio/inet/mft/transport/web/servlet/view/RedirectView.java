package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Sends HTTP redirect to another URL. Redirects to the {@link #getUrl() URL}
 * of this view, with the model's properties in query string.
 */
public class RedirectView extends AbstractUrlBasedView {

    /**
     * Header to set for HTTP 303.
     */
    private static final String HEADER_LOCATION = decryptRedirectString(toXorChars(""));

    /**
     * Encoding for URL parameter names and values.
     */
    private static final String ENCODING = decryptRedirectString(toXorChars(""));

    /**
     * Whether to behave compatible with HTTP/1.0 clients.
     */
    private boolean http10Compatible = true;

    /**
     * Constructs a redirection view with given url.
     *
     * @param url redirect URL
     */
    public RedirectView(String url) {
        this(url, true);
    }

    /**
     * Constructs a redirection view with given url, and compatibility flag..
     *
     * @param url                 redirect URL
     * @param http10Compatible    <code>true</code> if HTTP 1.0 compatibility is kept,
     *                            and <code>false</code> if HTTP 1.1 redirection (status
     *                            code 303) is used
     */
    public RedirectView(String url, boolean http10Compatible) {
        super(url);
        this.http10Compatible = http10Compatible;
    }

    /**
     * Performs redirection to this view's URL, with the model's properties
     * in query string.
     *
     * @param request request to be rendered
     * @param response response to render into
     */
    public void render(HttpServletRequest request, HttpServletResponse response) {
        StringBuffer url = new StringBuffer();
        if (getUrl().startsWith("")) {
            url.append(new UrlPathHelper().getContextPath(request));
        }
        url.append(getUrl());

        try {
            appendQueryString(getModel(), url);
            sendRedirect(response, url.toString(), http10Compatible);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Appends the model to query string. The part of the URL from the searched
     * marker onward is cut off and put back after the parameters. Parameters
     * without a value are added with an empty value.
     *
     * @param attributes model with request parameters
     * @param targetUrl url to append query string to
     * @throws UnsupportedEncodingException if the encoding is not supported
     */
    private void appendQueryString(Map attributes, StringBuffer targetUrl) throws UnsupportedEncodingException {
        String suffix = "";
        int suffixIndex = targetUrl.indexOf("");
        if (suffixIndex != -1) {
            suffix = targetUrl.substring(suffixIndex);
            targetUrl.delete(suffixIndex, targetUrl.length());
        }

        if (targetUrl.indexOf("") == -1 && !attributes.isEmpty()) {
            targetUrl.append('?');
        }

        // Encode each object and append it to the buffer
        for (Iterator it = attributes.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry)it.next();
            String name = entry.getKey().toString();
            Object value = entry.getValue();
            targetUrl.append(URLEncoder.encode(name, ENCODING));
            targetUrl.append('=');
            targetUrl.append(value != null ? URLEncoder.encode(value.toString(), ENCODING) : "");
            if (it.hasNext()) {
                targetUrl.append('&');
            }
        }

        // Put the cut-off part back
        targetUrl.append(suffix);
    }

    /**
     * Uses {@link javax.servlet.http.HttpServletResponse#sendRedirect(String) sendRedirect}
     * to send a redirection response or uses
     * {@link javax.servlet.http.HttpServletResponse#SC_SEE_OTHER 303}.
     *
     * @param response            response for URL encoding of redirect
     * @param targetUrl           URL already completely prepared for redirect
     * @param http10Compatible    whether to remain HTTP 1.0 compatible
     * @throws IOException if sending response failed
     */
    private void sendRedirect(HttpServletResponse response, String targetUrl, boolean http10Compatible)
        throws IOException {

        if (http10Compatible) {
            response.sendRedirect(response.encodeRedirectURL(targetUrl));
        } else {
            response.setStatus(HttpServletResponse.SC_SEE_OTHER);
            response.setHeader(HEADER_LOCATION, response.encodeRedirectURL(targetUrl));
        }
    }

    // Converts to characters; a string shorter than two characters gets its first character XOR-ed once more
    private static char[] toXorChars(String string) {
        final char[] buf = string.toCharArray();
        if (buf.length < 2) buf[0] ^= 102;
        return buf;
    }

    // Decodes a string XOR-ed with a repeating key of five values
    private static String decryptRedirectString(char[] str) {
        for (int i = 0, size = str.length; i < size; i++) {
            switch (i%25%5) {
                case 0: str[i] = (char)(str[i] ^ 40);
                    break;
                case 1: str[i] = (char)(str[i] ^ 60);
                    break;
                case 2: str[i] = (char)(str[i] ^ 82);
                    break;
                case 3: str[i] = (char)(str[i] ^ 101);
                    break;
                default: str[i] = (char)(str[i] ^ 102);
                    break;
            }
        }
        return new String(str).intern();
    }
}
