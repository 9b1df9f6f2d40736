package com.elrorio.inet.mft.transport.web.security;

import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.util.ClassMarker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.UnavailableException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet Filter implementation class SecurityHeadersFilter
 */
@ClassMarker
public class SecurityHeadersFilter implements Filter {

	public static final String FRAME_OPTIONS_PARAM;
	public static final String CONTENT_TYPE_OPTIONS;
	public static final String PRAGMA_PARAM;
	public static final String CACHE_CONTROL_PARAM;
	public static final String XSS_PROTECTION_PARAM;
	public static final String EXCLUDES_PARAM;

	public static final String DEFAULT_CACHE_CONTROL;
	public static final String DEFAULT_PRAGMA;
	public static final String DEFAULT_FRAME_OPTIONS;
	public static final String DEFAULT_CONTENT_TYPE_OPTIONS;
	public static final String DEFAULT_XSS_PROTECTION;

	public static final String DISABLED_PARAMETER;

	private static final String CACHE_CONTROL_HEADER;
	private static final String PRAGMA_HEADER;
	private static final String FRAME_OPTIONS_HEADER;
	private static final String CONTENT_TYPE_OPTIONS_HEADER;
	private static final String XSS_PROTECTION_HEADER;

	private String cacheControl;
	private String pragma;
	private String frameOptions;
	private String contentTypeOptions;
	private String xssProtection;

	private List<Pattern> excludes;

	private static final String[] STRINGS;

	// decodes the length-prefixed, XOR-masked string table
	static {

		String[] decoded = new String[35];
		int count = 0;
		int[] mask = { 96, 15, 119, 87, 51, 65, 39 };

		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0010';
		int key = 13;
		int offset = -1;
		boolean secondPart = false;

		while (true) {

			offset++;
			char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();

			int index = 0;
			do {
				chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
				index++;
			} while (index < chars.length);

			decoded[count++] = new String(chars).intern();

			offset += chunkLength;
			if (offset < encodedLength) {
				chunkLength = encoded.charAt(offset);
				continue;
			}

			if (secondPart) {
				break;
			}

			secondPart = true;
			encoded = "";
			encodedLength = "".length();
			chunkLength = '\b';
			key = 31;
			offset = -1;

		}

		STRINGS = decoded;

		PRAGMA_HEADER = STRINGS[4];
		DEFAULT_FRAME_OPTIONS = STRINGS[6];
		EXCLUDES_PARAM = STRINGS[33];
		FRAME_OPTIONS_PARAM = STRINGS[3];
		XSS_PROTECTION_PARAM = STRINGS[8];
		CONTENT_TYPE_OPTIONS = STRINGS[7];
		DEFAULT_CACHE_CONTROL = STRINGS[34];
		PRAGMA_PARAM = STRINGS[22];
		CACHE_CONTROL_PARAM = STRINGS[16];
		CACHE_CONTROL_HEADER = STRINGS[15];
		DEFAULT_PRAGMA = STRINGS[9];
		DISABLED_PARAMETER = STRINGS[19];
		CONTENT_TYPE_OPTIONS_HEADER = STRINGS[11];
		FRAME_OPTIONS_HEADER = STRINGS[18];
		XSS_PROTECTION_HEADER = STRINGS[0];
		DEFAULT_CONTENT_TYPE_OPTIONS = STRINGS[17];
		DEFAULT_XSS_PROTECTION = STRINGS[29];

	}

	@Override
	public void init(FilterConfig config) throws ServletException {

		cacheControl = getInitParameter(STRINGS[26], config, STRINGS[13]);

		if (cacheControl != null) {

			pragma = getInitParameter(STRINGS[14], config, STRINGS[27]);

		} else {

			pragma = null;

		}

		frameOptions = getInitParameter(STRINGS[24], config, STRINGS[30]);
		contentTypeOptions = getInitParameter(STRINGS[31], config, STRINGS[10]);
		xssProtection = getInitParameter(STRINGS[2], config, STRINGS[20]);

		excludes = Collections.synchronizedList(new ArrayList<>());

		String excludeParam = getInitParameter(STRINGS[28], config, "");
		StringTokenizer tokens = new StringTokenizer(excludeParam);

		while (tokens.hasMoreTokens()) {

			try {

				excludes.add(Pattern.compile(tokens.nextToken()));

			} catch (PatternSyntaxException ex) {

				throw new UnavailableException(STRINGS[21] + ex.getMessage());

			}

		}

	}

	@Override
	public void destroy() {

		cacheControl = null;
		pragma = null;
		frameOptions = null;
		contentTypeOptions = null;
		xssProtection = null;
		excludes.clear();
		excludes = null;

	}

	@Override
	public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException, ServletException {

		HttpServletRequest httpReq = (HttpServletRequest) req;
		HttpServletResponse httpResp = (HttpServletResponse) resp;

		// if excluded, just pass through
		if (exclude(httpReq)) {

			chain.doFilter(req, resp);

			return;

		}

		// set requested security headers in the response
		setSecurityHeader(STRINGS[12], cacheControl, httpResp);
		setSecurityHeader(STRINGS[1], pragma, httpResp);
		setSecurityHeader(STRINGS[5], frameOptions, httpResp);
		setSecurityHeader(STRINGS[25], contentTypeOptions, httpResp);
		setSecurityHeader(STRINGS[32], xssProtection, httpResp);

		chain.doFilter(httpReq, httpResp);

	}

	private boolean exclude(HttpServletRequest request) {

		UrlPathHelper urlHelper = new UrlPathHelper(request);
		String requestURI = urlHelper.lookupPathForRequest();

		for (Pattern pattern : excludes) {

			if (pattern.matcher(requestURI).matches()) {

				return true;

			}

		}

		return false;

	}

	private void setSecurityHeader(String headerName, String headerValue, HttpServletResponse response) {

		if (headerValue == null || headerValue.isEmpty()) {

			return;

		}

		response.setHeader(headerName, headerValue);

	}

	/**
	 * 
	 * Returns:
	 * 
	 *     + null, if the config value equals the disabled marker (ignoring case) + the config value, if present + defaultValue, otherwise
	 * 
	 */
	private String getInitParameter(String name, FilterConfig config, String defaultValue) throws UnavailableException {

		String value = config.getInitParameter(name);

		if (STRINGS[23].equalsIgnoreCase(value)) {

			return null;

		}

		if (value != null) {

			return value;

		}

		return defaultValue;

	}

}
