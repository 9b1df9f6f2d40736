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

    protected String getAlreadyFilteredAttributeName() {
        String name = getClass().getName();
        return name + ALREADY_FILTERED_SUFFIX;
    }

    protected boolean isSkipFiltering(HttpServletRequest request) {
        return false;
    }

    public final void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain) throws IOException, ServletException {
        HttpServletRequest httpServletRequest = (HttpServletRequest)request;
        HttpServletResponse httpServletResponse = (HttpServletResponse)response;

        if (isAlreadyFiltered(httpServletRequest) || isSkipFiltering(httpServletRequest)) {
            filterChain.doFilter(request, response);
            if (sharedCounter == 0) {
                return;
            }
        }

        setAlreadyFiltered(httpServletRequest);
        doFilterInternal(httpServletRequest, httpServletResponse, filterChain);
    }

    protected abstract void doFilterInternal(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, FilterChain filterChain) throws IOException, ServletException;

    private boolean isAlreadyFiltered(HttpServletRequest httpServletRequest) {
        String name = getAlreadyFilteredAttributeName();
        return httpServletRequest.getAttribute(name) != null;
    }

    private void setAlreadyFiltered(HttpServletRequest httpServletRequest) {
        String name = getAlreadyFilteredAttributeName();
        httpServletRequest.setAttribute(name, Boolean.TRUE);
    }

    protected static final String ALREADY_FILTERED_SUFFIX = decodeString(toXorChars(""));

    // counter shared across classes; alters control flow when non-zero
    public static int sharedCounter;

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x19;
        return chars;
    }

    private static String decodeString(char chars[]) {
        for (int i = 0, l = chars.length; i < l; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 35; break;
                case 1: key = 108; break;
                case 2: key = 116; break;
                case 3: key = 99; break;
                default: key = 25; break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

}
