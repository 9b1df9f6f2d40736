package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public class SshFxpOpendir extends SshFxp {

    private final byte[] path;

    public SshFxpOpendir(ConnectionContext connectionContext, long id, byte[] path) {
        super(connectionContext, id);
        this.path = path;
        Assert.notNull(this.path);
    }

    public SshFxpOpendir(ConnectionContext connectionContext, String path) {
        this(connectionContext, getId(connectionContext), StringTools.encode(path, strings[3]));
    }

    public byte[] getPath() {
        return path;
    }

    public String getPathString() {
        return StringTools.decode(path, strings[3]);
    }

    public interface Handler extends EventHandler {

        public void handle(SshFxpOpendir SshFxpOpendir);

    }

    @Override
    public String getName() {
        return strings[2];
    }

    @Override
    public String getParametersString() {
        return strings[1] + id + strings[0] + getPathString();
    }

    @Override protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    private static char[] prepareKey(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x43;
        return chars;
    }

    private static String decrypt(char[] chars) {
        int i = 0;
        int n = chars.length;
        while (n > i) chars[i] = (char) (chars[i] ^ (i++ % 5 == 0 ? 0x0c : (i - 1) % 5 == 1 ? 0x2f : (i - 1) % 5 == 2 ? 0x29 : (i - 1) % 5 == 3 ? 0x72 : 0x43));
        return new String(chars).intern();
    }

    static private final String[] strings = new String[]{
            decrypt(prepareKey("")),
            decrypt(prepareKey("")),
            decrypt(prepareKey("")),
            decrypt(prepareKey("")),
    };
}
