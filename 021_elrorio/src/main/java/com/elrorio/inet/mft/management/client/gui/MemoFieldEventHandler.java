package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.reflection.types.MemoField;

public class MemoFieldEventHandler extends EventBoundComponent {

    public MemoFieldEventHandler(EventContext context) {
        super(context);
    }

    public void handleFieldEvent(FieldEvent event) {
        if (event.getProperty().getFieldType() instanceof MemoField) {
            event.setPanel(new MemoFieldPanel(context, event.getProperty()));
        }
    }

}
