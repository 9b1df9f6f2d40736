package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.reflection.types.PasswordField;

public class PasswordFieldHandler extends EventBoundComponent {

    public PasswordFieldHandler(EventContext context) {
        super(context);
    }

    public void decorateField(FieldEvent fieldEvent) {
        if (fieldEvent.getProperty().getFieldType() instanceof PasswordField) {
            fieldEvent.setEditor(new PasswordPropertyEditor(context, fieldEvent.getProperty()));
        }
    }
}
