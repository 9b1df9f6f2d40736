package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.subsystems.gui.SimpleErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

public class DeleteWebThemeTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final SimpleErrorDialog errorDisplay;
    private DeleteWebThemeListener listener;
    private String domainName;
    private String themeName;
    private static final String managerKey;

    public DeleteWebThemeTask(BackgroundTaskView backgroundTaskView, SimpleErrorDialog errorDisplay) {
        super(backgroundTaskView);
        Assert.notNull(errorDisplay);

        this.errorDisplay = errorDisplay;
    }

    public void onClose(DetailedErrorDialog dialog) {
        dialog.hide();
        listener.deleteEnded(this);
    }

    public void begin(DeleteWebThemeListener listener, String domainName, String themeName) {
        Assert.notNull(listener);
        this.listener = listener;

        Assert.notNull(domainName);
        this.domainName = domainName;

        Assert.notNull(themeName);
        this.themeName = themeName;

        start();
    }

    protected void run() throws Exception {
        ((Manager) Registry.get(managerKey)).deleteWebTheme(domainName, themeName);
    }

    protected void taskCompleted() {
        listener.themeDeleted(this, themeName);
    }

    protected void taskCancelled() {
        listener.deleteEnded(this);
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
        if (chars.length < 2) chars[0] ^= 0x7f;
        return chars;
    }

    // Decodes an encoded string constant with a repeating five-value XOR key.
    private static String decodeChars(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; ++i) {
            chars[i] ^= (new int[]{65, 122, 26, 122, 127}[i % 5]);
        }
        return new String(chars).intern();
    }
}
