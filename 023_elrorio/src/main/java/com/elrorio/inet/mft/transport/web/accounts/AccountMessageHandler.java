package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.EventHandler2;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.datastore.AccountLoader;
import com.elrorio.inet.mft.management.common.AccountTransferQuota;
import com.elrorio.inet.mft.management.server.AccountQuotaRegistry;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.monitor.DirectoryMonitorLoader;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.mft.transport.web.tokens.AutoLogoutToken;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Phone;
import com.elrorio.util.event.AbstractEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

public abstract class AccountMessageHandler implements EventHandler2 {
    private static final String MANAGED_ACCOUNT_KEY;
    protected final Logger logger = Logger.getLogger(STRINGS[0]);
    private static final String[] STRINGS;

    static {
        String[] strings = new String[9];
        MANAGED_ACCOUNT_KEY = decode(toChars(""));
        strings[0] = decode(toChars(""));
        strings[1] = decode(toChars(""));
        strings[2] = decode(toChars(""));
        strings[3] = decode(toChars(""));
        strings[4] = decode(toChars(""));
        strings[5] = decode(toChars(""));
        strings[6] = decode(toChars(""));
        strings[7] = decode(toChars(""));
        strings[8] = decode(toChars(""));
        STRINGS = strings;
    }

    protected AccountMessageHandler() {
    }

    protected Map<String, Object> createLoginInfoModel(AccountMsg msg) {
        return createLoginInfoModel(msg, isShowLoginInfo(msg.getConnection()).booleanValue(), true, false);
    }

    protected Map<String, Object> createLoginInfoModel(AccountMsg msg, boolean showLoginInfo, boolean showMainMenu, boolean showAdminMenu) {
        boolean abort = AccountMsg.abortFlag;
        Map<String, Object> model = new HashMap<String, Object>();
        AuthToken auth = msg.getRequestContext().getAuthentication();

        model.put(STRINGS[6], auth.getDomain());
        model.put(STRINGS[5], auth.getUsername());
        model.put(STRINGS[8], showLoginInfo);
        model.put(STRINGS[4], showMainMenu);
        model.put(STRINGS[3], showAdminMenu);
        model.put(STRINGS[7], getAutoLogoutToken(msg.getRequest()));

        if (AbstractEvent.counter != 0) {
            AccountMsg.abortFlag = !abort;
        }

        return model;
    }

    private AutoLogoutToken getAutoLogoutToken(HttpServletRequest request) {
        return (AutoLogoutToken)request.getSession().getAttribute(AutoLogoutToken.class.getName());
    }

    protected Account getAccount(Session connection) {
        return (Account)connection.getAttribute(STRINGS[2]);
    }

    protected void setAccount(Account account, Session connection) {
        connection.setAttribute(STRINGS[2], account);
    }

    protected Account getManagedAccount(AccountMsg msg) {
        Account account = (Account)msg.getRequestContext().getHttpSessionAttribute(MANAGED_ACCOUNT_KEY);

        if (account == null) {
            account = new Account(new AccountLoader(msg.getDomain(), msg.getLogin()).execute().getAccount());
            msg.getRequestContext().setHttpSessionAttribute(MANAGED_ACCOUNT_KEY, account);
        }

        return account;
    }

    protected void removeManagedAccount(AccountMsg msg) {
        msg.getRequestContext().removeHttpSessionAttribute(MANAGED_ACCOUNT_KEY);
    }

    protected Boolean isShowLoginInfo(Session connection) {
        return (Boolean)connection.getAttribute(STRINGS[1]);
    }

    protected List<DirectoryMonitor> getDirectoryMonitors(Account account, Domain domain) {
        boolean abort = AccountMsg.abortFlag;
        DirectoryMonitor[] directoryMonitors = new DirectoryMonitorLoader(domain).execute().getMonitors();
        List<DirectoryMonitor> list = new ArrayList<DirectoryMonitor>(Arrays.asList(directoryMonitors));
        Iterator<DirectoryMonitor> iterator = list.iterator();

        while (iterator.hasNext()) {
            DirectoryMonitor directoryMonitor = iterator.next();

            if (!account.getLogin().equals(directoryMonitor.getOwner())) {
                iterator.remove();
            }

            if (abort) {
                break;
            }
        }

        return list;
    }

    protected AccountTransferQuota getAccountQuota(Account account, Domain domain) {
        boolean abort = AccountMsg.abortFlag;
        Map<String, AccountTransferQuota> quotas = new AccountQuotaRegistry(domain.getEnclosedContext(), domain).execute().getQuotas();

        for (Map.Entry<String, AccountTransferQuota> entry : quotas.entrySet()) {
            if (account.getLogin().equals(entry.getKey())) {
                return entry.getValue();
            }

            if (abort) {
                break;
            }
        }

        return new AccountTransferQuota(account);
    }

    protected Phone getPhone(AccountMsg msg) {
        return new Phone(msg.getCountryCode(), msg.getPhoneNumber(), msg.getPhoneExtension());
    }

    // first step of decoding the obfuscated string constants
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x18;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 7;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 115;
                    break;
                default:
                    key = 24;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
