package com.elrorio.inet.mft.security;

import com.elrorio.inet.AccountStateException;
import com.elrorio.inet.ResponseCodeException;
import com.elrorio.inet.mft.CredentialEventHandler;
import com.elrorio.inet.ItemEventHandler;
import com.elrorio.inet.CredentialEvent;
import com.elrorio.inet.ItemEvent;
import com.elrorio.inet.mft.IndexException;
import com.elrorio.inet.mft.PasswordChangeEvent;
import com.elrorio.inet.mft.PasswordPolicyException;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.datastore.AccountLoader;
import com.elrorio.inet.mft.datastore.StoreAccountEvent;
import com.elrorio.inet.mft.transport.events.UserPasswordChangedEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.InvalidLoginException;
import com.elrorio.inet.UnknownUserException;
import com.elrorio.inet.PasswordChangeException;
import com.elrorio.util.Assert;

public class PasswordChangeHandler implements ItemEventHandler, CredentialEventHandler {

  private static final String optionKey = decodeToString(toScrambledChars(""));
  private final Domain context;

  public PasswordChangeHandler(Domain context) {
    Assert.notNull(context);
    this.context = context;
  }

  public void handle(ItemEvent event) {
    event.getItem().bind(CredentialEvent.class, this);
  }

  public void changePassword(CredentialEvent event) {
    Account account = new AccountLoader(context, event.getName()).execute().getAccount();
    if (account == null) {
      event.setFailure(new PasswordChangeException());
      return;
    }
    if (event.isSecretPresent() && !account.password().equals(event.getSecret().toCharArray())) {
      event.setFailure(new InvalidLoginException());
      return;
    }
    if (event.isComplete() && !account.getPasswordChangingAllowed()) {
      event.setFailure(new UnknownUserException());
      return;
    }
    char[] newPassword = event.getEndpoint().toCharArray();
    try {
      new PasswordChangeEvent(context, account, newPassword).await();
      account.setPassword(newPassword);
      account.getOptions().remove(optionKey);
      new StoreAccountEvent(context, account).execute();
      new UserPasswordChangedEvent(context, account, event.getEndpoint()).fire();
      event.setHandled();
    } catch (PasswordPolicyException e) {
      event.setFailure(new AccountStateException(e.getMinPasswordLength(), e.isUppercaseRequired(), e.isLowercaseRequired(), e.isNumericRequired(), e.isNonAlphaNumericRequired()));
    } catch (IndexException e) {
      event.setFailure(new ResponseCodeException(e.getIndex()));
    } catch (Exception ex) {
      event.setFailure(new PasswordChangeException());
    }
  }

  // first decoding step: single-character input gets an extra XOR
  private static char[] toScrambledChars(String value) {
    char[] chars = value.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ 10);
    }
    return chars;
  }

  // XOR with a repeating five-value key
  private static String decodeToString(char[] chars) {
    for (int i = 0, n = chars.length; i < n; i++) {
      switch (i % 5) {
        case 0:
          chars[i] = (char) (chars[i] ^ 122);
          break;
        case 1:
          chars[i] = (char) (chars[i] ^ 31);
          break;
        case 2:
          chars[i] = (char) (chars[i] ^ 12);
          break;
        case 3:
          chars[i] = (char) (chars[i] ^ 29);
          break;
        default:
          chars[i] = (char) (chars[i] ^ 10);
          break;
      }
    }
    return new String(chars).intern();
  }
}
