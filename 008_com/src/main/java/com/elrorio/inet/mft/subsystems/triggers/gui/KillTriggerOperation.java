package com.elrorio.inet.mft.subsystems.triggers.gui;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

public class KillTriggerOperation extends BackgroundTask implements DetailedErrorDialog.Listener {

    private static final String managerName = decode(toChars(""));

    private final ManagerErrorDialog errorDialog;

    private Listener listener;

    private String domainName;
    private long id;

    public KillTriggerOperation(BackgroundTaskView view, ManagerErrorDialog errorDialog) {
        super(view);
        Assert.notNull(errorDialog);
        this.errorDialog = errorDialog;
    }

    public void onClose(DetailedErrorDialog detailedErrorDialog) {
        detailedErrorDialog.hide();
        listener.onBroken(this);
    }

    public void start(Listener listener, String domainName, long id) {
        Assert.notNull(listener);
        this.listener = listener;
        Assert.notNull(domainName);
        this.domainName = domainName;
        this.id = id;
        start();
    }

    @Override protected void run() throws Exception {
        Manager manager = (Manager) Registry.get(managerName);
        manager.killTrigger(domainName, id);
    }

    @Override protected void taskCompleted() {
        listener.onCompleted(this);
    }

    @Override protected void taskCancelled() {
        listener.onBroken(this);
    }

    @Override protected void taskError(Exception e) {
        errorDialog.showError(e);
        errorDialog.show(this);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3d;
        }
        return chars;
    }

    // XORs each character with a five-value rotating key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 61;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Listener {
        void onCompleted(KillTriggerOperation operation);
        void onBroken(KillTriggerOperation operation);
    }

}
