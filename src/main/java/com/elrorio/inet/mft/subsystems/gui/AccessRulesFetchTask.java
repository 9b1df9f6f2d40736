package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

public class AccessRulesFetchTask extends BackgroundTask implements DetailedErrorDialog.Listener {
    private final SimpleErrorDialog errorReporter;
    private AccessRulesFetchListener listener;
    private String username;
    private IPAccessRule[] rules;
    private static final String managerKey;

    public AccessRulesFetchTask(BackgroundTaskView view, SimpleErrorDialog errorReporter) {
        super(view);
        Assert.notNull(errorReporter);
        this.errorReporter = errorReporter;
    }

    public void onClose(DetailedErrorDialog dialog) {
        dialog.hide();
        listener.onFetchCancelled(this);
    }

    public void fetchAccessRules(AccessRulesFetchListener listener, String username) {
        Assert.notNull(listener);
        this.listener = listener;
        Assert.notNull(username);
        this.username = username;
        start();
    }

    protected void run() throws Exception {
        rules = ((Manager) Registry.get(managerKey)).getAccessRules(username);
    }

    protected void taskCompleted() {
        listener.onAccessRulesFetched(this, rules);
    }

    protected void taskCancelled() {
        listener.onFetchCancelled(this);
    }

    protected void taskError(Exception e) {
        errorReporter.showError(e);
        errorReporter.show(this);
    }

    static {
        char[] chars = "".toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 46);
        }

        for (int i = 0; i < chars.length; ++i) {
            chars[i] = (char) (chars[i] ^ new char[]{'4', '\u001a', '!', '/', '.'}[i % 5]);
        }

        managerKey = (new String(chars)).intern();
    }
}
