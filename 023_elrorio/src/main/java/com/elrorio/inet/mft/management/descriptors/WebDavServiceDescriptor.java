package com.elrorio.inet.mft.management.descriptors;

public class WebDavServiceDescriptor implements TransportServiceDescriptor
{

    private boolean httpAllowed;
    private boolean httpsAllowed;
    private static final String description;    
    
    public WebDavServiceDescriptor(boolean httpAllowed, boolean httpsAllowed)
    {
        setHttpAllowed(httpAllowed);
        setHttpsAllowed(httpsAllowed);
    }

    public WebDavServiceDescriptor()
    {
    }

    public boolean getHttpAllowed()
    {
        return httpAllowed;
    }

    public void setHttpAllowed(boolean httpAllowed)
    {
        this.httpAllowed = httpAllowed;
    }

    public boolean getHttpsAllowed()
    {
        return httpsAllowed;
    }

    public void setHttpsAllowed(boolean httpsAllowed)
    {
        this.httpsAllowed = httpsAllowed;
    }

    public boolean equals(Object o)
    {
        return o instanceof WebDavServiceDescriptor;
    }

    public String toString()
    {
        return description;
    }
    static{
        description = unmaskString(toMaskedChars(""));
    }
    private static char[] toMaskedChars(String str){
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] = (char)(chars[0] ^ 0x25);
        return chars;
    }




    private static String unmaskString(char[] chars) {
        int length = chars.length;
        char[] chs = chars;
        for (int i = 0; i < length; i++)
            chs[i] = (char) (chs[i] ^ (i % 5 == 0 ? 0x71 : i % 5 == 1 ? 0xc : i % 5 == 2 ? 0xe : i % 5 == 3 ? 0x52 : 0x25));
        return new String(chs).intern();
    }
}
