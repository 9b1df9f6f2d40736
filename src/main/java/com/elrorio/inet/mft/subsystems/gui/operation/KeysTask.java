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

public class KeysTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final DetailedManagerErrorDialog errorHandler;
    private KeysListener listener;
    private Keys keys;

    public static KeysTask create(Component parent) {
        return new KeysTask(new IndeterminateProgressDialog(parent, false), new DetailedManagerErrorDialog(parent));
    }

    public KeysTask(BackgroundTaskView view, DetailedManagerErrorDialog errorHandler) {
        super(view);

        Assert.notNull(errorHandler);
        this.errorHandler = errorHandler;
    }

    @Override
    public void onClose(DetailedErrorDialog dialog) {
        dialog.hide();
        listener.onCancelled(this);
    }

    public void execute(KeysListener listener) {
        Assert.notNull(listener);
        this.listener = listener;

        start();
    }

    @Override
    protected void run() throws Exception {
        keys = ((Manager) Registry.get(lookupKey)).getKeys();
        Registry.setKeys(keys);
    }

    @Override
    protected void taskCompleted() {
        listener.onCompleted(this, keys);
    }

    @Override
    protected void taskCancelled() {
        listener.onCancelled(this);
    }

    @Override
    protected void taskError(Exception e) {
        errorHandler.showError(e);
        errorHandler.show(this);
    }

    private final static String lookupKey = decode(toChars(""));

    // Decodes an obfuscated string constant.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xc;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 45;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 53;
                    break;
                case 3:
                    key = 98;
                    break;
                default:
                    key = 12;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
