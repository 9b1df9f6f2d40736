package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.filetransfer.JmxServiceConfiguration;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class SetJmxServiceConfigurationMessage implements Message<SetJmxServiceConfigurationMessage.Handler> {

    private JmxServiceConfiguration configuration;

    public SetJmxServiceConfigurationMessage(JmxServiceConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public SetJmxServiceConfigurationMessage() {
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

    @Override
    public String toString() {
        return label + configuration + '}';
    }

    private static final String label = unmaskToString(toMaskedChars(""));
  private static char[] toMaskedChars(String source) {
    char[] chars = source.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= '*';
    }
    return chars;
  }
  private static String unmaskToString(char[] chars) {
    for (int i = 0, size = chars.length; size > i; i = i + 1) {
      chars[i] ^= (i % 5)  != 0 ? (i % 5)  != 1 ? (i % 5)  != 2 ? (i % 5)  != 3 ? '*' : 'R' : '9' : '?' : 'b';
    }
    chars = new String(chars).intern().toCharArray();
    return new String(chars).intern();
  }


    public interface Handler extends Message.HandlerBase {

        void handle(SetJmxServiceConfigurationMessage message, ManagementConnection connection);

    }

}
