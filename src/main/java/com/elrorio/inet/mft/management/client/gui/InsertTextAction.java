package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public final class InsertTextAction extends ContextAction {

    private static final String name = decodeString(decodeChars(""));
    private static final String description = decodeString(decodeChars(""));

    private final String[] choices;
    private Component targetComponent;

    public InsertTextAction(EventContext context, String[] choices) {
        super(context, name, description);
        Assert.notNull(choices);
        this.choices = choices;
    }

    public void setTargetComponent(Component targetComponent) {
        this.targetComponent = targetComponent;
    }

    public void actionPerformed(ActionEvent e) {
        ItemSelectionDialog dialog = new ItemSelectionDialog(context, choices);
        if(showPickerDialog(dialog)) return;
        String item = dialog.getSelectedText();
        if((targetComponent instanceof JTextComponent) == false) return;

        JTextComponent component = (JTextComponent)targetComponent;
        int pos = component.getCaretPosition();
        Document doc = component.getDocument();

        try {
            doc.insertString(pos, item, null);
            component.setCaretPosition(doc.getLength());
            component.requestFocus();
        } catch (Exception ignored) {
        }
    }

    private boolean showPickerDialog(ItemSelectionDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private static char[] decodeChars(String str) {
        char[] result = str.toCharArray();
        if (result.length < 2) {
            result[0] ^= 'M';
        }
        return result;
    }

    // Undoes the XOR obfuscation applied to string literals.
    private static String decodeString(char[] c) {
        int j = 0;
        int d = c.length;
        while (d > j) {
            char k;
            switch (j % 5) {
                case 0:
                    k = ' ';
                    break;
                case 1:
                    k = '\023';
                    break;
                case 2:
                    k = 't';
                    break;
                case 3:
                    k = 'U';
                    break;
                default:
                    k = 'M';
                    break;
            }
            c[j] ^= k;
            j++;
        }
        return (new String(c)).intern();
    }
}
