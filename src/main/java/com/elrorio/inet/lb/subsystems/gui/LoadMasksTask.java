package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.inet.loadbalancer.InetAddressMask;
import com.elrorio.inet.loadbalancer.RuntimeRegistry;
import com.elrorio.inet.lb.subsystems.management.ManagementApi;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;

public class LoadMasksTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final ManagerErrorDialog errorDialog;
    private InetAddressMaskListener callback;
    private InetAddressMask[] masks;
    private static final String lookupName =
        decodeString(decodeChars(""));

    public static LoadMasksTask createFor(Component component) {
        return new LoadMasksTask(new BusyDialog(component), new ManagerErrorDialog(component));
    }

    public LoadMasksTask(BackgroundTaskView view, ManagerErrorDialog errorDialog) {
        super(view);
        Assert.notNull(errorDialog);
        this.errorDialog = errorDialog;
    }

    public void onClose(DetailedErrorDialog dialog) {
        dialog.hide();
        callback.onMaskSelected(this);
    }

    public void execute(InetAddressMaskListener callback) {
        Assert.notNull(callback);
        this.callback = callback;
        start();
    }

    @Override
    protected void run() throws Exception {
        ManagementApi management = (ManagementApi) RuntimeRegistry.lookup(lookupName);
        masks = management.getInetAddressMasks();
    }

    @Override
    protected void taskCompleted() {
        callback.onMasksChanged(this, masks);
    }

    @Override
    protected void taskCancelled() {
        callback.onMaskSelected(this);
    }

    @Override
    protected void taskError(Exception error) {
        errorDialog.setError(error);
        errorDialog.show(this);
    }

    // First step of the string literal de-obfuscation: single characters get an extra XOR.
    private static char[] decodeChars(String s) {
        char ac[] = s.toCharArray();
        if(ac.length < 2)
            ac[0] ^= 0x4c;
        return ac;
    }

    // Second step: XORs every character with a key chosen by its position modulo 5.
    private static String decodeString(char[] ac) {
        int j = (ac = ac).length;
        for(int i = 0; j > i; i ++)
        {
            char c = ac[i];
            char c1;
            switch(i % 5)
            {
            case 0:
                c1 = '\017';
                break;

            case 1:
                c1 = '$';
                break;

            case 2:
                c1 = '^';
                break;

            case 3:
                c1 = '\002';
                break;

            default:
                c1 = 'L';
                break;
            }
            ac[i] = (char) (c ^ c1);
        }
        return (new String(ac)).intern();
    }

}
