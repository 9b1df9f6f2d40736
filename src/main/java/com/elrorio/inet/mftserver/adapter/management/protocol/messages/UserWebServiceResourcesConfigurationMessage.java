package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.inet.mftserver.operation.web.WebResourcesConfiguration;
import com.elrorio.util.BeanMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.MessageConnection;

@BeanMarker
public class UserWebServiceResourcesConfigurationMessage implements Message<WebResourcesConfigurationMessageVisitor> {

    private WebResourcesConfiguration configuration;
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
                        key = 98;
                        break;
                    case 1:
                        key = 74;
                        break;
                    case 2:
                        key = 40;
                        break;
                    case 3:
                        key = 112;
                        break;
                    case 4:
                        key = 95;
                        break;
                    case 5:
                        key = 103;
                        break;
                    default:
                        key = 83;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (11 ^ key));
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

    public UserWebServiceResourcesConfigurationMessage(WebResourcesConfiguration configuration) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
    }

    public UserWebServiceResourcesConfigurationMessage() {
    }

    @Override
    public void accept(WebResourcesConfigurationMessageVisitor visitor, MessageConnection<Message> connection) {
        visitor.handle(this, connection);
    }

    public WebResourcesConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(WebResourcesConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    public String toString() {
            return description;
    }
}
