package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.AccountRequest;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.KeyStoreEvent;
import com.elrorio.inet.SourceEventHandler;
import com.elrorio.inet.SourceEvent;
import com.elrorio.inet.KeyStoreEventHandler;
import com.elrorio.inet.managedtransfer.AccountRequest2;
import com.elrorio.inet.managedtransfer.GroupRequest;
import com.elrorio.inet.managedtransfer.LoginEvent;
import com.elrorio.inet.managedtransfer.PhoneAuthenticationRequest;
import com.elrorio.inet.mft.subsystems.VfsEntryFactory;
import com.elrorio.inet.mft.transport.events.UserLoginEvent;
import com.elrorio.inet.mft.transport.events.UserLogoutEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Authenticator;
import com.elrorio.inet.vfs.DescriptorBase;
import com.elrorio.inet.vfs.DirectoryEntry2;
import com.elrorio.inet.vfs.FileEntry;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.LinkEntry;
import com.elrorio.inet.vfs.TransferSession;
import com.elrorio.inet.vfs.TransferState;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileInput;
import com.elrorio.inet.vfs.VirtualPaths;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.FileInfo;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.io.DataTools;
import com.elrorio.util.keystore.files.Base64Codec;
import com.elrorio.util.keystore.files.OneLinePublicKeyCodec;
import com.elrorio.util.keystore.files.PemPublicKeyReader;
import com.elrorio.util.keystore.files.SshDsaPublicKeyCodec;
import com.elrorio.util.keystore.files.SshRsaPublicKeyCodec;
import com.elrorio.util.keystore.files.jce.JCEPublicKeyReader;

import java.net.InetAddress;
import java.security.PublicKey;
import java.util.Collection;
import java.util.UUID;

public class UserAuthenticator implements Authenticator, SourceEventHandler, KeyStoreEventHandler {

  private static final DataReader[] keyReaders;
  private static final String keysFolder;

  private final EventContext eventContext;
  private final VfsEntryFactory subsystem;

  public UserAuthenticator(EventContext eventContext, VfsEntryFactory subsystem) {
    Assert.notNull(eventContext);
    this.eventContext = eventContext;
    Assert.notNull(subsystem);
    this.subsystem = subsystem;
  }

  public void login(TransferSession session, String username, String password) throws DirectoryEntry2, DescriptorBase {
    try {
      fireLogoutEvent(session);

      Account account = eventContext.post(new AccountRequest(username, password, session.destination.getHost())).getAccount();
      Collection<Group> groups = loadGroups(account);
      String sessionId = newSessionId();
      TransferState status = openSession(account, password, groups, sessionId);

      checkPhoneAuthentication(account);
      checkSecuredAccess(session, account);
      checkPasswordReset(account);

      storeSession(session, sessionId, account, groups, status);
      fireLoginEvent(session);
    } catch (Request.RequestException e) {
      fireLoginFailure(session, username, e);
      throw new DirectoryEntry2();
    } catch (Exception e) {
      fireLoginFailure(session, username, e);
      throw DescriptorBase.wrap(e);
    }
  }

  public void loginWithKey(TransferSession session, String username, PublicKey key) throws DirectoryEntry2, FileEntry, DescriptorBase {
    try {
      fireLogoutEvent(session);

      Account account = eventContext.post(new AccountRequest2(username)).getAccount();
      checkAccount(account, username);
      verifyHostAddress(session, account);
      Collection<Group> groups = loadGroups(account);
      String sessionId = newSessionId();
      TransferState status = openSession(account, "", groups, sessionId);
      verifyKey(key, account.getBindedKeys(), status);
      checkPhoneAuthentication(account);
      checkSecuredAccess(session, account);
      checkPasswordReset(account);

      storeSession(session, sessionId, account, groups, status);
      fireLoginEvent(session);
    } catch (Exception e) {
      fireLoginFailure(session, username, e);
      throw DescriptorBase.wrap(e);
    }
  }

  public void logout(TransferSession session) {
    if (session != null) fireLogoutEvent(session);
  }

  public void handle(SourceEvent payloadEvent) {
    ConnectionContext connectionContext = payloadEvent.getSource();
    connectionContext.bind(LoginEvent.class, this);
    connectionContext.bind(KeyStoreEvent.class, this);
  }

  public void onSessionEvent(KeyStoreEvent keyStoreEvent) {
    KeyStoreEvent dispatched = new KeyStoreEvent(eventContext).dispatch();
    keyStoreEvent.setMaps(dispatched.getCertificateMap(), dispatched.getPublicKeyMap());
  }

  @Override
  public String toString() {
    return strings[3] + eventContext + strings[4] + subsystem + '}';
  }

  private void checkPhoneAuthentication(Account account) throws Exception {
    try {
      if (account.isUsePhoneAuthentication()) {
        eventContext.post(new PhoneAuthenticationRequest(account));
      }
    } catch (Request.RequestException e) {
      throw new DirectoryEntry2();
    }
  }

  private void storeSession(TransferSession session, String sessionId, Account account, Collection<Group> groups, TransferState status) {
    session.path = sessionId;
    session.account = account;
    session.groups = groups;
    session.status = status;
    session.applyAccountLimits();
  }

  private String newSessionId() {
    return UUID.randomUUID().toString().replace("", "");
  }

