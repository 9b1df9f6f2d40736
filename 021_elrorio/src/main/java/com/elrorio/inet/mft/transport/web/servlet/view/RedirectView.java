package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RedirectView
        extends AbstractUrlBasedView {

    private static final String HEADER_LOCATION = toString(toChars(""));
    private static final String ENCODING = toString(toChars(""));

    private boolean http10Compatible = true;

    public RedirectView(String url) {
        this(url, true);
    }

    public RedirectView(String url, boolean http10Compatible) {
        super(url);
        this.http10Compatible = http10Compatible;
    }

    public void render(HttpServletRequest request, HttpServletResponse response) {
        StringBuffer url = new StringBuffer();

        if (getUrl().startsWith("")) {
            url.append(new UrlPathHelper(request).getContextPath());
        }
        url.append(getUrl());

        try {
            appenQueryString(getModel(), url);
            sendRedirect(response, url.toString(), http10Compatible);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private void appenQueryString(Map params, StringBuffer url)
            throws UnsupportedEncodingException {

        String fragment = "";
        int index = url.indexOf("");
        if (index != -1) {
            fragment = url.substring(index);
            url.delete(index, url.length());
        }

        if (url.indexOf("") == -1 && !params.isEmpty()) {
            url.append('?');
        }

        for (Iterator i = params.entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();
            String key = entry.getKey().toString();
            Object value = entry.getValue();

            url.append(URLEncoder.encode(key, ENCODING));
            url.append('=');
            url.append(value != null ? URLEncoder.encode(value.toString(), ENCODING) : "");

            if (i.hasNext()) {
                url.append('&');
            }
        }

        url.append(fragment);
    }

    private void sendRedirect(HttpServletResponse response, String url, boolean http10Compatible)
            throws IOException {

        if (http10Compatible) {
            response.sendRedirect(response.encodeRedirectURL(url));

        } else {
            response.setStatus(303);
            response.setHeader(HEADER_LOCATION, response.encodeRedirectURL(url));
        }
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\u0060';
        }
        return chars;
    }

    private static String toString(char[] value) {
        for (int i = 0, length = value.length; i < length; ++i) {
            value[i] ^= i % 5 == 0 ? 102 : i % 5 == 1 ? 8 : i % 5 == 2 ? 101 : i % 5 == 3 ? 19 : 96;
        }
        return new String(value).intern();
    }
}
