package com.elrorio.inet.mft.common;

import com.elrorio.inet.filetransfer.AccountLookupRequest;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.Request;

public class FileDownloadQuotaExceededEvent extends AbstractDomainEvent {
  private final long quota;
  private final String source;
  private final Account account;

  private final static String helpName = xorDecode(xorChars(""));

  public static Resources getHelp() {
    return new Resources(helpName);
  }

  private static Account getAccount(EventContext context, String username) {
    try {
      return context.post(new AccountLookupRequest(username)).getAccount();
    } catch (Request.RequestException e) {
      return null;
    }
  }

  public FileDownloadQuotaExceededEvent(EventContext context, long quota, String source, Account account) {
    super(context);
    this.quota = quota;
    Assert.notNull(source);
    this.source = source;
    Assert.notNull(account);
    this.account = account;
  }

  public FileDownloadQuotaExceededEvent(EventContext context, long quota, String source, String user) {
    this(context, quota, source, getAccount(context, user));
  }

  public long getQuota() {
    return quota;
  }

  public String getSource() {
    return source;
  }

  public Account getAccount() {
    return account;
  }

  public String getUsername() {
    return account != null ? account.getLogin() : "";
  }

  public String getUsernameEmail() {
    return account != null ? account.getEmailAddress() : "";
  }

  public String getUsernameName() {
    return account != null ? account.getUsername() : "";
  }

  @Override
  protected void accept(EventHandler handler) {
    ((Handler) handler).handle(this);
  }

  /**
   * An interface to FileDownloadQuotaExceededEvent handlers
   */
  public static interface Handler extends EventHandler {
    public void handle(FileDownloadQuotaExceededEvent evt);
  }

  private static char[] xorChars(String text) {
    char[] array = text.toCharArray();
    if (array.length < 2) {
      array[0] ^= 0x79;
    }
    return array;
  }

  // XORs every character with a key that cycles every five positions
  private static String xorDecode(char[] chars) {
    int len = chars.length;
    char[] exception = chars;

    for (int pos = 0; len > pos; pos++) {
      exception[pos] = (char) (exception[pos] ^ xorMask(pos));
    }

    String str = new String(exception).intern();
    return str;
  }

  private static int xorMask(int idx) {
    int key;
    switch (idx % 5) {
      case 0:
        key = 70;
        break;
      case 1:
        key = 57;
        break;
      case 2:
        key = 14;
        break;
      case 3:
        key = 1;
        break;
      default:
        key = 121;
    }

    int i = key;
    return i;
  }

}
