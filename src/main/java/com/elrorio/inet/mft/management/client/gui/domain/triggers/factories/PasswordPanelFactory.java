/*
 * Answers each CreatePropertyPanelRequest whose descriptor has a PasswordField type by attaching a
 * new PasswordPanel built on this factory's context, and leaves all other requests untouched.
 */
package com.elrorio.inet.mft.management.client.gui.domain.triggers.factories;

import com.elrorio.inet.mft.management.client.gui.domain.triggers.CreatePropertyPanelRequest;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.reflection.types.PasswordField;

public class PasswordPanelFactory extends AbstractFactory {
    public PasswordPanelFactory(EventContext context) {
        super(context);
    }

    public void handle(CreatePropertyPanelRequest request) {
        if (request.getDescriptor().getFieldType() instanceof PasswordField) {
            request.setPanel(new PasswordPanel(context, request.getDescriptor()));
        }
    }
}
