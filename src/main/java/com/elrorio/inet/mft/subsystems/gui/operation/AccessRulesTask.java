package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.inet.mft.subsystems.gui.DetailedManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

public class AccessRulesTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final DetailedManagerErrorDialog errorHandler;
    private AccessRulesListener listener;
    private String domainName;
    private IPAccessRule[] rules;

    public AccessRulesTask(BackgroundTaskView view, DetailedManagerErrorDialog errorHandler) {
        super(view);
        Assert.notNull(errorHandler);
        this.errorHandler = errorHandler;
    }

    public void onClose(DetailedErrorDialog source) {
        source.hide();
        listener.onCancelled(this);
    }

    public void fetchAccessRules(AccessRulesListener listener, String domainName) {
        Assert.notNull(listener);
        this.listener = listener;
        Assert.notNull(domainName);
        this.domainName = domainName;        
        start();
    }

    @Override
    protected void run() throws Exception {
        Manager manager = (Manager) Registry.get(managerKey);
        rules = manager.getAccessRules(domainName);
    }

    @Override
    protected void taskCompleted() {
        listener.onRulesLoaded(this, rules);
    }

    @Override
    protected void taskCancelled() {
        listener.onCancelled(this);
    }

    @Override
    protected void taskError(Exception e) {
        errorHandler.showError(e);
        errorHandler.show(this);
    }

    private static final String managerKey;
    
    static {
        String key = "";
        char[] chars = key.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 9;
        }
        for (int i = 0, length = chars.length; i < length; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 0x68;
                    break;
                case 1:
                    c ^= 0x75;
                    break;
                case 2:
                    c ^= 0x42;
                    break;
                case 3:
                    c ^= 0x55;
                    break;
                default:
                    c ^= 0x9;
                    break;
            }
            chars[i] = c;
        }
        managerKey = new String(chars).intern();
    }
}
