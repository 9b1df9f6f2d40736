package com.elrorio.inet.mft.transport.web.security;

import com.elrorio.util.Parameters;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.UnavailableException;
import javax.servlet.http.HttpServletResponse;

public class ContentSecurityPolicyFilter implements Filter {

	private String policy;
	private boolean reportOnly;

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		Principal.getFlags();
		String initPolicy = filterConfig.getInitParameter(strings[2]);

		if (initPolicy == null || initPolicy.trim().isEmpty()) {
			throw new UnavailableException(String.format(strings[8], POLICY_INIT_PARAMETER));
		}

		this.policy = initPolicy.replaceAll(strings[4], "");
		this.reportOnly = Boolean.parseBoolean(filterConfig.getInitParameter(strings[3]));
		if (Parameters.getCounter() == 0) {
			Principal.setFlags(new int[2]);
		}
	}

	@Override
	public void destroy() {
		this.policy = null;
		this.reportOnly = false;
	}

	@Override
	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
		int[] flags = Principal.getFlags();
		HttpServletResponse response = (HttpServletResponse) res;

		if (reportOnly) {
			response.setHeader(strings[9], policy);
			// without flags the second header is set as well
			if (flags == null) {
				response.setHeader(strings[1], policy);
			}
		} else {
			response.setHeader(strings[1], policy);
		}

        chain.doFilter(req, res);
	}

	private static final String POLICY_INIT_PARAMETER;
	private static final String REPORT_ONLY_NIT_PARAMETER;
	private static final String POLICY_HEADER;
	private static final String POLICY_REPORT_ONLY_HEADER;

	private static final String[] strings;

	// decodes the class's string table, packed in two parts
	static {
		String[] decoded = new String[10];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int segmentLength = '\u0006';
		int offset = -1;
		int seed = 86;
		boolean lastPart = false;
		while (true) {
			offset++;
			decoded[count++] = decode(packed.substring(offset, offset + segmentLength), seed);
			offset += segmentLength;
			if (offset < packedLength) {
				segmentLength = packed.charAt(offset);
			} else if (!lastPart) {
				lastPart = true;
				packed = "";
				packedLength = packed.length();
				segmentLength = '"';
				offset = -1;
				seed = 91;
			} else {
				break;
			}
		}
		strings = decoded;
		REPORT_ONLY_NIT_PARAMETER = strings[5];
		POLICY_REPORT_ONLY_HEADER = strings[6];
		POLICY_INIT_PARAMETER = strings[0];
		POLICY_HEADER = strings[7];
	}

	private static String decode(String segment, int seed) {
		char[] chars = segment.toCharArray();
		int index = 0;
		do {
			int key;
			switch (index % 7) {
				case 0:
					key = 44;
					break;
				case 1:
					key = 96;
					break;
				case 2:
					key = 84;
					break;
				case 3:
					key = 60;
					break;
				case 4:
					key = 34;
					break;
				case 5:
					key = 88;
					break;
				default:
					key = 122;
					break;
			}
			chars[index] = (char) (chars[index] ^ (seed ^ key));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

}
