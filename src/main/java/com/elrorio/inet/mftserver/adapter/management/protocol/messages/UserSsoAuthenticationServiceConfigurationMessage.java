package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.inet.mft.subsystems.authentication.sso.UserSsoAuthenticationServiceConfiguration;
import com.elrorio.util.SourceMarker;
import com.elrorio.util.net.connection.MessageConnection;

@SourceMarker
public class UserSsoAuthenticationServiceConfigurationMessage implements Message<UserSsoAuthenticationServiceConfigurationHandler> {

    private UserSsoAuthenticationServiceConfiguration configuration;
    private static final String TO_STRING_PREFIX;

    // decodes the toString prefix
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 63;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 55;
                    break;
                case 4:
                    key = 120;
                    break;
                case 5:
                    key = 106;
                    break;
                default:
                    key = 113;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (33 ^ key));
            index++;
        } while (index < chars.length);
        TO_STRING_PREFIX = new String(chars).intern();
    }

    public UserSsoAuthenticationServiceConfigurationMessage() {
    }

    public UserSsoAuthenticationServiceConfigurationMessage(UserSsoAuthenticationServiceConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    public void accept(UserSsoAuthenticationServiceConfigurationHandler handler, MessageConnection<Message> connection) {
        handler.handle(this, connection);
    }

    public UserSsoAuthenticationServiceConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(UserSsoAuthenticationServiceConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    public String toString() {
        return TO_STRING_PREFIX + configuration + '}';
    }
}
