package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.managedtransfer.LogSearch;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

import java.util.List;

public class LogSearchesMessage implements Message<LogSearchesMessage.Handler> {

  private List<LogSearch> searches;
  private static final String label = decode(toMaskedChars(""));


  public LogSearchesMessage(List<LogSearch> searches) {
    Assert.notNull(searches);
    this.searches = searches;
  }

  public LogSearchesMessage() {}

  public void accept(LogSearchesMessage.Handler handler, ManagementConnection connection) {
    handler.handle(this, connection);
  }

  public List<LogSearch> getSearches() {
    return searches;
  }

  public void setSearches(List<LogSearch> searches) {
    Assert.notNull(searches);
    this.searches = searches;
  }

  @Override
  public String toString() {
    return label + searches + '}';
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
      newData[i] ^= (char)(i%5==0 ? 8 : i%5==1 ? 33 : i%5==2 ? 87 : i%5==3 ? 46 : 5);
    }
    return new String(newData).intern();
  }

  public interface Handler extends Message.HandlerBase {

    public void handle(LogSearchesMessage message, ManagementConnection connection);
  }
}
