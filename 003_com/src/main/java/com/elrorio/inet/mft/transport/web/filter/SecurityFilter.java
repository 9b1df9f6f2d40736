/*
 * Lets a request through when its path is excluded or its session holds an authentication token,
 * and otherwise redirects the browser. An unsecured request is sent to the same path on the
 * configured HTTPS host and port when HTTP redirection is enabled; any other request goes to the
 * login page inside the application context. init reads the login page and the exclusion list,
 * adds the login page to the exclusions and builds the HttpRedirection helper from the web
 * application context. destroy clears the exclusions and releases the helper, which unbinds it
 * from configuration events.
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

/**
 * <p>Provide redirection to the login page if resources is not'n excluded and
 * where has not such properties in implicit session.
 * </p>
 */
public class SecurityFilter implements Filter {

    /**
     * Names of the init parameters that give the login page and the whitespace-separated exclusion
     * list.
     */
    private static final String LOGIN_PAGE_PARAM = decodeString(toXorChars(""));
    private static final String EXCLUDES_PARAM = decodeString(toXorChars(""));
    private String loginPage;
    /**
     * Path prefixes that are passed on without authentication; the login page is always among them
     * after init.
     */
    private Set<String> excludes;
    private SecurityFilter$HttpRedirection redirection;
    /**
     * The first entry is the protocol of the HTTPS redirect URL; the second is the message used
     * when no web application context is found.
     */
    private static final String DEFAULT_VALUES[] = {
      decodeString(toXorChars("")), decodeString(toXorChars(""))
    };

    /**
     * Initializes filter
     *
     * @param config the given <code>FilterConfig</code> instance
     * @throws ServletException indicates an error occurred during initialization
     */
    public void init(FilterConfig config) throws ServletException {
        boolean x = com.elrorio.inet.mft.transport.web.filter.OncePerRequestFilter.loopBreakFlag;
        loginPage = config.getInitParameter(LOGIN_PAGE_PARAM);
        // A login page is required, since every unauthenticated request is redirected to it.
        Assert.notNull(loginPage);
        excludes = parseExcludes(config.getInitParameter(EXCLUDES_PARAM));
        // Excluding the login page lets unauthenticated users reach it; without this, each request
        // for the login page would be redirected to itself again.
        excludes.add(loginPage);
        
        WebApplicationContext webAppContex = WebTools.getWebAppContext(config.getServletContext());
        // The HTTPS redirection helper needs the application context, so init fails with a
        // ServletException when none is registered.
        if(webAppContex == null)
            throw new ServletException(DEFAULT_VALUES[1]);
        redirection = new SecurityFilter$HttpRedirection(webAppContex.getApplicationContext());
        if(x)
            AbstractEvent.loopBreakFlag = !AbstractEvent.loopBreakFlag;
    }

    /**
     * Releases filter. It's implicitly called when the web application container stops.
     */
    public void destroy() {
        // Releasing the helper unbinds it from configuration events.
        excludes.clear();
        redirection.destroy();
    	excludes = null;
        redirection  = null;
    }

    /**
     * @param request  the given servlet request instance
     * @param response the given servlet response instance
     * @param chain    the given filter chain
     * @throws ServletException indicates a servlet failure occurred
     * @throws IOException      indicates IO failure happened
     */
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws ServletException, IOException {
        boolean x = com.elrorio.inet.mft.transport.web.filter.OncePerRequestFilter.loopBreakFlag;
        HttpServletRequest httpRequest = ((HttpServletRequest) request);
        HttpServletResponse httpResponse = ((HttpServletResponse) response);
        // isExcluded is checked first, so with the short-circuit the session lookup in
        // isAuthenticated runs only for paths that are not excluded.
        if (isExcluded(httpRequest) || isAuthenticated(httpRequest)) {
            chain.doFilter(request, response); 
            if(!x)
                return;
        }
        // Unauthenticated plain HTTP requests are moved to HTTPS before the login redirect, so the
        // login page is then requested over HTTPS.
        if(needsHttpsRedirection(httpRequest)) {
        	redirect2Https(httpRequest, httpResponse);
            if(!x)
                return;
        }

    	// encodeURL may add the session id to the login URL when the client does not use cookies.
    	httpResponse.sendRedirect(httpResponse.encodeURL(getRedirectURL(httpRequest)));
    }

