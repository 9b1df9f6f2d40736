package com.elrorio.inet.sftp.impl.common;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.event.EventHandler;

import java.util.List;

public class SshFxpInit extends SshFxp {
    private final int version;
    private static final String[] strings = {fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))};

    public SshFxpInit(ConnectionContext session, int version) {
        super(session, 0);
        this.version = version;
    }

    public int getVersion() {
        return version;
    }

    public String getName() {
        return strings[2];
    }

    public String getParametersString() {
        return strings[1] + id + strings[0] + version;
    }

    protected List getHandlers() {
        return null;
    }

    protected void accept(EventHandler handler) {
    }

    private static char[] toXorChars(String obfuscated) {
        char[] result = obfuscated.toCharArray();
        if (result.length < 2) {
            result[0] = (char) (result[0] ^ 'v');
        }
        return result;
    }

    private static String fromXorChars(char[] result) {
        for (int i = 0, c = result.length; i < c; i++) {
            result[i] = (char) (result[i] ^ (i % 5 == 0 ? '^' : i % 5 == 1 ? '1' : i % 5 == 2 ? '\'' : i % 5 == 3 ? '\u0017' : 'v'));
        }
        return new String(result).intern();
    }
}
