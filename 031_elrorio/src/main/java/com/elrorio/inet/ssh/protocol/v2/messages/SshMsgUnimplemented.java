package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.MessageWriter;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class SshMsgUnimplemented
extends Message<SshMsgUnimplemented.Handler> {
    public final int packetSequenceNumber;

    public SshMsgUnimplemented(int packetSequenceNumber) {
        this.packetSequenceNumber = packetSequenceNumber;
    }

    @Override
    public Class handlerClass() {
        return Handler.class;
    }

    @Override
    public void accept(Handler handler, MessageWriter<Message> writer) {
        handler.handle(this, writer);
    }

    @Override
    public String toString() {
        return TEXT + this.packetSequenceNumber + '}';
    }

    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 40);
        }
        return chars;
    }

    // Decodes a string constant by XOR with a repeating five-value key.
    private static String decode(char[] chars) {
        int length = chars.length;
        int index = 0;
        while (index < length) {
            chars[index] = (char)((int)chars[index] ^ (int)(index % 5 != 0 ? (index % 5 != 1 ? (index % 5 != 2 ? (index % 5 != 3 ? 40 : 97) : 22) : 93) : 65));
            ++index;
        }
        return new String(chars).intern();
    }
    private static final String TEXT = decode(toChars(""));

    public static interface Handler
    extends Message.HandlerBase {
        public void handle(SshMsgUnimplemented message, MessageWriter<Message> writer);
    }

}
