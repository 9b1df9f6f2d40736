package com.elrorio.inet.mft.management.client.gui.domain.access;

import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.management.descriptors.IPAccessServiceDescriptor;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.inet.mft.subsystems.gui.AccessRulesTask;
import com.elrorio.inet.mft.subsystems.gui.AccessRulesTaskListener;
import com.elrorio.inet.mft.subsystems.gui.IndeterminateProgressDialog;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

/**
 * Export rules action event handler.
 */
class ExportRulesAction extends ContextAction implements AccessRulesTaskListener {

    /**
     * Access rules controller.
     */
    private final AccessRulesController controller;

    /**
     * Export rules task.
     */
    private final AccessRulesTask exporter;

    private static final String[] strings = new String[] {
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")) };

    /**
     * Creates action instance by specified context and controller.
     *
     * @param context    event context
     * @param controller rules controller.
     */
    public ExportRulesAction(EventContext context, AccessRulesController controller) {
        super(context, strings[3], strings[2]);
        Assert.notNull(controller);
        this.controller = controller;
        this.exporter = new AccessRulesTask(new IndeterminateProgressDialog(controller, true), new ManagerErrorDialog(controller));
    }

    /**
     * @inheritDoc
     */
    public void actionPerformed(ActionEvent ignored) {
        try {
            if (!isDescriptorAllowed()) return;
            final IPAccessRule[] rules = controller.getRules();
            final String domainName = controller.getDomainName();
            exporter.launch(this, domainName, rules);
        } catch (Throwable e) {
            new ErrorEvent(context, e, true).fire();
        }
    }

    /**
     * @inheritDoc
     */
    public void onCompleted(AccessRulesTask sender) {
        controller.refreshView();
    }

    /**
     * @inheritDoc
     */
    public void onCancelled(AccessRulesTask sender) {
    }

    private boolean isDescriptorAllowed() throws Throwable {
        if (Registry.getServerParameters().allowsDescriptor(IPAccessServiceDescriptor.class)) return true;
        showLicenseMessage(Registry.getServerParameters().getLicense().getType());
        return false;
    }

    private void showLicenseMessage(final String licenseType) {
        new Notification(context, strings[1], strings[0], 0).show(licenseType);
    }

    // Decodes obfuscated string constants.
    private static char[] decodeChars(String str) {
        char[] ca = str.toCharArray();
        for (int i = 0; i < 1; ++i) {
            if (ca.length < 2) {
                ca[i] = (char) (ca[i] ^ 27);
            }
        }
        return ca;
    }

    private static String decodeString(char[] ca) {
        for (int i = 0, length = ca.length; i < length; ++i) {
            ca[i] = (char) (ca[i] ^ ((i % 5) == 0 ?
                    93 : (i % 5) == 1 ?
                    17 : (i % 5) == 2 ?
                            41 : (i % 5) == 3 ?
                                    32 : 27));
        }
        return new String(ca).intern();
    }

}
