package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.mft.AccountLookupRequest;
import com.elrorio.inet.mft.AccountUpdateRequest;
import com.elrorio.inet.mft.common.CurrentTimeEvent;
import com.elrorio.inet.mft.common.CurrentTimeEvent$Handler;
import com.elrorio.inet.mft.security.AccountDisabledEvent;
import com.elrorio.inet.mft.transport.events.UserLoginEvent;
import com.elrorio.inet.mft.transport.events.UserLoginEvent$Handler;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.AbstractService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AccountAuthorizationService extends AbstractService<EventContext> implements UserLoginEvent$Handler, CurrentTimeEvent$Handler {

    private final int maxAttempts;
    private final long maxTimeout;
    private final long restoringTimeout;
    private final Map<String, AuthorizationLimit> attemptsMap;
    private final Set<AccountAuthorizationService$DisabledAccount> disabledAccounts;
    private final Logger logger;

    private static final String[] strings = new String[] { decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")) };

    public AccountAuthorizationService(int maxAttempts, long maxTimeout, long restoringTimeout) {
        boolean flag = PasswordComplianceService.loopBreakFlag;
        Assert.greaterOrEqual(maxAttempts, 0L, strings[7]);
        this.maxAttempts = maxAttempts;
        Assert.greaterOrEqual(maxTimeout, 0L, strings[8]);
        this.maxTimeout = maxTimeout;
        Assert.greaterOrEqual(restoringTimeout, 0L, strings[9]);
        this.restoringTimeout = restoringTimeout;
        this.attemptsMap = CollectionTools.newMap();
        this.disabledAccounts = CollectionTools.newSet();
        this.logger = Logger.getLogger(strings[10]);
        logServiceCreated();
        if (AbstractEvent.controlFlag) {
            PasswordComplianceService.loopBreakFlag = !flag;
        }

    }

    public void handle(UserLoginEvent event) {
        String username = event.getUsername();
        synchronized(this) {
            if (event.isSuccess()) {
                attemptsMap.remove(username);
                if (!PasswordComplianceService.loopBreakFlag) {
                    return;
                }
            }

            AuthorizationLimit authorizationLimit = attemptsMap.get(username);
            if (authorizationLimit == null) {
                authorizationLimit = new AuthorizationLimit(maxAttempts, maxTimeout);
                attemptsMap.put(username, authorizationLimit);
            }

            authorizationLimit.incrementAttempts();
            if (authorizationLimit.isExceeded()) {
                disableAccount(username);
            }

        }
    }

    public void handle(CurrentTimeEvent currentTimeEvent) {
        synchronized(this) {
            disableExceededAccounts();
            enableDisabledAccounts();
        }
    }

    @Override
    public String toString() {
        return strings[3] + maxAttempts + strings[6] + maxTimeout + strings[5] + restoringTimeout + strings[4] + attemptsMap + strings[2] + disabledAccounts + '}';
    }

    @Override
    protected void actualStart() throws Exception {
        logServiceStarted();
        attach();
    }

    @Override
    protected void actualStop() {
        detach();
        logServiceStopped();
    }

    @Override
    protected void actualDispose() {
        logServiceDisposed();
    }

    protected void attach() {
        context.bind(UserLoginEvent.class, this);
        context.bind(CurrentTimeEvent.class, this);
    }

    protected void detach() {
        context.unbind(UserLoginEvent.class, this);
        context.unbind(CurrentTimeEvent.class, this);
    }

    private void enableDisabledAccounts() {
        boolean flag = PasswordComplianceService.loopBreakFlag;
        if (restoringTimeout != 0L) {
            Iterator iterator = disabledAccounts.iterator();

            while (iterator.hasNext()) {
                AccountAuthorizationService$DisabledAccount disabledAccount = (AccountAuthorizationService$DisabledAccount)iterator.next();
                if (disabledAccount.enablingAllowed()) {
                    try {
                        disabledAccount.enable(context);
                        iterator.remove();
                    } catch (Exception e) {
                        logError(strings[11], e);
                    }

                    if (flag) {
                        break;
                    }
                }
            }

        }
    }

    private void disableExceededAccounts() {
        boolean flag = PasswordComplianceService.loopBreakFlag;
        Iterator iterator = new HashMap<String, AuthorizationLimit>(attemptsMap).entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, AuthorizationLimit> entry = (Map.Entry)iterator.next();
            AuthorizationLimit authorizationLimit = (AuthorizationLimit)entry.getValue();
            if (authorizationLimit.isExceeded()) {
                disableAccount((String)entry.getKey());
                if (!flag) {
                    continue;
                }
            }

            if (authorizationLimit.isTimeoutExceeded()) {
                attemptsMap.remove(entry.getKey());
            }

            if (flag) {
                break;
            }
        }

    }

    private void disableAccount(String username) {
        try {
            Account account = ((EventContext)context).post(new AccountLookupRequest(username)).getAccount();
            if (account == null || !account.isEnabled()) {
                attemptsMap.remove(username);
            } else {
                account.setEnabled(false);
                (new AccountUpdateRequest(context, account)).execute();
                attemptsMap.remove(username);
                registerDisabledAccount(account);
                (new AccountDisabledEvent(context, account)).fire();
            }
        } catch (Exception e) {
            logError(strings[0], e);
        }

    }

    private void registerDisabledAccount(Account account) {
        if (restoringTimeout > 0L) {
            disabledAccounts.add(new AccountAuthorizationService$DisabledAccount(account.getLogin(), restoringTimeout, null));
        }

    }

    private void logServiceCreated() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[13]);
        }

    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[12], context.getName()));
        }

        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }

    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[14], context.getName()));
        }

    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[1]);
        }

    }

    private void logError(String message, Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, e);
        }

    }

    // Decodes an obfuscated string constant.
    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 71);
        }

        return chars;
    }

    private static String decodeString(char[] chars) {
        int n = chars.length;

        for(int i = 0; n > i; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 71;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }

        return (new String(chars)).intern();
    }

}
