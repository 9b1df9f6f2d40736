package com.elrorio.inet.mft.transport.web.filter;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CharacterEncodingFilter extends OncePerRequestFilter {

    private static final String ENCODING_PARAM = decodeString(toXorChars(""));
    private static final String FORCE_ENCODING_PARAM = decodeString(toXorChars(""));

    private String encoding;
    private boolean forceEncoding;

    public void init(FilterConfig filterConfig) throws ServletException {
        this.encoding = filterConfig.getInitParameter(ENCODING_PARAM);
        this.forceEncoding = Boolean.valueOf(filterConfig.getInitParameter(FORCE_ENCODING_PARAM)).booleanValue();
    }

    public void destroy() {
        this.encoding = null;
        this.forceEncoding = false;
    }

    protected boolean isSkipFiltering(HttpServletRequest req) {
        return (encoding == null || !forceEncoding);
    }

    protected void doFilterInternal(HttpServletRequest req, HttpServletResponse resp, FilterChain chain) throws IOException, ServletException {
        if (req.getCharacterEncoding() == null) {
            req.setCharacterEncoding(encoding);
        }
        resp.setCharacterEncoding(encoding);

        chain.doFilter(req, resp);
    }

    private static char[] toXorChars(String data) {
        final int dataKey = 93;
        char[] chars = data.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= dataKey;
        }
        return chars;
    }

    private static String decodeString(char[] data) {
        final char[] keys = new char[] {58, 27, 18, 60, 93};
        int length = data.length;
        for (int i = 0; i < length; i++) {
            data[i] = (char) (data[i] ^ keys[i % keys.length]);
        }
        return new String(data).intern();
    }
}
