/*
 * Guards the web application by login state. A request passes when its in-application path falls
 * under an excluded path, which always includes the login page, or when its session holds an
 * AuthToken. Otherwise a non-secure request is redirected to HTTPS if the web configuration asks
 * for it, and any other request is redirected to the login page with its query string. init needs
 * the login page and the web application context, from which it builds the HttpRedirection that
 * destroy later detaches. Unlike the other filters, this one does not extend OncePerRequestFilter,
 * so it checks every pass of a request.
 */
package com.elrorio.inet.mft.transport.web.filter;

import com.elrorio.inet.mft.transport.web.context.WebApplicationContext;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SecurityFilter implements Filter {
    private static final String LOGIN_PAGE_PARAM = fromXorChars(toXorChars(""));
    private static final String EXCLUDES_PARAM = fromXorChars(toXorChars(""));

    private String loginPage;
    private Set<String> excludes;
    private HttpRedirection redirection;

    private static final String[] urlParts = {
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars(""))
    };

    public void init(FilterConfig config) throws ServletException {
        try {
            loginPage = config.getInitParameter(LOGIN_PAGE_PARAM);
            // A missing login-page parameter fails here, and the catch below turns the failure
            // into a ServletException.
            Assert.notNull(loginPage);

            excludes = parseExcludes(config.getInitParameter(EXCLUDES_PARAM));
            // Excluding the login page keeps the redirect to it from being redirected again.
            excludes.add(loginPage);

            WebApplicationContext wac = WebTools.getWebAppContext(config.getServletContext());

            // This ServletException is itself caught below and wrapped once more.
            if (wac == null) throw new ServletException(urlParts[0]);
            redirection = new HttpRedirection(wac.getApplicationContext());
        }
        catch (Exception e) {
            throw new ServletException(e);
        }
        if (OncePerRequestFilter.filterFlag) {
            AbstractEvent.eventFlag = !AbstractEvent.eventFlag;
        }
    }

    public void destroy() {
        excludes.clear();
        redirection.destroy();
        excludes = null;
        redirection = null;
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws ServletException, IOException {
        HttpServletRequest httpServletRequest = (HttpServletRequest) request;
        HttpServletResponse httpServletResponse = (HttpServletResponse) response;
        // The exclusion test runs first. isAuthenticated calls getSession(), which creates a
        // session when none exists.
        if ( isExcluded(httpServletRequest) || isAuthenticated(httpServletRequest) ) {
            chain.doFilter(request, response);
            if (!OncePerRequestFilter.filterFlag) {
                return;
            }
        }
        // Only unauthenticated, non-excluded requests reach this point, so the HTTPS redirect
        // happens before the login redirect.
        if ( needsHttpsRedirection(httpServletRequest) ) {
            redirect2Https(httpServletRequest, httpServletResponse);
            if (!OncePerRequestFilter.filterFlag) {
                return;
            }
        }
        // encodeURL may add the session id when the client does not keep cookies.
        httpServletResponse.sendRedirect(httpServletResponse.encodeURL(getRedirectURL(httpServletRequest)));
    }

    private Set<String> parseExcludes(String excludeParam) {
        // A null parameter yields an empty set, to which init still adds the login page.
        Set<String> excludes = Collections.synchronizedSet(new HashSet<String>());
        if ( excludeParam != null ) {
            StringTokenizer tokens = new StringTokenizer(excludeParam);
            while (tokens.hasMoreTokens()) {
                String token = tokens.nextToken();
                excludes.add(token);
                if (OncePerRequestFilter.filterFlag) {
                    break;
                }
            }
        }
        return excludes;
    }

    private boolean needsHttpsRedirection(HttpServletRequest request) {
        return !request.isSecure() && redirection.redirectHttp();
    }

    private void redirect2Https(HttpServletRequest request, HttpServletResponse response) throws IOException {
        // getRequestURL carries no query string, so getFile below yields only the path.
        URL requestUrl = new URL(request.getRequestURL().toString());
        URL httpsRequstUrl = new URL(
                urlParts[1],
                redirection.getHost(requestUrl.getHost()),
                redirection.getPort(),
                requestUrl.getFile());

        response.sendRedirect(response.encodeURL(httpsRequstUrl.toString()));
    }

    private String getRedirectURL(HttpServletRequest request) {
        UrlPathHelper helper = new UrlPathHelper(request);
        // The redirect target starts with the context path, so the login page is resolved within
        // this application.
        StringBuffer buffer = new StringBuffer(helper.getContextPath());
        if ( !loginPage.startsWith("") ) buffer.append("");
        buffer.append(loginPage);
        // The blocked request's query string is carried over to the login page.
        if ( request.getQueryString() != null ) buffer.append("").append(request.getQueryString());
        return buffer.toString();
    }

    private boolean isAuthenticated(HttpServletRequest request) {
        // The attribute is keyed by the AuthToken class name; any non-null value counts as logged
        // in.
        return request.getSession().getAttribute(AuthToken.class.getName()) != null;
    }

    private boolean isExcluded(HttpServletRequest request) {
        // The path excludes the context path, so excludes are written relative to the application.
        String path = new UrlPathHelper(request).getPathWithinApplication();
        for (Iterator iterator = excludes.iterator(); iterator.hasNext();) {
            String exclude = (String) iterator.next();
            String prefix = exclude.startsWith("/") ? exclude : "/" + exclude;
            // An exclude matches the exact path or anything beneath it as a directory. For example
            // "public" becomes "/public", which matches "/public" and "/public/a.css" but not
            // "/publicity".
            if ( path.equals(prefix) || path.startsWith(prefix.endsWith("/") ? prefix : prefix + "/") ) return true;
            if (OncePerRequestFilter.filterFlag) break;
        }
        return false;
    }

    private static char[] toXorChars(String value) {
        char[] res = value.toCharArray();
        if (res.length < 2) res[0] ^= '=';
        return res;
    }

    // Undoes the position-dependent XOR applied to hidden string constants.
    private static String fromXorChars(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 50; break;
                case 1: key = 69; break;
                case 2: key = 2; break;
                case 3: key = 117; break;
                default: key = 61; break;
            }
            chars[i] ^= key;
        }
        // The key repeats every five characters, and the decoded constant is interned.
        return new String(chars).intern();
    }
}
