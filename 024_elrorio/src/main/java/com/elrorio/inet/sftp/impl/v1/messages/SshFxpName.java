package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class SshFxpName extends SshFxp {

    private final Name[] names;

    public SshFxpName(ConnectionContext connectionContext, long id, Name[] names) {
        super(connectionContext, id);
        this.names = names;
        Assert.notNull(this.names);
    }

    public Name[] getNames() {
        return names;
    }

    public interface Handler extends EventHandler {

        public void handle(SshFxpName SshFxpName);

    }

    @Override
    public String getName() {
        return strings[2];
    }

    @Override
    public String getParametersString() {
        StringBuffer stringBuffer = new StringBuffer(strings[0]).append(id);
        stringBuffer.append(strings[1]);
        for (int i = 0; i < names.length; i++) {
            if (i > 0) stringBuffer.append("");
            stringBuffer.append(names[i]);
        }
        stringBuffer.append("");
        return stringBuffer.toString();
    }

    @Override protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    private static char[] prepareKey(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x13;
        return chars;
    }

    private static String decrypt(char[] chars) {
        int i = 0;
        int n = chars.length;
        while (n > i) chars[i] = (char) (chars[i] ^ (i++ % 5 == 0 ? 0x0a : (i - 1) % 5 == 1 ? 0x31 : (i - 1) % 5 == 2 ? 0x5a : (i - 1) % 5 == 3 ? 0x6b : 0x13));
        return new String(chars).intern();
    }

    static private final String[] strings = new String[]{
            decrypt(prepareKey("")),
            decrypt(prepareKey("")),
            decrypt(prepareKey("")),
    };
}
