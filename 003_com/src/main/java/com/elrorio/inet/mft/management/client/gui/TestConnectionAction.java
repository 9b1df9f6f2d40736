package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

class TestConnectionAction extends ContextAction {

    private static final String actionName = decode(decodeChars(""));
    private static final String actionDescription = decode(decodeChars(""));
    private static final String successMessage = decode(decodeChars(""));
    private static final String successTitle = decode(decodeChars(""));

    private final DBStorePanel editor;

    public TestConnectionAction(EventContext context, DBStorePanel editor) {
        super(context, actionName, actionDescription);
        this.editor = editor;
    }

    public void actionPerformed(ActionEvent e) {
        if (!editor.isCorrect()) {
            return;
        }

        ServiceDescriptor serviceDescriptor = editor.getServiceDescriptor();
        try {
            new ServiceStartTask3(this.context, serviceDescriptor).runAndWait();
            new Notification(this.context, successTitle, successMessage, 1).show();

        } catch (Throwable throwable) {
            new ErrorEvent(this.context, throwable, true).fire();
        }
    }

    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= (char) 83;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, n = chars.length; i<n; i++) {
            switch (i % 5) {
                case 0:
                    char acc = chars[i];
                    acc = (char) (acc ^ (char) 19);
                    chars[i] = acc;
                    break;
                case 1:
                    char acc1 = chars[i];
                    acc1 = (char) (acc1 ^ (char) 68);
                    chars[i] = acc1;
                    break;
                case 2:
                    char acc3 = chars[i];
                    acc3 = (char) (acc3 ^ (char) 102);
                    chars[i] = acc3;
                    break;
                case 3:
                    char acc5 = chars[i];
                    acc5 = (char) (acc5 ^ (char) 113);
                    chars[i] = acc5;
                    break;
                default:
                    char acc7 = chars[i];
                    acc7 = (char) (acc7 ^ (char) 83);
                    chars[i] = acc7;
                    break;
            }
        }
        return new String(chars).intern();
    }
}
