package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.managedtransfer.ManagementAccessServiceConfiguration;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class ManagementAccessServiceConfigurationMessage implements Message<ManagementAccessServiceConfigurationMessage.Handler> {

  private ManagementAccessServiceConfiguration configuration;
  private static final String label = decode(toMaskedChars(""));


  public ManagementAccessServiceConfigurationMessage(ManagementAccessServiceConfiguration configuration) {
    Assert.notNull(configuration);
    this.configuration = configuration;
  }

  public ManagementAccessServiceConfigurationMessage() {}

  public void accept(ManagementAccessServiceConfigurationMessage.Handler handler, ManagementConnection connection) {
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

  private static char[] toMaskedChars(final String source) {
    char[] chars = source.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 26;
    }
    return chars;
  }

  // XOR-decodes the label in place with a repeating five-value key
  private static String decode(char[] chars) {
    char[] data = chars;
    char[] newData = chars;
    for (int i = 0, len=data.length; i < len; i++) {
      newData[i] ^= (char)(i%5==0 ? 31 : i%5==1 ? 111 : i%5==2 ? 32 : i%5==3 ? 13 : 26);
    }
    return new String(newData).intern();
  }

  public interface Handler extends Message.HandlerBase {

    public void handle(ManagementAccessServiceConfigurationMessage message, ManagementConnection connection);
  }
}
