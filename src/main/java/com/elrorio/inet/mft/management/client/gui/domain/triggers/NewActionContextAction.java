/*
 * Action that opens a dialog for a new action context and, unless the dialog is canceled, appends
 * the result to the table's model. setEventProperties must run first, because the dialog is built
 * from the stored event class and property list, which are null until then.
 */
package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.reflection.ObjectProperty;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class NewActionContextAction extends ContextAction {

    private static final String ID = "action.new";

    private static final String MNEMONIC = "action.new_mnemonic";

    private final JTable table;

    private Class eventClass;

    private ObjectProperty[] properties;

    public NewActionContextAction(EventContext context, JTable table) {
        super(context, ID, MNEMONIC);
        Assert.notNull(table);
        this.table = table;
    }

    public void setEventProperties(Class eventClass, ObjectProperty[] properties) {
        Assert.notNull(eventClass);
        this.eventClass = eventClass;

        Assert.notNull(properties);
        this.properties = properties;
    }

    public void actionPerformed(ActionEvent event) {
        // The table's model must be an ActionContextsTableModel.
        ActionContextsTableModel model = (ActionContextsTableModel) table.getModel();
        NewActionContextDialog dialog = new NewActionContextDialog(context, eventClass, properties);
        if (canceled(dialog)) {
            return;
        }
        model.add(dialog.getActionContext());
    }

    /**
     * Shows the dialog, disposes it, and then reads its canceled flag, which the dialog's OK
     * handling clears only when the entered action is correct.
     */
    private boolean canceled(NewActionContextDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }


}
