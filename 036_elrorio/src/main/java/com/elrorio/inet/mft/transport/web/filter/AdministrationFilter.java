package com.elrorio.inet.mft.transport.web.filter;

import com.elrorio.inet.ConnectionOwner;
import com.elrorio.inet.UsernameComparator;
import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.vfs.FileSystemSession;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
 * This filter checks that user satisfies all requirements in order to be granted access to administration
 * specific resources.
 */
public class AdministrationFilter implements Filter {

    private static final String LOGIN_SERVICE_PARAMETER = decode("");
    private static final String[] strings = {decode(""), decode("")};

    private String loginServiceUri;
    private Set<Pattern> excludes;

    @Override
    public void init(FilterConfig config) throws ServletException {
        String loginServiceUri = config.getServletContext().getInitParameter(LOGIN_SERVICE_PARAMETER);
        if (loginServiceUri == null || loginServiceUri.trim().length() == 0) {
            throw new UnavailableException(strings[1]);
        }
        this.loginServiceUri = loginServiceUri;
        excludes = new HashSet<Pattern>();
        String excludesParameter = config.getInitParameter(strings[0]);
        if (excludesParameter != null) {
            StringTokenizer tokens = new StringTokenizer(excludesParameter);
            while (tokens.hasMoreTokens()) {
                excludes.add(Pattern.compile(tokens.nextToken()));
            }
        }
    }

    @Override
    public void destroy() {
        excludes.clear();
        excludes = null;
    }

    @Override
    public void doFilter(ServletRequest rawRequest, ServletResponse rawResponse, FilterChain chain)
        throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) rawRequest;
        HttpServletResponse response = (HttpServletResponse) rawResponse;
        if (isAuthorized(request) || isExclude(request)) {
            chain.doFilter(request, response);
            return;
        }
        response.sendRedirect(response.encodeRedirectURL(getLoginServiceUrl(request)));
    }

    private boolean isExclude(HttpServletRequest request) {
        UrlPathHelper helper = new UrlPathHelper();
        String servletPath = helper.lookupPathForRequest(request);
        for (Pattern exclude : excludes) {
            Matcher matcher = exclude.matcher(servletPath);
            if (matcher.matches()) {
                return true;
            }
        }
        return false;
    }

    private boolean isAuthorized(HttpServletRequest request) {
        ConnectionOwner webSession = WebTools.getWebSession(request.getSession(false));
        if (webSession != null) {
            FileSystemSession session = (FileSystemSession) UsernameComparator.OPERATION_CONTEXT.get(webSession);
            return session != null && session.user != null && session.user.getAdministration() != null;
        }
        return false;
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

    // Strings are stored XOR-masked and unmasked at class load.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 126);
                    break;
                case 1:
                    c = (char) (c ^ 101);
                    break;
                case 2:
                    c = (char) (c ^ 90);
                    break;
                case 3:
                    c = (char) (c ^ 101);
                    break;
                default:
                    c = (char) (c ^ 98);
                    break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
