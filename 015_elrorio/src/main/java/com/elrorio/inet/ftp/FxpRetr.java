package com.elrorio.inet.ftp;

public class FxpRetr extends Thread
{

    private Fxp fxp;
    private Ftp src;
    private Ftp dst;
    private String filename;

    public FxpRetr(Fxp fxp, Ftp src, Ftp dst, String filename)
    {
        this.fxp = fxp;
        this.src = src;
        this.dst = dst;
        this.filename = filename;
    }

    @Override
    public void run()
    {
        try {
            src.issueCommand(commandPrefix+filename);
        }
        catch (Exception e) {
            fxp.fireFxpFailed(src, dst, filename, e);
        }
    }

    private final static String commandPrefix;

    // Decodes the obfuscated command prefix.
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 106;
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 40;
                    break;
                default:
                    key = 26;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        commandPrefix = new String(chars).intern();
    }
}
