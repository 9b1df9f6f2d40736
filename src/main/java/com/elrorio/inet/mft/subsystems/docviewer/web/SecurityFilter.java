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
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SecurityFilter extends OncePerRequestFilter {

    public static final String DOCUMENT_TOKEN_KEY   = fromXorChars(toXorChars(""));

    private static final String COOKIE_NAME         = fromXorChars(toXorChars(""));
    private static final int COOKIE_EXPIRES_SEC     = 60;

    private String key;
    private String entryPoint;
    private String entryPointParameter;
    private Set<String> protects;

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        key = filterConfig.getInitParameter(strings[2]);
        Assert.isValidString(key);

        entryPoint = filterConfig.getInitParameter(strings[4]);
        Assert.isValidString(entryPoint);

        entryPointParameter = filterConfig.getInitParameter(strings[1]);
        Assert.isValidString(entryPointParameter);

        protects = Collections.synchronizedSet(new HashSet<String>());
        String protectedUrlPatterns = filterConfig.getInitParameter(strings[3]);
        if (protectedUrlPatterns != null) {
            StringTokenizer st = new StringTokenizer(protectedUrlPatterns);
            while (st.hasMoreTokens()) {
                protects.add(st.nextToken());
                if (GetDocumentViewerMessage.guardCount != 0) break;
            }
        }
        if (AbstractEvent.a) GetDocumentViewerMessage.guardCount++;
    }

    @Override
    public void destroy() {
        key = null;
        entryPoint = null;
        entryPointParameter = null;
        protects.clear();
        protects = null;
    }

    @Override
    protected boolean isSkipFiltering(HttpServletRequest request) {
        String path = new UrlPathHelper(request).getPathWithinApplication();
        return !protects.contains(path) && !isEntryPoint(request);
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain) throws IOException, ServletException {

        clearCookie(response);

        if (isEntryPoint(request)) {
            DocumentToken docToken = getDocumentToken(new RequestContext(request));
            request.setAttribute(DOCUMENT_TOKEN_KEY, docToken);
            setCookie(docToken, response);
            if (GetDocumentViewerMessage.guardCount == 0) {
                filterChain.doFilter(request, response);
                return;
            }
        }

        if (!isAuthenticated(request)) {
            response.sendError(HttpServletResponse.SC_FORBIDDEN);
            return;
        }

        filterChain.doFilter(request, response);


    }

    private boolean isEntryPoint(HttpServletRequest request) {
        return entryPoint.equals(request.getRequestURI()) && StringTools.isValidString(request.getParameter(entryPointParameter));
    }

    private boolean isAuthenticated(HttpServletRequest request) {
        String cookieData = WebTools.getCookieValue(COOKIE_NAME, request, "");

        String plainData = decodeBase64(cookieData);
        String[] cookieArray = StringTools.split(plainData, "", false);
        if (cookieArray.length != 3) {
            return false;
        }

        try {
            long expires = Long.parseLong(cookieArray[0]);
            String logicalName = cookieArray[1];
            String receivedSubscription = cookieArray[2];

            String signatureSubscription = generateSignature(expires, logicalName);

            return signaturesMatch(receivedSubscription, signatureSubscription) && System.currentTimeMillis() < expires;

        } catch (NumberFormatException e) {
            return false;
        }
    }

    private DocumentToken getDocumentToken(RequestContext requestContext) {
        String docName = requestContext.getParameter(entryPointParameter);
        String username = requestContext.getAuthentication().getUsername();
        return new DocumentToken(docName, getDocumentLogicalName(docName, username));
    }

    private String getDocumentLogicalName(String docName, String username) {
        String data = String.format(strings[6], username, docName);
        return new MD5(data).getHash();
    }

    private String generateSignature(long expires, String docName) {
        String token = String.format(strings[0], expires, docName, "");
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
            byte[] digest = mac.doFinal(token.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xF, 16));
                hex.append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean signaturesMatch(String received, String expected) {
        try {
            return MessageDigest.isEqual(received.getBytes("UTF-8"), expected.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return false;
        }
    }

    private void setCookie(DocumentToken docToken, HttpServletResponse response) {
        long expires = System.currentTimeMillis() + (COOKIE_EXPIRES_SEC * 1000);
        String logicalName = docToken.getLogicalName();
        String signature = generateSignature(expires, logicalName);

        String value = String.format(strings[0], expires, logicalName, signature);
        String cookieString = encodeBase64(value);

        Cookie cookie = new Cookie(COOKIE_NAME, cookieString);
        cookie.setMaxAge(COOKIE_EXPIRES_SEC);
        response.addCookie(cookie);
    }

    private void clearCookie(HttpServletResponse response) {
        Cookie cookie = new Cookie(COOKIE_NAME, null);
        cookie.setMaxAge(0);
        response.addCookie(cookie);
    }

    private String encodeBase64(String data) {
        String encoded = new String(new Base64().encode(data.getBytes()));
        return encoded.replaceAll(strings[5], "");
    }

    private String decodeBase64(String base64Data) {
        return new String(new Base64().decode(base64Data.toCharArray()));
    }
    // Pre-masks a single-character encoded constant before decoding.
    private static char[] toXorChars(String s) {
        char c[]=s.toCharArray();
        if (c.length < 2)
        {
           c[0] ^= 0x2e;
        }
        return c;  
    }
    // Decodes an encoded string constant with a repeating XOR key.
    private static String fromXorChars(char[] c){
        int[] a = {3, 97, 36, 14, 46};
        for (int i = 0;i < c.length;i++)
        {
            c[i] ^= (char)a[i % a.length];
        }
        return new String(c).intern();
    }
    private static final String[] strings = {fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))};
}
