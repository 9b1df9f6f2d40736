package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.managedtransfer.DocumentViewerConfiguration;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class SetDocumentViewerConfigurationMessage implements Message<SetDocumentViewerConfigurationMessage.Handler> {

    private DocumentViewerConfiguration configuration;

    private static final String TO_STRING_PREFIX = decode(toChars(""));

    public SetDocumentViewerConfigurationMessage(DocumentViewerConfiguration configuration) {
        super();
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public SetDocumentViewerConfigurationMessage() {
        super();
    }

    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public DocumentViewerConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(DocumentViewerConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    @Override
    public String toString() {
        return TO_STRING_PREFIX + configuration + '}';
    }

    // Single-character literals get the last key applied up front.
    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 6;
        }
        return chars;
    }

    // Decodes an obfuscated literal with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 45;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 53;
                    break;
                case 3:
                    key = 100;
                    break;
                default:
                    key = 6;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SetDocumentViewerConfigurationMessage setDocumentViewerConfigurationMessage, ManagementConnection managementConnection);
    }
}
