package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.subsystems.accounts.AccountsService;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;

import java.util.Timer;
import java.util.TimerTask;

class AccountEnablingTask extends TimerTask {

    private final AccountsService accountsService;
    private final String accountName;
    private final String domainName;
    private Timer timer;

    private AccountEnablingTask(AccountsService accountsService, String accountName, String domainName) {
        Parameters.assertNotNull(accountsService);
        this.accountsService = accountsService;
        Parameters.assertNotNull(accountName);
        this.accountName = accountName;
        Parameters.assertNotNull(domainName);
        this.domainName = domainName;
    }

    public void schedule(Time time) {
        timer = new Timer(timerName, true);
        timer.schedule(this, time.toMillis());
    }

    @Override
    public void run() {
        try {
            Account account = accountsService.getAccount(domainName, accountName);
            if (!account.isEnabled()) {
                account.setEnabled(true);
                accountsService.updateAccount(domainName, account, new String[0]);
            }
        } catch (Throwable e) {
            // ignore
        } finally {
            timer.cancel();
        }
    }

    private static final String timerName;

    // Decodes the packed timer name.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 102;
                    break;
                case 1:
                    mask = 36;
                    break;
                case 2:
                    mask = 36;
                    break;
                case 3:
                    mask = 119;
                    break;
                case 4:
                    mask = 108;
                    break;
                case 5:
                    mask = 36;
                    break;
                default:
                    mask = 34;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (112 ^ mask));
            index++;
        } while (index < chars.length);
        timerName = new String(chars).intern();
    }
}
