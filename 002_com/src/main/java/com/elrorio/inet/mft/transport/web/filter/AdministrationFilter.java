/*
 * Lets a request through only if the account in its session has a non-null administration, but
 * only for requests whose raw URI or servlet path plus path info contains one of the configured
 * "protects" tokens; other requests skip this check through isSkipFiltering. Denied requests get
 * 403. The tokens are read once in init and stored in lowercase unless caseSensitive is set, and
 * request strings are lowercased the same way before matching, so init must run before any
 * request.
 */
package com.elrorio.inet.mft.transport.web.filter;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.vfs.Account;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AdministrationFilter extends OncePerRequestFilter {
    private static final String PROTECTS_PARAM = "protects";
    private static final String CASE_SENSITIVE = "caseSensitive";

    private boolean caseSensitive;

    private Set protects;

    public void init(FilterConfig config) throws ServletException {
        // Boolean.valueOf gives false for a missing parameter or any value other than "true" in
        // any case, so matching is case-insensitive by default.
        caseSensitive = Boolean.valueOf(config.getInitParameter(CASE_SENSITIVE)).booleanValue();
        protects = Collections.synchronizedSet(new HashSet());
        String prot = config.getInitParameter(PROTECTS_PARAM);
        if (prot != null) {
            // Tokens are split on whitespace, so "admin manage" yields two protected tokens.
            StringTokenizer st = new StringTokenizer(prot);
            while (st.hasMoreTokens()) {
                String token = st.nextToken();
                protects.add(caseSensitive ? token : token.toLowerCase());
            }
        }
    }

    public void destroy() {
        protects.clear();

        protects = null;
    }

    protected boolean isSkipFiltering(HttpServletRequest request) {
        String uri = request.getRequestURI();
        String path = request.getServletPath() + (request.getPathInfo() != null ? request.getPathInfo() : "");
        // Both forms are checked because the raw URI includes the context path and is not decoded,
        // while servletPath plus pathInfo does not include the context path.
        return !isProtectedUri(caseSensitive ? uri : uri.toLowerCase())
                && !isProtectedUri(caseSensitive ? path : path.toLowerCase());
    }

    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        Account account = getAccount(request);
        if (account != null && account.getAdministration() != null)
            chain.doFilter(request, response);
        else
            response.sendError(HttpServletResponse.SC_FORBIDDEN);
    }

    private boolean isProtectedUri(String uri) {
        // This is a substring test, not a prefix test: the token "admin" also matches
        // "/app/myadmin.jsp".
        for (Iterator iterator = protects.iterator(); iterator.hasNext();)
            if (uri.indexOf((String) iterator.next()) > -1)
                return true;

        return false;
    }

    private Account getAccount(HttpServletRequest request) {
        Session session = new RequestContext(request).getSession();
        // The account is read from the session option "account"; a missing session or option is
        // treated like a non-admin account and gets 403.
        return session != null ? (Account) session.getOption("account") : null;
    }
}
