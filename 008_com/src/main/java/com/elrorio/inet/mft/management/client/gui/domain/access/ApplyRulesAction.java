package com.elrorio.inet.mft.management.client.gui.domain.access;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.management.descriptors.IPAccessServiceDescriptor;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.inet.mft.subsystems.gui.DetailedManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.gui.operation.SetAccessRulesListener;
import com.elrorio.inet.mft.subsystems.gui.operation.SetAccessRulesTask;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

class ApplyRulesAction extends ContextAction implements SetAccessRulesListener {
    private final IPAccessRulesPanel panel;
    private final SetAccessRulesTask operation;
    private static final String[] strings;

    static {
        strings = new String[] {decryptString(toCharBuffer("")), decryptString(toCharBuffer("")), decryptString(toCharBuffer("")),
                decryptString(toCharBuffer(""))};
    }

    public ApplyRulesAction(EventContext context, IPAccessRulesPanel panel) {
        super(context, strings[3], strings[2]);
        Assert.notNull(panel);
        this.panel = panel;
        operation = new SetAccessRulesTask(new BusyDialog(Registry.getFrame()), new DetailedManagerErrorDialog(Registry.getFrame()));
    }

    public void actionPerformed(ActionEvent e) {
        try {
            if (!checkLicense()) {
                return;
            }
            IPAccessRule[] rules = panel.getRules();
            String domain = panel.getDomainName();
            operation.execute(this, domain, rules);
        } catch (Throwable t) {
            new ErrorEvent(context, t, true).fire();
        }
    }

    public void onCompleted(SetAccessRulesTask task) {
        panel.pullRules();
    }

    public void onCancelled(SetAccessRulesTask task) {
    }

    private boolean checkLicense() throws Throwable {
        if (!Registry.getServerParameters().allowsDescriptor(IPAccessServiceDescriptor.class)) {
            showLicenseError(Registry.getServerParameters().getLicense().getType());
            return false;
        }
        return true;
    }

    private void showLicenseError(String licenseType) {
        new Notification(context, strings[0], strings[1], 0).show(licenseType);
    }

    private static char[] toCharBuffer(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x33;
        }
        return chars;
    }

    // Decodes a string constant with a repeating five-value XOR key.
    private static String decryptString(char[] cs) {
        int len = cs.length;
        for (int j = 0; j < len; j++) {
            int key =
                    j % 5 == 0 ? 108 :
                            j % 5 == 1 ? 116 :
                                    j % 5 == 2 ? 66 :
                                            j % 5 == 3 ? 11 : 51;
            cs[j] ^= key;
        }
        return new String(cs).intern();
    }
}
