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

public class ContentSecurityPolicyFilter
implements Filter {
    private static final String POLICY_HEADER;
    private static final String POLICY_REPORT_ONLY_HEADER;
    private static final String POLICY_INIT_PARAMETER;
    private static final String REPORT_ONLY_NIT_PARAMETER;
    private String policy;
    private boolean reportOnly;
    private static final String[] stringTable;

    public void init(FilterConfig filterConfig) throws ServletException {
        Principal.getCurrent();
        String policy = filterConfig.getInitParameter(stringTable[6]);
        if (policy == null || policy.trim().isEmpty()) {
            throw new UnavailableException(String.format(stringTable[7], stringTable[0]));
        }
        this.policy = policy.replaceAll(stringTable[4], "");
        this.reportOnly = Boolean.parseBoolean(filterConfig.getInitParameter(stringTable[2]));
        if (Parameters.getFlags() != null) {
            Principal.setCurrent(new String[4]);
        }
    }

    public void destroy() {
        this.policy = null;
        this.reportOnly = false;
    }

    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {
        String[] current = Principal.getCurrent();
        HttpServletResponse httpServletResponse = (HttpServletResponse)servletResponse;
        if (this.reportOnly) {
            httpServletResponse.setHeader(stringTable[9], this.policy);
        }
        if (!this.reportOnly || current != null) {
            httpServletResponse.setHeader(stringTable[3], this.policy);
        }
        filterChain.doFilter(servletRequest, servletResponse);
    }

    // Decodes the class's string table from two length-prefixed encoded parts
    static {
        String[] strings = new String[10];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        int chunkLength = 6;
        int position = -1;
        int key = 37;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 54;
                        break;
                    case 1:
                        mask = 72;
                        break;
                    case 2:
                        mask = 7;
                        break;
                    case 3:
                        mask = 121;
                        break;
                    case 4:
                        mask = 9;
                        break;
                    case 5:
                        mask = 102;
                        break;
                    default:
                        mask = 18;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            } while (++index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = 23;
            position = -1;
            key = 79;
            secondPart = true;
        }
        stringTable = strings;
        POLICY_INIT_PARAMETER = stringTable[0];
        POLICY_REPORT_ONLY_HEADER = stringTable[5];
        POLICY_HEADER = stringTable[8];
        REPORT_ONLY_NIT_PARAMETER = stringTable[1];
    }
}
