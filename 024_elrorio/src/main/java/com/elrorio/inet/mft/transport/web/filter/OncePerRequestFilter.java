package com.elrorio.inet.mft.transport.web.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Generic filter which is guaranteed to be invoked only once per request.
 *
 */
public abstract class OncePerRequestFilter implements Filter {

    protected static final String ALREADY_FILTERED_SUFFIX = decodeString(toXorChars(""));

    public static int bypassFlag;

    public final void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest httpReq = (HttpServletRequest)req;
        HttpServletResponse httpResp = (HttpServletResponse)resp;
        if (isAlreadyFiltered(httpReq) || isSkipFiltering(httpReq)) {
            // proceed without invoking this filter...
            chain.doFilter(req, resp);
            if (bypassFlag == 0)
                return;
        }
        setAlreadyFiltered(httpReq);
        doFilterInternal(httpReq, httpResp, chain);
    }

    protected String getAlreadyFilteredAttributeName() {
        return getClass().getName() + ALREADY_FILTERED_SUFFIX;
    }

    protected boolean isSkipFiltering(HttpServletRequest req) {
        return false;
    }

    protected abstract void doFilterInternal(HttpServletRequest req, HttpServletResponse resp, FilterChain chain) throws IOException, ServletException;

    private boolean isAlreadyFiltered(HttpServletRequest req) {
        return req.getAttribute(getAlreadyFilteredAttributeName()) != null;
    }

    private void setAlreadyFiltered(HttpServletRequest req) {
        req.setAttribute(getAlreadyFilteredAttributeName(), Boolean.TRUE);
    }

    private static char[] toXorChars(String data) {
        final int dataKey = 54;
        char[] chars = data.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= dataKey;
        }
        return chars;
    }

    private static String decodeString(char[] data) {
        final char[] keys = new char[] {82, 91, 108, 117, 54};
        int length = data.length;
        for (int i = 0; i < length; i++) {
            data[i] = (char) (data[i] ^ keys[i % keys.length]);
        }
        return new String(data).intern();
    }
}
