package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.reflection.ObjectProperty;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class EditRowAction extends ContextAction {

    private static final String descriptionKey = applyMask(prepareKey(""));
    private static final String nameKey = applyMask(prepareKey(""));

    @SuppressWarnings("rawtypes")
	private Class targetClass;

    private final JTable table;

    private ObjectProperty[] targetProperties;

    public EditRowAction(EventContext context, JTable table) {
        super(context, nameKey, descriptionKey);
        Assert.notNull(table);
        this.table = table;
    }

    @SuppressWarnings("rawtypes")
	public void setTarget(Class targetClass, ObjectProperty[] targetProperties) {
        Assert.notNull(targetClass);
        this.targetClass = targetClass;
        Assert.notNull(targetProperties);
        this.targetProperties = targetProperties;
    }

    public void actionPerformed(ActionEvent event) {
        ActionTableModel model = (ActionTableModel)table.getModel();
        ObjectPropertyDialog dialog = new ObjectPropertyDialog(context, targetClass, targetProperties);
        if (runEditDialog(dialog)) return;
        model.addRow(dialog.selectedActionContext());
    }

    private boolean runEditDialog(ObjectPropertyDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    // Single-character constants get an extra XOR before decoding.
    private static char[] prepareKey(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x70;
        return chars;
    }

    // XORs every char with a repeating five-value key.
    private static String applyMask(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) chars[i] ^= (char) switch (i % 5) {
            case 0 -> 0x59;
            case 1 -> 0x5E;
            case 2 -> 0x65;
            case 3 -> 0x68;
            default -> 0x70;
        };
        return new String(chars).intern();
    }
}
