package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.mft.common.CurrentTimeEvent;
import com.elrorio.inet.managedtransfer.AccountEvent;
import com.elrorio.inet.managedtransfer.AccountRequest2;
import com.elrorio.inet.mft.security.AccountDisabledEvent;
import com.elrorio.inet.mft.transport.events.UserLoginEvent;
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

public class AccountAuthorizationService extends AbstractService<EventContext> implements UserLoginEvent.Handler,
        CurrentTimeEvent.Handler {

    private final int maxAttempts;
    private final long maxTimeout;
    private final long restoringTimeout;
    private final Map<String, AuthorizationLimit> attemptsMap;
    private final Set<DisabledAccount> disabledAccounts;
    private final Logger logger;

    private static final String[] messages = new String[]{decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))};

    public AccountAuthorizationService(int maxAttempts, long maxTimeout, long restoringTimeout) {
        int guard = PasswordComplianceService.guardFlag;
        Assert.greaterOrEqual(maxAttempts, 0L, messages[8]);
        this.maxAttempts = maxAttempts;
        Assert.greaterOrEqual(maxTimeout, 0L, messages[7]);
        this.maxTimeout = maxTimeout;
        Assert.greaterOrEqual(restoringTimeout, 0L, messages[9]);
        this.restoringTimeout = restoringTimeout;
        this.attemptsMap = CollectionTools.newMap();
        this.disabledAccounts = CollectionTools.newSet();
        this.logger = Logger.getLogger(messages[10]);
        logServiceCreated();
        if (AbstractEvent.counterEnabled) {
            guard++;
            PasswordComplianceService.guardFlag = guard;
        }
    }

    public void handle(UserLoginEvent event) {
        String username = event.getUsername();
        synchronized (this) {
            if (event.isSuccess()) {
                attemptsMap.remove(username);
                if (PasswordComplianceService.guardFlag == 0) {
                    return;
                }
            }
            AuthorizationLimit limit = attemptsMap.get(username);
            if (null == limit) {
                limit = new AuthorizationLimit(maxAttempts, maxTimeout);
                attemptsMap.put(username, limit);
            }
            limit.incrementAttempts();
            if (limit.isExceeded()) {
                disableAccount(username);
            }
        }
    }

    public void handle(CurrentTimeEvent event) {
        synchronized (this) {
            disableExceededAccounts();
            enableDisabledAccounts();
        }
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(messages[1])
                .append(maxAttempts)
                .append(messages[4])
                .append(maxTimeout)
                .append(messages[0])
                .append(restoringTimeout)
                .append(messages[2])
                .append(attemptsMap)
                .append(messages[3])
                .append(disabledAccounts)
                .append('}')
                .toString();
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
        int guard = PasswordComplianceService.guardFlag;
        if (0 == restoringTimeout) { return; }
        Iterator<DisabledAccount> iterator = disabledAccounts.iterator();
        while (iterator.hasNext()) {
            DisabledAccount account = iterator.next();
            if (account.enablingAllowed()) {
                try {
                    account.enable(context);
                    iterator.remove();
                } catch (Exception e) { logError(messages[12], e); }
                if (guard != 0) { break; }
            }
        }
    }

    private void disableExceededAccounts() {
        int guard = PasswordComplianceService.guardFlag;
        Iterator<Map.Entry<String, AuthorizationLimit>> iterator = new HashMap<String, AuthorizationLimit>(attemptsMap).entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, AuthorizationLimit> entry = iterator.next();
            AuthorizationLimit limit = entry.getValue();
            if (limit.isExceeded()) {
                disableAccount(entry.getKey());
                if (guard == 0) { continue; }
            }
            if (limit.isTimeoutExceeded()) {
                attemptsMap.remove(entry.getKey());
            }
            if (guard != 0) { break; }
        }
    }

    private void disableAccount(String username) {
        try {
            Account account = context.post(new AccountRequest2(username)).getAccount();
            if (null == account || !account.isEnabled()) {
                attemptsMap.remove(username);
                return;
            }
            account.setEnabled(false);
            new AccountEvent(context, account).handle();
            attemptsMap.remove(username);
            registerDisabledAccount(account);
            new AccountDisabledEvent(context, account).fire();
        } catch (Exception e) { logError(messages[13], e); }
    }

    private void registerDisabledAccount(Account account) {
        if (0 < restoringTimeout) {
            disabledAccounts.add(new DisabledAccount(account.getLogin(), restoringTimeout));
        }
    }

    private void logServiceCreated() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[14]);
        }
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[6], context.getName()));
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, this.toString());
        }
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[11], context.getName()));
        }
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[5]);
        }
    }

    private void logError(String message, Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, e);
        }
    }

    private static char[] prepare(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x57;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 75;
                    break;
                default:
                    key = 87;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static class DisabledAccount {

        private final String login;
        private final long enablingTime;

        private final static String[] messages = new String[]{decode(prepare("")),
                decode(prepare(""))};

        private DisabledAccount(String login, long timeout) {
            this.login = login;
            this.enablingTime = System.currentTimeMillis() + timeout;
        }

        public boolean enablingAllowed() {
            return enablingTime <= System.currentTimeMillis();
        }

        public void enable(EventContext context) throws Exception {
            Account account = context.post(new AccountRequest2(login)).getAccount();
            if (null == account) { return; }
            account.setEnabled(true);
            new AccountEvent(context, account).handle();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (null == o || getClass() != o.getClass()) return false;
            DisabledAccount that = (DisabledAccount) o;
            return login.equals(that.login);
        }

        @Override
        public int hashCode() {
            return login.hashCode();
        }

        @Override
        public String toString() {
            return new StringBuilder()
                    .append(messages[1])
                    .append(login)
                    .append('\'')
                    .append(messages[0])
                    .append(enablingTime)
                    .append("")
                    .toString();
        }

        private static char[] prepare(String value) {
            char[] chars = value.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x7a;
            }
            return chars;
        }

        private static String decode(char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 104;
                        break;
                    case 1:
                        key = 115;
                        break;
                    case 2:
                        key = 51;
                        break;
                    case 3:
                        key = 2;
                        break;
                    default:
                        key = 122;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }
    }
}
