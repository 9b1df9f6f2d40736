package com.elrorio.inet;

import java.util.Enumeration;

public class EnumerationEvent extends TypedEvent
{
  private Enumeration elements;

  public EnumerationEvent(Object obj, Enumeration enumeration)
  {
    super(obj);
    elements = enumeration;
  }

  public Enumeration getElements()
  {
    return elements;
  }

  @Override
  public void dispatch(Visitor visitor)
  {
    if (visitor != null)
    {
      visitor.visit(this);
    }
  }
}
