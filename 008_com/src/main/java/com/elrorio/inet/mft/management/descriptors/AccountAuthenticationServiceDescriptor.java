package com.elrorio.inet.mft.management.descriptors;

public class AccountAuthenticationServiceDescriptor implements AuthenticationServiceDescriptor {

    private final static String description = xorDecodeString(toXorKeyChars(""));

    public AccountAuthenticationServiceDescriptor() {
    }

    @Override
    public String toString() {
        return description;
    }

    private static char[] toXorKeyChars(String values)
    {
        char[] arr = values.toCharArray();
        if (arr.length < 2)
        {
            arr[0] ^= 0x5a;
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
                case 0: key = 0x41; break;
                case 1: key = 0x26; break;
                case 2: key = 0x4b; break;
                case 3: key = 0x0f; break;
                default: key = 0x5a; break;
            }
            encodedChars[i] ^= key;
        }
        return new String(encodedChars).intern();
    }
}
