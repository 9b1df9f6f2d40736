package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.ContextBinding;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.mft.AccountUpdateRequest;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DomainAdministration;

public class ManageAccountHandler extends AccountMessageHandler 
	implements ManageAccountMsg$Handler, EditAccountMsg$Handler {

  private static final String[] strings;
  static {
    String[] result = new String[12];
    result[0] = xorToString(toXorChars(""));
    result[1] = xorToString(toXorChars(""));
    result[2] = xorToString(toXorChars(""));
    result[3] = xorToString(toXorChars(""));
    result[4] = xorToString(toXorChars(""));
    result[5] = xorToString(toXorChars(""));
    result[6] = xorToString(toXorChars(""));
    result[7] = xorToString(toXorChars(""));
    result[8] = xorToString(toXorChars(""));
    result[9] = xorToString(toXorChars(""));
    result[10] = xorToString(toXorChars(""));
    result[11] = xorToString(toXorChars(""));
    strings = result;
  }

  public void handle(ContextBinding cb) {
		FtpSession s = cb.getSession();
    s.setAttribute(strings[5], ManageAccountMsg.class);
    s.bind(ManageAccountMsg.class, this);
    s.setAttribute(strings[4], EditAccountMsg.class);
    s.bind(EditAccountMsg.class, this);
	}

  public void handle(ManageAccountMsg msg) {
    Account user = getAccount(msg.getSession());
    View view = createView(strings[3], user, msg);
    view.render(msg.getRequest(), msg.getResponse());
    msg.setHandled();
  }

	public void handle(EditAccountMsg msg) {
    Account user = getAccount(msg.getSession());
		if (isSave(msg)) {
      saveAccount(user, msg);
    }
    View view;
    if (isCancel(msg) || isSave(msg)) {
      view = new RedirectView(strings[1]);
    } else {
      view = createView(strings[2], user, msg);
    }
    view.render(msg.getRequest(), msg.getResponse());
		msg.setHandled();
	}

  private void saveAccount(Account user, EditAccountMsg msg) {
		user.setUsername(msg.getUsername());
		user.setEmailAddress(msg.getEmail());
		user.setPhone(getPhone(msg));
    new AccountUpdateRequest(msg.getDomain(), user).execute();
    msg.getResult().setSuccessKey(strings[6]);
	}

  private View createView(String viewName, Account user, AccountMsg msg) {
	  final DomainAdministration administration = user.getAdministration();
	  View view = new JstlView(viewName);
    view.addModel(createLoginInfoModel(msg));
    view.addObject(msg.getResult());
    view.addObject(user);
    view.addObject(strings[8], getAccountQuota(user, msg.getDomain()));
    view.addObject(strings[10], getDirectoryMonitors(user, msg.getDomain()));
    view.addObject(strings[11], administration != null? administration.isAllowUrlBranding(): false);
    view.addObject(strings[9], administration != null ? administration.isAllowDropZone() : false);
	  return view;
  }

	private boolean isCancel(AccountMsg msg) {
    RequestContext c = msg.getRequestContext();
    return c.isPostMethod() && c.getParameter(strings[0]) != null;
	}

	private boolean isSave(AccountMsg msg) {
    RequestContext c = msg.getRequestContext();
    return c.isPostMethod() && c.getParameter(strings[7]) != null;
	}

  /*
    Obfuscation help methods.
   */
  private static char[] toXorChars(String source) {
    char[] chars = source.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 85;
    }
    return chars;
  }

  private static String xorToString(char[] source) {
    char[] s = source;
    for (int i = 0, length = source.length; i < length; i++) {
      switch (i % 5) {
        case 0: s[i] = (char) (s[i] ^ 78); break;
        case 1: s[i] = (char) (s[i] ^ 73); break;
        case 2: s[i] = (char) (s[i] ^ 80); break;
        case 3: s[i] = (char) (s[i] ^ 78); break;
        default: s[i] = (char) (s[i] ^ 85);
      }
    }
    return new String(s).intern();
  }
}
