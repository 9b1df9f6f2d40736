package com.elrorio.inet.mft.subsystems.dropzone;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.subsystems.gui.SimpleErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

public class PurgeDropZoneTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final SimpleErrorDialog errorView;
    private DropZoneTaskListener listener;
    private String zoneName;
    private String groupName;

    public PurgeDropZoneTask(BackgroundTaskView taskView, SimpleErrorDialog errorView) {
        super(taskView);
        Assert.notNull(errorView);
        this.errorView = errorView;
    }

    public void onClose(DetailedErrorDialog detailedErrorDialog) {
        detailedErrorDialog.hide();
        listener.onPurgeCancelled(this);
    }

    public void startPurge(DropZoneTaskListener listener, String zoneName, String groupName) {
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
        manager.purgeDropZone(zoneName, groupName);
    }

    protected void taskCompleted() {
        listener.onPurgeCompleted(this);
    }

    protected void taskCancelled() {
        listener.onPurgeCancelled(this);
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
            chars[0] ^= 0x71;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating five-value key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 113;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
