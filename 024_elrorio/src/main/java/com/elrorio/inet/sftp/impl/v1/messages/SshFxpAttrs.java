package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class SshFxpAttrs extends SshFxp {

    public SshFxpAttrs(ConnectionContext connectionContext, long id, Attrs attrs) {
        super(connectionContext, id);
        Assert.notNull(this.attrs = attrs);
    }

    public Attrs getAttrs() {
        return attrs;
    }

    public String getName() {
        return strings[2];
    }

    public String getParametersString() {
        return strings[1] + id + strings[0] + attrs + "";
    }

    protected void accept(EventHandler eventhandler) {
        ((SshFxpAttrs.Handler) eventhandler).handle(this);
    }

    private final Attrs attrs;

    private static char[] toChars(String strings) {
        char[] string = strings.toCharArray();
        if (string.length < 2) string[0] ^= 10;
        return string;
    }

    // XOR-decodes an obfuscated string constant.
    private static String decode(char[] string) {
        for (int i = 0, length = string.length; length > i; ++i)
            string[i] ^= i % 5 == 0 ? 39 : i % 5 == 1 ? 76 : i % 5 == 2 ? 61 : i % 5 == 3 ? 118 : 10;
        return new String(string).intern();
    }

    private static final String strings[] = {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))
    };

    public interface Handler extends EventHandler {

        public void handle(SshFxpAttrs sshfxpattrs);

    }

}
