package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RedirectView extends AbstractUrlBasedView {

    private static final String HEADER_LOCATION = xorToString("");
    private static final String ENCODING = xorToString("");

    private boolean http10Compatible = true;

    public RedirectView(String url) {
        this(url, true);
    }

    public RedirectView(String url, boolean http10Compatible) {
        super(url);
        this.http10Compatible = http10Compatible;
    }

    public void render(HttpServletRequest request, HttpServletResponse response) {
        boolean disabled = AbstractView.breakFlag;
        StringBuffer targetUrl = new StringBuffer();
        if (getUrl().startsWith("")) {
            targetUrl.append(new UrlPathHelper(request).getContextPath());
        }
        targetUrl.append(getUrl());
        try {
            appenQueryString(getModel(), targetUrl);
            sendRedirect(response, targetUrl.toString(), http10Compatible);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        if (AbstractEvent.controlFlag) AbstractView.breakFlag = !disabled;
    }

    private void appenQueryString(Map model, StringBuffer targetUrl) throws UnsupportedEncodingException {
        boolean disabled = AbstractView.breakFlag;
        String fragment = "";
        int endIndex = targetUrl.indexOf("");
        if (endIndex != -1) {
            fragment = targetUrl.substring(endIndex);
            targetUrl.delete(endIndex, targetUrl.length());
        }
        if (targetUrl.indexOf("") == -1 && !model.isEmpty()) {
            targetUrl.append('?');
        }
        for (Iterator iterator = model.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String key = entry.getKey().toString();
            Object value = entry.getValue();
            targetUrl.append(URLEncoder.encode(key, ENCODING));
            targetUrl.append('=');
            targetUrl.append(value != null ? URLEncoder.encode(value.toString(), ENCODING) : "");
            if (iterator.hasNext()) {
                targetUrl.append('&');
            }
            if (disabled) break;
        }
        targetUrl.append(fragment);
    }

    private void sendRedirect(HttpServletResponse response, String location, boolean http10Compatible) throws IOException {
        if (http10Compatible) {
            response.sendRedirect(response.encodeRedirectURL(location));
            if (!AbstractView.breakFlag) return;
        }
        response.setStatus(303);
        response.setHeader(HEADER_LOCATION, response.encodeRedirectURL(location));
    }

    // Decodes an XOR-obfuscated string literal.
    private static String xorToString(String encoded) {
        return new String(xorToChars(encoded)).intern();
    }

    private static char[] xorToChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x54;
        }
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= '\u001e';
                    break;
                case 1:
                    chars[i] ^= '2';
                    break;
                case 2:
                    chars[i] ^= '\t';
                    break;
                case 3:
                    chars[i] ^= 'h';
                    break;
                case 4:
                    chars[i] ^= 'T';
                    break;
            }
        }
        return chars;
    }

}
