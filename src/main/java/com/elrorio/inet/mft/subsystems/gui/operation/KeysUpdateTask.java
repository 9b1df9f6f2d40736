package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.filetransfer.Keys;
import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.subsystems.gui.DetailedManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.gui.IndeterminateProgressDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;

public class KeysUpdateTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final DetailedManagerErrorDialog errorHandler;
    private KeysUpdateListener listener;
    private Keys keys;

    public static KeysUpdateTask create(Component parentComponent) {
        return new KeysUpdateTask(
                    new IndeterminateProgressDialog(parentComponent, true),
                    new DetailedManagerErrorDialog(parentComponent)
               );
    }

    public KeysUpdateTask(BackgroundTaskView taskView, DetailedManagerErrorDialog errorHandler) {
        super(taskView);
        Assert.notNull(errorHandler);
        this.errorHandler = errorHandler;
    }

    public void onClose(DetailedErrorDialog errorDialog) {
        errorDialog.hide();
        listener.onCancelled(this);
    }

    public void execute(KeysUpdateListener listener, Keys keys) {
        Assert.notNull(listener);

        this.listener = listener;

        Assert.notNull(keys);
        this.keys = keys;

        start();
    }

    protected void run() throws Exception {
        Manager service = (Manager)Registry.get(registryKey);
        service.setKeys(keys);
        Registry.setKeys(keys);
    }

    protected void taskCompleted() {
        listener.onKeysSet(this, keys);
    }

    protected void taskCancelled() {
        listener.onCancelled(this);
    }

    protected void taskError(Exception e) {
        errorHandler.showError(e);
        errorHandler.show(this);
    }

    private static final String registryKey = xorDecode(xorChars(""));

    private static char[] xorChars(String s) {
        char[] xored = s.toCharArray();
        if (xored.length < 2) xored[0] ^= 70;
        return xored;
    }

    private static String xorDecode(char[] xored) {
        int len = xored.length;
        for (int n = 0; len > n; n++) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 70;
            }
            xored[n] = (char) (xored[n] ^ key);
        }
        return (new String(xored).intern());
    }

}
