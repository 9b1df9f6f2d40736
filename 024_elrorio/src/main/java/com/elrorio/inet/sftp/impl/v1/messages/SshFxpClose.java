package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public class SshFxpClose extends SshFxp {

    public SshFxpClose(ConnectionContext connectionContext, long id, byte[] handle) {
        super(connectionContext, id);
        Assert.notNull(this.handle = handle);
    }

    public SshFxpClose(ConnectionContext connectionContext, byte[] handle) {
        this(connectionContext, getId(connectionContext), handle);
    }

    public byte[] getHandle() {
        return handle;
    }

    public String getName() {
        return strings[2];
    }

    public String getParametersString() {
        return strings[1] + id + strings[0] + new HexFormat().format(handle);
    }

    protected void accept(EventHandler eventhandler) {
        ((SshFxpClose.Handler) eventhandler).handle(this);
    }

    private final byte handle[];

    private static char[] toChars(String strings) {
        char[] string = strings.toCharArray();
        if (string.length < 2) string[0] ^= 55;
        return string;
    }

    // XOR-decodes an obfuscated string constant.
    private static String decode(char[] string) {
        for (int i = 0, length = string.length; length > i; ++i)
            string[i] ^= i % 5 == 0 ? 83 : i % 5 == 1 ? 58 : i % 5 == 2 ? 89 : i % 5 == 3 ? 3 : 55;
        return new String(string).intern();
    }

    private static final String strings[] = {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))
    };

    public interface Handler extends EventHandler {

        public void handle(SshFxpClose sshfxpclose);

    }

}
