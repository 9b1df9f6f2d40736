package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;
import com.elrorio.util.net.connection.MessageConnection;

@SourceMarker
public class UserWebServiceConfigurationMessage implements Message<UserWebServiceConfigurationHandler> {

    private WebConfiguration configuration;
    private static final String TO_STRING_PREFIX;

    // decodes the toString prefix
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 125;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 104;
                    break;
                case 4:
                    key = 105;
                    break;
                case 5:
                    key = 54;
                    break;
                default:
                    key = 71;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (30 ^ key));
            index++;
        } while (index < chars.length);
        TO_STRING_PREFIX = new String(chars).intern();
    }

    public UserWebServiceConfigurationMessage() {
    }

    public UserWebServiceConfigurationMessage(WebConfiguration configuration) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
    }

    @Override
    public void accept(UserWebServiceConfigurationHandler handler, MessageConnection<Message> connection) {
        handler.handle(this, connection);
    }

    public WebConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(WebConfiguration configuration) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
    }

    @Override
    public String toString() {
        return TO_STRING_PREFIX + configuration + '}';
    }
}
