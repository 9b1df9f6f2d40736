package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public class SshFxpFstat extends SshFxp {

    private final byte[] handle;

    public SshFxpFstat(ConnectionContext connectionContext, long id, byte[] handle) {
        super(connectionContext, id);
        this.handle = handle;
        Assert.notNull(this.handle);
    }

    public SshFxpFstat(ConnectionContext connectionContext, byte[] handle) {
        this(connectionContext, getId(connectionContext), handle);
    }

    public byte[] getHandle() {
        return handle;
    }

    public interface Handler extends EventHandler {

        public void handle(SshFxpFstat SshFxpFstat);

    }

    @Override
    public String getName() {
        return strings[2];
    }

    @Override
    public String getParametersString() {
        return strings[1] + id + strings[0] + new HexFormat().format(handle);
    }

    @Override protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    private static char[] prepareKey(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x60;
        return chars;
    }

    private static String decrypt(char[] chars) {
        int i = 0;
        int n = chars.length;
        while (n > i) chars[i] = (char) (chars[i] ^ (i++ % 5 == 0 ? 0x48 : (i - 1) % 5 == 1 ? 0x46 : (i - 1) % 5 == 2 ? 0x1e : (i - 1) % 5 == 3 ? 0x4c : 0x60));
        return new String(chars).intern();
    }

    static private final String[] strings = new String[]{
            decrypt(prepareKey("")),
            decrypt(prepareKey("")),
            decrypt(prepareKey("")),
    };
}
