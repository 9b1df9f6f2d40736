package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * Inserts text chosen by the user into a text component at the caret position.
 */
public final class InsertTextAction extends ContextAction {

    private static final String nameKey = decode(prepareChars(""));

    private static final String descriptionKey = decode(prepareChars(""));


    private final String[] items;
    private Component target;


    /**
     * Creates an <code>InsertTextAction</code> for the supplied {@link EventContext}.
     *
     * @param eventContext the {@link EventContext}.
     * @param items text choices for insertion.
     */
    public InsertTextAction(EventContext eventContext, String[] items) {
        super(eventContext, nameKey, descriptionKey);
        Assert.notNull(items);
        this.items = items;
    }


    /**
     * Sets the component into which the chosen text is inserted. Text is
     * only inserted if it is a <code>JTextComponent</code>.
     *
     * @param target text insertion target.
     */
    public void setTarget(Component target) {
        this.target = target;
    }


    public void actionPerformed(ActionEvent e) {
        TextChoiceDialog dlg;

        dlg = new TextChoiceDialog(context, items);

        if (showInputDialog(dlg)) {
            return;
        }

        String selectedValue = dlg.getSelectedText();

        if (!(target instanceof JTextComponent)) {
            return;
        }
        JTextComponent textComponent = (JTextComponent)target;
        int offset = textComponent.getCaretPosition();
        Document doc = textComponent.getDocument();
        try {
            doc.insertString(offset, selectedValue, null);

            textComponent.setCaretPosition(doc.getLength());

            textComponent.requestFocus();
        }
        catch (Exception ex) {}
    }


    private boolean showInputDialog(TextChoiceDialog d) {
        d.setVisible(true);
        d.dispose();
        return d.isCanceled();
    }


    private static String decode(char[] resourceID) {
        for(int i = 0, len = resourceID.length; i < len; ++i){
            switch(i%5) {
              case 0:
                resourceID[i] ^= 104;
                break;
              case 1:
                resourceID[i] ^= 8;
                break;
              case 2:
                resourceID[i] ^= 75;
                break;
              case 3:
                resourceID[i] ^= 58;
                break;
              default:
                resourceID[i] ^= 10;
            }
        }
        return (new String(resourceID)).intern();
    }

    private static char[] prepareChars(String resourceID) {
        char[] resourceIDChars = resourceID.toCharArray();
        if(resourceIDChars.length < 2) { resourceIDChars[0] ^= 10; }
        return resourceIDChars;
    }

}
