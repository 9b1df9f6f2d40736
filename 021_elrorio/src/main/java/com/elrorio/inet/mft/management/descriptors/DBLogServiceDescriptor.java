package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class DBLogServiceDescriptor implements LogServiceDescriptor {

    private String url;
    private String username;
    private String password;

    private static final String dbLogLabel = xorToString(toXorChars(""));

    public DBLogServiceDescriptor(String url, String username, String password) {
        setUrl(url);
        setUsername(username);
        setPassword(password);
    }

    public DBLogServiceDescriptor() {
    }

    public DBLogServiceDescriptor(DBLogServiceDescriptor descriptor) {
        this.url = descriptor.url;
        this.username = descriptor.username;
        this.password = descriptor.password;
    }

    public String getUrl() {
        return (url != null ? url : "");
    }

    public void setUrl(String url) {
        Assert.isValidString(url);
        this.url = url;
    }

    public String getUsername() {
        return (username != null ? username : "");
    }

    public void setUsername(String username) {
        Assert.notNull(username);
        this.username = username;
    }

    public String getPassword() {
        return (password != null ? password : "");
    }

    public void setPassword(String password) {
        Assert.notNull(password);
        this.password = password;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        DBLogServiceDescriptor descr = (DBLogServiceDescriptor) obj;
        return (this.url.equals(descr.url));
    }

    @Override
    public int hashCode() {
        return url.hashCode();
    }

    @Override
    public String toString() {
        return dbLogLabel;
    }

    private static char[] toXorChars(String encodedString) {
        char[] chars = encodedString.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 51;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating XOR key.
    private static String xorToString(char[] chars) {
        int charsLength = chars.length;
        for (int i = 0; i < charsLength; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 22;
                    break;
                case 1:
                    chars[i] ^= 102;
                    break;
                case 2:
                    chars[i] ^= 105;
                    break;
                case 3:
                    chars[i] ^= 3;
                    break;
                default:
                    chars[i] ^= 51;
                    break;
            }
        }
        return new String(chars).intern();
    }
}
