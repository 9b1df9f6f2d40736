package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class SshFxpName extends SshFxp {

    private final Name[] names;

    public SshFxpName(ConnectionContext context, long id, Name[] names) {
        super(context, id);

        Assert.notNull(names);
        this.names = names;
    }

    public Name[] getNames() {
        return names;
    }

    @Override
    public String getName() {
        return strings[2];
    }

    @Override
    public String getParametersString() {
        StringBuffer buf = new StringBuffer(strings[1]).append(id);

        buf.append(strings[0]);

        for (int i = 0; i < names.length; i++) {
            if (i > 0) buf.append("");

            buf.append(names[i]);
        }

        buf.append("");

        return buf.toString();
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
        if (tmp.length < 2) tmp[0] ^= 0x17;
        return tmp;
    }

    // XORs each character with a five-value repeating key
    private static String decode(char string[]) {
        for (int i = 0, l = string.length; i < l; i++) {
            switch (i % 5) {
                case 0 : string[i] ^= 0x13; break;
                case 1 : string[i] ^= 0x58; break;
                case 2 : string[i] ^= 0x34; break;
                case 3 : string[i] ^= 0x2d; break;
                default : string[i] ^= 0x17; break;
            }
        }

        return new String(string).intern();
    }

//~--- inner classes --------------------------------------------------------

    public static interface Handler
        extends EventHandler
    {

        //~--- methods ------------------------------------------------------------

        void handle(SshFxpName arg);
    }

}
