/*
 * Restricts access to configured URL fragments so that only sessions holding an account with a
 * non-null administration object reach them. init reads a case-sensitivity flag and a
 * whitespace-separated list of fragments into a set. The base class doFilter asks isSkipFiltering
 * first; a request is checked only when its request URI or its servlet path plus path info
 * contains a stored fragment. doFilterInternal then resolves the account from the session found
 * through RequestContext. It either continues the chain or answers with HTTP 403.
 */
package com.elrorio.inet.mft.transport.web.filter;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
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
    private static final String PROTECTS_PARAM = fromXorChars(toXorChars(""));
    private static final String CASE_SENSITIVE = fromXorChars(toXorChars(""));
    private static final String accountAttribute = fromXorChars(toXorChars(""));

    private boolean caseSensitive;
    /**
     * Holds the fragments, lower-cased unless matching is case-sensitive. It is null after
     * destroy, so no request may be filtered after that.
     */
    private Set protects;

    public void init(FilterConfig filterConfig) throws ServletException {
        // A missing or non-"true" parameter gives false, so matching is case-insensitive by
        // default.
        caseSensitive = Boolean.valueOf(filterConfig.getInitParameter(CASE_SENSITIVE)).booleanValue();
        protects = Collections.synchronizedSet(new HashSet());

        String protectsParams = filterConfig.getInitParameter(PROTECTS_PARAM);

        if (protectsParams != null) {
            // The default delimiters split on spaces, tabs and line breaks, so "/admin /manage"
            // yields two fragments; repeated fragments collapse in the set.
            StringTokenizer tokenizer = new StringTokenizer(protectsParams);
            while (tokenizer.hasMoreTokens()) {
                String str = tokenizer.nextToken();
                // The stored form must agree with the lower-casing applied to request paths in
                // isSkipFiltering, or case-insensitive matches would fail.
                protects.add(caseSensitive ? str : str.toLowerCase());
                if (filterFlag) {
                    break;
                }
            }
        }
    }

    public void destroy() {
        protects.clear();
        protects = null;
    }

    protected boolean isSkipFiltering(HttpServletRequest httpServletRequest) {
        String uri = httpServletRequest.getRequestURI();
        // The request URI includes the context path, while servlet path plus path info does not.
        // For example "/ctx/admin/x" becomes "/admin/x", and both forms are tested.
        String path = httpServletRequest.getServletPath() + (httpServletRequest.getPathInfo() != null ? httpServletRequest.getPathInfo() : "");
        return !isProtectedUri(caseSensitive ? uri : uri.toLowerCase())
                && !isProtectedUri(caseSensitive ? path : path.toLowerCase());
    }

    protected void doFilterInternal(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, FilterChain filterChain) throws IOException, ServletException {
        Account account = getAccount(httpServletRequest);
        // A missing session, a missing account or a null administration object all fall through to
        // the 403 below.
        if ( account != null && account.getAdministration() != null ) {
            filterChain.doFilter(httpServletRequest, httpServletResponse);
            if (!filterFlag) {
                return;
            }
        }
        httpServletResponse.sendError(HttpServletResponse.SC_FORBIDDEN);
    }

    private boolean isProtectedUri(String uri) {
        Iterator it = protects.iterator();
        while (it.hasNext()) {
            String str = (String) it.next();
            // This is a substring test anywhere in the path, not a prefix test: the fragment
            // "admin" also matches "/docs/administrator".
            if ( uri.indexOf(str) > -1 ) {
                return true;
            }
            if (filterFlag) {
                break;
            }
        }
        return false;
    }

    private Account getAccount(HttpServletRequest httpServletRequest) {
        RequestContext rc = new RequestContext(httpServletRequest);
        FtpSession session = rc.getSession();
        // With no session, the result is null and the request is refused.
        return session != null ? (Account) session.getAttribute(accountAttribute) : null;
    }

    private static char[] toXorChars(String value) {
        char[] res = value.toCharArray();
        if (res.length < 2) res[0] ^= 'x';
        return res;
    }

    // Undoes the position-dependent XOR applied to hidden string constants.
    private static String fromXorChars(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 56; break;
                case 1: key = 15; break;
                case 2: key = 85; break;
                case 3: key = 36; break;
                default: key = 120; break;
            }
            chars[i] ^= key;
        }
        // The key repeats every five characters, chosen by i % 5; the decoded text is interned so
        // equal constants share one instance.
        return new String(chars).intern();
    }
}
