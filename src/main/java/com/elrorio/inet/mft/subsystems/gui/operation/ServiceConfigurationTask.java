package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.subsystems.gui.DetailedManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.gui.IndeterminateProgressDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;

public class ServiceConfigurationTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final DetailedManagerErrorDialog errorHandler;
    private ServiceConfigurationListener listener;
    private String serviceName;
    private Configuration configuration;

    public static ServiceConfigurationTask create(Component parent) {
        return new ServiceConfigurationTask(new IndeterminateProgressDialog(parent, true), new DetailedManagerErrorDialog(parent));
    }

    public ServiceConfigurationTask(BackgroundTaskView view, DetailedManagerErrorDialog errorHandler) {
        super(view);

        Assert.notNull(errorHandler);
        this.errorHandler = errorHandler;
    }

    @Override
    public void onClose(DetailedErrorDialog dialog) {
        dialog.hide();
        listener.onCancelled(this);
    }

    public void save(ServiceConfigurationListener listener, String serviceName, Configuration configuration) {
        Assert.notNull(listener);
        this.listener = listener;

        Assert.notNull(serviceName);
        this.serviceName = serviceName;

        Assert.notNull(configuration);
        this.configuration = configuration;

        start();
    }

    @Override
    protected void run() throws Exception {
        ((Manager) Registry.get(lookupKey)).setServiceConfiguration(serviceName, configuration);
    }

    @Override
    protected void taskCompleted() {
        listener.onCompleted(this, configuration);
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
            chars[0] ^= 0xf;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 122;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 53;
                    break;
                case 3:
                    key = 8;
                    break;
                default:
                    key = 15;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
