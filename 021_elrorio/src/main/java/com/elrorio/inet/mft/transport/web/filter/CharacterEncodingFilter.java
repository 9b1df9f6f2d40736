package com.elrorio.inet.mft.transport.web.filter;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CharacterEncodingFilter extends OncePerRequestFilter {
    private static final String ENCODING_PARAM = toXorChars(xorDecode(""));
    private static final String FORCE_ENCODING_PARAM = toXorChars(xorDecode(""));
    private String encoding;
    private boolean forceEncoding;

    public void init(FilterConfig filterConfig) throws ServletException {
        encoding = filterConfig.getInitParameter(ENCODING_PARAM);
        forceEncoding = Boolean.valueOf(filterConfig.getInitParameter(FORCE_ENCODING_PARAM)).booleanValue();
    }

    public void destroy() {
        encoding = null;
        forceEncoding = false;
    }

    @Override
    protected boolean isSkipFiltering(HttpServletRequest httpservletrequest) {
        return encoding == null || !forceEncoding;
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain)
            throws IOException, ServletException {
        if (request.getCharacterEncoding() == null) {
            request.setCharacterEncoding(encoding);
        }
        response.setCharacterEncoding(encoding);
        filterChain.doFilter(request, response);
    }

    private static char[] xorDecode(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3c;
        }
        return chars;
    }

    // Removes the XOR mask from an encoded string constant.
    private static String toXorChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 127;
                    break;
                case 3:
                    key = 109;
                    break;
                default:
                    key = 60;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
