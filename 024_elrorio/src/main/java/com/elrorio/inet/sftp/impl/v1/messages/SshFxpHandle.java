package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public class SshFxpHandle extends SshFxp {

    private final byte[] handle;

    public SshFxpHandle(ConnectionContext connectionContext, long id, byte[] handle) {
        super(connectionContext, id);
        this.handle = handle;
        Assert.notNull(this.handle);
    }

    public byte[] getHandle() {
        return handle;
    }

    public interface Handler extends EventHandler {

        public void handle(SshFxpHandle SshFxpHandle);

    }

    @Override
    public String getName() {
        return strings[2];
    }

    @Override
    public String getParametersString() {
        return strings[0] + id + strings[1] + new HexFormat().format(handle);
    }

    @Override protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    private static char[] prepareKey(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x7a;
        return chars;
    }

    private static String decrypt(char[] chars) {
        int i = 0;
        int n = chars.length;
        while (n > i) chars[i] = (char) (chars[i] ^ (i++ % 5 == 0 ? 0x4d : (i - 1) % 5 == 1 ? 0x7f : (i - 1) % 5 == 2 ? 0x30 : (i - 1) % 5 == 3 ? 0x68 : 0x7a));
        return new String(chars).intern();
    }

    static private final String[] strings = new String[]{
            decrypt(prepareKey("")),
            decrypt(prepareKey("")),
            decrypt(prepareKey("")),
    };
}
