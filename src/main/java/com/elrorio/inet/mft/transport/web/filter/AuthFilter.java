/*
 * Redirects a request to the login page when its path inside the application matches no exclude
 * and its HTTP session has no attribute named after the AuthToken class. If such a request is not
 * secure and the current web configuration enables both HTTPS and HTTP redirection, it is
 * redirected to HTTPS first. HttpRedirection keeps that configuration: it loads it once from the
 * application's EventContext in init and replaces it on each WebConfigurationChangedEvent until
 * destroy unbinds it. init fails unless a WebApplicationContext is available from the servlet
 * context.
 */
package com.elrorio.inet.mft.transport.web.filter;

import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.management.server.common.GetWebConfigurationRequest;
import com.elrorio.inet.mft.management.server.common.WebConfigurationChangedEvent;
import com.elrorio.inet.mft.transport.web.context.WebApplicationContext;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.event.EventContext;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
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

public class AuthFilter implements Filter {
    private static final String LOGIN_PAGE_PARAM = "loginPage";
    private static final String EXCLUDES_PARAM = "excludes";
    private static final String EXCLUDES_DELIM = ",";

    private Set excludes;
    private String loginPage;
    private HttpRedirection redirection;

    public void init(FilterConfig config) throws ServletException {
        loginPage = config.getInitParameter(LOGIN_PAGE_PARAM);
        excludes = Collections.synchronizedSet(new HashSet());
        // The login page is added as an exclude so that redirecting to it does not trigger another
        // redirect.
        excludes.add(loginPage);
        WebApplicationContext wac = WebTools.getWebAppContext(config.getServletContext());
        if (wac == null) {
            throw new ServletException("Application context not set.");
        }
        redirection = new HttpRedirection(wac.getApplicationContext());
        // The excludes are comma-separated and each token is kept exactly as written, spaces
        // included.
        loadExcludes(config);
    }

