package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.gui.security.ConfigurationNavigationPane;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

final class ConfigurationAction extends ContextAction {

    private static final String     nameKey             = decode(encode(""));
    private static final String     descriptionKey      = decode(encode(""));
    private static final String     titleKey            = decode(encode(""));

    private final DomainManagerFrame frame;

    public ConfigurationAction(DomainManagerFrame frame) {
        super(frame.getContext(), nameKey, descriptionKey);

        setAccelerator(KeyEvent.VK_S, 10);

        Assert.notNull(frame);
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            DescriptorRegistry reg = DescriptorRegistry.of(context);
            ManagerSession managerSession = ManagerSession.create(context);

            ConfigurationNavigationPane content = new ConfigurationNavigationPane(context, reg, managerSession);

            StringResource title = new StringResource(context, titleKey);
            StandardDialog dialog = new StandardDialog(null, title.toString(), content, context);
            dialog.setPacked(false);
            dialog.setSize(720, 585);

            for (;;) {
                if (showDialog(dialog)) { break; }

                ManagerConfiguration currentBinding = managerSession.getConfiguration();
                try {
                    reg = content.collectSettings();
                    managerSession = content.collectConfiguration();

                    reg.save();
                    managerSession.connect();

                    reloadIfBindingChanged(currentBinding, managerSession.
                            getConfiguration());
                    break;
                } catch (Throwable t) {
                    new ErrorEvent(context, t, true).fire();
                }
            }
        } catch (Throwable t) {
            new ErrorEvent(context, t, true).fire();
        }
    }

    private boolean showDialog(StandardDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();

        return dialog.isCanceled();
    }

    private void reloadIfBindingChanged(ManagerConfiguration bindingBefore, ManagerConfiguration bindingAfter) {
        if (!bindingBefore.isSameBinding(bindingAfter)) {
            new LoadDomainsAction(frame).actionPerformed(null);
        }
    }

    /**
     * Masks the first character of single-character constants; decode restores every constant.
     */
    private static char[] encode(String plainText) {
        char[] chars = plainText.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 124;
        }

        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 83;
                    break;
                case 1:
                    c ^= 63;
                    break;
                case 2:
                    c ^= 9;
                    break;
                case 3:
                    c ^= 116;
                    break;
                default:
                    c ^= 124;
                    break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
