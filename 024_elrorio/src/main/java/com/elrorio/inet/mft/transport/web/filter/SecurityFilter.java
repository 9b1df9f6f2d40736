package com.elrorio.inet.mft.transport.web.filter;

import com.elrorio.inet.transfer.WebConfigurationRequest;
import com.elrorio.inet.mft.events.WebServiceConfigurationChangedEvent;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.transport.web.context.WebApplicationContext;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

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
 * SecurityFilter is responsible for:
 * <ul>
 *  <li>checking if user has authenticated.</li>
 *  <li>redirecting plain HTTP access to HTTPS when the web configuration requires it.</li>
 * </ul>
 *
 */
public class SecurityFilter implements Filter {

    private static final String LOGIN_PAGE_PARAM = decode(prepare(""));
    private static final String EXCLUDES_PARAM = decode(prepare(""));

    private String loginPage;
    private Set<String> excludes;
    private HttpRedirection redirection;

    public void init(FilterConfig config) throws ServletException {
        try {
            loginPage = config.getInitParameter(LOGIN_PAGE_PARAM);
            Assert.notNull(loginPage);

            excludes = parseExcludes(config.getInitParameter(EXCLUDES_PARAM));
            excludes.add(loginPage);

            WebApplicationContext context = WebTools.getWebAppContext(config.getServletContext());
            if (context == null) {
                throw new ServletException(strings[1]);
            }

            this.redirection = new HttpRedirection(context.getApplicationContext());
        } catch (Exception e) {
            throw new ServletException(e);
        }
    }

    public void destroy() {
        excludes.clear();
        redirection.destroy();
        excludes = null;
        redirection = null;
    }

    public void doFilter(ServletRequest sReq, ServletResponse sResp, FilterChain filterChain)
            throws ServletException, IOException {

        HttpServletRequest req = (HttpServletRequest) sReq;
        HttpServletResponse resp = (HttpServletResponse) sResp;

        if (isExcluded(req) || isAuthenticated(req)) {
            filterChain.doFilter(sReq, sResp);
        } else if (needsHttpsRedirection(req)) {
            redirect2Https(req, resp);
        } else {
            resp.sendRedirect(resp.encodeURL(getRedirectURL(req)));
        }
    }

    private Set<String> parseExcludes(String param) {
        Set<String> result = Collections.synchronizedSet(new HashSet<String>());

        if (param != null) {
            StringTokenizer tokenizer = new StringTokenizer(param);
            while (tokenizer.hasMoreTokens()) {
                result.add(tokenizer.nextToken());
            }
        }

        return result;
    }

    private boolean needsHttpsRedirection(HttpServletRequest req) {
        return !req.isSecure() && redirection.redirectHttp();
    }

    private void redirect2Https(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        URL url = new URL(req.getRequestURL().toString());

        URL newUrl = new URL(strings[0],
                redirection.getHost(url.getHost()),
                redirection.getPort(),
                url.getFile());

        resp.sendRedirect(resp.encodeURL(newUrl.toString()));
    }

    private String getRedirectURL(HttpServletRequest request) {
        UrlPathHelper helper = new UrlPathHelper(request);
        StringBuffer url = new StringBuffer(helper.getContextPath());

        if (!loginPage.startsWith("")) {
            url.append("");
        }
        url.append(loginPage);

        if (request.getQueryString() != null) {
            url.append("").append(request.getQueryString());
        }

        return url.toString();
    }

    private boolean isAuthenticated(HttpServletRequest request) {
        return request.getSession().getAttribute(AuthToken.class.getName()) != null;
    }

    private boolean isExcluded(HttpServletRequest request) {
        String path = getPathWithinApplication(request);
        for (String exclude : excludes) {
            if (matchesExclude(path, exclude)) return true;
        }

        return false;
    }

    private static String getPathWithinApplication(HttpServletRequest request) {
        String servletPath = request.getServletPath();
        String pathInfo = request.getPathInfo();
        String path = (servletPath != null ? servletPath : "") + (pathInfo != null ? pathInfo : "");
        return path.startsWith("/") ? path : "/" + path;
    }

    private static boolean matchesExclude(String path, String exclude) {
        boolean absolute = exclude.startsWith("/");
        String segment = absolute ? exclude : "/" + exclude;
        String dir = segment.endsWith("/") ? segment : segment + "/";
        if (absolute) {
            return path.equals(segment) || path.startsWith(dir);
        }
        return path.endsWith(segment) || path.contains(dir);
    }

    private static char[] prepare(String source) {
        char[] result = source.toCharArray();
        if (result.length < 2) {
            result[0] ^= 15;
        }
        return result;
    }

    private static String decode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] ^= (i % 5 == 0 ? 59 : (i % 5 == 1 ? 46 : (i % 5 == 2 ? 36 : (i % 5 == 3 ? 34 : 15))));
        }

        return new String(chars).intern();
    }

    private static final String[] strings;

    static {
        strings = new String[2];
        strings[0] = decode(prepare(""));
        strings[1] = decode(prepare(""));
    }

    private static class HttpRedirection implements WebServiceConfigurationChangedEvent.Handler {

        private final EventContext context;
        private volatile WebConfiguration configuration;

        private HttpRedirection(EventContext context) throws Exception {
            this.context = context;
            this.configuration = this.context.post(new WebConfigurationRequest()).getConfiguration();

            this.context.attach(this, WebServiceConfigurationChangedEvent.class);
        }

        public void handle(WebServiceConfigurationChangedEvent e, EventContext context) {
            this.configuration = e.getConfiguration();
        }

        public boolean redirectHttp() {
            WebConfiguration config = this.configuration;
            return config != null &&
                    config.getHttpsEnabled() &&
                    config.getRedirectHttp();
        }

        public String getHost(String host) {
            WebConfiguration config = this.configuration;
            if (config == null) {
                return host;
            }
            String addr = config.getHttpsAddress();
            return !addr.equals(strings[0]) && !addr.equals(strings[1]) ? addr : host;
        }

        public int getPort() {
            WebConfiguration config = this.configuration;
            return config != null ? config.getHttpsPort() : -1;
        }

        public void destroy() {
            this.context.detach(this, WebServiceConfigurationChangedEvent.class);
        }

        private static final String[] strings;

        static {
            strings = new String[2];
            strings[0] = decode(prepare(""));
            strings[1] = decode(prepare(""));
        }

        private static char[] prepare(String source) {
            char[] result = source.toCharArray();
            if (result.length < 2) {
                result[0] ^= 27;
            }
            return result;
        }

        private static String decode(char[] chars) {
            for (int i = 0, n = chars.length; i < n; i++) {
                chars[i] ^= (i % 5 == 0 ? 62 : (i % 5 == 1 ? 111 : (i % 5 == 2 ? 54 : (i % 5 == 3 ? 104 : 27))));
            }
            return new String(chars).intern();
        }
    }
}
