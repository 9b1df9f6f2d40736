package com.elrorio.inet.ftp;

public class FxpRetr
        extends Thread {

    private Fxp fxp;
    private Ftp srcFtp;
    private Ftp dstFtp;
    private String filename;

    public FxpRetr(Fxp fxp, Ftp srcFtp, Ftp dstFtp, String filename) {
        this.fxp = fxp;
        this.srcFtp = srcFtp;
        this.dstFtp = dstFtp;
        this.filename = filename;
    }

    @Override
    public void run() {
        try {
            srcFtp.issueCommand(retrCommand + filename);
        } catch (Exception x) {
            fxp.fireFxpFailed(srcFtp, dstFtp, filename, x);
        }
    }

    private static final String retrCommand;

    static {
        // decodes the command string
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 119;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 29;
                    break;
                case 4:
                    key = 4;
                    break;
                case 5:
                    key = 63;
                    break;
                default:
                    key = 6;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (99 ^ key));
        }
        retrCommand = new String(chars).intern();
    }
}