    public void destroy() {
        excludes.clear();
        redirection.destroy();

        excludes = null;
        redirection = null;
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws ServletException,
            IOException {
        final HttpServletRequest httpRequest = (HttpServletRequest) request;
        HttpServletResponse httpResponse = (HttpServletResponse) response;
        // Exclusion is tested first, so excluded paths never reach getSession and do not create a
        // session.
        if (!isExcluded(httpRequest) && !isAuthenticated(httpRequest)) {
            // The HTTPS redirect comes before the login redirect. The redirected HTTPS request
            // comes back through this filter and only then gets sent to the login page.
            if (needsHttpsRedirection(httpRequest))
                redirect2Https(httpRequest, httpResponse);
            else
                httpResponse.sendRedirect(httpResponse.encodeURL(getRedirectURL(httpRequest)));
        } else
            chain.doFilter(request, response);
    }

    private void loadExcludes(FilterConfig config) {
        String paths = config.getInitParameter(EXCLUDES_PARAM);
        if (paths != null) {
            StringTokenizer st = new StringTokenizer(paths, EXCLUDES_DELIM);
            while (st.hasMoreTokens()) {
                String path = st.nextToken();
                excludes.add(path);
            }
        }
    }

    private boolean needsHttpsRedirection(HttpServletRequest request) {
        return !request.isSecure() && redirection.redirectHttp();
    }

    private void redirect2Https(HttpServletRequest request, HttpServletResponse response) throws IOException {
        URL url = new URL(request.getRequestURL().toString());
        // url.getFile keeps the path and the query string. The host is replaced by the configured
        // HTTPS address unless that address is a wildcard, and the port comes from the
        // configuration.
        response.sendRedirect(response.encodeURL(new URL("https", redirection.getHost(url.getHost()), redirection
                .getPort(), url.getFile()).toString()));
    }

    private String getRedirectURL(HttpServletRequest request) {
        UrlPathHelper helper = new UrlPathHelper(request);
        // Example: context path "/app", loginPage "login.jsp", query "a=1" and request URI
        // "/app/files/x" give "/app/login.jsp?a=1&url=%2Fapp%2Ffiles%2Fx".
        StringBuffer buffer = new StringBuffer(helper.getContextPath());
        if (!loginPage.startsWith("/"))
            buffer.append("/");
        buffer.append(loginPage);
        buffer.append("?");
        String query = request.getQueryString();
        if (query != null) {
            buffer.append(query);
            buffer.append("&");
        }
        buffer.append("url=");
        buffer.append(encodeUrl(helper.getRequestUri()));
        return buffer.toString();
    }

    private boolean isAuthenticated(HttpServletRequest request) {
        // getSession() with no argument creates a session when the request has none.
        return request.getSession().getAttribute(AuthToken.class.getName()) != null;
    }

    private boolean isExcluded(HttpServletRequest request) {
        String path = getPathWithinApplication(request);
        // Iterating a Collections.synchronizedSet requires holding its lock by hand.
        synchronized (excludes) {
            for (Iterator iterator = excludes.iterator(); iterator.hasNext();)
                if (matchesExclude(path, (String) iterator.next()))
                    return true;
        }

        return false;
    }

    private String getPathWithinApplication(HttpServletRequest request) {
        String servletPath = request.getServletPath();
        String pathInfo = request.getPathInfo();
        String path = (servletPath != null ? servletPath : "") + (pathInfo != null ? pathInfo : "");
        // A null servletPath or pathInfo counts as empty, and the result always starts with "/",
        // so it can be compared with the normalized exclude prefix.
        return path.startsWith("/") ? path : "/" + path;
    }

    /**
     * Example: exclude "docs" becomes "/docs", which matches "/docs" and "/docs/a" but not
     * "/docsx". Exclude "/docs/" matches "/docs/a" but not "/docs". Null and empty excludes never
     * match.
     */
    private boolean matchesExclude(String path, String exclude) {
        if (exclude == null || exclude.length() == 0)
            return false;
        String prefix = exclude.startsWith("/") ? exclude : "/" + exclude;
        if (path.equals(prefix))
            return true;
        return path.startsWith(prefix.endsWith("/") ? prefix : prefix + "/");
    }

    private String encodeUrl(String url) {
        try {
            // Every Java platform must support UTF-8, so the null return below is not reached in
            // practice.
            return URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // guaranteed to be there
        }
        return null;
    }

    private static class HttpRedirection implements WebConfigurationChangedEvent.Handler {
        private final EventContext context;
        /**
         * It is volatile because the event handler replaces the configuration while request
         * threads read it. Each method copies it into a local variable so it uses one consistent
         * value.
         */
        private volatile WebConfiguration configuration;

        private HttpRedirection(EventContext context) {
            this.context = context;
            // The starting configuration is fetched before the handler is bound, and every later
            // WebConfigurationChangedEvent replaces it.
            configuration = new GetWebConfigurationRequest(this.context).fire().getConfiguration();
            this.context.bind(WebConfigurationChangedEvent.class, this);
        }

        public void handle(WebConfigurationChangedEvent event) {
            configuration = event.getConfiguration();
        }

        public boolean redirectHttp() {
            WebConfiguration config = configuration;
            // A null configuration means HTTP requests are never redirected.
            return config != null && config.getHttpsEnabled() && config.getRedirectHttp();
        }

        /**
         * Called only after redirectHttp returned true. If configuration has since become null, the
         * host the client used is kept.
         */
        public String getHost(String host) {
            WebConfiguration config = configuration;
            if (config == null)
                return host;
            String addr = config.getHttpsAddress();
            // A wildcard bind address cannot be used as a target host, so the host the client used
            // is kept in that case.
            return addr.equals("0.0.0.0") || addr.equals("::") ? host : addr;
        }

        public int getPort() {
            WebConfiguration config = configuration;
            // -1 makes URL use the scheme's default port.
            return config != null ? config.getHttpsPort() : -1;
        }

        public void destroy() {
            // Unbinding stops the event context from calling this handler after the filter is
            // destroyed.
            context.unbind(WebConfigurationChangedEvent.class, this);
        }
    }
}
