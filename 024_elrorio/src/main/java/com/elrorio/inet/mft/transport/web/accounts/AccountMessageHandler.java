package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ConnectionEventHandler4;
import com.elrorio.inet.filetransfer.Domain;
import com.elrorio.inet.filetransfer.MaskIPAccessVerifier;
import com.elrorio.inet.mft.management.common.AccountTransferQuota;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.filetransfer.DirectoryMonitorsRequest;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.mft.transport.web.tokens.AutoLogoutToken;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.filetransfer.DomainRequest;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Company;
import com.elrorio.inet.vfs.IPAccessVerifier;
import com.elrorio.inet.vfs.Phone;
import com.elrorio.inet.vfs.FileSystem;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.Request;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public abstract class AccountMessageHandler implements ConnectionEventHandler4 { private static final String PARAM_ACTION = decodeXorString(toXorChars(""));

  protected final Logger logger = Logger.getLogger(paramNames[0]);

  public static boolean toggleFlag = false;

  private static final String[] paramNames = { decodeXorString(toXorChars("")), decodeXorString(toXorChars("")), decodeXorString(toXorChars("")), decodeXorString(toXorChars("")), decodeXorString(toXorChars("")), decodeXorString(toXorChars("")), decodeXorString(toXorChars("")), decodeXorString(toXorChars("")), decodeXorString(toXorChars("")), decodeXorString(toXorChars("")), decodeXorString(toXorChars("")) };

  protected AccountMessageHandler()
  {
  }

  protected Map<String, Object> createLoginInfoModel(WebMsg msg)
  {
    return createLoginInfoModel(msg, isShowLoginInfo(msg.getConnectionContext()).booleanValue(), true, false);
  }

  protected Map<String, Object> createLoginInfoModel(WebMsg msg, boolean sessionExpired, boolean userLogged, boolean wrongLogin)
  {
      boolean bool = toggleFlag;

    Map map = new HashMap();
    RequestContext requestContext = msg.getRequestContext();
    AuthToken authToken = requestContext.getAuthentication();
    map.put(paramNames[4], authToken.getDomain());
    map.put(paramNames[5], authToken.getUsername());
    map.put(paramNames[6], Boolean.valueOf(sessionExpired));
    map.put(paramNames[7], Boolean.valueOf(userLogged));
    map.put(paramNames[3], Boolean.valueOf(wrongLogin));
    map.put(paramNames[2], Boolean.TRUE);

    map.put(paramNames[1], getAutoLogoutToken(msg.getRequest()));

    if (AbstractEvent.toggleFlag) toggleFlag = (!bool);
    return map;
  }

  private AutoLogoutToken getAutoLogoutToken(HttpServletRequest request) {
    HttpSession httpSession = request.getSession();
    return (AutoLogoutToken)httpSession.getAttribute(AutoLogoutToken.class.getName());
  }

  protected FileSystem getVFS(ConnectionContext context)
  {
    return (FileSystem)context.getAttribute(paramNames[10]);
  }

  protected Account getAccount(ConnectionContext context) {
    return (Account)context.getAttribute(paramNames[8]);
  }

  protected void setAccount(Account account, ConnectionContext context) {
    context.setAttribute(paramNames[8], account);
  }

  protected Boolean isShowLoginInfo(ConnectionContext context) {
    return (Boolean)context.getAttribute(paramNames[9]);
  }

  protected List<DirectoryMonitor> getDirectoryMonitors(Account account, Domain domain)
  {
    boolean bool = toggleFlag;
    try {
      List monitors = CollectionTools.list(domain.post(new DirectoryMonitorsRequest()).getMonitors());
      Iterator iter = monitors.iterator();
      while (iter.hasNext()) {
        DirectoryMonitor monitor = (DirectoryMonitor)iter.next();
        if (!account.getLogin().equals(monitor.getOwner()))
          iter.remove();
        if (bool)
          break;
      }
      return monitors;
    } catch (Exception ex) {
    }
    return CollectionTools.newLinkedList();
  }

  protected List<MaskIPAccessVerifier.IPMask> getIpAccessMasks(Account account)
  {
    IPAccessVerifier verifier = account.getIpAccessVerifier();
    if ((verifier instanceof MaskIPAccessVerifier)) return ((MaskIPAccessVerifier)verifier).getAllowedMasks();
    return Collections.emptyList();
  }

  protected AccountTransferQuota getAccountQuota(Account account, Domain domain) {
    boolean toggleFlag = AccountMessageHandler.toggleFlag;
    try {
      for (Map.Entry entry : (Set<Map.Entry>)domain.getEnclosedContext().post(new DomainRequest(domain)).getResponse().entrySet()) {
        if (account.getLogin().equals(entry.getKey()))
          return (AccountTransferQuota)entry.getValue();
        if (toggleFlag)
          break;
      }
      return new AccountTransferQuota(account);
    } catch (Request.RequestException ex) {
    }
    return new AccountTransferQuota(account);
  }

  protected Phone getPhone(AccountMsg msg)
  {
    return (StringTools.isValidString(msg.getCountryCode())) && (StringTools.isValidString(msg.getPhoneNumber())) ? new Phone(msg.getCountryCode(), msg.getPhoneNumber(), msg.getPhoneExtension()) : null;
  }

  protected Company getCompany(AccountMsg msg)
  {
    return (StringTools.isValidString(msg.getCompanyName())) ? new Company(msg.getCompanyName()) : null;
  }

  protected boolean isFormSubmission(String fieldName, WebMsg msg) {
    RequestContext requestContext = msg.getRequestContext();
    return (!WebTools.isForwardRequest(requestContext.getRequest())) && (requestContext.isPostMethod()) && ((requestContext.getParameter(fieldName) != null) || (fieldName.equals(requestContext.getParameter(PARAM_ACTION))));
  }

    private static char[] toXorChars(String str) { char[] chars = str.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x1F);
        }

        return chars;
    }

    // XOR-decodes an obfuscated string with a repeating five-value key
    private static String decodeXorString(char[] chars) {
        int length = chars.length;

        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 41;
                    break;
                case 2:
                    key = 117;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 31;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }

        return new String(chars).intern(); }

}
