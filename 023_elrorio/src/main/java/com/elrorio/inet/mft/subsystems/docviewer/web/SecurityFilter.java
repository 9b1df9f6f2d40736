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

/**
 * 	This filter:<br/>
 * 		1. Checks whether jsp is allowed to be rendered ;<br/>
 * 		2. Creates and stores jsp cookie if corresponded entry point is requested.
 */
public class SecurityFilter extends OncePerRequestFilter {

	private static final String COOKIE_NAME;
	public static final String DOCUMENT_TOKEN_KEY;
	private static final String[] lookupStrings;
	private static final int COOKIE_EXPIRES_SEC = 60;

	static{
		COOKIE_NAME = decodeXor(toXorChars(""));
		DOCUMENT_TOKEN_KEY = decodeXor(toXorChars(""));
		lookupStrings = new String[]{
			decodeXor(toXorChars("")),
			decodeXor(toXorChars("")),
			decodeXor(toXorChars("")),
			decodeXor(toXorChars("")),
			decodeXor(toXorChars("")),
			decodeXor(toXorChars("")),
			decodeXor(toXorChars(""))
		};
	}

	private String key;
	private String entryPoint;
	private String entryPointParameter;
	private Set<String> protects;

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        key = filterConfig.getInitParameter(lookupStrings[2]);
        Assert.isValidString(key);

        entryPoint = filterConfig.getInitParameter(lookupStrings[4]);
        Assert.isValidString(entryPoint);

        entryPointParameter = filterConfig.getInitParameter(lookupStrings[3]);
        Assert.isValidString(entryPointParameter);

        protects = Collections.synchronizedSet(new HashSet<String>());
        String config = filterConfig.getInitParameter(lookupStrings[5]);
        if (config != null) {
            StringTokenizer tokenizer = new StringTokenizer(config);
            while (tokenizer.hasMoreTokens()) {
            	protects.add(tokenizer.nextToken());
            }
        }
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
    protected boolean isSkipFiltering(final HttpServletRequest request) {
        final String path = new UrlPathHelper(request).getPathWithinApplication();
        return !protects.contains(path) && !isEntryPoint(request);
    }

    @Override
    protected void doFilterInternal(final HttpServletRequest request, final HttpServletResponse response, final FilterChain chain) throws IOException, ServletException {
        clearCookie(response);

        if (isEntryPoint(request)) {
            final DocumentToken token = getDocumentToken(new RequestContext(request));
            request.setAttribute(
            		DOCUMENT_TOKEN_KEY, token);

            setCookie(token, response);
            chain.doFilter(request, response);
        } else if (!isAuthenticated(request)) {
            response.sendError(HttpServletResponse.SC_FORBIDDEN);
        } else {
            chain.doFilter(request, response);
        }
    }

    private boolean isEntryPoint(final HttpServletRequest request) {
        return entryPoint.equals(request.getRequestURI()) && StringTools.isValidString(request.getParameter(entryPointParameter));
    }

    private boolean isAuthenticated(final HttpServletRequest request) {
        final String base64Cookie = WebTools.getCookieValue(COOKIE_NAME, request, "");
        final String signature = decodeBase64(base64Cookie);

        final String[] fields = StringTools.split(signature, "", false);

        if (fields.length != 3) return false;
        try {
            long expiryTime = Long.parseLong(fields[0]);
            String token = fields[1];
            final byte[] expected = generateSignature(expiryTime, token).getBytes(StandardCharsets.UTF_8);
            return MessageDigest.isEqual(fields[2].getBytes(StandardCharsets.UTF_8), expected) && (System.currentTimeMillis() < expiryTime);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private DocumentToken getDocumentToken(final RequestContext request) {
    	final String logicalName = request.getParameter(entryPointParameter);
    	final String username = request.getAuthentication().getUsername();
        return new DocumentToken(logicalName, getDocumentLogicalName(logicalName, username));
    }

    private String getDocumentLogicalName (final String logicalName, final String username) {
    	return new MD5(String.format(lookupStrings[6], username, logicalName)).getHash();
    }

    private String generateSignature(final long expiryTime, final String token) {
        try {
            final Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            final byte[] digest = mac.doFinal(String.format(lookupStrings[1], expiryTime, token, key).getBytes(StandardCharsets.UTF_8));
            final StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private void setCookie(final DocumentToken token, final HttpServletResponse response) {
        final long expiryTime = System.currentTimeMillis() + (COOKIE_EXPIRES_SEC * 1000);

        final String document = token.getLogicalName();
        final String signatureValue = generateSignature(expiryTime, document);

        final String tokenValueBase64 = encodeBase64(String.format(lookupStrings[1], expiryTime, document, signatureValue));
        final Cookie cookie = new Cookie(COOKIE_NAME, tokenValueBase64);
        cookie.setMaxAge(COOKIE_EXPIRES_SEC);
        response.addCookie(cookie);
    }

    private void clearCookie(final HttpServletResponse response) {
        final Cookie cookie = new Cookie(COOKIE_NAME, null);
        cookie.setMaxAge(0);
        response.addCookie(cookie);
    }

    private String encodeBase64(final String value) {
        return new String(new Base64().encode(value.getBytes())).replaceAll(lookupStrings[0], "");
    }

    private String decodeBase64(final String value) {
        return new String(new Base64().decode(value.toCharArray()));
    }

    private static char[] toXorChars(String input) {
        char[] toXorChars = input.toCharArray();
        if (toXorChars.length < 2) {
            toXorChars[0] ^= 0x9;
        }
        return toXorChars;
    }

    private static String decodeXor(char[] toXorChars) {
        int key;
        for (int i = 0, size = toXorChars.length; i < size; i++) {
            key = 0x9;
            switch (i % 5) {
                case 1:
                    key = 0x35;
                    break;
                case 2:
                    key = 0x3E;
                    break;
                case 3:
                    key = 0x11;
                    break;
                case 0:
                    key = 0x4F;
                    break;
            }
            toXorChars[i] ^= key;
        }
        return new String(toXorChars).intern();
    }
}
