package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class DBAccessAuthenticationServiceDescriptor implements AuthenticationServiceDescriptor {

    private String url;
    private String accountTemplate;

    public DBAccessAuthenticationServiceDescriptor( String url, String accountTemplate ) {
        setUrl( url );
        setAccountTemplate( accountTemplate );
    }

    public DBAccessAuthenticationServiceDescriptor() {
        this.url = "";
    }

    public String getUrl() {
        return url;
    }

    public void setUrl( String url ) {
        Assert.isValidString( url );
        this.url = url;
    }

    public String getAccountTemplate() {
        return accountTemplate;
    }

    public void setAccountTemplate( String accountTemplate ) {
        this.accountTemplate = accountTemplate;
    }

    @Override
    public String toString() {
        return labels[1] + url + '\'' +
                labels[0] + accountTemplate + '\'' +
                '}';
    }

    private static char[] toXorKeyChars(String values)
    {
        char[] arr = values.toCharArray();
        if (arr.length < 2)
        {
            arr[0] ^= 0x26;
        }
        return arr;
    }

    // Decodes an obfuscated string constant with a repeating 5-byte XOR key.
    private static String xorDecodeString(char[] encodedChars)
    {
        for (int i = 0, n = encodedChars.length; i < n; i++)
        {
            int key;
            switch ((i % 5))
            {
                case 0: key = 0x55; break;
                case 1: key = 0x78; break;
                case 2: key = 0x10; break;
                case 3: key = 0x77; break;
                default: key = 0x26; break;
            }
            encodedChars[i] ^= key;
        }
        return new String(encodedChars).intern();
    }

    private final static String[] labels = {
            xorDecodeString(toXorKeyChars("")),
            xorDecodeString(toXorKeyChars(""))
    };
}
