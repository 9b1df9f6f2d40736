package com.elrorio.inet.mft.subsystems.triggers.gui;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.managedtransfer.TriggerState;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

public class ReloadTriggerStatesOperation extends BackgroundTask implements DetailedErrorDialog.Listener {
    private final ManagerErrorDialog errorDialog;
    private Listener listener;
    private String domainName;
    private TriggerState[] states;

    private static final String registryKey = decodeXor(toXorChars(""));//$NON-NLS-1$

    public ReloadTriggerStatesOperation(BackgroundTaskView view, ManagerErrorDialog errorDialog) {
        super(view);
        Assert.notNull(errorDialog);
        this.errorDialog = errorDialog;
    }

    public void onClose(DetailedErrorDialog source) {
        source.hide();
        listener.onBroken(this);
    }

    public void start(Listener listener, String domainName) {
        Assert.notNull(listener);
        this.listener = listener;
        Assert.notNull(domainName);
        this.domainName = domainName;

        start();
    }

    protected void run() throws Exception {
        Manager manager = (Manager) Registry.get(registryKey);
        states = manager.getTriggerStates(domainName);
    }

    protected void taskCompleted() {
        listener.onCompleted(this, states);
    }

    protected void taskCancelled() {
        listener.onBroken(this);
    }

    protected void taskError(Exception ex) {
        errorDialog.showError(ex);
        errorDialog.show(this);
    }

    // First step of decoding an obfuscated string constant.
    private static char[] toXorChars(String str) {
        char[] result = str.toCharArray();
        if (result.length < 2) {
            result[0] = (char) (result[0] ^ 0x78);
        }
        return result;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String decodeXor(char[] encoded) {
        char[] result = encoded;
        for (int i = 0, xorkey = 0; i < result.length; i++, xorkey = 0) {
            switch (i % 5) {
                case 0:
                    xorkey = 0x40;
                    break;
                case 1:
                    xorkey = 0x7a;
                    break;
                case 2:
                    xorkey = 0x15;
                    break;
                case 3:
                    xorkey = 0x64;
                    break;
                default:
                    xorkey = 0x78;
                    break;
            }
            result[i] ^= xorkey;
        }
        return new String(result).intern();
    }

    public interface Listener {
        void onCompleted(ReloadTriggerStatesOperation source, TriggerState[] states);

        void onBroken(ReloadTriggerStatesOperation source);
    }
}
