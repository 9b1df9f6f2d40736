package com.elrorio.inet.mft.transport.web.tokens;

import com.elrorio.util.Assert;

/**
 * Stores information of UI authentication credentials.
 */
public class AuthToken implements Token {

    private String domain;
    private String username;
    private String password;

    public static boolean toggleEnabled;
    private static final String[] literals = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

    public AuthToken(String domain, String username, String password) {
        Assert.isValidString(domain);
        Assert.isValidString(username);
        Assert.notNull(password);
        this.domain = domain;
        this.username = username;
        this.password = password;
    }

    public String getDomain() {
        return domain;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AuthToken authToken = (AuthToken) o;
        return domain.equals(authToken.domain) && username.equals(authToken.username);
    }

    public int hashCode() {
        int result = domain.hashCode();
        result = 29 * result + username.hashCode();
        return result;
    }

    public String toString() {
        return literals[0] + getDomain() + literals[1] + getUsername();
    }

	private static char[] toXorChars(String string) {
		char[] chars = string.toCharArray();
		
		if (chars.length < 2) {
			chars[0] = (char)(chars[0] ^ 90);
		}
		
		return chars; 
	}

	private static String xorDecode(char[] chars) {
		char c; int key;
		for (int i = 0, len = chars.length; i < len; i++) {
			c = chars[i];
			
			switch (i % 5) {
				case 0: key = 48; break;
				case 1: key = 60; break;
				case 2: key = 72; break;
				case 3: key = 30; break;
				default: key = 90; break;
			}
			
			chars[i] = (char)(c ^ key);
		}
		return new String(chars).intern();
	}	
}
