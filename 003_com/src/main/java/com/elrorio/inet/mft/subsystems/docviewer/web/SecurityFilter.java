package com.elrorio.inet.mft.subsystems.docviewer.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.filter.OncePerRequestFilter;
import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.util.Base64;
import com.elrorio.inet.util.MD5;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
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

    private static final char[] XOR_KEY = { 29, 40, 100, 4, 100 };

    public static final String DOCUMENT_TOKEN_KEY = decodeString(toXorChars(""));
    private static final String COOKIE_NAME = decodeString(toXorChars(""));
    private static final int COOKIE_EXPIRES_SEC = 60;
    private String key;
    private String entryPoint;
    private String entryPointParameter;
    private Set<String> protects;

    public void init(FilterConfig filterConfig) throws ServletException {
        key = filterConfig.getInitParameter(decodedStrings[4]);
        Assert.isValidString(key);
        entryPoint = filterConfig.getInitParameter(decodedStrings[5]);
        Assert.isValidString(entryPoint);
        entryPointParameter = filterConfig.getInitParameter(decodedStrings[2]);
        Assert.isValidString(entryPointParameter);
        protects = Collections.synchronizedSet(new HashSet<String>());
        String param = filterConfig.getInitParameter(decodedStrings[3]);
        if (param != null) {
            StringTokenizer tokenizer = new StringTokenizer(param);
            while (tokenizer.hasMoreTokens()) {
                protects.add(tokenizer.nextToken());
            }
        }
    }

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
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response,
            FilterChain filterChain) throws IOException, ServletException {
        clearCookie(response);
        if (isEntryPoint(request)) {
            DocumentToken documentToken = getDocumentToken(new RequestContext(request));
            request.setAttribute(DOCUMENT_TOKEN_KEY, documentToken);
            setCookie(documentToken, response);
            filterChain.doFilter(request, response);
            return;
        }
        if (!isAuthenticated(request)) {
            response.sendError(HttpServletResponse.SC_FORBIDDEN);
            return;
        }
        filterChain.doFilter(request, response);
    }

    private boolean isEntryPoint(HttpServletRequest request) {
        return entryPoint.equals(request.getRequestURI())
                && StringTools.isValidString(request.getParameter(entryPointParameter));
    }

    private boolean isAuthenticated(HttpServletRequest request) {
        String cookieValue = decodeBase64(WebTools.getCookieValue(COOKIE_NAME, request, ""));
        String[] split = StringTools.split(cookieValue, "", false);
        if (split.length != 3) {
            return false;
        }
        try {
            long expires = Long.parseLong(split[0]);
            String logicalName = split[1];
            String signature = split[2];
            return MessageDigest.isEqual(signature.getBytes(StandardCharsets.UTF_8),
                    generateSignature(expires, logicalName).getBytes(StandardCharsets.UTF_8))
                    && System.currentTimeMillis() < expires;
        } catch (NumberFormatException ignored) {
        }
        return false;
    }

    private DocumentToken getDocumentToken(RequestContext ctx) {
        String id = ctx.getParameter(entryPointParameter);
        String username = ctx.getAuthentication().getUsername();
        String logicalName = getDocumentLogicalName(id, username);
        return new DocumentToken(id, logicalName);
    }

    private String getDocumentLogicalName(String id, String username) {
        return new MD5(String.format(decodedStrings[6], username, id)).getHash();
    }

    private String generateSignature(long expires, String logicalName) {
        String data = String.format(decodedStrings[0], expires, logicalName, "");
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return toHex(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16));
            sb.append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    private void setCookie(DocumentToken token, HttpServletResponse response) {
        long expires = System.currentTimeMillis() + COOKIE_EXPIRES_SEC * 1000;
        String logicalName = token.getLogicalName();
        String signature = generateSignature(expires, logicalName);
        String cookieValue = encodeBase64(String.format(decodedStrings[0], expires,
                logicalName, signature));
        Cookie cookie = new Cookie(COOKIE_NAME, cookieValue);
        cookie.setMaxAge(COOKIE_EXPIRES_SEC);
        response.addCookie(cookie);
    }

    private void clearCookie(HttpServletResponse response) {
        Cookie cookie = new Cookie(COOKIE_NAME, null);
        cookie.setMaxAge(0);
        response.addCookie(cookie);
    }

    private String encodeBase64(String s) {
        Base64 encoder = new Base64();
        return new String(encoder.encode(s.getBytes())).replaceAll(decodedStrings[1], "");
    }

    private String decodeBase64(String s) {
        Base64 decoder = new Base64();
        return new String(decoder.decode(s.toCharArray()));
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x64;
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, size = chars.length; i < size; i++) {
            switch (i % XOR_KEY.length) {
            case 0:
                chars[i] ^= XOR_KEY[0];
                break;
            case 1:
                chars[i] ^= XOR_KEY[1];
                break;
            case 2:
                chars[i] ^= XOR_KEY[2];
                break;
            case 3:
                chars[i] ^= XOR_KEY[3];
                break;
            case 4:
                chars[i] ^= XOR_KEY[4];
                break;
            }
        }
        return new String(chars).intern();
    }

    private static final String[] decodedStrings = new String[7];
    static {
        decodedStrings[0] = decodeString(toXorChars(""));
        decodedStrings[1] = decodeString(toXorChars(""));
        decodedStrings[2] = decodeString(toXorChars(""));
        decodedStrings[3] = decodeString(toXorChars(""));
        decodedStrings[4] = decodeString(toXorChars(""));
        decodedStrings[5] = decodeString(toXorChars(""));
        decodedStrings[6] = decodeString(toXorChars(""));
    }
}
