package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class CustomAuthenticationServiceDescriptor implements AuthenticationServiceDescriptor {

	private String authenticationClassName;
	private String accountTemplate;


	private static final String[] labels = {
		decode(toXorChars("")),
		decode(toXorChars("")),
	};


	public CustomAuthenticationServiceDescriptor(String authenticationClassName, String accountTemplate) {
		setAuthenticationClassName(authenticationClassName);
		setAccountTemplate(accountTemplate);
	}

	public CustomAuthenticationServiceDescriptor() {
		authenticationClassName = "";
	}

	public String getAuthenticationClassName() {
		return authenticationClassName;
	}

	public void setAuthenticationClassName(String authenticationClassName) {
		Assert.isValidString(authenticationClassName);
		this.authenticationClassName = authenticationClassName;
	}

	public String getAccountTemplate() {
		return accountTemplate;
	}

	public void setAccountTemplate(String accountTemplate) {
		this.accountTemplate = accountTemplate;
	}


	public Object getAuthentication() throws Exception {
		return Class.forName(authenticationClassName).newInstance();
	}

	public String toString() {
		return labels[0] +
			authenticationClassName + '\'' +
		 	labels[1] +
			accountTemplate + '\'' +
			'}';
	}

    private static char[] toXorChars(String source) {
        char[] chars = source.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xb;
        }
        return chars;
    }

    // XORs the characters with a repeating five-character key
    private static String decode(char[] in) {
        String key = "8\u001C}s\u000B";
        int total = in.length, kLength = key.length();
        for (int i = 0; i < total; i++) {
            in[i] ^= key.charAt(i % kLength);
        }
        return new String(in).intern();
    }
}
