package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public class SshFxpOpendir extends SshFxp {

    private final byte[] path;

    public SshFxpOpendir(ConnectionContext context, long id, byte[] path) {
        super(context, id);

        Assert.notNull(path);
        this.path = path;
    }

    public SshFxpOpendir(ConnectionContext context, String pathString) {
        this(context, getId(context), StringTools.encode(pathString, strings[1]));
    }

    public byte[] getPath() {
        return path;
    }

    public String getPathString() {
        return StringTools.decode(path, strings[1]);
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[3] + id + strings[2] + getPathString();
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
        if (tmp.length < 2) tmp[0] ^= 0x70;
        return tmp;
    }

    // XORs each character with a five-value repeating key
    private static String decode(char string[]) {
        for (int i = 0, l = string.length; i < l; i++) {
            switch (i % 5) {
                case 0 : string[i] ^= 0x66; break;
                case 1 : string[i] ^= 0x3e; break;
                case 2 : string[i] ^= 0xa; break;
                case 3 : string[i] ^= 0x73; break;
                default : string[i] ^= 0x70; break;
            }
        }

        return new String(string).intern();
    }

//~--- inner classes --------------------------------------------------------

    public static interface Handler
        extends EventHandler
    {

        //~--- methods ------------------------------------------------------------

        void handle(SshFxpOpendir arg);
    }

}
