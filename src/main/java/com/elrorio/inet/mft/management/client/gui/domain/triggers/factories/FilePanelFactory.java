/*
 * Answers each CreatePropertyPanelRequest whose descriptor has a FileField type by attaching a new
 * FilePanel built on this factory's context, and leaves all other requests untouched.
 */
package com.elrorio.inet.mft.management.client.gui.domain.triggers.factories;

import com.elrorio.inet.mft.management.client.gui.domain.triggers.CreatePropertyPanelRequest;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.reflection.types.FileField;

public class FilePanelFactory extends AbstractFactory {
    public FilePanelFactory(EventContext context) {
        super(context);
    }

    public void handle(CreatePropertyPanelRequest request) {
        if (request.getDescriptor().getFieldType() instanceof FileField) {
            request.setPanel(new FilePanel(context, request.getDescriptor()));
        }
    }
}
