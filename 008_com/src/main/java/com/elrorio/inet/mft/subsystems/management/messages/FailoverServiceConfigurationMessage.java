package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class FailoverServiceConfigurationMessage implements Message<FailoverServiceConfigurationMessage.Handler> {

    private FailoverServiceConfiguration configuration;

    public FailoverServiceConfigurationMessage(FailoverServiceConfiguration configuration) {
        Assert.notNull(configuration);

        this.configuration = configuration;
    }

    public FailoverServiceConfigurationMessage() {
    }

    @Override
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public FailoverServiceConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(FailoverServiceConfiguration configuration) {
        Assert.notNull(configuration);

        this.configuration = configuration;
    }

    public String toString() {
        return header + configuration + '}';
    }

    public interface Handler extends Message.HandlerBase {

        void handle(FailoverServiceConfigurationMessage message, ManagementConnection connection);
    }

    private static final String header = unmask(toChars(""));

    // Strings shorter than two characters get an extra XOR before the cyclic key is applied.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x76;
        return chars;
    }

    private static String unmask(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++)
            chars[i] ^= "x\"\u001e\u000bv".charAt(i % 5);
        return new String(chars).intern();
    }
}
