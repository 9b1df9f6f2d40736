package com.elrorio.inet.mft.transport.web.filter;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.SessionContext;
import com.elrorio.inet.vfs.Account;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Protects specified URIs from not authorized access.
 *
 */
public class AdministrationFilter extends OncePerRequestFilter {

    private static final String ACCOUNT_SESSION_KEY = decodeString(toXorChars(""));

    private static final String PROTECTS_PARAM = decodeString(toXorChars(""));
    private static final String CASE_SENSITIVE = decodeString(toXorChars(""));

    private boolean caseSensitive;
    private Set protects;

    public void init(FilterConfig filterConfig) throws ServletException {
        final int flag = OncePerRequestFilter.bypassFlag;
        caseSensitive = Boolean.valueOf(filterConfig.getInitParameter(CASE_SENSITIVE)).booleanValue();
        protects = Collections.synchronizedSet(new HashSet());

        String p = filterConfig.getInitParameter(PROTECTS_PARAM);
        if (p != null) {
            StringTokenizer st = new StringTokenizer(p);
            do {
                if (!st.hasMoreTokens())
                    return;
                String token = st.nextToken();
                protects.add(caseSensitive ? token : token.toLowerCase());
            } while (flag == 0);
        }
    }

    public void destroy() {
        protects.clear();
        protects = null;
    }

    protected boolean isSkipFiltering(HttpServletRequest req) {
        String requestURI = req.getRequestURI();
        String path = req.getServletPath() + (req.getPathInfo() != null ? req.getPathInfo() : "");
        return !isProtectedUri(caseSensitive ? requestURI : requestURI.toLowerCase())
                && !isProtectedUri(caseSensitive ? path : path.toLowerCase());
    }

    protected void doFilterInternal(HttpServletRequest req, HttpServletResponse resp, FilterChain chain) throws IOException, ServletException {

        Account account = getAccount(req);
        if (account != null && account.getAdministration() != null) {
            chain.doFilter(req, resp);
            if (OncePerRequestFilter.bypassFlag == 0)
                return;
        }
        resp.sendError(HttpServletResponse.SC_FORBIDDEN);
    }

    private boolean isProtectedUri(String uri) {
        final int flag = OncePerRequestFilter.bypassFlag;
        for (String protect : (Set<String>) protects) {
            if (uri.indexOf(protect) > -1)
                return true;
            if (flag != 0)
                break;
        }
        return false;
    }

    private Account getAccount(HttpServletRequest req) {
        RequestContext rctx = new RequestContext(req);
        SessionContext sctx = rctx.getSession();
        return sctx != null ? (Account) sctx.getAttribute(ACCOUNT_SESSION_KEY) : null;
    }

    private static char[] toXorChars(String data) {
        final int dataKey = 45;
        char[] chars = data.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= dataKey;
        }
        return chars;
    }

    private static String decodeString(char[] data) {
        final char[] keys = new char[] {78, 105, 36, 46, 45};
        int length = data.length;
        for (int i = 0; i < length; i++) {
            data[i] = (char) (data[i] ^ keys[i % keys.length]);
        }
        return new String(data).intern();
    }
}
