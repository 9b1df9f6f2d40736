package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.reflection.types.MemoField;

public class MemoFieldEventHandler extends EventBoundComponent {

    public MemoFieldEventHandler(EventContext context) {
        super(context);
    }

    public void onMemoField(FieldEvent event) {
        if (event.getField().getFieldType() instanceof MemoField) {
            event.setComponent(new MemoFieldPanel(context, event.getField()));
        }
    }

}
