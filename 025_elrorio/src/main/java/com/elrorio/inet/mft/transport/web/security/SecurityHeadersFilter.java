package com.elrorio.inet.mft.transport.web.security;

import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.util.ApplicationMarker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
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

/**
 * Headers filter.
 *
 * Adds cache control, XSS protection and other secure headers to response.
 */
@ApplicationMarker
public class SecurityHeadersFilter implements Filter {

    private static final String CACHE_CONTROL_HEADER;
    private static final String PRAGMA_HEADER;
    private static final String FRAME_OPTIONS_HEADER;
    private static final String CONTENT_TYPE_OPTIONS_HEADER;
    private static final String XSS_PROTECTION_HEADER;

    private static final String DEFAULT_CACHE_CONTROL;
    private static final String DEFAULT_PRAGMA;
    private static final String DEFAULT_FRAME_OPTIONS;
    private static final String DEFAULT_CONTENT_TYPE_OPTIONS;
    private static final String DEFAULT_XSS_PROTECTION;

    private static final String DISABLED_PARAMETER;

    private String cacheControl;
    private String pragma;
    private String frameOptions;
    private String contentTypeOptions;
    private String xssProtection;

    private List<Pattern> excludes;

    // Encoded string table, decoded once when the class is loaded
    private static final String[] STRINGS;

    static {
        String[] strings = new String[29];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\r';
        int index = -1;
        int key = 78;
        boolean lastPart = false;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 56;
                        break;
                    case 1:
                        mask = 10;
                        break;
                    case 2:
                        mask = 76;
                        break;
                    case 3:
                        mask = 122;
                        break;
                    case 4:
                        mask = 63;
                        break;
                    case 5:
                        mask = 28;
                        break;
                    default:
                        mask = 41;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            strings[count++] = new String(chars).intern();
            if ((index += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u0006';
            index = -1;
            key = 26;
        }
        STRINGS = strings;
        CONTENT_TYPE_OPTIONS_HEADER = STRINGS[13];
        DEFAULT_CONTENT_TYPE_OPTIONS = STRINGS[23];
        DEFAULT_XSS_PROTECTION = STRINGS[15];
        PRAGMA_HEADER = STRINGS[27];
        CACHE_CONTROL_HEADER = STRINGS[0];
        DEFAULT_FRAME_OPTIONS = STRINGS[19];
        DISABLED_PARAMETER = STRINGS[16];
        XSS_PROTECTION_HEADER = STRINGS[12];
        DEFAULT_PRAGMA = STRINGS[11];
        DEFAULT_CACHE_CONTROL = STRINGS[18];
        FRAME_OPTIONS_HEADER = STRINGS[9];
    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        cacheControl = getInitParameter(STRINGS[4], filterConfig, STRINGS[7]);
        pragma = cacheControl != null ? getInitParameter(STRINGS[8], filterConfig, STRINGS[2]) : null;

        frameOptions = getInitParameter(STRINGS[28], filterConfig, STRINGS[20]);
        contentTypeOptions = getInitParameter(STRINGS[17], filterConfig, STRINGS[14]);
        xssProtection = getInitParameter(STRINGS[5], filterConfig, STRINGS[25]);

        excludes = Collections.synchronizedList(new ArrayList<Pattern>());
        String excludesString = getInitParameter(STRINGS[26], filterConfig, "");
        StringTokenizer st = new StringTokenizer(excludesString);

        while (st.hasMoreTokens()) {
            try {
                Pattern p = Pattern.compile(st.nextToken());
                excludes.add(p);
            } catch (PatternSyntaxException exc) {
                throw new UnavailableException(STRINGS[24] + exc.getMessage());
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
        HttpServletRequest httpReq = (HttpServletRequest) request;
        HttpServletResponse httpResp = (HttpServletResponse) response;

        if (exclude(httpReq)) {
            chain.doFilter(request, response);
            return;
        }

        setSecurityHeader(STRINGS[21], cacheControl, httpResp);
        setSecurityHeader(STRINGS[3], pragma, httpResp);
        setSecurityHeader(STRINGS[1], frameOptions, httpResp);
        setSecurityHeader(STRINGS[22], contentTypeOptions, httpResp);
        setSecurityHeader(STRINGS[10], xssProtection, httpResp);

        chain.doFilter(httpReq, httpResp);
    }

    private boolean exclude(HttpServletRequest httpRequest) {
        UrlPathHelper helper = new UrlPathHelper(httpRequest);
        String path = helper.lookupPathForRequest();

        Iterator<Pattern> it = excludes.iterator();
        while (it.hasNext()) {
            Pattern p = it.next();
            if (p.matcher(path).matches()) {
                return true;
            }
        }
        return false;
    }

    private void setSecurityHeader(String headerName, String headerValue, HttpServletResponse httpResp) {
        if (headerValue != null && !headerValue.isEmpty()) {
            httpResp.setHeader(headerName, headerValue);
        }
    }

    private String getInitParameter(String paramName, FilterConfig filterConfig, String defaultValue) throws UnavailableException {
        String value = filterConfig.getInitParameter(paramName);
        if (STRINGS[6].equalsIgnoreCase(value)) {
            return null;
        }
        return value != null ? value : defaultValue;
    }
}
