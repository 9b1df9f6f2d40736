package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.GBC;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.PasswordField;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JPasswordField;

public final class PasswordPropertyEditor extends PropertyPanel {

    private static final int COLUMNS = 20;
    private final JPasswordField passwordField = new JPasswordField(COLUMNS);

    public PasswordPropertyEditor(EventContext context, PropertyDescriptor descriptor) {
        super(context, descriptor);
        refresh();
        addLabel(label);
        GBC layout = new GBC().setGridX(0).setGridY(1).setWeightX(1.0)
            .setInsets(new Insets(5, 0, 0, 0)).setFill(GridBagConstraints.HORIZONTAL);
        add(passwordField, layout);
    }

    @Override
    public String getValue() {
        return new String(passwordField.getPassword());
    }

    @Override
    public void setValue(String s) {
        passwordField.setText(s);
    }

    @Override
    public void refresh() {
        PasswordField field = (PasswordField) property.getFieldType();
        passwordField.setText(field.getDefaultValue());
    }
}
