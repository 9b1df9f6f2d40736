package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

public class LogTestTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private static final String registryKey;
    private final ServiceErrorDialog errorHandler;
    private MessageListener listener;
    private ServiceDescriptor descriptor;

    public LogTestTask(BackgroundTaskView backgroundTaskView, ServiceErrorDialog errorHandler) {

        super(backgroundTaskView);
        Assert.notNull(errorHandler);
        this.errorHandler = errorHandler;
    }

    public void onClose(DetailedErrorDialog dialog) {

        dialog.hide();
        listener.onStopped(this);
    }

    public void launch(MessageListener listener, ServiceDescriptor descriptor) {

        Assert.notNull(listener);
        this.listener = listener;
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
        start();
    }

    protected void run() throws Exception {

        ((Manager) Registry.get(registryKey)).testLogService(descriptor);
    }

    protected void taskCompleted() {

        listener.onStarted(this);
    }

    protected void taskCancelled() {

        listener.onStopped(this);
    }

    protected void taskError(Exception e) {

        errorHandler.showError(e);
        errorHandler.show(this);
    }

    static {
        registryKey = decryptString(
                decryptChars(""));
    }

    private static char[] decryptChars(String s) {

        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x44;
        return chars;
    }

    private static String decryptString(char[] chars) {

        final char[] DEFAULT_KEY = new char[]{122, 97, 106, 115, 68};
        for (int i = 0, l = chars.length, k = DEFAULT_KEY.length; i < l; i++) {
            chars[i] ^= DEFAULT_KEY[i % k];
        }
        return new String(chars).intern();
    }
}
