package com.elrorio.inet.mft.transport.web.security;

import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.util.ComponentAnnotation;
import com.elrorio.util.Parameters;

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

@ComponentAnnotation
public class SecurityHeadersFilter implements Filter {
    public static final String FRAME_OPTIONS_PARAM  ;

    public static final String CONTENT_TYPE_OPTIONS;

    public static final String PRAGMA_PARAM;

    public static final String CACHE_CONTROL_PARAM;

    public static final String XSS_PROTECTION_PARAM;

    public static final String EXCLUDES_PARAM     ;

    public static final String DEFAULT_CACHE_CONTROL;

    public static final String DEFAULT_PRAGMA;

    public static final String DEFAULT_FRAME_OPTIONS;

    public static final String DEFAULT_CONTENT_TYPE_OPTIONS;

    public static final String DEFAULT_XSS_PROTECTION;

    public static final String DISABLED_PARAMETER;

    private static final String CACHE_CONTROL_HEADER;
    private static final String PRAGMA_HEADER;
    private static final String FRAME_OPTIONS_HEADER;
    private static final String CONTENT_TYPE_OPTIONS_HEADER;
    private static final String XSS_PROTECTION_HEADER;

    private String cacheControl;

    private String pragma;

    private String frameOptions;

    private String contentTypeOptions;

    private String xssProtection;

    private List<Pattern> excludes;

    private static final String[] decodedStrings;

    static {
        // Decodes the string table: each block is a run of length-prefixed segments XORed with its own key
        String[] strings = new String[35];
        int count = 0;
        String[] blocks = {"", ""};
        char[] firstLengths = {'\u0006', ','};
        int[] keys = {58, 6};
        int[] mask = {15, 99, 113, 1, 103, 52, 60};
        for (int block = 0; block < blocks.length; block++) {
            String encoded = blocks[block];
            int segmentLength = firstLengths[block];
            int position = -1;
            while (true) {
                position++;
                char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
                int index = 0;
                do {
                    chars[index] = (char) (chars[index] ^ (keys[block] ^ mask[index % 7]));
                    index++;
                } while (index < chars.length);
                strings[count++] = new String(chars).intern();
                position += segmentLength;
                if (position >= encoded.length()) {
                    break;
                }
                segmentLength = encoded.charAt(position);
            }
        }
        decodedStrings = strings;
        FRAME_OPTIONS_PARAM  = decodedStrings[30] ;
        CONTENT_TYPE_OPTIONS = decodedStrings[27];
        PRAGMA_PARAM = decodedStrings[0];
        CACHE_CONTROL_PARAM = decodedStrings[13];
        XSS_PROTECTION_PARAM = decodedStrings[32];
        DEFAULT_CACHE_CONTROL = decodedStrings[15];
        DEFAULT_PRAGMA = decodedStrings[7];
        DEFAULT_FRAME_OPTIONS = decodedStrings[10];
        DEFAULT_CONTENT_TYPE_OPTIONS = decodedStrings[8];
        DEFAULT_XSS_PROTECTION = decodedStrings[19];
        DISABLED_PARAMETER = decodedStrings[34];
        EXCLUDES_PARAM       = decodedStrings[25] ;
        CACHE_CONTROL_HEADER = decodedStrings[29];
        PRAGMA_HEADER = decodedStrings[17];
        FRAME_OPTIONS_HEADER = decodedStrings[11];
        CONTENT_TYPE_OPTIONS_HEADER = decodedStrings[3];
        XSS_PROTECTION_HEADER = decodedStrings[26];
    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        String clientID = Principal.getDefaultValue();
        cacheControl = getInitParameter(decodedStrings[5], filterConfig, decodedStrings[18]);
        pragma = cacheControl != null ? getInitParameter(decodedStrings[21], filterConfig, decodedStrings[1]) : null;
        frameOptions = getInitParameter(decodedStrings[23], filterConfig, decodedStrings[14]);
        contentTypeOptions = getInitParameter(decodedStrings[24], filterConfig, decodedStrings[2]);
        xssProtection = getInitParameter(decodedStrings[9], filterConfig, decodedStrings[20]);

        excludes = Collections.synchronizedList(new ArrayList<Pattern>());
        String exclusions = getInitParameter(decodedStrings[31], filterConfig, "");
        StringTokenizer tokens = new StringTokenizer(exclusions);
        while (tokens.hasMoreTokens()) {
            String nextToken = tokens.nextToken();
            try {
                Pattern p = Pattern.compile(nextToken);
                excludes.add(p);
            } catch (PatternSyntaxException e) {
                throw new UnavailableException(decodedStrings[33] + e.getMessage());
            }
        }

        if (clientID == null) {
            Parameters.setValues(new String[3]);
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
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain) throws IOException, ServletException {
        HttpServletRequest httpServletRequest = (HttpServletRequest) request;
        String clientID = Principal.getDefaultValue();
        HttpServletResponse httpServletResponse = (HttpServletResponse) response;
        if (exclude(httpServletRequest)) {
            filterChain.doFilter(request, response);
            if (clientID != null) {
                return;
            }
        }

        setSecurityHeader(decodedStrings[16], cacheControl, httpServletResponse);
        setSecurityHeader(decodedStrings[12], pragma, httpServletResponse);
        setSecurityHeader(decodedStrings[28], frameOptions, httpServletResponse);
        setSecurityHeader(decodedStrings[22], contentTypeOptions, httpServletResponse);
        setSecurityHeader(decodedStrings[6], xssProtection, httpServletResponse);
        filterChain.doFilter(httpServletRequest, httpServletResponse);
    }

    private boolean exclude(HttpServletRequest request) {
        UrlPathHelper resolver = new UrlPathHelper(request);
        String path = resolver.lookupPathForRequest();
        String clientID = Principal.getDefaultValue();
        for (Pattern excluded : excludes) {
            boolean matches = excluded.matcher(path).matches();
            if (clientID == null) {
                return matches;
            }
            if (matches) {
                return true;
            }
            if (clientID == null) {
                break;
            }
        }

        return false;
    }

    private void setSecurityHeader(String headerName, String value, HttpServletResponse httpServletResponse) {
        if (value != null && !value.isEmpty()) {
            httpServletResponse.setHeader(headerName, value);
        }
    }

    private String getInitParameter(String name, FilterConfig filterConfig, String defaultValue) throws UnavailableException {
        String value = filterConfig.getInitParameter(name);
        return decodedStrings[4].equalsIgnoreCase(value) ? null : value != null ? value : defaultValue;
    }
}
