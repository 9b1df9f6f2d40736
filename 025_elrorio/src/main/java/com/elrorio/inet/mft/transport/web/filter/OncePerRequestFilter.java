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

    private static final String[] strings;

    protected static final String ALREADY_FILTERED_SUFFIX;

    private static int[] counters;

    @Override
    public final void doFilter(
            ServletRequest servletRequest,
            ServletResponse servletResponse,
            FilterChain filterChain) throws IOException, ServletException {

        final int[] groupIDs = getCounters();

        HttpServletRequest httpRequest = (HttpServletRequest) servletRequest;
        HttpServletResponse httpResponse = (HttpServletResponse) servletResponse;

        if ( isAlreadyFiltered(httpRequest) || isSkipFiltering(httpRequest) ) {
            filterChain.doFilter(servletRequest, servletResponse);
            if (groupIDs != null) {
                return;
            }
            Parameters.setFlags(new String[3]);
        }

        setAlreadyFiltered(httpRequest);
        doFilterInternal(httpRequest, httpResponse, filterChain);
    }

    protected String getAlreadyFilteredAttributeName() {
        String name = getClass().getName();
        return name + strings[0];
    }

    protected boolean isSkipFiltering(HttpServletRequest request) {
        return false;
    }

    protected abstract void doFilterInternal(
            HttpServletRequest request,
            HttpServletResponse response,
            FilterChain filterChain) throws IOException, ServletException;

    private boolean isAlreadyFiltered(HttpServletRequest request) {
        return request.getAttribute(getAlreadyFilteredAttributeName()) != null;
    }

    private void setAlreadyFiltered(HttpServletRequest request) {
        request.setAttribute(getAlreadyFilteredAttributeName(), Boolean.TRUE);
    }

    public static void setCounters(int[] counters) {
        OncePerRequestFilter.counters = counters;
    }

    public static int[] getCounters() {
        return counters;
    }

    static {
        // Decodes the string constants used by this class.
        String[] decoded = new String[2];
        int count = 0;
        int[] initialCounters = new int[1];
        String encoded = "";
        int encodedLength = encoded.length();
        setCounters(initialCounters);
        char pieceLength = '\u0010';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + pieceLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 9;
                        break;
                    case 1:
                        key = 8;
                        break;
                    case 2:
                        key = 15;
                        break;
                    case 3:
                        key = 8;
                        break;
                    case 4:
                        key = 90;
                        break;
                    case 5:
                        key = 9;
                        break;
                    default:
                        key = 75;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (108 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += pieceLength) < encodedLength) {
                pieceLength = encoded.charAt(position);
                continue;
            }
            break;
        }
        strings = decoded;
        ALREADY_FILTERED_SUFFIX = strings[1];
    }
}
