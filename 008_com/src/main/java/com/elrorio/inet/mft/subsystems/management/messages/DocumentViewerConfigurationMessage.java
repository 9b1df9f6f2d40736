package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.managedtransfer.DocumentViewerConfiguration;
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
    }

    @Override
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

    public String toString() {
        return header + configuration + '}';
    }

    public interface Handler extends Message.HandlerBase {

        void handle(DocumentViewerConfigurationMessage message, ManagementConnection connection);
    }

    private final static String header = unmask(toChars(""));

    // Strings shorter than two characters get an extra XOR before the cyclic key is applied.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x26;
        return chars;
    }

    private static String unmask(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++)
            chars[i] ^= "\u0017jCw&".charAt(i % 5);
        return new String(chars).intern();
    }
}
