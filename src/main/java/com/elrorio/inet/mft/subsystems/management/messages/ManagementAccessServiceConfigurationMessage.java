package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.filetransfer.ManagementAccessServiceConfiguration;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class ManagementAccessServiceConfigurationMessage implements Message<ManagementAccessServiceConfigurationMessage.Handler> {
    private ManagementAccessServiceConfiguration configuration;

    public ManagementAccessServiceConfigurationMessage(ManagementAccessServiceConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public ManagementAccessServiceConfigurationMessage() {
        this(new ManagementAccessServiceConfiguration());
    }

    @Override
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public ManagementAccessServiceConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(ManagementAccessServiceConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public String toString() {
        return (new StringBuilder(label)).append(configuration).append('}').toString();
    }

    private static final String label = decodeText(xorChars(""));

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) chars[0] = (char)(chars[0] ^ 106);
        return chars;
    }

    // Reverses the XOR obfuscation of a label using a five-value key cycle.
    private static String decodeText(char[] chars) {
        char key = 0;
        for (int i = 0, length = chars.length; i < length; i++) {
            switch (i % 5) {
                case 0: key = 24;  break;
                case 1: key = 12;  break;
                case 2: key = 78;  break;
                case 3: key = 112; break;
                case 4: key = 106; break;
                default: break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return (new String(chars)).intern();
    }

    public interface Handler extends HandlerBase {
        void handle(ManagementAccessServiceConfigurationMessage message, ManagementConnection conn);
    }
}
