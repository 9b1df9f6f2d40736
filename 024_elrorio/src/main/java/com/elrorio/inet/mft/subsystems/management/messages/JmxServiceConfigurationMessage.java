package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.filetransfer.JmxServiceConfiguration;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class JmxServiceConfigurationMessage implements Message<JmxServiceConfigurationMessage.Handler> {
    private JmxServiceConfiguration configuration;

    public JmxServiceConfigurationMessage(JmxServiceConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }


    public JmxServiceConfigurationMessage() {
        this(new JmxServiceConfiguration());
    }

    @Override
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public JmxServiceConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(JmxServiceConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public String toString() {
        return (new StringBuilder(label)).append(configuration).append('}').toString();
    }


    private static final String label = decodeText(xorChars(""));

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) chars[0] = (char)(chars[0] ^ 82);
        return chars;
    }

    // Reverses the XOR obfuscation of a label using a five-value key cycle.
    private static String decodeText(char[] chars) {
        char key = 0;
        for (int i = 0, length = chars.length; i < length; i++) {
            switch (i % 5) {
                case 0: key = 120; break;
                case 1: key = 50;  break;
                case 2: key = 11;  break;
                case 3: key = 109; break;
                case 4: key = 82;  break;
                default: break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return (new String(chars)).intern();
    }

    public interface Handler extends HandlerBase {
        void handle(JmxServiceConfigurationMessage message, ManagementConnection conn);
    }
}
