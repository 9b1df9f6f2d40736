package com.elrorio.inet.ftp;

/**
 * Event fired when a file is uploaded to the server.
 */
public class FtpUploadEvent extends FtpEvent
{
    private final String filename;
    private final String path;
    private final String localPath;
    private final long size;
    private final long time;

    public FtpUploadEvent(Object source, String filename, String path, String localPath, long size, long time)
    {
        super(source);
        this.filename = filename;
        this.path = path;
        this.localPath = localPath;
        this.size = size;
        this.time = time;
    }

    public String getFilename()
    {
        return filename;
    }

    public String getPath()
    {
        return path;
    }

    public String getLocalPath()
    {
        return localPath;
    }

    public long getSize()
    {
        return size;
    }

    public long getTime()
    {
        return time;
    }

    @Override
    public void accept(FtpListener listener)
    {
        if (listener == null) {
            return;
        }
        listener.upload(this);
    }

    @Override
    public String toString()
    {
        return strings[3] + filename + strings[2] + size + strings[0] + time + strings[1] + path;
    }

    private static final String[] strings;

    static {
        String[] tmp = new String[4];
        tmp[0] = decode("");
        tmp[1] = decode("");
        tmp[2] = decode("");
        tmp[3] = decode("");
        strings = tmp;
    }

    // Decodes an obfuscated string constant.
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 83;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 47;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
