package com.elrorio.inet.mft.subsystems.management.protocol.messages;

import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.net.connection.MessageConnection;

public class SetSearchingServiceConfigurationMessage implements Message<SetSearchingServiceConfigurationMessage.Handler> {

    private SearchingServiceConfiguration configuration;

    private static final String TO_STRING_PREFIX;

    // Decodes the XOR-masked toString prefix.
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 117;
                    break;
                case 1:
                    mask = 59;
                    break;
                case 2:
                    mask = 24;
                    break;
                case 3:
                    mask = 36;
                    break;
                default:
                    mask = 95;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        TO_STRING_PREFIX = new String(chars).intern();
    }

    public SetSearchingServiceConfigurationMessage(SearchingServiceConfiguration configuration) {
        Assert.notNull(configuration);

        this.configuration = configuration;
    }

    public SetSearchingServiceConfigurationMessage() { }

    @Override
    public void accept(Handler handler, MessageConnection<Message> connection) {
        handler.handle(this, connection);
    }

    public SearchingServiceConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(SearchingServiceConfiguration configuration) {
        Assert.notNull(configuration);

        this.configuration = configuration;
    }

    @Override
    public String toString() {
        return TO_STRING_PREFIX + configuration +
                '}';
    }

    public interface Handler extends Message.HandlerBase {

        void handle(SetSearchingServiceConfigurationMessage message, MessageConnection<Message> connection);
    }
}
