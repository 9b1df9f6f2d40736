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

    private static String filterName = null;

    public final void doFilter(ServletRequest request, ServletResponse response,
                               FilterChain chain)
            throws IOException, ServletException {
        final HttpServletRequest httpRequest = (HttpServletRequest) request;
        final HttpServletResponse httpResponse = (HttpServletResponse) response;

        String filterName = OncePerRequestFilter.getFilterName();

        if (isAlreadyFiltered(httpRequest) || isSkipFiltering(httpRequest)) {
            chain.doFilter(request, response);
            if (filterName == null) {
                return;
            }
            Parameters.setCounter(Parameters.getCounter() + 1);
        }
        setAlreadyFiltered(httpRequest);
        doFilterInternal(httpRequest, httpResponse, chain);
    }

    protected String getAlreadyFilteredAttributeName() {
        return this.getClass().getName() + stringTable[1];
    }

    protected boolean isSkipFiltering(HttpServletRequest request) {
        return false;
    }

    protected abstract void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
            throws IOException, ServletException;

    private boolean isAlreadyFiltered(HttpServletRequest request) {
        return request.getAttribute(getAlreadyFilteredAttributeName()) != null;
    }

    private void setAlreadyFiltered(HttpServletRequest request) {
        request.setAttribute(getAlreadyFilteredAttributeName(), Boolean.TRUE);
    }

    public static void setFilterName(String filterName) {
        OncePerRequestFilter.filterName = filterName;
    }

    public static String getFilterName() {
        return filterName;
    }

    private static final String[] stringTable;

    static {
        String[] table = new String[2];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = 16;
        int offset = -1;
        // each chunk is preceded by its length
        while (true) {
            offset++;
            table[count++] = decode(data.substring(offset, offset + chunkLength));
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            break;
        }

        stringTable = table;

        ALREADY_FILTERED_SUFFIX = stringTable[0];
    }

    // XOR-decodes one chunk of the obfuscated string table
    private static String decode(String chunk) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 21;
                    break;
                case 1:
                    mask = 99;
                    break;
                case 2:
                    mask = 54;
                    break;
                case 3:
                    mask = 15;
                    break;
                case 4:
                    mask = 65;
                    break;
                case 5:
                    mask = 63;
                    break;
                default:
                    mask = 52;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (87 ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
