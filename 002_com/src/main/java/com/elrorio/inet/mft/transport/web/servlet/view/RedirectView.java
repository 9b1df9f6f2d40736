/*
 * Sends the client a redirect to the configured URL, with the model appended as a URL-encoded
 * query string. URLs that start with a slash are placed under the web application's context path;
 * other URLs are used as given. By default the status comes from a plain servlet redirect, and it
 * is 303 See Other when HTTP 1.0 compatibility is off.
 */
package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RedirectView extends AbstractUrlBasedView {

    private static final String HEADER_LOCATION = "Location";

    private static final String ENCODING = "UTF-8";

    private boolean http10Compatible = true;

    public RedirectView(String url) {
        this(url, true);
    }

    public RedirectView(String url, boolean http10Compatible) {
        super(url);
        this.http10Compatible = http10Compatible;
    }

    public void render(HttpServletRequest request, HttpServletResponse response) {
        StringBuffer targetUrl = new StringBuffer();

        // Only URLs starting with a slash get the context path prefix, e.g. "/list" under context
        // "/app" becomes "/app/list".
        if (getUrl().startsWith("/")) {
            UrlPathHelper helper = new UrlPathHelper(request);
            String contextPath = helper.getContextPath();
            targetUrl.append(contextPath);
        }
        targetUrl.append(getUrl());

        try {
            appenQueryString(getModel(), targetUrl);
            sendRedirect(response, targetUrl.toString(), http10Compatible);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Worked example: "/app/list?a=1#top" with model {b="x y"} becomes "/app/list?a=1&b=x+y#top";
     * the fragment is cut off first and put back last so the parameters land before it.
     */
    private void appenQueryString(Map model, StringBuffer targetUrl) throws UnsupportedEncodingException {
        String fragment = "";

        int hash = targetUrl.indexOf("#");
        if (hash != -1) {
            fragment = targetUrl.substring(hash);
            targetUrl.delete(hash, targetUrl.length());
        }

        // '?' is added only when the URL has none and there is at least one parameter; otherwise
        // '&' separates the new parameters from the existing query.
        if (targetUrl.indexOf("?") == -1 && model.isEmpty() == false) {
            targetUrl.append('?');
        } else if (model.isEmpty() == false) {
            targetUrl.append('&');
        }

        for (Iterator it = model.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            // Keys and values are encoded as UTF-8, a null value yields "key=", and the pairs
            // follow the model map's iteration order.
            String key = entry.getKey().toString();
            Object value = entry.getValue();

            targetUrl.append(URLEncoder.encode(key, ENCODING));
            targetUrl.append('=');
            targetUrl.append((value != null) ? URLEncoder.encode(value.toString(), ENCODING) : "");

            if (it.hasNext()) {
                targetUrl.append('&');
            }
        }
        targetUrl.append(fragment);
    }

    /**
     * response.sendRedirect serves HTTP 1.0 clients, which do not know 303; both paths pass the
     * URL through encodeRedirectURL.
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
}
