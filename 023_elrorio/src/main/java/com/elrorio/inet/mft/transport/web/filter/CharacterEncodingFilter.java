package com.elrorio.inet.mft.transport.web.filter;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CharacterEncodingFilter extends OncePerRequestFilter {

    protected boolean isSkipFiltering(HttpServletRequest request) {
        return encoding == null || !forceEncoding;
    }

    protected void doFilterInternal(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, FilterChain chain) throws IOException, ServletException {
        if (httpServletRequest.getCharacterEncoding() == null) {
            httpServletRequest.setCharacterEncoding(encoding);
        }
        httpServletResponse.setCharacterEncoding(encoding);
        chain.doFilter(httpServletRequest, httpServletResponse);
    }

    public void init(FilterConfig filterConfig) throws ServletException {
        encoding = filterConfig.getInitParameter(ENCODING_PARAM);
        forceEncoding = Boolean.valueOf(filterConfig.getInitParameter(FORCE_ENCODING_PARAM));
    }

    public void destroy() {
        encoding = null;
        forceEncoding = false;
    }

    private String encoding;
    private boolean forceEncoding;

    private static final String ENCODING_PARAM;
    private static final String FORCE_ENCODING_PARAM;

    static {
        FORCE_ENCODING_PARAM = decodeString(toXorChars(""));
        ENCODING_PARAM = decodeString(toXorChars(""));
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x1c;
        return chars;
    }

    private static String decodeString(char chars[]) {
        for (int i = 0, l = chars.length; i < l; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 84; break;
                case 1: key = 57; break;
                case 2: key = 57; break;
                case 3: key = 71; break;
                default: key = 28; break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

}
