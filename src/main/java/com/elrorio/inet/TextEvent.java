package com.elrorio.inet;

import java.util.EventObject;

@SuppressWarnings("serial")
public class TextEvent extends EventObject {
  private String text;

  public TextEvent(Object source, String text) {
    super(source);

    this.text = text;
  }

  public String getText() {
    return text;
  }
}
