package com.elrorio.inet.mft.transport.web.security;

import com.elrorio.util.Parameters;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.UnavailableException;
import javax.servlet.http.HttpServletResponse;

public class ContentSecurityPolicyFilter implements Filter {
    private static final String POLICY_HEADER;
    private static final String POLICY_REPORT_ONLY_HEADER;
    private static final String POLICY_INIT_PARAMETER;
    private static final String REPORT_ONLY_NIT_PARAMETER;

    private String policy;
    private boolean reportOnly;

    private static final String[] STRINGS;

    static {
        String[] strings = new String[10];
        int count = decode("", '\u0017', 23, strings, 0);
        decode("", '\u000b', 13, strings, count);
        STRINGS = strings;
        POLICY_REPORT_ONLY_HEADER = STRINGS[7];
        POLICY_HEADER = STRINGS[2];
        POLICY_INIT_PARAMETER = STRINGS[3];
        REPORT_ONLY_NIT_PARAMETER = STRINGS[8];
    }

    // Decodes the length-prefixed segments of data into target from index on; returns the next free index
    private static int decode(String data, int firstLength, int key, String[] target, int index) {
        int[] mask = {127, 37, 110, 19, 80, 45, 73};
        int length = firstLength;
        int offset = 0;
        while (true) {
            char[] chars = data.substring(offset, offset + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] ^= key ^ mask[j % 7];
            }
            target[index++] = new String(chars).intern();
            offset += length;
            if (offset >= data.length()) {
                return index;
            }
            length = data.charAt(offset++);
        }
    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        String policy = filterConfig.getInitParameter(STRINGS[1]);
        if (policy == null || policy.trim().isEmpty()) {
            throw new UnavailableException(String.format(STRINGS[6], POLICY_INIT_PARAMETER));
        }
        this.policy = policy.replaceAll(STRINGS[9], "");
        this.reportOnly = Boolean.parseBoolean(filterConfig.getInitParameter(STRINGS[4]));
        if (Parameters.getMarkers() != null) {
            Principal.setEntries(new String[3]);
        }
    }

    @Override
    public void destroy() {
        policy = null;
        reportOnly = false;
    }

    @Override
    public void doFilter(
            ServletRequest servletRequest,
            ServletResponse servletResponse,
            FilterChain filterChain) throws IOException, ServletException {
        String[] entries = Principal.getEntries();
        HttpServletResponse httpServletResponse = (HttpServletResponse) servletResponse;
        if (reportOnly) {
            httpServletResponse.setHeader(STRINGS[5], policy);
        }
        if (!reportOnly || entries != null) {
            httpServletResponse.setHeader(STRINGS[0], policy);
        }
        filterChain.doFilter(servletRequest, servletResponse);
    }
}
