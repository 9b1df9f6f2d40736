package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public class SshFxpLstat extends SshFxp {

    private final byte[] path;

    public SshFxpLstat(ConnectionContext context, long id, byte[] path) {
        super(context, id);

        Assert.notNull(path);
        this.path = path;
    }

    public SshFxpLstat(ConnectionContext context, String pathString) {
        this(context, getId(context), StringTools.encode(pathString, strings[3]));
    }

    public byte[] getPath() {
        return path;
    }

    public String getPathString() {
        return StringTools.decode(path, strings[3]);
    }

    @Override
    public String getName() {
        return strings[2];
    }

    @Override
    public String getParametersString() {
        return strings[0] + id + strings[1] + getPathString();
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
        if (tmp.length < 2) tmp[0] ^= 0x61;
        return tmp;
    }

    // XORs each character with a five-value repeating key
    private static String decode(char string[]) {
        for (int i = 0, l = string.length; i < l; i++) {
            switch (i % 5) {
                case 0 : string[i] ^= 0x5b; break;
                case 1 : string[i] ^= 0x5; break;
                case 2 : string[i] ^= 0x2d; break;
                case 3 : string[i] ^= 0x4e; break;
                default : string[i] ^= 0x61; break;
            }
        }

        return new String(string).intern();
    }

//~--- inner classes --------------------------------------------------------

    public static interface Handler
        extends EventHandler
    {

        //~--- methods ------------------------------------------------------------

        void handle(SshFxpLstat arg);
    }
}
