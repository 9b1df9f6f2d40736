/*
 * Answers a CreatePropertyPanelRequest with a new StringPanel only when the descriptor's field
 * type is a StringField; other requests are left unchanged.
 */
package com.elrorio.inet.mft.management.client.gui.domain.triggers.factories;

import com.elrorio.inet.mft.management.client.gui.domain.triggers.CreatePropertyPanelRequest;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.reflection.StringField;

public class StringPanelFactory extends AbstractFactory {

  public StringPanelFactory(EventContext context) {
    super(context);
  }

  public void handle(CreatePropertyPanelRequest request) {
    if (request.getDescriptor().getFieldType() instanceof StringField) {
      request.setPanel(new StringPanel(context, request.getDescriptor()));
    }
  }
}
