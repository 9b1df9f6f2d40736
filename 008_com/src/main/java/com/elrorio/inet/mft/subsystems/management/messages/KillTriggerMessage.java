package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class KillTriggerMessage implements Message<KillTriggerMessage.Handler> {

  private String domainName;
  private long id;
  private static final String[] labels = new String[] { decode(toMaskedChars("")), decode(toMaskedChars("")) };


  public KillTriggerMessage(String domainName, long id) {
    Assert.notNull(domainName);
    this.domainName = domainName;
    this.id = id;
  }

  public KillTriggerMessage() {}

  public void accept(KillTriggerMessage.Handler handler, ManagementConnection connection) {
    handler.handle(this, connection);
  }

  public String getDomainName() {
    return domainName;
  }

  public void setDomainName(String domainName) {
    Assert.notNull(domainName);
    this.domainName = domainName;
  }

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  @Override
  public String toString() {
    return labels[1] + domainName + '\'' + labels[0] + id + '}';
  }

  private static char[] toMaskedChars(final String source) {
    char[] chars = source.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 105;
    }
    return chars;
  }

  // XOR-decodes the label in place with a repeating five-value key
  private static String decode(char[] chars) {
    char[] data = chars;
    char[] newData = chars;
    for (int i = 0, len=data.length; i < len; i++) {
      newData[i] ^= (char)(i%5==0 ? 124 : i%5==1 ? 24 : i%5==2 ? 81 : i%5==3 ? 35 : 105);
    }
    return new String(newData).intern();
  }

  public interface Handler extends Message.HandlerBase {

    public void handle(KillTriggerMessage message, ManagementConnection connection);
  }
}
