package com.elrorio.inet.mft.transport.web.security;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.UnavailableException;
import javax.servlet.http.HttpServletResponse;

/**
 * Filter class to set the content security policy HTTP header value.
 */
public class ContentSecurityPolicyFilter implements Filter {

    private static final String[] strings;

    private static final String POLICY_HEADER;

    private static final String POLICY_REPORT_ONLY_HEADER;

    private static final String POLICY_INIT_PARAMETER;

    private static final String REPORT_ONLY_NIT_PARAMETER;

    private String policy;

    private boolean reportOnly;

    static {
        final String[] values = new String[10];
        final int count = decode("", '\u0006', 53, values, 0);
        decode("", '\u0006', 70, values, count);
        strings = values;

        POLICY_REPORT_ONLY_HEADER = strings[2];
        POLICY_INIT_PARAMETER = strings[8];
        REPORT_ONLY_NIT_PARAMETER = strings[7];
        POLICY_HEADER = strings[1];
    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        final String policy = filterConfig.getInitParameter(strings[0]);
        if (policy == null || policy.trim().isEmpty()) {
            throw new UnavailableException(String.format(strings[5], strings[8]));
        }

        this.policy = policy.replaceAll(strings[6], "");
        this.reportOnly = Boolean.parseBoolean(filterConfig.getInitParameter(strings[9]));
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        final HttpServletResponse res = (HttpServletResponse) response;

        if (reportOnly) {
            res.setHeader(strings[3], policy);
        } else {
            res.setHeader(strings[4], policy);
        }

        chain.doFilter(request, response);
    }

    @Override
    public void destroy() {
        policy = null;
        reportOnly = false;
    }

    /**
     * Splits length-prefixed data into chunks, unmasks each one into {@code out}
     * starting at {@code index} and returns the next free index.
     */
    private static int decode(String data, int firstLength, int key, String[] out, int index) {
        int length = firstLength;
        int position = 0;
        while (true) {
            out[index++] = unmask(data.substring(position, position + length), key);
            position += length;
            if (position >= data.length()) {
                return index;
            }
            length = data.charAt(position);
            position++;
        }
    }

    private static String unmask(String chunk, int key) {
        final char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            final int mask;
            switch (i % 7) {
                case 0:
                    mask = 37;
                    break;
                case 1:
                    mask = 40;
                    break;
                case 2:
                    mask = 93;
                    break;
                case 3:
                    mask = 95;
                    break;
                case 4:
                    mask = 21;
                    break;
                case 5:
                    mask = 4;
                    break;
                default:
                    mask = 126;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

}
