package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.GBC;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;

import java.awt.Insets;

import javax.swing.JTextField;

public final class StringPropertyPanel extends EditorSettings
{
    private static final int DEFAULT_COLUMNS = 20;
    private final JTextField textField = new JTextField(DEFAULT_COLUMNS);


    public StringPropertyPanel(EventContext context, PropertyDescriptor d)
    {
        super(context, d);
        reset();
        addLabel(label);
        add(textField, new GBC()
                .setGridX(0)
                .setGridY(1)
                .setWeightX(1.0)
                .setInsets(new Insets(5, 0, 0, 0))
                .setFill(2));
    }

    @Override
    public String getValue()
    {
        return textField.getText();
    }

    @Override
    public void setValue( String value )
    {
        textField.setText(value);
    }

    @Override
    public void reset()
    {
        StringField sp = (StringField) property.getFieldType();
        textField.setText(sp.getDefaultValue());
    }

}
