package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.reflection.types.PasswordField;

public class PasswordFieldHandler extends EventBoundComponent {

    public PasswordFieldHandler(EventContext context) {
        super(context);
    }

    public void handleFieldEvent(FieldEvent fieldEvent) {
        if (fieldEvent.getProperty().getFieldType() instanceof PasswordField) {
            fieldEvent.setPanel(new PasswordPropertyEditor(context, fieldEvent.getProperty()));
        }
    }
}
