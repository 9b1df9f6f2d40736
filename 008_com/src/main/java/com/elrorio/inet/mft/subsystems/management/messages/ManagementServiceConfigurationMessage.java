package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.managedtransfer.ServerManagementServiceConfiguration;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class ManagementServiceConfigurationMessage implements Message<ManagementServiceConfigurationMessage.Handler> {

  private ServerManagementServiceConfiguration configuration;
  private static final String label = decode(toMaskedChars(""));


  public ManagementServiceConfigurationMessage(ServerManagementServiceConfiguration configuration) {
    Assert.notNull(configuration);
    this.configuration = configuration;
  }

  public ManagementServiceConfigurationMessage() {}

  public void accept(ManagementServiceConfigurationMessage.Handler handler, ManagementConnection connection) {
    handler.handle(this, connection);
  }

  public ServerManagementServiceConfiguration getConfiguration() {
    return configuration;
  }

  public void setConfiguration(ServerManagementServiceConfiguration configuration) {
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
      chars[0] ^= 123;
    }
    return chars;
  }

  // XOR-decodes the label in place with a repeating five-value key
  private static String decode(char[] chars) {
    char[] data = chars;
    char[] newData = chars;
    for (int i = 0, len=data.length; i < len; i++) {
      newData[i] ^= (char)(i%5==0 ? 96 : i%5==1 ? 14 : i%5==2 ? 64 : i%5==3 ? 7 : 123);
    }
    return new String(newData).intern();
  }

  public interface Handler extends Message.HandlerBase {

    public void handle(ManagementServiceConfigurationMessage message, ManagementConnection connection);
  }
}
