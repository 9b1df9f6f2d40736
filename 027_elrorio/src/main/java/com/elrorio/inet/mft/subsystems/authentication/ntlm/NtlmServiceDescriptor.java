package com.elrorio.inet.mft.subsystems.authentication.ntlm;

import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

/**
 * 
 * Describes the connection to an NTLM server.
 * 
 */

@SuppressObfuscation
public class NtlmServiceDescriptor implements AuthenticationServiceDescriptor {

	private String host;

	private String windowsDomain;

	private String accountTemplate;

	public NtlmServiceDescriptor(String host, String windowsDomain, String template) {

		setHost(host);
		setWindowsDomain(windowsDomain);
		setAccountTemplate(template);
	}

	public NtlmServiceDescriptor() {
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		Assert.isValidString(host);
		this.host = host;
	}

	public String getWindowsDomain() {
		return windowsDomain;
	}

	public void setWindowsDomain(String windowsDomain) {
		Assert.isValidString(windowsDomain);
		this.windowsDomain = windowsDomain;
	}

	public String getAccountTemplate() {
		return accountTemplate;
	}

	public void setAccountTemplate(String accountTemplate) {
		this.accountTemplate = accountTemplate;
	}

	@Override
	public String toString() {
		return strings[2] + host + '\'' +
			strings[0] + windowsDomain + '\'' +
			strings[1] + accountTemplate + '\'' +
			"";
	}
    public static boolean toggleFlag;
    private static final String[] strings = {
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars(""))
    };

    private static char[] decodeChars(String _str) {
        char[] chars = _str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x37;
        return chars;
    }

    // Decodes the obfuscated string constants.
    private static String decode(char[] _chars) {
        char[] chars = _chars;
        for (int i = 0, l = chars.length; i < l; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 55;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

}
