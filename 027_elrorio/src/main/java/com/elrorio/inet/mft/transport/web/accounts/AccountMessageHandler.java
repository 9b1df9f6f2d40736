package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.AccountLookupRequest;
import com.elrorio.inet.mft.PartnerPanelListener;
import com.elrorio.inet.mft.management.common.AccountTransferQuota;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.mft.transport.web.tokens.AutoLogoutToken;
import com.elrorio.inet.mft.DomainMapRequest;
import com.elrorio.inet.EventBinder;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Phone;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.Request;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

public abstract class AccountMessageHandler implements EventBinder {

    public static boolean debugEnabled;
    private static final String MANAGED_ACCOUNT_KEY = xorToString(toXorChars(""));
    protected final Logger logger;
    private static final String strings[];

    protected AccountMessageHandler() {
        logger = Logger.getLogger(strings[2]);
    }

    protected Map<String, Object> createLoginInfoModel(WebMsg msg) {
        return createLoginInfoModel(msg, isShowLoginInfo(msg.getSession()).booleanValue(), true, false);
    }

    protected Map<String, Object> createLoginInfoModel(WebMsg msg, boolean showLoginInfo, boolean from721, boolean partnerPanelEnabled) {
        Map<String, Object> parametersMap = new HashMap<String, Object>();
        AuthToken authToken = msg.getRequestContext().getAuthentication();
        parametersMap.put(strings[6], authToken.getDomain());
        parametersMap.put(strings[5], authToken.getUsername());
        parametersMap.put(strings[7], Boolean.valueOf(showLoginInfo));
        parametersMap.put(strings[8], Boolean.valueOf(from721));
        parametersMap.put(strings[4], Boolean.valueOf(partnerPanelEnabled));
        parametersMap.put(strings[3], getAutoLogoutToken(msg.getRequest()));
        return parametersMap;
    }

    private AutoLogoutToken getAutoLogoutToken(HttpServletRequest request) {
        return (AutoLogoutToken)request.getSession().getAttribute(AutoLogoutToken.class.getName());
    }

    protected Account getAccount(FtpSession session) {
        return (Account)session.getAttribute(strings[0]);
    }

    protected void setAccount(Account account, FtpSession session) {
        session.setAttribute(strings[0], account);
    }

    protected Account getManagedAccount(AccountMsg msg) {
        try {
            Account account = (Account)msg.getRequestContext().getHttpSessionAttribute(MANAGED_ACCOUNT_KEY);
            if (account == null) {
                account = new Account(msg.getDomain().post(new AccountLookupRequest(msg.getLogin())).getAccount());
                msg.getRequestContext().setHttpSessionAttribute(MANAGED_ACCOUNT_KEY, account);
            }
            return account;
        }
        catch (Request.RequestException e) {
            return null;
        }
    }

    protected void removeManagedAccount(AccountMsg msg) {
        msg.getRequestContext().removeHttpSessionAttribute(MANAGED_ACCOUNT_KEY);
    }

    protected Boolean isShowLoginInfo(FtpSession session) {
        return (Boolean)session.getAttribute(strings[1]);
    }

    protected List<DirectoryMonitor> getDirectoryMonitors(Account account, Domain domain) {
        try {
            List<DirectoryMonitor> monitors = com.elrorio.util.CollectionTools.list(domain.post(new PartnerPanelListener()).getMonitors());
            Iterator iterator = monitors.iterator();
            while (iterator.hasNext()) {
                DirectoryMonitor monitor = (DirectoryMonitor)iterator.next();
                if (!account.getLogin().equals(monitor.getOwner())) {
                    iterator.remove();
                }
                if (AccountMsg.debugEnabled)
                    break;
            }
            return monitors;
        }
        catch (Exception exc) {
            return com.elrorio.util.CollectionTools.newLinkedList();
        }
    }

    protected AccountTransferQuota getAccountQuota(Account account, Domain domain) {
        try {
            Iterator iterator = domain.getEnclosedContext().post(new DomainMapRequest(domain)).getQuotas().entrySet().iterator();
            while (iterator.hasNext()) {
                java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
                if (account.getLogin().equals(entry.getKey()))
                    return (AccountTransferQuota)entry.getValue();
                if (AccountMsg.debugEnabled)
                    break;
            }
        }
        catch (Request.RequestException e) { }
        return new AccountTransferQuota(account);
    }

    protected Phone getPhone(AccountMsg msg) {
        return new Phone(msg.getCountryCode(), msg.getPhoneNumber(), msg.getPhoneExtension());
    }

    private static char[] toXorChars(String initial) {
        char chars[] = initial.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x5f;
        return chars;
    }

    // Decodes an XOR-obfuscated string constant in place.
    private static String xorToString(char initial[]) {
        for (int i = 0, len = initial.length; i < len; i++) {
            char value = initial[i];
            int key;
            switch(i % 5) {
                case 3: // '\003'
                    key = 11;
                    break;

                case 2: // '\002'
                    key = 71;
                    break;

                case 1: // '\001'
                    key = 99;
                    break;

                case 0: // '\0'
                    key = 27;
                    break;

                case 4: // '\004'
                default:
                    key = 95;
                    break;
            }
            initial[i] = (char)(value ^ key);
        }

        return (new String(initial)).intern();
    }

    static 
    {
        String values[] = new String[9];
        values[0] = xorToString(toXorChars(""));
        values[1] = xorToString(toXorChars(""));
        values[2] = xorToString(toXorChars(""));
        values[3] = xorToString(toXorChars(""));
        values[4] = xorToString(toXorChars(""));
        values[5] = xorToString(toXorChars(""));
        values[6] = xorToString(toXorChars(""));
        values[7] = xorToString(toXorChars(""));
        values[8] = xorToString(toXorChars(""));
        strings = values;
    }
}
