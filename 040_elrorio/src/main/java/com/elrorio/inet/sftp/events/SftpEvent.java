package com.elrorio.inet.sftp.events;

import com.elrorio.inet.sftp.Sftp;
import com.elrorio.util.Checks;

public abstract class SftpEvent {

    private static int[] tokens;

    protected final Sftp source;

    protected SftpEvent(Sftp source) {
        Checks.checkNotNull(source);
        this.source = source;
    }

    public Sftp getSource() { return source;}

    public abstract void accept(SftpListener listener);

    static {
        if (SftpEvent.getTokens() == null)
            SftpEvent.setTokens(new int[5]);
    }

    public static void setTokens(int[] tokens) {
        SftpEvent.tokens = tokens;
    }

    public static int[] getTokens() {
        return tokens;
    }
}
