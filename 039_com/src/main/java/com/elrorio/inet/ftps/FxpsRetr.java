package com.elrorio.inet.ftps;

public class FxpsRetr extends Thread {
    private Fxps fxps;
    private Ftps source;
    private Ftps target;
    private String path;
    private static final String retrCommand;

    // decodes the encoded command prefix
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 83;
                    break;
                case 1:
                    mask = 73;
                    break;
                case 2:
                    mask = 32;
                    break;
                case 3:
                    mask = 8;
                    break;
                case 4:
                    mask = 71;
                    break;
                case 5:
                    mask = 38;
                    break;
                default:
                    mask = 100;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (30 ^ mask));
            index++;
        } while (index < chars.length);
        retrCommand = new String(chars).intern();
    }

    public FxpsRetr(Fxps fxps, Ftps source, Ftps target, String path) {
        this.fxps = fxps;
        this.source = source;
        this.target = target;
        this.path = path;
    }

    @Override
    public void run() {
        try {
            this.source.issueCommand(retrCommand + this.path);
            this.source.readResponse();
        }
        catch (Exception ex) {
            this.fxps.fireFxpFailed(this.source, this.target, this.path, ex);
        }
    }
}
