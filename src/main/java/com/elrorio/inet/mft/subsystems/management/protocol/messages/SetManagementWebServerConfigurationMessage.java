package com.elrorio.inet.mft.subsystems.management.protocol.messages;

import com.elrorio.inet.mft.ManagementWebServerConfiguration;
import com.elrorio.util.Preconditions;
import com.elrorio.util.net.connection.MessageConnection;

public class SetManagementWebServerConfigurationMessage
        implements Message<SetManagementWebServerConfigurationMessage.Handler> {

    private ManagementWebServerConfiguration configuration;

    private static final String TO_STRING_PREFIX;

    // Decodes the XOR-masked toString prefix.
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 3;
                    break;
                case 1:
                    mask = 76;
                    break;
                case 2:
                    mask = 65;
                    break;
                case 3:
                    mask = 94;
                    break;
                default:
                    mask = 109;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        TO_STRING_PREFIX = new String(chars).intern();
    }

    public SetManagementWebServerConfigurationMessage(ManagementWebServerConfiguration configuration) {
        Preconditions.checkNotNull(configuration);

        this.configuration = configuration;
    }

    public SetManagementWebServerConfigurationMessage() { }

    @Override
    public void accept(Handler handler, MessageConnection<Message> connection) {
        handler.handle(this, connection);
    }

    public ManagementWebServerConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(ManagementWebServerConfiguration configuration) {
        Preconditions.checkNotNull(configuration);

        this.configuration = configuration;
    }

    @Override
    public String toString() {
        return TO_STRING_PREFIX + configuration +
                '}';
    }

    public interface Handler extends Message.HandlerBase {

        void handle(SetManagementWebServerConfigurationMessage message, MessageConnection<Message> connection);
    }
}
