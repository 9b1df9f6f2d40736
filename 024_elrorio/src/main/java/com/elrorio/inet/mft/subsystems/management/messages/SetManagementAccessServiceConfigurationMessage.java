package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.filetransfer.ManagementAccessServiceConfiguration;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class SetManagementAccessServiceConfigurationMessage implements Message<SetManagementAccessServiceConfigurationMessage.Handler> {

    private ManagementAccessServiceConfiguration configuration;

    public SetManagementAccessServiceConfigurationMessage(ManagementAccessServiceConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public SetManagementAccessServiceConfigurationMessage() {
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

    @Override
    public String toString() {
        return label + configuration + '}';
    }

    private static final String label = unmaskToString(toMaskedChars(""));
  private static char[] toMaskedChars(String source) {
    char[] chars = source.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 'l';
    }
    return chars;
  }
  private static String unmaskToString(char[] chars) {
    for (int i = 0, size = chars.length; size > i; i = i + 1) {
      chars[i] ^= (i % 5)  != 0 ? (i % 5)  != 1 ? (i % 5)  != 2 ? (i % 5)  != 3 ? 'l' : '%' : '0' : 'O' : '_';
    }
    chars = new String(chars).intern().toCharArray();
    return new String(chars).intern();
  }


    public interface Handler extends Message.HandlerBase {

        void handle(SetManagementAccessServiceConfigurationMessage message, ManagementConnection connection);

    }

}
