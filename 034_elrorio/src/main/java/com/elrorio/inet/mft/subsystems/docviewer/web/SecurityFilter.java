/*
 * A servlet filter that guards a configured set of document viewer paths with a short-lived signed
 * cookie. A request to the entry point URI that carries the entry parameter gets a DocumentToken
 * built from the parameter and the user's name. The token is stored as a request attribute, and a
 * Base64 cookie holding an expiry, the logical name and an MD5 signature is issued for it.
 * Requests to the other protected paths are checked against that cookie and answered with 403 when
 * the check fails. Every filtered response also clears the cookie, so one issued cookie is meant
 * to cover the requests that follow soon after the entry point.
 */
package com.elrorio.inet.mft.subsystems.docviewer.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.filter.OncePerRequestFilter;
import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.util.Base64;
import com.elrorio.inet.util.MD5;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SecurityFilter extends OncePerRequestFilter {
    public static final String DOCUMENT_TOKEN_KEY;
    private static final String COOKIE_NAME;
    private static final int COOKIE_EXPIRES_SEC = 60;

    public SecurityFilter() {
    }

    /**
     * Reads four init parameters whose names come from the strings table. The key, entry point and
     * entry parameter must be valid strings, while the protected path list may be absent. The list
     * is split on whitespace, the StringTokenizer default.
     */
    public void init(FilterConfig filterconfig)
        throws ServletException {
        boolean flag = GetDocumentViewerMessage.bailOutEnabled;
        key = filterconfig.getInitParameter(strings[1]);
        Assert.isValidString(key);
        entryPoint = filterconfig.getInitParameter(strings[4]);
        Assert.isValidString(entryPoint);
        entryPointParameter = filterconfig.getInitParameter(strings[2]);
        Assert.isValidString(entryPointParameter);
        protects = Collections.synchronizedSet(new HashSet<>());
        String s = filterconfig.getInitParameter(strings[3]);
        if(s != null) {
            StringTokenizer stringtokenizer = new StringTokenizer(s);
            while(stringtokenizer.hasMoreTokens()) {
                protects.add(stringtokenizer.nextToken());
                if(flag)
                    break;
            }
        }
        if(AbstractEvent.swapPending)
            GetDocumentViewerMessage.bailOutEnabled = !flag;
    }

    public void destroy() {
        key = null;
        entryPoint = null;
        entryPointParameter = null;
        protects.clear();
        protects = null;
    }

    /**
     * Paths outside the protected set are passed through untouched, unless the request is an entry
     * point request.
     */
    @Override
    protected boolean isSkipFiltering(HttpServletRequest httpservletrequest) {
        String s = (new UrlPathHelper(httpservletrequest)).getPathWithinApplication();
        return !protects.contains(s) && !isEntryPoint(httpservletrequest);
    }

    @Override
    protected void doFilterInternal(HttpServletRequest httpservletrequest, HttpServletResponse httpservletresponse, FilterChain filterchain)
        throws IOException, ServletException {
        // The clearing cookie is added first, so on an entry point request the fresh cookie from
        // setCookie follows it in the response.
        clearCookie(httpservletresponse);
        if(isEntryPoint(httpservletrequest)) {
            DocumentToken documenttoken = getDocumentToken(new RequestContext(httpservletrequest));
            httpservletrequest.setAttribute(DOCUMENT_TOKEN_KEY, documenttoken);
            setCookie(documenttoken, httpservletresponse);
            if(!GetDocumentViewerMessage.bailOutEnabled) {
                filterchain.doFilter(httpservletrequest, httpservletresponse);
                return;
            }
        }
        // Any request that is not let through above is rejected with 403 unless its cookie passes
        // the signature and expiry check.
        if(!isAuthenticated(httpservletrequest))
            httpservletresponse.sendError(403);
        else
            filterchain.doFilter(httpservletrequest, httpservletresponse);
    }

    /**
     * The URI must match the configured entry point exactly, and the entry parameter must be a
     * valid string; a match on the URI alone is not enough.
     */
    private boolean isEntryPoint(HttpServletRequest httpservletrequest) {
        return entryPoint.equals(httpservletrequest.getRequestURI()) && StringTools.isValidString(httpservletrequest.getParameter(entryPointParameter));
    }

    /**
     * A missing cookie decodes from the empty default and fails the three-field check. A
     * non-numeric expiry is caught and also rejected.
     */
    private boolean isAuthenticated(HttpServletRequest httpservletrequest) {
        String s = decodeBase64(WebTools.getCookieValue(COOKIE_NAME, httpservletrequest, ""));
        String as[] = StringTools.split(s, "", false);
        if(as.length != 3)
            return false;
        try {
            long l = Long.parseLong(as[0]);
            String s1 = as[1];
            String s2 = as[2];
            // The signature is recomputed from the cookie's own expiry and name with the
            // configured key. For example, a cookie issued at time t carries expiry t + 60000 ms
            // and is refused from 60 s onward.
            return s2.equals(generateSignature(l, s1)) && System.currentTimeMillis() < l;
        }
        catch(NumberFormatException numberformatexception) {
            return false;
        }
    }

    /**
     * Needs an authenticated request, because the logical name mixes in the user's name.
     */
    private DocumentToken getDocumentToken(RequestContext requestcontext) {
        String s = requestcontext.getParameter(entryPointParameter);
        String s1 = requestcontext.getAuthentication().getUsername();
        return new DocumentToken(s,getDocumentLogicalName(s, s1));
    }

    /**
     * Hashing the user name together with the document parameter gives each user a different
     * logical name for the same document.
     */
    private String getDocumentLogicalName(String s, String s1) {
        String s2 = String.format(strings[5], s1, s);
        return (new MD5(s2)).getHash();
    }

    private String generateSignature(long l, String s) {
        return (new MD5(String.format(strings[0], l, s, key))).getHash();
    }

    /**
     * The 60 000 ms signed expiry matches the 60 second cookie max age, so both limits end
     * together.
     */
    private void setCookie(DocumentToken documenttoken, HttpServletResponse httpservletresponse) {
        long l = System.currentTimeMillis() + 60000L;
        String s = documenttoken.getLogicalName();
        String s1 = generateSignature(l, s);
        String s2 = encodeBase64(String.format(strings[0], l, s, s1));
        Cookie cookie = new Cookie(COOKIE_NAME, s2);
        cookie.setMaxAge(60);
        httpservletresponse.addCookie(cookie);
    }

    private void clearCookie(HttpServletResponse httpservletresponse) {
        Cookie cookie = new Cookie(COOKIE_NAME, null);
        cookie.setMaxAge(0);
        httpservletresponse.addCookie(cookie);
    }

    /**
     * Matches of the strings[6] pattern are stripped from the Base64 output before it becomes a
     * cookie value.
     */
    private String encodeBase64(String s) {
        return (new String((new Base64()).encode(s.getBytes()))).replaceAll(strings[6], "");
    }

    private String decodeBase64(String s) {
        return new String((new Base64()).decode(s.toCharArray()));
    }


    /**
     * Only a single-character value gets its first char XORed with 0x13 before decrypt; longer
     * values pass through unchanged.
     */
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if(chars.length >= 2) {
            return chars;
        } else {
            chars[0] = (char) (chars[0] ^ 0x13);
            return chars;
        }
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String decrypt(char[] chars) {
        char[] array = chars;
        int length = array.length;
        for (int n = 0; (length = length) > n; n++) {
            // The XOR key cycles by index modulo 5 through 100, 109, 96, 7 and 19.
            array[n] = (char) (array[n] ^ (n % 5 != 0
                    ? (n % 5 != 1
                    ? (n % 5 != 2 ? (n % 5 != 3 ? 19 : 7) : 96)
                    : 109)
                    : 100));
        }
        return new String(array).intern();
    }

    static {
        // The table supplies the init parameter names, the two format patterns and the strip
        // pattern used above.
        String[] values = new String[7];
        DOCUMENT_TOKEN_KEY = decrypt(toXorChars(""));
        COOKIE_NAME = decrypt(toXorChars(""));
        values[0] = decrypt(toXorChars(""));
        values[1] = decrypt(toXorChars(""));
        values[2] = decrypt(toXorChars(""));
        values[3] = decrypt(toXorChars(""));
        values[4] = decrypt(toXorChars(""));
        values[5] = decrypt(toXorChars(""));
        values[6] = decrypt(toXorChars(""));
        strings = values;
    }

    private String key;
    private String entryPoint;
    private String entryPointParameter;
    private Set<String> protects;
    private static final String strings[];

}
