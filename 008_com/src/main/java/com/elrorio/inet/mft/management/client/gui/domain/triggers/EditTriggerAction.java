package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.subsystems.triggers.gui.EditActionController;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.TransformIterator;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.reflection.ObjectProperty;
import com.elrorio.util.reflection.ObjectProperty$NameExtractor;

import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.JTable;

final class EditTriggerAction extends ContextAction implements EditActionController.Listener {

    private static final String nameText;
    private static final String description;
    private static final String registryKey = decryptString(toCharBuffer(""));

    static {
        nameText = decryptString(toCharBuffer(""));
        description = decryptString(toCharBuffer(""));
    }

    private final String triggerName;
    private final JTable table;

    private List<String> propertyNames;
    private Resources resources;

    public EditTriggerAction(EventContext context, String triggerName, JTable table) {
        super(context, nameText, description);

        Assert.notNull(triggerName);
        this.triggerName = triggerName;

        Assert.notNull(table);
        this.table = table;
    }

    public void setProperties(List<ObjectProperty> properties, Resources resources) {
        propertyNames = Algorithms.copy(TransformIterator.iterator(properties, new ObjectProperty$NameExtractor()));
        Collections.sort(propertyNames);

        this.resources = resources;
    }

    public void actionPerformed(ActionEvent event) {
        int rowIndex = table.getSelectedRow();
        if (rowIndex == -1) {
            return;
        }

        ActionContextTableModel model = (ActionContextTableModel) table.getModel();
        ActionContext actionContext = model.getActionContext(rowIndex);

        EditActionController editActionController = (EditActionController) Registry.get(registryKey);
        editActionController.start(this, triggerName, actionContext, propertyNames, resources);
    }

    public void onCompleted(EditActionController dialog, ActionContext actionContext) {
        int rowIndex = table.getSelectedRow();

        ActionContextTableModel model = (ActionContextTableModel) table.getModel();
        model.setActionContext(rowIndex, actionContext);
    }

    public void onCancelled(EditActionController dialog) {

    }
    private static char[] toCharBuffer(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 27;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String decryptString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            switch (i % 5) {
                case 0: chars[i] ^= 3; break;
                case 1: chars[i] ^= 83; break;
                case 2: chars[i] ^= 30; break;
                case 3: chars[i] ^= 37; break;
                default: chars[i] ^= 27;
            }
        }
        return new String(chars).intern();
    }
}
