package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.inet.mft.management.descriptors.UserConfirmationServiceConfiguration;
import com.elrorio.util.SourceMarker;
import com.elrorio.util.net.connection.MessageConnection;

@SourceMarker
public class UserConfirmationServiceConfigurationMessage implements Message<UserConfirmationServiceConfigurationHandler> {

    private UserConfirmationServiceConfiguration configuration;
    private static final String TO_STRING_PREFIX;

    // decodes the toString prefix
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 101;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 38;
                    break;
                case 4:
                    key = 7;
                    break;
                case 5:
                    key = 31;
                    break;
                default:
                    key = 97;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (114 ^ key));
            index++;
        } while (index < chars.length);
        TO_STRING_PREFIX = new String(chars).intern();
    }

    public UserConfirmationServiceConfigurationMessage(UserConfirmationServiceConfiguration  configuration) {
        this.configuration = configuration;
    }

    public UserConfirmationServiceConfigurationMessage() {
    }

    @Override
    public void accept(UserConfirmationServiceConfigurationHandler handler, MessageConnection<Message> connection) {
        handler.handle(this, connection);
    }

    public UserConfirmationServiceConfiguration  getConfiguration() {
        return configuration;
    }

    public void setConfiguration(UserConfirmationServiceConfiguration  configuration) {
        this.configuration = configuration;
    }

    @Override
    public String toString() {
        return TO_STRING_PREFIX + configuration + '}';
    }
}
