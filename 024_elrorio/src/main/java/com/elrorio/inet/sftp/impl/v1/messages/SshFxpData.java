package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public class SshFxpData extends SshFxp {

    public SshFxpData(ConnectionContext connectionContext, long id, byte[] data) {
        super(connectionContext, id);
        Assert.notNull(this.data = data);
    }

    public byte[] getData() {
        return data;
    }

    public String getName() {
        return strings[4];
    }

    public String getParametersString() {
        return  strings[0] + id + strings[2] + data.length + strings[1] + HexFormat.formatData(data, 0, adjustSize(data.length)) + strings[3];
    }

    protected void accept(EventHandler eventhandler) {
        ((SshFxpData.Handler) eventhandler).handle(this);
    }

    private final byte data[];

    private static char[] toChars(String strings) {
        char[] string = strings.toCharArray();
        if (string.length < 2) string[0] ^= 39;
        return string;
    }

    // XOR-decodes an obfuscated string constant.
    private static String decode(char[] string) {
        for (int i = 0, length = string.length; length > i; ++i)
            string[i] ^= i % 5 == 0 ? 116 : i % 5 == 1 ? 104 : i % 5 == 2 ? 123 : i % 5 == 3 ? 93 : 39;
        return new String(string).intern();
    }

    private static final String strings[] = {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))
    };

    public interface Handler extends EventHandler {

        public void handle(SshFxpData sshfxpdata);

    }

}
