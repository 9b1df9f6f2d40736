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
    // @formatter:off
    public static final String DOCUMENT_TOKEN_KEY = xorDecode(toXorChars(""));

    private static final String COOKIE_NAME = xorDecode(toXorChars(""));
    private static final int    COOKIE_EXPIRES_SEC = 60;

    private static final String[] strings = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

    // @formatter:on

    private String key;
    private String entryPoint;
    private String entryPointParameter;
    private Set<String> protects;

    public void init(FilterConfig config) throws ServletException {
        key = config.getInitParameter(strings[2]);
        Assert.isValidString(key);

        entryPoint = config.getInitParameter(strings[1]);
        Assert.isValidString(entryPoint);

        entryPointParameter = config.getInitParameter(strings[0]);
        Assert.isValidString(entryPointParameter);

        protects = Collections.synchronizedSet(new HashSet<String>());
        String paths = config.getInitParameter(strings[3]);
        if (paths != null) {
            StringTokenizer tokenizer = new StringTokenizer(paths);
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
        return !protects.contains(path)
            && !isEntryPoint(request);
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain) throws IOException, ServletException {
        clearCookie(response);

        if (isEntryPoint(request)) {
            RequestContext context = new RequestContext(request);
            DocumentToken token = getDocumentToken(context);
            request.setAttribute(DOCUMENT_TOKEN_KEY, token);
            setCookie(token, response);

            chain.doFilter(request, response);
        } else if (!isAuthenticated(request)) {
            response.sendError(HttpServletResponse.SC_FORBIDDEN);
        } else {
            chain.doFilter(request, response);
        }
    }

    private boolean isEntryPoint(HttpServletRequest request) {
        return entryPoint.equals(request.getRequestURI())
            && StringTools.isValidString(request.getParameter(entryPointParameter));
    }

    private boolean isAuthenticated(HttpServletRequest request) {
        String value = WebTools.getCookieValue(COOKIE_NAME, request, "");
        String decoded = decodeBase64(value);
        String[] tokens = StringTools.split(decoded, "", false);

        if (tokens.length != 3) {
            return false;
        }

        try {
            long expires = Long.parseLong(tokens[0]);
            String logicalName = tokens[1];
            String signature = generateSignature(expires, logicalName);
            return MessageDigest.isEqual(tokens[2].getBytes(StandardCharsets.UTF_8), signature.getBytes(StandardCharsets.UTF_8))
                && System.currentTimeMillis() < expires;
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    private DocumentToken getDocumentToken(RequestContext context) {
        String sourcePath = context.getParameter(entryPointParameter);
        String userName = context.getAuthentication().getUsername();
        String logicalName = getDocumentLogicalName(sourcePath, userName);
        return new DocumentToken(sourcePath, logicalName);
    }

    private String getDocumentLogicalName(String sourcePath, String userName) {
        MD5 md5 = new MD5(String.format(strings[4], userName, sourcePath));
        return md5.getHash();
    }

    private String generateSignature(long expires, String logicalName) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] digest = mac.doFinal(String.format(strings[6], expires, logicalName, "").getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16));
                hex.append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (GeneralSecurityException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private void setCookie(DocumentToken token, HttpServletResponse response) {
        long expires = System.currentTimeMillis() + COOKIE_EXPIRES_SEC * 1000;
        String logicalName = token.getLogicalName();
        String signature = generateSignature(expires, logicalName);
        String value = encodeBase64(String.format(strings[6], expires, logicalName, signature));
        Cookie cookie = new Cookie(COOKIE_NAME, value);
        cookie.setMaxAge(COOKIE_EXPIRES_SEC);
        response.addCookie(cookie);
    }

    private void clearCookie(HttpServletResponse response) {
        Cookie cookie = new Cookie(COOKIE_NAME, null);
        cookie.setMaxAge(0);
        response.addCookie(cookie);
    }

    private String encodeBase64(String value) {
        Base64 base64 = new Base64();
        return new String(base64.encode(value.getBytes()))
            .replaceAll(strings[5], "");
    }

    private String decodeBase64(String value) {
        Base64 base64 = new Base64();
        return new String(base64.decode(value.toCharArray()));
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x79);
        }

        return chars;
    }

    private static String xorDecode(char[] xorChars) {
        for (int i = 0, n = xorChars.length; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 'A'; // 65
                    break;
                case 1:
                    key = 0x0e; // 14
                    break;
                case 2:
                    key = 'M'; // 77
                    break;
                case 3:
                    key = 0x2a; // 42
                    break;
                default:
                    key = 'y'; // 121
                    break;
            }

            xorChars[i] = (char) (xorChars[i] ^ key);
        }

        return new String(xorChars).intern();
    }
}
