package com.elrorio.inet.mft.subsystems.gui.menu.settings.autostart;

import com.elrorio.inet.managedtransfer.DomainsAutoStart;
import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.gui.operation.LogSearchListener;
import com.elrorio.inet.mft.subsystems.gui.operation.SetDomainsAutoStartTask;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.swing.BusyDialog;

import java.awt.Component;

public class AutoStartController implements com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsStep, LogSearchListener {

    private final AutoStartPanel panel;
    private final SetDomainsAutoStartTask task;

    private com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsHost view;
    private DomainsAutoStart domains;

    private static final String strings;

    public static AutoStartController create(Component parent, AutoStartPanel panel) {
        return new AutoStartController(panel, new SetDomainsAutoStartTask(new BusyDialog(parent), new ManagerErrorDialog(parent)));
    }

    public AutoStartController(AutoStartPanel panel, SetDomainsAutoStartTask task) {
        Assert.notNull(panel);
        this.panel = panel;

        Assert.notNull(task);
        this.task = task;
    }

    public void accept(com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsHost view) {
        Assert.notNull(view);

        this.view = view;

        loadDomains();
        applyDomains();

        view.stepAccepted(this);
    }

    public void forward() {
        view.stepForwarded(this);
    }

    public void back() {
        task.launch(this, panel.getDomains());
    }

    public void finish() {
        view.stepFinished(this);
    }

    public void onCompleted(SetDomainsAutoStartTask task) {
        view.stepCompleted(this);
    }

    public void onCancelled(SetDomainsAutoStartTask task) {
        view.stepCancelled(this);
    }

    private void loadDomains() {
        domains = (DomainsAutoStart) Registry.get(strings);
    }

    private void applyDomains() {
        panel.setDomains(domains);
    }

    // First step of decoding an XOR-obfuscated string literal
    private static char[] toKeyChars(String x) {
        char[] keyChars = x.toCharArray();

        if (keyChars.length < 2) {
            keyChars[0] ^= 0x21;
        }

        return keyChars;
    }

    // XORs each character with a five-value repeating key
    private static String decodeString(char[] x) {
        int length = x.length;

        int n = 0;
        while (length > n) {
            x[n] ^= ((n % 5 == 0)
                    ? 19
                    : ((n % 5 == 1)
                            ? 5
                            : ((n % 5 == 2)
                                    ? 62
                                    : ((n % 5 == 3)
                                            ? 15
                                            : 33))));

            n++;
        }

        return new String(x).intern();
    }

    static {
        strings = decodeString(toKeyChars(""));
    }
}
