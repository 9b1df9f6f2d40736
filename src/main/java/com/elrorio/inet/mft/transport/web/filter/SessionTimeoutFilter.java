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

    public static final String EXPIRED_SESSION_REQUEST_KEY = xorToString(xorChars(""));

    private static final String COOKIE_NAME = "";
    private static final String COOKIE_PATH = "";

    public void init(FilterConfig config) throws ServletException {
        // no need to do anything
    }

    public void destroy() {
        // no need to do anything
    }

    @Override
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
        return (request.getRequestedSessionId() != null) && !request.isRequestedSessionIdValid();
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

	// First decoding step: only single-character strings are altered here
	private static char[] xorChars(String s){
		char[] chars = s.toCharArray();
		if (chars.length <2){
			chars[0] = (char) (chars[0] ^ 110);
		}
		return chars;
	}

	// Second decoding step: XOR with a repeating five-value key
	private static String xorToString(char[] ca){
		char[] chars = ca;
		for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
			switch (i%5){
				case 0:
					chars[i] = (char) (chars[i] ^ 1);
					break;
				case 1:
					chars[i] = (char) (chars[i] ^ 122);
					break;
				case 2:
					chars[i] = (char) (chars[i] ^ 78);
					break;
				case 3:
					chars[i] = (char) (chars[i] ^ 100);
					break;
				default:
					chars[i] = (char) (chars[i] ^ 110);
					break;
			}
		}
		return new String(chars).intern();
	}
}
