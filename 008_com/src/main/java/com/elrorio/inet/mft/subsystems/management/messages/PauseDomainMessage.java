package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class PauseDomainMessage implements Message<PauseDomainMessage.Handler> {

  private String domainName;
  private static final String label = decode(toMaskedChars(""));


  public PauseDomainMessage(String domainName) {
    Assert.notNull(domainName);
    this.domainName = domainName;
  }

  public PauseDomainMessage() {}

  public void accept(PauseDomainMessage.Handler handler, ManagementConnection connection) {
    handler.handle(this, connection);
  }

  public String getDomainName() {
    return domainName;
  }

  public void setDomainName(String domainName) {
    Assert.notNull(domainName);
    this.domainName = domainName;
  }

  @Override
  public String toString() {
    return label + domainName + '\'' + '}';
  }

  private static char[] toMaskedChars(final String source) {
    char[] chars = source.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 113;
    }
    return chars;
  }

  // XOR-decodes the label in place with a repeating five-value key
  private static String decode(char[] chars) {
    char[] data = chars;
    char[] newData = chars;
    for (int i = 0, len=data.length; i < len; i++) {
      newData[i] ^= (char)(i%5==0 ? 15 : i%5==1 ? 73 : i%5==2 ? 125 : i%5==3 ? 40 : 113);
    }
    return new String(newData).intern();
  }

  public interface Handler extends Message.HandlerBase {

    public void handle(PauseDomainMessage message, ManagementConnection connection);
  }
}
