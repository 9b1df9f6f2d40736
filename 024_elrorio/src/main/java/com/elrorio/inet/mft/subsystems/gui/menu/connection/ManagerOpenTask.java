package com.elrorio.inet.mft.subsystems.gui.menu.connection;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.subsystems.gui.SimpleErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

public class ManagerOpenTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final SimpleErrorDialog errorDialog;

    private ConnectionTaskListener listener;

    private static final String registryKey = decode(encode(""));

    public ManagerOpenTask(BackgroundTaskView view, SimpleErrorDialog errorDialog) {

        super(view);

        Assert.notNull(errorDialog);

        this.errorDialog = errorDialog;
    }

    public void onClose(DetailedErrorDialog dialog) {

        dialog.hide();

        listener.cancelled(this);
    }

    public void launch(ConnectionTaskListener listener) {

        Assert.notNull(listener);

        this.listener = listener;

        start();
    }

    @Override
    protected void run() throws Exception {
        ((Manager) Registry.get(registryKey)).open();
    }

    @Override
    protected void taskCompleted() {
        listener.opened(this);
    }

    @Override
    protected void taskCancelled() {
        listener.cancelled(this);
    }

    @Override
    protected void taskError(Exception exception) {
        errorDialog.showError(exception);

        errorDialog.show(this);
    }


    private static char[] encode(String string) {
        char[] characters = string.toCharArray();

        if ( characters.length < 2 )
            characters[0] ^= 0x30;

        return characters;
    }

    private static String decode(char[] characters) {
        int i = 0;
        for ( int l = characters.length; l > i; ++i) {
            characters[i] = (char) (characters[i] ^ ( i % 5 == 0 ? 0x07 : ( i % 5 == 1 ? 0x4E : ( i % 5 == 2 ? 0x3E : ( i % 5 == 3 ? 0x36 : 0x30 ) ) ) ));
        }

        return new String(characters).intern();
    }
}
