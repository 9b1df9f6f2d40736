package com.elrorio.inet;

import java.util.EventObject;

public class LabeledEvent extends EventObject {

  private String label;

  public LabeledEvent(Object source, String label) {
    super(source);
    this.label = label;
  }

  public String getLabel() {
    return label;
  }
}
