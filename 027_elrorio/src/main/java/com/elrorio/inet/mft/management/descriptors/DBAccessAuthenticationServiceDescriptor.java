package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class DBAccessAuthenticationServiceDescriptor implements AuthenticationServiceDescriptor {

	private String url;
	private String accountTemplate;


	private static final String[] labels = {
		decode(toXorChars("")),
		decode(toXorChars("")),
	};


	public DBAccessAuthenticationServiceDescriptor(String url, String accountTemplate) {
		setUrl(url);
		setAccountTemplate(accountTemplate);
	}

	public DBAccessAuthenticationServiceDescriptor() {
		url = "";
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		Assert.isValidString(url);
		this.url = url;
	}

	public String getAccountTemplate() {
		return accountTemplate;
	}

	public void setAccountTemplate(String accountTemplate) {
		this.accountTemplate = accountTemplate;
	}

	public String toString() {
		return labels[1] +
			url + '\'' +
		 	labels[0] +
			accountTemplate + '\'' +
			'}';
	}

    private static char[] toXorChars(String source) {
        char[] chars = source.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x36;
        }
        return chars;
    }

    // XORs the characters with a repeating five-character key
    private static String decode(char[] in) {
        String key = "L\u0012<\u00076";
        int total = in.length, kLength = key.length();
        for (int i = 0; i < total; i++) {
            in[i] ^= key.charAt(i % kLength);
        }
        return new String(in).intern();
    }
}
