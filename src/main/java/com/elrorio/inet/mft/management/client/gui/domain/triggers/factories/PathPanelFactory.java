/*
 * Answers a CreatePropertyPanelRequest with a new PathPanel when the descriptor's field type is a
 * PathField, and leaves the request unchanged for every other type.
 */
package com.elrorio.inet.mft.management.client.gui.domain.triggers.factories;

import com.elrorio.inet.mft.management.client.gui.domain.triggers.CreatePropertyPanelRequest;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.reflection.types.PathField;

public class PathPanelFactory extends AbstractFactory {

  public PathPanelFactory(EventContext context) {
    super(context);
  }

  public void handle(CreatePropertyPanelRequest request) {
    if (request.getDescriptor().getFieldType() instanceof PathField) {
      request.setPanel(new PathPanel(context, request.getDescriptor()));
    }
  }
}
