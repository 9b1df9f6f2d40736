package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.MessageWriter;
import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class SshMsgServiceRequest
extends Message<SshMsgServiceRequest.Handler> {
    public final String serviceName;

    public SshMsgServiceRequest(String serviceName) {
        Preconditions.checkNotNull((Object)serviceName);
        this.serviceName = serviceName;
    }

    public SshMsgServiceRequest(ServiceType serviceType) {
        this(serviceType.name);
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
        return TEXT + this.serviceName + '\'' + '}';
    }

    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 49);
        }
        return chars;
    }

    // Decodes a string constant by XOR with a repeating five-value key.
    private static String decode(char[] chars) {
        int length = chars.length;
        int index = 0;
        while (index < length) {
            chars[index] = (char)((int)chars[index] ^ (int)(index % 5 != 0 ? (index % 5 != 1 ? (index % 5 != 2 ? (index % 5 != 3 ? 49 : 103) : 8) : 102) : 56));
            ++index;
        }
        return new String(chars).intern();
    }
    private static final String TEXT = decode(toChars(""));

    public static interface Handler
    extends Message.HandlerBase {
        public void handle(SshMsgServiceRequest message, MessageWriter<Message> writer);
    }

}
