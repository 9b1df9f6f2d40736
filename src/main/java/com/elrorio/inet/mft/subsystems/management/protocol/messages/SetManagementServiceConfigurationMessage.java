package com.elrorio.inet.mft.subsystems.management.protocol.messages;

import com.elrorio.inet.mft.ServerManagementServiceConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.net.connection.MessageConnection;

public class SetManagementServiceConfigurationMessage
        implements Message<SetManagementServiceConfigurationMessage.Handler> {

    private ServerManagementServiceConfiguration configuration;

    private static final String TO_STRING_PREFIX;

    // Decodes the XOR-masked toString prefix.
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 99;
                    break;
                case 1:
                    mask = 39;
                    break;
                case 2:
                    mask = 56;
                    break;
                case 3:
                    mask = 57;
                    break;
                default:
                    mask = 45;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        TO_STRING_PREFIX = new String(chars).intern();
    }

    public SetManagementServiceConfigurationMessage(ServerManagementServiceConfiguration configuration) {
        Assert.notNull(configuration);

        this.configuration = configuration;
    }

    public SetManagementServiceConfigurationMessage() { }

    @Override
    public void accept(Handler handler, MessageConnection<Message> connection) {
        handler.handle(this, connection);
    }

    public ServerManagementServiceConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(ServerManagementServiceConfiguration configuration) {
        Assert.notNull(configuration);

        this.configuration = configuration;
    }

    @Override
    public String toString() {
        return TO_STRING_PREFIX + configuration +
                '}';
    }

    public interface Handler extends Message.HandlerBase {

        void handle(SetManagementServiceConfigurationMessage message, MessageConnection<Message> connection);
    }
}
