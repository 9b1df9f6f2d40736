package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.subsystems.accounts.AccountStore;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;

import java.util.Timer;
import java.util.TimerTask;

/** Execute a Timer for a specified Time
 *  and re Enable the VFS Account after disabling should the case ever arise.
 */
class EnableAccountTask extends TimerTask {
    private final AccountStore accountStore;
    private final String username;
    private final String domain;
    private Timer timer;
    private static final String TIMER_NAME;

    // Decodes the timer name.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 123;
                    break;
                case 1:
                    mask = 48;
                    break;
                case 2:
                    mask = 56;
                    break;
                case 3:
                    mask = 43;
                    break;
                case 4:
                    mask = 15;
                    break;
                case 5:
                    mask = 115;
                    break;
                default:
                    mask = 59;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (107 ^ mask));
            index++;
        } while (index < chars.length);
        TIMER_NAME = new String(chars).intern();
    }

    private EnableAccountTask(AccountStore accountStore, String username, String domain) {
        Parameters.assertNotNull(accountStore);
        this.accountStore = accountStore;

        Parameters.assertNotNull(username);
        this.username = username;

        Parameters.assertNotNull(domain);
        this.domain = domain;
    }


    public void schedule(Time delay) {
        timer = new Timer(TIMER_NAME, true);
        timer.schedule(this, delay.toMillis());
    }

    @Override
    public void run() {
        try {
            Account account = accountStore.getAccount(domain, username);
            if (account.isEnabled())
                return;
            account.setEnabled(true);
            accountStore.updateAccount(domain, account, new String[0]);
        } catch (Throwable ignored) {
        } finally {
            timer.cancel();
        }
    }

}
