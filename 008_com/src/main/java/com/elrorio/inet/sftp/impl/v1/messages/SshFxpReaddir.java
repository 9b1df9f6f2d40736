package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public class SshFxpReaddir extends SshFxp {

    private final byte[] handle;

    public SshFxpReaddir(ConnectionContext context, long id, byte[] handle) {
        super(context, id);

        Assert.notNull(handle);
        this.handle = handle;
    }

    public SshFxpReaddir(ConnectionContext context, byte[] handle) {
        this(context, getId(context), handle);
    }

    public byte[] getHandle() {
        return handle;
    }

    @Override
    public String getName() {
        return strings[2];
    }

    @Override
    public String getParametersString() {
        return strings[1] + id + strings[0] + HexFormat.formatData(handle);
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    private static final String[] strings = {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))};

    private static char[] toChars(String string) {
        char tmp[] = string.toCharArray();
        if (tmp.length < 2) tmp[0] ^= 0x28;
        return tmp;
    }

    // XORs each character with a five-value repeating key
    private static String decode(char string[]) {
        for (int i = 0, l = string.length; i < l; i++) {
            switch (i % 5) {
                case 0 : string[i] ^= 0x61; break;
                case 1 : string[i] ^= 0x3c; break;
                case 2 : string[i] ^= 0x2c; break;
                case 3 : string[i] ^= 0x6d; break;
                default : string[i] ^= 0x28; break;
            }
        }

        return new String(string).intern();
    }

//~--- inner classes --------------------------------------------------------

    public static interface Handler
        extends EventHandler
    {

        //~--- methods ------------------------------------------------------------

        void handle(SshFxpReaddir arg);
    }

}
