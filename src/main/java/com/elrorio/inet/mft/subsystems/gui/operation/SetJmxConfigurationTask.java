package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.filetransfer.JmxServiceConfiguration;
import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.subsystems.gui.DetailedManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.gui.IndeterminateProgressDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;

public class SetJmxConfigurationTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final DetailedManagerErrorDialog errorHandler;
    private SetJmxConfigurationListener listener;
    private JmxServiceConfiguration jmxConfiguration;

    public static SetJmxConfigurationTask create(Component parentComponent) {
        return new SetJmxConfigurationTask(new IndeterminateProgressDialog(parentComponent, true),
                new DetailedManagerErrorDialog(parentComponent));
    }

    public SetJmxConfigurationTask(BackgroundTaskView taskView,
            DetailedManagerErrorDialog errorHandler) {
        super(taskView);
        Assert.notNull(errorHandler);
        this.errorHandler = errorHandler;
    }

    public void onClose(DetailedErrorDialog dialog) {
        dialog.hide();
        listener.onCancelled(this);
    }

    public void execute(SetJmxConfigurationListener listener,
                        final JmxServiceConfiguration jmxConfiguration) {
        Assert.notNull(listener);
        this.listener = listener;
        Assert.notNull(jmxConfiguration);
        this.jmxConfiguration = jmxConfiguration;
        start();
    }

    @Override
    protected void run() throws Exception {
        Manager manager = (Manager)Registry.get(registryKeys[0]);
        manager.setJmxServiceConfiguration(jmxConfiguration);
        Registry.set(registryKeys[1], jmxConfiguration);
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
            chars[0] = (char) ((int)(chars[0]) ^ (int)(0x5d));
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
                    case 0: value = 50;     break;   // 50
                    case 1: value = 67;     break; // 67
                    case 2: value = 84;     break; // 84
                    case 3: value = 108;    break; // 108
                    default: value = 93;    break; // 93
                }
                encoded[i] = (char) ((int)(encoded[i]) ^ value);
                cnt = (cnt + 1 >= 5) ? 0 : cnt + 1;
            }
        }
        return new String(encoded).intern();
    }
}
