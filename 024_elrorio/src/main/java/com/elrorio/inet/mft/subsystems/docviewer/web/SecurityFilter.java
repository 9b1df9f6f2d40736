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
	
	public static final String DOCUMENT_TOKEN_KEY;
	
	private static final String COOKIE_NAME;
	private static final int COOKIE_EXPIRES_SEC = 60;
	
	private String key;
	private String entryPoint;
	private String entryPointParameter;
	private Set<String> protects;
	
	public void init(FilterConfig cfg) throws ServletException {
		key = cfg.getInitParameter(strings[2]);
		Assert.isValidString(key);
		entryPoint = cfg.getInitParameter(strings[3]);
		Assert.isValidString(entryPoint);
		entryPointParameter = cfg.getInitParameter(strings[4]);
		Assert.isValidString(entryPointParameter);
		protects = Collections.synchronizedSet(new HashSet<String>());
		String value = cfg.getInitParameter(strings[5]);
		if (value != null) {
			StringTokenizer tk = new StringTokenizer(value);
			while (tk.hasMoreTokens()) {
				protects.add(tk.nextToken());
				if (GetDocumentViewerMessage.stopAfterFirst) {
					break;
				}
			}
		}
		if (AbstractEvent.flag) {
			GetDocumentViewerMessage.stopAfterFirst = !GetDocumentViewerMessage.stopAfterFirst;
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
	protected void doFilterInternal(
		HttpServletRequest request, HttpServletResponse response, FilterChain chain
	) throws IOException, ServletException {
		clearCookie(response);
		if (isEntryPoint(request)) {
			RequestContext context = new RequestContext(request);
			DocumentToken token =  getDocumentToken(context);
			request.setAttribute(DOCUMENT_TOKEN_KEY, token);
			setCookie(token, response);
			if (!GetDocumentViewerMessage.stopAfterFirst) {
				chain.doFilter(request, response);
				return;
			}
		}
		if (!isAuthenticated(request)) {
			response.sendError(HttpServletResponse.SC_FORBIDDEN);
			return;
		}
		chain.doFilter(request, response);
	}
	
	private boolean isEntryPoint(HttpServletRequest request) {
		return entryPoint.equals(request.getRequestURI()) &&
			StringTools.isValidString(request.getParameter(entryPointParameter));		
	}
	
	private boolean isAuthenticated(HttpServletRequest request) {
		String cookieValue = WebTools.getCookieValue(COOKIE_NAME, request, "");
		String[] data = StringTools.split(decodeBase64(cookieValue), "", false);
		if (data.length != 3) {
			return false;
		}
		try {
			long expirationTs = Long.parseLong(data[0]);
			String logicalName = data[1];
			String expected = generateSignature(expirationTs, logicalName);
			return MessageDigest.isEqual(data[2].getBytes("UTF-8"), expected.getBytes("UTF-8")) && 
				System.currentTimeMillis() < expirationTs;
		} catch (NumberFormatException e) { }
		return false;
	}
	
	private DocumentToken getDocumentToken(RequestContext context) {
		String remoteFilename = context.getParameter(entryPointParameter);		
		String username = context.getAuthentication().getUsername();
		return new DocumentToken(remoteFilename, getDocumentLogicalName(remoteFilename, username));
	}
	
	private String getDocumentLogicalName(String remoteFilename, String username) {
		return new MD5(String.format(strings[1], username, remoteFilename)).getHash();
	}
	
	private String generateSignature(long expirationTs, String documentLogicalName) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
			byte[] digest = mac.doFinal((expirationTs + ":" + documentLogicalName).getBytes("UTF-8"));
			return toHex(digest);
		} catch (Exception e) {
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
		long expirationTs = System.currentTimeMillis() + COOKIE_EXPIRES_SEC * 1000;
		String logicalName = token.getLogicalName();
		String signature = generateSignature(expirationTs, logicalName);	
		String cookieValue = encodeBase64(String.format(strings[0], expirationTs, logicalName, signature));
		Cookie cookie = new Cookie(COOKIE_NAME, cookieValue);
		cookie.setMaxAge(COOKIE_EXPIRES_SEC);
		response.addCookie(cookie);
	}
	
	private void clearCookie(HttpServletResponse response) {
		Cookie cookie = new Cookie(COOKIE_NAME, null);
		cookie.setMaxAge(0);
		response.addCookie(cookie);
	}
	
	private String encodeBase64(String value) {
		return new String(new Base64().encode(value.getBytes())).replaceAll(strings[6], "");
	}
	
	private String decodeBase64(String value) {
		return new String(new Base64().decode(value.toCharArray()));
	}
	
	static {
		String[] str = new String[7];
		DOCUMENT_TOKEN_KEY = decodeChars(stringToChars(""));
		COOKIE_NAME = decodeChars(stringToChars(""));
		str[0] = decodeChars(stringToChars(""));
		str[1] = decodeChars(stringToChars(""));
		str[2] = decodeChars(stringToChars(""));
		str[3] = decodeChars(stringToChars(""));
		str[4] = decodeChars(stringToChars(""));
		str[5] = decodeChars(stringToChars(""));
		str[6] = decodeChars(stringToChars(""));
		strings = str;
	}
	private static final String[] strings;
	
	private static char[] stringToChars(String str)
	{
		char[] chars = str.toCharArray();
		if (chars.length < 2)
		{
			chars[0] = (char) (chars[0] ^ 62);
		}
		return chars;
	}
	
	private static String decodeChars(char[] chars) {
		for(int i = 0, num = chars.length; i < num; i++) {
			chars[i] = (char) (chars[i] ^ (i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? 62 : 59) : 49) : 98) : 6));
		}
		return new String(chars).intern();
		
	}
}
