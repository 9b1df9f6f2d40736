/*
 * Answers each CreatePropertyPanelRequest whose descriptor has a MemoField type by attaching a new
 * MemoPanel built on this factory's context, and leaves all other requests untouched.
 */
package com.elrorio.inet.mft.management.client.gui.domain.triggers.factories;

import com.elrorio.inet.mft.management.client.gui.domain.triggers.CreatePropertyPanelRequest;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.reflection.types.MemoField;

public class MemoPanelFactory extends AbstractFactory {
    public MemoPanelFactory(EventContext context) {
        super(context);
    }

    public void handle(CreatePropertyPanelRequest request) {
        if (request.getDescriptor().getFieldType() instanceof MemoField) {
            request.setPanel(new MemoPanel(context, request.getDescriptor()));
        }
    }
}
