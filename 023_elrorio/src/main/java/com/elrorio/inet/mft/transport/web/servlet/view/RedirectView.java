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

/**
 * Implements HTTP redirect to the specified url.
 */
public class RedirectView extends AbstractUrlBasedView {
    private static final String HEADER_LOCATION
            = unmaskString(toMaskedChars(""));
    private static final String ENCODING
            = unmaskString(toMaskedChars(""));

    private boolean http10Compatible = true;

    // -- init --

    /**
     * Creates instance.
     *
     * @param url - URL to which all requests should be redirected.
     */
    public RedirectView(String url) {
        this(url, true);
    }

    /**
     * Creates instance with the compatibility mode.
     *
     * @param url              - URL to which all requests should be redirected.
     * @param http10Compatible - if <code>false</code> the redirect status code will be set to <code>303 See Other</code>,
     *                           otherwise a plain servlet redirect is sent.
     */
    public RedirectView(String url, boolean http10Compatible) {
        super(url);
        this.http10Compatible = http10Compatible;
    }

    // -- api methods --

    public void render(HttpServletRequest request, HttpServletResponse response) {
        boolean flag = AbstractView.flag;
        StringBuffer sb = new StringBuffer();
        String url = getUrl();

        if (url.startsWith("")) {
            sb.append(new UrlPathHelper(request).getContextPath());
        }

        sb.append(url);

        try {
            appenQueryString(getModel(), sb);
            sendRedirect(response, sb.toString(), http10Compatible);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        if (AbstractEvent.counter != 0) {
            AbstractView.flag = !flag;
        }
    }

    // -- utils --

    private void appenQueryString(Map m, StringBuffer sb) throws UnsupportedEncodingException {
        boolean flag  = AbstractView.flag;
        String anchor = "";
        int pos       = sb.indexOf("");

        if (pos != -1) {
            anchor = sb.substring(pos);
            sb.delete(pos, sb.length());
        }

        if ((sb.indexOf("") == -1) && (!m.isEmpty())) {
            sb.append('?');
        }

        for (Iterator i = m.entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();

            String key = entry.getKey().toString();
            Object val = entry.getValue();

            sb.append(URLEncoder.encode(key, ENCODING));
            sb.append('=');
            sb.append((val != null) ? URLEncoder.encode(val.toString(), ENCODING) : "");

            if (i.hasNext()) {
                sb.append('&');
            }

            if (flag) {
                break;
            }
        }

        sb.append(anchor);
    }

    private void sendRedirect(HttpServletResponse response, String url, boolean http10Compatible) throws IOException {
        if (http10Compatible) {
            response.sendRedirect(response.encodeRedirectURL(url));
            if (!AbstractView.flag) {
                return;
            }
        }
        response.setStatus(HttpServletResponse.SC_SEE_OTHER);
        response.setHeader(HEADER_LOCATION, response.encodeRedirectURL(url));
    }

    private static String unmaskString(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++, l = chars.length) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 0x45);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 0x7d);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 0x69);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 0x7d);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 0x33);
                    break;
            }
        }
        return new String(chars).intern();
    }

    private static char[] toMaskedChars(String s) {
        char[] chars = s.toCharArray();
        // strings shorter than two characters carry an extra mask on their first character
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x33);
        }
        return chars;
    }
}
