package com.elrorio.inet.mft.subsystems.dropzone;

import com.elrorio.inet.filetransfer.DropZoneDescriptor;
import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.subsystems.gui.SimpleErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

public class SaveDropZoneTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final SimpleErrorDialog errorView;
    private DropZoneDialogListener callback;
    private String originalName;
    private DropZoneDescriptor descriptor;

    private static final String strings;

    public SaveDropZoneTask(final BackgroundTaskView view, final SimpleErrorDialog dlg) {
        super(view);
        Assert.notNull(dlg);
        errorView = dlg;
    }

    @Override
    public void onClose(final DetailedErrorDialog dialog) {
        dialog.hide();
        callback.onDialogCancelled(this);
    }

    public void startSave(final DropZoneDialogListener listener,
                          final String name, final DropZoneDescriptor zoneDesc) {
        Assert.notNull(listener);
        callback = listener;
        Assert.notNull(name);
        originalName = name;
        Assert.notNull(zoneDesc);
        descriptor = zoneDesc;
        start();
    }

    @Override
    protected void run() throws Exception {
        ((Manager) Registry.get(strings)).storeDropZone(originalName, descriptor);
    }

    @Override
    protected void taskCompleted() {
        callback.onZoneSaved(this, descriptor);
    }

    @Override
    protected void taskCancelled() {
        callback.onDialogCancelled(this);
    }

    @Override
    protected void taskError(final Exception ex) {
        errorView.showError(ex);
        errorView.show(this);
    }

    static {
        strings = decodeString(encodeChars(""));
    }

    private static char[] encodeChars(String s) {
        char[] ac = s.toCharArray();
        if (ac.length < 2)
            ac[0] ^= 0x10;
        return ac;
    }

    private static String decodeString(char[] ac) {
        char[] c1 = ac;
        int k = c1.length;
        char[] c = ac;
        for (char c2 = 0; k > c2; c2++)
            c[c2] ^= c2 % 5 == 0 ? 'w' : c2 % 5 == 1 ? 'S' : c2 % 5 == 2 ? '-' : c2 % 5 == 3 ? 'v' : 16;
        return new String(ac).intern();
    }
}
