package com.elrorio.inet.mft.transport.web.filter;

import com.elrorio.inet.mft.transport.web.context.WebApplicationContext;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.Assert;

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
import javax.servlet.http.HttpSession;

public class SecurityFilter implements Filter {
    private static final String LOGIN_PAGE_PARAM = toXorChars(xorDecode(""));
    private static final String EXCLUDES_PARAM = toXorChars(xorDecode(""));
    private String loginPage;
    private SecurityFilter$HttpRedirection redirection;
    private Set excludes;
    private static final String[] STRINGS = {toXorChars(xorDecode("")), toXorChars(xorDecode("")),
            toXorChars(xorDecode("")), toXorChars(xorDecode(""))};

    public void init(FilterConfig filterConfig) throws ServletException {
        loginPage = filterConfig.getInitParameter(LOGIN_PAGE_PARAM);
        Assert.notNull(loginPage);
        excludes = parseExcludes(filterConfig.getInitParameter(EXCLUDES_PARAM));
        excludes.add(loginPage);
        WebApplicationContext webappcontext = WebTools.getWebAppContext(filterConfig.getServletContext());
        if (webappcontext == null) {
            throw new ServletException(STRINGS[0]);
        } else {
            redirection = new SecurityFilter$HttpRedirection(webappcontext.getApplicationContext());
            return;
        }
    }

    public void destroy() {
        excludes.clear();
        redirection.destroy();
        excludes = null;
        redirection = null;
    }

    public void doFilter(ServletRequest servletrequest, ServletResponse servletresponse, FilterChain filterChain)
            throws ServletException, IOException {
        HttpServletRequest request = (HttpServletRequest) servletrequest;
        HttpServletResponse response = (HttpServletResponse) servletresponse;

        if (isExcluded(request) || isAuthenticated(request)) {
            filterChain.doFilter(servletrequest, servletresponse);
        } else if (needsHttpsRedirection(request)) {
            redirect2Https(request, response);
        } else {
            response.sendRedirect(response.encodeURL(getRedirectURL(request)));
        }
    }

    private Set parseExcludes(String s) {
        Set set = Collections.synchronizedSet(new HashSet());

        String exclude;

        if (s != null) {
            StringTokenizer stringtokenizer = new StringTokenizer(s);

            while (stringtokenizer.hasMoreTokens()) {
                exclude = stringtokenizer.nextToken();
                set.add(exclude);
            }
        }

        return set;
    }

    private boolean needsHttpsRedirection(HttpServletRequest httpservletrequest) {
        return !httpservletrequest.isSecure() && redirection.redirectHttp();
    }

    private void redirect2Https(HttpServletRequest httpservletrequest, HttpServletResponse httpservletresponse)
            throws IOException {
        URL url = new URL(httpservletrequest.getRequestURL().toString());
        URL url1 = new URL(STRINGS[3], redirection.getHost(url.getHost()), redirection.getPort(),
                url.getFile());

        httpservletresponse.sendRedirect(httpservletresponse.encodeURL(url1.toString()));
    }

    private String getRedirectURL(HttpServletRequest httpservletrequest) {
        UrlPathHelper urlpathhelper = new UrlPathHelper(httpservletrequest);
        StringBuffer stringbuffer = new StringBuffer(urlpathhelper.getContextPath());

        if (!loginPage.startsWith("")) {
            stringbuffer.append("");
        }
        stringbuffer.append(loginPage);
        stringbuffer.append("");
        String queryString = httpservletrequest.getQueryString();

        if (queryString != null) {
            stringbuffer.append(queryString);
            stringbuffer.append("");
        }
        stringbuffer.append(STRINGS[2]);
        stringbuffer.append(encodeUrl(urlpathhelper.getRequestUri()));
        return stringbuffer.toString();
    }

    private boolean isAuthenticated(HttpServletRequest httpservletrequest) {
        HttpSession session = httpservletrequest.getSession();

        return session.getAttribute(AuthToken.class.getName()) != null;
    }

    private boolean isExcluded(HttpServletRequest httpservletrequest) {
        String exclude;
        String s = getPathWithinApplication(httpservletrequest);

        for (Iterator iterator = excludes.iterator(); iterator.hasNext(); ) {
            exclude = (String) iterator.next();
            if (exclude.length() > 0 && exclude.charAt(0) != '/') {
                exclude = '/' + exclude;
            }
            if (s.equals(exclude) || s.startsWith(exclude.endsWith("/") ? exclude : exclude + '/')) {
                return true;
            }
        }

        return false;
    }

    private String getPathWithinApplication(HttpServletRequest httpservletrequest) {
        String servletPath = httpservletrequest.getServletPath();
        String pathInfo = httpservletrequest.getPathInfo();
        StringBuffer path = new StringBuffer(servletPath != null ? servletPath : "");

        if (pathInfo != null) {
            path.append(pathInfo);
        }
        return path.toString();
    }

    private String encodeUrl(String s) {
        try {
            return URLEncoder.encode(s, STRINGS[1]);
        } catch (UnsupportedEncodingException unsupportedencodingexception) {
            return null;
        }
    }

    private static char[] xorDecode(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5e;
        }
        return chars;
    }

    // Removes the XOR mask from an encoded string constant.
    private static String toXorChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 94;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
