package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.inet.mft.Keys;
import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

public class LoadKeysTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final ManagerErrorDialog errorHandler;
    private KeyManagerListener listener;
    private Keys keys;
    private static final String managerKey = xorDecode(toKeyChars(""));


    public LoadKeysTask(BackgroundTaskView backgroundTaskView, ManagerErrorDialog errorHandler) {
        super(backgroundTaskView);
        Assert.notNull(errorHandler);
        this.errorHandler = errorHandler;
    }

    @Override
    public void onClose(DetailedErrorDialog dialog) {
        dialog.hide();
        listener.keysLoadCancelled(this);
    }

    public void load(KeyManagerListener keyListener) {
        Assert.notNull(keyListener);
        this.listener = keyListener;
        start();
    }

    @Override
    protected void run() throws Exception {
        Manager manager = (Manager) Registry.get(managerKey);
        keys = manager.getKeys();
        Registry.setKeys(keys);
    }

    @Override
    protected void taskCompleted() {
        listener.keysLoaded(this, keys);
    }

    @Override
    protected void taskCancelled() {
        listener.keysLoadCancelled(this);
    }

    @Override
    protected void taskError(Exception e) {
        errorHandler.showError(e);
        errorHandler.show(this);
    }

    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x4a);
        }
        return chars;
    }

    // decodes the encoded string constants
    private static String xorDecode(char[] chars) {
        for (int ix = 0, n = chars.length; ix < n; ++ix) {
            char c = chars[ix];
            switch (ix % 5) {
                case 0:
                    c = (char) (c ^ 0x53);
                    break;
                case 1:
                    c = (char) (c ^ 0x57);
                    break;
                case 2:
                    c = (char) (c ^ 0x2d);
                    break;
                case 3:
                    c = (char) (c ^ 0x6b);
                    break;
                default:
                    c = (char) (c ^ 0x4a);
                    break;
            }
            chars[ix] = c;
        }
        return new String(chars).intern();
    }
}
