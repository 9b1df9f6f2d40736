package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.reflection.types.BooleanField;

public class BooleanFieldEventHandler extends EventBoundComponent {

  public BooleanFieldEventHandler(EventContext context) {
    super(context);
  }

  public void onFieldEvent(FieldEvent event) {
    if (event.getField().getFieldType() instanceof BooleanField) {
      event.setComponent(new BooleanFieldPanel(context, event.getField()));
    }
  }
}
