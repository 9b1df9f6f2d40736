/*
 * Context-menu action that removes the selected row from a table backed by
 * ActionContextsTableModel after the user confirms. The confirmation shows a readable action name
 * built from the action class of that row's ActionContext.
 */
package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class DeleteActionContextAction extends ContextAction {

    private static final String ID = "action.delete";
    private static final String MNEMONIC = "action.delete_mnemonic";
    private static final String TITLE = "title.delete_trigger";
    private static final String CONFIRM_MSG = "msg.delete_action_confirm";

    private final JTable table;

    public DeleteActionContextAction(EventContext context, JTable table) {
        super(context, ID, MNEMONIC);
        Assert.notNull(table);
        this.table = table;
    }

    public void actionPerformed(ActionEvent event) {
        int row = table.getSelectedRow();
        // -1 means no row is selected, so there is nothing to delete.
        if (row == -1) {
            return;
        }
        ActionContextsTableModel model = (ActionContextsTableModel) table.getModel();
        if (confirmDeletion(model.get(row))) {
            model.remove(row);
        }
    }

    private boolean confirmDeletion(ActionContext actionContext) {
        return new Confirmation(context, TITLE, CONFIRM_MSG).show(getActionName(actionContext));
    }

    // Simple class name without the "Action" suffix, with camel-case words separated by spaces
    private String getActionName(ActionContext actionContext) {
        Class clazz = actionContext.getActionClass();
        String name = clazz.getName();
        // Keeps what follows the last dot, so "com.x.XMLParseAction" becomes "XMLParseAction"; a
        // name without a dot stays whole because lastIndexOf returns -1.
        name = name.substring(name.lastIndexOf('.') + 1);
        // Needs at least one character before "Action", so "XMLParseAction" becomes "XMLParse",
        // while a class named just "Action" is left unchanged.
        name = name.replaceAll("(.+)(Action)$", "$1");
        // Inserts a space before each uppercase letter that is not at a word boundary and is
        // followed by a lowercase letter: "XMLParse" becomes "XML Parse", since the L in "XML" is
        // followed by P, not a lowercase letter.
        name = name.replaceAll("(\\B\\p{Lu}[\\p{L}&&[^\\p{Lu}]]){1}", " $1");
        return name;
    }

}
