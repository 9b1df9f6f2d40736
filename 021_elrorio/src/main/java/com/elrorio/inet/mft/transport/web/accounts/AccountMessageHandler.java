package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.MessageHandler;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.datastore.AccountLookup;
import com.elrorio.inet.mft.management.common.AccountTransferQuota;
import com.elrorio.inet.mft.management.server.SettingsRequestEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.monitor.DirectoryMonitorListEvent;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.mft.transport.web.tokens.AutoLogoutToken;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Phone;
import com.elrorio.util.StringTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public abstract class AccountMessageHandler implements MessageHandler {

    private static final String MANAGED_ACCOUNT_KEY = decodeString(toXorChars(""));
    private static final String[] paramKeys = new String[] {
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))
    };

    protected Map createLoginInfoModel(AccountMsg msg) {
        return createLoginInfoModel(msg, isShowLoginInfo(msg.getSession()).booleanValue(), true, false);
    }

    protected Map createLoginInfoModel(AccountMsg msg, boolean showLoginInfo, boolean showMyAccountTab, boolean showManageAccountsTab) {
        AuthToken authToken = msg.getRequestContext().getAuthentication();
        Map map = new HashMap();
        map.put(paramKeys[5], authToken.getDomain());
        map.put(paramKeys[7], authToken.getUsername());
        map.put(paramKeys[2], showLoginInfo);
        map.put(paramKeys[6], showMyAccountTab);
        map.put(paramKeys[4], showManageAccountsTab);
        map.put(paramKeys[3], getAutoLogoutToken(msg.getRequest()));
        return map;
    }

    private AutoLogoutToken getAutoLogoutToken(HttpServletRequest request) {
        return (AutoLogoutToken) request.getSession().getAttribute(AutoLogoutToken.class.getName());
    }

    protected Account getAccount(Session session) {
        return (Account) session.getOption(paramKeys[0]);
    }

    protected void setAccount(Account account, Session session) {
        session.setOption(paramKeys[0], account);
    }

    protected Account getManagedAccount(AccountMsg msg) {
        Account account = (Account) msg.getRequestContext().getHttpSessionAttribute(MANAGED_ACCOUNT_KEY);
        if (account == null) {
            account = new Account(new AccountLookup(msg.getDomain(), msg.getLogin()).execute().getAccount());
            msg.getRequestContext().setHttpSessionAttribute(MANAGED_ACCOUNT_KEY, account);
        }
        return account;
    }

    protected void removeManagedAccount(AccountMsg msg) {
        msg.getRequestContext().removeHttpSessionAttribute(MANAGED_ACCOUNT_KEY);
    }

    protected Boolean isShowLoginInfo(Session session) {
        return (Boolean) session.getOption(paramKeys[1]);
    }

    protected List getDirectoryMonitors(Account account, Domain domain) {
		boolean b = AccountMsg.breakAfterFirst;
		
        List monitors = new ArrayList(Arrays.asList(new DirectoryMonitorListEvent(domain).dispatch().getMonitors()));
        for (Iterator it = monitors.iterator(); it.hasNext();) {
            DirectoryMonitor monitor = (DirectoryMonitor) it.next();
            if (!account.getLogin().equals(monitor.getOwner()))
                it.remove();
            
            if (b) {
                break;
            }
        }
        return monitors;
    }

    protected AccountTransferQuota getAccountQuota(Account account, Domain domain) {
		boolean b = AccountMsg.breakAfterFirst;
		
        Map settings = new SettingsRequestEvent(domain.getEnclosedContext(), domain).dispatch().getSettings();
        Map.Entry entry;
        for (Iterator iterator = settings.entrySet().iterator(); iterator.hasNext();) {
            entry = (Map.Entry) iterator.next();
            if (account.getLogin().equals(entry.getKey())) {
                return (AccountTransferQuota) entry.getValue();
            }
            if (b) {
                break;
            }
        }
        return new AccountTransferQuota(account);
    }

    protected Phone getPhone(AccountMsg msg) {
        return StringTools.isValidString(msg.getCountryCode()) && StringTools.isValidString(msg.getPhoneNumber()) ?
                new Phone(msg.getCountryCode(), msg.getPhoneNumber()) : null;
    }

    private static char[] toXorChars(String val) {
        char[] chars = val.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 0x49);
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 0x59);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 0x25);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 0x7e);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 0x28);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 0x49);
                    break;
            }
        }
        return new String(chars).intern();
    }

}
