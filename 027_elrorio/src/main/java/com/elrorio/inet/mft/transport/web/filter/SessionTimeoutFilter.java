package com.elrorio.inet.mft.transport.web.filter;

import com.elrorio.inet.mft.transport.web.util.WebTools;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SessionTimeoutFilter extends OncePerRequestFilter {

	private static final String COOKIE_NAME = "";
	private static final String COOKIE_PATH = "";
	public static final String EXPIRED_SESSION_REQUEST_KEY = fromXorChars(toXorChars(""));

	public void init(FilterConfig config) throws ServletException {}

	public void destroy() {}

	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain) throws IOException, ServletException {

		if (isSessionTimedOut(request)) {
			setSessionExpiredCookie(response);
		}

		if (isExpiredSessionRequest(request)) {
			clearSessionExpiredCookie(response);
			request.setAttribute(EXPIRED_SESSION_REQUEST_KEY, Boolean.TRUE);
		}

		chain.doFilter(request, response);
	}

	private boolean isSessionTimedOut(HttpServletRequest request) {
		return request.getRequestedSessionId() != null && !request.isRequestedSessionIdValid();
	}

	private boolean isExpiredSessionRequest(HttpServletRequest request) {
		Cookie cookie = WebTools.getCookie(COOKIE_NAME, request);
		return cookie != null ? Boolean.valueOf(cookie.getValue()).booleanValue() : false;
	}

	private void setSessionExpiredCookie(HttpServletResponse response) {
		Cookie cookie = new Cookie(COOKIE_NAME, Boolean.TRUE.toString());
		cookie.setPath(COOKIE_PATH);
		response.addCookie(cookie);
	}

	private void clearSessionExpiredCookie(HttpServletResponse response) {
		Cookie cookie = new Cookie(COOKIE_NAME, null);
		cookie.setPath(COOKIE_PATH);
		cookie.setMaxAge(0);
		response.addCookie(cookie);
	}

	private static String fromXorChars(char[] chars) {
		for (int i = 0, n = chars.length; i < n; i++) {
			switch (i % 5) {
				case 0 :
					chars[i] = (char) (chars[i] ^ 38);
					break;
				case 1 :
					chars[i] = (char) (chars[i] ^ 81);
					break;
				case 2 :
					chars[i] = (char) (chars[i] ^ 43);
					break;
				case 3 :
					chars[i] = (char) (chars[i] ^ 109);
					break;
				case 4 :
					chars[i] = (char) (chars[i] ^ 114);
					break;
			}
		}
		return new String(chars).intern();
	}

	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 114;
		}
		return chars;
	}
}
