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

    private static final String[] stringTable = decodeStringTable();

    public static final String FRAME_OPTIONS_PARAM = stringTable[30];
    public static final String CONTENT_TYPE_OPTIONS = stringTable[29];
    public static final String PRAGMA_PARAM = stringTable[1];
    public static final String CACHE_CONTROL_PARAM = stringTable[8];
    public static final String XSS_PROTECTION_PARAM = stringTable[2];
    public static final String EXCLUDES_PARAM = stringTable[18];

    public static final String DEFAULT_CACHE_CONTROL = stringTable[0];
    public static final String DEFAULT_PRAGMA = stringTable[5];
    public static final String DEFAULT_FRAME_OPTIONS = stringTable[27];
    public static final String DEFAULT_CONTENT_TYPE_OPTIONS = stringTable[19];
    public static final String DEFAULT_XSS_PROTECTION = stringTable[28];
    public static final String DISABLED_PARAMETER = stringTable[25];

    private static final String CACHE_CONTROL_HEADER = stringTable[17];
    private static final String PRAGMA_HEADER = stringTable[24];
    private static final String FRAME_OPTIONS_HEADER = stringTable[9];
    private static final String CONTENT_TYPE_OPTIONS_HEADER = stringTable[16];
    private static final String XSS_PROTECTION_HEADER = stringTable[34];

    private String cacheControl;
    private String pragma;
    private String frameOptions;
    private String contentTypeOptions;
    private String xssProtection;
    private List<Pattern> excludes;

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        this.cacheControl = getInitParameter(stringTable[4], filterConfig, stringTable[20]);
        this.pragma = this.cacheControl != null ? getInitParameter(stringTable[10], filterConfig, stringTable[15]) : null;
        this.frameOptions = getInitParameter(stringTable[6], filterConfig, stringTable[22]);
        this.contentTypeOptions = getInitParameter(stringTable[3], filterConfig, stringTable[32]);
        this.xssProtection = getInitParameter(stringTable[12], filterConfig, stringTable[7]);
        excludes = Collections.synchronizedList(new ArrayList<>());
        StringTokenizer st = new StringTokenizer(getInitParameter(stringTable[14], filterConfig, ""));
        while (st.hasMoreTokens()) {
            try {
                excludes.add(Pattern.compile(st.nextToken()));
            } catch (PatternSyntaxException e) {
                throw new UnavailableException(stringTable[23] + e.getMessage());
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
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest httpServletRequest = (HttpServletRequest) request;
        HttpServletResponse httpServletResponse = (HttpServletResponse) response;
        if (exclude(httpServletRequest)) {
            chain.doFilter(request, response);
        } else {
            setSecurityHeader(stringTable[13], cacheControl, httpServletResponse);
            setSecurityHeader(stringTable[31], pragma, httpServletResponse);
            setSecurityHeader(stringTable[33], frameOptions, httpServletResponse);
            setSecurityHeader(stringTable[11], contentTypeOptions, httpServletResponse);
            setSecurityHeader(stringTable[26], xssProtection, httpServletResponse);
            chain.doFilter(httpServletRequest, httpServletResponse);
        }
    }

    private boolean exclude(HttpServletRequest request) {
        String path = new UrlPathHelper(request).lookupPathForRequest();
        for (Pattern excludePattern : excludes) {
            if (excludePattern.matcher(path).matches()) {
                return true;
            }
        }
        return false;
    }

    private void setSecurityHeader(String name, String value, HttpServletResponse httpServletResponse) {
        if (value != null && !value.isEmpty()) {
            httpServletResponse.setHeader(name, value);
        }
    }

    private String getInitParameter(String param, FilterConfig filterConfig, String defaultValue) throws UnavailableException {
        String value = filterConfig.getInitParameter(param);
        if (stringTable[21].equalsIgnoreCase(value)) {
            value = null;
        } else if (value == null) {
            value = defaultValue;
        }
        return value;
    }

    /**
     * Decodes the string table from two encoded sources, each a run of length-prefixed chunks
     * whose first chunk length is given separately.
     */
    private static String[] decodeStringTable() {
        String[] table = new String[35];
        int count = decodeChunks(table, 0, "", '.', 109);
        decodeChunks(table, count, "", '\u000f', 97);
        return table;
    }

    private static int decodeChunks(String[] table, int count, String encoded, int firstLength, int key) {
        int length = firstLength;
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + length).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ maskAt(index)));
            } while (++index < chars.length);
            table[count++] = new String(chars).intern();
            position += length;
            if (position >= encoded.length()) {
                return count;
            }
            length = encoded.charAt(position);
        }
    }

    private static int maskAt(int index) {
        switch (index % 7) {
            case 0:
                return 19;
            case 1:
                return 78;
            case 2:
                return 51;
            case 3:
                return 72;
            case 4:
                return 126;
            case 5:
                return 14;
            default:
                return 110;
        }
    }

}
