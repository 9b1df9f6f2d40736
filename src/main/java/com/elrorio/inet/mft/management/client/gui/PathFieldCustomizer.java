package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.reflection.types.PathField;

public class PathFieldCustomizer extends AbstractContextHandler {

    public PathFieldCustomizer(EventContext context) {
        super(context);
    }

    public void onEditorChanged(ContextEvent e) {
        if (e.getPropertyDescriptor().getFieldType() instanceof PathField) {
            e.setEditor(new PathFieldPanel(context, e.getPropertyDescriptor()));
        }
    }
    
}
