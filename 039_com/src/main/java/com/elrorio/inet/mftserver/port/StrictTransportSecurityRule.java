package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.management.common.StrictTransportSecurityPolicy;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.rewrite.handler.Rule;

public class StrictTransportSecurityRule
  extends Rule
{
	
	private static final String[] headerStrings;
	
	private final StrictTransportSecurityPolicy policy;
	
	// decodes the strings used to build the header
	static {
		String[] decoded = new String[4];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char partLength = '\u0013';
		int index = -1;
		int key = 64;
		boolean lastBlock = false;
		while (true) {
			index++;
			char[] chars = encoded.substring(index, index + partLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 83;
						break;
					case 1:
						mask = 65;
						break;
					case 2:
						mask = 25;
						break;
					case 3:
						mask = 42;
						break;
					case 4:
						mask = 110;
						break;
					case 5:
						mask = 88;
						break;
					default:
						mask = 106;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((index += partLength) < encodedLength) {
				partLength = encoded.charAt(index);
				continue;
			}
			if (lastBlock) {
				break;
			}
			encoded = "";
			encodedLength = encoded.length();
			partLength = '\b';
			index = -1;
			key = 85;
			lastBlock = true;
		}
		headerStrings = decoded;
	}
	
	public StrictTransportSecurityRule(StrictTransportSecurityPolicy policy) {
		this.policy = policy;
		setHandling(false);
		setTerminating(false);
	}
	
	public String matchAndApply(String target, HttpServletRequest request, HttpServletResponse response) throws IOException {
		if (policy == null) {
			return null;
		}
		if (!request.isSecure()) {
			return null;
		}
		try {
			setHstsHeader(policy, response);
			return target;
		} catch (IOException e) {
			throw passThrough(e);
		}
	}
	
	private void setHstsHeader(StrictTransportSecurityPolicy policy, HttpServletResponse response) throws IOException {
		String hstsValue = new StringBuilder().append(headerStrings[2]).append(policy.getMaxAgeSeconds()).toString();
		if (policy.isIncludeSubDomains()) {
			hstsValue += headerStrings[0];
		}
		if (policy.isPreload()) {
			hstsValue += headerStrings[3];
		}
		response.setHeader(headerStrings[1], hstsValue);
	}
	
	private static IOException passThrough(IOException x) {
		return x;
	}
}
