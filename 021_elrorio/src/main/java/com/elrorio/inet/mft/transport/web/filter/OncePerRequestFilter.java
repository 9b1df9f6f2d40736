package com.elrorio.inet.mft.transport.web.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class OncePerRequestFilter implements Filter {
    protected static final String ALREADY_FILTERED_SUFFIX = toXorChars(xorDecode(""));
    public static int guard = 0;

    public final void doFilter(ServletRequest servletrequest, ServletResponse servletresponse,
                               FilterChain filterChain) throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) servletrequest;
        HttpServletResponse response = (HttpServletResponse) servletresponse;

        if (isAlreadyFiltered(request) || isSkipFiltering(request)) {
            filterChain.doFilter(servletrequest, servletresponse);
        } else {
            setAlreadyFiltered(request);
            doFilterInternal(request, response, filterChain);
        }
    }

    protected String getAlreadyFilteredAttributeName() {
        return getClass().getName() + ALREADY_FILTERED_SUFFIX;
    }

    protected boolean isSkipFiltering(HttpServletRequest httpservletrequest) {
        return false;
    }

    protected abstract void doFilterInternal(HttpServletRequest httpservletrequest, HttpServletResponse httpservletresponse, FilterChain filterChain)
            throws IOException, ServletException;

    private boolean isAlreadyFiltered(HttpServletRequest httpservletrequest) {
        return httpservletrequest.getAttribute(getAlreadyFilteredAttributeName()) != null;
    }

    private void setAlreadyFiltered(HttpServletRequest httpservletrequest) {
        httpservletrequest.setAttribute(getAlreadyFilteredAttributeName(), Boolean.TRUE);
    }

    private static char[] xorDecode(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x35;
        }
        return chars;
    }

    // Removes the XOR mask from an encoded string constant.
    private static String toXorChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 16;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 93;
                    break;
                default:
                    key = 53;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
