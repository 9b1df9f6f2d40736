package com.elrorio.inet.mft.transport;

import com.elrorio.inet.AuthenticationListener;
import com.elrorio.inet.BaseInetException;
import com.elrorio.inet.CertificateEvent;
import com.elrorio.inet.Handler;
import com.elrorio.inet.KeyAuthEvent;
import com.elrorio.inet.ResultHandler;
import com.elrorio.inet.Session;
import com.elrorio.inet.SessionStartEvent;
import com.elrorio.inet.VfsEvent;
import com.elrorio.inet.VfsEventListener;
import com.elrorio.inet.mft.AuthenticationEvent;
import com.elrorio.inet.mft.AuthenticationRequest;
import com.elrorio.inet.mft.authentication.AccountStateException;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.datastore.AccountLookupEvent;
import com.elrorio.inet.mft.datastore.GroupLookupEvent;
import com.elrorio.inet.mft.subsystems.FileSystemFactory;
import com.elrorio.inet.mft.subsystems.Variables;
import com.elrorio.inet.mft.subsystems.authentication.InvalidCredentialsException;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;

import java.security.PublicKey;

/**
*
* Account authentication handler.
*
*/
public class AuthenticationHandler implements Handler, VfsEventListener, ResultHandler, AuthenticationListener {

  private final FileSystemFactory fileSystemFactory;
  private final Domain server;
  private static final String errorMessage = decodeString(decodeChars(""));
  
  public AuthenticationHandler(Domain server) {
    Assert.notNull(server);
    this.server = server;
    fileSystemFactory = new FileSystemFactory(server);
  }

  public void handle(SessionStartEvent connectionEvent) {
    Session source = connectionEvent.getSession();
    source.bind(VfsEvent.class, this);
    source.bind(KeyAuthEvent.class, this);
    source.bind(AuthenticationRequest.class, this);
    source.bind(CertificateEvent.class, this);
  }

  public void handle(VfsEvent vfsEvent) {
    try {
      VfsEvent event = new VfsEvent(server,
          vfsEvent.getName(), 
          vfsEvent.getPath(), 
          vfsEvent.getDescription(),
          true).await();

      Account account = event.getAccount();
      if (account.isUsePhoneAuthentication()) {
        new AuthenticationEvent(server, account).authenticate();
      }
      vfsEvent.setResult(account, event.getGroup(), event.getEntry());
    } catch (BaseInetException inetException) {
      vfsEvent.fail(inetException);
    } catch (Exception ex) {
      vfsEvent.fail(new BaseInetException(ex));
    }
  }

  public void onKeyAuthentication(KeyAuthEvent keyAuthEvent) {
    try {
      String login = keyAuthEvent.getUsername();

      AccountLookupEvent event = new AccountLookupEvent(server, login);
      Account account = event.dispatch().getAccount();
      if (account == null) {
        return;
      }

      checkBindedKey(keyAuthEvent.getPublicKey(), account.getBindedKeys());

      if (account.isUsePhoneAuthentication()) {
        new AuthenticationEvent(server, account).authenticate();
      }

      checkAccountActive(account);
      Group group = findGroup(account);
      keyAuthEvent.complete(account, group, fileSystemFactory.create(account, "", group, Variables.templateFilter(server.getName(), login)));
    } catch (Exception ex) {
      // a failed check leaves the key authentication incomplete
    }
  }

  public void sendServerKeys(CertificateEvent certificateEvent) {
    CertificateEvent serverKeys = new CertificateEvent(server).dispatch();
    certificateEvent.setKeys(serverKeys.getCertificates(), serverKeys.getPublicKeys());
  }

  private void checkBindedKey(PublicKey publicKey, String[] bindedKeys) throws Exception {

    boolean b = LoginEventHandler.loopFlag;
    if (bindedKeys == null) {
      throw new Exception(errorMessage);
    }
    CertificateEvent certificateEvent = new CertificateEvent(server).dispatch();
    for (String keyName : bindedKeys) {
      PublicKey boundPublicKey = certificateEvent.findPublicKey(keyName);
      if (publicKey.equals(boundPublicKey)) {
        return;
      }
      if (b) { break; }
    }
    throw new Exception(errorMessage);
  }

  private void checkAccountActive(Account account) throws AccountStateException, InvalidCredentialsException {
    if (account == null) {
      throw new InvalidCredentialsException();
    }
    if (!account.isEnabled() || account.isExpired()) {
      throw new AccountStateException();
    }
  }


  private Group findGroup(Account account) {
    return new GroupLookupEvent(server, account.getGroupName()).dispatch().getGroup();
  }

  private static char[] decodeChars(String encoded) {
    char[] chars = encoded.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 'm';
    }
    return chars;
  }

  private static String decodeString(char[] chars) {
    for (int i=0, n=chars.length; i<n; i++) {
      switch (i%5) {
        case 0: chars[i] ^= 'o'; break;
        case 1: chars[i] ^= '>'; break;
        case 2: chars[i] ^= '\n'; break;
        case 3: chars[i] ^= '&'; break;
        default: chars[i] ^= 'm'; break;
      }
    }
    return new String(chars).intern();
  }
}
