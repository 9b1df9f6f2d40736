package com.elrorio.inet.mft.transport.web.security;

import com.elrorio.util.DefaultNonceFactory;
import com.elrorio.util.NonceFactory;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.UnavailableException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>Adds a content security policy header, built from the policy given as a filter init parameter, to each
 * response. When configured, a nonce is generated for each request, stored as a request attribute and included
 * in the matching directives. The header is sent either as the enforcing or as the report-only variant.</p>
 */
public class ContentSecurityPolicyFilter implements Filter {

    private static final String NONCE_REQUEST_ATTRIBUTE;
    private static final String POLICY_HEADER;
    private static final String POLICY_REPORT_ONLY_HEADER;

    private static final String POLICY_INIT_PARAMETER;
    private static final String REPORT_ONLY_INIT_PARAMETER;
    private static final String INCLUDE_NONCE_INIT_PARAMETER;

    private NonceFactory nonceFactory;
    private Map<String, String> directives;
    private boolean reportOnly;
    private boolean includeNonce;
    private static final String[] STRINGS;

    // Decodes the string table from two encoded parts, each made of length-prefixed segments.
    static {
        String[] decoded = new String[23];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char segmentLength = '\u0004';
        int key = 49;
        boolean lastPart = false;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + segmentLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 34;
                        break;
                    case 1:
                        mask = 4;
                        break;
                    case 2:
                        mask = 113;
                        break;
                    case 3:
                        mask = 56;
                        break;
                    case 4:
                        mask = 108;
                        break;
                    case 5:
                        mask = 77;
                        break;
                    default:
                        mask = 71;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            segmentLength = '\u0007';
            key = 19;
            offset = -1;
            lastPart = true;
        }
        STRINGS = decoded;
        POLICY_REPORT_ONLY_HEADER = STRINGS[14];
        REPORT_ONLY_INIT_PARAMETER = STRINGS[18];
        INCLUDE_NONCE_INIT_PARAMETER = STRINGS[11];
        POLICY_INIT_PARAMETER = STRINGS[5];
        POLICY_HEADER = STRINGS[9];
        NONCE_REQUEST_ATTRIBUTE = STRINGS[10];
    }

    @Override
    public void init(final FilterConfig filterConfig) throws ServletException {
        Principal.getFlags();
        final String policy = filterConfig.getInitParameter(STRINGS[19]);
        if (policy == null || policy.trim().isEmpty()) {
            throw new UnavailableException(String.format(STRINGS[15], POLICY_INIT_PARAMETER));
        }
        nonceFactory = new DefaultNonceFactory(22);
        directives = parsePolicy(policy);
        reportOnly = Boolean.parseBoolean(filterConfig.getInitParameter(STRINGS[4]));
        includeNonce = Boolean.parseBoolean(filterConfig.getInitParameter(STRINGS[17]));
        if (Parameters.getFlags() != null) {
            Principal.setFlags(new int[4]);
        }
    }

    @Override
    public void destroy() {
        directives = null;
        reportOnly = false;
    }

    @Override
    public void doFilter(final ServletRequest servletRequest, final ServletResponse servletResponse, final FilterChain filterChain) throws IOException, ServletException {
        final HttpServletRequest request = (HttpServletRequest) servletRequest;
        final int[] flags = Principal.getFlags();
        final HttpServletResponse response = (HttpServletResponse) servletResponse;

        if (includeNonce) {
            request.setAttribute(NONCE_REQUEST_ATTRIBUTE, nonceFactory.create());
        }

        if (reportOnly) {
            response.setHeader(STRINGS[6], policyFor(request));
            if (flags == null) {
                response.setHeader(STRINGS[8], policyFor(request));
            }
        } else {
            response.setHeader(STRINGS[8], policyFor(request));
        }

        filterChain.doFilter(servletRequest, servletResponse);
    }

    private String policyFor(final HttpServletRequest servletRequest) {
        final String nonceValue = (String) servletRequest.getAttribute(STRINGS[12]);
        final int[] flags = Principal.getFlags();

        final StringBuilder builder = new StringBuilder();
        for (final Map.Entry<String, String> directive : directives.entrySet()) {

            // Directive names are written in lower case.
            final String name = directive.getKey().toLowerCase();
            final String value = directive.getValue();
            if (flags == null) {
                return nonceValue;
            }

            if (nonceValue != null && includeNonceDirective(name)) {
                builder.append(name).append(STRINGS[22]).append(nonceValue).append(STRINGS[7]).append(value).append(STRINGS[13]);
                if (flags == null) {
                    builder.append(name).append(" ").append(value).append(STRINGS[2]);
                }
            } else {
                builder.append(name).append(" ").append(value).append(STRINGS[2]);
            }
            if (flags == null) {
                break;
            }
        }
        return builder.toString();
    }

    private Map<String, String> parsePolicy(final String policy) {
        final Map<String, String> directives = new LinkedHashMap<>();
        final int[] flags = Principal.getFlags();

        final String[] tokens = policy.split(STRINGS[1]);
        for (final String token : tokens) {

            // Drops the token's last character when it ends with the terminator.
            final String directive = token.endsWith("") ? token.substring(0, token.length() - 1) : token;
            final String[] splits = directive.split(STRINGS[16]);
            if (splits.length > 0) {
                final String name = splits[0];
                final String value = Stream.of(Arrays.copyOfRange(splits, 1, splits.length))
                        .filter(v -> !v.isEmpty())
                        .map(this::directiveFor)
                        .collect(Collectors.joining(" "));
                directives.put(name, value);
            }
            if (flags == null) {
                break;
            }
        }
        return directives;
    }

    private boolean includeNonceDirective(String name) {
        return name != null && name.startsWith(STRINGS[3]);
    }

    /**
     * Lowercases a source value and, when it matches one of the known keywords, surrounds it with delimiters.
     */
    private String directiveFor(final String value) {
        final String directive = value.toLowerCase(Locale.ENGLISH);
        return !STRINGS[20].equals(directive) && !STRINGS[0].equals(directive) && !directive.startsWith(STRINGS[21]) ? directive : "" + directive + "";
    }

}
