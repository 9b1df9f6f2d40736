package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.util.flow.output.Sink;

public class SshMsgUnimplemented extends Message<SshMsgUnimplemented$Handler> {

    public final int packetSequenceNumber;
    private static final String TO_STRING_PREFIX;

    static {
        // decodes the obfuscated toString prefix
        char[] chars = "".toCharArray();
        int[] mask = {95, 35, 69, 84, 84, 8, 34};
        for (int index = 0; index < chars.length; index++) {
            chars[index] = (char) (chars[index] ^ (93 ^ mask[index % 7]));
        }
        TO_STRING_PREFIX = new String(chars).intern();
    }

    public SshMsgUnimplemented(int packetSequenceNumber) {
        this.packetSequenceNumber = packetSequenceNumber;
    }

    @Override
    public Class handlerClass() {
        return SshMsgUnimplemented$Handler.class;
    }

    @Override
    public void accept(SshMsgUnimplemented$Handler handler, Sink<Message> sink) {
        handler.handle(this, sink);
    }

    @Override
    public String toString() {
        return TO_STRING_PREFIX + packetSequenceNumber + '}';
    }
}
