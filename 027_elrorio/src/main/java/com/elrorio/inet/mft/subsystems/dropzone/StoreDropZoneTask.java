package com.elrorio.inet.mft.subsystems.dropzone;

import com.elrorio.inet.mft.DropZoneDescriptor;
import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

public class StoreDropZoneTask extends BackgroundTask implements DetailedErrorDialog.Listener {
    private final ManagerErrorDialog gui;
    private DropZoneTaskCallback callback;
    private String zoneName;
    private DropZoneDescriptor descriptor;

    public StoreDropZoneTask(BackgroundTaskView gui, ManagerErrorDialog errorDialog) {
        super(gui);
        Assert.notNull(errorDialog);
        this.gui = errorDialog;
    }

    public void onClose(DetailedErrorDialog dialog) {
        dialog.hide();
        callback.onCancelled(this);
    }

    public void execute(DropZoneTaskCallback callback, String zoneName, DropZoneDescriptor descriptor) {
        Assert.notNull(callback);
        this.callback = callback;
        Assert.notNull(zoneName);
        this.zoneName = zoneName;
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
        start();
    }

    @Override
    protected void run() throws Exception {
        Manager manager = (Manager) Registry.get(MANAGER_KEY);
        manager.storeDropZone(zoneName, descriptor);
    }

    @Override
    protected void taskCompleted() {
        callback.onStored(this, descriptor);
    }

    @Override
    protected void taskCancelled() {
        callback.onCancelled(this);
    }

    @Override
    protected void taskError(Exception e) {
        gui.showError(e);
        gui.show(this);
    }

    private static final String MANAGER_KEY;

    static {
        MANAGER_KEY = decodeString(toXorChars(""));
    }

    private static char[] toXorChars(String src) {
        char[] toReturn = src.toCharArray();
        if (toReturn.length < 2) {
            int key = 115;
            toReturn[0] ^= key;
        }
        return toReturn;
    }

    // XORs each character with a key chosen by its position modulo 5
    private static String decodeString(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 110;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 115;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