    private Set<String> parseExcludes(String exlst) {
        boolean x = com.elrorio.inet.mft.transport.web.filter.OncePerRequestFilter.loopBreakFlag;
        // A null parameter gives an empty set; init still adds the login page to it.
        Set set = Collections.synchronizedSet(new HashSet());
        if (exlst == null)
            return set;
        // StringTokenizer with default delimiters splits on spaces, tabs, newlines, carriage
        // returns and form feeds.
        StringTokenizer t = new StringTokenizer(exlst);
        while (true) {
            if (!t.hasMoreTokens())
                break;
            set.add(t.nextToken());
            if(x)
                break;
        }
        return set;
    }

    private boolean needsHttpsRedirection(HttpServletRequest request) {
    	// redirectHttp returns false when no web configuration is known, so such requests go to
    	// the login page instead.
    	return !request.isSecure() && redirection.redirectHttp();
    }

    private void redirect2Https(HttpServletRequest request, HttpServletResponse response) throws IOException {
    	URL url = new URL(request.getRequestURL().toString());
		response.sendRedirect(response.encodeURL(new URL(
			DEFAULT_VALUES[0], 
			redirection.getHost(url.getHost()), 
			redirection.getPort(), 
			url.getFile()).toString()));
    }

    private String getRedirectURL(HttpServletRequest request) {
        // Starts from the context path so the redirect stays inside this web application, then
        // adds the login page and, when present, the original query string.
        UrlPathHelper helper = new UrlPathHelper(request);
        StringBuffer url = new StringBuffer(helper.getContextPath());
        if (!loginPage.startsWith(""))
            url.append("");
        url.append(loginPage);
        if (request.getQueryString() != null)
            url.append("").append(request.getQueryString());
        return url.toString();
    }

    private boolean isAuthenticated(HttpServletRequest request) {
        // getSession() creates a session when none exists; the request counts as authenticated
        // when the attribute named after the AuthToken class is set.
        return request.getSession().getAttribute(AuthToken.class.getName()) != null;
    }

    private boolean isExcluded(HttpServletRequest request) {
        boolean x = com.elrorio.inet.mft.transport.web.filter.OncePerRequestFilter.loopBreakFlag;
        String path = new UrlPathHelper(request).getPathWithinApplication();
        for (String exclude : excludes) {
            // Each exclusion is given a leading slash and matches the exact path or anything below
            // it. Example: the exclusion "css" becomes "/css" and matches "/css" and "/css/a.css",
            // but not "/cssx".
            String prefix = exclude.startsWith("/") ? exclude : "/" + exclude;
            if (path.equals(prefix) || path.startsWith(prefix.endsWith("/") ? prefix : prefix + "/"))
                return true;
            if(x)
                break;
        }
        return false;

    }

    private static char[] toXorChars(String x) {
        char source[] = x.toCharArray();
        if(source.length < 2)
            source[0] ^= 0x28;
        return source;
    }

    private static String decodeString(char source[]) {
        for(int i1 = 0; i1 < source.length; i1++) {
            char c = source[i1];
            int ii = 0;
            switch(i1 % 5) {
            case 0:
                ii = 110;
                break;

            case 1:
                ii = 37;
                break;

            case 2:
                ii = 83;
                break;

            case 3:
                ii = 89;
                break;

            case 4:
            default:
                ii = 40;
                break;
            }
            c = (char)(c ^ ii);
            source[i1] = c;
        }

        return (new String(source)).intern();
    }

}
