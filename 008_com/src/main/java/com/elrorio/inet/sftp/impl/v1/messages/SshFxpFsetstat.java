package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public class SshFxpFsetstat extends SshFxp {

    private final byte[] handle;
    private final Attrs  attrs;

    public SshFxpFsetstat(ConnectionContext context, long id, byte[] handle, Attrs attrs) {
        super(context, id);

        Assert.notNull(handle);
        this.handle = handle;

        Assert.notNull(attrs);
        this.attrs = attrs;
    }

    public SshFxpFsetstat(ConnectionContext context, byte[] handle, Attrs attrs) {
        this(context, getId(context), handle, attrs);
    }

    public byte[] getHandle() {
        return handle;
    }

    public Attrs getAttrs() {
        return attrs;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[2] + id + strings[1] + new HexFormat().format(handle) + strings[3] + attrs + "";
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    private static final String[] strings = {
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
                case 0 : string[i] ^= 0x27; break;
                case 1 : string[i] ^= 0x6f; break;
                case 2 : string[i] ^= 0x7a; break;
                case 3 : string[i] ^= 0x6d; break;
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

        void handle(SshFxpFsetstat arg);
    }
}
