package com.elrorio.inet.mft.transport.web.filter;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CharacterEncodingFilter extends OncePerRequestFilter {

	private static final String[] params;
	private static final String ENCODING_PARAM;
	private static final String FORCE_ENCODING_PARAM;

	static {
		// Decodes the packed string table; each part is prefixed by its length.
		String[] strings = new String[4];
		int count = 0;
		String packed = "rakwe] p\brakwe] p";
		int packedLength = "rakwe] p\brakwe] p".length();
		char partLength = '\b';
		int key = 12;
		boolean lastPart = false;
		int i = -1;
		while (true) {
			i++;
			char[] chars = packed.substring(i, i + partLength).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				chars[j] = (char) (chars[j] ^ (key ^ ((j%7==0)?27:(j%7==1)?3:(j%7==2)?4:(j%7==3)?20:(j%7==4)?13:(j%7==5)?56:66)));
			}
			strings[count++] = new String(chars).intern();
			if ((i += partLength) < packedLength) {
				partLength = packed.charAt(i);
				continue;
			}
			if (lastPart) {
				break;
			}
			// The second packed part uses another key.
			packed = "";
			packedLength = "".length();
			partLength = '\r';
			key = 62;
			lastPart = true;
			i = -1;
		}
		params = strings;
		ENCODING_PARAM = params[1];
		FORCE_ENCODING_PARAM = params[3];
	}

	private String encoding;
	private boolean forceEncoding;

	public void init(FilterConfig filterConfig) throws ServletException {
		encoding = filterConfig.getInitParameter(params[0]);
		forceEncoding = Boolean.valueOf(filterConfig.getInitParameter(params[2]));
	}

	public void destroy() {
		encoding = null;
		forceEncoding = false;
	}

	@Override
	protected boolean isSkipFiltering(HttpServletRequest request) {
		return encoding == null || !forceEncoding;
	}

	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain) throws IOException, ServletException {
		if (request.getCharacterEncoding() == null) {
			request.setCharacterEncoding(encoding);
		}
		response.setCharacterEncoding(encoding);
		filterChain.doFilter(request, response);
	}
}
