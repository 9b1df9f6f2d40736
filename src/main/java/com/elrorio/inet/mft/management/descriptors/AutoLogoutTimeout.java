package com.elrorio.inet.mft.management.descriptors;

public class AutoLogoutTimeout {

    private long value;
    private long cancelTimeout;

    public AutoLogoutTimeout( long value, long cancelTimeout ) {
        setValue( value );
        setCancelTimeout( cancelTimeout );
    }

    public AutoLogoutTimeout() {
        this( 0, 0 );
    }

    public long getValue() {
        return value;
    }

    public void setValue( long value ) {
        this.value = value;
    }

    public long getCancelTimeout() {
        return cancelTimeout;
    }

    public void setCancelTimeout( long cancelTimeout ) {
        this.cancelTimeout = cancelTimeout;
    }

    @Override
    public String toString() {
        return labels[0] + value + labels[1] + cancelTimeout + '}';
    }

    private static char[] toXorKeyChars(String values)
    {
        char[] arr = values.toCharArray();
        if (arr.length < 2)
        {
            arr[0] ^= 0x47;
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
                case 0: key = 0x27; break;
                case 1: key = 0x30; break;
                case 2: key = 0x7a; break;
                case 3: key = 0x23; break;
                default: key = 0x47; break;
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