  private void checkSecuredAccess(TransferSession session, Account account) throws Exception {
    if (account.isSecured() && !session.secured) {
      throw new FileEntry();
    }
  }

  private void checkPasswordReset(Account account) throws DescriptorBase {
    if (account.isPasswordResetRequired() && account.getLastLoginDate() != null) {
      throw new LinkEntry();
    }
  }

  private void verifyKey(PublicKey key, String[] keys, TransferState status) throws Exception {
    if (!(keyInFiles(key, status) || keyInAliases(key, keys))) throw new DirectoryEntry2();
  }

  private void checkAccount(Account account, String username) throws Exception {
    if (account == null) {
      throw new Exception(String.format(strings[1], username));
    }
    if (account.isExpired()) {
      throw new Exception(strings[0]);
    }
    if (!account.isEnabled()) {
      throw new Exception(strings[2]);
    }
  }

  private void verifyHostAddress(TransferSession session, Account account) throws Exception {
    account.verifyAddress(InetAddress.getByName(session.destination.getHost()));
  }

  private boolean keyInFiles(PublicKey key, TransferState status) throws Exception {
    if (!status.getFile(keysFolder).exists()) return false;
    for (FileInfo fileInfo : status.listFiles(keysFolder)) {
      if (VirtualPaths.currentDir().equals(fileInfo.getName())
          || VirtualPaths.parentDir().equals(fileInfo.getName())) {
        continue;
      }
      if (key.equals(readPublicKey(status.getFile(strings[5] + fileInfo.getName())))) {
        return true;
      }
    }
    return false;
  }

  private PublicKey readPublicKey(VirtualFile file) {
    VirtualFileInput reader = new VirtualFileInput(file);
    try {
      return (PublicKey) DataTools.read(reader, keyReaders);
    } catch (Exception e) {
      // ignore
    }
    return null;
  }

  private Collection<Group> loadGroups(Account account) throws Request.RequestException {
    Collection<Group> groups = CollectionTools.newLinkedList();
    for (String name : account.getGroups()) {
      Group group = eventContext.post(new GroupRequest(name)).getGroup();
      if (group != null) {
        groups.add(group);
      }
    }
    return groups;
  }

  private boolean keyInAliases(PublicKey key, String[] aliases) {
    KeyStoreEvent keyStoreEvent = new KeyStoreEvent(eventContext).dispatch();
    String[] keyAliases = aliases != null ? aliases : new String[0];
    for (String alias : keyAliases) {
      if (key.equals(keyStoreEvent.getPublicKey2(alias))) {
        return true;
      }
    }
    return false;
  }

  private TransferState openSession(Account account, String password, Collection<Group> groups, String path) throws Exception {
    return subsystem.createFile(account, password, groups);
  }

  private void fireLogoutEvent(TransferSession session) {
    if (session.account != null) {
      new UserLogoutEvent(eventContext, session.source, session.destination,
          session.path, session.account).fire();
    }
  }

  private void fireLoginEvent(TransferSession session) {
    UserLoginEvent.success(eventContext, session.source, session.destination, session.path, session.account).fire();
  }

  private void fireLoginFailure(TransferSession session, String username, Exception e) {
    String message = e.getMessage() != null ? e.getMessage() : e.toString();
    UserLoginEvent.failure(eventContext, session.source, session.destination, username, message).fire();
  }

  private static final String[] strings;

  static {
    strings = new String[6];
    keysFolder = unscramble(scrambleChars(""));
    strings[0] = unscramble(scrambleChars(""));
    strings[1] = unscramble(scrambleChars(""));
    strings[2] = unscramble(scrambleChars(""));
    strings[3] = unscramble(scrambleChars(""));
    strings[4] = unscramble(scrambleChars(""));
    strings[5] = unscramble(scrambleChars(""));
    keyReaders = new DataReader[] {
      new PemPublicKeyReader(new JCEPublicKeyReader(unscramble(scrambleChars("")), null)),
      new PemPublicKeyReader(new JCEPublicKeyReader(unscramble(scrambleChars("")), null)),
      new JCEPublicKeyReader(unscramble(scrambleChars("")), null),
      new JCEPublicKeyReader(unscramble(scrambleChars("")), null),
      new Base64Codec<PublicKey>(new SshRsaPublicKeyCodec(null)),
      new Base64Codec<PublicKey>(new SshDsaPublicKeyCodec(null)),
      new OneLinePublicKeyCodec(new SshRsaPublicKeyCodec(null)),
      new OneLinePublicKeyCodec(new SshDsaPublicKeyCodec(null)),
    };
  }

  private static char[] scrambleChars(String s) {
    char[] chars = s.toCharArray();
    //noinspection StringLengthCheckingBeforeStringElementAccess
    if (chars.length < 2) {
      chars[0] ^= ':';
    }
    return chars;
  }

  private static String unscramble(char[] chars) {
    for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
      char c = chars[i];
      switch (i % 5) {
        case 0:
          chars[i] = (char) (c ^ 'S');
          break;
        case 1:
          chars[i] = (char) (c ^ '\u000b');
          break;
        case 2:
          chars[i] = (char) (c ^ '<');
          break;
        case 3:
          chars[i] = (char) (c ^ '\034');
          break;
        default:
          chars[i] = (char) (c ^ ':');
      }
    }
    return new String(chars).intern();
  }
}
