package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public class SshFxpRead extends SshFxp {

    private final byte[] handle;
    private final long   offset;
    private final int    length;

    public SshFxpRead(ConnectionContext context, long id, byte[] handle, long offset, int length) {
        super(context, id);

        Assert.notNull(handle);
        this.handle = handle;

        Assert.greaterOrEqual(offset, 0L, strings[1]);
        this.offset = offset;

        Assert.greaterOrEqual(length, 0L, strings[0]);
        this.length = length;
    }

    public SshFxpRead(ConnectionContext context, byte[] handle, long offset, int length) {
        this(context, getId(context), handle, offset, length);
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

    @Override
    public String getName() {
        return strings[2];
    }

    @Override
    public String getParametersString() {
        return strings[4] + id + strings[3] + HexFormat.formatData(handle) + strings[6] + offset + strings[5] + length;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    private static final String[] strings = {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))};

    private static char[] toChars(String string) {
        char tmp[] = string.toCharArray();
        if (tmp.length < 2) tmp[0] ^= 0x4a;
        return tmp;
    }

    // XORs each character with a five-value repeating key
    private static String decode(char string[]) {
        for (int i = 0, l = string.length; i < l; i++) {
            switch (i % 5) {
                case 0 : string[i] ^= 0x49; break;
                case 1 : string[i] ^= 0x7c; break;
                case 2 : string[i] ^= 0x78; break;
                case 3 : string[i] ^= 0x77; break;
                default : string[i] ^= 0x4a; break;
            }
        }

        return new String(string).intern();
    }

//~--- inner classes --------------------------------------------------------

    public static interface Handler
        extends EventHandler
    {

        //~--- methods ------------------------------------------------------------

        void handle(SshFxpRead arg);
    }

}
