package com.elrorio.inet.mft.subsystems.triggers.gui;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.filetransfer.TriggerState;
import com.elrorio.inet.mft.subsystems.gui.SimpleErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

public class ReloadTriggerStatesOperation extends BackgroundTask
        implements DetailedErrorDialog.Listener {

    private static final String managerKey = decode(prepare(""));

    private final SimpleErrorDialog errorDialog;

    private Listener listener;
    private String domainName;
    private TriggerState[] states;

    public ReloadTriggerStatesOperation(BackgroundTaskView view,
                                        SimpleErrorDialog errorDialog) {
        super(view);
        Assert.notNull(errorDialog);
        this.errorDialog = errorDialog;
    }

    public void onClose(DetailedErrorDialog dlg) {
        dlg.hide();
        listener.onBroken(this);
    }

    public void start(Listener listener, String domainName) {
        Assert.notNull(listener);
        this.listener = listener;
        Assert.notNull(domainName);
        this.domainName = domainName;
        super.start();
    }

    @Override
    protected void run() throws Exception {
        Manager manager =
                (Manager) Registry.get(managerKey);
        states = manager.getTriggerStates(domainName);
    }

    @Override
    protected void taskCompleted() {
        listener.onCompleted(this, states);
    }

    @Override
    protected void taskCancelled() {
        listener.onBroken(this);
    }

    @Override
    protected void taskError(Exception e) {
        errorDialog.showError(e);
        errorDialog.show(this);
    }

    // Unmasks the first character of a masked single-character constant.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3f;
        }
        return chars;
    }

    // XOR-decodes a masked string constant with a five-value rolling key.
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 23;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 71;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }

    public interface Listener {

        void onCompleted(ReloadTriggerStatesOperation operation, TriggerState[] rows);

        void onBroken(ReloadTriggerStatesOperation operation);
    }
}
