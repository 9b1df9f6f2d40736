package com.elrorio.inet.ftp;

public class FtpChangeDirEvent extends FtpEvent
{
    private String directory;

    private static final String prefix;

    // decodes the label string
    static
    {
        char chars[] = "".toCharArray();
        int key = 64;
        for (int i = 0; i < chars.length; i++)
        {
            char c = chars[i];
            switch (i % 7)
            {
            default:
                c = (char)(c ^ (key ^ 0x2d));
                break;

            case 0:
                c = (char)(c ^ (key ^ 0xe));
                break;

            case 1:
                c = (char)(c ^ (key ^ 0x54));
                break;

            case 2:
                c = (char)(c ^ (key ^ 0x5d));
                break;

            case 3:
                c = (char)(c ^ (key ^ 0x5b));
                break;

            case 4:
                c = (char)(c ^ (key ^ 0x6f));
                break;

            case 5:
                c = (char)(c ^ (key ^ 0x60));
                break;
            }
            chars[i] = c;
        }
        prefix = (new String(chars)).intern();
    }

    public FtpChangeDirEvent(Object obj, String directory)
    {
        super(obj);
        this.directory = directory;
    }

    @Override
    public void accept(FtpListener l)
    {
        boolean flag = FtpEvent.controlFlag == 0;
        if(flag && l == null) 
                return;
        l.changeDir(this);
    }

    public String getDirectory()
    {
        return directory;
    }

    @Override
    public String toString()
    {
        return (new StringBuilder()).append(prefix).append(directory).toString();
    }

}
