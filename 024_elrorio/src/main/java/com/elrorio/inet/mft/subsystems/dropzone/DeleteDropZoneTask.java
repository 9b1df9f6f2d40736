package com.elrorio.inet.mft.subsystems.dropzone;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.subsystems.gui.SimpleErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

public class DeleteDropZoneTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final SimpleErrorDialog errorView;
    private ZoneEventHandler listener;
    private String zoneName;
    private String groupName;

    public DeleteDropZoneTask(BackgroundTaskView view, SimpleErrorDialog errorView) {
        super(view);
        Assert.notNull(errorView);
        this.errorView = errorView;
    }

    public void onClose(DetailedErrorDialog dialog) {
        dialog.hide();
        listener.onZoneSelected(this);
    }

    public void startDelete(ZoneEventHandler listener, String zoneName, String groupName) {
        Assert.notNull(listener);
        this.listener = listener;
        Assert.notNull(zoneName);
        this.zoneName = zoneName;
        Assert.notNull(groupName);
        this.groupName = groupName;
        start();
    }

    protected void run() throws Exception {
        Manager manager = (Manager) Registry.get(strings);
        manager.deleteDropZone(zoneName, groupName);
    }

    protected void taskCompleted() {
        listener.onZoneRenamed(this, groupName);
    }

    protected void taskCancelled() {
        listener.onZoneSelected(this);
    }

    protected void taskError(Exception exception) {
        errorView.showError(exception);
        errorView.show(this);
    }

    private static final String strings = decode(prepare(""));

    // Reverses the first-character masking applied to very short constants.
    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x46;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating five-value key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 112;
                    break;
                case 1:
                    key = 52;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 70;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
