package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public class SshFxpMkdir extends SshFxp {

    private final byte[] path;
    private final Attrs  attrs;

    public SshFxpMkdir(ConnectionContext context, long id, byte[] path, Attrs attrs) {
        super(context, id);

        Assert.notNull(path);
        this.path = path;

        Assert.notNull(attrs);
        this.attrs = attrs;
    }

    public SshFxpMkdir(ConnectionContext context, String pathString, Attrs attrs) {
        this(context, getId(context), StringTools.encode(pathString, strings[0]), attrs);
    }

    public byte[] getPath() {
        return path;
    }

    public String getPathString() {
        return StringTools.decode(path, strings[0]);
    }

    public Attrs getAttrs() {
        return attrs;
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public String getParametersString() {
        return strings[4] + id + strings[2] + getPathString() + strings[3] + attrs + "";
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
        decode(toChars(""))
    };

    private static char[] toChars(String string) {
        char tmp[] = string.toCharArray();
        if (tmp.length < 2) tmp[0] ^= 0x5;
        return tmp;
    }

    // XORs each character with a five-value repeating key
    private static String decode(char string[]) {
        for (int i = 0, l = string.length; i < l; i++) {
            switch (i % 5) {
                case 0 : string[i] ^= 0x3b; break;
                case 1 : string[i] ^= 0x43; break;
                case 2 : string[i] ^= 0x3; break;
                case 3 : string[i] ^= 0xa; break;
                default : string[i] ^= 0x5; break;
            }
        }

        return new String(string).intern();
    }

//~--- inner classes --------------------------------------------------------

    public static interface Handler
        extends EventHandler
    {

        //~--- methods ------------------------------------------------------------

        void handle(SshFxpMkdir arg);
    }
}
