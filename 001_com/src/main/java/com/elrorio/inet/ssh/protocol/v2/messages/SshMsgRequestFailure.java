package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.util.flow.output.Sink;

public class SshMsgRequestFailure extends Message<SshMsgRequestFailure$Handler> {
    private static final String DESCRIPTION;

    static {
        // decodes the obfuscated text returned by toString
        char[] chars = "".toCharArray();
        int[] mask = {73, 112, 126, 8, 86, 62, 49};
        for (int index = 0; index < chars.length; index++) {
            chars[index] = (char) (chars[index] ^ (52 ^ mask[index % 7]));
        }
        DESCRIPTION = new String(chars).intern();
    }

    @Override
    public Class handlerClass() {
        return SshMsgRequestFailure$Handler.class;
    }

    @Override
    public void accept(SshMsgRequestFailure$Handler handler, Sink<Message> sink) {
        handler.handle(this, sink);
    }

    @Override
    public String toString() {
        return DESCRIPTION;
    }
}
