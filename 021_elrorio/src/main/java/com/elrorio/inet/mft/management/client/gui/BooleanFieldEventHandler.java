package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.reflection.types.BooleanField;

public class BooleanFieldEventHandler extends EventBoundComponent {

  public BooleanFieldEventHandler(EventContext context) {
    super(context);
  }

  public void handleFieldEvent(FieldEvent event) {
    if (event.getProperty().getFieldType() instanceof BooleanField) {
      event.setPanel(new BooleanFieldPanel(context, event.getProperty()));
    }
  }
}
