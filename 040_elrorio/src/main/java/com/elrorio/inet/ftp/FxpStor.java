package com.elrorio.inet.ftp;

public class FxpStor
        extends Thread {

    private Fxp fxp;
    private Ftp srcFtp;
    private Ftp dstFtp;
    private String filename;

    public FxpStor(Fxp fxp, Ftp srcFtp, Ftp dstFtp, String filename) {
        this.fxp = fxp;
        this.srcFtp = srcFtp;
        this.dstFtp = dstFtp;
        this.filename = filename;
    }

    @Override
    public void run() {
        try {
            dstFtp.issueCommand(storCommand + filename);
        } catch (Exception x) {
            fxp.fireFxpFailed(srcFtp, dstFtp, filename, x);
        }
    }

    private static final String storCommand;

    static {
        // decodes the command string
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 84;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 16;
                    break;
                case 4:
                    key = 47;
                    break;
                case 5:
                    key = 89;
                    break;
                default:
                    key = 110;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (94 ^ key));
        }
        storCommand = new String(chars).intern();
    }
}
