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

    private static final String titleKey = applyMask(prepareKey(""));
    private static final String descriptionKey = applyMask(prepareKey(""));
    private static final String errorKey = applyMask(prepareKey(""));
    private static final String nameKey = applyMask(prepareKey(""));

    private final Component component;

    public PrintAction(EventContext context, Component component) {
        super(context, nameKey, descriptionKey);
        Assert.notNull(component);
        this.component = component;
    }

    public void actionPerformed(ActionEvent event) {
        try {
            PrintableComponent.print(component);
        } catch (PrinterException e) {
            new Notification(context, titleKey, errorKey).show();
        }
    }

    // Single-character constants get an extra XOR before decoding.
    private static char[] prepareKey(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x12;
        return chars;
    }

    // XORs every char with a repeating five-value key.
    private static String applyMask(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) chars[i] ^= (char) switch (i % 5) {
            case 0 -> 0x28;
            case 1 -> 0x10;
            case 2 -> 0x15;
            case 3 -> 0x36;
            default -> 0x12;
        };
        return new String(chars).intern();
    }
}
