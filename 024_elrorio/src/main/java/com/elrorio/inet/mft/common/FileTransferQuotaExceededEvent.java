package com.elrorio.inet.mft.common;

import com.elrorio.inet.filetransfer.AccountLookupRequest;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.Request;

public class FileTransferQuotaExceededEvent extends AbstractDomainEvent {
  private final long quota;
  private final String source;
  private final Account account;
  private static final String helpName = xorDecode(xorChars(""));

  public static Resources getHelp() {
    return new Resources(helpName);
  }

  public FileTransferQuotaExceededEvent(EventContext context, long quota, String source, String user) {
    super(context);
    this.quota = quota;
    Assert.notNull(source);
    this.source = source;
    account = getAccount(context, user);
  }

  public long getQuota() {
    return quota;
  }

  public String getSource() {
    return source;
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
   * An interface to FileTransferQuotaExceededEvent handlers
   */
  public static interface Handler extends EventHandler {
    public void handle(FileTransferQuotaExceededEvent evt);
  }

  private Account getAccount(EventContext context, String username) {
    try {
      return context.post(new AccountLookupRequest(username)).getAccount();
    } catch (Request.RequestException e) {
      return null;
    }
  }
  private static char[] xorChars(String text) {
    char[] array = text.toCharArray();
    if (array.length < 2) {
      array[0] ^= 0x77;
    }
    return array;
  }

  // XORs every character with a key that cycles every five positions
  private static String xorDecode(char[] chars) {
    int len = chars.length;
    char[] goal = chars;
    int i = 0;
    while (len > i) {
      goal[i] ^= xorMask(i);
      i++;
    }
    String result = new String(goal).intern();
    return result;
  }

  private static int xorMask(int idx) {
    int key;
    switch (idx % 5) {
      case 0:
        key = 22;
        break;
      case 1:
        key = 88;
        break;
      case 2:
        key = 51;
        break;
      case 3:
        key = 106;
        break;
      default:
        key = 119;
    }
    return key;
  }

}
