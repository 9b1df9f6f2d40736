package com.elrorio.inet.mft.subsystems.management.protocol.messages;

import com.elrorio.inet.mft.JmxServiceConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.net.connection.MessageConnection;

public class SetJmxServiceConfigurationMessage implements Message<SetJmxServiceConfigurationMessage.Handler> {

    private JmxServiceConfiguration configuration;

    private static final String TO_STRING_PREFIX;

    // Decodes the XOR-masked toString prefix.
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 17;
                    break;
                case 1:
                    mask = 104;
                    break;
                case 2:
                    mask = 27;
                    break;
                case 3:
                    mask = 124;
                    break;
                default:
                    mask = 11;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        TO_STRING_PREFIX = new String(chars).intern();
    }

    public SetJmxServiceConfigurationMessage(JmxServiceConfiguration configuration) {
        Assert.notNull(configuration);

        this.configuration = configuration;
    }

    public SetJmxServiceConfigurationMessage() { }

    @Override
    public void accept(Handler handler, MessageConnection<Message> connection) {
        handler.handle(this, connection);
    }

    public JmxServiceConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(JmxServiceConfiguration configuration) {
        Assert.notNull(configuration);

        this.configuration = configuration;
    }

    @Override
    public String toString() {
        return TO_STRING_PREFIX + configuration +
                '}';
    }

    public interface Handler extends Message.HandlerBase {

        void handle(SetJmxServiceConfigurationMessage message, MessageConnection<Message> connection);
    }
}
