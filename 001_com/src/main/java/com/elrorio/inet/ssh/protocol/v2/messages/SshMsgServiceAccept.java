package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.util.Guard;
import com.elrorio.util.flow.output.Sink;

public class SshMsgServiceAccept extends Message<SshMsgServiceAccept$Handler> {

    public final String serviceName;
    private static final String TO_STRING_PREFIX;

    static {
        // decodes the obfuscated toString prefix
        char[] chars = "".toCharArray();
        int[] mask = {91, 116, 119, 3, 71, 28, 51};
        for (int index = 0; index < chars.length; index++) {
            chars[index] = (char) (chars[index] ^ (1 ^ mask[index % 7]));
        }
        TO_STRING_PREFIX = new String(chars).intern();
    }

    public SshMsgServiceAccept(String serviceName) {
        Guard.notNull((Object) serviceName);
        this.serviceName = serviceName;
    }

    public SshMsgServiceAccept(ServiceType serviceType) {
        this(serviceType.name);
    }

    @Override
    public Class handlerClass() {
        return SshMsgServiceAccept$Handler.class;
    }

    @Override
    public void accept(SshMsgServiceAccept$Handler handler, Sink sink) {
        handler.handle(this, sink);
    }

    @Override
    public String toString() {
        return TO_STRING_PREFIX + serviceName + '\'' +
                '}';
    }
}
