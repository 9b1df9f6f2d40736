package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.AccountRequest;
import com.elrorio.inet.mft.AccountRequestHandler;
import com.elrorio.inet.KeyStoreRequest;
import com.elrorio.inet.KeyStoreRequestHandler;
import com.elrorio.inet.Session;
import com.elrorio.inet.SessionStartedEvent;
import com.elrorio.inet.SessionStartedHandler;
import com.elrorio.inet.mft.AccountLookupRequest;
import com.elrorio.inet.mft.AuthenticationEvent;
import com.elrorio.inet.mft.GroupLookupRequest;
import com.elrorio.inet.mft.PhoneAuthenticationRequest;
import com.elrorio.inet.mft.subsystems.AccessDeniedException;
import com.elrorio.inet.mft.subsystems.RegexReplacerFactory;
import com.elrorio.inet.mft.subsystems.VirtualFileCollector;
import com.elrorio.inet.mft.subsystems.VirtualFileFactory;
import com.elrorio.inet.ssh.impl.v2.services.PublickeyAuthenticationRequest;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccessRights;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileInput;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.FileInfo;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.io.DataTools;
import com.elrorio.util.keystore.files.Base64Codec;
import com.elrorio.util.keystore.files.PemPublicKeyReader;
import com.elrorio.util.keystore.files.SshDsaPublicKeyCodec;
import com.elrorio.util.keystore.files.SshRsaPublicKeyCodec;
import com.elrorio.util.keystore.files.jce.JCEPublicKeyReader;

import java.security.PublicKey;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PublicKeyAuthHandler implements SessionStartedHandler, AccountRequestHandler,
  PublickeyAuthenticationRequest.Handler, KeyStoreRequestHandler
{
  private static final DataReader[] keyReaders = {
    new PemPublicKeyReader(new JCEPublicKeyReader(decodeString(decodeToChars("")), null)),
    new PemPublicKeyReader(new JCEPublicKeyReader(decodeString(decodeToChars("")), null)),
    new JCEPublicKeyReader(decodeString(decodeToChars("")), null),
    new JCEPublicKeyReader(decodeString(decodeToChars("")), null),
    new Base64Codec<>(new SshRsaPublicKeyCodec(null)),
    new Base64Codec<>(new SshDsaPublicKeyCodec(null))
  };
  private final EventContext eventContext;
  private final VirtualFileFactory fileSystemFactory;
  private final Logger logger;

  private static final String keyDirectory = decodeString(decodeToChars(""));

  private static final String[] encodedStrings = {
    decodeString(decodeToChars("")),
    decodeString(decodeToChars("")),
    decodeString(decodeToChars("")),
    decodeString(decodeToChars("")),
    decodeString(decodeToChars("")),
    decodeString(decodeToChars("")),
    decodeString(decodeToChars(""))
  };

  public PublicKeyAuthHandler(EventContext eventContext) {
    Assert.notNull(eventContext);
    this.eventContext = eventContext;
    fileSystemFactory = new VirtualFileCollector(eventContext);
    logger = Logger.getLogger(encodedStrings[5]);
  }

  public void handle(SessionStartedEvent sessionEvent) {
    Session session = sessionEvent.getSession();
    session.attach(this, AccountRequest.class);
    session.attach(this, PublickeyAuthenticationRequest.class);
    session.bind(AuthenticationEvent.class, this);
    session.bind(KeyStoreRequest.class, this);
  }

  public boolean onLogin(AccountRequest accountRequest, EventContext context) throws RequestException {
    eventContext.post(accountRequest);
    Account account = accountRequest.getAccount();
    if (account.isUsePhoneAuthentication())
      eventContext.post(new PhoneAuthenticationRequest(account));
    return true;
  }

  public boolean handle(PublickeyAuthenticationRequest request, final EventContext eventContext) throws RequestException {
    try {
      String accountId = request.getLogin();
      Account account = this.eventContext.post(new AccountLookupRequest(accountId)).getAccount();
      checkAccountUsable(account, accountId);

      Collection<Group> groups = loadGroups(account);

      AccessRights fileSystem =
        fileSystemFactory.createVirtualFile(
          account,
          "",
          groups,
          RegexReplacerFactory.create(this.eventContext.getName(), accountId, account.getGroupName())
        );
      verifyPublicKey(request.getPublicKey(), account.getBindedKeys(), fileSystem);
      if (account.isUsePhoneAuthentication())
        this.eventContext.post(new PhoneAuthenticationRequest(account));

      request.setValues(account, groups, fileSystem);
    }
    catch (AccessDeniedException e) {
      throw new RequestException(request, encodedStrings[4]);
    }
    catch (Exception e) {
      logFailure(e);
      throw new RequestException(request, e.getMessage());
    }
    return true;
  }

  public void onKeyStoreRequest(KeyStoreRequest keyStoreRequest) {
    KeyStoreRequest fileStoreRequestEvent = new KeyStoreRequest(eventContext).execute();
    keyStoreRequest.setValues(fileStoreRequestEvent.getSettings(), fileStoreRequestEvent.getKeyStore());
  }

  private void verifyPublicKey(PublicKey key, String[] bindedKeys, AccessRights accessRights) throws Exception {
    if (matchesStoredKey(key, accessRights))
      return;
    if (matchesConfiguredKey(key, bindedKeys))
      return;
    throw new Exception(encodedStrings[3]);
  }

  private boolean matchesStoredKey(PublicKey key, AccessRights accessRights) throws Exception {
    if (!accessRights.getFile(keyDirectory).exists())
      return false;

    for (FileInfo keyFileInfo : accessRights.listFiles(keyDirectory))
      if (key.equals(readPublicKey(accessRights.getFile(encodedStrings[2] + keyFileInfo.getName()))))
        return true;

    return false;
  }

  private PublicKey readPublicKey(VirtualFile file) {
    VirtualFileInput data = new VirtualFileInput(file);
    try {
      return DataTools.read(data, keyReaders);
    }
    catch (Exception e) {
      return null;
    }
  }

  private void checkAccountUsable(Account account, String accountId) throws Exception {
    if (account == null)
      throw new Exception(String.format(encodedStrings[0], accountId));
    if (!account.isEnabled() || account.isExpired())
      throw new Exception(encodedStrings[1]);
  }

  private Collection<Group> loadGroups(Account account) throws RequestException {
    List<Group> groups = CollectionTools.newLinkedList();
    for (String groupName : account.getGroups()) {
      Group group = eventContext.post(new GroupLookupRequest(groupName)).getGroup();
      if (group != null)
        groups.add(group);
    }
    return groups;
  }

  // Only the key store aliases bound to the account are checked.
  private boolean matchesConfiguredKey(PublicKey key, String[] bindedKeys) {
    if (bindedKeys == null)
      return false;
    KeyStoreRequest keyStoreResponseEvent = new KeyStoreRequest(eventContext).execute();
    for (String alias : bindedKeys)
      if (key.equals(keyStoreResponseEvent.getPublicKey(alias)))
        return true;

    return false;
  }

  private void logFailure(Exception exception) {
    if (logger.isLoggable(Level.FINE))
      logger.log(Level.FINE, encodedStrings[6], exception);
  }

  private static char[] decodeToChars(String string) { 
      char[] chars = string.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 30;
      }

      return chars;
   }

   private static String decodeString(char[] chars) {
      for(int i = 0; i < chars.length; ++i) {
         chars[i] ^= i % 5 == 0 ? 16 : (i % 5 == 1 ? 10 : (i % 5 == 2 ? 61 : (i % 5 == 3 ? 96 : 30)));
      }

      return (new String(chars)).intern();
   }
}
