package com.elrorio.inet.ftps;

public class FxpsRetr
extends Thread {
    private Fxps fxps;
    private Ftps source;
    private Ftps target;
    private String path;
    private static final String commandPrefix;

    static {
        // decodes the obfuscated command prefix
        char[] chars = "".toCharArray();
        int length = chars.length;
        int pos = 0;
        while (length > pos) {
            char c = chars[pos];
            char key = pos % 5 != 0 ? (pos % 5 != 1 ? (pos % 5 != 2 ? (pos % 5 != 3 ? '\u007f' : 'J') : 'p') : 'Z') : '\u0017';
            chars[pos] = (char)(c ^ key);
            ++pos;
        }
        commandPrefix = new String(chars).intern();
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
            this.source.issueCommand(commandPrefix + this.path);
            this.source.readResponse();
        }
        catch (Exception exception) {
            this.fxps.fireFxpFailed(this.source, this.target, this.path, exception);
        }
    }
}
