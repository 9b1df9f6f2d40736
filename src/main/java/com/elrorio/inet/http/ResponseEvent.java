package com.elrorio.inet.http;

import java.util.EventObject;

public class ResponseEvent
  extends EventObject
{
  private String text;
  
  public ResponseEvent(Object source, String text)
  {
    super(source);
    this.text = text;
  }
  
  public String getText()
  {
    return this.text;
  }
}
