package com.elrorio.inet.ftp;

public class FtpDeleteFileEvent extends FtpEvent
{
    private String file;
    private String path;

    private static final String labels[];

    // decodes the label strings, stored as length-prefixed chunks
    static
    {
        String strings[] = new String[2];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = 13;
        int index = -1;

        while (true)
        {
            index++;
            char chars[] = data.substring(index, index + chunkLength).toCharArray();
            int key = 112;
            for (int j = 0; j < chars.length; j++)
            {
                char c = chars[j];
                switch (j % 7)
                {
                default:
                    c = (char)(c ^ (key ^ 0x65));
                    break;

                case 0:
                    c = (char)(c ^ (key ^ 0x1a));
                    break;

                case 1:
                    c = (char)(c ^ (key ^ 0x52));
                    break;

                case 2:
                    c = (char)(c ^ (key ^ 7));
                    break;

                case 3:
                    c = (char)(c ^ (key ^ 7));
                    break;

                case 4:
                    c = (char)(c ^ (key ^ 0x3a));
                    break;

                case 5:
                    c = (char)(c ^ (key ^ 0x47));
                    break;
                }
                chars[j] = c;
            }
            strings[count++] = (new String(chars)).intern();
            if ((index += chunkLength) < dataLength)
            {
                chunkLength = data.charAt(index);
                continue;
            }
            break;
        }
        labels = strings;
    }
    public FtpDeleteFileEvent(Object obj, String file, String path)
    {
        super(obj);
        this.file = file;
        this.path = path;
    }

    public String getPath()
    {
        return path;
    }

    @Override
    public void accept(FtpListener l)
    {
        boolean flag = FtpEvent.controlFlag == 0;
        if(flag && l == null) 
                return;
        l.deleteFile(this);
    }

    public String getFile()
    {
        return file;
    }

    @Override
    public String toString()
    {
        StringBuilder s = new StringBuilder("") ;
        s.append(labels[0]);
        s.append(file);
        s.append(labels[1]);
        s.append(path);
        return s.toString();
    }
}
