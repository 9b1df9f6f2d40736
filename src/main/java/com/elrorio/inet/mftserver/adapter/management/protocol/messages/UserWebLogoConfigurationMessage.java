package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.inet.mftserver.operation.web.WebLogoConfiguration;
import com.elrorio.util.BeanMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.MessageConnection;

@BeanMarker
public class UserWebLogoConfigurationMessage implements Message<WebLogoConfigurationMessageVisitor> {

    private WebLogoConfiguration configuration;
    private static final String description;

    // Decodes the text returned by toString; a text of at most one character is decoded before the length check.
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        boolean decodeNext = length <= 1;
        while (true) {
            if (decodeNext) {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 46;
                        break;
                    case 1:
                        key = 95;
                        break;
                    case 2:
                        key = 62;
                        break;
                    case 3:
                        key = 122;
                        break;
                    case 4:
                        key = 8;
                        break;
                    case 5:
                        key = 80;
                        break;
                    default:
                        key = 51;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (82 ^ key));
                index++;
                decodeNext = false;
                continue;
            }
            if (length <= index) {
                description = new String(chars).intern();
                break;
            }
            decodeNext = true;
        }
    }

    public UserWebLogoConfigurationMessage(WebLogoConfiguration configuration) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
    }

    public UserWebLogoConfigurationMessage() {
    }

    @Override
    public void accept(WebLogoConfigurationMessageVisitor visitor, MessageConnection<Message> connection) {
        visitor.handle(this, connection);
    }

    public WebLogoConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(WebLogoConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    public String toString() {
            return description;
    }
}
