package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.AuthenticationRequest;
import com.elrorio.inet.InetRequestException;
import com.elrorio.inet.ServiceLifecycleAware;
import com.elrorio.inet.transfer.AccountLoginEvent;
import com.elrorio.inet.transfer.AccountLookupRequest;
import com.elrorio.inet.transfer.GroupRequest;
import com.elrorio.inet.transfer.PasswordExpiredResponse;
import com.elrorio.inet.transfer.PasswordPolicyException;
import com.elrorio.inet.mft.subsystems.AccountDispatcher;
import com.elrorio.inet.mft.subsystems.SubsystemException;
import com.elrorio.inet.mft.subsystems.VariableNames;
import com.elrorio.inet.mft.subsystems.VirtualFileCollectionBuilder;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.IPAccessVerifier.AccessDeniedException;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.service.AbstractService;

import java.net.InetAddress;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AccountAuthenticationService extends AbstractService<EventContext> implements AuthenticationService,
      ServiceLifecycleAware {

  private static final String[] strings = {
        decryptString(prepareChars("")),
        decryptString(prepareChars("")),
        decryptString(prepareChars("")),
        decryptString(prepareChars("")),
        decryptString(prepareChars("")),
        decryptString(prepareChars("")),
        decryptString(prepareChars("")),
        decryptString(prepareChars("")),
        decryptString(prepareChars("")),
        decryptString(prepareChars("")),
        decryptString(prepareChars(""))};
  private AccountDispatcher subsystem;
  private final Logger logger = Logger.getLogger(strings[10]);

  public AccountAuthenticationService() {
    logCreated();
  }

  public void authenticate(Credentials credentials) throws AuthenticationException {
    try {
      Account account = context.post(new AccountLookupRequest(credentials.getLogin())).getResponse();
      // resolving the address rejects unknown client hosts
      InetAddress client = StringTools.isValidString(credentials.getClientIp()) ? InetAddress
            .getByName(credentials.getClientIp()) : null;
      if (account == null || !account.password().equals(credentials.getPassword().toCharArray())) {
        throw new InvalidCredentialsException();
      }
    }
    catch (AuthenticationException e) {
      throw e;
    }
    catch (Exception e) {
      throw new AuthenticationException(e);
    }
  }

  public boolean handleRequest(AuthenticationRequest original, EventContext context) throws RequestException {
    try {
      String login = original.getLogin();
      String password = original.getPassword();
      String clientIp = original.getClientIp();

      Account account = this.context.post(new AccountLookupRequest(login)).getResponse();
      checkAccount(account, password);
      recordLogin(account, password);
      account.verifyAddress(InetAddress.getByName(clientIp));
      Collection<Group> groups = resolveGroups(account);
      original.complete(
            account,
            groups,
            subsystem.build(account, password, groups,
                  VariableNames.forGroup(this.context.getName(), login, account.getGroupName())));
    }
    catch (PasswordPolicyException e) {
      throw new RequestException(original, strings[5]);
    }
    catch (PasswordExpiredResponse e) {
      throw new RequestException(original, strings[4]);
    }
    catch (SubsystemException e) {
      throw new RequestException(original, strings[6]);
    }
    catch (AccessDeniedException e) {
      throw new InetRequestException(original, e.getMessage());
    }
    catch (Exception e) {
      throw new RequestException(original, e.getMessage());
    }
    return true;
  }

  @Override
  public String toString() {
    return strings[1];
  }

  @Override
  protected void actualStart() throws Exception {
    subsystem = new VirtualFileCollectionBuilder(context);
    logStarted();
    attachListener();
  }

  @Override
  protected void actualStop() {
    detachListener();
    logStopped();
  }

  @Override
  protected void actualDispose() {
    logDisposed();
  }

  protected void attachListener() {
    context.attach(this, com.elrorio.inet.AuthenticationRequest.class);
  }

  protected void detachListener() {
    context.detach(this, com.elrorio.inet.AuthenticationRequest.class);
  }

  private void checkAccount(Account account, String password) throws Exception {
    if (account == null || !account.password().equals(password.toCharArray())) {
      throw new Exception(strings[3]);
    }
    if (!account.isEnabled() || account.isExpired()) {
      throw new Exception(strings[2]);
    }
  }

  private void recordLogin(Account account, String password) throws RequestException {
    context.post(new AccountLoginEvent(account, password));
  }

  private Collection<Group> resolveGroups(Account account) throws RequestException {
    List<Group> groups = CollectionTools.newLinkedList();
    for (String group : account.getGroups()) {
      Group resolved = context.post(new GroupRequest(group)).getResponse();
      if (resolved != null) {
        groups.add(resolved);
      }
    }
    return groups;
  }

  private void logCreated() {
    if (logger.isLoggable(Level.INFO)) {
      logger.log(Level.INFO, strings[0]);
    }
  }

  private void logStarted() {
    if (logger.isLoggable(Level.INFO)) {
      logger.log(Level.INFO, String.format(strings[7], context.getName()));
    }
    if (logger.isLoggable(Level.CONFIG)) {
      logger.log(Level.CONFIG, toString());
    }
  }

  private void logStopped() {
    if (logger.isLoggable(Level.INFO)) {
      logger.log(Level.INFO, String.format(strings[8], context.getName()));
    }
  }

  private void logDisposed() {
    if (logger.isLoggable(Level.INFO)) {
      logger.log(Level.INFO, strings[9]);
    }
  }

  private static char[] prepareChars(String in) {
    char[] out = in.toCharArray();
    if (out.length < 2) {
      out[0] = (char) (out[0] ^ (char) 97);
    }
    return out;
  }

  // decodes an entry of the string table with a repeating five-value key
  private static String decryptString(char[] string) {
    for (int idx = 0, len = string.length; idx < len; idx++) {
      string[idx] = (char) (string[idx] ^ (idx % 5 == 0 ? 23 : idx % 5 == 1 ? 124 : idx % 5 == 2 ? 23
            : idx % 5 == 3 ? 20 : 97));
    }
    return new String(string).intern();
  }
}
