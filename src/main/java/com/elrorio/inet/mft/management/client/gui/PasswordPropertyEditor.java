package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.GBC;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.PasswordField;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JPasswordField;

/**
 * GUI component for editing PasswordField property.
 *
 */
public final class PasswordPropertyEditor extends PropertyEditorPanel {

    private static final int columns = 20;

    private final JPasswordField passwordField;

    public PasswordPropertyEditor(EventContext eventContext, PropertyDescriptor property) {
        super(eventContext, property);

        passwordField = new JPasswordField(columns);

        refresh();
        addLabel(label);
        add(passwordField, new GBC().setGridX(0).setGridY(1).setWeightX(1.0).setInsets(new Insets(5, 0, 0, 0)).setFill(GridBagConstraints.HORIZONTAL));
    }

    @Override
    public String getValue() {
        return new String(passwordField.getPassword());
    }

    @Override
    public void setValue(String value) {
        passwordField.setText(value);
    }

    @Override
    public void refresh() {
        PasswordField passwordField = (PasswordField) property.getFieldType();
        this.passwordField.setText(passwordField.getDefaultValue());
    }
}
