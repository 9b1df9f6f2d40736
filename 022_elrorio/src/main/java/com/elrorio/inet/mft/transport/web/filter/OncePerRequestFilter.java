package com.elrorio.inet.mft.transport.web.filter;

import com.elrorio.util.Parameters;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class OncePerRequestFilter implements Filter {

	private static final String[] constants;

	static {
		// Decodes the packed string table; each part is prefixed by its length.
		String[] strings = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = '\u0010';
		int i = -1;
		while (true) {
			i++;
			char[] chars = packed.substring(i, i + partLength).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				chars[j] = (char) (chars[j] ^ (50 ^ ((j%7==0)?110:(j%7==1)?11:(j%7==2)?10:(j%7==3)?23:(j%7==4)?50:(j%7==5)?127:25)));
			}
			strings[count++] = new String(chars).intern();
			if ((i += partLength) < packedLength) {
				partLength = packed.charAt(i);
				continue;
			}
			break;
		}
		constants = strings;

		ALREADY_FILTERED_SUFFIX = OncePerRequestFilter.constants[0];
	}

	protected static final String ALREADY_FILTERED_SUFFIX;

	public final void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain) throws IOException, ServletException {

		HttpServletRequest httpRequest = (HttpServletRequest) request;
		String[] parms = UserInterfaceFilter.getCachedStrings();
		HttpServletResponse httpResponse = (HttpServletResponse) response;

		if (isAlreadyFiltered(httpRequest) || isSkipFiltering(httpRequest)) {
			filterChain.doFilter(request, response);
			if (parms == null) {
				setAlreadyFiltered(httpRequest);
				doFilterInternal(httpRequest, httpResponse, filterChain);
			}
		} else {
			setAlreadyFiltered(httpRequest);
			doFilterInternal(httpRequest, httpResponse, filterChain);
		}
		if (Parameters.getCachedValues() != null) UserInterfaceFilter.setCachedStrings(new String[5]);

	}

	protected String getAlreadyFilteredAttributeName() {
		return getClass().getName() + OncePerRequestFilter.constants[1];
	}

	protected boolean isSkipFiltering(HttpServletRequest request) {
		return false;
	}

	protected abstract void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain) throws IOException, ServletException;

	private boolean isAlreadyFiltered(HttpServletRequest httpRequest) {
		return httpRequest.getAttribute(getAlreadyFilteredAttributeName()) != null;
	}

	private void setAlreadyFiltered(HttpServletRequest request) {
		request.setAttribute(getAlreadyFilteredAttributeName(), Boolean.TRUE);
	}
}
