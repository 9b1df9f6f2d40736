package com.elrorio.inet.ftp;

public class FxpStor extends Thread {
    private Fxp fxp;
    private Ftp sourceFtp;
    private Ftp targetFtp;
    private String path;
    private static final String commandPrefix;

    // Decodes the obfuscated command prefix.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 94;
                    break;
                case 1:
                    mask = 28;
                    break;
                case 2:
                    mask = 18;
                    break;
                case 3:
                    mask = 39;
                    break;
                case 4:
                    mask = 2;
                    break;
                case 5:
                    mask = 117;
                    break;
                default:
                    mask = 5;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (88 ^ mask));
            index++;
        } while (index < chars.length);
        commandPrefix = new String(chars).intern();
    }

    public FxpStor(Fxp fxp, Ftp source, Ftp target, String path) {
        this.fxp = fxp;
        this.sourceFtp = source;
        this.targetFtp = target;
        this.path = path;
    }

    @Override
    public void run() {
        try {
            String command = commandPrefix + path;
            targetFtp.issueCommand(command);
        } catch (Exception e) {
            fxp.fireFxpFailed(sourceFtp, targetFtp, path, e);
        }
    }
}
