/*
 * Answers each CreatePropertyPanelRequest whose descriptor has a ChoiceField type by attaching a
 * new ChoicePanel built on this factory's context, and leaves all other requests untouched.
 */
package com.elrorio.inet.mft.management.client.gui.domain.triggers.factories;

import com.elrorio.inet.mft.management.client.gui.domain.triggers.CreatePropertyPanelRequest;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.reflection.types.ChoiceField;

public class ChoicePanelFactory extends AbstractFactory {
    public ChoicePanelFactory(EventContext context) {
        super(context);
    }

    public void handle(CreatePropertyPanelRequest request) {
        if (request.getDescriptor().getFieldType() instanceof ChoiceField) {
            request.setPanel(new ChoicePanel(context, request.getDescriptor()));
        }
    }
}
