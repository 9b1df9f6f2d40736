package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class CustomAuthenticationServiceDescriptor implements AuthenticationServiceDescriptor {

    private String authenticationClassName;
    private String accountTemplate;

    public CustomAuthenticationServiceDescriptor( String authenticationClassName, String accountTemplate ) {
        setAuthenticationClassName( authenticationClassName );
        setAccountTemplate( accountTemplate );
    }

    public CustomAuthenticationServiceDescriptor() {
        authenticationClassName = "";
    }

    public String getAuthenticationClassName() {
        return authenticationClassName;
    }

    public void setAuthenticationClassName( String authenticationClassName ) {
        Assert.isValidString( authenticationClassName );
        this.authenticationClassName = authenticationClassName;
    }

    public String getAccountTemplate() {
        return accountTemplate;
    }

    public void setAccountTemplate( String accountTemplate ) {
        this.accountTemplate = accountTemplate;
    }

    public Object getAuthentication() throws Exception {
        return Class.forName( authenticationClassName ).newInstance();
    }

    @Override
    public String toString() {
        return labels[1] + authenticationClassName + '\'' +
                labels[0] + accountTemplate + '\'' +
                '}';
    }

    private static char[] toXorKeyChars(String values)
    {
        char[] arr = values.toCharArray();
        if (arr.length < 2)
        {
            arr[0] ^= 0x14;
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
                case 0: key = 0x3e; break;
                case 1: key = 0x74; break;
                case 2: key = 0x32; break;
                case 3: key = 0x74; break;
                default: key = 0x14; break;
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
