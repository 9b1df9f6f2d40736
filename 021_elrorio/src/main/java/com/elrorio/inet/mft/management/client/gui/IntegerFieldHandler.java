package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.reflection.types.IntegerField;

public class IntegerFieldHandler extends EventBoundComponent {

  public IntegerFieldHandler(EventContext eventcontext) {
    super(eventcontext);
  }


  public void handleFieldEvent(FieldEvent fieldevent) {
    if (fieldevent.getProperty().getFieldType() instanceof IntegerField)
      fieldevent.setPanel(new IntegerPropertyPanel(context, fieldevent.getProperty()));
  }
}
