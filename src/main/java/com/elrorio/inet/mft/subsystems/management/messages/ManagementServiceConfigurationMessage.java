package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class ManagementServiceConfigurationMessage implements Message<ManagementServiceConfigurationMessage.Handler> {
    private ManagerConfiguration configuration;

    public ManagementServiceConfigurationMessage(ManagerConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public ManagementServiceConfigurationMessage() {
        this(new ManagerConfiguration());
    }

    @Override
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public ManagerConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(ManagerConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public String toString() {
        return (new StringBuilder(label)).append(configuration).append('}').toString();
    }

    private static final String label = decodeText(xorChars(""));

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) chars[0] = (char)(chars[0] ^ 24);
        return chars;
    }

    // Reverses the XOR obfuscation of a label using a five-value key cycle.
    private static String decodeText(char[] chars) {
        char key = 0;
        for (int i = 0, length = chars.length; i < length; i++) {
            switch (i % 5) {
                case 0: key = 94; break;
                case 1: key = 73; break;
                case 2: key = 65; break;
                case 3: key = 55; break;
                case 4: key = 24; break;
                default: break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return (new String(chars)).intern();
    }

    public interface Handler extends HandlerBase {
        void handle(ManagementServiceConfigurationMessage message, ManagementConnection conn);
    }
}
