package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.subsystems.gui.DetailedManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

public class SetFailoverConfigurationTask extends BackgroundTask
        implements DetailedErrorDialog.Listener {

    private final DetailedManagerErrorDialog errorHandler;
    private SetFailoverConfigurationListener listener;
    private FailoverServiceConfiguration configuration;

    public SetFailoverConfigurationTask(BackgroundTaskView taskView, DetailedManagerErrorDialog errorHandler) {
        super(taskView);
        Assert.notNull(errorHandler);
        this.errorHandler = errorHandler;
    }

    public void onClose(DetailedErrorDialog dialog) {
        dialog.hide();
        listener.onCancelled(this);
    }

    public void execute(SetFailoverConfigurationListener listener,
                        FailoverServiceConfiguration configuration) {
        Assert.notNull(listener);
        this.listener = listener;
        Assert.notNull(configuration);
        this.configuration = configuration;
        start();
    }

    @Override
    protected void run() throws Exception {
        Manager manager = (Manager)Registry.get(registryKeys[0]);
        manager.setFailoverServiceConfiguration(configuration);
        Registry.set(registryKeys[1], configuration);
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

    private static final String[] registryKeys = new String[] {
            xorDecode(toXoredChars("")),
            xorDecode(toXoredChars(""))};

    private static char[] toXoredChars(String ench_string) {
        char[] chars = ench_string.toCharArray();
        if (chars.length < 2){
            chars[0] = (char) ((int)(chars[0]) ^ (int)(0x09));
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
                    case 0: value = 62;     break;   // 62
                    case 1: value = 125;    break; // 125
                    case 2: value = 46;     break; // 46
                    case 3: value = 52;     break; // 52
                    default: value = 9;     break; // 9
                }
                encoded[i] = (char) ((int)(encoded[i]) ^ value);
                cnt = (cnt + 1 >= 5) ? 0 : cnt + 1;
            }
        }
        return new String(encoded).intern();
    }
}
