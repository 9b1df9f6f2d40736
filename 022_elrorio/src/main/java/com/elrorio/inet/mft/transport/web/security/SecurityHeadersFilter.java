package com.elrorio.inet.mft.transport.web.security;

import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.util.ApplicationMarker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.UnavailableException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@ApplicationMarker
public class SecurityHeadersFilter implements Filter {
    private static final String[] STRINGS = decodeStrings();

    private static final String CACHE_CONTROL_HEADER = STRINGS[27];
    private static final String PRAGMA_HEADER = STRINGS[15];
    private static final String FRAME_OPTIONS_HEADER = STRINGS[11];
    private static final String CONTENT_TYPE_OPTIONS_HEADER = STRINGS[26];
    private static final String XSS_PROTECTION_HEADER = STRINGS[8];
    private static final String DEFAULT_CACHE_CONTROL = STRINGS[25];
    private static final String DEFAULT_PRAGMA = STRINGS[21];
    private static final String DEFAULT_FRAME_OPTIONS = STRINGS[22];
    private static final String DEFAULT_CONTENT_TYPE_OPTIONS = STRINGS[9];
    private static final String DEFAULT_XSS_PROTECTION = STRINGS[14];
    private static final String DISABLED_PARAMETER = STRINGS[1];

    private String cacheControl;
    private String pragma;
    private String frameOptions;
    private String contentTypeOptions;
    private String xssProtection;
    private List<Pattern> excludes;

    // Decodes the encoded string table; each block is a sequence of length-prefixed chunks.
    private static String[] decodeStrings() {
        String[] strings = new String[29];
        int count = decode("", 7, 89, strings, 0);
        decode("", 13, 13, strings, count);
        return strings;
    }

    private static int decode(String data, int firstLength, int seed, String[] target, int count) {
        int length = data.length();
        int chunkLength = firstLength;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                chars[index] = (char) (chars[index] ^ (seed ^ keyAt(index)));
            }
            target[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= length) {
                return count;
            }
            chunkLength = data.charAt(offset);
        }
    }

    private static int keyAt(int index) {
        switch (index % 7) {
            case 0:
                return 78;
            case 1:
                return 16;
            case 2:
                return 68;
            case 3:
                return 72;
            case 4:
                return 108;
            case 5:
                return 6;
            default:
                return 78;
        }
    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        cacheControl = getInitParameter(STRINGS[5], filterConfig, STRINGS[4]);
        pragma = cacheControl != null ? getInitParameter(STRINGS[17], filterConfig, STRINGS[3]) : null;
        frameOptions = getInitParameter(STRINGS[20], filterConfig, STRINGS[2]);
        contentTypeOptions = getInitParameter(STRINGS[19], filterConfig, STRINGS[0]);
        xssProtection = getInitParameter(STRINGS[28], filterConfig, STRINGS[12]);

        excludes = Collections.synchronizedList(new ArrayList<Pattern>());
        String excludesParam = getInitParameter(STRINGS[10], filterConfig, "");
        StringTokenizer tokens = new StringTokenizer(excludesParam);
        while (tokens.hasMoreTokens()) {
            try {
                excludes.add(Pattern.compile(tokens.nextToken()));
            } catch (PatternSyntaxException e) {
                throw new UnavailableException(STRINGS[24] + e.getMessage());
            }
        }
    }

    @Override
    public void destroy() {
        cacheControl = null;
        pragma = null;
        frameOptions = null;
        contentTypeOptions = null;
        xssProtection = null;
        excludes.clear();
        excludes = null;
    }

    @Override
    public void doFilter(final ServletRequest servletRequest, final ServletResponse servletResponse,
                         final FilterChain filterChain) throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) servletRequest;
        HttpServletResponse response = (HttpServletResponse) servletResponse;

        if (exclude(request)) {
            filterChain.doFilter(servletRequest, servletResponse);
            return;
        }

        setSecurityHeader(STRINGS[16], cacheControl, response);
        setSecurityHeader(STRINGS[13], pragma, response);
        setSecurityHeader(STRINGS[7], frameOptions, response);
        setSecurityHeader(STRINGS[6], contentTypeOptions, response);
        setSecurityHeader(STRINGS[23], xssProtection, response);

        filterChain.doFilter(request, response);
    }

    private boolean exclude(HttpServletRequest request) {
        String path = new UrlPathHelper().lookupPathForRequest(request);
        for (Pattern pattern : excludes) {
            boolean matches = pattern.matcher(path).matches();
            if (matches) {
                return true;
            }
        }
        return false;
    }

    private void setSecurityHeader(String headerName, String headerValue, HttpServletResponse response) {
        if (headerValue != null && !headerValue.isEmpty()) {
            response.setHeader(headerName, headerValue);
        }
    }

    private String getInitParameter(String paramId, FilterConfig filterConfig, String defaultValue) throws UnavailableException {
        String param = filterConfig.getInitParameter(paramId);

        return STRINGS[18].equalsIgnoreCase(param) ? null : (param != null ? param : defaultValue);
    }
}
