package com.elrorio.inet.mft.subsystems.triggers.gui;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.subsystems.gui.SimpleErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

public class KillTriggerOperation extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final SimpleErrorDialog errorDialog;

    private Listener listener;
    private String domainName;
    private long id;

    private static final String string = decryptString(prepareChars(""));

    public KillTriggerOperation(BackgroundTaskView view, SimpleErrorDialog errorDialog) {
        super(view);
        Assert.notNull(errorDialog);
        this.errorDialog = errorDialog;
    }

    public void onClose(DetailedErrorDialog dialog) {
        dialog.hide();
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

    protected void run() throws Exception {
        Manager manager = (Manager) Registry.get(string);
        manager.killTrigger(domainName, id);
    }

    protected void taskCompleted() {
        listener.onCompleted(this);
    }

    protected void taskCancelled() {
        listener.onBroken(this);
    }

    protected void taskError(Exception error) {
        errorDialog.showError(error);
        errorDialog.show(this);
    }

    public interface Listener {

        void onCompleted(KillTriggerOperation operation);

        void onBroken(KillTriggerOperation operation);


    }

    private static char[] prepareChars(String str) {
        char[] ch = str.toCharArray();
        if (ch.length < 2) {
            ch[0] = (char) (ch[0] ^ 39);
        }
        return ch;
    }

    private static String decryptString(char[] str) {
        char[] res = str;
        for (int i = 0, len = str.length; i < len; i++) {
            switch (i % 5) {
                case 0: {
                    res[i] = (char) (str[i] ^ 44);
                    break;
                }
                case 1: {
                    res[i] = (char) (str[i] ^ 9);
                    break;
                }
                case 2: {
                    res[i] = (char) (str[i] ^ 18);
                    break;
                }
                case 3: {
                    res[i] = (char) (str[i] ^ 68);
                    break;
                }
                default: {
                    res[i] = (char) (str[i] ^ 39);
                }
            }
        }
        return new String(res).intern();
    }

}
