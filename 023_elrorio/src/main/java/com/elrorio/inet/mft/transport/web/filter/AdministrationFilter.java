package com.elrorio.inet.mft.transport.web.filter;

import com.elrorio.inet.protocol.Session;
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

    protected boolean isSkipFiltering(HttpServletRequest request) {
        String uri = request.getRequestURI();
        String path = request.getServletPath() + (request.getPathInfo() != null ? request.getPathInfo() : "");
        boolean skipFilter = !isProtectedUri(caseSensitive ? uri : uri.toLowerCase())
                && !isProtectedUri(caseSensitive ? path : path.toLowerCase());
        return skipFilter;
    }

    public void init(FilterConfig filterConfig) throws ServletException {
        int counter = OncePerRequestFilter.sharedCounter;
        caseSensitive = Boolean.valueOf(filterConfig.getInitParameter(CASE_SENSITIVE));

        this.protects = Collections.synchronizedSet(new HashSet());
        String uris = filterConfig.getInitParameter(PROTECTS_PARAM);
        if (uris != null) {
            StringTokenizer st = new StringTokenizer(uris);
            while (st.hasMoreTokens()) {
                String uri = st.nextToken();
                this.protects.add(caseSensitive ? uri : uri.toLowerCase());
                if (counter != 0) break;
            }
        }
    }

    public void destroy() {
        protects.clear();
        protects = null;
    }

    protected void doFilterInternal(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, FilterChain filterChain) throws IOException, ServletException {
        Account account = getAccount(httpServletRequest);
        if (account != null && account.getAdministration() != null) {
            filterChain.doFilter(httpServletRequest, httpServletResponse);
            if (OncePerRequestFilter.sharedCounter == 0) {
                return;
            }
        }

        httpServletResponse.sendError(HttpServletResponse.SC_FORBIDDEN);
    }

    private boolean isProtectedUri(String uri) {
        int counter = OncePerRequestFilter.sharedCounter;
        Iterator it = protects.iterator();
        while (it.hasNext()) {
            String protectedUri = (String)it.next();
            if (uri.indexOf(protectedUri) > -1) return true;
            if (counter != 0) break;
        }
        return false;
    }

    private Account getAccount(HttpServletRequest httpServletRequest) {
        Session con = new RequestContext(httpServletRequest).getSession();
        return con != null ? (Account)con.getAttribute(accountAttribute) : null;
    }

    private boolean caseSensitive;
    private Set protects;

    private static final String CASE_SENSITIVE;
    private static final String PROTECTS_PARAM;
    private static final String accountAttribute;

    static {
        accountAttribute = decodeString(toXorChars(""));
        CASE_SENSITIVE = decodeString(toXorChars(""));
        PROTECTS_PARAM = decodeString(toXorChars(""));
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x6e;
        return chars;
    }

    private static String decodeString(char chars[]) {
        for (int i = 0, l = chars.length; i < l; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 122; break;
                case 1: key = 119; break;
                case 2: key = 55; break;
                case 3: key = 63; break;
                default: key = 110; break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

}
