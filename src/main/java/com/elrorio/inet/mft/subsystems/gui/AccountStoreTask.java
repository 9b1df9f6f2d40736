package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.util.Collection;

public class AccountStoreTask extends BackgroundTask implements DetailedErrorDialog.Listener {
    private final SimpleErrorDialog errorReporter;
    private ManagerTaskListener listener;
    private String instanceName;
    private Collection<Account> accounts;
    private static final String managerKey;

    public AccountStoreTask(BackgroundTaskView view, SimpleErrorDialog errorReporter) {
        super(view);
        Assert.notNull(errorReporter);
        this.errorReporter = errorReporter;
    }

    public void onClose(DetailedErrorDialog dialog) {
        dialog.hide();
        this.listener.onCancelled(this);
    }

    public void storeAccounts(ManagerTaskListener listener, String instanceName, Collection<Account> accounts) {
        Assert.notNull(listener);
        this.listener = listener;
        Assert.notNull(instanceName);
        this.instanceName = instanceName;
        Assert.notNull(accounts);
        this.accounts = accounts;
        this.start();
    }

    protected void run() throws Exception {
        int openCount = SimpleErrorDialog.openCount;
        Manager manager = (Manager) Registry.get(managerKey);

        for (Account account : this.accounts) {
            manager.storeAccount(this.instanceName, account);
            if (openCount != 0) {
                break;
            }
        }

    }

    protected void taskCompleted() {
        this.listener.onCompleted(this);
    }

    protected void taskCancelled() {
        this.listener.onCancelled(this);
    }

    protected void taskError(Exception e) {
        this.errorReporter.showError(e);
        this.errorReporter.show(this);
    }

    static {
        char[] chars = "".toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 44);
        }

        for (int i = 0; i < chars.length; ++i) {
            chars[i] = (char) (chars[i] ^ new char[]{'\u0011', 'z', '!', '\u001c', ','}[i % 5]);
        }

        managerKey = (new String(chars)).intern();
    }
}
