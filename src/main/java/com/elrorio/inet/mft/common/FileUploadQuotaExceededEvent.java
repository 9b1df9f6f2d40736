package com.elrorio.inet.mft.common;

import com.elrorio.inet.filetransfer.AccountLookupRequest;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.Request;

public class FileUploadQuotaExceededEvent extends AbstractDomainEvent {
  private final long quota;
  private final String source;
  private final Account account;
  private static final String helpName = xorDecode(xorChars(""));

  public static Resources getHelp() {
    return new Resources(helpName);
  }

  private static Account getAccount(EventContext context, String name) {
    try {
      return context.post(new AccountLookupRequest(name)).getAccount();
    } catch (Request.RequestException e) {
      return null;
    }
  }

  public FileUploadQuotaExceededEvent(EventContext context, long fileQuota, String pattern, Account account) {
    super(context);
    this.quota = fileQuota;
    Assert.notNull(pattern);
    this.source = pattern;
    Assert.notNull(account);
    this.account = account;
  }

  public FileUploadQuotaExceededEvent(EventContext context, long fileQuota, String pattern, String account) {
    this(context, fileQuota, pattern, getAccount(context, account));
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
    return account == null ? "" : account.getLogin();
  }

  public String getUsernameEmail() {
    return account == null ? "" : account.getEmailAddress();
  }

  public String getUsernameName() {
    return account == null ? "" : account.getUsername();
  }

  @Override
  protected void accept(EventHandler handler) {
    ((Handler) handler).handle(this);
  }

  /**
   * An interface to FileUploadQuotaExceededEvent handlers
   */
  public static interface Handler extends EventHandler {
    public void handle(FileUploadQuotaExceededEvent evt);
  }

  private static char[] xorChars(String text) {
    char[] array = text.toCharArray();
    if (array.length < 2) {
      array[0] ^= 0xC;
    }
    return array;
  }

  // XORs every character with a key that cycles every five positions
  private static String xorDecode(char[] chars) {

    int len = chars.length;
    char[] array = chars;
    int i = 0;
    while (len > i) {
      array[i] ^= xorMask(i);
      i++;
    }
    String result = new String(array).intern();
    return result;
  }

  private static int xorMask(int idx) {
    int key;
    switch (idx % 5) {
      case 0:
        key = 14;
        break;
      case 1:
        key = 86;
        break;
      case 2:
        key = 37;
        break;
      case 3:
        key = 45;
        break;
      default:
        key = 12;
    }
    return key;
  }

}
