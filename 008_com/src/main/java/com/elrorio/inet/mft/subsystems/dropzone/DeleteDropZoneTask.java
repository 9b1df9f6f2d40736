package com.elrorio.inet.mft.subsystems.dropzone;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.subsystems.gui.DetailedManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

public class DeleteDropZoneTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final DetailedManagerErrorDialog errorView;

    private DeleteDropZoneListener callback;
    private String dropZoneName;
    private String ownerName;

    private static final String managerKey = decode(prepare(""));

    public DeleteDropZoneTask(BackgroundTaskView view, DetailedManagerErrorDialog errorView) {
        super(view);

        Assert.notNull(errorView);
        this.errorView = errorView;
    }

    public void onClose(DetailedErrorDialog errorDialog) {
        errorDialog.hide();
        callback.deletionCancelled(this);
    }

    public void startDeletion(DeleteDropZoneListener callback, String dropZoneName, String ownerName) {
        Assert.notNull(callback);
        this.callback = callback;

        Assert.notNull(dropZoneName);
        this.dropZoneName = dropZoneName;

        Assert.notNull(ownerName);
        this.ownerName = ownerName;

        start();
    }

    @Override
    protected void run() throws Exception {
        ((Manager) Registry.get(managerKey)).deleteDropZone(dropZoneName, ownerName);
    }

    @Override
    protected void taskCompleted() {
        callback.deletionCompleted(this, ownerName);
    }

    @Override
    protected void taskCancelled() {
        callback.deletionCancelled(this);
    }

    @Override
    protected void taskError(Exception exception) {
        errorView.showError(exception);
        errorView.show(this);
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x34;
        }
        return chars;
    }

    // Decodes an XOR-obfuscated string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 5;
                    break;
                case 1:
                    mask = 42;
                    break;
                case 2:
                    mask = 101;
                    break;
                case 3:
                    mask = 100;
                    break;
                default:
                    mask = 52;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
