package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class CustomAuthenticationServiceDescriptor implements AuthenticationServiceDescriptor{

    private String authenticationClassName;
    private String accountTemplate;

    public CustomAuthenticationServiceDescriptor(String authenticationClassName, String accountTemplate) {
        setAuthenticationClassName(authenticationClassName);
        setAccountTemplate(accountTemplate);
    }

    public CustomAuthenticationServiceDescriptor() {
        this.authenticationClassName = "";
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
        Class authClass = Class.forName(authenticationClassName);
        return authClass.newInstance();
    }

    private final static String[] strings = {
            decode(toChars("")),
            decode(toChars("")),
    };

    ///CLOVER:OFF
    @Override
    public String toString() {
        return strings[1] + authenticationClassName + '\'' + strings[0] + accountTemplate + '\'' + '}';
    }
    ///CLOVER:ON

	private static char[] toChars(String string) {
		char chars[] = string.toCharArray();
		if (chars.length < 2) chars[0] ^= 0x3;
		return chars;
	}

	private static String decode(char chars[]) {
		char[] cs = chars;
		int len = chars.length;
		for (int i = 0; len > i; ++i) {
			char c = cs[i];
			int mask;
			switch (i % 5) {
				case 0:
					mask = 53;
					break;
				case 1:
					mask = 125;
					break;
				case 2:
					mask = 15;
					break;
				case 3:
					mask = 38;
					break;
				default:
					mask = 3;
					break;
			}
			cs[i] = (char) (c ^ mask);
		}

		return new String(cs).intern();
	}
}
