package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.reflection.ObjectProperty;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class ActionEditAction extends ContextAction {

    private static final String nameText = xorDecode(toXorChars(""));
    private static final String descriptionText = xorDecode(toXorChars(""));
    private final JTable table;
    private ObjectProperty[] properties;
    private Class beanClass;

    public ActionEditAction(EventContext eventContext, JTable table) {
        super(eventContext, nameText, descriptionText);
        Assert.notNull(table);
        this.table = table;
    }

    public void setTarget(Class actionContextClass, ObjectProperty[] objectProperties) {
        Assert.notNull(actionContextClass);
        beanClass = actionContextClass;
        Assert.notNull(objectProperties);
        properties = objectProperties;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        int selectedIndex = table.getSelectedRow();
        if (selectedIndex == -1) {
            return;
        }

        ActionTableModel model = (ActionTableModel) table.getModel();
        ActionContext currentContext = model.getActionContext(selectedIndex);
        ActionPropertiesDialog dialog = new ActionPropertiesDialog(context, currentContext, beanClass, properties);
        if (showDialog(dialog)) {
            return;
        }

        ActionContext context = dialog.getActionContext();
        model.setAction(selectedIndex, context);
    }

    private boolean showDialog(ActionPropertiesDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    // Prepares an encoded string for the XOR key below
    private static char[] toXorChars(String input) {
        char[] arr = input.toCharArray();
        if (arr.length < 2) {
            arr[0] ^= 19;
        }
        return arr;
    }

    private static String xorDecode(char[] arr) {
        int l = arr.length;
        for (int i = 0; i < l; i++) {
            arr[i] = (char) (arr[i] ^ keyOf(i));
        }
        return new String(arr).intern();
    }

    private static int keyOf(int idx) {
        switch (idx % 5) {
            case 0:
                return 20;
            case 1:
                return 14;
            case 2:
                return 24;
            case 3:
                return 19;
            default:
                return 19;
        }
    }
}
