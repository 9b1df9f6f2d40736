/*
 * Answers each CreatePropertyPanelRequest whose descriptor has a DirectoryField type by attaching
 * a new DirectoryPanel built on this factory's context, and leaves all other requests untouched.
 */
package com.elrorio.inet.mft.management.client.gui.domain.triggers.factories;

import com.elrorio.inet.mft.management.client.gui.domain.triggers.CreatePropertyPanelRequest;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.reflection.types.DirectoryField;

public class DirectoryPanelFactory extends AbstractFactory {
    public DirectoryPanelFactory(EventContext context) {
        super(context);
    }

    public void handle(CreatePropertyPanelRequest request) {
        if (request.getDescriptor().getFieldType() instanceof DirectoryField) {
            request.setPanel(new DirectoryPanel(context, request.getDescriptor()));
        }
    }
}
