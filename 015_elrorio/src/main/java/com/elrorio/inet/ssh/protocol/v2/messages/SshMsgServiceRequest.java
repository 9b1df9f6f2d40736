package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.messaging.MessageHandler;

public class SshMsgServiceRequest
        extends Message<SshMsgServiceRequest$Handler> {

    public final String serviceName;
    private static final String decodedString;

    // XOR-decodes the text prefix used by toString()
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 77;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        decodedString = new String(chars).intern();
    }

    public SshMsgServiceRequest(String serviceName) {
        Preconditions.checkNotNull((Object) serviceName);

        this.serviceName = serviceName;
    }

    public SshMsgServiceRequest(ServiceType service) {
        this(service.name);
    }

    @Override
    public Class handlerClass() {
        return SshMsgServiceRequest$Handler.class;
    }

    @Override
    public void accept(SshMsgServiceRequest$Handler messageHandler, MessageHandler<Message> mh) {
        messageHandler.handle(this, mh);
    }

    @Override
    public String toString() {
        return decodedString + this.serviceName + '\'' + '}';
    }
}
