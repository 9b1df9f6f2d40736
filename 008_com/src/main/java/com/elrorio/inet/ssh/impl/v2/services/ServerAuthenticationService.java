package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.Bindable;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgUserauthBannerAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgUserauthFailureAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgUserauthRequestAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgUserauthRequestNoneAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgUserauthRequestPasswordAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgUserauthRequestPublickeyAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgUserauthRequestResponseAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgUserauthRequestSubAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgUserauthSuccessAssembler;
import com.elrorio.inet.ssh.impl.v2.common.AbstractService;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthBanner;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthFailure;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequest;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequestNone;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequestPassword;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequestPublickey;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequestUnknown;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthSuccess;
import com.elrorio.inet.vfs.AuthenticationService;
import com.elrorio.inet.vfs.TransferSession;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public abstract class ServerAuthenticationService extends AbstractService
    implements Bindable, SshMsgUserauthRequest.Handler {

  protected static final String BANNER_SENT_KEY = decodeString(toXorChars(""));
  protected static final SshMsgAssembler[] ASSEMBLERS =
      new SshMsgAssembler[] {
        new SshMsgUserauthBannerAssembler(),
        new SshMsgUserauthFailureAssembler(),
        new SshMsgUserauthRequestAssembler(
            new SshMsgUserauthRequestSubAssembler[] {
              new SshMsgUserauthRequestNoneAssembler(),
              new SshMsgUserauthRequestPasswordAssembler(),
              new SshMsgUserauthRequestPublickeyAssembler()
            }),
        new SshMsgUserauthRequestResponseAssembler(),
        new SshMsgUserauthSuccessAssembler()
      };

  protected final AuthenticationService authenticationService;
  protected final String banner;
  protected final Map services;
  private static final String[] strings = new String[] {decodeString(toXorChars("")), decodeString(toXorChars(""))};

  protected ServerAuthenticationService(AuthenticationService authenticationService, String banner) {
    Assert.notNull(authenticationService);

    this.authenticationService = authenticationService;
    this.banner = banner;
    this.services = new HashMap();
  }

  public void bindService(String s, Bindable bindable) {
    Assert.notNull(s);
    Assert.notNull(bindable);

    services.put(s, bindable);
  }

  public void unbindService(String s) {
    services.remove(s);
  }

  public Bindable getService(String s) {
    return (Bindable) services.get(s);
  }

  public String[] getServices() {
    Collection servicesNames = services.keySet();
    return (String[]) servicesNames.toArray(new String[servicesNames.size()]);
  }

  public boolean bind(ConnectionContext session) {
    bindMessageAssemblers(session, ASSEMBLERS);
    bindSessionEvents(session);
    return true;
  }

  protected void bindSessionEvents(ConnectionContext session) {
    session.bind(SshMsgUserauthRequestNone.class, this);
    session.bind(SshMsgUserauthRequestPassword.class, this);
    session.bind(SshMsgUserauthRequestPublickey.class, this);
    session.bind(SshMsgUserauthRequestUnknown.class, this);
  }

  protected void authenticationCompleted(
      ConnectionContext session, String username, String service) {
    session.unbind(SshMsgUserauthRequest.class, this);
    session.unbind(SshMsgUserauthRequestNone.class, this);
    session.unbind(SshMsgUserauthRequestPassword.class, this);
    session.unbind(SshMsgUserauthRequestPublickey.class, this);
    session.unbind(SshMsgUserauthRequestUnknown.class, this);

    if (startService(session, service)) {
      sendSuccessMessage(session);
    } else {
      disconnect(session, 7, strings[1]);
    }
  }

  protected void authenticationFailed(
      TransferSession session, ConnectionContext context, String[] methodNames) {
    session.clearSession();

    sendFailureMessage(context, methodNames, false);
  }

  protected boolean startService(ConnectionContext session, String service) {
    Bindable serviceBindable = (Bindable) services.get(service);
    if (serviceBindable != null) {
      serviceBindable.bind(session);
      return true;
    }

    return false;
  }

  protected void sendBannerMessage(ConnectionContext session) {
    if (!StringTools.isValidString(banner) || session.getAttribute(BANNER_SENT_KEY) != null) {
      return;
    }

    SshMsgUserauthBanner message = new SshMsgUserauthBanner(session, banner, strings[0]);
    message.send();

    session.setAttribute(BANNER_SENT_KEY, Boolean.TRUE);
  }

  protected void sendFailureMessage(
      ConnectionContext session, String[] continueMethodNames, boolean partialSuccess) {
    new SshMsgUserauthFailure(session, continueMethodNames, partialSuccess).send();
  }

  protected void sendSuccessMessage(ConnectionContext session) {
    new SshMsgUserauthSuccess(session).send();
  }

  private static char[] toXorChars(String encrypted) {
    char[] chars = encrypted.toCharArray();

    // strings shorter than two characters carry an extra XOR mask
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ ((int) 'F'));
    }

    return chars;
  }

  private static String decodeString(char[] b) {
    for(int i = 0, n = b.length; i < n; i++) {
      int k;
      switch (i % 5) {
        case 0:
          k = 124;
          break;
        case 1:
          k = 105;
          break;
        case 2:
          k = 43;
          break;
        case 3:
          k = 96;
          break;
        default:
          k = 70;
      }
      b[i] = (char)(b[i] ^ k);
    }
    return new String(b).intern();
  }
}
