package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.util.Collection;

public class AccountStoreTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private static final String registryKey;
    private final ManagerErrorDialog errorHandler;
    private ConnectionListener listener;
    private String serviceName;
    private Collection<Account> accounts;

    public AccountStoreTask(BackgroundTaskView backgroundTaskView, ManagerErrorDialog errorHandler) {

        super(backgroundTaskView);
        Assert.notNull(errorHandler);
        this.errorHandler = errorHandler;
    }

    public void onClose(DetailedErrorDialog dialog) {

        dialog.hide();
        listener.onStopped(this);
    }

    public void launch(ConnectionListener listener, String serviceName, Collection<Account> accounts) {

        Assert.notNull(listener);
        this.listener = listener;
        Assert.notNull(serviceName);
        this.serviceName = serviceName;
        Assert.notNull(accounts);
        this.accounts = accounts;
        start();
    }

    protected void run() throws Exception {

        Manager manager = (Manager) Registry.get(registryKey);
        for (Account account : accounts)
            manager.storeAccount(serviceName, account);
    }

    protected void taskCompleted() {

        listener.onStarted(this);
    }

    protected void taskCancelled() {

        listener.onStopped(this);
    }

    protected void taskError(Exception e) {

        errorHandler.showError(e);
        errorHandler.show(this);
    }

    static {
        registryKey = decryptString(
                decryptChars(""));
    }

    private static char[] decryptChars(String s) {

        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x4e;
        return chars;
    }

    private static String decryptString(char[] chars) {

        final char[] DEFAULT_KEY = new char[]{56, 22, 51, 91, 78};
        for (int i = 0, l = chars.length, k = DEFAULT_KEY.length; i < l; i++) {
            chars[i] ^= DEFAULT_KEY[i % k];
        }
        return new String(chars).intern();
    }
}
