package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.messaging.MessageHandler;

public class SshMsgServiceAccept
        extends Message<SshMsgServiceAccept$Handler> {

    public final String serviceName;
    private static final String decodedString;

    // XOR-decodes the text prefix used by toString()
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 88;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 78;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        decodedString = new String(chars).intern();
    }

    public SshMsgServiceAccept(String serviceName) {
        Preconditions.checkNotNull((Object) serviceName);
        this.serviceName = serviceName;
    }

    public SshMsgServiceAccept(ServiceType serviceName) {
        this(serviceName.name);
    }

    @Override
    public Class handlerClass() {
        return SshMsgServiceAccept$Handler.class;
    }

    @Override
    public void accept(SshMsgServiceAccept$Handler messageHandler, MessageHandler mh) {
        messageHandler.handle(this, mh);
    }

    @Override
    public String toString() {
        return decodedString + this.serviceName + '\'' + '}';
    }
}
