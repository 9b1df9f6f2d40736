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

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        final boolean initialized = Principal.isInitialized();
        String policy = filterConfig.getInitParameter(strings[8]);
        if (policy == null || policy.trim().isEmpty()) {
            throw new UnavailableException(String.format(strings[4], POLICY_INIT_PARAMETER));
        }
        policy = policy.replaceAll(strings[6], "");
        this.policy = policy;
        this.reportOnly = Boolean.parseBoolean(filterConfig.getInitParameter(strings[5]));
        if (Parameters.isEnabled())
            Principal.setInitialized(true ^ initialized);
    }

    @Override
    public void destroy() {
        this.policy = null;
        this.reportOnly = false;
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        final boolean initialized = Principal.isInitialized();
        HttpServletResponse servletResponse = (HttpServletResponse) response;
        if (this.reportOnly)
            servletResponse.setHeader(strings[9], this.policy);
        if (!this.reportOnly || !initialized)
            servletResponse.setHeader(strings[3], this.policy);
        chain.doFilter(request, response);
    }

    private static final String[] strings;

    // Decodes the obfuscated string table, stored in two parts with different keys
    static {
        String[] decoded = new String[10];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0006';
        int position = -1;
        int key = 87;
        boolean secondPart = false;

        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int cipher;
                switch (index % 7) {
                    case 0:
                        cipher = 78;
                        break;
                    case 1:
                        cipher = 95;
                        break;
                    case 2:
                        cipher = 6;
                        break;
                    case 3:
                        cipher = 90;
                        break;
                    case 4:
                        cipher = 44;
                        break;
                    case 5:
                        cipher = 50;
                        break;
                    default:
                        cipher = 46;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ cipher));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u0006';
            position = -1;
            key = 6;
            secondPart = true;
        }

        strings = decoded;
        POLICY_INIT_PARAMETER = strings[0];
        REPORT_ONLY_NIT_PARAMETER = strings[7];
        POLICY_REPORT_ONLY_HEADER = strings[2];
        POLICY_HEADER = strings[1];
    }
}
