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
    private static final String PROTECTS_PARAM = toXorChars(xorDecode(""));
    private static final String CASE_SENSITIVE = toXorChars(xorDecode(""));
    private boolean caseSensitive;
    private Set protects;
    private static final String ACCOUNT_KEY = toXorChars(xorDecode(""));

    public void init(FilterConfig filterConfig) throws ServletException {
        String protect;

        caseSensitive = Boolean.valueOf(filterConfig.getInitParameter(CASE_SENSITIVE)).booleanValue();
        protects = Collections.synchronizedSet(new HashSet());
        protect = filterConfig.getInitParameter(PROTECTS_PARAM);
        if (protect != null) {
            for (StringTokenizer stringtokenizer = new StringTokenizer(protect); stringtokenizer.hasMoreTokens(); protects.add(caseSensitive
                    ? protect
                    : protect.toLowerCase())) {
                protect = stringtokenizer.nextToken();
            }

        }
    }

    public void destroy() {
        protects.clear();
        protects = null;
    }

    @Override
    protected boolean isSkipFiltering(HttpServletRequest httpservletrequest) {
        String uri = httpservletrequest.getRequestURI();
        String path = httpservletrequest.getServletPath()
                + (httpservletrequest.getPathInfo() != null ? httpservletrequest.getPathInfo() : "");

        return !isProtectedUri(caseSensitive
                ? uri
                : uri.toLowerCase())
                && !isProtectedUri(caseSensitive
                ? path
                : path.toLowerCase());
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain)
            throws IOException, ServletException {
        Account account = getAccount(request);

        if (account == null || account.getAdministration() == null) {
            response.sendError(HttpServletResponse.SC_FORBIDDEN);
        } else {
            filterChain.doFilter(request, response);
        }
    }

    private boolean isProtectedUri(String s) {
        String protect;

        for (Iterator iterator = protects.iterator(); iterator.hasNext(); ) {
            protect = (String) iterator.next();
            if (s.indexOf(protect) > -1) {
                return true;
            }
        }

        return false;
    }

    private Account getAccount(HttpServletRequest httpservletrequest) {
        Session session = new RequestContext(httpservletrequest).getSession();

        return session != null
                ? (Account) session.getOption(ACCOUNT_KEY)
                : null;
    }

    private static char[] xorDecode(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2e;
        }
        return chars;
    }

    // Removes the XOR mask from an encoded string constant.
    private static String toXorChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 85;
                    break;
                case 2:
                    key = 107;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 46;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
