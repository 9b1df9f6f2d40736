package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.util.flow.output.Sink;

public class SshMsgNewKeys extends Message<SshMsgNewKeys$Handler> {
    private static final String DESCRIPTION;

    static {
        // decodes the obfuscated text returned by toString
        char[] chars = "".toCharArray();
        int[] mask = {58, 105, 79, 35, 36, 115, 89};
        for (int index = 0; index < chars.length; index++) {
            chars[index] = (char) (chars[index] ^ (4 ^ mask[index % 7]));
        }
        DESCRIPTION = new String(chars).intern();
    }

    @Override
    public Class handlerClass() {
        return SshMsgNewKeys$Handler.class;
    }

    @Override
    public void accept(SshMsgNewKeys$Handler handler, Sink<Message> sink) {
        handler.handle(this, sink);
    }

    @Override
    public String toString() {
        return DESCRIPTION;
    }
}
