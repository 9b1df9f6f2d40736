package com.elrorio.inet.http;

import java.util.EventObject;

public class LineEvent
  extends EventObject
{
  private String value;
  
  public LineEvent(Object source, String value)
  {
    super(source);
    this.value = value;
  }
  
  public String getValue()
  {
    return this.value;
  }
}
