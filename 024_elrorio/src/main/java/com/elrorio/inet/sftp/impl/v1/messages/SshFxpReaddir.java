package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public class SshFxpReaddir extends SshFxp {

    private final byte[] handle;

    public SshFxpReaddir(ConnectionContext connectionContext, long id, byte[] handle) {
        super(connectionContext, id);
        this.handle = handle;
        Assert.notNull(this.handle);
    }

    public SshFxpReaddir(ConnectionContext connectionContext, byte[] handle) {
        this(connectionContext, getId(connectionContext), handle);
    }

    public byte[] getHandle() {
        return handle;
    }

    public interface Handler extends EventHandler {

        public void handle(SshFxpReaddir SshFxpReaddir);

    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[1] + id + strings[2] + HexFormat.formatData(handle);
    }

    @Override protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    private static char[] prepareKey(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x0c;
        return chars;
    }

    private static String decrypt(char[] chars) {
        int i = 0;
        int n = chars.length;
        while (n > i) chars[i] = (char) (chars[i] ^ (i++ % 5 == 0 ? 0x36 : (i - 1) % 5 == 1 ? 0x41 : (i - 1) % 5 == 2 ? 0x2a : (i - 1) % 5 == 3 ? 0x55 : 0x0c));
        return new String(chars).intern();
    }

    static private final String[] strings = new String[]{
            decrypt(prepareKey("")),
            decrypt(prepareKey("")),
            decrypt(prepareKey("")),
    };
}
