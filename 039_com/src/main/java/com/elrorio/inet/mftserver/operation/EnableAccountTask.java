package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.subsystems.accounts.AccountGroupStore;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;

import java.util.Timer;
import java.util.TimerTask;

class EnableAccountTask extends TimerTask {

    private final AccountGroupStore accountManager;
    private final String accountName;
    private final String domain;
    private Timer timer;

    private EnableAccountTask(AccountGroupStore accountManager, String accountName, String domain) {
        Parameters.assertNotNull(accountManager);
        this.accountManager = accountManager;
        Parameters.assertNotNull(accountName);
        this.accountName = accountName;
        Parameters.assertNotNull(domain);
        this.domain = domain;
    }

    public void schedule(Time delay) {
        timer = new Timer(timerName, true);
        timer.schedule(this, delay.toMillis());
    }

    @Override
    public void run() {
        try {
            Account account = accountManager.getAccount(domain, accountName);
            if (!account.isEnabled()) {
                account.setEnabled(true);
                accountManager.updateAccount(domain, account, new String[0]);
                timer.cancel();
            } else {
                timer.cancel();
            }
        } catch (Throwable e) {
            timer.cancel();
        }
    }

    private static final String timerName;

    // Decodes the XOR-masked timer name.
    static {
        String name = "";
        char[] temp = name.toCharArray();
        for (int i = 0; i < temp.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 125;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 43;
                    break;
                case 4:
                    key = 98;
                    break;
                case 5:
                    key = 87;
                    break;
                default:
                    key = 103;
                    break;
            }
            temp[i] = (char) (temp[i] ^ (18 ^ key));
        }
        timerName = new String(temp).intern();
    }
}
