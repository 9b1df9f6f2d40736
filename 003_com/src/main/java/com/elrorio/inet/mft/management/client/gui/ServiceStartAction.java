package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

/**
 * Action that starts the service.
 */
public final class ServiceStartAction extends ContextAction {

    private static final String   nameKey              = decode(encode(""));
    private static final String   descriptionKey       = decode(encode(""));
    private static final String   notificationMessage  = decode(encode(""));
    private static final String   notificationTitle    = decode(encode(""));

    private final ServiceDescriptorEditor editor;

    public ServiceStartAction(EventContext context, ServiceDescriptorEditor editor) {
        super(context, nameKey, descriptionKey);

        Assert.notNull(editor);
        this.editor = editor;
    }

    public void actionPerformed(ActionEvent e) {
        if (!editor.isCorrect()) { return; }

        ServiceDescriptor serviceDescriptor = editor.getServiceDescriptor();
        if (serviceDescriptor == null) { return; }

        try {
            new ServiceStartTask4(context, serviceDescriptor).startAndWait();
            new Notification(context, notificationTitle, notificationMessage, 1).show();
        } catch (Throwable t) {
            new ErrorEvent(context, t, true).fire();
        }
    }

    /**
     * Masks the first character of single-character constants; decode restores every constant.
     */
    private static char[] encode(String plainText) {
        char[] chars = plainText.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 88;
        }

        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 41;
                    break;
                case 1:
                    c ^= 108;
                    break;
                case 2:
                    c ^= 37;
                    break;
                case 3:
                    c ^= 63;
                    break;
                default:
                    c ^= 88;
                    break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
