package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public class SshFxpFsetstat extends SshFxp {

    private final byte[] handle;
    private final Attrs attrs;

    public SshFxpFsetstat(ConnectionContext connectionContext, long id, byte[] handle, Attrs attrs) {
        super(connectionContext, id);
        this.handle = handle;
        Assert.notNull(this.handle);
        this.attrs = attrs;
        Assert.notNull(this.attrs);
    }

    public SshFxpFsetstat(ConnectionContext connectionContext, byte[] handle, Attrs attrs) {
        this(connectionContext, getId(connectionContext), handle, attrs);
    }

    public byte[] getHandle() {
        return handle;
    }

    public Attrs getAttrs() {
        return attrs;
    }

    public interface Handler extends EventHandler {

        public void handle(SshFxpFsetstat SshFxpFsetstat);

    }

    @Override
    public String getName() {
        return strings[3];
    }

    @Override
    public String getParametersString() {
        return strings[1] + id + strings[2] + new HexFormat().format(handle) + strings[0] + attrs + "";
    }

    @Override protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    private static char[] prepareKey(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x1f;
        return chars;
    }

    private static String decrypt(char[] chars) {
        int i = 0;
        int n = chars.length;
        while (n > i) chars[i] = (char) (chars[i] ^ (i++ % 5 == 0 ? 0x47 : (i - 1) % 5 == 1 ? 0x2b : (i - 1) % 5 == 2 ? 0x2a : (i - 1) % 5 == 3 ? 0x66 : 0x1f));
        return new String(chars).intern();
    }

    static private final String[] strings = new String[]{
            decrypt(prepareKey("")),
            decrypt(prepareKey("")),
            decrypt(prepareKey("")),
            decrypt(prepareKey("")),
    };
}
