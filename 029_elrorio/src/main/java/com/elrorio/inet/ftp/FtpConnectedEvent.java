package com.elrorio.inet.ftp;

public class FtpConnectedEvent extends FtpEvent
{
    private String hostname;

    private static final String prefix;

    // decodes the label string
    static
    {
        char chars[] = "".toCharArray();
        int key = 22;
        for (int i = 0; i < chars.length; i++)
        {
            char c = chars[i];
            switch (i % 7)
            {
            default:
                c = (char)(c ^ (key ^ 0x1f));
                break;

            case 0:
                c = (char)(c ^ (key ^ 0x24));
                break;

            case 1:
                c = (char)(c ^ (key ^ 0x6e));
                break;

            case 2:
                c = (char)(c ^ (key ^ 0x1f));
                break;

            case 3:
                c = (char)(c ^ (key ^ 0x3e));
                break;

            case 4:
                c = (char)(c ^ (key ^ 0x2));
                break;

            case 5:
                c = (char)(c ^ (key ^ 0x5e));
                break;
            }
            chars[i] = c;
        }
        prefix = (new String(chars)).intern();
    }

    public FtpConnectedEvent(Object obj, String hostname)
    {
        super(obj);
        this.hostname = hostname;
    }

    public String getHostname()
    {
        return hostname;
    }

    @Override
    public void accept(FtpListener l)
    {
        boolean flag = FtpEvent.controlFlag == 0;
        if(flag && l == null) 
                return;
        l.connected(this);
    }

    @Override
    public String toString()
    {
        return (new StringBuilder()).append(prefix).append(hostname).toString();
    }

}
