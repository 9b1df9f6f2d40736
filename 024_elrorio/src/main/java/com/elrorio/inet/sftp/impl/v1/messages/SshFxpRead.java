package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public class SshFxpRead extends SshFxp {

    private final byte[] handle;
    private final long offset;
    private final int length;

    public SshFxpRead(
        ConnectionContext connectionContext, long id, byte[] handle, long offset, int length) {
            super(connectionContext, id);
        this.handle = handle;
        Assert.notNull(this.handle);
        this.offset = offset;
        Assert.greaterOrEqual(this.offset, 0L, strings[5]);
        this.length = length;
        Assert.greaterOrEqual(this.length, 0L, strings[6]);
            }

    public SshFxpRead(ConnectionContext connectionContext, byte[] handle, long offset, int length) {
        this(connectionContext, getId(connectionContext), handle, offset, length);
    }

    public byte[] getHandle() {
        return handle;
    }

    public long getOffset() {
        return offset;
    }

    public int getLength() {
        return length;
    }

    public interface Handler extends EventHandler {

        public void handle(SshFxpRead SshFxpRead);

    }

    @Override
    public String getName() {
        return strings[4];
    }

    @Override
    public String getParametersString() {
        return strings[2] + id + strings[1] + HexFormat.formatData(handle) + strings[0] + offset + strings[3] + length;
    }

    @Override protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    private static char[] prepareKey(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x18;
        return chars;
    }

    private static String decrypt(char[] chars) {
        int i = 0;
        int n = chars.length;
        while (n > i) chars[i] = (char) (chars[i] ^ (i++ % 5 == 0 ? 0x51 : (i - 1) % 5 == 1 ? 0x4b : (i - 1) % 5 == 2 ? 0x45 : (i - 1) % 5 == 3 ? 0x2e : 0x18));
        return new String(chars).intern();
    }

    static private final String[] strings = new String[]{
            decrypt(prepareKey("")),
            decrypt(prepareKey("")),
            decrypt(prepareKey("")),
            decrypt(prepareKey("")),
            decrypt(prepareKey("")),
            decrypt(prepareKey("")),
            decrypt(prepareKey("")),
    };
}
