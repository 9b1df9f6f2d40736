package com.elrorio.error;

import com.elrorio.util.FtpEventListener;

public class ErrorException extends Exception {

    // Prefix to prepend to the error message.
    private static final String prefix;

    // Decodes the encoded message prefix.
    static
    {
        setCache(null);
        char ac[] = "".toCharArray();
        for(int l = 0; l < ac.length; l++)
        {
            int mask;
            switch(l % 7)
            {
                case 0:
                    mask = 22;
                    break;
                case 1:
                    mask = 111;
                    break;
                case 2:
                    mask = 109;
                    break;
                case 3:
                    mask = 72;
                    break;
                case 4:
                    mask = 13;
                    break;
                case 5:
                    mask = 18;
                    break;
                default:
                    mask = 8;
                    break;
            }
            ac[l] = (char)(ac[l] ^ (47 ^ mask));
        }
        prefix = new String(ac).intern();
    }


    private final String detail;


    public ErrorException(String s)
    {
        super(prefix + s);
        detail = s;
        if(FtpEventListener.getListeners() != null)
        {
            setCache(new String[1]);
        }
    }


    public String getDetail()
    {
        return detail;
    }

    public static void setCache(String as[])
    {
        cache = as;
    }

    public static String[] getCache()
    {
        return cache;
    }

    private static String cache[];

}
