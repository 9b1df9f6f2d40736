/*
 * Action that lets the user pick a property name in a list dialog and inserts it, wrapped in
 * percent signs, at the caret of the text component recorded as the target. The target is set from
 * outside, by the owning button, before the action runs.
 */
package com.elrorio.inet.mft.management.client.gui.common;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public final class AddVariableAction extends ContextAction {

    private static final String ID = "action.new.variable";
    private static final String MNEMONIC = "action.new_variable_mnemonic";

    private final String[] properties;
    /**
     * Component to insert into; anything other than a JTextComponent, null included, makes
     * actionPerformed stop after the dialog closes.
     */
    private Component target;

    public AddVariableAction(EventContext context, String[] properties) {
        super(context, ID, MNEMONIC);
        Assert.notNull(properties);
        this.properties = properties;
    }

    public void setTarget(Component target) {
        this.target = target;
    }

    public void actionPerformed(ActionEvent e) {
        AddVariableDialog dialog = new AddVariableDialog(context, properties);
        if (canceled(dialog)) {
            return;
        }
        String variable = dialog.getVariable();
        if (!(target instanceof JTextComponent)) {
            return;
        }
        JTextComponent tc = (JTextComponent) target;
        int caretPosition = tc.getCaretPosition();
        Document document = tc.getDocument();
        try {
            document.insertString(caretPosition, variable, null);
            // After the insert, the caret is placed at the end of the whole document and focus is
            // handed back to the field.
            tc.setCaretPosition(document.getLength());
            tc.requestFocus();
        } catch (Exception ignored) {
        }
    }

    /**
     * Shows the dialog, disposes it, then reads the cancel flag, so the flag must still be
     * readable after disposal.
     */
    private boolean canceled(AddVariableDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }
}
