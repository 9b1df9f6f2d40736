package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public class SshFxpMkdir extends SshFxp {

    private final byte[] path;
    private final Attrs attrs;

    public SshFxpMkdir(ConnectionContext connectionContext, long id, byte[] path, Attrs attrs) {
        super(connectionContext, id);
        this.path = path;
        Assert.notNull(this.path);
        this.attrs = attrs;
        Assert.notNull(this.attrs);
    }

    public SshFxpMkdir(ConnectionContext connectionContext, String path, Attrs attrs) {
        this(connectionContext, getId(connectionContext), StringTools.encode(path, strings[3]), attrs);
    }

    public byte[] getPath() {
        return path;
    }

    public String getPathString() {
        return StringTools.decode(path, strings[3]);
    }

    public Attrs getAttrs() {
        return attrs;
    }

    public interface Handler extends EventHandler {

        public void handle(SshFxpMkdir SshFxpMkdir);

    }

    @Override
    public String getName() {
        return strings[4];
    }

    @Override
    public String getParametersString() {
        return strings[0] + id + strings[2] + getPathString() + strings[1] + attrs + "";
    }

    @Override protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    private static char[] prepareKey(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x01;
        return chars;
    }

    private static String decrypt(char[] chars) {
        int i = 0;
        int n = chars.length;
        while (n > i) chars[i] = (char) (chars[i] ^ (i++ % 5 == 0 ? 0x48 : (i - 1) % 5 == 1 ? 0x3f : (i - 1) % 5 == 2 ? 0x65 : (i - 1) % 5 == 3 ? 0x76 : 0x01));
        return new String(chars).intern();
    }

    static private final String[] strings = new String[]{
            decrypt(prepareKey("")),
            decrypt(prepareKey("")),
            decrypt(prepareKey("")),
            decrypt(prepareKey("")),
            decrypt(prepareKey("")),
    };
}
