package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.PrintableComponent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.print.PrinterException;

final class PrintAction extends ContextAction {

    private static final String name = decrypt(xorChars(""));
    private static final String description = decrypt(xorChars(""));

    private static final String errorTitle = decrypt(xorChars(""));
    private static final String errorMessage = decrypt(xorChars(""));

    private final Component component;

    public PrintAction(EventContext context, Component component) {
        super(context, name, description);
        Assert.notNull(component);
        this.component = component;
    }

    public void actionPerformed(ActionEvent event) {
        try {
            PrintableComponent.print(component);
        } catch (PrinterException e) {
            new Notification(context, errorTitle, errorMessage).show();
        }
    }

    private static char[] xorChars(String s) {
        char[] original = s.toCharArray();
        if (original.length < 2) original[0] ^= 75;
        return original;
    }

    // XOR-decodes a string constant
    private static String decrypt(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++)
            chars[i] ^= (i % 5 == 0 ? 3 :
                    i % 5 == 1 ? ')' :
                            i % 5 == 2 ? 'n' :
                                    i % 5 == 3 ? 'G' : 'K');
        return new String(chars).intern();
    }
}
