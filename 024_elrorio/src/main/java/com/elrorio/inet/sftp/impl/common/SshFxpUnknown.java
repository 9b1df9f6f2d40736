package com.elrorio.inet.sftp.impl.common;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public class SshFxpUnknown extends SshFxp {
    private final int type;
    private final byte[] data;
    private static final String[] strings = {fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))};

    public SshFxpUnknown(ConnectionContext session, long id, int type, byte[] data, int offset, int count) {
        super(session, id);
        this.type = type;
        this.data = new byte[count];
        System.arraycopy(data, offset, this.data, 0, this.data.length);
    }

    public int getType() {
        return type;
    }

    public byte[] getData() {
        return data;
    }

    public String getName() {
        return Integer.toString(type);
    }

    public String getParametersString() {
        return strings[0] + id + strings[1] + HexFormat.formatData(data, 0, adjustSize(data.length));
    }

    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    private static char[] toXorChars(String obfuscated) {
        char[] result = obfuscated.toCharArray();
        if (result.length < 2) {
            result[0] = (char) (result[0] ^ '"');
        }
        return result;
    }

    private static String fromXorChars(char[] result) {
        for (int i = 0, c = result.length; i < c; i++) {
            result[i] = (char) (result[i] ^ (i % 5 == 0 ? '\u0005' : i % 5 == 1 ? '1' : i % 5 == 2 ? 'i' : i % 5 == 3 ? 'g' : '"'));
        }
        return new String(result).intern();
    }

    public interface Handler extends EventHandler {
        void handle(SshFxpUnknown sshFxpUnknown);
    }
}
