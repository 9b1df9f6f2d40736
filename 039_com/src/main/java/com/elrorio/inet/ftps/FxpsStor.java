package com.elrorio.inet.ftps;

public class FxpsStor extends Thread {
    private Fxps fxps;
    private Ftps source;
    private Ftps target;
    private String path;
    private static final String storCommand;

    // decodes the encoded command prefix
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 77;
                    break;
                case 1:
                    mask = 9;
                    break;
                case 2:
                    mask = 5;
                    break;
                case 3:
                    mask = 44;
                    break;
                case 4:
                    mask = 52;
                    break;
                case 5:
                    mask = 35;
                    break;
                default:
                    mask = 29;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (106 ^ mask));
            index++;
        } while (index < chars.length);
        storCommand = new String(chars).intern();
    }

    public FxpsStor(Fxps fxps, Ftps source, Ftps target, String path) {
        this.fxps = fxps;
        this.source = source;
        this.target = target;
        this.path = path;
    }

    @Override
    public void run() {
        try {
            this.target.issueCommand(storCommand + this.path);
            this.target.readResponse();
        }
        catch (Exception ex) {
            this.fxps.fireFxpFailed(this.source, this.target, this.path, ex);
        }
    }
}
