package com.elrorio.inet.mft.subsystems.management.protocol.messages;

import com.elrorio.inet.mft.ManagementAccessServiceConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.net.connection.MessageConnection;

public class SetManagementAccessServiceConfigurationMessage
        implements Message<SetManagementAccessServiceConfigurationMessage.Handler> {

    private ManagementAccessServiceConfiguration configuration;

    private static final String TO_STRING_PREFIX;

    // Decodes the XOR-masked toString prefix.
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 78;
                    break;
                case 1:
                    mask = 25;
                    break;
                case 2:
                    mask = 67;
                    break;
                case 3:
                    mask = 45;
                    break;
                default:
                    mask = 60;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        TO_STRING_PREFIX = new String(chars).intern();
    }

    public SetManagementAccessServiceConfigurationMessage(ManagementAccessServiceConfiguration configuration) {
        Assert.notNull(configuration);

        this.configuration = configuration;
    }

    public SetManagementAccessServiceConfigurationMessage() { }

    @Override
    public void accept(Handler handler, MessageConnection<Message> connection) {
        handler.handle(this, connection);
    }

    public ManagementAccessServiceConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(ManagementAccessServiceConfiguration configuration) {
        Assert.notNull(configuration);

        this.configuration = configuration;
    }

    @Override
    public String toString() {
        return TO_STRING_PREFIX + configuration +
                '}';
    }

    public interface Handler extends Message.HandlerBase {

        void handle(SetManagementAccessServiceConfigurationMessage message, MessageConnection<Message> connection);
    }
}
