package com.elrorio.inet.mft.transport.web.filter;

import com.elrorio.util.Parameters;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class OncePerRequestFilter implements Filter {

    protected static final String ALREADY_FILTERED_SUFFIX;
    private static String[] stringCache;
    private static final String[] filterStrings;
    
    public final void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest httpRequest = (HttpServletRequest) request;
        String[] stringCache = getStringCache();
        HttpServletResponse httpResponse = (HttpServletResponse) response;

        if (isAlreadyFiltered(httpRequest) || isSkipFiltering(httpRequest)) {
            chain.doFilter(request, response);
            if (stringCache != null) {
                return;
            }
            Parameters.setFlagged(!Parameters.isFlagged());
        }

        setAlreadyFiltered(httpRequest);
        doFilterInternal(httpRequest, httpResponse, chain);
    }

    protected String getAlreadyFilteredAttributeName() {
        return getClass().getName() + filterStrings[1];
    }

    protected boolean isSkipFiltering(HttpServletRequest request) {
        return false;
    }

    protected abstract void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain) throws IOException, ServletException;
    
    private boolean isAlreadyFiltered(HttpServletRequest request) {
        return request.getAttribute(getAlreadyFilteredAttributeName()) != null;
    }

    private void setAlreadyFiltered(HttpServletRequest request) {
        request.setAttribute(getAlreadyFilteredAttributeName(), Boolean.TRUE);
    }
    
    public static void setStringCache(String[] value) {
        stringCache = value;
    }

    public static String[] getStringCache() {
        return stringCache;
    }
    
    // Decodes the packed string table with key 123
    static {
        String[] decoded = new String[2];
        int count = 0;
        String[] cache = new String[3];
        String data = "";
        int dataLength = "".length();
        OncePerRequestFilter.setStringCache(cache);
        char segmentLength = '\u0010';
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 107;
                        break;
                    case 1:
                        mask = 35;
                        break;
                    case 2:
                        mask = 32;
                        break;
                    case 3:
                        mask = 48;
                        break;
                    case 4:
                        mask = 53;
                        break;
                    case 5:
                        mask = 101;
                        break;
                    default:
                        mask = 14;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (123 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position >= dataLength) {
                break;
            }
            segmentLength = data.charAt(position);
        }
        filterStrings = decoded;
        ALREADY_FILTERED_SUFFIX = filterStrings[0];
    }
}
