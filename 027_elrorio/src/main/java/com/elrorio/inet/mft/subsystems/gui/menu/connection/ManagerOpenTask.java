package com.elrorio.inet.mft.subsystems.gui.menu.connection;

import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

public class ManagerOpenTask extends BackgroundTask implements DetailedErrorDialog.Listener {


    private final ManagerErrorDialog errorPresenter;
    private ConnectionResultListener listener;
    private static final String encodedStrings = decodeString(xorChars(""));

    public ManagerOpenTask(BackgroundTaskView view, ManagerErrorDialog errorPresenter) {
        super(view);
        Assert.notNull(errorPresenter);
        this.errorPresenter = errorPresenter;
    }

    public void onClose(DetailedErrorDialog dialog) {
        dialog.hide();
        listener.onCancelled(this);
    }

    public void startWithListener(ConnectionResultListener listener) {
        Assert.notNull(listener);
        this.listener = listener;
        start();
    }

    protected void run() throws Exception {
        final Manager manager = (Manager) Registry.get(encodedStrings);
        manager.open();
    }

    protected void taskCompleted() {
        listener.onConnected(this);
    }

    protected void taskCancelled() {
        listener.onCancelled(this);
    }

    protected void taskError(Exception exception) {
        errorPresenter.showError(exception);
        errorPresenter.show(this);
    }

    private static char[] xorChars(final String string) {
        final char[] charArray = string.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 0x5c;
        }
        return charArray;
    }

    // XORs each character with a key cycling over five values
    private static String decodeString(final char[] array) {
        for (int i = 0; i < array.length; i++) {
            int n;
            switch (i % 5) {
                case 0:
                    n = 69;
                    break;
                case 1:
                    n = 33;
                    break;
                case 2:
                    n = 93;
                    break;
                case 3:
                    n = 108;
                    break;
                default:
                    n = 92;
                    break;
            }
            array[i] = (char) (array[i] ^ n);
        }
        return new String(array).intern();
    }
}
