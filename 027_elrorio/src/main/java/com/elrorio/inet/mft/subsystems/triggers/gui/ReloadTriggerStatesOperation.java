package com.elrorio.inet.mft.subsystems.triggers.gui;

import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.TriggerState;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

public class ReloadTriggerStatesOperation extends BackgroundTask implements DetailedErrorDialog.Listener {
    
    private final ManagerErrorDialog errorDialog;
    private ReloadTriggerStatesOperation.Listener listener;
    private String domainName;
    private TriggerState[] states;
    private static final String managerKey = decodeText(toSeedChars(""));

    public ReloadTriggerStatesOperation(BackgroundTaskView view, ManagerErrorDialog errors) {
        super(view);
        Assert.notNull(errors);
        errorDialog = errors;
    }

    public void onClose(DetailedErrorDialog dialog) {
        dialog.hide();
        listener.onBroken(this);
    }

    public void start(ReloadTriggerStatesOperation.Listener listener, String domainName) {
        Assert.notNull(listener);
        this.listener = listener;
        Assert.notNull(domainName);
        this.domainName = domainName;
        start();
    }

    @Override
    protected void run() throws Exception {
        states = ((Manager) Registry.get(managerKey)).getTriggerStates(domainName);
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
    protected void taskError(Exception exception) {
        errorDialog.showError(exception);
        errorDialog.show(this);
    }

    private static char[] toSeedChars(String param) {
        char[] result = param.toCharArray();
        if (result.length < 2) {
            result[0] ^= 0x31;
        }
        return result;
    }


    private static String decodeText(char[] text) {
        // XOR with a repeating five-value key
        char[] buffer = text;
        for (int i = 0, stop = buffer.length; stop > i; i++) {
            buffer[i] ^= (i % 5 == 0) ? 0x20 : (i % 5 == 1) ? 0x34 : (i % 5 == 2) ?
                    0x5b : (i % 5 == 3) ? 0x71 : 0x31;
        }
        return new String(buffer).intern();
    }
}
