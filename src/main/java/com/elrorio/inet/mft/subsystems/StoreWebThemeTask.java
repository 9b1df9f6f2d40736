package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.filetransfer.WebTheme;
import com.elrorio.inet.mft.subsystems.gui.SimpleErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

public class StoreWebThemeTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final SimpleErrorDialog errorDisplay;
    private StoreWebThemeListener listener;
    private String domainName;
    private WebTheme theme;
    private static final String managerKey;

    public StoreWebThemeTask(BackgroundTaskView backgroundTaskView, SimpleErrorDialog errorDisplay) {
        super(backgroundTaskView);
        Assert.notNull(errorDisplay);

        this.errorDisplay = errorDisplay;
    }

    public void onClose(DetailedErrorDialog dialog) {
        dialog.hide();
        listener.storeEnded(this);
    }

    public void begin(StoreWebThemeListener listener, String domainName, WebTheme theme) {
        Assert.notNull(listener);
        this.listener = listener;

        Assert.notNull(domainName);
        this.domainName = domainName;

        Assert.notNull(theme);
        this.theme = theme;
        start();
    }

    protected void run() throws Exception {
        ((Manager) Registry.get(managerKey)).storeWebTheme(domainName, theme);
    }

    protected void taskCompleted() {
        listener.themeStored(this, theme);
    }

    protected void taskCancelled() {
        listener.storeEnded(this);
    }

    protected void taskError(Exception exception) {
        errorDisplay.showError(exception);
        errorDisplay.show(this);
    }

    static {
        managerKey = decodeChars(toObfuscatedChars(""));
    }

    private static char[] toObfuscatedChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x5f;
        return chars;
    }

    // Decodes an encoded string constant with a repeating five-value XOR key.
    private static String decodeChars(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; ++i) {
            chars[i] ^= (new int[]{39, 37, 11, 14, 95}[i % 5]);
        }
        return new String(chars).intern();
    }
}
