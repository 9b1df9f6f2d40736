package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.filetransfer.DocumentViewerConfiguration;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class DocumentViewerConfigurationMessage implements Message<DocumentViewerConfigurationMessage.Handler> {

    private DocumentViewerConfiguration configuration;

    public DocumentViewerConfigurationMessage(DocumentViewerConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public DocumentViewerConfigurationMessage() {
        this(new DocumentViewerConfiguration());
    }

    public void accept(Handler visitor, ManagementConnection connection) {
        visitor.handle(this, connection);
    }

    public DocumentViewerConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(DocumentViewerConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public String toString() {
        return label + configuration + '}';
    }

    public interface Handler extends Message.HandlerBase {
        void handle(DocumentViewerConfigurationMessage message, ManagementConnection connection);
    }


    private static final String label = decodeString(decodeChars(""));

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x33);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        char[] decodedChars = chars;
        for (int i = 0, size = decodedChars.length; i < size; i++) {
            int c;
            switch (i % 5) {
                case 0:
                    c = 122;
                    break;
                case 1:
                    c = 116;
                    break;
                case 2:
                    c = 72;
                    break;
                case 3:
                    c = 95;
                    break;
                default:
                    c = 51;
                    break;
            }
            decodedChars[i] = (char) (decodedChars[i] ^ c);
        }
        return new String(decodedChars).intern();
    }

}
