package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.util.Guard;
import com.elrorio.util.flow.output.Sink;

public class SshMsgServiceRequest extends Message<SshMsgServiceRequest$Handler> {

    public final String serviceName;
    private static final String TO_STRING_PREFIX;

    static {
        // decodes the obfuscated toString prefix
        char[] chars = "".toCharArray();
        int[] mask = {80, 96, 84, 101, 102, 124, 75};
        for (int index = 0; index < chars.length; index++) {
            chars[index] = (char) (chars[index] ^ (78 ^ mask[index % 7]));
        }
        TO_STRING_PREFIX = new String(chars).intern();
    }

    public SshMsgServiceRequest(String serviceName) {
        Guard.notNull((Object) serviceName);
        this.serviceName = serviceName;
    }

    public SshMsgServiceRequest(ServiceType serviceType) {
        this(serviceType.name);
    }

    @Override
    public Class handlerClass() {
        return SshMsgServiceRequest$Handler.class;
    }

    @Override
    public void accept(SshMsgServiceRequest$Handler handler, Sink<Message> sink) {
        handler.handle(this, sink);
    }

    @Override
    public String toString() {
        return TO_STRING_PREFIX + serviceName + '\'' +
                '}';
    }
}
