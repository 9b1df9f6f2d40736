package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class KickUserMessage implements Message<KickUserMessage.Handler> {

  private String domainName;
  private String accountName;
  private boolean disableAccount;
  private static final String[] labels = new String[] { decode(toMaskedChars("")), decode(toMaskedChars("")), decode(toMaskedChars("")) };


  public KickUserMessage(String domainName, String accountName, boolean disableAccount) {
    Assert.notNull(domainName);
    this.domainName = domainName;
    Assert.notNull(accountName);
    this.accountName = accountName;
    this.disableAccount = disableAccount;
  }

  public KickUserMessage() {}

  public void accept(KickUserMessage.Handler handler, ManagementConnection connection) {
    handler.handle(this, connection);
  }

  public String getDomainName() {
    return domainName;
  }

  public void setDomainName(String domainName) {
    Assert.notNull(domainName);
    this.domainName = domainName;
  }

  public String getAccountName() {
    return accountName;
  }

  public void setAccountName(String accountName) {
    Assert.notNull(accountName);
    this.accountName = accountName;
  }

  public boolean isDisableAccount() {
    return disableAccount;
  }

  public void setDisableAccount(boolean disableAccount) {
    this.disableAccount = disableAccount;
  }

  @Override
  public String toString() {
    return labels[1] + domainName + '\'' + labels[0] + accountName + '\'' + labels[2] + disableAccount + '}';
  }

  private static char[] toMaskedChars(final String source) {
    char[] chars = source.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 46;
    }
    return chars;
  }

  // XOR-decodes the label in place with a repeating five-value key
  private static String decode(char[] chars) {
    char[] data = chars;
    char[] newData = chars;
    for (int i = 0, len=data.length; i < len; i++) {
      newData[i] ^= (char)(i%5==0 ? 122 : i%5==1 ? 15 : i%5==2 ? 87 : i%5==3 ? 81 : 46);
    }
    return new String(newData).intern();
  }

  public interface Handler extends Message.HandlerBase {

    public void handle(KickUserMessage message, ManagementConnection connection);
  }
}
