package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public final class InsertTextAction extends ContextAction {

    private final static String nameKey = xorDecrypt(decodeToChars(""));
    private final static String descriptionKey = xorDecrypt(decodeToChars(""));

    private final String[] items;
    private Component targetComponent;

    public InsertTextAction(EventContext context, String[] items) {
        super(context, nameKey, descriptionKey);
        Assert.notNull(items);
        this.items = items;
    }

    public void setTargetComponent(Component target) {
        targetComponent = target;
    }

    public void actionPerformed(ActionEvent e) {
        ListEditorPanel panel = new ListEditorPanel(context, items);
        if (showDialog(panel)) return;

        String value = panel.getSelectedItem();
        if (!(targetComponent instanceof JTextComponent)) return;
        JTextComponent textComponent = (JTextComponent) targetComponent;
        int caret = textComponent.getCaretPosition();
        Document d = textComponent.getDocument();
        try{
            d.insertString(caret, value, null);
            textComponent.setCaretPosition(d.getLength());
            textComponent.requestFocus();
        }catch(Exception ex){}
    }

    private boolean showDialog(ListEditorPanel panel) {
        panel.setVisible(true);
        panel.dispose();
        return panel.isCanceled();
    }

    // Decodes a string constant: single characters get an extra XOR first.
    private static char[] decodeToChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 51);
        }

        return chars;
    }

    // XORs every character with a five-value repeating key.
    private static String xorDecrypt(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            final int keyIndex = i % 5;
            final int xorValue;

            switch (keyIndex) {
                case 0: {
                    xorValue = 24;
                    break;
                }
                case 1: {
                    xorValue = 10;
                    break;
                }
                case 2: {
                    xorValue = 1;
                    break;
                }
                case 3: {
                    xorValue = 7;
                    break;
                }
                default: {
                    xorValue = 51;
                    break;
                }
            }

            chars[i] = (char) (chars[i] ^ xorValue);
        }

        return new String(chars).intern();
    }

}
