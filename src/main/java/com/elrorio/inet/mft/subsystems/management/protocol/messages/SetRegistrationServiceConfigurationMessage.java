package com.elrorio.inet.mft.subsystems.management.protocol.messages;

import com.elrorio.inet.mft.SelfRegistrationServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.net.connection.MessageConnection;

public class SetRegistrationServiceConfigurationMessage
        implements Message<SetRegistrationServiceConfigurationMessage.Handler> {

    private SelfRegistrationServiceDescriptor descriptor;

    private static final String TO_STRING_PREFIX;

    // Decodes the XOR-masked toString prefix.
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 107;
                    break;
                case 1:
                    mask = 2;
                    break;
                case 2:
                    mask = 87;
                    break;
                case 3:
                    mask = 3;
                    break;
                default:
                    mask = 69;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        TO_STRING_PREFIX = new String(chars).intern();
    }

    public SetRegistrationServiceConfigurationMessage() { }

    public SetRegistrationServiceConfigurationMessage(SelfRegistrationServiceDescriptor descriptor) {
        setConfiguration(descriptor);
    }

    public SelfRegistrationServiceDescriptor getConfiguration() {
        return descriptor;
    }

    public void setConfiguration(SelfRegistrationServiceDescriptor descriptor) {
        Assert.notNull(descriptor);

        this.descriptor = descriptor;
    }

    @Override
    public void accept(Handler handler, MessageConnection<Message> connection) {
        handler.handle(this, connection);
    }

    @Override
    public String toString() {
        return TO_STRING_PREFIX + descriptor +
                '}';
    }

    public interface Handler extends Message.HandlerBase {

        void handle(SetRegistrationServiceConfigurationMessage message, MessageConnection<Message> connection);
    }
}
