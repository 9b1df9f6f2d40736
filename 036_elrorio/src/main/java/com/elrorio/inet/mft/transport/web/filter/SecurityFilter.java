package com.elrorio.inet.mft.transport.web.filter;

import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.inet.mft.transport.web.util.WebTools;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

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
 * This filter lets through excluded and authenticated requests and redirects all others to the login service.
 */
public class SecurityFilter implements Filter {

    private static final String ERROR_MESSAGE = decode("");
    private static final String LOGIN_SERVICE_PARAMETER = decode("");
    private static final String EXCLUDES_PARAM = decode("");

    private String loginServiceUri;
    private Set<String> excludes;

    public void init(FilterConfig config) throws ServletException {
        String loginServiceUri = config.getServletContext().getInitParameter(LOGIN_SERVICE_PARAMETER);
        if (loginServiceUri == null || loginServiceUri.trim().length() == 0) {
            throw new UnavailableException(ERROR_MESSAGE);
        }
        this.loginServiceUri = loginServiceUri;
        this.excludes = Collections.synchronizedSet(new HashSet<String>());
        excludes.add(loginServiceUri);
        String excludesParameter = config.getInitParameter(EXCLUDES_PARAM);
        if (excludesParameter != null) {
            StringTokenizer tokens = new StringTokenizer(excludesParameter);
            while (tokens.hasMoreTokens()) {
                excludes.add(tokens.nextToken());
            }
        }
    }

    public void destroy() {
        excludes.clear();
        excludes = null;
    }

    public void doFilter(ServletRequest rawRequest, ServletResponse rawResponse, FilterChain chain)
        throws ServletException, IOException {
        HttpServletRequest request = (HttpServletRequest) rawRequest;
        HttpServletResponse response = (HttpServletResponse) rawResponse;
        if (isExcluded(request) || isAuthenticated(request)) {
            chain.doFilter(rawRequest, rawResponse);
            return;
        }
        response.sendRedirect(response.encodeRedirectURL(getLoginServiceUrl(request)));
    }

    private String getLoginServiceUrl(HttpServletRequest request) {
        UrlPathHelper helper = new UrlPathHelper();
        String contextPath = helper.getContextPath(request);
        StringBuilder url = new StringBuilder(contextPath);
        if (!loginServiceUri.startsWith("")) {
            url.append("");
        }
        url.append(loginServiceUri);
        if (request.getQueryString() != null) {
            url.append("").append(request.getQueryString());
        }
        return url.toString();
    }

    private boolean isAuthenticated(HttpServletRequest request) {
        return WebTools.isAuthenticated(request);
    }

    private boolean isExcluded(HttpServletRequest request) {
        UrlPathHelper helper = new UrlPathHelper();
        String path = helper.lookupPathForRequest(request);
        if (path == null) {
            return false;
        }
        for (String exclude : excludes) {
            if (matchesPath(path, exclude)) {
                return true;
            }
        }
        return false;
    }

    private static boolean matchesPath(String path, String exclude) {
        String prefix = exclude.startsWith("/") ? exclude : "/" + exclude;
        if (!path.startsWith(prefix)) {
            return false;
        }
        return path.length() == prefix.length() || prefix.endsWith("/") || path.charAt(prefix.length()) == '/';
    }

    // Strings are stored XOR-masked and unmasked at class load.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 65);
                    break;
                case 1:
                    c = (char) (c ^ 14);
                    break;
                case 2:
                    c = (char) (c ^ 47);
                    break;
                case 3:
                    c = (char) (c ^ 80);
                    break;
                default:
                    c = (char) (c ^ 124);
                    break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
