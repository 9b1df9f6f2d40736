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

	private String contextPath;

	public void init(FilterConfig filterConfig) throws ServletException {
		String path = filterConfig.getServletContext().getContextPath();
		contextPath = path.isEmpty() ? "/" : path;
	}

	public void destroy() {
		contextPath = null;
	}

	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain) throws IOException, ServletException {
		if (isSessionTimedOut(request)) {
			setSessionExpiredCookie(request, response);
		}
		if (isExpiredSessionRequest(request)) {
			clearSessionExpiredCookie(request, response);
			WebTools.setSessionExpired(request);
		}
		filterChain.doFilter(request, response);
	}

	private boolean isSessionTimedOut(HttpServletRequest request) {
		return request.getRequestedSessionId() != null && !request.isRequestedSessionIdValid();
	}

	private boolean isExpiredSessionRequest(HttpServletRequest request) {
		return WebTools.getCookieValue(SessionTimeoutFilter.COOKIE_NAME, request, null) != null;
	}

	private void setSessionExpiredCookie(HttpServletRequest request, HttpServletResponse response) {
		Cookie cookie = new Cookie(SessionTimeoutFilter.COOKIE_NAME, Boolean.TRUE.toString());
		cookie.setPath(contextPath);
		cookie.setSecure(request.isSecure());
		response.addCookie(cookie);
	}

	private void clearSessionExpiredCookie(HttpServletRequest request, HttpServletResponse response) {
		Cookie cookie = new Cookie(SessionTimeoutFilter.COOKIE_NAME, null);
		cookie.setPath(contextPath);
		cookie.setSecure(request.isSecure());
		cookie.setMaxAge(0);
		response.addCookie(cookie);
	}
}
