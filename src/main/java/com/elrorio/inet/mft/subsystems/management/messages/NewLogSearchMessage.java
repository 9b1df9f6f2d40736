package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.managedtransfer.LogSearch;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class NewLogSearchMessage implements Message<NewLogSearchMessage.Handler> {

  private String domainName;
  private LogSearch search;
  private static final String[] labels = new String[] { decode(toMaskedChars("")), decode(toMaskedChars("")) };


  public NewLogSearchMessage(String domainName, LogSearch search) {
    Assert.notNull(domainName);
    this.domainName = domainName;
    Assert.notNull(search);
    this.search = search;
  }

  public NewLogSearchMessage() {}

  public void accept(NewLogSearchMessage.Handler handler, ManagementConnection connection) {
    handler.handle(this, connection);
  }

  public String getDomainName() {
    return domainName;
  }

  public void setDomainName(String domainName) {
    Assert.notNull(domainName);
    this.domainName = domainName;
  }

  public LogSearch getSearch() {
    return search;
  }

  public void setSearch(LogSearch search) {
    Assert.notNull(search);
    this.search = search;
  }

  @Override
  public String toString() {
    return labels[1] + domainName + '\'' + labels[0] + search + '}';
  }

  private static char[] toMaskedChars(final String source) {
    char[] chars = source.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 5;
    }
    return chars;
  }

  // XOR-decodes the label in place with a repeating five-value key
  private static String decode(char[] chars) {
    char[] data = chars;
    char[] newData = chars;
    for (int i = 0, len=data.length; i < len; i++) {
      newData[i] ^= (char)(i%5==0 ? 79 : i%5==1 ? 57 : i%5==2 ? 12 : i%5==3 ? 90 : 5);
    }
    return new String(newData).intern();
  }

  public interface Handler extends Message.HandlerBase {

    public void handle(NewLogSearchMessage message, ManagementConnection connection);
  }
}
