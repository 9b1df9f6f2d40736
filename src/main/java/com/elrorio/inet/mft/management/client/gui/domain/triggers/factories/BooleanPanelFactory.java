/*
 * Answers each CreatePropertyPanelRequest whose descriptor has a BooleanField type by attaching a
 * new BooleanPanel built on this factory's context, and leaves all other requests untouched.
 */
package com.elrorio.inet.mft.management.client.gui.domain.triggers.factories;

import com.elrorio.inet.mft.management.client.gui.domain.triggers.CreatePropertyPanelRequest;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.reflection.types.BooleanField;

public class BooleanPanelFactory extends AbstractFactory {
    public BooleanPanelFactory(EventContext context) {
        super(context);
    }

    public void handle(CreatePropertyPanelRequest request) {
        if (request.getDescriptor().getFieldType() instanceof BooleanField) {
            request.setPanel(new BooleanPanel(context, request.getDescriptor()));
        }
    }
}
