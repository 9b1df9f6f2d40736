package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.subsystems.gui.DetailedManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

public class StartDomainsTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final DetailedManagerErrorDialog errorHandler;
    private StartDomainsTaskListener listener;

    public StartDomainsTask(BackgroundTaskView taskView, DetailedManagerErrorDialog errorHandler) {
        super(taskView);
        Assert.notNull(errorHandler);
        this.errorHandler = errorHandler;
    }

    public void onClose(DetailedErrorDialog dialog) {
        dialog.hide();
        listener.onCancelled(this);
    }

    public void execute(StartDomainsTaskListener listener) {
        Assert.notNull(listener);
        this.listener = listener;
        start();
    }

    @Override
    protected void run() throws Exception {
        Manager manager = (Manager)Registry.get(managerRegistryKey);
        manager.open();
    }

    @Override
    protected void taskCompleted() {
        listener.onCompleted(this);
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

    private static final String managerRegistryKey = xorDecode(toXoredChars(""));

    private static char[] toXoredChars(String ench_string) {
        char[] chars = ench_string.toCharArray();
        if (chars.length < 2){
            chars[0] = (char) ((int)(chars[0]) ^ (int)(0x6a));
        }
        return chars;
    }

    // XORs each char with a repeating five-value key.
    private static String xorDecode(char[] encoded){
        int cnt =0;
        int g;
        if ((g = encoded.length) > 0){
            for (int i = 0; i < g; ++i){
                int value = 0;
                switch (cnt){
                    case 0: value = 94;     break;   // 0x5e
                    case 1: value = 112;    break; // 0x70
                    case 2: value = 114;    break; // 0x72
                    case 3: value = 24;     break; // 0x18
                    default: value = 106;   break; // 0x6a
                }
                encoded[i] = (char) ((int)(encoded[i]) ^ value);
                cnt = (cnt + 1 >= 5) ? 0 : cnt + 1;
            }
        }
        return new String(encoded).intern();
    }
}
