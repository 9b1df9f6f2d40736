package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.management.common.AccountTransferQuota;
import com.elrorio.inet.mft.management.server.AccountsMapRequest;
import com.elrorio.inet.mft.AccountLookupRequest;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.monitor.DirectoryMonitorQuery;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.mft.transport.web.tokens.AutoLogoutToken;
import com.elrorio.inet.Connection2;
import com.elrorio.inet.MessageHandler;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Phone;
import com.elrorio.util.event.Request;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

public abstract class AccountMessageHandler implements MessageHandler {
    private static final String MANAGED_ACCOUNT_KEY;
    protected final Logger logger = Logger.getLogger(AccountMessageHandler.LOOKUP_KEYS[7]);
    private static final String[] LOOKUP_KEYS;

    static {
        String[] ss = new String[9];
        MANAGED_ACCOUNT_KEY = decodeString(toXorChars(""));
        ss[0] = decodeString(toXorChars(""));
        ss[1] = decodeString(toXorChars(""));
        ss[2] = decodeString(toXorChars(""));
        ss[3] = decodeString(toXorChars(""));
        ss[4] = decodeString(toXorChars(""));
        ss[5] = decodeString(toXorChars(""));
        ss[6] = decodeString(toXorChars(""));
        ss[7] = decodeString(toXorChars(""));
        ss[8] = decodeString(toXorChars(""));
        LOOKUP_KEYS = ss;
    }

    protected AccountMessageHandler() {
    }

    protected Map<String, Object> createLoginInfoModel(AccountMsg accountMsg) {
        return createLoginInfoModel(accountMsg, isShowLoginInfo(accountMsg.getConnection()).booleanValue(), true, false);
    }

    protected Map<String, Object> createLoginInfoModel(AccountMsg accountMsg, boolean showLoginInfo, boolean firstOption, boolean secondOption) {
        Map hashMap = new HashMap();
        AuthToken authentication = accountMsg.getRequestContext().getAuthentication();
        hashMap.put(LOOKUP_KEYS[4], authentication.getDomain());
        hashMap.put(LOOKUP_KEYS[3], authentication.getUsername());
        hashMap.put(LOOKUP_KEYS[1], Boolean.valueOf(showLoginInfo));
        hashMap.put(LOOKUP_KEYS[2], Boolean.valueOf(firstOption));
        hashMap.put(LOOKUP_KEYS[0], Boolean.valueOf(secondOption));
        hashMap.put(LOOKUP_KEYS[5], getAutoLogoutToken(accountMsg.getRequest()));
        return hashMap;
    }

    private AutoLogoutToken getAutoLogoutToken(HttpServletRequest httpServletRequest) {
        return (AutoLogoutToken) httpServletRequest.getSession().getAttribute(AutoLogoutToken.class.getName());
    }

    protected Account getAccount(Connection2 connection2) {
        return (Account) connection2.getAttribute(LOOKUP_KEYS[6]);
    }

    protected void setAccount(Account account, Connection2 connection2) {
        connection2.setAttribute(LOOKUP_KEYS[6], account);
    }

    protected Account getManagedAccount(AccountMsg accountMsg) {
        Account account = null;
        try {
            account = (Account) accountMsg.getRequestContext().getHttpSessionAttribute(MANAGED_ACCOUNT_KEY);
            if (account == null) {
                account = new Account(accountMsg.getDomain().post(new AccountLookupRequest(accountMsg.getLogin())).getResult());
                accountMsg.getRequestContext().setHttpSessionAttribute(MANAGED_ACCOUNT_KEY, account);
            }
            return account;
        } catch (Request.RequestException e) {
            return null;
        }
    }

    protected void removeManagedAccount(AccountMsg accountMsg) {
        accountMsg.getRequestContext().removeHttpSessionAttribute(MANAGED_ACCOUNT_KEY);
    }

    protected Boolean isShowLoginInfo(Connection2 connection2) {
        return (Boolean) connection2.getAttribute(LOOKUP_KEYS[8]);
    }

    protected List<DirectoryMonitor> getDirectoryMonitors(Account account, Domain domain) {
        int flag = AccountMsg.debugFlag;
        List arrayList = new ArrayList(Arrays.asList(new DirectoryMonitorQuery(domain).execute().getMonitors()));
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            if (!account.getLogin().equals(((DirectoryMonitor) it.next()).getOwner())) {
                it.remove();
            }
            if (flag != 0) {
                break;
            }
        }
        return arrayList;
    }

    protected AccountTransferQuota getAccountQuota(Account account, Domain domain) {
        int flag = AccountMsg.debugFlag;
        for (Map.Entry entry : (Set<Map.Entry>) new AccountsMapRequest(domain.getEnclosedContext(), domain).execute().getQuotas().entrySet()) {
            if (account.getLogin().equals(entry.getKey())) {
                return (AccountTransferQuota) entry.getValue();
            }
            if (flag != 0) {
                break;
            }
        }
        return new AccountTransferQuota(account);
    }

    protected Phone getPhone(AccountMsg accountMsg) {
        return new Phone(accountMsg.getCountryCode(), accountMsg.getPhoneNumber(), accountMsg.getPhoneExtension());
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        int length = chars.length;
        if (length < 2) {
            chars[0] = (char) (chars[0] ^ 79);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int length = chars.length;
        int i = 0;
        while (true) {
            if (length <= i) {
                return new String(chars).intern();
            }
            chars[i] = (char) (chars[i] ^ "\"/KDO".charAt(i % 5));
            i++;
        }
    }
}
