/*
 * Answers each CreatePropertyPanelRequest whose descriptor has an IntegerField type by attaching a
 * new IntegerPanel built on this factory's context, and leaves all other requests untouched.
 */
package com.elrorio.inet.mft.management.client.gui.domain.triggers.factories;

import com.elrorio.inet.mft.management.client.gui.domain.triggers.CreatePropertyPanelRequest;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.reflection.types.IntegerField;

public class IntegerPanelFactory extends AbstractFactory {
    public IntegerPanelFactory(EventContext context) {
        super(context);
    }

    public void handle(CreatePropertyPanelRequest request) {
        if (request.getDescriptor().getFieldType() instanceof IntegerField) {
            request.setPanel(new IntegerPanel(context, request.getDescriptor()));
        }
    }
}
