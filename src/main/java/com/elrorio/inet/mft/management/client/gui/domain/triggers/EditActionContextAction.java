/*
 * Context-menu action that opens EditActionContextDialog on the ActionContext in the selected row.
 * Unless the dialog is canceled, it writes the edited context back into the same row of the
 * ActionContextsTableModel.
 */
package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.reflection.ObjectProperty;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class EditActionContextAction extends ContextAction {

    private static final String ID = "action.edit";
    private static final String MNEMONIC = "action.edit_mnemonic";

    private final JTable table;
    private ObjectProperty[] properties;
    private Class eventClass;

    public EditActionContextAction(EventContext context, JTable table) {
        super(context, ID, MNEMONIC);
        Assert.notNull(table);
        this.table = table;
    }

    /**
     * Must be called before actionPerformed: the dialog needs the event class to pick its panel
     * and reads the length of properties to build variable names.
     */
    public void setEventProperties(Class eventClass, ObjectProperty[] properties) {
        Assert.notNull(eventClass);
        this.eventClass = eventClass;
        Assert.notNull(properties);
        this.properties = properties;
    }

    public void actionPerformed(ActionEvent event) {
        int row = table.getSelectedRow();
        if (row == -1) {
            return;
        }
        ActionContextsTableModel model = (ActionContextsTableModel) table.getModel();
        ActionContext ac = model.get(row);
        EditActionContextDialog dialog = new EditActionContextDialog(context, ac, eventClass, properties);
        // On cancel the model row is left as it was.
        if (canceled(dialog)) {
            return;
        }
        model.set(row, dialog.getActionContext());
    }

    /**
     * Shows the dialog, disposes it, then reads its canceled flag, which stays readable after
     * dispose.
     */
    private boolean canceled(EditActionContextDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

}
